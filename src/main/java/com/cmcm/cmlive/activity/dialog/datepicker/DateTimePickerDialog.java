/*
 * Shows a bottom-anchored, full-screen dialog where the user picks a date, an hour and a
 * quarter-hour minute, and reports the choice only if it lies between now and seven days ahead.
 * create() builds the dialog and registers it as its own dismiss and show listener. onCreate
 * inflates the layout, seeds the year, month, day and hour fields from the current time, and wires
 * the two custom pickers so their change listeners copy each selection into those fields. An OK
 * click turns the fields into a "yyyy-MM-dd HH:mm" string, parses it to epoch milliseconds, checks
 * the range, and passes a region-formatted label plus the timestamp to OnTimeSelectedListener.
 */
package com.cmcm.cmlive.activity.dialog.datepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePickerDialog extends com.keniu.security.util.MemoryDialog
        implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Receives the label built by formatForLocale and the chosen instant in epoch milliseconds.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelect(String time, long selectedTime);
    }

    private Context context;
    private ImageView arrowView;
    private ImageView detailView;
    private TextView okView;
    private TextView tipsView;
    private boolean expanded = false;
    /**
     * Set by the caller before OK is pressed; while it is null, OK only dismisses and skips
     * validation.
     */
    public OnTimeSelectedListener onTimeSelectedListener;
    /**
     * Today's hour and day of month, captured in onCreate, used to restore the hour lower bound
     * when the user returns to today's day.
     */
    int initialHour;
    int initialDay;

    boolean dateChanged = false;
    boolean timeChanged = false;

    int year;
    int month;
    int day;
    int hour;
    /**
     * The minute column shows these labels, and its callback passes an index 0..3 into this array,
     * so minuteText carries the actual minute text.
     */
    String[] minutes = new String[]{"00", "15", "30", "45"};
    String minuteText;
    /**
     * Epoch milliseconds from the last OK press, or 0 if the built string failed to parse.
     */
    private long selectedTime;

    /**
     * Private so that instances come from create(), which applies the cancel and listener setup.
     */
    private DateTimePickerDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        this.context = context;
    }

    public static DateTimePickerDialog create(Context context) {
        DateTimePickerDialog picker = new DateTimePickerDialog(context);
        picker.setCanceledOnTouchOutside(true);
        picker.setCancelable(true);
        // requestWindowFeature must precede adding content; create runs before show, and so before
        // setContentView in onCreate.
        picker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker.setOnDismissListener(picker);
        picker.setOnShowListener(picker);
        return picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            layoutParams.x = 0;
            layoutParams.y = 0;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
            // With full-screen size and bottom gravity, the area outside the pickers is covered by
            // the "blank" view, whose click handler below dismisses the dialog.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }

        tipsView = findViewById(R.id.picker_tips);
        arrowView = findViewById(R.id.picker_tips_arrow);
        detailView = findViewById(R.id.picker_detail);
        okView = findViewById(R.id.picker_ok);

        // The layout must declare these ids as the custom subclasses, or these assignments throw
        // ClassCastException.
        CustomDatePicker datePicker = findViewById(R.id.date_picker);
        CustomTimePicker timePicker = findViewById(R.id.time_picker);

        datePicker.setPickerWidth(50);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setPickerMargins();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        initialHour = hour;
        initialDay = day;
        // The minute starts at "00" whatever the current minute is; at 14:37 the first selection
        // is 14:00, which the OK check rejects as past.
        minuteText = minutes[0];

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTimePickerDialog.this.year = year;
                DateTimePickerDialog.this.month = monthOfYear;
                // Only the day of month is compared: with today being the 10th at hour 14, picking
                // the 10th of another month also limits hours to 14..23, while any other day
                // allows 0..23.
                if (dayOfMonth == initialDay) {
                    timePicker.setHourMinValue(initialHour);
                } else {
                    timePicker.setHourMinValue(0);
                }
                DateTimePickerDialog.this.day = dayOfMonth;
                dateChanged = true;
                // The year column is kept hidden after every date change, not only at
                // construction.
                if (datePicker.yearPicker != null) {
                    datePicker.yearPicker.setVisibility(View.GONE);
                }
            }
        });
        // Switching to 24-hour mode resets the hour column to 0..23, so the hour minimum is
        // applied after this call.
        timePicker.setIs24HourView(true);
        timePicker.setPickerWidth(50);
        timePicker.setMinusValues(minutes);
        timePicker.setHourMinValue(hour);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                DateTimePickerDialog.this.hour = hourOfDay;
                // The minute argument is a label index; index 2, for example, gives "30".
                DateTimePickerDialog.this.minuteText = minutes[minute];
                timeChanged = true;
            }
        });
        findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okView.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.picker_detail:
                if (expanded) {
                    expanded = false;
                    tipsView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                } else {
                    expanded = true;
                    tipsView.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.picker_ok:
                if (onTimeSelectedListener != null) {
                    // The month from the picker is zero-based, hence +1; single-digit fields such
                    // as "2024-3-5 9:15" still parse, because numeric fields in SimpleDateFormat
                    // accept fewer digits than the pattern shows.
                    String time = year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minuteText;
                    String displayTime = formatForLocale(time);
                    selectedTime = parseTime(time);
                    // Upper bound is now plus seven days; a lenient Calendar carries a day number
                    // beyond the year's end into the next year.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 7);
                    long maxTime = calendar.getTime().getTime();
                    long currentTime = System.currentTimeMillis();
                    // A past or too-distant choice shows the same toast, keeps the dialog open and
                    // does not notify the listener; a parse failure gives 0, which always lands in
                    // the past branch.
                    if (currentTime > selectedTime) {
                        ToastUtils.show(context, ApplicationDelegate.getContext().getString(R.string.other_time_not_vaild), Toast.LENGTH_SHORT);
                        return;
                    } else if (selectedTime > maxTime) {
                        ToastUtils.show(context, ApplicationDelegate.getContext().getString(R.string.other_time_not_vaild), Toast.LENGTH_SHORT);
                        return;
                    }
                    onTimeSelectedListener.onTimeSelect(displayTime, selectedTime);
                }
                // Reached when no listener is set or after a valid selection has been reported.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Any parse failure, including a null result, is swallowed and returns 0.
     */
    private static long parseTime(String time) {
        long time2 = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date2 = format.parse(time);
            time2 = date2.getTime();
        } catch (Throwable ignored) {
        }

        return time2;
    }

    /**
     * Registered by create(); takes no action on dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Registered by create(); takes no action on show.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    /**
     * Renders epoch milliseconds in the same pattern parseTime reads, in the default time zone.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    /**
     * Re-parses the string, then picks a short pattern from the account's area code; a time of
     * 9:15 on the 5th of the first month shows as "01/05 09:15 AM" for A_US in an English locale,
     * "05/01 09:15" for A_BR and "01-05 09:15" for unlisted areas. Every pattern drops the year.
     */
    public static String formatForLocale(String time) {
        long timestamp = parseTime(time);
        SimpleDateFormat format;
        String formatStr;
        switch (AccountManager.getInstance().getCurrentInfo().area) {
            case "A_US":
                formatStr = "MM/dd hh:mm a";
                break;
            case "A_BR":
            case "A_AR":
            case "A_IN":
            case "A_ID":
                formatStr = "dd/MM HH:mm";
                break;
            case "A_CN":
            case "A_JP":
                formatStr = "MM/dd HH:mm";
                break;
            default:
                formatStr = "MM-dd HH:mm";
                break;
        }
        format = new SimpleDateFormat(formatStr, Locale.getDefault());
        return format.format(timestamp);
    }
}
