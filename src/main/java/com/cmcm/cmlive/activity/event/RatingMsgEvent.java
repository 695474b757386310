package com.cmcm.cmlive.activity.event;

/**
 * Asks the home screen to offer the rating dialog: doubleRating after a big level-up, otherwise
 * with the rate (level) of the live that just ended.
 */
public class RatingMsgEvent {
    public boolean doubleRating;
    public int level;

    public RatingMsgEvent(boolean doubleRating) {
        this.doubleRating = doubleRating;
    }

    public RatingMsgEvent(int level) {
        this.level = level;
    }
}
