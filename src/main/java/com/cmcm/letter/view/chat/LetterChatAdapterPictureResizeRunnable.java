/*
 * Resizes a chat picture's holder through the adapter; the picture callback posts it to the
 * adapter's handler with a 100 ms delay after a load completes.
 */
package com.cmcm.letter.view.chat;

final class LetterChatAdapterPictureResizeRunnable implements Runnable {
    final LetterChatAdapterPictureCallback imageCallback;

    LetterChatAdapterPictureResizeRunnable(LetterChatAdapterPictureCallback callback) {
        this.imageCallback = callback;
    }

    @Override
    public final void run() {
        this.imageCallback.adapter.resizeImageHolder(this.imageCallback.holder);
    }
}
