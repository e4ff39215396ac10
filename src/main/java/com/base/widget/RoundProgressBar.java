/*
 * Converts a 0–100 progress into the parent's 0–1 fraction, optionally raising small values to a
 * floor first.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telnozo.starfactory.view.HoloCircularProgressBar;

/**************************************
 * <p>
 * java类描述:圆形进度条，进度为0到100
 ***************************************/
public class RoundProgressBar extends HoloCircularProgressBar {

    // 最小显示的进度，使进度为0时也能看到一小段
    private static final int MIN_PROGRESS = 5;

    private boolean mUseMin = false;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseMin(boolean useMin) {
        mUseMin = useMin;
    }

    public void setProgress(int progress) {
        // With useMin set, 0 becomes 5 and shows as 0.05. Negative values are raised too, while
        // values above 100 pass through unchanged.
        if (mUseMin && progress < MIN_PROGRESS) {
            progress = MIN_PROGRESS;
        }
        setProgress(progress / 100f);
    }
}
