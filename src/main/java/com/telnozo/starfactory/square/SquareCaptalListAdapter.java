/*
 * Shows a list of capital entries, each row with a remote icon, a name and a status badge, and
 * opens a web detail page when a row is tapped. The constructor, setData and setMoreData all feed
 * one entries list that getCount and getView read. getView reuses row views through a
 * FaxingQHolder kept in the view's tag and leaves the binding to renderFaxingQView.
 */
package com.telnozo.starfactory.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SquareCaptalListAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	/**
	 * Holds the list taken from the CapitalEntry itself rather than a copy, so setMoreData appends
	 * into that same list object; null means no rows.
	 */
	List<CapitalEntry.Entry> entries;

	public SquareCaptalListAdapter(Context mContext, CapitalEntry showEntry) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if (showEntry == null)
			entries = null;
		else
			entries = showEntry.list;
	}

	/**
	 * Appends a page of entries and refreshes. A null entry, a null list or an empty list is
	 * ignored and triggers no refresh. When nothing was loaded yet, a new list is created first.
	 */
	public void setMoreData(CapitalEntry showEntry) {
		if (showEntry != null && showEntry.list != null
				&& showEntry.list.size() > 0) {

			if (this.entries == null)
				this.entries = new ArrayList<CapitalEntry.Entry>();
			this.entries.addAll(showEntry.list);
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Replaces the rows with the given list, but a null or empty result leaves the current rows in
	 * place, so this call never clears the list.
	 */
	public void setData(CapitalEntry showEntry){
		if (showEntry != null && showEntry.list != null
				&& showEntry.list.size() > 0) {
		this.entries = showEntry.list;
		notifyDataSetChanged();
		 }
	}

	@Override
	public int getCount() {

		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only positions below getCount are requested, and getCount is 0 while entries is null, so
		// this lookup runs only when a list is set.
		final CapitalEntry.Entry entry = entries.get(position);
		FaxingQHolder faxingqiHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ziben_list1, null);
			faxingqiHolder = new FaxingQHolder();
			faxingqiHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			faxingqiHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			faxingqiHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			faxingqiHolder.tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			convertView.setTag(faxingqiHolder);
		} else {
			faxingqiHolder = (FaxingQHolder) convertView.getTag();
		}

		renderFaxingQView(entry, faxingqiHolder);

		return convertView;
	}

	private void renderFaxingQView(final CapitalEntry.Entry entry,
			FaxingQHolder faxingqHolder) {
		ImageLoader.getInstance().displayImage(entry.ac_img,
				faxingqHolder.iv_icon, Options.getShowNewListOption());

		faxingqHolder.tv_title.setText(entry.ac_name);
		// A new listener is bound on every call so a recycled row opens the entry it currently
		// shows; the numeric id is passed on as a string.
		faxingqHolder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpMethod.jumpToCapitalWebDetail1(mContext, entry.url,
						entry.ac_name, String.valueOf(entry.ac_id));
			}
		});

		// Status 0 and status 1 each get their own label and background. Every other value,
		// negatives included, falls to a third pair.
		switch (entry.ac_status) {
		case 0:
			faxingqHolder.tv_statu.setText(mContext
					.getString(R.string.st_hmm_text40));
			faxingqHolder.tv_statu
					.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_jiaoyiqi);
			break;
		case 1:
			faxingqHolder.tv_statu.setText(mContext
					.getString(R.string.st_hmm_text41));
			faxingqHolder.tv_statu
					.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_faxingqi);
			break;
		default:
			faxingqHolder.tv_statu.setText(mContext
					.getString(R.string.st_hmm_text42));
			faxingqHolder.tv_statu
					.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_tingpaiqi);
			break;

		}
	}

	static class FaxingQHolder {
		TextView tv_title;
		ImageView iv_icon;
		TextView tv_statu;
		RelativeLayout rl_item;
	}

}
