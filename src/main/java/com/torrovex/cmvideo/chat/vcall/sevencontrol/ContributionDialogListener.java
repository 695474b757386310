/*
 * Listener for the contribution list dialog. Dismissing the dialog makes the control drop its
 * reference to it. Tapping an entry closes the dialog and forwards the tapped icon to
 * upLiveCallBack when one is set.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;

final class ContributionDialogListener implements GroupLiveContributionListDialog.OnDialogListener {
    final SevenVcallHostControl control;

    ContributionDialogListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onDismiss() {
        // The contribution dialog closed: the control lets it go. The upLiveCallBack null check
        // after it has no effect.
        control.contributionDialog = null;
        if (control.upLiveCallBack == null) {
            return;
        }
    }

    @Override
    public final void onItemClick(HeadIcon headIcon) {
        // The dialog is closed before the null check below, so a tap closes it even when no
        // upLiveCallBack is set.
        if (control.contributionDialog != null) {
            control.contributionDialog.close();
        }
        if (control.upLiveCallBack == null) {
            return;
        }
        control.upLiveCallBack.onHeadIconUpdated(headIcon);
    }
}
