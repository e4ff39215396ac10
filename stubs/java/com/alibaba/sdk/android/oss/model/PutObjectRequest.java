// Stand-in for the Aliyun OSS Android SDK's com.alibaba.sdk.android.oss.model.PutObjectRequest: a local file to store
// under an object key.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class PutObjectRequest {
	private final String mObjectKey;
	private final String mUploadFilePath;
	private OSSProgressCallback<PutObjectRequest> mProgressCallback;

	public PutObjectRequest(String objectKey, String uploadFilePath) {
		mObjectKey = objectKey;
		mUploadFilePath = uploadFilePath;
	}

	public String getObjectKey() {
		return mObjectKey;
	}

	public String getUploadFilePath() {
		return mUploadFilePath;
	}

	public OSSProgressCallback<PutObjectRequest> getProgressCallback() {
		return mProgressCallback;
	}

	public void setProgressCallback(OSSProgressCallback<PutObjectRequest> progressCallback) {
		mProgressCallback = progressCallback;
	}
}
