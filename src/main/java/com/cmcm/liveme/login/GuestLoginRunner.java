/*
 * A runner whose login, onLogin and activity-result hooks do nothing, so the base doLogin flow is
 * its only work: it signals 3, then schedules the empty onLogin or goes straight to startAppLogin.
 */
package com.cmcm.liveme.login;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.calvatra.login.AbstractLoginRunner;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountInfo;

public class GuestLoginRunner extends AbstractLoginRunner {
    @Override
    public final void login(final Activity activity, final AccountInfo info,
                            final AsyncActionCallback callback, final boolean isSwitch2Third) {
    }


    @Override
    protected final void onLogin(final AccountInfo aAccountInfo) {
    }


    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                                       final Intent data) {
    }
}
