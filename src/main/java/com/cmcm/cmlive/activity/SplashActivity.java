/*
 * Shows the launch screen, picks the next screen and may show a splash ad or birthday banner with
 * a skip countdown. onCreate waits for privacy consent, then startFlow creates the ad presenter
 * and SplashHandler, posts setup work to a background thread, and prepareSplash chooses a splash
 * mode whose status code feeds scheduleNavigation. scheduleNavigation clears the handler queue and
 * posts a delayed message 0, 1 or 2, and SplashHandler then opens email verification or the video
 * list and finishes. Message 3 drives the countdown text and re-posts itself each second, while
 * onResume and clicks on the ad or skip text can post navigation directly.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cm.http.check.HostCheckManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.adapter.SplashGotoAdapter;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.report.AppActivityReport;
import com.cmcm.riskcontrol.LMRiskControlManager;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.VideoListFragment;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.AutoLoginManager;
import com.cmcm.user.login.model.LoginCheckHelper;
import com.cmcm.user.login.presenter.SplashAdPresenter;
import com.cmcm.user.login.view.BO.SplashGotoBO;
import com.cmcm.user.login.view.activity.EmailVerifyAct;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.BugReportUtil;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.IStartup;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.util.StartupController;
import com.cmcm.util.UaHelper;
import com.ralviria.recordlib.service.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashActivity extends Activity implements View.OnClickListener, IStartup {
    /**
     * 邮箱的一些参数
     */
    private String emailActiveAddress = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getString("email_active_address", "");
    private String emailActivePassword = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getString("email_active_password", "");
    /**
     * Status 0 together with a non-empty address and password means an unverified email; onResume,
     * scheduleNavigation and onClick all test this same triple to route to message 2. The default
     * of 1 applies when the config lacks the key.
     */
    private int emailActiveStatus = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getInt("email_active_status", 1);

    private static final String logTag = SplashActivity.class.getCanonicalName();
    private String adUrl = null;
    /**
     * Seconds the ad or banner stays up, set by showSplashAd from config with a default of 3; used
     * both as the countdown start and as the navigation delay in scheduleNavigation.
     */
    private int splashTime;
    /**
     * Passed into SplashGotoBO with adUrl and reported as "sype1" by reportSplashEvent.
     */
    private int adType = 0;
    /**
     * Static, so it outlives this activity for the rest of the process. It is cleared only after
     * an ad was shown with a positive splashTime, and from then on prepareSplash skips the ad path
     * and scheduleNavigation sends message 1 with no delay.
     */
    private static boolean adPending = true;
    /**
     * Stays null until startFlow runs, so onResume posts nothing before privacy consent.
     */
    private SplashHandler handler = null;
    private VideoListDownloadWrapper videoListDownloader;
    private SplashAdPresenter adPresenter = null;
    private StartupController startupController;

    public static long splashStartTime;

    /**
     * A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, because Android needs that flag to start
     * an activity from outside an activity task.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, SplashActivity.class);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (startupController != null && hasFocus) {
            startupController.onWindowFocused();
        }

        if (!hasFocus) {
            return;
        }

        // Measures the time from application start to first focus and reports code 2002 only when
        // it is between 0 and 15 s. For example, 3400 ms gives value 3 and the string "3400".
        final long splashStart = BloodEyeApplication.getInstance().appStartTime;
        final long splashEnd = System.currentTimeMillis();
        final long diff = splashEnd - splashStart;
        final int value = (int) diff / 1000;
        new StringBuilder("diff: ").append(diff).append(", value: ").append(value);

        if (diff > 0 && diff < 15 * 1000) {
            BugReportUtil.reportBug(2002, value, String.valueOf(diff));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(logTag, "onCreate savedInstanceState = " + savedInstanceState);
        // When launched again from the launcher while the app's task already has other activities,
        // this finishes at once so the existing task comes forward instead of a second splash
        // flow.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }

        startupController = new StartupController(getClass().getSimpleName(), "splash", true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 不执行进入动画
        overridePendingTransition(0, R.anim.fade_out);
        setContentView(R.layout.activity_splash);
        BloodEyeApplication.getInstance().onActivityCreate(this, 0);

        DeepLinkChecker.getInstance().activity = this;

        // The splash flow starts only after consent. If the agreement is never accepted, handler
        // stays null and nothing navigates.
        if (!Commons.isPrivacyAuthorized()) {
            Commons.showUsageAgreement(this, new Commons.OnAuthorizeListener() {
                @Override
                public void onAuthorized() {
                    startFlow();
                }
            });
        } else {
            startFlow();
        }

        LogHelper.d(logTag, LanguageUtil.getLocaleInfo());
    }

    /**
     * 正式流程
     */
    private void startFlow() {
        // The order matters: prepareSplash, which runs at the end of startBackgroundTasks, calls
        // scheduleNavigation, and that needs handler and adPresenter to exist already.
        initPresenterAndHandler();
        startBackgroundTasks();
    }

    private void initPresenterAndHandler() {
        adPresenter = new SplashAdPresenter();
        handler = new SplashHandler(this);
        splashStartTime = System.currentTimeMillis();
    }

    private void startBackgroundTasks() {
        // Network and tracking setup runs on a background thread only when privacy is authorized.
        // Visitor login and prepareSplash below run on the UI thread either way.
        if (Commons.isPrivacyAuthorized()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // 请求登录参数key
                    LoginCheckHelper.getInstance().requestLoginKey();

                    // 请求云控
                    CloudConfigExtra.requestCloudConfig();

                    // 云风控
                    LMRiskControlManager.start();

                    // 添加host 防劫持
                    HostCheckManager.instance.addHostCheck();

                    // 邀请链接的检查
                    DeepLinkChecker deepLinkChecker = DeepLinkChecker.getInstance();
                    deepLinkChecker.checkFromDeepLink(SplashActivity.this);

                    BloodEyeApplication.getInstance().getApplicationContext();
                    UaHelper.init();
                    UaHelper.updateUa();
                    // 上报启动统计
                    reportLaunch();

                    // 首页预加载
                    HomePageDataMgr.getInstance().loadingFlag = false;
                    // The first home page is preloaded only for a logged-in user with no cached
                    // cards for page "1", and loadingFlag marks the load as running. The
                    // downloader is kept in a field so that messages 0 and 1 can hand it to
                    // VideoListActivity.launch.
                    ArrayList<CardDataBO> cardList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "1");
                    if (AccountManager.getInstance().isLoggedIn() && (cardList == null || cardList.isEmpty())) {
                        HomePageDataMgr.getInstance().loadingFlag = true;
                        if (videoListDownloader == null) {
                            videoListDownloader = new VideoListDownloadWrapperImpl();
                        }
                        HomePageDataMgr.getInstance().setPageCount("1", 1);
                        int pageCount = HomePageDataMgr.getInstance().getPageCount("1");
                        videoListDownloader.queryMainPage(VideoListFragment.mainHandler, true, pageCount, 16, 11, 0, 1, null);
                    }
                }
            });
        }
        // A user with no account gets a visitor login started before the splash mode is chosen.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AutoLoginManager.getInstance().startVisitorLogin();
        }
        prepareSplash();
    }

    /**
     * Mode 2 (birthday) takes only the display time from config and keeps adUrl and adType as they
     * are, reporting from "birthday". Mode 1 uses the cloud-config backup values and mode 0 the
     * fresh ad config. Each mode then inflates the ad layout, wires the click listeners and
     * reports an impression with action 1.
     */
    private void showSplashAd(final Bitmap bitmap, int mode /*0 fresh; 1 cache */ /* 2 birthday */) {
        String from = "";
        if (mode == 2) {
            from = "birthday";
            splashTime = ServiceConfigManager.getInstance(getApplicationContext()).getInt("ad_splash_time", 3);
        } else if (mode == 1) {
            adUrl = CloudConfigDefine.getSplashBakValue();
            splashTime = CloudConfigDefine.getSplashBakTime();
            adType = CloudConfigDefine.getSplashBakType();
        } else {
            adUrl = ServiceConfigManager.getInstance(getApplicationContext()).getString("ad_splash_url", "");
            splashTime = ServiceConfigManager.getInstance(getApplicationContext()).getInt("ad_splash_time", 3);
            adType = ServiceConfigManager.getInstance(getApplicationContext()).getInt("ad_splash_type", 0);
        }
        if (mode == 2) {
            // The birthday stub is inflated first, and the avatar and nickname views inside it are
            // looked up afterwards with no null check.
            ViewStub vsBirthday = (ViewStub) findViewById(R.id.stub_birthday_birthday);
            if (vsBirthday != null) {
                vsBirthday.inflate();
            }
            RoundImageView ivUser = (RoundImageView) findViewById(R.id.img_birthday_user);
            ivUser.displayImage(AccountManager.getInstance().getCurrentInfo().bigFaceUrl, R.drawable.default_icon);
            ivUser.setBorder(1, Color.parseColor("#FFFFFFFF"));
            TextView tvNickName = (TextView) findViewById(R.id.txt_birthday_user);
            tvNickName.setText(AccountManager.getInstance().getCurrentInfo().nickname);
        }
        // 初始化Bitmap
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_splash_ad);
        // findViewById returns null for a stub once it has been inflated, so a repeated call
        // reuses the views already inflated.
        if (viewStub != null) {
            viewStub.inflate();
        }
        ViewGroup layout = (ViewGroup) findViewById(R.id.layout_splash_ad);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        ImageView imgAd = (ImageView) findViewById(R.id.img_ad);
        if (imgAd != null) {
            imgAd.setOnClickListener(this);
            // A recycled bitmap is skipped, because drawing one throws.
            if (bitmap != null && !bitmap.isRecycled()) {
                imgAd.setImageBitmap(bitmap);
            }
        }
        TextView txtRight = (TextView) findViewById(R.id.txt_right);
        if (txtRight != null) {
            txtRight.setOnClickListener(this);
        }
        SplashGotoBO bo = new SplashGotoBO(adType, adUrl);
        AppActivityReport.report(adUrl, from, 1, "", "", bo.gotoValue);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.d(logTag, "onStart");
        BloodEyeApplication.getInstance().setCurrentActivity(this);
        BloodEyeApplication.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.d(logTag, "onResume");
        if (handler == null) {
            return;
        }
        //未被激活状态的用户只能响应激活请求
        if (!handler.hasMessages(0) && !handler.hasMessages(1) && !handler.hasMessages(2)) {
            // 邮箱激活
            if (!TextUtils.isEmpty(emailActiveAddress) && !TextUtils.isEmpty(emailActivePassword)
                    && emailActiveStatus == 0) {
                // 有效的激活地址和激活密码但是处于未激活状态
                handler.sendEmptyMessage(2);
            } else if (AccountManager.getInstance().isLoggedIn()) {
                // 登录状态，跳转到VideoList的Activity
                handler.sendEmptyMessage(1);
            } else {
                // 未登录的情况
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.d(logTag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        BloodEyeApplication.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.d(logTag, "onDestroy");
        if (handler != null) {
            // Dropping every queued message stops the countdown and any delayed navigation once
            // the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        BloodEyeApplication.getInstance().onActivityDestroy(this, 0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        BloodEyeApplication.getInstance().onActivityFinalize(this, 3, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the activity through a weak reference so that delayed messages do not keep it alive. A
     * message is dropped when the activity has been collected or is finishing, which also stops
     * late messages after a skip.
     */
    static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef = null;

        private SplashHandler(SplashActivity splash) {
            activityRef = new WeakReference<>(splash);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeakReference<SplashActivity> reference = activityRef;
            if (reference == null) {
                return;
            }
            final SplashActivity splash = reference.get();
            if (splash == null) {
                return;
            }
            if (splash.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Messages 0 and 1 take the same path: back up the splash config, report the
                // account, open the video list with the preloaded downloader and finish.
                case 0: // 登录
                case 1: { // 登录
                    splash.adPresenter.checkSplashBak(2);
                    AccountInfo.reportAccountInfo(AccountManager.getInstance().getCurrentInfo(), 1);
                    VideoListActivity.launch(splash, splash.videoListDownloader);
                    splash.finish();
                }
                break;
                case 2: { // 邮箱激活页
                    EmailVerifyAct.start(splash, splash.emailActiveAddress, splash.emailActivePassword, 1, true);
                    splash.finish();
                }
                break;
                case 3: {
                    // msg.obj holds the remaining seconds as an Integer. Only the first character
                    // of the text, such as the "3" in "3 skip", gets the white span. With obj 3
                    // the message re-posts 2 and then 1 at one-second steps, and when the next
                    // value would be 0 it stops.
                    String time = String.valueOf(msg.obj); // 获得当前的倒计时
                    // 处理时间
                    if (!TextUtils.isEmpty(time)) {
                        TextView txtRight = (TextView) splash.findViewById(R.id.txt_right);
                        String skipStr = time + " " + splash.getString(R.string.skip);
                        SpannableString spannableString = new SpannableString(skipStr);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(splash.getResources().getColor(R.color.white_ff));
                        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        txtRight.setText(spannableString);
                    }
                    Message timeMsg = Message.obtain();
                    timeMsg.what = 3;
                    timeMsg.obj = (int) msg.obj - 1;
                    if ((int) timeMsg.obj > 0) {
                        sendMessageDelayed(timeMsg, 1000);
                    }
                }
                break;
                default:

                    break;
            }
        }
    }

    /**
     * Status codes map to delays: 0 and 3 go at once, 1 and 5 wait splashTime seconds and start
     * the countdown, 2 waits 6 s, 4 holds 1 s while the ad bitmap loads, and any other code goes
     * at once. Because the queue is cleared first, the last call wins: prepareSplash posts status
     * 4, then the loader's scheduleNavigation(1) with splashTime 3 replaces it with a 3000 ms
     * wait.
     */
    private void scheduleNavigation(int error) {
        int nextStep = 0;
        int delayMs = 0;
        handler.removeCallbacksAndMessages(null);
        switch (error) {
            case 0: {
                delayMs = 0;
            }
            break;
            case 1: { // 等待广告显示时间
                delayMs = splashTime * 1000;
                Message msg = Message.obtain(handler, 3);
                msg.obj = splashTime;
                msg.sendToTarget();
            }
            break;
            case 2: {
                delayMs = 6000;
            }
            break;
            case 3: {
                delayMs = 0;
            }
            break;
            case 4: { // 图片正在下载
                delayMs = 1000;
            }
            break;
            case 5: { // 生日
                delayMs = splashTime * 1000;
                Message msg = Message.obtain(handler, 3);
                msg.obj = splashTime;
                msg.sendToTarget();
            }
            break;
            default: {

            }
            break;
        }
        // Only status 1, an actually shown ad, can clear adPending below.
        boolean isSkipVideoList = error == 1;
        if (!TextUtils.isEmpty(emailActiveAddress) && !TextUtils.isEmpty(emailActivePassword)
                && emailActiveStatus == 0) {
            // 有效的激活地址和激活密码但是处于未激活状态
            nextStep = 2;
            handler.sendEmptyMessageDelayed(nextStep, delayMs);

        } else if (AccountManager.getInstance().isLoggedIn()) {
            nextStep = 1;
            // The birthday banner always waits its full delay and leaves adPending untouched.
            if (isBirthday()) {
                handler.sendEmptyMessageDelayed(nextStep, delayMs);
                return;
            }
            if (adPending) {
                handler.sendEmptyMessageDelayed(nextStep, delayMs);
                if (isSkipVideoList && splashTime > 0) {
                    adPending = false;
                }
            } else {
                // With adPending cleared, the computed delay is ignored.
                handler.sendEmptyMessage(nextStep);
            }
        } else {
            nextStep = 0;
            handler.sendEmptyMessageDelayed(nextStep, delayMs);
        }
    }

    @Override
    public void onClick(final View v) {
        final SplashHandler mHandler = handler;
        switch (v.getId()) {
            case R.id.img_ad: {
                // 生日
                if (isBirthday()) {
                    return;
                }
                // Clearing the queue cancels the timed navigation. A logged-in user is then sent
                // to the ad target through GotoUtil, and this activity neither finishes nor posts
                // message 1 on that path.
                mHandler.removeCallbacksAndMessages(null);
                reportSplashEvent(2, 3);
                PostALGDataUtil.post(162);
                if (!TextUtils.isEmpty(emailActiveAddress) && !TextUtils.isEmpty(emailActivePassword)
                        && emailActiveStatus == 0) {
                    // 有效的激活地址和激活密码但是处于未激活状态
                    mHandler.sendEmptyMessage(2);

                } else if (AccountManager.getInstance().isLoggedIn()) {
                    SplashGotoBO bo = new SplashGotoBO(adType, adUrl);
                    AppActivityReport.report(adUrl, "", 2, "", "", bo.gotoValue);
                    GotoUtil.getInstance();
                    GotoUtil.gotoPage(SplashActivity.this, new SplashGotoAdapter(bo), bo);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
            break;
            case R.id.txt_right: {
                // Skip navigates at once. Any still-queued delayed message is ignored later,
                // because the handler returns early when the activity is finishing.
                reportSplashEvent(2, 2);
                if (!TextUtils.isEmpty(emailActiveAddress) && !TextUtils.isEmpty(emailActivePassword)
                        && emailActiveStatus == 0) {
                    // 有效的激活地址和激活密码但是处于未激活状态
                    mHandler.sendEmptyMessage(2);

                } else if (AccountManager.getInstance().isLoggedIn()) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Logged on a pool thread with the kid and disappear codes used in this file: (1,1) when no ad
     * is shown, (2,1) for a shown ad, (2,2) for skip and (2,3) for an ad click.
     */
    private void reportSplashEvent(final int kid, final int disappear) {
        BackgroundThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BaseTracer bt = new BaseTracerImpl("kewl_splash");
                bt.set("kid", kid);
                bt.set("disappear", disappear);
                bt.set("sype1", adType);
                bt.report();
            }
        });
    }

    /**
     * There are three paths. Birthday shows the banner synchronously with status 5. A logged-in
     * user with adPending loads a bitmap in the background while status 4 holds for 1 s. Every
     * other case uses status 0 and navigates at once.
     */
    private void prepareSplash() {
        int status = 4;
        final boolean birthday = isBirthday();
        if (birthday) {
            showSplashAd(BitmapFactory.decodeResource(getResources(), R.drawable.icon_birthday), 2 /* 2 birthday */);
            status = 5;
        } else if (adPending && AccountManager.getInstance().isLoggedIn()) {
            BackgroundThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The presenter's fresh bitmap is tried first, then today's cached bitmap; a
                    // cache hit shows the ad in mode 1.
                    Bitmap bitmap = adPresenter.getSplashBitmap();
                    boolean noBitmap = bitmap == null;
                    boolean fromCache = false;
                    if (noBitmap) { // 没有图片
                        bitmap = SplashAdPresenter.loadTodaySplashBitmap(); // 读取缓存
                        noBitmap = bitmap == null;
                        fromCache = true;  // 读取缓存时置为true
                    }
                    if (!noBitmap) {
                        final Bitmap shownBitmap = bitmap;
                        final boolean shownFromDisk = fromCache;
                        Runnable showRunnable = new Runnable() {
                            public void run() {
                                // The activity may have finished while the bitmap was loading, and
                                // then only the not-shown event is logged.
                                final boolean activityLost = isFinishing();
                                if (!activityLost) {
                                    showSplashAd(shownBitmap, shownFromDisk ? 1 : 0);
                                    PostALGDataUtil.post(161);
                                    scheduleNavigation(1);
                                    reportSplashEvent(2, 1);
                                } else {
                                    reportSplashEvent(1, 1);
                                }
                            }
                        };
                        // Posting to the handler runs showSplashAd on the main thread, where views
                        // can be touched.
                        handler.post(showRunnable);
                    } else {
                        // When no bitmap is found, navigation is rescheduled with no delay, posted
                        // through the handler from this worker thread.
                        scheduleNavigation(0);
                        // 未显示的情况
                        reportSplashEvent(1, 1);
                    }
                }
            });
            status = 4;
        } else {
            // Covers users who are not logged in and the case where an ad was already shown this
            // process; the not-shown event is logged only while adPending still holds.
            if (adPending) {
                reportSplashEvent(1, 1);
            }
            status = 0;
        }
        scheduleNavigation(status);
    }

    private static boolean isBirthday() {
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        if (!loggedIn) {
            return false;
        }
        // Only a logged-in user can have a birthday, and the account's birthday field is compared
        // with today by TimeUtil.
        return TimeUtil.isSameDayAsToday(AccountManager.getInstance().getCurrentInfo().birthday);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including each navigation path, fades out instead of using the default
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Sends a bare "kewl_10001" launch event; called from the background setup task.
     */
    static void reportLaunch() {
        BaseTracerImpl baseTracer = new BaseTracerImpl("kewl_10001");
        baseTracer.report();
    }
}
