package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player page's video: it fills the page (a live is cropped to it), and keeps the video's own
 * ratio once the room turns it to landscape.
 */
public class PlayerVideoView extends VideoView {
    private boolean videoLand;

    public PlayerVideoView(Context context) {
        super(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoLand(boolean land) {
        if (videoLand != land) {
            videoLand = land;
            requestLayout();
        }
    }

    /** How far the video has played, in seconds. */
    public double getCurrentTime() {
        return getCurrentPosition() / 1000.0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoLand) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
