package com.cmcm.homepage.view.card;

import android.graphics.Bitmap;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.VideoListDownloadWrapper;

/**
 * A video offered at the end of a watched live: drawn as the replay-end card, and a click hands
 * the video to the list's card listener as event 37, which starts it.
 */
public class EndWatchVideoCard extends ReplayEndVideoCard {

    public VideoListDownloadWrapper downloadWrapper;

    public EndWatchVideoCard() {
        videoCardListener = new OnVideoCardListener() {
            @Override
            public void onVideoClick(VideoDataInfo info, Bitmap cover, int position) {
                if (cardListener != null) {
                    cardListener.onCardEvent((byte) 37, info, position);
                }
            }
        };
    }
}
