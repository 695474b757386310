/*
 * Reports user, device, login and push activity to analytics. reportSuperProperties initialises
 * the Sensors Data SDK and then registers account and device fields as super properties, which
 * later Sensors Data events carry. Most other methods build a named event through DualTracerImpl,
 * put typed fields and call report. The login methods send lm_login, trackActiveLength sends
 * lm_active_length and the push methods send lm_push_* events. toInfocCode and resolveLoginCode
 * turn result codes into small byte codes; toInfocCode also stores its result in
 * InfocUtil.lastInfocCode.
 */
package com.cm.kinfoc.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.infoc.ChannelUtils;
import com.app.infoc.Commons;
import com.app.infoc.InfoCommonImpl;
import com.appsflyer.AppsFlyerLib;
import com.cm.common.device.AppEnvUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cmcm.BloodEyeApplication;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.LocaleUtil;
import com.cmcm.live.utils.CpuUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.PermissionUtil;
import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.utils.CommonPushUtil;
import com.torrovex.push.common.utils.PushDefine;
import com.torrovex.push.fcmpush.manager.FcmManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.TimeZone;

public class SensorsTracerUtils {
    /**
     * A null context skips everything. With a context the SDK is always initialised, but super
     * properties are registered only when there is a current account.
     */
    public static void reportSuperProperties(Context context) {
        if (context == null) {
            return;
        }
        SensorsTracerImpl.initSensorsData(context);
        AccountInfo user  = AccountManager.getInstance().getCurrentInfo();
        if (user != null) {
            Configuration config = BloodEyeApplication.getInstance().getResources().getConfiguration();
            DisplayMetrics dm = BloodEyeApplication.getInstance().getResources().getDisplayMetrics();
            int mcc = config.mcc;
            int mnc = config.mnc;
            // getRawOffset is in milliseconds and ignores daylight saving. Integer division
            // truncates to whole hours: UTC+5:30 gives 19800000 / 3600000 = 5.
            long mZoneOffset = TimeZone.getDefault().getRawOffset()/ (1000 * 60 * 60);
            // Defaults to -1 when nothing is stored. The stored value is multiplied by 1000L for
            // installday, so the product is computed as a long: -1 becomes -1000.
            int install_time = ConfigManager.getInstance().getInt( "app_install_time", -1);
            int blevel = user.anchorLevel;

            CalvaTraCommonFlavor.getPkgType();
            // Each add call returns the same tracer. registerSuperProperties2 at the end of the
            // chain hands the whole object to the SDK.
            new SensorsTracerImpl("super")
                    .addIntProperty("ulevel", (int) user.level)
                    .addIntProperty("blevel", blevel)
                    .addIntProperty("bverify", user.verifiedStatus)
                    .addIntProperty("islogin", AccountReportUtil.mapStatusCode(user.loginType.code))
                    .addStringProperty("xaid", InfoCommonImpl.getAndroidId())
                    .addIntProperty("platform", 1)
                    .addStringProperty("vercode", Commons.getVersionCode() + "")
                    .addStringProperty("language", LocaleUtil.getLocale().getLanguage())
                    .addLongProperty("tmzone", mZoneOffset)
                    .addStringProperty("channel", ChannelUtils.getChannelId() + "")
                    .addStringProperty("display", dm.widthPixels + "x" + dm.heightPixels)
                    .addStringProperty("serial", AppEnvUtils.getSerial().replaceAll("&", ""))
                    .addStringProperty("apilevel", Build.VERSION.SDK_INT + "")
                    .addIntProperty("mcc", mcc)
                    .addIntProperty("mnc", mnc)
                    .addLongProperty("installday", install_time* 1000L)
                    .addStringProperty("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(BloodEyeApplication.getInstance()))
                    .addIntProperty("pkg", 6)
                    .addStringProperty("oneshotid", BloodEyeApplication.getInstance().oneShotId)
                    .addIntProperty("bit_width", CpuUtil.getBitWidth())
                    .addIntProperty("arch_family", CpuUtil.getArchFamily())
                    .addStringProperty("xaid_suffix", com.cmcm.live.utils.Commons.getXaidSuffix())
                    .registerSuperProperties2();
        }
    }

    /**
     * A null account returns before the SDK login, so no uid is bound and the level report is
     * skipped.
     */
    public static void reportAccountLogin(AccountInfo mAccountInfo) {
        if (mAccountInfo == null) {
            return;
        }
        SensorsTracerImpl.login2(mAccountInfo.uid);
        AccountReportUtil.reportAccountLevel(mAccountInfo);
    }

    /**
     * Several inputs share an output: 104, 106 and 107 all give 6, and 108, 109 and 5 give 5. Any
     * code not listed gives 1, for example 200 gives 1.
     */
    public static byte toInfocCode(int code) {
        byte infocCode = 0;
        switch (code) {
            case 0:
                infocCode = 0;
                break;
            case 101:
                infocCode = 2;
                break;
            case 102:
                infocCode = 4;
                break;
            case 103:
                infocCode = 3;
                break;
            case 104:
            case 106:
            case 107:
                infocCode = 6;
                break;
            case 105:
                infocCode = 7;
                break;
            case 110:
                infocCode = 11;
                break;
            case 108:
            case 109:
            case 5:
                infocCode = 5;
                break;
            case 8:
                infocCode = 8;
                break;
            case 9:
                infocCode = 9;
                break;
            case 10:
                infocCode = 10;
                break;
            default:
                infocCode = 1;
                break;
        }
        // A side effect on every call: the latest mapped code is kept in InfocUtil, even when the
        // default branch was taken.
        InfocUtil.lastInfocCode = infocCode;
        return infocCode;
    }

    /**
     * Sends through trackInstallation rather than track. The properties object is never null here,
     * so the guard only matters for the event name.
     */
    public static void trackAppInstall(int mUtmSource) {
        SensorsTracerImpl tracer = new SensorsTracerImpl("AppInstall")
                .addIntProperty("$utm_source", mUtmSource);
        if (tracer.properties != null && tracer.eventName != null) {
            SensorsDataAPI.sharedInstance().trackInstallation(tracer.eventName, tracer.properties);
        }
    }

    /**
     * The three flag bytes are widened to short before being put, while use_time and parameter are
     * put as int. The variants below send the same lm_login fields with some values fixed.
     */
    public static void trackLogin(byte act, byte logintype,
                                  byte isNew, int use_time, int parameter) {
        BaseTracer tracer = DualTracerImpl.create("lm_login")
                .put("act", (short)act)
                .put("logintype", (short)logintype)
                .put("is_new", (short)isNew);
        tracer.put("use_time", use_time);
        tracer.put("parameter", parameter);
        tracer.report();
    }

    /**
     * Sends act 1, logintype 1 and is_new 0, with use_time and parameter both 0.
     */
    public static void trackLoginDefault() {
        BaseTracer tracer = DualTracerImpl.create("lm_login")
                .put("act", (short)1)
                .put("logintype", (short)1)
                .put("is_new", (short)0);
        tracer.put("use_time", 0);
        tracer.put("parameter", 0);
        tracer.report();
    }

    public static void trackLoginAction(byte act, byte logintype) {
        BaseTracer tracer = DualTracerImpl.create("lm_login")
                .put("act", (short)act)
                .put("logintype", (short)logintype)
                .put("is_new", (short)0);
        tracer.put("use_time", 0);
        tracer.put("parameter", 0);
        tracer.report();
    }

    public static void trackLoginFull(byte act, byte logintype,
                                  byte isNew) {
        BaseTracer tracer = DualTracerImpl.create("lm_login")
                .put("act", (short)act)
                .put("logintype", (short)logintype)
                .put("is_new", (short)isNew);
        tracer.put("use_time", 0);
        tracer.put("parameter", 0);
        tracer.report();
    }

    public static void reportAccountInBackground() {
        // Runs reportAccountInfo on the background thread, so the caller returns before the report
        // is made.
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                reportAccountInfo();
            }
        });
    }

    public static void reportAccountInfo() {
        AccountReportUtil.reportAccount();
    }

    public static void trackActiveLength(byte scene, int length) {

        // Returns early without an account, because the vip field below reads the current account.
        if (AccountManager.getInstance().getCurrentInfo() == null) {
            return; // 由于account信息没有 加个判空处理
        }
        Context context = ApplicationDelegate.getAppContext();
        boolean isFirst = ServiceConfigManager.getInstance(context).getBoolean("first_to_open", true);
        boolean notice = ServiceConfigManager.getInstance(context).getBoolean("notifi_manager_sp_notifi_is_opened", true);
        boolean nodisturb = ServiceConfigManager.getInstance(context).getBoolean("notifi_block_time", false);
        boolean stranger = ServiceConfigManager.getInstance(context).getBoolean("notifi_block_user", true);
        boolean system = PermissionUtil.areNotificationsEnabled2();
        boolean vip = AccountManager.getInstance().getCurrentInfo().isVip == 1;
        DualTracerImpl impl = DualTracerImpl.create("lm_active_length");
        // Set on the DualTracerImpl before the chain; the put calls afterwards are typed as
        // BaseTracer.
        impl.forceReport = true;
        BaseTracer tracer = impl
                .put("scene", (short) scene)
                .put("is_first", isFirst ? (short)0x01 : (short)0x02)
                .put("notice", notice ? (short)0x01 : (short)0x02)
                .put("nodisturb", nodisturb ? (short)0x01 : (short)0x02)
                .put("stranger", stranger ? (short)0x01 : (short)0x02)
                .put("system", system ? (short)0x01 : (short)0x02)
                .put("vip", vip ? (short)0x01 : (short)0x02);
        tracer.put("length", length);
        tracer.report();

        // first_to_open is cleared only once config is ready. Until then every call reports
        // is_first as 1 again.
        if (isFirst && com.cmcm.live.utils.Commons.isConfigReady()) {
            ServiceConfigManager.getInstance(context).setBoolean("first_to_open", !isFirst);
        }

    }

    public static void reportAccountAction(short type, byte loginType, byte act,
                                           String isFirst, byte thirdParty, String time) {
        AccountReportUtil.reportAction(type, loginType, act, isFirst, thirdParty, 0, time);
    }

    public static void trackPushEvent(int pushEvent, PushMessage pushMsg, String pform, int code, String message) {
        if (pushMsg == null) {
            return;
        }
        // Event names by pushEvent: 1 arrival, 5 receive, 2 click, 6 or -1 illegal. Any other
        // value leaves the name empty and returns with no report.
        String event = "";
        if (pushEvent == 1) {
            event = "lm_push_arrival";
        } else if (pushEvent == 5) {
            event = "lm_push_receive";
        } else if (pushEvent == 2) {
            event = "lm_push_click";
        } else if (pushEvent == 6 || pushEvent == -1) {
            event = "lm_push_illegal";
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        String nid = pushMsg.getValue(PushDefine.MessageKey.NOTIFY_ID);
        String  object = pushMsg.getValue(PushDefine.MessageKey.OBJECT);
        String type = pushMsg.getValue(PushDefine.MessageKey.PUSH_TYPE);
        String imageUrl = pushMsg.getValue(PushDefine.MessageKey.IMAGE_URL) ;
        String text = pushMsg.getValue(PushDefine.MessageKey.TEXT) ;
        String b_uid = pushMsg.getValue(PushDefine.MessageKey.B_UID) ;
        String vid = pushMsg.getValue(PushDefine.MessageKey.VID) ;
        // A message of type 2 reports passthrough 2; every other type reports 1.
        int passthrough = (pushMsg.type == 2) ? 2 : 1;
        BaseTracer tracer = DualTracerImpl.create(event)
                .putString("object", emptyIfNull(object))
                .putString("notifyid", emptyIfNull(nid))
                .putString("pushtype", emptyIfNull(type))
                .putString("picurl", emptyIfNull(imageUrl))
                .putString("text", emptyIfNull(text))
                .putString("b_uid", emptyIfNull(b_uid))
                .putString("uid", AccountManager.getInstance().getAccountId());
        tracer.put("inapp", CommonPushUtil.getInAppState());
        tracer = tracer.putString("vid", emptyIfNull(vid))
                .putString("pform", pform);
        tracer.put("passthrough", passthrough);
        if (pushEvent == 2) {
            long receiveTime = pushMsg.receiveTime;
            // Seconds since the message was received, on the elapsedRealtime clock: now 125000 ms
            // and received 120000 ms gives 5. A negative result is reported as 0.
            long length = (SystemClock.elapsedRealtime() - receiveTime) / 1000;
            tracer.put("length", length >= 0 ? length : 0);
        } else if (pushEvent == 6 || pushEvent == -1) {
            tracer.put("code", code);
            tracer.putString("reason", message);
        }
        tracer.report();
    }


    /**
     * Sends lm_push_illegal when there is no PushMessage to read. The message fields are fixed
     * literals, and only code and reason come from the caller.
     */
    public static void trackIllegalPush(int code, String message) {
        BaseTracer tracer = DualTracerImpl.create("lm_push_illegal")
                .putString("object", emptyIfNull("non action"))
                .putString("notifyid", emptyIfNull("123456789abc"))
                .putString("pushtype", emptyIfNull("12"))
                .putString("picurl", emptyIfNull("www.baidu.com"))
                .putString("text", emptyIfNull("数据解析失败"))
                .putString("b_uid", emptyIfNull("12345678"))
                .putString("uid", AccountManager.getInstance().getAccountId());
        tracer.put("inapp", CommonPushUtil.getInAppState());
        tracer = tracer.putString("vid", emptyIfNull("12345678"))
                .putString("pform", "fcm");

        tracer.put("code", code);
        tracer.putString("reason", message).report();
    }

    /**
     * Turns both null and empty into "", so pushes with missing fields still report a string.
     */
    private static String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * source is always 0. The GMS version and Play Services code are read from FcmManager at the
     * time of the report.
     */
    public static void trackPushToken(String token, int result) {
        BaseTracer tracer = DualTracerImpl.create("lm_push_token");
        tracer.put("source", 0);
        tracer = tracer.putString("token", token);
        tracer.put("result", result);
        tracer.putString("gms_version", FcmManager.getInstance().getGmsVersion())
                .putString("google_play_service_code", FcmManager.getInstance().getPlayServiceCode())
                .report();
    }

    public static void trackFamTask(String famId, int clickType, int act) {
        BaseTracer tracer = DualTracerImpl.create("kewl_fam_task")
                .putString("famid", famId);
        tracer.put("click_type", clickType);
        tracer.put("act", act);
        tracer.putString("userid2", AccountManager.getInstance().getCurrentInfo().uid).report();
    }

    /**
     * Only result codes 2 and 6 are mapped, and fb picks between two values: (6, true) gives 25
     * and (2, false) gives 23. Every other code gives 0.
     */
    public static byte resolveLoginCode(int loginResultCode, boolean fb) {
        byte status = 0x00;
        switch (loginResultCode) {
            case 2:
                status = (byte) (fb ? 26 : 23);
                break;
            case 6:
                status = (byte) (fb ? 25 : 22);
                break;
        }
        return status;
    }
}
