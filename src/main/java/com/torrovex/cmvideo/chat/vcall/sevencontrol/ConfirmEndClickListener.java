/*
 * Dialog button handler that resets the control's call state and then asks the given seat's user
 * to end the call.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class ConfirmEndClickListener implements DialogInterface.OnClickListener {
    final SevenVcallHostControl control;
    final SevenVcallData data;

    ConfirmEndClickListener(SevenVcallHostControl control, SevenVcallData data) {
        this.control = control;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        control.resetVcallState();
        // The reset above runs even when no user is seated; only the end request needs a uid.
        if (data != null && data.vCallUser != null) {
            control.askUserToEnd(data.vCallUser.uid, data, false);
        }
    }
}
