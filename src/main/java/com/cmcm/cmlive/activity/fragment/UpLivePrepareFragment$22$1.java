package com.cmcm.cmlive.activity.fragment;

/**
 * Deferred margin update that reads the keyboard flag as set when it runs.
 */
final class UpLivePrepareFragment$22$1 implements Runnable {
    final UpLivePrepareFragment$22 outer;

    UpLivePrepareFragment$22$1(UpLivePrepareFragment$22 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.outer.updateStartMargin(this.outer.outer.animating);
    }
}
