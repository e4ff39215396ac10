/*
 * Checks the server for a newer app version, offers an upgrade dialog, and downloads and installs
 * the new package through the system download service. startCheckUpdate stores needNotice and,
 * when a network is available, loads the gift parameters and starts VersionUpdateAsync. That task
 * fetches version data off the main thread and passes it to checkVersion. Confirming the dialog
 * starts the download, shows a progress dialog and starts a Timer that calls queryDownloadStatus
 * every 500 ms until the download succeeds or fails. The confirm handler and the poll share the
 * apkName, timer and _pd fields, and the poll reads the download id from AppUpdate.downId.
 */
package com.telnozo.starfactory.logic;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IDialogClickListener;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.upgrade.AppUpdate;
import com.telnozo.starfactory.upgrade.UpgradeUtils;
import com.telnozo.starfactory.upgrade.VersionBean;
import com.telnozo.starfactory.utils.AlertUtils;
import com.telnozo.starfactory.utils.AppUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 版本更新逻辑类
 * 
 */
public class UpdateManger {
	private static final String TAG = UpdateManger.class.getSimpleName();
	/**
	 * When true, the user gets a toast when no newer version exists or the version request fails;
	 * false keeps the check silent, as in the launch check from ActivityMain.
	 */
	private boolean needNotice;
	public Activity mContext;
	private ProgressDialog _pd;
	/**
	 * Drives the status polling; each confirm replaces it, and cancelTimeTask stops it.
	 */
	Timer timer;
	/**
	 * Empty until onConfirm sets it; queryDownloadStatus rebuilds the download path from it, so
	 * both must use the same value.
	 */
	private String apkName = "";

	public UpdateManger(Activity v) {
		mContext = v;
	}

	/**
	 * 
	 * 通过网络请求版本信息，并进行业务逻辑处理
	 */
	public void startCheckUpdate(boolean needNotice) {
		// Stored in the field because onPostExecute and checkVersion run later and read it from
		// there.
		this.needNotice = needNotice;
		// 判断有网络连接
		if (AppUtil.isNetworkAvaiable(mContext)) {
			loadGiftList();
			// The version request runs on a background thread, and the result comes back to
			// checkVersion on the main thread.
			new VersionUpdateAsync().execute();
		}
	}

	private void checkVersion(final VersionBean.Bean bean) {
		// Only a server version newer than the installed APP_VERSION_NAME leads to the dialog.
		if (AppUtil.isNewer(bean.verson, AppApplication.APP_VERSION_NAME)) {
			String cancelMsg = mContext.getString(R.string.st_cancel);
			// A forced upgrade (force == 1) turns the cancel button into an exit button, and
			// onCancel then ends the process.
			if (bean.force == 1)
				cancelMsg = mContext.getString(R.string.st_exit);
			// The dialog is shown only while the activity is not finishing.
			if (mContext != null && !mContext.isFinishing())
				AlertUtils.showUpgradeDialog(mContext, new IDialogClickListener() {

					@Override
					public void onConfirm() {
						AppUpdate appUpdate = new AppUpdate(mContext);
						try {
							// The name comes from the installed version name; for example, version
							// 1.2 gives chuangxinggongchang_v1.2.apk.
							apkName = "chuangxinggongchang_" + "v"
									+ AppApplication.APP_VERSION_NAME + ".apk";
							String apkFile = Environment.getExternalStorageDirectory()
									.toString()
									+ "/"
									+ Environment.DIRECTORY_DOWNLOADS
									+ "/"
									+ apkName;

							// 应用安装包如果存在就删除
							if (new File(apkFile).exists()) {
								new File(apkFile).delete();
							}
							appUpdate.downApk(bean.downloadUrl, apkName,
									mContext.getString(R.string.st_hmm_text36_3));
							showDownloadProgress();
							// Any earlier poll loop is stopped, so only one timer queries the
							// status at a time.
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							timer = new Timer();
							// The first poll runs after 1 ms and then every 500 ms on the Timer's
							// own thread.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									queryDownloadStatus();
								}
							}, 1, 500);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						if (bean.force == 1) {
							// Declining a forced upgrade ends the whole process.
							System.exit(0);
						}
					}
				}, bean.description, mContext.getString(R.string.st_confirm),
						cancelMsg);

		} else {
			// The installed version is current; the toast appears only for a check the user asked
			// to see.
			if (needNotice) {
				Toast.makeText(mContext,
						mContext.getString(R.string.st_hmm_text36_5),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void showDownloadProgress() {
		_pd = new ProgressDialog(mContext);
		_pd.setMessage(mContext.getString(R.string.st_hmm_text36_2));
		_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A null format hides the byte-count text and leaves only the percentage bar.
		_pd.setProgressNumberFormat(null);
		_pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		_pd.setCanceledOnTouchOutside(false);
		// The user cannot close the dialog with back or an outside touch.
		_pd.setCancelable(false);
		_pd.show();
	}

	/**
	 * 查询下载状态
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// Filters on the id stored in AppUpdate.downId, the download that downApk started.
		query.setFilterById(AppUpdate.downId);
		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = downloadManager.query(query);
		try {
		// An empty cursor, such as after the download was removed, leaves the progress unchanged.
		if (c.moveToFirst()) {
			int status = c
					.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// Paused has no break and falls into pending, so paused, pending and running all reach
			// the progress update below the switch.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
				break;
			case DownloadManager.STATUS_RUNNING:
				break;
			// On success the bar is set to 100, the installer gets the file at the same path as in
			// onConfirm, polling stops and all activities are closed.
			case DownloadManager.STATUS_SUCCESSFUL:
				if (_pd != null)
					_pd.setProgress(100);
				String apkFile = Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ Environment.DIRECTORY_DOWNLOADS
						+ "/"
						+ apkName;
				AppUpdate.setupApk(mContext, new File(apkFile));
				cancelTimeTask();
				AppActivityManager.getInstance().popAllActivity();
				return;
			// On failure polling stops and the download record is removed, so later queries on
			// that id find nothing.
			case DownloadManager.STATUS_FAILED:
				Log.v("down", "STATUS_FAILED");
				cancelTimeTask();
				downloadManager.remove(AppUpdate.downId);
				return;
			// Any other status returns without changing the progress.
			default:
				return;
			}
			// 暂停、等待和下载中都会更新进度
			Log.v("down", "STATUS_RUNNING");
			long toalSize = c.getLong(c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			long currentSize = c
					.getLong(c
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			// Multiplying before dividing keeps precision; 2,500,000 of 10,000,000 bytes gives
			// 250,000,000 / 10,000,000 = 25.
			int tp = (int) (currentSize * 100 / toalSize);
			Log.d(TAG, "tp:" + tp);
			if (_pd != null)
				_pd.setProgress(tp);
		}
		} finally {
			// Runs on every path, including the returns inside the switch.
			c.close();
		}
	}

	/**
	 * Stops future runs; the field is kept, and the confirm handler replaces it with a new timer.
	 */
	public void cancelTimeTask() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 加载初始化参数
	 */
	public void loadGiftList() {
		// A non-empty response string is saved as the gift parameters in InitParam; errors are
		// ignored.
		ShowDataUtilsVolley.getGoftListBySource(mContext,
				new VolleyRequest.IVolleyResListener() {

					@Override
					public void onSuccess(Object response) {
						String string = (String) response;
						if (!TextUtils.isEmpty(string)) {
							InitParam.getInstance().saveGiftParams(string);
						}
					}

					@Override
					public void onError() {

					}
				});
	}

	class VersionUpdateAsync extends AsyncTask<Void, Void, VersionBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VersionBean doInBackground(Void... params) {
			return UpgradeUtils.getVersionBean();
		}

		@Override
		protected void onPostExecute(VersionBean result) {
			super.onPostExecute(result);
			// Only a non-null result with code 200 reaches the version comparison; anything else
			// counts as a network error.
			if (result != null && result.code == 200) {
				checkVersion(result.data);
			} else {
				if (needNotice) {
					Toast.makeText(mContext,
							mContext.getString(R.string.st_network_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs the same status query as the timer each time it receives a broadcast.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};

}
