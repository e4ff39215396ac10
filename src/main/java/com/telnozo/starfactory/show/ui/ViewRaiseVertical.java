/*
 * Fills a crowdfunding item layout, inflated into a given container, from one InvestModel.Entry,
 * and passes share-count picks on to a callback. The constructor stores the context, entry and
 * listener, then runs setValue once. setValue fills the text fields and builds a grid adapter.
 * Clicks on the grid come back through buyTicketClick and go to the listener. The "more" link
 * opens a web detail page for the entry.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.BuyTicketAdapter;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向listview 众筹view
 */
public class ViewRaiseVertical implements BuyTicketAdapter.OnBuyTicketClickListener {

	/**
	 * Holds the container that was passed in, because inflate with a non-null root attaches the
	 * layout to it and returns that root; every findViewById below searches it.
	 */
	private View v;

	private Context context;

	private BuyTicketAdapter buyTicketAdapter;

	private InvestModel.Entry data;

	private InvestPopwindow.IInvestCallbackListener investCallbackListener;

	public ViewRaiseVertical(Context context, InvestModel.Entry data, ViewGroup vg, InvestPopwindow.IInvestCallbackListener investCallbackListener) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_invest_raise_vertical, vg);
		this.investCallbackListener = investCallbackListener;
		this.data = data;
		this.context = context;
		// Fields are assigned before setValue because setPart and the more listener read context
		// and data; more_listener is already set, since field initialisers run before the
		// constructor body.
		setValue(data);

	}

	private void setValue(InvestModel.Entry data) {
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);
		setText(tv_invest_title, data.ac_name);
		// 介绍
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);
		// The label is prepended to a description; a missing description gets the "-" fallback of
		// setText.
		setText(tv_invest_info, data.ac_desc == null ? null : context.getString(R.string.st_hmm_text4102) + " " + data.ac_desc);
		// 更多
		TextView tv_invest_more = (TextView) v.findViewById(R.id.tv_invest_more);
		tv_invest_more.setOnClickListener(more_listener);
		// 认购价
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);
		// A unit suffix is appended, so this text is never empty and setText's dash fallback never
		// applies here.
		setText(tv_invest_price, data.ac_price + context.getString(R.string.st_hmm_text4099));
		// 剩余时间
		TextView tv_invest_residue_time = (TextView) v.findViewById(R.id.tv_invest_residue_time);
		// The current time in milliseconds is passed alongside the raw end time, and the result is
		// set directly, without the dash fallback.
		String result = TextUtils.getShowFixDistanceTime(System.currentTimeMillis(), data.ac_endtime);
		tv_invest_residue_time.setText(result);
		// 剩余数量
		TextView tv_invest_residue_num = (TextView) v.findViewById(R.id.tv_invest_residue_num);
		setNum(tv_invest_residue_num, data.ac_num, data.ac_has_num);
		// 已有
		TextView tv_invest_existing_num = (TextView) v.findViewById(R.id.tv_invest_existing_num);
		setText(tv_invest_existing_num, data.ac_my_num + "");
		GridView gv_movie_part = (GridView) v.findViewById(R.id.gv_movie_part);
		setPart(gv_movie_part, data.ac_options);
	}

	/**
	 * Shows total minus sold: "100" and "35" give 65. An empty value clears the view. A null or
	 * non-numeric value makes parseInt throw, and the catch ignores it, so the view keeps its
	 * previous text.
	 */
	private void setNum(TextView tv_invest_residue_num, String ac_num, String ac_has_num) {

		try {
			if (!"".equals(ac_num) && !"".equals(ac_has_num)) {
				int totalNum = Integer.parseInt(ac_num);
				int hasNum = Integer.parseInt(ac_has_num);
				tv_invest_residue_num.setText((totalNum - hasNum) + "");

			} else {
				tv_invest_residue_num.setText("");
			}
		} catch (Exception e) {

		}

	}

	/** 设置票的份数 **/
	private void setPart(GridView gv_movie_part, String options) {
		// The adapter is attached before the empty check, so the grid has an adapter even when
		// there are no options.
		buyTicketAdapter = new BuyTicketAdapter(context, 1, this, 1);
		gv_movie_part.setAdapter(buyTicketAdapter);

		if (options == null || "".equals(options)) {
			return;
		}

		// Options are comma-separated pairs joined by "|". For example, "1|10,2|20,3" yields beans
		// for ("1","10") and ("2","20"), while "3" is dropped.
		String[] os = options.split("\\,");
		// A string made only of commas splits to an empty array, so no list is added in that case.
		if (os.length > 0) {
			BuyTicketModel m = new BuyTicketModel();
			List<BuyTicketModel.Bean> list = new ArrayList<BuyTicketModel.Bean>();
			for (int i = 0; i < os.length; i++) {
				String fs[] = os[i].split("\\|");
				if (fs.length > 1) {
					list.add(m.getNum(fs[0], fs[1]));
				}
			}
			// The whole parsed list is handed over in one call after the loop, even when no pair
			// survived and it is empty.
			buyTicketAdapter.addBottom(list, true);
		}
	}

	/**
	 * A null or empty value is shown as "-" rather than leaving the layout's own text.
	 */
	private void setText(TextView tv_invest_info, String value) {

		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);

		} else {
			tv_invest_info.setText("-");
		}

	}

	/**
	 * Created with the other field initialisers before the constructor body runs, so it is
	 * non-null when setValue attaches it.
	 */
	private View.OnClickListener more_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (data != null) {
				JumpMethod.jumpToCapitalWebDetail1(context, data.url, data.ac_name, String.valueOf(data.ac_id));
			}
		}
		
	};

	@Override
	public void buyTicketClick(BuyTicketModel.Bean bean) {
		investCallbackListener.clickInvestEntry(bean);
	}
}
