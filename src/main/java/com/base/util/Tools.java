/*
 * Static helpers that hide or show a view's soft keyboard and format byte counts for display.
 */
package com.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard and byte-count display.
 */
public class Tools {

	public static void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInputMethod(View view) {
		// Focus comes first, since showSoftInput targets the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * A byte count for display: "512B", "1.5K", "2.3M", "1.1G".
	 */
	public static String getShowContentBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = { "K", "M", "G" };
		double value = bytes / 1024.0;
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit is G: 1,572,864 bytes gives
		// 1.5M, and anything larger than G stays in G.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Uses the default locale, so the decimal separator may be a comma.
		return String.format("%.1f%s", value, units[unit]);
	}
}
