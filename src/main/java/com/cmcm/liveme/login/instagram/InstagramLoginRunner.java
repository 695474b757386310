package com.cmcm.liveme.login.instagram;

import android.app.Activity;
import android.content.Intent;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.login.presenter.ILoginRunner;

/**
 * Instagram login (type 105). Instagram's sign-in (its web dialog) can't be had here, so this
 * runner stands in for it: a login reports its failure to the caller (code "00001", as a refused
 * Twitter sign-in does), no dialog shows and no account or token is made up.
 */
public class InstagramLoginRunner extends AbstractLoginRunner {

    public InstagramLoginRunner() {
        loginType = new ILoginRunner.LOGIN_TYPE(105);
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
