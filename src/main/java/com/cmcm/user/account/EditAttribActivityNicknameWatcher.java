/*
 * Keeps the activity's defaultFlag and the nickname clear button in step with whether the nickname
 * field is empty.
 */
package com.cmcm.user.account;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.util.ShineUIHelper;

final class EditAttribActivityNicknameWatcher extends ShineUIHelper.SimpleTextWatcher {
    final EditAttribActivity activity;

    EditAttribActivityNicknameWatcher(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Reads the field from the activity rather than the text argument; defaultFlag is true
        // exactly when the nickname is empty.
        this.activity.defaultFlag = TextUtils.isEmpty(this.activity.nicknameEdit.getText());
        // The clear button is hidden when the field is empty.
        ShineUIHelper.setVisibility(this.activity.nicknameClearButton, this.activity.defaultFlag ? View.GONE : View.VISIBLE);
    }
}
