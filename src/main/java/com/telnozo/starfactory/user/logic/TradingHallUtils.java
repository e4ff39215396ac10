/*
 * Wraps the server calls for the trading hall, user task summaries, anchor applications, photos
 * and capital buys. Every call follows the same steps: create an HttpHelper, connect, send a GET
 * with query parameters or a form POST, and on HTTP 200 read the whole UTF-8 body into one string.
 * That string becomes a model through AppUtil.parse, a [code, message] list through getCode, or a
 * TradingHall list through JsonToPersion. A non-200 status or any exception yields null after
 * disconnecting. The methods share no state except TAG.
 */
package com.telnozo.starfactory.user.logic;

import android.util.Log;

import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.model.TradingHallModel;
import com.telnozo.starfactory.user.model.TradingHallModel.TradingHall;
import com.telnozo.starfactory.user.model.UserTaskModel;
import com.telnozo.starfactory.utils.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingHallUtils {

	/**
	 * Log tag used by every request method in this class.
	 */
	static final String TAG = "TradingHallUtils";

	// 获取用户任务汇总
	public static UserTaskModel GetUserTask(String userid, String usertype) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://api.service.example/api-v1-2/get-user-tasksummary?userid="
					+ userid + "&usertype=" + usertype;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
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
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				// Returns whatever AppUtil.parse builds from the body as a UserTaskModel.
				return AppUtil.parse(jsonResult, UserTaskModel.class);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		// Null stands for both a non-200 status and a caught exception, so callers cannot tell the
		// two apart.
		return null;
	}

	// 获取用户申请状态
	public static BaseResult GetApplyAnchorStatus(String userid) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://api.service.example/api-v1-2/apply-get-status?userid="
					+ userid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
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
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return AppUtil.parse(jsonResult, BaseResult.class);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	// 申请成主播
	public static BaseResult ApplyAnchor(String userid, String name, String job,
			String reason) {
		HttpHelper helper = new HttpHelper();
		try {
			// The free-text fields name, job and reason are URL-encoded as UTF-8, so spaces and
			// non-ASCII characters survive in the query; for example "a b" becomes "a+b". userid
			// is appended as given.
			String reqUri = "http://api.service.example/api-v1-2/apply-to-anchor?userid="
					+ userid + "&name=" + URLEncoder.encode(name, "utf-8")
					+ "&job=" + URLEncoder.encode(job, "utf-8") + "&reason="
					+ URLEncoder.encode(reason, "utf-8");
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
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
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return AppUtil.parse(jsonResult, BaseResult.class);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取交易大厅列表
	 * 
	 * @param pageCount
	 * @param pageSize
	 * @return
	 */
	public static List<TradingHall> GetTradingHall(String pageCount,
			String pageSize) {
		HttpHelper helper = new HttpHelper();
		try {
			// The page values go into the query unchanged; for example pageCount "2" and pageSize
			// "10" give "...get-capitalsale?page=2&pagesize=10".
			String reqUri = "http://api.service.example/api-v1-2/"
					+ "get-capitalsale?page="+pageCount+"&pagesize="
							+ pageSize;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			int staticode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = " + staticode);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回的数据
				InputStream inputStream = response.getEntity().getContent();
				StringBuffer sbResult = new StringBuffer();
				// The finally block closes the stream even if reading fails. The read error still
				// reaches the outer catch, so the method returns null.
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(
							inputStream, "utf-8"));
					String data = null;
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}
				} finally {
					inputStream.close();
				}
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				// Only the item list is returned; the reply's code and message are not passed back
				// to the caller.
				return JsonToPersion(jsonResult);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除图片
	 * 
	 * @param picId
	 * @return
	 */
	public static List<String> DeletePhoto(String picId) {
		// The URI is built before the helper exists, with picId appended to the query as given.
		String reqUri = "http://api.service.example/api-v1-2/photo-delete?id=" + picId;
		HttpHelper helper = new HttpHelper();
		try {
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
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
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				// On success the caller gets a two-element list: the code first, then the message.
				return getCode(jsonResult);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片上传
	 * 
	 * @param userid
	 * @param photodata
	 * @return
	 */
	public static BaseResult uploadPhoto(String userid, String photodata) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://api.service.example/api-v1-2/photo-upload";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("userid", userid));
			dataList.add(new BasicNameValuePair("photodata", photodata));
			Log.d(TAG, "login() url = " + reqUri);
			// Uses the two-argument doPost, whereas the other POSTs in this document pass an empty
			// string as a third argument.
			HttpResponse response = helper.doPost(reqUri, dataList);
			Log.d(TAG, "login() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回的数据
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "login() jsonResult = " + jsonResult);
				helper.disconnect();
				return AppUtil.parse(jsonResult, BaseResult.class);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the five cl/cli values as form fields to set-capitalbuy and returns the reply as a
	 * [code, message] list, or null on failure.
	 */
	public static List<String> BuyZhuZi(String cl_id, String cli_dayunitprice,
			String cli_num, String cli_couterfee, String cli_buyuid) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://api.service.example/api-v1-2/set-capitalbuy";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("cl_id", cl_id));
			dataList.add(new BasicNameValuePair("cli_dayunitprice",
					cli_dayunitprice));
			dataList.add(new BasicNameValuePair("cli_num", cli_num));
			dataList.add(new BasicNameValuePair("cli_couterfee", cli_couterfee));
			dataList.add(new BasicNameValuePair("cli_buyuid", cli_buyuid));
			// Field names in dataList must match the server's parameter names exactly, since they
			// are sent as given.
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
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return getCode(jsonResult);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both "code" and "message" are required, and a missing key throws JSONException, which
	 * callers turn into null. For example, {"code":"0","message":"ok"} yields ["0", "ok"].
	 */
	private static List<String> getCode(String jsonResult) throws JSONException {
		List<String> slit = new ArrayList<String>();
		JSONObject jsonObject = new JSONObject(jsonResult);
		String code = jsonObject.getString("code");
		String message = jsonObject.getString("message");
		slit.add(code);
		slit.add(message);
		return slit;
	}

	private static List<TradingHall> JsonToPersion(String jsonResult)
			throws JSONException {
		TradingHallModel hallModel = new TradingHallModel();
		List<TradingHall> halls = new ArrayList<TradingHallModel.TradingHall>();
		halls.clear();
		// Parses a reply with top-level "code", "message" and "list" keys; "list" must be an array
		// of item objects.
		JSONObject jsonObject = new JSONObject(jsonResult);
		hallModel.code = jsonObject.getString("code");
		hallModel.message = jsonObject.getString("message");
		// A missing "list" throws, while an empty array gives an empty list.
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			TradingHall hall = new TradingHall();
			// Every listed field is read with getString, so a single item missing any of them
			// throws, and the whole GetTradingHall call returns null.
			hall.createdAt = object.getString("createdAt");
			hall.cse_coin = object.getString("cse_coin");
			hall.cse_dayunitprice = object.getString("cse_dayunitprice");
			hall.cse_num = object.getString("cse_num");
			hall.cse_uid = object.getString("cse_uid");
			// Each item must contain a nested "sale" object. Its fields are written into
			// hall.sale, which therefore has to be non-null on a freshly constructed TradingHall.
			JSONObject object2 = object.getJSONObject("sale");
			hall.sale.cl_aid = object2.getString("cl_aid");
			hall.sale.cl_id = object2.getString("cl_id");
			hall.sale.cl_name = object2.getString("cl_name");
			halls.add(hall);
		}
		return halls;
	}

}
