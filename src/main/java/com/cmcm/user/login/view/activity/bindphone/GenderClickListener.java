/*
 * Opens the gender dialog once the pageStayTime gate passes, but only when no dialog is stored on
 * the activity. The dialog is preselected with selectedGender and reports choices to
 * GenderSelectedListener. It clears the stored reference on dismiss, which lets the next tap open
 * a new one.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.GenderSelectDialog;

class GenderClickListener implements View.OnClickListener {

    final FillInfoAct owner;

    GenderClickListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        if (!Commons.isExpired(owner.pageStayTime)) {
            owner.pageStayTime = System.currentTimeMillis();

            if (owner.genderDialog == null) {
                owner.genderDialog = new GenderSelectDialog(owner,
                        owner.selectedGender);
                owner.genderDialog.selectListener = new GenderSelectedListener(owner);
                owner.genderDialog.setOnDismissListener(new GenderDialogDismissListener
                        (owner));
                GenderSelectDialog
                        dialog = owner.genderDialog;
                String secretHint = owner.getString(R.string.secret);
                // An empty string resource leaves the dialog's secret text as it was; otherwise
                // the text goes to the field and, when present, to the view.
                if (!TextUtils.isEmpty(secretHint)) {
                    dialog.secretText = secretHint;
                    if (dialog.secretView != null) {
                        dialog.secretView.setText(secretHint);
                    }
                }
                owner.genderDialog.show();
            }
        }
        // Runs even when the gate blocked the tap, as in the other field listeners.
        owner.nameEdit.clearFocus();
    }
}
