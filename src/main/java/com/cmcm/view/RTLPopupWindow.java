/*
 * PopupWindow that forces any content view passed to setContentView into left-to-right layout. Its
 * constructors only forward to PopupWindow.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class RTLPopupWindow extends PopupWindow {
    public RTLPopupWindow(Context context) {
        super(context);
    }

    public RTLPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTLPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RTLPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RTLPopupWindow() {
        super();
    }

    public RTLPopupWindow(View contentView) {
        super(contentView);
    }

    public RTLPopupWindow(int width, int height) {
        super(width, height);
    }

    public RTLPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RTLPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // The direction is applied after the superclass stores the view. A null view is accepted
        // and skipped.
        if(contentView != null) {
            contentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }
}
