// Stand-in for TuSDK's video camera org.lasque.tusdk.core.utils.hardware.TuSdkVideoCamera. It opens the device camera
// and renders without GL: while capturing, a main-thread timer at the renderer rate draws one frame of the preview size
// (turned to the output orientation; the stand-in has no pixel source, so frames are black) and hands it to its targets,
// the current filter first. There is no face detection, no mirroring and no on-screen preview.
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import javax.microedition.khronos.opengles.GL10;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.components.camera.TuVideoFocusTouchViewBase;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.sources.SelesOutput;
import org.lasque.tusdk.core.seles.sources.SelesStillCameraInterface;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public class TuSdkVideoCamera extends SelesOutput implements SelesVideoCameraInterface, Camera.PreviewCallback
{
    public interface TuSdkVideoCameraDelegate
    {
        void onFilterChanged(SelesOutInput filter);

        void onVideoCameraStateChanged(SelesVideoCameraInterface camera, TuSdkStillCameraAdapter.CameraState state);

        void onVideoCameraTakedPicture(SelesVideoCameraInterface camera, TuSdkResult result);
    }

    protected FilterWrap mFilterWrap;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraConfigs.CameraFacing mFacing;
    private Camera mCamera;
    private TuSdkStillCameraAdapter.CameraState mState = TuSdkStillCameraAdapter.CameraState.StateClosed;
    private TuSdkVideoCameraDelegate mDelegate;
    private InterfaceOrientation mOutputOrientation = InterfaceOrientation.Portrait;
    private CameraConfigs.CameraFlash mFlashMode = CameraConfigs.CameraFlash.Off;
    private boolean mFilterChanging = false;
    private boolean mPaused = false;
    private int mRendererFPS = 30;
    private long mLastFocusTime = 0;

    private final Runnable mRenderRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mPaused) onDrawFrame(null);
            mHandler.postDelayed(this, 1000 / mRendererFPS);
        }
    };

    public TuSdkVideoCamera(Context context, CameraConfigs.CameraFacing facing, RelativeLayout holderView)
    {
        mContext = context;
        mFacing = facing;
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setDelegate(TuSdkVideoCameraDelegate delegate)
    {
        mDelegate = delegate;
    }

    public void setFocusTouchView(TuVideoFocusTouchViewBase focusTouchView)
    {
        focusTouchView.setCamera(this);
    }

    @Override
    public void setEnableFaceDetection(boolean enableFaceDetection)
    {
    }

    public void setOutputImageOrientation(InterfaceOrientation orientation)
    {
        mOutputOrientation = orientation;
    }

    public InterfaceOrientation getOutputImageOrientation()
    {
        return mOutputOrientation;
    }

    /** The camera sensor lies landscape, so a portrait output is the frame turned a quarter. */
    public ImageOrientation computerOutputOrientation()
    {
        return mOutputOrientation == InterfaceOrientation.Portrait ? ImageOrientation.Right : ImageOrientation.Up;
    }

    public void setHorizontallyMirrorFrontFacingCamera(boolean mirror)
    {
    }

    @Override
    public void setDisableMirrorFrontFacing(boolean disableMirrorFrontFacing)
    {
    }

    @Override
    public void setRendererFPS(int rendererFPS)
    {
        mRendererFPS = rendererFPS;
    }

    @Override
    public void startCameraCapture()
    {
        if (mCamera != null) return;
        // with no camera facing that way, the first one
        mCamera = Camera.open(Math.max(0, findCamera(mFacing == CameraConfigs.CameraFacing.Front
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)));
        onInitConfig(mCamera);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mInputTextureSize = new TuSdkSize(size.width, size.height);
        mCamera.startPreview();
        if (mFilterWrap == null) applyFilterWrap(FilterLocalPackage.shared().getFilterWrap(null));
        mPaused = false;
        setState(TuSdkStillCameraAdapter.CameraState.StateStarted);
        onPreviewStarted();
        mHandler.post(mRenderRunnable);
    }

    @Override
    public void stopCameraCapture()
    {
        mHandler.removeCallbacks(mRenderRunnable);
        if (mCamera == null) return;
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        setState(TuSdkStillCameraAdapter.CameraState.StateClosed);
    }

    @Override
    public void pauseCameraCapture()
    {
        mPaused = true;
    }

    @Override
    public void resumeCameraCapture()
    {
        mPaused = false;
    }

    @Override
    public boolean isCapturePaused()
    {
        return mPaused;
    }

    @Override
    public boolean isCapturing()
    {
        return mCamera != null;
    }

    @Override
    public TuSdkStillCameraAdapter.CameraState getState()
    {
        return mState;
    }

    private void setState(TuSdkStillCameraAdapter.CameraState state)
    {
        mState = state;
        if (mDelegate != null) mDelegate.onVideoCameraStateChanged(this, state);
    }

    /** Camera settings hook, called once the camera is open and before the preview starts. */
    protected void onInitConfig(Camera camera)
    {
    }

    protected void onPreviewStarted()
    {
    }

    /** Draws one frame and hands it to the targets. */
    public void onDrawFrame(GL10 gl)
    {
        TuSdkSize size = computerOutputOrientation().isTransposed()
                ? new TuSdkSize(mInputTextureSize.height, mInputTextureSize.width)
                : new TuSdkSize(mInputTextureSize.width, mInputTextureSize.height);
        if (mOutputFramebuffer == null || mOutputFramebuffer.getSize().width != size.width
                || mOutputFramebuffer.getSize().height != size.height)
        {
            mOutputFramebuffer = new SelesFramebuffer(size);
        }
        informTargetsAboutNewFrame();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        camera.addCallbackBuffer(data);
    }

    @Override
    public void switchFilter(String code)
    {
        if (code == null || mFilterChanging) return;
        mFilterChanging = true;
        applyFilterWrap(FilterLocalPackage.shared().getFilterWrap(code));
        mFilterChanging = false;
    }

    public boolean isFilterChanging()
    {
        return mFilterChanging;
    }

    /** Puts the filter between the camera and its other targets in place of the previous one. */
    protected void applyFilterWrap(FilterWrap filterWrap)
    {
        if (mFilterWrap != null)
        {
            removeTarget(mFilterWrap.getFilter());
            mFilterWrap.destroy();
        }
        mFilterWrap = filterWrap;
        addTarget(filterWrap.getFilter(), 0);
        if (mDelegate != null) mDelegate.onFilterChanged(filterWrap.getFilter());
    }

    @Override
    public void updateFaceFeatures(PointF leftEyePos, PointF rightEyePos, PointF mouthPos)
    {
        if (mFilterWrap != null && mFilterWrap.getFilter() instanceof SelesParameters.FilterFacePositionInterface)
        {
            ((SelesParameters.FilterFacePositionInterface) mFilterWrap.getFilter()).setLeftEyePosition(leftEyePos, rightEyePos, mouthPos);
        }
    }

    /** The id of the first camera facing that way, or -1. */
    private static int findCamera(int facing)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }

    /** The side the camera in use faces. */
    public CameraConfigs.CameraFacing cameraPosition()
    {
        return mFacing;
    }

    @Override
    public boolean isFrontFacingCameraPresent()
    {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    @Override
    public boolean isBackFacingCameraPresent()
    {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0;
    }

    @Override
    public void rotateCamera()
    {
        mFacing = mFacing == CameraConfigs.CameraFacing.Front ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
        if (mCamera != null)
        {
            stopCameraCapture();
            startCameraCapture();
        }
    }

    @Override
    public boolean canSupportFlash()
    {
        return mCamera != null && mCamera.getParameters().getSupportedFlashModes() != null;
    }

    public CameraConfigs.CameraFlash getFlashMode()
    {
        return mFlashMode;
    }

    @Override
    public void setFlashMode(CameraConfigs.CameraFlash cameraFlash)
    {
        if (!canSupportFlash()) return;
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(cameraFlash == CameraConfigs.CameraFlash.On ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
        mFlashMode = cameraFlash;
    }

    @Override
    public boolean canSupportAutoFocus()
    {
        return mCamera != null && mCamera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    @Override
    public void autoFocus(SelesStillCameraInterface.TuSdkAutoFocusCallback autoFocusCallback)
    {
        autoFocus(CameraConfigs.CameraAutoFocus.Auto, null, autoFocusCallback);
    }

    @Override
    public void autoFocus(CameraConfigs.CameraAutoFocus autoFocus, PointF focusPoint, final SelesStillCameraInterface.TuSdkAutoFocusCallback autoFocusCallback)
    {
        if (!canSupportAutoFocus()) return;
        mLastFocusTime = System.currentTimeMillis();
        mCamera.autoFocus(new Camera.AutoFocusCallback()
        {
            @Override
            public void onAutoFocus(boolean success, Camera camera)
            {
                if (autoFocusCallback != null) autoFocusCallback.onAutoFocus(success);
            }
        });
    }

    @Override
    public void cancelAutoFocus()
    {
        if (mCamera != null) mCamera.cancelAutoFocus();
    }

    @Override
    public long getLastFocusTime()
    {
        return mLastFocusTime;
    }

    @Override
    public void autoMetering(PointF focusPoint)
    {
    }

    @Override
    public void captureImage()
    {
    }

    @Override
    public ImageOrientation capturePhotoOrientation()
    {
        return computerOutputOrientation();
    }

    @Override
    public void setPreviewEffectScale(float maxMin)
    {
    }

    @Override
    public void setPreviewMaxSize(int previewMaxSize)
    {
    }

    @Override
    public void setUnifiedParameters(boolean unifiedParameters)
    {
    }

    @Override
    public void destroy()
    {
        stopCameraCapture();
        if (mFilterWrap != null)
        {
            mFilterWrap.destroy();
            mFilterWrap = null;
        }
        super.destroy();
    }

    @Override
    public void onDestroy()
    {
    }
}
