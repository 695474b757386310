/*
 * Shows the beauty tip popup next to the beauty icon after a layout pass, then posts a delayed
 * message to the fragment's UI handler.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cm.common.common.DimenUtils;

/**
 * Positions the beauty tip once the beauty icon has been laid out and is not GONE.
 */
final class UpLivePrepareFragmentBeautyTipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View bottomView;
    final View itemView;
    final UpLivePrepareFragment outer;
    final View sideView;

    UpLivePrepareFragmentBeautyTipLayoutListener(UpLivePrepareFragment outer, View view, View view2, View view3) {
        this.outer = outer;
        this.itemView = view;
        this.sideView = view2;
        this.bottomView = view3;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.itemView != null && this.outer.isActivityAlive() && this.outer.beautyIcon.getVisibility() != View.GONE) {
            // Removing itself first means the popup is shown at most once; while the icon is GONE
            // or the activity is gone, the listener stays registered and tries again on the next
            // layout.
            this.outer.beautyIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Moves left by two-thirds of the item width plus half the side width, less half the
            // icon width; e.g. item 300, side 100, icon 60 gives -(200+50-30) = -220.
            int xOff = -(((this.itemView.getMeasuredWidth() * 2) / 3) + (this.sideView.getMeasuredWidth() / 2) - (this.outer.beautyIcon.getMeasuredWidth() / 2));
            // A negative y lifts the popup by the icon height, the bottom view's height and 15dp.
            int yOff = -(this.outer.beautyIcon.getMeasuredHeight() + this.bottomView.getMeasuredHeight() + DimenUtils.dp2px(15.0f));
            try {
                this.outer.beautyTipPopup.showAsDropDown(this.outer.beautyIcon, xOff, yOff);
                // Message 261 is queued only if showAsDropDown did not throw.
                this.outer.uiHandler.sendEmptyMessageDelayed(261, 3000L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
