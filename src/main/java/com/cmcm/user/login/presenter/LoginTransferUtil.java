/*
 * Decides where the app goes once a login has succeeded. startLoginFlow reports the account and
 * login analytics, then chooses the next screen. Existing users, and users for whom
 * info.isLoginTypeSpecial() returns true, go to navigateAfterLogin; other new users are sent to
 * phone binding or profile filling. navigateAfterLogin blocks a forbidden device with a dialog,
 * and otherwise opens the video list and clears the tracked activity list.
 */
package com.cmcm.user.login.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.calvatra.login.util.RegisterUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.view.activity.bindphone.BindPhoneAct;
import com.cmcm.user.login.view.activity.bindphone.FillInfoAct;
import com.cmcm.util.ActTaskListManager;
import com.cmcm.util.UaHelper;

public class LoginTransferUtil {

    /**
     * Set at the end of each startLoginFlow run from the stored new-user flag, and false until the
     * first run.
     */
    public static boolean isExistingUser = false;

    public static void startLoginFlow(final Activity activity, final int loginFrom) {
        if (activity == null) {
            return;
        }
        final AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
        AccountInfo.reportAccountInfo(info, loginFrom);
        // Analytics failures are caught so they cannot stop the navigation below.
        try {
            FacebookHelper.getInstance();
            FacebookHelper.onLoginSuccess();
            BloodEyeApplication.getContext().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.reportEvent("login_success");
            BloodEyeApplication.getContext().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.reportLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing is_new_user entry counts as an existing user.
        boolean isNewUser = ServiceConfigManager.getInstance(BloodEyeApplication.getContext().getApplicationContext())
                .getBoolean("is_new_user", false);
        if (!isNewUser || info.isLoginTypeSpecial()) {
            navigateAfterLogin(activity);
        } else {
            if (info.loginType.special) {
                Integer.valueOf(2);
                // Phone binding is on unless the cloud config sets third_bind_phone to a value
                // other than 1; when it is off, FillInfoAct opens instead.
                boolean openBind = CloudConfigExtra.getInt("login_ab", "third_bind_phone", 1) == 1;
                if (openBind) {
                    if (!TextUtils.isEmpty(info.suggestName)) {
                        final AccountInfo final_info = info.copy();
                        final_info.nickname = info.suggestName;
                        // The suggested name is submitted first as the nickname, and BindPhoneAct
                        // opens in the callback whatever result code comes back.
                        AttribEditHelper.submit(final_info, null, new AsyncActionCallback() {
                            @Override
                            public void onResult(int code, Object obj) {
                                BindPhoneAct.start(activity, loginFrom);
                            }
                        });
                    } else {
                        BindPhoneAct.start(activity, loginFrom);
                    }
                } else {
                    FillInfoAct.start(activity, loginFrom);
                }
            } else {
                FillInfoAct.start(activity, loginFrom);
            }
        }
        isExistingUser = !isNewUser;
    }

    public static void navigateAfterLogin(Activity activity) {
        // A forbidden device gets a failure dialog showing the channel id and stays on the current
        // screen.
        if(RegisterUtil.isDeviceForbidden()){
            DialogUtils.showLoginFailedDialog(activity,activity.getString(R.string.device_forbidden) + "(" + Commons.getChannelId() + ")").show();
            return;
        }

        // The video list is skipped when lastLoginInfo equals 1, but the task list is cleared in
        // either case.
        if (AccountManager.getInstance().getCurrentInfo().lastLoginInfo != 1) {
            VideoListActivity.launch(activity,1);
        }
        ActTaskListManager.getInstance().clearTaskList();
    }

}
