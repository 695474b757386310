package com.cmcm.util;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * A count-down that tells its listener each tick and the end, and the formats of the times it
 * shows. Its listener can be set under any of the names its callers use (listener,
 * countDownListener, callback, a); a and c are its cancel and start.
 */
public class MyCountDownTimer {

    public interface CountDownLitener {
        default void onTick(long millisUntilFinished) {
        }

        default void onFinish() {
        }
    }

    public CountDownLitener listener;
    public CountDownLitener countDownListener;
    public CountDownLitener callback;
    public CountDownLitener a;

    private final long mMillisInFuture;
    private final long mInterval;
    private CountDownTimer mTimer;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mInterval = countDownInterval;
    }

    private CountDownLitener current() {
        if (listener != null) {
            return listener;
        }
        if (countDownListener != null) {
            return countDownListener;
        }
        if (callback != null) {
            return callback;
        }
        return a;
    }

    public synchronized void start() {
        cancel();
        mTimer = new CountDownTimer(mMillisInFuture, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownLitener l = current();
                if (l != null) {
                    l.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                CountDownLitener l = current();
                if (l != null) {
                    l.onFinish();
                }
            }
        };
        mTimer.start();
    }

    public void startTimer() {
        start();
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void stop() {
        cancel();
    }

    public void stopTimer() {
        cancel();
    }

    /** Ends the count-down now and tells the listener it finished. */
    public void finish() {
        cancel();
        CountDownLitener l = current();
        if (l != null) {
            l.onFinish();
        }
    }

    /** seconds as MM:SS, or HH:MM:SS from an hour on. */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** millis in the format of formatTime(int). */
    public static String formatTime(long millis) {
        return formatTime((int) (millis / 1000L));
    }

    public static String formatSeconds(int seconds) {
        return formatTime(seconds);
    }

    /** Whole days from now until timestamp (seconds), counting a started day. */
    public static long getRemainingDays(long timestamp) {
        long left = timestamp - System.currentTimeMillis() / 1000L;
        if (left <= 0) {
            return 0;
        }
        return (left + 86399L) / 86400L;
    }

    /** The time left until timestamp (seconds): "Nd" from a day on, else as formatTime. */
    public static String formatRemainingTime(int timestamp) {
        long left = timestamp - System.currentTimeMillis() / 1000L;
        if (left >= 86400L) {
            return getRemainingDays(timestamp) + "d";
        }
        return formatTime((int) Math.max(0, left));
    }
}
