/*
 * Wraps a host-tag listener in the base OnTagClickListener so each tap reaches it with this layout
 * as the parent; the base layout passes taps to it only while its check mode is none.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The flow of a host's tags: a FlowTagLayout whose taps are reported to an OnHostTagClickListener.
 */
public class FlowHostTagLayout extends FlowTagLayout {

    public FlowHostTagLayout(Context context) {
        super(context);
    }

    public FlowHostTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHostTagClickListener(final OnHostTagClickListener listener) {
        // A null listener clears the base click listener instead of wrapping null.
        setOnTagClickListener(listener == null ? null : new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                listener.onItemClick(FlowHostTagLayout.this, view, position);
            }
        });
    }
}
