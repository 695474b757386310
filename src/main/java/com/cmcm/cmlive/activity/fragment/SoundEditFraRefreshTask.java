package com.cmcm.cmlive.activity.fragment;

/**
 * A new screenshot of the video was made while the sound panel is open: the panel's effect bar
 * shows the screenshots again, the new one with them.
 */
public final class SoundEditFraRefreshTask implements Runnable {
    final SoundEditFra fragment;

    public SoundEditFraRefreshTask(SoundEditFra fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.soundEffectBar != null && fragment.mediaEditHelper != null && fragment.isAdded()) {
            fragment.soundEffectBar.setScreenShotList(fragment.mediaEditHelper.getSoundScreenShotList());
        }
    }
}
