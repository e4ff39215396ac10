/*
 * Response holding a status code, a message and an untyped key-to-value map in data.
 */
package com.telnozo.starfactory.chip.model;

import java.io.Serializable;
import java.util.Map;

public class InitEntry implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int code;
	public String message;
	public Map<String, Object> data;
	
}
