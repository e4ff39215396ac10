/*
 * Holds the HTTP status and the server's retcode, retmsg and success flag.
 */
package com.base.live.net;

public abstract class ResAbstractBean {
	
	/** 请求是否成功 */
	public boolean success = false;
	
	/** http状态码 */
	public int statusCode;
	
	/** 返回码 */
	public int retCode;
	
	/** 错误消息 */
	public String retMsg = "";

}
