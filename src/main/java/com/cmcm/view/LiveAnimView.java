/*
 * Draws three white rounded bars side by side and animates them up and down. onSizeChanged lays
 * out the bars and starts a loop driven by handler messages. Every 60 ms each message moves each
 * bar's top edge by 2 pixels, reverses a bar's direction at its limits, invalidates the view and
 * posts the next message. The loop is started again on attach or on becoming visible, and it stops
 * on detach or when the view becomes hidden. The handler holds the view only weakly, so a pending
 * message does not keep a discarded view alive.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Three rounded bars moving up and down.
 */
public class LiveAnimView extends View {
    /**
     * Corner radius in pixels for both axes of every bar.
     */
    private static final float RADIUS_RECT = 15f;
    /**
     * Delay in milliseconds between animation steps, about 16 steps per second.
     */
    private static final int UPDATE_VIEW_DELAY = 60;
    private static final int MSG_UPDATE_VIEW = 768;
    private static final int ORIENTATION_UP = 1;
    private static final int ORIENTATION_DOWN = 2;
    private float mHalfWidth;
    private float mLineMaxHeight;
    private float mLineMinHeight;
    private float mLineWidth;
    private RectF mLeftRect = new RectF();
    private RectF mCenterRect = new RectF();
    private RectF mRightRect = new RectF();
    private RectF[] mRectFArray = {mLeftRect, mCenterRect, mRightRect};
    private int mWidth;
    private int mHeight;
    private MyHandler mHandler = new MyHandler(this);
    private Paint mPaint;
    private int mLeftOrientation = ORIENTATION_UP;
    private int mCenterOrientation = ORIENTATION_DOWN;
    private int mRightOrientation = ORIENTATION_DOWN;
    /**
     * Copies the three starting directions; calcRect changes only this array, never the three
     * separate fields above.
     */
    private int[] mOrientationArray = {mLeftOrientation, mCenterOrientation, mRightOrientation};

    public LiveAnimView(Context context) {
        super(context);
        init(context, null);
    }

    public LiveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //init point color
        int color = Color.parseColor("#FFFFFFFF");
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mHalfWidth = mWidth * 1.0f / 2;
        mLineWidth = mWidth * 1.0f / 5 + 0.5f;
        mLineMinHeight = mHeight * 1.0f / 10 + 0.5f;
        mLineMaxHeight = mHeight;

        mRectFArray[0].set(0, mLineMaxHeight - mLineMinHeight, mLineWidth, mLineMaxHeight);
        mRectFArray[1].set(mHalfWidth - mLineWidth / 2, mLineMaxHeight / 2, mHalfWidth + mLineWidth / 2,
                mLineMaxHeight);
        mRectFArray[2].set(mWidth - mLineWidth, 0, mWidth, mLineMaxHeight);
        // Starts the loop only if no step is queued, so repeated size changes do not run two loops
        // at double speed.
        if (mHandler != null && !mHandler.hasMessages(MSG_UPDATE_VIEW)) {
            mHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < mRectFArray.length; i++) {
            canvas.drawRoundRect(mRectFArray[i], RADIUS_RECT, RADIUS_RECT, mPaint);
        }
    }

    /**
     * A bar's top moves between 0 (full height) and max minus min height (shortest), 2 pixels per
     * step. The direction flips only once the top has reached or passed a limit, so a top can
     * overshoot a limit by up to 2 pixels before turning back. Example: the right bar starts at
     * top 0 heading down and goes to 2, 4 and so on.
     */
    private void calcRect() {
        for (int i = 0; i < mRectFArray.length; i++) {
            if (mRectFArray[i].top <= 0 && mOrientationArray[i] != ORIENTATION_DOWN) {
                mOrientationArray[i] = ORIENTATION_DOWN;
            } else if (mRectFArray[i].top >= mLineMaxHeight - mLineMinHeight &&
                    mOrientationArray[i] != ORIENTATION_UP) {
                mOrientationArray[i] = ORIENTATION_UP;
            }
            if (mOrientationArray[i] == ORIENTATION_UP) {
                mRectFArray[i].set(mRectFArray[i].left, mRectFArray[i].top - 2, mRectFArray[i].right,
                        mRectFArray[i].bottom);
            } else {
                mRectFArray[i].set(mRectFArray[i].left, mRectFArray[i].top + 2, mRectFArray[i].right,
                        mRectFArray[i].bottom);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_VIEW);
            if (visibility == VISIBLE && !mHandler.hasMessages(MSG_UPDATE_VIEW)) {
                mHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_VIEW);
            if (getVisibility() == VISIBLE && !mHandler.hasMessages(MSG_UPDATE_VIEW)) {
                mHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_VIEW);
        }
    }

    /**
     * Bound to the thread that creates the view, so calcRect runs there; if the view has been
     * collected, the message is dropped and the loop ends.
     */
    public static class MyHandler extends Handler {
        WeakReference<LiveAnimView> ref;

        public MyHandler(LiveAnimView context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveAnimView bitmapTextSpliceClassLogoView;
            if (ref == null || (bitmapTextSpliceClassLogoView = ref.get()) == null) {
                return;
            }
            // Moves the bars, requests a redraw, and then queues the next step, which keeps the
            // loop running until its messages are removed.
            bitmapTextSpliceClassLogoView.calcRect();
            bitmapTextSpliceClassLogoView.postInvalidate();
            if (bitmapTextSpliceClassLogoView.mHandler != null) {
                bitmapTextSpliceClassLogoView.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW,
                        UPDATE_VIEW_DELAY);
            }
        }
    }
}
