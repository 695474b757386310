/*
 * Binds one post to a callback. A GestureDetector reports taps here, and each tap is passed on
 * with that post. With no callback, every tap reports unhandled.
 */
package com.cmcm.homepage.view.card;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cmcm.dynamic.presenter.bo.FeedBO;

/**
 * Tells a post card's single and double taps apart and hands each, with the post, to its
 * callback.
 */
public class CustomSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Each method returns whether the tap was used, and that answer goes back to the detector.
     */
    public interface EventCalllBack {
        boolean onSingleTap(FeedBO feed);

        boolean onDoubleTap(FeedBO feed);
    }

    private final FeedBO feed;
    private final EventCalllBack callBack;

    public CustomSimpleOnGestureListener(FeedBO feed, EventCalllBack callBack) {
        this.feed = feed;
        this.callBack = callBack;
    }

    /**
     * Taking the down event lets the gesture count as handled, so its later events still arrive
     * and taps can be recognised.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * This fires only once the double-tap timeout passes without a second tap, so a double tap
     * never also reports a single tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return callBack != null && callBack.onSingleTap(feed);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return callBack != null && callBack.onDoubleTap(feed);
    }
}
