package com.cmcm.user;

import android.app.Dialog;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;

import java.util.Calendar;
import java.util.Date;

/**
 * The prompt that asks the user to turn notifications on after a follow, for one entry (kid: 2
 * the live room, 3 the profile). It keeps the prompt shown, and with the settings the times it was
 * closed and when it last showed.
 */
public class PushTipManager {
    static final String KEY_CLOSE_NUM = "close_push_tip_num_of_follow";
    static final String KEY_LAST_SHOW = "last_show_push_tip_time_of_follow";

    public final int kid;
    public Dialog dialog;

    public PushTipManager(int kid) {
        this.kid = kid;
    }

    private static ServiceConfigManager config() {
        return ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
    }

    /** Forgets the closes and the last showing, so the prompt may show again from tomorrow on. */
    public static void clearPushTipState() {
        config().putInt(KEY_CLOSE_NUM, 0);
        config().putLong(KEY_LAST_SHOW, 0L);
    }

    /** Counts one more close of the prompt. */
    static void addPushTipClose() {
        config().putInt(KEY_CLOSE_NUM, config().getInt(KEY_CLOSE_NUM, 0) + 1);
    }

    /** The calendar days from the first date to the second, negative when the second is earlier. */
    public static int daysBetween(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        clearTime(a);
        clearTime(b);
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** The prompt of the entry kid showed (action 1), was accepted (2) or closed (3). */
    public static void traceNoticePop(int kid, int action) {
        new BaseTracerImpl("kewl_notice_pop").putInt("kid", kid).putInt("action", action).report();
    }

    /** The notification settings state reported from a page. */
    public static void traceNoticeSr(int kid, int action, int all, int follow, int letter, int live, int other,
            String tag) {
        new BaseTracerImpl("kewl_notice_sr").putInt("kid", kid).putInt("action", action).putInt("all", all)
                .putInt("follow", follow).putInt("letter", letter).putInt("live", live).putInt("other", other)
                .putString("tag", tag).report();
    }
}
