package com.torrovex.cmvideo.chat.util;

import com.cm.kinfoc.BaseTracerImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports the multi-guest live's preparation: the modes shown (once each) and the mode chosen, the result of the start check, the
 * level limit met, where the live was shared and whether a title was set.
 */
public class SevenLiveReport {
    /** The modes shown since the preparation screen last opened; each is reported once. */
    public final Set<Integer> reportedModes = new HashSet<>();

    public void reportModeShow(int mode, String liveId) {
        if (reportedModes.add(mode)) {
            put("show", String.valueOf(mode), liveId);
        }
    }

    private static void put(String action, String value, String liveId) {
        new BaseTracerImpl("kewl_seven_live_prepare")
                .put("action", action)
                .put("value", value)
                .put("liveid", liveId == null ? "" : liveId)
                .report();
    }

    public static void reportModeClick(int mode, String liveId) {
        put("mode", String.valueOf(mode), liveId);
    }

    public static void reportCheckResult(int code, String liveId) {
        put("check", String.valueOf(code), liveId);
    }

    public static void reportLevelLimit(long level, String liveId) {
        put("level", String.valueOf(level), liveId);
    }

    public static void reportShareSource(int source, String liveId) {
        put("share", String.valueOf(source), liveId);
    }

    public static void reportTitleSet(boolean titleSet, String liveId) {
        put("title", titleSet ? "1" : "0", liveId);
    }
}
