/*
 * Reply model whose data Entry describes one activity: id, name, begin and end times, price,
 * quantity limits, content, options, buy notes, the caller's share and a status. Most values are
 * strings; only ac_id, the two times, ac_my_num and ac_status are numeric types.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

/**
 * 投资管理
 * 
 */
public class InvestModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public int ac_id;
		public String ac_name;
		public long ac_begintime;
		public long ac_endtime;
		public String ac_price;
		public String ac_num;
		public String ac_max_person;
		public String ac_content;
		public String ac_options;
		public String ac_desc;
		public String url;
		public String ac_profit_time;
		public String ac_has_num;
		public String ac_has_support;
		public String ac_my_rate;
		public String ac_buy_notes;
		public int ac_my_num;
		public int ac_status;
	}

	public int code;
	public String message;
	
	public Entry data;
}
