package com.cmcm.notification;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's notification settings on the server: turning a kind of notification on (type 1
 * letters, 2 a user's letters...) and the do-not-disturb of a chat.
 */
public final class NotifiManagerUtils {
    private NotifiManagerUtils() {
    }

    /** Turns the notifications of the type on for the user (and, given one, for the target). */
    public static void enableNotification(String uid, int type, String targetUid, AsyncActionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", String.valueOf(type));
        params.put("switch", "1");
        if (targetUid != null) {
            params.put("target_uid", targetUid);
        }
        send("/notice/setSwitch", params, callback);
    }

    /** Tells the server the notification switch of the type is on, as the system settings now allow. */
    public static void syncNotifiSetting(String uid, int type, String targetUid, AsyncActionCallback callback) {
        enableNotification(uid, type, targetUid, callback);
    }

    /** No notifications of the type from the target between the hours start and end (0, 0: always). */
    public static void setNoDisturb(String uid, int type, String targetUid, int start, int end, AsyncActionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", String.valueOf(type));
        params.put("target_uid", targetUid);
        params.put("start", String.valueOf(start));
        params.put("end", String.valueOf(end));
        send("/notice/setNoDisturb", params, callback);
    }

    public static void cancelNoDisturb(String uid, int type, String targetUid, AsyncActionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", String.valueOf(type));
        params.put("target_uid", targetUid);
        send("/notice/cancelNoDisturb", params, callback);
    }

    private static void send(String path, HashMap<String, String> params, AsyncActionCallback callback) {
        HttpManager.getInstance().send(new SettingMessage(path, params, callback));
    }

    static final class SettingMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String path;
        private final HashMap<String, String> params;

        SettingMessage(String path, HashMap<String, String> params, AsyncActionCallback callback) {
            super(false);
            this.path = path;
            this.params = params;
            if (callback != null) {
                setCallback(callback);
            }
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + path;
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            return SignatureGen.buildSignedParams(params);
        }

        /** 1 when the server took the setting (status 200). */
        @Override
        protected int onRawResultContent(String content) {
            try {
                return new JSONObject(content).optInt("status") == 200 ? 1 : 2;
            } catch (Exception e) {
                return 2;
            }
        }
    }
}
