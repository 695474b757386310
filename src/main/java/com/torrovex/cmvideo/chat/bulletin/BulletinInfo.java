package com.torrovex.cmvideo.chat.bulletin;

/**
 * A bulletin the host put on the live's screen: which one (res, the board's item; bulletin is the
 * same item as the screen reads it), its id and where it sits. x and y are set, then update()
 * takes them as the bulletin's left and top.
 */
public class BulletinInfo {

    /** One bulletin of the board: its id, picture and text. */
    public static class BulletinRes {
        public int id;
        public String url = "";
        public String text = "";
    }

    public BulletinRes res;
    public BulletinRes bulletin;
    public int id;
    public int x;
    public int y;
    public int left;
    public int top;

    public void update() {
        bulletin = res;
        left = x;
        top = y;
    }
}
