/*
 * Runs the app's home screen. It hosts the home, follow, social, message, search and own-attribute
 * pages as fragments that it creates only when first needed, shows one at a time, and removes idle
 * ones on timers. Four init runnables, handed to the base class through the create*InitTask
 * overrides, split start-up into once-only and repeated work on the main and background threads,
 * and the login-only steps are guarded by the account state and the hasInitOnce and
 * hasAsyncInitOnce flags. Intents, deep links and bottom-tab taps lead to the switchTo methods,
 * which keep currentFragment, mainFragment and the bottom bar in step. The rating, check-in,
 * reward and web dialogs share one exclusive lock, and onDestroy releases the listeners, dialogs
 * and singleton state the page set up.
 */
package com.cmcm.cmlive.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.device.DeviceUtils;
import com.cm.common.download.DownloadUtil;
import com.cm.common.http.HttpManager;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cm.common.webview.CMWebViewPreLoad;
import com.cm.common.webview.CMWebViewUtil;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cm.show.pages.photo.camera.face.StickerManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.GlobalEnvUtil;
import com.cmcm.cmlive.activity.adapter.FBDeepLinkGoToAdapter;
import com.cmcm.cmlive.activity.dialog.PolicyInfoDialog;
import com.cmcm.cmlive.activity.dialog.ShortDownLoadDialog;
import com.cmcm.cmlive.activity.dialog.SittingResultDialog;
import com.cmcm.cmlive.activity.event.RatingMsgEvent;
import com.cmcm.cmlive.activity.event.RefreshEvent;
import com.cmcm.cmlive.activity.event.ShareEvent;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.LiveResultStat;
import com.cmcm.cmlive.activity.fragment.ShareDialogFragment;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.download.Mp3DownloadMgr;
import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.game.card.dialog.RechagePrizeDialog;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.game.trivia.controller.TriviaSignController;
import com.cmcm.game.trivia.view.PersonlTriviaActivity;
import com.cmcm.homepage.AbstractHomePage;
import com.cmcm.homepage.HomePageImpl;
import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.INavigationTab;
import com.cmcm.homepage.preload.PreloadDataHelper;
import com.cmcm.homepage.preload.PreloadInfo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.HomePageDialogManager;
import com.cmcm.homepage.util.RatingReport;
import com.cmcm.homepage.view.HomeContentDialog;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.kewlplayer.VideoCacheMgr;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.UnReadInfo;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.BadgeUtil;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.util.LetterSender;
import com.cmcm.letter.view.activity.MsgActivity;
import com.cmcm.letter.view.dialog.LetterReminderDiaManager;
import com.cmcm.letter.view.fragment.MsgFragment;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.live.utils.LiveGetConfigMessage;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.calvatra.login.util.LoginUtil;
import com.cmcm.log.LogUploadManager;
import com.cmcm.market.NewActivityHomePage;
import com.cmcm.market.infoc.ActivityCenterReport;
import com.cmcm.notification.ActivityAct;
import com.cmcm.notification.H5Dialog;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.search.activity.SearchActivity;
import com.cmcm.search.fragment.SearchFragment;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.user.HomePageFra;
import com.cmcm.user.MsgSessionHelper;
import com.cmcm.user.VideoFollowFra;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListFragment;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountInfoOptional;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.account.social.presenter.SnsBindPresenter;
import com.cmcm.user.account.social.presenter.UpTo9Event;
import com.cmcm.user.badge.activity.BadgeWallActivity;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.user.checkin.CheckInReport;
import com.cmcm.user.checkin.presenter.CheckInPresenter;
import com.cmcm.user.checkin.presenter.info.CheckInInfo;
import com.cmcm.user.checkin.presenter.utils.CheckInUtil;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.dialog.RatingDialog;
import com.cmcm.user.login.AutoLoginManager;
import com.cmcm.user.login.model.CheckLoginStatusMessage;
import com.cmcm.user.login.model.LoginCheckHelper;
import com.cmcm.user.login.presenter.LoginTransferUtil;
import com.cmcm.user.login.presenter.UserInfoPresenter;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.login.view.ui.EditInfoDialog;
import com.cmcm.user.login.view.ui.EmailVerifyDialog;
import com.cmcm.user.login.view.ui.NicknameExistDialog;
import com.cmcm.user.personal.fragment.MyAttributeBaseFragment;
import com.cmcm.user.recommend.manager.GuideDataManager;
import com.cmcm.user.social.fragment.SocialFragment;
import com.cmcm.user.switchsetting.SwitchSettingManager;
import com.cmcm.user.tag.TagManager;
import com.cmcm.user.task.DailyCheckInDialog;
import com.cmcm.user.task.DailyCheckInDialogForAR;
import com.cmcm.user.view.navigation.base.IBaseBottomNavigation;
import com.cmcm.user.view.navigation.base.OnBaseTopNavigationClickListener;
import com.cmcm.user.view.navigation.base.OnBottomNavigationClickListener;
import com.cmcm.user.view.navigation.top.FrillLiveTopNavigationView;
import com.cmcm.util.AccountUtil;
import com.cmcm.util.AppsFlyerHelper;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.LocationUtil;
import com.cmcm.util.NotificationsUtils;
import com.cmcm.util.PermissionUtil;
import com.cmcm.util.TextLineCacheWorkaround;
import com.cmcm.util.WebConstants;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.dialog.IDialogManager;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.util.ChatRecordManager;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.wordcheck.ITextSearcher;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPBillingReporter;
import com.torrovex.money.cache.ProductDataManager;
import com.torrovex.tasksystem.TaskBaseActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONException;
import org.json.JSONObject;

import util.VideoTagManager;

public class VideoListActivity extends TaskBaseActivity
        implements View.OnClickListener, DeepLinkChecker.IDeepLinkCallback,
        OnShareShortVideoListener, LetterReceiver, UserInfoPresenter.Callback, NicknameExistDialog.OnNicknameDialogListener {
    /**
     * Message code that handleUiMessage acts on. initRepeatMustLoginTask sends it two seconds
     * after the repeat init starts, and only while an account is logged in.
     */
    private static final int MSG_CHECK_BADGE = 401;
    /**
     * Static, so it keeps the name of the last page switched to, even across activity instances.
     * Each switchTo method writes it before it changes currentFragment.
     */
    public static String currentFragmentTag = "";
    ViewGroup rootLayout;
    DailyCheckInDialog checkInDialog;
    DailyCheckInDialogForAR checkInDialogForAR;
    private View homeContentView;
    private LiveDataManager liveDataManager;
    private SocialFragment socialFragment;
    private VideoFollowFra followFragment;
    private MsgFragment msgFragment;
    private ShareDialogFragment shareDialogFragment;
    /**
     * Set by a nearby deep link that arrives before the home is current. The open-page-1 branch of
     * handleIntent reads it, picks the nearby tab and clears it.
     */
    private boolean switchToNearby;
    int pageIndex;
    private ShortDownLoadDialog shortDownloadDialog;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * on the home always counts as the first of a pair.
     */
    private long lastBackPressTime;
    private LetterReminderDiaManager letterReminderManager;
    private TriviaSignController triviaSignController;
    private H5Dialog h5Dialog;
    View checkInPopFather;
    View checkInPop;
    View checkInPopRedDot;
    ServerFrescoImage activeIcon;
    ServerImageView activityBg;
    private Context activityContext;
    private View payLoading;
    private GPBillingReporter.GPBillingUIDataContext billingContext;
    /**
     * Set by moveTaskToBack and consumed by onResume, which posts one RefreshEvent(true) when the
     * home comes back from the background.
     */
    private boolean refreshPending;
    private PolicyInfoDialog policyDialog;
    ViewStub checkInViewStub;
    private RatingDialog ratingDialog;
    List<INavigationTab> navigationTabs;
    ViewStub visitorLoginStub;
    ViewGroup visitorLoginLayout;
    /**
     * attachedToWindow and dialogsInitialized gate showHomeDialogs. The home dialogs are requested
     * once per activity, by whichever of onAttachedToWindow and initOnceMustLoginTask runs while
     * the window is attached.
     */
    private boolean attachedToWindow;
    private boolean dialogsInitialized;
    /**
     * hasInitOnce and hasAsyncInitOnce are set at the end of the first full run of the login-only
     * tasks. Later runs of those tasks skip the registrations and one-time loads that the flags
     * guard.
     */
    private boolean hasInitOnce;
    private boolean hasAsyncInitOnce;
    public LevelUpDialogsManager levelUpDialogsManager;
    HomePageFra homePageFragment;
    SmartTabLayout tabLayout;
    /** The handler of the home's own messages (401: refresh the badges). */
    public Handler handler;
    int checkInDays;
    long lastHomeTabClickTime;
    int liveTabClickCount;
    View activityTipLayout;
    View activityTipView;
    public Fragment currentFragment;
    /** The page shown, as the live SDK reads it (kept equal to currentFragment). */
    public Fragment mainFragment;
    /** The bottom tabs, as the live SDK reads them. */
    public IBaseBottomNavigation tabHost;
    SearchFragment searchFragment;
    public IBaseBottomNavigation bottomNavigation;
    PopupWindow popupWindow;
    private MyAttributeBaseFragment myAttributeFragment;
    /**
     * Warms the image loader with the logged-in account's avatar. It is posted three seconds after
     * a successful user-info refresh, and it does nothing when logged out or when the face URL is
     * empty.
     */
    Runnable loadAvatarTask = new Runnable() {
        @Override
        public void run() {
            if (AccountManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().face)) {
                Commons.loadImage(AccountManager.getInstance().getCurrentInfo().face, (ImageUtils.LoadImageCallback) null);
            }
        }
    };
    /**
     * Syncs the social-account bindings. asyncInitOnceMustLoginTask posts it to the main handler
     * with a three-second delay, which keeps it off the start-up path.
     */
    Runnable snsBindTask = new Runnable() {
        @Override
        public void run() {
            SnsBindPresenter.getInstance().syncBindings();
        }
    };
    private CropParams cropParams = null;
    private EditInfoDialog editInfoDialog = null;
    private NicknameExistDialog nicknameDialog = null;
    private EmailVerifyDialog emailVerifyDialog = null;
    /**
     * Drops every message once the activity is finishing or destroyed, so a delayed
     * MSG_CHECK_BADGE cannot touch the views of a dead page. onDestroy also clears its queue.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing() && !isDestroyed() && msg != null) {
                handleUiMessage(msg);
            }
        }
    };

    {
        // Instance initializers run in source order, so uiHandler, declared above, already exists
        // here. handler therefore becomes the same object rather than null.
        handler = uiHandler;
    }

    /**
     * updateIdleTimers posts this 60 seconds after the social page stops being current. It removes
     * the fragment and nulls the field, so switchToSocial builds a fresh one next time.
     * commitAllowingStateLoss lets the removal go through even after the activity state has been
     * saved.
     */
    Runnable removeSocialFragmentTask = new Runnable() {
        @Override
        public void run() {
            if (socialFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(socialFragment)
                        .commitAllowingStateLoss();
                socialFragment = null;
            }
        }
    };

    /**
     * Same pattern for the follow page, also after 60 seconds away. switchToFollow recreates the
     * page, in the container its product uses, once the field is null.
     */
    Runnable removeFollowFragmentTask = new Runnable() {
        @Override
        public void run() {
            if (followFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(followFragment)
                        .commitAllowingStateLoss();
                followFragment = null;
            }
        }
    };

    /**
     * Same pattern for the message page, with a longer wait of 300,000 ms, which is five minutes.
     * switchToMessage also cancels this task directly when the page is opened again.
     */
    Runnable removeMsgFragmentTask = new Runnable() {
        @Override
        public void run() {
            if (msgFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(msgFragment)
                        .commitAllowingStateLoss();
                msgFragment = null;
            }
        }
    };

    /**
     * Same pattern for the search page, after 60 seconds away. switchToSearch rebuilds it into the
     * social-or-follow container.
     */
    Runnable removeSearchFragmentTask = new Runnable() {
        @Override
        public void run() {
            if (searchFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(searchFragment)
                        .commitAllowingStateLoss();
                searchFragment = null;
            }
        }
    };

    /**
     * These four flags stop updateIdleTimers from posting a removal timer again while one is
     * pending. A flag is cleared only when its page becomes current again, so after a timer fires
     * no new one is posted until the user returns to that page.
     */
    private boolean searchTimerPosted = false;
    private boolean socialTimerPosted = false;
    private boolean msgTimerPosted = false;
    private boolean followTimerPosted = false;
    /**
     * While true, a RESULT_OK for request 500 leaves the unread badge as it is.
     */
    private boolean suppressStateRefresh = false;
    long enterTime = 0L;
    /**
     * Set by a tap on the top up-live title. switchToMyLive then sends the 1312 report once, for a
     * logged-in account, and clears the flag.
     */
    boolean pendingAlgReport = false;
    private BasePayMgr payManager = null;
    /**
     * The check-in report sent when today is not yet checked in uses checkInCount + 1 as its day
     * number.
     */
    int checkInCount = 0;
    /**
     * The home's pop-ups share this exclusive lock at low priority. canShowDialog takes it for
     * this activity and releaseDialogLock gives it back. The check-in dialogs receive the lock
     * object itself.
     */
    ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock = new ExclusiveDialogBaseManager.ExclusiveDialogLock(null, IDialogManager.Priority.LOW);

    /**
     * Returned as the second init task. It does the one-time set-up needed whether or not anyone
     * is logged in, and it ends by scheduling asyncInitOnceTask on the background thread two
     * seconds later.
     */
    private Runnable initOnceTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("VideoListActivity", "mInitOnceLoginOrNot run");
            SplashActivity.splashStartTime = 0L;
            billingContext = new GPBillingReporter.GPBillingUIDataContext();
            billingContext.readFromIntent(getIntent());
            // A source of zero or below is stored as 0, so the billing context never keeps a
            // negative source.
            if (billingContext.source <= 0) {
                billingContext.source = 0;
            }

            CMWebViewUtil.clearServiceWorkerCacheAsync(BackgroundThreadPool.getExecutor(), false);

            // onEditNicknameClick passes these crop params to EditInfoDialog, and results 127 and
            // 128 are routed to that dialog through CropHelper.
            cropParams = new CropParams(VideoListActivity.this);
            if (needsPolicyDialog()) {
                showPolicyDialog();
            }

            final Intent intent = getIntent();
            // handleIntent is posted rather than called, so the page switch runs after the current
            // main-thread task, once this set-up has finished.
            VideoListActivity.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleIntent(intent);
                }
            });
            BackgroundThreadPool.execute(new WordCheckTask(), "WordCheckRunnable");

            // The unread callback reports result 1 with an UnReadInfo whose counts are shown, and
            // result 2 to clear every badge. Both are moved to the main thread because they touch
            // views. A payload of another type fails the cast, and the error is only logged.
            MsgPresenter.getInstance().unReadCallback = new AsyncActionCallback() {
                @Override
                public void onResult(final int resultCode, final Object obj) {
                    if (resultCode == 1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (obj != null) {
                                    try {
                                        UnReadInfo info = (UnReadInfo) obj;
                                        updateUnreadCount(info.unreadCount, info.disturbCount, false);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else if (resultCode == 2) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUnreadBadge();
                            }
                        });
                    }
                }
            };
            //延迟5秒后，启动预加载任务
            VideoListActivity.this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadWebViews();
                }
            }, 5_000);

            // The level-up manager gets a fresh lock object rather than dialogLock.
            // onSysMsgHandled uses this manager to show level-up dialogs.
            levelUpDialogsManager = new LevelUpDialogsManager(VideoListActivity.this, new ExclusiveDialogBaseManager.ExclusiveDialogLock(), null);
            // A trivia jump is ignored while logged out. With no video data it opens the personal
            // trivia page with source 3. Otherwise it stores the data as the room's vid and opens
            // the player on it.
            triviaSignController = new TriviaSignController(VideoListActivity.this, mainHandler, new TriviaSignController.TriviaCallBack() {
                @Override
                public void onJump(String videoData) {
                    if (!BaseActivity.isLoggedIn()) {
                        return; //用户还没登录不跳转
                    }
                    if (TextUtils.isEmpty(videoData)) {
                        PersonlTriviaActivity.start(VideoListActivity.this, 3);
                    } else {
                        VideoDataInfo datainfo = new VideoDataInfo("");
                        datainfo.roomData.access_vid(videoData, 2);
                        CMVideoPlayerFragment.start(VideoListActivity.this, datainfo, null, 0);
                    }
                }
            });

            // The heavier one-time work runs later on the background thread, so it does not
            // compete with the first frames.
            BackgroundThread.postDelayed(asyncInitOnceTask, 2000);
        }
    };

    /**
     * One-time background work: a device report with CPU cores, maximum frequency, total memory
     * and board platform, set-up of sticker and MP3 resources, a video-cache check against the API
     * host's /video/check path, and a flush of pending ALG data.
     */
    private Runnable asyncInitOnceTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("VideoListActivity", "mAsyncInitOnceLoginOrNot run");

            Commons.getMemoryInfo();

            AccountUtil.reportAccountInfo();

            BaseTracer bt = new BaseTracerImpl("kewl_phone_inform");
            bt.putInt("core", DeviceUtils.getCpuCores());
            bt.putString("hz", "" + DeviceUtils.getCpuMaxFreq())
                    .putString("rom", "" + DeviceUtils.getTotalMemory(VideoListActivity.this))
                    .putString("hplatform", "" + DeviceUtils.getSystemProperty("ro.board.platform"))
                    .report();
            StickerManager.getInstance();
            StickerManager.initCommon();
            Mp3DownloadMgr.INSTANCE.downloadAllZipIfNeed();
            VideoCacheMgr.getInstance(BloodEyeApplication.getInstance()).startCheck(ServerAddressUtils.getApiHost() + "/video/check");

            PostALGDataUtil.flush();
        }
    };

    /**
     * Returned as the first init task, and needs a logged-in account. The part above the
     * hasInitOnce check runs on every invocation, and everything after it runs only on the first.
     * Each path ends by posting asyncInitOnceMustLoginTask to the background thread.
     */
    private Runnable initOnceMustLoginTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("VideoListActivity", "mInitOnceMustLogin run isAccountLogIn = " + BaseActivity.isLoggedIn() + ", isVisitor = " + BaseActivity.isVisitor() + ", mHasInitOnce = " + hasInitOnce + ", mHasAsyncInitOnce = " + hasAsyncInitOnce);
            initLetter();
            showHomeDialogs();
            LetterDispatcher.getInstance().loadJoinedGroups();
            LetterDispatcher.getInstance().syncLetterTranslateStatus();

            // The preload helper is shared through HomePageDataMgr. createTime marks when this
            // round of preloading started.
            PreloadDataHelper preloadDataHelper = HomePageDataMgr.getInstance().getPreloadDataHelper();
            preloadDataHelper.createTime = System.currentTimeMillis();
            // pre load any config data.
            synchronized (preloadDataHelper) {
                // The map is cleared and refilled while holding the helper's monitor, so code that
                // locks the helper never sees it half filled. The "3" entry is added only when
                // nearby is enabled, which gives three or four entries.
                preloadDataHelper.preloadInfos.clear();
                preloadDataHelper.preloadInfos.put("8", new PreloadInfo());
                if (CommonsSDK.isNearbyEnabled()) {
                    preloadDataHelper.preloadInfos.put("3", new PreloadInfo());
                }
                preloadDataHelper.preloadInfos.put("6", new PreloadInfo());
                preloadDataHelper.preloadInfos.put("7", new PreloadInfo());
            }
            // The session tag is the map's hash code as text. The same tag opens the message
            // session before startPreloads and flushes it afterwards, so the preload requests are
            // issued inside that session.
            preloadDataHelper.sessionTag = "" + preloadDataHelper.preloadInfos.hashCode();
            MsgSessionHelper.getInstance().startSession(preloadDataHelper.sessionTag);
            preloadDataHelper.startPreloads();
            MsgSessionHelper.getInstance().flushSession(preloadDataHelper.sessionTag);

            initSwitchSettings();
            initLiveDataManager();

            AccountActionSdkUtil.queryUserInfo(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                @Override
                public void onResult(int resultCode, Object obj) {
                    if (resultCode == 1) {
                        try {
                            final int coins = new JSONObject((String) obj).getInt("coins");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, null);
            refreshBadge();
            ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putString("third_reg_head", "");
            // On later runs only the async half is repeated. The continue-live prompt, the letter
            // registrations, the notice load and the trivia check below happen on the first run
            // only.
            if (hasInitOnce) {
                BackgroundThread.post(asyncInitOnceMustLoginTask);
                return;
            }
            // uplive_continue is read here and cleared by showUpliveContinueDialog, so the prompt
            // appears once for each time the flag is set.
            continueUplive = ConfigManager.getInstance().getBooleanValue("uplive_continue", false);
            if (continueUplive) {
                showUpliveContinueDialog();
            }
            // The activity and the message presenter are hooked into the letter dispatcher, the
            // notice presenter and the data controller. onDestroy removes the activity's receiver,
            // the presenter's notice observer and its data notify.
            LetterDispatcher.getInstance().addReceiver(VideoListActivity.this, false);
            NoticePresenter.getInstance().addObserver(MsgPresenter.getInstance());
            MsgPresenter presenter = MsgPresenter.getInstance();
            DataController.getInstance().registerNotify(presenter, null);
            LetterDispatcher.getInstance().addReceiver(MsgPresenter.getInstance(), false);
            LetterDispatcher.getInstance().addSender((LetterSender) MsgPresenter.getInstance());
            NoticePresenter.getInstance().load(true, false);

            // The initial trivia check is requested only when the controller already holds a check
            // id.
            if (triviaSignController != null && !TextUtils.isEmpty(triviaSignController.checkId)) {
                triviaSignController.requestInitCheck();
            }
            BackgroundThread.post(asyncInitOnceMustLoginTask);

            // Set last, so a run that throws before this line repeats the first-run work the next
            // time.
            hasInitOnce = true;
        }

    };

    /**
     * Background work for a logged-in account only; it returns at once otherwise. Crash-recovery
     * reports, check-in state, the user-info refresh and config loads run on every invocation.
     * Level templates, gifts, tags and stickers load only on the first.
     */
    private Runnable asyncInitOnceMustLoginTask = new Runnable() {
        @Override
        public void run() {
            boolean isAccountLogIn = BaseActivity.isLoggedIn();
            LogHelper.d("VideoListActivity", "mAsyncInitOnceMustLogin run isAccountLogIn = " + isAccountLogIn + ", isVisitor = " + BaseActivity.isVisitor() + ", mHasAsyncInitOnce = " + hasAsyncInitOnce);
            if (!isAccountLogIn) {
                return;
            }
            if (AccountManager.getInstance().isLoggedIn()) {
                SensorsTracerUtils.reportAccountLogin(AccountManager.getInstance().getCurrentInfo());
            }
            boolean logFlag = false;

            // For watch_live_normal_flag, 4 is both the default and the reset value. Any other
            // value left behind is reported as a disconnect, together with the last vid, and then
            // reset to 4 and an empty vid. The check is made only when no player activity is
            // counted, so a player that is still open is not reported.
            if (CMVideoPlayerActivity.selfCount <= 0) {
                int watch_live_flag = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getInt("watch_live_normal_flag", 4);
                if (watch_live_flag != 4) {
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putInt("watch_live_normal_flag", 4);
                    String watch_live_vid = ServiceConfigManager
                            .getInstance(BloodEyeApplication.getInstance())
                            .getString("watch_live_last_vid", "");
                    ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putString("watch_live_last_vid", "");
                    LiveResultStat.reportDisconnectWithDefaults(1, watch_live_vid, 0, 0, 0, 3, 4, 0, 0, "", 0, watch_live_flag);
                    logFlag = true;
                }
            }
            // The same recovery for the broadcaster's own live. It is checked whether or not a
            // player is open.
            int up_live_flag = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getInt("up_live_normal_flag", 4);
            if (up_live_flag != 4) {
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putInt("up_live_normal_flag", 4);
                String uplive_vid = ServiceConfigManager
                        .getInstance(BloodEyeApplication.getInstance())
                        .getString("up_live_last_vid", "");
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putString("up_live_last_vid", "");
                LiveResultStat.reportDisconnectWithDefaults(0, uplive_vid, 0, 0, 0, 3, 4, 0, 0, "", 0, up_live_flag);
                logFlag = true;
            }
            // Logs are uploaded once if either disconnect report was sent.
            if (logFlag) {
                LogUploadManager.INSTANCE.upload();
            }

            CheckInPresenter.getInstance();
            // When today is not checked in, the pop is shown and a report goes out with day number
            // checkInCount + 1. Otherwise the pop is hidden.
            if (!CheckInPresenter.isCheckedInToday()) {
                showCheckInPop(true);
                CheckInReport.report(checkInCount + 1, 1, 1, 0);
            } else {
                showCheckInPop(false);
            }

            AccountActionUtil.refreshUserInfo(new AsyncActionCallback() {
                @Override
                public void onResult(int resultCode, Object obj) {
                    if (resultCode == 1) {
                        mainHandler.postDelayed(loadAvatarTask, 3000);
                    }
                }
            });

            reportNotificationState();
            mainHandler.postDelayed(snsBindTask, 3000);
            if (GlobalEnvUtil.shouldUpdate()) {
                GlobalEnvUtil.update();
            }
            // The answer is a UserOptionalMessage.Result: the first recharge and daily discount.
            AccountInfoOptional.queryOptionalInfo("", "", new VideoListActivityOptionalInfoCallback(VideoListActivity.this));
            EffectListManager.getInstance().load(0);
            GuideDataManager.getInstance();
            GuideDataManager.loadGuideData(new AsyncActionCallback() {
                @Override
                public void onResult(int resultCode, Object obj) {
                }
            });
            HttpManager.execute(new LiveGetConfigMessage());

            ProductDataManager.getInstance().init();

            // Everything below runs once per activity. The sticker preload runs directly on this
            // background thread, not as a separate task.
            if (hasAsyncInitOnce) {
                return;
            }
            LevelTempletSrcManager.getInstance().init();
            GiftsListManagerV2.getInstance().fetchGifts(AccountManager.getInstance().getCurrentInfo().area, "", "", null);

            TagManager.getInstance().init();
            new StickerPreloadTask().run();
            hasAsyncInitOnce = true;
        }

    };

    /**
     * Returned as the third init task. Its delayed part waits two seconds and checks the login
     * again before the badge, letter-reminder and rating work. The rest sets the deep-link
     * callback again (onStop clears it), clears the home configs and refreshes the activity-center
     * icon.
     */
    private Runnable initRepeatMustLoginTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("VideoListActivity", "mInitRepeatMustLogin run isAccountLogIn = " + BaseActivity.isLoggedIn() + ", isVisitor = " + BaseActivity.isVisitor());

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isAccountLogIn = BaseActivity.isLoggedIn();
                    LogHelper.d("VideoListActivity", "mInitRepeatMustLogin postDelayed run isAccountLogIn = " + isAccountLogIn + ", isVisitor = " + BaseActivity.isVisitor());
                    if (!isAccountLogIn) {
                        return;
                    }

                    uiHandler.sendEmptyMessage(MSG_CHECK_BADGE);

                    showLetterReminder();

                    // register_app_life_status defaults to true. The rating prompt is considered
                    // only while it is true.
                    boolean register_app_life_status = ServiceConfigManager.getInstance(VideoListActivity.this).getBoolean("register_app_life_status", true);
                    if (!register_app_life_status) {
                        return;
                    }
                    long start_time = BloodEyeApplication.getInstance().appStartTime;
                    long used_time = System.currentTimeMillis() - start_time;
                    // Minutes since app start, using integer division. For example, 45 minutes is
                    // 2,700,000 ms: divided by 1000 that is 2700, divided by 60 it is 45, which
                    // meets the 30-minute mark. A zero or negative difference never counts.
                    boolean isOverTime = used_time > 0 && used_time / 1000 / 60 >= 30;
                    if (isOverTime) {
                        // Rating source 2 is offered only on the home's video list or on the
                        // own-attribute page, and in both cases only while the home fragment's
                        // followHot is set.
                        Fragment f = currentFragment;
                        if (f instanceof HomePageFra) {
                            if (((HomePageFra) f).getCurrentFragment() instanceof VideoListFragment && homePageFragment.followHot) {
                                showRatingIfNeeded(2);
                            }
                        } else if (f instanceof MyAttributeBaseFragment) {
                            if (homePageFragment != null && homePageFragment.followHot) {
                                showRatingIfNeeded(2);
                            }
                        }
                    }
                }
            }, 2_000);

            DeepLinkChecker.getInstance().setCallback(VideoListActivity.this);
            HomePageDataMgr.getInstance().clearAllConfigs();
            if (AppsFlyerHelper.getInstance().hasCampaign()) {
                AppsFlyerHelper.getInstance().skipAdIfNeeded(VideoListActivity.this);
            }

            // check in.
            if (activeIcon != null) {
                // If today is not checked in and the activity center was never clicked, the icon
                // shows the shaking animation. Every other case shows the still gift icon.
                CheckInPresenter.getInstance();
                if (!CheckInPresenter.isCheckedInToday()) {
                    CheckInPresenter.getInstance();
                    if (!CheckInPresenter.hasClickedActivity()) {
                        activeIcon.displayImageByTag("anim_activity_center_shake.webp");
                    } else {
                        activeIcon.displayImageByTag("ic_activity_center_gift.webp");
                    }
                } else {
                    activeIcon.displayImageByTag("ic_activity_center_gift.webp");
                }
            }
            initCheckInListenerIfLogged();
        }
    };

    /**
     * Returned as the fourth init task. It refreshes the bottom layout and plays the up-live
     * animation whether or not anyone is logged in, then schedules background work three seconds
     * later.
     */
    private Runnable initRepeatLoginOrNotTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("VideoListActivity", "mInitRepeatLoginOrNot run");
            refreshBottomLayout();
            if (bottomNavigation != null) {
                bottomNavigation.showUpliveAnimation();
            }
            BackgroundThread.postDelayed(asyncInitRepeatLoginOrNotTask, 3000);
        }
    };

    private Runnable asyncInitRepeatLoginOrNotTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("VideoListActivity", "mAsyncInitRepeatLoginOrNot run");
            if (homePageFragment != null) {
                homePageFragment.reportVideoListVisible();
            }
            // Once notifications are enabled, the stored state of the notification-check prompt
            // (closed flag, last check time, close count) is reset to zero values.
            if (PermissionUtil.areNotificationsEnabled2()) {
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putBoolean("has_close_check_system_notification", false);
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putLong("last_check_system_notification_time", 0L);
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putInt("close_num_check_system_notification", 0);
            }
        }
    };
    boolean continueUplive = false;

    /**
     * The static start methods set open_param, which handleIntent uses to pick the page: 1 home, 2
     * go live, 3 own attribute, 4 social or follow, 5 messages. The source extra is read back by
     * handleIntent and by the home fragment.
     */
    public static void start(Activity activity, int source) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("open_param", 1);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    /**
     * The wrapper goes through registerWrapper, and the stored int is later passed to takeWrapper
     * in switchToWatchLive. With a null wrapper the extra is absent and reads as 0, which is
     * dispatched as no wrapper.
     */
    public static void startWithWrapper(Activity activity, VideoListDownloadWrapper wrapper) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("open_param", 1);
        intent.putExtra("source", 1);
        if (wrapper != null) {
            intent.putExtra("extra_video_feature_wrapper", wrapper.registerWrapper());
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the messages page with source 2. handleIntent then updates the read state for the
     * receiver uid before switching.
     */
    public static void startForLetter(Activity activity, int pageType, String recvid) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("open_param", 5);
        intent.putExtra("source", 2);
        intent.putExtra("key_receiveuid", recvid);
        intent.putExtra("key_page_type", pageType);
        intent.putExtra("from_letter", 201);
        activity.startActivity(intent);
    }

    public static void startWithLogin(Context context, int source, int login_param, int login_from, Intent login_intent, AccountInfo info) {
        startWithLogin(context, source, login_param, login_from, login_intent, info, null);
    }

    /**
     * A context that is not an Activity falls back to the app's current activity, and nothing
     * starts when there is none. A login intent passed in is reused, and extras are added to that
     * same object. LOGIN_PARAM_FLAG is written only into a new intent, so a caller's intent keeps
     * its own flag.
     */
    public static void startWithLogin(Context context, int source, int login_param, int login_from, Intent login_intent, AccountInfo info, UserForbidBO bo) {
        if (context == null) {
            return;
        }
        Context startContext;
        if (!(context instanceof Activity)) {
            startContext = BloodEyeApplication.getInstance().getCurrentActivity();
            if (startContext == null) {
                return;
            }
        } else {
            startContext = context;
        }
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("open_param", 1);
        Intent loginIntent = login_intent == null ? new Intent() : login_intent;
        if (login_intent == null) {
            loginIntent.putExtra("LOGIN_PARAM_FLAG", login_param);
        }
        loginIntent.putExtra("LOGIN_PARAM_FROM", login_from);
        loginIntent.putExtra("LOGIN_PARAM_USER_FORBID", bo);
        if (info != null) {
            loginIntent.putExtra("LOGIN_PARAM_ACCOUNT", info);
        }
        intent.putExtra("login_intent", loginIntent);
        startContext.startActivity(intent);
    }

    /**
     * startForReceiver and startAutoUpload both open the own-attribute page with source 4.
     * startAutoUpload also sets auto_upload_image to 1, which handleIntent passes to
     * switchToMyAttrib as its type.
     */
    public static void startForReceiver(Activity activity, String recvid) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("open_param", 3);
        intent.putExtra("source", 4);
        intent.putExtra("key_receiveuid", recvid);
        intent.putExtra("from_letter", 1);
        activity.startActivity(intent);
    }

    public static void startWithParams(Activity activity, int openParam, int source) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("open_param", openParam);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    public static void startAutoUpload(Activity activity) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("open_param", 3);
        intent.putExtra("source", 4);
        intent.putExtra("auto_upload_image", 1);
        activity.startActivity(intent);
    }

    /**
     * Calls a declared method that may be non-public, looked up on the target's own class by the
     * exact parameter types in args. A null target, a missing method or any exception thrown is
     * silently ignored.
     */
    // The names other screens open the home by.

    public static void launch(Activity activity, int source) {
        start(activity, source);
    }

    public static void launch(Activity activity, VideoListDownloadWrapper wrapper) {
        startWithWrapper(activity, wrapper);
    }

    public static void startHome(Activity activity, int source) {
        start(activity, source);
    }

    public static void launch(Context context, int source, int loginParam, int loginFrom, Intent loginIntent, AccountInfo info) {
        startWithLogin(context, source, loginParam, loginFrom, loginIntent, info);
    }

    public static void startForLogin(Context context, int source, int loginParam, int loginFrom, Intent loginIntent, AccountInfo info) {
        startWithLogin(context, source, loginParam, loginFrom, loginIntent, info);
    }

    /** The session ended: the home opens on the login. */
    public static void showSessionErrorLogin(Context context, int source, int loginParam, int loginFrom, Intent loginIntent, AccountInfo info) {
        startWithLogin(context, source, loginParam, loginFrom, loginIntent, info);
    }

    /** The account is forbidden: the home opens on the login, which tells why. */
    public static void showForbiddenLogin(Context context, int source, int loginParam, int loginFrom, Intent loginIntent, AccountInfo info, UserForbidBO bo) {
        startWithLogin(context, source, loginParam, loginFrom, loginIntent, info, bo);
    }

    public static void startPage(Activity activity, int pageType, String recvid) {
        startForLetter(activity, pageType, recvid);
    }

    public static void startTab(Activity activity, int openParam, int source) {
        startWithParams(activity, openParam, source);
    }

    public static void startWithTab(Activity activity, int openParam, int source) {
        startWithParams(activity, openParam, source);
    }

    public static boolean canRecord() {
        return isShortVideoEnabled();
    }

    public static boolean isRecordEnabled() {
        return isShortVideoEnabled();
    }

    /** Shows the current page of the home and hides the others. */
    final void showCurFragment() {
        // When currentFragment is null, a page field that is also null compares equal, but every
        // show and hide helper skips a null fragment, so nothing happens for it.
        setHomePageHidden(currentFragment != homePageFragment);
        if (currentFragment == msgFragment) {
            showMessage();
        } else {
            hideMessage();
        }
        if (currentFragment == followFragment) {
            showFollow();
        } else {
            hideFollow();
        }
        if (currentFragment == searchFragment) {
            showSearch();
        } else {
            hideSearch();
        }
        if (currentFragment == myAttributeFragment) {
            showMyAttribute();
        } else {
            hideMyAttribute();
        }
    }

    final void onFragmentSwitched() {
        updateIdleTimers();
    }

    final void updateNavigationState() {
        refreshBottomLayout();
    }

    /** The home goes to the background: its badges are brought up to date. */
    public final void refresh() {
        refreshBadge();
    }

    /** The home tab tapped again: its lists go back to the top and refresh. */
    final void onTabRefreshClick() {
        EventBus.getDefault().post(new RefreshEvent(false));
    }

    /** The letter reminder closed: other dialogs may show. */
    public final void onReminderDialogDismissed() {
        releaseDialogLock();
    }

    /** Clears the input method's hold on the activity's views. */
    private static void releaseInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static void invokeHiddenMethod(Object target, String methodName, TypedObject... args) {
        if (target == null) {
            return;
        }
        try {
            Object[] values = new Object[args.length];
            Class[] types = new Class[args.length];

            // The parameter types come from TypedObject.type, not from value.getClass(), so a null
            // value, or a value of a subclass, can still match the declared signature.
            for (int i = 0; i < values.length; i++) {
                types[i] = args[i].type;
                values[i] = args[i].value;
            }

            Method m = target.getClass().getDeclaredMethod(methodName, types);
            // setAccessible lets a non-public method be invoked. Any failure up to and including
            // the call ends up in the catch below.
            m.setAccessible(true);
            m.invoke(target, values);
        } catch (Throwable e) {
            // ignored.
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        new StringBuilder("VideoListActivity :: onNewIntent() params: intent = [").append(intent).append("]");
        LogHelper.d("VideoListActivity", "onNewIntent() intent: " + intent);
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads, such as the source and wrapper read
        // when the home fragment is first created, see the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        if (intent == null) return;
        int open = intent.getIntExtra("open_param", 0);
        int auto_upload_image = intent.getIntExtra("auto_upload_image", 0);
        // source defaults to 4 when the intent does not carry one.
        int from = intent.getIntExtra("source", 4);
        boolean signedIn = AccountManager.getInstance().isLoggedIn();
        // Sources 9 to 15 send a logged-out user to login, using any login_intent extra, and start
        // a visitor login. The login state was read before this call.
        if (from == 9 || from == 10 || from == 11 || from == 12 || from == 14 || from == 13 || from == 15)
            ensureLoggedIn(true, (Intent) intent.getParcelableExtra("login_intent"));

        LogHelper.d("VideoListActivity", "handlerSkip intent = " + intent
                + ", open = " + open + ", from = " + from + ", accountLogIn = " + signedIn);

        // While logged out, every open_param falls back to the home's feature tab.
        if (!signedIn) {
            switchToWatchLive(AbstractHomePage.TabType.TAB_FEATURE);
            return;
        }
        switch (open) {
            case 1:
                // For example, source 8 with no network opens the short-video tab. A pending
                // nearby deep link takes priority over that and is cleared once it is used.
                boolean showShortVideo = !Commons.isNetworkAvailable();
                AbstractHomePage.TabType type = AbstractHomePage.TabType.TAB_FEATURE;
                if (switchToNearby) {
                    type = AbstractHomePage.TabType.TAB_NEARBY;
                    switchToNearby = false;
                } else if (from == 8 && showShortVideo) {
                    type = AbstractHomePage.TabType.TAB_SHORT_VIDEO;
                }
                switchToWatchLive(type);
                break;
            case 2:
                switchToMyLive();
                break;
            case 3:
                switchToMyAttrib(auto_upload_image);
                break;
            case 4:
                if (CommonsSDK.isFrill()) {
                    switchToSocial();
                } else {
                    switchToFollow();
                }
                break;
            case 5:
                if (from == 2) {
                    String recvuid = intent.getStringExtra("key_receiveuid");
                    MsgPresenter.getInstance().updateReadState(recvuid);
                }
                // In Frill the messages open as a separate activity. The home page is put in place
                // first if it was never created.
                if (CommonsSDK.isFrill()) {
                    if (homePageFragment == null) {
                        switchToWatchLive(AbstractHomePage.TabType.TAB_FEATURE);
                    }
                    MsgActivity.start(this);
                } else {
                    switchToMessage(from);
                }
                break;
            default:
                switchToWatchLive(AbstractHomePage.TabType.TAB_FEATURE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user is sent to login, but onCreate still goes on to build the page.
        ensureLoggedIn(false, null);

        LogHelper.d("VideoListActivity", "[Perf] VideoList onCreate savedInstanceState = " + savedInstanceState);

        setContentView(R.layout.activity_video_list);

        this.activityContext = this;
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        // One-shot listener: it removes itself on the first layout pass and refreshes the bottom
        // layout only when the root is taller than 100 px.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rootLayout.removeOnLayoutChangeListener(this);
                if (bottom - top > 100) {
                    refreshBottomLayout();
                }
            }
        });
        View debugLayout = findViewById(R.id.id_debug);
        if (ServerAddressUtils.testEnv) {
            debugLayout.setVisibility(View.VISIBLE);
        } else {
            debugLayout.setVisibility(View.GONE);
        }

        // The home tab strip and its content view are built before the home fragment exists, and
        // switchToWatchLive hands them to it. This runs only while the container is still empty,
        // and any failure is logged and skipped so the activity still starts.
        try {
            HomePageManager.getInstance().homePage = new HomePageImpl();
            this.navigationTabs = HomePageManager.getInstance().homePage.getTabList();
            final FrameLayout homePageContainer = (FrameLayout) findViewById(R.id.video_list_container);
            if (homePageContainer != null && homePageContainer.getChildCount() == 0) {
                homeContentView = LayoutInflater.from(this).inflate(R.layout.fra_home_page_constraint, homePageContainer, false);
                if (homeContentView != null) {
                    tabLayout = (SmartTabLayout) homeContentView.findViewById(R.id.home_tabs);
                    // The strip starts on the feature tab's index, and the pager is moved to the
                    // same index before it is bound to the strip.
                    int index = HomePageManager.getInstance().homePage.indexOfTab(this.navigationTabs, AbstractHomePage.TabType.TAB_FEATURE);
                    tabLayout.setSelectedPosition(index);
                    ViewPager viewPager = new ViewPager(this);
                    // The adapter reads navigationTabs on each call. With no tab list it reports
                    // zero pages.
                    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            return HomePageManager.getInstance().homePage.getFragment(position, navigationTabs);
                        }

                        @Override
                        public int getCount() {
                            if (navigationTabs == null) {
                                return 0;
                            }
                            return navigationTabs.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return HomePageManager.getInstance().homePage.getTabTitle(navigationTabs.get(position).getNumber());
                        }
                    });
                    viewPager.setCurrentItem(index);
                    tabLayout.setViewPager(viewPager);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            LogHelper.d("VideoListActivity", "preSetTabLayout() Exception: " + e);
        }
        // bottomNavigation and tabHost hold the same view.
        bottomNavigation = (IBaseBottomNavigation) findViewById(R.id.bottom_navigation_layout);
        tabHost = bottomNavigation;
        bottomNavigation.setOnNavigationClickListener(new OnBottomNavigationClickListener() {
            public void onRecordClicked() {
                switchToMyLive();
            }

            public void onTabSelected(int tabType) {
                LogHelper.d("VideoListActivity", "showTab() type: " + tabType);
                // Tab 1 opens the home feature tab, 2 the own-attribute page, 3 follow, 4 messages
                // with source 1, 5 social (after clearing the new tag) and 6 search. Any other
                // value changes no page, but the show and layout steps below still run.
                switch (tabType) {
                    case 1:
                        switchToWatchLive(AbstractHomePage.TabType.TAB_FEATURE);
                        break;
                    case 2:
                        switchToMyAttrib(0);
                        break;
                    case 3:
                        switchToFollow();
                        break;
                    case 4:
                        switchToMessage(1);
                        break;
                    case 5:
                        bottomNavigation.setNewTagVisible(false);
                        switchToSocial();
                        break;
                    case 6:
                        switchToSearch();
                        break;
                }
                // Only the tapped page stays shown (the bar's search page is one the tab states
                // keep only in the Frill product).
                showCurFragment();
                VideoListActivity.this.refreshBottomLayout();
            }

            public void onCutCoin() {
            }
        });

        // The stored badge counts for this account are read, with -1 when absent. reset true shows
        // them without writing them back. A count of -1 clears the launcher badge.
        this.updateUnreadCount(ServiceConfigManager
                .getInstance(BloodEyeApplication.getInstance())
                .getInt(AccountManager.getInstance()
                        .getAccountId() + "badgeutil_num_flag", -1), ServiceConfigManager
                .getInstance(BloodEyeApplication.getInstance())
                .getInt(AccountManager.getInstance()
                        .getAccountId() + "badgeutil_disturbnum_flag", -1), true);

        //初始化Logo层上的控件
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the view stubs inflate after onCreate has returned rather than during
                // it.
                setVisibilityDefault();
                initVisitorLoginView();
            }
        });

        payLoading = findViewById(R.id.pay_loading);

        ActivityCenterReport.Companion.reportShow(1, 0, 0, 0);

        // The base class runs the runnables that the four create*InitTask overrides return.
        runInitTasks();

        if (initPresenter != null) {
            initPresenter.initOnce();
        }

    }

    /**
     * Does nothing for a logged-in account. Otherwise it opens login with the given intent, or
     * with the default arguments 0 and 1. finishCurrent also clears the auto-login callback and
     * starts a visitor login.
     */
    private void ensureLoggedIn(boolean finishCurrent, Intent loginIntent) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (loginIntent != null) {
                LoginMainAct.startWithIntent(this, loginIntent);
            } else {
                LoginMainAct.start(this, 0, 1);
            }
            if (finishCurrent) {
                AutoLoginManager.getInstance().callback = null;
                AutoLoginManager.getInstance().startVisitorLogin();
            }
        }
    }

    /**
     * The base class asks for its init tasks through these four overrides. The second is the
     * one-time set-up that does not need a login.
     */
    @Override
    public final Runnable createSecondInitTask() {
        return initOnceTask;
    }

    @Override
    public final Runnable createFourthInitTask() {
        return initRepeatLoginOrNotTask;
    }

    @Override
    public final Runnable createFirstInitTask() {
        return initOnceMustLoginTask;
    }

    @Override
    public final Runnable createThirdInitTask() {
        return initRepeatMustLoginTask;
    }

    /**
     * After an account switch the init presenter is asked to initialise again. If the tasks run
     * again, hasInitOnce and hasAsyncInitOnce keep their once-only parts from repeating.
     */
    public void onEventMainThread(SwitchAccountEvent event) {
        if (initPresenter != null) {
            initPresenter.reInitAfterSwitchAccount();
        }
    }

    /**
     * The stored value is "millis,count". An empty value shows the dialog at once. Counts of 1 or
     * 2 show it again only after at least 7 whole days, and any other count never shows it. For
     * example, a first showing 8 days ago gives 691,200,000 ms, which divides down to 8 days, so
     * the dialog shows. A value without a comma throws on times[1].
     */
    private void showRatingIfNeeded(int source) {
        String result = ServiceConfigManager.getInstance(VideoListActivity.this).getLastShowRatingDialog();
        if (!TextUtils.isEmpty(result)) {
            String[] times = result.split(",");
            int time = Integer.parseInt(times[1]);
            if (time > 0 && time <= 2) {
                long show_time = Long.valueOf(times[0]);
                long diff_time = System.currentTimeMillis() - show_time;
                diff_time = diff_time / 1000 / 3600 / 24;
                new StringBuilder("showRatingDialog = time = ").append(time).append("l = ").append(diff_time);
                if (diff_time >= 7) {
                    showRatingDialog(source);
                }
            }
            return;
        }
        showRatingDialog(source);
    }

    /**
     * The rating dialog needs the shared lock, and a previous rating dialog is dismissed first.
     * Its dismiss listener clears the field and releases the lock. The show report carries the
     * source and the account id.
     */
    private void showRatingDialog(final int source) {
        if (!canShowDialog()) return;

        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
        ratingDialog = new RatingDialog(VideoListActivity.this, false, source);
        ratingDialog.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ratingDialog = null;
                releaseDialogLock();
            }
        };
        ratingDialog.show();

        RatingReport.report(1, source, 0, AccountManager.getInstance().getAccountId());
    }

    /**
     * Dismisses the popup window and drops the reference, so a second call does nothing.
     */
    final void dismissPopupWindow() {
        PopupWindow window = this.popupWindow;
        if (window != null) {
            window.dismiss();
            this.popupWindow = null;
        }
    }

    /**
     * recentLoaded stays true on the presenter, so later calls, including the one in every
     * switchToMessage, return at once.
     */
    private static void initLetter() {
        new StringBuilder("initLetter: ").append(MsgPresenter.getInstance().recentLoaded);
        if (MsgPresenter.getInstance().recentLoaded) {
            return;
        }
        MsgPresenter.getInstance().loadRecentContacts();
        MsgPresenter.getInstance().loadMajorList(MsgPresenter.getInstance().majorLoadedCount, 2);
        MsgPresenter.getInstance().recentLoaded = true;
    }

    /**
     * onDestroy writes false here, so once the home has been destroyed this stays false until
     * something else sets it.
     */
    private static boolean isNewUser() {
        return ServiceConfigManager.getInstance(BloodEyeApplication.getInstance().getApplicationContext())
                .getBoolean("is_new_user", false);
    }

    @Override
    public final void onDeepLinkResult(final Uri targetUri, final long costTime) {
        LogHelper.d("VideoListActivity", "onDeepLinkCheckResult() : targetUri = [" + targetUri + "], costTime = [" + costTime + "]");
        // The result is handled half a second later on the main thread. It is dropped if the
        // activity is gone, the target is null or equals one fixed link, the check took more than
        // 20 seconds, or nobody is logged in.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == targetUri || isFinishing() || isDestroyed()) {
                    return;
                }
                if (TextUtils.equals(targetUri.toString(), "https://fb.me/000000000000000")) {
                    return;
                }
                if (costTime > 20_000) {
                    return;
                }
                if (!BaseActivity.isLoggedIn()) {
                    LogHelper.d("VideoListActivity", "onDeepLinkCheckResult() not login");
                    return;
                }
                if (targetUri.toString().contains(DeepLinkChecker.fbLinkUrl)) {
                    // The nearby request is stored so handleIntent can apply it later; when home
                    // is already the current fragment, the nearby tab is selected at once.
                    switchToNearby = true;
                    if (null != currentFragment && currentFragment instanceof HomePageFra) {
                        HomePageFra home = (HomePageFra) currentFragment;
                        home.selectTab(home.getTabIndex(AbstractHomePage.TabType.TAB_NEARBY));
                        switchToNearby = false;
                    }
                } else if (targetUri.toString().contains(DeepLinkChecker.quizUsLink)) {
                    ActivityAct.launch(VideoListActivity.this, DeepLinkChecker.triviaUrl, false);
                } else if (targetUri.toString().contains(DeepLinkChecker.quizInLink)) {
                    ActivityAct.launch(VideoListActivity.this, DeepLinkChecker.triviaInUrl, false);
                } else if (targetUri.toString().contains(DeepLinkChecker.quizIdLink) || targetUri.toString().contains(DeepLinkChecker.quizTwLink)) {
                    PersonlTriviaActivity.start(VideoListActivity.this, 4);
                } else if (FBDeepLinkGoToAdapter.canHandle(targetUri)) {
                    GotoUtil.getInstance();
                    GotoUtil.goTo(VideoListActivity.this, targetUri);
                }
            }
        }, 500);
    }

    @Override
    public final void showShortDownloadDialog(boolean show) {
        if (!show) {
            if (shortDownloadDialog != null && shortDownloadDialog.isShowing()) {
                shortDownloadDialog.dismiss();
            }
            return;
        }
        if (shortDownloadDialog == null) {
            shortDownloadDialog = new ShortDownLoadDialog(VideoListActivity.this);
            shortDownloadDialog.callback = new ShortDownLoadDialog.Callback() {
                @Override
                public void onConfirm() {
                    if (shareDialogFragment != null) {
                        shareDialogFragment.startShortVideoShare();
                    }
                    shortDownloadDialog.updateProgress(0);
                    shortDownloadDialog.dismiss();
                    shortDownloadDialog = null;
                }
            };
            shortDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    shortDownloadDialog = null;
                }
            });
        }
        shortDownloadDialog.show();
    }

    @Override
    public final void updateProgress(int progress) {
        // Progress is ignored unless the download dialog is currently showing.
        if (shortDownloadDialog != null && shortDownloadDialog.isShowing()) {
            shortDownloadDialog.updateProgress(progress);
        }
    }

    @Override
    public final int onSysMsgHandled(final LetterSysMsgContent sysMsgContent) {
        if (sysMsgContent != null) {
            try {
                // extra1 is parsed as JSON, and a skip type of 27 marks the badge red point and
                // refreshes the badge. Text that cannot be parsed, or a missing type_img_text or
                // skip object, throws here; the error is only logged and handling continues below.
                JSONObject obj = new JSONObject(sysMsgContent.extra1);
                JSONObject itObj = obj.optJSONObject("type_img_text");
                JSONObject jump = itObj.optJSONObject("skip");
                if (jump.optInt("type") == 27) {
                    ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).markBadgeRedPoint();
                    refreshBadge();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type 3 with status 2 is a pending level-up. Status is set to 1 before handling, so
            // the same content object is not handled a second time.
            if (sysMsgContent.type == 3 && sysMsgContent.status == 2) {
                sysMsgContent.status = 1;
                final LevelUpMsgBean levelUpMsgBean = LevelUpMsgBean.parse(sysMsgContent.extra);
                if (levelUpMsgBean != null && levelUpMsgBean.isValid() && levelUpMsgBean.isLevelUp()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (levelUpDialogsManager != null) {
                                levelUpDialogsManager.showLevelUp(levelUpMsgBean);
                            }
                        }
                    });
                    // The account's grade level is updated only when upCount is 3 or more. Any
                    // valid bean posts a rating event, and it counts as double rating when upCount
                    // is 10 or more.
                    if (levelUpMsgBean.upCount >= 3) {
                        AccountManager.getInstance().getCurrentInfo().gradeLevel = levelUpMsgBean.grade;
                    }
                }
                if (levelUpMsgBean != null && levelUpMsgBean.isValid()) {
                    EventBus.getDefault().post(new RatingMsgEvent(levelUpMsgBean.upCount >= 10));
                }
            }

            // The sid and type are stored statically for the reminder manager before
            // showLetterReminder runs.
            if (!TextUtils.isEmpty(sysMsgContent.sid)) {
                LetterReminderDiaManager.lastSid = sysMsgContent.sid;
                LetterReminderDiaManager.lastType = sysMsgContent.type;
            }
            showLetterReminder();
        }
        // Returns 2 whenever the method finishes, including for null content.
        return 2;
    }

    @Override
    public final int onChargePrizeReceived(final ChargePrizeMsgContent msgContent) {
        new StringBuilder("VideoListAct::onReceive ").append(msgContent.toString());
        // The prize dialog is shown only while the own-attribute page is current.
        if (isMyAttributeShown() && msgContent != null) {
            RechagePrizeDialog.create(this, msgContent).show();
        }
        return 1;
    }

    @Override
    public final int onSittingRewardReceived(final SittingRewardMsgContent content) {
        // The reward dialog is built on the UI handler, and only when the page is alive, the
        // content is non-null and the lock is free. Dismissing it gives the lock back.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed() && content != null && canShowDialog()) {
                    SittingResultDialog srd = SittingResultDialog.create(VideoListActivity.this);
                    srd.rewardContent = content;
                    srd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            releaseDialogLock();
                        }
                    });
                    srd.show();
                }
            }
        });
        return 1;
    }

    final void updateVisitorLoginVisibility() {
        if (visitorLoginLayout != null) {
            // The visitor login bar shows only on the home page and only while the account has the
            // privilege.
            boolean visible = (currentFragment instanceof HomePageFra) && AccountManager.getInstance().hasPrivilege();
            visitorLoginLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        new StringBuilder("Runtime.getRuntime().freeMemory() = ").append(Runtime.getRuntime().freeMemory())
                .append(" total = ").append(Runtime.getRuntime().totalMemory()).append(" maxMemory ")
                .append(Runtime.getRuntime().maxMemory());
        int id = view.getId();
        // The date is stored as the year followed by the day of the year, without padding.
        if (id == R.id.checkin_pop_father) {
            NewActivityHomePage.launchCheckIn(this);
            Calendar calendar = Calendar.getInstance();
            String date = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.DAY_OF_YEAR);
            ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).putString("latest_click_activity_date", date);
            ActivityCenterReport.Companion.reportClick(3);
        } else if (id == R.id.visitor_login_layout) {
            LoginGuideDialog.open(this, "2");
        }
    }

    public final void refreshUnreadBadge() {
        // Clears the unread marks everywhere: the Frill top-bar dot (or the bottom-bar badge
        // otherwise), the launcher badge, and both stored counts for this account.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CommonsSDK.isFrill() && homePageFragment != null) {
                    HomePageFra fra = homePageFragment;
                    if (fra.topNavigation != null && fra.topNavigation instanceof FrillLiveTopNavigationView) {
                        FrillLiveTopNavigationView navigationView = (FrillLiveTopNavigationView) fra.topNavigation;
                        if (navigationView.unreadDot != null) {
                            navigationView.unreadDot.setVisibility(View.INVISIBLE);
                            navigationView.unreadDot.setText("");
                        }
                    }
                } else if (bottomNavigation != null) {
                    bottomNavigation.hideBadge();
                }
                BadgeUtil.clearBadge(VideoListActivity.this);
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setBadgeUtilNumFlag(AccountManager.getInstance().getAccountId(), 0);
                ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setBadgeUtilDisturbNumFlag(AccountManager.getInstance().getAccountId(), 0);
            }
        });
    }

    public static boolean isShortVideoEnabled() {
        Integer.valueOf(2);
        // Short video needs the cloud switch (default "1") or the local shortvideo_open flag, and
        // in either case an SDK level above 18. On API 18 the result is false whatever the
        // switches say.
        return ("1".equals(CloudConfigExtra.getString("shortvideo", "show", "1"))
                || ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getBoolean("shortvideo_open", false))
                && Build.VERSION.SDK_INT > 18;
    }

    public final void updateUnreadCount(final int count, final int disturbCount, final boolean reset) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only Frill shows the count, as a fixed 10 dp dot with no text. The dot is
                // visible when either count is above 0, so counts of 0 and 3 still show it.
                if (CommonsSDK.isFrill() && homePageFragment != null) {
                    HomePageFra fra = homePageFragment;
                    if (fra.topNavigation != null && fra.topNavigation instanceof FrillLiveTopNavigationView) {
                        FrillLiveTopNavigationView navigationView = (FrillLiveTopNavigationView) fra.topNavigation;
                        if (navigationView.unreadDot != null) {
                            new StringBuilder("================").append(count).append(disturbCount);
                            ViewGroup.LayoutParams layoutParams = navigationView.unreadDot.getLayoutParams();
                            layoutParams.width = DimenUtils.dpToPx(10.0F);
                            layoutParams.height = DimenUtils.dpToPx(10.0F);
                            navigationView.unreadDot.setText("");
                            navigationView.unreadDot.setLayoutParams(layoutParams);
                            navigationView.unreadDot.setVisibility(count <= 0 && disturbCount <= 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                }
                if (bottomNavigation != null) {
                    IBaseBottomNavigation navigation = bottomNavigation;
                }
                // reset true is used for values just read from storage, so they are not written
                // back.
                if (!reset) {
                    ServiceConfigManager.getInstance(ApplicationDelegate.getApplicationContext())
                            .setBadgeUtilNumFlag(AccountManager.getInstance().getAccountId(), count);
                    ServiceConfigManager.getInstance(ApplicationDelegate.getApplicationContext())
                            .setBadgeUtilDisturbNumFlag(AccountManager.getInstance().getAccountId(), disturbCount);
                }
            }
        });
        // The launcher badge uses only count and is set off the main thread. Zero or a negative
        // count clears it.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    BadgeUtil.setBadge(VideoListActivity.this, count);
                    return;
                }
                BadgeUtil.clearBadge(VideoListActivity.this);
            }
        });
    }

    public void onEventMainThread(BadgeWallActivity.ShowBadgeObj obj) {
        refreshBadge();
    }

    public void onEventMainThread(UpTo9Event event) {
        // The new tag is shown when the bind guide applies, except for a new user.
        if (SnsBindPresenter.shouldShowBindGuide() && !isNewUser()) {
            bottomNavigation.setNewTagVisible(true);
        }
    }

    public void onEventMainThread(RatingMsgEvent event) {
        // Double rating asks with source 4. Otherwise levels 1 to 3 ask with source 3, and other
        // levels are ignored.
        if (event.doubleRating) {
            tryShowRating(4);
            return;
        }
        int level = event.level;
        if (level > 0 && level <= 3) {
            tryShowRating(3);
        }
    }

    public void onEventMainThread(PreloadDataHelper.ChangeTabCountry country) {
        // An empty country code is ignored.
        if (!TextUtils.isEmpty(country.countryCode)) {
            if (homePageFragment != null) {
                homePageFragment.switchCountry(country.countryCode);
            }
        }
    }

    private void tryShowRating(int source) {
        // On the home page a rating is asked only when its inner page is the video list. Otherwise
        // it is asked only on the own-attribute page.
        if (currentFragment instanceof HomePageFra) {
            if (((HomePageFra) currentFragment).getCurrentFragment() instanceof VideoListFragment) {
                showRatingIfNeeded(source);
            }
            return;
        }
        if (isMyAttributeShown()) {
            showRatingIfNeeded(source);
        }
    }

    @Override
    public void onDestroy() {
        ChatRecordManager.getInstance();
        // Chat recordings are deleted: each entry directly inside the record directory, without
        // descending into sub-folders.
        File recordDir = new File(ChatRecordManager.getRecordDir());
        if (recordDir.exists() && recordDir.isDirectory()) {
            File[] files = recordDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        boolean delete = file.delete();
                        new StringBuilder("delete file:").append(file.getAbsolutePath()).append(" ").append(delete);
                    }
                }
            }
        }
        // Every download is cancelled and the task list is emptied.
        DownloadUtil downloadUtil = DownloadUtil.getInstance();
        downloadUtil.cancelAll();
        downloadUtil.tasks.clear();
        // The unread callback set in initOnceTask is dropped, and the presenter stops observing
        // notices.
        MsgPresenter presenter = MsgPresenter.getInstance();
        presenter.unReadCallback = null;
        NoticePresenter.getInstance().deleteObserver(presenter);
        Commons.release();
        LetterDispatcher.getInstance().removeReceiver(this);
        NoticePresenter.getInstance().deleteObserver(MsgPresenter.getInstance());
        DataController.getInstance().unregisterNotify((DataController.DataOperateNotify) MsgPresenter.getInstance());
        // The page's visible duration from the base class is reported on exit.
        new BaseTracerImpl("kewl_30005").putLong("length", visibleDuration).report();
        if (editInfoDialog != null && editInfoDialog.isShowing()) {
            editInfoDialog.dismiss();
            editInfoDialog = null;
        }
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
            nicknameDialog = null;
        }
        if (emailVerifyDialog != null && emailVerifyDialog.isShowing()) {
            emailVerifyDialog.dismiss();
            emailVerifyDialog = null;
        }
        if (shareDialogFragment != null) {
            shareDialogFragment.dismissAllowingStateLoss();
            shareDialogFragment = null;
        }
        if (shortDownloadDialog != null) {
            if (shortDownloadDialog.isShowing()) {
                shortDownloadDialog.dismiss();
            }
            shortDownloadDialog = null;
        }
        // is_new_user is turned off when the home is destroyed, which ends the isNewUser checks
        // for later instances.
        ServiceConfigManager.getInstance(BloodEyeApplication.getInstance().getApplicationContext()).putBoolean("is_new_user", false);
        if (uiHandler != null) {
            // Removing all callbacks and messages also cancels pending fragment-removal timers and
            // badge messages.
            uiHandler.removeCallbacksAndMessages(null);
        }
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance().stopReporting();
            }
        });
        // The trivia controller's pending task is cancelled, its dialog dismissed and its callback
        // cleared before the reference is dropped.
        TriviaSignController controller = triviaSignController;
        if (controller != null) {
            if (controller.taskRef != null) {
                if (controller.taskRef.get() != null) {
                    controller.taskRef.get().cancel();
                }
                controller.taskRef = null;
            }
            if (controller.dialog != null) {
                controller.dialog.dismiss();
                controller.dialog = null;
            }
            controller.callback = null;
            triviaSignController = null;
        }
        // Clear the input method manager's references to this window so the activity is not leaked.
        invokeHiddenMethod(getSystemService("input_method"), "windowDismissed",
                new TypedObject[]{new TypedObject(getWindow().getDecorView().getWindowToken(), IBinder.class)});
        new TypedObject(null, View.class);
        releaseInputMethod(this);
        // mLastSrvView is cleared by reflection. Any failure, including the field not existing on
        // the running platform, is ignored.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null) {
            try {
                Field declaredField = inputMethodManager.getClass().getDeclaredField("mLastSrvView");
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                Object lastView = declaredField.get(inputMethodManager);
                if (lastView != null && lastView instanceof View) {
                    declaredField.set(inputMethodManager, null);
                }
            } catch (Throwable e) {
                // ignored.
            }
        }
        CardFactory.clear();
        TextLineCacheWorkaround.clear();
        ShortVideoGenerateManager.getInstance().release();
        DeepLinkChecker checker = DeepLinkChecker.getInstance();
        // the checker outlives the page: its callback, any undelivered link and the activity go
        checker.callback = null;
        checker.linkResolved = false;
        checker.deepLink = null;
        checker.activity = null;
        // The video-cache checker loses its listener and is stopped.
        VideoCacheMgr cacheMgr = VideoCacheMgr.getInstance(BloodEyeApplication.getInstance());
        cacheMgr.checker.listener = null;
        cacheMgr.checker.stop();
        // HomePageDataMgr is marked uninitialised when the home is destroyed.
        HomePageDataMgr.getInstance().initialized = false;
        VideoTagManager.getInstance().clear();
        if (letterReminderManager != null && letterReminderManager.reminderDialog != null) {
            if (letterReminderManager.reminderDialog.isShowing()) {
                letterReminderManager.reminderDialog.dismiss();
            }
            letterReminderManager.reminderDialog = null;
        }
        if (payManager != null) {
            payManager.release();
        }
        if (h5Dialog != null) {
            h5Dialog.close();
        }
        if (liveDataManager != null) {
            liveDataManager.release();
            liveDataManager = null;
        }
        dismissPopupWindow();
        // super.onDestroy runs last, after all the cleanup above.
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String.format("onActivityResult: ");
        new StringBuilder("requestCode=============").append(requestCode).append("===").append(resultCode);
        // Results go to the pay manager, the current page and a share dialog that is showing,
        // before this activity checks its own codes.
        if (payManager != null) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (shareDialogFragment != null && shareDialogFragment.getDialog() != null) {
            shareDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Request 291 refreshes the nearby location once no location permission is denied,
        // whatever the result code.
        if (requestCode == 291 && !PermissionUtil.hasDeniedPermission(PermissionUtil.locationPermissions)) {
            if (homePageFragment != null && homePageFragment.nearbyHelper != null) {
                homePageFragment.nearbyHelper.refreshLocation();
            }
        }

        if (resultCode == RESULT_OK) {
            String.format("onActivityResult: RESULT_OK");
            switch (requestCode) {
                // With RESULT_OK: 500 clears the unread badge unless suppressed, 127 and 128 pass
                // crop results to a showing EditInfoDialog, and 704 opens the messages page and
                // updates the idle timers.
                case 500:
                    if (!suppressStateRefresh) {
                        refreshUnreadBadge();
                    }
                    break;
                case 127:
                case 128:
                    if (editInfoDialog != null && editInfoDialog.isShowing()) {
                        CropHelper.handleResult(editInfoDialog, requestCode, resultCode, data);
                    }
                    break;
                case 704:
                    switchToMessage(1);
                    updateIdleTimers();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission request 1 refreshes the nearby location when no location permission is
        // denied. Request 2 is passed to the share dialog.
        switch (requestCode) {
            case 1:
                if (!PermissionUtil.hasDeniedPermission(PermissionUtil.locationPermissions) && homePageFragment != null && homePageFragment.nearbyHelper != null) {
                    homePageFragment.nearbyHelper.refreshLocation();
                }
                break;
            case 2:
                if (shareDialogFragment != null) {
                    shareDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Dialogs are requested only for a logged-in account, and showHomeDialogs still needs the
        // attached flag set just above.
        if (AccountManager.getInstance().isLoggedIn()) {
            showHomeDialogs();
        }
    }

    private void showHomeDialogs() {
        if (attachedToWindow && !dialogsInitialized) {
            dialogsInitialized = true;
            // The dialog manager reports what to show through this listener and is started with
            // mainHandler.
            HomePageDialogManager homePageDialogManager = new HomePageDialogManager(this);
            homePageDialogManager.listener = new HomePageDialogManager.DialogOperationListener() {
                @Override
                public void onRemindConfirmed() {
                    Context context = activityContext;
                    AccountManager.getInstance().getAccountId();
                    MyBagActivity.startWithMenu(context, 5);
                }

                @Override
                public void onOpenPage(String pageUri) {
                    // A web page needs a non-empty URI, a live activity and the lock. It replaces
                    // any open H5 dialog, and its dismissal clears the field and frees the lock.
                    if (!TextUtils.isEmpty(pageUri) && !isFinishing() && !isDestroyed()) {
                        if (!canShowDialog()) return;

                        if (h5Dialog != null) {
                            h5Dialog.close();
                        }
                        h5Dialog = H5Dialog.create(VideoListActivity.this, pageUri);
                        if (h5Dialog != null) {
                            h5Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    h5Dialog = null;
                                    releaseDialogLock();
                                }
                            });
                            h5Dialog.show(false);
                        }
                    }
                }

                @Override
                public void onImageAction(String uri, String imageUrl) {
                    // An image dialog also needs the lock. Showing it marks the first-recharge
                    // dialog as shown.
                    if (!canShowDialog()) return;

                    if (!isFinishing() && !isDestroyed()) {
                        new HomePageDialogManager.SingleImageDialog(activityContext, uri, imageUrl).show();
                        HomePageDialogManager.markFirstRechargeShown();
                    }
                }

                @Override
                public void onUserDialogAction(String title, String message, String uri, String imageUrl, String btntxt) {
                    // The user content dialog bypasses the lock and cannot be cancelled.
                    if (!isFinishing() && !isDestroyed()) {
                        HomeContentDialog dialog = new HomeContentDialog(activityContext, title, message, uri, imageUrl, btntxt);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            };
            homePageDialogManager.requestDialog(mainHandler);
        }
    }

    final void updateIdleTimers() {
        // Example: on switching to search, the search timer is cancelled while the social and
        // follow timers (60 s) and the message timer (300 s) are posted, unless they are already
        // pending. A page that was never created still gets a timer, which then finds its field
        // null and does nothing.
        if (currentFragment != null) {
            Handler handler = uiHandler;
            if (handler == null) return;
            if (!(currentFragment instanceof SocialFragment)) {
                if (!socialTimerPosted) {
                    handler.postDelayed(removeSocialFragmentTask, 60_000);
                    socialTimerPosted = true;
                }
            } else {
                handler.removeCallbacks(removeSocialFragmentTask);
                socialTimerPosted = false;
            }
            if (!(currentFragment instanceof VideoFollowFra)) {
                if (!followTimerPosted) {
                    uiHandler.postDelayed(removeFollowFragmentTask, 60_000);
                    followTimerPosted = true;
                }
            } else {
                uiHandler.removeCallbacks(removeFollowFragmentTask);
                followTimerPosted = false;
            }
            if (!(currentFragment instanceof SearchFragment)) {
                if (!searchTimerPosted) {
                    uiHandler.postDelayed(removeSearchFragmentTask, 60_000);
                    searchTimerPosted = true;
                }
            } else {
                uiHandler.removeCallbacks(removeSearchFragmentTask);
                searchTimerPosted = false;
            }
            if (!(currentFragment instanceof MsgFragment)) {
                if (!msgTimerPosted) {
                    uiHandler.postDelayed(removeMsgFragmentTask, 300_000);
                    msgTimerPosted = true;
                }
            } else {
                uiHandler.removeCallbacks(removeMsgFragmentTask);
                msgTimerPosted = false;
            }
        }
    }

    private void switchToSocial() {
        LogHelper.d("VideoListActivity", "switchToSocial() mCurFragment = " + currentFragment + ", mSocialFragment = " + socialFragment);
        // Returns early when social is already current. Otherwise the page is added to the message
        // container the first time and selected as tab 5.
        if (currentFragment != null && currentFragment == socialFragment) {
            return;
        }
        currentFragmentTag = "SocialFragment";
        if (socialFragment == null) {
            socialFragment = SocialFragment.newInstance(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.message_container, socialFragment);
            transaction.commitAllowingStateLoss();
        }
        currentFragment = socialFragment;
        mainFragment = currentFragment;
        bottomNavigation.selectTab(5);
        updateTabState(5);
        onFragmentSwitched();
        refreshBottomLayout();
        requestDecorLayout();
    }

    public final void switchToSearch() {
        LogHelper.d("VideoListActivity", "switchToSearch() mCurFragment = " + this.currentFragment + ", mSearchFragment = " + this.searchFragment);
        // Unlike the other switches there is no early return: the state refresh at the end runs
        // even when search is already current.
        if (this.currentFragment == null || this.currentFragment != this.searchFragment) {
            VideoListActivity.currentFragmentTag = "SearchFragment";
            if (this.searchFragment == null) {
                this.searchFragment = new SearchFragment();
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.add(R.id.social_or_follow_container, this.searchFragment);
                ft.commitAllowingStateLoss();
            }
            this.currentFragment = this.searchFragment;
            this.mainFragment = this.currentFragment;
            this.bottomNavigation.selectTab(6);
            this.updateTabState(6);
            this.onFragmentSwitched();
            this.showCurFragment();
        }
        this.updateNavigationState();
    }

    public final void switchToFollow() {
        LogHelper.d("VideoListActivity", "switchToFollow() mCurFragment = " + currentFragment + ", mVideoFollowFra = " + followFragment);
        // Follow goes into the message container in Frill and the social-or-follow container
        // otherwise, and it is selected as tab 3.
        if (currentFragment != null && currentFragment == followFragment) {
            return;
        }
        currentFragmentTag = "VideoFollowFra";
        if (followFragment == null) {
            followFragment = VideoFollowFra.newInstance(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(CommonsSDK.isFrill() ? R.id.message_container : R.id.social_or_follow_container, followFragment);
            transaction.commitAllowingStateLoss();
        }
        currentFragment = followFragment;
        mainFragment = currentFragment;
        bottomNavigation.selectTab(3);
        updateTabState(3);
        onFragmentSwitched();
        refreshBottomLayout();
        requestDecorLayout();
    }

    final void switchToMessage(final int from) {
        LogHelper.d("VideoListActivity", "switchToMessage() from: " + from + ", mCurFragment = " + currentFragment + ", mMessageFragment = " + msgFragment);
        if (currentFragment != null && currentFragment == msgFragment) {
            return;
        }
        // The recent contacts load before the page first opens, and a pending removal timer for
        // the message page is cancelled.
        initLetter();
        currentFragmentTag = "MsgFragment";
        if (msgFragment == null) {
            msgFragment = MsgFragment.newInstance("1");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.message_container, msgFragment);
            transaction.commitAllowingStateLoss();
        }
        currentFragment = msgFragment;
        mainFragment = currentFragment;
        bottomNavigation.selectTab(4);
        updateTabState(4);
        if (removeMsgFragmentTask != null) {
            uiHandler.removeCallbacks(removeMsgFragmentTask);
        }
        // The list report carries kid 3 for source 2 and kid 1 for every other source.
        if (from == 2) {
            BaseTracer bt = new BaseTracerImpl("kewl_pmessage_list");
            bt.putInt("kid", 3);
            bt.report();
        } else {
            BaseTracer bt = new BaseTracerImpl("kewl_pmessage_list");
            bt.putInt("kid", 1);
            bt.report();
        }
        refreshBottomLayout();
        requestDecorLayout();
    }

    void switchToWatchLive(AbstractHomePage.TabType defaultTab) {
        LogHelper.d("VideoListActivity", "switchToWatchLive() tabType: " + defaultTab + ", mCurFragment = " + currentFragment
                + ", mHomePageFra = " + homePageFragment + ", mHomePageContentView = " + homeContentView);
        // When the home is already current this returns before the tab selection below, so the tab
        // argument is ignored. onDeepLinkResult selects the nearby tab directly for that case.
        if (currentFragment != null && currentFragment == homePageFragment) {
            return;
        }
        currentFragmentTag = "HomePageFra";
        if (homePageFragment == null) {
            // The first creation wires the top bar, hands over the pre-built tabs and content
            // view, and reads the intent's source and wrapper key. A key of 0, or one with no
            // registered wrapper, dispatches null.
            homePageFragment = new HomePageFra();
            homePageFragment.navigationClickListener = new OnBaseTopNavigationClickListener() {

                @Override
                public void onMessageClicked() {
                    MsgActivity.start(VideoListActivity.this);
                }

                @Override
                public void onTitleClicked() {
                    onTopUpLiveClicked();
                }

                @Override
                public void onSearchClicked() {
                    if (!CommonsSDK.isFrill()) {
                        SearchActivity.start(VideoListActivity.this);
                    }
                }

                @Override
                public void onRankClicked() {
                    ActivityAct.launchSingleBack(VideoListActivity.this,
                            ServerAddressUtils.getRankListUrl() + AccountManager.getInstance().getCurrentInfo().countryCode);
                }

                @Override
                public void onTabSelected(int index) {
                    if (homePageFragment != null) {
                        homePageFragment.onTopTabSelected(index);
                    }
                }
            };
            if (navigationTabs != null && !navigationTabs.isEmpty()) {
                homePageFragment.navigationTabs = navigationTabs;
            }
            if (homeContentView != null) {
                homePageFragment.contentView = homeContentView;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.video_list_container, homePageFragment);
            transaction.commitAllowingStateLoss();

            Intent intent = getIntent();
            if (intent != null) {
                homePageFragment.setVideoListPosition(intent.getIntExtra("source", 4));
                int hashCode = intent.getIntExtra("extra_video_feature_wrapper", 0);
                VideoListDownloadWrapper object = VideoListDownloadWrapper.takeWrapper(hashCode);
                new StringBuilder("VideoListActivity :: switchToWatchLive() params: hashCode = [")
                        .append(hashCode)
                        .append("] object = [")
                        .append(object)
                        .append("]");
                VideoListDownloadWrapper wrapper = hashCode != 0 && object != null ? object : null;
                homePageFragment.dispatchDownloadWrapper(wrapper);
            }
        }
        currentFragment = homePageFragment;
        mainFragment = currentFragment;
        homePageFragment.selectTab(homePageFragment.getTabIndex(defaultTab));
        bottomNavigation.selectTab(1);
        updateTabState(1);
        showLetterReminder();
        refreshBottomLayout();
        requestDecorLayout();
    }

    /**
     * 切换到底部我的属性 tab
     */
    final void switchToMyAttrib(final int from) {
        LogHelper.d("VideoListActivity", "switchToMyAttrib() type: " + from + ", mCurFragment = " + currentFragment + ", mMyAttributeFragment = " + myAttributeFragment);
        // Returns when the own-attribute page is already current.
        if (isMyAttributeShown()) {
            return;
        }
        currentFragmentTag = "MyAttributeFragment";
        ActivityCenterReport.Companion.reportShow(2, 0, 0, 0);
        // Logged in, the page is created, or refreshed if it exists, and its type is set. Logged
        // out, login opens instead, currentFragment stays as it was, and only the layout refresh
        // below runs.
        if (AccountManager.getInstance().isLoggedIn()) {
            BaseTracer bt = new BaseTracerImpl("kewl_freecoins_homepage");
            bt.putInt("action", 1);
            bt.putString("userid2", AccountManager.getInstance().getAccountId()).report();

            MyAttributeBaseFragment fragment = myAttributeFragment;
            if (fragment == null) {
                myAttributeFragment = MyAttributeBaseFragment.create();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.my_attr_container, myAttributeFragment);
                transaction.commitAllowingStateLoss();
            } else {
                fragment.refresh();
            }
            myAttributeFragment.setType(from);
            currentFragment = myAttributeFragment;
            mainFragment = currentFragment;
            bottomNavigation.selectTab(2);
            updateTabState(2);
        } else {
            LoginMainAct.start(BloodEyeApplication.getInstance(), 2, 3);
        }
        refreshBottomLayout();
        requestDecorLayout();
    }

    final void switchToMyLive() {
        LogHelper.d("VideoListActivity", "switchToMyLive()");
        new BaseTracerImpl("kewl_50001").report();

        // Going live needs a network connection; without one a toast is shown and nothing else
        // happens.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(BloodEyeApplication.getInstance(), R.string.tips_network_error, 0);
            return;
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            if (pendingAlgReport) {
                PostALGDataUtil.report(1312);
                pendingAlgReport = false;
            }
            // While the home's game tab is selected, the game variant of the up-live page opens.
            // Otherwise the default up-live page opens with 7.
            if (isGameTabSelected()) {
                UpLiveActivity.startUpLive(activityContext, null, 13, 2, false);
            } else {
                UpLiveActivity.start(this, 7);
            }
        } else {
            LoginMainAct.start(this, 2, 2);
        }
        refreshBottomLayout();
    }

    private boolean isGameTabSelected() {
        if (currentFragment == null) {
            return false;
        }
        // False for a null page or any page other than the home.
        return currentFragment instanceof HomePageFra && ((HomePageFra) currentFragment).getCurrentTabType() == AbstractHomePage.TabType.TAB_GAME;
    }

    final void updateTabState(int type) {
        // Case 1 shows home, 2 own attribute, 3 and 5 the shared follow slot, 4 messages, and 6
        // search. For 1, 2, 3 and 5, Frill hides search and other products hide messages. Case 4
        // does not hide search and case 6 does not hide messages, which is why the bottom-bar
        // listener calls showCurFragment afterwards.
        switch (type) {
            case 1:
                showHomePage(true);
                hideMyAttribute();
                if (CommonsSDK.isFrill()) {
                    hideSearch();
                } else {
                    hideMessage();
                }
                setFollowShown(false);
                break;
            case 2:
                showMyAttribute();
                showHomePage(false);
                if (CommonsSDK.isFrill()) {
                    hideSearch();
                } else {
                    hideMessage();
                }
                setFollowShown(false);
                break;
            case 3:
            case 5:
                if (CommonsSDK.isFrill()) {
                    hideSearch();
                } else {
                    hideMessage();
                }
                setFollowShown(true);
                showHomePage(false);
                hideMyAttribute();
                break;
            case 4:
                showMessage();
                setFollowShown(false);
                showHomePage(false);
                hideMyAttribute();
                break;
            case 6:
                showHomePage(false);
                hideMyAttribute();
                showSearch();
                setFollowShown(false);
                break;
            default:
                break;
        }
    }

    private void setFollowShown(boolean show) {
        if (show) {
            showFollow();
        } else {
            hideFollow();
        }
        // The social page shares the follow slot: it hides with it, or it covers the page shown.
        if (socialFragment != null && socialFragment.isHidden() == show) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            (show ? transaction.show(socialFragment) : transaction.hide(socialFragment)).commitAllowingStateLoss();
        }
    }

    final void requestDecorLayout() {
        // Asks the decor view for a new layout after a page switch. Any exception is logged and
        // ignored.
        try {
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHomePage(boolean show) {
        setHomePageHidden(!show);
    }

    private void showMyAttribute() {
        if (myAttributeFragment != null && myAttributeFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(myAttributeFragment).commitAllowingStateLoss();
        }
    }

    private void hideMyAttribute() {
        if (myAttributeFragment != null && !myAttributeFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(myAttributeFragment).commitAllowingStateLoss();
        }
    }

    private void setHomePageHidden(boolean hidden) {
        // A transaction is committed only when the wanted state differs from the current one, so
        // repeated calls do nothing.
        if (homePageFragment != null) {
            if (hidden && !homePageFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().hide(homePageFragment).commitAllowingStateLoss();
            } else if (!hidden && homePageFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(homePageFragment).commitAllowingStateLoss();
            }
        }
    }

    private void hideMessage() {
        if (msgFragment != null && !msgFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(msgFragment).commitAllowingStateLoss();
        }
    }

    private void showMessage() {
        if (msgFragment != null && msgFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(msgFragment).commitAllowingStateLoss();
        }
    }

    private void hideFollow() {
        if (followFragment != null && !followFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(followFragment).commitAllowingStateLoss();
        }
    }

    private void showFollow() {
        if (followFragment != null && followFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(followFragment).commitAllowingStateLoss();
        }
    }

    private void hideSearch() {
        if (searchFragment != null && !searchFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commitAllowingStateLoss();
        }
    }

    private void showSearch() {
        if (searchFragment != null && searchFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(searchFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location reporting starts on the background thread when the page becomes visible.
        // onScreenOn starts it as well, and onScreenOff, onHomeKeyPressed and onDestroy stop it.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance().startReporting();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The deep-link callback is cleared while stopped. initRepeatMustLoginTask sets it again.
        DeepLinkChecker.getInstance().setCallback(null);
    }

    @Override
    public final void onScreenOff() {
        super.onScreenOff();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance().stopReporting();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from moveTaskToBack posts one RefreshEvent(true) and clears the flag.
        if (refreshPending) {
            EventBus.getDefault().post(new RefreshEvent(refreshPending));
            refreshPending = false;
        }

        if (h5Dialog != null) {
            h5Dialog.onResume();
        }
        if (initPresenter != null) {
            initPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void postCheckInUpdate(final int status, final Object obj) {
        // Check-in updates are moved to the main thread before they touch the dialog.
        mainHandler.post(() -> onCheckInUpdate(status, obj));
    }

    private void registerCheckInListener() {
        // After a check-in dialog runs its callback, the listener becomes one that only updates an
        // open dialog instead of opening a new one.
        CheckInPresenter.getInstance().setCheckInListener((errorCode, info) -> postCheckInUpdate(errorCode, info));
    }

    private void onCheckInUpdate(final int errorCode, final Object info) {
        // Only a success code of 1 with a CheckInInfo updates an existing daily dialog and marks
        // it as shown. The AR dialog is not updated here.
        if (!isFinishing() && !isDestroyed() && errorCode == 1 && info instanceof CheckInInfo) {
            if (checkInDialog != null) {
                checkInDialog.bindInfo((CheckInInfo) info);
                LogHelper.d("showCheckInDialog", "update data");
                CheckInPresenter.getInstance();
                CheckInPresenter.markDialogShown();
            }
        }
    }

    final void refreshCheckInPopup() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The red dot is hidden once today is checked in and shown otherwise. It is
                // skipped after destruction or before the stub is inflated.
                if (!destroyed && checkInPopRedDot != null) {
                    CheckInPresenter.getInstance();
                    if (CheckInPresenter.isCheckedInToday()) {
                        checkInPopRedDot.setVisibility(View.GONE);
                        return;
                    }
                    checkInPopRedDot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public final void onEditNicknameClick() {
        // An open nickname dialog is closed, and an EditInfoDialog is built with the shared crop
        // params, which the 127 and 128 results later feed.
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
        }
        editInfoDialog = new EditInfoDialog(this, cropParams);
    }

    @Override
    public final void onUseAllocatedNickname(final AccountInfo accountInfo) {
        if (!isActivityAlive()) {
            return;
        }
        // The suggested name is submitted as the nickname. The server's data.user.nickname then
        // replaces it. When that is missing, the nickname becomes empty and the prerogative is
        // cleared. A failed submit only shows a toast on the main thread.
        accountInfo.nickname = accountInfo.suggestName;
        if (accountInfo.nickname == null) {
            AccountInfo.clearPrerogative();
        }
        AttribEditHelper.submit(accountInfo, null, new AsyncActionCallback() {
            @Override
            public void onResult(int resultCode, Object obj) {
                if (resultCode == 1) {
                    String nickname = null;
                    try {
                        nickname = new JSONObject((String) obj).getJSONObject("data").getJSONObject("user").getString("nickname");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    accountInfo.nickname = nickname;
                    if (accountInfo.nickname == null) {
                        accountInfo.nickname = "";
                        AccountInfo.clearPrerogative();
                    }
                    AccountManager.getInstance().updateAccount(accountInfo);
                    if (nicknameDialog != null && nicknameDialog.isShowing()) {
                        nicknameDialog.dismiss();
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(BloodEyeApplication.getInstance(), R.string.upload_failed, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        LogHelper.d("VideoListActivity", "onBackPressed() mCurFragment: " + currentFragment);
        // On the home page, or with no page, the first press shows the exit toast and flushes the
        // trackers. A second press more than 100 ms but at most 2 s later sends the task to the
        // back, and a press within 100 ms is ignored. For example, presses at 0 s and 1.5 s give a
        // difference of 1500 ms, so the task moves back. Any other page returns to the home
        // feature tab.
        if (currentFragment == null || currentFragment instanceof HomePageFra) {
            long t = System.currentTimeMillis();
            long diff = t - lastBackPressTime;
            if (diff > 2000) {
                lastBackPressTime = t;
                ToastUtils.show(BloodEyeApplication.getInstance(), R.string.tip_exit_app, 0);
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        DualTracerImpl.flush();
                    }
                });
                return;
            } else if (diff > 100) {
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If moving to the back throws, the flag that the moveTaskToBack override set
                    // is cleared and normal back handling runs.
                    refreshPending = false;
                    super.onBackPressed();
                }
                return;
            } else {
                return;
            }
        }
        switchToWatchLive(AbstractHomePage.TabType.TAB_FEATURE);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Marks that the home went to the background, so onResume sends a refresh on return.
        refreshPending = true;
        return super.moveTaskToBack(nonRoot);
    }

    public void onEventMainThread(ShareEvent event) {
        // A share dialog that is already added is left alone. Type 1 shares a capture with share
        // type 522 and a source page of 2 on the own-attribute page, 3 elsewhere. Type 2 uses 518
        // and type 3 uses 525, both with the event's video. Other types set the listener but show
        // nothing.
        if (shareDialogFragment != null && shareDialogFragment.isAdded()) {
            return;
        }
        if (shareDialogFragment == null) {
            shareDialogFragment = ShareDialogFragment.newInstance(518, null, 25, 0);
        } else {
            getSupportFragmentManager().beginTransaction().remove(shareDialogFragment);
        }
        shareDialogFragment.shareListener = event.listener;
        switch (event.type) {
            case 1:
                shareDialogFragment.shareType = 522;
                shareDialogFragment.pageFrom = 1;
                VideoDataInfo videoDataInfo = new VideoDataInfo("");
                videoDataInfo.roomData.access_videocapture(event.captureUrl, 2);
                videoDataInfo.roomData.access_shareurl(getString(R.string.calvatra_url), 2);
                videoDataInfo.markShareable();
                if (event.videoInfo != null && event.videoInfo.shortVideo) {
                    videoDataInfo.shortVideo = true;
                }
                shareDialogFragment.videoInfo = videoDataInfo;
                if (isMyAttributeShown()) {
                    shareDialogFragment.sourcePage = 2;
                } else {
                    shareDialogFragment.sourcePage = 3;
                }
                shareDialogFragment.show(getSupportFragmentManager(), "ShareDialog");
                break;
            case 2:
                shareDialogFragment.shareType = 518;
                shareDialogFragment.pageFrom = 0;
                shareDialogFragment.videoInfo = event.videoInfo;
                shareDialogFragment.show(getSupportFragmentManager(), "ShareDialog");
                break;
            case 3:
                shareDialogFragment.shareType = 525;
                shareDialogFragment.pageFrom = 0;
                shareDialogFragment.videoInfo = event.videoInfo;
                shareDialogFragment.show(getSupportFragmentManager(), "ShareDialog");
                break;
        }
    }

    private void refreshBadge() {
        // The new tag is shown exactly while the new-follower delta count is above zero.
        if (MyAttributeBaseFragment.getNewFollowerDeltaCount() > 0) {
            bottomNavigation.setNewTagVisible(true);
            return;
        }
        bottomNavigation.setNewTagVisible(false);
    }

    @Override
    public final void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance().stopReporting();
            }
        });
    }

    @Override
    public final void onScreenOn() {
        super.onScreenOn();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance().startReporting();
            }
        });
    }

    private void showLetterReminder() {
        // Runs on the main thread and only while this activity is the app's current one. The
        // reminder is tried only with the home page current.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = BloodEyeApplication.getInstance().getCurrentActivity();
                if (activity != VideoListActivity.this) return;
                if (letterReminderManager == null) {
                    letterReminderManager = new LetterReminderDiaManager();
                }
                if (homePageFragment != null && currentFragment instanceof HomePageFra) {
                    letterReminderManager.tryShowDialog(VideoListActivity.this);
                }
            }
        });
    }

    final void refreshBottomLayout() {
        // With the privilege (the visitor login bar shown) the check-in pop sits 180 dp above the
        // bottom, otherwise 66 dp. It shows only on the home page, and the show report fires only
        // when it changes from hidden to visible.
        if (checkInPopFather != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) checkInPopFather.getLayoutParams();
            if (layoutParams != null) {
                if (AccountManager.getInstance().hasPrivilege()) {
                    layoutParams.bottomMargin = DimenUtils.dpToPx(180f);
                    checkInPopFather.setLayoutParams(layoutParams);
                } else {
                    layoutParams.bottomMargin = DimenUtils.dpToPx(66f);
                    checkInPopFather.setLayoutParams(layoutParams);
                }
            }
            boolean show = (currentFragment instanceof HomePageFra);
            if (show) {
                if (checkInPopFather.getVisibility() != View.VISIBLE) {
                    checkInPopFather.setVisibility(View.VISIBLE);
                    ActivityCenterReport.Companion.reportShow(1, 0, 0, 0);
                }
            } else {
                checkInPopFather.setVisibility(View.GONE);
            }
        }
        updateVisitorLoginVisibility();
    }

    @Override
    public final void handleWindowFocus(boolean hasFocus) {
        super.handleWindowFocus(hasFocus);
        // The existing-user login result is reported once, on the first focus gain after the flag
        // is set, with the time since the last login.
        if (LoginTransferUtil.isExistingUser && hasFocus) {
            LoginTransferUtil.isExistingUser = false;
            AbstractLoginRunner.reportLoginResult(1, AccountInfo.getLoginChannel(AccountManager.getInstance().getCurrentInfo()), System.currentTimeMillis() - AbstractLoginRunner.lastLoginTime, "", 4);
        }
    }

    public void onEventMainThread(CheckLoginStatusMessage.Result result) {
        // Each login-status result checks again whether the policy dialog is due.
        if (!isFinishing() && !isDestroyed() && needsPolicyDialog()) {
            showPolicyDialog();
        }
    }

    private static boolean needsPolicyDialog() {
        // Outside a policy region nothing is shown. A new install or a new registration records
        // agreement with the current version and returns false. Otherwise a user who agreed before
        // sees the dialog when the current version is higher (agreed 3, current 4 shows it), and
        // one who never agreed sees it for any version above 0.
        if (!GlobalEnv.isPolicyRegion(AccountManager.getInstance().getCurrentInfo().countryCode)) {
            return false;
        }
        boolean newInstall = BloodEyeApplication.getInstance().isNewInstall();
        boolean newRegisterUser = BloodEyeApplication.getInstance().isNewRegisterUser();
        LogHelper.d("VideoListActivity", "isNeedShowPolicyDialog newInstall = " + newInstall + ", newRegisterUser = " + newRegisterUser);
        if (newInstall || newRegisterUser) {
            ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).markAgreePolicyFromHome(AccountManager.getInstance().getAccountId());
            ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).setAgreePolicyVersion(AccountManager.getInstance().getAccountId(), LoginCheckHelper.getInstance().getPolicyVersion());
            return false;
        }

        boolean lastAgreePolicy = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).isAgreePolicyFromHome(AccountManager.getInstance().getAccountId());
        int lastAgreePolicyVersion = ServiceConfigManager.getInstance(BloodEyeApplication.getInstance()).getAgreePolicyVersion(AccountManager.getInstance().getAccountId());
        int currentPolicyVersion = LoginCheckHelper.getInstance().getPolicyVersion();
        LogHelper.d("VideoListActivity", "isNeedShowPolicyDialog lastAgreePolicy = " + lastAgreePolicy + ", lastAgreePolicyVersion = " + lastAgreePolicyVersion + ", currentPolicyVersion = " + currentPolicyVersion);
        if (lastAgreePolicy) {
            return currentPolicyVersion > 0 && currentPolicyVersion > lastAgreePolicyVersion;
        }
        return currentPolicyVersion > 0;
    }

    private void showPolicyDialog() {
        // Nothing is shown when the page is gone, a policy dialog is already showing, the URL is
        // empty or the version is 0 or less. Dismissal clears the field, which lets other dialogs
        // pass canShowDialog again.
        if (isFinishing() || isDestroyed()) return;
        if (policyDialog != null && policyDialog.isShowing()) return;
        String url = LoginCheckHelper.getInstance().getPolicyUrl();
        int version = LoginCheckHelper.getInstance().getPolicyVersion();
        LogHelper.d("VideoListActivity", "showPolicyDialog policyUrl = " + url + ", policyVersion = " + version);
        if (TextUtils.isEmpty(url) || version <= 0) return;
        policyDialog = new PolicyInfoDialog(this, url, version);
        policyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                policyDialog = null;
            }
        });
        policyDialog.show();
        LoginUtil.report(2, 5, 1, url, AccountManager.getInstance().getAccountId());
    }

    public final boolean canShowDialog() {
        // While a policy dialog exists no other dialog may show. Otherwise the caller must get the
        // shared lock, and a true result obliges it to release the lock on dismissal.
        if (policyDialog != null) {
            return false;
        }
        return dialogLock.tryLock(this);
    }

    public final void releaseDialogLock() {
        dialogLock.unlock(this);
    }

    private boolean isMyAttributeShown() {
        return currentFragment != null && currentFragment instanceof MyAttributeBaseFragment;
    }

    private void handleUiMessage(Message message) {
        // Without new followers, and with a pending level-up plus either the level dialog shown or
        // the config switch on, the tag is hidden. Otherwise it is shown unless the user is new.
        // refreshBadge then sets it again from the new-follower count alone, so that count decides
        // what stays on screen.
        if (message != null && !isFinishing() && bottomNavigation != null && message.what == MSG_CHECK_BADGE) {
            if (MyAttributeBaseFragment.getNewFollowerDeltaCount() <= 0
                    && AccountManager.getInstance().getCurrentInfo().pendingLevelUp != 0
                    && (AccountManager.getInstance().getCurrentInfo().levelDialogShown != 0
                    || ConfigManager.getInstance().getIntValue("cofig_class_level_dialog_show", 0) != 0)) {
                bottomNavigation.setNewTagVisible(false);
            } else if (!isNewUser()) {
                bottomNavigation.setNewTagVisible(true);
            }
            refreshBadge();
        }
    }

    private void preloadWebViews() {
        // Web views preload only when the cloud switch is on. The root layout is their container,
        // and the expiry in hours comes from cloud config.
        if (CloudConfigDefine.isSecWebviewEnabled()) {
            CMWebViewPreLoad preLoad = CMWebViewPreLoad.getInstance();
            ViewGroup container = rootLayout;
            ApplicationDelegate.trace(CMWebViewPreLoad.LOG_TAG + "__init");
            preLoad.container = container;
            preLoad.context = this;
            preLoad.enabled = true;
            CMWebViewPreLoad.getInstance().expireHours = CloudConfigDefine.getSecWebviewUpdateInterval();
            CMWebViewPreLoad.getInstance().enqueueUrls(WebConstants.webUrls);
        }
    }

    private static void initSwitchSettings() {
        // These seven switch keys are fetched in one query.
        List<String> list = new ArrayList<>();
        list.add("userfollowtipsoff");
        list.add("online_abtest");
        list.add("usershareanchoroff");
        list.add("live_getdetails_abtest");
        list.add("uplive_end");
        list.add("gift_btn");
        list.add("user_function_switch");
        SwitchSettingManager.querySwitches(list);
    }

    private void initLiveDataManager() {
        // The loaded entries' shown state is kept for the live prepare page.
        liveDataManager = new LiveDataManager("", true, AccountManager.getInstance().getAccountId(), new VideoListActivityLiveDataCallback(this));
        // The prepare page's beam, beauty and audio entries are loaded through the callback
        // object.
        ArrayList<Object> list = new ArrayList<>();
        list.add("prepare_beam");
        list.add("bottom_beauty");
        list.add("prepare_audio");
        liveDataManager.loadData(list);
    }

    void showUpliveContinueDialog() {
        // The flag is cleared before the dialog shows, so the prompt is not repeated even if it is
        // never answered. Yes goes live, and No only closes.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage(R.string.uplive_re_contect);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switchToMyLive();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ConfigManager.getInstance();
        ConfigManager.setBooleanValue("uplive_continue", false);
        MyAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showCheckInPop(final boolean show) {
        // The pop is shown or hidden on the main thread. The red dot is only ever turned on here,
        // never off.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkInPop != null) {
                    checkInPop.setVisibility(show ? View.VISIBLE : View.GONE);
                }
                if (show && checkInPopRedDot != null) {
                    checkInPopRedDot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void reportNotificationState() {
        // A report is sent only when the app's notifications are disabled.
        if (!NotificationsUtils.areNotificationsEnabled(this)) {
            BaseTracer bt = new BaseTracerImpl("kewl_android_notice").putString("userid2", AccountManager.getInstance().getAccountId());
            bt.putInt("types", 2);
            bt.report();
        }
    }

    private void initCheckInListenerIfLogged() {
        // The check-in listener is installed only when none is registered, after CheckInUtil.init.
        // A success result with a CheckInInfo opens the check-in dialog on the main thread, unless
        // the page is gone.
        if (AccountManager.getInstance().isLoggedIn()) {
            refreshCheckInPopup();
            CheckInPresenter.getInstance();
            if (!CheckInPresenter.hasCheckInListener()) {
                CheckInUtil.init();
                CheckInPresenter.getInstance().setCheckInListener((errorCode, info) -> mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (errorCode == 1 && info instanceof CheckInInfo) {
                            showCheckInDialog((CheckInInfo) info);
                        }
                    }
                }));
            }
        }
    }

    void onClickFollowPop() {
        // Opens the follow page while the activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            LogHelper.d("VideoListActivity", "onClickFollowPop");
            switchToFollow();
        }
    }

    void setVisibilityDefault() {
        // The check-in stub inflates only once. Later calls only look the views up again and pick
        // the icon: the gift once today is checked in, the shaking animation otherwise.
        if (checkInViewStub == null) {
            checkInViewStub = (ViewStub) findViewById(R.id.check_in_view_stub);
            checkInViewStub.inflate();
        }
        checkInPopFather = findViewById(R.id.checkin_pop_father);
        checkInPopFather.setOnClickListener(this);
        checkInPop = findViewById(R.id.checkin_pop);
        checkInPopRedDot = findViewById(R.id.checkin_pop_red_dot);
        activeIcon = (ServerFrescoImage) findViewById(R.id.icon_active);
        activityBg = (ServerImageView) findViewById(R.id.activity_bg);
        CheckInPresenter.getInstance();
        if (CheckInPresenter.isCheckedInToday()) {
            activeIcon.displayImageByTag("ic_activity_center_gift.webp");
            return;
        }
        activeIcon.displayImageByTag("anim_activity_center_shake.webp");
    }

    void initVisitorLoginView() {
        // The visitor login stub inflates only once. Its layout becomes clickable and takes its
        // visibility from the current page and privilege.
        if (visitorLoginStub == null) {
            visitorLoginStub = (ViewStub) findViewById(R.id.visitor_login_stub);
            visitorLoginStub.inflate();
        }
        visitorLoginLayout = (ViewGroup) findViewById(R.id.visitor_login_layout);
        visitorLoginLayout.setOnClickListener(this);
        updateVisitorLoginVisibility();
    }

    private void onTopUpLiveClicked() {
        // Reports 1311 and leaves a pending 1312 report for switchToMyLive, then starts going
        // live.
        PostALGDataUtil.report(1311);
        pendingAlgReport = true;
        SensorsTracerUtils.reportAccountAction((short) 1, (byte) 1, (byte) 0, "", (byte) 0, "");
        switchToMyLive();
    }

    void showCheckInDialog(CheckInInfo info) {
        // Needs the shared lock. AR-region accounts get the AR dialog, everyone else the standard
        // one. Each replaces an open dialog of its kind, is marked as shown, and plays the icon
        // animation when dismissed. Only the standard dialog sends the day report.
        if (canShowDialog()) {
            if (Commons.isArRegion(AccountManager.getInstance().getCurrentInfo().area)) {
                if (!isFinishing() && !isDestroyed()) {
                    if (checkInDialogForAR != null) {
                        checkInDialogForAR.dismiss();
                    }
                    checkInDialogForAR = DailyCheckInDialogForAR.newInstance(this, info, dialogLock, () -> registerCheckInListener());
                    checkInDialogForAR.dismissListener = (checkedIn, showingGuide) -> {
                        checkInDialogForAR = null;
                        playActiveIconAnimation();
                    };
                    checkInDialogForAR.bindInfo(info);
                    checkInDialogForAR.show();
                    CheckInPresenter.getInstance();
                    CheckInPresenter.markDialogShown();
                }
                return;
            }
            if (!isFinishing() && !isDestroyed()) {
                if (checkInDialog != null) {
                    checkInDialog.dismiss();
                }
                checkInDialog = DailyCheckInDialog.create(this, dialogLock, () -> registerCheckInListener(), info);
                checkInDialog.dismissListener = (checkedIn, showingGuide) -> {
                    checkInDialog = null;
                    playActiveIconAnimation();
                };
                checkInDialog.bindInfo(info);
                checkInDialog.show();
                CheckInPresenter.getInstance();
                CheckInPresenter.markDialogShown();
                CheckInReport.report(info.continuousDays + 1, 4, 1, 0);
            }
        }
    }

    void playActiveIconAnimation() {
        if (activeIcon != null) {
            // The icon scales from 1 to 2 and back over 500 ms on both axes, then switches to the
            // still gift image.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(activeIcon, "scaleX", new float[]{1.0F, 2.0F, 1.0F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(activeIcon, "scaleY", new float[]{1.0F, 2.0F, 1.0F});
            set.setDuration(500L);
            set.playTogether(scaleX, scaleY);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (activeIcon != null) {
                        activeIcon.displayImageByTag("ic_activity_center_gift.webp");
                    }
                }
            });
        }
    }

    /**
     * Direct and group letters, notifications and read events are ignored by the home.
     */
    @Override
    public final void onLetterFromUser(UserInfo placeHolderUserInfo, final SendLetterMessage sendLetterMessage) {
    }

    @Override
    public final void onGroupLetterReceived(GroupMsg letterMsg) {
    }

    @Override
    public final void onLetterReceived(LetterMsg letterMsg) {
    }

    @Override
    public final void onNotificationReceived(BaseNotificationMsgContent content) {
    }

    @Override
    public final void onLetterRead(LetterMsg msg) {
    }

    /**
     * Pairs an argument with the parameter type used to look up the method in invokeHiddenMethod.
     */
    public static final class TypedObject {
        final Object value;
        final Class type;

        public TypedObject(Object value, Class type) {
            this.value = value;
            this.type = type;
        }
    }

    /**
     * Initialises every text searcher while holding the checker's lock. initOnceTask runs it on
     * the background pool.
     */
    static final class WordCheckTask implements Runnable {
        @Override
        public void run() {
            WordChecker checker = WordChecker.getInstance();
            synchronized (checker.lock) {
                for (ITextSearcher searcher : checker.searchers) {
                    searcher.init();
                }
            }
        }
    }

    /**
     * Points the sticker manager at the application context and fetches stickers for this account.
     * A negative cloud delay keeps the manager's existing preload delay, and nothing is fetched
     * without a context.
     */
    static final class StickerPreloadTask implements Runnable {
        @Override
        public void run() {
            PreloadListMessage message = new PreloadListMessage(AccountManager.getInstance().getAccountId());
            StickerManager manager = StickerManager.getInstance();
            Context context = BloodEyeApplication.getInstance();
            int delay = CloudConfigDefine.getSectionPreloadTimeMs();
            if (context != null) {
                manager.context = context.getApplicationContext();
                if (delay >= 0) {
                    manager.preloadDelay = delay;
                }
                if (manager.context != null) {
                    manager.fetchStickers(message);
                }
            }
        }
    }

}
