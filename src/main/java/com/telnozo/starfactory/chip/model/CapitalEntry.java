/*
 * Holds a parsed capital-list response: a status code and message, a totals object in data, and
 * the page of entries in list. ChipDataUtilsVolley names this class as the response type of its
 * GET request.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CapitalEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int code;
	public String message;
	public CapitalData data;
	/**
	 * Starts as an empty list, so a newly built instance can be iterated without a null check.
	 */
	public List<Entry> list = new ArrayList<Entry>();
	public class CapitalData implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public String totalmoney;
		public String totalnum;
		
	}
	
	public class Entry implements Serializable {
			
		private static final long serialVersionUID = 1L;
		public String ac_img;
		public String ac_num;
		public long ac_begintime;
		public String ac_profit_time;
		public String ac_has_num;
		public String ac_aid;
		public String ac_max_person;
		public String url;
		public String ac_price;
		public String ac_attened;
		public String ac_name;
		public String ac_has_support;
		public int ac_status;
		public int ac_isvideo;
		public int ac_id;
		public String ac_rate;//  预期收益率
		public String ac_attencount;//  关注数
		public String act_rate;//  回报率
		public String act_num; // 跟注数
		public String act_money;// 总金额
		public long ac_endtime;
		
	}
	
}
