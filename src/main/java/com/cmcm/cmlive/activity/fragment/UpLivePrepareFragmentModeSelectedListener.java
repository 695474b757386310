/*
 * Turns a position chosen in a scroll picker into a broadcast mode of the prepare fragment. The
 * position indexes the fragment's modeNames list, and the chosen name is compared, ignoring case,
 * with localized resource strings to pick the switch method to call.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.view.ScrollPickerView;

final class UpLivePrepareFragmentModeSelectedListener implements ScrollPickerView.OnSelectedListener {
	final UpLivePrepareFragment fragment;

	UpLivePrepareFragmentModeSelectedListener(UpLivePrepareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSelected(ScrollPickerView view, int pos) {
		// Positions past the end of modeNames are ignored, so a picker with more items than names
		// cannot throw; for example, pos 5 with 5 names just returns.
		if (pos >= fragment.modeNames.size())
			return;
		String mode = fragment.modeNames.get(pos);
		// Names are matched against the current locale's strings, so modeNames must hold those
		// same localized texts. A name matching none of the five leaves the mode as it was.
		if (ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_single_live).equalsIgnoreCase(mode)) {
			fragment.switchToStandard();
			return;
		} else if (ApplicationDelegate.getContext().getResources().getString(R.string.multi_beam).equalsIgnoreCase(mode)) {
			fragment.switchToNineBeam();
			return;
		} else if (ApplicationDelegate.getContext().getResources().getString(R.string.game_live_game_broadcast).equalsIgnoreCase(mode)) {
			fragment.switchToGame();
			return;
		} else if (ApplicationDelegate.getContext().getResources().getString(R.string.paid_live_paid_broadcast).equalsIgnoreCase(mode)) {
			fragment.switchToPaid();
			return;
		} else if (ApplicationDelegate.getContext().getResources().getString(R.string.uplive_prepare_mode_audio_live).equalsIgnoreCase(mode)) {
			fragment.switchToAudio();
		}
	}
}
