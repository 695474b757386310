/*
 * Runs phone-number account requests against the login SDK's UserManagerImpl. These are password
 * login, registration and SMS-code login through the inherited runner flow, plus static SMS-send,
 * bind, unbind, code-check and password-reset helpers. The PHONE_TYPE given to the constructor
 * sets both the login type code and which SDK call onLogin makes. Each request first calls
 * RegisterUtil.removeLeadingZero and refreshes an expired sid in the UI process. It then signs
 * with the shared LoginInitSid, and any CmLoginSdkException resets that shared sid.
 */
package com.cmcm.calvatra.login.phone;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.RuntimeCheck;
import com.cmcm.GlobalEnv;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.RegisterUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.ralviria.recordlib.service.util.LogHelper;

public class PhoneLoginRunner extends AbstractLoginRunner {
    private static final String TAG7 = "com.cmcm.calvatra.login.phone.PhoneLoginRunner";
    private Activity activity = null;
    /**
     * Set only in the constructor. onLogin treats any value other than LOGIN and REGISTER, null
     * included, as SMS-code login.
     */
    private PHONE_TYPE phoneType = null;

    public PhoneLoginRunner(PHONE_TYPE phoneType) {
        this.loginType.special = false;
        this.phoneType = phoneType;
        // These codes match the ones onLogin passes to handleLoginResult: REGISTER gives 106,
        // LOGIN gives 104, and anything else, null included, gives 107.
        if (this.phoneType == PHONE_TYPE.REGISTER) {
            this.loginType = new ILoginRunner.LOGIN_TYPE(106);
        } else if (this.phoneType == PHONE_TYPE.LOGIN) {
            this.loginType = new ILoginRunner.LOGIN_TYPE(104);
        } else {
            this.loginType = new ILoginRunner.LOGIN_TYPE(107);
        }
    }

    @Override
    public final void login(Activity activity, AccountInfo accountInfo, AsyncActionCallback callback, boolean requestThirdInfo) {
        // The superclass runs first. The activity and callback are then kept, because
        // startAppLogin answers through this.callback for the SMS-code type.
        super.login(activity, accountInfo, callback, requestThirdInfo);
        this.activity = activity;
        this.callback = callback;
        doLogin(accountInfo);
    }

    @Override
    public final void onLogin(final AccountInfo accountInfo) {
        // A null account returns without calling any callback, so the caller never gets a result.
        if (null == accountInfo) {
            return;
        }

        // Only the UI process refreshes an expired sid here. Other processes use whatever
        // LoginInitSid is read below.
        if ((RuntimeCheck.isUiProcess()) && LoginDataHelper.getInstance().isSidExpired()) {
            LoginDataHelper.initSid();
        }

        // This must run before mobileAndCode is built, because the request sends the plain
        // concatenation, e.g. countryCode "1" and phone "5550100" give "15550100".
        RegisterUtil.removeLeadingZero(accountInfo);
        // Stays -1 when no LoginInitSid exists and no request is sent, or when the SDK throws with
        // an exception ret of 0. Otherwise it holds the server ret or the nonzero exception ret.
        int exceptionReturnCode = -1;

        String mobileAndCode = accountInfo.countryCode + accountInfo.phone;
        String password = accountInfo.password;
        String identifyingCode = accountInfo.loginOrRegisterCode;
        String deviceSign = accountInfo.refreshCode;
        // Recorded on the account before any request, so it is set even when the request fails.
        accountInfo.loginType = getLoginType();
        String className = getClass().getSimpleName();
        // Read once and used by all three branches. A null value skips the SDK call and leaves
        // rawObject null.
        LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();
        if (this.phoneType == PHONE_TYPE.LOGIN) {
            CmRawObject rawObject = null;
            try {
                if(loginInitSid != null) {
                    // Password login signs with the login sid and secret and sends the password,
                    // not the SMS code.
                    rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).cmLoginWithExtra
                            (loginInitSid.loginSid, loginInitSid.loginSecret,
                                    mobileAndCode, password, deviceSign,
                                     LoginDataHelper.getExtraData(), LoginDataHelper.getClientInfo());
                }
                if (null != rawObject) {
                    exceptionReturnCode = rawObject.getRet();
                }
            } catch (CmLoginSdkException e) {
                e.printStackTrace();
                // An exception ret of 0 keeps the -1 default, so 0 never reaches handleLoginResult
                // from this path.
                if (e.getExceptionRet() != 0) {
                    exceptionReturnCode = e.getExceptionRet();
                }

                String errorLog = mobileAndCode + " Login Result : " + exceptionReturnCode;
                LogHelper.d(TAG, errorLog);

                // The shared sid is discarded after a failure so later requests do not reuse it.
                LoginDataHelper.getInstance().resetLoginInitSid();
                this.logLoginError(accountInfo, e);
            }
            String log = mobileAndCode + " Login Result : " + exceptionReturnCode + ", Raw : " + rawObject;
            LogHelper.d(TAG, log);
            // Reached on success and failure alike. A null rawObject with code -1 means either
            // nothing was sent or the SDK threw with ret 0.
            this.handleLoginResult(rawObject, 104, exceptionReturnCode, accountInfo, mobileAndCode);
        } else if (this.phoneType == PHONE_TYPE.REGISTER) {
            CmRawObject rawObject = null;
            try {
                if(loginInitSid != null) {
                    // Registration signs with the register sid and key instead of the login pair.
                    // It sends both the password and the SMS code, plus the inherited sessionId.
                    rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext()).
                            cmRegistWithExtra(
                                    loginInitSid.registerSid, loginInitSid.registerSidKey,
                                    mobileAndCode, password, deviceSign, identifyingCode,
                                 LoginDataHelper.getExtraData(), LoginDataHelper.getClientInfo(), this.sessionId);
                }
                if (null != rawObject){
                    exceptionReturnCode = rawObject.getRet();
                }
            } catch (CmLoginSdkException e) {
                e.printStackTrace();
                if (e.getExceptionRet() != 0) {
                    exceptionReturnCode = e.getExceptionRet();
                }
                LoginDataHelper.getInstance().resetLoginInitSid();

                String errorLog = mobileAndCode + " Register Result : " + exceptionReturnCode + " " + this.getClass().getSimpleName();
                LogHelper.d(TAG, errorLog);
                this.logLoginError(accountInfo, e);
            }
            String currentLog = mobileAndCode + " Register Result : " + exceptionReturnCode + " , Raw : " + rawObject;
            LogHelper.d(TAG, currentLog);
            this.handleLoginResult(rawObject, 106, exceptionReturnCode, accountInfo, mobileAndCode);
        } else {
            CmRawObject rawObject = null;
            try {
                if(loginInitSid != null) {
                    // SMS-code login sends the code in place of a password and signs with the
                    // login sid and secret.
                    rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext())
                            .cmLoginWithIdentifyingCode(
                                    loginInitSid.loginSid, loginInitSid.loginSecret,
                                    mobileAndCode, identifyingCode, deviceSign,
                                    LoginDataHelper.getExtraData(), LoginDataHelper.getClientInfo());
                }
                if (null != rawObject) {
                    exceptionReturnCode = rawObject.getRet();
                }
            } catch (CmLoginSdkException e) {
                e.printStackTrace();
                if (e.getExceptionRet() != 0) {
                    exceptionReturnCode = e.getExceptionRet();
                }
                LoginDataHelper.getInstance().resetLoginInitSid();
                String errorLog = mobileAndCode + " Verification Login Result : " + exceptionReturnCode + " " + this.getClass().getSimpleName();
                LogHelper.d(TAG, errorLog);
                this.logLoginError(accountInfo, e);
            }
            String log = mobileAndCode + " Verification Login Result : " + exceptionReturnCode + " , Raw : " + rawObject;
            LogHelper.d(TAG, log);
            this.handleLoginResult(rawObject, 107, exceptionReturnCode, accountInfo, mobileAndCode);
        }
    }

    /**
     * App层登录成功启动app后其他后续处理操作
     *
     * @param accountInfo 用户信息
     * @param rawObject   登录的第三方返回结果
     */
    @Override
    public final void startAppLogin(AccountInfo accountInfo, CmRawObject rawObject) {
        // The SMS-code type reports 1 straight to the callback stored by login and skips the
        // superclass's post-login handling. A null phoneType goes to the superclass.
        if (this.phoneType == PHONE_TYPE.VERIFICATION_CODE) {
            this.callback.onResult(1, accountInfo);
        } else {
            super.startAppLogin(accountInfo, rawObject);
        }
    }

    /**
     * Passes smsType through unchanged to cmSendSms along with the number, session key, language
     * and country code. A null account returns with no callback.
     */
    public static void sendSmsCode(final AccountInfo accountInfo, final String smsType, final AsyncActionCallback callback) {
        if (null == accountInfo) {
            return;
        }

        // The request runs on the inherited executor, so the callback fires on that worker thread,
        // not the caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RegisterUtil.removeLeadingZero(accountInfo);
                String mobileAndCode = accountInfo.countryCode + accountInfo.phone;

                if ((RuntimeCheck.isUiProcess()) && LoginDataHelper.getInstance().isSidExpired()) {
                    LoginDataHelper.initSid();
                }

                int ret = -1;
                CmRawObject rawObject = null;

                LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                // Without a stored LoginInfo the session key is sent as an empty string.
                String sessionKey = loginInfo != null ? loginInfo.sid : "";
                LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();
                String countryCode = accountInfo.countryCode;
                String langu = GlobalEnv.getLanguage();

                try {
                    if(loginInitSid != null) {
                        rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).
                                cmSendSms(
                                        loginInitSid.loginSid, loginInitSid.loginSecret,
                                        smsType, mobileAndCode, sessionKey, langu, countryCode, LoginDataHelper.getClientInfo());
                    }
                    if (null != rawObject) {
                        ret = rawObject.getRet();
                    }
                } catch (CmLoginSdkException e) {
                    e.printStackTrace();
                    // The report is built before ret is updated, so its result field is still -1
                    // at this point. The stack trace comes from a new Throwable, that is, this
                    // worker's current call stack, not the exception's own trace.
                    String dataString =  "user id : " + AccountManager.getInstance().getAccountId() + ", mobile : " + mobileAndCode +
                            ", type : " + smsType + ", exception ret : " + e.getExceptionRet() + ", exception : " + e.toString() +
                            ", result : " + ret +
                            ", stack trace : " + Log.getStackTraceString(new Throwable());
                    ApplicationDelegate.report(500, 1, dataString);
                    if (e.getExceptionRet() != 0) {
                        ret = e.getExceptionRet();
                    }
                    LoginDataHelper.getInstance().resetLoginInitSid();
                }

                // Only ret 1 maps to 1. Every other value, including -1 when no request was sent,
                // maps to 2, and rawObject may then be null.
                if (ret == 1) {
                    callback.onResult(1, rawObject);
                } else {
                    callback.onResult(2, rawObject);
                }
            }
        });
    }

    /**
     * Sends the session key, the SMS code from loginOrRegisterCode and the number to cmBindMobile
     * on the executor. A null account returns with no callback.
     */
    public static void bindMobile(final AccountInfo accountInfo, final AsyncActionCallback callback) {
        if (null == accountInfo) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                RegisterUtil.removeLeadingZero(accountInfo);
                String mobileAndCode = accountInfo.countryCode + accountInfo.phone;
                String identifyCode = accountInfo.loginOrRegisterCode;

                if ((RuntimeCheck.isUiProcess()) && LoginDataHelper.getInstance().isSidExpired()) {
                    LoginDataHelper.initSid();
                }

                int ret = -1;
                CmRawObject rawObject = null;

                LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                String sessionKey = loginInfo != null ? loginInfo.sid : "";
                LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();

                try {
                    if(loginInitSid != null) {
                        rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).
                                cmBindMobile(
                                        loginInitSid.loginSid, loginInitSid.loginSecret,
                                        sessionKey, identifyCode, mobileAndCode, LoginDataHelper.getClientInfo());
                    }
                    if (null != rawObject) {
                        // ret is read from the raw map instead of getRet(), and either a String or
                        // an Integer is accepted: "1" and 1 both give 1. Any other type leaves -1.
                        // A non-numeric String makes parseInt throw NumberFormatException, which
                        // this catch does not take, so the callback is not called.
                        Object retObject = rawObject.asMap().get("ret");
                        if (retObject instanceof String) {
                            ret = Integer.parseInt((String) retObject);
                        } else if (retObject instanceof Integer) {
                            ret = (int) retObject;
                        }
                    }
                } catch (CmLoginSdkException e) {
                    e.printStackTrace();

                    if (e.getExceptionRet() != 0) {
                        ret = e.getExceptionRet();
                    }
                    LoginDataHelper.getInstance().resetLoginInitSid();
                }

                if (ret == 1) {
                    callback.onResult(1, rawObject);
                } else {
                    callback.onResult(2, rawObject);
                }
            }
        });
    }

    /**
     * Same inputs, sid handling and 1/2 result mapping as bindMobile, but the request goes to
     * cmUnbindMobile.
     */
    public static void unbindMobile(final AccountInfo accountInfo, final AsyncActionCallback callback) {
        if (null == accountInfo) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                RegisterUtil.removeLeadingZero(accountInfo);
                String mobileAndCode = accountInfo.countryCode + accountInfo.phone;
                String identifyCode = accountInfo.loginOrRegisterCode;

                if ((RuntimeCheck.isUiProcess()) && LoginDataHelper.getInstance().isSidExpired()) {
                    LoginDataHelper.initSid();
                }

                int ret = -1;
                CmRawObject rawObject = null;

                LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                String sessionKey = loginInfo != null ? loginInfo.sid : "";
                LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();

                try {
                    if(loginInitSid != null) {
                        rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).
                                cmUnbindMobile(
                                        loginInitSid.loginSid, loginInitSid.loginSecret,
                                        sessionKey, identifyCode, mobileAndCode, LoginDataHelper.getClientInfo());
                    }
                    if (null != rawObject) {
                        // Same String-or-Integer ret parsing as in bindMobile, with the same
                        // NumberFormatException case.
                        Object retObject = rawObject.asMap().get("ret");
                        if (retObject instanceof String) {
                            ret =  Integer.parseInt((String) retObject);
                        } else if (retObject instanceof Integer) {
                            ret = ( int ) retObject;
                        }
                    }
                } catch (CmLoginSdkException e) {
                    e.printStackTrace();

                    if (e.getExceptionRet() != 0) {
                        ret = e.getExceptionRet();
                    }
                    LoginDataHelper.getInstance().resetLoginInitSid();
                }

                if (ret == 1) {
                    callback.onResult(1, rawObject);
                } else {
                    callback.onResult(2, rawObject);
                }
            }
        });
    }

    /**
     * 检测短信验证码是否存在
     */
    public static void checkCodeExist(final AccountInfo accountInfo, final AsyncActionCallback callback) {
        // A null account returns with no callback.
        if (null == accountInfo) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                RegisterUtil.removeLeadingZero(accountInfo);
                String mobileAndCode = accountInfo.countryCode + accountInfo.phone;
                String identifyCode = accountInfo.loginOrRegisterCode;

                if ((RuntimeCheck.isUiProcess()) && LoginDataHelper.getInstance().isSidExpired()) {
                    LoginDataHelper.initSid();
                }

                int ret = -1;
                CmRawObject rawObject = null;

                LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                String sessionKey = loginInfo != null ? loginInfo.sid : "";
                LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();

                try {
                    if(loginInitSid != null) {
                        // Unlike the other requests, this one sends no client info; the trailing 5
                        // is passed as given.
                        rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).
                                cmCodeExist(
                                        loginInitSid.loginSid, loginInitSid.loginSecret,
                                        sessionKey, identifyCode, mobileAndCode, 5);
                    }
                    if (null != rawObject) {
                        Object retObject = rawObject.asMap().get("ret");
                        // Same String-or-Integer ret parsing as in bindMobile.
                        if (retObject instanceof String) {
                            ret = Integer.parseInt((String) retObject);
                        } else if (retObject instanceof Integer) {
                            ret = (int) retObject;
                        }
                    }
                } catch (CmLoginSdkException e) {
                    e.printStackTrace();

                    if (e.getExceptionRet() != 0) {
                        ret = e.getExceptionRet();
                    }
                    LoginDataHelper.getInstance().resetLoginInitSid();
                }

                // The mapping is 1 for ret 1 and 2 otherwise, as in the other helpers.
                if (ret == 1) {
                    callback.onResult(1, rawObject);
                } else {
                    callback.onResult(2, rawObject);
                }
            }
        });
    }

    /**
     * Sends the number and accountInfo.password with the current session id to cmSetPwdPassword on
     * the executor. A null account returns with no callback.
     */
    public static void resetPassword(final AccountInfo accountInfo, final AsyncActionCallback callback) {
        if (null == accountInfo) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                RegisterUtil.removeLeadingZero(accountInfo);

                // Here the sid refresh runs before mobileAndCode is built, but removeLeadingZero
                // has already run, so the number is the same as in the other helpers.
                if ((RuntimeCheck.isUiProcess()) && LoginDataHelper.getInstance().isSidExpired()) {
                    LoginDataHelper.initSid();
                }

                String mobileAndCode = accountInfo.countryCode + accountInfo.phone;
                String password = accountInfo.password;

                int ret = -1;
                CmRawObject rawObject = null;
                try {
                    LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();
                    LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                    // An empty session id is sent when no LoginInfo is stored.
                    String mSessionID = loginInfo != null ? loginInfo.sid : "";

                    if(loginInitSid != null) {
                        rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext()).
                                cmSetPwdPassword(
                                        loginInitSid.loginSid, loginInitSid.loginSecret,
                                        mSessionID, mobileAndCode, password, LoginDataHelper.getExtraData(), LoginDataHelper.getClientInfo());
                    }
                    if (null != rawObject){
                        ret = rawObject.getRet();
                    }
                } catch (CmLoginSdkException e) {
                    e.printStackTrace();
                    // This log always shows -1; the actual code is logged after the catch.
                    String errorLog = mobileAndCode + " reset password result : " + -1;
                    LogHelper.d(TAG, errorLog);
                    if (e.getExceptionRet() != 0) {
                        ret = e.getExceptionRet();
                    }
                    LoginDataHelper.getInstance().resetLoginInitSid();
                }

                String log = mobileAndCode + " reset password result : " + ret + ", raw : " + rawObject;
                LogHelper.d(TAG, log);
                // Unlike the other helpers, the callback gets the raw ret code rather than 1 or 2:
                // 1, a server or nonzero exception code, or -1. It also always gets null instead
                // of the raw object.
                callback.onResult(ret, null);
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 支持的手机登录方式
     */
    public enum PHONE_TYPE {
        /**
         * LOGIN selects password login (104) and REGISTER registration (106). VERIFICATION_CODE
         * selects SMS-code login (107) and makes startAppLogin return success directly to the
         * callback.
         */
        LOGIN,
        REGISTER,
        VERIFICATION_CODE
    }
}
