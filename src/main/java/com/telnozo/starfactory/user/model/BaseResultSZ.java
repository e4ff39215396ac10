/*
 * Base reply holding a return code and message; some models extend it.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class BaseResultSZ implements Serializable {
	private static final long serialVersionUID = 1L;

	public int retcode;

	public String retmsg;
}
