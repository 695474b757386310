package com.torrovex.cmvideo.chat.bonus;

/**
 * One page of the room's auto-scrolling banner. Type 2 is a task with its progress out of a total;
 * type 5 carries the lucky plate change message in extra.
 */
public class ScrollItemData {
    public int type;
    public int progress;
    public int total;
    public Object extra;
}
