// Stand-in for the VOD player net.dortatra.sunniplayer.SoftPlayer (the player library is not available). It has no
// decoder and draws nothing: every URL plays as a 640x360 film of DURATION_MS, timed on the main thread, and the listener
// hears buffering, size, playing, position (every TICK_MS), pause, stop and end there, as from the real player.
package net.dortatra.sunniplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

public class SoftPlayer {
	public static final long DURATION_MS = 60 * 1000;
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 360;
	private static final long TICK_MS = 500;

	private static final int BUFFERED = 0, PLAYING = 1, PAUSED = 2, STOPPED = 3, POSITION = 4, END = 5, ERROR = 6;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SunniplayerListener mListener;
	private String mUrl;
	private boolean mPlaying = false;
	// position when last paused or sought, and the uptime playing last (re)started from it
	private long mPosition = 0;
	private long mStartedAt = 0;

	public SoftPlayer(Context context, TextureView view, SunniplayerListener listener,
			TextureView.SurfaceTextureListener outside) {
		mListener = listener;
	}

	public SoftPlayer(Context context, SurfaceView view, SunniplayerListener listener) {
		mListener = listener;
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying) {
				return;
			}
			long position = getCurrentPlayTime();
			if (position >= DURATION_MS) {
				mPosition = DURATION_MS;
				mPlaying = false;
				report(END);
			} else {
				report(POSITION);
				mHandler.postDelayed(this, Math.min(TICK_MS, DURATION_MS - position));
			}
		}
	};

	private void report(final int event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				switch (event) {
				case BUFFERED:
					mListener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
					mListener.onPlayerBuffering(100);
					break;
				case PLAYING:
					mListener.onPlayerPlaying();
					break;
				case PAUSED:
					mListener.onPlayerPaused();
					break;
				case STOPPED:
					mListener.onPlayerStoped();
					break;
				case POSITION:
					mListener.onPlayerPositionChanged();
					break;
				case END:
					mListener.onPlayerEndReached();
					break;
				case ERROR:
					mListener.onPlayerEncounteredError();
					break;
				}
			}
		});
	}

	public void startPlay(String url) {
		mHandler.removeCallbacks(mTick);
		mPlaying = false;
		mPosition = 0;
		if (TextUtils.isEmpty(url)) {
			mUrl = null;
			report(ERROR);
			return;
		}
		mUrl = url;
		report(BUFFERED);
		play();
	}

	public void play() {
		if (mUrl == null || mPlaying) {
			return;
		}
		if (mPosition >= DURATION_MS) {
			mPosition = 0;
		}
		mStartedAt = SystemClock.uptimeMillis();
		mPlaying = true;
		report(PLAYING);
		mHandler.postDelayed(mTick, Math.min(TICK_MS, DURATION_MS - mPosition));
	}

	public void pause() {
		if (!mPlaying) {
			return;
		}
		mPosition = getCurrentPlayTime();
		mPlaying = false;
		mHandler.removeCallbacks(mTick);
		report(PAUSED);
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
		mPlaying = false;
		mPosition = 0;
		mUrl = null;
		report(STOPPED);
	}

	public void destroy() {
		mHandler.removeCallbacks(mTick);
		mPlaying = false;
	}

	public void release() {
		destroy();
		mListener = null;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isSeekable() {
		return mUrl != null;
	}

	public long getDuration() {
		return mUrl != null ? DURATION_MS : 0;
	}

	public long getCurrentPlayTime() {
		return mPlaying ? Math.min(DURATION_MS, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
	}

	public void seekTo(int ms) {
		if (mUrl == null) {
			return;
		}
		mPosition = Math.max(0, Math.min(DURATION_MS, ms));
		mStartedAt = SystemClock.uptimeMillis();
		report(POSITION);
	}

	/** No picture is drawn, so there is no display mode to apply. */
	public void setDisplayMode(int mode) {
	}

	/** No sound is played, so there is nothing to mute. */
	public void setMute(boolean mute) {
	}

	/** There is no decoder to choose. */
	public void setHardCodec(boolean hardCodec) {
	}
}
