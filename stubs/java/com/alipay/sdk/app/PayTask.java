// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by a registry), with a stand-in for the Alipay
// app behind it. Every order is left unpaid (resultStatus 6001, cancelled by the user), unless a test's own call to
// setPaid(true) makes it paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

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
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={user cancelled};result={}";
	}
}
