package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The broadcaster's live status line (a weak network, a reconnect): it is cleared and hidden by reset() once the stream is set up again.
 */
public class LiveStatusView extends TextView {

    public LiveStatusView(Context context) {
        this(context, null);
    }

    public LiveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void reset() {
        setText("");
        setVisibility(GONE);
    }
}
