/*
 * Second cancel listener with the same body as OnCancelResetListener: cancelling its dialog calls
 * the control's onReset and nothing else.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class OnCancelResetSecondListener implements DialogInterface.OnCancelListener {
    final SevenVcallHostControl control;

    OnCancelResetSecondListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        control.onReset();
    }
}
