/*
 * Shortcuts for showing a toast at once. show and showShort both use the short duration; showLong
 * uses the long one.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

	/**
	 * Behaves exactly like showShort.
	 */
	public static void show(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
