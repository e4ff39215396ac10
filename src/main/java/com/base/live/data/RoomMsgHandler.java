/*
 * Runs a singleton client for a live-room chat server that writes hand-built HTTP POST requests
 * over one long-lived TCP socket and reads framed JSON replies back. The constructor starts a
 * supervisor thread that probes the socket once a second, rebuilds it when it breaks, and queues
 * an auto-login on each new connection. After the first successful connect it starts a sender
 * thread that drains mListSend and a receiver thread that splits the byte stream into header and
 * body frames. Each body goes to processMsg, which runs on SWToast's handler and dispatches on
 * "code" for server pushes or on "retcode" plus the echoed SessionId for replies. Room, mic,
 * shut-up and login/logout result state is shared between these threads, and enterRoom with a room
 * must come before the methods that dereference mRoomBean.
 */
package com.base.live.data;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.base.live.net.NetUtil;
import com.base.util.SWToast;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserRequestModel;
import com.telnozo.starfactory.utils.AppUtil;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMsgHandler {
	private static final String TAG = "RoomMsgHandler";
	private static final String HTTP_HEADER_POST = "POST ";
	/**
	 * sendMsg joins these pieces as POST, path, this block, the body byte length, an optional
	 * SessionId line, Host, and the closing blank line; Content-Length counts the bytes returned
	 * by getBytes in the default charset.
	 */
	private static final String HTTP_HEADER_LENGTH = " HTTP/1.1\r\nAccept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\nUser-Agent: Android\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: ";
	private static final String HTTP_HEADER_SESSIONID = "\r\nSessionId: ";
	private static final String HTTP_HEADER_HOST = "\r\nHost: ";
	private static final String HTTP_HEADER_BODY = "\r\nConnection: Keep-Alive\r\nCache-Control: no-cache\r\n\r\n";
	
	/**
	 * The path picks both the request URL and the body format in sendMsg; a queued message whose
	 * path is not one of these is logged and dropped there.
	 */
	private static final String MSG_PATH_ENTER = "/bcs/anchor/chat/room/enter";
	private static final String MSG_PATH_EXIT = "/bcs/anchor/chat/room/quit";
	private static final String MSG_PATH_PUBLIC = "/bcs/chat/room/talk";
	private static final String MSG_PATH_PRIVATE = "/bcs/chat/private/talk";
	private static final String MSG_PATH_DANMU = "/bcs/chat/screen/msg";
	private static final String MSG_PATH_ZAN = "/bcs/anchor/room/praise";
	private static final String MSG_PATH_LOGIN = "/bcs/user/login";
	private static final String MSG_PATH_LOGOUT = "/bcs/user/logout";

	/**
	 * Session ids tie replies to requests, because the server echoes a SessionId header that the
	 * receiver hands to processMsg. Login uses exactly 10000 for auto-login and 10001 to 19999 for
	 * blocking calls; logout uses 20000 and 20001 to 29999; enter and danmu use fixed ids.
	 */
	private static final int LOGIN_SESSIONID = 10000;
	private static final int LOGOUT_SESSIONID = 20000;
	private static final int ENTER_SESSIONID = 1987;
	private static final int DANMU_SESSIONID = 1988;
	
	/**
	 * Values of the "code" field in server-pushed messages, matched by the switch in processMsg.
	 */
	private static final int CODE_PUBLIC = 100;
	private static final int CODE_PRIVATE = 101;
	private static final int CODE_DANMU = 102;
	private static final int CODE_GIFT = 200;
	private static final int CODE_UPGRADE = 300;
	private static final int CODE_ZAN = 301;
	private static final int CODE_MIC_INVITE = 400;
	private static final int CODE_MIC_ACCEPT = 401;
	private static final int CODE_MIC_REFUSE = 402;
	private static final int CODE_MIC_FAIL = 403;
	private static final int CODE_MIC_CHANGE = 404;
	private static final int CODE_SHUTUP = 500;
	private static final int CODE_MIC_STATUS = 600;
	private static final int CODE_MIC_LIST = 601;
	private static final int CODE_GUEST = 700;  //来宾
	private static final int CODE_REJECT = 800; //被拒绝
	private static final int CODE_PUSH = 810; //推荐
	/**
	 * Values of "type" in a push message; parsePushBean turns 210 into an InvestBean and 220 into
	 * a FilmBean.
	 */
	public static final int PUSH_INVEST = 210;//投资基金
	public static final int PUSH_FILM = 220;//电影票房
	
	/**
	 * Created lazily by getInstance without locking; destroy sets it back to null so the next
	 * getInstance builds a new handler with new threads.
	 */
	private static RoomMsgHandler mRoomMsgHandler = null;
	/**
	 * Time of the last successful probe, used to report how many seconds the link has been down.
	 */
	private long mUtcMsLastConnected = 0;
	/**
	 * mBroken records that the current outage was already reported; mBrokenFirst records that a
	 * failed first connect, before any success, was already reported. Together they keep the
	 * disconnect callback to one per outage.
	 */
	private boolean mBroken = true, mBrokenFirst = true;
	/**
	 * Read by the supervisor, sender and receiver loops; only destroy sets it false, which ends
	 * all three.
	 */
	private boolean mRunning = true;
	/**
	 * Keeps the sender and receiver threads to one each; later reconnects only replace mSocket,
	 * which both threads read again on each pass.
	 */
	private boolean mThreadStarted = false;
	private Socket mSocket = null;
	private String mIp = "";
	private int mPort = 0;

	private MsgCallback mMsgCallback = null;
	/**
	 * Outgoing queue; synchronized because callers enqueue from any thread while the sender thread
	 * reads index 0, which is always the next message sent.
	 */
	private List<SendBean> mListSend = Collections.synchronizedList(new ArrayList<SendBean>());

	private long mUserId = -1;
	private String mNickname = "";
	private MsgBeanShutUp mMsgBeanShutUp = null;
	private boolean mMicOpen = false;
	/**
	 * Set true by a successful enter reply and false on disconnect or a failed enter; both
	 * isConnectedReal and isMicConnected return it.
	 */
	private boolean mConnected = false;
	private MsgBeanMic mMicBean = null;
	private RoomBean mRoomBean = null;
	/**
	 * Likes tapped since the last flush; zan and sendMsgZan touch it under synchronized(this).
	 */
	private int zan2Send = 0;
	private long zanUtcMs = 0;
	private boolean mEnterSuccess = false;
	
	/**
	 * mMicList is the mic list from the server or setMicList, mMicingList holds users currently on
	 * mic, rebuilt on each mic change push, and mInvitingList holds users invited but not yet
	 * answered.
	 */
	private List<UserInfo> mMicList = new ArrayList<UserInfo>();
	private List<UserInfo> mMicingList = new ArrayList<UserInfo>();
	private List<UserInfo> mInvitingList = new ArrayList<UserInfo>();
	private boolean mIsMicing = false;
	/**
	 * Completion tables for blocking login and logout: the reply path or the send-failure path
	 * first puts the result in the SparseArray and then adds the session id to the list, under the
	 * list's lock, and login or logout polls that list.
	 */
	private List<Integer> mListSessionIdLogin = new ArrayList<Integer>();
	private List<Integer> mListSessionIdLogout = new ArrayList<Integer>();
	private SparseArray<UserModel> mLoginResult = new SparseArray<UserModel>();
	private SparseArray<Boolean> mLogoutResult = new SparseArray<Boolean>();
	/**
	 * Last session id handed out for a blocking call; starting at 0, the first one becomes 10001
	 * or 20001.
	 */
	private int mLoginSessionIdOffset = 0;
	private int mLogoutSessionIdOffset = 0;

	/**
	 * Connecting starts as soon as the instance exists, because the constructor reads the server
	 * address and launches the supervisor thread.
	 */
	private RoomMsgHandler() {
		mIp = Parameter.getLiveRoomServer();
		mPort = 6000;
		startIM();
	}
	
	public boolean isEnterSuccess(){
		return mEnterSuccess;
	}
	
	public boolean isConnectedReal(){
		return mConnected;
	}
	
	public static RoomMsgHandler getInstance() {
		if (mRoomMsgHandler == null) {
			mRoomMsgHandler = new RoomMsgHandler();
		}

		return mRoomMsgHandler;
	}

	public void init() {
	}
	
	/**
	 * Stores user, room and callback, then queues the enter request; roomBean must not be null.
	 * Its reply, tagged ENTER_SESSIONID, is what sets mEnterSuccess.
	 */
	public void enterRoom(long userId,String nickname,RoomBean roomBean, MsgCallback msgCallback){
		mUserId = userId;
		mNickname = nickname;
		mRoomBean = roomBean;
		mMsgCallback = msgCallback;
		
		enterRoom(mUserId, mRoomBean.id);
	}

	/**
	 * The pending enter retry is cancelled first so a delayed retry cannot re-enter after leaving.
	 * The quit is queued while mUserId still holds the user, and only then is per-room state
	 * reset; mRoomBean itself is kept.
	 */
	public void exitRoom(){
		SWToast.getToast().getHandler().removeCallbacks(mRunnableEnterRoom);
		mEnterSuccess = false;
		if (mRoomBean != null) {
			exitRoom(mUserId, mRoomBean.id);
		}
		synchronized (mMicList) {
			mMicList.clear();
			mMicingList.clear();
			mInvitingList.clear();
		}

		mIsMicing = false;
		mMicBean = null;
		zan2Send = 0;// 赞总数
		zanUtcMs = 0;// 赞时间
		mUserId = -1;
		mMicOpen = false;
	}
	
	/**
	 * Copies into a new list so later changes to the caller's list do not show here; null or empty
	 * input gives an empty list.
	 */
	public void setMicList(List<UserInfo> list) {
		synchronized (mMicList) {
			List<UserInfo> ll = new ArrayList<UserInfo>();
			if (list != null && list.size() > 0) {
				for (UserInfo bean : list) {
					ll.add(bean);
				}
			}
			mMicList = ll;
		}
	}
	
	/**
	 * Returns a copy so callers can iterate without holding the lock.
	 */
	public List<UserInfo> getMicList() {
		synchronized (mMicList) {
			List<UserInfo> ll = new ArrayList<UserInfo>();
			if (mMicList.size() > 0) {
				for (UserInfo bean : mMicList) {
					ll.add(bean);
				}
			}
			return ll;
		}
	}
	
	/**
	 * Compares the current user id as a decimal string with each UserInfo.id string, so user 42
	 * matches id "42" but not "042".
	 */
	public boolean isInMics() {
		synchronized (mMicList) {
			if (mMicList.size() > 0) {
				for (UserInfo bean : mMicList) {
					if (("" + mRoomMsgHandler.getUserId()).equals(bean.id)) {
						return true;
					}
				}
			}
			return false;
		}
	}	
	
	/**
	 * Users are matched by id only, so a duplicate id is ignored; a null user or null id adds
	 * nothing.
	 */
	public void addMicing(UserInfo userInfo){
		if (null != userInfo && null != userInfo.id) {
			synchronized (mMicingList) {
				if (mMicingList.size() > 0) {
					for (UserInfo bean : mMicingList) {
						if (userInfo.id.equals(bean.id)) {
							return;
						}
					}
				}
				mMicingList.add(userInfo);
			}
		}
	}
	
	/**
	 * Removes the first entry with the same id, so a freshly built UserInfo with just an id is
	 * enough, as processMsg uses it.
	 */
	public void removeMicing(UserInfo userInfo){
		if (null != userInfo && null != userInfo.id) {
			synchronized (mMicingList) {
				if (mMicingList.size() > 0) {
					int index = -1;
					for (int i = 0; i < mMicingList.size(); i++) {
						if (userInfo.id.equals(mMicingList.get(i).id)) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						mMicingList.remove(index);
					}
				}
			}
		}
	}
	
	/**
	 * True only when an entry with the same id is in the on-mic list; null input gives false.
	 */
	public boolean isMicing(UserInfo userInfo){
		if (null != userInfo && null != userInfo.id) {
			synchronized (mMicingList) {
				if (mMicingList.size() > 0) {
					for (UserInfo bean : mMicingList) {
						if (userInfo.id.equals(bean.id)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same id-based dedup as addMicing, for the invitation list; entries leave it on refuse, fail,
	 * or when the user shows up in a mic change push.
	 */
	public void addInviting(UserInfo userInfo){
		if (null != userInfo && null != userInfo.id) {
			synchronized (mInvitingList) {
				if (mInvitingList.size() > 0) {
					for (UserInfo bean : mInvitingList) {
						if (userInfo.id.equals(bean.id)) {
							return;
						}
					}
				}
				mInvitingList.add(userInfo);
			}
		}
	}
	
	public void removeInviting(UserInfo userInfo){
		if (null != userInfo && null != userInfo.id) {
			synchronized (mInvitingList) {
				if (mInvitingList.size() > 0) {
					int index = -1;
					for (int i = 0; i < mInvitingList.size(); i++) {
						if (userInfo.id.equals(mInvitingList.get(i).id)) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						mInvitingList.remove(index);
					}
				}
			}
		}
	}
	
	public boolean isInviting(UserInfo userInfo){
		if (null != userInfo && null != userInfo.id) {
			synchronized (mInvitingList) {
				if (mInvitingList.size() > 0) {
					for (UserInfo bean : mInvitingList) {
						if (userInfo.id.equals(bean.id)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the value passed in, not the previous one.
	 */
	public boolean setIsMicing(boolean isMicing){
		mIsMicing = isMicing;
		return isMicing;
	}
	
	public boolean isMicing(){
		return mIsMicing;
	}

	public long getUserId() {
		return mUserId;
	}
	
	public RoomBean getRoomBean() {
		return mRoomBean;
	}
	
	public void setMicConnected(boolean ok){
		mConnected = ok;
	}
	
	public boolean isMicConnected(){
		return mConnected;
	}
	
	/**
	 * These setters write straight into mRoomBean, so a room must have been set before they run.
	 */
	public void setFocused(boolean ok) {
		mRoomBean.focused = ok;
	}
	
	public void setZaned(boolean ok) {
		mRoomBean.zaned = ok;
	}
	
	public String getUserName(){
		return mNickname;
	}

	public void setRoomBean(RoomBean roomBean) {
		mRoomBean = roomBean;
	}

	public boolean isMicOpen() {
		return mMicOpen;
	}

	public void setMicOpen(boolean open) {
		mMicOpen = open;
	}

	public MsgBeanShutUp getShutUp() {
		return mMsgBeanShutUp;
	}

	/**
	 * Remaining seconds are the duration minus the whole seconds elapsed since utcMs, floored at
	 * 0. Server time is used unless it is under 1,000,000 ms, then the local clock. Example:
	 * duration 60, utcMs 1,000,000,000, now 1,000,025,500 gives 25 elapsed and returns 35.
	 */
	public int getShutUpReleaseSecond() {
		int sec = 0;
		if (mMsgBeanShutUp != null) {
			long nowUtc = NetUtil.getUtcMsServer();
			if(nowUtc < 1000000){
				nowUtc = System.currentTimeMillis();
			}
			sec = Math.max(
					0,
					mMsgBeanShutUp.durationSecond
							- (int) ((nowUtc - mMsgBeanShutUp.utcMs) / 1000));
		}
		return sec;
	}

	public void setOnLineCount(int onlineCount) {
		mRoomBean.onlineCount = onlineCount;
	}

	public void setFansCount(int fansCount) {
		mRoomBean.fansCount = fansCount;
	}

	public void setPlayCount(int playCount) {
		mRoomBean.playCount = playCount;
	}

	public void setZanCount(int zanCount) {
		mRoomBean.zanCount = zanCount;
	}

	public MsgBeanMic getMicInviteBean() {
		return mMicBean;
	}

	/**
	 * The nickname is always updated; the room is left and re-entered only when the id actually
	 * changes and a room is set. The quit uses the old id, the enter the new one.
	 */
	public void setUserId(long userId,String nickname) {
		mNickname = nickname;
		if (userId != mUserId) {
			long userIdOld = mUserId;
			mUserId = userId;
			if (mRoomBean != null) {
				exitRoom(userIdOld, mRoomBean.id);
				enterRoom(mUserId, mRoomBean.id);
			}
		}
	}

	/**
	 * Stops all three loops and drops the singleton; the supervisor thread closes the socket once
	 * its loop ends.
	 */
	public void destroy() {
		mEnterSuccess = false;
		mRunning = false;
		mRoomMsgHandler = null;
	}

	/**
	 * Auto-login from the stored login parameters; it uses the fixed id 10000, whose successful
	 * reply re-enters the current room. Nothing is sent when there is no stored id.
	 */
	private void checkLogin() {
		UserRequestModel u = UserManager.getInstance().getLoginParams();
		if (u != null && !TextUtils.isEmpty(u.id)) {
			sendLoginMsg(u.loginType, u.id, u.password, u.sex, u.photo,
					u.nickname, false);
		}
	}

	/**
	 * Any old socket is closed before a new one is opened, and an auto-login is queued at the head
	 * on every new connection. Returns false when stopped or when connecting throws.
	 */
	private boolean createSocket() {
		boolean ok = false;
		if (mRunning) {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
				mSocket = new Socket(mIp, mPort);
				mSocket.setOOBInline(true);
				mSocket.setKeepAlive(true);
				checkLogin();
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supervisor loop, roughly once per second: probe, report an outage once, reconnect, and start
	 * the worker threads after the first success.
	 */
	private void startIM() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mUtcMsLastConnected = System.currentTimeMillis();
				while (mRunning) {
					// While healthy, pending likes are flushed once per tick, so several taps
					// within a second go out as one praise request.
					if (isConnected()) {// 连接中
						mBroken = false;
						if (zan2Send > 0) {
							sendMsgZan();
						}
						sleep(1000);
						continue;
					} else {
						Log.i(TAG, "socket broken, running = " + mRunning);
					}

					if (!mRunning) {
						break;
					}

					// First failed probe after a healthy period: the callback hears once, on the
					// handler, how many seconds have passed since the last good probe; mBroken
					// blocks repeats until a probe succeeds again.
					if (!mBroken) {
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								mConnected = false;
								if (mMsgCallback != null) {
									mMsgCallback
											.connect(false,
													(int) ((System
															.currentTimeMillis() - mUtcMsLastConnected) / 1000));
								}
							}
						});
						mBroken = true;
					}

					// Worker threads start only on the first success; after that they simply use
					// the new mSocket.
					if (createSocket()) {
						Log.i(TAG, "createSocket success");
						if (!mThreadStarted) {
							startReceive();
							startSend();
							mThreadStarted = true;
							mBrokenFirst = false;
						}
					} else {
						if (!mRunning) {
							break;
						}
						// Covers a connect that fails before any success, when mBroken is already
						// true from its initial value and the branch above stays silent.
						if (mBrokenFirst) {
							SWToast.getToast().getHandler()
									.post(new Runnable() {
										@Override
										public void run() {
											mConnected = false;
											if (mMsgCallback != null) {
												mMsgCallback
														.connect(
																false,
																(int) ((System
																		.currentTimeMillis() - mUtcMsLastConnected) / 1000));
											}
										}
									});
							mBrokenFirst = false;
						}
						Log.i(TAG, "createSocket fail");
						sleep(1000);
						continue;
					}

					sleep(1000);
				}
				// Closing here is how destroy releases the socket once the loop ends.
				if (mSocket != null) {
					try {
						mSocket.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * One sender step: peek at the head, format the body for its path, write the whole request,
	 * and remove the message only after the write succeeds, so other messages that fail stay at
	 * the head and are tried again next pass.
	 */
	private void sendMsg() {
		if (mListSend.size() > 0) {
			final SendBean bean = mListSend.get(0);

			String msg = "";

			String mmsg = "";

			// Bodies are form-encoded; text fields were already URL-encoded by the calling methods
			// and ids are numbers.
			if (MSG_PATH_ENTER.equals(bean.path)) {
				final EnterExitRoom b = (EnterExitRoom) bean.obj;
				mmsg = "userId=" + b.userId + "&roomId=" + b.roomId;
			} else if (MSG_PATH_EXIT.equals(bean.path)) {
				final EnterExitRoom b = (EnterExitRoom) bean.obj;
				mmsg = "userId=" + b.userId + "&roomId=" + b.roomId;
			}

			else if (MSG_PATH_PUBLIC.equals(bean.path)) {
				final MsgBeanChat b = (MsgBeanChat) bean.obj;
				mmsg = "userId=" + b.userId + "&roomId=" + b.receiverId
						+ "&content=" + b.content;
			} else if (MSG_PATH_PRIVATE.equals(bean.path)) {
				final MsgBeanChat b = (MsgBeanChat) bean.obj;
				mmsg = "userId=" + b.userId + "&receiverId=" + b.receiverId
						+ "&content=" + b.content;
			} else if (MSG_PATH_DANMU.equals(bean.path)) {
				final MsgBeanChat b = (MsgBeanChat) bean.obj;
				mmsg = "userId=" + b.userId + "&roomId=" + b.receiverId
						+ "&content=" + b.content;
			}

			else if (MSG_PATH_ZAN.equals(bean.path)) {
				final MsgBeanZan b = (MsgBeanZan) bean.obj;
				mmsg = "userId=" + b.userId + "&anchorId=" + b.receiverId
						+ "&praiseCount=" + b.praiseCount;
			}

			else if (MSG_PATH_LOGIN.equals(bean.path)) {
				final LogInOutBean b = (LogInOutBean) bean.obj;
				// Login type "2" sends only type, id and password; any other type also sends sex,
				// photo and nickname.
				mmsg = "type=" + b.type + "&id=" + b.id + "&password="
						+ b.password
						+ ("2".equals(b.type) ? "" : "&sex=" + b.sex + "&photo="
								+ b.photo + "&nickname=" + b.nickname);
			} else if (MSG_PATH_LOGOUT.equals(bean.path)) {
				final LogInOutBean b = (LogInOutBean) bean.obj;
				mmsg = "id=" + b.id;
			}

			else {// 未知的消息
				Log.i(TAG, "sendMsg unknown path " + bean.path);
				mListSend.remove(bean);
				return;
			}

			// Example: body "userId=5&roomId=9" is 17 bytes, so the header carries Content-Length:
			// 17. The SessionId line appears only for a positive id, and sendMsg(String, SendObj)
			// copies an id only for login, logout, enter and danmu.
			msg += HTTP_HEADER_POST + bean.path + HTTP_HEADER_LENGTH
					+ mmsg.getBytes().length
					+ (bean.sessionId > 0 ? HTTP_HEADER_SESSIONID + bean.sessionId : "")
					+ HTTP_HEADER_HOST + mIp + ":" + mPort + HTTP_HEADER_BODY
					+ mmsg;
			// 登录消息含密码，不写入日志
			String logMsg = MSG_PATH_LOGIN.equals(bean.path) ? HTTP_HEADER_POST
					+ bean.path : NetUtil.UrlDecodeUTF8(msg);
			Log.i(TAG, "sendMsg start " + logMsg);

			try {
				OutputStream ots = mSocket.getOutputStream();
				ots.write(msg.getBytes());
				ots.flush();
				mListSend.remove(bean);

				// The success callback runs on the handler and only for public, private and danmu
				// chat, passing the same bean the caller got back.
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (MSG_PATH_PUBLIC.equals(bean.path)) {
							if (mMsgCallback != null) {
								mMsgCallback
										.msgSendSuccess((MsgBeanChat) bean.obj);
							}
						} else if (MSG_PATH_PRIVATE.equals(bean.path)) {
							if (mMsgCallback != null) {
								mMsgCallback
										.msgSendSuccess((MsgBeanChat) bean.obj);
							}
						} else if (MSG_PATH_DANMU.equals(bean.path)) {
							if (mMsgCallback != null) {
								mMsgCallback
										.msgSendSuccess((MsgBeanChat) bean.obj);
							}
						}
					}
				});

				Log.i(TAG, "sendMsg success " + logMsg);
			} catch (Exception e) {
				Log.e(TAG, "sendMsg exception " + logMsg);
				e.printStackTrace();
				// A login or logout that could not be written is marked complete with a failed
				// result, so a blocked login gets null and logout gets false at once instead of
				// waiting 20 seconds. The message is also dropped from the queue.
				if (bean.sessionId >= LOGIN_SESSIONID
						&& bean.sessionId < LOGOUT_SESSIONID) {// 登录没发送出去
					synchronized (mListSessionIdLogin) {
						mLoginResult.remove(bean.sessionId);
						mListSessionIdLogin.add(bean.sessionId);
					}
					mListSend.remove(bean);
				} else if (bean.sessionId >= LOGOUT_SESSIONID
						&& bean.sessionId < 30000) {// 注销没发送出去
					synchronized (mListSessionIdLogout) {
						mLogoutResult.put(bean.sessionId, false);
						mListSessionIdLogout.add(bean.sessionId);
					}
					mListSend.remove(bean);
				}
			}

			// Short sleeps make this a polling loop: 1 ms after each attempt, 10 ms when the queue
			// is empty.
			sleep(1);
		} else {
			sleep(10);
		}
	}

	private void startSend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mRunning) {
					sendMsg();
				}
			}
		}).start();
	}

	/**
	 * Receiver loop: bytes collect in a 100 KB buffer, the header end is located, Content-Length
	 * and SessionId are read, and once header plus body are buffered the body goes to processMsg
	 * and any leftover bytes move to the front.
	 */
	private void startReceive() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final byte[] lineHead = "\r\n\r\n".getBytes();
				final byte[] buffer = new byte[1024 * 100];
				int headLength = 0, sessionId = 0, contentLength = 0;
				while (mRunning) {
					try {
						InputStream ins = null;
						try {
							// Fetching the stream can fail while the socket is being replaced; the
							// loop waits 100 ms and tries again.
							ins = mSocket.getInputStream();
						} catch (Exception e) {
							sleep(100);
							continue;
						}
						headLength = 0;
						sessionId = 0;
						contentLength = 0;

						// available() keeps the loop from blocking while idle; once data arrives
						// it stays in the inner loop, blocking on read until end of stream or
						// stop.
						if (ins.available() > 0) {
							int offset = 0;
							int read = ins.read(buffer, offset, 1024);
							Log.i(TAG, "read something1111 " + read);
							while (read != -1 && mRunning) {
								offset += read;// 缓冲区实际有效数据长度

								boolean readmore;
								do {
									readmore = false;
									// 判断头是否结束，用来记录服务器返回的SessionId
									if (headLength == 0) {
										for (int i = 0; i < offset; i++) {
											if (buffer[i] == lineHead[0]) {// \r\n\r\n
												if (i + 3 < offset
														&& buffer[i + 1] == lineHead[1]
														&& buffer[i + 2] == lineHead[2]
														&& buffer[i + 3] == lineHead[3]) {
													// headLength includes the blank line. Example:
													// "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\n" has
													// \r\n\r\n starting at 34, so headLength is 38 and
													// the header string is the first 36 bytes, ending
													// before the last \r\n.
													headLength = i + 3 + 1;

													String head = new String(
															buffer,
															0,
															headLength - 2);// 排掉一个回车换行
													String[] heads = head
															.split("\r\n");
													if (heads != null
															&& heads.length > 0) {
														for (int head_i = 0; head_i < heads.length; head_i++) {
															if (heads[head_i]
																	.contains("Content-Length")) {
																contentLength = Integer
																		.parseInt(heads[head_i]
																				.split(": ")[1]);
																// A body larger than the buffer space after its
																// header cannot be held, so all buffered bytes are
																// dropped and the search starts over.
																if (contentLength < 0
																		|| contentLength > buffer.length
																				- headLength) {// 超出缓冲区的消息无法解析，丢弃
																	headLength = 0;
																	contentLength = 0;
																	offset = 0;
																	break;
																}
																// Loops straight back so the body check below runs
																// at once on bytes already buffered.
																readmore = true;
																break;
															}
														}

														// A reply without SessionId gets 0, which processMsg
														// logs as unknown when it is a retcode reply; code
														// pushes ignore it.
														sessionId = 0;
														for (int head_i = 0; head_i < heads.length; head_i++) {
															if (heads[head_i]
																	.contains("SessionId")) {
																sessionId = Integer
																		.parseInt(heads[head_i]
																				.split(": ")[1]);
																break;
															}
														}
													}
													break;
												}
											}
										}
									} else if (offset >= headLength
											+ contentLength) {
										final String msg = new String(buffer,
												headLength, contentLength);
										Log.i(TAG, sessionId + ", msg = " + msg);

										if (!TextUtils.isEmpty(msg)) {
											processMsg(msg, sessionId);
										}
										// 重置
										offset = offset - headLength
												- contentLength;// 重置后的buffer偏移量
										if (offset > 0) {
											readmore = true;
											System.arraycopy(buffer,
													headLength + contentLength,
													buffer, 0, offset);// 剩余可能是剩下的body
										}
										headLength = 0;
										contentLength = 0;
									}
									sleep(1);
								} while (readmore);// while循环直到数据不够解析出一个消息，break进行下次缓冲区的读取-解析操作

								// A buffer filled without a complete frame is discarded whole.
								if (offset >= buffer.length) {// 缓冲区已满仍未解析出消息头，丢弃
									offset = 0;
									headLength = 0;
									contentLength = 0;
								}
								// Reads at most 1024 bytes per call and never past the buffer end.
								read = ins.read(buffer, offset,
										Math.min(1024, buffer.length - offset));
								Log.i(TAG, "read something2222 " + read);
							}

							// Reached only at end of stream or stop; the outer loop then fetches
							// the stream of the current socket again.
							continue;
						}

						sleep(10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Socket.isConnected stays true after the peer goes away, so one urgent byte is sent as the
	 * real check; a failed send counts as broken and a good one refreshes mUtcMsLastConnected.
	 */
	private boolean isConnected() {
		if (mSocket != null && mSocket.isConnected()) {
			try {
				mSocket.sendUrgentData(1);
				mUtcMsLastConnected = System.currentTimeMillis();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Guarded by mUserId rather than the argument; queued at the head with ENTER_SESSIONID so the
	 * reply can be recognised.
	 */
	private void enterRoom(long userId, long roomId) {
		if (mUserId >= 0) {
			EnterExitRoom bean = new EnterExitRoom();
			bean.roomId = roomId;
			bean.userId = userId;
			bean.sessionId = ENTER_SESSIONID;
			sendMsg(MSG_PATH_ENTER, bean);
		}
	}

	/**
	 * Guarded by the argument, so setUserId can quit with the old id after mUserId has changed;
	 * mEnterSuccess is cleared at once.
	 */
	private void exitRoom(long userId, long roomId) {
		if (userId >= 0) {
			mEnterSuccess = false;
			EnterExitRoom bean = new EnterExitRoom();
			bean.roomId = roomId;
			bean.userId = userId;
			sendMsg(MSG_PATH_EXIT, bean);
		}
	}

	/**
	 * Login, logout and enter jump to the head, so the most recently added one of them goes first.
	 * Danmu goes to the tail but keeps its session id for failure replies; every other path goes
	 * to the tail without one.
	 */
	private void sendMsg(String path, SendObj bean) {
		SendBean sendbean = new SendBean(path, bean);
		if (MSG_PATH_LOGIN.equals(path)) {// 加在队列前
			sendbean.sessionId = bean.sessionId;
			mListSend.add(0, sendbean);
		} else if (MSG_PATH_LOGOUT.equals(path)) {
			sendbean.sessionId = bean.sessionId;
			mListSend.add(0, sendbean);
		} else if (MSG_PATH_ENTER.equals(path)) {
			sendbean.sessionId = bean.sessionId;
			mListSend.add(0, sendbean);
		} else if (MSG_PATH_DANMU.equals(path)) {
			sendbean.sessionId = bean.sessionId;
			mListSend.add(sendbean);
		} else {
			mListSend.add(sendbean);
		}

	}

	/**
	 * Content and nickname are URL-encoded before queuing; the bean is returned at once and is the
	 * same one later passed to msgSendSuccess. A null message queues nothing and returns null.
	 */
	public MsgBeanChat sendMsgPublic(String msg) {
		MsgBeanChat bean = null;
		if (msg != null) {
			bean = new MsgBeanChat();
			bean.userId = mUserId;
			bean.receiverId = mRoomBean.id;
			bean.utcMs = System.currentTimeMillis();
			bean.content = NetUtil.UrlEncodeUTF8(msg);
			bean.nickname = NetUtil.UrlEncodeUTF8(mNickname);

			sendMsg(MSG_PATH_PUBLIC, bean);
		}
		return bean;
	}

	/**
	 * receiverId is the target user. The private body does not include the nickname, so replacing
	 * it with the anchor name after queuing affects only the bean given to the notice engine and
	 * the caller.
	 */
	public MsgBeanChat sendMsgPrivate(long receiverId, String msg) {
		MsgBeanChat bean = null;
		if (msg != null) {
			bean = new MsgBeanChat();
			bean.userId = mUserId;
			bean.receiverId = receiverId;
			bean.utcMs = System.currentTimeMillis();
			bean.content = NetUtil.UrlEncodeUTF8(msg);
			bean.nickname = NetUtil.UrlEncodeUTF8(mNickname);

			sendMsg(MSG_PATH_PRIVATE, bean);
			if(null!=mRoomBean){
				bean.nickname = mRoomBean.anchorName;
			}
			Jarvis.getInstance().createNoticeEngine().sendMessage(bean);
		}
		return bean;
	}

	/**
	 * Sends a prebuilt bean as it is, so its content must already be URL-encoded.
	 */
	public void sendMsgPrivateFromIM(MsgBeanChat bean) {
		sendMsg(MSG_PATH_PRIVATE, bean);
		Jarvis.getInstance().createNoticeEngine().sendMessage(bean);
	}

	/**
	 * Tagged DANMU_SESSIONID so retcode -2 or -1 replies reach msgDanmuFail.
	 */
	public MsgBeanChat sendMsgDanmu(String msg) {
		MsgBeanChat bean = null;
		if (msg != null) {
			bean = new MsgBeanChat();
			bean.userId = mUserId;
			bean.receiverId = mRoomBean.id;
			bean.sessionId = DANMU_SESSIONID;
			bean.utcMs = System.currentTimeMillis();
			bean.content = NetUtil.UrlEncodeUTF8(msg);
			bean.nickname = NetUtil.UrlEncodeUTF8(mNickname);

			sendMsg(MSG_PATH_DANMU, bean);
		}
		return bean;
	}

	/**
	 * The room count rises at once; the network send is batched by the supervisor loop.
	 */
	public void zan() {
		mRoomBean.zanCount++;
		synchronized (this) {
			zan2Send++;
		}
		zanUtcMs = System.currentTimeMillis();
	}

	/**
	 * True within 2 seconds of the last tap.
	 */
	public boolean isZaning() {
		return (System.currentTimeMillis() - zanUtcMs < 2000);
	}

	/**
	 * Takes and zeroes the pending count in one locked step, so taps during the send go into the
	 * next batch. Example: three taps send praiseCount 3.
	 */
	public void sendMsgZan() {
		MsgBeanZan bean = new MsgBeanZan();
		bean.userId = mUserId;
		bean.receiverId = mRoomBean.id;
		synchronized (this) {
			bean.praiseCount = zan2Send;
			zan2Send = 0;
		}
		sendMsg(MSG_PATH_ZAN, bean);
	}

	/**
	 * Null fields become empty strings. Blocking calls rotate ids: from 0 the first is 10001;
	 * after 19999 the formula gives 10000, which is bumped to 10001, so 10000 stays reserved for
	 * auto-login.
	 */
	private LogInOutBean sendLoginMsg(String type, String id, String password,
			String sex, String photo, String nickname, boolean sync) {
		LogInOutBean bean = new LogInOutBean();

		id = (id == null ? "" : id);
		password = (password == null ? "" : password);
		sex = (sex == null ? "" : sex);
		photo = (photo == null ? "" : photo);
		nickname = (nickname == null ? "" : nickname);

		bean.type = (type == null ? "" : type);
		bean.id = id;
		bean.password = NetUtil.UrlEncodeUTF8(password);
		bean.sex = sex;
		bean.photo = NetUtil.UrlEncodeUTF8(photo);
		bean.nickname = NetUtil.UrlEncodeUTF8(nickname);

		if (sync) {
			mLoginSessionIdOffset = (mLoginSessionIdOffset + 1) % 10000
					+ LOGIN_SESSIONID;
			if (mLoginSessionIdOffset == LOGIN_SESSIONID) {
				mLoginSessionIdOffset++;
			}
			bean.sessionId = mLoginSessionIdOffset;// 10000-19999
		} else {
			bean.sessionId = LOGIN_SESSIONID;
		}

		sendMsg(MSG_PATH_LOGIN, bean);

		return bean;
	}

	public UserModel login(String type, String id, String password) {
		return login(type, id, password, "", "", "");
	}

	/**
	 * Blocks the calling thread, polling every 30 ms for up to 20 seconds. The reply is recorded
	 * by processMsg on SWToast's handler, so calling this on that handler's thread waits out the
	 * timeout. Returns null on timeout, stop, or failed send.
	 */
	public UserModel login(String type, String id, String password,
			String sex, String photo, String nickname) {
		final LogInOutBean b = sendLoginMsg(type, id, password, sex, photo,
				nickname, true);
		final long utcMsStart = System.currentTimeMillis();
		
		UserModel m = null;
		while (mRunning) {
			sleep(30);
			synchronized (mListSessionIdLogin) {
				if (mListSessionIdLogin.contains(b.sessionId)) {
					// The cast makes List.remove(Object) run instead of remove(int index).
					mListSessionIdLogin.remove((Integer) b.sessionId);
					m = mLoginResult.get(b.sessionId);
					mLoginResult.remove(b.sessionId);
					break;
				}
			}

			if (System.currentTimeMillis() - utcMsStart > 20000) {
				synchronized (mListSessionIdLogin) {
					mListSessionIdLogin.remove((Integer) b.sessionId);
				}
				break;
			}
		}
		
		return m;
	}

	/**
	 * Same id scheme as sendLoginMsg, in 20001 to 29999 for blocking calls and 20000 otherwise.
	 */
	private LogInOutBean sendLogoutMsg(String id, boolean sync) {
		LogInOutBean bean = new LogInOutBean();

		id = (id == null ? "" : id);

		bean.id = id;

		if (sync) {
			mLogoutSessionIdOffset = (mLogoutSessionIdOffset + 1) % 10000
					+ LOGOUT_SESSIONID;
			if (mLogoutSessionIdOffset == LOGOUT_SESSIONID) {
				mLogoutSessionIdOffset++;
			}
			bean.sessionId = mLogoutSessionIdOffset;
		} else {
			bean.sessionId = LOGOUT_SESSIONID;
		}

		sendMsg(MSG_PATH_LOGOUT, bean);

		return bean;
	}

	/**
	 * Returns true only for a retcode 0 reply, which also clears the user and destroys the
	 * handler; timeout or failed send gives false.
	 */
	public boolean logout(String id) {
		final LogInOutBean b = sendLogoutMsg(id, true);
		final long utcMsStart = System.currentTimeMillis();
		
		boolean success = false;
		while (mRunning) {
			sleep(30);
			synchronized (mListSessionIdLogout) {
				if (mListSessionIdLogout.contains(b.sessionId)) {
					mListSessionIdLogout.remove((Integer) b.sessionId);
					success = mLogoutResult.get(b.sessionId);
					mLogoutResult.remove(b.sessionId);
					break;
				}
			}

			if (System.currentTimeMillis() - utcMsStart > 20000) {
				synchronized (mListSessionIdLogout) {
					mListSessionIdLogout.remove((Integer) b.sessionId);
				}
				break;
			}
		}
		
		return success;
	}
	
	/**
	 * Posted with the shut-up duration as delay; clears the shut-up state and tells the callback
	 * with null.
	 */
	private Runnable mShutUpRunnable = new Runnable() {
		@Override
		public void run() {
			mMsgBeanShutUp = null;
			if (mMsgCallback != null) {
				mMsgCallback.msgShutUp(null);
			}
		}
	};
	
	/**
	 * Retries entering 1 second after a failed enter reply; each further failure posts it again,
	 * so retries continue until success or exitRoom.
	 */
	private Runnable mRunnableEnterRoom = new Runnable() {
		@Override
		public void run() {
			SWToast.getToast().getHandler().removeCallbacks(mRunnableEnterRoom);
			if(mUserId >= 0){
				enterRoom(mUserId, mRoomBean.id);
			}
		}
	};

	/**
	 * Parsing runs on the handler; text that is not valid JSON is ignored. A "code" field means a
	 * push, a "retcode" field means a reply matched by sessionId.
	 */
	private void processMsg(final String jsonmsg, final int sessionId) {
		SWToast.getToast().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject jso = null;
				try {
					jso = new JSONObject(jsonmsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jso != null) {
					if (jso.has("code")) {
						JSONObject jjso;
						JSONArray jsa;
						List<MsgBeanChat> list;
						int code = jso.optInt("code");
						switch (code) {
							// Public chat, danmu and gift pushes all refresh onlineCount from
							// "content" and drop list entries without a userId before calling
							// back.
							case CODE_PUBLIC:
								jjso = jso.optJSONObject("content");
								if (jjso != null) {
									mRoomBean.onlineCount = jjso.optInt("onlineCount");
									jsa = jjso.optJSONArray("list");
									list = new ArrayList<MsgBeanChat>();
									if (jsa != null && jsa.length() > 0) {
										MsgBeanChat msg = null;
										for (int i = 0; i < jsa.length(); i++) {
											msg = parseMsgChat(jsa.optJSONObject(i));
											if (msg != null) {
												list.add(msg);
											}
										}
									}
		
									if (mMsgCallback != null) {
										mMsgCallback.msgPublic(list,mRoomBean.onlineCount);
									}
								}
		
								break;
		
							// Private chat has the array directly under "content"; the list also
							// goes to the notice engine and to an EventBus event.
							case CODE_PRIVATE:
								jsa = jso.optJSONArray("content");
								list = new ArrayList<MsgBeanChat>();
								if (jsa != null && jsa.length() > 0) {
									MsgBeanChat msg = null;
									for (int i = 0; i < jsa.length(); i++) {
										msg = parseMsgChat(jsa.optJSONObject(i));
										if (msg != null) {
											list.add(msg);
										}
									}
								}
		
								if (mMsgCallback != null) {
									mMsgCallback.msgPrivate(list);
								}
								Jarvis.getInstance().createNoticeEngine().receiveMessage(list);
								Intent intent = new Intent();
								intent.putExtra("messageList", (Serializable) list);
								EventBus.getDefault().post(new EventAction(intent, "e_message_im_receiver_message_success"));
								
								break;
		
							case CODE_DANMU:
								jjso = jso.optJSONObject("content");
								if (jjso != null) {
									mRoomBean.onlineCount = jjso.optInt("onlineCount");
									jsa = jjso.optJSONArray("list");
									list = new ArrayList<MsgBeanChat>();
									if (jsa != null && jsa.length() > 0) {
										MsgBeanChat msg = null;
										for (int i = 0; i < jsa.length(); i++) {
											msg = parseMsgChat(jsa.optJSONObject(i));
											if (msg != null) {
												list.add(msg);
											}
										}
									}
		
									if (mMsgCallback != null) {
										mMsgCallback.msgDanmu(list,mRoomBean.onlineCount);
									}
								}
		
								break;
		
							case CODE_GIFT:
								jjso = jso.optJSONObject("content");
								if (jjso != null) {
									mRoomBean.onlineCount = jjso.optInt("onlineCount");
									jsa = jjso.optJSONArray("list");
									List<MsgBeanGift> listGift = new ArrayList<MsgBeanGift>();
									if (jsa != null && jsa.length() > 0) {
										MsgBeanGift msg = null;
										for (int i = 0; i < jsa.length(); i++) {
											msg = parseMsgGift(jsa.optJSONObject(i));
											if (msg != null) {
												listGift.add(msg);
											}
										}
									}
		
									if (mMsgCallback != null) {
										mMsgCallback.msgGift(listGift,mRoomBean.onlineCount);
									}
								}
		
								break;
		
							case CODE_UPGRADE:
								if (mMsgCallback != null) {
									mMsgCallback.msgUpgrade(parseMsgUpgrade(jso.optJSONArray("content")));
								}
		
								break;
		
							case CODE_ZAN:
								if (mMsgCallback != null) {
									mMsgCallback.msgZan(parseMsgZan(jso.optJSONObject("content")));
								}
		
								break;

							// The invite is kept in mMicBean so getMicInviteBean can return it
							// later.
							case CODE_MIC_INVITE:
								MsgBeanMic msg = parseMsgMic(jso.optJSONObject("content"));
								if (msg != null) {
									mMicBean = msg;

									if (mMsgCallback != null) {
										mMsgCallback.msgMicInvite(msg);
									}
								}

								break;

							case CODE_MIC_ACCEPT:
								msg = parseMsgMic(jso.optJSONObject("content"));
								if (msg != null) {
									if (mMsgCallback != null) {
										mMsgCallback.msgMicAccept(msg);
									}
								}

								break;

							// A refused or failed invite removes that user from the inviting list
							// by id.
							case CODE_MIC_REFUSE:
								msg = parseMsgMic(jso.optJSONObject("content"));
								if (msg != null) {
									UserInfo userInfo = new UserInfo();
									userInfo.id = msg.beinvitorId + "";
									userInfo.nickname = msg.beinvitorNickname;
									userInfo.photo = msg.headImg;
									removeInviting(userInfo);
									if (mMsgCallback != null) {
										mMsgCallback.msgMicRefuse(msg);
									}
								}

								break;

							case CODE_MIC_FAIL:
								msg = parseMsgMic(jso.optJSONObject("content"));
								if (msg != null) {
									UserInfo userInfo = new UserInfo();
									userInfo.id = msg.beinvitorId + "";
									userInfo.nickname = msg.beinvitorNickname;
									userInfo.photo = msg.headImg;
									removeInviting(userInfo);
									if (mMsgCallback != null) {
										mMsgCallback.msgMicFail(msg);
									}
								}

								break;

							// The on-mic list is rebuilt from this push, and each user in it is
							// also removed from the inviting list; addMicing takes the same lock
							// again, which Java allows.
							case CODE_MIC_CHANGE:
								List<MsgBeanMic> listMic = parseMsgMicChange(jso
										.optJSONArray("content"));
								if (listMic != null) {
									synchronized (mMicingList) {
										mMicingList.clear();
										for (MsgBeanMic bean : listMic) {
											UserInfo userInfo = new UserInfo();
											userInfo.id = bean.beinvitorId + "";
											userInfo.nickname = bean.beinvitorNickname;
											userInfo.photo = bean.headImg;
											removeInviting(userInfo);
											addMicing(userInfo);
										}
									}
									if (mMsgCallback != null) {
										mMsgCallback.msgMicChange(listMic);
									}
								}

								break;

							case CODE_MIC_STATUS:
								mMicOpen = parseMsgMicStatus(jso
										.optJSONObject("content"));
								if (mMsgCallback != null) {
									mMsgCallback.msgMicStatus(mMicOpen);
								}

								break;

							// Replaces the stored mic list; the callback gets a separately parsed
							// copy.
							case CODE_MIC_LIST:
								synchronized (mMicList) {
									mMicList = parseMsgMicList(jso.optJSONArray("content"));
								}

								if (mMsgCallback != null) {
									mMsgCallback.msgMicList(parseMsgMicList(jso.optJSONArray("content")));
								}

								break;

							// Replaces the shut-up state and reschedules its clearing
							// durationSecond seconds from now, counted on the local handler rather
							// than from the server utc.
							case CODE_SHUTUP:
								MsgBeanShutUp msgshutup = parseMsgShutUp(jso
										.optJSONObject("content"));
								if (msgshutup != null) {
									mMsgBeanShutUp = msgshutup;

									if (mMsgCallback != null) {
										mMsgCallback.msgShutUp(msgshutup);
									}

									SWToast.getToast().getHandler()
											.removeCallbacks(mShutUpRunnable);
									SWToast.getToast()
											.getHandler()
											.postDelayed(
													mShutUpRunnable,
													mMsgBeanShutUp.durationSecond * 1000);
								}

								break;

							case CODE_GUEST:
								if (mMsgCallback != null) {
									mMsgCallback.msgGuestCome(parseMsgGuestList(jso
											.optJSONArray("content")));
								}
								break;
		
							// A reject carrying a content object stops the whole handler and posts
							// an auth-failed event.
							case CODE_REJECT:
								JSONObject content = jso.optJSONObject("content");
								if(content != null){
									destroy();
									EventBus.getDefault().post(new EventAction(null,"e_message_login_auth_faild"));
								}
								break;
								
							case CODE_PUSH:
								
								// Push bodies are re-parsed from the raw text so a "content" sent
								// as an escaped JSON string becomes an object.
								JSONObject cc = convertJsonObject(jsonmsg);
								if(cc != null){
									PushBean bean = parsePushBean(cc);
									if(bean != null && mMsgCallback != null){
										if(bean.obj instanceof InvestBean){
											mMsgCallback.msgPushInvest((InvestBean)bean.obj);
										}else if(bean.obj instanceof FilmBean){
											mMsgCallback.msgPushFilm((FilmBean)bean.obj);
										}else if(bean.obj instanceof GiftBean){
											mMsgCallback.msgPushGift((GiftBean)bean.obj);
										}
									}
								}
								break;
								
							default:
								Log.e(TAG, "unknown msg code = " + code + ", str = "+jso.toString());
								break;
						}
		
					} else if (jso.has("retcode")) {
						final int retcode = jso.optInt("retcode");
		
						// A successful enter reply restores mic status, shut-up state and room
						// counts.
						if (sessionId == ENTER_SESSIONID) {// 进房间
		
							if (retcode == 0) {
								JSONObject jsoo = jso.optJSONObject("result");
								if (jsoo != null) {
									mMicOpen = (jsoo.optInt("micStatus") == 1);
									long shutUpUtcMsServer = jsoo.optLong("userShutupUtc");
									int shutUpDuration = jsoo.optInt("userShutupDuration");//秒数
									long localTime = NetUtil.getUtcMsServer();
									if(localTime < 1000000){
										localTime = System.currentTimeMillis();
									}
									long shutUpUtcMsLocal = localTime;
									// Shut-up is still active while now minus its start is at most
									// the duration. Example: start 1,000,000,000, duration 60, now
									// 1,000,030,000 gives 30,000 ms, not over 60,000, so it stays
									// active.
									if (shutUpUtcMsLocal - shutUpUtcMsServer > shutUpDuration * 1000) {
										mMsgBeanShutUp = null;
									} else {
										mMsgBeanShutUp = new MsgBeanShutUp();
										mMsgBeanShutUp.durationSecond = shutUpDuration;
										mMsgBeanShutUp.userId = mUserId;
										mMsgBeanShutUp.utcMs = shutUpUtcMsServer;
									}
									mRoomBean.fansCount = jsoo.optInt("fansCnt");
									mRoomBean.onlineCount = jsoo.optInt("onlineCnt");
									mRoomBean.focused = (jsoo.optInt("myFocus") == 1);
								}
								mConnected = true;
								mEnterSuccess = true;
								if (mMsgCallback != null) {
									mMsgCallback.enterRoom(true);
								}
							} else {
								// A failed enter clears the flags and schedules another enter in 1
								// second.
								mConnected = false;
								if (mMsgCallback != null) {
									mMsgCallback.enterRoom(false);
								}
								mEnterSuccess = false;
								//再次进入
								SWToast.getToast().getHandler().postDelayed(mRunnableEnterRoom, 1000);
							}
		
						} else if (sessionId == DANMU_SESSIONID) {// 发弹幕
		
							// Retcode -2 reports msgDanmuFail(true), -1 reports false; other codes
							// do nothing.
							switch (retcode) {
							case -2:
								if (mMsgCallback != null) {
									mMsgCallback.msgDanmuFail(true);
								}
								break;
		
							case -1:
								if (mMsgCallback != null) {
									mMsgCallback.msgDanmuFail(false);
								}
		
								break;
		
							default:
								break;
							}
		
						} else if (sessionId > LOGIN_SESSIONID
								&& sessionId < LOGOUT_SESSIONID) {// 登录返回
		
							UserModel m = (UserModel) AppUtil.parse(jsonmsg, UserModel.class);
							if (m != null && m.result != null) {
								try {
									if (!TextUtils.isEmpty(m.result.nickname)) {
										mNickname = m.result.nickname;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							synchronized (mListSessionIdLogin) {
								mLoginResult.put(sessionId, m);
								mListSessionIdLogin.add(sessionId);
							}
		
						} else if (sessionId > LOGOUT_SESSIONID
								&& sessionId < 30000) {// 注销返回
		
							synchronized (mListSessionIdLogout) {
								mLogoutResult.put(sessionId, (retcode == 0));
								mListSessionIdLogout.add(sessionId);
							}
		
							if(retcode == 0){
								mUserId = -1;
								mNickname = "";
								destroy();
							}
		
						} else if (sessionId == LOGIN_SESSIONID) {// 自动登录（连接）
		
							UserModel m = (UserModel) AppUtil.parse(jsonmsg, UserModel.class);
							if (m != null && m.result != null) {
								if(m.retcode == 0){//保证成功登录才进行下面的操作
									try {
										if (!TextUtils.isEmpty(m.result.nickname)) {
											mNickname = m.result.nickname;
										}
										if (mRoomBean != null) {
											enterRoom(mUserId, mRoomBean.id);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									EventBus.getDefault().post(new EventAction(null,"e_message_user_logout"));
								}
							}
		
						} else if (sessionId == LOGOUT_SESSIONID) {// 自动注销
							mUserId = -1;
							mNickname = "";
							destroy();
						} else {
							Log.e(TAG, "unknown sessionId = " + sessionId
									+ ", str = " + jso.toString());
						}
					}
				}

			}
		});

	}

	/**
	 * Entries without userId give null; text fields are URL-decoded.
	 */
	private MsgBeanChat parseMsgChat(JSONObject jso) {
		MsgBeanChat bean = null;
		if (jso != null && jso.has("userId")) {
			bean = new MsgBeanChat();
			bean.userId = jso.optLong("userId");
			bean.receiverId = jso.optLong("receiverId");
			bean.utcMs = jso.optLong("utc");
			bean.nickname = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
			bean.content = NetUtil.UrlDecodeUTF8(jso.optString("content"));
			bean.head = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
			bean.related = jso.optInt("related");
		}
		return bean;
	}

	private MsgBeanGift parseMsgGift(JSONObject jso) {
		MsgBeanGift bean = null;
		if (jso != null && jso.has("userId")) {
			bean = new MsgBeanGift();
			bean.userId = jso.optLong("userId");
			bean.nickname = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
			bean.giftId = jso.optInt("giftId");
			bean.count = jso.optInt("giftCnt");
			bean.giftName = NetUtil.UrlDecodeUTF8(jso.optString("giftName"));
			bean.giftImage = NetUtil.UrlDecodeUTF8(jso.optString("giftImage"));
			bean.limit = jso.optInt("limit");
			bean.speed = jso.optInt("speed");
			bean.giftValue = jso.optInt("giftValue");
		}
		return bean;
	}

	private List<MsgBeanUpgrade> parseMsgUpgrade(JSONArray jsa) {
		List<MsgBeanUpgrade> list = new ArrayList<MsgBeanUpgrade>();
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null && jso.has("userId")) {
					MsgBeanUpgrade bean = new MsgBeanUpgrade();
					bean.userId = jso.optLong("userId");
					bean.nickname = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					bean.desc = NetUtil.UrlDecodeUTF8(jso.optString("desp"));
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * The server sends a total, and the return is the increase over the last known count, never
	 * negative. Example: local 10, goodCount 14 returns 4 and stores 14; own taps already raised
	 * the local count in zan.
	 */
	private int parseMsgZan(JSONObject jso) {
		int zanAdded = 0;
		if (jso != null && jso.has("goodCount")) {
			final long zanCount = jso.optLong("goodCount");
			zanAdded = (int) (zanCount - mRoomBean.zanCount);
			mRoomBean.zanCount = zanCount;
			if (zanAdded < 0) {
				zanAdded = 0;
			}
		}
		return zanAdded;
	}

	private MsgBeanMic parseMsgMic(JSONObject jso) {
		MsgBeanMic bean = null;
		if (jso != null && jso.has("invitorId")) {
			bean = new MsgBeanMic();
			bean.invitorId = jso.optLong("invitorId");
			bean.invitorNickname = NetUtil.UrlDecodeUTF8(jso.optString("invitorNickname"));
			bean.beinvitorId = jso.optLong("beinvitorId");
			bean.beinvitorNickname = NetUtil.UrlDecodeUTF8(jso.optString("beinvitorNickname"));
			bean.url = NetUtil.UrlDecodeUTF8(jso.optString("pushUrl"));
			bean.timestamp = jso.optLong("timestamp");

			if (!bean.url.startsWith("rtmp://")) {
				bean.url = "rtmp://" + bean.url + "/" + getUserId() + "?uid="
						+ getUserId() + "&timestamp=" + bean.timestamp;
			}
			
		}
		return bean;
	}

	/**
	 * The inviter is set to the room id; a missing photo is filled from Urls.getBCSHeaderUrl for
	 * that user.
	 */
	private List<MsgBeanMic> parseMsgMicChange(JSONArray jsa) {
		List<MsgBeanMic> list = new ArrayList<MsgBeanMic>();
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null && jso.has("userId")) {
					MsgBeanMic msg = new MsgBeanMic();
					msg.invitorId = mRoomBean.id;
					msg.invitorNickname = "";
					msg.beinvitorId = jso.optLong("userId");
					msg.beinvitorNickname = NetUtil.UrlDecodeUTF8(jso
							.optString("nickname"));
					msg.headImg = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
					msg.url = NetUtil.UrlDecodeUTF8(jso.optString("url"));
					if (TextUtils.isEmpty(msg.headImg)) {
						msg.headImg = Urls.getBCSHeaderUrl(msg.beinvitorId + "");
					}

					list.add(msg);
				}
			}
		}
		return list;
	}

	/**
	 * Status 1 means open; a null object gives false.
	 */
	private boolean parseMsgMicStatus(JSONObject jso) {
		if (jso != null) {
			return (jso.optInt("status") == 1);
		}
		return false;
	}

	private MsgBeanShutUp parseMsgShutUp(JSONObject jso) {
		MsgBeanShutUp bean = null;
		if (jso != null && jso.has("userId")) {
			bean = new MsgBeanShutUp();
			bean.userId = jso.optLong("userId");
			bean.durationSecond = jso.optInt("duration");
			bean.utcMs = jso.optLong("utc");
		}
		return bean;
	}

	/**
	 * Entries are keyed on a string "id", not "userId".
	 */
	private List<UserInfo> parseMsgMicList(JSONArray jsa) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null && jso.has("id")) {
					UserInfo bean = new UserInfo();
					bean.id = jso.optString("id");
					bean.nickname = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					bean.photo = NetUtil.UrlDecodeUTF8(jso.optString("photo"));
					
					list.add(bean);
				}
			}
		}
		return list;
	}
	
	private List<MsgBeanGuestCome> parseMsgGuestList(JSONArray jsa) {
		List<MsgBeanGuestCome> list = new ArrayList<MsgBeanGuestCome>();
		if (jsa != null && jsa.length() > 0) {
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.optJSONObject(i);
				if (jso != null && jso.has("userId")) {
					MsgBeanGuestCome bean = new MsgBeanGuestCome();
					bean.userId = jso.optLong("userId");
					bean.nickname = NetUtil.UrlDecodeUTF8(jso.optString("nickname"));
					bean.fansLevel = NetUtil.UrlDecodeUTF8(jso.optString("fansLevel"));
					bean.vipRes = NetUtil.UrlDecodeUTF8(jso.optString("vipRes"));
					bean.car = NetUtil.UrlDecodeUTF8(jso.optString("car"));
					bean.carUrl = NetUtil.UrlDecodeUTF8(jso.optString("carUrl"));
					
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * Types 210 and 220 build their bean from "extra", and a missing "extra" gives null. Any other
	 * type returns a PushBean without obj, so processMsg calls nothing.
	 */
	private PushBean parsePushBean(JSONObject json) {
		PushBean bean = null;
		InvestBean investBean = null;
		FilmBean filmBean = null;
		if (json != null && json.has("type")) {
			bean = new PushBean();
			bean.type = json.optInt("type");
			switch (bean.type) {
			case PUSH_INVEST://投资
				investBean = new InvestBean();
				JSONObject jso = json.optJSONObject("extra");
				if (jso != null) {
					investBean.count = jso.optInt("count");
					investBean.userId = jso.optInt("uid");
					investBean.userName = NetUtil.UrlDecodeUTF8(jso
							.optString("uname"));
					investBean.msg = NetUtil.UrlDecodeUTF8(jso.optString("msg"));
					investBean.unit = NetUtil.UrlDecodeUTF8(jso
							.optString("unit"));
					investBean.prefix = jso.optString("prefix");
					investBean.icon = NetUtil.UrlDecodeUTF8(jso
							.optString("icon"));
					investBean.head = Urls
							.getBCSHeaderUrl(investBean.userId + "");
					investBean.type = PUSH_INVEST;
					bean.obj = investBean;
				} else {
					bean = null;
				}
				break;
			case PUSH_FILM://票房
				filmBean = new FilmBean();
				jso = json.optJSONObject("extra");
				if (jso != null) {
					filmBean.count = jso.optInt("count");
					filmBean.userId = jso.optInt("uid");
					filmBean.userName = NetUtil.UrlDecodeUTF8(jso
							.optString("uname"));
					filmBean.msg = NetUtil.UrlDecodeUTF8(jso.optString("msg"));
					filmBean.unit = NetUtil.UrlDecodeUTF8(jso
							.optString("unit"));
					filmBean.prefix = jso.optString("prefix");
					filmBean.icon = NetUtil.UrlDecodeUTF8(jso
							.optString("icon"));
					filmBean.head = Urls
							.getBCSHeaderUrl(filmBean.userId + "");
					filmBean.type = PUSH_FILM;
					bean.obj = filmBean;
				} else {
					bean = null;
				}
				break;
			default:
				break;
			}
		}

		return bean;
	}
	
	/**
	 * Removes every backslash and the quotes around braces, then takes "content". Example:
	 * {"code":810,"content":"{\"type\":210}"} becomes {"code":810,"content":{"type":210}};
	 * backslashes inside strings are removed too.
	 */
	private JSONObject convertJsonObject(String msg){
		JSONObject result = null;
		if(!TextUtils.isEmpty(msg)){
			msg = msg.replace("\\", "");
			msg = msg.replace("\"{", "{");
			msg = msg.replace("}\"", "}");
			try{
				result = new JSONObject(msg).getJSONObject("content");
			}catch(JSONException ex){
				ex.printStackTrace();
			}
		}
		return result;
	}
}
