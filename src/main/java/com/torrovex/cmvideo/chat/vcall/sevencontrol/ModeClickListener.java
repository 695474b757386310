/*
 * Tap handler that ends the running countdown early and reports mode change 7. It acts only once
 * the control's interval has elapsed, the mode type is 2 and a timer exists.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final SevenVcallHostControl control;

    ModeClickListener(SevenVcallHostControl control) {
        this.control = control;
    }

    public void onClick(View v) {
        if (this.control.isIntervalElapsed() && this.control.modeType == 2 && this.control.countDownTimer != null) {
            this.control.countDownTimer.finish();
            this.control.reportModeChange(7);
        }
    }
}
