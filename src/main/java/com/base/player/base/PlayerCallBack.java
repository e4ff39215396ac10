/*
 * FragmentPlayerTop calls topCreated after its view is added and its screen mode is applied.
 */
package com.base.player.base;

/**
 * 顶部播放窗口创建完成的回调
 */
public interface PlayerCallBack {
	void topCreated();
}
