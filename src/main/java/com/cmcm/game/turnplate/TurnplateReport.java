package com.cmcm.game.turnplate;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.user.account.AccountManager;

/**
 * The turnplate's report rows: the plate shown in a room (with how long its query took since
 * requestStartTime), and the plate's actions (plate type 1 plain or 2 diamond, the action, its
 * value).
 */
public class TurnplateReport {

    /** When the room asked for its plate, in milliseconds. */
    public static long requestStartTime;

    public static void report(VideoDataInfo videoInfo) {
        long cost = requestStartTime > 0 ? System.currentTimeMillis() - requestStartTime : 0;
        row(videoInfo).putInt("plate_type", 0).putInt("action", 0).putInt("value", 0)
                .putLong("cost", cost).report();
    }

    public static void report(VideoDataInfo videoInfo, int plateType, int action, int value) {
        row(videoInfo).putInt("plate_type", plateType).putInt("action", action).putInt("value", value)
                .putLong("cost", 0).report();
    }

    private static com.cm.kinfoc.BaseTracer row(VideoDataInfo videoInfo) {
        return new BaseTracerImpl("kewl_turnplate")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", videoInfo == null || videoInfo.vid == null ? "" : videoInfo.vid)
                .putString("hostid", videoInfo == null || videoInfo.userId == null ? "" : videoInfo.userId);
    }
}
