/*
 * Streams raw video and audio samples through a native muxer, choosing FLV output for URLs
 * starting with "rtmp" and MPEG-TS otherwise. A thread started by the constructor creates the
 * muxer and publishes its handle in mMuxer. putData feeds samples under a read lock, and teardown
 * clears the handle under the write lock before calling muxerExit, so an exit never overlaps a
 * put. The exit is triggered by release, or by the next putData to finish after release was
 * flagged.
 */
package net.dortatra.sz.encoder;

import android.util.Log;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.dortatra.sz.core.Core;

public class MediaEncoder {
    private static final String TAG = "MediaEncoder";

    public static final int ES_RAW  = 0;
    public static final int ES      = 1;

    public static final int VIDEO_TYPE = 0;
    public static final int AUDIO_TYPE = 1;

    public static boolean DEBUG = false;

    /**
     * Set by the first video frame, or by any frame in audio-only mode; audio is dropped until
     * then.
     */
    private boolean isVideoReady;
    private boolean isAudioOnly = false;//只有音频的直播方式
    private boolean mMirror = false;
    private boolean mCameraFront = false;

    public MediaEncoder(final String outUrl, final int sampleRateInHz, final int channelConfig, final boolean is16bit, int width, int height, final int videoFrameRate, final int videoBitRate, final int videoFmt, final int bufSize, final boolean portrait, final boolean cameraFront, final boolean mirror) {
        Log.i(TAG, "outUrl = " + outUrl);
        Core.init();

        final String outFmt;
        if (outUrl.startsWith("rtmp")) {
            outFmt = "flv";
        } else {
            outFmt = "mpegts";
        }
        mCameraFront = cameraFront;
        mMirror = mirror;
        // Any zero among width, height, bit rate or frame rate means audio-only, and all four then
        // go to muxerInit as 0; for example 1280x720 at 0 fps becomes 0x0 at 0 bps.
        isAudioOnly = width == 0 || height == 0 || videoBitRate == 0 || videoFrameRate == 0;
        final int width_t, height_t, videoBitRate_t, videoFrameRate_t;
        if (isAudioOnly) {
            width_t = 0;
            height_t = 0;
            videoBitRate_t = 0;
            videoFrameRate_t = 0;
        } else {
            width_t = width;
            height_t = height;
            videoBitRate_t = videoBitRate;
            videoFrameRate_t = videoFrameRate;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final long muxer = muxerInit(outUrl, outFmt, width_t, height_t, videoFrameRate_t, videoBitRate_t, videoFmt, sampleRateInHz, channelConfig, is16bit, bufSize, portrait, mCameraFront, mMirror);
                boolean stopped;
                // Reading release and publishing the handle under one write lock means a release
                // during muxerInit is not missed: the handle then stays unpublished and is exited
                // here instead.
                mMuxerLock.writeLock().lock();
                try {
                    stopped = release;
                    if (!stopped) {
                        mMuxer = muxer;
                        muxerSwitchCameraMirror(mMuxer, mCameraFront, mMirror);
                    }
                } finally {
                    mMuxerLock.writeLock().unlock();
                }
                if (stopped && 0 != muxer) {
                    muxerExit(muxer);
                }
            }
        }).start();
    }

    private volatile boolean encode = true;
    private volatile boolean release = false;

    /**
     * Blocks further puts and flags release, but leaves the muxer exit to release or to the next
     * putData that finishes.
     */
    public void stopEncode() {
        this.encode = false;
        this.release = true;
    }

    /**
     * While a put is in flight, the exit is deferred to that putData call.
     */
    public void release() {
        this.release = true;
        if (!putingDataVideo && !putingDataAudio) {
            muxerExitSafely();
        }
    }

    private volatile boolean putingDataVideo = false;
    private volatile boolean putingDataAudio = false;
    /**
     * Returns the native result, or -1 when encoding has stopped, no muxer exists yet, audio
     * precedes the first video frame, or the type is neither VIDEO_TYPE nor AUDIO_TYPE.
     */
    public int putData(int type, long timestamp, byte[] data, int size) {
        int result = -1;

        // The read lock lets video and audio puts overlap while keeping muxerExitSafely from
        // exiting the handle mid-call.
        mMuxerLock.readLock().lock();
        try {
        if (encode && mMuxer != 0) {
            if (type == VIDEO_TYPE) {
                putingDataVideo = true;
            } else {
                putingDataAudio = true;
            }
            if (type == VIDEO_TYPE || isAudioOnly) {
                isVideoReady = true;
            }
            if(isVideoReady || type != AUDIO_TYPE){
                if (type == VIDEO_TYPE) {
                    result = muxerPutData(mMuxer, type, ES_RAW, timestamp, data, size);
                } else if (type == AUDIO_TYPE) {
                    result = muxerPutData(mMuxer, type, ES_RAW, timestamp, data, size);
                }
            }
            if (type == VIDEO_TYPE) {
                putingDataVideo = false;
            } else {
                putingDataAudio = false;
            }
        }
        } finally {
            mMuxerLock.readLock().unlock();
        }

        // Checked after unlocking, because the muxerExitSafely thread needs the write lock.
        if (release && !putingDataVideo && !putingDataAudio) {
            muxerExitSafely();
        }
        return result;
    }

    public int outputData(byte[] data, int dataSize, int dataMax) {
        return 0;
    }

    /**
     * Native muxer handle; 0 means it is not created yet or has been exited.
     */
    private volatile long mMuxer = 0;
    private final ReentrantReadWriteLock mMuxerLock = new ReentrantReadWriteLock();
    /**
     * Takes and zeroes the handle under the write lock, then calls muxerExit outside it; a second
     * call finds 0 and skips the exit.
     */
    public void muxerExitSafely() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long muxer;
                mMuxerLock.writeLock().lock();
                try {
                    muxer = mMuxer;
                    mMuxer = 0;
                } finally {
                    mMuxerLock.writeLock().unlock();
                }
                if (0 != muxer) {
                    muxerExit(muxer);
                }
            }
        }).start();
    }

    private Object mSyncObj = new Object();

    /**
     * The stored flags are also reapplied when a muxer that is still being created publishes its
     * handle; otherwise they go straight to the current handle.
     */
    public void setCameraMirror(boolean cameraFront, boolean mirror) {
        mCameraFront = cameraFront;
        mMirror = mirror;
        if (mMuxer == -1000) {
            return;
        } else {
            muxerSwitchCameraMirror(mMuxer, mCameraFront, mMirror);
        }
    }

    private void delay(int delay_ms) {
    	try {
			Thread.sleep(delay_ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    public native long muxerInit(String url, String format, int width, int height, int frameRate, int videoBitRate, int videoFmt, int sampleRateInHz, int channelConfig, boolean is16bit, int bufSize, boolean portrait, boolean cameraFront, boolean mirror);
    public native void muxerExit(long opaque);
    public native int muxerDebug(long opaque, String url, String format);

    public native int muxerPutData(long opaque, int type, int av_type, long timestamp, byte[] data, int data_lens);
    public native void muxerSwitchCameraMirror(long opaque, boolean cameraFront, boolean mirror);
}
