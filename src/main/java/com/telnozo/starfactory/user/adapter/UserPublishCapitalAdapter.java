/*
 * Lists the capital entries the user published, one row each, with a status badge, name, total
 * shares, unit price and shares sold. A tap opens a web detail through JumpMethod with the entry's
 * url, name and id. setData replaces the list and redraws, and a null list shows no rows.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.logic.JumpMethod;

import java.util.List;

public class UserPublishCapitalAdapter extends BaseAdapter {
	Context mContext;
	List<CapitalEntry.Entry> list;
	private String uid;

	public UserPublishCapitalAdapter(Context mContext,
			List<CapitalEntry.Entry> list, String uid) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.uid = uid;
	}

	/**
	 * Replaces the list reference and redraws; null is accepted and shows no rows.
	 */
	public void setData(List<CapitalEntry.Entry> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
		ViewHolder holder;
		// A recycled row carries its ViewHolder in the tag, so the view lookups run only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_publish_capital, null);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_publish_number = (TextView) convertView
					.findViewById(R.id.tv_publish_number);
			holder.tv_uni_price = (TextView) convertView
					.findViewById(R.id.tv_uni_price);
			holder.tv_sale_number = (TextView) convertView
					.findViewById(R.id.tv_sale_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CapitalEntry.Entry entry = list.get(position);
		// ac_status 0 and 1 each get their own label and badge; any other value falls back to the
		// third pair.
		switch (entry.ac_status) {
		case 0:
			holder.tv_statu
					.setText(mContext.getString(R.string.st_hmm_text40));
			holder.tv_statu
					.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_yurezhong);
			break;
		case 1:
			holder.tv_statu
					.setText(mContext.getString(R.string.st_hmm_text41));
			holder.tv_statu
					.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_choukuanzhong);
			break;

		default:
			holder.tv_statu
					.setText(mContext.getString(R.string.st_hmm_text42));
			holder.tv_statu
					.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu);
			break;
		}
		holder.tv_title.setText(entry.ac_name);
		// Counts get the 份 unit appended, so an ac_num of 50 displays as "50份"; the sold count on
		// the next lines is shown the same way.
		holder.tv_publish_number.setText(entry.ac_num + "份");
		holder.tv_uni_price.setText(entry.ac_price);
		holder.tv_sale_number.setText(entry.ac_has_num + "份");

		// The listener is replaced on each bind so that it captures this row's entry.
		holder.ll_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entry != null) {
					// The numeric ac_id is passed on as a string through String.valueOf.
					JumpMethod.jumpToCapitalWebDetail1(mContext, entry.url, entry.ac_name, String.valueOf(entry.ac_id));
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_statu;
		TextView tv_title;
		TextView tv_publish_number;
		TextView tv_uni_price;
		TextView tv_sale_number;
	}
}
