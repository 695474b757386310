package com.torrovex.cmvideo.chat.manager.keyboard;

import android.view.View;

import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveManager;

/**
 * The live room's soft keyboard state: the room's view it hides the keyboard from (rootView for
 * a watched live, anchorView for the broadcaster's room) and the listeners told when it shows or
 * hides.
 */
public abstract class IKeyboardManager extends ILiveManager {

    /** Told when the room's keyboard shows or hides. */
    public interface OnLiveKeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    /** The watched live's fragment view, which holds the chat input. */
    public View rootView;
    /** The broadcaster room's content view, which holds the chat input. */
    public View anchorView;

    public IKeyboardManager(ILiveContext context) {
        super(context);
    }

    public abstract void hideKeyboard();

    /** The room's main listener: a watched live's fragment. */
    public abstract void setLiveKeyboardListener(OnLiveKeyboardListener listener);

    public abstract void addListener(OnLiveKeyboardListener listener);

    public abstract void removeListener(OnLiveKeyboardListener listener);

    /** What the room's chat input holds, trimmed; "" without an input. */
    public abstract String getInputText();
}
