package com.telnozo.starfactory.pay;

/**
 * An order to pay: the Alipay fields, or the signed WeChat Pay fields.
 */
public class WXPackage {
	// Alipay
	public String amount;
	public String notifyurl;
	public String tradeno;
	public String productname;
	public String productdescription;

	// WeChat Pay
	public String appid;
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String p_package;
	public String sign;
}
