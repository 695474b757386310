/*
 * Drives Facebook sign-in. login registers a FaceBookLoginCallBack with FlavorUtils, gives a fresh
 * FacebookLogin an inner callback and starts the flow. On success the inner callback stamps the
 * login type and calls the inherited doLogin; on failure it reports a tracer event and passes code
 * 2 to the runner's callback. onLogin exchanges the Facebook id and refresh token for an account
 * session and passes the result to handleLoginResult with type 101. The FacebookLogin instance is
 * the state shared by these callbacks, and logout drops it.
 */
package com.cmcm.calvatra.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.FlavorUtils;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.LoginManager;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.login.presenter.ILoginRunner;

/**
 * Facebook 登录
 */

public class FacebookLoginRunner extends AbstractLoginRunner {


    public FacebookLoginRunner() {
        loginType = new ILoginRunner.LOGIN_TYPE(101);
        // Each new runner first calls FlavorUtils.facebookLogin with a null activity and false.
        FacebookLoginRunner.reset();
    }

    public static void reset() {
        FlavorUtils.facebookLogin(null, false);
    }

    private FacebookLogin facebookLogin;

    @Override
    public final void login(Activity activity, AccountInfo accountInfo,
                            AsyncActionCallback callback, boolean autoLogin) {
        super.login(activity, accountInfo, callback, autoLogin);
        this.callback = callback;
        facebookLogin = new FacebookLogin();
        // Because this is true, a cancel reports "00001 3 onCancel" and an error uses the "00001
        // 4" prefix, both with code 2.
        final boolean sdkMode = true;
        final FacebookLogin login = facebookLogin;
        FlavorUtils.setFacebookCallback(new FacebookLogin.FaceBookLoginCallBack() {
            @Override
            public final void onSuccess(SnsAccountBO accountBO, AccountInfo accountInfo) {
                snsAccount = accountBO;
                // The inner callback is assigned further down but before start, so it is already
                // set when Facebook replies.
                if (login.callback != null) {
                    synchronized (login.callback) {
                        // With graphStatus still 0, setting sdkStatus to 1 leads to onResult(1,
                        // accountInfo). Code 2 with "00001 5" follows only when graphStatus is 2.
                        login.sdkStatus = 1;
                    }
                    if (login.sdkStatus == 2 || login.graphStatus == 2) {
                        login.callback.onResult(2, "00001 5");
                        ApplicationDelegate.reportError(500, 2, "00001 5");
                    } else if (login.sdkStatus == 1) {
                        login.callback.onResult(1, accountInfo);
                    } else {
                        if (login.sdkStatus == 0 || login.graphStatus == 0) {
                            // After 5 seconds, reports "00001 6" with code 2 if neither status has
                            // reached 1.
                            BackgroundThread.getHandler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (login.callback != null) {
                                        synchronized (login.callback) {
                                            if (login.sdkStatus != 1 && login.graphStatus != 1) {
                                                login.callback.onResult(2, "00001 6");
                                                ApplicationDelegate.reportError(500, 2, "00001 6");
                                            }
                                        }
                                    }
                                }
                            }, 5000);
                        }
                    }
                }
            }

            @Override
            public final void onError(int type, Object detail) {
                // Types 1 and 2 forward detail with code 2, and type 1 also reports "GraphRequest
                // return null". Type 3 is a cancel and type 4 an error with detail's text
                // appended, or nothing appended when detail is null. Any other type is ignored.
                if (type == 1) {
                    if (login.callback != null) {
                        login.callback.onResult(2, detail);
                    }
                    ApplicationDelegate.reportError(500, 2, "GraphRequest return null");
                } else if (type == 2) {
                    if (login.callback != null) {
                        login.callback.onResult(2, detail);
                    }
                } else if (type == 3) {
                    if (sdkMode) {
                        login.callback.onResult(2, "00001 3 onCancel");
                        ApplicationDelegate.reportError(500, 2, "00001 3 onCancel");
                    } else {
                        login.callback.onResult(5, "00001 1 onCancel");
                        ApplicationDelegate.reportError(500, 2, "00001 1 onCancel");
                    }
                } else if (type == 4) {
                    if (sdkMode) {
                        String err = "00001 4 " + (detail == null ? "" : detail.toString());
                        login.callback.onResult(2, err);
                        ApplicationDelegate.reportError(500, 2, err);
                    } else {
                        String err = "00001 2 " + (detail == null ? "" : detail.toString());
                        login.callback.onResult(2, err);
                        ApplicationDelegate.reportError(500, 2, err);
                    }
                }
            }
        });
        // Adapts the Facebook outcome to this runner: code 1 continues into the account login, and
        // anything else ends the attempt.
        facebookLogin.callback = new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object obj) {
                if (resultCode == 1) {
                    // On success obj is expected to be an AccountInfo, as passed by the success
                    // handler above.
                    AccountInfo accountInfo = (AccountInfo) obj;
                    accountInfo.loginType = getLoginType();
                    doLogin(accountInfo);
                } else {
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.loginType = getLoginType();
                    // The failure event carries kid 3, the milliseconds since lastLoginTime and
                    // the login channel as kid2.
                    BaseTracer tracer = new BaseTracerImpl("kewl_20003");
                    tracer.put("kid", 3);
                    BaseTracer timeTracer = tracer.put("k_time", System.currentTimeMillis() - lastLoginTime);
                    timeTracer.put("kid2", AccountInfo.getLoginChannel(accountInfo));
                    timeTracer.report();
                    // The runner's callback gets code 2 with the original error detail.
                    FacebookLoginRunner.this.callback.onResult(2, obj);
                }
            }
        };
        // start is static and calls FlavorUtils.facebookLogin with this activity and true.
        facebookLogin.start(activity);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while an attempt started by login is active.
        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void logout(Context context) {
        // Dropping the instance makes later onActivityResult calls do nothing. The closures
        // registered in login still keep their own reference.
        if (facebookLogin != null) {
            facebookLogin = null;
        }
        super.logout(context);
    }

    @Override
    public final void onLogin(AccountInfo accountInfo) {
        // The Facebook id is carried in levelName.
        String facebookId = accountInfo.levelName;
        String refreshToken = accountInfo.refreshToken;
        String sourceName = getClass().getSimpleName();
        CmRawObject rawObject = null;
        int result = -1;
        try {
            // Unlike the email runner, the session ids are not initialised here; if they are
            // missing, no call is made and result stays -1.
            LoginDataHelper.LoginInitSid loginInitInfo = LoginDataHelper.getInstance().getLoginInitSid();
            if (loginInitInfo != null) {
                rawObject = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext()).facebookLoginWithExtra(loginInitInfo.facebookSid, loginInitInfo.facebookSidKey, facebookId, refreshToken, LoginDataHelper.getExtraData(), LoginDataHelper.getExtraSign(), sessionId);
            }
            result = rawObject == null ? -1 : rawObject.getRet();
        } catch (CmLoginSdkException e) {
            LoginDataHelper.getInstance().resetLoginInitSid();
            e.printStackTrace();
            // The exception code is used as it is, even when it is 0.
            result = e.getExceptionRet();
            String tag = LoginManager.TAG;
            new StringBuilder(" result = ").append(result).append("   ").append(this.getClass().getSimpleName());
            logLoginError(accountInfo, e);
        }
        // Facebook sign-in has no email, so an empty string is passed.
        handleLoginResult(rawObject, 101, result, accountInfo, "");
    }
}
