/*
 * Inflates the ongoing-campaign card into the given parent and fills it once from an
 * InvestModel.Entry, including the time left to ac_endtime, the remaining count and a grid of
 * ticket tiers. The tiers come from parsing ac_options into BuyTicketModel beans shown by a
 * BuyTicketAdapter, which has this object as its click listener. buyTicketClick forwards the
 * chosen bean to the IInvestCallbackListener passed in by the caller, so purchase handling lies
 * outside this class.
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
 * 正在进行
 *
 */
public class ViewRaise implements BuyTicketAdapter.OnBuyTicketClickListener{
	/**
	 * Receives the tapped tier; it must be non-null, because buyTicketClick calls it without a
	 * check.
	 */
	private InvestPopwindow.IInvestCallbackListener investCallbackListener;
	private View v;
	private Context context;
	private BuyTicketAdapter buyTicketAdapter;
	private InvestModel.Entry data;
	
	public ViewRaise(Context context,  InvestModel.Entry data, ViewGroup vg, InvestPopwindow.IInvestCallbackListener investCallbackListener) {
		v = LayoutInflater.from(context).inflate(R.layout.layout_invest_raise, vg);
		this.investCallbackListener = investCallbackListener;
		this.data = data;
		this.context = context;
		setValue(data);
	}

	private void setValue(InvestModel.Entry data) {
		TextView tv_invest_title = (TextView) v.findViewById(R.id.tv_invest_title);
		setText(tv_invest_title, data.ac_name);
		
		TextView tv_invest_info = (TextView) v.findViewById(R.id.tv_invest_info);
		// A null description maps to null and so to "-"; otherwise the prefix and the description
		// are joined by one space.
		setText(tv_invest_info, data.ac_desc == null ? null : new StringBuilder(context.getString(R.string.st_hmm_text4102)).append(" ").append(data.ac_desc).toString());
		
		TextView tv_invest_more = (TextView) v.findViewById(R.id.tv_invest_more);//详情
		tv_invest_more.setOnClickListener(more_listener);
		
		TextView tv_invest_price = (TextView) v.findViewById(R.id.tv_invest_price);
		setText(tv_invest_price, new StringBuilder(String.valueOf(data.ac_price)).append(context.getString(R.string.st_hmm_text4099)).toString());
	
		TextView tv_invest_residue_time = (TextView) v.findViewById(R.id.tv_invest_residue_time);
		// Computed once from the current clock at construction; the text does not count down
		// afterwards.
		String result = TextUtils.getShowFixDistanceTime(System.currentTimeMillis(), data.ac_endtime);
		tv_invest_residue_time.setText(result);
		
		TextView tv_invest_residue_num = (TextView) v.findViewById(R.id.tv_invest_residue_num);
		setNum(tv_invest_residue_num, data.ac_num, data.ac_has_num);
		
		TextView tv_invest_existing_num = (TextView) v.findViewById(R.id.tv_invest_existing_num);
		setText(tv_invest_existing_num, new StringBuilder(String.valueOf(data.ac_my_num)).toString());
		
		GridView gv_movie_part = (GridView) v.findViewById(R.id.gv_movie_part);
		setPart(gv_movie_part, data.ac_options);
	}

	private void setText(TextView tv_invest_info, String value) {
		if (!android.text.TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);
		} else {
			tv_invest_info.setText("-");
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
	 * 设置剩余票数
	 * @param tv_invest_residue_num
	 * @param ac_num
	 * @param ac_has_num
	 */
	private void setNum(TextView tv_invest_residue_num, String ac_num, String ac_has_num) {
		// Remaining is total minus sold, so "120" and "30" give 90. If either value is empty, the
		// text is cleared; null or non-numeric input throws inside the try and leaves the text
		// unchanged.
		try {
			if (!"".equals(ac_num) && !"".equals(ac_has_num)) {
				int totalNum = Integer.parseInt(ac_num);
				int hasNum = Integer.parseInt(ac_has_num);
				tv_invest_residue_num.setText(String.valueOf(totalNum - hasNum));
			} else {
				tv_invest_residue_num.setText("");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置票档
	 * @param gv_movie_part
	 * @param options
	 */
	private void setPart(GridView gv_movie_part, String options) {
		// The adapter is attached before parsing, so the grid has one even when ac_options yields
		// no tiers.
		buyTicketAdapter = new BuyTicketAdapter(context, 1, this, 0);
		gv_movie_part.setAdapter(buyTicketAdapter);
		
		if (options != null && !"".equals(options)) {
			// split takes a regex; the pipe below must be escaped, because a bare "|" means
			// alternation.
			String[] os = options.split("\\,");//20|10,20|15,30|20
			// This check is needed because a string of only commas splits into an empty array.
			if (os.length > 0) {
				BuyTicketModel m = new BuyTicketModel();
				List<BuyTicketModel.Bean> list = new ArrayList<BuyTicketModel.Bean>();
				for (int i = 0; i < os.length; i++) {
					String[] fs = os[i].split("\\|");
					// Entries without a "|" are skipped and fields after the second are ignored,
					// so "20|10,30" yields one bean.
					if (fs.length > 1) {
						list.add(m.getNum(fs[0], fs[1]));
					}
				}
				buyTicketAdapter.addBottom(list, true);
			}
		}
	}

	@Override
	public void buyTicketClick(BuyTicketModel.Bean bean) {
		investCallbackListener.clickInvestEntry(bean);
	}
}
