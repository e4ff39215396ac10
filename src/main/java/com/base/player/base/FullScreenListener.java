/*
 * In ActivityPlayer, the Start hooks change the window and the End hooks notify the bottom
 * fragment.
 */
package com.base.player.base;

/**
 * 进入/退出全屏的前后回调
 */
public interface FullScreenListener {
	void enterStart();

	void enterEnd();

	void exitStart();

	void exitEnd();
}
