package com.cmcm.shortvideo.gift;

/**
 * One sender on a short video's gift list: who, the stars and coins of their gifts, and when they
 * last sent one (seconds).
 */
public class ShortGiftRankBean {
    public String uid;
    public String nickname;
    public String avatarUrl;
    /** The sender's verified type, as a number's text. */
    public String verifiedType = "0";
    public int starNum;
    public long starValue;
    public int coinNum;
    public int coinValue;
    public long sendTime;
}
