/*
 * A FrameLayout with an empty onLayout, so its children are never positioned, built with a null
 * context.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.widget.FrameLayout;

public class NormalVcallItemView extends FrameLayout {

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    protected NormalVcallItemView() {
        super(null);
    }
}
