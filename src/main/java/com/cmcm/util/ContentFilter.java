package com.cmcm.util;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Holds back a room chat message sent too soon after the last one (canSend), or the same text as
 * the last one within the repeat limit (isValid; also called isNewContent and isNotRepeated). An
 * accepted text becomes the last one; leaving the room clears both.
 */
public class ContentFilter {
    private static final ContentFilter sInstance = new ContentFilter();

    private String lastContent;
    private long lastContentTime;
    private long lastSendTime;

    public static ContentFilter getInstance() {
        return sInstance;
    }

    /** False when the last message went out less than the send limit ago. */
    public synchronized boolean canSend() {
        long now = SystemClock.elapsedRealtime();
        if (lastSendTime != 0 && now - lastSendTime < SensitiveWordsUtil.getSendLimit() * 1000L) {
            return false;
        }
        return true;
    }

    /** False for the last text again within the repeat limit; else records the text as sent. */
    public synchronized boolean isValid(String content) {
        long now = SystemClock.elapsedRealtime();
        if (lastContent != null && TextUtils.equals(lastContent, content)
                && now - lastContentTime < SensitiveWordsUtil.getRepeatLimit() * 1000L) {
            return false;
        }
        lastContent = content;
        lastContentTime = now;
        lastSendTime = now;
        return true;
    }

    public boolean isNewContent(String content) {
        return isValid(content);
    }

    public boolean isNotRepeated(String content) {
        return isValid(content);
    }

    public synchronized void reset() {
        lastContent = null;
        lastContentTime = 0;
        lastSendTime = 0;
    }

    public void clear() {
        reset();
    }
}
