/*
 * Outer reply wrapper with code and message; data is kept as a String, not as a typed object.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

/**
 * 
 *  服务器返回数据最外层JsonObject，固定的格式
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	
	public int code;
	public String message;
	public String data;

}
