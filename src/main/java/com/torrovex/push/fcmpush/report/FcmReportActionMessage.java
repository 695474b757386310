/*
 * HTTP request that reports what happened to one push message. The constructor stores the fields,
 * may enable sampling, sets the callback and calls build. getPostTextParam builds the body: the
 * base device params followed by &key=value pairs, including the FCM token read at that moment.
 * onRawResultContent maps a JSON reply with code 0 to result 1 and anything else to 2. On the
 * first failure it switches to the backup host and sends itself once more.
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
import com.torrovex.push.fcmpush.manager.FcmManager;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: FCM上报推送消息响应情况
 */

public class FcmReportActionMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int action;
    private String pushId;
    private String msgId;
    private String from;
    private String platform;
    /**
     * False for the first attempt. It is set once a reply fails, which switches getBaseUrl to the
     * backup host and stops any further resend.
     */
    private boolean useBackupHost;

    public FcmReportActionMessage(int action, String pushId, String msgId,
                                  String from, String platform, AsyncActionCallback actionCallback) {
        super(true);

        this.action = action;
        this.pushId = pushId;
        this.msgId = msgId;
        this.from = from;
        this.platform = platform;

        // 按十分之一的概率开启神策上报
        int rd = new Random().nextInt(10);
        if (rd == 1) {
            this.setSenorsReport(true);
        }

        this.setCallback(actionCallback);
        this.build();
    }

    public String getBaseUrl() {
        if (!useBackupHost) {
            // The primary host comes from HostDefine; the other branch is used only after a failed
            // first reply.
            return HostDefine.getGoogleFpHost() + "/rpc/taskback/gcm";
        } else {
            return "https://backup.push.example/rpc/taskback/gcm";
        }
    }

    public String getPostTextParam() {
        StringBuilder sb = new StringBuilder();
        // The token is read from FcmManager when the body is built, not passed into the
        // constructor.
        String fcm_token = FcmManager.getInstance().getToken2();

        if (!TextUtils.isEmpty(fcm_token)) {
            sb.append("&").append("regid").append("=").append(fcm_token);
            LogHelper.d("FcmReportActionMessage", "getPostTextParam ->regid = " + fcm_token);
        }
        if (!TextUtils.isEmpty(msgId)) {
            sb.append("&").append("msgid").append("=").append(msgId);
            LogHelper.d("FcmReportActionMessage", "getPostTextParam ->msgid = " + msgId);
        }
        if (!TextUtils.isEmpty(pushId)) {
            sb.append("&").append("pushid").append("=").append(pushId);
            LogHelper.d("FcmReportActionMessage", "getPostTextParam ->pushId = " + pushId);
        }

        // These pairs are always present. For example, action 1 yields
        // "&action=1&from=fcm&platform=fcm&pkg=" followed by the device id.
        sb.append("&").append("action").append("=").append(action)
                .append("&").append("from").append("=").append(from)
                .append("&").append("platform").append("=").append(platform)
                .append("&").append("pkg").append("=").append(Commons.getDeviceId());

        // The base params come first, which is why every appended pair starts with "&".
        String base = DeviceParams.getBaseParams(BloodEyeApplication.getAppContext());
        String s = base + sb.toString();

        LogHelper.d("FcmReportActionMessage", "getPostTextParam ->s = " + s);
        return s;
    }

    public Map<String, String> getGetTextParam() {
        // No query parameters: everything travels in the POST body.
        return null;
    }

    public int onRawResultContent(String str) {
        LogHelper.d("FcmReportActionMessage", "onRawResultContent ->content = " + str);
        // The default 2 covers an empty reply, malformed JSON or a non-zero code. optInt returns 0
        // when "code" is absent, so a JSON object without it also counts as success.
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
