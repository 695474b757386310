package com.cmcm.live.pay;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

/**
 * The requests of a paid live: paying for it gives the stream's private key. Results are handed
 * to the PaidCallback (ok, and the key or the failure) on the player's handler.
 */
public class PaidLiveRequestManager {
    public final Handler handler;

    public interface PaidCallback {
        void onResult(boolean ok, Object result);
    }

    public PaidLiveRequestManager(Handler handler) {
        this.handler = handler;
    }

    void deliver(final PaidCallback callback, final boolean ok, final Object result) {
        if (callback == null) {
            return;
        }
        if (handler == null) {
            callback.onResult(ok, result);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ok, result);
            }
        });
    }

    /**
     * The private-key request's answer, handed to the paid callback: result 1 is success.
     */
    public static final class PrivateKeyCallback implements AsyncActionCallback {
        private final PaidLiveRequestManager manager;
        private final PaidLiveRequestManager.PaidCallback callback;

        public PrivateKeyCallback(PaidLiveRequestManager manager, PaidLiveRequestManager.PaidCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onResult(int result, Object obj) {
            manager.deliver(callback, result == 1, obj);
        }
    }
}
