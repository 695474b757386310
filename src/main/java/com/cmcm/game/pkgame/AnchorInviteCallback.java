/*
 * Answers the opponent user-info query started by PKGameUIControl.showPkUsers and sets the invite
 * button from the reply; a failed query, or a reply that has no account, leaves the button as it
 * was.
 */
package com.cmcm.game.pkgame;

import android.view.View;

import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.AnchorDialogQueryManager;

final class AnchorInviteCallback implements AnchorDialogQueryManager.UserInfoCallBack{

    final PKGameUIControl control;

    AnchorInviteCallback(PKGameUIControl control) {
        this.control = control;
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null && data instanceof AnchorFriend) {
            final AnchorFriend anchorFriend = (AnchorFriend) data;

            if (anchorFriend.account != null) {
                // A ship value of 1 hides the button, and any other value shows it.
                boolean isAnchorFriend = (anchorFriend.ship == 1);
                control.inviteButton.setVisibility(isAnchorFriend ? View.GONE : View.VISIBLE);
            }
        }

    }

    @Override
    public void onFailure() {

    }
}
