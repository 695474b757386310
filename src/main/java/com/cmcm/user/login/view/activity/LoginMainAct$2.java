package com.cmcm.user.login.view.activity;

import com.cmcm.user.login.view.ui.VisitorLoginDialog;

final class LoginMainAct$2 implements VisitorLoginDialog.LoginCallBack {
    final LoginMainAct activity;

    LoginMainAct$2(LoginMainAct act) {
        activity = act;
    }

    @Override
    public final void onLoginRequested(String editTextStr) {
        activity.startAutoLogin(editTextStr);
    }
}
