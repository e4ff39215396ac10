/*
 * Builds and sends HTTP requests for user and anchor features: balance, tickets, profile edits,
 * fans and focus lists, recordings, capital holdings, income, notices and invitations. Each static
 * method puts together a URL and then passes it to VolleyRequest.newGetRequest or newPostRequest,
 * along with the caller's listener and the response class that matches that listener's type
 * parameter. GET calls append their values to the query by plain string concatenation, and POST
 * calls put them in a HashMap of form fields. The class keeps no state, so results reach callers
 * only through the listener. getApplyInfo and getUserInjectListEntry read the current user from
 * UserManager instead of taking an id.
 */
package com.telnozo.starfactory.user.logic;

import android.content.Context;
import android.text.TextUtils;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.notice.NoticeModel;
import com.telnozo.starfactory.notice.NoticeMyUnReadCount;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.TotalSellsModel;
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
import com.telnozo.starfactory.user.model.InvitModel;
import com.telnozo.starfactory.user.model.LiveResult;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.MovieListModel;
import com.telnozo.starfactory.user.model.ShareMovieModel;
import com.telnozo.starfactory.user.model.UserBalanceEntry;
import com.telnozo.starfactory.user.model.UserBalanceStarEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserPresentListEntry;

import java.util.HashMap;

/**
 * 
 * <p>Title: UserUtilVolley.java</p>
 * <p>Description: 用户\主播相关所有请求</p>
 */

public class UserUtilVolley {

	/**
	 * 获取用户金额信息
	 * 
	 * @param mContext
	 * @param uid
	 * @param volleyResListener
	 */
	public static void getUserBalance(Context mContext, String uid, VolleyRequest.IVolleyResListener<UserBalanceEntry> volleyResListener) {
		// The uid is appended to the query by concatenation, with no encoding, so a null uid
		// becomes the literal text "null" in the URL.
		String reqUri = "http://v.api.media.example/api-v1-2/get-reguser-info?uid=" + uid;
		// A GET passes null where the POST methods pass their field map, because all of its input
		// is already in the URL; UserBalanceEntry.class must stay in step with the listener's type
		// parameter.
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, UserBalanceEntry.class);
	}

	/**
	 * 购票请求
	 * 
	 * @param count
	 * @param uid
	 * @param uname
	 * @param anchorid
	 * @param livekey
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void requestBuyTicket(String count, String uid, String uname, String anchorid, String livekey, Context mContext, VolleyRequest.IVolleyResListener<BaseResultEntry> volleyResListener) {
		// Unlike the GET calls, every input here goes in the POST body, so the URL has no query
		// string.
		String reqUri = "http://v.api.media.example/api-v1-2/create-ticket";
		// Each value is put under a fixed key; HashMap accepts null values, so a null argument
		// still makes an entry with a null value instead of being dropped.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("count", count);
		params.put("uid", uid);
		params.put("uname", uname);
		params.put("anchorid", anchorid);
		params.put("livekey", livekey);
		// The listener is typed to BaseResultEntry, the same class passed here; requestBuyZhuzi,
		// commitFeedback and shareCancelMovie use this result type too.
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
	}

	/**
	 * 加载用户信息。
	 * 
	 * @param id
	 * @param volleyResListener
	 */
	public static void loadUserInfo(String id, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		// Calls on this server use id as the user key, while calls on the other server name it uid
		// or a prefixed variant such as fb_uid or aa_uid.
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/info?id=" + id;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, UserModel.class);
	}

	/**
	 * Reads an investment record for one user and one ac_id; the parameter ac_aid is sent under
	 * the query name ac_id.
	 */
	public static void getInvestDetail(String uid, String ac_aid, Context mContext, VolleyRequest.IVolleyResListener<InvestModel> volleyResListener) {
		// The two query values are joined with &, uid first; neither is checked, so an empty
		// ac_aid gives "ac_id=" with nothing after it.
		String reqUri = "http://v.api.media.example/api-v1-2/get-artcapital-app?uid=" + uid + "&ac_id=" + ac_aid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, InvestModel.class);
	}

	/**
	 * 购买助子请求
	 * 
	 * @param ac_id
	 * @param ac_buy_num
	 * @param ac_buy_uid
	 * @param act_buy_nickname
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void requestBuyZhuzi(String ac_id,
			String ac_buy_num, String ac_buy_uid,
			String act_buy_nickname, Context mContext, VolleyRequest.IVolleyResListener<BaseResultEntry> volleyResListener) {
		// All four arguments are Strings, so ac_buy_num is sent exactly as the caller formatted
		// it, with no numeric check here.
		String reqUri = "http://v.api.media.example/api-v1-2/set-artcapital";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac_id", ac_id);
		params.put("ac_buy_num", ac_buy_num);
		params.put("ac_buy_uid", ac_buy_uid);
		params.put("act_buy_nickname", act_buy_nickname);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
	}

	/**
	 * Sends the amount, payment method, payer uid and seller id as o_-prefixed form fields, and
	 * the ChargeResultEntry reply goes to the listener.
	 */
	public static void loadAlipayOrderResult(String o_money, String o_paymethod, String o_uid, String o_sellerid, Context mContext, VolleyRequest.IVolleyResListener<ChargeResultEntry> volleyResListener) {
		String reqUri = "http://v.api.media.example/api-v1-2/set-order";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("o_money", o_money);
		params.put("o_paymethod", o_paymethod);
		params.put("o_uid", o_uid);
		params.put("o_sellerid", o_sellerid);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, ChargeResultEntry.class);
	}

	/**
	 * 获取粉丝信息
	 * 
	 * @param userId
	 * @param rowcount
	 * @param pageindex
	 * @param volleyResListener
	 */
	public static void getfans(String userId, int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener<FansModel> volleyResListener) {
		// rowcount is sent as pagesize and pageindex as pageindex. The signature lists rowcount
		// before pageindex, so swapping the two ints at a call site still compiles but asks for
		// the wrong page; for example, getfans("7", 20, 1, ...) asks for page 1 with 20 rows.
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/fans/list?id=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, FansModel.class);
	}

	/**
	 * 获取关注信息
	 * 
	 * @param userId
	 * @param rowcount
	 * @param pageindex
	 * @param volleyResListener
	 */
	public static void getfocus(String userId, int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener<FansModel> volleyResListener) {
		// Same as getfans except for the focus-list path; both parse into FansModel, so both lists
		// share one result type.
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/focus/list?id=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, FansModel.class);
	}

	/**
	 * 获取分粉丝 关注信息
	 * 
	 * @param userId
	 * @param rowcount
	 * @param pageindex
	 * @param type
	 *            (0 粉丝信息 ，1关注信息 )
	 * @param volleyResListener
	 */
	public static void getFansOrFocus(int type, String userId, int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener<FansModel> volleyResListener) {
		// The empty string is only a starting value; both branches below overwrite it, so it never
		// reaches the request.
		String reqUri = "";
		// Only 0 selects the fans list; every other value, such as 1 or -1, falls through to the
		// focus list, matching getfans and getfocus respectively.
		if (type == 0) {
			reqUri = "http://bcs.api.media.example:5000/bcs/user/fans/list?id=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
		} else {
			reqUri = "http://bcs.api.media.example:5000/bcs/user/focus/list?id=" + userId + "&pageindex=" + pageindex + "&pagesize=" + rowcount;
		}
		// The branch changes only the path; paging and result type are the same either way.
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, FansModel.class);
	}

	/**
	 * 关注
	 * 
	 * @param type
	 *            "0"关注 其他取消关注
	 * @param userId
	 * @param byUserId
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void focus(String type, String userId, String byUserId, Context mContext, VolleyRequest.IVolleyResListener<ModifyPwdModel> volleyResListener) {
		String reqUri = "";
		// Calling "0".equals(type) keeps a null type from throwing; null or any string other than
		// "0", such as "1", selects the cancel path.
		if ("0".equals(type)) {
			reqUri = "http://bcs.api.media.example:5000/bcs/user/focus";// 关注
		} else {
			reqUri = "http://bcs.api.media.example:5000/bcs/user/focus/cancel";// 取消关注
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Both the follow and cancel paths send the same two fields: userId under id and byUserId
		// under focusId.
		params.put("id", userId);
		params.put("focusId", byUserId);
		// The reply is parsed as ModifyPwdModel, the same type editUserPwd uses, so a follow
		// result has the same shape as a password-change result.
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, ModifyPwdModel.class);
	}

	/**
	 * 修改头像
	 * 
	 * @param id
	 * @param photo
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void modifyUserInfo(String id, String photo, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		// This method and each edit method below post to one shared modify path, sending id plus a
		// single field; only the field key differs, so no other profile field is in the body.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The photo is sent as a plain form string; no file body is built here.
		params.put("photo", photo);
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改昵称
	 * 
	 * @param id
	 * @param nickName
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserNickName(String id, String nickName, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The body holds only id and nickname.
		params.put("nickname", nickName);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改签名
	 * 
	 * @param id
	 * @param sign
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserSign(String id, String sign, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// Same shape as editUserNickName, with the key sign.
		params.put("sign", sign);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改性别
	 * 
	 * @param id
	 * @param sex
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserSex(String id, int sex, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The int sex is turned into text with String.valueOf, so 1 is sent as "1"; this is the
		// only profile edit that takes a non-String value.
		params.put("sex", String.valueOf(sex));
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改生日
	 * 
	 * @param id
	 * @param birthday
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserBirthday(String id, String birthday, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The birthday is sent as the caller formatted it; no date parsing or checking happens
		// here.
		params.put("birthday", birthday);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改个人简介
	 * 
	 * @param id
	 * @param description
	 *            个人简洁
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserDescription(String id, String description, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// Same shape as the other edits, with the key description.
		params.put("description", description);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改个人地址
	 * 
	 * @param id
	 * @param address
	 *            个人地址
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserAddress(String id, String address, Context mContext, VolleyRequest.IVolleyResListener<UserModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/modify";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// The parameter is named address but is sent under the key addr.
		params.put("addr", address);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, UserModel.class);
	}

	/**
	 * 修改个人密码
	 * 
	 * @param userId
	 * @param passwdOld
	 *            旧密码
	 * @param passwdNew
	 *            新密码
	 * @param passwdConfirm
	 *            确认密码
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void editUserPwd(String userId, String passwdOld, String passwdNew, String passwdConfirm, Context mContext, VolleyRequest.IVolleyResListener<ModifyPwdModel> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/password/change";
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id goes under id, the same key the other calls on this server use.
		params.put("id", userId);
		params.put("passwdOld", passwdOld);
		params.put("passwdNew", passwdNew);
		// All three passwords are sent as given; this method does not compare passwdNew with
		// passwdConfirm.
		params.put("passwdConfirm", passwdConfirm);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, ModifyPwdModel.class);
	}

	/**
	 * 反馈提交
	 * 
	 * @param userId
	 * @param feedback
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void commitFeedback(String userId, String feedback, Context mContext, VolleyRequest.IVolleyResListener<BaseResultEntry> volleyResListener) {
		String reqUri = "http://v.api.media.example/api-v1-2/set-feedback";
		HashMap<String, String> params = new HashMap<String, String>();
		// Feedback uses fb_-prefixed keys, so the user id is sent as fb_uid instead of uid.
		params.put("fb_uid", userId);
		params.put("fb_content", feedback);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
	}

	/**
	 * 获取申请入驻状态
	 * 
	 * @param userId
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getApplyCapitalStatus(String userId, Context mContext, VolleyRequest.IVolleyResListener<ApplyCapitalModel> volleyResListener) {
		// The user id is sent under aa_uid for this status lookup.
		String reqUri = "http://v.api.media.example/api-v1-2/get-artcapital-apply?aa_uid=" + userId;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ApplyCapitalModel.class);
	}

	/**
	 * 获取当前用户申请主播的状态，未登录时不发请求
	 * 
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getApplyInfo(Context mContext, VolleyRequest.IVolleyResListener<ApplyAuthorModel> volleyResListener) {
		// Reads the current user from UserManager's singleton instead of taking an id argument.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// When no user is stored, the method returns without sending anything, so the listener is
		// never called; callers cannot count on a callback when logged out.
		if (userInfo != null) {
			String userId = userInfo.id;
			String reqUri = "http://bcs.api.media.example:5000/bcs/anchor/apply/status?id=" + userId;
			VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ApplyAuthorModel.class);
		}
	}

	public static void getShowNestList(String anchorId, int pageindex, int pageSize, Context mContext, VolleyRequest.IVolleyResListener<ShowModelBCS> volleyResListener) {
		// Paging values are always present; anchorId is optional and is appended after them.
		String reqUri = "http://bcs.api.media.example:5000/bcs/live/record/list?pageindex=" + pageindex + "&pagesize=" + pageSize;
		// TextUtils.isEmpty treats both null and "" as empty, so either one leaves out the
		// anchorId filter. For example, pageindex 1, pageSize 10 and a null anchorId give a query
		// ending in pagesize=10, while anchorId "5" gives one ending in pagesize=10&anchorId=5.
		if (!TextUtils.isEmpty(anchorId)) {
			reqUri = reqUri + "&anchorId=" + anchorId;
		}
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ShowModelBCS.class);
	}

	/**
	 * 删除我的视频
	 * 
	 * @param anchorId
	 * @param utc
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void deleteMyVideo(String anchorId, String utc, Context mContext, VolleyRequest.IVolleyResListener<BaseResultSZ> volleyResListener) {
		String reqUri = "http://bcs.api.media.example:5000/bcs/live/record/delete";
		HashMap<String, String> params = new HashMap<String, String>();
		// The body carries only anchorId and utc.
		params.put("anchorId", anchorId);
		params.put("utc", utc);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
	}

	public static void getMovieList(String userId, String status, int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener<MovieListModel> volleyResListener) {
		// status is sent as given, and this path calls its page size rowcount, where the profile
		// lists use pagesize.
		String reqUri = "http://v.api.media.example/api-v1-2/get-ticket?uid=" + userId + "&status=" + status + "&pageindex=" + pageindex + "&rowcount=" + rowcount;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, MovieListModel.class);
	}

	/**
	 * count is an int converted with String.valueOf; the reply type ShareMovieModel differs from
	 * the BaseResultEntry that shareCancelMovie uses.
	 */
	public static void shareMovie(String userId, String nickName, int count, Context mContext, VolleyRequest.IVolleyResListener<ShareMovieModel> volleyResListener) {
		String reqUri = "http://v.api.media.example/api-v1-2/share-ticket";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("count", String.valueOf(count));
		params.put("uname", nickName);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, ShareMovieModel.class);
	}

	public static void shareCancelMovie(String userId, String shareCode, Context mContext, VolleyRequest.IVolleyResListener<BaseResultEntry> volleyResListener) {
		String reqUri = "http://v.api.media.example/api-v1-2/cancel-share";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		// The key is lowercase sharecode, while the parameter is named shareCode.
		params.put("sharecode", shareCode);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultEntry.class);
	}

	public static void getUserCapital(String uid, Context mContext, VolleyRequest.IVolleyResListener<CapitalEntry> volleyResListener) {
		// Same path as getUserInjectListEntry but with no page or pagesize, and the uid comes from
		// the argument instead of UserManager.
		String reqUri = "http://v.api.media.example/api-v1-2/get-myartcapital?uid=" + uid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
	}
	
	public static void getUserHasCapital(String act_buy_uid,Context mContext, VolleyRequest.IVolleyResListener<CapitalEntry> volleyResListener) {
		// The fixed path and the start of the query are joined with +; the buyer id goes under
		// act_buy_uid.
		String reqUri = "http://v.api.media.example/api-v1-2/get-artcapital-trade"+"?act_buy_uid="+act_buy_uid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
	}
	
	public static void getUserHasCapitalDetail(String act_buy_uid,String ac_id,int pageIndex,int pageSize,Context mContext, VolleyRequest.IVolleyResListener<CapitalDetailEntry> volleyResListener) {
		// Filters by buyer and ac_id; pageIndex is sent as page and pageSize as pagesize.
		String reqUri = "http://v.api.media.example/api-v1-2/get-artcapitaltrade-detail"+"?act_buy_uid="+act_buy_uid+"&ac_id="+ac_id+"&page="+pageIndex+"&pagesize="+pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, CapitalDetailEntry.class);
	}
	
	public static void getArtcapitalProfit(String userId, int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener<ArtcapitalProfitModel> volleyResListener) {
		// rowcount goes to pagesize and pageindex to page, so a call with rowcount 20 and
		// pageindex 2 sends page=2&pagesize=20.
		String reqUri = "http://v.api.media.example/api-v1-2/get-artcapital-profit"+ "?act_buy_uid=" + userId + "&page=" + pageindex + "&pagesize=" + rowcount;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ArtcapitalProfitModel.class);
	}

	public static void getUserPresentIncome(String uid, int pageIndex, int pageSize, Context mContext, VolleyRequest.IVolleyResListener<UserPresentListEntry> volleyResListener) {
		// This server's gift list uses page, while its fans and focus lists use pageindex.
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/gift/receive/list?id=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, UserPresentListEntry.class);
	}

	/**
	 * 礼金收益
	 * 
	 * @param anchorid
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getShowCoinTotal(String anchorid, Context mContext, VolleyRequest.IVolleyResListener<TotalSellsModel> volleyResListener) {
		// Takes an anchor id, not a user id, and reads the total into TotalSellsModel.
		String reqUri = "http://v.api.media.example/api-v1-2/get-coin-total?anchorid=" + anchorid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, TotalSellsModel.class);
	}

	/**
	 * 获取用户星币明细
	 * 
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getUserStarAccountChange(String uid, int pageIndex, int pageSize, Context mContext, VolleyRequest.IVolleyResListener<UserBalanceStarEntry> volleyResListener) {
		// Paged with page and pagesize; the reply type UserBalanceStarEntry differs from the
		// AccountChangeEntry that getUserAccountChange uses.
		String reqUri = "http://v.api.media.example/api-v1-2/get-reguser-coin-detail?uid=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, UserBalanceStarEntry.class);
	}

	/***
	 * 星币订单接口
	 * 
	 * @param o_money
	 * @param o_paymethod
	 * @param o_uid
	 * @param o_sellerid
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void loadAlipayStarOrderResult(String o_money, String o_paymethod, String o_uid, String o_sellerid, Context mContext, VolleyRequest.IVolleyResListener<ChargeResultEntry> volleyResListener) {
		// Posts to a different order path than loadAlipayOrderResult.
		String reqUri = "http://v.api.media.example/api-v1-2/set-ordercoin";
		HashMap<String, String> params = new HashMap<String, String>();
		// The caller's o_ arguments are put under oc_-prefixed keys here.
		params.put("oc_money", o_money);
		params.put("oc_paymethod", o_paymethod);
		params.put("oc_uid", o_uid);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, ChargeResultEntry.class);
	}

	/**
	 * 账户明细
	 * 
	 * @param uid
	 * @param pageIndex
	 * @param pageSize
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getUserAccountChange(String uid, int pageIndex, int pageSize, Context mContext, VolleyRequest.IVolleyResListener<AccountChangeEntry> volleyResListener) {
		// Same uid, page and pagesize shape as getUserStarAccountChange, but with a different path
		// and result type.
		String reqUri = "http://v.api.media.example/api-v1-2/get-reguser-detail?uid=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, AccountChangeEntry.class);
	}

	/**
	 * 用户入股列表
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getUserInjectListEntry(int pageNumber, int pageSize, Context mContext, VolleyRequest.IVolleyResListener<CapitalEntry> volleyResListener) {
		// Expects UserManager to hold a user, because lUser.id is read directly to get the uid.
		UserInfo lUser = UserManager.getInstance().getUserInfo();
		String uid = lUser.id;
		// pageNumber is sent as page, and the uid comes last in this query.
		String reqUri = "http://v.api.media.example/api-v1-2/get-myartcapital?page=" + pageNumber + "&pagesize=" + pageSize + "&uid=" + uid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, CapitalEntry.class);
	}
	
	public static void modifyAuthorInfo(String userId, String imageUrl, String acId, String title, Context mContext, VolleyRequest.IVolleyResListener<BaseResultSZ> volleyResListener) {
		// Every call sends all four keys together: id, image, acId and title.
		String reqUri = "http://bcs.api.media.example:5000/bcs/anchor/info/modify";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", userId);
		params.put("image", imageUrl);
		params.put("acId", acId);
		params.put("title", title);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResultSZ.class);
	}
	
	/**
	 * 查询主播直播状态
	 */
	public static void isLive(String userId, Context mContext, VolleyRequest.IVolleyResListener<LiveResult> volleyResListener){
		// The anchor's user id goes under id.
		String reqUri = "http://bcs.api.media.example:5000/bcs/anchor/live/status"+ "?id=" + userId;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, LiveResult.class);
	}
	
	
	public static void checkIsFocus(String userId, String focusId, Context mContext, VolleyRequest.IVolleyResListener<BaseResultSZ> volleyResListener){
		// Both ids go in the query as id and focusId, and the answer comes back as BaseResultSZ.
		String reqUri = "http://bcs.api.media.example:5000/bcs/user/isfocus"+ "?id=" + userId + "&focusId=" + focusId;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, BaseResultSZ.class);
	}
	
	/**
	 * 加载金额列表。
	 * 
	 * @param volleyResListener
	 */
	public static void loadUserGoodResult(Context mContext, VolleyRequest.IVolleyResListener<ChargeGoodModel> volleyResListener) {
		// The URL has no query, so this request does not depend on any user.
		String reqUri = "http://v.api.media.example/api-v1-2/get-goods";
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ChargeGoodModel.class);
	}
	
	/**
	 * 获取主播详情
	 * 
	 * @param id
	 * @param volleyResListener
	 */
	public static void getAnchorDetail(String id,  Context mContext, VolleyRequest.IVolleyResListener<ShowDetailModelBCS> volleyResListener) {
		// Uses the same id key as loadUserInfo, but a different path and the detail model
		// ShowDetailModelBCS.
		String reqUri = "http://bcs.api.media.example:5000/bcs/anchor/detail?id=" + id;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ShowDetailModelBCS.class);
	}
	
	
	/*************** 消息中心请求 *********************/
	public static void getMyNotice(String uid, int pageIndex, int pageSize, Context mContext, VolleyRequest.IVolleyResListener<NoticeModel> volleyResListener) {
		// Notices are paged with page and pagesize.
		String reqUri = "http://v.api.media.example/api-v1-2/get-my-message?uid=" + uid + "&page=" + pageIndex + "&pagesize=" + pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, NoticeModel.class);
	}

	/**
	 * 将消息的状态设置为已读
	 * 
	 * @param uid
	 * @param mrIds
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void setReadNotice(String uid, String mrIds, Context mContext, VolleyRequest.IVolleyResListener<BaseResult> volleyResListener) {
		String reqUri = "http://v.api.media.example/api-v1-2/set-my-message";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// mrIds is passed through as one string under mr_ids; this method does no splitting or
		// joining.
		params.put("mr_ids", mrIds);
		VolleyRequest.newPostRequest(mContext, reqUri, volleyResListener, params, BaseResult.class);
	}

	/**
	 * 获取用户未读消息和总消息
	 * 
	 * @param uid
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getMyUnReadNotice(String uid, Context mContext, VolleyRequest.IVolleyResListener<NoticeMyUnReadCount> volleyResListener) {
		// Only uid is needed, and the count reply is read into NoticeMyUnReadCount.
		String reqUri = "http://v.api.media.example/api-v1-2/get-my-message-count?uid=" + uid;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, NoticeMyUnReadCount.class);
	}
	
	
	/**
	 * 我的邀请码详情
	 */
	public static void getInvitaionDetail(String id,int pageIndex,int pageSize,Context mContext, VolleyRequest.IVolleyResListener<InvitModel> volleyResListener) {
		// Paging here uses pageindex, like the fans and focus lists on the same server.
		String reqUri = "http://bcs.api.media.example:5000/bcs/invite/list"+"?id="+id+"&pageindex="+pageIndex+"&pagesize="+pageSize;
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, InvitModel.class);
	}


}
