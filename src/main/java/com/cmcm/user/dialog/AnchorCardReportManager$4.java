package com.cmcm.user.dialog;

import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.msgcontent.ManagerMsgContent;

import de.greenrobot.event.EventBus;

/**
 * Confirmation of adding an admin; sends the same manager message as the direct path.
 */
final class AnchorCardReportManager$4 implements DialogSdkUtil.AdminAddDialogCallBack {
    final AnchorCardReportManager manager;
    final boolean addAdmin;

    AnchorCardReportManager$4(AnchorCardReportManager manager, boolean addAdmin) {
        this.manager = manager;
        this.addAdmin = addAdmin;
    }


    @Override
    public final void onConfirm() {
        ManagerMsgContent managerMsgContent = new ManagerMsgContent(AccountManager.getInstance().getAccountId(), "", this.manager.userId, "", this.manager.videoId, this.addAdmin, this.manager.isAnchorRole ? 2 : 1);
        managerMsgContent.setIsMine(true);
        EventBus.getDefault().e(managerMsgContent);
        // Dismissing fires the listener that sets manager.dialog to null.
        this.manager.dialog.dismiss();
    }
}
