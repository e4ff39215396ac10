package com.telnozo.starfactory.constants;

/**
 * Addresses the app builds outside its request utilities.
 */
public class Urls {

	/**
	 * Avatar image of a user, the same address the leaderboard adapters write out.
	 */
	public static String getBCSHeaderUrl(String userId) {
		return "http://api.host.example/api-v1-2/get-reguser-head?uid=" + userId;
	}

	/**
	 * Where Alipay notifies the server of a payment.
	 */
	public static String getAliPayNotifyUrl() {
		return "http://v.api.backend.example/api-v1-2/alipay-notify";
	}
}
