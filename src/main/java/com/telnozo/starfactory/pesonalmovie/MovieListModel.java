/*
 * Holds one movie-list reply: retcode, retmsg, and a result with the page's entries plus pageCount
 * and totalCount. Entry holds one movie's fields, mostly as strings.
 */
package com.telnozo.starfactory.pesonalmovie;

import java.io.Serializable;
import java.util.List;

public class MovieListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class Model implements Serializable {

		private static final long serialVersionUID = 1L;

		public static class Entry implements Serializable {

			private static final long serialVersionUID = 1L;
			public long mvideoId;
			public String category;
			public String description;
			/**
			 * Stays 1 unless set; getMovieDetail overwrites it with optInt, which gives 0 when the
			 * key is absent.
			 */
			public int costType = 1;
			public String image;
			public String playCount;
			public String playDuration;
			public String price;
			public String title;
			public String url;
			public String utc;
			public String userId;
		}

		public List<Entry> list;
		public int pageCount;
		public int totalCount;
	}

	public int retcode;
	public String retmsg;

	public Model result;
}
