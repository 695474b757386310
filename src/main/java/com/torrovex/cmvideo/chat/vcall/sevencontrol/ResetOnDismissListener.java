/*
 * Dismiss listener that calls resetVcallState, unlike OnDismissResetListener, which calls onReset;
 * it fires on every dismissal, by button or cancel.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    final SevenVcallHostControl control;

    ResetOnDismissListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        control.resetVcallState();
    }
}
