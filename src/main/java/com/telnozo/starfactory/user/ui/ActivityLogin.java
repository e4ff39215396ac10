/*
 * Signs a user in by phone and password, or through QQ and Sina via UMShareAPI, or through Weixin
 * via WXAPI plus a local broadcast that carries the auth code. Every path ends in a Jarvis login
 * engine request answered by iLoginRspListener. That listener passes the result to
 * checkLoginResult, which stores the user and saves loginType. It then opens ActivityMain, or,
 * when started with PARAM_AUTH, broadcasts and closes. onClick sets loginType before each path so
 * the saved value matches the route used. All paths share the one _pdPUD progress HUD. The
 * receiver and EventBus registered in onCreate are released in onDestroy.
 */
package com.telnozo.starfactory.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.logic.login.ILoginRspListener;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.view.ProgressHUD;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class ActivityLogin extends SwipeBackActivityBase implements
		android.view.View.OnClickListener {

	private final static String TAG = ActivityLogin.class.getSimpleName();
	/**
	 * Intent extra key. When true, a successful login sends a broadcast and returns to the caller
	 * instead of opening the main screen.
	 */
	public final static String PARAM_AUTH = "isAuth";

	private UserReceiver userReceiver;
	private EditText et_telephone, et_password;
	/**
	 * Set in onClick to "2", "4", "5" or "6" according to the button pressed, and written to
	 * preferences by saveLoginType only after a successful login.
	 */
	private String loginType;
	boolean isAuth = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		isAuth = getIntent().getBooleanExtra(PARAM_AUTH, false);
		IntentFilter intentFilter = new IntentFilter(
				"user_receive_weixin_code");
		userReceiver = new UserReceiver();
		// This local receiver gets the Weixin auth results handled by UserReceiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(userReceiver, intentFilter);
		initViews();
		EventBus.getDefault().register(this);
		// mShareAPI is assigned after initViews, but it is only used from click handlers and
		// onActivityResult, which run after onCreate returns.
		mShareAPI = UMShareAPI.get(this);
	}

	private UMShareAPI mShareAPI = null;

	private void initViews() {
		Button bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_password = (EditText) findViewById(R.id.et_password);

		Button bt_forget_password = (Button) findViewById(R.id.bt_forget_password);
		bt_forget_password.setOnClickListener(this);

		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);

		ImageView iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
		iv_qq_login.setOnClickListener(this);

		ImageView iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
		iv_weixin_login.setOnClickListener(this);

		ImageView iv_sina_login = (ImageView) findViewById(R.id.iv_sina_login);
		iv_sina_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			loginType = "2";
			preparedLogin();
			break;
		case R.id.bt_register:
			enterRegister();
			break;
		case R.id.bt_forget_password:
			Intent intent = new Intent(this, ActivityForgetPassword.class);
			enterActivityWithoutFinish(intent);
			break;
		case R.id.iv_qq_login:
			loginType = "4";
			preparedQQLogin();
			break;
		case R.id.iv_weixin_login:
			loginType = "5";
			preparedWXLogin();
			break;
		case R.id.iv_sina_login:
			loginType = "6";
			preparedSinaLogin();
			break;
		}
	}

	private void preparedSinaLogin() {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
	}

	private IWXAPI mWeixinAPI;
	/**
	 * A random state is sent with each Weixin request. UserReceiver accepts only a reply carrying
	 * the same state, so replies to older or unrelated requests are ignored.
	 */
	private String wxState;

	private void preparedWXLogin() {
		// Created on the first Weixin tap and reused after that.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory
					.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		}

		// If the Weixin app is missing, only a toast is shown and no request is sent.
		if (!mWeixinAPI.isWXAppInstalled()) {
			Toast.makeText(mContext, R.string.st_hmm_text22, 0).show();
		} else {
			mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = wxState = String.valueOf(new Random().nextInt());
			mWeixinAPI.sendReq(req);
		}
	}

	private void preparedQQLogin() {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
	}

	/**
	 * First stage of QQ and Sina login. A completed authorization shows the HUD and fetches the
	 * profile into userInfoAuthListener. An error or cancel dismisses the HUD and shows the
	 * generic failure toast.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			mShareAPI.getPlatformInfo(ActivityLogin.this, platform,
					userInfoAuthListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
		}
	};

	/**
	 * Second stage. The profile map is sent to loginFromSina or loginFromQQ by platform; other
	 * platforms are not handled.
	 */
	private UMAuthListener userInfoAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Log.d("auth callbacl", "getting data" + data.toString());
			if (platform.ordinal() == SHARE_MEDIA.SINA.ordinal()) {
				loginFromSina(data);
			} else if (platform.ordinal() == SHARE_MEDIA.QQ.ordinal()) {
				loginFromQQ(data);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
		}
	};
	/**
	 * Shared end point of every login path: it dismisses the HUD, then hands the result to
	 * checkLoginResult.
	 */
	private ILoginRspListener iLoginRspListener = new ILoginRspListener() {
		@Override
		public void onLoginResult(UserModel userInfo) {
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			checkLoginResult(userInfo);
		}
	};

	/**
	 * Reads the Sina profile keys into a third-party login request. Gender "0" is sent as "2", and
	 * any other value, including a missing one, as "1". The earlier HUD is dismissed before a new
	 * one is shown, so no HUD is left on screen without a reference. Any exception dismisses the
	 * HUD and shows the failure toast.
	 */
	private void loginFromSina(Map<String, String> data) {
		if (data != null) {
			Log.d("auth callbacl", "getting data");
			try {
				String nickname = data.get("screen_name");
				String avatarUrl = data.get("profile_image_url");
				String gender = data.get("gender");
				String openid = data.get("uid");
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
				Jarvis.getInstance()
						.createLoginLogicEngine()
						.sendLoginRequestByThird(openid,
								"0".equals(gender) ? "2" : "1", avatarUrl,
								nickname, "6", iLoginRspListener);
			} catch (Exception e) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads the QQ profile keys, taking the id from "openid". A gender equal to the literal below
	 * becomes "1", and any other value or null becomes "2". The HUD and exception handling match
	 * loginFromSina.
	 */
	private void loginFromQQ(Map<String, String> data) {
		if (data != null) {
			Log.d("auth callbacl", "getting data");
			try {
				String nickname = data.get("screen_name");
				String avatarUrl = data.get("profile_image_url");
				String province = data.get("province");
				String city = data.get("city");
				String gender = data.get("gender");
				String openid = data.get("openid");
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
				Jarvis.getInstance()
						.createLoginLogicEngine()
						.sendLoginRequestByThird(openid,
								"男".equals(gender) ? "1" : "2", avatarUrl,
								nickname, "4", iLoginRspListener);
			} catch (Exception e) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only checks that both fields are non-empty; a value of only spaces still gets sent.
	 */
	private void preparedLogin() {
		String telphone = et_telephone.getText().toString();
		String password = et_password.getText().toString();
		if ("".equalsIgnoreCase(telphone) || "".equals(password)) {
			Toast.makeText(mContext, R.string.st_hmm_text20, 0).show();
		} else {
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			Jarvis.getInstance()
					.createLoginLogicEngine()
					.sendLoginRequestByTelephone(telphone, password,
							"2", iLoginRspListener);
		}
	}

	private void enterRegister() {
		Intent intent = new Intent(mContext, ActivityRegister.class);
		enterActivityWithoutFinish(intent);
	}

	/**
	 * finish runs right after startActivity, so Back from the main screen does not return here.
	 * The slide transition is applied after both calls.
	 */
	public void enterMain() {
		Intent intent = new Intent(mContext,
				ActivityMain.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/**
	 * Success needs retcode 0 and a non-null result. The user info is stored and the login type
	 * saved before the screen changes. retcode -3 and -1 show their own messages; any other code,
	 * or a null userInfo, shows the generic failure.
	 */
	public void checkLoginResult(UserModel userInfo) {
		if (userInfo != null) {
			if (userInfo.retcode == 0
					&& userInfo.result != null) {
				UserManager.getInstance().updateUserInfo(userInfo.result);
				saveLoginType();
				if (isAuth) {
					Toast.makeText(mContext, R.string.st_hmm_text19, Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent("user_auth_action"));
					finish();
				} else {
					enterMain();
				}
			} else if (userInfo.retcode == -3) {
				Toast.makeText(mContext, R.string.st_hmm_text36,Toast.LENGTH_SHORT).show();
			} else if (userInfo.retcode == -1) {
				Toast.makeText(mContext, R.string.st_hmm_text34_2,Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
			}
		}else{
			Toast.makeText(mContext, R.string.st_hmm_text18, 0).show();
		}
	}

	protected ProgressHUD _pdPUD;

	/**
	 * Writes loginType under "login_type" with commit, which blocks until written, then has the
	 * notice engine switch user.
	 */
	public void saveLoginType() {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("chuangxingongchang",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("login_type", loginType);
		editor.commit();
		Jarvis.getInstance().createNoticeEngine().switchUser();
	}

	public void onEventMainThread(EventAction actiontag) {
		"e_message_register_success"
				.equalsIgnoreCase(actiontag.getMessageTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The HUD is dismissed when the screen is paused so it does not stay up while the activity
		// is not in front.
		if (_pdPUD != null) {
			_pdPUD.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(userReceiver);
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles Weixin auth results. The broadcast must have type "login" and a state equal to
	 * wxState. On success, the code is exchanged for a token and then for user info on a
	 * background thread, and the login request is sent from the UI thread. Each failure stage
	 * dismisses the HUD and shows its own toast.
	 */
	private class UserReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if ("login".equals(type) && wxState != null && wxState.equals(intent.getStringExtra("state"))) {
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
				boolean success = intent.getBooleanExtra(
						"success", false);
				if (success) {
					final String code = intent
							.getStringExtra("code");
					// Both network calls run off the UI thread; all HUD, toast and login-engine
					// work goes back through runOnUiThread.
					Executors.newCachedThreadPool().execute(new Runnable() {

						@Override
						public void run() {
							final String[] result = UserUtil
									.loadWeixinAccessToken(code);
							// Only a two-element result is accepted; result[0] and result[1] are
							// passed to loadWeixinUserInfo in that order.
							if (result != null && result.length == 2) {
								final Map<String, String> wxInfo = UserUtil
										.loadWeixinUserInfo(result[0],
												result[1]);
								if (wxInfo != null && wxInfo.size() > 0) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											String openid = wxInfo
													.get("openid");
											String sex = wxInfo
													.get("sex");
											// "1" is kept as is; any other value, including null,
											// is sent as "2".
											if (!"1".equals(sex)) {
												sex = "2";
											}
											// The avatar URL and nickname pass through
											// AppUtil.getDecoderString before they are sent.
											String headimgurl = AppUtil
													.getDecoderString(wxInfo
															.get("headimgurl"));
											String nickname = AppUtil
													.getDecoderString(wxInfo
															.get("nickname"));
											Log.d(TAG, "openid:" + openid
													+ headimgurl);
											Jarvis.getInstance()
													.createLoginLogicEngine()
													.sendLoginRequestByThird(
															openid, sex,
															headimgurl,
															nickname,
															"5",
															iLoginRspListener);
										}
									});
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (_pdPUD != null) {
												_pdPUD.dismiss();
											}
											Toast.makeText(mContext,
													R.string.st_hmm_text23, 0)
													.show();
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (_pdPUD != null) {
											_pdPUD.dismiss();
										}
										Toast.makeText(mContext,
												R.string.st_hmm_text23, 0)
												.show();
									}
								});
							}
						}
					});
				} else {
					if (_pdPUD != null) {
						_pdPUD.dismiss();
					}
					Toast.makeText(mContext, R.string.st_hmm_text24, 0).show();
				}
			} else {
				// A broadcast that is not a login, or whose state does not match, only dismisses
				// the HUD.
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result must be forwarded so UMShareAPI can deliver the QQ and Sina authorization
		// callbacks.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
