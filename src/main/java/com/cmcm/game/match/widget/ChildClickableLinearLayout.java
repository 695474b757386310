/*
 * Linear layout that by default swallows every touch, because onInterceptTouchEvent returns true
 * while childClickable is false; setChildClickable(true) lets touches reach the children.
 */
package com.cmcm.game.match.widget;

import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ChildClickableLinearLayout extends LinearLayout {
    private boolean childClickable = false;

    protected ChildClickableLinearLayout() {
        super(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childClickable;
    }

    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
