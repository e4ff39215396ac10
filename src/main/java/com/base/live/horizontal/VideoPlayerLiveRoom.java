/*
 * Wraps an SWMediaPlayer that renders into a TextureView inside an inflated live-room layout, and
 * shows a blurred cover image and a loading overlay until playback succeeds. startPlay(url) posts
 * a runnable on the SWToast handler, which plays at once or sets mSurfaceCreatedNeedPlay so that
 * the surface-texture listener plays when the surface becomes available. Video-size callbacks and
 * full-screen changes recompute the view size from the display mode and either the small box or
 * the screen bounds, and centre the view with negative margins. Start failures are retried on the
 * same handler before the outer listener is told, and onDestroy cancels pending runnables and
 * releases the player once.
 */
package com.base.live.horizontal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.ImageUtil;
import com.base.util.SWToast;
import com.telnozo.starfactory.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.InetAddress;
import java.text.DecimalFormat;

import net.dortatra.sz.player.SWMediaPlayer;
import net.dortatra.sz.player.SWMediaPlayerListener;

public class VideoPlayerLiveRoom implements SWMediaPlayerListener {
	
	private final static String TAG = "VideoPlayerLiveRoom";
	private final static int TEXTSIZE_1 = 18;
	private final static int TEXTSIZE_2 = 14;
	/**
	 * Counts retries, not attempts: with 10 the first ten failures each schedule a retry and the
	 * eleventh failure reaches the outer listener, so there are eleven start attempts unless
	 * onStarted resets the counter.
	 */
	private final static int RETRY_TIMES_MAX = 10;
	/**
	 * Delays in milliseconds for postDelayed: FIRST_DELAY for the first play request, RETRY_DELAY
	 * between failed starts.
	 */
	public final static int FIRST_DELAY = 0;
	public final static int RETRY_DELAY = 1000;
	
	private Activity mActivity = null;

	public View mVRoot = null;
	public View mVClose = null;
	public View mVFocus = null;
	public View mVStroke = null;
	public View mVFullScreen = null;
	private ImageView mVImg = null;
	public TextureView mSfV = null;
	public GLSurfaceView mGlSurfaceView = null;
	public TextView mVtxt = null;
	private View mVLoadingParent = null;
	private ImageView mVImgLoading = null;
	private TextView mVtxtLoading = null;
	private SWMediaPlayerListener mPlayerListener = null;
	public String mUrl = null;
	
	private SWMediaPlayer mMediaPlayer = null;
	/**
	 * Both surface flags are read and written under the mMediaPlayer lock, except that
	 * onSurfaceTextureDestroyed clears mSurfaceCreated without it.
	 */
	private boolean mSurfaceCreated = false;
	private boolean mSurfaceCreatedNeedPlay = false;
	/**
	 * Defaults used for sizing until onVideoSizeChanged reports the real stream size, so the
	 * constructor lays the view out for 640x480.
	 */
	private int mVideoHeight = 480;
	private int mVideoWidth = 640;
	private int mSmallHeight = 0;
	private int mSmallWidth = 0;
	/**
	 * Selects the setViewSize branch; in this class it starts at 2 and is only ever set to 2.
	 */
	private int mDisPlayMode = 2;
	private boolean mIsFullScreen = false;
	/**
	 * mRunnableDelay plays only when this is true and otherwise records mNeedPlayIpOk;
	 * startPlay(url) sets it true before posting.
	 */
	private boolean mIpOk = false;
	private boolean mDestroy = false;
	private boolean mNeedPlayIpOk = false;
	private boolean mRecord = false;
	private int mRetryTimes = 0;
	private String mCoverUrl = null;
	
	private DisplayImageOptions mDisplayImageOptions = null;
	
	private Animation mAnimationLoading = null;
	
	private Object mTagObj = null;
	private String mTag = "";
	
	public VideoPlayerLiveRoom(Activity activity, SWMediaPlayerListener listener, boolean bFullScreen, 
																int smallWidth, int smallHeight, boolean record) {
		this.mActivity = activity;
		this.mIsFullScreen = bFullScreen;
		this.mSmallWidth = smallWidth;
		this.mSmallHeight = smallHeight;
		
		this.mVRoot = LayoutInflater.from(mActivity).inflate(R.layout.liveroom_live_player, null);
		this.mSfV = (TextureView)mVRoot.findViewById(R.id.textureview);
		this.mGlSurfaceView = (GLSurfaceView)mVRoot.findViewById(R.id.glsurfaceview);
		// The record argument is not stored; mRecord is set false, so the TextureView branch below
		// is taken and setViewSizeReal later sizes the TextureView.
		this.mRecord = false;
		if( mRecord ) {
			this.mSfV.setVisibility(View.GONE);
			this.mGlSurfaceView.setVisibility(View.VISIBLE);
		}
		else {
			this.mSfV.setVisibility(View.VISIBLE);
			this.mGlSurfaceView.setVisibility(View.GONE);
		}
		this.mVImg = (ImageView)mVRoot.findViewById(R.id.image);
		this.mVClose = mVRoot.findViewById(R.id.close);
		this.mVFocus = mVRoot.findViewById(R.id.focus);
		this.mVFullScreen = mVRoot.findViewById(R.id.fullscreen);
		this.mVStroke = mVRoot.findViewById(R.id.stroke);
		this.mVtxt = (TextView)mVRoot.findViewById(R.id.nickname);
		this.mVLoadingParent = mVRoot.findViewById(R.id.loading_parent);
		this.mVImgLoading = (ImageView)mVRoot.findViewById(R.id.loading_image);
		this.mVtxtLoading = (TextView)mVRoot.findViewById(R.id.loading_text);
		
		// The same listener is set on the view and passed to the player. Field initializers run
		// before the constructor body, so mSurfaceTextureListener is already built here.
		mSfV.setSurfaceTextureListener(mSurfaceTextureListener);
		mMediaPlayer = new SWMediaPlayer(mSfV, this, mSurfaceTextureListener, null);
		mSfV.setKeepScreenOn(true);
		this.mPlayerListener = listener;
		
		this.mAnimationLoading = AnimationUtils.loadAnimation(activity, R.anim.loading);
		
		if( bFullScreen ) {
			mDisPlayMode = 2;
		}
		// Needs the TextureView's layout params from the inflated layout, and uses the default
		// 640x480 video size.
		setViewSize();
		
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
	public String getTag() {
		return this.mTag;
	}
	
	/**
	 * Copies the tag onto the root, focus and full-screen views so that code holding any of them
	 * can read it back with View.getTag.
	 */
	public void setTag(String tag) {
		this.mTag = tag;
		this.mVFullScreen.setTag(tag);
		this.mVFocus.setTag(tag);
		this.mVRoot.setTag(tag);
	}
	
	public Object getTagObj() {
		return this.mTagObj;
	}
	
	public void setTagObj(Object tagObj) {
		this.mTagObj = tagObj;
	}
	
	/**
	 * Blocking DNS lookup on the calling thread; any exception is caught and printed, and the
	 * empty string is returned.
	 */
	public static String getIp(String hostName) {
		String ip = "";
		try {
			InetAddress inet = InetAddress.getByName(hostName);
			ip = inet.getHostAddress();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	/**
	 * Picks the largest unit that fits, with two decimals for KB and MB: 500 gives "500B", 1536
	 * gives "1.50KB", 3145728 gives "3.00MB".
	 */
	public static String getShowContentBytes(long bytes)
	{
		DecimalFormat df = new DecimalFormat("0.00");
		String unit = "B";
		String ret = "";
		if (bytes >= 1024 * 1024)
		{
			unit = "MB";
			ret = String.valueOf(df.format(bytes / (1024.0 * 1024))) + unit;
		} else if (bytes >= 1024)
		{
			unit = "KB";
			ret = String.valueOf(df.format(bytes / (1024.0))) + unit;
		} else
		{
			ret = String.valueOf(bytes) + unit;
		}
		return ret;
	}
	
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
			// Returning true tells the TextureView that it may release the SurfaceTexture itself.
			mSurfaceCreated = false;
			return true;
		}
		
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// Takes the lock that startPlay also holds, so a deferred play request is either seen
			// and cleared here or played directly there, never lost or run twice.
			synchronized( mMediaPlayer ) {
				mSurfaceCreated = true;
				if( mSurfaceCreatedNeedPlay ) {
					mSurfaceCreatedNeedPlay = false;
					playReal();
				}
			}
		}
	};
	
	public void setCoverImg(String url) {
		// The cover and loading overlay only appear while the player has not yet succeeded; the
		// full-screen layout gets larger text and a spinning image, the small layout gets small
		// text and no spinner.
		if( mMediaPlayer != null && !mMediaPlayer.isPlaySuccess() ) {
			mVImg.setVisibility(View.VISIBLE);
			
			mVLoadingParent.setVisibility(View.VISIBLE);
			if( mIsFullScreen ) {
				mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_1);
				mVImgLoading.setVisibility(View.VISIBLE);
				mVImgLoading.startAnimation(mAnimationLoading);
			}
			else {
				mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_2);
				mVImgLoading.setVisibility(View.GONE);
			}
			
			this.mCoverUrl = url;
			// With an empty URL no image is requested, but the overlay stays visible.
			if( !TextUtils.isEmpty(this.mCoverUrl) )
				ImageLoader.getInstance().loadImage(this.mCoverUrl, mDisplayImageOptions, mImageLoadingListener);
		}
	}
	
	/**
	 * Forces display mode 2 and resizes against the screen; the overlay is updated only once a URL
	 * has been set, showing the spinner while not yet playing and hiding it otherwise.
	 */
	public void enterFullScreen() {
		mIsFullScreen = true;
		mDisPlayMode = 2;
		setViewSize();
		
		if( !TextUtils.isEmpty(mUrl) ) {
			if( mMediaPlayer != null && !mMediaPlayer.isPlaySuccess() ) {
				mVLoadingParent.setVisibility(View.VISIBLE);
				mVImgLoading.setVisibility(View.VISIBLE);
				mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_1);
				mVImgLoading.startAnimation(mAnimationLoading);
			}
			else {
				mVLoadingParent.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Keeps the current display mode and resizes back to the small box given to the constructor.
	 */
	public void exitFullScreen() {
		mIsFullScreen = false;
		setViewSize();
		
		if( !TextUtils.isEmpty(mUrl) ) {
			if( mMediaPlayer != null && !mMediaPlayer.isPlaySuccess() ) {
				mVLoadingParent.setVisibility(View.VISIBLE);
				mVImgLoading.setVisibility(View.GONE);
				mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_2);
			}
			else {
				mVLoadingParent.setVisibility(View.GONE);
			}
		}
	}
	
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String url, View v) {	
			
		}

		@Override
		public void onLoadingFailed(String url, View v, FailReason reason) {
			
		}

		@Override
		public void onLoadingComplete(String url, View v, Bitmap bmp) {
			if( bmp != null ) {
				// The load is asynchronous, so this checks again that playback has not started
				// before showing a bitmap blurred with radius 20.
				if( mMediaPlayer != null && !mMediaPlayer.isPlaySuccess() ) {
					Bitmap bitMap = ImageUtil.blurBitmap(bmp, mActivity, 20f, false);
					mVImg.setImageBitmap(bitMap);
				}
			}
		}

		@Override
		public void onLoadingCancelled(String url, View v) {
			
		}
		
	};
	
	/**
	 * Example for mode 2 with a 320x180 box and a 640x480 video: 640*180 is not above 480*320, so
	 * w = 320 and h = 480*320/640 = 240, and setViewSizeReal then crops the 60 extra rows.
	 */
	private void setViewSize() {
		int maxW = mSmallWidth;
		int maxH = mSmallHeight;
		if( mIsFullScreen ) {
			// max and min give landscape bounds whatever the current orientation, e.g. 1080x1920
			// becomes 1920x1080.
			maxW = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
			maxH = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
		}
		int w = maxW;
		int h = maxH;
		if( mVideoHeight > 0 ) {
			// 0: fit inside, 1: stretch, 2/3: fill and crop, 4: 16:9, 5: 4:3
			switch( mDisPlayMode ) {
				case 0: {
					// Cross-multiplying compares aspect ratios in integers; true means the video
					// is wider than the box, so width is fitted and height shrinks.
					if( (mVideoWidth * maxH) > (mVideoHeight * maxW) ) {
						w = maxW;
						h = mVideoHeight * w / mVideoWidth;
					}
					else {
						h = maxH;
						w = mVideoWidth * h / mVideoHeight;
					}
				}
				break;
				
				case 1: {
					w = maxW;
					h = maxH;
				}
				break;
				
				case 2:
				case 3: {
					// The reverse of mode 0: a wider video matches the box height and overflows in
					// width, so the box is always covered.
					if( (mVideoWidth * maxH) > (mVideoHeight * maxW) ) {
						h = maxH;
						w = mVideoWidth * h / mVideoHeight;
					}
					else {
						w = maxW;
						h = mVideoHeight * w / mVideoWidth;
					}
				}
				break;
				
				// Modes 4 and 5 ignore the video size; a width of 1280 gives 720 here and 960 in
				// mode 5.
				case 4: {
					w = maxW;
					h = w * 9 / 16;
				}
				break;
				
				case 5: {
					w = maxW;
					h = w * 3 / 4;
				}
				break;
				
				// Unknown modes keep the full box size, the same as mode 1.
				default: {
					
				}
				break;
			}
		}
		setViewSizeReal(w, h);
	}
	
	private void setViewSizeReal(int w, int h) {
		View showView = null;
		if( mRecord ) showView = mGlSurfaceView;
		else showView = mSfV;
		// The cast assumes the parent is a RelativeLayout; without layout params nothing is
		// resized.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)showView.getLayoutParams();
		if( params1 != null ) {
			params1.width = w;
			params1.height = h;
			int maxW = mSmallWidth;
			int maxH = mSmallHeight;
			if( mIsFullScreen ) {
				maxW = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
				maxH = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
			}
			// Center the view, cropping the overflow with negative margins
			if( w > maxW ) {
				params1.topMargin = 0;
				params1.bottomMargin = 0;
				// Negative margins split the overflow evenly, e.g. w = 400 in a 320 box gives -40
				// on each side; integer division drops an odd pixel.
				params1.leftMargin = (maxW - w) / 2;
				params1.rightMargin = params1.leftMargin;
			}
			else {
				params1.leftMargin = 0;
				params1.rightMargin = 0;
				params1.topMargin = (maxH - h) / 2;
				params1.bottomMargin = params1.topMargin;
			}
			showView.setLayoutParams(params1);
			
			Log.i(TAG, "setSurfaceViewSize, fullScreen = " + mIsFullScreen + ", w = " + w + ", h = " + h + ", maxW = " + maxW + ", maxH = " + maxH + ", left = " + params1.leftMargin + ", top = " + params1.topMargin + ", right = " + params1.rightMargin + ", bottom = " + params1.bottomMargin);
		}
	}
	
	public void onResume() {
	}
	
	/**
	 * Does nothing once the player reports release. Resets the retry counter and sets the URL that
	 * the posted runnable will play.
	 */
	public void startPlay(String url) {
		if( !mMediaPlayer.checkRelease() ) {
			mIpOk = false;
			mNeedPlayIpOk = false;
			mUrl = url;
			mRetryTimes = 0;
			mIpOk = true;
			// Removing before posting keeps at most one pending delayed start when this is called
			// repeatedly.
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
			SWToast.getToast().getHandler().postDelayed(mRunnableDelay, FIRST_DELAY);
		}
	}
	
	
	private Runnable mRunnableDelay = new Runnable() {  
        @Override  
        public void run() {  
            if( mIpOk ) {
            	startPlay();
            }
            else {
            	mNeedPlayIpOk = true;
            }
        }
	};
	
	/**
	 * Used only by retries in onStartFailed; it calls playReal without checking that the surface
	 * exists.
	 */
	private Runnable mRunnablePlay = new Runnable() {  
        @Override  
        public void run() {  
        	synchronized( mMediaPlayer ) {
    			playReal();
            }
        }
	};
	
	public void setHardCodec(boolean hardCodec) {
	}
	
	/**
	 * Must run after mUrl is set; if the surface is not ready, the play is handed to
	 * onSurfaceTextureAvailable.
	 */
	private void startPlay() {
		synchronized( mMediaPlayer ) {
			if( mSurfaceCreated ) {
				mSurfaceCreatedNeedPlay = false;
				playReal();
			}
			else {
				// Play once the surface becomes available
				mSurfaceCreatedNeedPlay = true;
			}
        }
	}
	
	/**
	 * Every caller holds the mMediaPlayer lock; the result is always false and callers ignore it.
	 */
	private boolean playReal() {
		mMediaPlayer.start(mUrl);
		return false;
	}
	
	@Override
	public void onVideoSizeChanged(int width, int height, Object object) {
		Log.i(TAG, "onVideoSizeChanged, w = " + width + ", h = " + height);
		mVideoWidth = width;
		mVideoHeight = height;
		// Recomputes the layout with the new size under the current mode and full-screen state.
		setViewSize();
	}
	
	@Override
	public void onStarted(Object userData) {
		mVImg.setVisibility(View.GONE);
		mVLoadingParent.setVisibility(View.GONE);
		// Passes this wrapper rather than userData, so the outer listener can tell which player
		// started; resetting the counter gives later failures a fresh set of retries.
		if( mPlayerListener != null ) mPlayerListener.onStarted(this);
		mRetryTimes = 0;
	}
	
	@Override
	public void onStopped(Object userData) {
		if( mPlayerListener != null ) mPlayerListener.onStopped(this);
	}
	
	@Override
	public void onStartFailed(int errorcode, Object userData) {
		Log.i(TAG, "onStartFailed, mRetryTimes = " + mRetryTimes);
		// Clears any queued retry first, so each failure leaves at most one pending.
		SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);
		if( mRetryTimes < RETRY_TIMES_MAX ) {
			mRetryTimes++;
			SWToast.getToast().getHandler().postDelayed(mRunnablePlay, RETRY_DELAY);
		}
		else {
			if( mPlayerListener != null ) mPlayerListener.onStartFailed(errorcode, this);
		}
	}
	
	public void onPause() {
		Log.i(TAG, "onPause");
	}
	
	public void onStop() {
		Log.i(TAG, "onStop");
	}
	
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		mVLoadingParent.setVisibility(View.GONE);
		// mDestroy and checkRelease make a second call a no-op; removing both runnables stops a
		// queued start or retry from reaching the released player.
		if( !mMediaPlayer.checkRelease() && !mDestroy ) {
			synchronized( mMediaPlayer ) {
				mDestroy = true;
				mSurfaceCreatedNeedPlay = false;
				SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
				SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);
				mMediaPlayer.release();
			}
		}
	}
}
