package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The red dot on the room's whisper entry: it holds the count of unread whispers, shows it (99+
 * above 99) and hides itself when there are none.
 */
public class RedDotView extends TextView {
    private int unreadNum;

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFFE53935);
        setUnreadNum(0);
    }

    public void setUnreadNum(int num) {
        unreadNum = Math.max(num, 0);
        setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        setVisibility(unreadNum > 0 ? VISIBLE : GONE);
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
