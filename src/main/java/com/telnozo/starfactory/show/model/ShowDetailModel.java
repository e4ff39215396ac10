/*
 * Detail reply for a tapped card: the data Entry carries host and show fields, nested chips and
 * capital references, and a status that separates replay, live and upcoming.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

/**
 * 点击滚动卡片，跳到详细页
 * 
 */
public class ShowDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Links the show to its related item and session by ids only.
		 */
		public class ChipEntry implements Serializable {
			private static final long serialVersionUID = 1L;
			public String c_id;
			public String cs_id;
			public String cs_vote;
		}

		public class CapitalEntry implements Serializable {
			private static final long serialVersionUID = 1L;
			public String cl_id;
		}

		public String uid;
		public String title;
		public String img;
		public String content;
		public String atten;
		public String nickname;
		public String assistcount;
		public String number;
		public String publishmode;
		public String url;
		public String onlineusers;
		public int onlive;
		/**
		 * onmictime is a long here but a String in ShowEntry, so the two models cannot be mixed
		 * without conversion.
		 */
		public long onmictime;
		public long starttime;
		public String ur_id;
		public ChipEntry chips;
		public CapitalEntry capital;
		public int status; // 1 回播 2.直播 3.预告
	}

	public int code;
	public String message;
	public Entry data;
}
