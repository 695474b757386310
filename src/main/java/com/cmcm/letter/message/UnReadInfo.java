package com.cmcm.letter.message;

/**
 * The unread letters that the message badge shows: the count to show and the count of those from
 * conversations on do-not-disturb.
 */
public class UnReadInfo {
    public int unreadCount;
    public int disturbCount;

    public UnReadInfo(int unreadCount, int disturbCount) {
        this.unreadCount = unreadCount;
        this.disturbCount = disturbCount;
    }
}
