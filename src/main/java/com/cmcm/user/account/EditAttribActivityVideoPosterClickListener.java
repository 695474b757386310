package com.cmcm.user.account;

import android.app.Dialog;

import com.cmcm.live.R;
import com.cmcm.user.adapter.EditPosterVideoAdapter;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.dialog.DialogUtils;

/**
 * Reacts to clicks in the video poster list. Tapping a poster opens the change dialog handled by
 * EditAttribActivityVideoOptionCallback. Tapping add first checks privilege "7", then opens the
 * select dialog handled by EditAttribActivityVideoSelectCallback.
 */
final class EditAttribActivityVideoPosterClickListener implements EditPosterVideoAdapter.ItemClickListener {
    final EditAttribActivity activity;

    EditAttribActivityVideoPosterClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPosterClick(AccountInfo.PosterItem item) {
        Dialog dialog = DialogUtils.showVideoChangeDialog(this.activity.self, new EditAttribActivityVideoOptionCallback(this, item));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public final void onAddClick() {
        // State 0 for privilege "7" blocks adding; the toast formats the fixed argument "40" into
        // the string, and no dialog is shown.
        if (EffectListManager.getInstance().getPrivilegeState("7") == 0) {
            EditAttribActivity.showToast(this.activity.getString(R.string.user_video_privileges_level, new Object[]{"40"}));
            return;
        }
        // A null dialog from DialogUtils is skipped silently, as in onPosterClick.
        Dialog dialog = DialogUtils.showVideoSelectDialog(this.activity.self, new EditAttribActivityVideoSelectCallback(this));
        if (dialog != null) {
            dialog.show();
        }
    }
}
