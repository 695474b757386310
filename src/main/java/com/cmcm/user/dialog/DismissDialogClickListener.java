/*
 * Click listener that reports an event through LoginUtil.report and then dismisses the dialog it
 * was built with.
 */
package com.cmcm.user.dialog;

import android.app.Dialog;
import android.view.View;

import com.cmcm.calvatra.login.util.LoginUtil;

final class DismissDialogClickListener implements View.OnClickListener {

    final Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginUtil.report(1, 0, 2, "", "");
        dialog.dismiss();
    }
}
