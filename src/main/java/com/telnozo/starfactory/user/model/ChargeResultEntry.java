/*
 * Holds a recharge reply: a code, a message, and data with an order number, an amount and a weixin
 * block of payment request fields.
 */
package com.telnozo.starfactory.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 *  @ClassName ChargeResultEntry
 *  @Description 充值结果
 *
 */
public class ChargeResultEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int code;
	public String message;
	public Data data;
	
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String no;
		public String amount;;
		public WeixinEntry weixin;	
		
		public class WeixinEntry implements Serializable {
			 private static final long serialVersionUID = 1L;
			 public String appid;
		     public String mch_id;
		     public String nonce_str;
		     /**
		      * Gson maps the JSON key package to this field, because package is a reserved word in
		      * Java and cannot be used as a field name.
		      */
		     @SerializedName("package")public String wpackage;
		     public String prepay_id;
		     public String timeStamp;
		     public String sign;
		}
	}
	
	
	
}
