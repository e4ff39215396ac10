/*
 * Static helpers: an API-level check requiring API 16 or higher, and a query of preview sizes for
 * the front or back camera through the android.hardware.Camera API.
 */
package net.dortatra.sz.encoder;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WlUtil {
    private static final String TAG = "WlUtil";

    public static boolean isMobileSupport() {
        boolean support = Build.VERSION.SDK_INT >= 16;
        Log.i(TAG, "isMobileSupport = " + support);
        return support;
    }

    /**
     * Opens the camera with the requested facing, copies each preview size into Size, and releases
     * the camera; any exception is printed and returns the sizes collected so far, possibly none.
     */
    public static List<Size> getSupportedSizes(boolean front) {
        List<Size> supportedSizes = new ArrayList<Size>();
        try {
            Camera camera = null;
            if (front) {
                camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
            } else {
                camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            if ((previewSizes != null) && (previewSizes.size() > 0)) {
                for (int idx = 0; idx < previewSizes.size(); ++idx) {
                    supportedSizes.add(new Size(previewSizes.get(idx).width, previewSizes.get(idx).height));
                }
            }
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supportedSizes;
    }

    /**
     * Returns the first camera id with the given facing, or the facing constant itself when none
     * matches.
     */
    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); ++id) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return facing;
    }
}
