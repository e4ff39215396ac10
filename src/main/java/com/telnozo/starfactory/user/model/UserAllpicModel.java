/*
 * Groups a user's pictures by date: each PicModel has a date and its photos, and each photo
 * carries a path, an id and a checked flag that starts false.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

public class UserAllpicModel implements Serializable {

	public int code;
	public String message;
	
	public class PicInfo implements Serializable{
		
		public String imgpath;
		public String id;
		public boolean isChecked = false;
		
	}
	
	public List<PicModel>list;
	
	public class PicModel implements Serializable{
		
		public String date;		
		public List<PicInfo> photos;
		
	}
	
}
