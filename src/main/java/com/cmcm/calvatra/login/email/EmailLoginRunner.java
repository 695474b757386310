/*
 * Runs email sign-in or email registration through the login SDK's user manager, choosing between
 * them once in the constructor. login keeps the activity and callback and passes the account to
 * the inherited doLogin. onLogin reads the email credentials, calls the register or login SDK
 * method with session ids from LoginDataHelper, records the activation state and hands the result
 * code to handleLoginResult. Static helpers send a password-reset mail on the shared executor and
 * clear the stored activation account. Activation state lives in three ServiceConfigManager keys
 * that saveActiveState and clearActiveAccount both write.
 */
package com.cmcm.calvatra.login.email;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmProxyLogin;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.RuntimeCheck;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.GlobalEnv;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.ralviria.recordlib.service.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱登录
 */

public class EmailLoginRunner extends AbstractLoginRunner {
    private Activity activity = null;

    /**
     * REGISTER maps to login type 109, and LOGIN or null maps to 108; onLogin passes the same
     * codes to handleLoginResult. The emailType field initializer further down runs before this
     * body, so it does not undo the assignment here.
     */
    public EmailLoginRunner(EMAIL_TYPE emailType) {
        this.emailType = emailType;
        if (this.emailType == EMAIL_TYPE.REGISTER) {
            loginType = new ILoginRunner.LOGIN_TYPE(109);
        } else {
            loginType = new ILoginRunner.LOGIN_TYPE(108);
        }
    }

    @Override
    public final void login(Activity activity, AccountInfo accountInfo,
                            AsyncActionCallback callback, boolean autoLogin) {
        // The base class handles the account first; only then are the activity and callback kept
        // for this runner.
        super.login(activity, accountInfo, callback, autoLogin);
        this.activity = activity;
        this.callback = callback;
        doLogin(accountInfo);
    }

    /**
     * The email flow opens no external screen, so there is no result to handle.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void onLogin(final AccountInfo accountInfo) {
        // A null account returns at once, so handleLoginResult is not called and the callback
        // hears nothing.
        if (accountInfo == null) return;
        // Session ids are initialised lazily, and only in the UI process, before getLoginInitSid
        // is read below.
        if (RuntimeCheck.isUiProcess() && LoginDataHelper.getInstance().needsInit()) {
            LoginDataHelper.getInstance();
            LoginDataHelper.initSid();
        }
        String email = accountInfo.email;
        String password = accountInfo.password;
        String refreshToken = accountInfo.refreshToken;
        String code = accountInfo.verifyCode;// 邮箱注册验证码
        accountInfo.loginType = getLoginType();
        CmRawObject rawObject = null;
        String sourceName = getClass().getSimpleName();
        // Stays -1 when no session ids are available, because then the SDK is never called and
        // rawObject stays null.
        int result = -1;
        LoginDataHelper.LoginInitSid loginInitInfo = LoginDataHelper.getInstance().getLoginInitSid();
        if (emailType == EMAIL_TYPE.REGISTER) {
            try {
                if (loginInitInfo != null) {
                    // Only the register call passes sessionId and the verify code; the login call
                    // below takes neither.
                    rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext()).cmRegistWithExtra(loginInitInfo.registerSid, loginInitInfo.registerSidKey, email, password, refreshToken, code, LoginDataHelper.getExtraData(), LoginDataHelper.getExtraSign(), sessionId);
                }
                result = rawObject == null ? -1 : rawObject.getRet();
            } catch (CmLoginSdkException e) {
                e.printStackTrace();
                LogHelper.d(TAG, "Register Result : " + result + ", Raw : " + rawObject + ", Account : " + getAccountId(accountInfo));
                // The SDK's own code wins unless it is 0. For example, an exception whose code is
                // 0 leaves result at -1.
                result = e.getExceptionRet() != 0 ? e.getExceptionRet() : result;
                LoginDataHelper.getInstance().resetLoginInitSid();
                logLoginError(accountInfo, e);
            }
            LogHelper.d(TAG, "Register Result : " + result + ", Raw : " + rawObject + ", Account : " + getAccountId(accountInfo));
            // Activation state is stored before handleLoginResult reports the outcome.
            saveActiveState(rawObject, result, email, password);
            handleLoginResult(rawObject, 109, result, accountInfo, email);
        } else {
            try {
                if (loginInitInfo != null) {
                    rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).cmLoginWithExtra(loginInitInfo.emailSid, loginInitInfo.emailSidKey, email, password, refreshToken, LoginDataHelper.getExtraData(), LoginDataHelper.getExtraSign());
                }
                result = rawObject == null ? -1 : rawObject.getRet();
            } catch (CmLoginSdkException e) {
                e.printStackTrace();
                LogHelper.d(TAG, "Login Result : " + result + " " + sourceName + ", Account : " + getAccountId(accountInfo));
                result = e.getExceptionRet() != 0 ? e.getExceptionRet() : result;
                LoginDataHelper.getInstance().resetLoginInitSid();
                logLoginError(accountInfo, e);
            }
            LogHelper.d(TAG, "Login Result : " + result + ", Raw : " + rawObject + ", Account : " + getAccountId(accountInfo));
            saveActiveState(rawObject, result, email, password);
            handleLoginResult(rawObject, 108, result, accountInfo, email);
        }
    }

    /**
     * Result 1 stores the address with an empty password and status 1. Result 4051 stores the
     * address and password with status 0 and, when a response exists, saves login info holding the
     * response sid and the sso_token "email_verify". Any other code writes nothing.
     */
    private static void saveActiveState(CmRawObject rawObject, int result, String account, String password) {
        if (result == 1) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("email_active_address", account);
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("email_active_password", "");
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putInt("email_active_status", 1);
        } else if (result == 4051) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("email_active_address", account);
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("email_active_password", password);
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putInt("email_active_status", 0);
            if (rawObject != null) {
                CmProxyLogin login = rawObject.getData().cast(CmProxyLogin.class);
                JSONObject json = new JSONObject();
                try {
                    json.put("sid", login.getSid());
                    json.put("sso_token", "email_verify");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Runs even when a put failed, so the saved JSON may then lack a field.
                LoginDataHelper.getInstance().saveLoginInfo(json.toString());
            }
        }
    }

    /**
     * The callback receives 1 or 12009 together with the raw response, and 2 with null in every
     * other case. An empty account or missing session ids gives 2 without an SDK call. The
     * callback runs on the executor thread.
     */
    public static void resetPassword(final String account, final int type,
                                     final AsyncActionCallback callback) {
        executor.execute(new Runnable() {
            // Always 0; it is passed to cmSendMail as the sub type.
            int subType = 0;

            @Override
            public final void run() {
                if (RuntimeCheck.isUiProcess() && LoginDataHelper.getInstance().needsInit()) {
                    LoginDataHelper.getInstance();
                    LoginDataHelper.initSid();
                }
                LoginDataHelper.LoginInitSid loginInitInfo = LoginDataHelper.getInstance().getLoginInitSid();
                // The token comes from the stored login info and is null when none is saved.
                LoginDataHelper.LoginInfo userInfo = LoginDataHelper.getInstance().getLoginInfo();
                String token = null;
                if (userInfo != null) {
                    token = userInfo.ssoToken;
                }
                if (!TextUtils.isEmpty(account)) {
                    if (loginInitInfo != null) {
                        String app = String.valueOf(GlobalEnv.getAppType());
                        int result = -1;
                        CmRawObject rawObject = null;
                        try {
                            rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext()
                                    .getApplicationContext())
                                    .cmSendMail(loginInitInfo.emailSid,
                                            loginInitInfo.emailSidKey, token, type, subType, app, account,
                                            LoginDataHelper.getExtraData(), LoginDataHelper.getExtraSign());
                            result = rawObject == null ? -1 : rawObject.getRet();
                        } catch (CmLoginSdkException e) {
                            e.printStackTrace();
                            // Unlike onLogin, the exception code is taken as it is, so a code of 0
                            // ends in result 2.
                            result = e.getExceptionRet();
                            LogHelper.d(TAG, "Reset Password Result : " + result + " " + this.getClass().getSimpleName() + ", Account : " + account + ", Type : " + type);
                            LoginDataHelper.getInstance().resetLoginInitSid();
                        }
                        LogHelper.d(TAG, "Reset Password Result : " + result + " " + this.getClass().getSimpleName() + ", Account : " + account + ", Type : " + type);
                        if (result == 1) {
                            callback.onResult(1, rawObject);
                        } else if (result == 12009) {
                            callback.onResult(12009, rawObject);
                        } else {
                            callback.onResult(2, null);
                        }
                    } else {
                        callback.onResult(2, null);
                    }
                } else {
                    callback.onResult(2, null);
                }
            }
        });
    }

    /**
     * Empties the address and password and sets status 1, the same status a successful login
     * stores.
     */
    public static void clearActiveAccount() {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("email_active_address", "");
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("email_active_password", "");
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putInt("email_active_status", 1);
    }

    private EMAIL_TYPE emailType = null;

    public enum EMAIL_TYPE {
        LOGIN, REGISTER
    }
}
