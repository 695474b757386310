/*
 * Adds to the login-runner contract a logout step and a hook for results returned by the login
 * window's activity.
 */
package com.cmcm.liveme.login;

import android.content.Context;
import android.content.Intent;

import com.cmcm.user.login.presenter.ILoginRunner;

public interface ILogin extends ILoginRunner {
    /**
     * 进行登出操作;
     */
    void logout(Context context);

    /**
     * 对登陆窗口的回调;
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
