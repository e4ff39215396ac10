/*
 * Wraps a status code and a list of media items; the list starts empty, so it is not null on
 * construction.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int code;
	public List<MediaItemEntry> list = new ArrayList<MediaItemEntry>();
		
}
