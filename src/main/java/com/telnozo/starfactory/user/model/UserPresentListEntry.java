/*
 * Holds a gift list reply: return code, message and a result whose list gives each gift's id,
 * icon, integer value and name.
 */
package com.telnozo.starfactory.user.model;

import java.util.ArrayList;

public class UserPresentListEntry {

	public int retcode;
	
	public String retmsg;

	public ResultList result;
	
	public class ResultList{
		
		public ArrayList<ListEntity> list;
		
		public class ListEntity{
			
			public String id;
			
			public String icon;

			public int value;
			
			public String name;
			
		}
		
	}
	
	
}
