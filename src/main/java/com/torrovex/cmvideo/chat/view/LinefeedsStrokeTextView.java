package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An outlined text that wraps onto as many lines as its text needs.
 */
public class LinefeedsStrokeTextView extends StrokeTextView {

    public LinefeedsStrokeTextView(Context context) {
        this(context, null);
    }

    public LinefeedsStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(false);
        setHorizontallyScrolling(false);
    }
}
