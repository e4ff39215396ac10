/*
 * startUpload spawns a thread that builds an OSS client for the fixed endpoint and puts the local
 * file under the object key, forwarding progress along the way, then reports the object's public
 * URL. Client and service exceptions are posted to the main thread as failures. Success and
 * progress run on the worker thread, so listeners must switch threads before touching views.
 */
package com.telnozo.starfactory.aliyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * Uploads a local file to the OSS store under an object key, off the main thread, and hands back the URL it is
 * served under.
 */
public class AliUploadLogic {
	private static final String ENDPOINT = "http://oss.upload.example";

	private Context mContext;
	private String mObjectKey;
	private String mLocalFilePath;
	private AliUploadListener mListener;

	public AliUploadLogic(Context context, String objectKey, String localFilePath, AliUploadListener listener) {
		mContext = context;
		mObjectKey = objectKey;
		mLocalFilePath = localFilePath;
		mListener = listener;
	}

	public void startUpload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OSSClient oss = new OSSClient(mContext, ENDPOINT);
				PutObjectRequest put = new PutObjectRequest(mObjectKey, mLocalFilePath);
				put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
					@Override
					public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
						mListener.onProgress(currentSize, totalSize);
					}
				});
				try {
					oss.putObject(put);
					// The URL is built only after putObject returns without throwing.
					mListener.onUploadSuccess(oss.presignPublicObjectURL(mObjectKey));
				} catch (ClientException e) {
					uploadFailed(e.getMessage());
				} catch (ServiceException e) {
					uploadFailed(e.getMessage());
				}
			}
		}).start();
	}

	private void uploadFailed(final String message) {
		// A new main-looper Handler each time is enough, since it only posts this one Runnable.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onUploadFailed(message);
			}
		});
	}
}
