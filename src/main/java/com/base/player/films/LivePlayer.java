/*
 * Video player that links the base playback engine to its overlays: a bottom bar, a top bar, a
 * centered loading ring, a volume/brightness popup and a seek popup. Three handlers drive
 * everything. mPlayerListenerSon takes playback events from the base class, mGestureListener takes
 * touch gestures, and mVideoClickCallBack takes taps on the bars. Each one updates the overlays
 * and passes chosen events on to the outside listeners the host registers. mRunning turns off
 * overlay display and the timers after onDestroy. The timed steps (a 300 ms progress refresh and a
 * 4 s auto-hide) run on the SWToast handler.
 */
package com.base.player.films;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.player.base.BackListener;
import com.base.player.base.GestureProcess;
import com.base.player.base.PlayerListener;
import com.base.player.base.VideoClickCallBack;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.umeng.ShareLogic;

public class LivePlayer extends VideoPlayerBase {
	@SuppressWarnings("unused")
	private static final String TAG = "LivePlayer";

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////// 控制/提示浮层 ///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////
	private BottomCtrl mBottomCtrl = null;// 底部控制bar
	private TopCtrl mTopCtrl = null;// 顶部控制bar
	private LoadingCtrl2 mLoadingCtrl2 = null;// loading
	private VolCtrl mVolCtrl = null;// 声音ctrl
	private BrightnessCtrl mBrightnessCtrl = null;// 亮度ctrl
	private VolBrtPopWnd mVolBrtPopWnd = null;// 音量＆亮度调节小弹框
	private SeekPopWnd mSeekPopWnd = null;

	private BackListener mBackListener = null;
	private VideoClickCallBack mVideoClickCallBackOutSide = null;
	private GestureProcess.GestureListener mGestureListenerOutSide = null;
	private PlayerListener mPlayerListenerOutSide = null;
	private boolean mRunning = true;
	private int mSecondTouchSeek = -1;
	private MovieListModel.Model.Entry mMediaBean=null;

	@SuppressLint("InflateParams")
	public LivePlayer(Activity activity, boolean defaultFullScreen) {
		// The last two arguments are the shorter display side and 9/16 of it. For example, a
		// 1080x1920 screen gives 1080 and 1080*9/16 = 607 (integer division).
		super(activity, defaultFullScreen,
				Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity
						.getResources().getDisplayMetrics().widthPixels), Math.min(activity
						.getResources().getDisplayMetrics().heightPixels, activity.getResources()
						.getDisplayMetrics().widthPixels) * 9 / 16);

		// Field initializers run before this constructor body, so mPlayerListenerSon is already
		// built when it is registered here.
		setPlayerListener(mPlayerListenerSon);

		// //////////////////// 底部bar
		mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
		// The top bar shares the bottom bar's click callback, so taps on either bar reach the same
		// handler.
		mTopCtrl = new TopCtrl(mVRoot, mVideoClickCallBack);
		// //////////////////// loading
		mLoadingCtrl2 = new LoadingCtrl2(mVRoot);
		mLoadingCtrl2.dismiss();

		// The loading view is a square sized from one dimension and centered. The cast means
		// mVRoot must be a RelativeLayout, or this line throws ClassCastException.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mVRoot.getResources().getDimensionPixelSize(
				R.dimen.baseplayer_loading_width2), mVRoot.getResources().getDimensionPixelSize(
				R.dimen.baseplayer_loading_width2));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);// add to center
		((RelativeLayout) mVRoot).addView(mLoadingCtrl2.getViewRoot(), lp);

		// //////////////////// 音量＆亮度
		mVolCtrl = new VolCtrl(activity);
		mBrightnessCtrl = new BrightnessCtrl(activity);

		// //////////////////// 调节小弹框
		mVolBrtPopWnd = new VolBrtPopWnd(mVRoot);
		mSeekPopWnd = new SeekPopWnd(mVRoot);
		// Touch gestures on the video now reach mGestureListener.
		setTouchListener(mGestureListener);
		// Called once mTopCtrl exists. The title is still "", so in full screen the bar starts out
		// empty until setTitle is called.
		setTopTitle();
		mTopCtrl.setIsFullScreen(isFullScreen());
	}

	public void setPlayerListenerOutSide(PlayerListener playerListenerOutSide) {
		this.mPlayerListenerOutSide = playerListenerOutSide;
	}

	/**
	 * Hiding the bars through showTouchView also cancels the pending refresh and auto-hide
	 * runnables.
	 */
	public void dismissAll() {
		showTouchView(false);
	}
	public void setMediaBean(MovieListModel.Model.Entry bean) {
		this.mMediaBean=bean;
}
	public void setBackListener(BackListener backListener) {
		this.mBackListener = backListener;
	}

	public void setVideoClickCallBackOutSide(VideoClickCallBack videoClickCallBack) {
		this.mVideoClickCallBackOutSide = videoClickCallBack;
	}

	public void setGestureListenerOutSide(GestureProcess.GestureListener gestureListenerOutSide) {
		this.mGestureListenerOutSide = gestureListenerOutSide;
	}

	@Override
	public void enterFullScreen() {
		// Any open share window is closed and the reference dropped before the layout switches.
		if (shareLogic != null) {
			shareLogic.closeShareWindow();
			shareLogic = null;
		}
		dismissAll();
		super.enterFullScreen();
		mBottomCtrl.setIsFullScreen(true, isLive());
		mTopCtrl.setIsFullScreen(true);
		setTopTitle();
	}

	@Override
	public void exitFullScreen() {
		if (shareLogic != null) {
			shareLogic.closeShareWindow();
			shareLogic = null;
		}
		dismissAll();
		super.exitFullScreen();
		mBottomCtrl.setIsFullScreen(false, isLive());
		mTopCtrl.setIsFullScreen(false);
		setTopTitle();
	}

	private boolean isLive() {
		return false;
	}

	/**
	 * The loading ring is shown at 0 before the base class starts. onPlayerPlaying or buffering
	 * updates hide it later.
	 */
	@Override
	public void startPlay(String url, int lastPos) {
		showLoading(true, 0);
		super.startPlay(url, lastPos);
		mBottomCtrl.setIsFullScreen(isFullScreen(), isLive());
	}

	/**
	 * buffering is a fraction from 0 to 1. After destroy, a request to show is turned into a hide.
	 * When hiding with a positive value (end of play passes 1f), the ring is reset to 0 first.
	 */
	public void showLoading(boolean show, float buffering) {
		if (show && mRunning == false) {
			show = false;
		}
		if (show) {
			mLoadingCtrl2.setProgress(buffering);
			mLoadingCtrl2.show();
		} else {
			if (buffering > 0) {
				mLoadingCtrl2.setProgress(0);// 先置空
			}
			mLoadingCtrl2.dismiss();
		}
	}

	/**
	 * Clearing mRunning makes the refresh runnable stop on its next run and blocks any later show
	 * requests.
	 */
	private void destroy() {
		mRunning = false;
		dismissAll();
		if (mVolCtrl != null) {
			mVolCtrl.destroy();
		}
	}

	/**
	 * 当前的名字
	 */
	private String title = "";

	public void setTitle(String title) {
		this.title = title;
		setTopTitle();
	}

	/**
	 * Full screen shows the media title; otherwise the bar shows a fixed string resource. The null
	 * check covers calls made before the constructor creates mTopCtrl.
	 */
	public void setTopTitle() {
		if (mTopCtrl != null) {
			if (isFullScreen()) {
				mTopCtrl.setTitle(title);
			} else {
				mTopCtrl.setTitle(mVRoot.getResources().getString(R.string.weilive_back));
			}
		}
	}

	/**
	 * Refreshes the seek bar and play/pause icon. It reposts itself every 300 ms, but only while
	 * mRunning is set and the bottom bar is visible, so hiding the bar ends the loop.
	 */
	private Runnable mRunnableRefreshPlayTime = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				checkDuration();
				if (mBottomCtrl.isShowing()) {
					SWToast.getToast().getHandler().postDelayed(mRunnableRefreshPlayTime, 300);// 300ms 循环
				}
			}
		}
	};

	private Runnable mRunnableDismissTouchView = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				showTouchView(false);
			}
		}
	};

	/**
	 * Handles taps forwarded by the top and bottom bars.
	 */
	private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {
		@Override
		public void shareMovie() {
			if(mMediaBean==null){
				return ;
			}
			// The link is the configured "movieshare" value plus "?" plus the video id. Sharing
			// starts only when the title is non-empty, and the instance is kept so a full-screen
			// change can close it.
			String url=InitParam.getInstance().loadInitParamsValue("movieshare")+"?"+mMediaBean.mvideoId;
			String shareimg=mMediaBean.image;
			String sharetitle=mMediaBean.title;
			if(!TextUtils.isEmpty(sharetitle)){
				String sharecontent=mMediaBean.description;
				shareLogic=new ShareLogic(mActivity,sharetitle,sharecontent,shareimg,url);
				shareLogic.startShare();
			}
		}
		@Override
		public void seekTo(int totalSeconds) {
			seekToSecond(totalSeconds);
		}
		@Override
		public void seekToStopTouch(int totalSeconds) {
			//not use
		}
		@Override
		public void clickUndefine(View clickView) {
			if (mVideoClickCallBackOutSide != null) {
				mVideoClickCallBackOutSide.clickUndefine(clickView);
			}
		}
		@Override
		public void clickPlayPause() {
			// At the end of the media, a tap restarts mUrl from 0. Otherwise it toggles, updating
			// the icon before pausing or resuming.
			if (isReachEnd()) {
				startPlay(mUrl, 0);
			} else {
				if (isPlaying()) {
					setPlayPauseIcon(false);
					pause();
				} else {
					setPlayPauseIcon(true);
					resume();
				}
			}
		}

		@Override
		public void clickDlna() {
		}

		@Override
		public void clickBack() {
			// In full screen, back only leaves full screen; the host's BackListener is called only
			// from the normal layout.
			if (isFullScreen()) {
				exitFullScreen();
			} else {
				if (mBackListener != null) {
					mBackListener.back();
				}
			}
		}

		@Override
		public void clickFullScreen() {
			if (isFullScreen()) {
				exitFullScreen();
			} else {
				enterFullScreen();
			}
		}

		@Override
		public void seekbarStopTouch() {
			// not use;
		}

		@Override
		public void seekbarStartTouch() {
			// not use;
		}

		@Override
		public void clickLock(boolean isLock) {
			// nouse
		}
	};

	/**
	 * Both runnables are removed before reposting, so repeated taps never stack refresh loops.
	 * Each tap restarts the 4000 ms auto-hide, and the refresh runs at once. Hiding cancels both
	 * runnables.
	 */
	public void showTouchView(boolean show) {
		if (show && mRunning == false) {
			show = false;
		}
		if (show) {
			setPlayPauseIcon(isPlaying());
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
			SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
			SWToast.getToast().getHandler().post(mRunnableRefreshPlayTime);
			mBottomCtrl.setIsFullScreen(isFullScreen(), isLive());
			mBottomCtrl.show();
			mTopCtrl.show();
			SWToast.getToast().getHandler()
					.postDelayed(mRunnableDismissTouchView, 4000);
		} else {
			SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
			mBottomCtrl.dismiss();
			mTopCtrl.dismiss();
		}
	}

	public void setPlayPauseIcon(boolean isPlaying) {
		mBottomCtrl.setPlayPauseIcon(isPlaying);
	}

	/**
	 * Fixed to true, so horizontal drags can seek and checkDuration uses the duration branch.
	 */
	@Override
	public boolean isSeekable() {
		return true;
	}

	private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {
		@Override
		public void zoom(float zoomRatio) {
			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.zoom(zoomRatio);
			}
		}

		@Override
		public void verticalRight(float per) {
			// Volume changes only in full screen. The popup shows an integer percent, e.g. cur 7
			// of max 15 gives 700/15 = 46.
			if (!isFullScreen())
				return;
			mVolCtrl.setVolume(per);
			mVolBrtPopWnd.show(true, ""
					+ (mVolCtrl.getCur() * 100 / mVolCtrl.getMax()));
		}

		@Override
		public void verticalLeft(float per) {
			if (!isFullScreen())
				return;
			mBrightnessCtrl.change(per);
			mVolBrtPopWnd.show(false, "" + mBrightnessCtrl.getBrightNess());
		}

		@Override
		public void horizontal(float per) {
			if (!isSeekable())
				return;
			// The start second is captured on the first move of a drag and cleared in fingerUp.
			// -1 is the "unset" value, so a drag starting at second 0 keeps its start second.
			if (mSecondTouchSeek < 0) {
				mSecondTouchSeek = getCurSecond();
			}
			// The start second is captured even in the normal layout, but the seek itself only
			// happens in full screen.
			if (isFullScreen()) {// 非全屏的话，这里不能调节
				int totalSecond = getDurationSecond();
				if (totalSecond > 0) {
					// A full-width drag (per = 1) moves 600 s. Starting at 120 s, per -0.5 gives
					// -180, which is clamped to 0; per 0.25 gives 270, which is capped at the
					// duration. per below 0 selects the left arrow.
					int tmpSecond = mSecondTouchSeek + (int) (per * 10 * 60);// 向右 10分钟，向左10分钟
					tmpSecond = Math.max(0, tmpSecond);
					tmpSecond = Math.min(totalSecond, tmpSecond);
					mSeekPopWnd.show(per < 0, tmpSecond, totalSecond);
					seekToSecond(tmpSecond);
				} else {
					// When the duration is still unknown (0 or less) the popup is hidden and no
					// seek is made.
					mSeekPopWnd.dismiss();
				}
			}
		}

		@Override
		public void fingerUp() {
			// Resetting to -1 makes the next drag capture a fresh start second. The popups fade
			// out after 200 ms, and the outside listener is told whether or not the player is in
			// full screen.
			mSecondTouchSeek = -1;
			if (isFullScreen()) {
				mBrightnessCtrl.stopMove();
				mVolBrtPopWnd.hide(200);
				mSeekPopWnd.hide(200);
			}
			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.fingerUp();
			}
		}

		@Override
		public void clickDouble() {
			// A double tap only enters full screen; it never leaves it.
			if (!isFullScreen()) {
				enterFullScreen();
			}
			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.clickDouble();
			}
		}

		@Override
		public void click() {
			// The bottom bar's visibility decides the toggle, so a single tap shows both bars or
			// hides both.
			showTouchView(!mBottomCtrl.isShowing());
			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.click();
			}
		}

		@Override
		public void move(float lastRawX, float downRawX, float lastRawY, float downRawY) {
			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.move(lastRawX, downRawX, lastRawY, downRawY);
			}
		}

		@Override
		public void fingerUpHorizontal(long utcMsDown, float per) {
		}

		@Override
		public void fingerUpVerticalRight(long utcMsDown, float per) {
		}

		@Override
		public void fingerUpVerticalLeft(long utcMsDown, float per) {
		}
	};

	@Override
	public void onDestroy() {
			// Overlays are hidden and timers cancelled before the base class tears down.
			destroy();
		super.onDestroy();
	}

	/**
	 * With a known duration, the seek bar max and position are set from the player; otherwise both
	 * are set to 0. The play/pause icon is synced on every call.
	 */
	private void checkDuration() {
		if (isSeekable()) {
			if (getDurationSecond() > 0) {
				mBottomCtrl.setSeekBarMaxUseDurationSecond(getDurationSecond());
				mBottomCtrl.showCurrentSecond(getCurSecond());
			} else {
				mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
				mBottomCtrl.showCurrentSecond(0);
			}
		} else {
			resetDuration();
		}
		setPlayPauseIcon(isPlaying());
	}

	private void resetDuration() {
		mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
		mBottomCtrl.showCurrentSecond(0);
		mBottomCtrl.showDurationSecond(0);
	}
	/**
	 * The most recently started share. It is closed and cleared on every full-screen change.
	 */
	private ShareLogic shareLogic=null;
	private void checkCollect(){
	}
	
	private  PlayerListener mPlayerListenerSon = new PlayerListener() {
		@Override
		public void onPlayerStoped() {
			resetDuration();
		}

		@Override
		public void onPlayerPlaying() {
			setPlayPauseIcon(true);
			checkDuration();
			showLoading(false, 0);
		}

		@Override
		public void onPlayerPaused() {
			setPlayPauseIcon(isPlaying());
		}

		// End of play hides the loading ring, shows the paused icon, clears the seek bar and tells
		// the host through reachEnd.
		@Override
		public void onPlayerEndReached(boolean shouldTryNext) {
			showLoading(false, 1f);
			setPlayPauseIcon(false);
			resetDuration();
			if (mBackListener!=null) {
				mBackListener.reachEnd();
			}
		}

		@Override
		public void onPlayerEncounteredError() {
		}

		@Override
		public void onPlayerBuffering(float buffering) {
			// The engine reports buffering in percent and showLoading takes a fraction. For
			// example, 45 shows the ring at 0.45, while 100 or more hides it.
			if (buffering >= 100) {
				showLoading(false, buffering / 100);
			} else {
				showLoading(true, buffering / 100);
			}
		}

		@Override
		public void beforeStartPlay() {
			setPlayPauseIcon(false);
			resetDuration();
		}
		@Override
		public void serialChange(int serial) {
			setTopTitle();
			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.serialChange(serial);
			}
		}
		@Override
		public void mediaChange() {
			setTopTitle();
			checkCollect();
		}
		
	};
}
