package com.torrovex.cmvideo.chat.manager.keyboard;

import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveManager;

/**
 * The room's keyboard: hiding it tells the room's keyboard listener, which closes its input.
 */
public class KeyboardManager extends ILiveManager implements IKeyboardManager {
    private OnLiveKeyboardListener listener;

    public KeyboardManager(ILiveContext context) {
        super(context);
    }

    public void setListener(OnLiveKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void hideKeyboard() {
        if (listener != null) {
            listener.onKeyboardHide();
        }
    }

    @Override
    public void reset() {
        hideKeyboard();
    }
}
