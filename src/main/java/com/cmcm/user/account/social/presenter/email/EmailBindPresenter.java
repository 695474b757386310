package com.cmcm.user.account.social.presenter.email;

import android.content.Intent;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.social.presenter.IBindPresenter;

/**
 * Links an email to the account. The address and its mailed code are typed on the email bind
 * screens, so nothing is prepared here and no other screen answers; bindAccount does the linking
 * and reports to the callback.
 */
public class EmailBindPresenter extends IBindPresenter {

    public EmailBindPresenter(AsyncActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindComplete() {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
