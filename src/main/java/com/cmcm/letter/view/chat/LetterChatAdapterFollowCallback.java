/*
 * Receives follow results and posts all UI work to the adapter's handler. onResult only re-enables
 * the button and asks the adapter's callback to refresh. onFollowChanged also flips the stored
 * relation on the chat info, then derives the button's status from the new relation, so the list,
 * the button and its tag agree. Both runnables share the adapter, button and chat info captured at
 * construction.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.FollowButton;

final class LetterChatAdapterFollowCallback implements FollowCommonManager.FollowCommonCallBack {
    final LetterChatAdapter adapter;
    final FollowButton button;
    final LetterChatInfo chatInfo;

    LetterChatAdapterFollowCallback(LetterChatAdapter adapter, FollowButton followButton, LetterChatInfo letterChatInfo) {
        this.adapter = adapter;
        this.button = followButton;
        this.chatInfo = letterChatInfo;
    }

    @Override
    public final void onResult(Object arg, boolean success) {
        // With no button there is nothing to re-enable, so no refresh is posted either, whatever
        // success says.
        if (this.button != null) {
            this.adapter.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (LetterChatAdapterFollowCallback.this.button != null) {
                        LetterChatAdapterFollowCallback.this.button.setEnabled(true);
                    }
                    if (LetterChatAdapterFollowCallback.this.adapter.callback != null) {
                        LetterChatAdapterFollowCallback.this.adapter.callback.refresh();
                    }
                }
            });
        }
    }

    @Override
    public final void onFollowChanged(boolean follow) {
        this.adapter.handler.post(new Runnable() {
            @Override
            public final void run() {
                // The relation is changed before the refresh and the status check, so both see the
                // new value.
                LetterChatAdapterFollowCallback.this.chatInfo.relation = AccountInfo.invertErrorCode(LetterChatAdapterFollowCallback.this.chatInfo.relation);
                if (LetterChatAdapterFollowCallback.this.adapter.callback != null) {
                    LetterChatAdapterFollowCallback.this.adapter.callback.refresh();
                }
                // NOT_FOLLOW is the default, and only a relation that passes
                // isErrorCode50001Or50008 shows FOLLOWING.
                FollowButton.FollowStatus followStatus = FollowButton.FollowStatus.NOT_FOLLOW;
                if (AccountInfo.isErrorCode50001Or50008(LetterChatAdapterFollowCallback.this.chatInfo.relation)) {
                    followStatus = FollowButton.FollowStatus.FOLLOWING;
                }
                if (LetterChatAdapterFollowCallback.this.button != null) {
                    LetterChatAdapterFollowCallback.this.button.setEnabled(true);
                    // The tag and the displayed status get the same value, so code that reads the
                    // tag sees what the button shows.
                    LetterChatAdapterFollowCallback.this.button.setTag(followStatus);
                    LetterChatAdapterFollowCallback.this.button.setPageType(FollowButton.PageType.LETTER_CHAT);
                    LetterChatAdapterFollowCallback.this.button.setFollowStatus(followStatus);
                }
            }
        });
    }
}
