/*
 * Runs a repeating action while the button is held, the way a keyboard delete key removes one
 * character per tap and keeps removing while held. A long click starts a worker thread that polls
 * isPressed() and posts messages to MyHandler, which calls the listener's longInit once and then
 * repeatAction at each interval. The fields num, flag and isLongClick are shared between that
 * worker and the handler. All three are reset when the finger lifts. Repeats only start after
 * setIntervalTime has been called since the last release.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

/**
 * 在一个按钮点击的时候持续出现一个效果 类似长安键盘中的删除键 点一下删除一个，长按所有删除
 *
 */
public class LongClickButton extends Button {
    /**
     * While false, the worker keeps looping but sends nothing, so the press is not ended; enabling
     * again while still held resumes the sequence.
     */
    private boolean isEnable = true;
    private LongClickRepeatListener repeatListener; // 长按效果的监听器
    /**
     * Milliseconds the worker sleeps after each repeat message; zero sends repeats back to back.
     */
    private long intervalTime;

    /**
     * Set by the worker when repeating starts and checked by the handler before repeatAction, so a
     * repeat message still queued after release is dropped.
     */
    private boolean isLongClick; // 是否长按

    private MyHandler handler;

    /**
     * Holds the button only weakly so queued messages do not keep it alive; once it is collected,
     * the null checks drop every message.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LongClickButton> ref;

        MyHandler(LongClickButton c) {
            ref = new WeakReference<LongClickButton>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LongClickButton c = ref.get();
            // The worker sends 2 for the start, so every message other than 1 leads to longInit.
            if (msg != null && msg.what == 1) { // 长按重复
                if (c != null && c.repeatListener != null) {
                    if (c.isLongClick) {
                        c.repeatListener.repeatAction();
                    }
                }
            } else { // 长按开始
                if (c != null && c.repeatListener != null) {
                    c.repeatListener.longInit();
                }
            }
        }
    }

    /**
     * Zero until the first pass of a press has sent the start message; reset on release so the
     * next long press calls longInit again.
     */
    private int num = 0;
    /**
     * Gates the repeat messages; only setIntervalTime sets it, and release clears it.
     */
    private boolean flag;

    public LongClickButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongClickButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The handler binds to the looper of the thread building the view, so listener callbacks
        // run there, not on the worker thread.
        handler = new MyHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long click starts a fresh thread that lives until the button is no longer
                // pressed; returning true consumes the long click.
                new Thread(new LongClickThread()).start();
                return true;
            }
        });
    }

    /**
     * 设置长按重复效果的监听器和间隔时间
     *
     * @param repeatListener
     * @param intervalTime
     */
    public void setLongClickRepeatListener(LongClickRepeatListener repeatListener, long intervalTime) {
        this.repeatListener = repeatListener;
        this.intervalTime = intervalTime;
    }

    /**
     * 设置默认间隔时间为1秒
     *
     * @param repeatListener
     */
    public void setLongClickRepeatListener(LongClickRepeatListener repeatListener) {
        // Only stores 1000 ms; flag stays false, so repeats still wait for setIntervalTime.
        this.setLongClickRepeatListener(repeatListener, 1000);
    }

    /**
     * 设置间隔调用时间
     *
     * @param intervalTime
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
        // Example: setIntervalTime(200) and then holding for one second gives one longInit
        // followed by about five repeatAction calls.
        flag = true;
    }

    private class LongClickThread implements Runnable {
        @Override
        public void run() {
            while (isPressed()) {
                if (!isEnable) {
                    continue;
                }
                if (num == 0) {
                    handler.sendEmptyMessage(2);
                    num++;
                } else {
                    if (flag) {
                        isLongClick = true;
                        Log.i("手指长按", "在长按---");
                        handler.sendEmptyMessage(1);
                        SystemClock.sleep(intervalTime);
                    }
                }
            }
            // Runs only after release, so the next press starts again from longInit with repeats
            // off.
            num = 0;
            isLongClick = false;
            flag = false;
            Log.i("手指长按", "长按取消---");
        }
    }

    public interface LongClickRepeatListener {
        // 长按重复效果
        void repeatAction();

        // 长按开始
        void longInit();
    }

    /**
     * @return the isEnable
     */
    public boolean isEnable() {
        return isEnable;
    }

    /**
     * @param isEnable the isEnable to set
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
