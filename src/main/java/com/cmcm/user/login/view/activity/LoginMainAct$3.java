package com.cmcm.user.login.view.activity;

import android.view.View;

import com.cmcm.live.utils.Commons;

class LoginMainAct$3 implements View.OnClickListener {

    final LoginMainAct activity;
    final String errorCode;

    LoginMainAct$3(LoginMainAct act, String s) {
        activity = act;
        errorCode = s;
    }

    @Override
    public void onClick(View view) {
        Commons.sendFeedback(activity, 1, errorCode);
    }
}
