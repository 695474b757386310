/*
 * Owns one UploadCoverDialog for a live room and shows it only while holding an exclusive dialog
 * lock. While the lock is taken, it retries every 5 seconds on the given handler. liveMessage must
 * be set before show, which passes it into the dialog with sourceType and liveId. Dialog callbacks
 * go through a wrapper to the public clickListener, and dismissing the dialog gives the lock back;
 * release cancels retries and drops the dialog.
 */
package com.cmcm.cmlive.activity.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.cmcm.cmlive.activity.UploadCoverLiveMessage;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

import org.hybridsquad.android.library.CropHandler;

public class UploadCoverManager {
    private Activity activity;
    private Handler handler;
    private ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    private int sourceType;
    private String liveId;
    public UploadCoverLiveMessage liveMessage;
    /**
     * The dialog's choice (closed: cancelled) and the new cover's url. A room answers under these
     * names or under onUploadChoice and onCoverUploaded; each name reaches the other.
     */
    public interface onUploadCoverDialogClickListener {
        void onConfirmed(boolean closed);

        void onCoverChanged(String newUrl);
    }

    /**
     * Read at each callback, so it can be set or cleared after show; release sets it to null.
     */
    public onUploadCoverDialogClickListener clickListener;
    public UploadCoverDialog dialog;
    /** The shown dialog, which crops the picture taken for the cover; the room hands it the result. */
    public CropHandler cropHandler;

    public UploadCoverManager(Activity activity, Handler handler, int sourceType, String liveId, ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock) {
        this.activity = activity;
        this.handler = handler;
        this.dialogLock = dialogLock;
        this.sourceType = sourceType;
        this.liveId = liveId;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a lock the dialog shows at once.
        boolean dialogLocked = true;
        if (dialogLock != null) {
            dialogLocked = dialogLock.tryLock(this);
        }
        if (dialogLocked) {
            dialog = UploadCoverDialog.create(activity);
            cropHandler = dialog;
            dialog.setup(sourceType, liveId, liveMessage);
            // Dismissal by any path returns the lock, letting another exclusive dialog take it.
            dialog.setOnDismissListener(di -> {
                onDialogDismissed(di);
            });
            dialog.clickListener = new onUploadCoverDialogClickListener() {
                @Override
                public final void onConfirmed(boolean needToDismiss) {
                    if (null != clickListener) {
                        clickListener.onConfirmed(needToDismiss);
                    }
                }

                @Override
                public final void onCoverChanged(String newUrl) {
                    if (null != clickListener) {
                        clickListener.onCoverChanged(newUrl);
                    }
                }
            };
            // Drops a queued retry before showing, so a pending show cannot open a second dialog.
            cancelPending();
            dialog.show();
            int coverType = 0;
            if (liveMessage != null) {
                coverType = liveMessage.getType();
            }
            // Logs action 1 for the show, with buttons and status 0.
            UploadCoverReport.report(liveId, 1, 0, 0, coverType);
        } else {
            cancelPending();
            // another exclusive dialog is showing, try again later
            if (handler != null) {
                // Each failed try schedules show again 5000 ms later; without a handler no retry
                // happens.
                handler.postDelayed(() -> {
                    show();
                }, 5000);
            }
        }
    }

    private void onDialogDismissed(DialogInterface di) {
        if (dialogLock != null) {
            dialogLock.unlock(this);
        }
    }

    /** The room closes: nothing pending is shown later and the dialog goes. */
    public final void release() {
        cancelPending();
        clickListener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        cropHandler = null;
    }

    /**
     * removeCallbacksAndMessages(null) empties the whole handler queue, so anything else posted to
     * the same handler is dropped too.
     */
    public final void cancelPending() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
