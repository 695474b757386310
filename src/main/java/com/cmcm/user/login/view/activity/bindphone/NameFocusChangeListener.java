package com.cmcm.user.login.view.activity.bindphone;

import android.view.View;

final class NameFocusChangeListener implements View.OnFocusChangeListener {

    final FillInfoAct owner;

    NameFocusChangeListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus clears the hint-coloured placeholder; a real name stays. Losing focus runs
        // a type-0 nickname check.
        if (hasFocus) {
            if (owner.nameEdit.getCurrentTextColor() == FillInfoAct.hintColor) {
                owner.nameEdit.setText("");
            }
            owner.nameEdit.setTextColor(FillInfoAct.textColor);
        } else {
            owner.checkNickname(0);
        }
    }
}
