/*
 * Turns Unix timestamps in seconds into display strings: localized "time ago" phrases, zero-padded
 * month/day, and 12-hour clock times. It also checks whether a yyyy-MM-dd string matches today's
 * month and day. getTimeAgo measures the gap from the current clock and passes it to
 * formatElapsedSeconds, which picks a unit and reads string resources through the application
 * context. The calendar helpers use the device's default time zone.
 */
package com.cmcm.dynamic.presenter.util;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 显示时间的工具类 */
public class TimeUtil {

    /**
     * 根据传入的时间戳上，显示多久前发布
     *
     * @param unixTime 传入的参数需要是10位的时间戳，即秒为单位。注意不可以传入毫秒为单位的13位的时间戳
     */
    public static String getTimeAgo(long unixTime) {
        long currentUnixTime = System.currentTimeMillis() / 1000;
        // A timestamp in the future gives a negative gap, which the first branch reports as just
        // now.
        long elapsedSeconds = currentUnixTime - unixTime;
        return formatElapsedSeconds(elapsedSeconds);
    }

    public static String formatElapsedSeconds(long elapsedSeconds) {
        // Buckets run upward: under 5 minutes, under an hour, under a day, under a week, under 4
        // weeks (one "month"), then under 12 such months (one "year"). Each bucket divides by its
        // own unit and truncates.
        if (elapsedSeconds < 300L) {// 小于5分钟
            return ApplicationDelegate.getContext().getString(R.string.time_desc_just_now);
        } else if (elapsedSeconds < 3600L) {// 小于一个小时
            // 3599 seconds gives 59 minutes, while 300 gives 5.
            int minutes = (int) (elapsedSeconds / 60L);
            if (minutes == 1) {
                return ApplicationDelegate.getContext().getString(R.string.one_minute_ago);
            } else {
                return ApplicationDelegate.getContext().getString(R.string.several_minutes_ago, String.valueOf(minutes));
            }
        } else if (elapsedSeconds < 86400L) {
            int hour = (int) (elapsedSeconds / 3600L);
            if (hour == 1) {
                return ApplicationDelegate.getContext().getString(R.string.one_hour_ago);
            } else {
                return ApplicationDelegate.getContext().getString(R.string.several_hours_ago, String.valueOf(hour));
            }
        } else if (elapsedSeconds < 604800L) {
            int day = (int) (elapsedSeconds / 86400L);
            if (day == 1) {
                return ApplicationDelegate.getContext().getString(R.string.one_day_ago);
            } else {
                return ApplicationDelegate.getContext().getString(R.string.several_days_ago, String.valueOf(day));
            }
        } else if (elapsedSeconds < 2419200L) {
            // Weeks cover up to 27 days; 1,209,600 seconds gives 2 weeks.
            int week = (int) (elapsedSeconds / 604800L);
            if (week == 1) {
                return ApplicationDelegate.getContext().getString(R.string.one_week_ago);
            } else {
                return ApplicationDelegate.getContext().getString(R.string.several_weeks_ago, String.valueOf(week));
            }
        } else if (elapsedSeconds < 29030400L) { // 小于一年
            // A "month" here is 28 days, so 40 days (3,456,000 seconds) truncates to 1 month.
            int months = (int) (elapsedSeconds / 2419200L);
            if (months == 1) {
                return ApplicationDelegate.getContext().getString(R.string.one_month_ago);
            } else {
                return ApplicationDelegate.getContext().getString(R.string.several_months_ago, String.valueOf(months));
            }
        } else {
            // A "year" is 336 days, so 365 days still reads as 1 year.
            int years = (int) (elapsedSeconds / 29030400L);
            if (years == 1) {
                return ApplicationDelegate.getContext().getString(R.string.one_year_ago);
            } else {
                return ApplicationDelegate.getContext().getString(R.string.several_years_ago, String.valueOf(years));
            }
        }
    }

    public static String formatMonthDay(long unixTime) {
        long time = unixTime * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so January comes back as 0.
        month += 1;

        // Pads to two digits, so the fifth of March becomes "03/05".
        String monthStr = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
        String dateStr = date < 10 ? "0" + String.valueOf(date) : String.valueOf(date);

        return monthStr + "/" + dateStr;
    }

    public static String formatHourMinute(long unixTime) {
        long time = unixTime * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR);
        // Calendar.HOUR reports 12 o'clock as 0
        if (hour == 0) {
            hour = 12;
        }
        int minute = calendar.get(Calendar.MINUTE);
        // AM_PM is 0 before noon. For example, 13:05 gives HOUR 1 and PM, which formats as "1:05
        // PM". 00:07 formats as "12:07 AM".
        int amOrPm = calendar.get(Calendar.AM_PM);

        String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String amOrPmStr = amOrPm == 0 ? " AM" : " PM";

        return hour + ":" + minuteStr + amOrPmStr;
    }

    /**
     * 将传入的 yyyy-MM-dd 格式的时间，与当前时间作比较。如果月份和日期相同，返回true，否则返回false。
     *
     * @param mmdd yyyy-MM-dd 格式的时间
     * @return 是否是今天的日期
     */
    public static boolean isSameDayAsToday(String mmdd) {
        if (TextUtils.isEmpty(mmdd)) {
            return false;
        }
        // Only the length is checked, so the year is never compared. For "xxxx-03-05", characters
        // 5–6 and 8–9 form the key "0305".
        if (mmdd.length() != 10) {
            return false;
        }

        String month = mmdd.substring(5, 7);
        String day = mmdd.substring(8, 10);
        String compareString = month + day;

        // Today's month and day use the default time zone, giving the same "MMdd" shape as the
        // key.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
        String today = dateFormat.format(System.currentTimeMillis());

        return TextUtils.equals(today, compareString);
    }
}
