/*
 * Removes the nickname field's hint when the field gains focus; losing focus does not bring the
 * hint back.
 */
package com.cmcm.user.account;

import android.view.View;

final class EditAttribActivityNicknameFocusListener implements android.view.View.OnFocusChangeListener {
    final EditAttribActivity activity;

    EditAttribActivityNicknameFocusListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The null and length checks skip setHint when the hint is already absent or empty.
        if (hasFocus && this.activity.nicknameEdit.getHint() != null && this.activity.nicknameEdit.getHint().length() != 0) {
            this.activity.nicknameEdit.setHint("");
        }
    }
}
