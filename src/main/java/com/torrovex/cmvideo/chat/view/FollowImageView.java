package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The button at the end of a room chat line: follow, followed, share or a PK action, shown by the
 * image the message list sets.
 */
public class FollowImageView extends ImageView {
    public FollowImageView(Context context) {
        super(context);
    }

    public FollowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
