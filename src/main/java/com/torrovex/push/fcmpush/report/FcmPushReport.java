/*
 * Sends FCM reports to the server: token registration, per-message actions and login identifiers.
 * Each is wrapped in its own message class and passed to HttpManager.send. Callbacks treat result
 * code 1 as success and any other code as failure. The static save helpers then write that outcome
 * into the state kept by FcmManager. The three report methods are synchronized on the singleton,
 * so requests are built one at a time.
 */
package com.torrovex.push.fcmpush.report;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.BackgroundThread;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.report.BasePushReport;
import com.torrovex.push.common.utils.PushDefine;
import com.torrovex.push.fcmpush.manager.FcmManager;

/**
 * Desc: 用于FCM推送服务相关上报
 */

public class FcmPushReport extends BasePushReport {

    /**
     * Holder idiom: the singleton is created on the first getInstance call.
     */
    private static final class FcmPushReportHolder {
        private static final FcmPushReport instance = new FcmPushReport();
    }

    private FcmPushReport() {
    }

    public static FcmPushReport getInstance() {
        return FcmPushReportHolder.instance;
    }

    /**
     * Delegates to the cached token and may trigger the first Firebase fetch.
     */
    public static String getFcmToken() {
        return FcmManager.getInstance().getToken2();
    }

    @Override
    public final synchronized void reportRegId(final String fcm_token, final int type) {
        // A null or empty token sends nothing and saves no result, so the stored state keeps its
        // previous values.
        if (TextUtils.isEmpty(fcm_token)) {
            LogHelper.d("FcmPushReport", "reportRegId ->fcm_token = null|kong");
            return;
        }

        try {
            // The callback captures type and token, so the saved result refers to the token passed
            // in here. The request body itself reads the token from FcmManager when it is built.
            FcmReportRegMessage msg = new FcmReportRegMessage(fcm_token, type, "fcm",
                    new AsyncActionCallback() {
                        @Override
                        public void onResult(int resultCode, Object resultData) {
                            if (resultCode == 1) {
                                saveRegIdResult(true, type, fcm_token);
                            } else {
                                saveRegIdResult(false, type, fcm_token);
                            }
                        }
                    });

            HttpManager.send(msg);
        } catch (Exception e) {
            // Exceptions while building or sending are only printed, and no result is saved.
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void reportAction(final int action,
                                                final PushMessage message,
                                                final int from,
                                                final String platform) {
        if (message == null) {
            LogHelper.d("FcmPushReport", "reportAction ->message = null");
            return;
        }

        // The push id is required. The msg id is optional: FcmReportActionMessage leaves out msgid
        // when it is empty.
        final String pushId = message.getValue(PushDefine.MessageKey.PUSH_ID);
        final String msgId = message.getValue(PushDefine.MessageKey.MSG_ID);

        if (TextUtils.isEmpty(pushId)) {
            LogHelper.d("FcmPushReport", "reportAction ->pushId = null");
            return;
        }

        // The tracking event is posted to a background thread before the HTTP request. It fires
        // whatever the request's result, even if building the request throws.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // K+打点上报
                SensorsTracerUtils.trackPushEvent(action, message, "fcm", from, platform);
            }
        });

        try {
            // The HTTP message always gets "fcm" for both from and platform. The caller's from and
            // platform arguments reach only the tracking event above.
            FcmReportActionMessage actionMsg = new FcmReportActionMessage(action, pushId, msgId,
                    "fcm", "fcm", new AsyncActionCallback() {
                @Override
                public void onResult(int resultCode, Object resultData) {
                    // The result is only logged. Any retry happens inside the message's own
                    // backup-host resend.
                    if (resultCode == 1) {
                        LogHelper.d("FcmPushReport", "reportAction:uploadData ->success: pushId = " + pushId);
                    } else {
                        LogHelper.d("FcmPushReport", "reportAction:uploadData ->fail: pushId = " + pushId);
                    }
                }
            });

            HttpManager.send(actionMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void reportSsoTokenAndOpenId(final int reportType, final String openId, final String ssoToken, final String accessToken) {
        LogHelper.d("FcmPushReport", "reportSSOTokenAndOpenId -> reportType = " +
                reportType + ", openId = " + openId + ", ssoToken = "
                + (TextUtils.isEmpty(ssoToken) ? ssoToken : "***") + ", accessToken = " +
                (TextUtils.isEmpty(accessToken) ? accessToken : "***"));

        // An open id plus at least one of the two tokens is required. For example, an open id with
        // only an access token passes, while an open id alone returns without sending or saving
        // anything.
        if (TextUtils.isEmpty(openId) || (TextUtils.isEmpty(ssoToken) && TextUtils.isEmpty(accessToken))) {
            return;
        }

        try {
            FcmReportLoginMessage msg = new FcmReportLoginMessage(reportType, openId, ssoToken, accessToken,
                    new AsyncActionCallback() {
                        @Override
                        public void onResult(int resultCode, Object resultData) {
                            if (resultCode == 1) {
                                saveLoginResult(true, reportType, openId, ssoToken, accessToken);
                            } else {
                                saveLoginResult(false, reportType, openId, ssoToken, accessToken);
                            }
                        }
                    });
            HttpManager.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理FCM Token上报情况
     */
    public static void saveRegIdResult(boolean status, final int code, final String regid) {
        if (FcmManager.getInstance() != null) {
            if (status) {
                // On success, device params are refreshed first; then the token is stored or, on
                // failure, cleared.
                FcmManager.refreshPushHelper();
            }
            FcmManager.saveReportRegId(status, regid, code);
        }

    }

    /**
     * 处理SSO登录Token结果
     */
    public static void saveLoginResult(boolean isSuccess, int reportType,
                                       String openId, String ssoToken, String accessToken) {
        if (FcmManager.getInstance() != null) {
            // FcmManager decides whether to keep or clear the identifiers for this outcome.
            FcmManager.saveReportLoginParams(isSuccess, reportType, openId, ssoToken, accessToken);
        }
    }
}
