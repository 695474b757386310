/*
 * Static helpers for logout and account analytics. Both logout paths report the logout first, log
 * the current account out through the login runner, notify the login presenter, reset the message
 * counters, close the message database if it is idle, reset the follow counters in config, and
 * reset the follow reminders. The settings path also copies the account info before logout and
 * opens the video list with that copy. The other methods forward account and follow events to
 * AccountReportUtil with fixed codes. reportAccountInfo starts attribution tracking and sends a
 * "kewl_1" report with profile fields, notification settings and install attribution values.
 */
package com.cmcm.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.infoc.InfocSP;
import com.app.infoc.LoginBaseTracerImp;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.follow.manager.FollowRemindManager;
import com.cmcm.user.login.presenter.util.LoginResultPresenter;
import com.ralviria.recordlib.service.util.LogHelper;

public class AccountUtil {

    public static void logoutFromSetting(Activity activity, int loginFromEnum) {
        // Reported before logout, so the tracer reads the account being logged out, and the error
        // code is 0.
        reportLogout(loginFromEnum, 0);
        LogHelper.d("AccountUtil", "logoutFromSetting, thread = " + Thread.currentThread().getName());
        // A copy is taken before logout so the video list receives the data of the account that
        // was just logged out.
        AccountInfo info = AccountManager.getInstance().getCurrentInfo().copy();
        AbstractLoginRunner.logoutCurrentAccount(activity);
        LoginResultPresenter.onLogoutComplete();
        //清除消息显示
        MsgPresenter.getInstance().resetCounters();

        DatabaseHelper.getInstance(BloodEyeApplication.getInstance()).closeIfIdle();

        resetFollowConfig();

        FollowRemindManager.getInstance().reset();

        VideoListActivity.launch(activity, 9, 0, 11, null, info);
    }

    /**
     * Runs the same teardown as logoutFromSetting but opens no screen; retCode is sent as the
     * report's "errorcode".
     */
    public static void logoutBasedOnErrCode(int loginFromCustom, int retCode) {
        reportLogout(loginFromCustom, retCode);
        LogHelper.d("AccountUtil", "logoutBasedOnErrCode, thread = " + Thread.currentThread().getName());
        // The logout uses the current activity when there is one, and the application object
        // otherwise.
        AbstractLoginRunner.logoutCurrentAccount(BloodEyeApplication.getInstance().getCurrentActivity() != null ? BloodEyeApplication.getInstance().getCurrentActivity() : BloodEyeApplication.getInstance());

        LoginResultPresenter.onLogoutComplete();

        MsgPresenter.getInstance().resetCounters();

        DatabaseHelper.getInstance(BloodEyeApplication.getInstance()).closeIfIdle();

        resetFollowConfig();

        FollowRemindManager.getInstance().reset();
    }

    private static void reportLogout(int loginFromCustom, int retCode) {

        // With no current account, nothing is reported.
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        if (info == null) {
            return;
        }
        BaseTracer baseTracer = DualTracerImpl.create("kewl_user_logout")
                .putString("uid", info.uid);
        // "kid2" is the login type code after AccountReportUtil maps it.
        baseTracer.putInt("kid2", AccountReportUtil.mapStatusCode(info.loginType.code));
        baseTracer.putInt("source", loginFromCustom);
        baseTracer.putInt("errorcode", retCode);

        baseTracer.report();
    }

    private static void resetFollowConfig() {
        // The last followers tag is reset to -1 and the new-follower delta to 0.
        ConfigManager.getInstance().putInt("last_followers_tag", -1);

        ConfigManager.getInstance().putInt("new_follower_delta_count", 0);
    }

    public static String getAccountSdkId(Context context) {
        return AccountActionSdkUtil.getUserEmail(context);
    }

    /**
     * For example, "86" and "12345" give "(+86) 12345".
     */
    public static String formatPhoneTag(String regCode, String phone) {
        return "(" + "+" + regCode + ") " + phone;
    }

    /**
     * 账号相关点击
     */

    public static void reportAccountEvent(int flag, int t1, String t2, String sourceName) {
        // Passes -1 as the error code when there is none.
        reportAccountEventWithCode(flag, t1, t2, sourceName, -1);
    }

    public static void reportAccountEventWithCode(int flag, int t1, String t2, String sourceName, int errCode) {
        AccountReportUtil.reportFollowWithSn(flag, t1, t2, sourceName, errCode);
    }

    /** A profile the viewer does not follow was shown: its uid goes to the follow report. */
    public static void trackNotFollowed(String uid) {
        // Sent only when logged in and the uid is non-empty, with flag 1 and type 6, and the
        // logged-in account id as the source name.
        if (AccountManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(uid)) {
            reportAccountEvent(1, 6, uid, AccountManager.getInstance().getAccountId());
        }
    }

    public static void reportAccountSource(String pageId) {
        if (AccountManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(pageId)) {
            // Same conditions as trackNotFollowed but with type 5 and the page id.
            reportAccountEvent(1, 5, pageId,
                    AccountManager.getInstance().getAccountId());
        }
    }

    public static void reportAccountInfo() {
        AppsFlyerHelper.getInstance().startTracking();
        SensorsTracerUtils.reportAccountInBackground();
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getCurrentInfo() != null) {
            // The sex value is mapped "0"→"1", "1"→"2" and "-1"→"3"; any other value sends no
            // report. The account's followingCount goes to the "follow" field and followerCount to
            // "following".
            switch (AccountManager.getInstance().getCurrentInfo().sex) {
                case "0":
                    reportKewlLogin("1",
                            AccountManager.getInstance().getCurrentInfo().birthday,
                            AccountManager.getInstance().getCurrentInfo().level,
                            AccountManager.getInstance().getCurrentInfo().followingCount,
                            AccountManager.getInstance().getCurrentInfo().followerCount,
                            AccountManager.getInstance().getCurrentInfo().anchorLevel,
                            AccountManager.getInstance().getCurrentInfo().isVip
                    );
                    break;
                case "1":
                    reportKewlLogin("2",
                            AccountManager.getInstance().getCurrentInfo().birthday,
                            AccountManager.getInstance().getCurrentInfo().level,
                            AccountManager.getInstance().getCurrentInfo().followingCount,
                            AccountManager.getInstance().getCurrentInfo().followerCount,
                            AccountManager.getInstance().getCurrentInfo().anchorLevel,
                            AccountManager.getInstance().getCurrentInfo().isVip
                    );
                    break;
                case "-1":
                    reportKewlLogin("3",
                            AccountManager.getInstance().getCurrentInfo().birthday,
                            AccountManager.getInstance().getCurrentInfo().level,
                            AccountManager.getInstance().getCurrentInfo().followingCount,
                            AccountManager.getInstance().getCurrentInfo().followerCount,
                            AccountManager.getInstance().getCurrentInfo().anchorLevel,
                            AccountManager.getInstance().getCurrentInfo().isVip
                    );
                    break;
            }

        } else {
            // When not logged in, or when there is no account info, the report is still sent, with
            // empty strings and zeros.
            reportKewlLogin("", "", 0, 0, 0, 0, 0);
        }
    }

    private static void reportKewlLogin(String sex, String birthday, long level, int follow, int following, int level2, int vip) {
        // Each setting is sent as 1 for true and 2 for false. When a setting is unset, the
        // defaults are true for the notification switch, false for the time block and true for the
        // user block.
        int notice = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean(
                "notifi_manager_sp_notifi_is_opened", true) ? 1 : 2;
        int pinterruption = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean(
                "notifi_block_time", false) ? 1 : 2;
        int stranger = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean(
                "notifi_block_user", true) ? 1 : 2;
        // Whether system notifications are enabled, with the same 1/2 coding.
        int system = PermissionUtil.areNotificationsEnabled2() ? 1 : 2;


        // Install attribution values are read from InfocSP and sent with the report.
        String af_status = InfocSP.getInstance(BloodEyeApplication.getInstance()).getAfStatus();
        String media_source = InfocSP.getInstance(BloodEyeApplication.getInstance()).getMediaSource();
        String install_time = InfocSP.getInstance(BloodEyeApplication.getInstance()).getInstallTime();
        String agency = InfocSP.getInstance(BloodEyeApplication.getInstance()).getAgency();
        String campaign_id = InfocSP.getInstance(BloodEyeApplication.getInstance()).getCampaignId();
        String campaign = InfocSP.getInstance(BloodEyeApplication.getInstance()).getCampaign();
        String af_siteid = InfocSP.getInstance(BloodEyeApplication.getInstance()).getAfSiteId();
        String ad_id = InfocSP.getInstance(BloodEyeApplication.getInstance()).getAdId();

        BaseTracer baseTracer = new LoginBaseTracerImp("kewl_1").addLoginFields();
        // The source is always 0 in this report.
        baseTracer.putInt("source", 0);
        BaseTracer loginTracer = baseTracer.putString("sex", sex)
                .putString("birthday", birthday)
                .putLong("level", level);
        loginTracer.putInt("follow", follow);
        loginTracer.putInt("following", following);
        loginTracer.putInt("level2", level2);
        loginTracer.putInt("vip", vip);
        loginTracer.putInt("notice", notice);
        loginTracer.putInt("pinterruption", pinterruption);
        loginTracer.putInt("stranger", stranger);
        loginTracer.putInt("system", system);

        loginTracer.putString("af_status", af_status)
                .putString("media_souce", media_source)
                .putString("install_time", install_time)
                .putString("agency", agency)
                .putString("campaign_id", campaign_id)
                .putString("campaign", campaign)
                .putString("af_siteid", af_siteid)
                .putString("ad_id", ad_id)
                .report();
    }
}
