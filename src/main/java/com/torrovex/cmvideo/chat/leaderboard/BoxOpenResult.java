package com.torrovex.cmvideo.chat.leaderboard;

/**
 * What opening a leaderboard box gave: the diamonds won and in the box, the gold left, the box's
 * page link, the box's lucky star and its sponsor.
 */
public class BoxOpenResult {
    public String boxId = "";
    public String link = "";
    public int getDiamondNum;
    public int boxDiamondNum;
    public int remainGold;
    public LuckyUserInfo luckyStar;
    public String sponsorFace = "";
    public String sponsorName = "";
    public String sponsorLink = "";
    public String sponsorUid = "";

    /** The user who won the most of the box. */
    public static class LuckyUserInfo {
        public String uid = "";
        public String face = "";
        public String nickname = "";
        public int diamondNum;
    }
}
