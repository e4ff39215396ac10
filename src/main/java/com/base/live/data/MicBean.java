/*
 * Serializable holder for mic connection state, filled by LiveRoomUtil.parseMicBean from the
 * status, cdsIp, cdsPort and url JSON keys; status holds the server's integer.
 */
package com.base.live.data;

import java.io.Serializable;

/**
 * 麦
 */
public class MicBean implements Serializable
{
	private static final long serialVersionUID = -8378415489487443537L;
	/**
	 * 未开麦或结束时
	 */
	public static final int STATUS_NO = 0;
	/**
	 * 进行时
	 */
	public static final int STATUS_ING = 1;
	/**
	 * 已结束
	 */
	public static final int STATUS_ED = 2;
	/**
	 * 连麦状态
	 */
	public int status;
	/**
	 * 主播的ip
	 */
	public String ip;
	/**
	 * 主播的port
	 */
	public int port;
	/**
	 * 主播视频的url
	 */
	public String url;
}
