package com.cmcm.user.login.view.activity.bindphone;

import android.view.View;

final class NameFocusChangeListener implements View.OnFocusChangeListener {

    final FillInfoAct owner;

    NameFocusChangeListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus clears the field, whether it held the placeholder or a real name. Losing
        // focus runs a type-0 nickname check.
        if (hasFocus) {
            owner.nameEdit.setText("");
            owner.nameEdit.setTextColor(FillInfoAct.textColor);
        } else {
            owner.checkNickname(0);
        }
    }
}
