/*
 * Turns Date values into chat-list labels by choosing one of a set of shared formatters built once
 * in the static block. The relative-day methods compare pubDate's year, month and day-of-month
 * getters with curDate's and fall back to a plain date format. The region methods map a code
 * string to a pattern; null, empty and unlisted codes all get the "A_US" result.
 * formatDateWithTimeForRegion and formatWeekdayWithTime take their clock text from
 * formatTimeForRegion, so the 12- or 24-hour choice for each code is made in one place. Label
 * words come from string resources through ApplicationDelegate.getContext().
 */
package com.cmcm.letter.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every formatter is a static instance shared by all callers, and only the two synchronized
 * methods hold the class lock while formatting.
 */
public class DateUtil {
    public static final SimpleDateFormat timeAmPmFormat;
    public static final java.text.DateFormat systemDateFormat;
    public static final SimpleDateFormat isoDateFormat;
    public static final SimpleDateFormat shortDateFormat;
    public static final SimpleDateFormat dottedDateFormat;
    public static final SimpleDateFormat dottedDateTimeAmPmFormat;
    public static final SimpleDateFormat timeOnlyFormat;
    public static final SimpleDateFormat dottedShortDateTimeFormat;
    public static final SimpleDateFormat localTimeAmPmFormat;
    public static final SimpleDateFormat time24HourFormat;
    public static final SimpleDateFormat localShortDateFormat;
    public static final SimpleDateFormat monthDayFormat;
    public static final SimpleDateFormat dayMonthFormat;
    public static final SimpleDateFormat dayMonthNameFormat;
    public static final SimpleDateFormat slashDateTimeAmPmFormat;
    public static final SimpleDateFormat usDateTimeAmPmFormat;
    public static final SimpleDateFormat slashDateTime24HourFormat;
    public static final SimpleDateFormat dayFirstDateTime24HourFormat;

    static {
        // Follows the device's date-order setting through the application context, so this class
        // cannot be loaded before ApplicationDelegate.getContext() returns a context.
        systemDateFormat = DateFormat.getDateFormat(ApplicationDelegate.getContext());
        // Formatters built without a Locale argument use the default locale at class-load time, so
        // their AM/PM text follows the device locale of that moment.
        timeAmPmFormat = new SimpleDateFormat("hh:mm a");
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        shortDateFormat = new SimpleDateFormat("MM/dd");
        dottedDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        dottedDateTimeAmPmFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm a");
        timeOnlyFormat = new SimpleDateFormat("hh:mm a");
        dottedShortDateTimeFormat = new SimpleDateFormat("MM.dd hh:mm a");
        localTimeAmPmFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        time24HourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        localShortDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        // Locale.US fixes month names to English whatever the device locale is, e.g. "March 10,"
        // here and "10 March," for dayMonthNameFormat.
        monthDayFormat = new SimpleDateFormat("MMMM dd,", Locale.US);
        dayMonthFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        dayMonthNameFormat = new SimpleDateFormat("dd MMMM,", Locale.US);
        slashDateTimeAmPmFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault());
        usDateTimeAmPmFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
        slashDateTime24HourFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        dayFirstDateTime24HourFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());


        // Each pattern is read out in localized form and applied back to the same formatter,
        // inside the static block, so it is done before any method can use the formatters.
        timeAmPmFormat.applyLocalizedPattern(timeAmPmFormat.toLocalizedPattern());
        isoDateFormat.applyLocalizedPattern(isoDateFormat.toLocalizedPattern());
        shortDateFormat.applyLocalizedPattern(shortDateFormat.toLocalizedPattern());
        dottedDateFormat.applyLocalizedPattern(dottedDateFormat.toLocalizedPattern());
        dottedDateTimeAmPmFormat.applyLocalizedPattern(dottedDateTimeAmPmFormat.toLocalizedPattern());
        timeOnlyFormat.applyLocalizedPattern(timeOnlyFormat.toLocalizedPattern());
        dottedShortDateTimeFormat.applyLocalizedPattern(dottedShortDateTimeFormat.toLocalizedPattern());
        localTimeAmPmFormat.applyLocalizedPattern(localTimeAmPmFormat.toLocalizedPattern());
        time24HourFormat.applyLocalizedPattern(time24HourFormat.toLocalizedPattern());
        localShortDateFormat.applyLocalizedPattern(localShortDateFormat.toLocalizedPattern());
        monthDayFormat.applyLocalizedPattern(monthDayFormat.toLocalizedPattern());
        dayMonthFormat.applyLocalizedPattern(dayMonthFormat.toLocalizedPattern());
        dayMonthNameFormat.applyLocalizedPattern(dayMonthNameFormat.toLocalizedPattern());
        slashDateTimeAmPmFormat.applyLocalizedPattern(slashDateTimeAmPmFormat.toLocalizedPattern());
        usDateTimeAmPmFormat.applyLocalizedPattern(usDateTimeAmPmFormat.toLocalizedPattern());
        slashDateTime24HourFormat.applyLocalizedPattern(slashDateTime24HourFormat.toLocalizedPattern());
        dayFirstDateTime24HourFormat.applyLocalizedPattern(dayFirstDateTime24HourFormat.toLocalizedPattern());
    }

    /**
     * Gives the time for a same-day pubDate, the "yesterday" string for the day before within the
     * same month, and otherwise the device-ordered date with no time.
     */
    synchronized public static String formatDayOrYesterday(Date pubDate, Date curDate) {
        if (pubDate.getYear() == curDate.getYear() &&
                pubDate.getMonth() == curDate.getMonth() &&
                pubDate.getDate() == curDate.getDate()) {
            return timeAmPmFormat.format(pubDate);
        }else if( pubDate.getYear() == curDate.getYear() &&
                pubDate.getMonth() == curDate.getMonth() &&
                pubDate.getDate() == curDate.getDate() - 1){
            // Only a day-of-month exactly one lower in the same month and year matches here; pub
            // Feb 29 with cur Mar 1 fails the month test and gets the plain date instead.
            return ApplicationDelegate.getContext().getString(R.string.yesterday);
        }else {
            // Any other date lands here, including future dates and days more than one back.
            return systemDateFormat.format(pubDate);
        }
    }

    /**
     * 聊天列表时间显示规则 今日，今日(5:00)；明日，明日(2:00)；其余的日期，12.22(12:00)
     */
    synchronized public static String formatRelativeDayLabel(Date pubDate, Date curDate) {
        // The length of curDate's month, used by the month-end "tomorrow" case, comes from a
        // Calendar whose year and month fields are set from curDate's getters.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, curDate.getYear());
        calendar.set(Calendar.MONTH, curDate.getMonth());
        int curMonthDayTotal = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Year rollover comes first: cur Dec 31, 2023 (getYear 123, month 11) and pub Jan 1, 2024
        // (getYear 124, month 0, date 1) give "tomorrow" plus the time.
        if (pubDate.getYear() == curDate.getYear() + 1 &&
                pubDate.getMonth() == 0 &&
                pubDate.getDate() == 1 &&
                curDate.getMonth() == 11 &&
                curDate.getDate() == 31) {
            return ApplicationDelegate.getContext().getString(R.string.trivia_entrance_tomorrow) + " " + timeOnlyFormat.format(pubDate);
        }else if(pubDate.getYear() == curDate.getYear() &&
                pubDate.getMonth() == curDate.getMonth() + 1 &&
                pubDate.getDate() == 1 &&
                curDate.getDate() == curMonthDayTotal){
            // Month-end rollover in the same year: cur Apr 30 with pub May 1 matches when
            // curMonthDayTotal is 30.
            return ApplicationDelegate.getContext().getString(R.string.trivia_entrance_tomorrow) + " " + timeOnlyFormat.format(pubDate);
        }else if (pubDate.getYear() == curDate.getYear() &&
                pubDate.getMonth() == curDate.getMonth() &&
                pubDate.getDate() == curDate.getDate()) {
            // Same calendar day gives the "today" label, a space, then the "hh:mm a" time.
            return ApplicationDelegate.getContext().getString(R.string.trivia_entrance_today) + " " + timeOnlyFormat.format(pubDate);
        } else if( pubDate.getYear() == curDate.getYear() &&
                pubDate.getMonth() == curDate.getMonth() &&
                pubDate.getDate() - 1 == curDate.getDate()){
            // The next day inside the same month also gives "tomorrow".
            return ApplicationDelegate.getContext().getString(R.string.trivia_entrance_tomorrow) + " " + timeOnlyFormat.format(pubDate);
        }else {
            // Past days, yesterday included, and dates two or more days ahead all use "MM.dd hh:mm
            // a", e.g. "12.22 12:00 PM" in an English locale.
            return dottedShortDateTimeFormat.format(pubDate);
        }
    }

    /**
     * Picks a full date-and-time pattern for a region code; unlisted codes fall to the default
     * branch together with "A_US".
     */
    public static String formatDateTimeForRegion(String countryType, Date date) {
        String dateString;
        // Replacing null or empty with "A_US" also keeps the String switch from throwing on a null
        // value.
        if (TextUtils.isEmpty(countryType)) {
            countryType = "A_US";
        }
        // "A_AR" and "A_JP" give "yyyy/MM/dd HH:mm", the day-first group gives "dd/MM/yyyy HH:mm",
        // "A_CT" gives "yyyy/MM/dd hh:mm a", and all others give "MM/dd/yyyy hh:mm a".
        switch (countryType) {
            case "A_US":
            case "A_VN":
            case "A_TS":
            default:
                dateString = usDateTimeAmPmFormat.format(date);
                break;
            case "A_AR":
            case "A_JP":
                dateString = slashDateTime24HourFormat.format(date);
                break;
            case "A_BR":
            case "A_DE":
            case "A_IN":
            case "A_ID":
            case "A_GB":
                dateString = dayFirstDateTime24HourFormat.format(date);
                break;
            case "A_CT":
                dateString = slashDateTimeAmPmFormat.format(date);
                break;
        }
        return dateString;
    }

    /**
     * Joins a date part chosen by code with the clock text from formatTimeForRegion; for "A_GB"
     * and 17:05 on Mar 10 the result is "10 March, 17:05".
     */
    public static String formatDateWithTimeForRegion(String countryType, Date date) {
        String dateString;
        if (TextUtils.isEmpty(countryType)) {
            countryType = "A_US";
        }
        switch (countryType) {
            case "A_US":
            case "A_IN":
            case "A_VN":
            case "A_TS":
            default:
                dateString = monthDayFormat.format(date);
                break;
            case "A_ID":
            case "A_BR":
                dateString = dayMonthFormat.format(date);
                break;
            case "A_DE":
            case "A_GB":
            case "A_AR":
                dateString = dayMonthNameFormat.format(date);
                break;
            case "A_JP":
            case "A_CT":
                dateString = localShortDateFormat.format(date);
                break;
        }
        // countryType has already been normalised here, so an empty input reaches
        // formatTimeForRegion as "A_US".
        return dateString + " " + formatTimeForRegion(countryType, date);
    }

    /**
     * day counts 1 for Monday up to 6 for Saturday, and 7 or any other value gives Sunday; this is
     * not Calendar.DAY_OF_WEEK numbering, where 1 is Sunday.
     */
    public static String formatWeekdayWithTime(String countryType, Date date, int day) {
        String name;
        switch (day) {
            case 1:
                name = ApplicationDelegate.getContext().getString(R.string.mon);
                break;
            case 2:
                name = ApplicationDelegate.getContext().getString(R.string.tues);
                break;
            case 3:
                name = ApplicationDelegate.getContext().getString(R.string.wednes);
                break;
            case 4:
                name = ApplicationDelegate.getContext().getString(R.string.thurs);
                break;
            case 5:
                name = ApplicationDelegate.getContext().getString(R.string.fri);
                break;
            case 6:
                name = ApplicationDelegate.getContext().getString(R.string.satur);
                break;
            case 7:
            default:
                name = ApplicationDelegate.getContext().getString(R.string.sun);
                break;
        }
        // No empty-code check is needed here, because formatTimeForRegion does its own.
        return name + " " + formatTimeForRegion(countryType, date);
    }

    /**
     * The formatted time is passed as the format argument of the letter_chat_yesterday string, and
     * the code groups match those in formatTimeForRegion.
     */
    public static String formatYesterdayForRegion(String countryType, Date date) {
        if (TextUtils.isEmpty(countryType)) {
            countryType = "A_US";
        }
        switch (countryType) {
            case "A_US":
            case "A_VN":
            case "A_TS":
            case "A_AR":
            case "A_IN":
            case "A_CT":
            default:
                return ApplicationDelegate.getContext().getString(R.string.letter_chat_yesterday, localTimeAmPmFormat.format(date));
            case "A_JP":
            case "A_BR":
            case "A_DE":
            case "A_ID":
            case "A_GB":
                return ApplicationDelegate.getContext().getString(R.string.letter_chat_yesterday, time24HourFormat.format(date));
        }
    }

    /**
     * The "A_JP", "A_BR", "A_DE", "A_ID" and "A_GB" codes get "HH:mm"; every other code, including
     * null or empty, gets "hh:mm a" in the default locale.
     */
    public static String formatTimeForRegion(String countryType, Date date) {
        if (TextUtils.isEmpty(countryType)) {
            countryType = "A_US";
        }
        switch (countryType) {
            case "A_US":
            case "A_VN":
            case "A_TS":
            case "A_AR":
            case "A_IN":
            case "A_CT":
            default:
                return localTimeAmPmFormat.format(date);

            case "A_JP":
            case "A_BR":
            case "A_DE":
            case "A_ID":
            case "A_GB":
                return time24HourFormat.format(date);
        }
    }
}
