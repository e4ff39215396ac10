/*
 * The response of the unread-count request; FragmentNotice and NoticeEngine read data.unread, and
 * both check data for null first.
 */
package com.telnozo.starfactory.notice;

import java.io.Serializable;

/**
 * 未读消息数和总消息数 (get-my-message-count)
 */
public class NoticeMyUnReadCount implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public Data data;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		public int unread;
		public int total;
	}
}
