package com.seldetec.up.download;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Pausable countdown driven by a Handler; being paused is encoded only as remainingMillis > 0.
 */
public abstract class TickCountdown {
    private final long totalMillis;
    /**
     * SystemClock.elapsedRealtime() millis when the timer should stop
     */
    private long targetTime;
    private final long interval;
    private long millisLeft;
    private long remainingMillis;
    /**
     * When false, start() only records the time left and resume() must be called to begin.
     */
    private boolean autoStart;

    public TickCountdown(long millisInFuture, long countDownInterval, boolean autoStart) {
        this.millisLeft = millisInFuture;
        this.totalMillis = millisLeft;
        this.interval = countDownInterval;
        this.autoStart = autoStart;
    }

    public final synchronized void cancel() {
        mHandler.removeMessages(MSG);
        onCancel();
    }

    public final synchronized TickCountdown start() {
        // A non-positive duration finishes at once and leaves remainingMillis at 0, so resume()
        // afterwards does nothing. A start while running restarts the full duration on one chain.
        mHandler.removeMessages(MSG);
        if (totalMillis <= 0) {
            onFinish();
        } else {
            remainingMillis = totalMillis;
        }
        if (autoStart) {
            resume();
        }
        return this;
    }

    public synchronized void pause() {
        if (isRunning()) {
            remainingMillis = getRemainingTime();
            // cancel() also calls onCancel, so pausing reports a cancel.
            cancel();
        }
    }

    public synchronized void resume() {
        if (isPaused()) {
            millisLeft = remainingMillis;//剩余时间
            // Based on elapsedRealtime so wall clock changes do not shift the deadline.
            targetTime = SystemClock.elapsedRealtime() + millisLeft;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            remainingMillis = 0;
        }
    }

    /**
     * Zero remaining counts as running, including before start and after finishing.
     */
    public synchronized boolean isPaused() {
        return remainingMillis > 0;
    }

    public synchronized boolean isRunning() {
        return !isPaused();
    }

    public synchronized long getRemainingTime() {
        if (isPaused()) {
            return remainingMillis;
        }
        long millisLeft = targetTime - SystemClock.elapsedRealtime();
        return millisLeft >= 0 ? millisLeft : 0;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    public abstract void onCancel();

    private static final int MSG = 1;

    /**
     * Bound to the Looper of the thread that creates the countdown, which must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickCountdown.this) {
                final long millisLeft = getRemainingTime();
                if (millisLeft <= 0) {
                    cancel();
                    onFinish();
                } else if (millisLeft < interval) {
                    //no tick, just delay until finished
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

//                      take into account user's onTick taking time to execute
                    long delay = lastTickStart + interval - SystemClock.elapsedRealtime();

// special case: user's onTick took more than interval to
// complete, skip to next interval

                    while (delay < 0) delay += interval;
                    // e.g. interval 1000 and an onTick taking 2300 ms give -1300, then -300, then
                    // 700 ms until the next tick.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
