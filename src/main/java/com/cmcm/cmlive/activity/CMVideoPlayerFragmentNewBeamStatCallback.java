/*
 * Stat listener whose first method receives ping times, rate, frame-rate, loss and frame-size
 * values and whose second receives send and input rates; both bodies discard them, and neither
 * reads the held fragment.
 */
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
    public final void onStats(long pingGG, long pingKSY, long pingWS, long liveRate, long liveFPS, long liveLoss, long liveLoss2, long livefps, long liveWidth, long liveHeight) {
    }

    @Override
    public final void onSendRate(long sendRate, long inputRate, long inputFps) {
    }
}
