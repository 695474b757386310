/*
 * Handles the nine-beam audio check box. Checking it is allowed only when the fragment says the
 * tip can be shown, in which case setBeautyVisible(8) is called. Otherwise the box is unchecked, a
 * toast explains why, and setBeautyVisible(0) is called. Unchecking also calls
 * setBeautyVisible(0).
 */
package com.cmcm.cmlive.activity.fragment;

import android.widget.CompoundButton;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.util.CustomToast;

final class UpLivePrepareFragmentNineBeamAudioListener implements CompoundButton.OnCheckedChangeListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentNineBeamAudioListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (this.outer.canShowNineBeamTip()) {
                this.outer.setBeautyVisible(8);
                return;
            }
            // A refused check is reset to unchecked before the message is chosen.
            this.outer.nineBeamAudioCheck.setChecked(false);
            // Without a vcall check result a fixed message is shown; with one, the message
            // includes its voiceAnchorLevel.
            if (this.outer.vcallCheckResult == null) {
                CustomToast.show(ApplicationDelegate.getContext(), R.string.nine_beam_audio_check_when_null, 3000);
            } else {
                String descString = ApplicationDelegate.getContext().getString(R.string.nine_beam_audio_level_limit, new Object[]{Integer.valueOf(this.outer.vcallCheckResult.voiceAnchorLevel)});
                CustomToast.showText(ApplicationDelegate.getContext(), descString, 3000);
            }
            this.outer.setBeautyVisible(0);
            return;
        }
        this.outer.setBeautyVisible(0);
    }
}
