/*
 * Inflates the vertical warm-up card into the given parent and fills it once from an
 * InvestModel.Entry: title, description, total count, price and time until the start. All filling
 * happens from the constructor in setPreheat, and the detail link reads the stored entry on tap
 * and hands its url, name and id to JumpMethod.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.utils.TextUtils;

/**
 * 直播预热  垂直布局
 *
 */
public class ViewPreheatVertical {
	private View v;
	private Context context;
	private InvestModel.Entry data;
	
	public ViewPreheatVertical(Context context,  InvestModel.Entry data, ViewGroup vg) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_invest_preheat_vertical, vg);
		this.data = data;
		this.context = context;
		// Runs after the field initializers, so more_listener is already set when setPreheat
		// attaches it.
		setPreheat(data);
	}

	private void setPreheat(InvestModel.Entry data) {
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);//话题
		setText(tv_invest_title, data.ac_name);
		
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);//介绍
		setText(tv_invest_info, new StringBuilder(context.getString(R.string.st_hmm_text4102)).append("  ").append(data.ac_desc == null ? "" : data.ac_desc).toString());
		
		TextView tv_invest_more = (TextView) v.findViewById(R.id.tv_invest_more);//详情
		tv_invest_more.setOnClickListener(more_listener);
		
		TextView tv_invest_num = (TextView) v.findViewById(R.id.tv_invest_num);//票数
		// Shows ac_num unchanged, which is the total rather than a remaining count.
		setText(tv_invest_num, data.ac_num);
		
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);//票价
		setText(tv_invest_price, new StringBuilder(String.valueOf(data.ac_price)).append(context.getString(R.string.st_hmm_text4099)).toString());
	
		TextView tv_invest_start_time = (TextView) v.findViewById(R.id.tv_invest_start_time);//开始时间
		String[] result = TextUtils.getShowLiveDistanceTimeArray(data.ac_begintime);
		// When the helper returns null or fewer than two elements, the start-time text keeps its
		// inflated value.
		if (result!=null && result.length>1) {
			tv_invest_start_time.setText(new StringBuilder(String.valueOf(result[0])).append(result[1]).toString());
		}
	
	}
	
	private View.OnClickListener more_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (data != null) {
				JumpMethod.jumpToCapitalWebDetail1(context, data.url, data.ac_name, String.valueOf(data.ac_id));
			}
		}
	};

	/**
	 * 设置文字
	 * @param tv_invest_info 显示的元素
	 * @param value 值
	 */
	private void setText(TextView tv_invest_info, String value) {
		// A null or empty value leaves the existing text in place; no "-" placeholder is written.
		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);
		}
	}
}
