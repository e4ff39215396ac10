/*
 * Lets the user buy a number of units from one trading-hall listing, which arrives as the
 * serializable intent extra "hall". initdata reads the listing's daily unit price and remaining
 * count. It attaches a watcher that caps the typed quantity at the remaining count and recomputes
 * the total and a 0.5% fee on every edit. The buy button collects the price, quantity, fee text,
 * seller id and current user id, then runs SetBuyZhuZi in the background. SetBuyZhuZi calls
 * TradingHallUtils.BuyZhuZi and, on status "200", closes the screen.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.TradingHallModel;

import java.text.DecimalFormat;
import java.util.List;

public class AcitivityBuyCapitalinJection extends ActivityBase{
	
	private TextView tv_name,tv_buyunitprice;//底部土豪名字，注资的价格（每天）
	private TextView tv_count;//剩余
	private TextView tv_total;//总额
	private TextView tv_poundage;//手续费 
	
	private TextView tv_title;
	private EditText edit_buycount;
	private Button btn_buy;//买入
	private TradingHallModel.TradingHall hall;
	
	/**
	 * Filled from the views only when buy is clicked, then passed positionally to the background
	 * task.
	 */
	private String id,buycount,couterfee,cl_id,cli_dayunitprice;//用户id，购买数量，手续费，土豪id,价格
	
	/**
	 * Parsed once from hall.cse_dayunitprice in initdata; if hall is null it keeps its default 0.0
	 * and no watcher is attached.
	 */
	private double dayunitprice;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buycapitalinjection);
		Intent intent = getIntent();
		hall = new TradingHallModel.TradingHall();
		hall = (TradingHallModel.TradingHall) intent.getSerializableExtra("hall");

		// Must run before initdata, which writes into the views looked up here.
		initview();

		initTitle(tv_title);
		initdata();
	}
	
	//初始化标题
	private void initTitle(TextView titleView) {

		tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		titleView.setText(R.string.st_hmm_text2006);
	}

	private void initdata() {
		if(hall!=null){
			String str = hall.cse_dayunitprice;
			dayunitprice = Double.parseDouble(str);
			
			tv_buyunitprice.setText(hall.cse_dayunitprice);
			tv_count.setText(hall.cse_num);

			tv_name.setText(hall.sale.cl_name);
			
			// Captured as final so the watcher can clamp against the listing's remaining count.
			final int totlecount = Integer.parseInt(hall.cse_num);//利用剩余总数设在购买数量的最大值
			edit_buycount.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					String str = s.toString();
					// At least one integer digit and exactly two decimals, so both labels always
					// show two decimals.
					DecimalFormat df =new DecimalFormat("######0.00");
					if(str.length()>0){
						int count = Integer.parseInt(str);
						// Example: with 10 remaining, typing 12 replaces the text with "10". That
						// setText fires this watcher again with "10", which passes the check.
						if(count>totlecount){
							
							edit_buycount.setText(new StringBuilder(String.valueOf(totlecount)).toString());
						}

						// Re-reads the field instead of using count, so the clamped value is what
						// gets priced.
						String str2 = edit_buycount.getText().toString();
						buycount2 = Integer.parseInt(str2);
						
						//动态填充总额，手续费
						double total = buycount2*dayunitprice;
						// Fee is 0.5% of the total. Example: 4 units at 2.50 give a total of 10.00
						// and a fee of 0.05.
						double poundage = total*0.005;
						tv_total.setText(new StringBuilder(String.valueOf(df.format(total))).toString());
						tv_poundage.setText(new StringBuilder(String.valueOf(df.format(poundage))).toString());
					}
					
					else {
						
						// Empty input means zero units and blank total and fee labels rather than
						// "0.00".
						buycount2 = Integer.parseInt("0");
						tv_total.setText("");
						tv_poundage.setText("");
					}
					
				}

				
			});

		}

		
	}

	private int buycount2;
	private void initview() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		edit_buycount = (EditText) this.findViewById(R.id.edit_buycount);
		tv_buyunitprice = (TextView) this.findViewById(R.id.tv_buyunitprice);
		tv_count = (TextView) this.findViewById(R.id.tv_count);

		tv_poundage = (TextView) this.findViewById(R.id.tv_poundage);
		tv_total = (TextView) this.findViewById(R.id.tv_total);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		btn_buy = (Button) this.findViewById(R.id.btn_buy);

		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Price and fee are taken from the displayed labels, so the fee sent is the
				// two-decimal formatted string.
				cli_dayunitprice = (String) tv_buyunitprice.getText();
				buycount = edit_buycount.getText().toString();
				couterfee = (String) tv_poundage.getText();
				cl_id = hall.sale.cl_aid;

				id = UserManager.getInstance().getUserInfo().id;

				// An empty quantity only shows a prompt and sends nothing.
				if(buycount.length()<=0)
				{
					Toast.makeText(mContext, "请输入买入份数!", 1000).show();
				}
				else 
				{
					if(id!=null){
						
						SetBuyZhuZi task = new SetBuyZhuZi();
						String cl_i=cl_id;
						String cli_dayunitpric=cli_dayunitprice;
						String buycoun=buycount;
						String couterf=couterfee;
						String i=id;

						// Stays disabled until onPostExecute re-enables it, so a second tap cannot
						// start another purchase meanwhile.
						btn_buy.setEnabled(false);
						// Argument order must match params[0] to params[4] in doInBackground:
						// seller id, price, quantity, fee, user id.
						task.execute(cl_i,cli_dayunitpric,buycoun,couterf, i);

					}
					else {
						
						Toast.makeText(mContext, "买入失败!", 1000).show();
					}
					
				}
			}
		});
		
		ImageButton  ib_menu = (ImageButton) this.findViewById(R.id.ib_menu);
		ib_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcitivityBuyCapitalinJection.this.finish();
			}
		});

	}
	
	/**
	 * 内部类。异步http引入逻辑方法。
	 */
	private class SetBuyZhuZi extends AsyncTask<String, Void, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {

			// Runs off the UI thread; the returned list carries a status code first and a message
			// second.
			return TradingHallUtils.BuyZhuZi(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			btn_buy.setEnabled(true);
			// "200" closes the screen and "600" reports insufficient balance.
			if(result.get(0).equals("200"))
			{
				
				Toast.makeText(mContext, "买入成功!", 1000).show();
				finish();
			}
			else if(result.get(0).equals("600")) {
				
				Toast.makeText(mContext, "买入失败，余额不足!", 1000).show();
			}
			else 
			{
				
				// Any other status shows the server's message from the second element.
				Toast.makeText(mContext, ""+result.get(1), 1000).show();
			}
		}
	}
	
	
}
