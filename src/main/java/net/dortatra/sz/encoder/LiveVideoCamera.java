/*
 * Extends the camera base class so that each ready preview frame is filled into one reused byte
 * array by convertFrameData and pushed to a MediaEncoder as video data. It also exposes flash,
 * camera-facing, beauty-smoothing and microphone controls. The constructor sets orientation and
 * front-camera mirroring, registers the frame delegate only when hardware acceleration is reported
 * as unsupported, and then starts capture. On the first ready frame the code allocates the buffer
 * and posts three main-thread tasks: the size report, a filter switch after 200 ms and the
 * upload-start notice after 500 ms. The filter delegate keeps the latest filter, so that the
 * beauty methods can read and change its smoothing argument.
 */
package net.dortatra.sz.encoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.hardware.TuSdkLiveVideoCamera;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkVideoCamera;

/**
 * 相机监听
 */
public class LiveVideoCamera extends TuSdkLiveVideoCamera implements Camera.PreviewCallback {
    // 视频统一输入回调
    private VideoListener mVideoListener;
    // 编码回调
    private MediaEncoder mMediaEncoder = null;
    // YUV帧数据
    private byte[] yuvArray = null;
    private int index = 0;

    // 宽高
    private int mWidth = 640;
    /**
     * Width and height are requested as the camera preview size in onInitConfig; the constructor
     * always overwrites these defaults.
     */
    private int mHeight = 480;
    // 帧率
    private int mFrameRate = 15;
    // 滤镜
    private SelesOutInput mSelesOutInput = null;
    // 处理接口回调
    private Handler mHandler = null;
    // 视频采集监听器
    private TuSdkVideoCamera.TuSdkVideoCameraDelegate mVideoCameraDelegate = new TuSdkVideoCamera.TuSdkVideoCameraDelegate() {

        @Override
        public void onFilterChanged(SelesOutInput selesOutInput) {
            // 滤镜变化回调
            if (null != selesOutInput) {
                mSelesOutInput = selesOutInput;
            }
        }

        @Override
        public void onVideoCameraStateChanged(SelesVideoCameraInterface camera, TuSdkStillCameraAdapter.CameraState state) {
            // 相机状态改变回调
        }

        @Override
        public void onVideoCameraTakedPicture(SelesVideoCameraInterface camera, TuSdkResult pictureResult) {

        }
    };

    /**
     * Runs once per frame that is ready for output; yuvArray being null marks the first frame, and
     * the one-time setup below depends on it.
     */
    private TuSdkLiveVideoCamera.TuSdkLiveVideoCameraDelegate mFrameDelegate = new TuSdkLiveVideoCamera.TuSdkLiveVideoCameraDelegate() {

        @Override
        public void onFrameReady() {
            if (yuvArray == null) {
                final TuSdkSize out = getOutputImageSize();
                // NV21 uses 12 bits per pixel, so a 640x480 output gives 640 * 480 * 12 / 8 =
                // 460800 bytes; the array is sized once from the first output size.
                int size = out.width * out.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                yuvArray = new byte[size];

                // mHandler is bound to the main looper, so these listener calls run on the main
                // thread rather than on the frame thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoListener.videoSize(out.width, out.height);
                    }
                });

                // Both delays count from the same first frame, so the filter switch at 200 ms
                // comes before uploadStart at 500 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchFilter("VideoFair");
                    }
                }, 200);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoListener.uploadStart();
                    }
                }, 500);
            }

            // Frames that arrive before setEncoder supplies an encoder are discarded; type 0 marks
            // video and the timestamp argument is always 0.
            if (mMediaEncoder != null) {
                convertFrameData(yuvArray, true);
                // 0 表示视频数据
                mMediaEncoder.putData(0, 0, yuvArray, yuvArray.length);
            }
        }
    };


    /**
     * 相机监听
     *
     * @param context               相机上下文
     * @param cameraFacing          相机正反面
     * @param holderView            视频布局
     * @param mVideoListener        视频回调
     * @param isPortrait            横竖版
     * @param mWidth                宽
     * @param mHeight               高
     * @param mFrameRate            帧率
     */
    public LiveVideoCamera(Context context, CameraConfigs.CameraFacing cameraFacing, RelativeLayout holderView, VideoListener mVideoListener,
                           boolean isPortrait, int mWidth, int mHeight, int mFrameRate) {
        super(context, cameraFacing, holderView);
        // The handler must exist before startCameraCapture, because the frame delegate posts to it
        // on the first frame.
        mHandler = new Handler(Looper.getMainLooper());
        // 存储
        this.mVideoListener = mVideoListener;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mFrameRate = mFrameRate;
        // 禁止硬编
        _hardwareAccelerationSupported = false;
        // 初始化配置(基础即可)
        super.initConfig();
        // 设置输出方向(竖版或横版)
        setOutputImageOrientation(isPortrait ? InterfaceOrientation.Portrait : InterfaceOrientation.LandscapeLeft);
        // 镜像
        setHorizontallyMirrorFrontFacingCamera(true);
        // 不支持硬编 传输监听事件
        if (!isHardwareAccelerationSupported()) {
            // 设置帧委托
            setFrameDelegate(mFrameDelegate);
        }
        startCameraCapture();
        // 设置滤镜委托
        setDelegate(mVideoCameraDelegate);
    }

    /**
     * 采集初始化监听
     * @param camera                相机
     */
    @Override
    protected void onInitConfig(Camera camera) {
        super.onInitConfig(camera);
        // The base class configures the camera first; the requested preview size is then applied
        // on top, and Camera.setParameters throws a RuntimeException if the camera rejects that
        // size.
        Camera.Parameters mParams = camera.getParameters();
        // 设置预览尺寸
        mParams.setPreviewSize(mWidth, mHeight);
        camera.setParameters(mParams);
        // 设置FPS
        setRendererFPS(mFrameRate);
    }

    @Override
    protected void onPreviewStarted() {
        super.onPreviewStarted();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
    }

    /**
     * Passing null stops frames from going to the encoder again, because each frame checks for a
     * null encoder.
     */
    public void setEncoder(MediaEncoder encoder) {
        this.mMediaEncoder = encoder;
    }

    /**
     * 是否是竖版
     * @return          是否是竖版
     */
    public boolean isPortrait() {
        // Only Portrait counts as portrait, so the LandscapeLeft orientation chosen by the
        // constructor reads as false.
        return getOutputImageOrientation() == InterfaceOrientation.Portrait;
    }

    /**
     * 获取宽度
     * @return          宽度
     */
    public int getWidth() {
        TuSdkSize out = getOutputImageSize();
        // Before an output size exists, 0 is returned instead of throwing.
        return out != null ? out.width : 0;
    }

    /**
     * 获取高度
     * @return          高度
     */
    public int getHeight() {
        TuSdkSize out = getOutputImageSize();
        return out != null ? out.height : 0;
    }

    /**
     * 闪光灯切换
     * @return          闪光灯是否开启
     */
    public boolean switchFlash() {
        // The mode is read back after it is set, so the result reflects what the camera actually
        // holds rather than the requested state.
        setFlashMode((getFlashMode() == CameraConfigs.CameraFlash.On) ? CameraConfigs.CameraFlash.Off : CameraConfigs.CameraFlash.On);
        return getFlashMode() == CameraConfigs.CameraFlash.On ? true : false;
    }

    /**
     * 闪光灯设置
     * @param open          是否开启
     * @return              闪光灯是否开启
     */
    public boolean setFlash(boolean open) {
        setFlashMode(open ? CameraConfigs.CameraFlash.On : CameraConfigs.CameraFlash.Off);
        return getFlashMode() == CameraConfigs.CameraFlash.On ? true : false;
    }

    /**
     * 闪光灯状态
     * @return              是否开启
     */
    public boolean isFlashOn() {
        return getFlashMode() == CameraConfigs.CameraFlash.On ? true : false;
    }

    /**
     * 设置缩放大小
     * @param progress      缩放大小
     */
    public void setZoom(int progress) {

    }

    /**
     * 是否支持缩放
     */
    public boolean isZoomSupported() {
        return false;
    }

    /**
     * 最大缩放尺寸
     * @return              缩放尺寸
     */
    public int getMaxZoom() {
        return 100;
    }

    /**
     * 当前缩放尺寸
     * @return              缩放尺寸
     */
    public int getZoom() {
        return 1;
    }

    /**
     * 是否开启麦克静音
     * @param mute          是否静音
     * @return              当前是否静音
     */
    public boolean setMicMute(boolean mute) {
        // Mutes or unmutes the microphone through the system AudioManager and switches the audio
        // mode to in-call; the return value is the mute state read back afterwards.
        AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(mute);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        return audioManager.isMicrophoneMute();
    }

    /**
     * 是否开启麦克静音
     * @return              是否静音
     */
    public boolean isMicMute() {
        AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Reading the state also sets the audio mode to in-call as a side effect.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        return audioManager.isMicrophoneMute();
    }

    public boolean isCameraFront() {
        return cameraPosition() == CameraConfigs.CameraFacing.Front;
    }

    public boolean setCamera(boolean isFront) {
        // Does nothing when the camera already faces the requested way; otherwise it rotates once
        // and reports the facing after the rotation.
        if (isCameraFront() == isFront) return isCameraFront();
        rotateCamera();
        return isCameraFront();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // 旋转摄像头
        this.rotateCamera();
    }

    public void setBeauty(int progress) {
        // progress is treated as 0 to 100 and scaled to a fraction, so 75 becomes 0.75; nothing
        // happens without a filter or without a smoothing argument, and submitParameter applies
        // the change.
        if (mSelesOutInput != null) {
            SelesParameters mFilterParameter = mSelesOutInput.getParameter();
            if (mFilterParameter != null) {
                SelesParameters.FilterArg lsqFilterArg =  mFilterParameter.getFilterArg("smoothing");
                if (lsqFilterArg != null) {
                    lsqFilterArg.setPrecentValue(progress * 1.0f / 100);
                    mSelesOutInput.submitParameter();
                }
            }
        }
    }

    public int getBeauty() {
        if (mSelesOutInput != null) {
            SelesParameters mFilterParameter = mSelesOutInput.getParameter();
            if (mFilterParameter != null) {
                SelesParameters.FilterArg lsqFilterArg = mFilterParameter.getFilterArg("smoothing");
                if (lsqFilterArg != null) {
                    // The live filter takes priority, and the fraction is truncated, so 0.427
                    // becomes 42.
                    return (int) (lsqFilterArg.getPrecentValue() * 100);
                }
            }
        }

        // 没有滤镜获取配置美颜
        try {
            // Without a live smoothing value, the default is read from the bundled filter
            // configuration in assets.
            InputStream in = getContext().getAssets().open("TuSDK.bundle/others/lsq_tusdk_configs.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuffer sb = new StringBuffer();
            String data;

            try {
                while ((data = br.readLine()) != null) {
                    sb.append(data);
                }
            } finally {
                br.close();
            }

            JSONObject jsonObject = new JSONObject(sb.toString());
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("filterGroups");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entity = jsonArray.optJSONObject(i);
                        // The search looks for the named group, then for the named filter inside
                        // it, and the first matching filter decides the result.
                        if (entity != null && "lsq_filter_group_VideoFair".equals(entity.optString("name"))) {
                            JSONArray filterArray = entity.optJSONArray("filters");
                            if (filterArray != null && filterArray.length() > 0) {
                                for (int j = 0; j < filterArray.length(); j++) {
                                    JSONObject filterE = filterArray.optJSONObject(j);
                                    if (filterE != null && "lsq_filter_VideoFair".equals(filterE.optString("name"))) {
                                        // 只要调出某组磨皮值就行
                                        JSONObject args = filterE.optJSONObject("args");
                                        if (args != null && args.has("smoothing")) {
                                            // A configured smoothing of 0.6 returns 60; a matching
                                            // filter without that argument returns 50.
                                            return (int) (args.optDouble("smoothing") * 100);
                                        }
                                        // 默认给个数据
                                        return 50;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or JSON error falls through to the default of 50.
            e.printStackTrace();
        }

        // 默认给个数据
        return 50;
    }


    @Override
    public void onDestroy() {
        // Pending posts are removed first, so the delayed filter switch and the uploadStart call
        // cannot run after the camera is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
