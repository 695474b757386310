/*
 * Reports the room's chat to the kewl_live_chat table: every public method hands an action ("send"
 * or "chat"), the live's id and a kind to put, which builds and reports one row; reportSend,
 * reportSendMessage and report send identical "send" rows.
 */
package com.torrovex.cmvideo.chat.util;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports the room's chat: a line sent (by where it was sent from), and the chat opened.
 */
public class ChatInfocUtil {
    private static final String TABLE = "kewl_live_chat";

    /**
     * A null live id is reported as an empty string, and a null kind as "null" through
     * String.valueOf.
     */
    private static void put(String action, String liveId, Object kind) {
        new BaseTracerImpl(TABLE)
                .put("action", action)
                .put("liveid", liveId == null ? "" : liveId)
                .put("kind", String.valueOf(kind))
                .report();
    }

    public static void reportSend(String liveId, Object param) {
        put("send", liveId, param);
    }

    public static void reportSendMessage(String liveId, Object liveType) {
        put("send", liveId, liveType);
    }

    public static void report(String liveId, Object liveType) {
        put("send", liveId, liveType);
    }

    public static void reportChat(String liveId, Object scene) {
        put("chat", liveId, scene);
    }
}
