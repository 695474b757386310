package com.cmcm.user.account.social.presenter.phone;

import android.app.Activity;
import android.content.Intent;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.social.presenter.IBindPresenter;
import com.cmcm.user.login.view.activity.bindphone.BindPhoneAct;

/**
 * Links a phone to the account through the bind-phone screen, which sends the code, checks it and
 * stores the link; its answer (request code 1) tells the callback 1 when the phone was linked and
 * 2 when the user left.
 */
public class PhoneBindPresenter extends IBindPresenter {
    static final int REQUEST_BIND_PHONE = 1;
    private final Activity activity;

    public PhoneBindPresenter(Activity activity, AsyncActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void prepare() {
        BindPhoneAct.startForResult(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BIND_PHONE) {
            return;
        }
        if (callback != null) {
            callback.onResult(resultCode == Activity.RESULT_OK ? 1 : 2, data);
        }
        onBindComplete();
    }

    @Override
    public void onBindComplete() {
    }
}
