/*
 * Fills the warm-up crowdfunding layout, inflated into the given container, from one
 * InvestModel.Entry before it opens. The constructor stores the context and runs setValue once.
 * setValue sets the warm-up badge, the title and description, the quantity, price and supporter
 * slots, and a countdown to the begin time that is split into a value and a unit.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.utils.TextUtils;

public class ViewTrailerPreHeat {

	private View v;

	private Context context;

	public ViewTrailerPreHeat(Context context, InvestModel.Entry data, ViewGroup vg) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_show_trailer_nomal_preheat, vg);
		this.context = context;
		setValue(data);
	}

	private void setValue(InvestModel.Entry data) {
		// 预热和状态
		TextView tv_invest_status = (TextView) v.findViewById(R.id.tv_invest_status);
		tv_invest_status.setBackgroundResource(R.drawable.bg_shape_traile_status_preheat);
		tv_invest_status.setText(context.getString(R.string.st_hmm_text4089));

		// 此处的其他文案
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);
		setText(tv_invest_title, data.ac_name);
		// 介绍
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);
		setText(tv_invest_info, context.getString(R.string.st_hmm_text4102) + " " + (data.ac_desc == null ? "" : data.ac_desc));

		// 类型、金额,额度

		
		
		TextView tv_invest_num = (TextView) v.findViewById(R.id.tv_invest_num);
		// Appending "" turns a null into the text "null", so only an empty value is skipped by
		// setText.
		setText(tv_invest_num, data.ac_num+"");

		// 价格
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);
		setText(tv_invest_price,  data.ac_price);
		// 名额
		TextView tv_invest_people = (TextView) v.findViewById(R.id.tv_invest_people);
		String has_support = data.ac_has_support;
		// Only an empty supporter count becomes "--": an empty count with a maximum of 20 shows
		// "--/20".
		if ("".equals(has_support)) {
			has_support = "--";
		}
		setText(tv_invest_people, has_support + "/" + data.ac_max_person);

		// 还在预热
		TextView tv_invest_start_time = (TextView) v.findViewById(R.id.tv_invest_start_time);
		TextView tv_invest_start_time_unit = (TextView) v.findViewById(R.id.tv_invest_start_time_unit);
		// Only the begin time is passed. When at least two parts come back, the first goes to the
		// time view and the second to the unit view; otherwise both keep their layout text.
		String[] result=TextUtils.getShowLiveDistanceTimeArray(data.ac_begintime);
		if (result!=null&&result.length>1) {
			tv_invest_start_time.setText(result[0]);
			tv_invest_start_time_unit.setText(result[1]);
		}
	}

	/**
	 * A null or empty value skips the update and leaves whatever text the layout already holds.
	 */
	private void setText(TextView tv_invest_info, String value) {

		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);

		}

	}
}
