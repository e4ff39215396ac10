package com.telnozo.starfactory.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.telnozo.starfactory.action.EventAction;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Pays an order through Alipay or WeChat and posts the outcome on EventBus ("pay_alipay_success"/"pay_alipay_error",
 * "pay_wx_success"/"pay_wx_error"). WeChat answers a sent request through wxapi.WXEntryActivity, which posts it.
 */
public class PayLogic {
	/**
	 * The resultStatus Alipay reports for a paid order; any other code, or no code at all, posts
	 * the error tag.
	 */
	private static final String ALIPAY_PAID = "9000";

	/**
	 * Must be an Activity when callAlipay is used, since PayTask is built from it.
	 */
	private Context mContext;

	public PayLogic(Context context) {
		mContext = context;
	}

	public void callAlipay(WXPackage pkg) {
		// Each field is written as key="value", joined by &, in the order Alipay's order string
		// takes them.
		final String orderInfo = "out_trade_no=\"" + pkg.tradeno + "\"&subject=\"" + pkg.productname
				+ "\"&body=\"" + pkg.productdescription + "\"&total_fee=\"" + pkg.amount
				+ "\"&notify_url=\"" + pkg.notifyurl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// PayTask.pay blocks until Alipay answers, so it runs off the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread, so the event is posted from that background thread.
				String result = new PayTask((Activity) mContext).pay(orderInfo, true);
				EventBus.getDefault().post(new EventAction(null,
						ALIPAY_PAID.equals(getResultStatus(result)) ? "pay_alipay_success" : "pay_alipay_error"));
			}
		}).start();
	}

	/** The result reads resultStatus={code};memo={...};result={...}. */
	private static String getResultStatus(String result) {
		// For example, "resultStatus={9000};memo={};result={...}" yields "9000"; a result with no
		// such part yields null.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={")) {
				// lastIndexOf drops the closing brace.
				return part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
		return null;
	}

	public void callWXPay(WXPackage pkg) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, pkg.appid, false);
		// The app id is registered with WeChat before the request is sent.
		api.registerApp(pkg.appid);
		PayReq req = new PayReq();
		req.appId = pkg.appid;
		req.partnerId = pkg.partnerid;
		req.prepayId = pkg.prepayid;
		req.nonceStr = pkg.noncestr;
		req.timeStamp = pkg.timestamp;
		req.packageValue = pkg.p_package;
		req.sign = pkg.sign;
		// An error is posted right away only when WeChat is absent or refuses the request.
		if (!api.isWXAppInstalled() || !api.sendReq(req)) {
			EventBus.getDefault().post(new EventAction(null, "pay_wx_error"));
		}
	}
}
