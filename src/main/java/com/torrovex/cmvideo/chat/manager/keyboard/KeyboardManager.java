/*
 * Implements the keyboard manager with one main listener plus a deduplicated list of extra
 * listeners. roomView picks the view to act on and prefers rootView over anchorView. hideKeyboard
 * and getInputText work on that view. reset hides the keyboard, so the end of the live closes any
 * open input.
 */
package com.torrovex.cmvideo.chat.manager.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cmcm.live.R;
import com.torrovex.cmvideo.chat.manager.ILiveContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's keyboard: hiding it closes the soft keyboard over the room's view and tells the
 * room's keyboard listeners, which close their input.
 */
public class KeyboardManager extends IKeyboardManager {
    private OnLiveKeyboardListener listener;
    private final List<OnLiveKeyboardListener> listeners = new ArrayList<>();

    public KeyboardManager(ILiveContext context) {
        super(context);
    }

    public void setListener(OnLiveKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLiveKeyboardListener(OnLiveKeyboardListener listener) {
        setListener(listener);
    }

    @Override
    public void addListener(OnLiveKeyboardListener l) {
        // Null and duplicate listeners are ignored.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(OnLiveKeyboardListener l) {
        listeners.remove(l);
        // Also clears the main listener when it is the one being removed.
        if (listener == l) {
            listener = null;
        }
    }

    private View roomView() {
        return rootView != null ? rootView : anchorView;
    }

    @Override
    public String getInputText() {
        View view = roomView();
        View input = view == null ? null : view.findViewById(R.id.emoji_input_view);
        if (input instanceof EditText) {
            // Drops newlines before trimming, so " hi\nyou " gives "hiyou". Without an input view
            // it returns "".
            return ((EditText) input).getText().toString().replace("\n", "").trim();
        }
        return "";
    }

    @Override
    public void hideKeyboard() {
        View view = roomView();
        // The soft keyboard is closed only while the view is attached to a window, but the
        // listeners are told either way.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        if (listener != null) {
            listener.onKeyboardHide();
        }
        // Loops over a copy so a listener may remove itself during its callback. It skips the main
        // listener, which was already told above.
        for (OnLiveKeyboardListener l : new ArrayList<>(listeners)) {
            if (l != listener) {
                l.onKeyboardHide();
            }
        }
    }

    @Override
    public void reset() {
        hideKeyboard();
    }
}
