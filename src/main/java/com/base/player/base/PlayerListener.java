/*
 * Callbacks through which a player reports start, playing, pause, stop, end, buffering and errors
 * to its screen.
 */
package com.base.player.base;

/**
 * 播放器状态回调
 */
public interface PlayerListener {
	void beforeStartPlay();

	void onPlayerPlaying();

	void onPlayerPaused();

	void onPlayerStoped();

	void onPlayerEndReached(boolean shouldTryNext);

	// percent 0-100
	void onPlayerBuffering(float percent);

	void onPlayerEncounteredError();

	void serialChange(int serial);

	void mediaChange();
}
