package com.torrovex.cmvideo.chat.bulletin;

/**
 * The shop entry of the bulletin board: its id, icon and text, and the page it opens.
 */
public class BulletinShopInfo {
    public int id;
    public String icon = "";
    public String desc = "";
    public String url = "";
}
