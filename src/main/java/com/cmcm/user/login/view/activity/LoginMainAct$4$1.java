package com.cmcm.user.login.view.activity;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.live.R;
import com.cmcm.user.support.LoginFailureDialogHelper;

final class LoginMainAct$4$1
        implements Runnable
{

    final LoginMainAct$4 callback;
    final Object objParam;
    final int action;

    /**
     * Shows the toast for a failed phone login on the main thread and tracks it with event 62.
     */
    public final void run()
    {
        callback.activity.hideLoading2();
        if ((objParam != null) && ((objParam instanceof CmRawObject)))
        {
            int i = ((CmRawObject) objParam).getRet();
            // Known server codes get specific messages; other codes are appended to the general
            // error, for example "… : 12005".
            switch (i)
            {
            case 12004:
                LoginMainAct.showToast(callback.activity.getString(R.string.phone_login_pwd_error_tip));
                break;
            case 12018:
                LoginMainAct.showToast(callback.activity.getString(R.string.account_is_not_registered_hint));
                break;
            case 12102:
                LoginMainAct.showToast(callback.activity.getString(R.string.verification_code_error));
                break;
            default:
                LoginMainAct.showToast(callback.activity.getString(R.string.login_error) + " : " + i);
                break;
            }
            // For a server reply the tracked result is the server code; otherwise it is the
            // callback action.
            SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - callback.activity.pageStayTime), i);
        } else
        {
            SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(104), (byte) 2, (int) (System.currentTimeMillis() - callback.activity.pageStayTime), action);
            LoginMainAct.showToast(callback.activity.getString(R.string.login_error));
        }
        // Assumes info.loginType was set, as the phone login does before login.
        callback.activity.showFailureDialog(100, LoginFailureDialogHelper.mapErrorCode(callback.info.loginType.code));
    }

    LoginMainAct$4$1(LoginMainAct$4 outer, Object obj, int i)
    {
        callback = outer;
        objParam = obj;
        action = i;
    }
}
