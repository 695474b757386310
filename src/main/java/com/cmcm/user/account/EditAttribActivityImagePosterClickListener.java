/*
 * Reacts to clicks in the image poster list of the profile editor. Tapping a poster opens an
 * options dialog whose result goes to EditAttribActivityImageOptionCallback. Tapping add opens the
 * photo upload dialog, guarded by the activity's uploadDialogShown flag, which
 * EditAttribActivityUploadDialogCallback clears when that dialog reports back.
 */
package com.cmcm.user.account;

import android.app.Dialog;

import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.adapter.EditPosterImgAdapter;
import com.cmcm.user.dialog.DialogUtils;

final class EditAttribActivityImagePosterClickListener implements EditPosterImgAdapter.ItemClickListener {
    final EditAttribActivity activity;

    EditAttribActivityImagePosterClickListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPosterClick(AccountInfo.PosterItem item) {
        // The boolean is true only when there are at least two posters and the clicked one is not
        // first; with three posters, tapping index 2 passes true and tapping index 0 passes false.
        Dialog dialog = DialogUtils.showSdkToggleDialog(this.activity.self, this.activity.accountInfo.posterItems.size() > 1 && this.activity.accountInfo.posterItems.indexOf(item) != 0, new EditAttribActivityImageOptionCallback(this, item));
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public final void onAddClick() {
        // uploadDialogShown guards against opening a second upload dialog before the first reports back.
        if (!this.activity.uploadDialogShown.booleanValue()) {
            this.activity.uploadDialogShown = Boolean.valueOf(true);
            new BaseTracerImpl("kewl_addavatar").report();
            // Source 0 is passed to the dialog as 2; any other source, such as 1, is passed
            // unchanged.
            DialogUtils.createUploadPhotoDialog(this.activity.self, this.activity.cropParams, new EditAttribActivityUploadDialogCallback(this), this.activity.source == 0 ? 2 : this.activity.source).show();
        }
    }
}
