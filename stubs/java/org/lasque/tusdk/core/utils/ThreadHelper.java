// Stand-in for TuSDK's org.lasque.tusdk.core.utils.ThreadHelper: runs work on the main thread.
package org.lasque.tusdk.core.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper
{
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable)
    {
        mHandler.post(runnable);
    }
}
