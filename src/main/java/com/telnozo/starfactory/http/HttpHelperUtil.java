/*
 * Wraps single requests so that callers get either a parsed model or null: every exception is
 * printed and turned into null. doPost follows HttpHelper's connect, request, read, disconnect
 * order.
 */
package com.telnozo.starfactory.http;

import com.telnozo.starfactory.utils.AppUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Synchronous requests whose JSON answer is parsed into a model; each returns null on failure.
 */
public class HttpHelperUtil {

	public static String doGet(String url) {
		try {
			return HttpUtils.getRequest2(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T doGet(String url, Class<T> cls) {
		String json = doGet(url);
		// A failed request returns null without parsing.
		return json == null ? null : AppUtil.<T>parse(json, cls);
	}

	public static <T> T doPost(String url, List<BasicNameValuePair> params, Class<T> cls) {
		HttpHelper helper = new HttpHelper();
		try {
			helper.connect();
			HttpResponse response = helper.doPost(url, params);
			// Any status other than 200 counts as a failure and yields null, whatever the body
			// says.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return AppUtil.<T>parse(EntityUtils.toString(response.getEntity(), "utf-8"), cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on every path, including the early null return, so the client
			// is always shut down.
			helper.disconnect();
		}
	}
}
