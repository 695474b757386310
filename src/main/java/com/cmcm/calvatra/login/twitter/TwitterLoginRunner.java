/*
 * Signs a user in with Twitter and turns the result into an app login of type 103. login stores
 * the caller's callback and starts authorize with sessionCallback, and the host activity must pass
 * its results to onActivityResult, which hands request code 140 to the shared TwitterAuthClient.
 * Once a session arrives, verifyCredentials runs asynchronously, and onResponse fills a copy of
 * the current AccountInfo plus an SnsAccountBO before calling doLogin. onLogin later sends the
 * levelName token string to the login SDK. Each failure step reports result 2 with "00001" to the
 * callback and logs error 500/4.
 */
package com.cmcm.calvatra.login.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cleanmaster.sdk.cmloginsdkjar.CmLoginSdkException;
import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cleanmaster.sdk.cmloginsdkjar.sdk.usermanager.UserManagerImpl;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.LoginManager;
import com.cmcm.calvatra.login.util.LoginUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.internal.CommonUtils;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class TwitterLoginRunner extends AbstractLoginRunner {
    private static final String TAG8 = TwitterLoginRunner.class.getName();
    /**
     * Held weakly so a pending login does not keep a finished activity alive; get() may return
     * null once the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Volatile for the double-checked creation in getAuthClient. logout nulls it so the next login
     * builds a fresh client.
     */
    private volatile TwitterAuthClient authClient;

    /**
     * Receives the outcome of authorize. Its failure paths use callback, so login must assign
     * callback before authorize runs.
     */
    private Callback<TwitterSession> sessionCallback = new Callback<TwitterSession>() {
        @Override
        public final void success(Result<TwitterSession> result) {
            final TwitterSession session = result.data;
            // The API client is built for this session, so verifyCredentials runs with this
            // session's tokens.
            AccountService accountService = TwitterCore.getInstance().getApiClient(session).getAccountService();
            Call<User> call;

            try {
                // If building the request throws, the caller gets the same 2/"00001" failure as a
                // network error and nothing is enqueued.
                call = accountService.verifyCredentials(true, true, true);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(2, "00001");
                ApplicationDelegate.reportError(500, 4, "00001 " + e.getMessage());
                return;
            }

            // enqueue runs asynchronously. Retrofit also calls onResponse for HTTP errors, where
            // body() is null and only the session fields get filled.
            call.enqueue(new retrofit2.Callback<User>() {
                @Override
                public final void onResponse(Call<User> responseCall,
                                             Response<User> response) {
                    // Works on a copy so the current account object is not edited in place.
                    AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();

                    User user = response.body();

                    if (user != null) {
                        info.nickname = user.a;
                        // When user.b contains "_normal.", every "normal" in it becomes "200x200",
                        // so x_normal.jpg gives x_200x200.jpg; any other value is kept as it is.
                        if (!TextUtils.isEmpty(user.b) && user.b.contains("_normal.")) {
                            info.face = user.b.replace("normal", "200x200");
                        } else {
                            info.face = user.b;
                        }
                    }

                    String userId = String.valueOf(session.b);
                    String userName = session.c;
                    // Without a profile the face URL is cleared, so the copied account's avatar
                    // never reaches doLogin.
                    if (user == null) {
                        info.face = "";
                    }
                    // bigFaceUrl is blanked whatever the profile returned.
                    info.bigFaceUrl = "";
                    info.snsId = userId;
                    info.snsName = userName;

                    // levelName holds the OAuth pair as a query string: token t1, secret s1 and id
                    // 42 give oauth_token=t1&oauth_token_secret=s1&user_id=42. onLogin passes it
                    // as the token argument.
                    info.loginType = getLoginType();
                    //拼接第三方用户数据
                    info.levelName = (new StringBuilder())
                            .append("oauth_token=").append(((TwitterAuthToken) (((TwitterSession) session).a)).token)
                            .append("&oauth_token_secret=").append(((TwitterAuthToken) (((TwitterSession) session).a)).secret)
                            .append("&user_id=").append(userId).toString();

                    //拼接 SnsAccountBO 的数据
                    SnsAccountBO snsAccountBO = new SnsAccountBO();
                    // snsLink appends the session name to a fixed profile prefix, and the access
                    // token is stored without the secret.
                    snsAccountBO.snsName = "Twitter";
                    snsAccountBO.snsUid = userId;
                    snsAccountBO.userName = userName;
                    snsAccountBO.snsLink = "https://twitter.com/" + userName;
                    snsAccountBO.snsAccessToken = ((TwitterAuthToken) (((TwitterSession) session).a)).token;
                    // Assigned before doLogin so the login step can see it.
                    snsAccount = snsAccountBO;
                    doLogin(info);
                }

                @Override
                public final void onFailure(Call<User> call, Throwable t) {
                    // A network or parsing failure ends the login with 2/"00001"; a null Throwable
                    // logs an empty message.
                    callback.onResult(2, "00001");
                    ApplicationDelegate.reportError(500, 4, "00001 onFailure : " + (t != null ? t.getMessage() : ""));
                }
            });
        }

        @Override
        public final void failure(TwitterException exception) {
            // A null exception still reports, with an empty message.
            callback.onResult(2, "00001");
            ApplicationDelegate.reportError(500, 4, "00001 failure : " + (exception != null ? exception.getMessage() : ""));
        }
    };

    public TwitterLoginRunner() {
        // 103 is the same type that onLogin hands to handleLoginResult.
        loginType = new ILoginRunner.LOGIN_TYPE(103);
    }

    @Override
    public final void login(Activity activity, AccountInfo info, AsyncActionCallback callback, boolean checkHasLogined) {
        // super.login runs first, then callback is assigned for the failure paths of
        // sessionCallback.
        super.login(activity, info, callback, checkHasLogined);

        this.callback = callback;

        LoginUtil.initLogin(ApplicationDelegate.getContext());

        activityRef = new WeakReference<>(activity);
        // Reuses the client kept from an earlier login unless logout cleared it.
        authClient = getAuthClient();
        Callback<TwitterSession> callbackLocal;

        // An IllegalStateException from TwitterCore.getInstance is swallowed so authorize is still
        // attempted.
        try {
            TwitterCore.getInstance();
        } catch (IllegalStateException e) {
            // ignored
        }
        callbackLocal = sessionCallback;
        if (callbackLocal == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        // callback2 keeps the callback for LoginClickListener.onClick, which repeats authorize
        // with it.
        callback2 = callbackLocal;
        LoginClickListener loginClickListener = new LoginClickListener();
        loginClickListener.checkCallback(callbackLocal);
        loginClickListener.checkActivity(activityRef.get());
        // authorize starts the Twitter sign-in from the activity. Its result comes back through
        // the activity, so the host must forward it to onActivityResult.
        getAuthClient().authorize(activityRef.get(), callbackLocal);
    }

    private Callback<TwitterSession> callback2;

    @Override
    public final void logout(Context context) {
        // Clearing the client before super.logout makes getAuthClient build a new one next time.
        authClient = null;
        super.logout(context);
    }

    @Override
    public final void onLogin(AccountInfo info) {
        // The token is the levelName query string and the secret comes from refreshCode.
        CmRawObject obj = null;
        int loginResult;
        String token = info.levelName;
        String secret = info.refreshCode;
        getClass().getSimpleName();
        LoginDataHelper.LoginInitSid loginInitSid = LoginDataHelper.getInstance().getLoginInitSid();
        try {
            // Without an init sid the SDK is not called, obj stays null and the result is -1.
            if (loginInitSid != null) {
                UserManagerImpl mUserManager = UserManagerImpl.getInstance(ApplicationDelegate.getContext().getApplicationContext());
                obj = mUserManager.twitterLoginWithExtra(loginInitSid.sid, loginInitSid.secret, token, secret, LoginDataHelper.getExtraData(), LoginDataHelper.getExtraSign(), sessionId);
            }
            loginResult = obj != null ? obj.getRet() : -1;
        } catch (CmLoginSdkException e) {
            // On an SDK error the cached init sid is reset, and the exception's ret code becomes
            // the result.
            e.printStackTrace();
            LoginDataHelper.getInstance().resetLoginInitSid();
            loginResult = e.getExceptionRet();
            String tag = LoginManager.TAG;
            new StringBuilder(" result = ").append(loginResult).append("   ").append(getClass().getSimpleName());
            logLoginError(info, e);
        }
        // Reached after success, a missing sid or an SDK exception, so obj may be null here.
        handleLoginResult(obj, 103, loginResult, info, "");
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the client exists. The lock is
     * on TwitterLoginButton.class, which is shared with any other code that locks that class.
     */
    final TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            synchronized (TwitterLoginButton.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        getAuthClient();
        // Only request code 140 is passed on; other results are ignored here.
        if (requestCode == 140) {
            getAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rechecks callback2 and the activity before each retry of authorize; login also runs its
     * checks once.
     */
    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            checkCallback(callback2);
            checkActivity(activityRef.get());
            getAuthClient().authorize(activityRef.get(), callback2);
        }

        /**
         * Hands a message to CommonUtils.a when no callback is set, and does nothing else.
         */
        public void checkCallback(Callback callback) {
            if (callback == null) {
                CommonUtils.a("Callback must not be null, did you call setCallback?");
            }
        }

        void checkActivity(Activity activity) {
            if (activity != null) {
                activity.isFinishing();
            }
        }
    }
}
