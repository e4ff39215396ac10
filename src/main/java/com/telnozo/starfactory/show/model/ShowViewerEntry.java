/*
 * Viewer list reply: data holds click and assist counts, its own code, and viewers with id,
 * nickname, avatar, follow count and two int flags.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.List;

/**
 * 直播观众
 * 
 */
public class ShowViewerEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public Data data;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public class Entry implements Serializable {
			private static final long serialVersionUID = 1L;
			public String aid;
			public String nickname;
			public String head;
			public String attencount;
			public int ismain;
			public int attened;
		}
		
		public String clickcount;
		public String assistcount;
		/**
		 * Separate from the outer code field; each is read from its own level of the JSON.
		 */
		public int code;
		public List<Entry> list;
	}
}
