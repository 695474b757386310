package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * The room's failed chat sends, for the report of why they fail: the state of both IM stacks at
 * the last failure, the sender's diamonds and network, and how many failures of new text came
 * within three seconds of each other. The message machine fills it on each send it can't make and
 * has it report when a run of failures ends and when the room is left.
 */
final class SendMsgController {
    final String videoId;
    final String hostId;
    final boolean isAnchor;
    final boolean useCmim;
    boolean cmimAuthorized;
    String cmimStat;
    boolean rongConnected;
    String rongStat;
    int diamondCount;
    int netType;
    long lastSendTime;
    String lastText;
    /** Failures counted since the last report. */
    int repeatCount;

    SendMsgController(String videoId, String hostId, boolean isAnchor, boolean useCmim) {
        this.videoId = videoId;
        this.hostId = hostId;
        this.isAnchor = isAnchor;
        this.useCmim = useCmim;
    }

    /** Reports the failures counted so far (none: nothing to report) and starts counting again. */
    void report() {
        if (repeatCount <= 0 && lastSendTime == 0L) {
            return;
        }
        new BaseTracerImpl("kewl_chat_send_fail").put("vid", videoId).put("hostid", hostId)
                .putInt("anchor", isAnchor ? 1 : 2).putInt("cmim", useCmim ? 1 : 2)
                .putInt("cmim_auth", cmimAuthorized ? 1 : 2).put("cmim_stat", cmimStat)
                .putInt("rong_conn", rongConnected ? 1 : 2).put("rong_stat", rongStat)
                .putInt("diamond", diamondCount).putInt("net", netType).putInt("count", repeatCount + 1).report();
        repeatCount = 0;
    }
}
