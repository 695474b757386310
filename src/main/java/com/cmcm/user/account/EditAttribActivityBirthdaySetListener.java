/*
 * Handles a date picked in the birthday picker. It first shows a birthday warning dialog, and it
 * passes the year, month and day to the activity's onBirthdaySet only when that dialog reports
 * result code 1.
 */
package com.cmcm.user.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.dialog.DialogUtils;

//日期选择设置回调
final class EditAttribActivityBirthdaySetListener implements DatePickerDialog.OnDateSetListener {
    final EditAttribActivity activity;

    EditAttribActivityBirthdaySetListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        DialogUtils.showBirthdayWarnDialog(this.activity, new AsyncActionCallback() {
            @Override
            public final void onResult(int errorCode, Object result) {
                // Any other result code discards the picked date, so the birthday stays as it was.
                if (errorCode == 1) {
                    EditAttribActivityBirthdaySetListener.this.activity.onBirthdaySet(year, month, dayOfMonth);
                }
            }
        }).show();
    }

}
