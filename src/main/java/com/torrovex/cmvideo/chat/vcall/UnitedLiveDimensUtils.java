package com.torrovex.cmvideo.chat.vcall;

import android.graphics.Rect;

import com.cmcm.live.utils.DimenUtils;

/**
 * The tiles of a union live on the viewer's screen: the host and its guests side by side in one
 * row of equal tiles, the host first (with one guest each has half the width, with two a third).
 * Tiles are 3:4 (width to height) from the top of the screen; callers set the row's own top.
 */
public class UnitedLiveDimensUtils {

    private static Rect tile(int index, int guestCount) {
        int width = DimenUtils.getScreenWidth() / (Math.max(1, guestCount) + 1);
        int left = index * width;
        return new Rect(left, 0, left + width, width * 4 / 3);
    }

    /** The host's tile when guestCount guests sit beside it. */
    public static Rect getHostRect(int guestCount) {
        return tile(0, guestCount);
    }

    /** The first guest's tile when guestCount guests sit beside the host. */
    public static Rect getGuestRect(int guestCount) {
        return tile(1, guestCount);
    }
}
