package com.cmcm.cmlive.activity;

import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;

/**
 * Same as CMVideoPlayerFragmentReusedBeamStatCallback: both stat callbacks are empty.
 */
public final class CMVideoPlayerFragmentNewBeamStatCallback implements UpLiveHeartBeatStat.ILiveStatCallBack {
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragmentNewBeamStatCallback(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStats(long param1, long param2, long param3, long param4, long param5, long param6, long param7, long param8, long param9, long param10) {
    }

    @Override
    public final void onSendRate(long param1, long param2, long param3) {
    }
}
