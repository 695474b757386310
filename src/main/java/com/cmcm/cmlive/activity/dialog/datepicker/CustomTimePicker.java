/*
 * Wraps the platform TimePicker so its hour, minute and am/pm NumberPicker columns can be styled
 * and limited. Construction resolves the framework ids "hour", "minute" and "amPm"; only when all
 * three resolve are the views kept, with the hour and minute columns also held in fields. The
 * styling setters loop over the list and skip nulls. setMinusValues and setHourMinValue change the
 * minute and hour columns directly and do nothing when those were not found.
 */
package com.cmcm.cmlive.activity.dialog.datepicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

public class CustomTimePicker extends TimePicker {

    private List<NumberPicker> pickers;
    private NumberPicker minutePicker;
    private NumberPicker hourPicker;

    public CustomTimePicker(Context context) {
        super(context);
        getAllNumberPicker();
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAllNumberPicker();
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAllNumberPicker();
    }

    /**
     * Same lookup pattern as CustomDatePicker; the am/pm column takes part only in the styling
     * loops.
     */
    private void getAllNumberPicker() {
        pickers = new ArrayList<>();
        int hour, minute, am;
        Resources resources = Resources.getSystem();
        hour = resources.getIdentifier("hour", "id", "android");
        minute = resources.getIdentifier("minute", "id", "android");
        am = resources.getIdentifier("amPm", "id", "android");
        // If even one name fails to resolve, hourPicker and minutePicker stay null, so
        // setMinusValues and setHourMinValue become no-ops.
        if (hour != 0 && minute != 0 && am != 0) {
            hourPicker = (NumberPicker) findViewById(hour);
            minutePicker = (NumberPicker) findViewById(minute);
            NumberPicker amPicker = (NumberPicker) findViewById(am);

            pickers.add(hourPicker);
            pickers.add(minutePicker);
            pickers.add(amPicker);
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

    public void setPickerDividerHeight(int height) {
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                NumberPickerUIUtil.setPickerDividerHeight(picker, height);
            }
        }
    }

    /**
     * Turns the minute column into an index column labelled by the given strings, so the
     * time-changed callback then reports a label index rather than a real minute; with
     * {"00","15","30","45"} the range is 0..3. An empty array would set a negative maximum, which
     * NumberPicker rejects.
     */
    public void setMinusValues(String[] minusValues){
        if(minutePicker!=null){
            // The range is fixed before the labels are set so that the label count matches
            // max-min+1 when setDisplayedValues checks it.
            minutePicker.setMaxValue(minusValues.length-1);
            minutePicker.setMinValue(0);
            minutePicker.setDisplayedValues(minusValues);
            minutePicker.setValue(0);
        }
    }

    /**
     * Raising the minimum makes earlier hours unreachable; the dialog passes the current hour
     * while today's day is selected.
     */
    public void setHourMinValue(int minValue) {
        if (hourPicker != null) {
            hourPicker.setMinValue(minValue);
        }
    }
}
