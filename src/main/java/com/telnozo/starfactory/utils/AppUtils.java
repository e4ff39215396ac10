/*
 * Thin wrappers: dp2px delegates to AppUtil.dip2px and isMobile to TextUtils.verfyPhone.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;

/**
 * Phone number check and dp conversion.
 */
public class AppUtils {

	/**
	 * Rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5 px.
	 */
	public static int dp2px(Context context, float dp) {
		return AppUtil.dip2px(context, dp);
	}

	public static boolean isMobile(String phone) {
		return TextUtils.verfyPhone(phone);
	}
}
