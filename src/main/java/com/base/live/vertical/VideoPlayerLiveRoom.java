/*
 * Plays one stream URL through a SWMediaPlayer drawn on a TextureView inside an inflated tile
 * layout, which can switch between a fixed small size and full screen. The public startPlay
 * records the URL and posts mRunnableDelay on the SWToast handler. That runnable calls the private
 * startPlay, which plays at once if the surface texture exists, or else sets a flag that
 * onSurfaceTextureAvailable later acts on. Player callbacks come back to this object, which hides
 * the cover and loading views, retries failed starts on the same handler and forwards events to
 * the supplied listener, passing itself. setViewSize and setViewSizeReal size and center the
 * texture view from the video dimensions, the display mode and the target area.
 */
package com.base.live.vertical;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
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

    private static final String TAG = "VideoPlayerLiveRoom";
    /**
     * How many automatic restarts onStartFailed allows before the failure goes to the listener;
     * startPlay and onStarted reset the count to zero.
     */
    private static final int RETRY_TIMES_MAX = 10;
    /**
     * Milliseconds between a failed start and the next retry of mRunnablePlay.
     */
    public static final int RETRY_DELAY = 1000;
    /**
     * Milliseconds before mRunnableDelay runs; zero still posts it to a later handler pass instead
     * of running it inline.
     */
    public static final int FIRST_DELAY = 0;

    /**
     * Default mode for setViewSize; 3 shares the cover-the-area branch with mode 2, which full
     * screen sets.
     */
    private static final int DISPLAY_MODE = 3;

    /**
     * Loading text size in dip for full screen; the next constant is the size for the small view.
     */
    private static final int TEXTSIZE_1 = 18;
    private static final int TEXTSIZE_2 = 14;


    private Activity mActivity = null;

    public View mVRoot = null;
    public View mVClose = null;
    public View mVFocus = null;
    public View mVStroke = null;

    public View mVFullScreen = null;

    private ImageView mVImg = null;
    public RelativeLayout mRel = null;
    public TextureView mSfV = null;
    public TextView mVtxt = null;

    private View mVLoadingParent = null;
    private ImageView mVImgLoading = null;
    private TextView mVtxtLoading = null;


    private SWMediaPlayerListener mPlayerListener = null;


    public String mUrl = null;


    private SWMediaPlayer mMediaPlayer = null;

    /**
     * Set true and false by the surface callbacks; while false, play requests are deferred.
     */
    private boolean mSurfaceCreated = false;
    /**
     * Records a play request made before the surface existed; onSurfaceTextureAvailable consumes
     * it.
     */
    private boolean mSurfaceCreatedNeedPlay = false;

    /**
     * Starting video size, used for sizing until onVideoSizeChanged reports the real one.
     */
    private int mVideoHeight = 640;
    private int mVideoWidth = 480;

    /**
     * Target area for the non-full-screen layout, taken from the constructor.
     */
    private int mSmallHeight = 0;
    private int mSmallWidth = 0;

    private int mDisPlayMode = DISPLAY_MODE;
    private boolean mIsFullScreen = false;

    /**
     * Read by mRunnableDelay; startPlay sets it true before posting that runnable, so the runnable
     * goes on to play.
     */
    private boolean mIpOk = false;
    /**
     * Makes the release in onDestroy happen at most once.
     */
    private boolean mDestroy = false;
    private boolean mNeedPlayIpOk = false;


    private int mRetryTimes = 0;
    private String mCoverUrl = null;

    private DisplayImageOptions mDisplayImageOptions = null;

    private Animation mAnimationLoading = null;

    private Object mTagObj = null;
    private String mTag = "";



    /**
     * Registered on mSfV and also handed to SWMediaPlayer in the constructor.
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
            // Later play requests wait until a new surface becomes available.
            mSurfaceCreated = false;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface,int width,int height) {
            // Uses the same lock as private startPlay, mRunnablePlay and onDestroy, so setting
            // mSurfaceCreated and checking the pending flag cannot interleave with startPlay's own
            // check.
            synchronized (mMediaPlayer) {
                mSurfaceCreated = true;
                // a play request arrived before the surface was ready
                if (mSurfaceCreatedNeedPlay){
                    mSurfaceCreatedNeedPlay = false;
                    playReal();
                }
                return;
            }
        }
    };



    public String getTag() {
        return mTag;
    }

    /**
     * Sets the tag on the full-screen, focus and root views so that it can be read back from any
     * of them with getTag; those views are assigned in the constructor, so this works only after
     * construction.
     */
    public void setTag(String tag) {
        this.mTag = tag;
        this.mVFullScreen.setTag(mTag);
        this.mVFocus.setTag(mTag);
        this.mVRoot.setTag(mTag);
    }

    public Object getTagObj() {

        return mTagObj;
    }

    public void setTagObj(Object tagObj) {

        this.mTagObj = tagObj;
    }

    /**
     * Resolves the host with a blocking DNS lookup and returns its address text; any exception,
     * including a failed lookup, leaves the empty string.
     */
    public static String getIp(String host) {
        String ip = "";

        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            ip = inetAddress.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Uses binary units with two decimals, for example 1536 gives "1.50KB", 1048576 gives "1.00MB"
     * and 512 gives "512B".
     */
    public static String getShowContentBytes(long bytes) {
        String ret;
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes >= 1024 * 1024) {
            ret = df.format((double) bytes / (1024 * 1024)) + "MB";
        } else if (bytes >= 1024) {
            ret = df.format((double) bytes / (1024)) + "KB";
        } else {
            ret = bytes + "B";
        }
        return ret;
    }

    /**
     * Inflates the tile, finds its views, and creates the player bound to the texture view, with
     * this object as its listener.
     */
    public VideoPlayerLiveRoom(Activity activity, SWMediaPlayerListener playerListener, boolean fullScreen, int smallWidth, int smallHeight) {
        this.mActivity = activity;
        this.mIsFullScreen = fullScreen;

        this.mSmallWidth = smallWidth;
        this.mSmallHeight = smallHeight;
        this.mVRoot = LayoutInflater.from(mActivity).inflate(R.layout.liveroom_live_player_vertical, null);
        this.mRel = (RelativeLayout) mVRoot.findViewById(R.id.relative);
        this.mSfV = (TextureView) mVRoot.findViewById(R.id.textureview);

        // Kept hidden until the public startPlay makes it visible.
        this.mSfV.setVisibility(View.GONE);
        this.mVImg = (ImageView) mVRoot.findViewById(R.id.image);
        this.mVClose = (View) mVRoot.findViewById(R.id.close);
        this.mVFocus = (View) mVRoot.findViewById(R.id.focus);

        this.mVFullScreen = (View) mVRoot.findViewById(R.id.fullscreen);

        this.mVStroke = (View) mVRoot.findViewById(R.id.stroke);
        this.mVtxt = (TextView) mVRoot.findViewById(R.id.nickname);

        this.mVLoadingParent = (View) mVRoot.findViewById(R.id.loading_parent);
        this.mVImgLoading = (ImageView) mVRoot.findViewById(R.id.loading_image);
        this.mVtxtLoading = (TextView) mVRoot.findViewById(R.id.loading_text);

        mSfV.setSurfaceTextureListener(mSurfaceTextureListener);

        mMediaPlayer = new SWMediaPlayer(mSfV, this, mSurfaceTextureListener , null);
        mSfV.setKeepScreenOn(true);
        mPlayerListener = playerListener;

        mAnimationLoading = AnimationUtils.loadAnimation(activity, R.anim.loading);


        // Full screen picks mode 2, which setViewSize handles like the default mode 3.
        if (fullScreen) {
            mDisPlayMode = 2;
        }
        // No video size has been reported yet, so this first sizing uses the default 480 by 640.
        setViewSize();

        // Cover images are cached in memory and on disk and scaled exactly to the target size.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Has no body, so the flag has no effect.
     */
    public void setHardCodec(boolean isHardCodec) {
    }

    /**
     * Clears the cover and loading overlay, and resets the retry count so a later failure gets the
     * full set of retries again.
     */
    @Override
    public void onStarted(Object obj) {
        this.mVImg.setVisibility(View.GONE);
        this.mVLoadingParent.setVisibility(View.GONE);
        if (mPlayerListener != null) {
            mPlayerListener.onStarted(this);
        }
        mRetryTimes = 0;
    }

    @Override
    public void onStopped(Object obj) {
        if (mPlayerListener != null) {
            mPlayerListener.onStopped(this);
        }
    }

    @Override
    public void onStartFailed(final int errorCode, Object obj) {
        Log.i(TAG, "onStartFailed, mRetryTimes = " + mRetryTimes);

        // Cancels any retry already queued, so at most one is pending.
        SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);

        // retry a limited number of times before reporting the failure
        if (mRetryTimes < RETRY_TIMES_MAX) {
            // With a maximum of 10, failures one to ten each schedule a retry; the eleventh
            // failure in a row, with no onStarted between, reaches the listener.
            mRetryTimes++;
            SWToast.getToast().getHandler().postDelayed(mRunnablePlay, RETRY_DELAY);
        } else {
            if (mPlayerListener != null) {
                mPlayerListener.onStartFailed(errorCode, this);
            }
        }
    }

    /**
     * Stores the new video size and recomputes the view layout from it.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, Object obj) {
        Log.i(TAG, "onVideoSizeChanged, w = " + width + ", h = " + height);
        this.mVideoWidth = width;
        this.mVideoHeight = height;

        setViewSize();
    }

    /**
     * Acts only while playback has not succeeded. It shows the cover and the loading overlay sized
     * for the current mode, then loads the cover asynchronously. An empty URL still shows the
     * overlay but loads nothing.
     */
    public void setCoverImg(String coverUrl) {

        if (mMediaPlayer != null && !mMediaPlayer.isPlaySuccess()) {
            this.mVImg.setVisibility(View.VISIBLE);

            this.mVLoadingParent.setVisibility(View.VISIBLE);
            if (mIsFullScreen) {
                this.mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_1);

                this.mVImgLoading.setVisibility(View.VISIBLE);
                this.mVImgLoading.startAnimation(mAnimationLoading);
            } else {
                this.mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_2);

                this.mVImgLoading.setVisibility(View.GONE);
            }

            this.mCoverUrl = coverUrl;

            if (!TextUtils.isEmpty(mCoverUrl)) {
                ImageLoader.getInstance().loadImage(mCoverUrl, mDisplayImageOptions, mImageLoadingListener);
            }
        }
    }

    /**
     * Only a completed load has an effect; start, failure and cancel are ignored.
     */
    private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // show a blurred cover until playback has started
            if (loadedImage != null && mMediaPlayer != null && !mMediaPlayer.isPlaySuccess()) {
                // isPlaySuccess is checked again because the load finishes asynchronously and
                // playback may have started in the meantime.
                Bitmap blurBitmap = ImageUtil.blurBitmap(loadedImage, mActivity, 20, false);
                mVImg.setImageBitmap(blurBitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    };





    /**
     * Switches to mode 2 and resizes. The loading overlay is updated only once a URL has been set,
     * showing the animated spinner while playback has not succeeded.
     */
    public void enterFullScreen() {
        this.mIsFullScreen = true;

        mDisPlayMode = 2;

        this.setViewSize();

        if (!TextUtils.isEmpty(mUrl)) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaySuccess()) {
                this.mVLoadingParent.setVisibility(View.VISIBLE);
                this.mVImgLoading.setVisibility(View.VISIBLE);
                this.mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_1);
                this.mVImgLoading.startAnimation(mAnimationLoading);
            } else {
                this.mVLoadingParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves mDisPlayMode unchanged, so the small view keeps whatever mode was last in use. It
     * resizes and shows the loading text without the spinner.
     */
    public void exitFullScreen() {
        this.mIsFullScreen = false;
        this.setViewSize();

        if (!TextUtils.isEmpty(mUrl)) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaySuccess()) {
                this.mVLoadingParent.setVisibility(View.VISIBLE);
                this.mVImgLoading.setVisibility(View.GONE);
                this.mVtxtLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_2);
            } else {
                this.mVLoadingParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In full screen the area takes the shorter display side as width and the longer as height. In
     * mode 2 or 3, a 480 by 640 video in a 360 by 640 area compares 307200 with 230400, gives h
     * 640 and w 480, and setViewSizeReal then sets left and right margins of -60.
     */
    private void setViewSize() {
        int maxW;
        int maxH;

        if (mIsFullScreen) {
            maxW = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
            maxH = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
        } else {
            maxW = mSmallWidth;
            maxH = mSmallHeight;
        }

        int w = maxW;
        int h = maxH;

        // Guards the divisions by mVideoHeight; when it is zero the view simply fills the area.
        if (mVideoHeight > 0) {
            switch (mDisPlayMode) {
                case 0:
                    // keep aspect ratio, fit inside the area
                    if (mVideoWidth * maxH > mVideoHeight * maxW) {
                        w = maxW;
                        h = w * mVideoHeight / mVideoWidth;
                    } else {
                        h = maxH;
                        w = h * mVideoWidth / mVideoHeight;
                    }
                    break;
                case 1:
                    // stretch to the whole area
                    w = maxW;
                    h = maxH;
                    break;
                case 2:
                case 3:
                    // keep aspect ratio, cover the whole area
                    if (mVideoWidth * maxH > mVideoHeight * maxW) {
                        h = maxH;
                        w = h * mVideoWidth / mVideoHeight;
                    } else {
                        w = maxW;
                        h = w * mVideoHeight / mVideoWidth;
                    }
                    break;
                // Modes 4 and 5 force 16:9 and 4:3 heights from the width; any mode outside 0 to 5
                // leaves the full area.
                case 4:
                    w = maxW;
                    h = w * 9 / 16;
                    break;
                case 5:
                    w = maxW;
                    h = w * 3 / 4;
                    break;
            }
        }

        setViewSizeReal(w, h);
    }

    /**
     * Recomputes the same area as setViewSize and does nothing if the view has no layout params.
     * The cast needs the texture view's parent to be a RelativeLayout.
     */
    private void setViewSizeReal(int w, int h) {
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.mSfV.getLayoutParams();

        if (params1 != null) {
            params1.width = w;
            params1.height = h;

            int maxW = mSmallWidth;
            int maxH = mSmallHeight;

            if (mIsFullScreen) {
                maxH = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
                maxW = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
            }

            // center the view, with negative margins when it is wider than the area
            if (w > maxW) {
                params1.topMargin = 0;
                params1.bottomMargin = 0;
                params1.leftMargin = (maxW - w) / 2;
                params1.rightMargin = params1.leftMargin;
            } else {
                // When the width fits, only vertical centering applies; a height above maxH gives
                // negative top and bottom margins.
                params1.leftMargin = 0;
                params1.rightMargin = 0;
                params1.topMargin = (maxH - h) / 2;
                params1.bottomMargin = params1.topMargin;
            }

            this.mSfV.setLayoutParams(params1);

            Log.i(TAG, "setSurfaceViewSize, fullScreen = " + mIsFullScreen + ", w = " + w + ", h = " + h + ", maxW = " + maxW + ", maxH = " + maxH + ", left = " + params1.leftMargin + ", top = " + params1.topMargin + ", right = " + params1.rightMargin + ", bottom = " + params1.bottomMargin);
        }
    }

    /**
     * Does nothing once the player is released. Otherwise it shows the texture view, records the
     * URL, resets retries and schedules the first attempt.
     */
    public void startPlay(String url) {
        if (mMediaPlayer.checkRelease()) {
            return;
        }

        this.mSfV.setVisibility(View.VISIBLE);

        this.mIpOk = false;
        this.mNeedPlayIpOk = false;

        this.mUrl = url;
        mRetryTimes = 0;

        mIpOk = true;
        // Removing first means repeated calls leave a single pending start.
        SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
        SWToast.getToast().getHandler().postDelayed(mRunnableDelay, FIRST_DELAY);
    }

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
     * The retry posted by onStartFailed; it calls playReal directly without checking
     * mSurfaceCreated.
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
     * Must run under the player lock so the check of mSurfaceCreated agrees with the surface
     * callbacks.
     */
    private void startPlay() {
        synchronized (mMediaPlayer) {
            // defer playback until the surface is available
            if (mSurfaceCreated) {
                mSurfaceCreatedNeedPlay = false;
                playReal();
            } else {
                mSurfaceCreatedNeedPlay = true;
            }
        }
    }

    /**
     * Has no body, and onPause and onStop below only log, so playback is not paused or resumed
     * here.
     */
    public void onResume() {

    }

    /**
     * Starts mUrl on the player; the result is always false and no caller reads it.
     */
    private boolean playReal() {
        mMediaPlayer.start(mUrl);

        return false;
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    /**
     * Hides the loading overlay even when the player is already released. Otherwise it cancels
     * both queued runnables and clears the pending surface play, so nothing restarts playback
     * after release.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        this.mVLoadingParent.setVisibility(View.GONE);


        if (mMediaPlayer.checkRelease()) {
            return;
        }


        if (!mDestroy) {
            synchronized (mMediaPlayer) {
                this.mDestroy = true;
                this.mSurfaceCreatedNeedPlay = false;
                SWToast.getToast().getHandler().removeCallbacks(mRunnableDelay);
                SWToast.getToast().getHandler().removeCallbacks(mRunnablePlay);
                mMediaPlayer.release();
            }
        }
    }
}
