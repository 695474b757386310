/*
 * Scrolls the view's text horizontally by hand with its own Runnable. Each run moves the scroll
 * position 6 pixels and reposts itself after 100 ms until the end of the text is in view, then
 * stops and tells the OnMarqueeListener. The run loop, the start and stop helpers and the drawing
 * code all share the stopped flag, the offset and the measured text width.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeTextView extends AppCompatTextView implements Runnable {
    private int scrollOffset;
    private int textWidth;
    /**
     * True means no loop is running; compareAndSet in startScroll and stopScroll makes each start
     * or stop take effect only once.
     */
    private AtomicBoolean stopped;
    private boolean measured;
    private OnMarqueeListener marqueeListener;

    public MarqueeTextView(Context context) {
        super(context);
        scrollOffset = 0;
        stopped = new AtomicBoolean(true);
        measured = false;
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scrollOffset = 0;
        stopped = new AtomicBoolean(true);
        measured = false;
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollOffset = 0;
        stopped = new AtomicBoolean(true);
        measured = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // textWidth is refreshed only here and in canScroll, once per setText because setText
        // clears measured; before the first draw it is 0, so run would stop at once.
        if (!measured) {
            getTextWidth();
            measured = true;
        }
    }

    private void getTextWidth() {
        CharSequence text = getText();
        Paint paint = getPaint();
        textWidth = (int) paint.measureText(text.toString());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        measured = false;
    }

    @Override
    public void run() {
        if (stopped.get()) {
            return;
        }

        final int width = getWidth();
        // When the text fits, the marquee stops and returns without scrolling or reposting.
        if (width > textWidth) {
            stopScroll();
            if (marqueeListener != null) {
                marqueeListener.onMarqueeEnd();
            }
            return;
        }

        // Example: text 300 px wide in a 200 px view stops once scrollX reaches 100, which happens
        // at offset 102 after 17 steps, about 1.7 s.
        this.scrollOffset += 6;

        scrollTo(scrollOffset, 0);
        if (getScrollX() >= (this.textWidth - width)) {
            stopScroll();
            if (marqueeListener != null) {
                marqueeListener.onMarqueeEnd();
            }
        }
        // Reposts even after stopping; the next run then returns early because stopped is true.
        postDelayed(this, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    private void startScroll() {
        if (stopped.compareAndSet(true, false)) {
            // Drops any run still queued from an earlier loop, so only one chain advances the
            // offset.
            removeCallbacks(this);
            post(this);
        }
    }

    private void stopScroll() {
        if (stopped.compareAndSet(false, true)) {
            this.scrollOffset = 0;
        }
    }

    public final void restartMarquee() {
        this.scrollOffset = 0;
        startScroll();
    }

    /**
     * True only when the freshly measured text is wider than the view and no loop is running.
     */
    public final boolean canScroll() {
        getTextWidth();
        return textWidth > getWidth() && stopped.get();
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.marqueeListener = listener;
    }

    public interface OnMarqueeListener {
        void onMarqueeEnd();
    }
}
