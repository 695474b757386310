/*
 * Holds the fields of one device-calendar event: title, description, start and end in
 * milliseconds, reminder lead time and an alarm flag. createTriviaConfig fills them for a trivia
 * game: the event ends 1,200,000 ms (20 minutes) after startTime, a 5-minute alarm is turned on,
 * and the title and description come from string resources formatted with triviaName.
 */
package com.cmcm.game.trivia.calendar;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;

public class CalendarConfig {
    public String title = "";
    public String description = "";
    public long startTime = 0L;
    public long endTime = 0L;
    public int reminderMinutes = 300000;
    public int hasAlarm = 0;

    public static CalendarConfig createTriviaConfig(long startTime, String triviaName) {
        CalendarConfig calendarConfig = new CalendarConfig();
        long endTime = startTime + 1200000L;
        calendarConfig.hasAlarm = 1; // 0 for false, 1 for true
        calendarConfig.reminderMinutes = 5;
        calendarConfig.startTime = startTime;
        calendarConfig.endTime = endTime;
        calendarConfig.title = ApplicationDelegate.getContext().getString(R.string.alarm_title_trivia, triviaName);
        calendarConfig.description = ApplicationDelegate.getContext().getString(R.string.alarm_description_trivia, triviaName);
        return calendarConfig;
    }
}
