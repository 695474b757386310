/*
 * Clears the activity's genderDialog when the dialog closes, so GenderClickListener can open a new
 * one on the next tap.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.content.DialogInterface;

final class GenderDialogDismissListener implements DialogInterface.OnDismissListener {

    final FillInfoAct act;

    GenderDialogDismissListener(FillInfoAct act) {
        this.act = act;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        act.genderDialog = null;
    }
}
