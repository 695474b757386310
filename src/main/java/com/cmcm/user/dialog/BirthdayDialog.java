/*
 * The constructor builds a dialog that cannot be cancelled, with a date picker capped at the
 * current moment. The cancel button dismisses the dialog and tells cancelListener. The OK button
 * passes the picked date to save. save checks the date, writes the formatted birthday onto the
 * current account and submits it. On failure it restores the previous value and shows a toast.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.util.UserUtils;
import com.keniu.security.util.MemoryDialog;

import java.util.Locale;

/**
 * Asks a broadcaster who has not given a birthday for it before going live. Only an adult's
 * birthday is taken: it is saved to the profile and kept on the account. Cancelling tells
 * cancelListener (the live page then closes).
 */
public class BirthdayDialog {

    public interface IBirthdayCancelListener {
        void onCancel();
    }

    public final Context context;
    public final Dialog dialog;
    public IBirthdayCancelListener cancelListener;
    private final DatePicker datePicker;

    public BirthdayDialog(Context context) {
        this.context = context;
        dialog = new MemoryDialog(context, R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_birthday);
        // With the dialog not cancellable, the back key cannot close it behind cancelListener's
        // back. Only the cancel button or a successful save closes it.
        dialog.setCancelable(false);
        datePicker = dialog.findViewById(R.id.birthday_picker);
        // Setting the maximum date to now means a future date cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        dialog.findViewById(R.id.birthday_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        dialog.findViewById(R.id.birthday_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months count from 0, so 1 is added. For example, picking 5 March 2000
                // calls save(2000, 3, 5).
                save(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            }
        });
    }

    final void save(int year, int month, int day) {
        // An invalid date only shows a toast: the dialog stays open and the account is left
        // unchanged.
        if (!UserUtils.isBirthdayValid2(year, month, day)) {
            ToastUtils.show(context, context.getString(R.string.dialog_age_limit_desc), 0);
            return;
        }
        // For example, (2000, 3, 5) becomes "2000-03-05". Locale.US keeps the digits ASCII
        // whatever the device locale is.
        final String birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        final AccountInfo account = AccountManager.getInstance().getCurrentInfo();
        String oldBirthday = account.birthday;
        // The account is updated before the submit so that the submit carries the new value. The
        // failure branch puts oldBirthday back.
        account.birthday = birthday;
        AttribEditHelper.submit(account, null, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, Object obj) {
                // The dismiss and the toast run on the main thread, whatever thread the callback
                // arrives on.
                MainThreadHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only result 1 closes the dialog. Any other result restores the old
                        // birthday and leaves the dialog open so the user can try again.
                        if (result == 1) {
                            dialog.dismiss();
                        } else {
                            account.birthday = oldBirthday;
                            ToastUtils.show(context, context.getString(R.string.server_exception), 0);
                        }
                    }
                });
            }
        });
    }
}
