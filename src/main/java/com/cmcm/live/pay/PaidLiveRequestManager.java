package com.cmcm.live.pay;

import android.os.Handler;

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
}
