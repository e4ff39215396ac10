/*
 * Fills the finished-state crowdfunding layout, inflated into the given container, from one
 * InvestModel.Entry. The constructor stores the context and runs setValue once. setValue marks the
 * status badge, fills the title, description, holdings, rate and payout fields, and formats the
 * end date.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.utils.DateUtil;
import com.telnozo.starfactory.utils.TextUtils;

/**
 * 众筹--乐享成功
 */
public class ViewTrailerEnd {

	private View v;

	private Context context;

	public ViewTrailerEnd(Context context, InvestModel.Entry data, ViewGroup vg) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_show_trailer_nomal_end, vg);
		this.context = context;
		setValue(data);
	}

	private void setValue(InvestModel.Entry data) {
		TextView tv_invest_status = (TextView) v.findViewById(R.id.tv_invest_status);
		tv_invest_status.setBackgroundResource(R.drawable.bg_shape_traile_status_end);
		tv_invest_status.setText(context.getString(R.string.st_hmm_text4095));

		// 此处的其他文案
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);
		setText(tv_invest_title, data.ac_name);
		// 介绍
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);
		// The label is always present, so this text is never empty. A null description becomes an
		// empty string rather than the word "null".
		setText(tv_invest_info, context.getString(R.string.st_hmm_text4102) + " " + (data.ac_desc == null ? "" : data.ac_desc));

		// 已有
		TextView tv_invest_existing_num = (TextView) v.findViewById(R.id.tv_invest_existing_num);
		// Holdings plus a unit suffix, so this field is always written.
		setText(tv_invest_existing_num, data.ac_my_num + context.getResources().getString(R.string.st_hmm_text4122));

		// 分红收益/万元
		TextView tv_invest_rate = (TextView) v.findViewById(R.id.tv_invest_rate);
		setText(tv_invest_rate, TextUtils.converRatio(data.ac_my_rate));

		// 投资明细
		TextView tv_inverst_provide = (TextView) v.findViewById(R.id.tv_inverst_provide);
		setText(tv_inverst_provide, data.ac_profit_time);

		// 结束时间
		TextView tv_inverst_end_time = (TextView) v.findViewById(R.id.tv_inverst_end_time);
		// The end time is multiplied by 1000 and formatted as yyyy.MM.dd. The long literal keeps
		// the product in long arithmetic, so a large int value cannot overflow.
		tv_inverst_end_time.setText(DateUtil.convertLongDate(data.ac_endtime * 1000L, "yyyy.MM.dd"));

	}

	/**
	 * Unlike the dash fallback in ViewRaiseVertical, a null or empty value leaves the view's
	 * existing text untouched.
	 */
	private void setText(TextView tv_invest_info, String value) {

		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);

		}

	}
}
