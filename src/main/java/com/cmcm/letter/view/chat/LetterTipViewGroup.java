package com.cmcm.letter.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row that holds a chat message's long-press buttons side by side.
 */
public class LetterTipViewGroup extends LinearLayout {

    public LetterTipViewGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public LetterTipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
