/*
 * Base for outgoing and incoming messages, holding sender id, nickname, head, receiver,
 * millisecond time, session id (default -1), message type, and text colours and background, which
 * default to the first message style resources.
 */
package com.base.live.data;

import com.telnozo.starfactory.R;

import java.io.Serializable;

public abstract class SendObj implements Serializable {
    private static final long serialVersionUID = 1L;
    public long userId;
    public int sessionId = -1;
    public int msgType;
    public String nickname;
    public String head;
    public long receiverId;
    public long utcMs;
    public int textcolorResId1 = R.color.msg_text_color_1;
    public int textcolorResId2 = R.color.msg_text_color_2;
    public int bgResId = R.drawable.livemsg_bg_1;
}
