/*
 * Samples the device's total received and sent byte counters once a second on a Timer thread and
 * reports the differences to a WlTrafficsListener on the main thread. start records a baseline and
 * schedules the task; each tick shifts the totals into the Last fields, reads new totals and posts
 * the deltas. If either counter reads UNSUPPORTED, mSurpport becomes false and the timer is
 * cancelled instead of reporting.
 */
package net.dortatra.sz.encoder;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WlTraffics {
    public long mSend;
    public long mSendLast;
    public long mReceive;
    public long mReceiveLast;

    private Timer mTimer;
    private WlTrafficsListener mTrafficsListener;
    private Handler mHandler;
    private boolean mSurpport;

    public static boolean isStatsSupport() {
        return TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED;
    }

    public WlTraffics(WlTrafficsListener listener) {
        mTimer = null;
        mHandler = null;
        mSend = 0;
        mSendLast = 0;
        mReceive = 0;
        mReceiveLast=0;
        mSurpport = true;
        mTrafficsListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isSupport() {
        return mSurpport;
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Does nothing while a timer exists; after stop, a new start takes a fresh baseline.
     */
    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
            mReceive = TrafficStats.getTotalRxBytes();
            mSend = TrafficStats.getTotalTxBytes();
            // Runs immediately, then every 1000 ms; the first delta covers only the time since the
            // baseline.
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mReceiveLast = mReceive;
                    mSendLast = mSend;
                    mReceive = TrafficStats.getTotalRxBytes();
                    mSend = TrafficStats.getTotalTxBytes();
                    // Copies are posted so the main thread sees this tick's numbers even if the
                    // next tick overwrites the fields.
                    final long receive = mReceive;
                    final long receiveLast = mReceiveLast;
                    final long send = mSend;
                    final long sendLast = mSendLast;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (receive == TrafficStats.UNSUPPORTED || send == TrafficStats.UNSUPPORTED) {
                                mSurpport = false;
                                stop();
                            } else {
                                mTrafficsListener.change(receive - receiveLast, send - sendLast);
                                // Example: totals of 10000 and then 12500 give a send speed of
                                // 2500; the long difference is cast to int.
                                mTrafficsListener.speed((int) (receive - receiveLast), (int) (send - sendLast));
                            }
                        }
                    });
                }

            }, new Date(System.currentTimeMillis()), 1000);
        }
    }
}
