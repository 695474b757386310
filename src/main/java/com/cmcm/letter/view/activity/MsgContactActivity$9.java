package com.cmcm.letter.view.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The search box's watcher: each change filters the loaded friends by the new text.
 */
class MsgContactActivity$9 implements TextWatcher {

    final MsgContactActivity this$0;

    MsgContactActivity$9(MsgContactActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        MsgContactActivity.access$6700(this.this$0, s.toString().trim());
    }
}
