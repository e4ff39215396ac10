// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq: a WeChat Pay request. Whether the stand-in
// WeChat app pays it is one static switch, off (unpaid) unless a test's own call turns it on.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	private static volatile boolean sPaid = false;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	/** For tests only: whether the stand-in WeChat app answers pay requests as paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static boolean isPaid() {
		return sPaid;
	}

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
