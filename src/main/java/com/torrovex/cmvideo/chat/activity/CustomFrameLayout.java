package com.torrovex.cmvideo.chat.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's root layout. It tells its size changes to a resize listener (the input fragment
 * tells the player whether the chat area turned wider than tall), and reads a shrink of more than
 * a quarter of its height as the soft keyboard shown, and the height growing back as it hidden.
 */
public class CustomFrameLayout extends FrameLayout {
    private CustomRelativeInterface customRelativeInterface;
    private OnResizeListener onResizeListener;
    private boolean keyboardShown;

    public interface CustomRelativeInterface {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public interface OnResizeListener {
        void onResize(int w, int h);
    }

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomRelativeLayoutInterface(CustomRelativeInterface customRelativeInterface) {
        this.customRelativeInterface = customRelativeInterface;
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.onResize(w, h);
        }
        // Only a height change at the same width is the keyboard; a rotation changes both.
        if (oldh == 0 || w != oldw || customRelativeInterface == null) {
            return;
        }
        if (!keyboardShown && oldh - h > oldh / 4) {
            keyboardShown = true;
            customRelativeInterface.onKeyboardShow();
        } else if (keyboardShown && h > oldh) {
            keyboardShown = false;
            customRelativeInterface.onKeyboardHide();
        }
    }
}
