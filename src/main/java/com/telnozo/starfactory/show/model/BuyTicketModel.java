/*
 * Reply model with a code, a message, a Message data object holding name, description and price,
 * and a list of Bean rows. getNum builds a standalone Bean from count and price strings.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜门票
 * 
 */
public class BuyTicketModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int code;
	public List<Bean> list = new ArrayList<Bean>();
	public Message data;
	public String message;
	
	/**
	 * Returns a new Bean with totalcount and totalprice set and rid left null; the Bean is not
	 * added to list.
	 */
	public Bean getNum(String num, String price) {
		Bean entry = new Bean();
		entry.totalcount = num;
		entry.totalprice = price;
		return entry;
	}
	
	public class Message{
		public String name;
		public String desc;
		public String price;
	}
	

	public class Bean implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String totalprice;
		public String rid;
		public String totalcount;
		
		
	}
}
