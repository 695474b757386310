/*
 * Keeps the app-wide FCM state in one lazily created singleton. It caches the Firebase token and
 * the version codes of the Play Store and Play services packages. The version and availability
 * getters use the public context field, which the caller must set first or they return empty text.
 * Static helpers save report outcomes into PushConfigManager: the reported token and its time, a
 * status flag, and the login identifiers. The report classes call these helpers from their HTTP
 * callbacks. forceRefreshToken fetches the token again and, once privacy is authorized, passes it
 * to FcmPushReport for upload.
 */
package com.torrovex.push.fcmpush.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.push.PushHelper;
import com.torrovex.push.common.utils.PushConfigManager;
import com.torrovex.push.common.utils.SharePreferenceUtil;
import com.torrovex.push.fcmpush.report.FcmPushReport;

/**
 * Desc: FCM推送服务管理类
 */

public class FcmManager {

    /**
     * Must be assigned by the caller. Every getter that needs package or Play services data
     * returns empty text while it is null.
     */
    public Context context;

    /**
     * Cached Firebase token. getToken2 fills it only while it is empty, and forceRefreshToken
     * overwrites it; both hold the instance lock.
     */
    private String token;

    /**
     * Both version caches start as empty strings, which the getters read as "not read yet". A
     * failed lookup leaves them empty, so the next call tries again.
     */
    private String vendingVersion;
    private String gmsVersion;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, with no explicit
     * locking.
     */
    private static final class FcmManagerHolder {
        private static final FcmManager instance = new FcmManager();
    }

    private FcmManager() {
        vendingVersion = "";
        gmsVersion = "";
    }

    public static FcmManager getInstance() {
        return FcmManagerHolder.instance;
    }

    /**
     * 获取GooglePlay应用的版本号
     */
    public final String getVendingVersion() {
        // The package is looked up only while the cache is empty. For example, a versionCode of
        // 123 is stored as "123" and returned from then on without another lookup.
        if (TextUtils.isEmpty(vendingVersion)) {
            if (context == null) {
                return vendingVersion;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return vendingVersion;
            }
            try {
                // GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled but kept
                // its data. A package that is not found throws NameNotFoundException, which is
                // swallowed below, so the cache stays empty.
                PackageInfo info1 = pm.getPackageInfo("com.android.vending",
                        PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_SIGNATURES);
                if (info1 == null) {
                    return vendingVersion;
                }
                // versionCode is an int; concatenating it with "" turns it into text.
                vendingVersion = info1.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return vendingVersion;
    }

    /**
     * 获取Google Play服务(com.google.android.gms)的版本号
     */
    public final String getGmsVersion() {
        // Same lazy scheme as getVendingVersion, for the Play services package and without the
        // uninstalled-package flag.
        if (TextUtils.isEmpty(gmsVersion)) {
            if (context == null) {
                return gmsVersion;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return gmsVersion;
            }
            try {
                PackageInfo info2 = pm.getPackageInfo("com.google.android.gms",
                        PackageManager.GET_SIGNATURES);
                if (info2 == null) {
                    return gmsVersion;
                }
                gmsVersion = info2.versionCode + "";
            } catch (PackageManager.NameNotFoundException e2) {
            }
        }
        return gmsVersion;
    }

    /**
     * Google Play services' availability result code (0 when usable) as text; empty while context
     * is null.
     */
    public final String getPlayServiceCode() {
        if (context == null) {
            return "";
        }
        // Not cached: each call asks GoogleApiAvailability again, so the code follows Play
        // services being updated or disabled.
        return String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
    }

    /**
     * Synchronized together with forceRefreshToken, so two threads can't start overlapping
     * fetches. Only an empty token triggers a Firebase call, and its elapsed time is logged. If
     * Firebase returns null, the next call tries again.
     */
    public final synchronized String getToken2() {
        if (TextUtils.isEmpty(token)) {
            long start = System.currentTimeMillis();
            token = FirebaseInstanceId.getInstance().getToken();
            long end = System.currentTimeMillis();
            long time = end - start;
            LogHelper.d("FcmManager", "getTokenFromFcm => mToken = " + token + ";time=" + time);
        }
        return token;
    }

    /**
     * 强制刷新FCM的token
     */
    public final synchronized void forceRefreshToken() {
        // Unlike getToken2, this fetches every time and replaces the cached value even when it is
        // unchanged.
        token = FirebaseInstanceId.getInstance().getToken(); // 强制获取最新token

        LogHelper.d("FcmManager", "forceGetTokenFromFcm => mToken = " + token);

        // The token is uploaded only after privacy consent is given; otherwise it stays cached
        // here and is not reported.
        if (Commons.isPrivacyAuthorized()) {
            // 重新上报FCM的token
            FcmPushReport.getInstance().reportRegId(token, 20012);
        }
    }

    /**
     * 设置FCM需要上报的参数/或者移除
     */
    public static void saveReportRegId(boolean status, String regid, int type) {
        // Called from FcmPushReport.saveRegIdResult once the server has answered a token report.
        PushConfigManager inst = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());
        if (inst != null) {
            // The token and current time are stored only for a successful report with a non-empty
            // id. A failure or an empty id clears both, with the time set to 0, so no stale token
            // stays marked as reported.
            if (status && !TextUtils.isEmpty(regid)) {
                inst.putString("push_fcm_report_token", regid);
                inst.setReportRegisterTime(System.currentTimeMillis());
            } else {
                inst.putString("push_fcm_report_token", "");
                inst.setReportRegisterTime(0L);
            }

            LogHelper.d("FcmManager", "setFcmReportRegidParams ->  status = " + status +
                    ";regid = " + regid + ";type = " + type);

            if (!TextUtils.isEmpty("push_fcm_report_token_status")) {
                // The status flag is written through the raw preferences editor, not through
                // PushConfigManager, and committed with SharePreferenceUtil.apply.
                SharedPreferences.Editor editor = inst.prefs.sharedPreferences.edit();
                editor.putBoolean("push_fcm_report_token_status", status);
                com.torrovex.push.common.utils.SharePreferenceUtil.apply(editor);
            }
        }
    }

    /**
     * 刷新PushHelper的状态
     */
    public static void refreshPushHelper() {
        // Runs after a successful token report, before saveReportRegId stores the token.
        PushHelper.saveDeviceParams();
    }

    /**
     * 记录上报登录事件成功,并且有全局变量保留参数，以确定用户信息是否有变化
     */
    public static void saveReportLoginParams(boolean status, int params, String openid, String sso, String access) {
        // Called from FcmPushReport.saveLoginResult with the outcome of a login report.
        PushConfigManager inst = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());
        if (inst != null) {

            boolean isLogined = AccountManager.getInstance().isLoggedIn();
            // For report type 2, if an account is signed in again, the stored identifiers are kept
            // and the method returns before the summary log below.
            if (params == 2 && isLogined) {
                LogHelper.d("FcmManager", "setFcmReportLoginParams PUSH_UNREGISTER finished, but account has login");
                return;
            }

            // The three identifiers are saved only on success with a type other than 2; any other
            // case blanks them. For example, success with type 2 while logged out clears all
            // three.
            if (status && params != 2) {
                inst.putString("push_fcm_open_id", openid);
                inst.putString("push_fcm_sso_token", sso);
                inst.putString("push_fcm_access_token", access);
            } else {
                inst.putString("push_fcm_open_id", "");
                inst.putString("push_fcm_sso_token", "");
                inst.putString("push_fcm_access_token", "");
            }
        }

        // Non-empty tokens are masked as ***; empty ones print as they are. This log also runs
        // when PushConfigManager is null.
        LogHelper.d("FcmManager", "setFcmReportLoginParams -> success = "
                + status + ", reportType = " + params + ", openId = " + openid + ", ssoToken = "
                + (TextUtils.isEmpty(sso) ? sso : "***") +
                ", accessToken = " + (TextUtils.isEmpty(access) ? access : "***"));
    }

    /**
     * Returns an empty string when the config manager is unavailable or nothing has been saved.
     */
    public static String getReportRegId() {
        PushConfigManager inst = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());
        if (inst != null) {
            return inst.getString("push_fcm_report_token", "");
        }
        return "";
    }

    public static long getReportRegisterTime() {
        PushConfigManager inst = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());
        // Returns 0 when the config manager is unavailable.
        return inst != null ? inst.getLong("push_fcm_report_register_time") : 0;
    }

    public static boolean getReportTokenStatus() {
        PushConfigManager inst = PushConfigManager.getInstance(BloodEyeApplication.getAppContext());
        if (inst != null && !TextUtils.isEmpty("push_fcm_report_token_status")) {
            // Reads the flag written by saveReportRegId, defaulting to false when it was never
            // saved.
            return inst.prefs.getBoolean("push_fcm_report_token_status", false);
        }
        return false;
    }

}
