/*
 * Reply model whose data Entry merges three field groups: c_ fields for an item, cs_ fields for a
 * session and csp_ fields for a participant. Begin and end times are longs. c_isrank, cs_has_coin,
 * cs_profilecount, csp_id, csp_rank and csp_has_vote are ints, and the rest are strings.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

public class ShowChipEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String c_id;
		public String c_name;
		public String c_desc;
		public String c_coin;
		public String c_has_coin;
		public long c_begintime;
		public long c_endtime;
		public String cs_vote;
		public String c_has_support;
		public String c_attencount;
		public int c_isrank;
		public String c_mycoin;
	
		public String csp_vote_status;
		public String c_status;
		
		public String cs_id;
		public String cs_status;
		public String c_options;
		public String url;
		
		public int cs_has_coin;
		/**
		 * cs_profilecount is an int here but a String in FixturesEntry, so values move between the
		 * two only with a conversion.
		 */
		public int cs_profilecount;
		
		public int csp_id;
		public String csp_nickname;
		public int csp_rank;
		public int csp_has_vote;
		public String csp_coin_status;
	}

	public int code;
	public String message;
	public Entry data;
}
