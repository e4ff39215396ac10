package com.telnozo.starfactory.notice;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息列表 (get-my-message): mr_type 1 live room, 2 web url, 3 movie id, in mr_val; mr_status 0 unread.
 */
public class NoticeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public List<Result> list;

	public class Result implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mr_id;
		public int mr_type;
		public String mr_val;
		public int mr_status;
		public String mr_title;
		public String mr_content;
		/**
		 * 秒
		 */
		public long createdat;
	}
}
