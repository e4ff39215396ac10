/*
 * ListView that reports a tap to a MsgTouchListener while still scrolling normally. A touch counts
 * as a tap only when the pointer never moves more than 5 raw pixels from where it went down.
 */
package com.base.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MsgListView extends ListView {

    public MsgTouchListener mMsgTouchListener = null;

    /**
     * Uses the four-argument ListView constructor, added in API 21; the three-argument constructor
     * delegates here with 0.
     */
    @SuppressLint("NewApi")
    public MsgListView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public MsgListView(Context context) {
        this(context, null);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public void setMsgTouchListener(MsgTouchListener msgTouchListener) {
        mMsgTouchListener = msgTouchListener;
    }

    private float mTouchX = 0;
    private float mTouchY = 0;

    /**
     * Set once the gesture moves more than 5 raw pixels on either axis; reset on each ACTION_DOWN.
     */
    private boolean mMutiFingers = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mMutiFingers = false;
            mTouchX = ev.getRawX();
            mTouchY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = ev.getRawX();
            float y = ev.getRawY();
            float x_changed = Math.abs(mTouchX - x);
            float y_changed = Math.abs(mTouchY - y);
            // Example: down at (100,100), move to (104,106): y changed by 6, which is more than 5,
            // so the up is not a tap.
            if (x_changed > 5 || y_changed > 5) {
                mMutiFingers = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!mMutiFingers && null != mMsgTouchListener) {
                mMsgTouchListener.touch();
            }
            break;
        }
        // Every event still reaches ListView, so scrolling and item clicks work as before.
        return super.onTouchEvent(ev);
    }
}
