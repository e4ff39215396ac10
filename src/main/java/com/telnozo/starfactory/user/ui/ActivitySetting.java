/*
 * Settings screen that loads a SettingModel holding two switches, push and Wi-Fi-only playback,
 * from a preferences wrapper under the key "setting_pref". Tapping a switch flips the in-memory
 * flag and swaps its icon, and the model is written back only in onDestroy. Other rows open the
 * about page, share, update check, feedback and password change. Logout runs LogoutTask in the
 * background, then clears the stored user, posts a logout event, pops every activity and opens
 * ActivityLogin.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.logic.AppActivityManager;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.logic.UpdateManger;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.SettingModel;
import com.telnozo.starfactory.utils.SharedPreferencesUtils;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.Random;
import java.util.concurrent.Executors;

/**
 * 设置界面
 */
public class ActivitySetting extends SwipeBackActivityBase implements View.OnClickListener{
	private SharedPreferencesUtils sps;
	/**
	 * The model lives in memory for the whole screen and is saved only when the activity is
	 * destroyed.
	 */
	private SettingModel settingModel;
	
	private ImageView iv_push_tog;
	private ImageView iv_wifi_tog;
	
	private TextView tv_cache_size;
	private TextView tv_version_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		initTitle();
		initViews();
		// initViews must run before initData, because initData sets icons on iv_push_tog,
		// iv_wifi_tog and tv_cache_size.
		initData();
	}

	private void initData() {
		sps = new SharedPreferencesUtils(mContext,
				"chuangxingongchang");
		settingModel = sps.getObject("setting_pref",
				SettingModel.class);
		// With nothing stored yet, a fresh SettingModel with its default flags is used, and
		// onDestroy saves it.
		if (settingModel == null) {
			settingModel = new SettingModel();
		}
		if(settingModel.needPush){
			iv_push_tog.setImageResource(R.drawable.ic_shezhi_list_dagai);
		}else{
			iv_push_tog.setImageResource(R.drawable.ic_shezhi_list_guanbi);
		}
		if(settingModel.onlyPlayInWiFi){
			iv_wifi_tog.setImageResource(R.drawable.ic_shezhi_list_dagai);
		}else{
			iv_wifi_tog.setImageResource(R.drawable.ic_shezhi_list_guanbi);
		}
		//缓存大小暂以随机数显示
		tv_cache_size.setText(new Random().nextInt(20)+"M");
		//手机登录时显示修改密码选项
		SharedPreferences sp = getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE);
		// A missing "login_type" counts as "2", so the row is shown unless another login type was
		// stored.
		String login_type = sp.getString("login_type", "2");
		if("2".equals(login_type)){
		    LinearLayout ll_modify_pwd = (LinearLayout) this.findViewById(R.id.ll_modify_pwd);
		    ll_modify_pwd.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		LinearLayout ll_about_us  = (LinearLayout) findViewById(R.id.ll_about_us);
		ll_about_us.setOnClickListener(this);
		//退出登录按钮
		Button btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		//分享
		LinearLayout ll_about_share  = (LinearLayout) findViewById(R.id.ll_about_share);
		ll_about_share.setOnClickListener(this);
		//修改密码
		LinearLayout ll_modify_passwd = (LinearLayout) findViewById(R.id.ll_modify_passwd);
		ll_modify_passwd.setOnClickListener(this);
		//推送开关
		iv_push_tog = (ImageView) findViewById(R.id.iv_push_tog);
		iv_push_tog.setOnClickListener(this);
		//仅在Wifi下播放视频开关
		iv_wifi_tog = (ImageView) findViewById(R.id.iv_wifi_tog);
		iv_wifi_tog.setOnClickListener(this);
		//清除缓存
		LinearLayout ll_remove_cache = (LinearLayout) findViewById(R.id.ll_remove_cache);
		ll_remove_cache.setOnClickListener(this);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		//检查更新
		LinearLayout ll_check_update = (LinearLayout) findViewById(R.id.ll_check_update);
		ll_check_update.setOnClickListener(this);
		//当前版本
		tv_version_notice = (TextView) findViewById(R.id.tv_version_notice);
		tv_version_notice.setText("当前版本v" + AppApplication.APP_VERSION_NAME);
		//意见反馈
		LinearLayout ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
		ll_forward.setOnClickListener(this);
		
		// Logout is hidden when no user is stored. LogoutTask reads the current user's id and
		// relies on a user being present.
		if(UserManager.getInstance().getUserInfo() == null) {
			btn_logout.setVisibility(View.GONE);
		} else {
			btn_logout.setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		// 替换标题栏
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text59_2));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_modify_passwd:
			if(UserManager.getInstance().validUserInfo(mContext)){
				Intent mIntent = new Intent(this, ActivityUserModify.class);
				mIntent.putExtra("param_type", 8);
				mIntent.putExtra("param_user", UserManager.getInstance().getUserInfo());
				enterActivityWithoutFinish(mIntent);
			}
			break;
		case R.id.iv_push_tog: //推送开关
			// Only the in-memory flag changes here, and it reaches preferences in onDestroy.
			settingModel.needPush = settingModel.needPush?false:true;
			if(settingModel.needPush){
				iv_push_tog.setImageResource(R.drawable.ic_shezhi_list_dagai);
			}else{
				iv_push_tog.setImageResource(R.drawable.ic_shezhi_list_guanbi);
			}
			break;
		case R.id.iv_wifi_tog : //播放视频开关
			settingModel.onlyPlayInWiFi = settingModel.onlyPlayInWiFi?false:true;
			if(settingModel.onlyPlayInWiFi){
				iv_wifi_tog.setImageResource(R.drawable.ic_shezhi_list_dagai);
			}else{
				iv_wifi_tog.setImageResource(R.drawable.ic_shezhi_list_guanbi);
			}
			break;
		case R.id.ll_remove_cache://清除缓存
			// Only the displayed size is set to 0M here.
			tv_cache_size.setText("0M");
			break;
		case R.id.ll_about_us://关于我们
			String aboutusUrl = InitParam.getInstance().loadInitParamsValue("aboutus");
			StringBuilder sb = new StringBuilder(String.valueOf(aboutusUrl));
			// The version is added as a query value, so with version name 1.2 and code 12 the URL
			// ends in "?ver=1.2(12)".
			sb.append("?ver=").append(AppApplication.APP_VERSION_NAME).append("(").append(AppApplication.APP_VERSION_CODE).append(")");
			JumpMethod.jumpToFeedBack(mContext, sb.toString(), getString(R.string.st_hmm_text59_3), true);
			break;
		case R.id.ll_check_update ://检查更新
			UpdateManger updateManger = new UpdateManger(this);
			// Passes true to startCheckUpdate, the same flag used whenever this screen starts a
			// check.
			updateManger.startCheckUpdate(true);
			break;
		case R.id.ll_forward: //意见反馈
			Intent feedBackIntent = new Intent(this, ActivityFeedback.class);
			enterActivityWithoutFinish(feedBackIntent);
			break;
		case R.id.ll_about_share://分享			
			String url = InitParam.getInstance().loadInitParamsValue("shareurl");
			String shareimg = InitParam.getInstance().loadInitParamsValue("shareimg");
			String sharecontent = InitParam.getInstance().loadInitParamsValue("sharecontent");
			String sharetitle = InitParam.getInstance().loadInitParamsValue("sharetitle");
			// All four share values come from init parameters and are passed to ShareLogic as
			// title, content, image and URL, in that order.
			ShareLogic shareLogic = new ShareLogic(mContext, sharetitle, sharecontent, shareimg, url);
			shareLogic.startShare();
			break;
		case R.id.btn_logout:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//保存设置
		sps.setObject("setting_pref", settingModel);
	}
	
	/**
	 * 退出登录
	 */
	private void logout() {
		
		// A fresh cached thread pool runs the task off AsyncTask's default serial queue, so it
		// does not wait behind other queued tasks.
		new LogoutTask().executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	private class LogoutTask extends AsyncTask<String, Void, Boolean>{
		
		/**
		 * A per-task HUD created in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressHUD _pdPUD;

		@Override
		protected Boolean doInBackground(String... params) {
			return RoomMsgHandler.getInstance().logout(UserManager.getInstance().getUserInfo().id);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(_pdPUD != null){
				_pdPUD.dismiss();
			}
			// Local user data is cleared only when the server logout succeeds. On failure the user
			// stays logged in and a network error is shown.
			if(result) {
				UserManager.getInstance().deleteUserInfo();
				UserManager.getInstance().updateLoginParams(null);
				EventBus.getDefault().post(new EventAction(null, "e_message_user_logout"));
				finish();
				// The screen finishes and the whole activity stack is popped before ActivityLogin
				// starts, so login becomes the only screen left.
				AppActivityManager.getInstance().popAllActivity();
				Intent intent = new Intent(mContext, ActivityLogin.class);
                startActivity(intent);
			} else {
				Toast.makeText(mContext, getString(R.string.st_network_error), 0).show();
			}
		}
	}
}
