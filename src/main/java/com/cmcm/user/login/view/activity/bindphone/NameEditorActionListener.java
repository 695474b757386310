/*
 * Hides the soft keyboard and consumes the event when the name field sends IME_ACTION_DONE or an
 * Enter key event. Any other action returns false so the default handling runs.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NameEditorActionListener implements TextView.OnEditorActionListener {

    final FillInfoAct owner;

    NameEditorActionListener(FillInfoAct act) {
        owner = act;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions usually come without a key event
        if (actionId != EditorInfo.IME_ACTION_DONE
                && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        } else {
            owner.hideSoftInput();
            return true;
        }
    }
}
