/*
 * Binds balance-change entries to recycled rows; setData reloads the rows with the same addBottom
 * call that the constructor uses.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.AccountChangeEntry;
import com.telnozo.starfactory.utils.DateUtil;

import java.util.List;

/**
 * 账户明细: one balance change per row (description, note, amount, time).
 */
public class UserAccountChangeAdapter extends MyBaseAdapter<AccountChangeEntry.Entry> {

	public UserAccountChangeAdapter(Context mContext, List<AccountChangeEntry.Entry> list) {
		super(mContext);
		addBottom(list, true);
	}

	public void setData(List<AccountChangeEntry.Entry> list) {
		addBottom(list, true);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_account_change, null);
		}
		AccountChangeEntry.Entry entry = list.get(position);
		// An entry with no action shows an empty description instead of failing.
		setText((TextView) convertView.findViewById(R.id.tv_change_desc), entry.action == null ? "" : entry.action.ra_desc);
		setText((TextView) convertView.findViewById(R.id.tv_change_mark), entry.rd_mark);
		// rd_coin is shown as it comes, with no formatting.
		setText((TextView) convertView.findViewById(R.id.tv_change_coin), entry.rd_coin);
		// createdat holds seconds and is turned into milliseconds for DateUtil.
		setText((TextView) convertView.findViewById(R.id.tv_change_time), DateUtil.convertLongDate(entry.createdat * 1000L, "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
