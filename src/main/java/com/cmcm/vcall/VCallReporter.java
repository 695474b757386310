/*
 * Writes call telemetry rows, one tracer for each call: each public method fills one row of the
 * state, error, seats, pull or push table and ends with report(). The state-step overloads all
 * lead into the six-argument report, the three error entries into error, and the pull entries into
 * pull, so each table's columns are named in one place. Null strings become empty strings before
 * they are put. State, seats, pull and push rows take the user from the current account; error
 * rows take the user id they are given, except reportStreamError.
 */
package com.cmcm.vcall;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.model.processor.VcallReportDataForOther;
import com.ralviria.recordlib.service.model.processor.VcallReportPullData;
import com.ralviria.recordlib.service.model.processor.VcallReportPushData;

import java.util.Map;

/**
 * The video call's report rows: a step of a call (state, action or result, for the host or a
 * guest, with an optional message), its errors, the state of a multi-seat call, and the pull and
 * push quality records that the streaming side keeps.
 */
public class VCallReporter {
    /**
     * One table per row kind: call steps, errors, multi-seat state, pulled-stream quality and
     * pushed-stream quality.
     */
    private static final String TABLE_STATE = "kewl_vcall_state";
    private static final String TABLE_ERROR = "kewl_vcall_error";
    private static final String TABLE_SEATS = "kewl_vcall_seats";
    private static final String TABLE_PULL = "kewl_vcall_pull";
    private static final String TABLE_PUSH = "kewl_vcall_push";

    /**
     * Only static methods are offered, so no instance is made.
     */
    private VCallReporter() {
    }

    /**
     * One step of a call: video or audio only, the live or room, the step, the streaming
     * solution, the flag of the step (the second seat, the host's invitation, a third member...)
     * and a message.
     */
    public static void report(boolean isVideo, String roomId, int action, int sdkType, boolean flag, String msg) {
        // Every step row carries the current account id; the two booleans are stored as 1 or 0,
        // and a null room id or message is stored as an empty string.
        BaseTracer tracer = DualTracerImpl.newTracer(TABLE_STATE);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("isvideo", isVideo ? 1 : 0);
        tracer.putString("liveid2", roomId == null ? "" : roomId);
        tracer.putInt("action", action);
        tracer.putInt("sdktype", sdkType);
        tracer.putInt("flag", flag ? 1 : 0);
        tracer.putString("msg", msg == null ? "" : msg);
        tracer.report();
    }

    /**
     * Same row with an empty message.
     */
    public static void report(boolean isVideo, String roomId, int action, int sdkType, boolean flag) {
        report(isVideo, roomId, action, sdkType, flag, "");
    }

    /**
     * Forwards with hostInvited in the flag column and the video id in the liveid2 column, with an
     * empty message.
     */
    public static void reportAction(boolean isVideo, String videoId, int action, int sdkType, boolean hostInvited) {
        report(isVideo, videoId, action, sdkType, hostInvited, "");
    }

    /**
     * The room mode takes the place of sdkType, so it is written into the sdktype column.
     */
    public static void reportVideoReady(boolean isVideo, String videoId, int action, int roomMode, boolean hostInvited) {
        report(isVideo, videoId, action, roomMode, hostInvited, "");
    }

    /**
     * Identical to the five-argument report; reportResultMessage below passes its message through
     * unchanged.
     */
    public static void reportResult(boolean isVideo, String roomId, int action, int sdkType, boolean flag) {
        report(isVideo, roomId, action, sdkType, flag, "");
    }

    public static void reportResultMessage(boolean isVideo, String roomId, int action, int sdkType, boolean flag, String msg) {
        report(isVideo, roomId, action, sdkType, flag, msg);
    }

    /**
     * An event row always has isvideo and flag at 0.
     */
    public static void reportEvent(String roomId, int action, int sdkType, String msg) {
        report(false, roomId, action, sdkType, false, msg);
    }

    /**
     * The message "host" marks the row as the host's step.
     */
    public static void reportHostState(boolean isVideo, String roomId, int action, int sdkType, boolean flag) {
        report(isVideo, roomId, action, sdkType, flag, "host");
    }

    /** A guest's step; isHostCallMode tells a guest that the host called from one who applied. */
    public static void reportGuestState(boolean isHostCallMode, String roomId, int action, int sdkType, boolean isThird) {
        // isHostCallMode lands in the isvideo column and isThird in the flag column, with the
        // message "guest".
        report(isHostCallMode, roomId, action, sdkType, isThird, "guest");
    }

    public static void reportHostError(String roomId, int action, int sdkType, String error) {
        // The error is prefixed, so "5" becomes "host:5"; a null error becomes "host:null" through
        // string concatenation, not an empty string.
        report(false, roomId, action, sdkType, false, "host:" + error);
    }

    public static void reportGuestError(boolean isHostCallMode, String roomId, int action, int sdkType, boolean isThird, String error) {
        // As for the host, with "guest:" before the error and the guest's two flags in the isvideo
        // and flag columns.
        report(isHostCallMode, roomId, action, sdkType, isThird, "guest:" + error);
    }

    public static void reportStreamError(String videoId, String roomId, int sdkType, int errorCode, String msg) {
        // The user is the current account; roomId fills the other column, sdkType the type column
        // and errorCode the reason column, while the code column gets 0 and msg is kept.
        error(AccountManager.getInstance().getAccountId(), videoId, roomId, sdkType, errorCode, 0, msg);
    }

    /** A call that could not start: who, the live, its host, the room mode, the reason and the engine's code. */
    public static void reportError(String uid, String liveId, String hostId, int roomMode, int reason, int code) {
        // The host id fills the other column and the room mode the type column; the message is
        // empty.
        error(uid, liveId, hostId, roomMode, reason, code, "");
    }

    public static void reportFailure(String uid, String liveId, String hostId, int sdkType, int reason, int code) {
        // Same columns as reportError, with the streaming solution in the type column instead of
        // the room mode.
        error(uid, liveId, hostId, sdkType, reason, code, "");
    }

    private static void error(String uid, String liveId, String other, int type, int reason, int code, String msg) {
        // Shared writer for every error row; each string is turned from null to empty before it is
        // put.
        BaseTracer tracer = DualTracerImpl.newTracer(TABLE_ERROR);
        tracer.putString("userid2", uid == null ? "" : uid);
        tracer.putString("liveid2", liveId == null ? "" : liveId);
        tracer.putString("other", other == null ? "" : other);
        tracer.putInt("type", type);
        tracer.putInt("reason", reason);
        tracer.putInt("code", code);
        tracer.putString("msg", msg == null ? "" : msg);
        tracer.report();
    }

    /**
     * The state of a multi-seat call when it changes: its id and state, the layout (1 normal, 2
     * other), the operation, the talk time set, the time talked, the time live, the seats taken,
     * an error code and the talk mode.
     */
    public static void report(String vcallId, int vcallState, int vcallInterface, int operation, long timeSet,
                              long duration, long liveTime, int seats, int errorCode, int modeType) {
        // This overload differs from the step report only by its parameter list; its three times
        // are written as longs, and the user is the current account.
        BaseTracer tracer = DualTracerImpl.newTracer(TABLE_SEATS);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putString("vcallid", vcallId == null ? "" : vcallId);
        tracer.putInt("state", vcallState);
        tracer.putInt("interface", vcallInterface);
        tracer.putInt("operation", operation);
        tracer.putLong("timeset", timeSet);
        tracer.putLong("duration", duration);
        tracer.putLong("livetime", liveTime);
        tracer.putInt("seats", seats);
        tracer.putInt("errorcode", errorCode);
        tracer.putInt("mode", modeType);
        tracer.report();
    }

    /** One row for each other member whose stream was pulled. */
    public static void reportPullData(VcallReportPullData data, int sdkType, boolean isHost) {
        // A null record writes nothing.
        if (data == null) {
            return;
        }
        // One row per entry of the other-member map, keyed by member id; an empty map writes no
        // row. The role column is 1 for the host and 0 otherwise, not the record's own role.
        for (Map.Entry<String, VcallReportDataForOther> entry : data.getOtherReportMap().entrySet()) {
            pull(entry.getKey(), data, entry.getValue(), sdkType, isHost ? 1 : 0);
        }
    }

    /** The row of one member's pulled stream. */
    public static void reportPullData(String userId, VcallReportPullData data, int sdkType) {
        // No row is written when the record is null or has no entry for userId; here the role
        // comes from the record itself.
        if (data != null && data.getOtherInfoForKey(userId) != null) {
            pull(userId, data, data.getOtherInfoForKey(userId), sdkType, data.getRole());
        }
    }

    /** The row of a member whose stream has gone; the member's record is then dropped. */
    public static void reportRemotePullData(String userId, VcallReportPullData data, int sdkType) {
        // The row must be written before removal: removing first would leave no entry, and
        // reportPullData would write nothing. The entry is removed even when no row was written.
        reportPullData(userId, data, sdkType);
        if (data != null) {
            data.removeOtherInfoForKey(userId);
        }
    }

    private static void pull(String userId, VcallReportPullData data, VcallReportDataForOther other, int sdkType, int role) {
        // Room-wide values (live, room, net type, SDK init, login and first-frame times) come from
        // data and stream values come from other, so every member row repeats the room part.
        BaseTracer tracer = DualTracerImpl.newTracer(TABLE_PULL);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putString("liveid2", data.getVideoID() == null ? "" : data.getVideoID());
        tracer.putString("roomid", data.getRoomID() == null ? "" : data.getRoomID());
        tracer.putInt("roomtype", data.getRoomType());
        tracer.putInt("role", role);
        tracer.putInt("sdktype", sdkType);
        tracer.putInt("nettype", data.getNetType());
        tracer.putLong("sdkinittime", data.getSdkInitTime());
        tracer.putLong("logintime", data.getLoginRoomTime());
        tracer.putLong("firstframetime", data.getFirstFrameTime());
        tracer.putString("beamuserid", userId == null ? "" : userId);
        tracer.putString("streamid", other.getStreamID() == null ? "" : other.getStreamID());
        tracer.putLong("starttime", other.getStartTS());
        tracer.putLong("firstframe", other.getFirstFreamTS());
        tracer.putLong("endframe", other.getEndFreamTS());
        tracer.putLong("frames", other.getGetFreamTotalNum());
        tracer.putInt("lost0", other.getPullPktLostRate0());
        tracer.putInt("lost1", other.getPullPktLostRate1());
        tracer.putInt("lost2", other.getPullPktLostRate2());
        tracer.putInt("lost3", other.getPullPktLostRate3());
        // The five gear counts are joined with commas; counts 3, 0, 12, 1 and 0 give "3,0,12,1,0".
        // The interval gears use the same form.
        tracer.putString("fpsgears", other.getGear1FpsCount() + "," + other.getGear2FpsCount() + ","
                + other.getGear3FpsCount() + "," + other.getGear4FpsCount() + "," + other.getGear5FpsCount());
        tracer.putString("intervalgears", other.getGear1IntervalCount() + "," + other.getGear2IntervalCount() + ","
                + other.getGear3IntervalCount() + "," + other.getGear4IntervalCount() + "," + other.getGear5IntervalCount());
        tracer.report();
    }

    public static void reportPushData(VcallReportPushData data) {
        // A null record writes nothing.
        if (data == null) {
            return;
        }
        BaseTracer tracer = DualTracerImpl.newTracer(TABLE_PUSH);
        tracer.putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putString("liveid2", data.getVideoID() == null ? "" : data.getVideoID());
        tracer.putString("roomid", data.getRoomID() == null ? "" : data.getRoomID());
        tracer.putInt("roomtype", data.getRoomType());
        tracer.putInt("role", data.getRole());
        tracer.putString("streamid", data.getStreamID() == null ? "" : data.getStreamID());
        tracer.putInt("sdktype", data.getSdkType());
        tracer.putLong("starttime", data.getStartTime());
        tracer.putLong("endtime", data.getEndTime());
        // The frame-rate total is divided by timeCount with integer division, so 1500 over 60
        // gives 25; a timeCount of 0 or less writes 0 instead of dividing.
        tracer.putInt("fps", data.getTimeCount() > 0 ? data.getSysOutputFrameRate() / data.getTimeCount() : 0);
        // Four loss gears and five frame-rate gears, each joined with commas.
        tracer.putString("lostgears", data.getPushPktLostRate0() + "," + data.getPushPktLostRate1() + ","
                + data.getPushPktLostRate2() + "," + data.getPushPktLostRate3());
        tracer.putString("fpsgears", data.getPushFrameRate0() + "," + data.getPushFrameRate1() + "," + data.getPushFrameRate2()
                + "," + data.getPushFrameRate3() + "," + data.getPushFrameRate4());
        tracer.putLong("vbitmax", data.getPush_video_bitrate_max());
        tracer.putLong("vbitmin", data.getPush_video_bitrate_min());
        // Same guard as fps: a video bitrate total of 36000 over a timeCount of 60 writes 600, and
        // a timeCount that is not positive writes 0.
        tracer.putLong("vbitavg", data.getTimeCount() > 0 ? data.getPush_video_bitrate_total() / data.getTimeCount() : 0);
        tracer.putLong("abitmax", data.getPush_audio_bitrate_max());
        tracer.putLong("abitmin", data.getPush_audio_bitrate_min());
        // The audio average follows the same rule as the video one.
        tracer.putLong("abitavg", data.getTimeCount() > 0 ? data.getPush_audio_bitrate_total() / data.getTimeCount() : 0);
        tracer.putInt("mixbit", data.getPush_video_mix_bitrate());
        tracer.putString("mixres", data.getPush_video_mix_resolution() == null ? "" : data.getPush_video_mix_resolution());
        tracer.putString("res", data.getPush_video_resolution() == null ? "" : data.getPush_video_resolution());
        // minbit holds the value stored through setPush_min_bitrate.
        tracer.putInt("minbit", data.getPush_min_bitrate());
        tracer.report();
    }
}
