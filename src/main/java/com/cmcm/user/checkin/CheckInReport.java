package com.cmcm.user.checkin;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountManager;

/**
 * Reports of the daily check-in: which day of the week, where it showed, what the user did and
 * the result; and the check-in notification that was opened.
 */
public class CheckInReport {

    public static void report(int day, int source, int action, int result) {
        new BaseTracerImpl("kewl_checkin")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putInt("day", day)
                .putInt("source", source)
                .putInt("action", action)
                .putInt("result", result)
                .report();
    }

    /** A check-in notification of this type was opened. */
    public static void report(int notifyType) {
        new BaseTracerImpl("kewl_checkin_notify")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putInt("type", notifyType)
                .report();
    }
}
