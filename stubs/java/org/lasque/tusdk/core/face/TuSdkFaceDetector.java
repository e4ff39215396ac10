// Stand-in for TuSDK's native face landmark detector org.lasque.tusdk.core.face.TuSdkFaceDetector. No detector is
// available, so no landmarks are found.
package org.lasque.tusdk.core.face;

import android.graphics.PointF;
import android.graphics.RectF;

public class TuSdkFaceDetector
{
    public static class FaceAligment
    {
        public PointF[] marks;
        public RectF rect;
    }

    public static FaceAligment[] markFaceVideo(RectF[] faces, int width, int height, int[] rgba)
    {
        return new FaceAligment[0];
    }
}
