package com.cmcm.cmlive.activity.dialog;

import android.app.Activity;
import android.content.Context;

import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;

/**
 * Shows the room's invite dialog once the room's other exclusive dialogs let it, and hands its
 * buttons on: to an {@link InviteCallback} (the invite button of an audio room) or to an
 * {@link OnClickBtnListener} (which button, {@link InviteDialog#ACTION_DETAIL} or
 * {@link InviteDialog#ACTION_SHARE}).
 */
public class InviteDialogManager {
    private final Context context;
    private final ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    private final InviteCallback inviteCallback;
    private final OnClickBtnListener clickListener;
    private InviteDialog dialog;

    public interface InviteCallback {
        void onInvite();
    }

    /** Told of the dialog's buttons; each room answers under one of the two names, which reach each other. */
    public interface OnClickBtnListener {
        void onClickBtn(int action);
    }

    public InviteDialogManager(ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock, Context context, InviteCallback callback) {
        this.dialogLock = dialogLock;
        this.context = context;
        this.inviteCallback = callback;
        this.clickListener = null;
    }

    /** @param owner the room's exclusive-dialog lock, if it has one */
    public InviteDialogManager(Object owner, Context context, OnClickBtnListener listener) {
        this.dialogLock = owner instanceof ExclusiveDialogBaseManager.ExclusiveDialogLock
                ? (ExclusiveDialogBaseManager.ExclusiveDialogLock) owner : null;
        this.context = context;
        this.inviteCallback = null;
        this.clickListener = listener;
    }

    public void show() {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialogLock != null && !dialogLock.tryLock(this)) {
            return;
        }
        dialog = InviteDialog.create(context);
        dialog.listener = action -> {
            if (clickListener != null) {
                clickListener.onClickBtn(action);
            }
            if (inviteCallback != null && action == InviteDialog.ACTION_SHARE) {
                inviteCallback.onInvite();
            }
        };
        dialog.setOnDismissListener(di -> {
            if (dialogLock != null) {
                dialogLock.unlock(this);
            }
        });
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissAll() {
        hide();
        dialog = null;
    }
}
