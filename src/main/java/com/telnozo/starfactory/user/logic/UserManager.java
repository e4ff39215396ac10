/*
 * Holds the logged-in user as a process-wide singleton. The user is lazily loaded from, and
 * written back to, the "chuangxinggongchang" preferences file under "user_info"; login request
 * parameters are kept separately under "login_request". updateUserInfo and deleteUserInfo keep the
 * in-memory copy, the stored copy and the Umeng push alias in step. validUserInfo relies on
 * getUserInfo to decide whether to send the user to ActivityLogin.
 */
package com.telnozo.starfactory.user.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.umeng.UmengMsg;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserRequestModel;
import com.telnozo.starfactory.user.ui.ActivityLogin;
import com.telnozo.starfactory.utils.SharedPreferencesUtils;

/**
 * 用户管理器
 * 
 */
public class UserManager {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static UserManager instance = new UserManager();

	public static UserManager getInstance() {
		return instance;
	}

	private UserManager() {
		// do nothing
	}

	private UserInfo mUserInfo;

	public UserInfo getUserInfo() {
		// The stored copy is reloaded only while mUserInfo is null. A null load result is not
		// cached, so later calls read the preferences again.
		if (mUserInfo == null) {
			SharedPreferencesUtils sps = new SharedPreferencesUtils(
					AppApplication.appContext, "chuangxinggongchang");
			mUserInfo = sps.getObject("user_info", UserInfo.class);
		}
		return mUserInfo;
	}

	public void updateUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		SharedPreferencesUtils sps = new SharedPreferencesUtils(
				AppApplication.appContext, "chuangxinggongchang");
		if (sps != null) {
			sps.setObject("user_info", mUserInfo);
		}

		// The push alias is bound to the user id only when it is non-empty; a null user or empty
		// id clears the alias instead.
		if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.id)) {
			UmengMsg.setUmengPushAlias(AppApplication.appContext, mUserInfo.id);
		} else {
			UmengMsg.removeUmengPushAlias(AppApplication.appContext);
		}
	}

	public void deleteUserInfo() {
		mUserInfo = null;
		SharedPreferencesUtils sps = new SharedPreferencesUtils(
				AppApplication.appContext, "chuangxinggongchang");
		// Removes only "user_info"; saved login parameters under "login_request" are kept.
		sps.deleteObject("user_info");
		UmengMsg.removeUmengPushAlias(AppApplication.appContext);
	}

	/**
	 * 验证用户是否已经登录，未登录时跳转到登录页
	 * 
	 * @return true 已登录, false 未登录
	 */
	public boolean validUserInfo(Context mContext) {
		UserInfo userInfo = getUserInfo();
		// A null user counts as not logged in, so the login screen is opened and false is
		// returned.
		if (userInfo == null) {
			Intent intent = new Intent(mContext, ActivityLogin.class);
			intent.putExtra("isAuth", true);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
			return false;
		}
		return true;
	}

	public void updateLoginParams(UserRequestModel requestModel) {
		SharedPreferencesUtils sps = new SharedPreferencesUtils(
				AppApplication.appContext, "chuangxinggongchang");
		if (sps != null) {
			// Stored independently of the user object, so it survives deleteUserInfo.
			sps.setObject("login_request", requestModel);
		}
	}

	public UserRequestModel getLoginParams() {
		SharedPreferencesUtils sps = new SharedPreferencesUtils(AppApplication.appContext, "chuangxinggongchang");
		return sps.getObject("login_request", UserRequestModel.class);
	}
}
