/*
 * Shows a ranking list of ChipRankEntry entries, one per row, each with a 1-based rank number, a
 * rank badge, a nickname and a coin count. The constructor and setData take the list held in a
 * ChipRankEntry, and setMoreData appends that list's entries to the current ones. getView reuses
 * rows through a Holder stored as the view tag and binds each row by its position.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.model.ChipRankEntry;

import java.util.ArrayList;
import java.util.List;

public class ShowRankListAdapter extends BaseAdapter {

	List<ChipRankEntry.Entry> entries;

	Context mContext;
	LayoutInflater inflater;

	public ShowRankListAdapter(Context context, ChipRankEntry showEntry) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		if (showEntry == null) {
			this.entries = null;
		} else {
			// Holds showEntry.list directly, so later appends in setMoreData also change that
			// list.
			this.entries = showEntry.list;
		}

	}

	/**
	 * Ignores a null entry, a null list and an empty list; otherwise it creates the backing list
	 * if needed, appends, and redraws.
	 */
	public void setMoreData(ChipRankEntry showEntry) {
		if (showEntry != null && showEntry.list != null
				&& showEntry.list.size() > 0) {
			if (this.entries == null) {
				this.entries = new ArrayList<ChipRankEntry.Entry>();
			}
			this.entries.addAll(showEntry.list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Null or empty input is ignored, so this cannot clear the list: the earlier rows stay on
	 * screen.
	 */
	public void setData(ChipRankEntry showEntry) {
		if (showEntry != null && showEntry.list != null
				&& showEntry.list.size() > 0) {
			this.entries=showEntry.list;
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_chip_rank_list,
					null);
			holder = new Holder();
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.iv_anthor_image = (ImageView) convertView
					.findViewById(R.id.iv_anthor_image);
			holder.iv_huangguan = (ImageView) convertView
					.findViewById(R.id.iv_huangguan);
			holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_coin_number = (TextView) convertView
					.findViewById(R.id.tv_coin_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ChipRankEntry.Entry entry = entries.get(position);

		// The rank is position + 1. Positions 0, 1 and 2 each get their own oval, and every later
		// position shares the "_last" oval. The background is set in every case because rows are
		// recycled.
		holder.tv_rank.setText(String.valueOf(position + 1));
		switch (position) {
		case 0:
			holder.tv_rank.setBackgroundResource(R.drawable.shape_show_detail_rank_oval_1);
			break;
		case 1:
			holder.tv_rank.setBackgroundResource(R.drawable.shape_show_detail_rank_oval_2);
			break;
		case 2:
			holder.tv_rank.setBackgroundResource(R.drawable.shape_show_detail_rank_oval_3);
			break;
		default:
			holder.tv_rank.setBackgroundResource(R.drawable.shape_show_detail_rank_oval_last);
			break;
		}
		holder.tv_name.setText(entry.csp_nickname);
		// The coin count is followed by a text from the string resources.
		holder.tv_coin_number.setText(entry.csp_has_coin+ mContext.getString(R.string.st_hmm_text39_4));

		return convertView;

	}

	/**
	 * Row views looked up once in getView and reused through the view tag.
	 */
	static class Holder {
		TextView tv_rank;
		ImageView iv_anthor_image;
		ImageView iv_huangguan;
		ImageView iv_vip;
		TextView tv_name;
		TextView tv_coin_number;
	}

}
