package com.cmcm.shortvideo.gift;

/**
 * One of the top gift senders shown on a short video's gift bar.
 */
public class ShortGiftTopBean {
    public String uid;
    public String avatarUrl;
}
