package com.telnozo.starfactory.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.base.live.net.NetUtil;
import com.base.util.Tools;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON parsing, version comparison and small device helpers.
 */
public class AppUtil {

	/**
	 * Parses json into type with Gson; null when json is empty or does not fit the type.
	 */
	public static <T> T parse(String json, Type type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getDecoderString(String str) {
		return NetUtil.UrlDecodeUTF8(str);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * True when the dotted version newVersion is above oldVersion, e.g. "1.2.10" over "1.2.9".
	 */
	public static boolean isNewer(String newVersion, String oldVersion) {
		String[] a = newVersion.split("\\.");
		String[] b = oldVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	public static void colseKeyboard(Context context, EditText editText) {
		Tools.hideInputMethod(editText);
	}

	public static boolean isNetworkAvaiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
