/*
 * onCreate stores the application context and version info in static fields for code that has no
 * Context of its own, then starts the image loader with its default configuration.
 */
package com.telnozo.starfactory.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process: keeps the application context and the app's version, and sets up the image loader.
 */
public class AppApplication extends Application {

	public static Context appContext;
	public static String APP_VERSION_NAME;
	public static int APP_VERSION_CODE;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// If the package lookup fails, the trace is printed and the version fields keep null and
		// 0.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			APP_VERSION_NAME = info.versionName;
			APP_VERSION_CODE = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
