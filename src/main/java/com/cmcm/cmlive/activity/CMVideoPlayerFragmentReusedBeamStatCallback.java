/*
 * Stat listener like its sibling, but its first method takes player-side figures (bitrate, frame
 * rate, dump counts, cache times, video size, cache and playback sizes) plus a send-rate report;
 * neither method reads the held fragment.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;

/**
 * Both stat callbacks are empty, so the reported stats are ignored.
 */
public final class CMVideoPlayerFragmentReusedBeamStatCallback implements UpLiveHeartBeatStat.ILiveStatCallBack {
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragmentReusedBeamStatCallback(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStats(long bitrate, long framerate, long vdumpcount, long adumpcount, long vCacheTime, long aCacheTime, long rVideoWidth, long rVideoHeight, long cacheSize, long playbackSize) {
    }

    @Override
    public final void onSendRate(long sendRate, long inputRate, long inputFps) {
    }
}
