package com.cmcm.user.login.presenter;

import com.cm.common.common.AsyncActionCallback;

/**
 * Hands an avatar upload's result to the presenter's listener, when it has one.
 */
public final class UploadAvatarPresenter$2 implements AsyncActionCallback {
    final UploadAvatarPresenter presenter;

    public UploadAvatarPresenter$2(UploadAvatarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(int result, Object obj) {
        if (presenter.listener != null) {
            presenter.listener.onUpdateResult(result, obj);
        }
    }
}
