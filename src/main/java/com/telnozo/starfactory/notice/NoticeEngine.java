/*
 * Keeps every message in memory, grouped by owner and then by the other user's id, and answers the
 * message screens from that store. receiveMessage and sendMessage append to a session, creating it
 * on first use. Read marks, unread counts and the summary lists are computed from the messages
 * each time they are asked for. Follow and unfollow events on EventBus flip a session between
 * stranger and recent, and switchUser must run whenever the signed-in user changes, because every
 * query reads only the current owner's map.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;

import com.base.live.data.MsgBeanChat;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * In-memory private chat store of each signed-in user, one session per other user (session id =
 * that user's id). A session opened by a message whose sender is not related (related == 0) is a
 * stranger's until the user follows him. Session summaries are MsgBeanChat whose userId, nickname
 * and head are the other user's, with the last message's content, time and read flag.
 */
public class NoticeEngine implements INoticeEngine {

	/**
	 * messages holds messages in the order they were added, so the last one is treated as the
	 * newest.
	 */
	private static class Session {
		long userId;
		String nickname;
		String head;
		boolean isStranger;
		List<MsgBeanChat> messages = new ArrayList<MsgBeanChat>();
	}

	/**
	 * Each owner's sessions survive a user switch, so a user who signs back in finds his chats
	 * again; signed-out use has its own shared entry.
	 */
	private Map<String, Map<String, Session>> sessionsByUser = new HashMap<String, Map<String, Session>>();
	/**
	 * Points into sessionsByUser for the current owner and is replaced only by switchUser.
	 */
	private Map<String, Session> sessions;

	public NoticeEngine() {
		switchUser();
		// Registered for the follow events handled in onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void switchUser() {
		UserInfo user = UserManager.getInstance().getUserInfo();
		String owner = user == null ? "" : user.id;
		sessions = sessionsByUser.get(owner);
		if (sessions == null) {
			sessions = new HashMap<String, Session>();
			sessionsByUser.put(owner, sessions);
		}
	}

	public void onEventMainThread(EventAction action) {
		if ("e_message_im_attension_success".equals(action.getMessageTag())) {
			// Following a user moves his session out of the strangers; unfollowing moves it back.
			// Users with no session are ignored.
			updateUserStatuBySessionId(action.getIntent().getStringExtra("userid"), false);
		} else if ("e_message_im_cancel_attension_success".equals(action.getMessageTag())) {
			updateUserStatuBySessionId(action.getIntent().getStringExtra("userid"), true);
		}
	}

	@Override
	public void checkNewMessage(Context context) {
		// Local unread messages answer at once without a network call, and so does the case of no
		// signed-in user.
		boolean hasLocal = hasLocalUnread();
		UserInfo user = UserManager.getInstance().getUserInfo();
		if (hasLocal || user == null) {
			postNewMessage(hasLocal);
			return;
		}
		UserUtilVolley.getMyUnReadNotice(user.id, context, new VolleyRequest.IVolleyResListener<NoticeMyUnReadCount>() {
			@Override
			public void onSuccess(NoticeMyUnReadCount result) {
				// a message that came while the server was asked keeps the dot
				postNewMessage(hasLocalUnread() || result != null && result.data != null && result.data.unread > 0);
			}

			@Override
			public void onError() {
				postNewMessage(hasLocalUnread());
			}
		});
	}

	private boolean hasLocalUnread() {
		// Counts strangers and non-strangers alike.
		return getUnReadCount(false) + getUnReadCount(true) > 0;
	}

	private void postNewMessage(boolean hasNew) {
		EventBus.getDefault().post(new EventAction(null, hasNew ? "e_message_new_message" : "e_message_no_new_message"));
	}

	@Override
	public boolean isStranger(int userId) {
		Session session = sessions.get(String.valueOf(userId));
		return session != null && session.isStranger;
	}

	@Override
	public int getStrangerMessageCount() {
		return getUnReadCount(true);
	}

	@Override
	public List<MsgBeanChat> getStrangerUserList() {
		return getUserList(true);
	}

	@Override
	public void updateUserStatuBySessionId(String sessionId, boolean isStranger) {
		Session session = sessions.get(sessionId);
		if (session != null) {
			session.isStranger = isStranger;
		}
	}

	@Override
	public List<MsgBeanChat> getMessageListBySessionId(String sessionId, int pageIndex, int pageSize) {
		List<MsgBeanChat> page = new ArrayList<MsgBeanChat>();
		Session session = sessions.get(sessionId);
		if (session != null) {
			// Pages count back from the newest message. For example, with 25 messages and a
			// pageSize of 10, page 0 is 15 to 25, page 1 is 5 to 15, page 2 is 0 to 5, and page 3
			// gives end -5 and an empty page.
			int end = session.messages.size() - pageIndex * pageSize;
			if (end > 0) {
				// Each page stays oldest first, and its messages are copied into a new list rather
				// than returned as a subList view.
				page.addAll(session.messages.subList(Math.max(0, end - pageSize), end));
			}
		}
		return page;
	}

	@Override
	public void updateMessgeToHasReadBySesstionId(String sessionId) {
		Session session = sessions.get(sessionId);
		if (session != null) {
			for (MsgBeanChat msg : session.messages) {
				// Marks every message in the session, including the user's own.
				msg.isRead = true;
			}
		}
	}

	@Override
	public List<MsgBeanChat> getRecentUserList() {
		return getUserList(false);
	}

	@Override
	public int getUnReadMessageCountBySesstionId(String sessionId) {
		Session session = sessions.get(sessionId);
		return session == null ? 0 : getUnReadCount(session);
	}

	@Override
	public MsgBeanChat getLastStrangerUser() {
		List<MsgBeanChat> list = getUserList(true);
		return list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public void sendMessage(MsgBeanChat mMsgBeanChat) {
		// The user's own messages count as read, so they never raise an unread badge.
		mMsgBeanChat.isRead = true;
		// Sent messages are grouped by receiver, and a session first opened by sending is never a
		// stranger's.
		Session session = getSession(mMsgBeanChat.receiverId, mMsgBeanChat, false);
		session.messages.add(mMsgBeanChat);
	}

	@Override
	public void receiveMessage(List<MsgBeanChat> mMsgBeanChat) {
		// An empty batch posts no event.
		if (mMsgBeanChat == null || mMsgBeanChat.size() == 0) {
			return;
		}
		for (MsgBeanChat msg : mMsgBeanChat) {
			// related decides stranger status only when the session is created; an existing
			// session keeps its flag.
			Session session = getSession(msg.userId, msg, msg.related == 0);
			// The name and avatar are refreshed from each incoming message, so the newest profile
			// is shown.
			session.nickname = msg.nickname;
			session.head = msg.head;
			msg.isRead = false;
			session.messages.add(msg);
		}
		// A single new-message event is posted for the whole batch, after every message is stored.
		postNewMessage(true);
	}

	/**
	 * An existing session is returned unchanged; msg and isStranger are used only to create one.
	 */
	private Session getSession(long userId, MsgBeanChat msg, boolean isStranger) {
		Session session = sessions.get(String.valueOf(userId));
		if (session == null) {
			session = new Session();
			session.userId = userId;
			session.nickname = msg.nickname;
			session.head = msg.head;
			session.isStranger = isStranger;
			sessions.put(String.valueOf(userId), session);
		}
		return session;
	}

	private int getUnReadCount(Session session) {
		int count = 0;
		for (MsgBeanChat msg : session.messages) {
			if (!msg.isRead) {
				count++;
			}
		}
		return count;
	}

	private int getUnReadCount(boolean isStranger) {
		int count = 0;
		for (Session session : sessions.values()) {
			if (session.isStranger == isStranger) {
				count += getUnReadCount(session);
			}
		}
		return count;
	}

	private List<MsgBeanChat> getUserList(boolean isStranger) {
		List<MsgBeanChat> list = new ArrayList<MsgBeanChat>();
		for (Session session : sessions.values()) {
			// Sessions without messages are left out of both lists.
			if (session.isStranger == isStranger && session.messages.size() > 0) {
				MsgBeanChat last = session.messages.get(session.messages.size() - 1);
				MsgBeanChat bean = new MsgBeanChat();
				bean.userId = session.userId;
				bean.nickname = session.nickname;
				bean.head = session.head;
				bean.content = last.content;
				bean.utcMs = last.utcMs;
				// A summary counts as read when its last message is read.
				bean.isRead = last.isRead;
				bean.isStranger = session.isStranger;
				list.add(bean);
			}
		}
		Collections.sort(list, new Comparator<MsgBeanChat>() {
			@Override
			public int compare(MsgBeanChat lhs, MsgBeanChat rhs) {
				// Sorts by time, newest first; equal times keep the order in which the HashMap
				// iterates.
				return Long.compare(rhs.utcMs, lhs.utcMs);
			}
		});
		return list;
	}
}
