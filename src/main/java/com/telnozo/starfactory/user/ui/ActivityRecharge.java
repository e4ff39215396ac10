/*
 * Shows the user's account balance and a grid of recharge amounts, lets the user pick one preset
 * amount or type a custom one, choose Alipay or WeChat Pay, and start a payment. onCreate
 * registers on the EventBus, checks login, builds the views, then loads the balance and the goods
 * list through UserUtilVolley callbacks. The goods list gets a custom-amount entry appended and is
 * rendered two per row into ll_goods. The list field and goodViews are kept index-aligned so the
 * selection code can find each entry's view. On confirm, onClick validates the amount and pay
 * method, the LoadOrderTask method requests an order, preparedRecharge hands the order data to
 * PayLogic, and onEventMainThread reacts to payment result events by reloading the balance.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.pay.PayLogic;
import com.telnozo.starfactory.pay.WXPackage;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ChargeGoodModel;
import com.telnozo.starfactory.user.model.ChargeResultEntry;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 * 
 */
public class ActivityRecharge extends SwipeBackActivityBase implements
		View.OnClickListener {
	private TextView tv_balance;
	private CheckBox cb_alipay;
	private CheckBox cb_weixin_pay;
	/**
	 * 余额
	 */
	private UserBalanceEntry.Entry balanceEntry;

	/**
	 * 充值方式
	 */
	public static enum PayType {
		/**
		 * Each constant carries an int code; only AliPay and WeiXin are ever assigned to payType
		 * in this activity, by the two checkboxes.
		 */
		Cash(1), BankCard(2), AliPay(3), WeiXin(4), MemberCard(5);
		private int value = 0;

		private PayType(int value) {
			this.value = value;
		}

		/**
		 * Maps a code back to its constant using the same numbers as the constructor arguments,
		 * e.g. 4 gives WeiXin; any int outside 1 to 5 gives null. It overloads, rather than
		 * replaces, the enum's built-in valueOf(String).
		 */
		public static PayType valueOf(int value) { // 手写的从int到enum的转换函数
			switch (value) {
			case 1:
				return Cash;
			case 2:
				return BankCard;
			case 3:
				return AliPay;
			case 4:
				return WeiXin;
			case 5:
				return MemberCard;
			default:
				return null;
			}
		}

		public int value() {
			return this.value;
		}
	}

	private LinearLayout ll_goods;

	/**
	 * 充值商品列表
	 */
	private List<ChargeGoodModel.Entry> list;
	/**
	 * 充值方式
	 */
	private PayType payType;
	/**
	 * Screen width in pixels, read in initViews and used by renderGoods to size each goods cell,
	 * so initViews must run before any goods are rendered.
	 */
	private int screenWidth;

	/**
	 * Progress dialog shown by the LoadOrderTask method and dismissed in either of its request
	 * callbacks.
	 */
	private ProgressHUD _pdPUD;
	/**
	 * Logged-in user id, set by checkUserAuth only when the user info is valid.
	 */
	private String uid;

	private int rechargeNumber = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_recharge);
		// Registered here and unregistered in onDestroy; it must be in place before a payment
		// starts so the pay result events reach onEventMainThread.
		EventBus.getDefault().register(this);
		// If the user check fails, finish() only schedules the close, so the init and load calls
		// below still run.
		checkUserAuth();
		initTitle();
		initViews();
		// The balance and goods requests run independently; each callback updates only its own
		// part of the screen.
		loadUserBalanceTask();
		loadUserGoodResult();
	}

	private void checkUserAuth() {
		if (!UserManager.getInstance().validUserInfo(mContext)) {
			this.finish();
		} else {
			uid = UserManager.getInstance().getUserInfo().id;
		}
	}

	private void initViews() {
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		// The Alipay and WeChat checkboxes act as a pair of radio buttons: checking one records
		// payType and unchecks the other. Unchecking does not clear payType, so onClick tests both
		// boxes before it reads payType.
		cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					payType = PayType.AliPay;
					cb_weixin_pay.setChecked(false);
				}
			}
		});
		cb_weixin_pay = (CheckBox) findViewById(R.id.cb_weixin_pay);
		cb_weixin_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					payType = PayType.WeiXin;
					cb_alipay.setChecked(false);
				}
			}
		});

		Button bt_confirm_recharge = (Button) findViewById(R.id.bt_confirm_recharge);
		bt_confirm_recharge.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityRecharge.this.finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(this.getString(R.string.st_hmm_text59_1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm_recharge:
			// A checked preset entry wins; the typed custom amount is used only when no preset is
			// selected.
			ChargeGoodModel.Entry goodEntry = getSelectChargeEntry();
			String customMoney = getCustomMoney();
			String needChargeMoney = "";
			if (goodEntry == null) {
				if (customMoney == null || "".equals(customMoney)) {
					Toast.makeText(mContext,
							this.getString(R.string.st_hmm_text59_6),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// A custom amount must parse to a number above 0 and at most 5000000.
					// Unparseable text such as "abc" leaves money at 0 and gets the not-positive
					// toast; "12.5" passes, and the trimmed text itself, not the parsed float,
					// becomes needChargeMoney.
					float money = 0;
					try {
						money = Float.parseFloat(customMoney);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (money <= 0) {
						Toast.makeText(mContext,
								this.getString(R.string.st_hmm_text59_6_1),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(money>5000000){
						Toast.makeText(mContext,
								this.getString(R.string.st_hmm_text4281),
								Toast.LENGTH_SHORT).show();
						return;
					}
					needChargeMoney = customMoney;
				}
			} else {
				// A preset's g_money string is sent as it is, without the range checks applied to
				// custom input.
				needChargeMoney = goodEntry.g_money;
			}

			// Getting past this check requires one box to be checked, and checking a box also set
			// payType.
			if (!cb_alipay.isChecked() && !cb_weixin_pay.isChecked()) {
				Toast.makeText(mContext,
						this.getString(R.string.st_hmm_text59_5),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// AliPay sends "10" and WeiXin "11" as o_paymethod; the enum's own int codes are not
			// used here.
			String o_paymethod = "";
			switch (payType) {
			case AliPay:
				o_paymethod = "10";
				break;
			case WeiXin:
				o_paymethod = "11";
				break;
			}

			// The amount goes in as the first argument, which LoadOrderTask passes on as g_id.
			LoadOrderTask(needChargeMoney, o_paymethod);
			break;
		}
	}

	/**
	 * Builds a WXPackage from the order response and starts the SDK call for the chosen method.
	 * For Alipay it uses the order amount and number plus the notify URL from Urls; for WeChat it
	 * copies the prepay fields from result.data.weixin. If weixin is null, nothing is started and
	 * no message is shown. The payment outcome arrives later as an EventAction.
	 */
	private void preparedRecharge(ChargeResultEntry result) {
		WXPackage pkg = new WXPackage();
		switch (payType) {
		case AliPay:
			// 打包预付款信息
			pkg.amount = result.data.amount;
			pkg.notifyurl = Urls.getAliPayNotifyUrl();
			pkg.tradeno = result.data.no;
			pkg.productname = "充值支付";
			pkg.productdescription = "购买商品";

			// 调用pay方法
			PayLogic payLogic = new PayLogic(mContext);
			payLogic.callAlipay(pkg);
			break;
		case WeiXin:
			if (result.data.weixin != null) {
				pkg.appid = result.data.weixin.appid;
				pkg.partnerid = result.data.weixin.mch_id;
				pkg.prepayid = result.data.weixin.prepay_id;
				pkg.noncestr = result.data.weixin.nonce_str;
				pkg.timestamp = result.data.weixin.timeStamp;
				pkg.p_package = result.data.weixin.wpackage;
				pkg.sign = result.data.weixin.sign;
				payLogic = new PayLogic(mContext);
				payLogic.callWXPay(pkg);
			}
			break;
		}
	}

	
	/**
	 * EventBus calls this on the main thread for each posted EventAction, and tags are compared
	 * ignoring case. Both success tags show a toast and reload the balance so the new amount
	 * appears. The two error tags, and any other tag, do nothing.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("pay_alipay_success"
				.equalsIgnoreCase(actiontag.getMessageTag())) {
			Toast.makeText(mContext, "支付宝支付成功", Toast.LENGTH_SHORT).show();
			loadUserBalanceTask();
		} else if ("pay_alipay_error".equalsIgnoreCase(actiontag
				.getMessageTag())) {

		} else if ("pay_wx_success".equalsIgnoreCase(actiontag
				.getMessageTag())) {
			Toast.makeText(mContext, "微信支付成功", Toast.LENGTH_SHORT).show();
			loadUserBalanceTask();
		} else if ("pay_wx_error".equalsIgnoreCase(actiontag
				.getMessageTag())) {

		}
	}

	/**
	 * This method is separate from the LoadOrderTask class below and requests the order through
	 * Volley. params[0] is the amount and params[1] the pay method code; the seller id is fixed.
	 * An order counts as created only with code 200, non-null data and an order number other than
	 * the empty string; anything else shows the failure toast. onError only hides the progress
	 * dialog.
	 */
	private void LoadOrderTask(String... params) {
		String g_id = params[0];
		String o_paymethod = params[1];
		String o_uid = UserManager.getInstance().getUserInfo().id;
		String o_sellerid = "seller@shop.example";
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		UserUtilVolley.loadAlipayOrderResult(g_id, o_paymethod, o_uid,
				o_sellerid, mContext,
				new VolleyRequest.IVolleyResListener<ChargeResultEntry>() {

					@Override
					public void onSuccess(ChargeResultEntry result) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (result != null && result.code == 200
								&& result.data != null
								&& !"".equals(result.data.no)) {
							preparedRecharge(result);
						} else {
							Toast.makeText(mContext,
									ActivityRecharge.this.getString(R.string.st_hmm_text59_7),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError() {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				});
	}

	/**
	 * Runs the same order request through the blocking UserUtil call in doInBackground. It has its
	 * own progress dialog and applies the same success test in onPostExecute on the UI thread.
	 */
	private class LoadOrderTask extends AsyncTask<String, Void, ChargeResultEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected ChargeResultEntry doInBackground(String... params) {
			String g_id = params[0];
			String o_paymethod = params[1];
			String o_uid = UserManager.getInstance().getUserInfo().id;
			String o_sellerid = "seller@shop.example";
			return UserUtil.loadAlipayOrderResult(g_id, o_paymethod, o_uid,
					o_sellerid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityRecharge.this.mContext, "", true,
					true, null);
		}

		@Override
		protected void onPostExecute(ChargeResultEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.code == 200 && result.data != null
					&& !"".equals(result.data.no)) {
				preparedRecharge(result);
			} else {
				Toast.makeText(mContext,
						ActivityRecharge.this.getString(R.string.st_hmm_text59_7),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the balance for uid with a blocking call off the UI thread. A non-null result with
	 * data is stored and shown in tv_balance.
	 */
	private class LoadUserBalanceTask extends
			AsyncTask<String, Void, UserBalanceEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected UserBalanceEntry doInBackground(String... params) {
			return UserUtil.getUserBalance(uid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityRecharge.this.mContext, "", true,
					true, null);
		}

		@Override
		protected void onPostExecute(UserBalanceEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null) {
				if (result.data != null) {
					balanceEntry = result.data;
					fillAccountData(result.data);
				}
			}
		}
	}

	/**
	 * Loads the balance through Volley and shows it; a null result, null data or an error leaves
	 * the current text unchanged. Called at start-up and after each successful payment.
	 */
	public void loadUserBalanceTask() {
		UserUtilVolley.getUserBalance(mContext, UserManager.getInstance().getUserInfo().id,
				new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {

			@Override
			public void onSuccess(UserBalanceEntry result) {
				if (result != null) {
					if (result.data != null) {
						balanceEntry = result.data;
						fillAccountData(result.data);
					}
				}
			}

			@Override
			public void onError() {
				
			}
		});
	}

	/**
	 * Performs the same goods load as loadUserGoodResult, but blocking in doInBackground and
	 * behind a progress dialog.
	 */
	private class LoadGoodsResultTask extends
			AsyncTask<String, Void, ChargeGoodModel> {
		private ProgressHUD _pdPUD;

		@Override
		protected ChargeGoodModel doInBackground(String... params) {
			return UserUtil.loadUserGoodResult();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityRecharge.this.mContext, "", true,
					true, null);
		}

		@Override
		protected void onPostExecute(ChargeGoodModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null && result.list != null
					&& result.list.size() > 0) {
				// 获取自定义选项
				ChargeGoodModel.Entry customEntry = result.new Entry();
				customEntry.g_money = "";
				customEntry.isCustom = true;
				customEntry.g_id = "custom";
				customEntry.isSelected = false;
				result.list.add(customEntry);
				list = result.list;
				renderGoods(result.list);
			}
		}
	}
	
	/**
	 * Loads the preset amounts and, only when that list is non-empty, appends a custom entry with
	 * g_id "custom" and empty money. It is always last, so with four presets the list has five
	 * entries and the custom field sits alone on the third row. The list is kept in the list
	 * field, which the selection and confirm code read.
	 */
	public void loadUserGoodResult(){
		UserUtilVolley.loadUserGoodResult(mContext, new VolleyRequest.IVolleyResListener<ChargeGoodModel>() {

			@Override
			public void onSuccess(ChargeGoodModel result) {
				if (result != null && result.list != null
						&& result.list.size() > 0) {
					// 获取自定义选项
					ChargeGoodModel.Entry customEntry = result.new Entry();
					customEntry.g_money = "";
					customEntry.isCustom = true;
					customEntry.g_id = "custom";
					customEntry.isSelected = false;
					result.list.add(customEntry);
					list = result.list;
					renderGoods(result.list);
				}
			}

			@Override
			public void onError() {
				
			}
		});
	}

	/**
	 * Adds one horizontal row per pair of entries to ll_goods. It inflates item_user_goods for
	 * each entry and appends the view to goodViews in list order, so goodViews.get(i) is the view
	 * for list.get(i).
	 */
	public void renderGoods(List<ChargeGoodModel.Entry> list) {
		// 每行两个，奇数个时最后一行只有左侧
		int bcount = (list.size() + 1) / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams childParmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childParmas.topMargin = AppUtil.dip2px(mContext, 10);
		childParmas.leftMargin = AppUtil.dip2px(mContext, 10);
		// Each cell gets half the screen width after 30dp is taken off for margins, which covers
		// the 10dp left margin of each of the two cells.
		childParmas.width = (screenWidth - AppUtil.dip2px(mContext, 30)) / 2;

		for (int i = 0; i < bcount; i++) {
			LinearLayout horLayout = new LinearLayout(mContext);
			horLayout.setOrientation(LinearLayout.HORIZONTAL);
			ll_goods.addView(horLayout, params);

			final ChargeGoodModel.Entry leftEntry = list.get(i * 2);
			final View leftView = getLayoutInflater().inflate(
					R.layout.item_user_goods, null);
			goodViews.add(leftView);
			renderChildView(leftView, leftEntry);
			horLayout.addView(leftView, childParmas);

			// True only when the row has a second entry. With 5 entries, row i = 2 holds index 4
			// and index 5 is past the end, so that row gets only a left cell.
			if (i * 2 + 1 <= (list.size() - 1)) {
				final ChargeGoodModel.Entry rightEntry = list.get(i * 2 + 1);
				final View rightView = getLayoutInflater().inflate(
						R.layout.item_user_goods, null);
				goodViews.add(rightView);
				renderChildView(rightView, rightEntry);
				horLayout.addView(rightView, childParmas);
			}
		}
	}

	/**
	 * A custom entry shows the EditText and selects itself when the field gains focus; a preset
	 * shows a checkbox labelled g_name. A CheckBox toggles itself before its click listener runs.
	 * So a click on an already selected entry leaves the box unchecked and just clears the flag,
	 * while a click on an unselected one goes through checkGoodStatus.
	 */
	private void renderChildView(View v, final ChargeGoodModel.Entry entry) {
		CheckBox cb_xing_coin = (CheckBox) v.findViewById(R.id.cb_xing_coin);
		EditText et_custom = (EditText) v.findViewById(R.id.et_custom);
		if (entry.isCustom) {
			cb_xing_coin.setVisibility(View.GONE);
			et_custom.setVisibility(View.VISIBLE);
			et_custom.setText(entry.g_money);
			et_custom.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						checkGoodStatus(entry);
					}
				}
			});
		} else {
			cb_xing_coin.setVisibility(View.VISIBLE);
			et_custom.setVisibility(View.GONE);
			cb_xing_coin.setText(entry.g_name);
			cb_xing_coin.setChecked(entry.isSelected);
			cb_xing_coin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (entry.isSelected) {
						entry.isSelected = false;
						return;
					}
					checkGoodStatus(entry);
				}
			});
		}
	}

	/**
	 * 选择商品
	 * 
	 * @param entry
	 */
	protected void checkGoodStatus(ChargeGoodModel.Entry entry) {
		// Selects every entry whose g_id matches the given one and deselects all others, syncing
		// each view through goodViews at the same index. Choosing a preset empties the custom
		// field, drops its focus and hides the keyboard, so no stale custom amount stays on
		// screen. Choosing the custom field unchecks every preset box.
		for (int i = 0; i < list.size(); i++) {
			ChargeGoodModel.Entry e = list.get(i);
			if (list.get(i).g_id.equals(entry.g_id)) {
				list.get(i).isSelected = true;
				View v = goodViews.get(i);
				if (!e.isCustom) {
					CheckBox cb_xing_coin = (CheckBox) v
							.findViewById(R.id.cb_xing_coin);
					cb_xing_coin.setChecked(true);
				}
			} else {
				list.get(i).isSelected = false;
				View v = goodViews.get(i);
				if (e.isCustom) {
					EditText et_custom = (EditText) v
							.findViewById(R.id.et_custom);
					et_custom.setText("");
					et_custom.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_custom.getWindowToken(), 0);
				} else {
					CheckBox cb_xing_coin = (CheckBox) v
							.findViewById(R.id.cb_xing_coin);
					cb_xing_coin.setChecked(false);
				}
			}
		}
	}

	/**
	 * One inflated view per list entry, in the same order; it is created with the activity, so it
	 * exists before any render.
	 */
	private List<View> goodViews = new ArrayList<View>();

	/**
	 * Returns the first selected preset, skipping the custom entry even when it is flagged
	 * selected. Returns null if the list is not loaded or nothing is chosen, which tells onClick
	 * to use the custom amount.
	 */
	private ChargeGoodModel.Entry getSelectChargeEntry(){
		ChargeGoodModel.Entry entry = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).isCustom) {
					if (list.get(i).isSelected) {
						entry = list.get(i);
						break;
					}
				}
			}
		}
		return entry;
	}
	
	/**
	 * Reads the trimmed text of the custom entry's EditText through goodViews at the same index.
	 * Returns "" when the list is not loaded or has no custom entry, which onClick treats as no
	 * amount given.
	 */
	private String getCustomMoney() {
		if (goodViews != null && list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCustom) {
					View v = goodViews.get(i);
					EditText et_custom = (EditText) v
							.findViewById(R.id.et_custom);
					return et_custom.getText().toString().trim();
				}
			}
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus holds no reference to this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	public void fillAccountData(UserBalanceEntry.Entry data) {
		// Shows reg_balance followed by the yuan sign 元; for example, 100 is shown as "100元".
		tv_balance.setText(data.reg_balance + "元");
	}

}
