package com.cmcm.calvatra.login.util;

import android.os.Build;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.MD5Util;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.config.ConfigManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what the login server hands out: the init sid (with its secret) that every login call is
 * signed with, and the login info (sid, sso token, access token) of the signed-in account. Both are
 * stored in the config, the login info as the JSON the runners build.
 */
public class LoginDataHelper {
    private static final String KEY_LOGIN_INFO = "login_info_raw";
    private static final String KEY_INIT_SID = "login_init_sid_raw";
    /** An init sid older than this is asked for again before the next login. */
    static final long SID_LIFETIME = 24L * 60 * 60 * 1000;
    private static final String EXTRA_SALT = "login_extra";

    private static final LoginDataHelper INSTANCE = new LoginDataHelper();

    private LoginInitSid initSid;

    public static LoginDataHelper getInstance() {
        return INSTANCE;
    }

    private LoginDataHelper() {
        initSid = LoginInitSid.fromJson(ConfigManager.getInstance().getStringValue(KEY_INIT_SID, ""));
    }

    /** The sid pair of one init reply; each channel's pair falls back to the main one. */
    public static class LoginInitSid {
        public String sid = "";
        public String secret = "";
        public String loginSid = "";
        public String loginSecret = "";
        public String registerSid = "";
        public String registerSidKey = "";
        public String emailSid = "";
        public String emailSidKey = "";
        public String facebookSid = "";
        public String facebookSidKey = "";
        public String bindSid = "";
        public String bindSecret = "";
        public long time;
        String raw = "";

        static LoginInitSid fromJson(String raw) {
            if (TextUtils.isEmpty(raw)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(raw);
                LoginInitSid s = new LoginInitSid();
                s.raw = raw;
                s.sid = json.optString("sid");
                s.secret = json.optString("secret");
                if (TextUtils.isEmpty(s.sid) || TextUtils.isEmpty(s.secret)) {
                    return null;
                }
                s.loginSid = json.optString("login_sid", s.sid);
                s.loginSecret = json.optString("login_secret", s.secret);
                s.registerSid = json.optString("register_sid", s.sid);
                s.registerSidKey = json.optString("register_secret", s.secret);
                s.emailSid = json.optString("email_sid", s.sid);
                s.emailSidKey = json.optString("email_secret", s.secret);
                s.facebookSid = json.optString("facebook_sid", s.sid);
                s.facebookSidKey = json.optString("facebook_secret", s.secret);
                s.bindSid = json.optString("bind_sid", s.sid);
                s.bindSecret = json.optString("bind_secret", s.secret);
                s.time = json.optLong("time", System.currentTimeMillis());
                return s;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** The login of the signed-in account: its sid, sso token and access token. */
    public static class LoginInfo {
        public String sid = "";
        public String ssoToken = "";
        public String accessToken = "";
        /** The uid stored with the login, else the signed-in account's. */
        public String userId = "";
    }

    // ---- login info ----

    public final void saveLoginInfo(String json) {
        ConfigManager.setStringValue(KEY_LOGIN_INFO, json == null ? "" : json);
    }

    public final void clearLoginInfo() {
        saveLoginInfo("");
    }

    /** Null when nothing is stored. */
    public final LoginInfo getLoginInfo() {
        String raw = ConfigManager.getInstance().getStringValue(KEY_LOGIN_INFO, "");
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            LoginInfo info = new LoginInfo();
            info.sid = json.optString("sid");
            info.ssoToken = json.optString("sso_token");
            info.accessToken = json.optString("access_token");
            info.userId = json.optString("uid");
            if (TextUtils.isEmpty(info.userId)) {
                AccountInfo account = AccountManager.getInstance().getCurrentInfo();
                info.userId = account == null || account.uid == null ? "" : account.uid;
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- init sid ----

    public final synchronized LoginInitSid getLoginInitSid() {
        return initSid;
    }

    public final synchronized boolean needsInit() {
        return initSid == null;
    }

    public final synchronized boolean isSidExpired() {
        return initSid != null && System.currentTimeMillis() - initSid.time > SID_LIFETIME;
    }

    public final boolean needsRefresh() {
        return needsInit() || isSidExpired();
    }

    /** Drops the init sid after the login server refused it, so the next login asks again. */
    public final synchronized void resetLoginInitSid() {
        initSid = null;
        ConfigManager.setStringValue(KEY_INIT_SID, "");
    }

    final synchronized void setInitSid(String raw) {
        LoginInitSid sid = LoginInitSid.fromJson(raw);
        if (sid != null) {
            try {
                JSONObject json = new JSONObject(raw);
                json.put("time", sid.time);
                raw = json.toString();
            } catch (JSONException e) {
            }
            initSid = sid;
            ConfigManager.setStringValue(KEY_INIT_SID, raw);
        }
    }

    /**
     * Asks the login server for a new init sid and waits for the reply (at most 15 s); runs on the
     * login executor. Nothing changes when the server refuses.
     */
    public static void initSid() {
        final CountDownLatch latch = new CountDownLatch(1);
        HttpManager.getInstance().sendRequest(new InitSidMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof String) {
                    getInstance().setInitSid((String) obj);
                }
                latch.countDown();
            }
        }));
        try {
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The init reply's "data" object, as JSON text, is the result. */
    static class InitSidMessage extends SessionManager.BaseSessionHttpMsg2 {
        InitSidMessage(AsyncActionCallback callback) {
            super(false);
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/sid/init";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            return "device=" + getInstance().getDeviceId();
        }

        @Override
        protected int onRawResultContent(String response) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("status") != 200 || data == null) {
                    return 2;
                }
                setResultObject(data.toString());
                return 1;
            } catch (Exception e) {
                return 2;
            }
        }
    }

    // ---- what the login calls carry about the device and the app ----

    public final String getDeviceId() {
        return CommonsSDK.getDeviceInfoEncoded();
    }

    /** Where the login starts from: the app's channel. */
    public final String getLoginSource() {
        String channel = CommonsSDK.getCommonParams().get("channelid");
        return channel == null ? "" : channel;
    }

    public static String getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", getInstance().getDeviceId());
            json.put("model", Build.MODEL);
            json.put("os", "android");
            json.put("api", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static String getClientInfo() {
        Map<String, String> common = CommonsSDK.getCommonParams();
        JSONObject json = new JSONObject();
        try {
            json.put("ver", common.get("ver"));
            json.put("vercode", common.get("vercode"));
            json.put("channelid", common.get("channelid"));
            json.put("cl", common.get("cl"));
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /** The device and client info in one JSON object. */
    public static String getExtraData() {
        JSONObject json = new JSONObject();
        try {
            json.put("device", new JSONObject(getDeviceInfo()));
            json.put("client", new JSONObject(getClientInfo()));
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /** The signature of getExtraData(), so the login server can tell it was not changed. */
    public static String getExtraSign() {
        return MD5Util.md5Hex(getExtraData() + EXTRA_SALT);
    }

    /**
     * A captcha the login server asked for, kept per captcha type (the login type code) until the
     * next attempt; an empty one clears it.
     */
    public static void saveCaptcha(String captcha, int captchaType) {
        ConfigManager.setStringValue("login_captcha_" + captchaType, captcha == null ? "" : captcha);
    }
}
