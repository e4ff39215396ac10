/*
 * SWMediaPlayer posts these on the main thread, passing back its constructor's obj.
 */
package net.dortatra.sz.player;

public interface SWMediaPlayerListener {
	void onVideoSizeChanged(int w, int h, Object obj);
	void onStarted(Object obj);
	void onStartFailed(int error, Object obj);
	void onStopped(Object obj);
}
