/*
 * Forwards each scroll change of the ScrollView to the listener as the new vertical offset t in
 * pixels; the horizontal and old offsets are dropped.
 */
package com.cmcm.user.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener how far it has scrolled, as it scrolls. */
public class MyScrollView extends ScrollView {

    public interface OnScrollListerner {
        void onScroll(int y);
    }

    private OnScrollListerner scrollListerner;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListerner(OnScrollListerner listener) {
        this.scrollListerner = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener the view scrolls as a plain ScrollView.
        if (scrollListerner != null) {
            scrollListerner.onScroll(t);
        }
    }
}
