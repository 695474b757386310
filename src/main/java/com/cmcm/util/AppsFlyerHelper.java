/*
 * Receives install-attribution callbacks from the AppsFlyer SDK, stores the attribution fields,
 * and on a first launch from a named campaign asks the server for that campaign's target URL.
 * skipAdIfNeeded later uses that reply to deep-link the first activity, and sets the stored
 * "has_skip_from_ad" flag so the redirect happens at most once while the flag stays stored. The
 * callback also reads that flag, so it sends no request once the redirect has been used. trackStep
 * reports each stage to the "kewl_appsflyer_ad" tracer: 1 request sent, 2 server reply, 3 redirect
 * decision. The static startTracking and updateFollowCount run their SDK calls only when
 * isTrackingEnabled allows it.
 */
package com.cmcm.util;

import android.app.Activity;
import android.text.TextUtils;

import com.app.infoc.InfocSP;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.f$4;
import com.appsflyer.s;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CampaignAdMessage;
import com.cmcm.cmlive.activity.adapter.FBDeepLinkGoToAdapter;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.money.ProductInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppsFlyerHelper implements AppsFlyerConversionListener {

    /**
     * Created lazily by getInstance; nothing else in the class assigns it.
     */
    private static AppsFlyerHelper instance;
    /**
     * Written from the HTTP reply callback and read by skipAdIfNeeded, hence volatile. It stays
     * null until a reply with code 1 arrives, so an earlier skipAdIfNeeded takes its failure
     * branch.
     */
    private volatile CampaignAdMessage.Result mAdResult;
    private volatile String mAdId; // flyer返回的Id
    private volatile String mClickTime; // 点击广告时间
    private volatile String mInstallTime; //安装app时间
    /**
     * Non-empty only after a first-launch conversion that carried a campaign; hasCampaign and
     * trackStep both depend on it.
     */
    private volatile String mAdName;  // 广告名称
    /**
     * Lets only the first non-empty conversion callback store fields and go on; later callbacks
     * only log. It lives in memory, so a new process stores the fields again.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Gates SDK start and event tracking: true only when the environment is not restricted and the
     * user has authorized privacy.
     */
    public static boolean isTrackingEnabled() {
        if (!GlobalEnv.isRestricted(GlobalEnv.getEnv()) && Commons.isPrivacyAuthorized()) {
            return true;
        }
        return false;
    }

    public static final AppsFlyerHelper getInstance() {
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }

    /**
     * Does nothing unless tracking is enabled. It loads the saved SDK properties, saves the given
     * dev key, then passes the application to the SDK.
     */
    public static void startTracking() {
        if (isTrackingEnabled()) {
            AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
            BloodEyeApplication application = BloodEyeApplication.getInstance();
            String afDevKey = "YOUR_APPSFLYER_DEV_KEY";

            s.a().a("startTracking", afDevKey);
            AFLogger.d(String.format("Starting AppsFlyer Tracking: (v%s.%s)", "4.8.19", "419"));
            AFLogger.d("Build Number: 419");
            AppsFlyerProperties.getInstance().loadProperties(application.getApplicationContext());

            // try to register
            if (!TextUtils.isEmpty(afDevKey)) {
                AppsFlyerProperties.getInstance().set("AppsFlyerKey", afDevKey);
                f$4.a(afDevKey);
            } else if (TextUtils.isEmpty(AppsFlyerProperties.getInstance().getString("AppsFlyerKey"))) {
                AFLogger.e("ERROR: AppsFlyer SDK is not initialized! " +
                        "You must provide AppsFlyer Dev-Key either in the 'init' API method (should be called on Application's onCreate)," +
                        "or in the startTracking API method (should be called on Activity's onCreate).");
                return;
            }
            appsflyer.a(application);
        }
    }

    private static final float[] prices = new float[]{8.91f, 44.91f, 89.91f, 449.91f, 899.91f};
    public ProductInfo productInfo;

    /**
     * A null or empty map is ignored. Every other call logs all attributes, but only the first one
     * stores the eight fields under the same names. It returns early if the redirect was already
     * used or if is_first_launch is "false"; otherwise a non-empty campaign starts the server
     * lookup.
     */
    @Override
    public final void onInstallConversionDataLoaded(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                LogHelper.d("AppsFlyerHelper", "attribute: " + key + " = " + map.get(key));
            }
            if (mInited.get()) {
                return;
            }
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("af_status", map.get("af_status"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("media_source", map.get("media_source"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("install_time", map.get("install_time"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("agency", map.get("agency"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("campaign", map.get("campaign"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("ad_id", map.get("ad_id"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("campaign_id", map.get("campaign_id"));
            InfocSP.getInstance(BloodEyeApplication.getInstance()).putString2("af_siteid", map.get("af_siteid"));
            // Set only after all the stores, so the check above stops any later callbacks.
            mInited.compareAndSet(false, true);
            String is_first_launch = map.get("is_first_launch");
            String campaign = map.get("campaign");
            boolean hasSkipFromAd = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("has_skip_from_ad", false);
            LogHelper.d("AppsFlyerHelper", "onInstallConversionDataLoaded campaign = " + campaign + " isFirstLaunch = " + is_first_launch + " hasSkipFromAd = " + hasSkipFromAd);
            if (hasSkipFromAd) {
                return;
            }
            // TextUtils.equals handles null, so a map without is_first_launch still goes on.
            if (TextUtils.equals("false", is_first_launch)) {
                return;
            }

            if (!TextUtils.isEmpty(campaign)) {
                // Set before the request so that the trackStep calls, including the one in the
                // reply, are not dropped by its empty check.
                mAdName = campaign;
                CampaignAdMessage msg = new CampaignAdMessage(campaign, new AsyncActionCallback() {
                    @Override
                    public final void onResult(int code, Object data) {
                        // Only code 1 with a Result payload sets mAdResult; any other reply leaves
                        // it as it was.
                        if (code == 1 && data != null) {
                            if (data instanceof CampaignAdMessage.Result) {
                                mAdResult = (CampaignAdMessage.Result) data;
                                LogHelper.d("AppsFlyerHelper", "CampaignAdMessage onResult RESULT_OK uri = " + mAdResult.url);
                            }
                        } else {
                            LogHelper.d("AppsFlyerHelper", "CampaignAdMessage onResult RESULT_FAILED code = " + code);
                        }
                        // Step 2 is reported for success and failure alike, with err carrying the
                        // raw code, e.g. "1" on success.
                        trackStep(2, code);
                    }
                });
                HttpManager.send(msg);

                mClickTime = map.get("click_time");
                mInstallTime = map.get("install_time");
                mAdId = map.get("ad_id");
                // Step 1 is reported with err 0 once the request has been handed to HttpManager.
                trackStep(1, 0);
            }
        }
    }

    @Override
    public final void onAppOpenAttribution(Map<String, String> map) {
    }

    @Override
    public final void onInstallConversionFailure(String s) {
        LogHelper.d("AppsFlyerHelper", "error getting conversion data: " + s);
    }

    @Override
    public final void onAttributionFailure(String s) {
    }

    public final boolean hasCampaign() {
        return !TextUtils.isEmpty(mAdName);
    }

    /**
     * Redirects only when a campaign was captured and the stored flag is unset. The flag is set
     * before the URL is checked, so a missing or unsupported URL also uses up the single chance.
     * That case reports step 3 with err 2, while a redirect reports err 0 and returns true. Every
     * other path returns false.
     */
    public final boolean skipAdIfNeeded(Activity activity) {
        boolean fromAd = this.hasCampaign();
        boolean hasSkipFromAd = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("has_skip_from_ad", false);
        LogHelper.d("AppsFlyerHelper", "checkSkip fromAd = " + fromAd + " hasSkipFromAd = " + hasSkipFromAd + " mAdResult = " + (mAdResult == null ? "null" : mAdResult.url));
        if (fromAd && !hasSkipFromAd) {
            ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putBoolean("has_skip_from_ad", true);
            if (mAdResult != null && FBDeepLinkGoToAdapter.canGoTo(mAdResult.url)) {
                GotoUtil.getInstance();
                GotoUtil.goTo(activity, mAdResult.url);
                trackStep(3, 0);
                return true;
            } else {
                trackStep(3, 2);
            }
        }
        return false;
    }

    /**
     * Day key in year.month.day form from the device's default time zone; it is compared as a
     * string in updateFollowCount.
     */
    private static String getTodayDate() {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    /**
     * Keeps a per-account daily follow count stored as "<date>&<count>" under
     * "all_follow_<accountId>". The default "<today>&0" makes the first call give count 1. It then
     * writes back today's date with the new count.
     */
    public static void updateFollowCount() {
        String afterKey = AccountManager.getInstance().getAccountId();
        String date = getTodayDate();
        String key = "all_follow_" + afterKey;
        String result = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getString(key, date + "&" + 0);
        long previousCount = 0;
        if (!TextUtils.isEmpty(result)) {
            if (result.contains("&")) {
                String[] array = result.split("&");
                // 认为是同一天
                if (date.equals(array[0])) {
                    previousCount = Long.parseLong(array[1]);
                }
            }
        }
        long newCount = previousCount + 1;
        new StringBuilder("follow\u4eba\u6570+1, previous count:").append(previousCount).append(", new count:").append(newCount);
        LogUtils.log();
        if (AppsFlyerHelper.isTrackingEnabled()) {
            // An equality test, so "all_follow_5" is sent only on the fifth follow of a day; a
            // sixth follow sends nothing.
            if (newCount == 5) {
                AppsFlyerLib.getInstance().trackEvent(BloodEyeApplication.getInstance().getApplicationContext(), "all_follow_5", null);
                LogUtils.log();
            }
        }
        String updateKey = "all_follow_" + AccountManager.getInstance().getAccountId();
        String updateResult = getTodayDate() + "&" + newCount;
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putString(updateKey, updateResult);
    }

    /**
     * Does nothing until a campaign is captured. userid2 is the account id when logged in and the
     * channel id otherwise. logtype is the login type code or 0. An empty ad id, click time or
     * install time is sent as "0".
     */
    public final void trackStep(int step, int errorCode) {
        if (TextUtils.isEmpty(mAdName)) {
            return;
        }
        BaseTracer tracer;
        String userId;
        int type;
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        userId = loggedIn ? AccountManager.getInstance().getAccountId() : Commons.getChannelId();
        type = loggedIn ? AccountManager.getInstance().getCurrentInfo().loginType.code : 0;
        // 1 when the stored flag is set, else 2. skipAdIfNeeded sets the flag before calling
        // trackStep(3, …), so step 3 always reports 1.
        int skipAd = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("has_skip_from_ad", false) ? 1 : 2;

        tracer = new BaseTracerImpl("kewl_appsflyer_ad").putString("userid2", userId).putString("campaign", this.mAdName).putString("adid", TextUtils.isEmpty(this.mAdId) ? "0" : this.mAdId).putString("clicktime", TextUtils.isEmpty(this.mClickTime) ? "0" : this.mClickTime).putString("installtime", !TextUtils.isEmpty(this.mInstallTime) ? this.mInstallTime : "0");
        tracer.putInt("k_step", step);
        tracer.putInt("logtype", type);
        tracer = tracer.putString("err", String.valueOf(errorCode));
        tracer.putInt("skipped", skipAd);
        tracer.report();
    }
}
