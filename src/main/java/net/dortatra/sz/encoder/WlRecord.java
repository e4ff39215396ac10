/*
 * Coordinates camera capture (MediaVideo), microphone capture (MediaAudio) and a MediaEncoder for
 * live upload. The encoder needs three inputs: a non-empty URL from setUploadUrl, an image format
 * reported through imageFormatDone, and a non-zero width. Each of these paths calls checkInit, so
 * whichever arrives last creates the encoder, hands it to both capture objects and starts audio.
 * Camera, flash, zoom and mute calls are forwarded to MediaVideo, and mirror changes reach the
 * encoder once it exists.
 */
package net.dortatra.sz.encoder;

import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

public class WlRecord {
    private static final String TAG = "WlRecord";

    private MediaEncoder mMediaEncoder = null;
    private MediaVideo mMediaVideo = null;
    private MediaAudio mMediaAudio = null;
    private VideoListener mVideoListener = null;
    private boolean mVideoFmtSet = false;
    /**
     * Default format, kept when the reported format is neither 25 nor 26.
     */
    private int mImageFormat = 26;
    private String mUrl = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * True from construction, so encoding starts as soon as checkInit succeeds; start only repeats
     * the check.
     */
    private boolean mStartEncode = true;
    private boolean mCameraFront = false;
    private int mBeautySmooth = 0;
    private int mBeautyWhiten = 0;
    private int mBitRate = 500000;
    private boolean mMirror = false;
    private static final int I_FRAME_INTERVAL = 1;
    private static final int VIDEO_FRAMERATE = 15;
    private static final int BITRATE_MODE = 0;
    private static final int VIDEO_BITRATE_MAX = 2000000;
    private static final int VIDEO_BITRATE_MIN = 200000;
    public static final int UPLOAD_BUFFER_SIZE = 1024 * 1024;

    /**
     * The width given here already satisfies the width test in checkInit before any videoSize
     * callback; mirroring starts on for the front camera and off for the back.
     */
    public WlRecord(VideoListener listener, TextureView textureView, boolean cameraFront, boolean portrait, int width, int height, int bitRate) {
        mVideoListener = listener;
        mWidth = width;
        mHeight = height;
        mMediaAudio = new MediaAudio();
        mCameraFront = cameraFront;
        if (mCameraFront) {
            mMirror = true;
        } else {
            mMirror = false;
        }
        
        // Clamps to 200000..2000000; for example 100000 becomes 200000 and 3000000 becomes
        // 2000000.
        if (bitRate < VIDEO_BITRATE_MIN) {
            bitRate = VIDEO_BITRATE_MIN;
        } else if (bitRate > VIDEO_BITRATE_MAX) {
            bitRate = VIDEO_BITRATE_MAX;
        }
        mBitRate = bitRate;
        mMediaVideo = new MediaVideo(mWlListener, mVideoListenerInner, textureView, mCameraFront, portrait, width, height, VIDEO_FRAMERATE, I_FRAME_INTERVAL, mBitRate, BITRATE_MODE);
    }

    /**
     * Marks the format as set even when it is rejected, so checkInit proceeds with the previous
     * mImageFormat.
     */
    private void setImageFormat(int videoFmt) {
        // only formats 25 and 26 are accepted
        if (videoFmt == 25 || videoFmt == 26) {
            mImageFormat = videoFmt;
        }  else {
            Log.w(TAG, "setImageFormat, error, " + videoFmt);
        }
        mVideoFmtSet = true;

        checkInit();
    }

    public void setUploadUrl(String url) {
        mUrl = url;
        if (!TextUtils.isEmpty(mUrl)) {
            // Passes whether the URL begins with "rtmp" to setUploadSync; the same prefix makes
            // MediaEncoder choose FLV.
            mMediaVideo.setUploadSync(mUrl.startsWith("rtmp"));
        }
        checkInit();
    }

    private WlListener mWlListener = new WlListener() {
        @Override
        public void imageFormatDone(int videoFmt) {
            setImageFormat(videoFmt);
        }
    };
    /**
     * Stores the size before forwarding it, then retries initialization, since a non-zero width
     * may complete the inputs.
     */
    private VideoListener mVideoListenerInner = new VideoListener() {
        @Override
        public void videoSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            if (mVideoListener != null) {
                mVideoListener.videoSize(width, height);
            }
            checkInit();
        }

        @Override
        public void bufferChange(int percent) {
            if (mVideoListener != null) {
                mVideoListener.bufferChange(percent);
            }
        }

        @Override
        public void uploadStart() {
            if (mVideoListener != null) {
                mVideoListener.uploadStart();
            }
        }
    };

    /**
     * May run many times: the encoder is created only once, while MediaVideo.startEncode is called
     * on every successful check.
     */
    private void checkInit() {
        if (TextUtils.isEmpty(mUrl) || !mVideoFmtSet || mWidth == 0) {
            Log.w(TAG, "Url == null, or videoFmt not set, or width = 0");
        } else {
            if (mMediaEncoder == null) {
                // Audio parameters come from MediaAudio so the muxer matches the captured samples;
                // orientation and facing come from MediaVideo.
                mMediaEncoder = new MediaEncoder(mUrl, mMediaAudio.getSampleRateInHz(), mMediaAudio.getChannelConfig(), mMediaAudio.is16bit(),
                        mWidth, mHeight, VIDEO_FRAMERATE, mBitRate, mImageFormat, UPLOAD_BUFFER_SIZE, mMediaVideo.isPortrait(), isCameraFront(), mMirror);
                // setBeauty only records levels, so this just re-stores them.
                setBeauty(mBeautySmooth, mBeautyWhiten);
                mMediaVideo.setEncoder(mMediaEncoder);
                mMediaAudio.setEncoder(mMediaEncoder);
                mMediaAudio.start();
            }
            if (mStartEncode && mMediaEncoder != null) {
                mMediaVideo.startEncode();
            }
        }
    }

    public void start() {
        mStartEncode = true;
        checkInit();
    }

    /**
     * Capture sources stop before the encoder so no new samples arrive; MediaEncoder.release then
     * exits the muxer once no put is in flight.
     */
    public void destroy() {
        if (mMediaVideo != null) {
            mMediaVideo.stopEncode();
            mMediaVideo.release();
            mMediaVideo = null;
        }
        if (mMediaAudio != null) {
            mMediaAudio.stop();
            mMediaAudio.release();
            mMediaAudio = null;
        }
        if (mMediaEncoder != null) {
            mMediaEncoder.stopEncode();
            mMediaEncoder.release();
            mMediaEncoder = null;
        }
    }

    public boolean switchFlash() {
        return mMediaVideo.switchFlash();
    }

    public boolean setFlash(boolean flash) {
        return mMediaVideo.setFlash(flash);
    }

    public boolean isFlashOn() {
        return mMediaVideo.isFlashOn();
    }

    public void setZoom(int value) {
        mMediaVideo.setZoom(value);
    }

    public boolean isZoomSupported() {
        return mMediaVideo.isZoomSupported();
    }

    public int getMaxZoom() {
        return mMediaVideo.getMaxZoom();
    }

    public int getZoom() {
        return mMediaVideo.getZoom();
    }

    public boolean setMicMute(boolean mute) {
        return mMediaVideo.setMicMute(mute);
    }

    public void setBeauty(int smoothLevel, int whitenLevel) {
        mBeautySmooth = smoothLevel;
        mBeautyWhiten = whitenLevel;
    }

    public boolean isMicMute() {
        return mMediaVideo.isMicMute();
    }

    public static boolean isUploadSpeedSupport() {
        return MediaVideo.isUploadSpeedSupport();
    }

    public long getSendRates() {
        return mMediaVideo.getSendRates();
    }

    public boolean isCameraFront() {
        return mMediaVideo.isCameraFront();
    }

    /**
     * Mirroring follows the requested facing before the actual facing is returned.
     */
    public boolean setCamera(boolean front) {
        mMediaVideo.setCamera(front);
        setMirror(front);
        return mMediaVideo.isCameraFront();
    }

    /**
     * Mirroring is set from the facing that MediaVideo reports after the switch.
     */
    public void switchCamera() {
        mMediaVideo.switchCamera();
        if (isCameraFront()) {
            setMirror(true);
        } else {
            setMirror(false);
        }
    }

    public boolean isMirror() {
        return mMirror;
    }

    /**
     * Without an encoder, the flipped flag is used later when checkInit creates one.
     */
    public void switchMirror() {
        mMirror = !mMirror;
        if (mMediaEncoder != null) {
            mMediaEncoder.setCameraMirror(isCameraFront(), mMirror);
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        if (mMediaEncoder != null) {
            mMediaEncoder.setCameraMirror(isCameraFront(), mMirror);
        }
    }

    public interface WlListener {
        void imageFormatDone(int videoFmt);
    }
}
