/*
 * Wraps the live-room HTTP API. Each public method appends query parameters to a base URL on the
 * host from Parameter.getLiveRoomServerWidthPort1(), calls NetUtil.get or NetUtil.post, and turns
 * the returned ResBean into a typed result, a raw ResBean or a boolean. When NetUtil returns null
 * the typed results are null too, so callers must check before reading fields. List responses go
 * through the private parse methods into RoomBean lists, decoding text with NetUtil.UrlDecodeUTF8.
 * The contribution list is the exception: its JSON text comes from ShowDataUtils.getContribution.
 */
package com.base.live.data;

import android.text.TextUtils;

import com.base.live.net.NetUtil;
import com.base.live.net.ResBean;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.show.logic.ShowDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomUtil {
	/**
	 * 列出房间
	 * @param categoryId
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public static ResRoomList getRooms(int categoryId, int pageindex, int pagesize) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/room/list";
		// Clamps paging before building the query: a negative page becomes 0 and a size below 1
		// becomes 60, and the clamped values, not the arguments, go to ResRoomList; getRooms(3,
		// -1, 0) requests categoryId=3&pageindex=0&pagesize=60.
		if (pageindex < 0) {
			pageindex = 0;
		}
		if (pagesize < 1) {
			pagesize = 60;
		}
		url += "?categoryId=" + categoryId + "&pageindex=" + pageindex + "&pagesize=" + pagesize;
		ResBean rb = NetUtil.get(url);
		return rb == null ? null : new ResRoomList(rb, pageindex, pagesize);
	}

	/**
	 * 
	 * @param roomId
	 * @return
	 */
	public static ResRoom getRoomDetail(long roomId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/detail";
		url += "?id=" + roomId;
		ResBean rb = NetUtil.get(url);
		return rb == null ? null : new ResRoom(rb);
	}

	/**
	 * 
	 * @param roomId
	 * @return
	 */
	public static ResUserList getMicList(long roomId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/mic/list";
		url += "?anchorId=" + roomId;
		ResBean rb = NetUtil.get(url);
		// Copies the status fields of the response by hand and reads the users from the top-level
		// result array, not from a list key inside an object as getOnLineUserList does; ru stays
		// null only when there was no response.
		ResUserList ru = null;
		if (rb != null) {
			ru = new ResUserList();
			ru.retCode = rb.retCode;
			ru.statusCode = rb.statusCode;
			ru.success = rb.success;
			ru.retMsg = rb.retMsg;
			JSONArray jsa = rb.resultArray;
			ru.list = parseMicUserList(jsa);
		}
		return ru;
	}

	/**
	 * 
	 * @param roomId
	 * @return
	 */
	public static ResUserList getContributionList(long roomId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/contribution/list";
		url += "?Id=" + roomId;
		ResBean rb = null;

		// The response text comes from ShowDataUtils.getContribution rather than from a request on
		// the URL above; null or empty text leaves rb null, so the method returns null.
		String strRes = ShowDataUtils.getContribution(roomId);
		if(!TextUtils.isEmpty(strRes))
		{
			rb = new ResBean();
			
			try {
				JSONObject jso = null;
				jso = new JSONObject(strRes);
				// Success means the JSON code is exactly 200; retCode, statusCode and retMsg are
				// never filled here, so they keep whatever new ResBean() sets. If the text is not
				// valid JSON the exception is printed and rb keeps those defaults with no result
				// array, which later yields an empty list.
				rb.success = jso.optInt("code") ==200;
				rb.resultArray = jso.optJSONArray("list");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ResUserList ru = null;
		if (rb != null) {
			ru = new ResUserList();
			ru.retCode = rb.retCode;
			ru.statusCode = rb.statusCode;
			ru.success = rb.success;
			ru.retMsg = rb.retMsg;
			JSONArray jsa = rb.resultArray;
			ru.list = parseContributionList(jsa);
		}
		return ru;
	}

	/**
	 * 
	 * @param roomId
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public static ResUserList getOnLineUserList(long roomId, int pageindex, int pagesize) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/audience/list";
		// Same paging clamp as getRooms: a negative page becomes 0 and a size below 1 becomes 60.
		if (pageindex < 0) {
			pageindex = 0;
		}
		if (pagesize < 1) {
			pagesize = 60;
		}
		url += "?anchorId=" + roomId + "&pageindex=" + pageindex + "&pagesize=" + pagesize;
		ResBean rb = NetUtil.get(url);
		ResUserList ru = null;
		if (rb != null) {
			ru = new ResUserList();
			ru.retCode = rb.retCode;
			ru.statusCode = rb.statusCode;
			ru.success = rb.success;
			ru.retMsg = rb.retMsg;
			ru.pageindex = pageindex;
			ru.pagesize = pagesize;
			// Page counts and users sit inside the result object under pageCount, totalCount and
			// list; without a result object none of them is assigned here, though pageindex and
			// pagesize still echo the clamped request.
			if (rb.resultObj != null) {
				ru.pagecount = rb.resultObj.optInt("pageCount");
				ru.totalcount = rb.resultObj.optInt("totalCount");
				JSONArray jsa = rb.resultObj.optJSONArray("list");
				ru.list = parseOnLineUserList(jsa);
			}
		}
		return ru;
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @return
	 */
	public static ResMic micAgree(long anchorId, long userId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/connmic/agree";
		// The anchor is sent as invitor and the user as beinvitor, the same pair that micRefuse,
		// micBreak and micInviteCancel use.
		url += "?invitor=" + anchorId + "&beinvitor=" + userId;
		ResBean rb = NetUtil.post(url);
		return rb == null ? null : new ResMic(rb);
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @return
	 */
	public static ResMic micRefuse(long anchorId, long userId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/connmic/refuse";
		url += "?invitor=" + anchorId + "&beinvitor=" + userId;
		ResBean rb = NetUtil.post(url);
		return rb == null ? null : new ResMic(rb);
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @return
	 */
	public static ResMic micUp(long anchorId, long userId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/mic/contend";
		// Unlike the connmic calls, mic/contend and mic/end take the ids as anchorId and userId.
		url += "?anchorId=" + anchorId + "&userId=" + userId;
		ResBean rb = NetUtil.post(url);
		return rb == null ? null : new ResMic(rb);
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @return
	 */
	public static ResMic micDown(long anchorId, long userId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/mic/end";
		url += "?anchorId=" + anchorId + "&userId=" + userId;
		ResBean rb = NetUtil.post(url);
		return rb == null ? null : new ResMic(rb);
	}

	/**
	 * 
	 * @param senderId
	 * @param receiverId
	 * @param giftId
	 * @param giftCount
	 * @return
	 */
	public static ResBean giftSend(long senderId, long receiverId, int giftId, int giftCount) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/user/gift/send";
		// Returns the raw response; the count is sent under the key giftCnt.
		url += "?sender=" + senderId + "&receiver=" + receiverId + "&giftId=" + giftId + "&giftCnt=" + giftCount;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @return
	 */
	public static ResBean micBreak(long anchorId, long userId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/connmic/cancel";
		// Posts to the same cancel endpoint with the same parameters as micInviteCancel.
		url += "?invitor=" + anchorId + "&beinvitor=" + userId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param userId
	 * @param anchorId
	 * @return
	 */
	public static boolean zanLive(long userId, long anchorId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/room/praise";
		url += "?userId=" + userId + "&anchorId=" + anchorId;
		ResBean rb = NetUtil.post(url);
		// Gives false both when no response came back and when the server reported failure, so
		// callers cannot tell the two apart.
		return rb != null && rb.success;
	}

	/**
	 * 
	 * @param userId
	 * @param anchorId
	 * @return
	 */
	public static boolean report(long userId, long anchorId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/report";
		url += "?userId=" + userId + "&anchorId=" + anchorId;
		ResBean rb = NetUtil.post(url);
		// Same result rule as zanLive: false for no response or for failure.
		return rb != null && rb.success;
	}

	/**
	 * 
	 * @param jsa
	 * @return
	 */
	private static List<RoomBean> parseMicUserList(JSONArray jsa) {
		List<RoomBean> list = new ArrayList<RoomBean>();
		if (jsa != null) {
			// Returns an empty list, never null, for a null array; entries that are not JSON
			// objects are skipped, and missing fields fall back to optLong's 0 and optString's
			// empty string before decoding.
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {
					RoomBean rb = new RoomBean();
					rb.id = jso.optLong("id");
					rb.anchorName = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					rb.head = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
					list.add(rb);
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * @param jsa
	 * @return
	 */
	private static List<RoomBean> parseContributionList(JSONArray jsa) {
		List<RoomBean> list = new ArrayList<RoomBean>();
		if (jsa != null) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {
					RoomBean rb = new RoomBean();
					rb.id = jso.optLong("id");
					rb.contribution = jso.optInt("contribution");
					rb.anchorName = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					// The head image URL is not read from JSON but derived from the id, so an
					// entry with id 42 gets Urls.getBCSHeaderUrl("42"), and a missing id gives
					// "0".
					rb.head = Urls.getBCSHeaderUrl(rb.id + "");
					list.add(rb);
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * @param jsa
	 * @return
	 */
	private static List<RoomBean> parseOnLineUserList(JSONArray jsa) {
		List<RoomBean> list = new ArrayList<RoomBean>();
		if (jsa != null) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {
					RoomBean rb = new RoomBean();
					rb.id = jso.optLong("id");
					rb.anchorName = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					rb.head = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
					// Besides name and photo, the online list also carries sign, fansCount and
					// liveCount, each defaulting to empty text or 0 when missing.
					rb.signature = NetUtil.UrlDecodeUTF8(jso.optString("sign"));
					rb.fansCount = jso.optInt("fansCount");
					rb.liveCount = jso.optInt("liveCount");
					list.add(rb);
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * @param jso
	 * @return
	 */
	public static MicBean parseMicBean(JSONObject jso) {
		MicBean mb = null;
		// Requires the status key: without it the method returns null instead of a MicBean, since
		// optInt alone would report a missing status as 0, the same value as STATUS_NO.
		if (jso != null && jso.has("status")) {
			mb = new MicBean();
			mb.status = jso.optInt("status");
			mb.ip = NetUtil.UrlDecodeUTF8(jso.optString("cdsIp"));
			mb.port = jso.optInt("cdsPort");
			mb.url = NetUtil.UrlDecodeUTF8(jso.optString("url"));
		}
		return mb;
	}

	/**
	 * 
	 * @param jso
	 * @return
	 */
	public static RoomBean parseRoomBean(JSONObject jso) {
		RoomBean rb = null;
		// Returns null unless the object carries an id key; other fields fall back to 0 or empty
		// text.
		if (jso != null && jso.has("id")) {
			rb = new RoomBean();
			rb.id = jso.optLong("id");
			rb.anchorName = NetUtil.UrlDecodeUTF8(jso.optString("anchorName"));
			rb.fansCount = jso.optInt("fansCount");
			rb.focus = jso.optInt("focus");
			rb.image = NetUtil.UrlDecodeUTF8(jso.optString("image"));
			// Only status 1 counts as live; status 0, status 2 or a missing key all give false.
			rb.isLive = jso.optInt("status") == 1;
			rb.onlineCount = jso.optInt("onlineCount");
			rb.roomName = NetUtil.UrlDecodeUTF8(jso.optString("roomName"));
			rb.url = NetUtil.UrlDecodeUTF8(jso.optString("url"));
		}
		return rb;
	}

	public static ResBean focusTo(long userId, long roomId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/user/focus";
		// focusId carries the room id; focusToCancel posts the same pair to focus/cancel.
		url += "?id=" + userId + "&focusId=" + roomId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param userId
	 * @param roomId
	 * @return
	 */
	public static ResBean focusToCancel(long userId, long roomId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/user/focus/cancel";
		url += "?id=" + userId + "&focusId=" + roomId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param roomId
	 * @param myid
	 * @return
	 */
	public static ResRoomBean getAudience(long roomId, long myid) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/audience/detail";
		url += "?id=" + roomId + "&myid=" + myid;
		ResBean rb = NetUtil.get(url);
		// The ResRoomBean is built even when the response has no result object; in that case the
		// parsed RoomBean passed to it is null.
		return rb == null ? null : new ResRoomBean(rb, parseAudience2RoomBean(rb.resultObj));
	}

	/**
	 * 
	 * @param anchorId
	 * @return
	 */
	public static ResBean micListOpen(long anchorId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/mic/open";
		// micListOpen, micListClose and micListClear all pass only the anchor, under the key id.
		url += "?id=" + anchorId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param anchorId
	 * @return
	 */
	public static ResBean micListClose(long anchorId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/mic/close";
		url += "?id=" + anchorId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @param video
	 * @return
	 */
	public static ResBean micInvite(long anchorId, long userId, boolean video) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/connmic/invite";
		// type is 1 for a video invitation and 0 otherwise.
		url += "?type=" + (video ? 1 : 0) + "&invitor=" + anchorId + "&beinvitor=" + userId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param anchorId
	 * @param userId
	 * @return
	 */
	public static ResBean micInviteCancel(long anchorId, long userId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/connmic/cancel";
		url += "?invitor=" + anchorId + "&beinvitor=" + userId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param anchorId
	 * @return
	 */
	public static ResBean micListClear(long anchorId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/mic/clean";
		url += "?id=" + anchorId;
		return NetUtil.post(url);
	}

	/**
	 * 
	 * @param anchorId
	 * @param isPortrait
	 * @return
	 */
	public static ResLiveStart liveStart(long anchorId, boolean isPortrait) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/live/start";
		// screenStatus is 1 for portrait and 0 otherwise, and the protocol is always rtmp;
		// liveStartPre sends the same query to live/prestart.
		url += "?id=" + anchorId + "&screenStatus=" + (isPortrait ? "1" : "0") + "&protocol=" + "rtmp";
		ResBean rb = NetUtil.post(url);
		return rb == null ? null : new ResLiveStart(rb, anchorId);
	}

	/**
	 * 
	 * @param anchorId
	 * @param isPortrait
	 * @return
	 */
	public static ResLiveStart liveStartPre(long anchorId, boolean isPortrait) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/live/prestart";
		url += "?id=" + anchorId + "&screenStatus=" + (isPortrait ? "1" : "0") + "&protocol=" + "rtmp";
		ResBean rb = NetUtil.post(url);
		return rb == null ? null : new ResLiveStart(rb, anchorId);
	}

	/**
	 * 
	 * @param anchorId
	 * @return
	 */
	public static ResBean liveStop(long anchorId) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/live/end";
		url += "?id=" + anchorId;
		return NetUtil.post(url);
	}

	/**
	 * 搜索用户列表
	 * @param keys
	 * @return
	 */
	public static ResUserList searchUser(String keys) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/user/search";
		// The free-text search keys are URL-encoded, unlike the numeric parameters elsewhere; a
		// null result object gives a null array and so an empty list.
		url += "?keys=" + NetUtil.UrlEncodeUTF8(keys);
		ResBean rb = NetUtil.get(url);
		ResUserList ru = null;
		if (rb != null) {
			ru = new ResUserList();
			ru.retCode = rb.retCode;
			ru.statusCode = rb.statusCode;
			ru.success = rb.success;
			ru.retMsg = rb.retMsg;
			JSONArray jsa = rb.resultObj == null ? null : rb.resultObj.optJSONArray("list");
			ru.list = parseSearchUserList(jsa);
		}
		return ru;
	}

	/**
	 * 搜索主播列表
	 * @param keys
	 * @return
	 */
	public static ResUserList searchAnchor(String keys) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/anchor/room/search";
		url += "?keys=" + NetUtil.UrlEncodeUTF8(keys);
		ResBean rb = NetUtil.get(url);
		ResUserList ru = null;
		if (rb != null) {
			ru = new ResUserList();
			ru.retCode = rb.retCode;
			ru.statusCode = rb.statusCode;
			ru.success = rb.success;
			ru.retMsg = rb.retMsg;
			JSONArray jsa = rb.resultObj == null ? null : rb.resultObj.optJSONArray("list");
			// Anchor search reads the same list location but parses names from anchorName.
			ru.list = parseSearchAnchorList(jsa);
		}
		return ru;
	}

	/**
	 * 
	 * @param jsonobj
	 * @return
	 * 
	 */
	public static RoomBean parseAudience2RoomBean(JSONObject jsonobj) {
		RoomBean rb = null;
		// Unlike parseRoomBean, any non-null object gives a RoomBean, even one with no id, which
		// then stays 0.
		if (jsonobj != null) {
			rb = new RoomBean();
			rb.id = jsonobj.optLong("id");
			rb.anchorName = NetUtil.UrlDecodeUTF8(jsonobj.optString("nickname"));
			rb.signature = NetUtil.UrlDecodeUTF8(jsonobj.optString("sign"));
			rb.head = NetUtil.UrlDecodeUTF8(jsonobj.optString("photo"));
			rb.fansCount = jsonobj.optInt("fansCount");
			// The live count here is read from the playCount key, and focused is true only when
			// isMyFocus equals 1; parseUserInfo2RoomBean instead keeps liveCount and playCount
			// apart.
			rb.liveCount = jsonobj.optInt("playCount");
			rb.focused = jsonobj.optInt("isMyFocus") == 1;
		}
		return rb;
	}

	/**
	 * 
	 * @param id
	 * @return
	 */
	public static ResRoomBean getUserInfo(long id) {
		String url = "http://" + Parameter.getLiveRoomServerWidthPort1() + "/bcs/user/info";
		url += "?id=" + id;
		ResBean rb = NetUtil.get(url);
		return rb == null ? null : new ResRoomBean(rb, parseUserInfo2RoomBean(rb.resultObj));
	}

	/**
	 * 
	 * @param jsonobj
	 * @return
	 */
	public static RoomBean parseUserInfo2RoomBean(JSONObject jsonobj) {
		RoomBean rb = null;
		if (jsonobj != null) {
			rb = new RoomBean();
			rb.id = jsonobj.optLong("id");
			rb.anchorName = NetUtil.UrlDecodeUTF8(jsonobj.optString("nickname"));
			rb.signature = NetUtil.UrlDecodeUTF8(jsonobj.optString("sign"));
			rb.head = NetUtil.UrlDecodeUTF8(jsonobj.optString("photo"));
			rb.fansCount = jsonobj.optInt("fansCount");
			// User info fills liveCount and playCount from their own keys and adds onlineCount,
			// but sets no focus flag.
			rb.liveCount = jsonobj.optInt("liveCount");
			rb.playCount = jsonobj.optInt("playCount");
			rb.onlineCount = jsonobj.optInt("onlineCount");
		}
		return rb;
	}

	/**
	 * 
	 * @param jsa
	 * @return
	 */
	private static List<RoomBean> parseSearchUserList(JSONArray jsa) {
		List<RoomBean> list = new ArrayList<RoomBean>();
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {
					RoomBean rb = new RoomBean();
					rb.id = jso.optLong("id");
					rb.anchorName = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					rb.head = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
					rb.signature = NetUtil.UrlDecodeUTF8(jso.optString("sign"));
					// online is true only when the value is 1, so a missing key reads as offline.
					rb.online = jso.optInt("online") == 1;
					list.add(rb);
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * @param jsa
	 * @return
	 */
	private static List<RoomBean> parseSearchAnchorList(JSONArray jsa) {
		List<RoomBean> list = new ArrayList<RoomBean>();
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null) {
					RoomBean rb = new RoomBean();
					rb.id = jso.optLong("id");
					// Anchor search results take the name from anchorName rather than nickname and
					// carry no signature or online flag.
					rb.anchorName = NetUtil.UrlDecodeUTF8(jso.optString("anchorName"));
					rb.head = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
					list.add(rb);
				}
			}
		}
		return list;
	}
}
