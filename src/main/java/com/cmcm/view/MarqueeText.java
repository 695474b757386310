/*
 * Scrolls a TextView's text horizontally as a marquee: the view posts itself as a Runnable every
 * 100 ms and advances scrollX by a 2dp step on each tick. isStop gates the loop. startScroll
 * switches it to running and posts the first tick, stopScroll switches it back, and the next tick
 * returns at its isStop check without reposting. The text width is measured lazily in onDraw after
 * each setText, or directly by needMarquee, and decides when the text has fully scrolled out and
 * restarts from the right edge.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.live.utils.DimenUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeText extends TextView implements Runnable {

    /**
     * 当前滚动位置
     */
    private int currentScrollX = 0;

    /**
     * compareAndSet on this flag makes start and stop take effect once each: a second startScroll
     * while running does nothing.
     */
    private AtomicBoolean isStop = new AtomicBoolean(true);

    private int textWidth;

    /**
     * 文本宽度是否已测量
     */
    private boolean isMeasure = false;
    /**
     * A maxCount of zero or less means unlimited passes.
     */
    private int maxCount = -1;
    private int maxWidth = -1;

    private int count = 0;

    /**
     * 步长
     */
    private int step = DimenUtils.dpToPx(2.0f);

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isMeasure) {
            getTextWidth();
            isMeasure = true;
        }
    }

    private void getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        textWidth = (int) paint.measureText(str);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        isMeasure = false;
    }

    @Override
    public void run() {
        // 每次滑动一个步长
        currentScrollX += step;
        scrollTo(currentScrollX, 0);

        if (isStop.get()) {
            return;
        }

        // After scrolling one full text width, the text jumps to start past the right edge; with a
        // 300px view and 500px text, scrollX goes from 500 to -300.
        if (getScrollX() >= textWidth) {
            scrollTo(-getWidth(), 0);
            currentScrollX = -getWidth();
            if (maxCount > 0) {
                count++;
                if (count >= maxCount) {
                    stopScroll();
                }
            }
        }

        // A maxWidth wider than the text means it fits, so scrolling stops after this tick.
        if (maxWidth > textWidth) {
            stopScroll();
        }

        // Reposted even on a tick that stopped; that next tick returns at the isStop check.
        postDelayed(this, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    /**
     * 开始滚动
     */
    public void startScroll(int maxCount, int maxWidth) {
        if (isStop.compareAndSet(true, false)) {
            // 每次开始设置最大的滚动次数
            this.maxCount = maxCount;
            this.maxWidth = maxWidth;
            count = 0;
            // Drops any leftover tick so only one loop runs.
            removeCallbacks(this);
            post(this);
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (isStop.compareAndSet(false, true)) {
            // Resets the offset and the pass count so the next start begins fresh.
            currentScrollX = 0;
            count = 0;
        }
    }

    /**
     * 从头开始滚动文本
     */
    public void startFor0(int maxCount, int maxWidth) {
        // The offset is cleared even when already running, while startScroll then ignores the
        // call.
        currentScrollX = 0;
        startScroll(maxCount, maxWidth);
    }

    /**
     * 判断字符串的宽度是否不小于给定宽度且当前未在滚动
     *
     * @param maxWidth 最大宽度
     */
    public boolean needMarquee(int maxWidth) {
        this.maxWidth = maxWidth;
        getTextWidth();
        // Example: text 500px, maxWidth 300 and idle gives true; while scrolling it is always
        // false.
        return textWidth >= maxWidth && isStop.get();
    }
}
