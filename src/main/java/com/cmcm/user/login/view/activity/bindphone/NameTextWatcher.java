/*
 * On each edit of the name field, stores the trimmed text, sets nameFilled to whether it is
 * non-empty and refreshes Next. An empty name also hides the recommend row.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.util.UIUtil;

final class NameTextWatcher extends UIUtil.SimpleTextWatcher {

    final FillInfoAct owner;

    NameTextWatcher(FillInfoAct act) {
        owner = act;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // 判断名字是否无效
        String input = owner.nameEdit.getText().toString().trim();
        owner.nameFilled = !TextUtils.isEmpty(input);
        owner.nameInput = input;
        owner.updateNextButton();

        if (TextUtils.isEmpty(input)) {
            owner.recommendLayout.setVisibility(View.GONE);
        }
    }
}
