/*
 * Receives the UserModel a login task produced, on the main thread.
 */
package com.telnozo.starfactory.logic.login;

import com.telnozo.starfactory.user.model.UserModel;

public interface ILoginRspListener {
    public void onLoginResult(UserModel userInfo);
}
