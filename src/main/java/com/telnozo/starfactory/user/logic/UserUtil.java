/*
 * Static client calls for user accounts, third-party sign-in, profile edits, payments, capital
 * holdings, follows, live streaming and recordings; most build one HTTP request and map the JSON
 * reply onto a model class. The longer methods run the exchange inline: a fresh HttpHelper is
 * connected, form pairs or a query string are sent, a 200 body is read as UTF-8 into one string,
 * the helper is disconnected and the text is parsed with AppUtil.parse or JSONObject, while any
 * other status or any exception ends in null or false. The shorter methods only assemble the URL
 * and pairs and pass them, with the target class, to HttpHelperUtil, returning its result cast to
 * that class. Nothing is kept between calls apart from the log tag, and the methods that need the
 * signed-in user read it from UserManager when called. The WeChat pair runs in sequence:
 * loadWeixinAccessToken turns an authorization code into a token and openid, and
 * loadWeixinUserInfo takes those two next.
 */
package com.telnozo.starfactory.user.logic;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.user.model.ADModel;
import com.telnozo.starfactory.user.model.AccountChangeEntry;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;
import com.telnozo.starfactory.user.model.ApplyCapitalModel;
import com.telnozo.starfactory.user.model.ArtcapitalProfitModel;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.CapitalDetailEntry;
import com.telnozo.starfactory.user.model.ChargeGoodModel;
import com.telnozo.starfactory.user.model.ChargeResultEntry;
import com.telnozo.starfactory.user.model.FansModel;
import com.telnozo.starfactory.user.model.LiveResult;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.MovieListModel;
import com.telnozo.starfactory.user.model.MyVideoEntry;
import com.telnozo.starfactory.user.model.ShareMovieModel;
import com.telnozo.starfactory.user.model.StartLiveResultModel;
import com.telnozo.starfactory.user.model.UserAllpicModel;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.user.model.UserBalanceStarEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserLevelModel;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserPresentListEntry;
import com.telnozo.starfactory.user.model.UserResult;
import com.telnozo.starfactory.utils.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人管理接口类
 * 
 */
public class UserUtil {

	/**
	 * Log tag used by every Log call in the class; it is the only static field, so no method keeps
	 * state that another call could see.
	 */
	private static final String TAG = "UserUtil";

	/**
	 * 
	 * 功能：用户登陆
	 * 
	 * @param type
	 * @param tel
	 * @param passwd
	 * @return
	 */
	public static UserModel login(String type, String tel, String passwd) {
		// Each call creates its own helper, so requests never share a connection; it is
		// disconnected after a 200 body is read, right after a non-200 status, and in the catch
		// block.
		HttpHelper helper = new HttpHelper();

		try {
			// Same endpoint as loginFromQQWeixin; this form carries only type, id and password,
			// while the third-party variant adds profile fields.
			String reqUri = "http://bcs.api.backend.example:5000/bcs/user/login";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("type", type));
			// The tel argument travels under the field name id, the same name the third-party
			// login uses for its account id.
			dataList.add(new BasicNameValuePair("id", tel));
			dataList.add(new BasicNameValuePair("password", passwd));
			Log.d(TAG, "login() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			// On a non-200 status the helper is closed here, and because the later branch requires
			// 200, the body is never read and the method falls through to return null.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			response.getFirstHeader("Set-Cookie");

			Log.d(TAG, "login() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			// The body is read line by line; readLine drops line terminators, so a reply split
			// over several lines is joined into one string, which leaves valid JSON unchanged
			// because JSON needs no newlines between tokens.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "login() jsonResult = " + jsonResult);
				helper.disconnect();

				// Whatever AppUtil.parse yields is cast and returned; if parsing throws, the catch
				// below turns it into a null result.
				return (UserModel) AppUtil.parse(jsonResult, UserModel.class);
			}
		} catch (Exception e) {
			// Any failure on the way, whether in connect, doPost, reading the entity or decoding,
			// lands here: the helper is disconnected, the trace printed and null returned.
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * QQ/WX登录
	 * 
	 * @param type
	 * @param id
	 * @param sex
	 * @param photo
	 * @param nickName
	 * @return
	 */
	public static UserModel loginFromQQWeixin(String type, String id,
			String sex, String photo, String nickName) {
		// Third-party sign-in reuses the password login endpoint with an empty password and adds
		// sex, photo and nickname, so the account id and profile go to the server in a single
		// post.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://bcs.api.backend.example:5000/bcs/user/login";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("type", type));
			dataList.add(new BasicNameValuePair("id", id));
			// The password pair is present but empty, so the field set matches the one login
			// sends, plus the three profile fields below.
			dataList.add(new BasicNameValuePair("password", ""));
			dataList.add(new BasicNameValuePair("sex", sex));
			dataList.add(new BasicNameValuePair("photo", photo));
			dataList.add(new BasicNameValuePair("nickname", nickName));

			Log.d(TAG, "login() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			response.getFirstHeader("Set-Cookie");

			Log.d(TAG, "login() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			// Same read-and-parse path as login: a 200 body becomes a UserModel, every other
			// outcome returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "login() jsonResult = " + jsonResult);
				helper.disconnect();

				return (UserModel) AppUtil.parse(jsonResult, UserModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}


	public static UserInfo qqLogin(String openid, String nickname,
			String headurl, String province, String city, String gender,
			String fromauth) {
		// Posts a QQ profile to the same root path that weixinLogin, registerAndLogin,
		// findPassword, changePwd and setVal also use, adding fixed client fields alongside the
		// profile values.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://v.api.backend.example/api-v1-2/";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("openid", openid));
			dataList.add(new BasicNameValuePair("nickname", nickname));
			dataList.add(new BasicNameValuePair("headurl", headurl));
			dataList.add(new BasicNameValuePair("province", province));
			dataList.add(new BasicNameValuePair("city", city));
			dataList.add(new BasicNameValuePair("gender", gender));
			dataList.add(new BasicNameValuePair("fromauth", fromauth));
			// channel and token are sent as empty strings here, while registerAndLogin and
			// findPassword send 123 for both.
			dataList.add(new BasicNameValuePair("channel", ""));
			dataList.add(new BasicNameValuePair("token", ""));
			// ver and os are constants, so this request always reports version 1.1.0 on Android.
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));

			Log.d(TAG, "qqLogin() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			response.getFirstHeader("Set-Cookie");

			Log.d(TAG, "qqLogin() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "qqLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				// The reply text is only logged; a 200 reply yields a new empty UserInfo and
				// anything else yields null, so a non-null return means only that the server
				// answered 200.
				return new UserInfo();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	public static UserInfo weixinLogin(String openid, String nickname,
			String headurl, String province, String city, String gender,
			String fromauth) {
		// Builds the same eleven form pairs as qqLogin and follows the same flow; the two differ
		// in their log labels and where the URL is logged.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://v.api.backend.example/api-v1-2/";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("openid", openid));
			dataList.add(new BasicNameValuePair("nickname", nickname));
			dataList.add(new BasicNameValuePair("headurl", headurl));
			dataList.add(new BasicNameValuePair("province", province));
			dataList.add(new BasicNameValuePair("city", city));
			dataList.add(new BasicNameValuePair("gender", gender));
			dataList.add(new BasicNameValuePair("fromauth", fromauth));
			dataList.add(new BasicNameValuePair("channel", ""));
			dataList.add(new BasicNameValuePair("token", ""));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));

			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "weixinLogin() url = " + reqUri);

			response.getFirstHeader("Set-Cookie");

			Log.d(TAG, "weixinLogin() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				// As in qqLogin, a 200 reply produces a fresh empty UserInfo and the JSON body is
				// not read into it.
				return new UserInfo();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	public static String[] loadWeixinAccessToken(String code) {

		// First step of the WeChat sign-in chain: the authorization code goes into the query of
		// the OAuth token exchange with grant_type authorization_code, sent as a GET.
		HttpHelper helper = new HttpHelper();
		try {
			// The code is concatenated without URL encoding, so it must already be safe to place
			// in a query string.
			String reqUri = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
					+ "YOUR_WX_APP_ID"
					+ "&secret="
					+ "YOUR_WX_APP_SECRET"
					+ "&code="
					+ code
					+ "&grant_type=authorization_code";

			helper.connect();

			// The request URL carries the app secret, so only the endpoint is logged
			Log.d(TAG, "loadWeixinAccessToken() url = https://api.weixin.qq.com/sns/oauth2/access_token");
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "loadWeixinAccessToken() url = https://api.weixin.qq.com/sns/oauth2/access_token");
			Log.d(TAG, "loadWeixinAccessToken() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "loadWeixinAccessToken() jsonResult received, length = " + jsonResult.length());
				helper.disconnect();

				// parseWXAccessToken returns the token at index 0 and the openid at index 1, the
				// order in which loadWeixinUserInfo takes its two parameters.
				String[] s = parseWXAccessToken(jsonResult);

				return s;
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Second step of the WeChat chain: fetches the profile for the token and openid from
	 * loadWeixinAccessToken and reduces the reply to a String map through parseWXUserInfo.
	 */
	public static Map<String, String> loadWeixinUserInfo(
			String access_token, String openid) {

		HttpHelper helper = new HttpHelper();
		try {
			// Both values are concatenated into the query unencoded, so they are used exactly as
			// the token exchange returned them.
			String reqUri = "https://api.weixin.qq.com/sns/userinfo?"
					+ "access_token=" + access_token + "&openid=" + openid;

			helper.connect();

			// The access token is left out of the log
			Log.d(TAG, "loadWeixinUserInfo() url = https://api.weixin.qq.com/sns/userinfo?openid=" + openid);
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "loadWeixinUserInfo() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "loadWeixinUserInfo() jsonResult = " + jsonResult);
				helper.disconnect();

				// A null map comes back both for a non-200 status and for a body that is not a
				// JSON object, so the caller sees one null for either case.
				return parseWXUserInfo(jsonResult);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Every field is read with optString, so a key missing from the reply becomes an empty string
	 * rather than null; only text that is not a JSON object makes the method return null.
	 */
	private static Map<String, String> parseWXUserInfo(String jsonResult) {
		try {
			JSONObject jo = new JSONObject(jsonResult);
			String openid = jo.optString("openid");
			String nickname = jo.optString("nickname");
			String sex = jo.optString("sex");
			// 普通用户个人资料填写的城市
			String city = jo.optString("city");
			String province = jo.optString("province");
			// 用户头像
			String headimgurl = jo.optString("headimgurl");

			Map<String, String> map = new HashMap<String, String>();
			map.put("openid", openid);
			map.put("nickname", nickname);
			// The sex code becomes a label: "1" gives 男, "2" gives 女, and anything else, including
			// a missing field, gives an empty string. optString turns a JSON number into its text,
			// so {"sex":1} reads as "1" and yields 男.
			map.put("sex", "1".equals(sex) ? "男" : ("2".equals(sex) ? "女" : ""));
			map.put("city", city);
			map.put("province", province);
			map.put("headimgurl", headimgurl);
			map.put("openid", openid);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a two-element array, token first and openid second; a reply holding neither key,
	 * such as {}, yields two empty strings, while text that is not JSON yields null.
	 */
	private static String[] parseWXAccessToken(String jsonResult) {
		String access_token, openid;
		try {
			JSONObject jo = new JSONObject(jsonResult);
			access_token = jo.optString("access_token");
			openid = jo.optString("openid");
			return new String[] { access_token, openid };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 用户注册
	 * 
	 * @param tel
	 * @param passwd
	 * @param verify
	 * @param username
	 * @return
	 */
	public static UserInfo registerAndLogin(String tel, String passwd,
			String verify, String username) {
		// Registration form: tel goes as mpno and the verification code as checkcode, with token
		// and channel fixed at 123 next to the usual ver and os pairs.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://v.api.backend.example/api-v1-2/";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", tel));
			dataList.add(new BasicNameValuePair("password", passwd));
			dataList.add(new BasicNameValuePair("checkcode", verify));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("token", "123"));
			dataList.add(new BasicNameValuePair("channel", "123"));

			Log.d(TAG, "registerAndLogin() url = " + reqUri);

			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			response.getFirstHeader("Set-Cookie");

			Log.d(TAG, "registerAndLogin() url = " + reqUri);

			Log.d(TAG, "registerAndLogin() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "registerAndLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				// As in qqLogin, the JSON is logged but not parsed, so any 200 reply gives an
				// empty UserInfo regardless of what the server said.
				return new UserInfo();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 找回密码
	 * 
	 * @param telephone
	 * @param verify
	 * @param password
	 * @return
	 */
	public static String findPassword(String telephone, String verify,
			String password) {
		// Resets a password from the phone number and check code; the new password travels as
		// newpassword and the request carries no cookie.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://v.api.backend.example/api-v1-2/";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", telephone));
			dataList.add(new BasicNameValuePair("newpassword", password));
			dataList.add(new BasicNameValuePair("checkcode", verify));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("token", "123"));
			dataList.add(new BasicNameValuePair("channel", "123"));

			Log.d(TAG, "findPassword() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "findPassword() url = " + reqUri);

			Log.d(TAG, "findPassword() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "findPassword() jsonResult = " + jsonResult);
				helper.disconnect();

				// The result field is returned as text: {"result":true} gives "true", a reply
				// without result gives "", and a body that is not JSON falls to the inner catch
				// and gives null.
				try {
					JSONObject j = new JSONObject(jsonResult);
					String result = j.optString("result");

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;

			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 修改密码
	 * 
	 * @param mpno
	 * @param sid
	 * @param oldPwd
	 * @param newPwd
	 * @param cookie
	 * @return
	 */
	public static boolean changePwd(String mpno, String sid, String oldPwd,
			String newPwd, String cookie) {

		// Unlike the earlier form posts, this one hands the caller's cookie to doPost as a third
		// argument; the form itself holds only oldpassword, newpassword, ver and os.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://v.api.backend.example/api-v1-2/";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("oldpassword", oldPwd));
			dataList.add(new BasicNameValuePair("newpassword", newPwd));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));

			Log.d(TAG, "changePwd() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList, cookie);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "changePwd() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "changePwd() jsonResult = " + jsonResult);
				helper.disconnect();

				// Success is decided by isOptSuccess, so only a result value of true counts; a
				// non-200 status or an exception leaves the method returning false.
				return isOptSuccess(jsonResult);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 
	 * 修改nickname、头像
	 * 
	 * @return
	 */
	public static boolean setVal(String mpno, String sid, String key,
			String value, String cookie) {
		// result starts false and is changed only after a 200 reply is parsed, so the
		// skipped-input path, a non-200 status and every exception all return false.
		boolean result = false;

		// TextUtils.isEmpty is true for null or "", so a missing key or value skips the request
		// entirely and only logs a warning.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			Log.w(TAG, "setVal(), key = " + key + ", value = " + value);
		} else {
			HttpHelper helper = new HttpHelper();

			try {
				String reqUri = "http://v.api.backend.example/api-v1-2/";

				helper.connect();

				List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
				dataList.add(new BasicNameValuePair("key", key));
				dataList.add(new BasicNameValuePair("value", value));
				dataList.add(new BasicNameValuePair("ver", "1.1.0"));
				dataList.add(new BasicNameValuePair("os", "Android"));

				Log.d(TAG, "setVal() url = " + reqUri);
				// The cookie is passed to doPost with the form, the same way changePwd sends it.
				HttpResponse response = helper.doPost(reqUri, dataList, cookie);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					helper.disconnect();
				}

				Log.d(TAG, "setVal() StatusCode = "
						+ response.getStatusLine().getStatusCode());

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inputStream = response.getEntity()
							.getContent();

					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream, "utf-8"));

					StringBuffer sbResult = new StringBuffer();
					String data;

					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}

					inputStream.close();

					String jsonResult = sbResult.toString();

					Log.d(TAG, "setVal() jsonResult = " + jsonResult);
					helper.disconnect();

					// The outcome is read from the reply's result field by isOptSuccess; the
					// helper is already disconnected at this point.
					result = isOptSuccess(jsonResult);
				}
			} catch (Exception e) {
				helper.disconnect();
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 
	 * 修改头像
	 * 
	 * @param mpno
	 * @param sid
	 * @param imgBase64
	 * @param cookie
	 * @return
	 */
	public static boolean setHeadImg(String mpno, String sid, String imgBase64,
			String cookie) {
		// Delegates to setVal with the key img, so an empty or null image string returns false
		// without any request being made.
		return setVal(mpno, sid, "img", imgBase64, cookie);
	}

	/**
	 * Reads result with optString and compares it to "true" ignoring case: {"result":true} and
	 * {"result":"TRUE"} pass, {"result":1} becomes "1" and fails, and a missing key or non-JSON
	 * text returns false.
	 */
	private static boolean isOptSuccess(String json) {
		try {
			JSONObject j = new JSONObject(json);
			String re = j.optString("result");

			if ("true".equalsIgnoreCase(re)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 
	 * 功能：获取用户等级
	 * 
	 * @return
	 */
	public static UserLevelModel getUserLevel(String uid) {
		HttpHelper helper = new HttpHelper();
		try {
			// The uid is appended to the query unencoded and sent as userid.
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/get-user-levelinfo?userid=" + uid;

			helper.connect();
			// GET with no cookie; the status checks that follow mirror the POST methods, so a
			// non-200 reply returns null.
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				// The reply is mapped onto UserLevelModel by AppUtil.parse; a parse exception ends
				// in the catch block and a null return.
				return (UserLevelModel) AppUtil.parse(jsonResult,
						UserLevelModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 功能：获取用户统计结果
	 * 
	 * @return
	 */
	public static UserResult loadUserResult(String uid) {
		// Same GET-and-parse sequence as getUserLevel, with the id sent as uid and the reply
		// mapped onto UserResult.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/get-reguser?uid=" + uid;

			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				return (UserResult) AppUtil.parse(jsonResult, UserResult.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 获取个人详细
	 * 
	 * @param id
	 * @return
	 */
	public static UserModel loadUserInfo(String id) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://bcs.api.backend.example:5000/bcs/user/info?";
			// The base already ends in a question mark, so appending id=value forms a
			// one-parameter query; any further parameter would need an ampersand before it.
			reqUri += "id=" + id;

			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				// Yields the same UserModel type that login and modifyUserInfo return.
				return (UserModel) AppUtil.parse(jsonResult, UserModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 获取照片列表
	 * 
	 * @return
	 */
	public static UserAllpicModel getUserAllPics(String uid) {
		HttpHelper helper = new HttpHelper();
		try {
			// The photo list is requested by userid, with the uid concatenated unencoded.
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/photo-detail?userid=" + uid;

			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				return (UserAllpicModel) AppUtil.parse(jsonResult,
						UserAllpicModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 获取商品列表
	 * 
	 * @return
	 */
	public static ChargeGoodModel loadUserGoodResult() {
		// Takes no arguments; the goods request has no query and the reply parses into
		// ChargeGoodModel.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/get-goods";

			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				return (ChargeGoodModel) AppUtil.parse(jsonResult,
						ChargeGoodModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 功能：支付宝支付
	 * 
	 * @return
	 */
	public static ChargeResultEntry loadAlipayOrderResult(String o_money,
			String o_paymethod, String o_uid, String o_sellerid) {
		// All four arguments go into the form under their own o_ names, and the order reply parses
		// into ChargeResultEntry.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/set-order";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("o_money", o_money));
			dataList.add(new BasicNameValuePair("o_paymethod", o_paymethod));
			dataList.add(new BasicNameValuePair("o_uid", o_uid));
			dataList.add(new BasicNameValuePair("o_sellerid", o_sellerid));

			// This post carries no cookie, so the order is identified only by the o_uid field in
			// the form.
			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "jsonResult = " + jsonResult);
				helper.disconnect();

				return (ChargeResultEntry) AppUtil.parse(jsonResult,
						ChargeResultEntry.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * 
	 * 功能：支付宝星愿支付
	 * 
	 * @return
	 */
	public static ChargeResultEntry loadAlipayStarOrderResult(String o_money,
			String o_paymethod, String o_uid, String o_sellerid) {
		// Posts to the coin order path with the fields renamed to the oc_ prefix: o_money is sent
		// as oc_money, o_paymethod as oc_paymethod and o_uid as oc_uid.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/set-ordercoin";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("oc_money", o_money));
			dataList.add(new BasicNameValuePair("oc_paymethod", o_paymethod));
			dataList.add(new BasicNameValuePair("oc_uid", o_uid));

			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "jsonResult = " + jsonResult);
				helper.disconnect();

				// Both order methods return ChargeResultEntry, so a caller can handle either reply
				// the same way.
				return (ChargeResultEntry) AppUtil.parse(jsonResult,
						ChargeResultEntry.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * 功能：获取广告
	 * 
	 * @return
	 */
	public static ADModel loadADResult() {
		// Start-page request with no parameters; a 200 reply becomes an ADModel and any other
		// outcome gives null.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.backend.example"
					+ "/api-v1-2/get-start-page";

			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}

			Log.d(TAG, "reqUri() url = " + reqUri);

			Log.d(TAG, "reqUri() StatusCode = "
					+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();

				return (ADModel) AppUtil.parse(jsonResult, ADModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 更新个人信息
	 * 
	 * @return
	 */
	public static UserModel modifyUserInfo(Map<String, String> map) {
		// Turns each map entry into one form field, so the caller decides which profile fields and
		// which id go out; an empty map posts an empty form.
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";

			helper.connect();

			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			// Field order follows the iteration order of the map passed in; a null map throws
			// inside the try, so the helper is disconnected and null is returned.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				dataList.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}

			Log.d(TAG, "request() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				helper.disconnect();
			}
			Log.d(TAG,
					"response() StatusCode = "
							+ response.getStatusLine().getStatusCode());

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));

				StringBuffer sbResult = new StringBuffer();
				String data;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();

				String jsonResult = sbResult.toString();

				Log.d(TAG, "response() jsonResult = " + jsonResult);

				helper.disconnect();

				return (UserModel) AppUtil.parse(jsonResult, UserModel.class);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 
	 * @param id
	 * @param nickName
	 * @return
	 */
	public static UserModel editUserNickName(String id, String nickName) {
		// Posts only id and nickname to the modify path through HttpHelperUtil, which performs the
		// request and parsing; the edit methods below differ only in the single field they add.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", id));
		dataList.add(new BasicNameValuePair("nickname", nickName));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}
	/**
	 * 
	 * @param id
	 * @param sign
	 * @return
	 */
	public static UserModel editUserSign(String id, String sign) {
		// Same modify path as editUserNickName; the signature text goes under the field name sign.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", id));
		dataList.add(new BasicNameValuePair("sign", sign));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}
	/**
	 * 
	 * @param id
	 * @param sex
	 * @return
	 */
	public static UserModel editUserSex(String id, int sex) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", id));
		// The int is sent as its decimal text, so a sex of 2 becomes "2".
		dataList.add(new BasicNameValuePair("sex", String.valueOf(sex)));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}
	/**
	 * 
	 * @param id
	 * @param birthday
	 * @return
	 */
	public static UserModel editUserBirthday(String id, String birthday) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", id));
		// String.valueOf with a String argument resolves to the Object overload, so a null
		// birthday is sent as the text "null" rather than as an empty value.
		dataList.add(new BasicNameValuePair("birthday", String.valueOf(birthday)));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}
	/**
	 * 
	 * @param id
	 * @param description
	 * @return
	 */
	public static UserModel editUserDescription(String id, String description) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", id));
		// The description is sent as given, with no length or emptiness check on this side.
		dataList.add(new BasicNameValuePair("description", description));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}
	/**
	 *
	 * @param id
	 * @param address
	 * @return
	 */
	public static UserModel editUserAddress(String id, String address) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", id));
		// The address is sent under the field name addr.
		dataList.add(new BasicNameValuePair("addr", address));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}
	/**
	 * 获取短信验证码
	 * 	phone  --用户的手机号码
	 * @param type
	 * @param phone
	 * @return
	 */
	public static BaseResultSZ getSMSVerify(String type, String phone) {
		// type and phone are concatenated into the query without encoding, so both must already be
		// URL-safe before this call.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/PIN/get?type="+type+"&phone="+phone;
		BaseResultSZ u = (BaseResultSZ) HttpHelperUtil.doGet(reqUri, BaseResultSZ.class);
		return u;
	}
	/**
	 * 用户注册
	 * [PIN：验证码]
	 * @param type
	 * @param id
	 * @param password
	 * @param nickname
	 * @param photo
	 * @param PIN
	 * @return
	 */
	public static UserModel userRegister(String type, String id, String password, String nickname, String photo, String PIN) {
		// All six arguments become form fields under their own names, PIN being the verification
		// code field, and the reply parses into UserModel like login.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/register";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("type", type));
		dataList.add(new BasicNameValuePair("id", id));
		dataList.add(new BasicNameValuePair("password", password));
		dataList.add(new BasicNameValuePair("nickname", nickname));
		dataList.add(new BasicNameValuePair("photo", photo));
		dataList.add(new BasicNameValuePair("PIN", PIN));
		UserModel u = (UserModel) HttpHelperUtil.doPost(reqUri, dataList, UserModel.class);
		return u;
	}

	/**
	 * uid--用户的Id
	 * @param uid
	 * @return
	 */
	public static UserBalanceEntry getUserBalance(String uid) {
		// GET with uid in the query; HttpHelperUtil.doGet maps the reply onto UserBalanceEntry and
		// the cast fixes the return type.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-reguser-info?uid="+uid;
		UserBalanceEntry u = (UserBalanceEntry) HttpHelperUtil.doGet(reqUri, UserBalanceEntry.class);
		return u;
	}

	/**
	 * act_buy_uid--用户的Id
	 * @param act_buy_uid
	 * @return
	 */
	public static CapitalEntry getUserHasCapital(String act_buy_uid) {
		// The user id goes out as act_buy_uid; the reply shares the CapitalEntry type with
		// getUserCapital, which queries by uid on a different path.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-artcapital-trade?act_buy_uid="+act_buy_uid;
		CapitalEntry u = (CapitalEntry) HttpHelperUtil.doGet(reqUri, CapitalEntry.class);
		return u;
	}
	
	/**
	 * act_buy_uid--用户的Id
	 * @param act_buy_uid
	 * @param ac_id
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static CapitalDetailEntry getUserHasCapitalDetail(String act_buy_uid, String ac_id, int pageIndex, int pageSize) {
		// Paging values are appended as page and pagesize, so pageIndex 2 and pageSize 20 add
		// page=2 and pagesize=20 after the two ids.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-artcapitaltrade-detail?act_buy_uid="+act_buy_uid + "&ac_id="+ac_id+"&page="+pageIndex+"&pagesize="+pageSize;
		CapitalDetailEntry u = (CapitalDetailEntry) HttpHelperUtil.doGet(reqUri, CapitalDetailEntry.class);
		return u;
	}

	/**
	 * uid--用户的Id
	 * @param uid
	 * @return
	 */
	public static CapitalEntry getUserCapital(String uid) {
		String reqUri = "http://v.api.backend.example/api-v1-2/get-myartcapital?uid="+uid;
		CapitalEntry u = (CapitalEntry) HttpHelperUtil.doGet(reqUri, CapitalEntry.class);
		return u;
	}

	/**
	 * uid--用户的Id
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static AccountChangeEntry getUserAccountChange(String uid, int pageIndex, int pageSize) {
		// Uses the same page and pagesize naming as getUserHasCapitalDetail, with the user sent as
		// uid.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-reguser-detail?uid="+uid + "&page="+pageIndex+"&pagesize="+pageSize;
		AccountChangeEntry u = (AccountChangeEntry) HttpHelperUtil.doGet(reqUri, AccountChangeEntry.class);
		return u;
	}

	/**
	 * 意见反馈
	 * @param userId
	 * @param feedback
	 * @return
	 */
	public static BaseResultEntry commitFeedback(String userId, String feedback) {
		String reqUri = "http://v.api.backend.example/api-v1-2/set-feedback";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// The user id and the feedback text go out as fb_uid and fb_content.
		dataList.add(new BasicNameValuePair("fb_uid", userId));
		dataList.add(new BasicNameValuePair("fb_content", feedback));
		BaseResultEntry r = (BaseResultEntry) HttpHelperUtil.doPost(reqUri, dataList, BaseResultEntry.class);
		return r;
	}

	/**
	 * 观影记录
	 * @param userId
	 * @param status
	 * @param rowcount
	 * @param pageindex
	 * @return
	 */
	public static MovieListModel getMovieList(String userId, String status, int rowcount, int pageindex) {
		// rowcount comes before pageindex in the signature but after it in the query, where both
		// keep their names; getMovieList(id, "1", 10, 2) asks for pageindex=2 and rowcount=10.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-ticket?uid="+userId + "&status="+status+"&pageindex="+pageindex+"&rowcount="+rowcount;
		MovieListModel r = (MovieListModel) HttpHelperUtil.doGet(reqUri, MovieListModel.class);
		return r;
	}

	/**
	 * 分享观影记录
	 * @param userId
	 * @param nickName
	 * @param count
	 * @return
	 */
	public static ShareMovieModel shareMovie(String userId, String nickName, int count) {
		String reqUri = "http://v.api.backend.example/api-v1-2/share-ticket";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("uid", userId));
		// count is turned into its decimal text, and the nickname is sent under uname.
		dataList.add(new BasicNameValuePair("count", String.valueOf(count)));
		dataList.add(new BasicNameValuePair("uname", nickName));
		ShareMovieModel r = (ShareMovieModel) HttpHelperUtil.doPost(reqUri, dataList, ShareMovieModel.class);
		return r;
	}

	/**
	 * 资本（主子）获益
	 * @param userId
	 * @param rowcount
	 * @param pageindex
	 * @return
	 */
	public static ArtcapitalProfitModel getArtcapitalProfit(String userId, int rowcount, int pageindex) {
		// rowcount is sent as pagesize and pageindex as page, so getArtcapitalProfit(id, 10, 3)
		// requests page=3 and pagesize=10.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-artcapital-profit?act_buy_uid="+userId + "&page="+pageindex+"&pagesize="+rowcount;
		ArtcapitalProfitModel r = (ArtcapitalProfitModel) HttpHelperUtil.doGet(reqUri, ArtcapitalProfitModel.class);
		return r;
	}

	/**
	 * 密码修改
	 * @param userId
	 * @param passwdOld
	 * @param passwdNew
	 * @param passwdConfirm
	 * @return
	 */
	public static ModifyPwdModel editUserPwd(String userId, String passwdOld, String passwdNew, String passwdConfirm) {
		// Old, new and confirmation passwords are sent as given, with no comparison on this side;
		// the reply is a ModifyPwdModel, the type focus and forgetPwd also return.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/password/change";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", userId));
		dataList.add(new BasicNameValuePair("passwdOld", passwdOld));
		dataList.add(new BasicNameValuePair("passwdNew", passwdNew));
		dataList.add(new BasicNameValuePair("passwdConfirm", passwdConfirm));
		ModifyPwdModel u = (ModifyPwdModel) HttpHelperUtil.doPost(reqUri, dataList, ModifyPwdModel.class);
		return u;
	}

	/**
	 * 获取粉丝
	 * @param userId
	 * @param rowcount
	 * @param pageindex
	 * @return
	 */
	public static FansModel getfans(String userId, int rowcount, int pageindex) {
		// rowcount becomes pagesize while pageindex keeps its name, so getfans("7", 20, 2)
		// requests pageindex=2 and pagesize=20 for id 7.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/fans/list?id="+userId + "&pageindex="+pageindex+"&pagesize="+rowcount;
		FansModel r = (FansModel) HttpHelperUtil.doGet(reqUri, FansModel.class);
		return r;
	}

	/**
	 * 检查是否关注
	 * @param userId
	 * @param focusId
	 * @return
	 */
	public static BaseResultSZ checkIsFocus(String userId, String focusId) {
		// Both ids go into the query, userId as id and focusId under its own name; the reply
		// parses into BaseResultSZ.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/isfocus?id="+userId + "&focusId="+focusId;
		BaseResultSZ r = (BaseResultSZ) HttpHelperUtil.doGet(reqUri, BaseResultSZ.class);
		return r;
	}

	/**
	 * 关注列表
	 * @param userId
	 * @param rowcount
	 * @param pageindex
	 * @return
	 */
	public static FansModel getfocus(String userId, int rowcount, int pageindex) {
		// Mirrors getfans on the focus list path, with the same paging names, and reuses FansModel
		// for the reply.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/focus/list?id="+userId + "&pageindex="+pageindex+"&pagesize="+rowcount;
		FansModel r = (FansModel) HttpHelperUtil.doGet(reqUri, FansModel.class);
		return r;
	}
	
	/**
	 * 关注 / 取消关注
	 * @param userId
	 * @param byUserId
	 * @param type "0" 关注，其他取消关注
	 * @return
	 */
	public static ModifyPwdModel focus(String userId, String byUserId, String type) {
		String reqUri;
		// Calling equals on the literal tolerates a null type: null, like every other value that
		// is not "0", selects the cancel path.
		if("0".equals(type)) {
			reqUri = "http://bcs.api.backend.example:5000/bcs/user/focus";
		} else {
			reqUri = "http://bcs.api.backend.example:5000/bcs/user/focus/cancel";
		}
		
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", userId));
		dataList.add(new BasicNameValuePair("focusId", byUserId));
		ModifyPwdModel u = (ModifyPwdModel) HttpHelperUtil.doPost(reqUri, dataList, ModifyPwdModel.class);
		if(u != null) {
			// remark carries the requested type back with the result; when the request fails and
			// null comes back, nothing is stamped.
			u.remark = type;
		}
		return u;
	}
	/**
	 * 忘记密码
	 * @param phone
	 * @param passwdNew
	 * @param PIN
	 * @return
	 */
	public static ModifyPwdModel forgetPwd(String phone, String passwdNew, String PIN) {
		// Sets a new password from the phone number and PIN instead of the old password, and
		// reuses the ModifyPwdModel reply type.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/user/password/set";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("phone", phone));
		dataList.add(new BasicNameValuePair("passwdNew", passwdNew));
		dataList.add(new BasicNameValuePair("PIN", PIN));
		ModifyPwdModel u = (ModifyPwdModel) HttpHelperUtil.doPost(reqUri, dataList, ModifyPwdModel.class);
		return u;
	}

	/**
	 * 购票
	 * @param count
	 * @param uid
	 * @param uname
	 * @param anchorid
	 * @param livekey
	 * @return
	 */
	public static BaseResultEntry requestBuyTicket(String count, String uid, String uname, String anchorid, String livekey) {
		String reqUri = "http://v.api.backend.example/api-v1-2/create-ticket";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// Every value, count included, arrives as a string and is sent unchanged.
		dataList.add(new BasicNameValuePair("count", count));
		dataList.add(new BasicNameValuePair("uid", uid));
		dataList.add(new BasicNameValuePair("uname", uname));
		dataList.add(new BasicNameValuePair("anchorid", anchorid));
		dataList.add(new BasicNameValuePair("livekey", livekey));
		BaseResultEntry u = (BaseResultEntry) HttpHelperUtil.doPost(reqUri, dataList, BaseResultEntry.class);
		return u;
	}

	/**
	 * 购买主子
	 * @param ac_id
	 * @param ac_buy_num
	 * @param ac_buy_uid
	 * @param act_buy_nickname
	 * @return
	 */
	public static BaseResultEntry requestBuyZhuzi(String ac_id, String ac_buy_num, String ac_buy_uid, String act_buy_nickname) {
		String reqUri = "http://v.api.backend.example/api-v1-2/set-artcapital";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// ac_id, ac_buy_num and ac_buy_uid keep the ac_ prefix while the nickname goes out as
		// act_buy_nickname, exactly as named in the signature.
		dataList.add(new BasicNameValuePair("ac_id", ac_id));
		dataList.add(new BasicNameValuePair("ac_buy_num", ac_buy_num));
		dataList.add(new BasicNameValuePair("ac_buy_uid", ac_buy_uid));
		dataList.add(new BasicNameValuePair("act_buy_nickname", act_buy_nickname));
		BaseResultEntry u = (BaseResultEntry) HttpHelperUtil.doPost(reqUri, dataList, BaseResultEntry.class);
		return u;
	}

	/**
	 * 取消分享
	 * @param userId
	 * @param shareCode
	 * @return
	 */
	public static BaseResultEntry shareCancelMovie(String userId, String shareCode) {
		String reqUri = "http://v.api.backend.example/api-v1-2/cancel-share";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("uid", userId));
		// The share code is sent under the lower-case field name sharecode.
		dataList.add(new BasicNameValuePair("sharecode", shareCode));
		BaseResultEntry r = (BaseResultEntry) HttpHelperUtil.doPost(reqUri, dataList, BaseResultEntry.class);
		return r;
	}

	/**
	 * 修改主播信息
	 * @param userId
	 * @param imageUrl
	 * @param acId
	 * @param title
	 * @return
	 */
	public static BaseResultSZ modifyAuthorInfo(String userId, String imageUrl, String acId, String title) {
		// The image URL travels under the field name image together with id, acId and title.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/anchor/info/modify";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", userId));
		dataList.add(new BasicNameValuePair("image", imageUrl));
		dataList.add(new BasicNameValuePair("acId", acId));
		dataList.add(new BasicNameValuePair("title", title));
		BaseResultSZ r = (BaseResultSZ) HttpHelperUtil.doPost(reqUri, dataList, BaseResultSZ.class);
		return r;
	}

	/**
	 * 开始直播
	 * @param userId
	 * @param protocol
	 * @return
	 */
	public static StartLiveResultModel startLive(String userId, String protocol) {
		// The protocol string is passed through as given; the reply parses into
		// StartLiveResultModel.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/anchor/live/start";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", userId));
		dataList.add(new BasicNameValuePair("protocol", protocol));
		StartLiveResultModel r = (StartLiveResultModel) HttpHelperUtil.doPost(reqUri, dataList, StartLiveResultModel.class);
		return r;
	}

	/**
	 * 关闭直播
	 * @param userId
	 * @return
	 */
	public static BaseResultSZ closeLive(String userId) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/anchor/live/end";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("id", userId));
		// The reply is parsed as StartLiveResultModel and returned as BaseResultSZ, which compiles
		// because StartLiveResultModel is assignable to BaseResultSZ; a caller that needs the
		// subclass fields must cast.
		StartLiveResultModel r = (StartLiveResultModel) HttpHelperUtil.doPost(reqUri, dataList, StartLiveResultModel.class);
		return r;
	}

	/**
	 * 星愿申请请求
	 * @param userId
	 * @return
	 */
	public static ApplyCapitalModel requestApplyCapital(String userId) {
		// The user id goes out as aa_uid; getApplyCapitalStatus reads the same aa_uid back by GET,
		// and both return ApplyCapitalModel.
		String reqUri = "http://v.api.backend.example/api-v1-2/set-artcapital-apply";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("aa_uid", userId));
		ApplyCapitalModel r = (ApplyCapitalModel) HttpHelperUtil.doPost(reqUri, dataList, ApplyCapitalModel.class);
		return r;
	}

	/**
	 * 获取星愿申请结果
	 * @param userId
	 * @return
	 */
	public static ApplyCapitalModel getApplyCapitalStatus(String userId) {
		String reqUri = "http://v.api.backend.example/api-v1-2/get-artcapital-apply?aa_uid="+userId;
		ApplyCapitalModel r = (ApplyCapitalModel) HttpHelperUtil.doGet(reqUri, ApplyCapitalModel.class);
		return r;
	}

	/**
	 * 是否正在直播
	 * @param userId
	 * @return
	 */
	public static LiveResult isLive(String userId) {
		// Queries the live status by id and maps the reply onto LiveResult.
		String reqUri = "http://bcs.api.backend.example:5000/bcs/anchor/live/status?id="+userId;
		LiveResult r = (LiveResult) HttpHelperUtil.doGet(reqUri, LiveResult.class);
		return r;
	}

	public static BaseResultSZ applyAnchor(String height, String addr,
			String phone, String type, String speciality,
			String corporationName, String corporationType, String homepage,
			String idCard, String idImage1, String idImage2,
			String idImage3, String anchorBefore, String platform,
			String production, String productionLink, String photos) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/anchor/apply";
		// UserManager supplies the signed-in user at call time; with no user the method returns
		// null before any request, the same null a failed post gives.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(userInfo == null) {
			return null;
		}
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// id, nickname, realname and sex come from the stored profile; the seventeen arguments
		// follow under their own names.
		dataList.add(new BasicNameValuePair("id", userInfo.id));
		dataList.add(new BasicNameValuePair("nickname", userInfo.nickname));
		dataList.add(new BasicNameValuePair("realname", userInfo.realname));
		// Concatenating with an empty string turns sex into text whatever its type, so its string
		// form is what the server receives.
		dataList.add(new BasicNameValuePair("sex", userInfo.sex+""));
		
		dataList.add(new BasicNameValuePair("height", height));
		dataList.add(new BasicNameValuePair("addr", addr));
		dataList.add(new BasicNameValuePair("phone", phone));
		dataList.add(new BasicNameValuePair("type", type));
		dataList.add(new BasicNameValuePair("speciality", speciality));
		dataList.add(new BasicNameValuePair("corporationName", corporationName));
		dataList.add(new BasicNameValuePair("corporationType", corporationType));
		dataList.add(new BasicNameValuePair("homepage", homepage));
		dataList.add(new BasicNameValuePair("idCard", idCard));
		dataList.add(new BasicNameValuePair("idImage1", idImage1));
		dataList.add(new BasicNameValuePair("idImage2", idImage2));
		dataList.add(new BasicNameValuePair("idImage3", idImage3));
		dataList.add(new BasicNameValuePair("anchorBefore", anchorBefore));
		dataList.add(new BasicNameValuePair("platform", platform));
		dataList.add(new BasicNameValuePair("production", production));
		dataList.add(new BasicNameValuePair("productionLink", productionLink));
		dataList.add(new BasicNameValuePair("photos", photos));
		BaseResultSZ u = (BaseResultSZ) HttpHelperUtil.doPost(reqUri, dataList, BaseResultSZ.class);
		return u;
	}

	public static ApplyAuthorModel getApplyInfo() {
		// Same signed-in guard as applyAnchor; the stored user's id is the only query value.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if(userInfo == null) {
			return null;
		}
		String reqUri = "http://bcs.api.backend.example:5000/bcs/anchor/apply/status?id="+userInfo.id;
		ApplyAuthorModel r = (ApplyAuthorModel) HttpHelperUtil.doGet(reqUri, ApplyAuthorModel.class);
		return r;
	}

	/**
	 * 用户星愿余额变更
	 * @param uid
	 * @param rdType
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static UserBalanceStarEntry getUserStarAccountChange(String uid, int rdType, int pageIndex, int pageSize) {
		// The query carries uid, page and pagesize, so pageIndex 1 and pageSize 20 request page=1
		// and pagesize=20.
		String reqUri = "http://v.api.backend.example/api-v1-2/get-reguser-coin-detail?uid="+uid + "&page="+pageIndex+"&pagesize="+pageSize;
		UserBalanceStarEntry u = (UserBalanceStarEntry) HttpHelperUtil.doGet(reqUri, UserBalanceStarEntry.class);
		return u;
	}


  /**
   * 删除视频
   * @param anchorId
   * @param utc
   * @return
   */
	public static BaseResultSZ deleteMyVideo(String anchorId, String utc) {
		String reqUri = "http://bcs.api.backend.example:5000/bcs/live/record/delete";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// anchorId and utc identify the recording to delete; the utc string is passed through
		// unchanged.
		dataList.add(new BasicNameValuePair("anchorId", anchorId));
		dataList.add(new BasicNameValuePair("utc", utc));
		BaseResultSZ r = (BaseResultSZ) HttpHelperUtil.doPost(reqUri, dataList, BaseResultSZ.class);
		return r;
	}

  /**
   * 获取我的礼物收入
   * @param uid
   * @param pageIndex
   * @param pageSize
   * @return
   */
  public static UserPresentListEntry getUserPresentIncome(String uid, int pageIndex, int pageSize) {
    // The uid travels as id, with paging sent as page and pagesize like getUserStarAccountChange.
    String reqUri = "http://bcs.api.backend.example:5000/bcs/user/gift/receive/list?id="+uid + "&page="+pageIndex+"&pagesize="+pageSize;
    UserPresentListEntry userPresentEntry = (UserPresentListEntry) HttpHelperUtil.doGet(reqUri, UserPresentListEntry.class);
    return userPresentEntry;
  }
  /**
   * 获取我的录像
   * @param anchorId
   * @return
   */
  public static MyVideoEntry getMyVideoEntry(String anchorId) {
    // The recording list is requested by anchorId alone, with no paging values.
    String reqUri = "http://bcs.api.backend.example:5000/bcs/live/record/list?anchorId="+anchorId;
    MyVideoEntry myVideoEntry = (MyVideoEntry) HttpHelperUtil.doGet(reqUri, MyVideoEntry.class);
    return myVideoEntry;
  }
  /**
   * 删除录像
   * @param url
   * @return
   */
  public static String deleteSomeVideo(String url) {
    // url is appended right after the root slash, so it must be a relative path with any query
    // already in it; a value starting with a slash would produce a double slash.
    String reqUri = "http://bcs.api.backend.example:5000/"+url;
    // The one-argument doGet returns the raw reply text instead of a parsed model, so the caller
    // interprets the result itself.
    String result = HttpHelperUtil.doGet(reqUri);
    return result;
  }
}
