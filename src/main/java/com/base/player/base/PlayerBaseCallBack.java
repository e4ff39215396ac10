/*
 * Single-method callback interface, implemented by whoever must act before the player stops.
 */
package com.base.player.base;

/**
 * 播放器停止（或画面销毁）之前的回调
 */
public interface PlayerBaseCallBack {
	void beforeStop();
}
