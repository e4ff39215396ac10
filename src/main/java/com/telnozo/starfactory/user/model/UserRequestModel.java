/*
 * Carries a login type with the user's id, nickname, photo, sex and password, all as strings.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

/**
 * 用于各个入口的model
 */
public class UserRequestModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String loginType;//入口类型
	public String id;//用户id
	public String nickname;//昵称
	public String photo;//图片
	public String sex;//性别
	public String password;
}
