package com.cmcm.letter.view.chat;

/**
 * Deferred step that resizes the image holder once the image has loaded.
 */
final class LetterChatAdapter$15$1 implements Runnable {
    final LetterChatAdapter$15 imageCallback;

    LetterChatAdapter$15$1(LetterChatAdapter$15 callback) {
        this.imageCallback = callback;
    }

    @Override
    public final void run() {
        this.imageCallback.adapter.resizeImageHolder(this.imageCallback.val$holder);
    }
}
