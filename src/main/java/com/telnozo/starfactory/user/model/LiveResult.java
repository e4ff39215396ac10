/*
 * Carries a return code and message with a status value.
 */
package com.telnozo.starfactory.user.model;

/**
 * 直播时间控制
 * 0，开始   1，结束
 *
 */
public class LiveResult {

	public int retcode;

	public String retmsg;
	
	public int status;

}
