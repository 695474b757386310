package com.cmcm.user.account;

import android.view.View;

/**
 * Clears the nickname hint the first time the field gains focus.
 */
final class EditAttribActivityNicknameFocusListener implements android.view.View.OnFocusChangeListener {
    final EditAttribActivity this$0;

    EditAttribActivityNicknameFocusListener(EditAttribActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Checks for a non-empty hint so repeated focus changes do not reset it again.
        if (hasFocus && this.this$0.nicknameEdit.getHint() != null && this.this$0.nicknameEdit.getHint().length() != 0) {
            this.this$0.nicknameEdit.setHint("");
        }
    }
}
