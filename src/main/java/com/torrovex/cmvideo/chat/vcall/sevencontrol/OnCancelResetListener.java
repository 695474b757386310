/*
 * Cancel listener that calls the control's onReset, so cancelling the dialog goes through the same
 * reset path as the dismiss listeners.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class OnCancelResetListener implements DialogInterface.OnCancelListener {
    final SevenVcallHostControl control;

    OnCancelResetListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        control.onReset();
    }
}
