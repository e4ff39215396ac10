/*
 * Each instance wraps one DefaultHttpClient. Call connect() first, then doGet or doPost, read the
 * response entity, and call disconnect() last. Shutting the connection manager down closes the
 * connections, so a body read after disconnect() can no longer be read.
 */
package com.telnozo.starfactory.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.util.List;

/**
 * One HTTP client between connect() and disconnect(); the response body stays readable until
 * disconnect().
 */
public class HttpHelper {
	/**
	 * Ten seconds, used both to open the connection and to wait for data on the socket.
	 */
	private static final int TIMEOUT_MS = 10 * 1000;
	private DefaultHttpClient client;

	public void connect() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		client = new DefaultHttpClient(params);
	}

	public void disconnect() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			// Clearing the field makes a second disconnect() a no-op. A request after this, or
			// before any connect(), throws a NullPointerException on client.
			client = null;
		}
	}

	public HttpResponse doGet(String url) throws IOException {
		return client.execute(new HttpGet(url));
	}

	/**
	 * Same as the three-argument form, with no cookie header.
	 */
	public HttpResponse doPost(String url, List<BasicNameValuePair> params) throws IOException {
		return doPost(url, params, null);
	}

	/**
	 * Posts params as a UTF-8 form, with the cookie when one is given.
	 */
	public HttpResponse doPost(String url, List<BasicNameValuePair> params, String cookie) throws IOException {
		HttpPost post = new HttpPost(url);
		// A null or empty cookie sends no Cookie header.
		if (cookie != null && cookie.length() > 0) {
			post.setHeader("Cookie", cookie);
		}
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return client.execute(post);
	}
}
