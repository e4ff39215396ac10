/*
 * Coordinates live upload like WlRecord, but uses LiveVideoCamera as the video source, which also
 * takes a beauty level. The image format is fixed and marked set from the start, and the stored
 * width starts at 0, so the encoder is created once both setUploadUrl and the camera's videoSize
 * callback have run. It also runs WlTraffics, whose per-second speed callback stores the device
 * send rate for getSendRates. Mirror flags sent to the encoder are inverted while the front camera
 * is active.
 */
package net.dortatra.sz.encoder;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

public class WlRecordBeauty {
    private static final String TAG = "WlRecordBeauty";

    private MediaEncoder mMediaEncoder = null;
    private LiveVideoCamera mLiveVideoCamera = null;
    private MediaAudio mMediaAudio = null;
    private VideoListener mVideoListener = null;
    private boolean mVideoFmtSet = true;
    /**
     * No format callback exists here, which is why mVideoFmtSet starts true.
     */
    private final int mImageFormat = 26;
    private String mUrl = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private long mSendRates = 0;
    private boolean mStartEncode = true;
    private int mBitRate = 500000;
    private boolean mMirror = false;
    private static final int VIDEO_FRAMERATE = 15;
    private static final int VIDEO_BITRATE_MAX = 2000000;
    private static final int VIDEO_BITRATE_MIN = 200000;
    public static final int UPLOAD_BUFFER_SIZE = 1024 * 1024;
    private WlTraffics mWlTraffics;

    public WlRecordBeauty(Context context, VideoListener listener, RelativeLayout layout, boolean cameraFront, boolean portrait, int width, int height, int bitRate) {
        // Only the send figure from speed is kept; the change totals are ignored.
        mWlTraffics = new WlTraffics(new WlTrafficsListener() {
            @Override
            public void change(long l, long l1) {

            }

            @Override
            public void speed(int receive, int send) {
                mSendRates = send;
            }
        });

        mVideoListener = listener;
        // The constructor's size goes only to LiveVideoCamera; the stored size stays 0 until
        // videoSize reports it, which gates encoder creation.
        mWidth = 0;
        mHeight = 0;
        mMediaAudio = new MediaAudio();
        if (cameraFront) {
            mMirror = true;
        } else {
            mMirror = false;
        }

        // Same clamp as WlRecord: 200000..2000000 bps.
        if (bitRate < VIDEO_BITRATE_MIN) {
            bitRate = VIDEO_BITRATE_MIN;
        } else if (bitRate > VIDEO_BITRATE_MAX) {
            bitRate = VIDEO_BITRATE_MAX;
        }
        mBitRate = bitRate;
        mLiveVideoCamera = new LiveVideoCamera(context, cameraFront ? CameraConfigs.CameraFacing.Front : CameraConfigs.CameraFacing.Back,
                layout, mVideoListenerInner, portrait, width, height, VIDEO_FRAMERATE);
    }

    public void setUploadUrl(String url) {
        mUrl = url;
        checkInit();
    }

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

    private void checkInit() {
        if (TextUtils.isEmpty(mUrl) || !mVideoFmtSet || mWidth == 0) {
            Log.w(TAG, "Url == null, or videoFmt not set, or width = 0");
        } else {
            if (mMediaEncoder == null) {
                // Portrait is passed as false. The mirror flag is inverted on the front camera:
                // with mMirror true, the front camera sends false and the back camera sends true.
                mMediaEncoder = new MediaEncoder(mUrl, mMediaAudio.getSampleRateInHz(), mMediaAudio.getChannelConfig(), mMediaAudio.is16bit(),
                        mWidth, mHeight, VIDEO_FRAMERATE, mBitRate, mImageFormat, UPLOAD_BUFFER_SIZE, false, isCameraFront(), isCameraFront() ? !mMirror : mMirror);
                mMediaAudio.setEncoder(mMediaEncoder);
                mMediaAudio.start();
            }
            if (mStartEncode && mMediaEncoder != null) {
                // The camera is handed the encoder on every successful check.
                mLiveVideoCamera.setEncoder(mMediaEncoder);
            }
            // WlTraffics.start ignores calls while its timer runs, so repeated checks keep one
            // timer.
            if (mWlTraffics != null) {
                mWlTraffics.start();
            }
        }
    }

    public void start() {
        mStartEncode = true;
        checkInit();
    }

    /**
     * Tears down the camera, then audio, then the encoder, and finally the traffic timer.
     */
    public void destroy() {
        if (mLiveVideoCamera != null) {
            mLiveVideoCamera.onDestroy();
            mLiveVideoCamera.stopCameraCapture();
            mLiveVideoCamera.destroy();
            mLiveVideoCamera = null;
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

        if (mWlTraffics != null) {
            mWlTraffics.stop();
        }
    }

    public boolean switchFlash() {
        return mLiveVideoCamera.switchFlash();
    }

    public boolean setFlash(boolean flash) {
        return mLiveVideoCamera.setFlash(flash);
    }

    public boolean isFlashOn() {
        return mLiveVideoCamera.isFlashOn();
    }

    public void setZoom(int value) {
        mLiveVideoCamera.setZoom(value);
    }

    public boolean isZoomSupported() {
        return mLiveVideoCamera.isZoomSupported();
    }

    public int getMaxZoom() {
        return mLiveVideoCamera.getMaxZoom();
    }

    public int getZoom() {
        return mLiveVideoCamera.getZoom();
    }

    public boolean setMicMute(boolean mute) {
        return mLiveVideoCamera.setMicMute(mute);
    }

    public void setBeauty(int level) {
        if (mLiveVideoCamera != null) {
            mLiveVideoCamera.setBeauty(level);
        }
    }

    /**
     * Returns 50 once the camera has been destroyed.
     */
    public int getBeauty() {
        if (mLiveVideoCamera != null) {
            return mLiveVideoCamera.getBeauty();
        }
        return 50;
    }

    public boolean isMicMute() {
        return mLiveVideoCamera.isMicMute();
    }

    /**
     * TrafficStats returns UNSUPPORTED when the platform does not count transmitted bytes.
     */
    public static boolean isUploadSpeedSupport() {
        return TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED;
    }

    /**
     * Bytes sent by the whole device during the last one-second WlTraffics interval; 0 before the
     * first tick.
     */
    public long getSendRates() {
        return mSendRates;
    }

    public boolean isCameraFront() {
        return mLiveVideoCamera.isCameraFront();
    }

    public boolean setCamera(boolean front) {
        mLiveVideoCamera.setCamera(front);
        setMirror(front);
        return mLiveVideoCamera.isCameraFront();
    }

    public void switchCamera() {
        mLiveVideoCamera.switchCamera();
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
     * The flipped flag goes through the same front-camera inversion as at creation.
     */
    public void switchMirror() {
        mMirror = !mMirror;
        if (mMediaEncoder != null) {
            mMediaEncoder.setCameraMirror(isCameraFront(), isCameraFront() ? !mMirror : mMirror);
        }
    }

    /**
     * Applies the same front-camera inversion before reaching the encoder.
     */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
        if (mMediaEncoder != null) {
            mMediaEncoder.setCameraMirror(isCameraFront(), isCameraFront() ? !mMirror : mMirror);
        }
    }
}
