/*
 * Wraps a UserInfo profile in a reply with a return code and message.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int retcode;
    public String retmsg;
    public UserInfo result;

}
