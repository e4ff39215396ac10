/*
 * Holds the parsed gift-list reply in the retcode/retmsg/result shape of the sample JSON above,
 * with result carrying the gift list and a total count. Each Data gift carries display fields, a
 * refresh speed, a combo limit and an optional animation resource. isSelect is a client-side flag
 * that the sample reply does not contain.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {"retcode":0,"retmsg":"succ","result":{"list":[{"id":0,"name":"给力还是宝宝好"
 * ,"icon":"http://xxx","value":10,"speed":5,"limit":4},{"id":1,"name":
 * "姐就是闹着玩儿的"
 * ,"icon":"http://yyyy","value":10,"speed":5,"limit":4},{"id":2,"name":
 * "狮子座我最帅"
 * ,"icon":"http://zzzz","value":100,"speed":2,"limit":5}],"begin":0,"size":10,"totalCount":3}}
 * 
 * 礼物布局
 * 
 */
public class GiftModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int retcode;
	public String retmsg;
	public Message result;


	public class Message {
		/**
		 * Starts as an empty list when Message is built with new.
		 */
		public List<Data> list = new ArrayList<Data>();
		public int totalCount;
	}

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public long id; //[礼物Id]
		public String name; //[礼物名]
		public String icon; //[礼物图标]
		public String value; //[礼物价值]
		public int speed; //[刷新速度]
		public int limit; //[可连击的最大数量]
		public int visible; //[是否显示]
		public int isMovie; //[是否是动画礼物]
		public String res; //[动画资源，isMovie==1时才有]

		
		// [Helper]
		public boolean isSelect;
	}
}
