/*
 * Turns a camera's external OES texture into filtered output, one frame per drawFrame call on the
 * caller's GL thread. drawFrame first runs queued GL tasks, then draws the external texture
 * through a pass-through shader into its own framebuffer sized to the input. It then hands that
 * framebuffer to targets in two passes and returns the texture held by SelesSurfaceTextureOutput
 * at the end of the current FilterWrap chain. onSurfaceCreated calls init, which queues the shader
 * build and wires the chain; onSurfaceChanged updates the viewport. Without hardware acceleration,
 * an offscreen reader captures the rendered RGBA output for convertFrameData. switchFilter swaps
 * chains on the draw thread and notifies the delegate.
 */
package org.lasque.tusdk.core.seles.video;

import android.annotation.TargetApi;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import org.lasque.tusdk.core.secret.SdkValid;
import org.lasque.tusdk.core.secret.TuSdkNativeLibrary;
import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.SelesGLProgram;
import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.seles.output.SelesOffscreen;
import org.lasque.tusdk.core.seles.sources.SelesOutput;
import org.lasque.tusdk.core.seles.sources.VideoFilterDelegate;
import org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * Surface Texture 图像处理器
 *
 *
 */
public class SelesSurfaceTextureProcessor extends SelesOutput
{
    // 纹理顶点坐标 ~ (左/右, 上/下) eg: (-1, 1) (1, 1) ...
    private static final float[] positionVertices = new float[]{
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    // 纹理坐标
    private static final float[] textureVertices = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    /** 渲染器 */
    SelesGLProgram program;
    /** 外部纹理ID */
    private int externalTextureId;

    /** 是否需要构建缓冲区 */
    private boolean needsNewFramebuffer;
    /** 输出方向 */
    protected ImageOrientation mOutputRotation = ImageOrientation.Up;

    /**
     * Filled in by the shader-build task queued in init; they stay unset until the first drawFrame
     * runs that task.
     */
    int positionAttribute;
    int textureCoordAttribute;
    int inputImageTextureUniform;

    private FloatBuffer positionBuffer;
    private FloatBuffer textureCoordBuffer;

    /**
     * 渲染缓冲数据
     */
    IntBuffer renderedBuffer;

    /**
     * Surface 宽度
     */
    private int surfaceWidth;

    /**
     * Surface 高度
     */
    private int surfaceHeight;

    /**
     * 滤镜包裹
     */
    FilterWrap filterWrap;

    /**
     * 视频滤镜输出
     */
    SelesSurfaceTextureOutput textureOutput;

    /**
     * Created only when hardware acceleration is unsupported; it reads back the rendered frame for
     * conversion to YUV.
     */
    SelesOffscreen offscreen;
    /** 正在切换滤镜 */
    boolean filterSwitching = false;

    /**
     * Chosen at construction; it decides whether init and switchFilter attach the offscreen
     * reader.
     */
    private Boolean hardwareAccelerationSupported = true;

    /**
     * 当前滤镜发生改变
     */
    private VideoFilterDelegate delegate;

    /**
     *  离屏渲染回调
     */
    private SelesOffscreen.SelesOffscreenDelegate offscreenDelegate = new SelesOffscreen.SelesOffscreenDelegate() {
        // Keeps the most recent non-null buffer; a null read-back leaves the previous frame's data
        // in place for convertFrameData.
        @Override
        public boolean onFrameRendered(SelesOffscreen filter) {

            IntBuffer buffer = filter.renderedBuffer();
            if (buffer != null) renderedBuffer = buffer;

            return false;
        }
    };
    
    /**
     * 初始化
     *
     * @param hardwareAccelerationSupported 是否支持硬件加速
     */
    public SelesSurfaceTextureProcessor(boolean hardwareAccelerationSupported)
    {
        // The flag must be set before init runs, since init reads it to decide whether to create
        // the offscreen reader.
        this.hardwareAccelerationSupported = hardwareAccelerationSupported;
    }

    /**
     * 绘制任务队列
     */
    private final Queue<Runnable> onDrawTasks = new LinkedList<Runnable>();
    /**
     * 绘制结束任务队列
     */
    private final Queue<Runnable> onDrawEndTasks = new LinkedList<Runnable>();

    /**
     * 更新目标数据
     */
    private void updateTargets()
    {
        // First pass: every enabled target gets its rotation, size and framebuffer before any of
        // them renders. The target list and the texture-index list are parallel, so position i in
        // one matches position i in the other.
        int count = mTargets.size();
        for (int i = 0; i < count; i++)
        {
            SelesContext.SelesInput currentTarget = mTargets.get(i);
            if (currentTarget.isEnabled())
            {
                int indexOfObject = mTargetTextureIndices.get(i);

                // 更新旋转角度
                currentTarget.setInputRotation(mOutputRotation, indexOfObject);

                // The ignored target still gets rotation and framebuffer but no size, monochrome
                // flag or frame notification.
                if (currentTarget != this.getTargetToIgnoreForUpdates())
                {
                    // 更新输入图像尺寸
                    currentTarget.setInputSize(mInputTextureSize, indexOfObject);
                    currentTarget.setCurrentlyReceivingMonochromeInput(currentTarget.wantsMonochromeInput());
                }
                // 更新输出帧缓存
                currentTarget.setInputFramebuffer(mOutputFramebuffer, indexOfObject);
            }
        }

        // Second pass: only now are targets told a frame is ready, so no target renders with
        // inputs from an earlier frame.
        count = mTargets.size();
        for (int i = 0; i < count; i++)
        {
            SelesContext.SelesInput currentTarget = mTargets.get(i);
            if (currentTarget.isEnabled())
            {
                // 通知目标处理更新帧
                if (currentTarget != this.getTargetToIgnoreForUpdates())
                {
                    int indexOfObject = mTargetTextureIndices.get(i);
                    currentTarget.newFrameReady(indexOfObject);
                }
            }
        }
    }

    /**
     * 是否正在等待绘制
     *
     * @return
     */
    @Override
    protected boolean isOnDrawTasksEmpty()
    {
        // Locked because runOnDraw can add tasks from another thread while the GL thread checks
        // the queue.
        synchronized (onDrawTasks)
        {
            return onDrawTasks.isEmpty();
        }
    }

    /**
     * 执行 runnable 中的代码
     *
     * @param queue
     */
    private static void runTasks(final Queue<Runnable> queue)
    {
        // The queue lock is held while tasks run. A task that queues more work on the same thread
        // re-enters the lock and is run in the same drain; other threads wait until the drain
        // ends.
        synchronized (queue)
        {
            while (!queue.isEmpty())
            {
                queue.poll().run();
            }
        }
    }

    /**
     * 添加一个目标，添加后会在 GLES 中运行
     *
     * @param newTarget 添加目标
     * @param textureLocation 纹理位置索引
     */
    @Override
    public void addTarget(SelesContext.SelesInput newTarget, int textureLocation)
    {
        // Rotation is pushed at once, so a new target has the right orientation before the first
        // updateTargets pass.
        super.addTarget(newTarget, textureLocation);
        if (newTarget != null) newTarget.setInputRotation(this.mOutputRotation, textureLocation);
    }

    /**
     * 在 GLThread 环境运行 Runnable 中的任务
     *
     * @param runnable
     */
    @Override
    protected void runOnDraw(final Runnable runnable)
    {
        // Tasks queued here run at the start of the next drawFrame, before the OES draw.
        synchronized (onDrawTasks)
        {
            onDrawTasks.add(runnable);
        }
    }

    /**
     * 在 GLThread 环境运行任务，默认不执行
     *
     * @param runnable
     */
    protected void runOnDrawEnd(final Runnable runnable)
    {
        // Tasks queued here run after targets have been updated, before GL state is reset.
        synchronized (onDrawEndTasks)
        {
            onDrawEndTasks.add(runnable);
        }
    }

    /**
     * 运行子类绘制接口
     *
     */
    protected void runPendingOnDrawEndTasks()
    {
        runTasks(onDrawEndTasks);
    }

    /**
     * 运行子类绘制接口
     *
     */
    @Override
    protected void runPendingOnDrawTasks()
    {
        runTasks(onDrawTasks);
    }

    /**
     * 通知销毁
     *
     */
    @Override
    protected void onDestroy()
    {
        // release drops the program, offscreen reader, output stage and targets first; then the
        // filter chain and the owned framebuffer are destroyed.
        this.release();
        if (filterWrap != null) { filterWrap.destroy(); filterWrap = null; }
        if (mOutputFramebuffer != null) { mOutputFramebuffer.destroy(); mOutputFramebuffer = null; }
    }

    /**
     * 是否支持硬件加速
     */
    public Boolean isHardwareAccelerationSupported()
    {
        return hardwareAccelerationSupported;
    }

    /**
     * init OpenGL ES
     */
    public void init()
    {
        // Re-initialising first tears down the existing program, offscreen reader, output stage
        // and targets, and clears filterSwitching.
        if (program != null)
            this.release();

        if (program == null)
        {
            // 初始化 GPU Buffer
            positionBuffer = SelesFilter.buildBuffer(positionVertices);
            textureCoordBuffer = SelesFilter.buildBuffer(textureVertices);

            // The shader is built inside a queued task, so its GL calls run on the draw thread at
            // the next drawFrame rather than on whichever thread called init.
            this.runOnDraw(new Runnable()
            {
                @Override
                public void run()
                {
                    // 构建外部纹理渲染程序
                    String vertexShaderString = "attribute vec4 position;" +
                            "attribute vec4 inputTextureCoordinate;" +
                            "varying vec2 textureCoordinate;" +
                            "void main()" +
                            "{" +
                            "    gl_Position = position;" +
                            "    textureCoordinate = inputTextureCoordinate.xy;" +
                            "}";

                    // The external-image extension is required to sample the camera's
                    // samplerExternalOES texture.
                    String fragmentShaderString = "#extension GL_OES_EGL_image_external : require\n"
                            + "varying highp vec2 textureCoordinate;"
                            + "uniform samplerExternalOES inputImageTexture;"
                            + "void main()"
                            + "{"
                            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);"
                            + "}";

                    program = SelesContext.program(vertexShaderString, fragmentShaderString);

                    // Attributes are bound and the program linked only if it is not already
                    // initialised. On link failure, program is set back to null and the attribute
                    // indices are never looked up.
                    if (!program.isInitialized())
                    {
                        program.addAttribute("position");
                        program.addAttribute("inputTextureCoordinate");

                        if (!program.link())
                        {
                            TLog.i("Program link log: %s", program.getProgramLog());
                            TLog.i("Fragment shader compile log: %s", program.getFragmentShaderLog());
                            TLog.i("Vertex link log: %s", program.getVertexShaderLog());

                            program = null;
                            TLog.e("Filter shader link failed: %s", getClass());
                            return;
                        }
                    }

                    positionAttribute = program.attributeIndex("position");
                    textureCoordAttribute = program.attributeIndex("inputTextureCoordinate");
                    inputImageTextureUniform = program.uniformIndex("inputImageTexture");

                    SelesContext.setActiveShaderProgram(program);
                    GLES20.glEnableVertexAttribArray(positionAttribute);
                    GLES20.glEnableVertexAttribArray(textureCoordAttribute);
                }
            });
        }

        // Forces processVideoSampleBufferOES to allocate a new framebuffer on the next frame.
        needsNewFramebuffer = true;

        // A fresh output stage is created on each init, because release destroyed the previous
        // one.
        textureOutput = new SelesSurfaceTextureOutput();

        // On re-init, the current filter's code is kept and the chain is rebuilt through
        // switchFilter. release has already cleared filterSwitching, and filterWrap is null here,
        // so the switch is not skipped. The rebuild is queued, so it happens on the next
        // drawFrame.
        if (filterWrap != null) {
            String code = filterWrap.getCode();
            filterWrap.destroy();
            filterWrap = null;

            this.switchFilter(code);
        } else {
            // On first init, the wrap for a null code is attached at texture index 0 and bound to
            // the output stage directly.
            filterWrap = FilterLocalPackage.shared().getFilterWrap(null);
            this.addTarget(filterWrap.getFilter(), 0);
            filterWrap.bindWithCameraView(textureOutput);
        }

        if (!this.hardwareAccelerationSupported){
            this.offscreen = new SelesOffscreen();
            this.offscreen.setDelegate(this.offscreenDelegate);
            // In the re-init path, filterWrap is null at this point, so the offscreen reader is
            // instead attached by the queued switchFilter task.
            if (this.filterWrap != null) this.filterWrap.getFilter().addTarget(this.offscreen);
        }
    }

    /**
     * 当改变时调用
     *
     * @param width
     * @param height
     */
    public void onSurfaceChanged(int width, int height)
    {
        // The surface size is kept so drawFrame can restore the viewport after filtering; the
        // owned framebuffer stays sized to the input texture.
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        this.needsNewFramebuffer = true;
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * 初始化滤镜环境
     *
     */
    public void onSurfaceCreated()
    {
        // Init runs after depth testing is turned off, so the shader-build task it queues runs
        // under that state.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        this.init();
    }

    /**
     * convertFrameData
     *
     * 硬件渲染数据 --> YUV 数据
     *
     * @param frameData
     */
    public void convertFrameData(byte[] frameData)
    {
        // The YUV buffer must be exactly width × height × 3 / 2 bytes; for 1280×720 that is
        // 1,382,400. Otherwise, or when no RGBA frame has been read back yet, the call does
        // nothing.
        if ((this.renderedBuffer != null) && (frameData != null) &&
                (this.mInputTextureSize.width * this.mInputTextureSize.height * 3 / 2 == frameData.length))
        {
            // RGBAtoYUV
            TuSdkNativeLibrary.RGBAtoYUV(frameData, this.mInputTextureSize.width, this.mInputTextureSize.height, this.renderedBuffer.array());
        }
    }

    /**
     * 处理OES数据
     *
     */
    @TargetApi(15)
    protected void processVideoSampleBufferOES()
    {
        // Assumes the shader-build task has already run; drawFrame ensures this by draining queued
        // tasks before calling this method.
        SelesContext.setActiveShaderProgram(program);

        if (needsNewFramebuffer)
        {
            // The framebuffer is rebuilt at the current input size. Reference counting is disabled
            // so this processor alone owns it and destroys the old one.
            SelesFramebuffer outputFramebuffer = new SelesFramebuffer(this.mInputTextureSize);
            outputFramebuffer.disableReferenceCounting();
            if (mOutputFramebuffer != null) mOutputFramebuffer.destroy();
            mOutputFramebuffer = outputFramebuffer;

            needsNewFramebuffer = false;
        }

        mOutputFramebuffer.activateFramebuffer();

        // clear color buffer
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // The texture is bound to unit 2, and the sampler uniform below is set to the same unit
        // number; the two must match.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTextureId);
        GLES20.glUniform1i(inputImageTextureUniform, 2);

        // position/normal
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(textureCoordAttribute);

        // Each vertex has two floats, and four vertices drawn as a triangle strip cover the full
        // quad in clip space.
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glVertexAttribPointer(textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);

        // draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // clean up
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Returns the filtered texture id, or the input id unchanged when the video-stream check
     * fails. Width and height are taken fresh on every call, so an input size change reaches
     * targets on the same frame.
     */
    public int drawFrame(int textureId, int texture_width, int texture_height)
    {
        if (SdkValid.shared.videoStreamEnabled() == false) return textureId;

        mInputTextureSize = new TuSdkSize(texture_width, texture_height);
        this.externalTextureId = textureId;

        // The offscreen reader is started lazily on the first frame; it exists only if init ran
        // with acceleration unsupported.
        if (!this.isHardwareAccelerationSupported() && !offscreen.isWorking())
            offscreen.startWork();

        // Queued tasks, including the shader build and filter switches, must run before the OES
        // draw uses the program and targets.
        this.runPendingOnDrawTasks();

        this.processVideoSampleBufferOES();

        this.updateTargets();

        // Reads the framebuffer that the output stage kept at the end of the chain.
        textureId = textureOutput.framebufferForOutput().getTexture();

        /* GL Reset BEG */
        this.runPendingOnDrawEndTasks();

        // Unbinds the program and framebuffer and restores the surface viewport, so the caller's
        // own rendering starts from default GL state.
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        /* GL Reset END */

        return textureId;
    }

    /**
     * Shared by init and onDestroy; the filter chain itself is left intact, and only onDestroy
     * destroys it.
     */
    protected void release()
    {
        if (program != null) {
            program.destory();
            program = null;
        }

        if (renderedBuffer != null) {
            renderedBuffer = null;
        }

        if (offscreen != null) {
            offscreen.setDelegate(null);
            offscreen.destroy();
            offscreen = null;
        }

        if (this.textureOutput != null) {
            this.textureOutput.destroy();
            this.textureOutput = null;
        }

        // Detaches all targets, including the current filter, and clears filterSwitching so a
        // later switchFilter is not blocked.
        this.removeAllTargets();
        filterSwitching = false;
    }

    public VideoFilterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(VideoFilterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A null code, or a switch already in progress, is ignored. Requesting the current code does
     * nothing.
     */
    public void switchFilter(final String code)
    {
        if (code == null || filterSwitching) return;

        if ((filterWrap == null) || (!filterWrap.equalsCode(code)))
        {
            // Codes that are not normal filters also require the video-stream check to pass.
            if(!FilterManager.shared().isNormalFilter(code))
            {
                Boolean valid = true;
                if (SdkValid.shared.videoStreamEnabled() == false) {
                    TLog.e("The video streaming feature has been expired, please contact us via http://vendor.example");
                    valid = false;
                }
                if (!valid) return;
            }

            // Only normal filters or group type 1 are accepted. The switching flag is set on the
            // caller's thread before queuing, so a second request is rejected until the queued
            // switch finishes.
            final int groupType = FilterManager.shared().getGroupTypeByCode(code);
            if (FilterManager.shared().isNormalFilter(code)/*滤镜*/
                    || groupType == 1/*美颜*/) {
                filterSwitching = true;
            } else {
                TLog.d("Only live video filter [%s] could be used here, please visit http://vendor.example.", code);
                return;
            }

            // The chain swap runs on the draw thread at the next drawFrame, so the old filter
            // keeps rendering until then.
            this.runOnDraw(new Runnable()
            {
                @Override
                public void run()
                {
                    // The new chain is wired fully before the old one is destroyed: the offscreen
                    // reader (if used) and the output stage are attached, then the filter becomes
                    // target 0.
                    FilterWrap newFilterWrap = FilterLocalPackage.shared().getFilterWrap(code);

                    if (filterWrap != null)
                        removeTarget(filterWrap.getFilter());
                    if (!isHardwareAccelerationSupported())
                        newFilterWrap.getFilter().addTarget(offscreen, 0);
                    newFilterWrap.getFilter().addTarget(textureOutput, 0);
                    addTarget(newFilterWrap.getFilter(), 0);

                    newFilterWrap.processImage();

                    // 销毁原始滤镜链
                    if (filterWrap != null) filterWrap.destroy();

                    filterWrap = newFilterWrap;

                    // The switching flag is cleared and the delegate notified through
                    // ThreadHelper, after the GL thread has installed the new wrap.
                    ThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            filterSwitching = false;

                            if (getDelegate() != null && filterWrap != null)
                                getDelegate().onFilterChanged(filterWrap.getFilter());
                        }
                    });
                }
            });
        }
    }
}
