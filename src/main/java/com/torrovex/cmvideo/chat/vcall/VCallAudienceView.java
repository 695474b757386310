package com.torrovex.cmvideo.chat.vcall;

import android.graphics.Rect;

/**
 * Where the guests of a watched live's video call sit on the viewer's screen: the two seats'
 * rectangles (a tap there opens the guest's fan card), whether the call view shows, and the
 * touch areas that the live's scroll layout leaves to the call while the viewer is in it.
 */
public class VCallAudienceView {
    private static final VCallAudienceView INSTANCE = new VCallAudienceView();

    public boolean isShowing;
    public boolean isVCalling;
    public Rect firstSeatRect;
    public Rect secondSeatRect;
    public Rect touchRect;
    public Rect extraTouchRect;

    public static VCallAudienceView getInstance() {
        return INSTANCE;
    }

    /**
     * Places a guest's picture, given in the pushed video's pixels (videoWidth by videoHeight), on
     * the video view (viewWidth by viewHeight). The video fills the view keeping its ratio, centred,
     * with what overflows cut off, so the box is scaled by the larger ratio and moved by half the
     * overflow. Seat 0 is the first seat, any other the second.
     */
    public void computeSeatRect(int seat, int top, int left, int width, int height, int videoWidth, int videoHeight,
                                int viewWidth, int viewHeight) {
        Rect rect = new Rect();
        if (videoWidth > 0 && videoHeight > 0) {
            float scale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            int offsetX = Math.round((videoWidth * scale - viewWidth) / 2f);
            int offsetY = Math.round((videoHeight * scale - viewHeight) / 2f);
            rect.left = Math.round(left * scale) - offsetX;
            rect.top = Math.round(top * scale) - offsetY;
            rect.right = Math.round((left + width) * scale) - offsetX;
            rect.bottom = Math.round((top + height) * scale) - offsetY;
        }
        if (seat == 0) {
            firstSeatRect = rect;
        } else {
            secondSeatRect = rect;
        }
    }
}
