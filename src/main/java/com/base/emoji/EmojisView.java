/*
 * Builds one GridView page whose adapter has a cell for each emoji plus one trailing delete cell.
 * Taps go to the listener: an emoji cell reports that emoji, and the extra cell reports
 * onEmojiconDellete. The caller adds getRootView to its own layout.
 */
package com.base.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the emoji picker: a grid of the given emojis in column columns, with a delete key in
 * the last cell.
 */
public class EmojisView {
	private final GridView mRootView;

	public EmojisView(final Context context, final List<Emoji> emojis, final OnEmojiconClickedListener listener,
			int column, boolean isUseSys) {
		mRootView = new GridView(context);
		mRootView.setNumColumns(column);
		mRootView.setGravity(Gravity.CENTER);
		mRootView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The extra position is the delete cell, so an empty list still yields one cell.
				return emojis.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < emojis.size() ? emojis.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused only when it is a TextView. Gravity, size and text are
				// set on every call so no stale content survives recycling.
				TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				view.setText(position < emojis.size() ? emojis.get(position).getEmoji() : "\u232B");
				return view;
			}
		});
		mRootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This uses the same index rule as getView: any position past the emoji list means
				// delete.
				if (position < emojis.size()) {
					listener.onEmojiconClicked(emojis.get(position));
				} else {
					listener.onEmojiconDellete();
				}
			}
		});
	}

	public View getRootView() {
		return mRootView;
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emoji emojicon);

		void onEmojiconDellete();
	}
}
