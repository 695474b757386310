/*
 * Builds the signed requests the app sends to its own server, either after the login server's step
 * or in place of it. Each message class gives a url and a signed post body, and its
 * onRawResultContent turns the reply into a result code; the account calls use 1 for success and 2
 * for failure. The login and profile-save messages share two helpers: accountParams supplies the
 * stored sid and tokens, and parseAccountReply keeps the session token and hands back the parsed
 * account. The stored login info must be saved before these bodies are made, because accountParams
 * reads it at that point.
 */
package com.cmcm.calvatra.login.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app server's side of a login: the login with the login server's tokens, the registration of
 * an account the app server has not seen (status 404 there gives result 4), the nickname check and
 * the device ban check.
 */
public class LoginManager {
    public static final String TAG = "LoginManager";
    /**
     * When on, a login first goes through the login server (the runner's onLogin); when off, it
     * goes straight to the app server.
     */
    public static boolean isCmLoginEnabled = true;

    /**
     * Reads the stored login info afresh on each call. With none stored, sid and both tokens are
     * sent as empty strings rather than left out. The type falls back to 100, so an account whose
     * LOGIN_TYPE has code 101 sends data[from]=101 and one without a type sends 100. Callers get a
     * new mutable map, so they can add fields before signing.
     */
    static HashMap<String, String> accountParams(AccountInfo info) {
        HashMap<String, String> map = new HashMap<>();
        LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
        map.put("sid", loginInfo == null ? "" : loginInfo.sid);
        map.put("sso_token", loginInfo == null ? "" : loginInfo.ssoToken);
        map.put("access_token", loginInfo == null ? "" : loginInfo.accessToken);
        map.put("data[from]", String.valueOf(info.loginType == null ? 100 : info.loginType.code));
        map.put("countryCode", info.countryCode == null ? "" : info.countryCode);
        return map;
    }

    /**
     * A reply that carries the account: the account is the result, and its session token is kept.
     */
    static int parseAccountReply(SessionManager.BaseSessionHttpMsg2 msg, String response) {
        // Both the account and the session token must parse. If either is missing, the result is 2
        // and neither the token nor the result object is touched.
        AccountInfo account = AccountInfo.parseFromJson(response, 2);
        String token = SessionManager.parseToken(response);
        if (account == null || TextUtils.isEmpty(token)) {
            return 2;
        }
        SessionManager.getInstance().setToken(token);
        msg.setResultObject(account);
        return 1;
    }

    public static class AppLoginMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final AccountInfo info;

        public AppLoginMessage(AccountInfo info, AsyncActionCallback callback) {
            super(true);
            this.info = info;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/sns/appLogin";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            // The body holds the account parameters only, signed by SignatureGen.
            return SignatureGen.sign(accountParams(info));
        }

        @Override
        protected int onRawResultContent(String response) {
            return parseAccountReply(this, response);
        }
    }

    public static class SaveUserInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final AccountInfo info;

        public SaveUserInfoMessage(AccountInfo info, AsyncActionCallback callback) {
            super(true);
            this.info = info;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/sns/saveUserInfo";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            // Starts from the same account parameters as the login and adds the profile. A missing
            // field is sent empty, except sex, which goes out as -1.
            HashMap<String, String> map = accountParams(info);
            map.put("nickname", info.nickname == null ? "" : info.nickname);
            map.put("sex", info.sex == null ? "-1" : info.sex);
            map.put("birthday", info.birthday == null ? "" : info.birthday);
            map.put("email", info.email == null ? "" : info.email);
            map.put("mobile", info.phone == null ? "" : info.phone);
            map.put("face", info.face == null ? "" : info.face);
            return SignatureGen.sign(map);
        }

        @Override
        protected int onRawResultContent(String response) {
            // The raw reply is kept on AccountInfo before parsing, so it is there even when the
            // parse fails.
            AccountInfo.saveUserInfoResp = response;
            int result = parseAccountReply(this, response);
            // On success the returned account takes the caller's LOGIN_TYPE object itself. Setting
            // isNewAccount on it therefore marks both the caller's account and the returned one.
            if (result == 1) {
                ((AccountInfo) getResultObj()).loginType = info.loginType;
                info.loginType.isNewAccount = true;
            }
            return result;
        }
    }

    /**
     * Result 1 when no other account holds the nickname, otherwise 2; the raw reply is the result
     * either way.
     */
    public static class IsNickNameExistMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final AccountInfo info;

        public IsNickNameExistMessage(AccountInfo info, AsyncActionCallback callback) {
            super(false);
            this.info = info;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/user/checkNickname";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            HashMap<String, String> map = new HashMap<>();
            map.put("nickname", info.nickname == null ? "" : info.nickname);
            return SignatureGen.sign(map);
        }

        @Override
        protected int onRawResultContent(String response) {
            // The page reads the reply itself: status 200 when the name is free, 603 when it is
            // taken, with data.suggest_nickname.
            setResultObject(response);
            // The result object is already the raw reply, so a reply that is not JSON still
            // reaches the caller, with code 2.
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("status") == 200) {
                    return 1;
                }
                // Only a refused name can carry a suggestion. It is written into the caller's
                // AccountInfo, overwriting any earlier one, and left unchanged when data is
                // absent.
                if (data != null) {
                    info.suggestName = data.optString("suggest_nickname");
                }
                return 2;
            } catch (Exception e) {
                return 2;
            }
        }
    }

    /** Its code is the reply's status (200 on an answer), with the raw reply as the result. */
    public static class DeviceForbiddenMessage extends SessionManager.BaseSessionHttpMsg2 {
        public DeviceForbiddenMessage(AsyncActionCallback callback) {
            super(false);
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/user/deviceStatus";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            HashMap<String, String> map = new HashMap<>();
            map.put("device", LoginDataHelper.getInstance().getDeviceId());
            return SignatureGen.sign(map);
        }

        @Override
        protected int onRawResultContent(String response) {
            try {
                // A reply without a status field gives 2, as does one that is not JSON. Any other
                // status number passes through as the code, so 403 gives 403.
                return new JSONObject(response).optInt("status", 2);
            } catch (Exception e) {
                return 2;
            }
        }
    }
}
