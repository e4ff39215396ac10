/*
 * Holds the parsed notice list reply that getNotice requests: result has page and total counts and
 * a list of notice items. Each item carries activity and anchor ids as longs, texts, two images
 * and a utc time.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowhHeraldModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	
	public int retcode;
	public String retmsg;
	public Result result;
	

	public class Result{
		public int pageCount;
		public int totalCount;
		public List<ShowhHeraldBean> list = new ArrayList<ShowhHeraldModel.ShowhHeraldBean>();
	}
	
	public class ShowhHeraldBean implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * acId is a long here, while ShowModelBCS entries hold acId as a String.
		 */
		public long acId;
		public String title;
		public String thumbnail;
		public String image;
		public String description;
		public String nickname;
		public String acName;
		public long anchorId;
		public long utc;
	}

}
