/*
 * Binds one ledger entry to each recycled row: the kind comes from a string array indexed by
 * rd_type, and both the amount and the balance after it get the unit chosen by the type field. The
 * type must be set before rows are drawn.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.UserBalanceStarEntry;
import com.telnozo.starfactory.utils.DateUtil;

import java.util.List;

/**
 * 星币明细: one change per row (kind from rd_type, note, amount, balance after, time). Type 1
 * counts amounts in star coins, any other type in money.
 */
public class UserStarAccountChangeAdapter extends MyBaseAdapter<UserBalanceStarEntry.Entry> {
	private Context mContext;
	/**
	 * Stays 0 until setType is called, so rows use the money unit by default.
	 */
	private int type;

	public UserStarAccountChangeAdapter(Context mContext, List<UserBalanceStarEntry.Entry> list) {
		super(mContext);
		this.mContext = mContext;
		addBottom(list, true);
	}

	/**
	 * Only stores the value and does not redraw, so rows already shown keep their old unit until
	 * they are bound again.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setData(List<UserBalanceStarEntry.Entry> list) {
		addBottom(list, true);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_account_change, null);
		}
		UserBalanceStarEntry.Entry entry = list.get(position);
		String[] types = mContext.getResources().getStringArray(R.array.ft_star_account_types);
		String unit = mContext.getString(type == 1 ? R.string.ft_unit_star : R.string.ft_unit_money);
		// An rd_type outside the array shows an empty label. For example, rd_type 5 with four
		// names, or -1, gives "".
		setText((TextView) convertView.findViewById(R.id.tv_change_desc), entry.rd_type >= 0 && entry.rd_type < types.length ? types[entry.rd_type] : "");
		setText((TextView) convertView.findViewById(R.id.tv_change_mark), entry.rd_mark);
		setText((TextView) convertView.findViewById(R.id.tv_change_coin), entry.rd_coin + unit);
		TextView tv_change_balance = (TextView) convertView.findViewById(R.id.tv_change_balance);
		setText(tv_change_balance, mContext.getString(R.string.ft_balance_after, entry.rd_after_balance + unit));
		// Set to visible on every bind, so a recycled row always shows the balance line.
		tv_change_balance.setVisibility(View.VISIBLE);
		// createdat is taken as seconds; multiplying by 1000L does the product in long, so
		// 1500000000 becomes 1500000000000 ms without int overflow.
		setText((TextView) convertView.findViewById(R.id.tv_change_time), DateUtil.convertLongDate(entry.createdat * 1000L, "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
