package com.torrovex.cmvideo.chat.liveleaderboard;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Reports what a viewer did on a live's leaderboard (the action's number, the live, the host).
 */
public class LiveLeaderBoardReport {

    public static void report(int action, String vid, String hostId, String extra) {
        new BaseTracerImpl("kewl_live_leaderboard")
                .put("action", action)
                .put("liveid", vid == null ? "" : vid)
                .put("hostid", hostId == null ? "" : hostId)
                .put("extra", extra == null ? "" : extra)
                .report();
    }
}
