package com.cmcm.user.dialog;

import com.cm.util.PostALGDataUtil;
import com.cmcm.user.admin.dialog.AdminManageDialog;

/**
 * Click handling for the admin management dialog, which forwards each action to the manager.
 */
final class AnchorCardReportManager$1 implements AdminManageDialog.OnComponentClickListener {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$1(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdminClick(boolean addAdmin) {
        manager.setAdmin(addAdmin);
        manager.notifyCallBack();
    }

    @Override
    public final void onBlockClick() {
        // Unblocking happens at once; blocking first goes through a confirmation dialog.
        if (manager.isBlocked) {
            PostALGDataUtil.postEvent(1910);
            manager.toggleBlacklist();
            return;
        }
        PostALGDataUtil.postEvent(1909);
        manager.showBlockadeDialog();
    }

    @Override
    public final void onForbidClick() {
        manager.toggleMute();
        manager.notifyCallBack();
        // The callback runs right after the mute request is sent, before the async result comes
        // back.
        AnchorCardReportManager.traceForbidden(1, manager.videoId, 5, 2, manager.userId);
    }

    @Override
    public final void onReportClick() {
        manager.showReportDialog();
    }

    @Override
    public final void onCancelClick() {
        manager.notifyCallBack();
        AnchorCardReportManager.traceForbidden(1, manager.videoId, 7, 2, manager.userId);
    }
}
