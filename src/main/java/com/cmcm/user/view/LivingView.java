/*
 * Draws three rounded bars in one color and animates them as a live indicator. onSizeChanged lays
 * the bars out across the width at three starting heights. A handler message loop then moves each
 * bar's top edge by 2 pixels every 60 ms and redraws. The view and its handler share the bar
 * rectangles and the per-bar direction states. Attaching, detaching, visibility changes and size
 * changes start or stop the loop, removing the pending message 768 before queuing a new one.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.livesdk.R;

import java.lang.ref.WeakReference;

public class LivingView extends View {
    private float barHeight;
    private float barWidth;
    private int viewHeight;
    private float bottom;
    private RectF leftBar = new RectF();
    private RectF centerBar = new RectF();
    private RectF rightBar = new RectF();
    /**
     * Holds the same RectF objects as the three named fields, so animating the array moves those
     * bars too.
     */
    private RectF[] barRects = {this.leftBar, this.centerBar, this.rightBar};
    private MyHandler handler = new MyHandler(this);
    private float centerX;
    private Paint paint;
    private int viewWidth;
    private int leftState = 1;
    private int centerState = 2;
    private int rightState = 2;
    /**
     * Copies the three int values at construction: left starts at 1, the others at 2. Later state
     * changes live only in this array, not in the named fields.
     */
    private int[] barStates = {this.leftState, this.centerState, this.rightState};

    /**
     * Static, with only a weak reference to the view, so queued messages do not keep the view
     * reachable. Once the view is gone, a message does nothing and the loop ends.
     */
    public static class MyHandler extends Handler {
        WeakReference<LivingView> viewRef;

        public MyHandler(LivingView livingView) {
            this.viewRef = new WeakReference<>(livingView);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (this.viewRef != null) {
                LivingView livingView = this.viewRef.get();
                if (livingView != null) {
                    // State 2 moves a bar's top down, state 1 moves it up; the direction flips at the edges.
                    int i = 0;
                    while (i < livingView.barRects.length) {
                        // A bar whose top is at or above the top edge (top <= 0) switches to state
                        // 2 unless already there. One whose top reached bottom minus barHeight
                        // switches to state 1. With height 100, barHeight is 10.5, so a bar
                        // reverses near tops 0 and 89.5.
                        if (livingView.barRects[i].top > 0.0f || livingView.barStates[i] == 2) {
                            if (livingView.barRects[i].top >= livingView.bottom - livingView.barHeight && livingView.barStates[i] != 1) {
                                livingView.barStates[i] = 1;
                            }
                        } else {
                            livingView.barStates[i] = 2;
                        }
                        if (livingView.barStates[i] == 1) {
                            livingView.barRects[i].set(livingView.barRects[i].left, livingView.barRects[i].top - 2.0f, livingView.barRects[i].right, livingView.barRects[i].bottom);
                        } else {
                            livingView.barRects[i].set(livingView.barRects[i].left, livingView.barRects[i].top + 2.0f, livingView.barRects[i].right, livingView.barRects[i].bottom);
                        }
                        i++;
                    }
                    // Redraws, then schedules the next step 60 ms later; together with the 2-pixel
                    // step this sets the animation speed.
                    livingView.postInvalidate();
                    if (livingView.handler != null) {
                        livingView.handler.sendEmptyMessageDelayed(768, 60);
                    }
                }
            }
        }
    }

    public LivingView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public LivingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint(context, attributeSet);
    }

    public LivingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint(context, attributeSet);
    }

    private void initPaint(Context context, AttributeSet attributeSet) {
        // The color comes from the live_status_color attribute and falls back to a fixed default
        // when absent. The typed array is recycled right after the read.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.liveTagStatus);
        int color = obtainStyledAttributes.getColor(R.styleable.liveTagStatus_live_status_color, Color.parseColor("#00feff"));
        obtainStyledAttributes.recycle();
        this.paint = new Paint(1);
        this.paint.setColor(color);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < this.barRects.length; i++) {
            canvas.drawRoundRect(this.barRects[i], 15.0f, 15.0f, this.paint);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.handler != null) {
            // Clears any leftover message before restarting, and restarts only if the view is
            // visible.
            this.handler.removeMessages(768);
            if (getVisibility() == View.VISIBLE && !this.handler.hasMessages(768)) {
                this.handler.sendEmptyMessage(768);
            }
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handler != null) {
            this.handler.removeMessages(768);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Example: a 50 by 100 view gives centerX 25, barWidth 10.5 and barHeight 10.5. The bars
        // span x 0 to 10.5, 19.75 to 30.25 and 39.5 to 50.
        this.centerX = (this.viewWidth * 1.0f) / 2.0f;
        this.barWidth = ((((float) this.viewWidth) * 1.0f) / 5.0f) + 0.5f;
        this.barHeight = ((((float) this.viewHeight) * 1.0f) / 10.0f) + 0.5f;
        this.bottom = this.viewHeight;
        // The start tops differ so the bars move out of step: left near the bottom, center at half
        // height, right at the very top.
        this.barRects[0].set(0.0f, this.bottom - this.barHeight, this.barWidth, this.bottom);
        this.barRects[1].set(this.centerX - (this.barWidth / 2.0f), this.bottom / 2.0f, this.centerX + (this.barWidth / 2.0f), this.bottom);
        this.barRects[2].set(((float) this.viewWidth) - this.barWidth, 0.0f, (float) this.viewWidth, this.bottom);
        // Starts the loop on any size change if none is pending, whatever the visibility.
        if (this.handler != null && !this.handler.hasMessages(768)) {
            this.handler.sendEmptyMessage(768);
        }
    }

    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        if (this.handler != null) {
            // Hiding the view stops the loop; showing it again starts a fresh one.
            this.handler.removeMessages(768);
            if (visibility == View.VISIBLE && !this.handler.hasMessages(768)) {
                this.handler.sendEmptyMessage(768);
            }
        }
    }
}
