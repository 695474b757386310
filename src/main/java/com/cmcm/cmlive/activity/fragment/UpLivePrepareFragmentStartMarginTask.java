/*
 * Calls the fragment's updateStartMargin with the keyboard flag as it stands when this posted task
 * runs, not when it was posted.
 */
package com.cmcm.cmlive.activity.fragment;

final class UpLivePrepareFragmentStartMarginTask implements Runnable {
    final UpLivePrepareFragmentKeyboardSizeCallback outer;

    UpLivePrepareFragmentStartMarginTask(UpLivePrepareFragmentKeyboardSizeCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.outer.updateStartMargin(this.outer.outer.animating);
    }
}
