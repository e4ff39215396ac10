/*
 * Holds a paged invitation reply: a return code and message, then a Model with page and total
 * counts and a list of invited users, each with an id, a nickname and a registration time as a
 * long.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

public class InvitModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 错误码
	 **/
	public int retcode;

	/**
	 * 错误信息
	 **/
	public String retmsg;

	public Model result;

	public class Model implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * 分页所需数据，总页数
		 */
		public int pageCount;
		/**
		 * 分页所需数据， 总数据数
		 */
		public int totalCount;

		public List<Entry> list;

		public class Entry implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * 用户id
			 */
			public long id;
			/**
			 * 昵称
			 */
			public String nickname;
			/**
			 * 注册时间，
			 */
			public long utc;
		}
	}
}
