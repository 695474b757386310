/*
 * Applies group events from the chat message handler to the activity. Info changes refresh the
 * group and member changes refresh the call. Admin and role changes go to the matching activity
 * methods. Leaving or disbanding first stops the audio call and hides the loading view, then ends
 * with onGroupExit; disbanding also shows a dialog.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.message.rong.notification.AdminManageMsgContent;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.view.ui.FamilyPrivilegeConfig;
import com.cmcm.live.R;
import com.cmcm.user.dialog.DialogSdkUtil;

final class LetterChatActGroupUpdateListener implements LetterChatMessageHandler.OnGroupUpdateListener {
    final LetterChatAct activity;

    LetterChatActGroupUpdateListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.OnGroupUpdateListener
    public final void onGroupInfoChanged() {
        // A refresh needs chat info to read from, so this event is ignored until chatInfo is set.
        if (this.activity.chatInfo != null) {
            this.activity.refreshGroupInfo();
        }
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.OnGroupUpdateListener
    public final void onGroupLeft() {
        this.activity.stopAudioVcall();
        if (this.activity.loadingView != null) {
            this.activity.loadingView.setVisibility(View.GONE);
        }
        this.activity.onGroupExit();
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.OnGroupUpdateListener
    public final void onGroupDismissed() {
        this.activity.stopAudioVcall();
        if (this.activity.loadingView != null) {
            this.activity.loadingView.setVisibility(View.GONE);
        }
        // The generic disband text is replaced by the kingdom text when the chat is a kingdom
        // chat.
        String msg = this.activity.getResources().getString(R.string.group_disbanded);
        if (this.activity.kingdomChat) {
            msg = this.activity.getResources().getString(R.string.kingdom_dismiss_tip);
        }
        DialogSdkUtil.createLiveMessageDialog(this.activity, msg).show();
        this.activity.onGroupExit();
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.OnGroupUpdateListener
    public final void onAdminChanged(AdminManageMsgContent adminChanged) {
        this.activity.onAdminChanged(adminChanged);
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.OnGroupUpdateListener
    public final void onGroupMemberChanged() {
        this.activity.refreshVcall();
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.OnGroupUpdateListener
    public final void onGroupRoleChanged(int role) {
        this.activity.onRoleChanged(role);
        // The level icon for the new role is loaded by its tag whether or not the upgrade is shown
        // now.
        this.activity.imageLoader.displayImageByTag(FamilyPrivilegeConfig.getLevelIconName(role));
        // When the application reports state 2 for this activity, the upgrade is shown at once and
        // the method returns. In any other state the group id is marked with the dispatcher
        // instead.
        if (BloodEyeApplication.getInstance().getActivityState(this.activity) == 2) {
            this.activity.showFamilyUpgrade(role);
            return;
        }
        LetterDispatcher.getInstance();
        LetterDispatcher.markFamilyUpgrade(this.activity.chatInfo.groupId);
    }
}
