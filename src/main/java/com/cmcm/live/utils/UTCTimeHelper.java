/*
 * Keeps the gap between server time and the device clock and turns time values into display text.
 * setServerTime stores a server timestamp in seconds together with the device clock reading taken
 * at that moment. formatRemainingTime adds the device time passed since then to estimate the
 * current server time, so its result is only meaningful after setServerTime has run.
 * formatRelativeDate and formatMinutesSeconds use only the device clock or their argument.
 */
package com.cmcm.live.utils;

import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.util.DateUtil;
import com.cmcm.livesdk.R;

import java.util.Date;
import java.util.Locale;

/**
 * <p/>
 * 该工具类提供对UTC时间的访问和输出的功能
 * <p/>
 * <p>
 */
public class UTCTimeHelper {

    /**
     * Both fields are written together by setServerTime and stay 0 until it is first called.
     */
    private static long localTimestamp = 0;
    private static long serverTimeMillis = 0;

    /**
     * 记录服务器时间及对应的本地时间
     */
    public static void setServerTime(long serverTimestamp) {
        localTimestamp = System.currentTimeMillis();
        serverTimeMillis = serverTimestamp * 1000;
    }

    public static String formatRemainingTime(long millis) {
        // The argument is in seconds. The result is the estimated current server time minus the
        // argument, in whole seconds. For example, with a server time of 1000 s set 5 s ago, an
        // argument of 990 gives (1000000 - 990000 + 5000) / 1000 = 15, shown as "00:00:15".
        millis = (UTCTimeHelper.serverTimeMillis - millis * 1000 + (System.currentTimeMillis() - UTCTimeHelper.localTimestamp)) / 1000;

        long hours = millis / 3600;
        long minutes = (millis - hours * 3600) / 60;
        long seconds = millis % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String formatRelativeDate(long timestamp) {
        long time = System.currentTimeMillis();

        Date date = new Date(timestamp * 1000);

        Date todayDate = new Date(time);

        Date yesterdayDate = new Date(time - 24L * 60 * 60 * 1000);

        Context context = ApplicationDelegate.getContext();

        String dateStr;
        // The deprecated Date getters read fields in the device's default time zone. Yesterday is
        // taken as the instant exactly 24 hours before now.
        if (date.getYear() == todayDate.getYear() && date.getMonth() == todayDate.getMonth() && date.getDate() == todayDate.getDate()) {
            dateStr = context.getString(R.string.today);
        } else if (date.getYear() == yesterdayDate.getYear() && date.getMonth() == yesterdayDate.getMonth() && date.getDate() == yesterdayDate.getDate()) {//昨天
            dateStr = context.getString(R.string.yesterday);
        } else {
            dateStr = DateUtil.dottedDateFormat.format(date);
        }

        return dateStr;
    }

    public static String formatMinutesSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds - hours * 3600) / 60;
        // Hours are split off but not printed, so 3725 seconds gives minutes 2 and seconds 5,
        // shown as "02:05".
        seconds = seconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
