/*
 * Runs the visitor auto-login (login type 301) through one shared instance. A good visitor login
 * is cached in loginResult: the constructor restores it from the raw JSON stored under
 * "visitor_login_info_raw", and a successful network login refreshes it. onLogin uses the cache
 * when it is valid and otherwise starts a network visitor login. Both paths end in
 * handleLoginResult, which either completes the login with the cached account or passes the
 * failure status to the callback. It then clears the callback, so each stored callback is answered
 * at most once. ClearVisitorLoginRunnable wipes both the stored JSON and the cache.
 */
package com.cmcm.user.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.visitor.VisitorLoginMessage;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginManager extends AbstractLoginRunner {
    /**
     * Counts as usable only when isAutoLoginValid holds: status 1, an AccountInfo account and a
     * non-empty session id.
     */
    AutoLoginResult loginResult = null;
    /**
     * Set while a network visitor login is in flight and cleared on the main thread after its
     * result is handled, so overlapping calls start only one request.
     */
    private AtomicBoolean visitorLoginRunning = new AtomicBoolean(false);
    /**
     * Created eagerly when the class loads, so the stored visitor JSON is read at that point.
     */
    public static AutoLoginManager instance = new AutoLoginManager();

    public static AutoLoginManager getInstance() {
        return instance;
    }
    public AutoLoginManager() {
        super();
        loginType.special = false;
        loginType.code = 301;
        // Restore the cached visitor login result
        String visitorLoginInfoRaw = ConfigManager.getInstance().getStringValue("visitor_login_info_raw", "");
        AccountInfo account = AccountInfo.parseFromJson(visitorLoginInfoRaw, 1);
        String sessionId = SessionManager.getInstance().parseToken(visitorLoginInfoRaw);
        String accessToken = SessionManager.getInstance().parseAccessToken(visitorLoginInfoRaw);
        if (account != null) {
            account.loginType = new ILoginRunner.LOGIN_TYPE(301);
        }
        // The cache is built only when the stored JSON yields both an account and a non-empty
        // session id. An empty or broken value leaves loginResult null, and the first onLogin then
        // goes to the network.
        if (account != null && !TextUtils.isEmpty(sessionId)) {
            loginResult = new AutoLoginResult();
            loginResult.status = 1;
            loginResult.account = account;
            loginResult.sessionId = sessionId;
            loginResult.accessToken = accessToken;
        }
    }

    @Override // com.cmcm.calvatra.login.AbstractLoginRunner
    public final void login(Activity activity, AccountInfo info, AsyncActionCallback callback, boolean ssoOnly) {
        super.login(activity, info, callback, ssoOnly);
        // Kept in a field that handleLoginResult reads when it runs, and that is nulled after the
        // first answer.
        this.callback = callback;
        doLogin(info);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Get a local visitor account, do a visitor login if it not exist
    public final void startVisitorLogin() {
        // A valid cache returns at once without calling any callback here; onLogin reaches this
        // method only when the cache is invalid.
        if (isAutoLoginValid()) {
            return;
        }

        // compareAndSet lets only the first of several concurrent callers send a request. The
        // others return, and the one result is later delivered to whatever callback the field
        // holds at that time.
        if (!visitorLoginRunning.compareAndSet(false, true)) {
            return;
        }

        // Reset cached login result if not valid
        loginResult = null;
        new StringBuilder("startVisitorLogin: ").append(SessionManager.getInstance().getVisitorPwd());
        // No valid cached result, log in as a visitor
        visitorLogin(SessionManager.getInstance().getVisitorPwd(), new AsyncActionCallback() {
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int status, final Object data) {
                // The reply is handled on the main thread, so the cache, the callback field and
                // the flag are all changed there.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Only status 1 with a String payload is parsed. Any other result skips
                        // the cache update, and handleLoginResult then reports it as a failure.
                        if (status == 1 && (data instanceof String)) {
                            String visitorLoginInfoRaw = (String) data;
                            AccountInfo account = AccountInfo.parseFromJson(visitorLoginInfoRaw, 3);
                            String sessionId = SessionManager.getInstance().parseToken(visitorLoginInfoRaw);
                            String accessToken = SessionManager.getInstance().parseAccessToken(visitorLoginInfoRaw);
                            // A visitor is login type 301, as the restored one is, whatever the
                            // server's reg_type.
                            if (account != null) {
                                account.loginType = new ILoginRunner.LOGIN_TYPE(301);
                            }
                            if (account != null && !TextUtils.isEmpty(sessionId)) {
                                // The raw JSON is persisted only once it yields an account and a
                                // session id, so the next construction can restore the same login.
                                ConfigManager.getInstance().setStringValue("visitor_login_info_raw", visitorLoginInfoRaw);
                                AutoLoginManager.this.loginResult = new AutoLoginResult();
                                AutoLoginManager.this.loginResult.status = status;
                                AutoLoginManager.this.loginResult.account = account;
                                AutoLoginManager.this.loginResult.sessionId = sessionId;
                                AutoLoginManager.this.loginResult.accessToken = accessToken;
                            }
                        }
                        AutoLoginManager.this.handleLoginResult(status, data);
                        // Cleared after handling whether or not the login worked, so a later call
                        // can try again.
                        AutoLoginManager.this.visitorLoginRunning.set(false);
                    }
                });
            }
        });
    }

    // Store the visitor password
    public final void setPassword(String visitorPwd) {
        // An empty password is ignored. A non-empty one goes both to the inherited sessionId field
        // and to SessionManager.
        if (!TextUtils.isEmpty(visitorPwd)) {
            this.sessionId = visitorPwd;
            LogHelper.d("zzww", "Edit setPwd");
            SessionManager.getInstance().setVisitorPwd(sessionId);
        }
    }

    @Override // com.cmcm.calvatra.login.AbstractLoginRunner
    public final void onLogin(AccountInfo info) {
        // Check a local visitor account in cache
        if (isAutoLoginValid()) {
            handleLoginResult(loginResult.status, loginResult.account);
        } else {
            // No visitor account found,
            startVisitorLogin();
        }
    }

    private void handleLoginResult(int code,  Object data) {
        // With no callback waiting, nothing is done: no token is set and nothing is saved,
        // although startVisitorLogin may already have refreshed the cache.
        if (callback == null) {
            return;
        }
        // Validity is checked again instead of trusting code. A status-1 reply whose JSON gives no
        // account or session id therefore ends in the failure branch.
        if (isAutoLoginValid()) {
            // The session token is set before onLoginComplete, and saveAccountInfo follows it.
            SessionManager.getInstance().setToken(loginResult.sessionId);
            onLoginComplete((AccountInfo) loginResult.account);
            saveAccountInfo();
            LoginReportUtil.reportLogin((AccountInfo) loginResult.account);
            reportLoginResult(1, 20, System.currentTimeMillis() - lastLoginTime, "", 1);
        } else {
            // On failure the callback gets the raw status and the status parsed from the payload,
            // and the same parsed status is reported.
            callback.onResult(code, VisitorLoginMessage.parseStatus(data));
            reportLoginResult(VisitorLoginMessage.parseStatus(data), 20, System.currentTimeMillis() - lastLoginTime, "", 1);
        }
        this.callback = null;
    }

    // Save local account info to local storage
    private void saveAccountInfo() {
        JSONObject loginJson = new JSONObject();
        try {
            // sid and sso_token are stored empty; only the access token from the cache is kept.
            loginJson.put("sid", "");
            loginJson.put("sso_token", "");
            loginJson.put("access_token", loginResult.accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.d(TAG, "saveAccountInfo error : " + e.getMessage());
        }
        LogHelper.d(TAG, "saveAccountInfo loginJson built");
        // Saved even if a put above threw, in which case the JSON holds only the keys added before
        // the error.
        LoginDataHelper.getInstance().saveLoginInfo(loginJson.toString());
    }

    // Check local login result valid or not
    private boolean isAutoLoginValid() {
        // The instanceof test covers the Object-typed account field, so the AccountInfo casts in
        // handleLoginResult hold whenever this returns true.
        if (loginResult != null && loginResult.status == 1 && loginResult.account != null && (loginResult.account instanceof AccountInfo) && !TextUtils.isEmpty(loginResult.sessionId)) {
            return true;
        }
        return false;
    }

    public static class AutoLoginResult {
        public Object account;
        public String accessToken;
        public String sessionId;
        public int status;
    }

    public static final class ClearVisitorLoginRunnable implements Runnable {
        final AutoLoginManager manager;

        public ClearVisitorLoginRunnable(AutoLoginManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            // Empties both the stored JSON and the in-memory cache, so the next onLogin performs a
            // network visitor login.
            ConfigManager.getInstance().setStringValue("visitor_login_info_raw", "");
            this.manager.loginResult = null;
        }
    }
}
