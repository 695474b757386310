/*
 * Drives an account login through the login SDK first and then the app's own HTTP login, with a
 * registration step when the app login answers 4. doLogin stamps the shared start time and tells
 * the callback 3. It then either runs the subclass's onLogin on the shared pool, when SDK login is
 * enabled, or calls startAppLogin directly. handleLoginResult turns an SDK reply into stored
 * tokens before calling startAppLogin. The app login answers 1 to finish through onLoginComplete,
 * or 4 to send buildSaveUserInfoMessage, whose own result 1 also finishes. The instance callback
 * hears each stage, while the executor, lastLoginTime and the report helpers are static and shared
 * by all runners.
 */
package com.cmcm.calvatra.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.Request;
import com.cleanmaster.sdk.cmloginsdkjar.Settings;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmProxyLogin;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.http.HttpMsg;
import com.cm.common.run.NamedThreadFactory;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.crash.RuntimeCheck;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.liveme.login.ILogin;
import com.cmcm.liveme.login.instagram.InstagramUtil;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.LoginManager;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginRunnerGenerator;
import com.cmcm.calvatra.login.util.RegisterUtil;
import com.cmcm.calvatra.login.visitor.VisitorLoginMessage;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractLoginRunner implements ILogin {
    public static final String TAG = AbstractLoginRunner.class.getName();
    /**
     * Cached pool shared by every runner; checkAccountExist and doLogin run their blocking SDK
     * work on it, off the caller's thread.
     */
    public static ExecutorService executor;
    /**
     * Set by doLogin and read by every timing report, so with several runners the elapsed times
     * count from the latest doLogin of any of them.
     */
    public static long lastLoginTime;
    public static SnsAccountBO snsAccount;
    /**
     * Default code 100; the code decides how checkAccountExist and getAccountId form the account
     * string.
     */
    protected ILoginRunner.LOGIN_TYPE loginType = new ILoginRunner.LOGIN_TYPE(
        100);
    /**
     * Tag set on the save-user-info and app-login messages before they are sent.
     */
    public String requestTag;
    /**
     * Filled in login from the visitor password, but only while it is still empty.
     */
    protected String sessionId;
    /**
     * Stamped by login only for special login types; doLogin subtracts it when it reports a
     * special login.
     */
    protected long loginStartTime;
    /**
     * Receives stage codes: 3 when doLogin starts, 1 with the AccountInfo on success, 2 on failure
     * and 4 when registration is sent. It is set to null after success, so completion fires once.
     */
    public AsyncActionCallback callback;
    private boolean dnsFallback;
    /**
     * Counts UnknownHostException causes seen by logLoginError; only the first two set
     * dnsFallback.
     */
    private int unknownHostCount;


    public AbstractLoginRunner() {
        this.sessionId = "";
        this.dnsFallback = false;
        this.unknownHostCount = 0;

    }

    static {
        // Runs once, when the class loads: sets the SDK's app version before any Request is made
        // and creates the shared cached pool with a NamedThreadFactory labelled Login.
        Request.setAppVersion("4.2.34");
        executor = Executors.newCachedThreadPool(new NamedThreadFactory("Login"));
        lastLoginTime = 0L;
        snsAccount = null;
    }


    /**
     * 获取登录方式
     */
    public final ILoginRunner.LOGIN_TYPE getLoginType() {
        return this.loginType;
    }


    /**
     * aLoginType 对应的平台唯一标示
     */
    public static AbstractLoginRunner create(final int aLoginType) {
        // Delegates to LoginRunnerGenerator, which returns the runner for the given platform code.
        return LoginRunnerGenerator.generate(aLoginType);
    }


    public void login(final Activity activity, final AccountInfo info,
                      final AsyncActionCallback callback, final boolean isSwitch2Third) {
        // Base step for subclasses that override login: it stamps the start time for special types
        // so doLogin can report the elapsed time.
        if (this.loginType.special) {
            this.loginStartTime = System.currentTimeMillis();
        }
        // Takes the visitor password as the session id once; an id that is already set is kept.
        if (TextUtils.isEmpty(this.sessionId)) {
            this.sessionId = SessionManager.getInstance().getVisitorPwd();
        }
    }


    public static void logoutCurrentAccount(final Context context) {
        // Wipes the stored login info, first saving an empty string and then clearing it, before
        // asking a runner built for the current account's type to log out. The base logout does
        // nothing, so only subclasses that override it add work.
        final AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
        LoginDataHelper.getInstance().saveLoginInfo("");
        LoginDataHelper.getInstance().clearLoginInfo();
        final ILogin login = LoginRunnerGenerator.generate(currentInfo.loginType.code);
        if (login != null) {
            login.logout(context);
        }
    }


    /**
     * Asks the login server, on the shared pool, whether the account exists. The callback gets the
     * server status, or -1 when no sid was available or no reply came, always with null data. A
     * null info, or a type other than 104/106/107 (phone) or 108/109 (email), returns without
     * calling back.
     */
    public final void checkAccountExist(final AccountInfo accountInfo,
                                        final AsyncActionCallback callback) {
        if (accountInfo == null) {
            return;
        }
        String account = null;
        if (this.loginType.code == 104 || this.loginType.code == 106
            || this.loginType.code == 107) {
            // RegisterUtil adjusts the phone in place before it is appended to the country code;
            // with country code 44 and phone 700 the account string is 44700.
            RegisterUtil.removeLeadingZero(accountInfo);
            account = accountInfo.countryCode + accountInfo.phone;
        } else if (this.loginType.code == 108 || this.loginType.code == 109) {
            account = accountInfo.email;
        } else {
            return;
        }
        final String finalAccount = account;
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // In the UI process a stale sid is re-initialised first, and the host list is
                // filled if it is missing, so the SDK call has both.
                if (RuntimeCheck.isUiProcess() && LoginDataHelper.getInstance().needsRefresh()) {
                    LoginDataHelper.getInstance();
                    LoginDataHelper.initSid();
                }
                ensureLoginHosts();
                int status = -1;
                CmRawObject cmRawObject = null;
                try {
                    final LoginDataHelper.LoginInitSid initSid = LoginDataHelper.getInstance().getLoginInitSid();
                    // Without an initial sid the server is never asked and the status stays -1.
                    if (initSid != null) {
                        cmRawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext())
                            .cmIsAccountExist(initSid.sid, initSid.secret, finalAccount,
                                LoginDataHelper.getDeviceInfo(), LoginDataHelper.getClientInfo());
                    }
                    if (cmRawObject != null) {
                        status = cmRawObject.getRet();
                    }
                    // Any access state other than the domain-host step is recorded through
                    // logLoginError, even when the check succeeded.
                    if (Settings.getIpAccessable() != Settings.ACCESS_DOMAIN_HOST_STEP) {
                        logLoginError(accountInfo, new IOException("Access ok"));
                    }
                } catch (CmLoginSdkException e) {
                    e.printStackTrace();
                    log("Check Result : " + status + ", Raw : " + cmRawObject + ", Account : "
                        + finalAccount);
                    // The exception's own ret replaces -1 only when it is nonzero; stored login
                    // info is cleared and the callback still fires with that status.
                    if (e.getExceptionRet() != 0) {
                        status = e.getExceptionRet();
                    }
                    LoginDataHelper.getInstance().clearLoginInfo();
                    AbstractLoginRunner.this.logLoginError(accountInfo, e);
                    callback.onResult(status, null);
                    return;
                }
                log(
                    "Check Result : " + status + ", Raw : " + cmRawObject + ", Account : "
                        + finalAccount);
                // The callback runs on the pool thread here, as on the failure path, not on the
                // caller's thread.
                callback.onResult(status, null);
            }

        });
    }


    /**
     * The answer of checkAccountExist: the login server's status for the account (-1 when it
     * could not be asked), with the reply.
     */
    public abstract static class PhoneExistCallback implements AsyncActionCallback {
        public abstract void onCheckResult(AccountInfo info, int errorCode, Object object);

        /**
         * From checkAccountExist the data is always null, so info arrives null and only errorCode
         * carries the status.
         */
        @Override
        public final void onResult(int result, Object obj) {
            onCheckResult(obj instanceof AccountInfo ? (AccountInfo) obj : null, result, obj);
        }
    }


    /**
     * Sends a nickname check through HttpManager; the result reaches aCallback through the
     * message.
     */
    public static void checkNickNameExist(final AccountInfo aAccountInfo,
                                          final AsyncActionCallback aCallback) {
        final LoginManager.IsNickNameExistMessage isNickNameExistMessage = new LoginManager.IsNickNameExistMessage(
            aAccountInfo, aCallback);
        HttpManager.getInstance().send(isNickNameExistMessage);
    }


    /**
     * Sends a visitor login for the given session id; the result reaches aCallback through the
     * message.
     */
    public static void visitorLogin(final String aSessionId, final AsyncActionCallback aCallback) {
        final VisitorLoginMessage visitorLoginMessage = new VisitorLoginMessage(aSessionId,
            aCallback);
        HttpManager.getInstance().send(visitorLoginMessage);
    }


    /**
     * Subclass hook for the SDK login; doLogin runs it on the shared pool after the sid and hosts
     * are prepared.
     */
    protected abstract void onLogin(final AccountInfo p0);


    /**
     * Does nothing here; subclasses may override it.
     */
    public void onDialogStateChanged(final InstagramUtil.OnDialogStateListener aListener) {
    }


    @Override
    public void logout(final Context context) {
    }


    /**
     * Stamps lastLoginTime, copies this runner's type onto info, reports the time since login()
     * for special types with step 0, and signals 3 before it branches.
     */
    public final void doLogin(final AccountInfo info) {
        lastLoginTime = System.currentTimeMillis();
        info.loginType = this.loginType;
        if (info.loginType.special) {
            reportLoginResult(1, AccountInfo.getLoginChannel(info),
                System.currentTimeMillis() - this.loginStartTime, "", 0);
        }
        if (this.callback != null) {
            this.callback.onResult(3, null);
        }
        // With SDK login enabled, onLogin runs asynchronously and doLogin returns at once;
        // otherwise the app login starts immediately with no SDK reply.
        if (LoginManager.isCmLoginEnabled) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    if (RuntimeCheck.isUiProcess() && LoginDataHelper.getInstance().needsRefresh()) {
                        LoginDataHelper.getInstance();
                        LoginDataHelper.initSid();
                    }
                    ensureLoginHosts();
                    AbstractLoginRunner.this.onLogin(info);
                    log("CM login time consume : " +
                        (System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime));
                }
            });
            return;
        }
        this.startAppLogin(info, null);
    }


    /**
     * Delivers 1 with the final account and then clears the callback, so a second completion or a
     * later failure on this runner reports nothing.
     */
    protected final void onLoginComplete(final AccountInfo info) {
        LogHelper.d(TAG, "onLoginComplete loginType = " + (
            (this.loginType == null) ? "null" : Integer.valueOf(this.loginType.code)));
        if (this.callback != null) {
            this.callback.onResult(1, info);
            this.callback = null;
        }
    }


    /**
     * Handles one SDK login reply, and every branch reports with step 1 and the con text. The
     * reply's ret overrides the status argument, which is used only when the reply is null or ret
     * was not read. Example: ret 1 stores the sid, sso_token and access_token as JSON and goes on
     * to startAppLogin. Ret 4051 fails without wiping stored info, while any other ret or a parse
     * exception fails through handleLoginFailure.
     */
    protected final void handleLoginResult(final CmRawObject cmRawObject, final int captchaType,
                                           int status, final AccountInfo accountInfo,
                                           final String con) {
        if (Settings.getIpAccessable() != Settings.ACCESS_DOMAIN_HOST_STEP) {
            logLoginError(accountInfo, new IOException("access ok"));
        }
        int loginChannel = AccountInfo.getLoginChannel(accountInfo);
        if (cmRawObject != null) {
            try {
                status = cmRawObject.getRet();
                LogHelper.d(TAG, "login result :  " + status + ", Account : " + getAccountId(
                    accountInfo));
                CmProxyLogin cmlogin = cmRawObject.getData().cast(CmProxyLogin.class);
                String captcha = cmlogin.getCaptcha();
                // The captcha is saved for every reply that parses, whether it succeeded or not.
                LoginDataHelper.saveCaptcha(captcha, captchaType);
                if (status == 1) {
                    String sso_token = cmlogin.getSsoToken();
                    // The SSO token is kept on the account as levelName and the access token as
                    // workText.
                    accountInfo.levelName = sso_token;
                    String workText = cmlogin.getAccessToken();
                    accountInfo.workText = workText;
                    LogHelper.d(TAG, "sid, sso_token and access_token received");
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("sid", cmlogin.getSid());
                        jo.put("sso_token", sso_token);
                        jo.put("access_token", workText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogHelper.d(TAG, "login info parse error : " + e.getMessage());
                    }
                    LogHelper.d(TAG, "login json built");
                    LoginDataHelper.getInstance().saveLoginInfo(jo.toString());
                    // Success is confirmed by reading the stored info back; if that read returns
                    // null, the login is reported as 2 and treated as failed.
                    if (LoginDataHelper.getInstance().getLoginInfo() != null) {
                        reportLoginResult(1, loginChannel,
                            System.currentTimeMillis() - lastLoginTime, con, 1);
                        this.startAppLogin(accountInfo, cmRawObject);
                    } else {
                        reportLoginResult(2, loginChannel,
                            System.currentTimeMillis() - lastLoginTime, con, 1);
                        handleLoginFailure(status, cmRawObject);
                    }
                    return;
                } else {
                    reportLoginResult(status, loginChannel,
                        System.currentTimeMillis() - lastLoginTime, con, 1);
                    handleLoginFailure(status, cmRawObject);
                    return;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                reportLoginResult(status, loginChannel,
                    System.currentTimeMillis() - lastLoginTime, con, 1);
                this.handleLoginFailure(status, cmRawObject);
                this.logLoginError(accountInfo, e2);
            }
        } else {
            reportLoginResult(status, loginChannel, System.currentTimeMillis() - lastLoginTime,
                con, 1);
            this.handleLoginFailure(status, null);
        }
    }


    /**
     * Builds the registration message that startAppLogin sends when the app login returns 4,
     * without sending it. Its callback reports step 2. On 1 it sets is_new_user in config, reports
     * the registration and completes. Otherwise it reports the failure time and signals 2 with
     * "00004".
     */
    protected final HttpMsg buildSaveUserInfoMessage(final AccountInfo info) {
        // For special types the third-party head value is saved in config first.
        if (info.loginType.special) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                .putString("third_reg_head", info.thirdRegHead);
        }
        final LoginManager.SaveUserInfoMessage saveUserInfoMessage = new LoginManager.SaveUserInfoMessage(info,
            new AsyncActionCallback() {
                @Override
                public final void onResult(final int result, final Object data) {
                    log("saveUserInfo result : " + result + ", Account : " + AbstractLoginRunner.this
                        .getAccountId(info));
                    reportLoginResult(result, AccountInfo.getLoginChannel(info),
                        System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime, "", 2);
                    if (result == 1) {
                        ServiceConfigManager
                            .getInstance(ApplicationDelegate.getContext().getApplicationContext())
                            .putBoolean("is_new_user", true);
                        final AccountInfo accountInfo = (AccountInfo) data;
                        // For type 104 the returned account gets the request's country code back.
                        if (accountInfo.loginType.code == 104) {
                            accountInfo.countryCode = info.countryCode;
                        }
                        LoginReportUtil.reportRegister(accountInfo);
                        AbstractLoginRunner.this.onLoginComplete(accountInfo);
                        log("saveUserInfo time consume :" + (
                            System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime));
                        reportLoginTime(1, AccountInfo.getLoginChannel(accountInfo),
                            System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime);
                    } else {
                        // Failure timing is reported against a blank account that carries only
                        // this runner's type.
                        final AccountInfo accountInfo2 = new AccountInfo();
                        accountInfo2.loginType = AbstractLoginRunner.this.getLoginType();
                        reportLoginTime(2, AccountInfo.getLoginChannel(accountInfo2),
                            System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime);
                        if (AbstractLoginRunner.this.callback != null) {
                            AbstractLoginRunner.this.callback.onResult(2, "00004");
                        }
                    }
                }
            });
        saveUserInfoMessage.setTag(this.requestTag);
        return saveUserInfoMessage;
    }


    // Falls back to the cloud-configured login host IPs when none are set (by default this machine).
    protected static void ensureLoginHosts() {
        if (Settings.getIpsArray() == null) {
            // The config value is split on '&', so "hostA&hostB" yields two hosts.
            Settings.setIps(CloudConfigExtra
                .getString("skip", "login_host_ip", "127.0.0.1")
                .split("&"));
        }
    }


    /**
     * Logs a failure for the account: the message with '&' removed, the cause appended, and the
     * DNS servers when the cause is an UnknownHostException. A null account logs nothing, and the
     * catches fall back to logging without the DNS part.
     */
    public final void logLoginError(final AccountInfo accountInfo, final Exception ex) {
        String error = "";
        if (accountInfo == null) {
            return;
        }
        try {
            if (ex.getMessage() == null) {
                error = "";
            } else {
                error = ex.getMessage().replaceAll("&", "");
            }
            String dnsServers = "";
            try {
                if (ex.getCause() != null) {
                    error = error + "  " + ex.getCause().toString();
                    error = error.replaceAll("&", "");
                    if (ex.getCause() instanceof UnknownHostException) {
                        // Post-increment: counts 0 and 1 set dnsFallback; later ones only add to
                        // the count.
                        if (this.unknownHostCount++ < 2) {
                            this.dnsFallback = true;
                        }
                        dnsServers = NetworkUtil.getDnsServers();
                    }
                }
                LogHelper.d(TAG, "Account : " + this.getAccountId(accountInfo) + ", Error : " + error
                    + ", DNS :" + dnsServers);
            } catch (Exception ex2) {
                LogHelper.d(TAG, "Account : " + this.getAccountId(accountInfo) + ", Error : " + error);
            }
        } catch (Exception ex3) {
            LogHelper.d(TAG, "Account : " + this.getAccountId(accountInfo) + ", Error : " + error);
        }
        // A fresh Throwable records the stack at this call, showing which path logged the error.
        LogHelper.d(TAG, Log.getStackTraceString(new Throwable()));
    }


    /**
     * Clears and blanks the stored login info unless the result is 4051, then signals 2 with the
     * raw reply, which may be null.
     */
    private void handleLoginFailure(final int result, final CmRawObject rawObject) {
        if (result != 4051) {
            LoginDataHelper.getInstance().clearLoginInfo();
            LoginDataHelper.getInstance().saveLoginInfo("");
        }
        LogHelper.d(TAG, "login result : " + result + " " + this.getClass().getSimpleName());
        if (this.callback != null) {
            this.callback.onResult(2, rawObject);
        }
    }


    /**
     * Invalidates the current session first when the account manager reports a privilege, then
     * sends the app login. Its callback reports step 3. On 1 it completes with the returned
     * account, on 4 it sends the registration message and signals 4 with "00003", and anything
     * else signals 2 with "00003".
     */
    protected void startAppLogin(final AccountInfo info, final CmRawObject cmRawObject) {
        if (AccountManager.getInstance().hasPrivilege()) {
            SessionManager.getInstance().onSessionInvalid();
        }
        final LoginManager.AppLoginMessage appLoginMessage = new LoginManager.AppLoginMessage(info,
            new AsyncActionCallback() {
                @Override
                public final void onResult(final int result, final Object data) {
                    log("appLoginCM result : " + result + ", Account : " + AbstractLoginRunner.this
                        .getAccountId(info));
                    LogHelper.d("Login", "Result : " + result + " objParam : " + data);
                    reportLoginResult(result, AccountInfo.getLoginChannel(info),
                        System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime, "", 3);
                    if (result == 4) {
                        final HttpMsg saveUserInfoMessage = AbstractLoginRunner.this
                            .buildSaveUserInfoMessage(info);
                        HttpManager.getInstance().send(saveUserInfoMessage);
                        if (AbstractLoginRunner.this.callback != null) {
                            AbstractLoginRunner.this.callback.onResult(4, "00003");
                        }
                        log("appLoginCM time consume :" + (
                            System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime));
                    } else if (result == 1) {
                        // The returned account takes the request's login type, and for 104 also
                        // its country code, as in registration.
                        final AccountInfo accountInfo = (AccountInfo) data;
                        accountInfo.loginType = info.loginType;
                        if (accountInfo.loginType.code == 104) {
                            accountInfo.countryCode = info.countryCode;
                        }
                        AbstractLoginRunner.this.onLoginComplete(accountInfo);
                        AbstractLoginRunner.reportLoginTime(1,
                            AccountInfo.getLoginChannel(accountInfo),
                            System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime);
                    } else {
                        AbstractLoginRunner.reportLoginTime(2,
                            AccountInfo.getLoginChannel(info),
                            System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime);
                        if (AbstractLoginRunner.this.callback != null) {
                            AbstractLoginRunner.this.callback.onResult(2, "00003");
                        }
                    }
                }
            });
        appLoginMessage.setTag(this.requestTag);
        HttpManager.getInstance().send(appLoginMessage);
    }


    protected static void log(final String message) {
        LogHelper.d(TAG, message);
    }


    /**
     * Forms the same account string as checkAccountExist but without the phone adjustment: country
     * code plus phone for 104/106/107, email for 108/109, and otherwise the account's own type
     * code as text (101 gives "101"). A null account gives "".
     */
    public final String getAccountId(final AccountInfo accountInfo) {
        if (accountInfo == null) {
            return "";
        }
        String email = "";
        if (this.loginType.code == 104 || this.loginType.code == 106
            || this.loginType.code == 107) {
            email = accountInfo.countryCode + accountInfo.phone;
        } else if (this.loginType.code == 108 || this.loginType.code == 109) {
            email = accountInfo.email;
        } else {
            email = email + accountInfo.loginType.code;
        }
        return email;
    }


    /**
     * Reports one event: outcome kid (callers pass 1 on success and 2 on failure), channel kid2
     * and elapsed k_time.
     */
    public static void reportLoginTime(final int kid, final int kid2, final long time) {
        final BaseTracer tracer = new BaseTracerImpl("kewl_20003");
        tracer.putInt("kid", kid);
        tracer.putInt("kid2", kid2);
        tracer.putLong("k_time", time).report();
    }


    /**
     * Reports through a DualTracerImpl event with result kid, channel kid2, elapsed time, the con
     * text and k_tstep. The step is 0 from doLogin, 1 for the SDK reply, 2 for saving user info
     * and 3 for the app login.
     */
    public static void reportLoginResult(final int kid, final int kid2, final long time,
                                         final String con, final int step) {
        final BaseTracer tracer = DualTracerImpl.create("kewl_20004");
        tracer.putInt("kid", kid);
        tracer.putInt("kid2", kid2);
        final BaseTracer stepTracer = tracer.putLong("k_time", time).putString("con", con);
        stepTracer.putInt("k_tstep", step);
        stepTracer.report();
    }

}
