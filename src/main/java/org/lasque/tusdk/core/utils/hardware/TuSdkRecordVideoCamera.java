package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 视频录制相机
 */
public class TuSdkRecordVideoCamera extends TuSdkVideoCamera {

    /**
     * 视频录制相机
     *
     * @param context    上下文
     * @param facing     相机位置
     * @param skinLayout 视频相机容器
     */
    public TuSdkRecordVideoCamera(Context context, CameraConfigs.CameraFacing facing, RelativeLayout skinLayout) {
        // This adds nothing to the base video camera. All behaviour is inherited.
        super(context, facing, skinLayout);
    }
}
