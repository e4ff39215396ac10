/*
 * Declares the camera-source contract: callers attach and remove render targets, drive capture
 * through start, pause, resume, stop and destroy, take photos, and adjust flash, focus, metering,
 * face features, mirroring, filters and preview settings. Callers can also query capture state and
 * hardware support. No behaviour is defined here, so any required order between these calls
 * depends on the implementing class.
 */
package org.lasque.tusdk.core.seles.sources;

import android.graphics.PointF;

import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * SelesVideoCamera接口
 *
 *
 */
public interface SelesVideoCameraInterface
{
    /**
     * 添加渲染目标
     *
     * @param newTarget
     */
    void addTarget(SelesContext.SelesInput newTarget);

    /**
     * 添加渲染目标
     *
     * @param newTarget
     * @param textureLocation
     */
    void addTarget(SelesContext.SelesInput newTarget, int textureLocation);

    /**
     * 移除渲染目标
     *
     * @param targetToRemove
     */
    void removeTarget(SelesContext.SelesInput targetToRemove);

    /**
     * 暂停摄像头捕捉
     */
    void pauseCameraCapture();

    /**
     * 恢复摄像头捕捉
     */
    void resumeCameraCapture();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 捕捉照片
     */
    void captureImage();

    /**
     * 通知服务停止捕捉图像
     */
    void stopCameraCapture();

    /**
     * 开始摄像头捕捉
     */
    void startCameraCapture();

    /**
     * 是否有后置摄像头
     *
     * @return
     */
    boolean isBackFacingCameraPresent();

    /**
     * 是否有前置摄像头
     *
     * @return
     */
    boolean isFrontFacingCameraPresent();

    /**
     * 设置闪光灯模式
     *
     * @param cameraFlash
     */
    void setFlashMode(CameraConfigs.CameraFlash cameraFlash);

    /**
     * 设置自动白平衡镜头对焦区域
     *
     * @param focusPoint
     */
    void autoMetering(PointF focusPoint);

	/**
	 * 开始镜头对焦
	 */
	void autoFocus(SelesStillCameraInterface.TuSdkAutoFocusCallback autoFocusCallback);

    /**
     * Focus overload that also takes a focus mode and a target point; it reports through the same
     * still-camera callback type as the single-argument overload above.
     */
    void autoFocus(CameraConfigs.CameraAutoFocus autoFocus, PointF focusPoint, SelesStillCameraInterface.TuSdkAutoFocusCallback autoFocusCallback);

    void switchFilter(String code);

    ImageOrientation capturePhotoOrientation();

    TuSdkStillCameraAdapter.CameraState getState();

    void rotateCamera();

    boolean canSupportFlash();

    void updateFaceFeatures(PointF leftEyePos, PointF rightEyePos, PointF mouthPos);

    void setEnableFaceDetection(boolean enableFaceDetection);

    void setDisableMirrorFrontFacing(boolean disableMirrorFrontFacing);

    /**
     * Paused and capturing are exposed as two separate boolean queries, alongside the
     * adapter-defined state that getState returns.
     */
    boolean isCapturePaused();

    boolean isCapturing();

    void setRendererFPS(int rendererFPS);

    void setPreviewEffectScale(float maxMin);

    void setPreviewMaxSize(int previewMaxSize);

    void setUnifiedParameters(boolean unifiedParameters);

    /**
     * 取消镜头对焦
     */
    void cancelAutoFocus();

    boolean canSupportAutoFocus();

    /**
     * The unit and starting point of this long value are left to the implementation.
     */
    long getLastFocusTime();
}
