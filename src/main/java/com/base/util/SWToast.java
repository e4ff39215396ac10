/*
 * A lazily created singleton that owns one main-looper Handler. toast runs at once on the main
 * thread and otherwise posts to that handler, so any thread may call it.
 */
package com.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telnozo.starfactory.application.AppApplication;

/**
 * Toasts from any thread, and the main-thread Handler the live screens post to.
 */
public class SWToast {
	private static SWToast sToast;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private SWToast() {
	}

	/**
	 * Synchronized so that two threads cannot create two instances.
	 */
	public static synchronized SWToast getToast() {
		if (sToast == null) {
			sToast = new SWToast();
		}
		return sToast;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * The string is resolved through AppApplication.appContext, which must already be set by
	 * onCreate.
	 */
	public void toast(int resId, boolean isShort) {
		toast(AppApplication.appContext.getString(resId), isShort);
	}

	public void toast(final String text, final boolean isShort) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppApplication.appContext, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			mHandler.post(show);
		}
	}
}
