/*
 * Holds a video cover image and, when one is added as a child, a KewlPlayerVideoHolder, and stops
 * that player when the frame stops being shown. The constructor adds a full-size, center-cropped
 * cover image; displayImage and setScaleType forward to it. stopPlayer runs on detach from the
 * window and on onHiddenChanged(true). It also runs on either visibility callback reporting
 * anything other than VISIBLE, unless mStopVisible is set. Each stop also shows the paused image,
 * hides the progress bar and notifies the progress callback, all of which are supplied through the
 * setters.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cmcm.cmlive.activity.KewlPlayerConfiguration;
import com.cmcm.kewlplayer.IKewlPlayerCallback;
import com.cmcm.kewlplayer.IKewlPlayerConfiguration;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;
import com.cmcm.view.utils.OnVisibleChangeListener;

public class VisibilityFrameLayout extends RoundFrameLayout implements
        IKewlPlayerCallback, OnVisibleChangeListener {

    private static final String TAG = VisibilityFrameLayout.class.getName();

    private static IKewlPlayerConfiguration sPlayerConfiguration = new KewlPlayerConfiguration();
    public DetachedImageView mDetachedImageView;
    public ProgressBar mProgress;
    /**
     * When true, visibility changes no longer stop the player. Detaching and onHiddenChanged(true)
     * still do.
     */
    public boolean mStopVisible;
    private PlayerProgressCallBack mPlayerProgressCallBack;
    private LowMemImageView mCoverImg;

    public VisibilityFrameLayout(Context context) {
        this(context, null);
    }

    public VisibilityFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing the frame's attrs and style lets the cover image read the same XML attributes.
        mCoverImg = new LowMemImageView(context, attrs, defStyleAttr);
        mCoverImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(mCoverImg);
    }

    public void setVideoResum(DetachedImageView detachedImageView) {
        this.mDetachedImageView = detachedImageView;
    }

    public void setPlayerProgressCallBack(PlayerProgressCallBack playerProgressCallBack) {
        this.mPlayerProgressCallBack = playerProgressCallBack;
    }

    public void setVideoProgress(ProgressBar progress) {
        this.mProgress = progress;
    }

    public void setStopVisible(boolean stopVisible) {
        this.mStopVisible = stopVisible;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the player from running once the frame is no longer in a
        // window.
        stopPlayer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void stopPlayer() {
        // Only the first player child is handled. After stopping and removing it the loop breaks,
        // so it never continues over indices shifted by removeView.
        int childNum = this.getChildCount();
        if (childNum > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child instanceof KewlPlayerVideoHolder) {
                    ((KewlPlayerVideoHolder) child).stop();
                    if (mDetachedImageView != null) {
                        // Each optional view and the callback are null-checked, so stopping works
                        // even when none of the setters were called.
                        mDetachedImageView.setVisibility(View.VISIBLE);
                    }
                    if (mProgress != null)
                        mProgress.setVisibility(View.GONE);
                    if (mPlayerProgressCallBack != null) {
                        mPlayerProgressCallBack.callBack();
                    }
                    // The holder is removed from the frame, so playing again requires a holder to
                    // be added anew.
                    removeView(child);
                    break;
                }
            }
        }
    }

    /**
     * Player events are accepted but ignored; only visibility and attachment drive stopping.
     */
    @Override
    public void onPlayerPrepared() {

    }

    @Override
    public void onPlayerEnd() {

    }

    @Override
    public void onPlayerInfo(int what, int extra) {

    }

    @Override
    public void onPlayerError(int what, int extra) {

    }

    @Override
    public void onPlayerPlayingTick(long tick, long total) {
    }

    /**
     * Only a hide stops the player, and showing again does nothing here. Unlike the visibility
     * callbacks, this path ignores mStopVisible.
     */
    public void onHiddenChanged(boolean hidden) {
        new StringBuilder("VisibilityFrameLayout :: onHiddenChanged() params: hidden = [").append(hidden).append("]");
        if (hidden) {
            stopPlayer();
        }
    }

    @Override
    public void onVisibilityOfViewChanged(int visibility) {
        if (visibility != View.VISIBLE) {
            if (!mStopVisible) {
                stopPlayer();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            if (!mStopVisible) {
                stopPlayer();
            }
        }
    }

    public void displayImage(String coverUrl, int screenWidth) {
        mCoverImg.displayImage(coverUrl, screenWidth);
    }

    public LowMemImageView getImageView(){
        return mCoverImg;
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        mCoverImg.setScaleType(scaleType);
    }

    public interface PlayerProgressCallBack {
        void callBack();
    }
}
