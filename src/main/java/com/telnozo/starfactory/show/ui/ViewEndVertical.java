/*
 * Inflates the vertical finished-campaign card into the given parent and fills it once from an
 * InvestModel.Entry: title, description, progress ring, achievement rate, the user's count, price
 * and sold/total. setValue does all of the filling from the constructor, and nothing updates the
 * card afterwards. The detail link reads the stored entry on tap and opens it through JumpMethod
 * with its url, name and id.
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
import com.telnozo.starfactory.view.HoloCircularProgressBar;

/**
 * 已结束 竖版
 *
 */
public class ViewEndVertical {
	private View v;
	private Context context;
	private InvestModel.Entry data;
	
	public ViewEndVertical(Context context,  InvestModel.Entry data, ViewGroup vg) {
		// A non-null vg makes inflate attach the layout and return vg, so v is the parent and the
		// lookups search all of it.
		v = LayoutInflater.from(context).inflate(R.layout.layout_invest_end_vertical, vg);
		this.data = data;
		this.context = context;
		setValue(data);
	}

	private void setValue(InvestModel.Entry data) {
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);//话题
		setText(tv_invest_title, data.ac_name);
		
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);//介绍
		setText(tv_invest_info, new StringBuilder(context.getString(R.string.st_hmm_text4102)).append("  ").append(data.ac_desc == null ? "" : data.ac_desc).toString());
		
		TextView tv_invest_more = (TextView) v.findViewById(R.id.tv_invest_more);//详情
		// more_listener is non-null here, because field initializers run before the constructor
		// body calls setValue.
		tv_invest_more.setOnClickListener(more_listener);
		
		// ac_has_num and ac_num must parse as floats, or NumberFormatException escapes the
		// constructor. Example: "45" of "60" gives 0.75 for the ring.
		float rate = Float.parseFloat(String.valueOf(data.ac_has_num))/Float.parseFloat(String.valueOf(data.ac_num));
		HoloCircularProgressBar hd_progress = (HoloCircularProgressBar) v.findViewById(R.id.hd_progress);//进度 
		hd_progress.setProgress(rate);
		
		TextView tv_achieve_rate = (TextView) v.findViewById(R.id.tv_achieve_rate);//达成率
		tv_achieve_rate.setText(TextUtils.getPercentFloat(Float.parseFloat(data.ac_has_num), Float.parseFloat(data.ac_num)));
		
		TextView tv_invest_existing_num = (TextView) v.findViewById(R.id.tv_invest_existing_num);//票数
		setText(tv_invest_existing_num, new StringBuilder(String.valueOf(data.ac_my_num)).toString());
		
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);//票价
		setText(tv_invest_price, new StringBuilder(String.valueOf(data.ac_price)).append(context.getString(R.string.st_hmm_text4099)).toString());
	
		TextView tv_invest_sold_num = (TextView) v.findViewById(R.id.tv_invest_sold_num);//已售
		// Renders sold/total, for example 45/60.
		setText(tv_invest_sold_num, new StringBuilder(String.valueOf(data.ac_has_num)).append("/").append(data.ac_num).toString());
	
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
	 * 设置项目状态
	 * @param tv_invest_status
	 * @param ac_status
	 */
	@SuppressWarnings("unused")
	private void setStatus(TextView tv_invest_status, int ac_status) {
		// Codes 0 to 4 each select a string resource; any other code leaves the text as it was.
		switch (ac_status) {
		case 0:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text40));
			break;
		case 1:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text41));
			break;
		case 2:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text42));
			break;
		case 3:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text4100));
			break;
		case 4:
			tv_invest_status.setText(context.getString(R.string.st_hmm_text4101));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置文字
	 * @param tv_invest_info 显示的元素
	 * @param value 值
	 */
	private void setText(TextView tv_invest_info, String value) {
		// A null or empty value is replaced by "-".
		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);
		} else {
			tv_invest_info.setText("-");
		}
	}
}
