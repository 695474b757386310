package com.torrovex.cmvideo.chat.vcall.sevencontrol.invite;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.account.AccountManager;

/**
 * The report rows of the invitations to a video call: the invite dialog's tabs and buttons, the
 * invite entries of a live card and of the room, an invitation sent or answered in the letters,
 * and a click on an invitation's notification.
 */
public class InviteVcallReport {
    private static final String TABLE = "kewl_vcall_invite";

    private InviteVcallReport() {
    }

    /** An action of the room's invite entry or dialog (type 1 for the dialog) in the given live. */
    public static void report(VideoDataInfo videoInfo, int action, int type) {
        String vid = videoInfo == null ? "" : videoInfo.videoId;
        String hostId = videoInfo == null ? "" : videoInfo.ownerId;
        row("room", hostId, vid, AccountManager.getInstance().getAccountId(), 0, 0, 0, 0, action, type, 0);
    }

    /** An action of a live card's invite entry. */
    public static void report(String vid, int action) {
        row("card", "", vid, AccountManager.getInstance().getAccountId(), 0, 0, 0, 0, action, 0, 0);
    }

    /** A click on an invitation's notification, which opens the live. */
    public static void reportClick(String hostId, String vid, int source) {
        row("notification", hostId, vid, AccountManager.getInstance().getAccountId(), 0, 0, 0, 0, 0, 0, source);
    }

    /**
     * An invitation between the host and a user: who invites, the live, who is invited, four
     * counts of the invitation, the action, its result and where it came from.
     */
    public static void reportInvite(String hostId, String vid, String userId, int count1, int count2, int count3,
                                    int count4, int action, int result, int source) {
        row("letter", hostId, vid, userId, count1, count2, count3, count4, action, result, source);
    }

    private static void row(String event, String hostId, String vid, String userId, int count1, int count2, int count3,
                            int count4, int action, int result, int source) {
        BaseTracer tracer = DualTracerImpl.newTracer(TABLE);
        tracer.putString("event", event);
        tracer.putString("hostid", hostId == null ? "" : hostId);
        tracer.putString("liveid2", vid == null ? "" : vid);
        tracer.putString("userid2", userId == null ? "" : userId);
        tracer.putInt("count1", count1);
        tracer.putInt("count2", count2);
        tracer.putInt("count3", count3);
        tracer.putInt("count4", count4);
        tracer.putInt("action", action);
        tracer.putInt("result", result);
        tracer.putInt("source", source);
        tracer.report();
    }
}
