/*
 * Wraps a SoftPlayer in an inflated vertical layout and sizes its TextureView to the video's
 * aspect, inside either a small box or a portrait full screen. startPlay(String) posts a
 * zero-delay runnable on the SWToast handler. That runnable starts playback at once if the texture
 * surface exists, or leaves it pending until onSurfaceTextureAvailable. Player callbacks go on to
 * the caller's listener, except errors, which are retried first. onDestroy cancels pending
 * runnables and releases the player once.
 */
package com.base.live.vertical;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.SWToast;
import com.telnozo.starfactory.R;

import java.net.InetAddress;
import java.text.DecimalFormat;

import net.dortatra.sunniplayer.SoftPlayer;
import net.dortatra.sunniplayer.SunniplayerListener;

public class VideoPlayerRecordRoom  implements SunniplayerListener {
	private static final String TAG = "VideoPlayerRecordRoom";
	private Activity mActivity = null;
	public View mVRoot = null;
	public View mVClose = null;
	public View mVFocus = null;
	public View mVStroke = null;
	public View mVFullScreen = null;
	public ImageView mVImg = null;
	public RelativeLayout mRel = null;
	public TextureView mSfV = null;
	public TextView mVtxt = null;

	private SunniplayerListener mPlayerListener = null;
	public String mUrl = null;
	private SoftPlayer mMediaPlayer = null;
	private boolean mSurfaceCreated = false;//会随着surface的创建和回收而变化，
	/**
	 * Set when a play request arrives before the surface exists, so onSurfaceTextureAvailable can
	 * start it later.
	 */
	private boolean mSurfaceCreatedNeedPlay = false;
	private int mVideoHeight = 640;
	private int mVideoWidth = 480;

	private int mSmallHeight = 0;
	private int mSmallWidth = 0;
	/**
	 * Mode 2 is the starting mode and the one the constructor and enterFullScreen set; setViewSize
	 * shows what each mode does.
	 */
	private static final int DISPLAY_MODE = 2;
	private int mDisPlayMode = DISPLAY_MODE;
	private boolean mIsFullScreen = false;

	private boolean mIpOk = false;
	private boolean mDestroy = false;//mMediaPlayer只释放一次

	private boolean mNeedPlayIpOk = false;
	/**
	 * Counts error retries since the last startPlay or onPlayerPlaying.
	 */
	private int mRetryTimes = 0;
	private static final int RETRY_TIMES_MAX = 10;
	private Object mTagObj = null;//这里可以放随便一个对象
	private String mTag = "";

	private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			Log.i(TAG, "surfaceChanged " + width + ", " + height);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Returning true lets the TextureView release the SurfaceTexture itself; later play
			// requests then wait for the next available surface.
			mSurfaceCreated = false;
			return true;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// Locks on the player like startPlay, so checking and clearing the pending flag cannot
			// interleave with a request setting it.
			synchronized (mMediaPlayer) {
				mSurfaceCreated = true;
				if (mSurfaceCreatedNeedPlay) {
					mSurfaceCreatedNeedPlay = false;
					playReal();
				}
			}
		}
	};

	public static final int FIRST_DELAY = 0;
	public static final int RETRY_DELAY = 1000;

	/**
	 * Runs the start posted by startPlay(String); if mIpOk is false it only records the request in
	 * mNeedPlayIpOk.
	 */
	private Runnable mRunnableDelay = new Runnable() {
		@Override
		public void run() {
			if (mIpOk) {
				startPlay();
			} else {
				mNeedPlayIpOk = true;
			}
		}
	};

	/**
	 * Posted by onPlayerEncounteredError to replay the same URL after RETRY_DELAY milliseconds.
	 */
	private Runnable mRunnablePlay = new Runnable() {
		@Override
		public void run() {
			synchronized (mMediaPlayer) {
				playReal();
			}
		}
	};

	/**
	 * The smallWidth by smallHeight box is used whenever not in full screen; the same surface
	 * listener goes to both the TextureView and SoftPlayer.
	 */
	public VideoPlayerRecordRoom(Activity activity, SunniplayerListener playerListener, boolean fullScreen, int smallWidth, int smallHeight) {
		mActivity = activity;
		mIsFullScreen = fullScreen;
		mSmallWidth = smallWidth;
		mSmallHeight = smallHeight;
		mVRoot = LayoutInflater.from(mActivity).inflate(R.layout.liveroom_vod_player_vertical, null);
		mRel = (RelativeLayout) mVRoot.findViewById(R.id.relative);
		mSfV = (TextureView) mVRoot.findViewById(R.id.textureview);
		// A GONE TextureView is not drawn, so its surface normally becomes available only after
		// startPlay makes it visible.
		mSfV.setVisibility(View.GONE);//开始播放后才显示
		mVImg = (ImageView) mVRoot.findViewById(R.id.image);
		mVClose = mVRoot.findViewById(R.id.close);
		mVFocus = mVRoot.findViewById(R.id.focus);
		mVFullScreen = mVRoot.findViewById(R.id.fullscreen);
		mVStroke = mVRoot.findViewById(R.id.stroke);
		mVtxt = (TextView) mVRoot.findViewById(R.id.nickname);
		mSfV.setSurfaceTextureListener(mSurfaceTextureListener);
		mPlayerListener = playerListener;
		mMediaPlayer = new SoftPlayer(mSfV.getContext(), mSfV, this, mSurfaceTextureListener);
		mSfV.setKeepScreenOn(true);
		if (fullScreen) {
			mDisPlayMode = 2;
		}
		setViewSize();
	}

	public String getTag() {
		return mTag;
	}

	/**
	 * Copies the tag onto the root, focus and full-screen views so code holding only one of those
	 * views can read it back with getTag.
	 */
	public void setTag(String tag) {
		mTag = tag;
		mVFullScreen.setTag(mTag);
		mVFocus.setTag(mTag);
		mVRoot.setTag(mTag);
	}

	public Object getTagObj() {
		return mTagObj;
	}

	public void setTagObj(Object tagObj) {
		mTagObj = tagObj;
	}

	public SoftPlayer getPlayer() {
		return mMediaPlayer;
	}

	//testIp
	public static String getIp(String url) {
		// InetAddress.getByName may block on a network lookup; any failure is printed and the
		// initial empty string returned.
		String hostAddress = "";
		try {
			InetAddress andress = InetAddress.getByName(url);
			hostAddress = andress.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hostAddress;
	}

	/**
	 * Uses the largest unit reached, with two decimals: 512 gives "512B", 1536 gives "1.50KB",
	 * 3145728 gives "3.00MB".
	 */
	public static String getShowContentBytes(long load) {
		String ret = null;
		DecimalFormat df = new DecimalFormat("0.00");
		if (load >= 1024 * 1024) {
			ret = df.format((double) load / (1024 * 1024)) + "MB";
		} else if (load >= 1024) {
			ret = df.format((double) load / 1024) + "KB";
		} else {
			ret = load + "B";
		}
		return ret;
	}

	public void enterFullScreen() {
		mIsFullScreen = true;
		mDisPlayMode = 2;
		setViewSize();
	}

	/**
	 * Keeps the current display mode and only switches the box back to the small size.
	 */
	public void exitFullScreen() {
		mIsFullScreen = false;
		setViewSize();
	}

	private void setViewSize() {
		int maxW, maxH;
		if (mIsFullScreen) {
			// The shorter screen side becomes the width and the longer the height, so the
			// full-screen box is portrait whatever the orientation.
			maxW = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
			maxH = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
		} else {
			maxW = mSmallWidth;
			maxH = mSmallHeight;
		}

		int w = maxW;
		int h = maxH;
		//防止除数为0
		if (mVideoHeight > 0) {
			//根据视频尺寸 获取surface的大小
			switch (mDisPlayMode) {
			case 0:
				// Cross-multiplying compares aspect ratios without division: a 1920x1080 video in
				// a 1080x1920 box gives 1920*1920 > 1080*1080, so the video is relatively wider.
				if ((mVideoWidth * maxH) > (maxW * mVideoHeight)) {
					w = maxW;
					h = (int) (w * mVideoHeight / mVideoWidth);
				} else {
					h = maxH;
					w = (int) (h * mVideoWidth / mVideoHeight);
				}
				break;
			case 2:
			case 3: {
				// For that same video, h = 1920 and w = 1920*1920/1080 = 3413, wider than the 1080
				// box, so the sides spill over.
				if ((mVideoWidth * maxH) > (maxW * mVideoHeight)) {
					h = maxH;
					w = (int) (h * mVideoWidth / mVideoHeight);
				} else {
					w = maxW;
					h = (int) (w * mVideoHeight / mVideoWidth);
				}
				break;
			}
			case 1:
				w = maxW;
				h = maxH;
				break;
			case 4:
				w = maxW;
				h = (int) (w * 9 / 16);
				break;
			case 5:
				w = maxW;
				h = (int) (w * 3 / 4);
				break;
			default:
				break;
			}
		}

		setViewSizeReal(w, h);
	}

	/**
	 * Centres the view with margins: when w exceeds the box width the horizontal margins go
	 * negative, e.g. (1080 - 3413)/2 = -1166 each side; otherwise it is centred vertically with
	 * (maxH - h)/2.
	 */
	private void setViewSizeReal(int w, int h) {
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)mSfV.getLayoutParams();
		if(params1 != null){
			params1.width = w;
			params1.height = h;
			int maxW = mSmallWidth;
			int maxH = mSmallHeight;
			if (mIsFullScreen) {
				maxW = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
				maxH = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
			}

			if (w > maxW) {
				params1.topMargin = 0;
				params1.bottomMargin = 0;
				params1.leftMargin = (maxW - w) / 2;
				params1.rightMargin = params1.leftMargin;
			} else {
				params1.leftMargin = 0;
				params1.rightMargin = 0;
				params1.topMargin = (maxH - h) / 2;
				params1.bottomMargin = params1.topMargin ;
			}

			mSfV.setLayoutParams(params1);
			Log.i(TAG, "setSurfaceViewSize, fullScreen = " + mIsFullScreen + ", w = " + w + ", h = " + h + ", maxW = " + maxW + ", maxH = " + maxH + ", left = " + params1.leftMargin + ", top = " + params1.topMargin + ", right = " + params1.rightMargin + ", bottom = " + params1.bottomMargin);
		}
	}

	public void setHardCodec(boolean useHardCodec) {
	}

	/**
	 * mIpOk ends true before posting, so the runnable takes the startPlay() branch; removing a
	 * pending runnable first means rapid calls start only the latest URL.
	 */
	public void startPlay(String string) {
		mSfV.setVisibility(View.VISIBLE);
		mIpOk = false;
		mNeedPlayIpOk = false;
		mUrl = string;
		mRetryTimes = 0;
		mIpOk = true;
		SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
		SWToast.getToast().getHandler().postDelayed(mRunnableDelay, FIRST_DELAY);
	}

	private void startPlay() {
		synchronized (mMediaPlayer) {
			// Without a surface the request is parked in mSurfaceCreatedNeedPlay and started by
			// onSurfaceTextureAvailable.
			if (mSurfaceCreated) {
				mSurfaceCreatedNeedPlay = false;
				playReal();
			} else {
				mSurfaceCreatedNeedPlay = true;
			}
		}
	}

	/**
	 * Divides the player's duration by 1000 with truncation; after onDestroy the player is null
	 * and 0 is returned.
	 */
	public int getDurSecond(){
		if(mMediaPlayer != null){
			return (int)(mMediaPlayer.getDuration() / 1000);
		}
		return 0;
	}

	public int getCurSecond(){
		if(mMediaPlayer != null){
			return (int)(mMediaPlayer.getCurrentPlayTime() / 1000);
		}
		return 0;
	}

	/**
	 * Multiplies by 1000, the inverse of the division in getDurSecond and getCurSecond.
	 */
	public void seekTo(int second){
		if(mMediaPlayer != null){
			mMediaPlayer.seekTo(second * 1000);
		}
	}

	public void resume() {
		if(mMediaPlayer != null){
			mMediaPlayer.play();
		}
	}

	public void pause() {
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
		}
	}

	/**
	 * Any non-playing state counts as paused; after onDestroy it returns false.
	 */
	public boolean isPause() {
		if(mMediaPlayer != null){
			return !mMediaPlayer.isPlaying();
		}
		return false;
	}

	public void onResume() {
	}

	private boolean playReal(){
		mMediaPlayer.startPlay(mUrl);
		return false;
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	/**
	 * mDestroy limits release to one run; both runnables are removed before the player is nulled
	 * so no posted start or retry reaches it afterwards.
	 */
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if(!mDestroy && mMediaPlayer != null){
			mDestroy = true;
			mSurfaceCreatedNeedPlay = false;
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
			SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);
			mMediaPlayer.stop();
			mMediaPlayer.destroy();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onPlayerPlaying() {
		if(mPlayerListener != null){
			mPlayerListener.onPlayerPlaying();
		}
		mRetryTimes = 0;//播放成功，重置重试次数
	}

	@Override
	public void onPlayerPaused() {
		if(mPlayerListener != null){
			mPlayerListener.onPlayerPaused();
		}
	}

	@Override
	public void onPlayerStoped() {
		if(mPlayerListener != null){
			mPlayerListener.onPlayerStoped();
		}
	}

	@Override
	public void onPlayerEndReached() {
		if(mPlayerListener != null){
			mPlayerListener.onPlayerEndReached();
		}
	}

	@Override
	public void onPlayerPositionChanged() {
		if(mPlayerListener != null){
			mPlayerListener.onPlayerPositionChanged();
		}
	}

	@Override
	public void onPlayerBuffering(float arg0) {
		if(mPlayerListener != null){
			mPlayerListener.onPlayerBuffering(arg0);
		}
	}

	@Override
	public void onPlayerEncounteredError() {
		Log.i(TAG, "onPlayerEncounteredError, mRetryTimes = " + mRetryTimes);
		//播放失败时延迟重试，超过最大次数才通知监听者
		SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);
		// Errors one to ten each schedule a retry a second later; an eleventh without
		// onPlayerPlaying in between reaches the listener.
		if (mRetryTimes < RETRY_TIMES_MAX) {
			mRetryTimes++;
			SWToast.getToast().getHandler().postDelayed(mRunnablePlay, RETRY_DELAY);
		} else if(mPlayerListener != null){
			mPlayerListener.onPlayerEncounteredError();
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		Log.i(TAG, "onVideoSizeChanged, w = " + width + ", h = " + height);
		mVideoWidth = width;
		mVideoHeight = height;
		// Re-runs the sizing with the new dimensions, current mode and box.
		setViewSize();
	}
}
