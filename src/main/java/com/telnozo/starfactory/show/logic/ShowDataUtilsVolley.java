/*
 * Static helpers that build request URLs against fixed endpoints and hand them to VolleyRequest
 * with a caller's listener. Most also pass a model class for the reply to be parsed into. GET
 * calls put paging and ids in the query string. The two POST calls send a HashMap of form
 * parameters and parse the reply into BaseResultSZ. getInitParams and getGoftListBySource use
 * newGetRequestWithSource, which takes no model class; getInitParams handles its own reply by
 * storing the raw JSON in InitParam. No method returns a value, so results reach callers only
 * through listener callbacks.
 */
package com.telnozo.starfactory.show.logic;

import android.content.Context;
import android.text.TextUtils;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.show.model.BannerModel;
import com.telnozo.starfactory.show.model.GiftModel;
import com.telnozo.starfactory.show.model.RecommendModel;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.show.model.TotalSellsModel;
import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.util.HashMap;

/**
 * 直播接口（volley请求）
 * 
 */
public class ShowDataUtilsVolley {

	/**
	 * Startup configuration endpoint, requested without query parameters.
	 */
	private static final String URL_GET_INIT_PARAMS = "http://v.api.service.example/api-v1-2/get-init-config";
	/* context = AppApplication.appContext */
	public static void getInitParams() {
		// Uses AppApplication.appContext instead of a caller's context, so it can be called with
		// no screen at hand.
		String reqUri = URL_GET_INIT_PARAMS;
		VolleyRequest.newGetRequestWithSource(AppApplication.appContext,
				reqUri, new VolleyRequest.IVolleyResListener() {
					// Errors are dropped here; InitParam is written only after a successful reply.
					@Override
					public void onError() {
					}
					@Override
					public void onSuccess(Object response) {
						// newGetRequestWithSource delivers the body to this callback, which casts
						// it to a String.
						String json = (String) response;
						// TextUtils.isEmpty covers both null and "", so saveSystemInitParams never
						// receives a missing body.
						if(!TextUtils.isEmpty(json))
						{
							InitParam.getInstance().saveSystemInitParams(	json);
						}
					}
				}, null);
		
	}

	/****获取礼物列表**/
	private static final String URL_GET_GOFT_LIST = "http://bcs.api.service.example:5000/bcs/gift/list";
	
	
	/**
	 * Requests the gift list with no paging parameters and parses the reply into GiftModel.
	 */
	public static void getGoftList(Context mContext, VolleyRequest.IVolleyResListener volleyResListener) {
		String reqUri = URL_GET_GOFT_LIST; 
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, GiftModel.class);

	}

	public static void getGoftList(Context mContext, int pageIndex, int pageSize,
			VolleyRequest.IVolleyResListener volleyResListener) {
		// Example: pageIndex 2 and pageSize 20 give .../gift/list?pageindex=2&pagesize=20; the
		// values are appended unchecked.
		String reqUri = URL_GET_GOFT_LIST+"?pageindex="+pageIndex+"&pagesize="+pageSize;
		
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, GiftModel.class);

	}

	/**
	 * Same endpoint as getGoftList, but it uses newGetRequestWithSource and passes no model class,
	 * so the listener gets the unparsed reply.
	 */
	public static void getGoftListBySource(Context mContext,
			VolleyRequest.IVolleyResListener volleyResListener) {
		String reqUri = URL_GET_GOFT_LIST;
		VolleyRequest.newGetRequestWithSource(mContext, reqUri, volleyResListener,
				null);

	}

	/**
	 * Posts a gift send as form parameters and parses the reply into BaseResultSZ.
	 */
	public static void sendGoft(String sender, long receiver, long giftId, int giftCnt,
			Context mContext, VolleyRequest.IVolleyResListener volleyResListener) {
		 String reqUri ="http://bcs.api.service.example:5000/bcs/user/gift/send";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sender", sender);

		// The numeric ids are sent as decimal strings, e.g. receiver 42 becomes "42".
		params.put("receiver", String.valueOf(receiver));
		params.put("giftId", String.valueOf(giftId));
		// giftCnt is sent only when positive; with 0 or less the key is left out of the form
		// entirely.
		if (giftCnt > 0) {
			params.put("giftCnt", String.valueOf(giftCnt));
		}
		
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params,
				BaseResultSZ.class);

	}
	
	/****获取广告**/
	private static final String URL_BANNER_GET_LIST = "http://v.api.service.example/api-v1-2/get-places";

	public static void loadBannerList(int pId, Context mContext, VolleyRequest.IVolleyResListener<BannerModel> volleyResListener) {
		
		// Example: pId 3 requests get-places?p_id=3.
		String reqUri = URL_BANNER_GET_LIST + "?p_id=" + pId;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, BannerModel.class);
	}
	
	
	
	/**获取首页直播和电影点滚动卡片**/
	public static void loadShowAndMovieBannerList(int id, Context mContext, VolleyRequest.IVolleyResListener<RecommendModel> volleyResListener) {
		
		// Example: id 5 requests rcmb/get?id=5, and the reply is parsed into RecommendModel.
		String reqUri = "http://bcs.api.service.example:5000/bcs/rcmb/get?id=" + id;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, RecommendModel.class);
	}
	

	/**
	 * 获取主播预告列表
	 */
	public static void getNotice(int pageindex, int pageSize, Context mContext,  final VolleyRequest.IVolleyResListener volleyResListener){
		// Paged notice list; the reply is parsed into ShowhHeraldModel.
		String reqUri ="http://bcs.api.service.example:5000/bcs/anchor/notice/list?pageindex="+pageindex+"&pagesize="+pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,  ShowhHeraldModel.class);
	}
	
	//直播列表
	public static void getShowNestList(int pageindex, int pageSize, Context mContext, final VolleyRequest.IVolleyResListener volleyResListener){
		// Uses the same paging query as getNotice, but always appends onlineOnly=1.
		String reqUri ="http://bcs.api.service.example:5000/bcs/anchor/room/list?pageindex="+pageindex+"&pagesize="+pageSize +"&onlineOnly=1";
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,  ShowModelBCS.class);
	}
	//回播列表
	public static void getShowNestList2(String anchorId,int pageindex, int pageSize, Context mContext, final VolleyRequest.IVolleyResListener volleyResListener){
		String reqUri ="http://v.api.service.example/api-v1-2/get-vod";
		// Parsed with the same ShowModelBCS shape as the live room list.
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,  ShowModelBCS.class);
	}

	public static void getShowCoinTotal(String anchorid, Context mContext, final VolleyRequest.IVolleyResListener volleyResListener){
		// anchorid is concatenated without URL encoding, so it must already be query-safe.
		String reqUri ="http://v.api.service.example/api-v1-2/get-coin-total?anchorid="+anchorid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,  TotalSellsModel.class);
	}
	
	/**记录观看人数**/
	public static void recordCount(long anchorId, long utc, Context mContext, final VolleyRequest.IVolleyResListener<BaseResultSZ> volleyResListener) {
		// Posts anchorId and utc as decimal strings and parses the reply into BaseResultSZ.
		String reqUri ="http://bcs.api.service.example:5000/bcs/record/statistics";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("anchorId", String.valueOf(anchorId));
		params.put("utc", String.valueOf(utc));
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params,
				BaseResultSZ.class);
	}


}
