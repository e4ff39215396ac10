// Stand-in for TuSDK's org.lasque.tusdk.core.components.camera.TuVideoFocusTouchViewBase: the touch overlay of the video
// camera (focus, face marks).
package org.lasque.tusdk.core.components.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.TuSdkFace;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;

public abstract class TuVideoFocusTouchViewBase extends RelativeLayout
{
    private SelesVideoCameraInterface mCamera;

    public TuVideoFocusTouchViewBase(Context context)
    {
        super(context);
    }

    public TuVideoFocusTouchViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TuVideoFocusTouchViewBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public abstract void notifyFilterConfigView(SelesOutInput filter);

    protected abstract void hiddenFaceViews();

    public abstract void setRangeViewFoucsState(boolean focusState);

    public abstract void setGuideLineViewState(boolean firldState);

    public abstract void showRangeView();

    public abstract void setEnableFilterConfig(boolean enableFilterConfig);

    public abstract View buildFaceDetectionView();

    public void cameraStateChanged(TuSdkStillCameraInterface camera, TuSdkStillCameraAdapter.CameraState state)
    {
    }

    public void setCamera(SelesVideoCameraInterface camera)
    {
        mCamera = camera;
    }

    public SelesVideoCameraInterface getCamera()
    {
        return mCamera;
    }

    public void setCameraFaceDetection(List<TuSdkFace> faces, TuSdkSize imageSize)
    {
        if (faces == null || faces.isEmpty()) hiddenFaceViews();
    }
}
