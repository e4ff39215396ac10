/*
 * Keeps app-wide parameter strings in the private preferences file "chuangxingongchang", behind a
 * lazily created single instance. One method stores the whole parameter string under PARAM_INIT.
 * Readers of that entry either deserialize it with ObjectSerializer into a list of ParamEntry, or
 * parse it as JSON and look up one key in its data object. A separate pair of methods stores and
 * returns a gift-list string under its own key. Every call reaches the preferences through
 * AppApplication.appContext, so that context must be set first.
 */
package com.telnozo.starfactory.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.chip.logic.ObjectSerializer;
import com.telnozo.starfactory.chip.model.ParamEntry;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InitParam {
	private static InitParam instance;
	/**
	 * Preferences key holding the full parameter string that both loaders read.
	 */
	public static final String PARAM_INIT = "param_init";
	/** 艺术资本常见问题 */
	public static final String PARAM_INIT_KEY_CAPITALFAQS = "artcapitalfaqs";
	/** 直播分享 */
	public static final String PARAM_INIT_KEY_LIVE = "liveshare";
	public static final String PARAM_INIT_KEY_VOTE = "vote";
	public static final String PARAM_INIT_KEY_ANCHOR_SHARE = "AnchorShare";
	public static final String PARAM_INIT_KEY_MOVIE = "movieshare";
	public static final String PARAM_INIT_KEY_RECORD = "vodshare";
	/**
	 * Preferences key used only by the gift-list save and load pair.
	 */
	private static final String PARAM_INIT_KEY_GIFT_LIST = "param_init_key_gift_list";
	/** 公告分类 */
	public static final String PARAM_INIT_KEY_TAGS = "tags";
	/** 关注数 */
	public static final String PARAM_INIT_KEY_MY_FOUCS = "my_foucs";
	/** 粉丝数 */
	public static final String PARAM_INIT_KEY_MY_FANS = "my_fans";
	/** 我的积分 */
	public static final String PARAM_INIT_KEY_MY_INTEGRAL = "my_integral";
	/** 我的等级 */
	public static final String PARAM_INIT_KEY_MY_LEVEL = "my_level";
	/** 我的徽章获得数量 */
	public static final String PARAM_INIT_KEY_MY_MEDAL = "my_medal";
	/** 赠送的礼物 */
	public static final String PARAM_INIT_KEY_MAX_GIFT = "max_gift";
	/** 送普通礼物 */
	public static final String PARAM_INIT_KEY_SPEED_GIFT = "speed_gift";
	/** 关于我们 */
	public static final String PARAM_INIT_KEY_ABOUT_US = "aboutus";
	/** 我的账户 */
	public static final String PARAM_INIT_KEY_MYACCOUNT = "myaccount";
	/** 星控台图片 */
	public static final String PARAM_INIT_KEY_MY_IMAGES = "my_images";
	/** 明星等级 */
	public static final String PARAM_INIT_KEY_STAR_LEVEL = "start_level";

	private InitParam() {
	}

	public static InitParam getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new InitParam();
		}
		return instance;
	}

	public void saveSystemInitParams(String paramStr) {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("chuangxingongchang",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			editor.putString(PARAM_INIT, paramStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit writes synchronously and replaces any previous parameter string.
		editor.commit();
	}

	public ArrayList<ParamEntry> loadInitParams() {
		ArrayList<ParamEntry> list = null;
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("chuangxingongchang",
						Context.MODE_PRIVATE);
		try {
			// With nothing stored, the default is a serialized empty list, so the result is empty;
			// any failure in deserializing or casting leaves null.
			list = (ArrayList<ParamEntry>) ObjectSerializer.deserialize(sp
					.getString(PARAM_INIT,
							ObjectSerializer
									.serialize(new ArrayList<ParamEntry>())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 从已保存的初始化参数中读取指定key的值
	 */
	public String loadInitParamsValue(String paramKey) {
		// Returned unchanged when nothing is stored, the JSON can't be parsed, code is not 200,
		// data is missing or empty, or no key matches.
		String paramValue = "";
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("chuangxingongchang",
						Context.MODE_PRIVATE);
		try {
			String paramStr = sp.getString(PARAM_INIT, "");
			if (paramStr != null && !"".equals(paramStr)) {
				JSONObject jo = new JSONObject(paramStr);
				// Only a response whose code is 200 is searched.
				if (jo.optInt("code") == 200) {
					JSONObject dataObj = jo.optJSONObject("data");
					if (dataObj != null && dataObj.length() > 0) {
						Iterator<String> keys = dataObj.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							// Exact, case-sensitive match, e.g. {"code":200,"data":{"vote":"on"}}
							// with paramKey "vote" returns "on".
							if (key.equals(paramKey)) {
								// A nested object or array comes back as its JSON text.
								paramValue = dataObj.optString(key);
								break;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramValue;
	}

	public void saveGiftParams(String paramStr) {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("chuangxingongchang",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			editor.putString(PARAM_INIT_KEY_GIFT_LIST, paramStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Overwrites any earlier gift list.
		editor.commit();
	}

	public String loadGiftListString() {
		SharedPreferences sp = AppApplication.appContext
				.getSharedPreferences("chuangxingongchang",
						Context.MODE_PRIVATE);
		// Empty string when no gift list has been saved.
		return sp.getString(PARAM_INIT_KEY_GIFT_LIST, "");
	}
}
