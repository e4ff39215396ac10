/*
 * Home-page live list reply: code, message and a list of entries with host, cover, counts and
 * timing.
 */
package com.telnozo.starfactory.show.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 首页直播
 */
public class ShowEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public List<Entry> list = new ArrayList<ShowEntry.Entry>();

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public int uid;
		public String title;
		public String content;
		public String img;
		public String nickname;
		public String url;
		public int atten;
		public int number;
		public int publishmode;
		public String onmictime;
		public int onlineusers;
		public long starttime;
		public int isuploadcover;
		
		/**
		 * Gson fills onlive from the JSON key "status". Renaming the Java field leaves parsing
		 * unchanged, but changing the annotation value does not.
		 */
		@SerializedName("status")
		public int onlive;
	}
}
