/*
 * Downloads one banner image to a fixed file on external storage and reads it back as a bitmap
 * sized to the screen. loadAD starts a background task that asks ShowDataUtils for the banner list
 * and takes the last entry's image URL. It streams the image into a temporary file and renames
 * that file over the stored image. An empty or missing list deletes the stored image instead.
 * getADBitmap and deleteAD use the same path, so that file is the only state the methods share;
 * the singleton itself holds no data.
 */
package com.telnozo.starfactory.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.BannerModel;
import com.telnozo.starfactory.utils.BitmapUtils;
import com.telnozo.starfactory.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * AD广告管理器(单例)
 *
 */
public class ADManager {

	private ADManager() {

	}

	private static ADManager instance = null;

	/**
	 * Lazily creates the single instance on the first call; every later call returns that same
	 * object.
	 */
	public static ADManager getInstance() {
		if (instance == null) {
			instance = new ADManager();

		}
		return instance;
	}

	/**
	 * 更新AD广告内容(开辟异步)
	 */
	public void loadAD() {
		// Each call starts a new task whose only effect is on the stored file; onPostExecute does
		// nothing with the result.
		new LoadADTask() {
		}.execute();
	}

	/**
	 * 获取ADBitmap
	 */
	public Bitmap getADBitmap(Context context) {
		// Returns null when external storage is not mounted or no image has been downloaded yet,
		// so callers must handle null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String filePath = Environment.getExternalStorageDirectory() + File.separator + "ChuangXinGongChang" + File.separator + "AD" + File.separator + "ad.png";
			File file = new File(filePath);
			if (file != null && file.exists()) {

				// The default display's pixel width and height are passed as the target size for
				// decoding the stored file.
				DisplayMetrics metric = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;
				int height = metric.heightPixels;
				return BitmapUtils.bmpFromFileAbso(file, width, height);
			}

		}
		return null;
	}

	/**
	 * 更新AD广告内容(开辟异步)
	 */
	private class LoadADTask extends AsyncTask<String, Void, BannerModel> {

		protected void onPreExecute() {

			super.onPreExecute();
		}

		protected void onPostExecute(BannerModel result) {
			super.onPostExecute(result);

		}

		protected BannerModel doInBackground(String... params) {
			BannerModel bannerModel = ShowDataUtils.loadBannerList(300);
			if (bannerModel != null && bannerModel.list != null && bannerModel.list.size() > 0) {
				// The last entry is the one used; with three entries, index 2 is chosen.
				BannerModel.Entry entry = bannerModel.list.get(bannerModel.list.size() - 1);
				HttpGet httpRequest = new HttpGet(entry.pi_img);
				HttpClient httpclient = new DefaultHttpClient();
				InputStream input = null;
				FileOutputStream fileOutput = null;
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// A response other than 200 leaves any previously stored image as it was.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						input = httpEntity.getContent();
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File file = FileUtils.getFilePath(Environment.getExternalStorageDirectory() + File.separator + "ChuangXinGongChang" + File.separator + "AD" + File.separator, "ad.png");
							// Writing to a ".tmp" sibling and renaming afterwards keeps the stored
							// image from holding a partly downloaded file while the copy runs.
							File tmpFile = new File(file.getPath() + ".tmp");
							fileOutput = new FileOutputStream(tmpFile);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = input.read(buffer)) != -1) {
								fileOutput.write(buffer, 0, len);
							}
							// The stream is closed and nulled before the rename, so the finally
							// block does not close it a second time.
							fileOutput.close();
							fileOutput = null;
							tmpFile.renameTo(file);
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fileOutput != null) {
						try {
							fileOutput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The connection manager is shut down on every path, including the caught
					// exceptions.
					httpclient.getConnectionManager().shutdown();
				}

			} else {
				// A null or empty list removes the stored image, so getADBitmap returns null
				// afterwards.
				deleteAD();
			}
			return null;
		}
	}

	/**
	 * Unlike getADBitmap, this does not check the storage state; if the file is absent it does
	 * nothing.
	 */
	public void deleteAD() {
		String filePath = Environment.getExternalStorageDirectory() + File.separator + "ChuangXinGongChang" + File.separator + "AD" + File.separator + "ad.png";
		File file = new File(filePath);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

}
