/*
 * Keeps one delayed "unblocked" chat notice pending on the main thread. A single lazily created
 * instance holds at most one runnable. scheduleForbidMessage replaces any earlier one; when it
 * fires, it builds a GlobalForbidMsgContent from the current account and posts it on the default
 * EventBus. cancelForbidMessage and clear remove it before it runs.
 */
package com.torrovex.cmvideo.chat.util;

import android.os.Handler;
import android.os.Looper;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;

import de.greenrobot.event.EventBus;

public class DelayManager {
    private static DelayManager instance;

    private Handler mHandler;
    private Runnable mUnBlockMessageRunnable;

    private DelayManager() {
        if (mHandler == null) {
            // The handler is bound to the main looper, so the posted runnable runs on the UI
            // thread whichever thread scheduled it.
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static DelayManager getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new DelayManager();
        }
        return instance;
    }

    // Posts the "unblocked" message after the given number of seconds.
    public final void scheduleForbidMessage(int baseDuration) {
        // Dropping the earlier runnable keeps only one notice pending, so scheduling again
        // restarts the countdown instead of adding a second message.
        if (mUnBlockMessageRunnable != null) {
            mHandler.removeCallbacks(mUnBlockMessageRunnable);
        }

        mUnBlockMessageRunnable = new Runnable() {
            @Override
            public final void run() {
                String msg = ApplicationDelegate.getContext().getString(R.string.forbid_unblocked);
                String liveid = AccountManager.getInstance().getAccountId();
                String authorName = AccountManager.getInstance().getCurrentInfo().nickname;
                String authorId = "";
                GlobalForbidMsgContent forbidMsg = new GlobalForbidMsgContent(0, msg, liveid, authorName, authorId, 0);

                EventBus.getDefault().post(forbidMsg);
            }
        };

        // Seconds become milliseconds, so 30 waits 30000 ms.
        mHandler.postDelayed(mUnBlockMessageRunnable, baseDuration * 1000);
    }

    public final void cancelForbidMessage() {
        if (mUnBlockMessageRunnable != null) {
            mHandler.removeCallbacks(mUnBlockMessageRunnable);
        }
    }

    public final void clear() {
        cancelForbidMessage();
    }
}
