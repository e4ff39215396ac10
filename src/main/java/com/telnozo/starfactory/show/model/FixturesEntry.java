/*
 * Reply model whose data Entry describes one session: id, title, begin and end times as longs, and
 * vote and profile counts, status, the user's own vote and rank as strings.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

public class FixturesEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cs_id;
		public long cs_begintime;
		public long cs_endtime;
		public String cs_title;
		public String cs_profilecount;
		public String cs_vote;
		public String cs_status;// 1 ，开启，
		public String c_myvote;
		public String csp_has_vote;
		public String csp_rank;
	}

	public int code;
	public String message;
	public Entry data;
}
