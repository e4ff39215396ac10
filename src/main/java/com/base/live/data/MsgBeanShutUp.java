/*
 * Mute notice for userId, with a millisecond time and a duration in seconds, passed to msgShutUp.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanShutUp implements Serializable {

    private static final long serialVersionUID = 5696877627945408937L;
    
    public long userId;
    public long utcMs;
    public int durationSecond;

}
