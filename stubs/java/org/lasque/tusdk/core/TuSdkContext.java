// Stand-in for TuSDK's org.lasque.tusdk.core.TuSdkContext: device facts the SDK reads.
package org.lasque.tusdk.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuSdkContext
{
    public static TuSdkSize getScreenSize()
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new TuSdkSize(metrics.widthPixels, metrics.heightPixels);
    }
}
