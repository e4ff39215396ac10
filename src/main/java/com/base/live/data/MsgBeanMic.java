/*
 * Mic event data with inviter and invitee ids and nicknames, a URL, a timestamp and a head image,
 * passed to MsgCallback's mic methods.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanMic implements Serializable {
    private static final long serialVersionUID = 5684887089909337862L;

    public long   invitorId;
    public long   beinvitorId;
    public String invitorNickname;
    public String url;
    public long   timestamp      = 0;
    public String beinvitorNickname;
    public String headImg;

}
