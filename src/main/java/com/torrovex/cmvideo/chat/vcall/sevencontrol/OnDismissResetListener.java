/*
 * Dismiss listener that calls the control's onReset whenever its dialog is dismissed, which on
 * Android also follows a cancel.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class OnDismissResetListener implements DialogInterface.OnDismissListener {
    final SevenVcallHostControl control;

    OnDismissResetListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        control.onReset();
    }
}
