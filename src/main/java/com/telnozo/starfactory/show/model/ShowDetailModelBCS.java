/*
 * Single-room reply in the retcode/retmsg shape, using the list item type ShowModelBCS.Model.Entry
 * as its result.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

public class ShowDetailModelBCS implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int retcode;
	public String retmsg;
	public ShowModelBCS.Model.Entry result;
	
}
