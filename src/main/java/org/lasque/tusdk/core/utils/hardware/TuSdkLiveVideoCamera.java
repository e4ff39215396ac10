/*
 * Wraps the video camera for live streaming with two frame outputs, chosen by
 * _hardwareAccelerationSupported. On the GPU path the filter feeds a SelesSurfaceTextureOutput
 * whose texture ID callers read; on the CPU path it feeds a SelesOffscreen whose rendered
 * IntBuffer is kept in frameBuffer. initConfig builds the chosen output and applyFilterWrap
 * attaches it to each new filter. In CPU mode onDrawFrame starts the offscreen, its delegate
 * stores each frame and calls onFrameReady, and callers then pass an NV21-sized byte array to
 * convertFrameData. switchFilter limits which filter codes may be used.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.lasque.tusdk.core.secret.SdkValid;
import org.lasque.tusdk.core.secret.TuSdkNativeLibrary;
import org.lasque.tusdk.core.seles.output.SelesOffscreen;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.seles.video.SelesSurfaceTextureOutput;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.impl.components.camera.TuVideoFocusTouchView;

/**
 * 视频直播相机
 */
public class TuSdkLiveVideoCamera extends TuSdkVideoCamera
{
    /**
     * 是否支持硬件加速（GPU 输出）
     */
    protected Boolean _hardwareAccelerationSupported = true;

    /**
     * 视频输出纹理
     */
    private SelesSurfaceTextureOutput surfaceTextureOutput;

    /**
     * 逐帧输出监听器
     */
    private TuSdkLiveVideoCameraDelegate frameDelegate;

    /**
     * 视频逐帧数据缓存
     */
    IntBuffer frameBuffer;

    /**
     * 帧数据输出更新器
     */
    private SelesOffscreen offscreen;

    /**
     * 帧数据输出监听器
     */
    private SelesOffscreen.SelesOffscreenDelegate offscreenDelegate = new SelesOffscreen.SelesOffscreenDelegate()
    {
        // A null buffer is ignored; otherwise frameBuffer is replaced before the listener is told,
        // so onFrameReady can call convertFrameData right away.
        @Override
        public boolean onFrameRendered(SelesOffscreen outputView)
        {
            // 获取帧数据
            IntBuffer intBuffer = outputView.renderedBuffer();
            if (intBuffer != null)
            {
                frameBuffer = intBuffer;
                if (getFrameDelegate() != null)
                    getFrameDelegate().onFrameReady();
            }
            return false;
        }
    };

    /**
     * 直播相机
     *
     * @param context        上下文
     * @param cameraFacing   相机位置
     * @param cameraViewWrap 相机视图容器
     */
    public TuSdkLiveVideoCamera(Context context, CameraConfigs.CameraFacing cameraFacing, RelativeLayout cameraViewWrap)
    {
        super(context, cameraFacing, cameraViewWrap);
    }

    /**
     * 直播相机逐帧监听器
     *
     */
    public interface TuSdkLiveVideoCameraDelegate
    {
        /**
         * CPU 输出的帧数据已就绪
         *
         */
        public void onFrameReady();
    }

    /**
     * 视频逐帧数据监听器
     *
     * @return the delegate
     */
    public TuSdkLiveVideoCameraDelegate getFrameDelegate()
    {
        return frameDelegate;
    }

    /**
     * 设置视频逐帧数据监听器
     *
     * @param frameDelegate the delegate to set
     */
    public void setFrameDelegate(TuSdkLiveVideoCameraDelegate frameDelegate)
    {
        this.frameDelegate = frameDelegate;
    }

    /**
     * 是否支持硬件加速
     *
     * @return the hardwareAccelerationSupported
     */
    public Boolean isHardwareAccelerationSupported()
    {
        return _hardwareAccelerationSupported;
    }

    /**
     * 初始化配置
     */
    public void initConfig()
    {
        // Builds only the output the flag selects and attaches it now only if a filter already
        // exists; filters applied later get it through applyFilterWrap.
        if (!_hardwareAccelerationSupported)
        {
            // 创建帧数据（CPU 输出）
            offscreen = new SelesOffscreen();
            offscreen.setDelegate(offscreenDelegate);
            if (this.mFilterWrap != null)
            {
                this.mFilterWrap.getFilter().addTarget(offscreen);
            }
        }
        else
        {
            // 创建视频直播纹理（GPU 输出）
            this.surfaceTextureOutput = new SelesSurfaceTextureOutput();
            if (this.mFilterWrap != null)
            {
                this.mFilterWrap.getFilter().addTarget(this.surfaceTextureOutput);
            }
        }
        // Focus View
        this.setFocusTouchView(new TuVideoFocusTouchView(this.getContext()));
        this.setEnableFaceDetection(true);
    }

    /**
     * 渲染视频
     *
     * @param gl the GL10
     */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        // In CPU mode the offscreen is started on the first drawn frame; the isWorking check stops
        // later frames from starting it again.
        if (!isHardwareAccelerationSupported() && offscreen != null && !offscreen.isWorking())
        {
            offscreen.startWork();
        }

        super.onDrawFrame(gl);
    }

    /**
     * 变更滤镜
     *
     * @param code 滤镜编码
     */
    @Override
    public void switchFilter(String code)
    {
        if (code == null || this.isFilterChanging()
                || (this.mFilterWrap != null && this.mFilterWrap.equalsCode(code))) return;

        // Codes that FilterManager does not class as normal need the video stream feature enabled
        // in SdkValid, or an error is logged and the filter is unchanged.
        if (!FilterManager.shared().isNormalFilter(code))
        {
            if (!SdkValid.shared.videoStreamEnabled())
            {
                TLog.e("The video streaming feature has been expired, please contact us via http://vendor.example");
                return;
            }
        }
        int filterGroupType = FilterManager.shared().getGroupTypeByCode(code);

        // Non-normal codes must also have group type 1; any other group type is logged and
        // rejected.
        if (!FilterManager.shared().isNormalFilter(code) && filterGroupType != 1)
        {
            TLog.d("Only live video filter [%s] could be used here, please visit http://vendor.example.", code);
            return;
        }

        super.switchFilter(code);
    }

    /**
     * 转换视频帧数据（仅未启用硬件加速时有效）
     *
     * @param data             视频帧数据
     * @param clearFrameBuffer 转换后是否释放帧数据缓存
     * @return 是否转化成功
     */
    public Boolean convertFrameData(byte[] data, boolean clearFrameBuffer)
    {
        // Needs a frame already delivered by the offscreen; without one, or with null data, it
        // returns false.
        if (frameBuffer == null || data == null) return false;

        // 检查数据长度
        int bytesSize = mInputTextureSize.width * mInputTextureSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        if (bytesSize != data.length)
        {
            TLog.e("bytes size not equal: %d, %d", bytesSize, data.length);
            return false;
        }

        // The output size may swap width and height, but the pixel count, and so the length
        // checked above, stays the same.
        TuSdkSize outSize = getOutputImageSize();
        TuSdkNativeLibrary.RGBAtoYUV(data, outSize.width, outSize.height, frameBuffer.array());

        // With frameBuffer cleared, later calls return false until the offscreen delivers the next
        // frame.
        if (clearFrameBuffer)
        {
            frameBuffer = null;
        }
        return true;
    }

    /**
     * 获取视频输出尺寸
     *
     * @return 视频输出尺寸
     */
    public TuSdkSize getOutputImageSize()
    {
        // A transposed output orientation swaps the sides, so a 1280x720 input gives 720x1280;
        // otherwise the size is copied unchanged.
        ImageOrientation outputProgress = computerOutputOrientation();
        TuSdkSize outSize = new TuSdkSize(mInputTextureSize.width, mInputTextureSize.height);
        if (outputProgress.isTransposed())
        {
            outSize.width = mInputTextureSize.height;
            outSize.height = mInputTextureSize.width;
        }
        return outSize;
    }

    /**
     * 获取视频输出纹理 texture ID
     *
     * @return 视频纹理 ID
     */
    public int getOutputTextureID()
    {
        // Returns 0 in CPU mode or before the GPU output has a framebuffer, so callers treat 0 as
        // no texture.
        if (surfaceTextureOutput == null || surfaceTextureOutput.framebufferForOutput() == null)
            return 0;
        return surfaceTextureOutput.framebufferForOutput().getTexture();
    }

    /**
     * 初始化 Camera 配置
     *
     * @param camera 相机
     */
    @Override
    protected void onInitConfig(Camera camera)
    {
        super.onInitConfig(camera);
        // After the base setup the preview format is set to NV21, the format convertFrameData
        // checks lengths against, and any buffered preview callback is cleared by passing null.
        Camera.Parameters params = camera.getParameters();
        if (params != null)
        {
            // 设置预览数据格式
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            camera.setPreviewCallbackWithBuffer(null);
        }
    }

    @Override
    protected void applyFilterWrap(FilterWrap filterWrap)
    {
        if (!this.isHardwareAccelerationSupported())
        {
            filterWrap.getFilter().addTarget(this.offscreen);
        }
        else
        {
            filterWrap.getFilter().addTarget(this.surfaceTextureOutput);
        }

        // 超类调用
        super.applyFilterWrap(filterWrap);
    }

    /**
     * 通知销毁
     */
    @Override
    public void onDestroy()
    {
        // 释放帧数据输出（CPU 输出）
        if (offscreen != null)
        {
            // The delegate is cleared before the offscreen is destroyed, and the field is nulled
            // so onDrawFrame no longer starts it.
            offscreen.setDelegate(null);
            offscreen.destroy();
            offscreen = null;
        }
        super.onDestroy();
    }
}
