/*
 * Second dismiss listener, the same in effect as OnDismissResetListener: any dismissal of the
 * dialog it is attached to calls the control's onReset.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class OnDismissResetSecondListener implements DialogInterface.OnDismissListener {
    final SevenVcallHostControl control;

    OnDismissResetSecondListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        control.onReset();
    }
}
