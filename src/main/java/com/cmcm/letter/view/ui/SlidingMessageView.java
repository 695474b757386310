/*
 * Horizontal swipe row that keeps a delete view scrolled out of sight and snaps open or shut when
 * the finger lifts, mirrored for right-to-left layouts. The delete view is looked up once on the
 * first measure, its width is reread on every layout, and every layout scrolls back to the closed
 * position. Touches are reported to an OnSlidingMessageListener, which must be set before any
 * touch arrives. closeMenu lets the owner shut a row from outside.
 */
package com.cmcm.letter.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.cmcm.livesdk.R;
import com.cmcm.util.LanguageUtil;

public class SlidingMessageView extends HorizontalScrollView {

    private View deleteView = null;
    private int deleteWidth = 0;
    private boolean isOpen = false;
    private boolean initialized = false;
    private OnSlidingMessageListener listener = null;

    public SlidingMessageView(Context context) {
        this(context, null);
    }

    public SlidingMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!initialized) {
            deleteView = findViewById(R.id.txt_delete);
            initialized = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        deleteWidth = deleteView.getWidth();

        // Closed means scroll x equals deleteWidth in RTL and 0 otherwise; the open position is
        // the other end.
        if (LanguageUtil.isLayoutRtl()) {
            scrollTo(deleteWidth, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onSlidingTouched(SlidingMessageView.this);
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                listener.onSlidingTouched(SlidingMessageView.this);
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Snap rule: the row opens once it is past half the delete width. With deleteWidth
                // 200 in LTR, scrollX 120 is at least 100, so it opens at 200. RTL is mirrored:
                // scrollX 80 is at most 100, so it opens at 0.
                if (LanguageUtil.isLayoutRtl()) {
                    if (getScrollX() <= deleteWidth / 2) {
                        smoothScrollTo(0, 0);
                        isOpen = true;
                        listener.onMenuOpened(SlidingMessageView.this);
                    } else {
                        smoothScrollTo(deleteWidth, 0);
                        isOpen = false;
                    }
                } else {
                    if (getScrollX() >= deleteWidth / 2) {
                        smoothScrollTo(deleteWidth, 0);
                        isOpen = true;
                        listener.onMenuOpened(SlidingMessageView.this);
                    } else {
                        smoothScrollTo(0, 0);
                        isOpen = false;
                    }
                }
                // Returning true without calling super consumes the release, so the scroll view's
                // own fling handling never runs after the snap starts.
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public final void closeMenu() {

        // A row that is already closed is left untouched, so the owner can call this on every row
        // and only open ones scroll.
        if (!isOpen) {
            return;
        }

        if (LanguageUtil.isLayoutRtl()) {
            smoothScrollTo(deleteWidth, 0);
        } else {
            smoothScrollTo(0, 0);
        }

        isOpen = false;
    }

    public void setSlidingButtonListener(OnSlidingMessageListener listener) {
        this.listener = listener;
    }

    public interface OnSlidingMessageListener {

        void onMenuOpened(View view);

        void onSlidingTouched(SlidingMessageView view);
    }
}
