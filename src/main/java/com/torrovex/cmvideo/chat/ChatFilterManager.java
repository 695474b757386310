package com.torrovex.cmvideo.chat;

import com.cmcm.user.hostTag.InteractHostTagContent;

import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

/**
 * The room's filter on outgoing messages: check says whether a message may be sent to a live
 * (a message must have content), and counts the host-tag tips sent in each live, so that a live
 * gets its tip once.
 */
public class ChatFilterManager {
    private static final ChatFilterManager INSTANCE = new ChatFilterManager();

    private final Map<String, Integer> tipCounts = new HashMap<>();

    public static ChatFilterManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean check(String videoId, MessageContent msg) {
        if (msg == null || videoId == null) {
            return false;
        }
        if (msg instanceof InteractHostTagContent) {
            tipCounts.put(videoId, getTipCount(videoId) + 1);
        }
        return true;
    }

    public synchronized int getTipCount(String videoId) {
        Integer count = tipCounts.get(videoId);
        return count == null ? 0 : count;
    }
}
