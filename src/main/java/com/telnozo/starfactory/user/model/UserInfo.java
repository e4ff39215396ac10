/*
 * Holds a user's profile: a success flag with a message, then identity, contact, account and
 * social fields, mostly as strings; UserModel carries an instance as its result, and the identity
 * codes match the constants in UserModelType.UserIdentity.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否成功，为false时message返回错误信息
     **/
    public boolean result;

    /**
     * 错误信息
     **/
    public String message;

    /**
     * 用户id
     */
    public String id;

    /**
     * 昵称
     */
    public String nickname;
    
    /**
     * 注册电话
     */
    public String phone;

    /**
     * 头像
     */
    public String photo;

    /**
     * 性别0-男，1-女
     */
    public int sex;

    /**
     * 缴纳保证金金额
     */
    public String contribution;

    /**
     * 余额
     */
    public String balance;

    /**
     * refckie值，在访问web资源时必须加入
     */
    public String cookie;

    /**
     * 签名
     */
    public String sign;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 1-普通用户，99-主播，100-明星
     */
    public int identity;

    /**
     * 关注数量
     */
    public String focusCount;

    /**
     * 粉丝数量
     */
    public String fansCount;

    /**
     * 粉丝等级
     */
    public String fansLevel;

    /**
     * realname, email and selfid are plain strings with no format stated anywhere in this class.
     */
    public String realname;

    public String email;
    /**
     * 身份证号码
     */
    public String carId;


    /**
     * Kept apart from id; nothing in this class links the two values.
     */
    public String selfid;

    /**
     * 个人简介
     */
    public String description;
    
    /**
     * 地址
     **/
    public String addr;

}
