/*
 * Click handler that closes the host's seat-position dialog; when the control holds no dialog, a
 * tap does nothing.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.view.View;

class ClosePositionClickListener implements View.OnClickListener {
    final SevenVcallHostControl control;

    ClosePositionClickListener(SevenVcallHostControl control) {
        this.control = control;
    }

    public void onClick(View v) {
        if (control.closePositionDialog != null) {
            control.closePositionDialog.dismiss();
        }

    }
}
