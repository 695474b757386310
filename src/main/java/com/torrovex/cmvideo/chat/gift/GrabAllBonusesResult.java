package com.torrovex.cmvideo.chat.gift;

/**
 * The result of grabbing all of a room's bonuses: the users who got a share, as the bonus user
 * list shows them.
 */
public class GrabAllBonusesResult {

    /**
     * One user who grabbed a bonus.
     */
    public static class BonusUser {
        public String iconUrl;
        public int verifiedType;
        /** "0" is female, any other value male. */
        public int gender;
        public String name;
        /** 1 marks the user who grabbed the most. */
        public int topFlag;
        public String bonusValue;
    }
}
