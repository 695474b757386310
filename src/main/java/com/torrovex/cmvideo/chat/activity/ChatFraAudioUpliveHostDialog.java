/*
 * Relays the host bottom dialog's actions to the fragment: the link-down and block-list clicks
 * call the matching fragment methods.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.live.audio.view.AudioHostBottomDialog;

final class ChatFraAudioUpliveHostDialog implements AudioHostBottomDialog.AudioHostBottomDialogCallBack {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveHostDialog(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLinkDownClicked() {
        this.fragment.onLinkDown();
    }

    @Override
    public final void onDismissed() {
        // Clearing the fragment's reference on dismiss means it no longer points at a closed
        // dialog.
        this.fragment.bottomDialog = null;
    }

    @Override
    public final void onBlockListClicked() {
        this.fragment.showBlockList();
    }
}
