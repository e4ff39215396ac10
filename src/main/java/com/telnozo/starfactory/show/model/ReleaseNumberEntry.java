/*
 * Reply model for a count: code, message and the count itself in data as a String.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

/**
 * 发布数量
 * 
 */
public class ReleaseNumberEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;
	public String data;
}
