/*
 * Shows a birthday date picker in a dialog and hands the chosen date to a DatePickerListener as
 * yyyy-MM-dd text. The constructor builds the picker dialog and wires its buttons; show() displays
 * it and sizes its window. Confirming a changed date delivers it at once, while confirming an
 * untouched date opens a second dialog that asks the user to confirm it. Each dialog drops its own
 * reference when dismissed.
 */
package com.torrovex.cmvideo.chat.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cm.common.device.DeviceUtils;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDatePickDialog implements DialogInterface.OnCancelListener  {
    Dialog pickerDialog;
    Dialog confirmDialog;
    public View closeView;
    private TextView yesButton;
    private TextView noButton;
    private TextView titleView;
    public DatePickerListener listener;
    private Context context;
    /**
     * Set only by the picker's change callback; it decides whether OK delivers the date directly
     * or asks for confirmation first.
     */
    private boolean dateChanged;
    private int year;
    /**
     * Held 0-based, as DatePicker uses it; getSelectedDate adds 1 back.
     */
    private int month;
    private int day;
    private DatePicker datePicker;

    public MyDatePickDialog(Context context, int year, int month, int day) {

        // On HTC devices with that OS release, the caller's context is kept unthemed, and show()
        // uses a separate height for them.
        if (DeviceUtils.isHtc() && DeviceUtils.isLollipopMr1()) {
            this.context = context;
        } else {
            this.context = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        }

        this.year = year;
        // Callers pass a 1-based month, so 3 for March is stored as 2.
        this.month = month - 1;
        this.day = day;
        View v = LayoutInflater.from(this.context).inflate(R.layout.layout_my_date_picker, null);

        pickerDialog = new MemoryDialog(this.context);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(v);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setOnCancelListener(this);
        // After dismissal pickerDialog is null; the yes handler of the confirm dialog checks for
        // that.
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pickerDialog = null;
            }
        });

        datePicker = (DatePicker) v.findViewById(R.id.date_picker);

        try {
            // If either call throws, the exception is printed and the rest of the block is
            // skipped, so the change listener may never be registered and dateChanged then stays
            // false. Capping at the current time keeps future dates out of the picker.
            datePicker.setMaxDate(System.currentTimeMillis());
            datePicker.init(this.year, this.month, this.day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                    // The callback's month is 0-based, matching the stored month.
                    MyDatePickDialog.this.year = i;
                    MyDatePickDialog.this.month = i1;
                    MyDatePickDialog.this.day = i2;
                    dateChanged = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeView = v.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this way delivers nothing to the listener.
                pickerDialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateChanged) {
                    pickerDialog.dismiss();

                    if (listener != null) {
                        listener.onDateSelected(getSelectedDate());
                    }
                } else {
                    // The date was left untouched, so ask the user to confirm it first.
                    if (confirmDialog == null) {
                        View dialogContentview = LayoutInflater.from(context).inflate(R.layout.layout_birthday_confirm, null);

                        confirmDialog = new MemoryDialog(context);
                        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confirmDialog.setContentView(dialogContentview);
                        confirmDialog.setCanceledOnTouchOutside(false);

                        titleView = (TextView)dialogContentview.findViewById(R.id.title);
                        noButton = (TextView) dialogContentview.findViewById(R.id.btn_no);
                        yesButton = (TextView) dialogContentview.findViewById(R.id.btn_yes);

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                            }
                        });

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Yes dismisses both dialogs, then delivers the date the picker
                                // was initialised with.
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                                if (pickerDialog != null) {
                                    pickerDialog.dismiss();
                                }

                                if (listener != null) {
                                    listener.onDateSelected(getSelectedDate());
                                }
                            }
                        });

                        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                confirmDialog = null;
                            }
                        });

                        SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy");
                        // The deprecated Date constructor takes the year minus 1900 and a 0-based
                        // month (the dialog's, not the caller's 1-based one), so 1990, 0, 5 gives
                        // Jan 05,1990.
                        Date date = new Date(year - 1900, MyDatePickDialog.this.month, day);
                        String dateStr = format.format(date);
                        // The formatted date is located in the localised message and coloured, so
                        // the message must contain it verbatim.
                        String tips = context.getString(R.string.birthday_confirm, dateStr);
                        SpannableString ss = new SpannableString(tips);
                        int start = tips.indexOf(dateStr);
                        ss.setSpan( new ForegroundColorSpan( Color.argb(0xff, 0xff, 0x42, 0xff)),
                                start, start + dateStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE );
                        titleView.setText(ss);

                        Window confirmWindow = confirmDialog.getWindow();
                        // An empty BitmapDrawable replaces the window's default background.
                        confirmWindow.setBackgroundDrawable(new BitmapDrawable());
                        WindowManager.LayoutParams confirmLp = confirmWindow.getAttributes();
                        // The window size comes from dimension resources.
                        confirmLp.height = (int)context.getResources().getDimension(R.dimen.confirm_height);
                        confirmLp.width = (int)context.getResources().getDimension(R.dimen.birthday_dialog_width);
                        confirmWindow.setGravity(Gravity.CENTER);
                        confirmWindow.setAttributes(confirmLp);

                        confirmDialog.show();
                    }
                }
            }
        });
    }

    public final void show() {
        // A second call while the picker is showing does nothing.
        if (pickerDialog.isShowing()) {
            return;
        }
        pickerDialog.show();

        Window pickerWindow = pickerDialog.getWindow();
        pickerWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams pickerLp = pickerWindow.getAttributes();
        if (DeviceUtils.isHtc() && DeviceUtils.isLollipopMr1()) {
            pickerLp.height = (int)context.getResources().getDimension(R.dimen.date_picker_height_for_htc);
        } else {
            pickerLp.height = (int)context.getResources().getDimension(R.dimen.birthday_dialog_height);
        }
        pickerLp.width = (int)context.getResources().getDimension(R.dimen.birthday_dialog_width);
        pickerWindow.setGravity(Gravity.CENTER);
        pickerWindow.setAttributes(pickerLp);
    }

    public final String getSelectedDate() {
        // Month and day are zero-padded, so year 1990, stored month 0 and day 5 give 1990-01-05.
        String _month = (month + 1) < 10 ? ("0" + String.valueOf(month + 1)) : String.valueOf((month + 1));
        String _day = day < 10 ? ("0" + day) : String.valueOf(day);
        String result = year + "-" + _month + "-" + _day;

        return result;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    public interface DatePickerListener {
        /**
         * Receives the date as yyyy-MM-dd text.
         */
        public void onDateSelected(String brithday);
    }
}
