/*
 * Shows the home page's followPopup above an anchor view, with the bubble centred horizontally,
 * then dismisses it 4000 ms later. Its offsets come from measured sizes, so it must run after the
 * anchor and bubble have been measured. It shares followPopup and the handler with HomePageFra.
 */
package com.cmcm.user;

import android.view.View;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.recommend.view.view.FollowBubbleView;

public final class PopupShowRunnable implements Runnable {
    final View anchorView;

    final HomePageFra homePageFra;

    final FollowBubbleView bubbleView;

    public PopupShowRunnable(HomePageFra homePageFra, View view, FollowBubbleView followBubbleView) {
        this.homePageFra = homePageFra;
        this.anchorView = view;
        this.bubbleView = followBubbleView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.homePageFra.isAlive()) {
            int measuredWidth = this.anchorView.getMeasuredWidth();
            int measuredHeight = this.anchorView.getMeasuredHeight();
            int bubbleWidth = this.bubbleView.getMeasuredWidth();
            int bubbleHeight = this.bubbleView.getMeasuredHeight();
            int overlap = DimenUtils.dpToPx(8.0f);
            // The x offset centres the bubble on the anchor: anchor 100 px, bubble 200 px gives
            // -(100-50) = -50. The y offset lifts it from below the anchor to above it with the 8
            // dp overlap: anchor 40, bubble 60, overlap 24 gives -76.
            int xOffset = -(((bubbleWidth / 2) - (measuredWidth / 2)) + 0);
            int yOffset = -(((measuredHeight + bubbleHeight) - overlap) + 0);
            if (this.homePageFra.followPopup != null && HomePageFra.isViewVisible(this.anchorView)) {
                this.homePageFra.followPopup.showAsDropDown(this.anchorView, xOffset, yOffset);
            }
            // The dismiss is scheduled even when the popup was not shown; if a tap has already
            // cleared followPopup, it does nothing.
            this.homePageFra.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    if (PopupShowRunnable.this.homePageFra.followPopup != null) {
                        PopupShowRunnable.this.homePageFra.followPopup.dismiss();
                        PopupShowRunnable.this.homePageFra.followPopup = null;
                    }
                }
            }, 4000L);
        }
    }
}
