package com.cm.kinfoc.base;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * Report switches and the small reports of the message pages.
 */
public class InfocUtil {
    /** Whether reports are sent at all (the test switch page turns it off). */
    public static boolean enabled = true;
    /** The last login result code, as SensorsTracerUtils.toInfocCode mapped it. */
    public static byte lastInfocCode = 0;
    /** The login channel of the login in progress. */
    public static int loginChannelCode = 0;
    /** Where the account report was started from. */
    public static int reportScene = 0;

    public static void report(int page, int action, int value) {
        new BaseTracerImpl("kewl_msg_page").put("page", page).put("act", action).put("value", value).report();
    }

    public static void reportAction(int page, int action, int value) {
        report(page, action, value);
    }

    public static void reportShow(int page, int action, int value) {
        report(page, action, value);
    }

    /**
     * A tap on a room's host head: the host, the room's state (1 or 2: followed, sound on, as the
     * room tells), the room's kind and where the head was.
     */
    public static void reportHeadClick(String hostId, int state, int roomType, int source) {
        new BaseTracerImpl("kewl_host_head_click").put("hostid", hostId).put("state", state)
                .put("roomtype", roomType).put("source", source).report();
    }

    public static void reportPraise(int count, String videoId) {
        new BaseTracerImpl("kewl_praise").put("num", count).put("liveid2", videoId).report();
    }
}
