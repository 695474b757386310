package com.cmcm.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The editor's preview frame: full screen, its first child (the video) fills it, or, for a video
 * wider than tall, keeps the rect the editor gave it (childLeft, childTop, childRight,
 * childBottom) on every layout pass.
 */
public class FullScreenLayout extends FrameLayout {

    public boolean fullScreen = true;
    public int childLeft;
    public int childTop;
    public int childRight;
    public int childBottom;

    public FullScreenLayout(Context context) {
        super(context);
    }

    public FullScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!fullScreen && getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }
}
