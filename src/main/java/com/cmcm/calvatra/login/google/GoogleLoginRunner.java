package com.cmcm.calvatra.login.google;

import android.app.Activity;
import android.content.Intent;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.login.presenter.ILoginRunner;

/**
 * Google login (type 102). Google's sign-in service can't be had here, so this runner stands in
 * for it: a login reports its failure to the caller (code "00001", as a refused Twitter sign-in
 * does) and no account or token is made up.
 */
public class GoogleLoginRunner extends AbstractLoginRunner {

    public GoogleLoginRunner() {
        loginType = new ILoginRunner.LOGIN_TYPE(102);
    }

    @Override
    public final void login(Activity activity, AccountInfo info, AsyncActionCallback callback, boolean isSwitch2Third) {
        super.login(activity, info, callback, isSwitch2Third);
        this.callback = callback;
        callback.onResult(2, "00001");
    }

    @Override
    protected final void onLogin(AccountInfo info) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
