package com.torrovex.cmvideo.chat.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the chat room messages sent and received in each live, by IM connection, so that a
 * live's report can tell how its chat went.
 */
public class IMStats {

    public enum IMType {
        CMIM, Rongyun
    }

    private static final IMStats INSTANCE = new IMStats();

    private final Map<String, int[]> counts = new HashMap<>();

    public static IMStats getInstance() {
        return INSTANCE;
    }

    private int[] countsOf(IMType type, String videoId) {
        String key = type + "/" + videoId;
        int[] c = counts.get(key);
        if (c == null) {
            c = new int[2];
            counts.put(key, c);
        }
        return c;
    }

    public synchronized void onSend(IMType type, String videoId) {
        countsOf(type, videoId)[0]++;
    }

    public synchronized void onReceive(IMType type, String videoId) {
        countsOf(type, videoId)[1]++;
    }

    /** The live's counts on that connection, as "send:N,recv:M". */
    public synchronized String getStat(IMType type, String videoId) {
        int[] c = countsOf(type, videoId);
        return "send:" + c[0] + ",recv:" + c[1];
    }
}
