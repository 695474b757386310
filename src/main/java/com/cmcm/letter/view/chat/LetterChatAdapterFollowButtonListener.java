/*
 * Handles taps on a chat row's follow button. A logged-in user gets the button disabled and the
 * follow state toggled through the adapter, while anyone else is sent to the login screen. A
 * status change reports an account event for the chat's receiver.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.BloodEyeApplication;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.view.FollowButton;
import com.cmcm.util.AccountUtil;

final class LetterChatAdapterFollowButtonListener implements FollowButton.OnFollowButtonListener {
    final LetterChatAdapter adapter;
    final FollowButton button;
    final LetterChatInfo chatInfo;

    LetterChatAdapterFollowButtonListener(LetterChatAdapter letterChatAdapter, FollowButton followButton, LetterChatInfo letterChatInfo) {
        this.adapter = letterChatAdapter;
        this.button = followButton;
        this.chatInfo = letterChatInfo;
    }

    @Override
    public final void onFollowClick() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // The button is disabled before the toggle so repeat taps are blocked while the follow
            // request is in progress.
            this.button.setEnabled(false);
            LetterChatAdapter.toggleFollow(this.adapter, this.button, this.chatInfo);
            return;
        }
        // When not logged in, nothing is toggled and the button stays enabled.
        LoginMainAct.start(BloodEyeApplication.getAppContext(), 2, 4);
    }

    @Override
    public final void onStatusChanged() {
        LetterChatInfo info = this.chatInfo;
        // A null chat info skips the report instead of failing.
        if (info != null) {
            AccountUtil.reportAccountEvent(1, 11, info.receiverId, AccountManager.getInstance().getAccountId());
        }
    }
}
