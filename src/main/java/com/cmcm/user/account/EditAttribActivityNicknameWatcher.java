package com.cmcm.user.account;

import android.text.TextUtils;

import com.cmcm.util.ShineUIHelper;

/**
 * Keeps defaultFlag and the clear button in step with whether the nickname field is empty.
 */
final class EditAttribActivityNicknameWatcher extends ShineUIHelper.SimpleTextWatcher {
    final EditAttribActivity this$0;

    EditAttribActivityNicknameWatcher(EditAttribActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        this.this$0.defaultFlag = TextUtils.isEmpty(this.this$0.nicknameEdit.getText());
        // 8 hides the clear button when the field is empty; 0 shows it.
        ShineUIHelper.setVisibility(this.this$0.nicknameClearButton, this.this$0.defaultFlag ? 8 : 0);
    }
}
