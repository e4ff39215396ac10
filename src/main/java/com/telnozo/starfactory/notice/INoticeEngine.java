/*
 * Declares the operations a notice engine offers for private chat: checking for new messages,
 * handling a user switch, tracking stranger conversations, and reading, sending and marking
 * messages keyed by session id.
 */
package com.telnozo.starfactory.notice;

import android.content.Context;

import com.base.live.data.MsgBeanChat;

import java.util.List;

public interface INoticeEngine {

	void checkNewMessage(Context context);

	void switchUser();

	/**
	 * Takes a numeric user id, while the session-based methods below key on a string session id.
	 */
	boolean isStranger(int userId);

	int getStrangerMessageCount();
	
	List<MsgBeanChat> getStrangerUserList();
	
	
	/**
	 * 更新sesstonId对应的聊天列表中的用户状态
	 * 
	 * @param sessionId
	 * @param isStranger
	 */
	void updateUserStatuBySessionId(String sessionId, boolean isStranger);

	/**
	 * 获取sessionId对应的所有聊天信息
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	List<MsgBeanChat> getMessageListBySessionId(String sessionId,
			int pageIndex, int pageSize);
	
	/**
	 * 更新sesstonId对应的消息为已读
	 * 
	 * @param sessionId
	 */
	void updateMessgeToHasReadBySesstionId(String sessionId);

	/**
	 * 获取最近联系人列表
	 */
	List<MsgBeanChat> getRecentUserList();

	/**
	 * 获取sessionId对应的未读消息条数
	 * @param string
	 * @return
	 */
	int getUnReadMessageCountBySesstionId(String string);

	/**
	 * 获取最后一个陌生人聊天记录
	 * @return
	 */
	MsgBeanChat getLastStrangerUser();

	void sendMessage(MsgBeanChat mMsgBeanChat);
	
	void receiveMessage(List<MsgBeanChat> mMsgBeanChat);
}
