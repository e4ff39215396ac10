/*
 * Holds a chip-list response: status code, message and a list of entries. ChipHeadView shows each
 * entry's c_img and url as a banner page and passes url and c_name on to the web-detail jump.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChipEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int code;
	public String message;
	public List<Entry> list = new ArrayList<Entry>();
	public class Entry implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public int c_id;
		public int c_coin;
        public int c_has_support;
        public String c_desc;
        public String c_img;
        public int c_status;
        public int c_has_coin;
        public long c_begintime;
        public String url;
        public int c_isvideo;
        public String c_big_img;
        public int c_attencount;
        public String c_name;
        public long c_endtime;
        public long createdat;
	    
	}
	
}
