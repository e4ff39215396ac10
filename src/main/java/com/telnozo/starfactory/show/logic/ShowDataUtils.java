/*
 * Static blocking calls for the live-show client, one per server action: each builds a request URL
 * or form fields from its arguments, sends it and returns the response parsed into a model object.
 * There are two request styles. The older methods drive an HttpHelper themselves: connect, doGet
 * or doPost, read the body, disconnect, then parse with AppUtil.parse, returning null on a non-200
 * status or any exception. The newer methods hand URL, fields and target class to HttpHelperUtil.
 * The only shared state is the log tag; getInitParams stores its result in InitParam instead of
 * returning it, and convertMsgGiftBean maps a gift message with no network call.
 */
package com.telnozo.starfactory.show.logic;

import android.text.TextUtils;
import android.util.Log;

import com.base.live.data.MsgBeanGift;
import com.base.live.data.PushShowBean;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.show.model.BannerModel;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.show.model.BuyTicketModel;
import com.telnozo.starfactory.show.model.ChipRankEntry;
import com.telnozo.starfactory.show.model.ChipStatu;
import com.telnozo.starfactory.show.model.FixturesEntry;
import com.telnozo.starfactory.show.model.GiftModel;
import com.telnozo.starfactory.show.model.GiftTotalModel;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.show.model.RecommendModel;
import com.telnozo.starfactory.show.model.ReleaseNumberEntry;
import com.telnozo.starfactory.show.model.ShowCapityEntry;
import com.telnozo.starfactory.show.model.ShowChipEntry;
import com.telnozo.starfactory.show.model.ShowDetailModel;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.model.ShowEntry;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowViewerEntry;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.show.model.TotalSellsModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.UserResult;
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

public class ShowDataUtils {

    /**
     * Log tag for every Log call in the class; it is taken from the class's simple name, so
     * renaming the class changes the tag seen in logcat.
     */
    private static final String TAG = ShowDataUtils.class.getSimpleName();

    /**
	 * 获取类型
	 * 
	 * @return
	 */
	public static ChipTypeEntry getShowTypeEntry() {
		// Get请求
		HttpHelper helper = new HttpHelper();
		// The whole exchange sits in one try, so a failure while connecting, reading or parsing
		// ends in the catch, which disconnects and falls through to return null.
		try {
			
			// Takes no arguments; the category query is fixed to ca_type=1.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-category?ca_type=1";
			// connect must run before doGet on this helper. Each method builds its own HttpHelper,
			// so no connection is shared between calls or threads.
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			// Only status 200 is read. Any other status skips the body, disconnects below and
			// returns null, so a caller gets the same null for a server error and for an
			// exception.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				// The body is decoded as UTF-8 whatever charset the response declares.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;
				// readLine drops line terminators, so the lines are joined with nothing between
				// them: a body sent as the two lines {"code": and 200} becomes {"code":200}, which
				// still parses as JSON.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
				// The helper is released before parsing. If parse then throws, the catch calls
				// disconnect a second time on the same helper.
				helper.disconnect();
				ChipTypeEntry mChipTypeEntry = AppUtil.parse(jsonResult,
						ChipTypeEntry.class);
				return mChipTypeEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取芯秀列表
	 * 
	 * @param c_ca_id
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public static ShowEntry getShowListEntry(int c_ca_id,int ss_attr, int pageNumber, int pageSize) {
		// Get请求
		HttpHelper helper = new HttpHelper();
		// Same connect, read, disconnect, parse sequence as the method above, with the result
		// parsed into ShowEntry.
		try {
			
			// Arguments are inserted into the query as given. For example, c_ca_id=3, pageNumber=0
			// and pageSize=20 give "...get-show?c_ca_id=3&page=0&pagesize=20".
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-show?c_ca_id=" + c_ca_id + "&page=" + pageNumber
					+ "&pagesize=" + pageSize;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			// A non-200 status or any exception leaves this method returning null, so callers must
			// check for null before reading a page.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ShowEntry mShowEntry = AppUtil.parse(jsonResult,
						ShowEntry.class);
				return mShowEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the chip stage profile for an anchor and user id pair. String arguments are
	 * concatenated, so a null argument is sent as the literal text "null".
	 */
	public static ShowChipEntry getShowDetaiChipEntry(String c_aid,String c_uid) {// Get请求
		HttpHelper helper = new HttpHelper();
		try {
			
			// c_aid and c_uid go into the query under their own names, in that order.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-chips-stage-profile?c_aid=" + c_aid + "&c_uid="
					+ c_uid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ShowChipEntry mShowChipEntry = AppUtil.parse(jsonResult,
						ShowChipEntry.class);

				return mShowChipEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Asks whether the anchor c_aid has chips. It uses the same manual GET sequence and parses the
	 * reply into ChipStatu.
	 */
	public static ChipStatu getShowChipStatuEntry(String c_aid) {// Get请求
		HttpHelper helper = new HttpHelper();
		try {
			
			// The single query parameter is appended as given, with no encoding.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-has-chips?c_aid=" + c_aid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ChipStatu mChipStatuEntry = AppUtil.parse(jsonResult,
						ChipStatu.class);

				return mChipStatuEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Show detail for one uid. Unlike its neighbours, it returns the parsed value directly without
	 * keeping it in a local variable.
	 */
	public static ShowDetailModel getShowDetailEntry(String uid) {
		HttpHelper helper = new HttpHelper();
		try {
			// The path is written with a capital G; any change to it must match the server's route
			// exactly.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/Get-show-detail?uid=" + uid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
                return AppUtil.parse(jsonResult,
                        com.telnozo.starfactory.show.model.ShowDetailModel.class);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 芯币排名
	 * @param c_aid
	 * @return
	 */
	public static ChipRankEntry getShowChipRankListEntry(String c_aid) {// Get请求
		// Coin ranking for a show. Same manual GET, read and parse steps as the methods above.
		HttpHelper helper = new HttpHelper();
		try {
			
			// The c_aid argument is sent under the query key c_id, not c_aid.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-chips-coinranking?c_id=" + c_aid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ChipRankEntry mChipRankEntry = AppUtil.parse(jsonResult,
						ChipRankEntry.class);
				return mChipRankEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 系统配置初始化
	 * @return
	 */
	public static Void getInitParams() {
		// Get请求
		HttpHelper helper = new HttpHelper();
		// The declared return type is Void and every path returns null. The fetched configuration
		// reaches callers only through InitParam.
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-init-config";
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				// An empty 200 body is not passed to saveSystemInitParams. Whatever InitParam
				// already holds is left to that class.
				if(jsonResult != null && !"".equals(jsonResult)){
					//保存到本地
					InitParam.getInstance().saveSystemInitParams(jsonResult);
				}
			} else {
				// Disconnect is needed only in this branch, because the success branch has already
				// disconnected before saving.
				helper.disconnect();
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取芯股信息
	 * @param c_aid
	 * @param c_uid
	 * @param c_id
	 * @return
	 */
	public static ShowCapityEntry getShowDetaiCapityEntry(String c_aid,
			String c_uid,String c_id) {// Get请求
		// Capital (share) info for an anchor, user and listing id, parsed into ShowCapityEntry.
		HttpHelper helper = new HttpHelper();
		try {
			
			// The parameters are named c_* but are sent under cl_* keys: c_aid becomes cl_aid,
			// c_uid becomes cl_uid and c_id becomes cl_id.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-capital-info?cl_aid=" + c_aid + "&cl_uid="
					+ c_uid + "&cl_id=" + c_id;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ShowCapityEntry mShowCapityEntry = AppUtil.parse(jsonResult,
						ShowCapityEntry.class);
				return mShowCapityEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断是否已经添加个人信息 
	 * @param uid
	 * @return
	 */
	public static UserResult getUserShowDete(String uid) {
		// Get请求
		HttpHelper helper = new HttpHelper();
		// Looks up registration data for uid and returns it as UserResult, or null on a non-200
		// status or an error.
		try {
			// The uid is appended unencoded, so a value containing & or = would change the query.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-reguser?uid=" + uid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				UserResult mUserResult = AppUtil.parse(jsonResult,
						UserResult.class);
				return mUserResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 提交芯花
	 * @param c_id
	 * @return
	 */
	public static BaseResult requestChipFlower(String c_id,
			String cs_id, String cc_coin ,String cc_options,String csp_aid,
			String cc_type,String cc_uid) {
		// POST whose form fields are built from the seven arguments and whose reply is parsed into
		// BaseResult. A null result means the request failed or returned non-200, not that the
		// server rejected it.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-chipsincome";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			// The field order follows the list order. Each value is passed as given, and a null
			// argument becomes a pair with a null value.
			dataList.add(new BasicNameValuePair("c_id", c_id));
			dataList.add(new BasicNameValuePair("cs_id", cs_id));
			dataList.add(new BasicNameValuePair("cc_coin", cc_coin));
			// The cc_options argument is sent under the field name cc_num.
			dataList.add(new BasicNameValuePair("cc_num", cc_options));
			dataList.add(new BasicNameValuePair("csp_aid", csp_aid));
			dataList.add(new BasicNameValuePair("cc_type", cc_type));
			dataList.add(new BasicNameValuePair("cc_uid", cc_uid));
			helper.connect();
			// doPost receives the URL, the form pairs and an empty string as its third argument.
			// The rest of the read sequence matches the GET methods.
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				BaseResult mBaseResult = AppUtil.parse(jsonResult,
						BaseResult.class);
				return mBaseResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 投票活动
	 * 
	 * @param v_uid
	 * @return
	 */
	public static BaseResult requestVoteFlower(String v_aname, String v_aid,
			String v_type, String v_mid, String v_options, String v_mark,String v_uid,String v_nickname) {
		// Post请求
		HttpHelper helper = new HttpHelper();
		// Vote POST with eight form fields. The reply is parsed into BaseResult, with null on
		// failure.
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-vote";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("v_aname", v_aname));
			dataList.add(new BasicNameValuePair("v_aid", v_aid));
			dataList.add(new BasicNameValuePair("v_type", v_type));
			// v_mid is always sent as the constant "0".
			dataList.add(new BasicNameValuePair("v_mid", "0"));
			// The v_options argument is sent under the field name v_num.
			dataList.add(new BasicNameValuePair("v_num", v_options));
			dataList.add(new BasicNameValuePair("v_mark", v_mark));
			dataList.add(new BasicNameValuePair("v_uid", v_uid));
			dataList.add(new BasicNameValuePair("v_nickname", v_nickname));
			helper.connect();
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				BaseResult mBaseResult = AppUtil.parse(jsonResult,
						BaseResult.class);
				return mBaseResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	public static ReleaseNumberEntry loadSaleNumber(String cl_id) {
		// Listing (capital) details by cl_id, parsed into ReleaseNumberEntry, the same type
		// loadMySaleNumber returns.
		HttpHelper helper = new HttpHelper();
		try {
			
			// A GET with the single query key cl_id.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-capitalmore?cl_id=" + cl_id;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ReleaseNumberEntry mReleaseNumberEntry = AppUtil.parse(
						jsonResult, ReleaseNumberEntry.class);
				return mReleaseNumberEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 求购芯股
	 * @param cl_id
	 * @return
	 */
	public static BaseResult requestBuyShowCapital(String cl_id,
			String cli_status, String cli_dayunitprice ,String cli_num,String cli_couterfee,
			String cli_buyuid) {
		// Buy order for shares. Each of the six arguments goes out under a form key with the same
		// name, and the reply is parsed into BaseResult.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-capitalbuy";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			// Values such as price, quantity and fee are sent as strings exactly as the caller
			// formatted them; nothing here checks or converts them.
			dataList.add(new BasicNameValuePair("cl_id", cl_id));
			dataList.add(new BasicNameValuePair("cli_status", cli_status));
			dataList.add(new BasicNameValuePair("cli_dayunitprice", cli_dayunitprice));
			dataList.add(new BasicNameValuePair("cli_num", cli_num));
			dataList.add(new BasicNameValuePair("cli_couterfee", cli_couterfee));
			dataList.add(new BasicNameValuePair("cli_buyuid", cli_buyuid));
			helper.connect();
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				BaseResult mBaseResult = AppUtil.parse(jsonResult,
						BaseResult.class);
				return mBaseResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 我的芯股
	 * 
	 * @param cl_id
	 * @return
	 */
	public static ReleaseNumberEntry loadMySaleNumber(String cl_id,
			String uid, String ruc_status) {
		// The user's own holdings for one listing. The reply uses the same ReleaseNumberEntry type
		// as loadSaleNumber.
		HttpHelper helper = new HttpHelper();
		try {
			
			// For example, cl_id=7, uid=42 and ruc_status=1 give
			// "...get-mycapitalmore?cl_id=7&uid=42&ruc_status=1".
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-mycapitalmore?cl_id=" + cl_id + "&uid="
					+ uid + "&ruc_status=" + ruc_status;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ReleaseNumberEntry mReleaseNumberEntry = AppUtil.parse(
						jsonResult, ReleaseNumberEntry.class);
				return mReleaseNumberEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 出售接口
	 * @param cl_id
	 * @return
	 */
	public static BaseResult requestSaleShowCapital(String cl_id,
			String cli_status, String cli_num,String cli_selluid) {
		// Sell order counterpart of requestBuyShowCapital, sending only cl_id, cli_status, cli_num
		// and cli_selluid.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-capitalsell";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("cl_id", cl_id));
			dataList.add(new BasicNameValuePair("cli_status", cli_status));
			dataList.add(new BasicNameValuePair("cli_num", cli_num));
			dataList.add(new BasicNameValuePair("cli_selluid", cli_selluid));
			helper.connect();
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				BaseResult mBaseResult = AppUtil.parse(jsonResult,
						BaseResult.class);
				return mBaseResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取用户是否在房间内
	 * 
	 * @param aid 房间用户ID
	 * @param uid 用户ID
	 * @return
	 */
	public static ShowViewerEntry loadUserRoomInfo(String aid, String uid) {
		// Get 请求
		HttpHelper helper = new HttpHelper();
		// Queries whether user uid is in the room of anchor aid, returning a ShowViewerEntry or
		// null.
		try {
			// aid comes first and uid second in the query; both are appended as given.
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-user-room?aid=" + aid + "&uid=" + uid;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ShowViewerEntry mShowViewerEntry = AppUtil.parse(jsonResult,
						ShowViewerEntry.class);
				return mShowViewerEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 举报接口
	 * @param fb_uid
	 * @return
	 */
	public static BaseResult requestReport(String fb_uid,
			String fb_mid, String fb_content ,String fb_title,String fb_type) {
		// Report submission. The five arguments become same-named form fields, and the reply is
		// parsed into BaseResult.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-feedback";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("fb_uid", fb_uid));
			dataList.add(new BasicNameValuePair("fb_mid", fb_mid));
			dataList.add(new BasicNameValuePair("fb_content", fb_content));
			dataList.add(new BasicNameValuePair("fb_title", fb_title));
			dataList.add(new BasicNameValuePair("fb_type", fb_type));
			helper.connect();
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				BaseResult mBaseResult = AppUtil.parse(jsonResult,
						BaseResult.class);
				return mBaseResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 关注接口
	 * 
	 * @param at_mid
	 * @return
	 */
	public static BaseResult requestAttention(String at_mid, String at_type,
			String at_uid,String at_iscancel) {
		// Follow or unfollow POST. Whether it cancels is decided by the at_iscancel string, which
		// is passed through unchanged.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-atten";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("at_mid", at_mid));
			dataList.add(new BasicNameValuePair("at_type", at_type));
			dataList.add(new BasicNameValuePair("at_uid", at_uid));
			dataList.add(new BasicNameValuePair("at_iscancel", at_iscancel));
			helper.connect();
			HttpResponse response = helper.doPost(reqUri, dataList, "");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				BaseResult mBaseResult = AppUtil.parse(jsonResult,
						BaseResult.class);
				return mBaseResult;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	

	public static ShowEntry getRelativeShowEntry() {// 获取相关芯秀
		// Related shows use fixed query values: sort=1, the first page (0) and up to 100 items per
		// page, with no category filter.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-show?sort=1&page=0&pagesize=100";
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				ShowEntry mShowEntry = AppUtil.parse(jsonResult,
						ShowEntry.class);
				return mShowEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * 点赞接口
	 * 
	 * @param ur_id
	 * @return
	 */
	public static BaseResult requestShowZan(String ur_id, String ur_assistcount,String v_uid) {
		// Like (zan) POST carrying the room id, the assist count as a string and the voting user
		// id.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://v.api.liveshow.example/api-v1-2/set-vote-room";
			// 封装POST数据
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("ur_id", ur_id));
			dataList.add(new BasicNameValuePair("ur_assistcount", ur_assistcount));
			dataList.add(new BasicNameValuePair("v_uid", v_uid));
			helper.connect();
			HttpResponse response = helper.doPost(reqUri, dataList,"");
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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

				// The parsed reply is returned as is; callers must read its fields to learn
				// whether the like was accepted.
				BaseResult bs = AppUtil.parse(jsonResult, BaseResult.class);
				return bs;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取赛程详情(分享)
	 * 
	 * @param c_aid
	 * @param c_uid
	 * @param ur_id
	 * @return
	 */
	public static FixturesEntry loadFixtureData(String c_aid, String c_uid,
			String ur_id) {
		// Get请求
		HttpHelper helper = new HttpHelper();
		// Fixture detail for sharing. It adds ur_id to the same c_aid and c_uid pair used by
		// getShowDetaiChipEntry.
		try {
			// For example, c_aid=1, c_uid=2 and ur_id=3 give the query "?c_aid=1&c_uid=2&ur_id=3".
			String reqUri = "http://v.api.liveshow.example/api-v1-2/get-chips-stage-profile-detail?c_aid=" + c_aid + "&c_uid="
					+ c_uid + "&ur_id=" + ur_id;
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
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
				FixturesEntry mFixturesEntry = AppUtil.parse(jsonResult,
						FixturesEntry.class);
				return mFixturesEntry;
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取芯秀列表,从BCS平台获取
	 * 
	 * @param pageindex
	 * @param pageSize
	 * @return
	 */
	public static ShowModelBCS getArtcapitalProfit( int pageindex, int pageSize) {
		// From here on, most methods go to the second host on port 5000 and pass URL and target
		// class to HttpHelperUtil.doGet. Connection handling, status checks and parsing happen
		// there, and this method has no try block of its own.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/room/recommend?pageindex=" + pageindex
				+ "&pagesize=" + pageSize;
		ShowModelBCS r = HttpHelperUtil.doGet(reqUri, ShowModelBCS.class);
		return r;
	}
	
	/**
	 * 获取芯秀直播列表
	 * 
	 * @param pageindex
	 * @param pageSize
	 * @return
	 */
	public static ShowModelBCS getShowNestList( int pageindex, int pageSize ) {
		// Live room list. Only online rooms are requested, because onlineOnly=1 is always added.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/room/list?pageindex=" + pageindex + "&pagesize=" + pageSize + "&onlineOnly=1";
		ShowModelBCS r = HttpHelperUtil.doGet(reqUri, ShowModelBCS.class);
		return r;
	}
	
	/**
	 * 获取芯秀直播列表录像
	 * 
	 * @param anchorId
	 * @param pageindex
	 * @param pageSize
	 * @return
	 */
	public static ShowModelBCS getShowNestList( String anchorId, int pageindex, int pageSize ) {
		// Recording list, an overload of getShowNestList that takes an anchor id before the paging
		// arguments.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/live/record/list?pageindex=" + pageindex + "&pagesize=" + pageSize;
		// TextUtils.isEmpty treats null and "" alike, so both omit anchorId and request recordings
		// without an anchor filter; "15" adds "&anchorId=15".
		if(!TextUtils.isEmpty(anchorId)) {
			reqUri += "&anchorId=" + anchorId;
		}
		ShowModelBCS r = HttpHelperUtil.doGet(reqUri, ShowModelBCS.class);
		return r;
	}

	/**
	 * 获取点播列表
	 * 
	 * @return
	 */
	public static ShowModelBCS getShowNestList2( String anchorId, int pageindex, int pageSize ) {
		// The URL is fixed, with no query string. The reply is parsed into the same ShowModelBCS
		// type as the other list methods.
		String reqUri = "http://v.api.liveshow.example/api-v1-2/get-vod";
		ShowModelBCS r = HttpHelperUtil.doGet(reqUri, ShowModelBCS.class);
		return r;
	}
	/**
	 * 获取我的关注列表
	 * 
	 * @param pageindex
	 * @param pageSize
	 * @return
	 */
	public static ShowModelBCS getShowMyAttensionList( int pageindex, int pageSize ) {
		// uid stays empty when no user is logged in, so the request still goes out and ends with
		// "&id=".
		String uid = "";
	    // getUserInfo is called twice. The second call supplies the id only after the first has
	    // shown the user info is non-null.
	    if(UserManager.getInstance().getUserInfo()!=null){
	    	uid = UserManager.getInstance().getUserInfo().id;
	    }
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/user/focus/anchor/list?pageindex=" + pageindex + "&pagesize=" + pageSize + "&id=" + uid;
		ShowModelBCS r = HttpHelperUtil.doGet(reqUri, ShowModelBCS.class);
		return r;
	}

	/**
	 * 获取主播信息
	 * 
	 * @param id
	 * @return
	 */
	public static ShowDetailModelBCS getAnchorDetail( String id ) {
		// Anchor detail by id, parsed into ShowDetailModelBCS rather than the ShowDetailModel used
		// by getShowDetailEntry.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/detail?id=" + id;
		ShowDetailModelBCS r = HttpHelperUtil.doGet(reqUri, ShowDetailModelBCS.class);
		return r;
	}

	/**
	 * 最新播报
	 * @return
	 */
	public static ShowhHeraldModel getNotice() {
		// The same notice list endpoint as the paged overload below, but with no paging
		// parameters.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/notice/list";
		ShowhHeraldModel r = HttpHelperUtil.doGet(reqUri, ShowhHeraldModel.class);
		return r;
	}

	/**
	 * 最新播报
	 * @return
	 */
	public static ShowhHeraldModel getNotice(int pageindex,int pageSize) {
		// For example, pageindex=1 and pageSize=10 give "...notice/list?pageindex=1&pagesize=10".
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/notice/list" + "?" + "pageindex=" + pageindex + "&pagesize=" + pageSize;
		ShowhHeraldModel r = HttpHelperUtil.doGet(reqUri, ShowhHeraldModel.class);
		return r;
	}

	/**
	 * 推荐的新闻（关于我们之类的）
	 * @return
	 */
	public static ShowhHeraldModel getNoticeRecommend() {
		// Recommended notices come from a separate path but are parsed into the same
		// ShowhHeraldModel type.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/notice/recommend/list";
		ShowhHeraldModel r = HttpHelperUtil.doGet(reqUri, ShowhHeraldModel.class);
		return r;
	}


	/**
	 * 获取推荐的电影/直播间
	 * @param id
	 * @return
	 */
	public static RecommendModel loadShowAndMovieBannerList(int id) {
		// The int id selects which recommendation set the server returns; it is sent as the query
		// key id.
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/rcmb/get?id=" + id;
		RecommendModel r = HttpHelperUtil.doGet(reqUri, RecommendModel.class);
		return r;
	}
	/**
	 * 获取BANNER信息
	 * 
	 * @return
	 */
	public static BannerModel loadBannerList(int pId) {
		// Banner places for the position pId, fetched from the first host under the key p_id.
		String reqUri = "http://v.api.liveshow.example/api-v1-2/get-places?p_id=" + pId;
		BannerModel r = HttpHelperUtil.doGet(reqUri, BannerModel.class);
		return r;
	}

	/**
	 * 获取芯秀直播的票价系数和优惠券信息
	 * 
	 * @return
	 */
	public static BuyTicketModel getBuyTicket() {
		// Takes no arguments; the ticket price factor and coupons are fetched from a fixed URL.
		String reqUri = "http://v.api.liveshow.example/api-v1-2/get-buy-ticket";
		BuyTicketModel r = HttpHelperUtil.doGet(reqUri, BuyTicketModel.class);
		return r;
	}

	/**
	 * POST that reports a movie play and reduces the reply to a boolean.
	 */
	public static boolean checkPlay(long mvdideoId, String userId, String title) {
		String reqUri = "http://v.api.liveshow.example/api-v1-2/watch-movie";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		// The long id becomes text through string concatenation, so 123L is sent as "123".
		dataList.add(new BasicNameValuePair("mid", mvdideoId + ""));
		dataList.add(new BasicNameValuePair("uid", userId));
		dataList.add(new BasicNameValuePair("mname", title));

		CheckPlayReslut r = HttpHelperUtil.doPost(reqUri, dataList,
				CheckPlayReslut.class);
		// Returns true only when a response was parsed and its code is exactly 200. A null result
		// or any other code gives false.
		return (r != null && r.code == 200);
	}

	/**
	 * Investment detail. The ac_aid argument is sent under the query key ac_id.
	 */
	public static InvestModel getInvestDetail( String uid,String ac_aid) {
		String reqUri = "http://v.api.liveshow.example/api-v1-2/get-artcapital-app?uid=" + uid  + "&ac_id=" + ac_aid;
		InvestModel r = HttpHelperUtil.doGet(reqUri, InvestModel.class);
		return r;
	}

	/**
	 * Two-argument overload of getShowTotalSells. It queries the first host and returns
	 * TotalSellsModel, unlike the one-argument version below.
	 */
	public static TotalSellsModel getShowTotalSells( String anchorid,
			String livekey) {
		String reqUri = "http://v.api.liveshow.example/api-v1-2/get-totalsells?anchorid=" + anchorid;
		// Only the empty string skips livekey. A null livekey fails the equals test and is
		// appended as "&livekey=null".
		if (!"".equals(livekey))
			reqUri += "&livekey=" + livekey;
		TotalSellsModel r = HttpHelperUtil.doGet(reqUri, TotalSellsModel.class);
		return r;
	}

	/**
	 * Coin total for an anchor, parsed into the same TotalSellsModel type as the sales total.
	 */
	public static TotalSellsModel getShowCoinTotal( String anchorid) {
		String reqUri = "http://v.api.liveshow.example/api-v1-2/get-coin-total?anchorid=" + anchorid;
		TotalSellsModel r = HttpHelperUtil.doGet(reqUri, TotalSellsModel.class);
		return r;
	}



	/**
	 * Reports a video play to the second host. Its reply type is BaseResultSZ, not BaseResult.
	 */
	public static BaseResultSZ playCount( String mvideoId, String userId) {
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/mvideo/play/statistic";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("mvideoId", mvideoId));
		dataList.add(new BasicNameValuePair("userId", userId));

		BaseResultSZ r = HttpHelperUtil.doPost(reqUri, dataList,
				BaseResultSZ.class);
		return r;
	}

	/**
	 * Posts a live-start message with the user id and nickname, parsed into BaseResult.
	 */
	public static BaseResult liveStart( String userId, String nickname) {
		String reqUri = "http://v.api.liveshow.example/api-v1-2/set-message";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("uid", userId));
		try {
			// The nickname is URL-encoded as UTF-8 before it is added; for example, 张三 becomes
			// %E5%BC%A0%E4%B8%89. If encoding throws, the nickname field is left out and the
			// request still goes with uid alone.
			String v = URLEncoder.encode(nickname, "UTF-8" );
			dataList.add(new BasicNameValuePair("nickname", v));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		BaseResult r = HttpHelperUtil.doPost(reqUri, dataList, BaseResult.class);
		// The log line handles a null reply itself, so logging never dereferences r when the
		// request failed.
		Log.i(TAG, "liveStart, " + (r == null ? "r = null" : "code = " + r.code + ", message = " + r.message + ", data = " + r.data));
		return r;
	}
	
	/**
	 * Gift catalogue from the second host, parsed into GiftModel.
	 */
	public static GiftModel getGoftList() {
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/gift/list";
		GiftModel r = HttpHelperUtil.doGet(reqUri, GiftModel.class);
		return r;
	}
	
	public static BaseResultSZ sendGoft(String sender, long receiver,long giftId, int giftCnt) {
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/user/gift/send";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("sender", sender));
		// The long receiver and gift ids are turned into decimal strings for the form.
		dataList.add(new BasicNameValuePair("receiver", String.valueOf(receiver)));
		dataList.add(new BasicNameValuePair("giftId", String.valueOf(giftId)));
		// A count of 0 or less is not sent at all. For example, giftCnt=0 posts only sender,
		// receiver and giftId, and the server's default count applies.
		if(giftCnt>0) {//如果大于0才加参数
			dataList.add(new BasicNameValuePair("giftCnt", String.valueOf(giftCnt)));
		}
		BaseResultSZ r = HttpHelperUtil.doPost(reqUri, dataList, BaseResultSZ.class);
		return r;
	}
	
	/**
	 * One-argument overload with the same name as the two-argument total-sales method. It queries
	 * the second host's gift total and returns GiftTotalModel.
	 */
	public static GiftTotalModel getShowTotalSells( String anchorid) {
		String reqUri = "http://bcs.api.liveshow.example:5000/bcs/anchor/gift/total/value?id=" + anchorid;
		GiftTotalModel r = HttpHelperUtil.doGet(reqUri, GiftTotalModel.class);
		return r;
	}  
	
	/**
	 * Maps a new-format gift message onto the older PushShowBean so existing display code can use
	 * it. A null input returns null.
	 */
	public static PushShowBean convertMsgGiftBean(MsgBeanGift msgGiftBean) {
		PushShowBean bean = null;
		if(msgGiftBean!=null){//新的礼物消息结构转换成旧的礼物消息结构体
			bean = new PushShowBean();
			bean.count = msgGiftBean.count;
			// The long userId is narrowed to int, which keeps only the low 32 bits; for example,
			// 4294967301L becomes 5.
			bean.userId = (int) msgGiftBean.userId;
			bean.userName = msgGiftBean.nickname;
			// The display text is "赠送" followed by the gift name; a null name yields "赠送null".
			bean.msg = "赠送"+msgGiftBean.giftName;
			bean.unit = "";
			bean.prefix = "x";
			bean.icon = msgGiftBean.giftImage;
			// The avatar URL is built from the full long userId, so for ids beyond the int range
			// it can differ from the truncated userId field.
			bean.head = Urls.getBCSHeaderUrl(""+msgGiftBean.userId);
			bean.limit = msgGiftBean.limit;
			bean.speed = msgGiftBean.speed;
		}
		
		return bean;
	}
	

	/**
	 * 获取贡献榜原始 JSON
	 */
    public static String getContribution(long roomId) {
        // Uses the same manual connect, read and disconnect sequence as the older methods, but
        // returns the raw JSON text without parsing it; callers parse it themselves.
        HttpHelper helper = new HttpHelper();
        try {
            // The long roomId is sent under the query key anchorid.
            String reqUri = "http://v.api.liveshow.example/api-v1-2/get-coin-total-list?anchorid=" + roomId;

            helper.connect();

            HttpResponse response = helper.doGet(reqUri);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }

                inputStream.close();

                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);

                helper.disconnect();
                // The joined body is returned even when it is empty. Only a non-200 status or an
                // exception gives null.
                return jsonResult;
            }
            helper.disconnect();

        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

}
