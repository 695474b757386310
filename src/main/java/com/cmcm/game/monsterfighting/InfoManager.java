package com.cmcm.game.monsterfighting;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps one monster fight of the room and counts its time left to show down, second by second:
 * each second the listener hears the tick, and at zero the refreshed info.
 */
public class InfoManager {

    public interface Listener {
        void onCountDownTick(InfoResult info);

        void onInfoRefresh(InfoResult info);
    }

    public InfoResult infoResult;
    public CountDown countDownTimer;

    public InfoManager(InfoResult infoResult, Listener listener) {
        this.infoResult = infoResult;
        this.countDownTimer = new CountDown(this);
        this.countDownTimer.setListener(listener);
    }

    /** Starts (again) counting the fight's time left to show down. */
    public void startCountDown() {
        countDownTimer.start();
    }

    /** The count-down of an InfoManager's time left, on the main thread. */
    public static final class CountDown implements Runnable {
        private final InfoManager owner;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Listener listener;

        CountDown(InfoManager owner) {
            this.owner = owner;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        void start() {
            cancel();
            if (owner.infoResult != null && owner.infoResult.leftShowTime > 0) {
                handler.postDelayed(this, 1000L);
            }
        }

        public void cancel() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            InfoResult info = owner.infoResult;
            if (info == null) {
                return;
            }
            info.leftShowTime = Math.max(0L, info.leftShowTime - 1);
            if (info.leftShowTime > 0) {
                if (listener != null) {
                    listener.onCountDownTick(info);
                }
                handler.postDelayed(this, 1000L);
            } else if (listener != null) {
                listener.onInfoRefresh(info);
            }
        }
    }
}
