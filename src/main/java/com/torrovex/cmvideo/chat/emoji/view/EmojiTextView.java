package com.torrovex.cmvideo.chat.emoji.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.view.BaseTextView;

/**
 * A text view for names and chat lines that may hold emoji. The app ships no emoji images, so
 * emoji are drawn by the system font like the rest of the text.
 */
public class EmojiTextView extends BaseTextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
