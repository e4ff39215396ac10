// Stand-in for the listener of the VOD player net.dortatra.sunniplayer (the player library is not available).
package net.dortatra.sunniplayer;

public interface SunniplayerListener {
	void onPlayerPlaying();

	void onPlayerPaused();

	void onPlayerStoped();

	void onPlayerEndReached();

	void onPlayerPositionChanged();

	/** percent: 0 to 100 */
	void onPlayerBuffering(float percent);

	void onPlayerEncounteredError();

	void onVideoSizeChanged(int width, int height);
}
