/*
 * Splits the touches over a set of pages into taps for a gesture listener and vertical drags for a
 * swipe listener. dispatchTouchEvent feeds every event to a GestureDetector before normal
 * dispatch, so taps are seen even when the pages consume them. onInterceptTouchEvent records the
 * down point and takes the stream once a drag qualifies, setting swiping; onTouchEvent then moves
 * the children by the drag and settles the gesture on up or cancel. downY and swiping are the
 * state the two touch methods share, and animateBack is a separate path ending in the same
 * onSwipeClose.
 */
package com.cmcm.letter.view.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * The gallery's touch layer over its pages: taps, double taps and long presses go to the gesture
 * listener; a vertical drag moves the pages with the finger, telling the swipe listener how far
 * (in pixels), and closes the gallery when let go past CLOSE_DISTANCE, else springs back; back
 * plays the closing animation.
 */
public class LetterGestureView extends FrameLayout {

    /** The drag, in pixels, past which letting go closes the gallery. */
    static final float CLOSE_DISTANCE = 350f;

    public interface OnGestureListener {
        void onTap();

        boolean onDoubleTap();

        void onLongPress();
    }

    public interface OnSwipeListener {
        void onSwipeStart();

        void onSwipeProgress(float progress);

        void onSwipeCancel();

        void onSwipeClose();
    }

    private OnGestureListener gestureListener;

    private OnSwipeListener swipeListener;

    private final GestureDetector detector;

    /**
     * Minimum movement in pixels, scaled to the screen, before a drag can count.
     */
    private final int touchSlop;

    private float downX;

    private float downY;

    private boolean swiping;

    public LetterGestureView(Context context) {
        this(context, null);
    }

    public LetterGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap counts as handled only when a listener exists and says so.
                return gestureListener != null && gestureListener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPress();
                }
            }
        });
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so it only observes; the children still get every
        // event.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Each new touch starts as not swiping, so the state of a previous gesture never
                // carries over.
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                // Only a one-finger drag that is mostly vertical is taken from the pages.
                if (ev.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2) {
                    // With a slop of 16, dy 30 and dx 10 passes since 30 > 16 and 30 > 20, while
                    // dy 30 and dx 20 stays with the pages. Returning true sends the children a
                    // cancel and the rest of the gesture to onTouchEvent.
                    swiping = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swiping) {
            return super.onTouchEvent(event);
        }
        // Signed so the pages follow the finger up or down; progress reports only its size.
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveChildren(dy);
                if (swipeListener != null) {
                    swipeListener.onSwipeProgress(Math.abs(dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Only a real release past CLOSE_DISTANCE closes; a cancel or a shorter drag
                // resets the translation to 0. On close the children are left where they were
                // dragged.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > CLOSE_DISTANCE) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeClose();
                    }
                } else {
                    moveChildren(0);
                    if (swipeListener != null) {
                        swipeListener.onSwipeCancel();
                    }
                }
                return true;
            default:
                // Other actions during a swipe, such as extra pointers, are consumed so the pages
                // don't see them.
                return true;
        }
    }

    /**
     * The closing animation: the pages fade out while scaling to the given sizes, and the swipe
     * listener is then told to close.
     */
    public void animateBack(float scaleX, float scaleY) {
        int count = getChildCount();
        // With no children there is nothing to animate, so the close is reported at once.
        if (count == 0) {
            if (swipeListener != null) {
                swipeListener.onSwipeClose();
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            ViewPropertyAnimator animator = getChildAt(i).animate().scaleX(scaleX).scaleY(scaleY).alpha(0f).setDuration(200);
            // Every child gets the same 200 ms animation, so only the first one's end action
            // reports the close, once.
            if (i == 0) {
                animator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeListener != null) {
                            swipeListener.onSwipeClose();
                        }
                    }
                });
            }
        }
    }

    private void moveChildren(float dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(dy);
        }
    }
}
