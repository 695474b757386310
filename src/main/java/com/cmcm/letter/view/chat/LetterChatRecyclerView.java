/*
 * A RecyclerView that tells one listener when a finger first touches the list, then leaves
 * scrolling and all other touch handling to RecyclerView. The listener is set through
 * setOnTouchEventCallBack or the public field, and it may stay null.
 */
package com.cmcm.letter.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class LetterChatRecyclerView extends RecyclerView {
	public interface IOnTouchEventCallBack {
		void onTouchDown();
	}

	public IOnTouchEventCallBack touchEventCallBack;

	public LetterChatRecyclerView(Context context) {
		super(context);
	}

	public LetterChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterChatRecyclerView(
		Context context,
		@Nullable AttributeSet attrs,
		int defStyleAttr
	) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The action is compared without masking, so this matches only the first pointer going
		// down; extra fingers do not fire the callback.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchEventCallBack != null) {
				touchEventCallBack.onTouchDown();
			}
		}
		// Returning the superclass result after the callback keeps RecyclerView's scrolling and
		// event consumption unchanged.
		return super.onTouchEvent(e);
	}

	public void setOnTouchEventCallBack(IOnTouchEventCallBack callBack) {
		touchEventCallBack = callBack;
	}
}
