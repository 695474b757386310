/*
 * On each size change of the wrapping layout, derives from the new height whether the keyboard is
 * shown and stores it in animating. It then posts a task that passes that flag to
 * updateStartMargin, and sets the cover image's clickability.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cmcm.view.RelativeLayoutWrapper;

final class UpLivePrepareFragmentKeyboardSizeCallback implements RelativeLayoutWrapper.ActionCallback {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentKeyboardSizeCallback(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.outer.animating = UpLivePrepareFragment.isKeyboardShown(h);
        // The 1 ms post runs the margin update after this callback returns, reading animating when
        // it runs.
        this.outer.coverImage.postDelayed(new UpLivePrepareFragmentStartMarginTask(this), 1L);
        if (this.outer.animating) {
            this.outer.coverImage.setClickable(false);
            return;
        }
        // With the keyboard hidden, the cover becomes clickable again and the info popup is
        // dismissed.
        this.outer.coverImage.setClickable(true);
        this.outer.dismissInfoPopup();
    }
}
