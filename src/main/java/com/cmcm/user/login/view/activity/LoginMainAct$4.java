package com.cmcm.user.login.view.activity;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.user.account.AccountInfo;

/**
 * Callback of the phone login that sends success to the handler and shows failures on the main
 * thread.
 */
final class LoginMainAct$4 implements AsyncActionCallback
{

    final LoginMainAct activity;
    final AccountInfo info;
    private Message pendingMessage;

    LoginMainAct$4(LoginMainAct account, AccountInfo info)
    {
        this.activity = account;
        this.info = info;
    }

    @Override
    public final void onResult(int action, Object objParam)
    {

        // Only actions 1 and 2 are handled; any other action is dropped without hiding loading.
        if (action == 1)
        {
            SensorsTracerUtils.trackLogin((byte) 61, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - activity.pageStayTime), action);

            // Success goes to handler message 150, which saves the account and remembers the last
            // phone.
            pendingMessage = Message.obtain(activity.mainHandler, 150, objParam);
            if (pendingMessage != null)
            {
                pendingMessage.sendToTarget();
            }
        } else
        if (action == 2)
        {
                activity.mainHandler.post(new LoginMainAct$4$1(this, objParam, action));

        }
    }

}
