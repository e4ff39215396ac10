/*
 * Extends the video focus view with face landmark tracking while leaving its range, guide line,
 * filter config and face view hooks empty. setCamera attaches an offscreen to the camera;
 * setCameraFaceDetection stores the detected faces, sends eye, mouth and nose points from the
 * stored landmarks to the camera and starts that offscreen. Each rendered offscreen frame is then
 * run through TuSdkFaceDetector.markFaceVideo with the face rectangles, and the landmarks it
 * returns are used on the next detection call. A camera start clears faces and landmarks and stops
 * the offscreen until faces arrive again.
 */
package org.lasque.tusdk.impl.components.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.components.camera.TuVideoFocusTouchViewBase;
import org.lasque.tusdk.core.face.TuSdkFaceDetector;
import org.lasque.tusdk.core.seles.output.SelesOffscreen;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.TuSdkFace;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;

/**
 * 视频聚焦触碰事件处理
 *
 */
public class TuVideoFocusTouchView extends TuVideoFocusTouchViewBase
{

    public TuVideoFocusTouchView(Context context)
    {
        super(context);
    }

    public TuVideoFocusTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TuVideoFocusTouchView(Context context, AttributeSet attrs,
                                 int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 通知编辑配置界面
     *
     */
    @Override
    public void notifyFilterConfigView(SelesOutInput filter)
    {

    }

    /**
     * Left empty, so these base class hooks do nothing for video.
     */
    @Override
    protected void hiddenFaceViews()
    {

    }

    @Override
    public void setRangeViewFoucsState(boolean focusState)
    {

    }

    @Override
    public void setGuideLineViewState(boolean firldState)
    {

    }

    @Override
    public void showRangeView()
    {

    }

    @Override
    public void setEnableFilterConfig(boolean enableFilterConfig)
    {

    }


    /**
     * 创建人脸检测区域
     */
    @Override
    public View buildFaceDetectionView()
    {
        // Returns null, so no face detection view is created.
        return null;
    }

    @Override
    public void cameraStateChanged(TuSdkStillCameraInterface camera, TuSdkStillCameraAdapter.CameraState state)
    {
        super.cameraStateChanged(camera, state);

        // On each start the faces and landmarks from the previous session are dropped and the
        // offscreen is stopped; setCameraFaceDetection starts it again once a non-empty face list
        // arrives.
        if (state == TuSdkStillCameraAdapter.CameraState.StateStarted )
        {
            this.faces = null;
            this.faceAlignments = null;
            if (this.faceOffscreen != null) this.faceOffscreen.stopWork();
        }
    }

    /**
     * 设置相机
     *
     * @param camera 相机
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setCamera(SelesVideoCameraInterface camera)
    {
        super.setCamera(camera);

        if (camera != null)
        {
            // 离屏输出
            camera.removeTarget(this.faceOffscreen);
            this.faceOffscreen = new SelesOffscreen();
            // The offscreen works at a size built from a quarter of the screen's longest side, for
            // example 1920 / 4 = 480, while keeping the frame's aspect ratio.
            int maxSize = TuSdkContext.getScreenSize().maxSide();
            this.faceOffscreen.forceProcessingAtSizeRespectingAspectRatio(TuSdkSize.create(maxSize / 4));
            this.faceOffscreen.setDelegate(this.offscreenDelegate);

            camera.addTarget(this.faceOffscreen);
        }
    }

    /**
     * 检测人脸结果代理
     */
    private SelesOffscreen.SelesOffscreenDelegate offscreenDelegate = new SelesOffscreen.SelesOffscreenDelegate() {
        @Override
        public boolean onFrameRendered(SelesOffscreen outputView) {
            // 人脸信息成功
            List<TuSdkFace> faces = TuVideoFocusTouchView.this.faces;
            // Landmarks are only computed while faces are known; faces without a rect are skipped,
            // so the rect array may be shorter than the face list.
            if (faces == null || faces.isEmpty()) return false;

            // 人脸区域
            List<RectF> rectFs = new ArrayList<>(faces.size());
            for (TuSdkFace face : faces) {
                if (face.rect == null) continue;
                rectFs.add(face.rect);
            }

            // 帧数据
            TuSdkSize outSize = outputView.outputFrameSize();
            IntBuffer intBuffer = outputView.renderedBuffer();

            // 核对人脸特征数量
            if (outSize.isSize() && intBuffer != null) {
                RectF[] faceRects = rectFs.toArray(new RectF[rectFs.size()]);
                faceAlignments = TuSdkFaceDetector.markFaceVideo(faceRects, outSize.width, outSize.height, intBuffer.array());
            }

            return false;
        }
    };

    /**
     * 检测人脸结果代理
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setCameraFaceDetection(List<TuSdkFace> list, TuSdkSize imageSize)
    {
        super.setCameraFaceDetection(list, imageSize);
        // Nothing is stored or started for a null or empty list, a null size or a missing camera.
        if (list != null && imageSize != null && !list.isEmpty() && this.getCamera() != null)
        {
            this.faces = list;
            TuSdkFaceDetector.FaceAligment [] faceAligments = this.faceAlignments;
            List<TuSdkFace> faces = this.faces;

            // 核对人脸特征数量
            if (faceAligments != null && faceAligments.length != 0 && faces != null && faces.size() == faceAligments.length && this.getCamera() != null)
            {
                // All three points start at the shared origin, which is what the camera receives
                // if no face has both landmarks and rects.
                PointF noseCrop = new PointF(0, 0);
                PointF eyeCrop = noseCrop;
                PointF mouthCrop = noseCrop;
                // 只取第一个有效的人脸特征
                for (int idx = 0, len = faceAligments.length; idx < len; idx++)
                {
                    TuSdkFaceDetector.FaceAligment alignment = faceAligments[idx];
                    TuSdkFace face = faces.get(idx);

                    // 人脸区域与检测区域 ( 有一定的差值)
                    if (alignment.marks == null || alignment.rect == null || face.rect == null) continue;

                    // 实际间隔
                    RectF region = alignment.rect;
                    PointF offset = new PointF();
                    offset.x = face.rect.centerX() - region.centerX();
                    offset.y = face.rect.centerY() - region.centerY();

                    // 人文特征
                    eyeCrop = alignment.marks[0];
                    mouthCrop = alignment.marks[1];
                    PointF nose = alignment.marks[3];
                    PointF nose1 = alignment.marks[4];
                    noseCrop = new PointF(
                            (nose.x + nose1.x) / 2,
                            (nose.y + nose1.y) / 2);
                    break;
                }

                // 更新人脸特征
                this.getCamera().updateFaceFeatures(eyeCrop, mouthCrop, noseCrop);
            }

            // 更新离屏输出
            if (this.faceOffscreen != null && !this.faceOffscreen.isWorking())
                this.faceOffscreen.startWork();

        }
    }

    /**
     * 人脸检测离屏
     */
    private SelesOffscreen faceOffscreen;

    /**
     * 检测到的人脸信息
     */
    List<TuSdkFace> faces;

    /**
     * 检测到的人脸关键点
     */
    TuSdkFaceDetector.FaceAligment[] faceAlignments;
}
