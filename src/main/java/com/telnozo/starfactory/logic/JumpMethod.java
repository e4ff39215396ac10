/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for a single
 * target Activity and attaches extras under the string keys that screen reads, then starts it.
 * Most then ask the caller for a slide animation. Some helpers first check
 * UserManager.validUserInfo and do nothing when it returns false. The show and live helpers pick
 * their target screen from a status field, and they use ModelUtils to turn a list entry into the
 * bean the room or homepage screen expects. Helpers that call overridePendingTransition cast the
 * context to Activity, so callers must pass an Activity there.
 */
package com.telnozo.starfactory.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.live.data.MsgBeanChat;
import com.base.live.data.RoomBean;
import com.base.player.films.ActivityLivePlayer;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.model.ChipEntry;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.notice.ActivityNoticeMore;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.search.ActivitySearch;
import com.telnozo.starfactory.show.model.ShowEntry;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.show.ui.ActivityShowDetailLandScape;
import com.telnozo.starfactory.show.ui.ActivityShowTrailer;
import com.telnozo.starfactory.show.ui.ActivityShowTrailerNomal;
import com.telnozo.starfactory.square.ActivityMoreList;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.ui.ActivityLogin;
import com.telnozo.starfactory.user.ui.ActivityPersonalData;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.user.ui.ActivityRecharge;
import com.telnozo.starfactory.user.ui.ActivityRechargeStar;
import com.telnozo.starfactory.user.ui.ActivityRegister;
import com.telnozo.starfactory.user.ui.ActivityStartLive;
import com.telnozo.starfactory.user.ui.ActivityTradingHall;
import com.telnozo.starfactory.user.ui.ActivityUserHeadDetail;
import com.telnozo.starfactory.user.ui.ActivityUserInfo;
import com.telnozo.starfactory.user.ui.ActivityUserInfoJump;

/**
 * Holds no state; every member is a static method, so calls can be made in any order.
 */
public class JumpMethod {

	/**
	 * 网页跳转
	 */
	public static void jumpToWebDetail(final Context mContext, final String url, final String title) {
		// The url and title extras are the keys ActivityWebDetail reads; show_bar is left out, so
		// the screen falls back to its own default.
		Intent intent = new Intent(mContext, ActivityWebDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * Builds exactly the same intent as the boolean overload of jumpToChipWebDetail1.
	 */
	public static void jumpToFeedBack(final Context mContext, final String url, final String title, boolean show_bar) {
		Intent intent = new Intent(mContext, ActivityWebDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Only this helper and the boolean overload of jumpToChipWebDetail1 set show_bar.
		intent.putExtra("show_bar", show_bar);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * Builds the same intent as jumpToWebDetail.
	 */
	public static void jumpToChipWebDetail1(final Context mContext, final String url, final String title) {
		Intent intent = new Intent(mContext, ActivityWebDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 网页跳转1
	 */
	public static void jumpToChipWebDetail1(final Context mContext, final String url, final String title, boolean show_bar) {
		Intent intent = new Intent(mContext, ActivityWebDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("show_bar", show_bar);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 网页跳转1
	 */
	public static void jumpToChipWebDetail1(final Context mContext, final String url, final String title, String c_id) {
		Intent intent = new Intent(mContext, ActivityWebDetail.class);
		intent.putExtra("title", title);
		// Parameters are appended with a leading "&" and no "?" is added, so url must already
		// carry a query. For example, "page?a=1" with c_id "7" and user id "42" becomes
		// "page?a=1&c_id=7&uid=42&co_mid=7", sending the id twice.
		intent.putExtra("url", url+"&c_id="+c_id+"&uid="+UserManager.getInstance().getUserInfo().id+"&co_mid="+c_id);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 网页跳转
	 */
	public static void jumpToChipWebDetail(final Context mContext, final String url, final String title, ChipEntry.Entry model) {
		Intent intent = new Intent(mContext, ActivityWebDetail.class);
		intent.putExtra("title", title);
		// Same URL building as the String overload, taking the id from model.c_id.
		intent.putExtra("url", url+"&c_id="+model.c_id+"&uid="+UserManager.getInstance().getUserInfo().id+"&co_mid="+model.c_id);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 网页跳转
	 */
	public static void jumpToCapitalWebDetail1(final Context mContext, final String url, final String title, final String cl_id) {
		// When validUserInfo returns false, nothing is started and no animation runs.
		if(UserManager.getInstance().validUserInfo(mContext)){
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			StringBuffer sbsBuffer = new StringBuffer();
			sbsBuffer.append(url);
			// An empty cl_id adds nothing. A null cl_id is not equal to "", so it is appended as
			// "&co_mid=null".
			if (!"".equals(cl_id)) {
				sbsBuffer.append("&co_mid="+cl_id);
			}
			// co_mid is always placed before uid. For example, url "page?a=1", an empty cl_id and
			// user id "42" give "page?a=1&uid=42".
			if (!"".equals(UserManager.getInstance().getUserInfo().id)) {
				sbsBuffer.append("&uid="+UserManager.getInstance().getUserInfo().id);
			}
			intent.putExtra("url", sbsBuffer.toString());
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}
	}
	/**
	 * 秀场跳转，按条目的直播状态分发
	 */
	public static void jumpToShowDetai(final Context mContext, ShowEntry.Entry model) {
		// onlive 1 opens the trailer screen with type false, 2 opens the landscape detail, and 0
		// opens the trailer with type true. Any other value starts nothing.
		if(model.onlive == 1){
			//跳到预告片
			Intent intent = new Intent(mContext, ActivityShowTrailerNomal.class);
			intent.putExtra("PARAMS_ENTRY", model);
			intent.putExtra("PARAMS_TRAILER_TYPE", false);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}else if (model.onlive == 2) {
			//跳到详情页
			Intent intent = new Intent(mContext, ActivityShowDetailLandScape.class);
			// The detail screen receives the id as a String, made from model.uid, plus the whole
			// entry under "entry".
			intent.putExtra("PARAMS_ENTRY_ID", String.valueOf(model.uid));
			intent.putExtra("entry", model);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}else if (model.onlive == 0) {
			//跳到预告片
			Intent intent = new Intent(mContext, ActivityShowTrailerNomal.class);
			intent.putExtra("PARAMS_ENTRY", model);
			intent.putExtra("PARAMS_TRAILER_TYPE", true);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}
	}
	
	/**
	 * 秀场跳转，按直播状态和ID分发
	 */
	public static void jumpToShowDetai1(final Context mContext, int onlive, String club_id) {
		// Unlike the entry-based overload, every value other than 1 or 2, including 0 and unknown
		// codes, falls into the last branch. So this method always navigates, and it sends only
		// club_id, never an entry.
		if(onlive == 1){
			//跳到预告片
			Intent intent = new Intent(mContext, ActivityShowTrailerNomal.class);
			intent.putExtra("PARAMS_ENTRY_ID", club_id);
			intent.putExtra("PARAMS_TRAILER_TYPE", false);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}else if (onlive == 2) {
			//跳到详情页
			Intent intent = new Intent(mContext, ActivityShowDetailLandScape.class);
			intent.putExtra("PARAMS_ENTRY_ID", club_id);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}else {
			//跳到预告片
			Intent intent = new Intent(mContext, ActivityShowTrailerNomal.class);
			intent.putExtra("PARAMS_TRAILER_TYPE", true);
			intent.putExtra("PARAMS_ENTRY_ID", club_id);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}
	}


	/**
	 * 用户中心
	 */
	public static void jumpToUserCenter(final Context mContext, String userId) {
		// The key here is "param_userid", which differs from the "userid" and "Userid" keys other
		// profile screens use.
		Intent intent = new Intent(mContext, ActivityUserInfo.class);
		intent.putExtra("param_userid", userId);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	/**
	 * 跳到搜索
	 */
	public static void jumpToSearch(Context mContext) {
		Intent intent = new Intent(mContext, ActivitySearch.class);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/**
	 * 跳到充值
	 */
	public static void jumpToRecharge(Context mContext) {
		Intent intent = new Intent(mContext, ActivityRecharge.class);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/**
	 * 跳到充值明星
	 */
	public static void jumpToRechargeStar(Context mContext) {
		Intent intent = new Intent(mContext, ActivityRechargeStar.class);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/**
	 * 兑换
	 */
	public static void jumpToTransaction(Context mContext) {
		Intent intent = new Intent(mContext, ActivityTradingHall.class);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	/**
	 * 跳到个人资料
	 * 
	 * @param userid (用户ID)
	 * @param ismyself (是否是本人)
	 */
	public static void jumpToUserDetail(Context mContext, String userid, boolean ismyself, UserInfo userResult) {
		// userid, the ismyself flag and the user object travel as three separate extras: "userid",
		// "isMe" and "userResult".
		Intent intent = new Intent(mContext, ActivityPersonalData.class);
		intent.putExtra("userid", userid);
		intent.putExtra("isMe", ismyself);
		intent.putExtra("userResult", userResult);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	/**
	 * 跳到用户直播详情(对应正在直播),根据entry数据的横竖屏字段跳转到横竖屏列表
	 */
	public static void jumpToUserLiveDetail(Context mContext, ShowModelBCS.Model.Entry entry) {
		// Nothing happens when validUserInfo is false. Inside, status 0 goes to the anchor's
		// homepage, status 1 goes to a live room, and other statuses are ignored. No animation
		// call is made, so this path does not cast the context.
		if(UserManager.getInstance().validUserInfo(mContext)){
			if (entry.status == 0) {
				// convertToShowhHeraldBean fills anchorId from entry.id, which is the only field
				// jumpToUserHeraldDetail reads. The false flag has no effect there.
				jumpToUserHeraldDetail(mContext, ModelUtils.convertToShowhHeraldBean(entry),false);
			} else if (entry.status == 1) { // 直播
				// screenStatus 0 selects the horizontal room; every other value selects the
				// vertical one.
				if (entry.screenStatus == 0) {
					Intent intent = new Intent(mContext,
							com.base.live.horizontal.ActivityLiveRoom.class);
					intent.putExtra("roombean",
							ModelUtils.convertToRoomBean(entry));
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							com.base.live.vertical.ActivityLiveRoom.class);
					intent.putExtra("roombean",
							ModelUtils.convertToRoomBean(entry));
					mContext.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * 跳到用户录播详情（对应录播视频）
	 */
	public static void jumpToRecordDetail(Context mContext, ShowModelBCS.Model.Entry entry) {
		// status is not checked here. Only screenStatus chooses between the horizontal room (0)
		// and the vertical room (anything else), and the bean comes from the record conversion.
		if(UserManager.getInstance().validUserInfo(mContext)){
			if (entry.screenStatus == 0) {//横屏
				Intent intent = new Intent(mContext,
						com.base.live.horizontal.ActivityRecordRoom.class);
				intent.putExtra("roombean",
						ModelUtils.convertRecordToRoomBean(entry));
				mContext.startActivity(intent);
			} else {//竖屏
				Intent intent = new Intent(mContext,
						com.base.live.vertical.ActivityRecordRoom.class);
				intent.putExtra("roombean",
						ModelUtils.convertRecordToRoomBean(entry));
				mContext.startActivity(intent);
			}
		}
	}
	

	/**
	 * 跳到用户直播详情（横屏）
	 */
	public static void jumpToUserLiveDetail(Context mContext, RoomBean mRoomBean) {
		// Always opens the horizontal live room, whatever the bean contains.
		if(UserManager.getInstance().validUserInfo(mContext)){
			Intent intent = new Intent(mContext,
					com.base.live.horizontal.ActivityLiveRoom.class);
			intent.putExtra("roombean", mRoomBean);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 电影播放详情
	 */
	public static void jumpToMovieDetailDetail(Context mContext, MovieListModel.Model.Entry entry) {
		// No animation call and no Activity cast, so any Context works here.
		Intent intent = new Intent(mContext, ActivityLivePlayer.class);
		intent.putExtra("mediabean",entry);
		mContext.startActivity(intent);
	}
	
	/**
	 * 按电影ID跳到电影播放详情，ID无效时不跳转
	 */
	public static void jumpToMovieDetailDetail(Context mContext, String mid) {
		// The entry carries only mvideoId. An empty mid skips the jump. Non-numeric text or null
		// makes Long.parseLong throw NumberFormatException, which is caught, so nothing opens:
		// "123" plays video 123, while "12a" does nothing.
		try {
			MovieListModel.Model.Entry entry = new MovieListModel.Model.Entry();
			if (!"".equals(mid)) {
				long newID = Long.parseLong(mid);
				entry.mvideoId = newID;
				JumpMethod.jumpToMovieDetailDetail(mContext, entry );
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * 跳到用户直播预告
	 */
	public static void jumpToUserHeraldDetail2(Context context,ShowhHeraldModel.ShowhHeraldBean showhHeraldBean,boolean isflag) {
		// Unlike jumpToUserHeraldDetail, this opens ActivityShowTrailer, passes the bean and the
		// flag, and requires validUserInfo.
		if(UserManager.getInstance().validUserInfo(context)){
			Intent intent = new Intent(context, ActivityShowTrailer.class);
			intent.putExtra("entry", showhHeraldBean);
			intent.putExtra("IsHerald", isflag);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit);
		}
	}
	/**
	 * 跳到主播个人主页
	 */
	public static void jumpToUserHeraldDetail(Context context,ShowhHeraldModel.ShowhHeraldBean showhHeraldBean,boolean isflag) {
		// isflag is not read. Userid is the anchorId turned into text by string concatenation.
		Intent intent = new Intent(context, ActivityPersonalHomepage.class);
		Bundle bundle = new Bundle();
		bundle.putString("Userid", showhHeraldBean.anchorId+"");
		// IsFocused is fixed at 0 here, while jumpToPersonalHomepage leaves the key unset.
		bundle.putInt("IsFocused", 0);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 跳到登录
	 */
	public static void jumpToLogin(Context context){
		Intent intent = new Intent(context, ActivityLogin.class);
		// isAuth is always true from this helper.
		intent.putExtra("isAuth", true);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 跳到注册
	 */
	public static void jumpToRegister(Context context){
		Intent intent = new Intent(context, ActivityRegister.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 去开启直播
	 */
	public static void jumpToStartLive(Context context){
		// Uses the bottom-slide animation pair instead of the right/left pair used elsewhere.
		Intent intent = new Intent(context, ActivityStartLive.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_bottom_enter,
				R.anim.fragment_slide_bottom_exit);
	}
	
	/**
	 * 跳到排行列表
	 */
	public static void jumpToRank(Context context,String title,int id){
		// PARAM_TYPE_TITLE (String) and PARAM_TYPE_CONTENT (int) are the shared keys read by the
		// list, user-info and notice screens opened below.
		Intent intent = new Intent(context, ActivityMoreList.class);
		intent.putExtra("PARAM_TYPE_TITLE", title);
		intent.putExtra("PARAM_TYPE_CONTENT", id);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 个人中心
	 */
	public static void jumpToActivityUserInfo(Context context,String title,int id){
		Intent intent = new Intent(context, ActivityUserInfoJump.class);
		intent.putExtra("PARAM_TYPE_TITLE", title);
		intent.putExtra("PARAM_TYPE_CONTENT", id);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 个人中心
	 */
	public static void jumpToActivityUserInfo(Context context,String title,int id , Bundle data){
		Intent intent = new Intent(context, ActivityUserInfoJump.class);
		intent.putExtra("PARAM_TYPE_TITLE", title);
		intent.putExtra("PARAM_TYPE_CONTENT", id);
		// The bundle is merged after the title and content extras, so any same-named key in data
		// replaces them. A null bundle is skipped.
		if (data != null) {
			intent.putExtras(data);
		}
		
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	
	/**
	 * 消息中心更多聊天记录
	 */
	public static void jumpToNoticeChart(Context context,String title,int id , MsgBeanChat bean){
		// The same screen as jumpToNoticeList, with the chat bean added under PARAM_BEAN.
		Intent intent = new Intent(context, ActivityNoticeMore.class);
		intent.putExtra("PARAM_TYPE_TITLE", title);
		intent.putExtra("PARAM_TYPE_CONTENT", id);
		intent.putExtra("PARAM_BEAN", bean);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	/**
	 * 系统消息中心
	 */
	public static void jumpToNoticeList(Context context,String title,int id){
		Intent intent = new Intent(context, ActivityNoticeMore.class);
		intent.putExtra("PARAM_TYPE_TITLE", title);
		intent.putExtra("PARAM_TYPE_CONTENT", id);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}
	/**
	 * 跳转个人主页
	 */
	public static void jumpToPersonalHomepage(Context context, String userid) {
		// Only Userid is sent, with no IsFocused value.
		Intent intent = new Intent(context, ActivityPersonalHomepage.class);
		Bundle bundle = new Bundle();
		bundle.putString("Userid", userid);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	/**
	 * 跳转至头像详情
	 */
	public static void jumpToUserHeader(Context context, String uri) {
		// Starts without an animation call or Activity cast.
		Intent intent = new Intent(context,ActivityUserHeadDetail.class);
		intent.putExtra("photo", uri);
		context.startActivity(intent);
	}
}
