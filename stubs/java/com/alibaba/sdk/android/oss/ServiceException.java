// Stand-in for the Aliyun OSS Android SDK's com.alibaba.sdk.android.oss.ServiceException: the store refused the request.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
	private final int mStatusCode;

	public ServiceException(int statusCode, String message) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
