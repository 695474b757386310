/*
 * HTTP request that reports an account login or logout, together with the FCM token, to the user
 * device endpoint. The body holds the base params, then regid, openid, one of sso_token or
 * access_token, regtime in seconds, action and the device id. action is 2 for report type 2 and 1
 * otherwise. Building the body for type 2 also blanks the stored login identifiers. A JSON reply
 * with code 0 gives result 1, anything else 2, and the first failure triggers one resend to the
 * backup host.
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
 * Desc: 记录上报一个账号登录，回报给我们我们的服务器
 */

public class FcmReportLoginMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String openId;
    private String accessToken;
    private String ssoToken;
    private int reportType;
    /**
     * Set on the first failed reply; it switches the host and prevents a second resend.
     */
    private boolean useBackupHost;

    public FcmReportLoginMessage(int reportType, String openId, String ssoToken,
                                 String accessToken, AsyncActionCallback actionCallback) {
        super(true);
        this.reportType = reportType;
        this.openId = openId;
        this.ssoToken = ssoToken;
        this.accessToken = accessToken;

        this.setCallback(actionCallback);
        this.build();
    }

    @Override
    public String getBaseUrl() {
        if (!useBackupHost) {
            return HostDefine.getGoogleFpHost() + "/rpc/user/device";
        } else {
            return "https://backup.push.example/rpc/user/device";
        }
    }

    @Override
    public String getPostTextParam() {
        PushConfigManager manager = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());

        String token = "";
        if (manager != null) {
            token = FcmManager.getInstance().getToken2();
            // Side effect: every time the body is built for type 2, the three saved login
            // identifiers are cleared.
            if (reportType == 2) {
                manager.putString("push_fcm_open_id", "");
                manager.putString("push_fcm_sso_token", "");
                manager.putString("push_fcm_access_token", "");
            }
        }

        String str = DeviceParams.getBaseParams(BloodEyeApplication.getAppContext());
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(token)) {
            sb.append("&").append("regid").append("=").append(token);
            LogHelper.d("FcmReportLoginMessage", "getPostTextParam -> regid = " + token);
        }
        if (!TextUtils.isEmpty(openId)) {
            sb.append("&").append("openid").append("=").append(openId);
            LogHelper.d("FcmReportLoginMessage", "getPostTextParam -> openid = " + openId);
        }
        // The SSO token takes precedence; the access token is sent only when the SSO token is
        // empty.
        if (!TextUtils.isEmpty(ssoToken)) {
            sb.append("&").append("sso_token").append("=").append(ssoToken);
            LogHelper.d("FcmReportLoginMessage", "getPostTextParam -> sso_token = ***");
        } else if (!TextUtils.isEmpty(accessToken)) {
            sb.append("&").append("access_token").append("=").append(accessToken);
            LogHelper.d("FcmReportLoginMessage", "getPostTextParam -> access_token = ***");
        }

        long lastRegisterTime = 0;
        if (manager != null) {
            // Reads "push_fcm_register_time", a different key from the report token keys
            // FcmManager writes. It stays 0 when the manager is unavailable.
            lastRegisterTime = manager.getLong("push_fcm_register_time");
        }

        // Milliseconds become seconds, so 1700000000123 is sent as 1700000000. action is 2 only
        // for report type 2; any other type, for example 3, sends 1.
        sb.append("&").append("regtime").append("=").append(lastRegisterTime / 1000)
                .append("&").append("action").append("=")
                .append((reportType == 2) ? 2 : 1)
                .append("&").append("pkg").append("=").append(Commons.getDeviceId());
        str = str + sb.toString();

        LogHelper.d("FcmReportLoginMessage", "getPostTextParam -> s = "
                + str.replaceAll("(sso_token|access_token)=[^&]*", "$1=***"));

        return str;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String str) {
        LogHelper.d("FcmReportLoginMessage", "onRawResultContent -> conteng = " + str);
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
