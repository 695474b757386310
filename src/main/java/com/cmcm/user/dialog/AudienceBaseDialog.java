/*
 * Dialog fragment base with a showing check that reports false before any dialog exists, plus a
 * callback passing a uid, nickname and avatar.
 */
package com.cmcm.user.dialog;

import com.cmcm.view.RTLDialogFragment;

public class AudienceBaseDialog extends RTLDialogFragment {

    public boolean isDialogShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        }
        return false;
    }

    public interface AudienceClickListener {
        void onAudienceClick(String uid, String nickname, String avatar);
    }
}
