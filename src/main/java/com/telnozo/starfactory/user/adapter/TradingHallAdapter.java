/*
 * Binds each capital on sale to a recycled row and reports a tap on its buy button, with the row's
 * position, through MyClickListener. The list is loaded once, in the constructor.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.TradingHallModel;

import java.util.List;

/**
 * 交易大厅列表: one capital on sale per row (name, amount, count, daily unit price, date); the buy
 * button reports the row to MyClickListener.
 */
public class TradingHallAdapter extends MyBaseAdapter<TradingHallModel.TradingHall> {
	/**
	 * Receives the tapped button and the row's position, so the caller looks the hall up in its
	 * own list.
	 */
	private MyClickListener mListener;

	public interface MyClickListener {
		void myOnClick(View v, int position);
	}

	public TradingHallAdapter(List<TradingHallModel.TradingHall> halls, Context mContext, MyClickListener mListener) {
		super(mContext);
		this.mListener = mListener;
		addBottom(halls, true);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_trading_hall, null);
		}
		TradingHallModel.TradingHall hall = list.get(position);
		// hall.sale must not be null, since its name is read directly.
		setText((TextView) convertView.findViewById(R.id.tv_hall_name), hall.sale.cl_name);
		setText((TextView) convertView.findViewById(R.id.tv_hall_coin), hall.cse_coin);
		setText((TextView) convertView.findViewById(R.id.tv_hall_num), hall.cse_num);
		setText((TextView) convertView.findViewById(R.id.tv_hall_price), hall.cse_dayunitprice);
		setText((TextView) convertView.findViewById(R.id.tv_hall_time), hall.createdAt);
		// The listener is rebound on each bind, so a recycled row reports its current position
		// rather than an old one.
		convertView.findViewById(R.id.bt_hall_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is passed; the caller maps it back to a hall.
				mListener.myOnClick(v, position);
			}
		});
		return convertView;
	}
}
