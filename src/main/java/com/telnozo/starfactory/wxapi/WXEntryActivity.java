/*
 * Lets the WeChat SDK parse the launching intent and report the result through the
 * IWXAPIEventHandler callbacks, then closes straight away. Incoming requests are ignored, and
 * response types other than sign-in and payment are dropped.
 */
package com.telnozo.starfactory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.telnozo.starfactory.action.EventAction;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat's answer to a request: a sign-in goes to ActivityLogin as the in-app "user_receive_weixin_code" broadcast, a
 * payment to PayLogic's listeners as "pay_wx_success"/"pay_wx_error".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as success. A cancelled or failed response still sends its message,
		// with success false or the error event.
		boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Intent intent = new Intent("user_receive_weixin_code");
			intent.putExtra("type", "login");
			intent.putExtra("success", success);
			// The code and state are copied as WeChat returned them, even when the sign-in failed.
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
			intent.putExtra("state", ((SendAuth.Resp) resp).state);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Payment results go over the default EventBus with a null first argument; only the
			// event name tells success from failure.
			EventBus.getDefault().post(new EventAction(null, success ? "pay_wx_success" : "pay_wx_error"));
		}
	}
}
