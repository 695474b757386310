/*
 * Dialog button handler that calls the control's resetVcallState for whichever button it is
 * attached to; the button index is ignored.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
    final SevenVcallHostControl control;

    ResetClickListener(SevenVcallHostControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        control.resetVcallState();
    }
}
