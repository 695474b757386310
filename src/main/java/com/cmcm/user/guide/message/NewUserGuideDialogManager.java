package com.cmcm.user.guide.message;

import android.content.Context;
import android.content.DialogInterface;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.guide.NewUserGuideDialog;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

/**
 * Shows the new user guide dialog of a live (mode 0 the follow guide, 1 the level-up text) when
 * the room's dialog lock is free, and frees the lock when the dialog goes.
 */
public class NewUserGuideDialogManager {
    public int mode;
    public NewUserGuideDialog.OnGuideDialogClick clickListener;
    private final Context context;
    private final VideoDataInfo videoInfo;
    private final ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;

    public NewUserGuideDialogManager(Context context, VideoDataInfo videoInfo,
            ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock) {
        this.context = context;
        this.videoInfo = videoInfo;
        this.dialogLock = dialogLock;
    }

    /** Shows the dialog; nothing shows while another dialog holds the lock. */
    public final void show() {
        if (dialogLock != null && !dialogLock.tryLock(this)) {
            return;
        }
        NewUserGuideDialog dialog = NewUserGuideDialog.create(context, videoInfo, mode);
        dialog.clickListener = clickListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialogLock != null) {
                    dialogLock.unlock(NewUserGuideDialogManager.this);
                }
            }
        });
        dialog.show();
    }
}
