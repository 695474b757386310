package com.cmcm.cmlive.activity.fragment;

import com.cmcm.shortvideo.view.adapter.VoiceAdapter;
import com.cmcm.shortvideo.view.ui.ChangeVoiceSeekBar;

/**
 * Seek bar listener. When the user picks a value by dragging, it applies that pitch and clears any
 * preset chosen in the list.
 */
final class VoiceChangeFra$1 implements ChangeVoiceSeekBar.OnVoiceSeekBarListener {

    final VoiceChangeFra fragment;

    VoiceChangeFra$1(VoiceChangeFra fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSemiTonesSelected() {
        // The pitch is applied first, then the preset selection is cleared, because a value set by
        // hand no longer matches a preset.
        this.fragment.onSemiTonesChanged(this.fragment.voiceSeekBar.getSemiTones());
        VoiceAdapter voiceAdapter = this.fragment.voiceAdapter;
        // The list is refreshed only when a preset was actually selected.
        if (voiceAdapter.selectedItem != null) {
            voiceAdapter.selectedItem.selected = false;
            voiceAdapter.selectedItem = null;
            voiceAdapter.notifyDataSetChanged();
        }
    }
}
