package com.torrovex.cmvideo.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.live.utils.CommonsSDK;

/**
 * The room's praise area: while the viewer holds a press on the room, a heart floats up every
 * 200 ms and each heart counts one praise, told to the callback as it is added. An inactive view
 * (a left or closed room) adds none; canPraise false stops a room from praising at all.
 */
public class PraiseView extends FrameLayout {
    private static final long HEART_INTERVAL = 200;

    public boolean canPraise = true;
    private boolean active = true;
    private boolean heartClicked;
    private boolean heartPressed;
    private long pressedTime;
    private int mAllPraseCount;
    private PraiseCallBack praiseCallBack;

    public interface PraiseCallBack {
        /** Whether a heart may show now; a room may hide praise while the viewer is on the mic. */
        default boolean canShowPraise() {
            return true;
        }

        /** Praise added since the last call. */
        default void onPraiseCount(long diffNumber) {
        }
    }

    private final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            if (heartPressed && heartClicked) {
                addHeart();
                postDelayed(this, HEART_INTERVAL);
            }
        }
    };

    public PraiseView(Context context) {
        super(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static String formatCount(long count) {
        return CommonsSDK.formatCount(count);
    }

    public void setPraiseCallBack(PraiseCallBack praiseCallBack) {
        this.praiseCallBack = praiseCallBack;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            stopHeart();
        }
    }

    public void setHeartClickedState(boolean heartClicked) {
        this.heartClicked = heartClicked;
    }

    public void setIsHeartPressed(boolean heartPressed) {
        this.heartPressed = heartPressed;
    }

    public void setPressedTime(long pressedTime) {
        this.pressedTime = pressedTime;
    }

    public int getmAllPraseCount() {
        return mAllPraseCount;
    }

    /** Repeats hearts from now on, for as long as the press lasts. */
    public void startHeart() {
        removeCallbacks(heartRunnable);
        postDelayed(heartRunnable, HEART_INTERVAL);
    }

    public void stopHeart() {
        removeCallbacks(heartRunnable);
    }

    /** Starts a new press from no pending heart. */
    public void resetHeart() {
        removeCallbacks(heartRunnable);
        pressedTime = System.currentTimeMillis();
    }

    /** Floats one heart up and counts one praise. */
    public void addHeart() {
        if (!active || !canPraise || (praiseCallBack != null && !praiseCallBack.canShowPraise())) {
            return;
        }
        mAllPraseCount++;
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        final View heart = new View(getContext());
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(Color.rgb(0xFF, 0x45, 0x6B));
        heart.setBackground(shape);
        addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        heart.animate().translationY(-getHeight() + size).alpha(0f).setDuration(2000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                }).start();
        if (praiseCallBack != null) {
            praiseCallBack.onPraiseCount(1);
        }
    }

    /** Drops the floating hearts and any pending one. */
    public void clear() {
        removeCallbacks(heartRunnable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }
}
