package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Bitmap;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;

/**
 * What a plain live card (the new and nearby grids) does on a tap: the click is reported with
 * the cover the card shows, then the live opens on that cover, paging through the card's list.
 */
final class VideoListItemUtil {

    /** The cover of the card tapped last, until its live is opened. */
    private static Bitmap tappedCover;

    private VideoListItemUtil() {
    }

    static void plughTracker(Context context, Bitmap cover, VideoDataInfo info, String dataKey, int position, String algExtra) {
        tappedCover = cover;
        if (info == null) {
            return;
        }
        new PostALGDataUtil().postClick(dataKey, 0, info.videoId, info.userId,
                PostALGDataUtil.formatPosition(dataKey, position), (byte) 2,
                PostALGDataUtil.getAlgInfo(info), algExtra, (byte) 2, (byte) 2);
    }

    static void gotoLiveActivity(Context context, VideoDataInfo info, String dataKey) {
        Bitmap cover = tappedCover;
        tappedCover = null;
        if (info == null) {
            return;
        }
        CMVideoPlayerFragment.start(context, info, null, cover, dataKey, 0);
    }
}
