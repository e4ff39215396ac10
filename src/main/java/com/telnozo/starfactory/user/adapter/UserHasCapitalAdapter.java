/*
 * Lists capital entries with a status badge, name, rate, profit time and end date. A tapped row
 * opens ActivityCapitalDetail, with the entry and uid passed as extras. setData swaps in a new
 * list and redraws, and a null list yields no rows. The click handler casts the context to
 * Activity for its transition, so the adapter needs an Activity context.
 */
package com.telnozo.starfactory.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.user.ui.ActivityCapitalDetail;

import java.util.List;

public class UserHasCapitalAdapter extends BaseAdapter {
	Context mContext;
	List<CapitalEntry.Entry> list;
	/**
	 * Passed unchanged to the detail screen with each click.
	 */
	private String uid;

	public UserHasCapitalAdapter(Context mContext,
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
		// A recycled row carries its ViewHolder in the tag, so inflation and lookups run only for
		// new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_has_capital, null);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.tv_statu = (TextView) convertView.findViewById(R.id.tv_statu);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			holder.tv_income_date = (TextView) convertView
					.findViewById(R.id.tv_income_date);
			holder.tv_invest_end_time = (TextView) convertView
					.findViewById(R.id.tv_invest_end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CapitalEntry.Entry entry = list.get(position);
		// ac_status 0 and 1 each get their own label and badge; any other value, negatives
		// included, gets the third pair.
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
		holder.tv_rate.setText(entry.act_rate);
		holder.tv_income_date.setText(entry.ac_profit_time);
		new DateFormat();
		// ac_endtime is in seconds and the formatter takes milliseconds, so it is scaled with long
		// arithmetic; 1000 seconds becomes 1000000 ms.
		CharSequence dateString = DateFormat.format("yyyy.MM.dd",
				entry.ac_endtime * 1000L);
		holder.tv_invest_end_time.setText(dateString);

		// A fresh listener is set on each bind so that it captures this row's entry rather than
		// the one a recycled row last showed.
		holder.ll_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityCapitalDetail.class);
				// The entry goes through putExtra as an object, so the detail screen receives its
				// own deserialized copy rather than this instance.
				intent.putExtra("entry", entry);
				intent.putExtra("uid", uid);
				// The slide animation is applied right after startActivity, which is when
				// overridePendingTransition takes effect.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit);

			}
		});
		return convertView;
	}

	/**
	 * Static so that each holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		LinearLayout ll_item;
		TextView tv_statu;
		TextView tv_title;
		TextView tv_rate;
		TextView tv_income_date;
		TextView tv_invest_end_time;
	}
}
