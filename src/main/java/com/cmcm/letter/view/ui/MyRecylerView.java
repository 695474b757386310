/*
 * RecyclerView whose touch handling is replaced: it intercepts every gesture except moves, and its
 * onTouchEvent always returns false. Intercepting the down event keeps it from the child items.
 * The false return then declines the gesture, so neither the list's own touch scrolling nor the
 * item touches run from gestures that start on it.
 */
package com.cmcm.letter.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecylerView extends RecyclerView {
  public MyRecylerView(Context context) {
    super(context);
  }

  public MyRecylerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public MyRecylerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // This line calls super.dispatchTouchEvent once and keeps the result for the return below.
    // Each event is dispatched once.
    boolean handled = super.dispatchTouchEvent(event);
    new StringBuilder("dispatchTouchEvent =").append(handled).append(" move=").append(event.getAction());
    return handled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    // intercept everything except move events
    int action = event.getAction();
    switch (action) {
      // Down breaks out to the final return, so it is intercepted just like up and every other
      // action.
      case MotionEvent.ACTION_DOWN:
        break;
      case MotionEvent.ACTION_MOVE:
        return false;
      case MotionEvent.ACTION_UP:
        return true;
      default:
        return true;
    }
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Declining every event means the base class's touch scrolling never receives one.
    return false;
  }


}
