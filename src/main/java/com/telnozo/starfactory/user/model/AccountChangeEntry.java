/*
 * Holds a response code, message and list of account changes, each with a creation time, an amount
 * and a type kept as strings, and a nested action that carries a description.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

public class AccountChangeEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public List<Entry> list;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * 签到的时间
		 */
		public long createdat;

		/**
		 * 金额
		 */
		public String rd_coin;
		
		/**
		 * 类型
		 */
		public String rd_mark;
		public Action action;
		
		public class Action implements Serializable{
			private static final long serialVersionUID = 1L;
			
			public String ra_desc;				
		}
	}
}
