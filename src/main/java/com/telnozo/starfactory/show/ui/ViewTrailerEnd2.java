/*
 * Fills a second finished-state crowdfunding layout, inflated into the given container, from one
 * InvestModel.Entry. The constructor stores the context and runs setValue once. setValue sets the
 * ended badge, the title and description, the sold/total and supporter counts, and the price. It
 * finally maps the numeric status to a closing message through setStatus.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.show.model.InvestModel;

public class ViewTrailerEnd2 {

	private View v;

	private Context context;

	public ViewTrailerEnd2(Context context, InvestModel.Entry data, ViewGroup vg) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_show_trailer_nomal_end2, vg);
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
		setText(tv_invest_info, context.getString(R.string.st_hmm_text4102) + " " + (data.ac_desc == null ? "" : data.ac_desc));

		// 已售/总数
		TextView tv_invest_sold_num = (TextView) v.findViewById(R.id.tv_invest_sold_num);
		// Shown as sold/total plus a unit: 30 and 100 give "30/100" followed by the unit string,
		// so the field is never empty.
		setText(tv_invest_sold_num, data.ac_has_num + "/" + data.ac_num + context.getString(R.string.st_hmm_text4122));
		// 购票价格
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);
		setText(tv_invest_price, data.ac_price);
		// 众筹人数
		TextView tv_invest_people = (TextView) v.findViewById(R.id.tv_invest_people);
		String has_support = data.ac_has_support;
		// Only an empty string is replaced. An empty supporter count with a maximum of 50 shows
		// "--/50".
		if ("".equals(has_support)) {
			has_support = "--";
		}
		setText(tv_invest_people, has_support + "/" + data.ac_max_person);
		// 结束状态
		TextView tv_invest_end_status = (TextView) v.findViewById(R.id.tv_invest_end_status);
		setStatus(tv_invest_end_status, data.ac_status);
	}

	/**
	 * Status 2 clears the text, and 3 and 4 set their own resource strings; any other value leaves
	 * the layout's text in place.
	 */
	private void setStatus(TextView tv_invest_status, int ac_status) {

		switch (ac_status) {
		case 2:
			tv_invest_status.setText("");
			break;
		case 3:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text4132));
			break;
		case 4:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text4133));
			break;
		}

	}

	/**
	 * A null or empty value skips the update, so the layout's default text stays visible.
	 */
	private void setText(TextView tv_invest_info, String value) {

		if (!TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);

		}

	}
}
