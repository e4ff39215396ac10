/*
 * Holds two user preferences, push notifications and playing only over WiFi, both false by
 * default.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class SettingModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 是否需要推送
	 **/
	public boolean needPush;
	
	/**
	 * 是否仅在WiFi下播放
	 **/
	public boolean onlyPlayInWiFi;
}
