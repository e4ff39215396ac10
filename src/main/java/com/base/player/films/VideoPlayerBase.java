/*
 * Wraps a SoftPlayer around an inflated SurfaceView layout, sizes the root and the surface for
 * full-screen or small-screen display, and forwards player events to a PlayerListener. startPlay
 * records the url and the resume position, and starts at once if the surface exists; otherwise
 * surfaceCreated performs the deferred start through mSurfaceCreatedNeedPlay. A destroyed surface
 * only sets flags, and the next startPlay or onResume releases and rebuilds the SoftPlayer. The
 * host forwards activity onPause, onResume and onDestroy, and onDestroy cancels the duration poll
 * that onPlayerPlaying posts on the SWToast handler.
 */
package com.base.player.films;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.base.player.base.FullScreenListener;
import com.base.player.base.GestureProcess;
import com.base.player.base.PlayerBaseCallBack;
import com.base.player.base.PlayerListener;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;

import java.text.DecimalFormat;

import net.dortatra.sunniplayer.SoftPlayer;
import net.dortatra.sunniplayer.SunniplayerListener;

public class VideoPlayerBase implements SunniplayerListener {
	private final static String TAG = "VideoPlayerBase";
	/**
	 * Shared counter incremented in each constructor, so every instance gets its own index for log
	 * lines.
	 */
	public static int INDEX = 0;
	private int index = 0;
	protected Activity mActivity = null;
	public View mVRoot = null;
	private SurfaceView mSfV = null;
	public View mVPlayIcon = null;
	private GestureProcess mGestureProcess = null;
	private PlayerListener mPlayerListener = null;
	public String mUrl = null;
	private SoftPlayer mMediaPlayer = null;
	private boolean mSurfaceDestroy = false;
	private boolean mSurfaceCreated = false;
	private boolean mSurfaceCreatedNeedPlay = false;
	private boolean mPauseOnPause = false;
	private int mLastPosSecond = 0;
	/**
	 * Time of the first onPlayerPlaying since the last startPlay; zero means no frame has been
	 * shown yet for the current stream.
	 */
	private long mUtcMsFirstFrame = 0;
	public long mUtcMsFirstFrameLast = 0;
	private int mSmallScreenWidth = 0;
	private int mSmallScreenHeight = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private volatile boolean mIsFullScreen = true;
	/**
	 * While true, getCurSecond reports mSeekingSecond instead of the player's time; cleared by the
	 * playing, position-changed and 100% buffering events.
	 */
	private volatile boolean mIsSeeking = false;
	public int mSeekingSecond = 0;
	public int mDurSecond = 0;
	public int mCurSecond = 0;
	private boolean mReachEnd = false;
	private boolean mIsFullScreenLandscape = true;
	private static final int DISPLAY_MODE = 4;
	/**
	 * Defaults to mode 4, which the sizing switch treats as 16:9.
	 */
	private int mDisPlayMode = DISPLAY_MODE;
	private FullScreenListener mFullScreenListener = null;
	private volatile boolean mPlayerMute = false;
	private PlayerBaseCallBack mPlayerBaseCallBack = null;

	@SuppressLint("InflateParams")
	public VideoPlayerBase(Activity activity, boolean isFullScreen, int width, int height) {
		mActivity = activity;
		INDEX++;
		index = INDEX;
		mVRoot = LayoutInflater.from(mActivity).inflate(R.layout.baseplayer_films, null);
		mSfV = (SurfaceView) mVRoot.findViewById(R.id.surface);
		mVPlayIcon = mVRoot.findViewById(R.id.play_icon);
		mSfV.getHolder().addCallback(mSurfaceCallback);
		mSfV.setKeepScreenOn(true);
		mIsFullScreen = isFullScreen;
		// If either size is 10 or less, the width falls back to the shorter screen side with a
		// 16:9 height, e.g. a 1080x1920 screen gives 1080x607.
		if (width > 10 && height > 10) {
		} else {
			width = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources()
					.getDisplayMetrics().widthPixels);
			height = width * 9 / 16;
		}
		setSmallScreenSize(width, height);
	}

	public int getIndex() {
		return index;
	}

	public void setPlayerBaseCallBack(PlayerBaseCallBack playerBaseCallBack) {
		mPlayerBaseCallBack = playerBaseCallBack;
	}

	public boolean isLocked() {
		return false;
	}

	/**
	 * Scales by 1024 with two decimals: 500 gives "500B", 1536 gives "1.50KB", 2097152 gives
	 * "2.00MB".
	 */
	public static String getShowContentBytes(long lenth) {
		String showContentBytes = null;
		DecimalFormat df = new DecimalFormat("0.00");
		if (lenth >= (1024 * 1024)) {
			showContentBytes = df.format(lenth / (double) (1024 * 1024)) + "MB";
		} else if (lenth >= 1024) {
			showContentBytes = df.format(lenth / (double) 1024) + "KB";
		} else {
			showContentBytes = lenth + "B";
		}
		return showContentBytes;
	}

	public boolean isReachEnd() {
		return mReachEnd;
	}

	public void setPlayerListener(PlayerListener playerListener) {
		mPlayerListener = playerListener;
	}

	public void setFullScreenListener(FullScreenListener fullScreenListener) {
		mFullScreenListener = fullScreenListener;
	}

	public void setDisplayMode(int displayMode) {
		mDisPlayMode = displayMode;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplayMode(mDisPlayMode);
		}
	}

	public void setSmallScreenSize(int width, int height) {
		mSmallScreenWidth = width;
		mSmallScreenHeight = height;
		setViewSize();
	}

	/**
	 * The listener's start and end callbacks bracket the flag change and resize, so exitStart sees
	 * the old layout and exitEnd the new one.
	 */
	public void exitFullScreen() {
		if (mFullScreenListener != null) {
			mFullScreenListener.exitStart();
		}
		mIsFullScreen = false;
		setViewSize();
		if (mFullScreenListener != null) {
			mFullScreenListener.exitEnd();
		}
	}

	public void enterFullScreen() {
		if (mFullScreenListener != null) {
			mFullScreenListener.enterStart();
		}
		mIsFullScreen = true;
		setViewSize();
		if (mFullScreenListener != null) {
			mFullScreenListener.enterEnd();
		}
	}

	public void changeScreenMode() {
		if (isFullScreen()) {
			exitFullScreen();
		} else {
			enterFullScreen();
		}
	}

	/**
	 * Changes only the flag, with no resize and no listener callbacks; the next setViewSize call
	 * applies it.
	 */
	public void changeScreenModeJustFlag(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
	}

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	public void setFullScreenLandscape(boolean isLandscape) {
		mIsFullScreenLandscape = isLandscape;
		setViewSize();
	}

	/**
	 * The container is long side by short side of the screen (swapped for portrait), or the
	 * small-screen size; with small height under 10 and no full screen, nothing is resized. The
	 * surface size inside it is derived from the display mode once the video height is known.
	 */
	private void setViewSize() {
		int w = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext()
				.getResources().getDisplayMetrics().widthPixels);
		int h = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext()
				.getResources().getDisplayMetrics().widthPixels);
		if (!mIsFullScreenLandscape) {
			int temp = w;
			w = h;
			h = temp;
		}
		if (isFullScreen()) {
		} else if (mSmallScreenHeight >= 10) {
			w = mSmallScreenWidth;
			h = mSmallScreenHeight;
		} else {
			return;
		}
		int w1 = w;
		int h1 = h;
		if (mVideoHeight > 0) {
			// 0: keep video aspect ratio, 1: fill, 4: 16:9, 5: 4:3
			switch (mDisPlayMode) {
			case 0:
				// Fits the video inside the container: for 1920x1080 and a 640x480 video, 640*1080
				// is not greater than 480*1920, so height stays 1080 and width becomes 1440.
				if (mVideoWidth * h > mVideoHeight * w) {
					w1 = w;
					h1 = w1 * mVideoHeight / mVideoWidth;
				} else {
					h1 = h;
					w1 = h1 * mVideoWidth / mVideoHeight;
				}
				break;
			case 1:
				w1 = w;
				h1 = h;
				break;
			case 5:
				w1 = w;
				// Width fills the container and height follows the ratio: 1920 wide gives 1440
				// here and 1080 for 16:9.
				h1 = w1 * 3 / 4;
				break;
			case 4:
				w1 = w;
				h1 = w1 * 9 / 16;
				break;
			// Unknown modes leave the surface the same size as the container.
			default:
				break;
			}
		}
		setViewSizeReal(w, h, w1, h1);
	}

	/**
	 * Does nothing until the root has layout params; a view inflated with a null parent has none
	 * until it is added to a container.
	 */
	private void setViewSizeReal(int w, int h, int w1, int h1) {
		ViewGroup.LayoutParams params = mVRoot.getLayoutParams();
		if (params != null) {
			params.width = w;
			params.height = h;
			mVRoot.setLayoutParams(params);
			params = mSfV.getLayoutParams();
			if (params != null) {
				params.width = w1;
				params.height = h1;
				Log.i(TAG, "setSurfaceViewSize: w = " + w1 + ", h = " + h1 + ", w1 = "
						+ mSmallScreenWidth + ", h1 = " + mSmallScreenHeight + ", full = " + isFullScreen());
				mSfV.setLayoutParams(params);
			}
		}
	}

	public void setTouchListener(GestureProcess.GestureListener gestureListener) {
		// Each call builds a new GestureProcess on the root; until then setEnable does nothing and
		// isEnabled returns false.
		mGestureProcess = new GestureProcess(mVRoot, gestureListener, false);
	}

	public void setEnable(boolean isEnable) {
		if (mGestureProcess != null) {
			mGestureProcess.setEnabled(isEnable);
		}
	}

	public boolean isEnabled() {
		return mGestureProcess != null ? mGestureProcess.isEnabled() : false;
	}

	public void setPlayerMute(boolean isMute) {
		mPlayerMute = isMute;
		if (mMediaPlayer != null) {
			mMediaPlayer.setMute(mPlayerMute);
		}
	}

	public void startPlay(String url, int lastPosSecond) {
		// Snapshots duration and position from the previous stream before the player is stopped or
		// replaced.
		mDurSecond = getDurationSecond();
		mCurSecond = getCurSecond();
		mIsSeeking = false;
		mReachEnd = false;
		mLastPosSecond = lastPosSecond;
		mUrl = url;
		if (mPlayerListener != null) {
			mPlayerListener.beforeStartPlay();
		}
		// If the previous start never reached a first frame, the attempt time is recorded as the
		// last first-frame time.
		if (mUtcMsFirstFrame == 0) {
			mUtcMsFirstFrameLast = System.currentTimeMillis();
		}
		mUtcMsFirstFrame = 0;
		boolean needStop = true;
		// A destroyed surface means the old player is released here, so a new SoftPlayer is bound
		// to the current surface.
		if (mSurfaceDestroy) {
			release();
			mSurfaceDestroy = false;
		}
		if (mMediaPlayer == null) {
			mMediaPlayer = new SoftPlayer(mActivity, mSfV, this);
			mMediaPlayer.setDisplayMode(mDisPlayMode);
			mMediaPlayer.setMute(mPlayerMute);
			needStop = false;
		}
		mSurfaceCreatedNeedPlay = false;
		// An empty url creates the player but starts nothing and queues no deferred start.
		if (!TextUtils.isEmpty(mUrl)) {
			if (needStop) {
				stop();
				// stop() clears mUrl, so the requested url is put back before starting.
				mUrl = url;
			}
			if (mSurfaceCreated) {
				if (mMediaPlayer != null) {
					mMediaPlayer.startPlay(mUrl);
					// The resume position is applied once and then cleared so a later start does
					// not seek again.
					if (mLastPosSecond > 0) {
						seekToSecond(mLastPosSecond);
						mLastPosSecond = 0;
					}
				}
			} else {
				mSurfaceCreatedNeedPlay = true;
			}
		}
	}

	public void pause() {
		if (isPlaying() && mMediaPlayer != null) {
			Log.i(TAG, "pauseindex, " + index);
			mMediaPlayer.pause();
		}
	}

	public void resume() {
		if (!isPlaying() && mMediaPlayer != null) {
			Log.i(TAG, "resumeindex, " + index);
			mMediaPlayer.play();
		}
	}

	/**
	 * Clears the url and any pending deferred start; duration and position are captured before the
	 * player stops so they stay readable afterwards.
	 */
	public void stop() {
		mUrl = "";
		mSurfaceCreatedNeedPlay = false;
		if (mMediaPlayer != null) {
			mDurSecond = getDurationSecond();
			mCurSecond = getCurSecond();
			if(mPlayerBaseCallBack != null){
				mPlayerBaseCallBack.beforeStop();
			}
			mMediaPlayer.stop();
		}
	}

	private void destroy() {
		stop();
		release();
	}

	/**
	 * Destroys, releases and nulls the player, so the next startPlay constructs a fresh one.
	 */
	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.destroy();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void seekToSecond(int sec) {
		if (mMediaPlayer != null) {
			mSeekingSecond = sec;
			mIsSeeking = true;
			// Seconds are converted to milliseconds; getCurSecond reports the target until a
			// playing, position or completed-buffering event ends the seek.
			mMediaPlayer.seekTo(sec * 1000);
		}
	}

	public int getCurSecond() {
		// Player time is in milliseconds and truncated to whole seconds, e.g. 95500 gives 95.
		return mIsSeeking ? mSeekingSecond : (mMediaPlayer != null ? (int) (mMediaPlayer.getCurrentPlayTime() / 1000)
				: 0);
	}

	public int getDurationSecond() {
		return mMediaPlayer != null ? (int) (mMediaPlayer.getDuration() / 1000) : 0;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	public boolean isSeekable() {
		return mMediaPlayer != null ? mMediaPlayer.isSeekable() : false;
	}

	public void setHardCodec(boolean isHard) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setHardCodec(isHard);
		}
	}

	@Override
	public void onPlayerPlaying() {
		mIsSeeking = false;
		// startPlay zeroes the first-frame time, so only the first playing event after each start
		// records it.
		if (mUtcMsFirstFrame <= 0) {
			mUtcMsFirstFrame = System.currentTimeMillis();
			mUtcMsFirstFrameLast = mUtcMsFirstFrame;
		}
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPlaying();
		}
		if (mVRoot != null) {
			SWToast.getToast().getHandler().postDelayed(mRunnableGetDuration, 2000);
		}
	}

	@Override
	public void onPlayerPaused() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPaused();
		}
	}

	@Override
	public void onPlayerStoped() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerStoped();
		}
	}

	@Override
	public void onPlayerEndReached() {
		// The player is stopped but kept; mReachEnd stays true until the next startPlay.
		mReachEnd = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEndReached(false);
		}
	}

	@Override
	public void onPlayerPositionChanged() {
		mIsSeeking = false;
	}

	@Override
	public void onPlayerBuffering(float percents) {
		Log.i(TAG, "onPlayerBuffering, " + percents);
		// Completed buffering also ends the seeking state.
		if (percents == 100) {
			mIsSeeking = false;
		}
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerBuffering(percents);
		}
	}

	@Override
	public void onPlayerEncounteredError() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEncounteredError();
		}
	}

	@Override
	public void onVideoSizeChanged(int vw, int vh) {
		Log.i(TAG, "onVideoSizeChanged, w = " + vw + ", h = " + vh);
		mVideoWidth = vw;
		mVideoHeight = vh;
		// Once the video size is known, the surface is resized for the current display mode.
		setViewSize();
	}

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Only flags change here; the player is released by the next startPlay or onResume.
			mSurfaceDestroy = true;
			mSurfaceCreated = false;
			if(mPlayerBaseCallBack != null){
				mPlayerBaseCallBack.beforeStop();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceCreated = true;
			// Performs the start that startPlay deferred because the surface did not exist yet.
			if (mSurfaceCreatedNeedPlay) {
				if (mMediaPlayer != null) {
					mMediaPlayer.startPlay(mUrl);
					if (mLastPosSecond > 0) {
						seekToSecond(mLastPosSecond);
						mLastPosSecond = 0;
					}
				}
				mSurfaceCreatedNeedPlay = false;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
	};

	public void onResume() {
		Log.i(TAG, "onResumeindex, " + index);
		// Only react to a resume that follows a pause, ignoring repeats within 500 ms
		if (mUtcMsOnResume <= mUtcMsOnPause && System.currentTimeMillis() - mUtcMsOnResume > 500 && mPauseOnPause) {
			// After the surface was destroyed while paused, the player is rebuilt and the stream
			// restarted; the saved position is restored after startPlay clears it, so a deferred
			// start in surfaceCreated still seeks to it.
			if (mSurfaceDestroy) {
				release();
				int lastPos = mLastPosSecond;
				startPlay(mUrl, 0);
				mLastPosSecond = lastPos;
				mSurfaceDestroy = false;
			} else {
				resume();
			}
			mPauseOnPause = false;
		}
		mUtcMsOnResume = System.currentTimeMillis();
	}

	private long mUtcMsOnPause = 0;
	private long mUtcMsOnResume = 0;

	public void onPause() {
		Log.i(TAG, "onPause");
		// Counterpart of the onResume gate: acts only on a pause that follows a resume and is more
		// than 500 ms after the previous pause; a resume position already pending is not
		// overwritten.
		if (mUtcMsOnPause <= mUtcMsOnResume && System.currentTimeMillis() - mUtcMsOnPause > 500) {
			mPauseOnPause = true;
			if (mLastPosSecond == 0) {
				mLastPosSecond = getCurSecond();
			}
			pause();
		}
		mUtcMsOnPause = System.currentTimeMillis();
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	// Polls the player every 2 s until a duration is known
	private Runnable mRunnableGetDuration = new Runnable() {

		@Override
		public void run() {
			if (mDurSecond == 0) {
				mDurSecond = getDurationSecond();
			}
			if (mDurSecond <= 0 && mVRoot != null) {
				SWToast.getToast().getHandler().postDelayed(mRunnableGetDuration, 2000);
			}
		}
	};

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// The pending duration poll is cancelled before the player is stopped and released.
		SWToast.getToast().getHandler().removeCallbacks(mRunnableGetDuration);
		destroy();
	}
}
