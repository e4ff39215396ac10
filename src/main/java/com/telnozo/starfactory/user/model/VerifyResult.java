package com.telnozo.starfactory.user.model;

/**
 *
 * @Description 实名认证或者绑定手机结果
 *
 */
public class VerifyResult {
	/**
	 * 是否成功
	 */
	public boolean Success;
	/**
	 * 失败错误信息
	 */
	public String Message;
}
