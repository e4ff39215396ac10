// Stand-in for the Aliyun OSS Android SDK's com.alibaba.sdk.android.oss.OSSClient (not served by a registry): stores a
// local file with an HTTP PUT to <endpoint>/<objectKey>, where the store serves it back by GET. No bucket, no signing.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {
	private final String mEndpoint;

	public OSSClient(Context context, String endpoint) {
		mEndpoint = endpoint;
	}

	public String presignPublicObjectURL(String objectKey) {
		return mEndpoint + "/" + objectKey;
	}

	/** Blocks until the store answers; reports progress as the file is sent. */
	public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
		int code;
		try {
			File file = new File(request.getUploadFilePath());
			long total = file.length();
			HttpURLConnection con = (HttpURLConnection) new URL(presignPublicObjectURL(request.getObjectKey())).openConnection();
			con.setRequestMethod("PUT");
			con.setDoOutput(true);
			con.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = con.getOutputStream();
				byte[] buffer = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					if (request.getProgressCallback() != null) {
						request.getProgressCallback().onProgress(request, sent, total);
					}
				}
				out.close();
			} finally {
				in.close();
			}
			code = con.getResponseCode();
			con.disconnect();
		} catch (IOException e) {
			throw new ClientException(e.getMessage(), e);
		}
		if (code / 100 != 2) {
			throw new ServiceException(code, "upload refused: HTTP " + code);
		}
		return new PutObjectResult(code);
	}
}
