package com.cmcm.user.account.social.presenter.youtube;

import android.content.Intent;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.social.presenter.IBindPresenter;

/**
 * Links a YouTube channel to the account. That needs a token from Google sign-in, which this build
 * has no service for, so preparing the link tells the callback it failed (2); nothing is linked
 * and no account is made up.
 */
public class YoutubeBindPresenter extends IBindPresenter {
    public YoutubeBindPresenter(AsyncActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare() {
        if (callback != null) {
            callback.onResult(2, null);
        }
        onBindComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBindComplete() {
    }
}
