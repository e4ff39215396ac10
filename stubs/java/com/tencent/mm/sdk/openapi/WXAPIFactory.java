// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory, with a stand-in for the WeChat app behind it.
// The app answers each request the way WeChat does, by starting the caller's <package>.wxapi.WXEntryActivity with the
// answer (the one callback activity the app declares; it also takes the pay answers). A sign-in is always cancelled by
// the user; a payment is cancelled too, unless a test's own call to PayReq.setPaid(true) makes it paid: then, as
// WeChat's server does, it first notifies the merchant's notify address of the prepay id it paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	/** The notify address the merchant's backend gives WeChat's server with its orders. */
	private static final String NOTIFY_URL = "http://v.api.backend.example/api-v1-2/wxpay-notify";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private final Context mContext;
		private boolean mRegistered = false;

		WXApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			mRegistered = appId != null;
			return mRegistered;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!mRegistered) {
				return false;
			}
			boolean paid = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && PayReq.isPaid();
			if (paid) {
				notify(((PayReq) req).prepayId);
			}
			Intent intent = new Intent();
			intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp;
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				resp = new PayResp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}

		private static void notify(String prepayId) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(("prepay_id=" + URLEncoder.encode(prepayId, "UTF-8") + "&result_code=SUCCESS").getBytes("UTF-8"));
				out.close();
				c.getResponseCode();
				c.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
