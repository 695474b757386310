/*
 * Defers one crop-handler step. When run, it calls c() on the handler and passes the b field of
 * that result to the handler's b method.
 */
package com.cmcm.letter.view.chat;

import org.hybridsquad.android.library.CropHandler;

final class LetterChatActCropRunnable implements Runnable {
    final LetterChatAct activity;
    final CropHandler cropHandler;

    LetterChatActCropRunnable(LetterChatAct letterChatAct, CropHandler cropHandler) {
        this.activity = letterChatAct;
        this.cropHandler = cropHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.cropHandler.b(this.cropHandler.c().b);
    }
}
