/*
 * Applies the side effects of a finished login or logout across the app's account, session,
 * messaging, push and config services. onLoginComplete copies the current account before
 * AccountManager.updateAccount replaces it, so it can tell whether a special-type previous account
 * had the same uid. That decides the lastLoginInfo value, whether saved login data is carried over
 * a logout, and whether IMManager.onUserLogin runs. onLogoutComplete clears the account, session
 * token, saved login data, IM and message state.
 */
package com.cmcm.user.login.presenter.util;

import android.text.TextUtils;

import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.KInfocClient;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.SwitchAccountEvent;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.cms_cloud_config.base.BaseParamsConfig;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.cloudconfig.CloudParamsConfig;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.notification.LocalPicPushMgr;
import com.cmcm.skinengine.scenehelper.SceneHomePageHelper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.login.AutoLoginManager;
import com.cmcm.user.login.model.LoginCheckHelper;
import com.cmcm.util.AccountUtil;
import com.cmcm.util.BugReportUtil;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.push.PushHelper;
import com.calvatra.imutil.IMManager;
import com.sobot.chat.utils.NotificationUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultPresenter {
    private static final String logTag = "LoginResultPresenter";

    public static void onLoginComplete(final AccountInfo info) {
        String uid = "null";
        if (info != null) {
            uid = info.uid;
        }
        LogHelper.d(logTag, "onLoginComplete uid = " + uid + ", thread = " + Thread.currentThread().getName());
        // A uid equal to the device id is reported through BugReportUtil, and login continues
        // either way.
        if (TextUtils.equals(info.uid, CommonsSDK.getDeviceId(ApplicationDelegate.getContext()))) {
            BugReportUtil.reportBug(2023, 0, info.uid);
        }
        boolean isSameAccount = false;
        // Copied here because updateAccount below replaces the current account, and the checks
        // that follow need the previous one.
        AccountInfo lastAccountInfo = AccountManager.getInstance().getCurrentInfo().copy();
        new StringBuilder("onLoginComplete: ").append(info.uid);
        if (lastAccountInfo.isLoginTypeSpecial()) {
            new StringBuilder("onLoginComplete: lastAccountInfo visitor ").append(lastAccountInfo.uid);
            // For the same uid, lastLoginInfo becomes 1, and ClearVisitorLoginRunnable goes to
            // MainThreadHandler.run. isSameAccount then skips IMManager.onUserLogin further down.
            if (TextUtils.equals(lastAccountInfo.uid, info.uid)) {
                isSameAccount = true;
                info.lastLoginInfo = 1;
                AutoLoginManager manager = AutoLoginManager.getInstance();
                MainThreadHandler.run(new AutoLoginManager.ClearVisitorLoginRunnable(manager));
            } else {
                isSameAccount = false;
                // Keep the current session and login data across the account cleanup.
                String sessionToken = SessionManager.getInstance().getToken();
                LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                // For a different uid, the previous account is logged out with code 4 before the
                // new one is stored, and lastLoginInfo becomes 2.
                AccountUtil.logoutBasedOnErrCode(4, 0);
                info.lastLoginInfo = 2;
                // The token and login data read before logoutBasedOnErrCode are written back
                // afterwards. The JSON is rebuilt with sid, sso_token and access_token, each set
                // to "" when the saved value is null or empty.
                SessionManager.getInstance().setToken(sessionToken);
                JSONObject jsonObj = new JSONObject();
                try {
                    String token;
                    jsonObj.put("sid", TextUtils.isEmpty(loginInfo.sid) ? "" : loginInfo.sid);
                    if (TextUtils.isEmpty(loginInfo.ssoToken)) {
                        token = "";
                    } else {
                        token = loginInfo.ssoToken;
                    }
                    jsonObj.put("sso_token", token);
                    if (TextUtils.isEmpty(loginInfo.accessToken)) {
                        token = "";
                    } else {
                        token = loginInfo.accessToken;
                    }
                    jsonObj.put("access_token", token);
                } catch (JSONException e) {
                    // A JSONException is only logged; saveLoginInfo still runs with whatever keys
                    // were put before the failure.
                    e.printStackTrace();
                    LogHelper.d(logTag, "saveAccountInfo error : " + e.getMessage());
                }
                LoginDataHelper.getInstance().saveLoginInfo(jsonObj.toString());
            }
        } else {
            isSameAccount = false;
        }
        // On every login, the email activation address and password are cleared and the activation
        // status is set to 1.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setString("email_active_address", "");
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setString("email_active_password", "");
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setInt("email_active_status", 1);
        SensorsTracerUtils.reportAccountLogin(info);
        // Stores the new account only after the previous one was copied, then records the login
        // time.
        AccountManager.getInstance().updateAccount(info);
        AccountManager.loginTime = System.currentTimeMillis();
        DatabaseHelper.getInstance(BloodEyeApplication.getInstance()).initManagers();
        // Only new accounts with a saved third_reg_head value start an avatar upload; an empty
        // value skips it.
        if (info.loginType.isNewAccount) {
            // Upload the avatar saved during third-party registration.
            final String thirdRegHead = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getString("third_reg_head", "");
            if (!TextUtils.isEmpty(thirdRegHead)) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The static cancelled flag is reset before each start, because
                        // AvatarLoadCallback skips the upload while it is true, and a value left
                        // from an earlier run would block this one.
                        UploadAvatarAsyncTask.cancelled = false;
                        new UploadAvatarAsyncTask().start(thirdRegHead);
                    }
                });
            }
        }
        if (info.loginType.code == 101) {
            FacebookHelper.getInstance();
            FacebookHelper.onLoginSuccess();
        }
        SnsBindPresenter.getInstance().syncBindings();
        // A same-uid login over the special account type does not repeat IMManager.onUserLogin.
        if (!isSameAccount) {
            IMManager.instance().onUserLogin();
        }
        LocalPicPushMgr.getInstance();
        // Push is scheduled only when none is scheduled yet, so repeated logins do not schedule it
        // twice.
        if (!LocalPicPushMgr.isPushScheduled()) {
            LocalPicPushMgr.getInstance();
            LocalPicPushMgr.schedulePush();
        }
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setBoolean("login_complete_once", true);
        KInfocClient.getInstance().refreshUser();
        PushHelper.refreshPushState();
        new SceneHomePageHelper().update(false);
        // The config is built with netState 1 and registered before update is called.
        BaseParamsConfig cloudParamsConfig = new CloudParamsConfig();
        cloudParamsConfig.netState = 1;
        CloudConfigExtra.register(cloudParamsConfig);
        CloudConfigExtra.update();
        // Posted last, after the account, IM, push and config updates above have been issued.
        EventBus.getDefault().post(new SwitchAccountEvent());
    }

    public static void onLogoutComplete() {
        LogHelper.d(logTag, "onLogoutComplete, thread = " + Thread.currentThread().getName());
        AccountManager.getInstance().logout();
        AccountManager.lastUpdateTime = System.currentTimeMillis();
        HttpManager.reset();
        SessionManager.getInstance().setToken("");
        LoginDataHelper.getInstance().saveLoginInfo("");
        LoginDataHelper.getInstance().clearLoginInfo();
        IMManager.instance().onUserLogout();
        PushHelper.reportFcmTokenInfo();
        LetterDispatcher.getInstance().setCurrentGroup(new GroupDetailBo());
        MsgPresenter presenter = MsgPresenter.getInstance();
        // The message cleanup is posted to the main thread, but the unread reset and
        // recentLoaded=false below run at once on the calling thread. They can therefore happen
        // before the posted cleanup runs.
        MainThreadHandler.post(new MsgPresenter.LogoutClearRunnable(presenter));
        presenter.resetUnReadCount();
        MsgPresenter.getInstance().recentLoaded = false;
        MsgPresenter.getInstance().notifyUnReadCleared();
        LoginCheckHelper.getInstance().clear();
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setBoolean("is_new_user", false);
        NotificationUtils.a(BloodEyeApplication.getInstance());
    }
}
