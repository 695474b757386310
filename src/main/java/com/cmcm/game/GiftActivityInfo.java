package com.cmcm.game;

/**
 * The activity a gift tab advertises in the place of its first two gifts: its picture, place type,
 * id and the page it opens. A tab whose place type is 0 has no activity.
 */
public class GiftActivityInfo {

    public String placePic;
    public int placeType;
    public String placeId;
    public String placeUrl;

    /** Whether a tab of this place type shows an activity, and so needs its two placeholder gifts. */
    public static boolean needsPlaceholder(int placeType) {
        return placeType != 0;
    }
}
