/*
 * Shows a centered popup where the user pays for a ticket count or an investment share, either
 * from account balance or through an external payment app. The constructor used picks the mode: a
 * RoomBean means a ticket purchase, an InvestModel means an investment. After construction,
 * showAtLocation must run to store the order bean, fill the labels and fetch the balance, and the
 * balance result preselects either balance or Alipay. The buy button either sends the purchase
 * request at once or first creates an order and hands it to PayLogic. A pay success event arriving
 * on EventBus then sends that same purchase request, and EventBus registration follows show and
 * dismiss.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.pay.PayLogic;
import com.telnozo.starfactory.pay.WXPackage;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.ChargeResultEntry;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener for the buy and cancel buttons and as the checked-change listener
 * that keeps the four payment checkboxes exclusive.
 */
@SuppressWarnings("deprecation")
public class BuyMovieOrInvestPopWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView tv_buy_num;
	private TextView tv_buy_price;
	private CheckBox cb_buy_balance;
	private CheckBox cb_buy_alipay;
	private CheckBox cb_buy_weixin;
	private CheckBox cb_buy_beike;
	private TextView tv_buy_balance;
	private ImageView iv_balance;
	private Context mContext;
	private ProgressHUD _pdPUD;
	private UserBalanceEntry userBalanceEntry;
	/**
	 * Order being paid, holding totalprice and totalcount. It is only set in showAtLocation, and
	 * every buy path reads it, so showAtLocation must run before any purchase.
	 */
	private BuyTicketModel.Bean bean;
	/**
	 * Only set by the ticket constructor; RequestBuyTicketTask reads its id and utc.
	 */
	private RoomBean roomBean;
	/**
	 * Non-null only with the investment constructor; onClick and paySuccess branch on it to choose
	 * investment over ticket purchase.
	 */
	private InvestModel investModel;
	/**
	 * Parsed account balance; reset to 0 when parsing the balance or the price fails.
	 */
	private float balance;

	/**
	 * Ticket mode: investModel stays null, so onClick and paySuccess take the ticket path.
	 */
	public BuyMovieOrInvestPopWindow(final Context context, View viewShowParent, RoomBean roomBean) { 
		super(context);
		
		this.mContext = context;
		this.roomBean = roomBean;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_buy_movie_or_capital, null);
		// Registering here lets pay events reach the popup before its first show; showAtLocation
		// registers again if dismiss has unregistered it.
		EventBus.getDefault().register(this);
		init(view, viewShowParent);
		
	}
	/**
	 * Investment mode: roomBean stays null, so only the investment request can be sent.
	 */
	public BuyMovieOrInvestPopWindow(final Context context, View viewShowParent, InvestModel investModel) { 
		super(context);
		
		this.mContext = context;
		this.investModel = investModel;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_buy_movie_or_capital, null);
		EventBus.getDefault().register(this);
		init(view, viewShowParent);
		
	}
	
	private void init(View view, View viewShowParent) {
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(null);
		setOutsideTouchable(true);
		
		initView(view);
	}
	
	private void initView(View view) {
		tv_buy_num = (TextView) view.findViewById(R.id.tv_buy_num);
		tv_buy_price = (TextView) view.findViewById(R.id.tv_buy_price);
		Button btn_buy = (Button) view.findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		cb_buy_balance = (CheckBox) view.findViewById(R.id.cb_buy_balance);
		cb_buy_balance.setOnCheckedChangeListener(this);
		cb_buy_alipay = (CheckBox) view.findViewById(R.id.cb_buy_alipay);
		cb_buy_alipay.setOnCheckedChangeListener(this);
		cb_buy_weixin = (CheckBox) view.findViewById(R.id.cb_buy_weixin);
		cb_buy_weixin.setOnCheckedChangeListener(this);
		cb_buy_beike = (CheckBox) view.findViewById(R.id.cb_buy_beike);
		cb_buy_beike.setOnCheckedChangeListener(this);
		
		tv_buy_balance = (TextView) view.findViewById(R.id.tv_buy_balance);
		iv_balance = (ImageView) view.findViewById(R.id.iv_balance);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy: {
			// Ticket mode: a checked balance box pays directly, and otherwise an order is created
			// for the checked external channel. Both the Alipay check and weixinPay run, but since
			// the boxes are exclusive at most one of them creates an order, and none does if only
			// beike is checked.
			if (investModel == null) {
				if (cb_buy_balance.isChecked()) {
					new RequestBuyTicketTask().execute();
				} else {
					if (cb_buy_alipay.isChecked()) {
						// payType 1 selects the Alipay branch of the order callback; the total
						// price string goes in as the first param and "10" as the pay method.
						LoadOrderTask(1, bean.totalprice, "10");
					}
					weixinPay();
				}
			} else {
				// Investment mode makes the same choice, but a balance payment goes to
				// buyInvistTask instead of the ticket request.
				if (cb_buy_balance.isChecked()) {
					buyInvistTask();
				} else {
					if (cb_buy_alipay.isChecked()) {
						LoadOrderTask(1, bean.totalprice, "10");
					}
					weixinPay();
				}
			}
			break;
		}
		case R.id.btn_cancel: {
			dismiss();
			break;
		}
		}
	}

	private void weixinPay() {
		// payType 0 selects the WeChat branch; the order is created only when that box is checked.
		if (cb_buy_weixin.isChecked()) {
			LoadOrderTask(0, bean.totalprice, "11");
		}
	}

	/**
	 * Must be called to display the popup: it stores the bean that all buy paths read, fills the
	 * labels and starts the balance request. type 0 uses the ticket count text, and any other
	 * value uses the investment text.
	 */
	@SuppressWarnings("deprecation")
	public void showAtLocation(View parent, BuyTicketModel.Bean bean, int type) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Shown before loadBalance starts, so the isShowing check in its callback passes. The
		// popup is vertically centered with an x offset of -80.
		super.showAtLocation(parent, Gravity.CENTER_VERTICAL, -80, 0);
		this.bean = bean;
		setData(type, bean);
		loadBalance();
	}
	
	/**
	 * Unregisters after closing so a dismissed popup stops reacting to pay events; showAtLocation
	 * registers it again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Fetches the balance through Volley; a result that arrives after dismiss is ignored by the
	 * isShowing check.
	 */
	private void loadBalance(){
		UserUtilVolley.getUserBalance(mContext, UserManager.getInstance().getUserInfo().id, new VolleyRequest.IVolleyResListener<UserBalanceEntry>() {
			
			@Override
			public void onSuccess(UserBalanceEntry result) {
				if (isShowing()) {
					if (result != null && result.data != null) {
						userBalanceEntry = result;
						// Parse failure of either string lands in the catch, which sets balance to
						// 0 and leaves the checkboxes as they were.
						try {
							balance = Float.parseFloat(userBalanceEntry.data.reg_balance);
							tv_buy_balance.setText(mContext.getString(R.string.st_hmm_text4107, userBalanceEntry.data.reg_balance));
							iv_balance.setImageResource(R.drawable.ic_hengping_yue_pre);
							float needPayMoney = Float.parseFloat(bean.totalprice);
							// Example: balance "30" against totalprice "25" enables and checks the
							// balance box. Balance "20" disables it and checks Alipay instead, and
							// the listener then clears the other boxes.
							cb_buy_balance.setEnabled(balance >= needPayMoney);
							if (balance >= needPayMoney) {
								cb_buy_balance.setChecked(true);
							} else {
								cb_buy_alipay.setChecked(true);
							}
						} catch (Exception e) {
							balance = 0;

							e.printStackTrace();
						}
					}
				}
			}
			
			// Errors leave the balance text and checkboxes untouched.
			@Override
			public void onError() {
			
			}
		});
	}
	

	private void setData(int type, BuyTicketModel.Bean bean) {
		// Does nothing without a bean. If price or count is an empty string the labels keep their
		// layout text, while a null value passes the empty checks and is formatted as the text
		// "null".
		if (bean == null || mContext == null) {
			return;
		}
		String price = bean.totalprice;
		String count = bean.totalcount;
		if (!"".equals(price) && !"".equals(count)) {
			String tc;
			// type 0 picks the ticket-count template; any other value picks the investment one.
			if (type == 0) {
				tc = String.format(mContext.getString(R.string.st_hmm_text4105), count);
			} else {
				tc = String.format(mContext.getString(R.string.st_hmm_text4113), count);
			}
			
			if (tv_buy_num != null) {
				tv_buy_num.setText(tc);
			}

			String cp = String.format(mContext.getString(R.string.st_hmm_text4106), price);
			if (tv_buy_price != null) {
				tv_buy_price.setText(cp);
			}
		}
	}


	private void refeshPayWay() {
		// Sets the pay choice back to Alipay. WeChat is not cleared here directly, but checking
		// Alipay clears it through onCheckedChanged.
		if (cb_buy_balance != null) {
			cb_buy_balance.setChecked(false);
		}
		if (cb_buy_alipay != null) {
			cb_buy_alipay.setChecked(true);
		}
		if (cb_buy_beike != null) {
			cb_buy_beike.setChecked(false);
		}
	}

	/**
	 * Makes the four boxes behave like radio buttons: checking one unchecks the other three. Each
	 * nested setChecked(false) re-enters this method with isChecked false and stops there.
	 * Unchecking does nothing else, so all four can be unchecked, and then the buy button places
	 * no order.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_buy_balance: {
			if (isChecked) {
				setChecked(cb_buy_alipay, false);
				setChecked(cb_buy_beike, false);
				setChecked(cb_buy_weixin, false);
			}
			break;
		}
		case R.id.cb_buy_alipay: {
			if (isChecked) {
				setChecked(cb_buy_balance, false);
				setChecked(cb_buy_beike, false);
				setChecked(cb_buy_weixin, false);
			}
			break;
		}
		case R.id.cb_buy_weixin: {
			if (isChecked) {
				setChecked(cb_buy_balance, false);
				setChecked(cb_buy_alipay, false);
				setChecked(cb_buy_beike, false);
			}
			break;
		}
		case R.id.cb_buy_beike: {
			if (isChecked) {
				setChecked(cb_buy_balance, false);
				setChecked(cb_buy_alipay, false);
				setChecked(cb_buy_weixin, false);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Null-safe setter used by the exclusivity listener.
	 */
	private void setChecked(CheckBox cb, boolean checked) {
		if(cb != null){
			cb.setChecked(checked);	
		}
	}
	
	/**
	 * 购买主资
	 */
	private void buyInvistTask() {
		// Sends the investment purchase for bean.totalcount against investModel's ac_id, with the
		// current user's id and nickname, through Volley.
		String ac_id = String.valueOf(investModel.data.ac_id);
		String ac_buy_uid = UserManager.getInstance().getUserInfo().id;
		String act_buy_nickname = UserManager.getInstance().getUserInfo().nickname;
		String ac_buy_num = bean.totalcount;
		UserUtilVolley.requestBuyZhuzi(ac_id, ac_buy_num, ac_buy_uid, act_buy_nickname, mContext, new VolleyRequest.IVolleyResListener<BaseResultEntry>() {

			@Override
			public void onSuccess(BaseResultEntry result) {
				if (result != null) {
					// On code 200 it posts a sticky refresh event, which EventBus keeps for
					// subscribers that register later, then shows the server message and closes
					// the popup. Other codes only show the message.
					switch (result.code) {
					case 200: {
						EventBus.getDefault().postSticky(new EventAction(null, "e_message_refresh_zhuzi"));
						Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
						dismiss();
						break;
					}
					default: {
						Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
						break;
					}
					}
				}
			}

			// Network errors are silent and the popup stays open.
			@Override
			public void onError() {
			}
		});
	}
	
	/**
	 * 获取订单号
	 * @param params
	 * 0：g_id 物品id
	 * 1：o_paymethod 支付渠道
	 */
	private void LoadOrderTask(final int payType, String... params){
		// Creates a server order for the chosen channel, then launches the matching payment app
		// with the returned data. params[0] is sent as g_id and params[1] as the payment method.
		String g_id = params[0];
		String o_paymethod = params[1];
		String o_uid = UserManager.getInstance().getUserInfo().id;
		String o_sellerid = "seller@shop.example";
		// Shown until either callback dismisses it through the shared _pdPUD field.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);		
		UserUtilVolley.loadAlipayOrderResult(g_id, o_paymethod, o_uid, o_sellerid, mContext, new VolleyRequest.IVolleyResListener<ChargeResultEntry>() {
			
			@Override
			public void onSuccess(ChargeResultEntry result) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				// An error code, missing data or an empty order number ends the flow after the HUD
				// is hidden, with no message.
				if (result == null || result.code != 200 || result.data == null
						|| "".equals(result.data.no)) {
					return;
				}
				
				WXPackage pkg = new WXPackage();
				switch (payType) {
				// WeChat: copies the prepay fields into the package, and nothing is launched if
				// the weixin block is absent.
				case 0: {
					if (result.data.weixin != null) {
						pkg.appid = result.data.weixin.appid;
						pkg.partnerid = result.data.weixin.mch_id;
						pkg.prepayid = result.data.weixin.prepay_id;
						pkg.noncestr = result.data.weixin.nonce_str;
						pkg.timestamp = result.data.weixin.timeStamp;
						pkg.p_package = result.data.weixin.wpackage;
						pkg.sign = result.data.weixin.sign;
						PayLogic payLogic = new PayLogic(mContext);
						payLogic.callWXPay(pkg);
					}
					break;
				}
				case 1: {
					// Alipay: uses the order amount and number plus the notify URL. The purchase
					// itself is sent later by onEventMainThread once a success event arrives.
					pkg.amount = result.data.amount;
					pkg.notifyurl = Urls.getAliPayNotifyUrl();
					pkg.tradeno = result.data.no;
					pkg.productname = "充值支付";
					pkg.productdescription = "购买商品";
					PayLogic payLogic = new PayLogic(mContext);
					payLogic.callAlipay(pkg);
					break;
				}

				default:
					break;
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
	 * AsyncTask form of order creation. doInBackground runs the blocking UserUtil request off the
	 * main thread, and onPostExecute repeats the checks and payment dispatch of the Volley
	 * callback.
	 */
	private class LoadOrderTask extends AsyncTask<String, Void, ChargeResultEntry> {

		/**
		 * Its own HUD field, which shadows the outer _pdPUD.
		 */
		private ProgressHUD _pdPUD;
		private int payType;
		
		public LoadOrderTask(int payType) {
			super();
			this.payType = payType;
		}

		@Override
		protected ChargeResultEntry doInBackground(String... params) {
			String g_id = params[0];
			String o_paymethod = params[1];
			String o_uid = UserManager.getInstance().getUserInfo().id;
			String o_sellerid = "seller@shop.example";
			return UserUtil.loadAlipayOrderResult(g_id, o_paymethod, o_uid, o_sellerid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		}

		@Override
		protected void onPostExecute(ChargeResultEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result == null || result.code != 200 || result.data == null
					|| "".equals(result.data.no)) {
				return;
			}
			WXPackage pkg = new WXPackage();
			switch (payType) {
			case 0: {
				if (result.data.weixin != null) {
					pkg.appid = result.data.weixin.appid;
					pkg.partnerid = result.data.weixin.mch_id;
					pkg.prepayid = result.data.weixin.prepay_id;
					pkg.noncestr = result.data.weixin.nonce_str;
					pkg.timestamp = result.data.weixin.timeStamp;
					pkg.p_package = result.data.weixin.wpackage;
					pkg.sign = result.data.weixin.sign;
					PayLogic payLogic = new PayLogic(mContext);
					payLogic.callWXPay(pkg);
				}
				break;
			}
			case 1: {
				pkg.amount = result.data.amount;
				pkg.notifyurl = Urls.getAliPayNotifyUrl();
				pkg.tradeno = result.data.no;
				pkg.productname = "充值支付";
				pkg.productdescription = "购买商品";
				PayLogic payLogic = new PayLogic(mContext);
				payLogic.callAlipay(pkg);
				break;
			}

			default:
				break;
			}

		}

	}

	/**
	 * EventBus delivers EventAction posts here on the main thread. Only while the popup is
	 * showing, an Alipay or WeChat success tag, compared ignoring case, sends the purchase. Error
	 * tags are matched but do nothing, so the popup stays open for another try.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if (isShowing()) {
			if ("pay_alipay_success".equalsIgnoreCase(actiontag.getMessageTag())) {
				paySuccess();
			} else if ("pay_alipay_error".equalsIgnoreCase(actiontag.getMessageTag())) {

			} else if ("pay_wx_success".equalsIgnoreCase(actiontag.getMessageTag())) {
				paySuccess();
			} else if ("pay_wx_error".equalsIgnoreCase(actiontag.getMessageTag())) {

			}
		}
	}

	/**
	 * After an external payment succeeds, sends the same purchase request a balance payment would,
	 * choosing ticket or investment by investModel.
	 */
	private void paySuccess() {
		if (investModel == null) {
			new RequestBuyTicketTask().execute();
		} else {
			buyInvistTask();
		}
	}

	/**
	 * AsyncTask version of buyInvistTask that runs the blocking request in the background, shows
	 * its own progress HUD and handles the result the same way.
	 */
	private class RequestBuyInvistTask extends AsyncTask<String, Void, BaseResultEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected BaseResultEntry doInBackground(String... params) {
			String ac_id = String.valueOf(investModel.data.ac_id);
			String ac_buy_uid = UserManager.getInstance().getUserInfo().id;
			String act_buy_nickname = UserManager.getInstance().getUserInfo().nickname;
			String ac_buy_num = bean.totalcount;
			return UserUtil.requestBuyZhuzi(ac_id, ac_buy_num, ac_buy_uid, act_buy_nickname);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		}

		@Override
		protected void onPostExecute(BaseResultEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null) {
				switch (result.code) {
				case 200: {
					EventBus.getDefault().postSticky(new EventAction(null, "e_message_refresh_zhuzi"));
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
					dismiss();
					break;
				}
				default: {
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
					break;
				}
				}
			}
		}
	}

	/**
	 * Buys bean.totalcount tickets using the room's id and passing roomBean.utc as the last
	 * argument, so it needs ticket mode.
	 */
	private class RequestBuyTicketTask extends AsyncTask<String, Void, BaseResultEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected BaseResultEntry doInBackground(String... params) {
			String count = bean.totalcount;
			String uid = UserManager.getInstance().getUserInfo().id;
			String uname = UserManager.getInstance().getUserInfo().nickname;
			String anchorid = String.valueOf(roomBean.id);
			return UserUtil.requestBuyTicket(count, uid, uname, anchorid, String.valueOf(roomBean.utc));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		}

		@Override
		protected void onPostExecute(BaseResultEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result != null) {
				// Code 200 posts a sticky movie refresh, shows a fixed success string and closes
				// the popup. Any other code, or a null result, only hides the HUD.
				if (result.code == 200) {
					switch (result.code) {
					case 200: {
						
						EventBus.getDefault().postSticky(new EventAction(null, "e_message_refresh_movie"));
						Toast.makeText(mContext, mContext.getString(R.string.st_hmm_text60_8),
								Toast.LENGTH_SHORT).show();
						dismiss();
						break;
					}
					default: {
						Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
						break;
					}
					}
				}

			}
		}
	}
	

	/**
	 * AsyncTask version of loadBalance. It disables the balance box only when funds are short and
	 * never enables it again.
	 */
	private class LoadUserBalanceTask extends AsyncTask<String, Void, UserBalanceEntry> {

		@Override
		protected UserBalanceEntry doInBackground(String... params) {
			return UserUtil.getUserBalance(UserManager.getInstance().getUserInfo().id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UserBalanceEntry result) {
			super.onPostExecute(result);
			if (isShowing()) {
				if (result != null && result.data != null) {
					userBalanceEntry = result;
					try {
						balance = Float.parseFloat(userBalanceEntry.data.reg_balance);
						tv_buy_balance.setText(mContext.getString(R.string.st_hmm_text4107, userBalanceEntry.data.reg_balance));
						iv_balance.setImageResource(R.drawable.ic_hengping_yue_pre);
						float needPayMoney = Float.parseFloat(bean.totalprice);
						if (balance >= needPayMoney) {
							cb_buy_balance.setChecked(true);
						} else {
							cb_buy_balance.setEnabled(false);
							cb_buy_alipay.setChecked(true);
						}
					} catch (Exception e) {
						balance = 0;

						e.printStackTrace();
					}
				}

			}
		}
	}
}
