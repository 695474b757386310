package com.cmcm.cmlive.activity.fragment;

/**
 * The prepare page of a game live (the host's screen is broadcast): the same page, in game mode.
 */
public class UpLiveGamePrepareFragment extends UpLivePrepareFragment {
    public UpLiveGamePrepareFragment() {
        isGameLive = true;
        liveMode = 2;
    }
}
