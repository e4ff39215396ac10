/*
 * Actions a player control bar reports to its host; the seek callbacks carry the target position
 * in whole seconds.
 */
package com.base.player.base;

import android.view.View;

/**
 * 播放控制栏的点击与拖动回调
 */
public interface VideoClickCallBack {
	void shareMovie();

	void seekTo(int totalSeconds);

	void seekToStopTouch(int totalSeconds);

	void clickUndefine(View clickView);

	void clickPlayPause();

	void clickDlna();

	void clickBack();

	void clickFullScreen();

	void seekbarStopTouch();

	void seekbarStartTouch();

	void clickLock(boolean isLock);
}
