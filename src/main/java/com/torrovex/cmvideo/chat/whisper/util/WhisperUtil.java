package com.torrovex.cmvideo.chat.whisper.util;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Whisper (a private chat inside a room) statistics: one row per action, with the page it came
 * from (2 the room's entry, 3 the chat), the action (101 entry with unread whispers, 102 without,
 * 11 follow), the user's role (1 the host or oneself, 2 another), the two users and the live.
 */
public class WhisperUtil {
    public static void report(int source, int action, int role, String targetUid, String selfUid, String liveId) {
        new BaseTracerImpl("kewl_whisper").put("source", source).put("act", action).put("role", role)
                .put("touserid", targetUid).put("userid2", selfUid).put("liveid2", liveId).report();
    }
}
