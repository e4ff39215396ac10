/*
 * Blocking HTTP helpers for the leaderboard screens that return parsed models, or null when the
 * request or parsing fails. On Android they must run off the main thread, because network calls
 * there throw. getAllRank opens an HttpHelper connection, reads the body itself and parses it
 * through JsonToPersion. The other methods build a query URL and hand it to HttpHelperUtil.doGet
 * with the target model class.
 */
package com.telnozo.starfactory.leaderboard;

import android.util.Log;

import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.user.logic.UserManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取排行
public class GetRank {

	public static List<RankModel> getAllRank() {
		HttpHelper helper = new HttpHelper();
		try {
			// Only a 200 status leads to parsing; other codes and any exception release the
			// connection and return null.
			String reqUri = "http://v.api.service.example/api-v1-2/get-rank";
			helper.connect();
			HttpResponse response = helper.doGet(reqUri);
			int staticode = response.getStatusLine().getStatusCode();
			Log.d("GetRank", "get() url = " + reqUri);
			Log.d("GetRank", "get() StatusCode = " + staticode);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = "";
				// Lines are joined without separators, which is harmless for JSON.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();

				String jsonResult = sbResult.toString();
				Log.d("GetRank", "get() jsonResult = " + jsonResult);
				helper.disconnect();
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
	 * Never returns null: if "list" is missing or malformed, it returns an empty list, or the
	 * items parsed before the failure.
	 */
	public static List<RankModel> JsonToPersion(String json) {
		List<RankModel> models = new ArrayList<>();
		try {
			models.clear();
			JSONObject obj = new JSONObject(json);

			JSONArray ar = obj.getJSONArray("list");
			for (int i = 0; i < ar.length(); i++) {
				RankModel model = new RankModel();
				JSONObject object = ar.getJSONObject(i);
				// The opt getters fall back to 0 or an empty string for missing keys instead of
				// throwing.
				model.type = object.optInt("type");
				model.name = object.optString("name");
				model.id = object.optInt("id");
				model.count = object.optInt("count");
				models.add(model);
			}
			return models;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return models;
	}

	public static List<RankContributeModel.RankContributeBean> getRankContribute(
			String limit, String type) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("http://v.api.service.example/api-v1-2/get-reguser-coin-buyrank?limit=" + limit);
		// An empty type leaves the parameter out; for example limit "50" with type "" queries only
		// limit=50.
		if (!"".equals(type)) {
			sBuffer.append("&type=" + type);
		}
		RankContributeModel rankContributeModel = (RankContributeModel) HttpHelperUtil
				.doGet(sBuffer.toString(), RankContributeModel.class);
		// Returns null when the request or parsing yields no model.
		return rankContributeModel != null ? rankContributeModel.list : null;
	}

	/** 最热播主RankListModel.class，最热直播RankListModel.class **/
	public static RankListModel getRankAll() {
		String url = "http://v.api.service.example/api-v1-2/get-top";
		RankListModel rankListModel = (RankListModel) HttpHelperUtil.doGet(url,
				RankListModel.class);
		return rankListModel;
	}

	/** 全站直播排行 **/
	public static RankLiveModel getLiveList(int rowcount, int pageindex) {
		// anchorid is appended only when a user is signed in; otherwise the query carries just
		// pageindex and pagesize.
		String anchorid = "";
		if (UserManager.getInstance().getUserInfo() != null)
			anchorid = UserManager.getInstance().getUserInfo().id;
		String reqUri = "http://bcs.api.service.example:5000/bcs/room/online/top/list?pageindex="
				+ pageindex
				+ "&pagesize="
				+ rowcount
				+ ("".equals(anchorid) ? "" : "&anchorid=" + anchorid);
		RankLiveModel r = (RankLiveModel) HttpHelperUtil.doGet(reqUri,
				RankLiveModel.class);
		return r;
	}

	/** 全站直播人气排行 **/
	public static RankLiveModel getHeatList(int rowcount, int pageindex) {
		// Same signed-in rule as getLiveList, but against the fans-ranking endpoint.
		String anchorid = "";
		if (UserManager.getInstance().getUserInfo() != null)
			anchorid = UserManager.getInstance().getUserInfo().id;
		String reqUri = "http://bcs.api.service.example:5000/bcs/anchor/fans/top/list?pageindex="
				+ pageindex
				+ "&pagesize="
				+ rowcount
				+ ("".equals(anchorid) ? "" : "&anchorid=" + anchorid);
		RankLiveModel r = (RankLiveModel) HttpHelperUtil.doGet(reqUri,
				RankLiveModel.class);
		return r;
	}

	/** 全站主播人气排行 **/
	public static RankLiveModel getAnchorPopularList(int rowcount, int pageindex) {
		// This endpoint never sends anchorid, whoever is signed in.
		String reqUri = "http://bcs.api.service.example:5000/bcs/anchor/popular/list?pageindex="
				+ pageindex + "&pagesize=" + rowcount;
		RankLiveModel r = (RankLiveModel) HttpHelperUtil.doGet(reqUri,
				RankLiveModel.class);
		return r;
	}

	/** 我的贡献榜 */
	public static RankMyContributeModel getMyContribute(String uid) {
		// The uid is concatenated as-is into the query string.
		String url = "http://v.api.service.example/api-v1-2/get-my-top?uid="
				+ uid;
		RankMyContributeModel rankMyContributeModel = (RankMyContributeModel) HttpHelperUtil
				.doGet(url, RankMyContributeModel.class);
		return rankMyContributeModel;
	}

}
