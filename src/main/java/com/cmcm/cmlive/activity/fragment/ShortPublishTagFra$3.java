package com.cmcm.cmlive.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

final class ShortPublishTagFra$3 implements View.OnTouchListener {
    final ShortPublishTagFra this$0;
    
    ShortPublishTagFra$3(final ShortPublishTagFra this$0) {
        this.this$0 = this$0;
    }
    
    /**
     * Children such as the list get touches first; only what they leave unhandled reaches this and
     * is swallowed.
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        //防止点击穿透
        return true;
    }
}
