/*
 * Two exit callbacks; implementers decide what reaching the end or going back does.
 */
package com.base.player.base;

/**
 * 播放页的退出回调：播放到结尾、用户返回
 */
public interface BackListener {
	void reachEnd();

	void back();
}
