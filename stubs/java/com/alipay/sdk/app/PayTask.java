// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by a registry), with a stand-in for the Alipay
// app and server behind it. Every order is left unpaid (resultStatus 6001, cancelled by the user), unless a test's own
// call to setPaid(true) makes it paid (9000): then, as Alipay's server does, it first notifies the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {
	private static volatile boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether orders are answered as paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** The result is resultStatus={code};memo={text};result={order and outcome}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (sPaid) {
			notify(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={user cancelled};result={}";
	}

	/** A value of the order string, which reads key="value"&key="value"... */
	private static String field(String orderInfo, String key) {
		for (String part : orderInfo.split("&")) {
			if (part.startsWith(key + "=\"")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}

	private static void notify(String url, String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			out.close();
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
