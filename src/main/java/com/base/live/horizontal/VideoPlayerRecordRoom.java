/*
 * Wraps a SoftPlayer that draws into a TextureView inflated from a layout, and sizes that view to
 * the video's aspect ratio, either inside a caller-given small box or across the landscape screen.
 * Starting playback is deferred: startPlay(url) posts a runnable on the SWToast handler, which
 * plays at once if the surface texture exists, or else sets a flag that onSurfaceTextureAvailable
 * consumes. Player callbacks are forwarded to the caller's listener, except errors, which are
 * retried after a delay up to a limit before being reported. onDestroy cancels pending runnables,
 * tears the player down and nulls mMediaPlayer.
 */
package com.base.live.horizontal;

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

public class VideoPlayerRecordRoom implements SunniplayerListener {

	private static final int DISPLAY_MODE = 2;
	private static final String TAG = "VideoPlayerRecordRoom";

	private Activity mActivity = null;
	
	public View mVRoot = null;
	public View mVClose = null, mVFocus = null, mVStroke = null, mVFullScreen = null;
	public ImageView mVImg = null;
	public TextureView mSfV = null;
	public TextView mVtxt = null;

	private SunniplayerListener mPlayerListener = null;
	public String mUrl = null;

	private SoftPlayer mMediaPlayer = null;
	private boolean mSurfaceCreated = false;
	/**
	 * Set when playback is requested before the texture is available; the surface callback clears
	 * it and starts playing.
	 */
	private boolean mSurfaceCreatedNeedPlay = false;

	// 视频实际高度
	private int mVideoHeight = 480;
	// 视频实际宽度
	private int mVideoWidth = 640;
	
	/**
	 * Bounds of the non-full-screen box, used by both setViewSize and the margin centring in
	 * setViewSizeReal.
	 */
	private int mSmallHeight = 0;
	private int mSmallWidth = 0;

	/**
	 * Selects the sizing rule in setViewSize; it starts at 2 and the shown code only ever assigns
	 * 2.
	 */
	private int mDisPlayMode = DISPLAY_MODE;

	private boolean mIsFullScreen = false;

	/**
	 * startPlay sets this true before posting mRunnableDelay, so that runnable takes its play
	 * branch.
	 */
	private boolean mIpOk = false;
	private boolean mDestroy = false;
	private boolean mNeedPlayIpOk = false;
	/**
	 * Counts consecutive error retries; startPlay and each onPlayerPlaying reset it, so the limit
	 * applies per run of failures.
	 */
	private int mRetryTimes = 0;
	private static final int RETRY_TIMES_MAX = 10;
	public static final int RETRY_DELAY = 1000;
	public static final int FIRST_DELAY = 0;

	private Object mTagObj = null;
	private String mTag = "";

	public String getTag() {
		return mTag;
	}
	/**
	 * Copies the tag onto the root, focus and full-screen views, so a tag read from any of them
	 * gives the same string.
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
		this.mTagObj = tagObj;
	}

	public SoftPlayer getPlayer() {
		return mMediaPlayer;
	}
	
	/**
	 * Blocking host-name lookup; any exception is printed and an empty string is returned.
	 */
	public static String getIp(String domain) {  
        String ip = "";  
        InetAddress inetAddress;  
        try {  
            inetAddress = InetAddress.getByName(domain);  
            ip=inetAddress.getHostAddress();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return ip;
    }  
	
	/**
	 * Uses 1024-based units with two decimals, e.g. 1536 gives "1.50KB", 2097152 gives "2.00MB",
	 * 1023 gives "1023B".
	 */
	public static String getShowContentBytes(long bytes)
	 {
	  DecimalFormat df=new DecimalFormat("0.00");
	  String ret=null;
	  if(bytes>=1024*1024)
	  {
		  ret=df.format(bytes/(1024.0*1024))+"MB";
	  }else if(bytes>=1024){
		  ret=df.format(bytes/(1024.0))+"KB";
	  }else{
		  ret=bytes+"B";
	  }
	  return ret;
	 }
	
	/**
	 * The first setViewSize uses the 640x480 defaults until onVideoSizeChanged reports the real
	 * size.
	 */
	@SuppressWarnings("deprecation")
	public VideoPlayerRecordRoom(final Activity activity, SunniplayerListener listener, boolean fullScreen, int smallWidth, int smallHeight) {
		this.mActivity = activity;
		this.mIsFullScreen = fullScreen;
		mSmallWidth = smallWidth;
		mSmallHeight = smallHeight;
		mVRoot = LayoutInflater.from(mActivity).inflate(R.layout.liveroom_vod_player, null);
		mSfV = (TextureView)mVRoot.findViewById(R.id.textureview);
		mVImg = (ImageView)mVRoot.findViewById(R.id.image);
		mVClose = mVRoot.findViewById(R.id.close);
		mVFocus = mVRoot.findViewById(R.id.focus);
		mVFullScreen = mVRoot.findViewById(R.id.fullscreen);
		mVStroke = mVRoot.findViewById(R.id.stroke);
		mVtxt = (TextView)mVRoot.findViewById(R.id.nickname);
		mSfV.setSurfaceTextureListener(mSurfaceTextureListener);

		this.mPlayerListener = listener;
		mMediaPlayer = new SoftPlayer(mSfV.getContext(), mSfV, this, mSurfaceTextureListener);
		mSfV.setKeepScreenOn(true);

		if(fullScreen) {
			mDisPlayMode = DISPLAY_MODE;
		}
		setViewSize();
	}
	public void setHardCodec(boolean isHardCodec) {
	 
	}
	/**
	 * onSurfaceTextureDestroyed returns true, so the TextureView releases the SurfaceTexture
	 * itself.
	 */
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
			mSurfaceCreated = false;
			return true;
		}
		
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// startPlay() reads and writes the same two flags under this lock, so a request made
			// just as the texture appears is either played there or picked up here, not both.
			synchronized(mMediaPlayer) {
				mSurfaceCreated = true;
				if (mSurfaceCreatedNeedPlay) {
					mSurfaceCreatedNeedPlay = false;
					playReal();
				}
			}
		}
	};

	public void enterFullScreen() {
		this.mIsFullScreen = true;
		mDisPlayMode = DISPLAY_MODE;
		setViewSize();
	}

	/**
	 * Leaves mDisPlayMode as it is; only the bounds change back to the small box.
	 */
	public void exitFullScreen() {
		this.mIsFullScreen = false;
		setViewSize();
	}

	/**
	 * Full screen takes the longer display side as width and the shorter as height. If
	 * mVideoHeight is not positive, the view simply fills the bounds.
	 */
	private void setViewSize() {
		int maxW = 0, maxH = 0;
		if(mIsFullScreen) {
			{
				maxW = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, 
						mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
				maxH = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, 
					mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
			}
		}else{
			maxW = mSmallWidth;
			maxH = mSmallHeight;
		}		
		int w = maxW, h = maxH;
		if (mVideoHeight > 0) {
			switch (mDisPlayMode) {
				case 1:
					w = maxW; h = maxH;
					break;
				case 2:
				case 3:
					// Modes 2 and 3 cover the box and overflow one side: 640x480 in 1920x1080
					// gives 691200 vs 921600, so w=1920 and h=1920*480/640=1440.
					if (mVideoWidth * maxH > mVideoHeight * maxW) {
						h = maxH;
						w = h  * mVideoWidth / mVideoHeight;
					} else {
						w = maxW;
						h = w * mVideoHeight / mVideoWidth;
					}
					break;
				// Modes 5 and 4 ignore the video size and derive height from width at 4:3 and
				// 16:9.
				case 5:
					w = maxW; h = w * 3 / 4;
					break;
				case 4:
					w = maxW; h = w * 9 / 16;
					break;
				// Mode 0 fits inside the box: 1280x720 in 400x400 gives w=400, h=400*720/1280=225.
				case 0:
					if (mVideoWidth * maxH > mVideoHeight * maxW) {
						w = maxW;
						h = w * mVideoHeight / mVideoWidth;
					} else {
						h = maxH;
						w = mVideoWidth * h / mVideoHeight;
					}
					break;
			default:
				break;
			}
		}

		setViewSizeReal(w, h);
	}

	/**
	 * Recomputes the same bounds and centres the view with margins that go negative when it
	 * overflows; nothing happens if the view has no layout params.
	 */
	private void setViewSizeReal(int w, int h) {
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)mSfV.getLayoutParams();
		if (params1 != null) {
			params1.width = w;
			params1.height = h;
			int maxW = mSmallWidth;
			int maxH = mSmallHeight;
			if(mIsFullScreen) {
				maxW = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels,
						mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
				maxH = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels,
						mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
			}
			// For the 1920x1440 case in a 1080-high box, w does not exceed maxW, so
			// topMargin=(1080-1440)/2=-180 crops equally top and bottom.
			if (w > maxW) {
				params1.topMargin = 0;
				params1.bottomMargin = 0;
				params1.leftMargin = (maxW - w) / 2;
				params1.rightMargin = params1.leftMargin;
			} else {
				params1.leftMargin = 0;
				params1.rightMargin = 0;
				params1.topMargin = (maxH - h) / 2;
				params1.bottomMargin = params1.topMargin;
			}
			
			mSfV.setLayoutParams(params1);			
			Log.i(TAG, "setSurfaceViewSize, fullScreen = " + this.mIsFullScreen + ", w = " + w + ", h = " + h +
					", maxW = " + maxW + ", maxH = " + maxH + ", left = " + params1.leftMargin + ", top = " + params1.topMargin +
					", right = " + params1.rightMargin + ", bottom = " + params1.bottomMargin);
		}
	}

	/**
	 * Cancelling before posting keeps at most one deferred start queued; FIRST_DELAY of 0 still
	 * defers the start to a later handler message.
	 */
	public void startPlay(String url) {
		mIpOk = false;
		mNeedPlayIpOk = false;
		mUrl = url;
		mRetryTimes = 0;
		mIpOk = true;
		SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
		SWToast.getToast().getHandler().postDelayed(mRunnableDelay, FIRST_DELAY);
	}
	
	private Runnable mRunnableDelay = new Runnable() {
    	public void run() {
    		if (mIpOk) {
    			startPlay();
    		} else {
    			mNeedPlayIpOk = true;
    		}
    	}
    };

    private void startPlay() {
    	synchronized(mMediaPlayer) {
	    	if (mSurfaceCreated == true) {
				mSurfaceCreatedNeedPlay = false;
	    		playReal();
			} else {
				mSurfaceCreatedNeedPlay = true;
			}
		}
    }

	/**
	 * Seconds here are the player's values divided by 1000 and truncated, e.g. 90500 gives 90;
	 * seekTo multiplies back by 1000.
	 */
	public int getDurSecond() {
		return mMediaPlayer == null ? 0 : (int)(mMediaPlayer.getDuration() / 1000);
	}

	public int getCurSecond() {
		return mMediaPlayer == null ? 0 : (int)(mMediaPlayer.getCurrentPlayTime() / 1000);
	}

	public void seekTo(int value) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(value * 1000);
		}
	}

	public void resume() {
		if (mMediaPlayer != null) {
			mMediaPlayer.play();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}
	
	/**
	 * True whenever a player exists and is not playing, including before the first start; false
	 * once destroyed.
	 */
	public boolean isPause() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying() == false;
	}
	
	public void onResume() {
	}
	
	/**
	 * The return value is unused; every caller holds the mMediaPlayer lock.
	 */
	private boolean playReal() {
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
	 * mDestroy makes repeat calls no-ops. Both runnables are removed first so a queued start or
	 * retry does not run after the player is released and the field nulled.
	 */
	public void onDestroy() {
		Log.i(TAG, "onDestroy");		
		if (this.mDestroy == false && mMediaPlayer != null) {
			this.mDestroy = true;
			mSurfaceCreatedNeedPlay = false;
			
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
			SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);

			mMediaPlayer.stop();
			mMediaPlayer.destroy();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * A successful play clears the retry count, so later failures get the full retry budget again.
	 */
	@Override
	public void onPlayerPlaying() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPlaying();
		}
		mRetryTimes = 0;
	}

	@Override
	public void onPlayerPaused() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPaused();
		}
		return ;
	}
	
	@Override
	public void onPlayerStoped() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerStoped();
		}
	}

	@Override
	public void onPlayerEndReached() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEndReached();
		}
		return ;
	}

	@Override
	public void onPlayerPositionChanged() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPositionChanged();
		}
		return ;
	}

	@Override
	public void onPlayerBuffering(float rate) {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerBuffering(rate);
		}
		return ;
	}

	/**
	 * Removing first keeps a single retry queued. Errors one to ten each schedule a retry 1000 ms
	 * later; the eleventh consecutive error is passed to the listener and no further retry is
	 * posted.
	 */
	@Override
	public void onPlayerEncounteredError() {
		Log.i(TAG, "onPlayerEncounteredError, mRetryTimes = " + mRetryTimes);
		SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);
		if(mRetryTimes < RETRY_TIMES_MAX) {
			mRetryTimes ++;
			SWToast.getToast().getHandler().postDelayed(mRunnablePlay, RETRY_DELAY);
		} else {
			if (mPlayerListener != null) {
				mPlayerListener.onPlayerEncounteredError();
			}
		}
	}

	/**
	 * A reported height of zero skips the aspect switch in setViewSize, leaving the view at the
	 * bounds.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height) {
		Log.i(TAG, "onVideoSizeChanged, w = " + width + ", h = " + height);
		mVideoWidth = width;
		mVideoHeight = height;
		setViewSize();
	}

	/**
	 * Retries call playReal directly without checking mSurfaceCreated.
	 */
	private Runnable mRunnablePlay = new Runnable() {
    	public void run() {
    		synchronized(mMediaPlayer) {
    			playReal();
    		}
    	}
    };
}
