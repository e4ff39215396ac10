/*
 * Declares the phone and third-party login calls, with the login-type codes that are passed to the
 * server login.
 */
package com.telnozo.starfactory.logic.login;

public interface ILoginEngine {
    String TYPE_PHONE = "2";
    String TYPE_QQ = "4";
    String TYPE_WEIXIN = "5";
    String TYPE_SINA = "6";
    
    void sendLoginRequestByTelephone(String username, String password, String loginType, ILoginRspListener loginRspListener);
    void sendLoginRequestByThird(String id, String sex, String photo, String nickName, String loginType, ILoginRspListener loginRspListener);
}
