// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.TuSdkFace: one detected face.
package org.lasque.tusdk.core.utils.hardware;

import android.graphics.RectF;

public class TuSdkFace
{
    public RectF rect;
}
