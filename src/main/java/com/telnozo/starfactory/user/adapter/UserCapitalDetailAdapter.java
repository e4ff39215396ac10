/*
 * Binds each purchase record to a recycled row, labelled with the name of the one capital passed
 * to the constructor. setData reloads the rows with the same call.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.user.model.CapitalDetailEntry;
import com.telnozo.starfactory.utils.DateUtil;

import java.util.List;

/**
 * 集合详情: one purchase of the capital per row (its name, shares, amount, time).
 */
public class UserCapitalDetailAdapter extends MyBaseAdapter<CapitalDetailEntry.Entry> {
	/**
	 * The same capital applies to every row; it may be null.
	 */
	private CapitalEntry.Entry entry;

	public UserCapitalDetailAdapter(Context mContext, List<CapitalDetailEntry.Entry> list, CapitalEntry.Entry entry) {
		super(mContext);
		this.entry = entry;
		addBottom(list, true);
	}

	public void setData(List<CapitalDetailEntry.Entry> list) {
		addBottom(list, true);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_capital_detail, null);
		}
		CapitalDetailEntry.Entry detail = list.get(position);
		// Every row shows the capital's name, or an empty string when none was given.
		setText((TextView) convertView.findViewById(R.id.tv_detail_name), entry == null ? "" : entry.ac_name);
		// The shares and amount come from the purchase record itself, not from the capital.
		setText((TextView) convertView.findViewById(R.id.tv_detail_num), detail.act_num);
		setText((TextView) convertView.findViewById(R.id.tv_detail_money), detail.act_money);
		// createdat holds seconds and is turned into milliseconds for DateUtil.
		setText((TextView) convertView.findViewById(R.id.tv_detail_time), DateUtil.convertLongDate(detail.createdat * 1000L, "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
