package com.cmcm.user.checkin.view.dialog;

import android.app.Dialog;
import android.content.Context;

/** The dialogs of the check-in, built with their theme. */
public class CheckInBaseDialog extends Dialog {

    public CheckInBaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
