package com.telnozo.starfactory.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Downloads the new version's apk into the public Downloads folder through the system's
 * DownloadManager, and opens the installer on it.
 */
public class AppUpdate {
	/** Id of the last download, for DownloadManager queries. */
	public static long downId;
	private final Context mContext;

	public AppUpdate(Context context) {
		mContext = context;
	}

	public void downApk(String url, String apkName, String title) throws UnsupportedEncodingException {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
		request.setTitle(title);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		downId = downloadManager.enqueue(request);
	}

	public static void setupApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
