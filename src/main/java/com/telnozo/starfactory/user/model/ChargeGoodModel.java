/*
 * Lists recharge options from a reply, each with an id, face value, coin amount and name as
 * strings, plus two boolean flags.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

public class ChargeGoodModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;

	public List<Entry> list;

	/**
	 * isSelected and isCustom are both false when an entry is constructed.
	 */
	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		public String g_id;

		/**
		 * 充值面额
		 */
		public String g_money;

		/**
		 * 币
		 */
		public String g_coin;

		/**
		 * 商品名称
		 */
		public String g_name;
		
		/**
		 * 是否被选中
		 * */
		public boolean isSelected = false;
		
		/**是否为自定义，如果是自定义，打开详情页展示并可填写自定义金额*/
		public boolean isCustom = false;
	}
}
