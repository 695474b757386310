/*
 * Shows one check-in result dialog once an optional exclusive dialog lock can be taken. show()
 * checks the activity and the result, then tries the lock with this manager as owner. If refused,
 * it posts itself again a second later. Once locked, it builds the dialog and shows it, deferred
 * through anchorView's queue when an anchor is given. The dialog's dismiss listener clears the
 * dialog field, releases the lock and then calls the caller's listener.
 */
package com.cmcm.user.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cmcm.user.checkin.presenter.info.CheckInResult;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

/**
 * Shows, in the room that a check-in opened, what the check-in gave: once the room's dialog lock
 * is free (asked again every second until then) the result dialog opens, its reward flying to the
 * given window location; closing it frees the lock and tells the room.
 */
public class CheckInResultManager {
    private static final long RETRY_DELAY_MS = 1000L;

    public Handler handler = new Handler(Looper.getMainLooper());

    private final ExclusiveDialogBaseManager.ExclusiveDialogLock lock;
    private final Activity activity;
    private final CheckInResult result;
    private final int[] location;
    private final View anchorView;
    private final DialogInterface.OnDismissListener dismissListener;
    private CheckInResultDialog dialog;

    public CheckInResultManager(ExclusiveDialogBaseManager.ExclusiveDialogLock lock, Activity activity,
                                CheckInResult result, int[] location, View anchorView,
                                DialogInterface.OnDismissListener dismissListener) {
        this.lock = lock;
        this.activity = activity;
        this.result = result;
        this.location = location;
        this.anchorView = anchorView;
        this.dismissListener = dismissListener;
    }

    public void show() {
        // Checked again on every retry, so retries stop once the activity is finishing or
        // destroyed, or there is no result.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || result == null) {
            return;
        }
        // With no lock the dialog is shown at once.
        if (lock != null && !lock.tryLock(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            }, RETRY_DELAY_MS);
            return;
        }
        dialog = new CheckInResultDialog(activity);
        // The picture is normal size, flies to location, and the taking is reported as source 3.
        dialog.bindResult(result, false, location, 3);
        dialog.fromDailyCheckIn = result.fromCheckIn;
        dialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This also runs when showDialog finds the activity closing, so the lock is
                // released even if the dialog never appeared.
                dialog = null;
                if (lock != null) {
                    lock.release(CheckInResultManager.this);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
            }
        };
        if (anchorView != null) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the posted task runs; if it was cleared by then,
                    // nothing is shown.
                    if (dialog != null) {
                        dialog.showDialog();
                    }
                }
            });
        } else {
            dialog.showDialog();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
