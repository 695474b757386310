/*
 * Scrolls a single line of text sideways when it is wider than the view, drawing the text layout
 * itself with a horizontal offset. Five seconds after attachment, a check posted to the
 * main-thread handler creates a MarqueeScroller and starts it. The scroller advances scrollX
 * through timed posts to the same handler and invalidates the view. onDraw reads scrollX,
 * loopOffset and the scroller state to place the text and a trailing copy. Detaching stops the
 * scroller and clears the handler's pending posts.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class SimpleMarqueeView extends AppCompatTextView {
    Handler handler;
    private MarqueeScroller marquee;
    /**
     * A value of -1 repeats without end, because loopRunnable only decrements counts that are not
     * negative. A value of 2 gives two passes: 2, then 1, then 0 stops.
     */
    private int repeatCount = -1;

    public SimpleMarqueeView(Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
    }
    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        try {

            if (this.marquee != null && this.marquee.isRunning()) {
                float dx = -this.marquee.scrollX;
                // getParagraphDirection is 1 for left-to-right text and -1 for right-to-left, so
                // the text moves toward its reading start in both cases.
                canvas.translate(dx * getLayout().getParagraphDirection(0), 0);
            }
            final Layout layout = getLayout();
            layout.draw(canvas, null, null, 0);
            // The ghost copy is drawn loopOffset after the shifted text, so it follows on once the
            // text has moved past startOffset.
            if (this.marquee != null && this.marquee.shouldDrawGhost()) {
                float dx = this.marquee.loopOffset;
                canvas.translate(dx * getLayout().getParagraphDirection(0), 0.0f);
                layout.draw(canvas, null, null, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // A scroller that is already started or running is left alone.
                if (marquee != null && !marquee.isStopped()) {
                    return;
                }
                final int lines = getLineCount();
                // Only one-line text wider than the space inside the compound padding scrolls.
                if (lines == 1) {
                    final int textWidth = getRight() - getLeft() - getCompoundPaddingLeft() - getCompoundPaddingRight();
                    final float lineWidth = getLayout().getLineWidth(0);
                    if (textWidth > 0 && lineWidth > textWidth) {
                        if (marquee == null) {
                            marquee = new MarqueeScroller(SimpleMarqueeView.this, handler);
                        }
                        marquee.startScroll(repeatCount);
                    }
                }
            }
        }, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.marquee != null && !this.marquee.isStopped()) {
            this.marquee.stopScroll();
        }
    }
    static final class MarqueeScroller  {
        /**
         * 0 is stopped, 1 is prepared by startScroll and 2 is scrolling; stepping and the offsets
         * in onDraw act only in state 2.
         */
        byte state = 0;
        float startOffset;
        float scrollX;
        float loopOffset;
        private float scrollLimit;
        int repeatRemaining;
        Handler handler;
        /**
         * Held weakly so pending posts do not keep the view alive; a step returns once the view is
         * gone.
         */
        private final WeakReference<TextView> viewRef;

        private Runnable stepRunnable = new Runnable() {
            @Override
            public final void run() {
                scrollStep();
            }
        };
        private Runnable startRunnable = new Runnable() {
            @Override
            public final void run() {
                state = 2;
                scrollStep();
            }
        };
        private Runnable loopRunnable = new Runnable() {
            @Override
            public final void run() {
                // Only a scroller that is still running restarts; a stopScroll in between sets the
                // state to 0.
                if (state == 2) {
                    if (repeatRemaining >= 0) {
                        repeatRemaining--;
                    }
                    startScroll(repeatRemaining);
                }
            }
        };


        MarqueeScroller(TextView view,Handler handler) {
            this.viewRef = new WeakReference<TextView>(view);
            this.handler = handler;
        }


        final void scrollStep() {
            if (this.state != 2) {
                return;
            }
            // Removing the pending step first keeps a single chain of posts.
            handler.removeCallbacks(stepRunnable);
            final TextView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The text moves 3 pixels every 50 ms, about 60 pixels per second. At the limit it
            // waits 5 seconds before loopRunnable starts the next pass.
            scrollX += 3f;
            if (scrollX > scrollLimit) {
                scrollX = scrollLimit;
                handler.postDelayed(loopRunnable, 5000);
            } else {
                handler.postDelayed(stepRunnable, 50);
            }
            view.invalidate();
        }

        final void stopScroll() {
            state = 0;
            // Clears every pending post on the shared handler, including the view's delayed start
            // check.
            this.handler.removeCallbacksAndMessages(null);
            resetScrollX();
        }

        private void resetScrollX() {
            scrollX = 0.0f;
            final TextView view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }

        final void startScroll(final int repeatCount) {
            // A count of 0 means the passes are used up.
            if (repeatCount == 0) {
                stopScroll();
                return;
            }
            repeatRemaining = repeatCount;
            final TextView view = viewRef.get();
            if (view == null || view.getLayout() == null) {
                return;
            }
            this.state = 1;
            this.scrollX = 0.0f;
            final int textWidth = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
            final float lineWidth = view.getLayout().getLineWidth(0);
            // With 300 px of space and a 500 px line: gap is 100, startOffset 300, scrollLimit 600
            // and loopOffset 600. The ghost appears once scrollX passes 300, entering at the right
            // edge. At scrollX 600 the ghost sits at 0, where the text began, so the next pass
            // starts from a view that already looks the same.
            float gap = textWidth / 3f;
            final float maxScroll = lineWidth - textWidth + gap;
            startOffset = maxScroll;
            scrollLimit = maxScroll + textWidth;
            loopOffset = lineWidth + gap;
            view.invalidate();
            // Posting defers the switch to state 2 and the first step to a later handler turn.
            this.handler.post(startRunnable);

        }

        final boolean isStopped() {
            return state == 0;
        }

        final boolean isRunning() {
            return state == 2;
        }

        final boolean shouldDrawGhost() {
            return state == 2 && scrollX > startOffset;
        }
    }
}
