package com.cmcm.market.fragment;

import android.content.DialogInterface;

/**
 * The draw result dialog is gone: the next result may show.
 */
final class MallLotteryFragment$5 implements DialogInterface.OnDismissListener {
    final MallLotteryFragment fragment;

    MallLotteryFragment$5(MallLotteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MallLotteryFragment.releaseDialogLock(fragment, fragment.dialogLock);
    }
}
