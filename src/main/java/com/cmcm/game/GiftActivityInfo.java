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
    /** Whether the activity's page opens by itself (a notice board's autoShow), not on a tap. */
    public boolean autoShow;

    public GiftActivityInfo() {
    }

    /** An activity of the room that reaches the gift panel: its place type (4 the notice board, 6 the star-sign event), page and id. */
    public GiftActivityInfo(int placeType, String placeUrl, String placeId, Boolean autoShow) {
        this.placeType = placeType;
        this.placeUrl = placeUrl;
        this.placeId = placeId;
        this.autoShow = Boolean.TRUE.equals(autoShow);
    }

    /** Whether a tab of this place type shows an activity, and so needs its two placeholder gifts. */
    public static boolean needsPlaceholder(int placeType) {
        return placeType != 0;
    }
}
