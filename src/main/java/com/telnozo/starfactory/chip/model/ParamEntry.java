/*
 * A plain key and value string pair, both null until set.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;

public class ParamEntry implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String key;
	public String val;
	
}
