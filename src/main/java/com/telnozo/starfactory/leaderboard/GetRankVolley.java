/*
 * Asynchronous counterparts of the GetRank lookups, which build the same query URLs and queue them
 * through VolleyRequest.newGetRequest. Each response is parsed into the given model class and
 * delivered to the caller's listener instead of being returned. getLiveList merges the three
 * ranking endpoints into one method chosen by a numeric type.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;

import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.user.logic.UserManager;

// 获取排行
public class GetRankVolley {

	/** 最热播主RankListModel.class，最热直播RankListModel.class **/
	public static void getRankAll(Context mContext,
			final VolleyRequest.IVolleyResListener<RankListModel> volleyResListener) {
		String reqUri = "http://v.api.service.example/api-v1-2/get-top";
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,
				RankListModel.class);
	}

	public static void getRankContribute(String limit, String type,
			Context mContext,
			final VolleyRequest.IVolleyResListener<RankContributeModel> volleyResListener) {
		StringBuffer sBuffer = new StringBuffer();
		// An empty type omits the parameter, matching GetRank.getRankContribute.
		sBuffer.append("http://v.api.service.example/api-v1-2/get-reguser-coin-buyrank?limit=" + limit);
		if (!"".equals(type)) {
			sBuffer.append("&type=" + type);
		}
		VolleyRequest.newGetRequest(mContext, sBuffer.toString(),
				volleyResListener, null, RankContributeModel.class);
	}

	/** 我的贡献榜 */
	public static void getMyContribute(String uid, Context mContext,
			final VolleyRequest.IVolleyResListener<RankMyContributeModel> volleyResListener) {
		// FragmentRankDetail passes the signed-in user's id here.
		String url = "http://v.api.service.example/api-v1-2/get-my-top?uid="
				+ uid;
		VolleyRequest.newGetRequest(mContext, url, volleyResListener, null,
				RankMyContributeModel.class);
	}

	/** 主播详细信息 **/
	public static void getAnchorDetail(String id, Context mContext,
			final VolleyRequest.IVolleyResListener<ShowDetailModelBCS> volleyResListener) {
		/** 数据接口的查询 */
		String reqUri = "http://bcs.api.service.example:5000/bcs/anchor/detail?id="
				+ id;
		// Parsed into ShowDetailModelBCS from the show package, not a leaderboard model.
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,
				ShowDetailModelBCS.class);
	}

	/**
	 * 全站排行
	 */
	public static void getLiveList(int type, int rowcount, int pageindex,
			Context mContext,
			final VolleyRequest.IVolleyResListener<RankLiveModel> volleyResListener) {
		// anchorid is sent for types 3 and 2 only when a user is signed in, and never for type 4.
		String anchorid = "";
		if (UserManager.getInstance().getUserInfo() != null)
			anchorid = UserManager.getInstance().getUserInfo().id;
		String reqUri = "";
		// Only types 3, 2 and 4 assign a URL; each matches one of GetRank's getLiveList,
		// getHeatList and getAnchorPopularList.
		if (type == 3) {// 直播收到蝴蝶豆排行
			reqUri = "http://bcs.api.service.example:5000/bcs/room/online/top/list?pageindex="
					+ pageindex
					+ "&pagesize="
					+ rowcount
					+ ("".equals(anchorid) ? "" : "&anchorid=" + anchorid);
		} else if (type == 2) { // 直播人气排行
			reqUri = "http://bcs.api.service.example:5000/bcs/anchor/fans/top/list?pageindex="
					+ pageindex
					+ "&pagesize="
					+ rowcount
					+ ("".equals(anchorid) ? "" : "&anchorid=" + anchorid);
		} else if (type == 4) {// 主播人气
			reqUri = "http://bcs.api.service.example:5000/bcs/anchor/popular/list?pageindex="
					+ pageindex + "&pagesize=" + rowcount;
		}
		// All three types parse into RankLiveModel.
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,
				RankLiveModel.class);
	}

}
