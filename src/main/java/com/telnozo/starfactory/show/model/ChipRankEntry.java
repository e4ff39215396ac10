/*
 * Reply model for a ranking list: code, message and entries whose rank, nickname and coin values
 * are all strings.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.List;

public class ChipRankEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String csp_ranking;
		public String csp_nickname;
		public String csp_has_coin;
	}

	public int code;
	public String message;
	/**
	 * Has no initializer, so it stays null until something assigns it.
	 */
	public List<Entry> list;
}
