/*
 * Holds a code, a message and a list of detail entries, each with an id, a purchase count and an
 * amount as strings, and a creation time as a long.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName CapitalDetailEntry
 * @Description 计划集合 集合详情
 * 
 */
public class CapitalDetailEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public String message;

	public List<Entry> list;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		public String ac_id;

		/**
		 * 资本单位的购买数量
		 */
		public String act_num;

		/**
		 * 计划的金额
		 */
		public String act_money;

		/**
		 * 生成时间
		 */
		public long createdat;
	}
}
