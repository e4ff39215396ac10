/*
 * Sends one profile-field change to the server as a form POST and reduces the JSON reply to its
 * "code" string. EditUser posts three name-value pairs through HttpHelper. Only on HTTP 200 does
 * it read the body as UTF-8 and hand the text to getCode. A non-200 status or any caught exception
 * leaves the "-1" default, and the helper is disconnected on every path.
 */
package com.telnozo.starfactory.user.logic;

import android.util.Log;

import com.telnozo.starfactory.http.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料 修改
 * 
 */
public class EditUserDataUtils {

	static String TAG = EditUserDataUtils.class.getSimpleName();

	/**
	 * 修改
	 * 
	 * @param reg_id
	 * @param field
	 * @param valuet
	 * @return 返回结果中的状态码，失败时为 "-1"
	 */
	public static String EditUser(String reg_id, String field, String valuet) {
		HttpHelper helper = new HttpHelper();
		// Default result, returned when the status is not 200 or when an exception is caught
		// below.
		String s = "-1";
		try {
			String reqUri = "http://api.service.example/api-v1-2/set-reguser-field";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("reg_id", reg_id));
			dataList.add(new BasicNameValuePair("field", field));
			dataList.add(new BasicNameValuePair("value", valuet));
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			int staticode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = " + staticode);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回的数据
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				// readLine strips line terminators, so a multi-line body is joined into one string
				// with its line breaks removed.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				// A body that is not a JSON object, or that lacks "code", makes getCode throw; the
				// catch below then turns that into "-1".
				return getCode(jsonResult);
			}
			helper.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "EditUser() failed", e);
			helper.disconnect();
		}
		return s;
	}

	// 解析返回结果中的状态码
	private static String getCode(String jsonResult) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonResult);
		// Android's getString coerces a non-string value, so a numeric code such as 0 comes back
		// as "0".
		String code = jsonObject.getString("code");
		return code;
	}

}
