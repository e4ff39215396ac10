/*
 * Callback that MsgListView calls when a touch ends without moving more than 5 px.
 */
package com.base.live;

public interface MsgTouchListener {
    public void touch();
}
