/*
 * Carries a generic reply: a numeric code, a message and a string result.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class BaseResultEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;

	public String message;

	public String result;
}
