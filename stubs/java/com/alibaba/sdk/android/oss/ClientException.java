// Stand-in for the Aliyun OSS Android SDK's com.alibaba.sdk.android.oss.ClientException: the request did not reach the
// store (file unreadable, network error).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
	public ClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
