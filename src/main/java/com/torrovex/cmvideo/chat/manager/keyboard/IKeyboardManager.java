package com.torrovex.cmvideo.chat.manager.keyboard;

/**
 * The live room's soft keyboard state.
 */
public interface IKeyboardManager {

    /** Told when the room's keyboard shows or hides. */
    interface OnLiveKeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    void hideKeyboard();
}
