/*
 * Sets up FCM-based push once per process and keeps the server's record of this device current.
 * initPush stores the application context, hands it to the FCM manager and registers the
 * notification handler; a static flag makes later calls return early. refreshPushState runs on a
 * background thread and checks the token, the last report's result and its age, then device
 * parameters, against values saved under push_* keys by saveDeviceParams. It re-reports the token
 * with a code for the first difference it finds, then reports login tokens if an account is logged
 * in. onCountryChange and reportFcmTokenInfo send narrower reports through the same reporter.
 */
package com.torrovex.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.app.infoc.ChannelUtils;
import com.cm.common.util.BackgroundThread;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.push.common.base.PushNotificationHandler;
import com.torrovex.push.common.utils.CMPushLog;
import com.torrovex.push.common.utils.DeviceParams;
import com.torrovex.push.common.utils.FunctionHandleManager;
import com.torrovex.push.common.utils.PushConfigManager;
import com.torrovex.push.fcmpush.manager.FcmManager;
import com.torrovex.push.fcmpush.process.FcmPushMessageHandler;
import com.torrovex.push.fcmpush.report.FcmPushReport;

public class PushHelper {
    /**
     * Set at the end of initPush and never reset, so push setup is not redone in the same process.
     */
    private static boolean isInitialized = false;
    /**
     * Application context saved by initPush; it is null until then, and that null is what
     * getAppContext and getContext return.
     */
    private static Context appContext = null;
    /**
     * init push sdk!
     */
    public static void initPush(Context application) {
        // A null argument or a repeat call only logs and returns, leaving the earlier state
        // untouched.
        if (application == null || isInitialized) {
            LogHelper.d("PushHelper", ("initPush -> appCtx = null or isInitialized = " + isInitialized));
            return;
        }
        // Keeping the application context rather than the caller's means the static field does not
        // hold on to an Activity.
        appContext = application.getApplicationContext();

        // 1. fcm register
        FcmManager fcmManager = FcmManager.getInstance();
        // Both registrations are skipped if no application context was obtained, yet isInitialized
        // is still set below, so a later call will not retry them.
        if (appContext != null) {
            LogHelper.d("FcmManager", "register -> ");
            fcmManager.context = appContext.getApplicationContext();
        }

        // 2. push handle register
        if (appContext != null) {
            FunctionHandleManager functionHandleManager = FunctionHandleManager.getInstance(appContext);
            if (functionHandleManager != null) {
                LogHelper.d("PushHelper", "registerPushNotificationHandler -> ");
                functionHandleManager.registerPushNotificationHandler(new PushNotificationHandler());
            }
        }

        isInitialized = true;
    }

    public static void refreshPushState() {
        // Runs off the calling thread because it reads stored config and sends reports.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // -1 means nothing changed. The nested checks stop at the first mismatch, so each
                // run reports at most one reason. Example: the token equals the reported one, the
                // last report succeeded and it is 25 hours old, which gives 20003 and skips the
                // channel, version and locale checks.
                int reason = -1;
                String fcmRegisterId = FcmManager.getInstance().getToken2();
                LogHelper.d("PushHelper", "isParamsChange -> fcmToken = " + fcmRegisterId);
                FcmManager.getInstance();
                String tokenId = FcmManager.getReportRegId();
                // An empty current token is not counted as a change, and the comparison ignores
                // case.
                if (!TextUtils.isEmpty(fcmRegisterId) && !fcmRegisterId.equalsIgnoreCase(tokenId)) {
                    reason = 20016;
                } else {
                    FcmManager.getInstance();
                    // Reached only when the token is empty or unchanged.
                    boolean regStatus = FcmManager.getReportTokenStatus();
                    if (!regStatus) {// 生成上报regId -> 上次regId上报，状态为失败的情況
                        reason = 20017;
                    } else {
                        FcmManager.getInstance();
                        long reportRegIdTimeRemind = FcmManager.getReportRegisterTime();
                        // 86400000 ms is 24 hours, so a successful report older than a day is sent
                        // again.
                        if (System.currentTimeMillis() - reportRegIdTimeRemind > 86400000) {
                            reason = 20003;
                        } else {
                            PushConfigManager config = PushConfigManager.getInstance(BloodEyeApplication.getContext());
                            if (config != null) {
                                // Stored values default to "", so before saveDeviceParams has run,
                                // any non-empty current value counts as a change. A null current
                                // value is treated as unchanged, here and in every check below.
                                String currChannel = config.getString("push_channel", "");
                                String newChannel = ChannelUtils.getChannelIdString();
                                if (newChannel != null && !currChannel.equalsIgnoreCase(newChannel)) {
                                    CMPushLog.log();
                                    reason = 20004;
                                } else {
                                    String appVersion = config.getString("push_app_apk_version", "");
                                    String newAppVersion = DeviceParams.getAppVersion(BloodEyeApplication.getContext());
                                    if (newAppVersion != null && !appVersion.equalsIgnoreCase(newAppVersion)) {
                                        CMPushLog.log();
                                        reason = 20005;
                                    } else {
                                        String language = config.getString("push_language", "");
                                        String newLanguage = DeviceParams.getLanguage(BloodEyeApplication.getContext());
                                        if (newLanguage != null && !language.equalsIgnoreCase(newLanguage)) {
                                            CMPushLog.log();
                                            reason = 20006;
                                        } else {
                                            String country = config.getString("push_country", "");
                                            String newCountry = GlobalEnv.getCountry();
                                            if (newCountry != null && !country.equalsIgnoreCase(newCountry)) {
                                                CMPushLog.log();
                                                reason = 20007;
                                            } else {
                                                String area = config.getString("push_country_language", "");
                                                String newArea = DeviceParams.getCountryLanguage(BloodEyeApplication.getContext());
                                                if (newArea != null && !area.equalsIgnoreCase(newArea)) {
                                                    CMPushLog.log();
                                                    reason = 20008;
                                                } else {
                                                    String mcc = config.getString("push_mcc", "");
                                                    String newMcc = DeviceParams.getMcc(BloodEyeApplication.getContext());
                                                    if (newMcc != null && !mcc.equalsIgnoreCase(newMcc)) {
                                                        CMPushLog.log();
                                                        reason = 20009;
                                                    } else {
                                                        String mnc = config.getString("push_mnc", "");
                                                        String newMnc = DeviceParams.getMnc(BloodEyeApplication.getContext());
                                                        if (newMnc != null && !mnc.equalsIgnoreCase(newMnc)) {
                                                            CMPushLog.log();
                                                            reason = 20010;
                                                        } else {
                                                            String manufacture = config.getString("push_manufacture", "");
                                                            String newManufacture = Build.MANUFACTURER;
                                                            if (newManufacture != null && !manufacture.equalsIgnoreCase(newManufacture)) {
                                                                CMPushLog.log();
                                                                reason = 20011;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                LogHelper.d("PushHelper", "initPush -> reason = " + reason);
                // The token is read again for the report. An empty one is tracked with status -1
                // and is still passed to reportRegId along with the reason.
                if (reason != -1) {// 上报修改原因
                    String fcmRegId = FcmManager.getInstance().getToken2();
                    if (TextUtils.isEmpty(fcmRegId)) {
                        SensorsTracerUtils.trackPushToken("", -1);
                    } else {
                        SensorsTracerUtils.trackPushToken(fcmRegId, 1);
                    }
                    FcmPushReport.getInstance().reportRegId(fcmRegId, reason);
                }

                // Runs separately from the change checks: it fires on every refresh while logged
                // in, provided the account id is non-empty and login info is available.
                if (AccountManager.getInstance().isLoggedIn()) {//login 情况上报 ssoToken, openId
                    String openId = AccountManager.getInstance().getAccountId();
                    if (!TextUtils.isEmpty(openId)) {
                        LoginDataHelper.LoginInfo loginInfo = LoginDataHelper.getInstance().getLoginInfo();
                        if (loginInfo != null) {
                            // Sent with 1 here, whereas reportFcmTokenInfo sends 2 with values
                            // read from config.
                            FcmPushReport.getInstance().reportSsoTokenAndOpenId(1, openId, loginInfo.ssoToken, loginInfo.accessToken);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both getters return the same field, which is null before initPush.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /** A push handed on as JSON text (e.g. from a long connection) goes the FCM message's way. */
    public static void handlePushData(String json) {
        FcmPushMessageHandler.onMessageReceived(json);
    }

    public static void reportFcmTokenInfo() {
        // 上报 ssoToken、openId Fcm
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Continues only when no account is logged in. It then reports the push_fcm_*
                // values saved in config with kind 2, each defaulting to "" if it was never
                // stored.
                if (AccountManager.getInstance().isLoggedIn()) {
                    return;
                }
                PushConfigManager config = PushConfigManager.getInstance(BloodEyeApplication.getContext().getApplicationContext());
                if (config != null) {
                    String fcmOpenId = config.getString("push_fcm_open_id", "");
                    String fcmSsoToken = config.getString("push_fcm_sso_token", "");
                    String fcmAccessToken = config.getString("push_fcm_access_token", "");
                    FcmPushReport.getInstance().reportSsoTokenAndOpenId(2, fcmOpenId, fcmSsoToken, fcmAccessToken);
                }
            }
        });
    }

    /**
     * Writes the baseline that refreshPushState compares against, under the same keys. A null
     * value is skipped, so the stored value stays as it was rather than being cleared.
     */
    public static void saveDeviceParams() {
        PushConfigManager config = PushConfigManager.getInstance(BloodEyeApplication.getContext());
        if (config != null) {
            String channel = ChannelUtils.getChannelIdString();
            if (channel != null) {
                config.putString("push_channel", channel);
            }
            String appVersion = DeviceParams.getAppVersion(BloodEyeApplication.getContext());
            if (appVersion != null) {
                config.putString("push_app_apk_version", appVersion);
            }
            String language = DeviceParams.getLanguage(BloodEyeApplication.getContext());
            if (language != null) {
                config.putString("push_language", language);
            }
            String country = GlobalEnv.getCountry();
            if (country != null) {
                config.putString("push_country", country);
            }
            String area = DeviceParams.getCountryLanguage(BloodEyeApplication.getContext());
            if (area != null) {
                config.putString("push_country_language", area);
            }
            String mcc = DeviceParams.getMcc(BloodEyeApplication.getContext());
            if (mcc != null) {
                config.putString("push_mcc", mcc);
            }
            String mnc = DeviceParams.getMnc(BloodEyeApplication.getContext());
            if (mnc != null) {
                config.putString("push_mnc", mnc);
            }
            String manufacture = Build.MANUFACTURER;
            if (manufacture != null) {
                config.putString("push_manufacture", manufacture);
            }
        }
    }

    public static void onCountryChange(String newCountry) {
        // The argument only gates the check; the compared value comes from GlobalEnv.getCountry().
        // push_country is not updated here, so a later refreshPushState may report the same change
        // again until saveDeviceParams runs.
        if (!TextUtils.isEmpty(newCountry)) {
            PushConfigManager config = PushConfigManager.getInstance(BloodEyeApplication.getContext());
            if (config != null) {
                String countryValue = config.getString("push_country", "");
                String newCountryValue = GlobalEnv.getCountry();
                // A stored "" against any non-empty current country also triggers the report,
                // which sends the current token with code 20002.
                if (newCountryValue != null && !newCountryValue.equalsIgnoreCase(countryValue)) {
                    LogHelper.d("PushHelper", "countryChange - > ");
                    // report country change
                    FcmPushReport.getInstance().reportRegId(FcmManager.getInstance().getToken2(), 20002);
                }
            }
        }
    }
}
