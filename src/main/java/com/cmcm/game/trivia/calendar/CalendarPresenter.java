/*
 * Writes an event into the device calendar through the calendar content provider. insertEvent
 * takes the ID of the first calendar found, inserts the event row with the config's title,
 * description, times and the default time zone, and then, when the alarm flag is 1, inserts a
 * reminder row linked to the new event's ID. Each outcome shows a success or failure toast and
 * returns a matching boolean.
 */
package com.cmcm.game.trivia.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarPresenter {

    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Returns -1 when the provider gives no cursor or no calendars; otherwise it returns the _ID
     * of the first row, whichever account that belongs to.
     */
    private static int queryCalendarId(Context context) {
        int calId = -1;
        ContentResolver cr = context.getContentResolver();
        Cursor userCursor = cr.query(Uri.parse(calendarsUri), null, null, null, null);
        if (null == userCursor) {
            return calId;
        }
        try {
            int count = userCursor.getCount();
            if (count <= 0) {
                return calId;
            }
            //获取日历ID,待插入提醒事件
            userCursor.moveToFirst();
            return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    public static boolean insertEvent(CalendarConfig config) {
        int calID = queryCalendarId(ApplicationDelegate.getContext());
        // A negative ID means no calendar was found; the user gets the failure toast and no event
        // is inserted.
        if (calID < 0) {
            LogHelper.d("CalendarPresenter", "calendarAccount failed");
            ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.notifi_trivia_set_failed, Toast.LENGTH_SHORT);
            return false;
        }

        /** 插入日历事件 */
        ContentValues event = new ContentValues();
        event.put("title", config.title);
        event.put("description", config.description);

        // 插入账户的id
        event.put("calendar_id", calID);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(config.startTime);
        mCalendar.setTimeInMillis((mCalendar.getTime()).getTime() + 10 * 60 * 1000);
        (mCalendar.getTime()).getTime();

        // Start and end are written as epoch milliseconds taken straight from the config.
        event.put(CalendarContract.Events.DTSTART, config.startTime);
        event.put(CalendarContract.Events.DTEND, config.endTime);

        // 0 for false, 1 for true
        event.put(CalendarContract.Events.HAS_ALARM, config.hasAlarm);

        // 时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        //添加事件
        Uri newEvent = ApplicationDelegate.getContext().getContentResolver().insert(Uri.parse(eventsUri), event);

        // A null URI from insert means the event row was not created.
        if (newEvent == null) {
            LogHelper.d("CalendarPresenter", "event insert failed");
            ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.notifi_trivia_set_failed, Toast.LENGTH_SHORT);
            return false;
        } else {
            // Only a flag of exactly 1 adds a reminder; any other value skips it and still reports
            // success.
            if (config.hasAlarm == 1) {
                //事件提醒的设定
                ContentValues values = new ContentValues();
                // The reminder is tied to the event through the numeric ID at the end of the URI
                // returned by the event insert.
                values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                // 提前reminderMinutes分钟有提醒
                values.put(CalendarContract.Reminders.MINUTES, config.reminderMinutes);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                Uri uri = ApplicationDelegate.getContext().getContentResolver().insert(Uri.parse(remindersUri), values);
                // If the reminder insert fails, false is returned, but the event row inserted
                // above stays in the calendar.
                if (uri == null) {
                    LogHelper.d("CalendarPresenter", "alarm insert failed");
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.notifi_trivia_set_failed, Toast.LENGTH_SHORT);
                    return false;
                } else {
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.notifi_trivia_set_success, Toast.LENGTH_SHORT);
                    return true;
                }
            } else {
                ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.notifi_trivia_set_success, Toast.LENGTH_SHORT);
                return true;
            }
        }
    }
}
