/*
 * Keeps the prepare fragment's nineBeamMode in step with the checked button of the nine-beam radio
 * group, one button each for the two, four, six and nine layouts.
 */
package com.cmcm.cmlive.activity.fragment;

import android.widget.RadioGroup;

import com.cmcm.livesdk.R;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;

/**
 * Maps the checked radio id to the beam layout; any other id keeps the previous mode.
 */
final class UpLivePrepareFragmentBeamModeListener implements RadioGroup.OnCheckedChangeListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentBeamModeListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup passes -1 when its check is cleared; that matches no branch, so nineBeamMode
        // keeps its last value.
        if (checkedId == R.id.nine_mode_two) {
            this.outer.nineBeamMode = Beam9DimensUtils.NineBeamMode.TOW_MODE;
        } else if (checkedId == R.id.nine_mode_four) {
            this.outer.nineBeamMode = Beam9DimensUtils.NineBeamMode.FOUR_MODE;
        } else if (checkedId == R.id.nine_mode_six) {
            this.outer.nineBeamMode = Beam9DimensUtils.NineBeamMode.SIX_MODE;
        } else if (checkedId == R.id.nine_mode_nine) {
            this.outer.nineBeamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;
        }
    }
}
