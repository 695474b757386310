package com.cmcm.user.adapter;

import com.cmcm.cmlive.activity.VideoDataInfo;

import java.util.Comparator;

/**
 * Orders videos by publishTime, newest first.
 */
public final class LiveReplayAdapter$4 implements Comparator {
    final LiveReplayAdapter adapter;

    public LiveReplayAdapter$4(LiveReplayAdapter liveReplayAdapter) {
        this.adapter = liveReplayAdapter;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The long difference is cast to int, so gaps beyond the int range can overflow and give
        // the wrong sign.
        return (int) (((VideoDataInfo) obj2).publishTime - ((VideoDataInfo) obj).publishTime);
    }
}
