/*
 * Holds a chip-type list response. ChipHeadView takes one Entry, uses ca_id to request that type's
 * chips and branches on ca_isattr being 1.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChipTypeEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int code;
	public String message;
	public List<Entry> list = new ArrayList<Entry>();
	public class Entry implements Serializable {
		
		private static final long serialVersionUID = 1L;
		public int ca_type;
	    public String ca_name;
	    public int ca_id;
	    public int ca_isattr;
	    
	}
	
}
