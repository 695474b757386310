package com.torrovex.cmvideo.chat.activity;

import com.cmcm.live.utils.CommonsSDK;

/**
 * The "+N" that pops over the room when its shares bring viewers in (and the share rank's count):
 * its numbers read as the room's other counts do, shortened past a thousand.
 */
public final class ShareUVAnimation {
    private ShareUVAnimation() {
    }

    public static String format(long count) {
        return CommonsSDK.formatCount(count);
    }

    public static String formatCount(long count) {
        return format(count);
    }
}
