/*
 * Reply model with code and message; its data Entry declares no fields, so only code and message
 * carry values.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

public class ChipStatu implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public class Entry implements Serializable {
	}

	public int code;
	public String message;
	public Entry data;
}
