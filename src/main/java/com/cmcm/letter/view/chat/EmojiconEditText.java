/*
 * An AppCompatEditText that stores an emoji size, a default text size and a system-default flag,
 * set through its setters.
 */
package com.cmcm.letter.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiconEditText extends AppCompatEditText {
	private int emojiconSize;
	private int defaultTextSize;
	private boolean useSystemDefault = false;

	public EmojiconEditText(Context context) {
		super(context);
		// Only this constructor seeds both sizes from the current text size; the other two leave
		// them at 0 until setEmojiconSize is called.
		emojiconSize = (int) getTextSize();
		defaultTextSize = (int) getTextSize();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEmojiconSize(int pixels) {
		emojiconSize = pixels;
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}
}
