/*
 * Holds the reply to a password change: return code, message and a remark string.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class ModifyPwdModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 错误码
	 **/
	public int retcode;

	/**
	 * 错误信息
	 **/
	public String retmsg;

	public String remark;

}
