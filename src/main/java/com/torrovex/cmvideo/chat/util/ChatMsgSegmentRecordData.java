package com.torrovex.cmvideo.chat.util;

/**
 * Where the replay of a past live's chat is: the index of the last message replayed and the
 * second of the live it was replayed at.
 */
public class ChatMsgSegmentRecordData {
    public int lastIndex = -1;
    public long lastSecond;
}
