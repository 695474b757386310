/*
 * Swipe-refresh layout that adds no behaviour to MySwipeRefreshLayout. Both constructors and
 * onLayout delegate to it, so the parent's scroll-child checks and logging apply unchanged.
 */
package com.cmcm.user.account;

import android.content.Context;
import android.util.AttributeSet;

public class LetterSwipeRefreshLayout extends MySwipeRefreshLayout {
    public LetterSwipeRefreshLayout(Context context) {
        super(context);
    }

    public LetterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
