/*
 * Carries a string result and a message wrapped in a nested object that holds its text.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class BaseResultEntry2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String result;

	public Message message;

	public class Message {
		public String msg;
	}
}
