/*
 * Wraps the platform DatePicker so its inner NumberPicker columns can be styled together.
 * Construction looks up the framework view ids "year", "month" and "day", hides the year column if
 * it is found, and keeps the three columns in a list. Each public setter walks that list, skips
 * null entries and hands each column to NumberPickerUIUtil. If any id fails to resolve, the list
 * stays empty and every setter does nothing.
 */
package com.cmcm.cmlive.activity.dialog.datepicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class CustomDatePicker extends DatePicker {

    /**
     * Package-visible so the owning dialog can hide the year column again after each date change.
     */
    NumberPicker yearPicker;
    private List<NumberPicker> pickers;

    public CustomDatePicker(Context context) {
        super(context);
        getAllNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAllNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAllNumberPicker();
    }

    /**
     * Runs after the super constructor has built the child views, because findViewById searches
     * them; every constructor calls it.
     */
    private void getAllNumberPicker() {
        pickers = new ArrayList<>();
        int dayId, monthId, yearId;
        // Ids are resolved against the framework package, where the platform's spinner layout
        // declares its columns; getIdentifier returns 0 for a name it cannot find.
        Resources resources = Resources.getSystem();
        yearId = resources.getIdentifier("year", "id", "android");
        monthId = resources.getIdentifier("month", "id", "android");
        dayId = resources.getIdentifier("day", "id", "android");
        // All three names must resolve, or no column is collected.
        if (dayId != 0 && monthId != 0 && yearId != 0) {
            yearPicker = (NumberPicker) findViewById(yearId);
            NumberPicker monthPicker = (NumberPicker) findViewById(monthId);
            NumberPicker dayPicker = (NumberPicker) findViewById(dayId);

            // The year picker may be absent even when the ids resolve, so the view itself is
            // checked before it is hidden.
            if (yearPicker != null) {
                yearPicker.setVisibility(GONE);
            }

            // Entries can be null when a view with that id is absent from the inflated layout,
            // which is why every setter checks each one.
            pickers.add(yearPicker);
            pickers.add(monthPicker);
            pickers.add(dayPicker);
        }
    }

    public void setPickerTextColor(int color) {
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                NumberPickerUIUtil.setPickerTextColor(picker, color);
            }
        }
    }

    public void setPickerDividerColor(int color) {
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                NumberPickerUIUtil.setPickerDividerColor(picker, color);
            }
        }
    }

    public void setPickerWidth(int width) {
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                NumberPickerUIUtil.setPickerWidth(picker, width);
            }
        }
    }

    /**
     * Applies the fixed left margin defined in NumberPickerUIUtil to every collected column.
     */
    public final void setPickerMargins() {
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                NumberPickerUIUtil.setPickerMargins(picker);
            }
        }
    }

    public void setPickerDividerHeight(int height) {
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                NumberPickerUIUtil.setPickerDividerHeight(picker, height);
            }
        }
    }
}
