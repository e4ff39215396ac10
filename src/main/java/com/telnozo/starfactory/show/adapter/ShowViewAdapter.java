/*
 * Shows one show entry per row. setData replaces the backing list. setMoreData turns each
 * ShowEntry.Entry of an answer into a ShowModelBCS entry, appends it to a copy of the current
 * list, and hands that copy to setData. getView inflates or reuses a row with an OnliveHolder tag
 * and binds it through renderLiveView, which sets the image, title, counts, author and a click
 * that opens the live detail. The status label shows only when status is 1.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowEntry;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowModelBCS.Model.Entry;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowViewAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;

	List<Entry> entries;

	public ShowViewAdapter(Context context, List<Entry> getEntries) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.entries = getEntries;
	}

	/**
	 * Adds the shows of a get-show answer after the current rows.
	 */
	public void setMoreData(ShowEntry showEntry) {
		// Copies the current list instead of adding to it, so a list passed to the constructor or
		// to setData is left unchanged; a null current list starts the copy empty.
		List<Entry> more = entries == null ? new ArrayList<Entry>() : new ArrayList<Entry>(entries);
		// Entry is an inner class of Model, which is itself inner to ShowModelBCS, so a chain of
		// enclosing instances is needed to create entries.
		ShowModelBCS.Model model = new ShowModelBCS().new Model();
		// showEntry and its list must not be null, since both are dereferenced here without a
		// check.
		for (ShowEntry.Entry e : showEntry.list) {
			Entry entry = model.new Entry();
			// Maps the answer's fields onto the list model: uid becomes the string id, title
			// becomes roomName, number becomes watchCount and onlive becomes status, which
			// renderLiveView later compares with 1.
			entry.id = String.valueOf(e.uid);
			entry.roomName = e.title;
			entry.anchorName = e.nickname;
			entry.image = e.img;
			entry.url = e.url;
			entry.fansCount = e.atten;
			entry.watchCount = e.number;
			entry.onlineCount = e.onlineusers;
			entry.status = e.onlive;
			more.add(entry);
		}
		// Swaps in the combined list and redraws through setData.
		setData(more);
	}

	public void setData(List<Entry> getEntries) {
		this.entries = getEntries;
		notifyDataSetChanged();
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
		// entries is read without a null check; when it is null, getCount reports 0 rows, so the
		// list asks for no row.
		Entry entry = entries.get(position);

		OnliveHolder onliveHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_view_onlive,
					null);
			onliveHolder = new OnliveHolder();
			onliveHolder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			onliveHolder.tv_fav_number = (TextView) convertView
					.findViewById(R.id.tv_fav_number);
			onliveHolder.tv_online_number = (TextView) convertView
					.findViewById(R.id.tv_online_number);
			onliveHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			onliveHolder.tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			onliveHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			onliveHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);

			convertView.setTag(onliveHolder);
		} else {
			onliveHolder = (OnliveHolder) convertView.getTag();
		}

		// Every row is bound as a live row, whatever its status.
		renderLiveView(entry, onliveHolder);

		return convertView;
	}

	/**
	 * 渲染未开始view
	 * 
	 * @param entry
	 * @param nomalHolder
	 */
	private void renderNomalView(final Entry entry, NomalHolder nomalHolder) {
		// Fills a row of the not-started layout: a fixed status text, the image, the room title,
		// "By " plus the anchor name, and a click to the live detail.
		nomalHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text45));

		ImageLoader.getInstance().displayImage(entry.image,
				nomalHolder.iv_icon, Options.getListOption());

		setRoomName(nomalHolder.tv_title, entry.roomName, entry.anchorName);
		nomalHolder.tv_author.setText("By " + entry.anchorName);

		nomalHolder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToUserLiveDetail(mContext, entry);
			}
		});
	}

	/**
	 * 渲染预告view
	 * 
	 * @param entry
	 * @param trailerHolder
	 */
	private void renderTrailerView(final Entry entry,
			TrailerHolder trailerHolder) {
		// Fills a trailer row in the same way as renderNomalView, with the same status text and
		// the same live-detail click.
		trailerHolder.tv_statu.setText(mContext
				.getString(R.string.st_hmm_text45));

		ImageLoader.getInstance().displayImage(entry.image,
				trailerHolder.iv_icon, Options.getListOption());

		setRoomName(trailerHolder.tv_title, entry.roomName, entry.anchorName);
		trailerHolder.tv_author.setText("By " + entry.anchorName);

		trailerHolder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToUserLiveDetail(mContext, entry);
			}
		});
	}

	/**
	 * 渲染直播view
	 * 
	 * @param entry
	 * @param onliveHolder
	 */
	private void renderLiveView(final Entry entry, OnliveHolder onliveHolder) {
		ImageLoader.getInstance().displayImage(entry.image,
				onliveHolder.iv_icon, Options.getListOption());
		setRoomName(onliveHolder.tv_title, entry.roomName, entry.anchorName);
		onliveHolder.tv_online_number.setText(TextUtils
				.getNumberFormat(entry.watchCount));
		// Shows the formatted like count next to the formatted watch count.
		onliveHolder.tv_fav_number.setText(TextUtils
				.getNumberFormat(entry.goodCount));
		onliveHolder.tv_author.setText("By " + entry.anchorName);

		onliveHolder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpMethod.jumpToUserLiveDetail(mContext, entry);
			}
		});

		// Status 1 shows the live label. Any other status removes it with GONE, and this is reset
		// on each bind because rows are recycled.
		if (entry.status == 1) {
			onliveHolder.tv_statu.setVisibility(View.VISIBLE);
			onliveHolder.tv_statu.setText(mContext
					.getString(R.string.st_hmm_text4264));
		} else {
			onliveHolder.tv_statu.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows roomName, or, when it is null or empty, anchorName followed by a hint text from the
	 * string resources.
	 */
	private void setRoomName(TextView tv_title, String roomName,
			String anchorName) {
		if (android.text.TextUtils.isEmpty(roomName)) {
			String hint = mContext.getString(R.string.st_hmm_text4156);
			tv_title.setText(anchorName + hint);
		} else {
			tv_title.setText(roomName);
		}
	}

	/**
	 * Cached views for a trailer row, filled by renderTrailerView.
	 */
	static class TrailerHolder {
		ImageView iv_icon;
		TextView tv_statu;
		RelativeLayout rl_item;
		TextView tv_author;
		TextView tv_title;
		TextView tv_time;
	}

	/**
	 * Cached views for a not-started row, filled by renderNomalView.
	 */
	static class NomalHolder {
		ImageView iv_icon;
		TextView tv_statu;
		RelativeLayout rl_item;
		TextView tv_author;
		TextView tv_title;
		TextView tv_time;
	}

	/**
	 * Cached views of the live row layout that getView inflates.
	 */
	static class OnliveHolder {
		TextView tv_author;
		TextView tv_online_number;
		TextView tv_fav_number;
		TextView tv_title;
		TextView tv_statu;
		RelativeLayout rl_item;
		ImageView iv_icon;
	}

}
