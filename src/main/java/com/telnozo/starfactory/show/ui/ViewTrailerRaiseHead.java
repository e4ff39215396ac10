/*
 * Fills the in-progress crowdfunding header, inflated into the given container, from one
 * InvestModel.Entry. The constructor stores the context and the entry, then runs setValue once.
 * setValue fills the title, description, progress, price, supporter counts, remaining time and the
 * user's share. A tap on the "more" row opens a web detail page built from the stored entry.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.utils.TextUtils;

public class ViewTrailerRaiseHead {

	private View v;

	private Context context;
	/**
	 * Kept so the click listener can build the detail page later, after construction.
	 */
	private InvestModel.Entry data;

	public ViewTrailerRaiseHead(Context context, InvestModel.Entry data, ViewGroup vg) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_show_trailer_nomal_raise, vg);
		this.context = context;
		this.data = data;
		// data is assigned first because the listener attached inside setValue reads it on click.
		setValue(data);
	}

	private void setValue(InvestModel.Entry data) {

		// 此处的其他文案
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);
		setText(tv_invest_title, data.ac_name);
		// 介绍
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);
		setText(tv_invest_info, context.getString(R.string.st_hmm_text4102) + " " + (data.ac_desc == null ? "" : data.ac_desc));

		LinearLayout ll_invest_more = (LinearLayout) v.findViewById(R.id.ll_invest_more);

		// more_listener is already non-null here, since field initialisers run before the
		// constructor body.
		ll_invest_more.setOnClickListener(more_listener);
		// 类型、金额
		TextView tv_invest_num = (TextView) v.findViewById(R.id.tv_invest_num);
		// Sold over total: 30 and 100 give "30/100"; the trailing empty string adds nothing.
		setText(tv_invest_num, data.ac_has_num + "/" + data.ac_num + "");
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);
		setText(tv_invest_price, data.ac_price);
		// 众筹人数
		TextView tv_invest_people = (TextView) v.findViewById(R.id.tv_invest_people);
		String has_support = data.ac_has_support;
		// Only an empty count is replaced, so an empty count with a maximum of 50 shows "--/50".
		if ("".equals(has_support)) {
			has_support = "--";
		}
		setText(tv_invest_people, has_support + "/" + data.ac_max_person);
		// 剩余时间
		TextView tv_invest_residue_time = (TextView) v.findViewById(R.id.tv_invest_residue_time);
		TextView tv_invest_residue_unit = (TextView) v.findViewById(R.id.tv_invest_residue_unit);
		// The current time in milliseconds and the end time go in. With at least two parts back,
		// the first is the remaining amount and the second its unit; otherwise the layout text
		// stays.
		String[] result=TextUtils.getRemainingTime(System.currentTimeMillis(), data.ac_endtime);
		if (result!=null&&result.length>1) {
			tv_invest_residue_time.setText(result[0]);
			tv_invest_residue_unit.setText(result[1]);
		}
		
		// 我的参与
		TextView tv_invest_existing_num = (TextView) v.findViewById(R.id.tv_invest_existing_num);
		setText(tv_invest_existing_num, data.ac_my_num + "");
	}

	/**
	 * A null or empty value skips the update, so that field keeps its layout default.
	 */
	private void setText(TextView tv_invest_info, String value) {

		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);

		}

	}

	private View.OnClickListener more_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// data is read without a check; construction already dereferenced it in setValue, and
			// the field is set only there, so any built instance holds a non-null entry.
			JumpMethod.jumpToCapitalWebDetail1(context, data.url, data.ac_name, String.valueOf(data.ac_id));
		}
	};
}
