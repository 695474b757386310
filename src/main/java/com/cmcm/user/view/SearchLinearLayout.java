/*
 * Watches every touch in dispatchTouchEvent and then passes it on unchanged, so children still
 * receive and may consume all events. Each gesture gets one direction, fixed by the first move
 * past the touch slop; up and down are reported at once and again at the lift, while a sideways
 * gesture is reported only at the lift, as a right or left swipe, and only if enableFinish is
 * still true.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The search page's root: it tells its listener when the user scrolls the page up or down (and
 * when such a scroll ends), and when the user swipes sideways across it, which closes the page
 * unless a child that scrolls sideways turned finishing off for this touch.
 */
public class SearchLinearLayout extends LinearLayout {

    public interface onScrollSearch {
        void onScrollUp();

        void onScrollDown();

        default void onScrollUpEnd() {
        }

        default void onScrollDownEnd() {
        }

        default void onSwipeRight() {
        }

        default void onSwipeLeft() {
        }
    }

    private final int touchSlop;
    private onScrollSearch mOnScrollSearch;
    private boolean enableFinish = true;
    private float startX;
    private float startY;
    /** 0 no direction yet, 1 up, 2 down, 3 sideways. */
    private int direction;

    public SearchLinearLayout(Context context) {
        this(context, null);
    }

    public SearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmOnScrollSearch(onScrollSearch listener) {
        mOnScrollSearch = listener;
    }

    public void setEnableFinish(boolean enableFinish) {
        this.enableFinish = enableFinish;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                direction = 0;
                // enableFinish is reset on every down before children see the event, so a child
                // that wants to keep a sideways swipe must call setEnableFinish(false) during that
                // gesture.
                enableFinish = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    float dx = ev.getX() - startX;
                    float dy = ev.getY() - startY;
                    // Ties favour vertical: dx 20 and dy -20, past the slop, is an upward scroll
                    // reported through onScrollUp; only a strictly larger dx makes the gesture
                    // sideways.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        direction = dy < 0 ? 1 : 2;
                        if (mOnScrollSearch != null) {
                            if (direction == 1) {
                                mOnScrollSearch.onScrollUp();
                            } else {
                                mOnScrollSearch.onScrollDown();
                            }
                        }
                    } else if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        direction = 3;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnScrollSearch != null) {
                    if (direction == 1) {
                        mOnScrollSearch.onScrollUpEnd();
                    } else if (direction == 2) {
                        mOnScrollSearch.onScrollDownEnd();
                    } else if (direction == 3 && enableFinish) {
                        // Right or left is judged by where the finger lifts compared with the down
                        // point, not by the first move.
                        if (ev.getX() > startX) {
                            mOnScrollSearch.onSwipeRight();
                        } else {
                            mOnScrollSearch.onSwipeLeft();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
