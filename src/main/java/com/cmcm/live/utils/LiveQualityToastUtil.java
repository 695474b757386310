/*
 * Polls a bitrate every 3 seconds on the main thread, sorts it against a maximum into three
 * quality levels and hands each result to a callback. A level-3 reading arms a 30-second timer. If
 * no better reading cancels it, the timer calls onPoorQualityTimeout; this can happen at most
 * three times between resets. startCheck begins polling, setMaxBitrate and reset clear retry
 * state, and release cancels all pending work and drops the callback.
 */
package com.cmcm.live.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

public class LiveQualityToastUtil {
    private final long retryIntervalMs = 30 * 1000;
    private final int maxRetryCount = 3;
    private final int checkIntervalMs = 3000;
    private final float highThreshold = 0.6f;
    private final float lowThreshold = 0.3f;
    private int retryCount = 0;
    private boolean enabled = false;
    private int maxBitrate;
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String name;
    public int qualityLevel = 1;

    public interface LiveQualityCallBack{
        int getBitrate();
        void onQualityChanged(Quality quality);
        void onPoorQualityTimeout();
    }

    public LiveQualityCallBack callBack;
    public LiveQualityToastUtil(boolean enabled , String name, @Nullable LiveQualityCallBack callBack){
        this.callBack = callBack;
        this.enabled = enabled;
        this.name = name;
    }

    public void setMaxBitrate(int initMaxBitrate){
        maxBitrate = initMaxBitrate;
        reset();
    }


    /**
     * Removing every callback also removes the queued check, which ends the polling chain.
     */
    public void release(){
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        retryPending = false;
        reset();
        callBack = null;
    }


    public void startCheck(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int bitRate = callBack.getBitrate();
                if(maxBitrate >0 && bitRate >= 0){
                    new StringBuilder("bitRate:  ").append(bitRate).append("  mMaxBitrate:  ").append(maxBitrate);
                        // Example with maxBitrate 1000: 600 or more is level 1, 300 to 599 is
                        // level 2, and below 300 is level 3. Levels 1 and 2 also cancel a pending
                        // timeout.
                        if(bitRate >=  (maxBitrate* highThreshold)){
                            qualityLevel = 1;
                            handler.removeCallbacks(retryTask);
                            retryPending = false;
                        }else if(bitRate < (maxBitrate* highThreshold) && bitRate >= (maxBitrate * lowThreshold)){
                            qualityLevel = 2;
                            handler.removeCallbacks(retryTask);
                            retryPending =false;
                        } else {
                            qualityLevel = 3;
                            // Arms the timeout only when none is pending and fewer than three have
                            // fired since the last reset, so at most one is queued at a time.
                            if ((retryCount < maxRetryCount && !retryPending)) {
                                handler.postDelayed(retryTask, retryIntervalMs);
                                retryPending = true;
                                new StringBuilder("run: isPost:   ").append(retryPending);
                            }
                        }

                    callBack.onQualityChanged(new Quality(qualityLevel, bitRate));
                }
                // The next check is queued whatever happened above, so the chain runs until
                // release. Each extra startCheck call starts another chain.
                startCheck();

            }
        }, checkIntervalMs);
    }

    public void reset(){
        retryCount = 0;
        retryPending =false;
        qualityLevel = 1;
    }

    private boolean retryPending = false;
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Counting happens when the timer fires, not when it is armed, so cancelled timers do
            // not use up the three allowed timeouts.
            retryCount++;
            retryPending =false;
            if(callBack != null){
                callBack.onPoorQualityTimeout();
            }

        }
    };

    public static class Quality{
        public int level;
        public int bitrate;
        private int version;
        public Quality(int level, int bitrate){
            this.level = level;
            this.version = 1;
            this.bitrate = bitrate;
        }
    }


}
