/*
 * Relays the avatar presenter's callbacks to FillInfoAct on its main handler. onUpdateFinished
 * shows the loading indicator. onUpdateResult hides it, and on code 1 marks the avatar uploaded,
 * shows the current account's bigFaceUrl with a default icon and hides the plus icon. Any other
 * code only shows a failure toast.
 */
package com.cmcm.user.login.view.activity.bindphone;

import android.view.View;

import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;

final class AvatarUpdateListener implements UploadAvatarPresenter.OnUpdateAvatarListener {

    final FillInfoAct act;

    AvatarUpdateListener(FillInfoAct act) {
        this.act = act;
    }

    @Override
    public final void onUpdateFinished() {
        act.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                act.showLoading2();
            }
        });

    }

    @Override
    public final void onUpdateResult(final int code, Object result) {
        act.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                act.hideLoading2();
                if (code == 1) {
                    // Feeds the avatar slot of every later report with 1 instead of 2.
                    act.avatarUploaded = true;
                    act.avatarView.displayImage( AccountManager.getInstance().getCurrentInfo().bigFaceUrl
                            , R.drawable.default_icon);
                    act.avatarPlusView.setVisibility(View.GONE);
                    FillInfoAct.showToast(R.string.change_image_success);
                } else {
                    FillInfoAct.showToast(R.string.change_image_failed);
                }
            }
        });

    }
}
