/*
 * Callback taking a chat message bean; OnLineListCtrl passes it on to UserCtrl.
 */
package com.base.live;

import com.base.live.data.MsgBeanChat;

public interface MsgInputListener {
	public void privateMsg(MsgBeanChat msg);
}
