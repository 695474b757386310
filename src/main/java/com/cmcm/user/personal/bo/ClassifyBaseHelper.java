/*
 * Holds the entry lists for a personal-page grid together with the actions those entries open.
 * Each open method starts one screen or web page from the stored context. Most then send a report
 * through PostALGDataUtil, BaseTracerImpl, UaHelper or a page-specific reporter. openRecharge and
 * openVipUrl cast context to Activity, so those two need the helper to be built with an Activity.
 * The class is abstract, and nothing in it fills sourceItems, items or level.
 */
package com.cmcm.user.personal.bo;

import android.app.Activity;
import android.content.Context;

import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.market.MarketActivity;
import com.cmcm.market.NewActivityHomePage;
import com.cmcm.market.infoc.ActivityCenterReport;
import com.cmcm.market.infoc.MallCenterReport;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.badge.activity.BadgeWallActivity;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.user.fansTag.FansGroupReporter;
import com.cmcm.user.fansTag.MyFansTagActivity;
import com.cmcm.user.guardin.page.GuardInfoActivity;
import com.cmcm.user.personal.activity.LiveRecordActivity;
import com.cmcm.user.personal.activity.MyFootprintsActivity;
import com.cmcm.user.vip.VipActivity;
import com.cmcm.util.ClassLevelUtil;
import com.cmcm.util.UaHelper;
import com.cmcm.util.UserUtils;
import com.torrovex.money.view.RechargActivity;
import com.torrovex.money.view.RechargeFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class ClassifyBaseHelper {
    protected Context context;
    protected int level;
    /**
     * Columns per grid row; defaults to 3 and is replaced by the constructor argument.
     */
    protected int spanCount = 3;

    /**
     * Time in milliseconds of the last accepted recharge tap; only openRecharge's one-second guard
     * uses it.
     */
    protected long lastClickTime;
    protected List<ClassifyBo> sourceItems = new ArrayList<>();
    protected List<ClassifyBo> items = new ArrayList<>();

    public ClassifyBaseHelper(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    public final List<ClassifyBo> getItems() {
        // Returns the live list rather than a copy, so callers see later changes to it.
        return items;
    }

    public final int getLevel() {
        return level;
    }

    public final void openRecharge() {
        // ignore taps within a second of the previous one
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        // The time is recorded only when a tap gets through: taps at 0 ms and 900 ms open the page
        // once, and a third tap at 1500 ms opens it again because it is 1500 ms after the first.
        lastClickTime = System.currentTimeMillis();
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        RechargActivity.startRecharge((Activity) context, 258, (short) 31, 201);
        PostALGDataUtil.postData(1531);
    }

    public final void openTopFans() {
        AccountInfo account = AccountManager.getInstance().getCurrentInfo();
        // With no signed-in account, nothing opens and nothing is reported.
        if (account == null) {
            return;
        }
        TopContributionAct.startWithDetails(context, account.uid, account.nickname, account.face);
        // The tracer reports the viewer's own uid as hostid, with kid 2.
        BaseTracer tracer = new BaseTracerImpl("kewl_topfans_show").putString("hostid", account.uid);
        tracer.putInt("kid", 2);
        tracer.report();
        PostALGDataUtil.postData(1513);
    }

    public final void openBadgeWall() {
        BadgeWallActivity.start(context, AccountManager.getInstance().getAccountId());
        BloodEyeApplication.getInstance().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.report();
        PostALGDataUtil.postData(1534);
    }

    public final void openActivity(boolean isSelf) {
        // The flag passed on is the negation of isSelf.
        ActivityAct.launch(context, Commons.getUserToken(), !isSelf);
        PostALGDataUtil.postData(1532);
    }

    public final void openVipUrl() {
        // The VIP page opens only when the account has level info; otherwise the call does nothing
        // and reports nothing.
        if (AccountManager.getInstance().getCurrentInfo().vipLevelInfo != null) {
            ActivityAct.launchWithLoading((Activity) context, AccountManager.getInstance().getCurrentInfo().vipLevelInfo.getVipPageUrl());
        }
    }

    public final void openRechargeFragment() {
        ActivityAct.launch(context, RechargeFragment.getTurnoverUrl(), true);
        PostALGDataUtil.postData(1533);
    }

    public final void openBag() {
        AccountManager.getInstance().getAccountId();
        MyBagActivity.startFromSource(context);
        PostALGDataUtil.postData(1535);
    }

    public final void openLevel() {
        LevelActivity.start(context);
    }

    public final void openClassLevel() {
        ActivityAct.launchPage(context, ClassLevelUtil.getStarIndexUrlWithUid(AccountManager.getInstance().getAccountId()), "");
    }

    public final void openMarket() {
        MarketActivity.Companion companion = MarketActivity.Companion;
        MarketActivity.Companion.start(context);
        // The entry time is stored in seconds under a key for each account id; for example, 5500
        // ms is saved as 5.
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putLong("market_enter_reddot_" + AccountManager.getInstance().getAccountId(),
                System.currentTimeMillis() / 1000L);
        MallCenterReport.report(1);
        PostALGDataUtil.postData(2018);
    }

    public final void openFansTag() {
        // The page is opened with source "5", and the same source is reported.
        MyFansTagActivity.start(context, "5");
        FansGroupReporter.report("", "5", "4", "3", "0");
    }

    public final void openGuard() {
        GuardInfoActivity.start(context);
    }

    public final void openVip() {
        VipActivity.start(context);
        // Marks the VIP page as seen in ServiceConfigManager before reporting.
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putBoolean("vip_first_look", true);
        BloodEyeApplication.getInstance().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.report();
        PostALGDataUtil.postData(2021);
    }

    public final void openWebPage() {
        String url;
        // Debug builds use the test feature URL with an extra host parameter; both builds add the
        // country code.
        if (CommonConflict.isDebug) {
            url = UserUtils.featureTestUrl + "?country_code=" + GlobalEnv.getCountryCode() + "&host=featuremix-qa";
        } else {
            url = UserUtils.featureUrl + "?country_code=" + GlobalEnv.getCountryCode();
        }
        ActivityAct.launchWithTitleBar(context, url, "");
        PostALGDataUtil.postData(1536);
    }

    public final void openLiveRecord() {
        LiveRecordActivity.start(context, 1, AccountManager.getInstance().getCurrentInfo());
        PostALGDataUtil.postData(1523);
    }

    public final void openFootprints() {
        MyFootprintsActivity.start(context);
        PostALGDataUtil.postData(1525);
    }

    public final void openUnionPage() {
        PostALGDataUtil.postData(2035);
        // The URL is built from the web host, with a test host query only in debug builds, and
        // then gets the live parameters for the current account; the report is sent before the
        // page opens.
        String url = ServerAddressUtils.getWebHost() + "/app/union/dist/index.html" + (CommonConflict.isDebug ? "?host=test" :
                "");
        url = Commons.appendLiveParams(url, AccountManager.getInstance().getAccountId(), "");
        ActivityAct.launchWithTitleBar(context, url, "");
    }

    public final void openActivityHome() {
        NewActivityHomePage.launch(context, true);
        ActivityCenterReport.Companion companion = ActivityCenterReport.Companion;
        ActivityCenterReport.Companion.report(4);
        PostALGDataUtil.postData(2020);
    }
}
