/*
 * Runs once the views have been measured. It shows the activity's popup window as a bubble centred
 * above an anchor view, then schedules the bubble's dismissal 4000 ms later. It does nothing if
 * the activity is finishing or destroyed.
 */
package com.cmcm.cmlive.activity;

import android.view.View;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.recommend.view.view.FollowBubbleView;

final class VideoListActivityFollowBubblePositioner implements Runnable {
    final VideoListActivity activity;
    final View anchorView;
    final FollowBubbleView bubbleView;

    VideoListActivityFollowBubblePositioner(VideoListActivity videoListActivity, View view, FollowBubbleView followBubbleView) {
        this.activity = videoListActivity;
        this.anchorView = view;
        this.bubbleView = followBubbleView;
    }

    public final void run() {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            int width = this.anchorView.getMeasuredWidth();
            int height = this.anchorView.getMeasuredHeight();
            int measuredWidth = this.bubbleView.getMeasuredWidth();
            int measuredHeight = this.bubbleView.getMeasuredHeight();
            int px = DimenUtils.dpToPx(8.0f);
            // Centres the bubble horizontally on the anchor. For example, an anchor 100 px wide
            // and a bubble 60 px wide give -(30 - 50) = 20.
            int xoff = -(((int) (((float) measuredWidth) / 2.0f)) - ((int) (((float) width) / 2.0f)));
            // Lifts the drop-down by the anchor height plus the bubble height, minus 8 dp. This
            // puts the bubble's bottom 8 dp below the anchor's top edge.
            int yoff = -(((height + measuredHeight) - px) + 0);
            // Without a window token the anchor is not attached, so the popup is shown only when
            // the token exists.
            if (this.activity.popupWindow != null && this.anchorView.getWindowToken() != null) {
                this.activity.popupWindow.showAsDropDown(this.anchorView, xoff, yoff);
            }
            // Dismissal is scheduled whether or not the popup was actually shown above.
            this.activity.mainHandler.postDelayed(new Runnable() {
                public final void run() {
                    VideoListActivityFollowBubblePositioner.this.activity.dismissPopupWindow();
                }
            }, 4000);
        }
    }
}
