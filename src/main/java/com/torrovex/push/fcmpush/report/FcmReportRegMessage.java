/*
 * Builds the HTTP request that reports the device's FCM token registration. getBaseUrl joins the
 * primary or backup host with a path chosen by useGetui. getPostTextParam appends the token and
 * registration details to the registration params, reading the token from FcmManager when the body
 * is built. onRawResultContent maps a JSON reply with code 0 to result 1 and anything else to 2.
 * On the first failure it switches to the backup host and resends once.
 */
package com.torrovex.push.fcmpush.report;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.push.common.utils.DeviceParams;
import com.torrovex.push.common.utils.PushConfigManager;
import com.torrovex.push.fcmpush.manager.FcmManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: FCM推送注册信息
 */

public class FcmReportRegMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String regId;
    private int reason;
    private String platform;
    /**
     * Set to 5 in the constructor; regtime is appended to the body only in that mode.
     */
    private int regTimeMode;
    private int regType = 1;
    private boolean useBackupHost;
    private boolean useGetui;

    public FcmReportRegMessage(String regId, int reason, String platform, AsyncActionCallback actionCallback) {
        super(true);

        this.regId = regId;
        this.reason = reason;
        this.platform = platform;
        this.regTimeMode = 5;

        this.setCallback(actionCallback);
        this.build();
    }

    public String getBaseUrl() {
        String s = "";
        // useGetui picks both the endpoint path and the key name used for the token in the body.
        if (useGetui) {
            s = "/rpc/device/getui";
        } else {
            s = "/rpc/gcm/report";
        }
        if (!useBackupHost) {
            return HostDefine.getGoogleFpHost() + s;
        } else {
            return "https://backup.push.example" + s;
        }
    }

    public String getPostTextParam() {
        String token = null;
        String oregid = null;
        long regtime = 0;
        PushConfigManager manager = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());
        if (manager != null) {
            token = FcmManager.getInstance().getToken2();
            // The previous token comes from "push_fcm_token_old", empty when none was saved. All
            // three values keep their defaults when the manager is unavailable.
            oregid = manager.getString("push_fcm_token_old", "");
            regtime = manager.getLong("push_fcm_register_time");
        }

        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(token)) {
            if (useGetui) {
                sb.append("&").append("fcm_regid").append("=").append(token);
            } else {
                sb.append("&").append("regid").append("=").append(token);
            }
            LogHelper.d("FcmReportRegMessage", "getPostTextParam ->regid = " + token);
        }
        // oregid is sent only when it differs from the current token. With old "A" and current
        // "B", "&oregid=A" is added; with old "B" it is left out.
        if (!TextUtils.isEmpty(oregid) && !oregid.equals(token)) {
            sb.append("&").append("oregid").append("=").append(oregid);
            LogHelper.d("FcmReportRegMessage", "getPostTextParam ->oregid = " + oregid);
        }
        if (this.regTimeMode == 5) {
            // Milliseconds are divided down to whole seconds.
            sb.append("&").append("regtime").append("=").append(regtime / 1000);
        }

        // reason is the caller's int; forceRefreshToken passes 20012, which gives "&reason=20012".
        sb.append("&").append("reason").append("=").append(reason)
                .append("&").append("platform").append("=").append(platform)
                .append("&").append("pkg").append("=").append(Commons.getDeviceId());

        // Uses the registration params, where the action and login messages use the base params.
        String base = DeviceParams.getRegisterParams(BloodEyeApplication.getAppContext());
        String s = base + sb.toString();

        LogHelper.d("FcmReportRegMessage", "getPostTextParam ->s = " + s);
        return s;
    }

    public Map<String, String> getGetTextParam() {
        return null;
    }

    public int onRawResultContent(String str) {
        LogHelper.d("FcmReportRegMessage", "onRawResultContent ->content = " + str);
        // Stays 2 for an empty reply, malformed JSON or a non-zero code; a missing code reads as 0
        // and counts as success.
        int returnCode = 2;
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject e = new JSONObject(str);
                int c = e.optInt("code");
                if (c == 0) {
                    returnCode = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 首次失败后改用备用地址重发一次
        if (!useBackupHost && returnCode != 1) {
            useBackupHost = true;
            HttpManager.send(this);
        }

        return returnCode;
    }
}
