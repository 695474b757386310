/*
 * A transparent trampoline activity that turns a notification click or a VIEW link into navigation
 * to the right screen. Once privacy consent is in place, handleIntent stores the incoming intent
 * and the cloud login rule in fields, then skipAct dispatches on the noti_key_type extra. Push
 * types go through skipGCMAct and the gcm_key_to_page extra; message, task, local-picture and
 * trivia types have their own routines. Most routes either redirect to login and finish, or start
 * the target for a result and stay open. When that target returns, onActivityResult reads the same
 * fields to pick a follow-up page, then finishes.
 */
package com.cmcm.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.Env;
import com.cm.http.check.HostCheckManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.SplashActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.adapter.NotificationAdapter;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.trivia.presenter.TriviaNotificationPresenter;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.activity.MyFamNoticeActivity;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.market.NewActivityHomePage;
import com.cmcm.search.activity.HotLiveVideoListAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.VideoShortActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.checkin.CheckInReport;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.topic.activity.TopicDetailActivity;
import com.cmcm.user.topic.activity.TopicItemListActivity;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;
import com.torrovex.tasksystem.TaskActivity;
import com.torrovex.tasksystem.banner.BannerManager;

import java.util.List;

public class NotificationCommonAct extends Activity {
    /**
     * The intent currently being routed; set in handleIntent before any skip method runs, because
     * those methods read their extras from it rather than from a parameter.
     */
    private Intent notiIntent;
    /**
     * Whether push pages must send a logged-out user to login first; recomputed from cloud config
     * for every handled intent. Pages 6 and 7, and the login checks of pages 8 and 9, ignore it
     * and always require an account.
     */
    private boolean mustLogin;
    /**
     * Kept after routing so onActivityResult can tell push types (0 and 7) from message and other
     * types.
     */
    private int notiKeyType;
    /**
     * Only assigned for key types 0 and 7, so for other types it keeps its earlier value;
     * onActivityResult only reads it on push-type paths.
     */
    private int gcmToPage;
    /**
     * Message sub-type, assigned only in skipMessageAct; onActivityResult uses it to split key
     * type 2 between a chat follow-up (0) and page 5 (1).
     */
    private int notiSubType;
    
    public NotificationCommonAct() {
        // Starts as required; handleIntent overwrites it from cloud config before any route reads
        // it.
        this.mustLogin = true;
    }
    
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d("NotificationCommonAct", "-- onCreate");
        // The content is an empty view with color 0, which is fully transparent ARGB, so the user
        // sees no screen of its own while routing happens.
        final View view = new View(this);
        view.setBackgroundColor(0);
        this.setContentView(view);
        // Routing waits for privacy consent. Without it, the usage agreement is shown and
        // handleLaunch runs only from the onAuthorized callback. The background host check is
        // posted only on the already-authorized path.
        if (Commons.isPrivacyAuthorized()) {
            this.handleLaunch();
            BackgroundThread.post(new Runnable() {
                @Override
                public final void run() {
                    HostCheckManager.instance.checkHosts();
                }
            });
        }
        else {
            Commons.showUsageAgreement(this, new Commons.OnAuthorizeListener() {
                @Override
                public final void onAuthorized() {
                    NotificationCommonAct.this.handleLaunch();
                }
            });
        }
    }
    
    /**
     * A second click arriving while this activity is alive is routed directly from the new intent.
     * getIntent() is not updated here, but handleIntent works only from its parameter.
     */
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d("NotificationCommonAct", "onNewIntent intent = " + intent);
        this.handleIntent(intent);
    }
    
    /**
     * Routes the launch intent, then registers the activity with the application under tag 0;
     * onDestroy removes it with the same tag.
     */
    private void handleLaunch() {
        this.handleIntent(this.getIntent());
        BloodEyeApplication.getInstance().addActivity(this, 0);
    }
    
    /**
     * The order matters. A live room that is recording blocks all routing, so the user is not
     * pulled out of a broadcast. The fields are set next because every later branch reads them. A
     * null intent falls back to the splash screen.
     */
    private void handleIntent(final Intent newIntent) {
        if (isLiveRoomActive()) {
            this.finish();
            return;
        }
        this.notiIntent = newIntent;
        this.mustLogin = isLoginRequired();
        if (newIntent != null) {
            // 0x100000 is Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. Reopening from recent tasks
            // replays the old notification intent, so the app restarts from splash instead of
            // repeating that navigation.
            if ((newIntent.getFlags() & 0x100000) != 0x0) {
                this.startActivity(new Intent(this, SplashActivity.class));
                this.finish();
                return;
            }
            final String action = newIntent.getAction();
            LogHelper.d("NotificationCommonAct", "init: isMustLogin = [" + this.mustLogin + "], action = [" + action + "]");
            // A VIEW link whose URI carries a non-empty videoid query parameter opens the player
            // directly with source 21. For example, a link ending in ?videoid=abc plays abc. This
            // path returns before skipAct, so no notification click is reported for it.
            if ("android.intent.action.VIEW".equals(action)) {
                final Uri data = newIntent.getData();
                if (data != null) {
                    final String videoId = data.getQueryParameter("videoid");
                    if (!TextUtils.isEmpty(videoId)) {
                        final Intent intent = new Intent();
                        CMVideoPlayerFragment.putVideoExtras(intent, videoId, 21, true);
                        intent.setClass(this, CMVideoPlayerActivity.class);
                        intent.putExtra("lm_view_start_source", (byte)21);
                        this.startActivityForResult(intent, 201, null);
                        return;
                    }
                }
            }
            // A missing key type defaults to 0, which skipAct treats as a push notification.
            this.notiKeyType = newIntent.getIntExtra("noti_key_type", 0);
            final int notificationId = newIntent.getIntExtra("notification_id", -1);
            this.skipAct(this.notiKeyType, notificationId);
        }
        else {
            this.startActivity(new Intent(this, SplashActivity.class));
            this.finish();
        }
    }
    
    /**
     * Dispatches on the key type: 0 and 7 go through gcm_key_to_page, 1, 2, 4 and 5 go to the
     * message routine, 3 to tasks, 6 to local pictures and 8 to trivia. No screen is started for
     * any other value.
     */
    private void skipAct(final int keyType, final int notificationId) {
        LogHelper.d("NotificationCommonAct", "skipAct: NOTI_KEY_TYPE = [" + keyType + "], notificationId = [" + notificationId + "]");
        if (keyType == 0 || keyType == 7) {
            this.gcmToPage = this.notiIntent.getIntExtra("gcm_key_to_page", -1);
            this.skipGCMAct(this.gcmToPage, notificationId);
        }
        else if (keyType == 1) {
            this.skipMessageAct();
        }
        else if (keyType == 2) {
            this.skipMessageAct();
        }
        else if (keyType == 3) {
            this.skipTaskAct(notificationId);
        }
        else if (keyType == 4) {
            this.skipMessageAct();
        }
        else if (keyType == 5) {
            this.skipMessageAct();
        }
        else if (keyType == 6) {
            this.skipLocalPicAct(notificationId);
        }
        else if (keyType == 8) {
            this.skipTriviaAct(notificationId);
        }
        // Runs after every dispatch, including key types that matched no branch, so each handled
        // click reaches the show manager with its type and id.
        NotifiShowManager.getInstance().onNotificationClicked(keyType, notificationId);
    }
    
    /**
     * Copies the shared push extras (uid, vid, content, push id, category) into a fresh intent,
     * then branches on the page number. In every login redirect, attachGotoClass records the real
     * target and the method returns early, skipping the account report and click handling at its
     * end. Routes started for result with code 201 leave the activity open so onActivityResult can
     * continue. An unknown page goes to splash.
     */
    private void skipGCMAct(final int gcmToPage, final int notificationId) {
        LogHelper.d("NotificationCommonAct", "skipGCMAct: toPage = [" + gcmToPage + "], notificationId = [" + notificationId + "]");
        final Intent intent = new Intent();
        intent.putExtra("gcm_key_to_page", gcmToPage);
        final String uid = this.notiIntent.getStringExtra("gcm_key_uid");
        intent.putExtra("gcm_key_uid", uid);
        intent.putExtra("gcm_key_vid", this.notiIntent.getStringExtra("gcm_key_vid"));
        intent.putExtra("gcm_key_content", this.notiIntent.getStringExtra("gcm_key_content"));
        intent.putExtra("gcm_key_push_id", this.notiIntent.getStringExtra("gcm_key_push_id"));
        intent.putExtra("gcm_key_push_category", this.notiIntent.getIntExtra("gcm_key_push_category", 0));
        // Page 100 behaves like page 2 but marks the request as audio live; queryReplayVideo may
        // remove that mark again when the live stream found is not audio.
        if (gcmToPage == 2 || gcmToPage == 100) {
            if (gcmToPage == 100) {
                intent.putExtra("extra_notification_audio_live", true);
            }
            // For a known uid this goes asynchronous, and the activity is not finished here, so it
            // stays open until the query callback opens the player.
            this.skipByVideoId(intent, this.notiIntent, uid);
        }
        else if (gcmToPage == 3) {
            CMVideoPlayerFragment.putVideoExtras(intent, this.notiIntent.getStringExtra("gcm_key_vid"), 3, false);
            // With skip_login set to 1, mustLogin is false and a logged-out user reaches the
            // player without signing in.
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, CMVideoPlayerActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, CMVideoPlayerActivity.class);
                intent.putExtra("lm_view_start_source", (byte)20);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 4) {
            intent.putExtra("uid", uid);
            intent.putExtra("source", 9);
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, AnchorAct.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, AnchorAct.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 1) {
            intent.putExtra("url", this.notiIntent.getStringExtra("gcm_key_url"));
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, ActivityAct.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, ActivityAct.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 5) {
            intent.putExtra("open_param", 1);
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, VideoListActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, VideoListActivity.class);
                // Unlike the other pages, page 5 is started without a result and the activity
                // finishes at once; onActivityResult also excludes pages 5 and 6 from its home
                // fallback.
                this.startActivity(intent);
                this.finish();
            }
        }
        else if (gcmToPage == 6) {
            intent.putExtra("open_param", 3);
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, VideoListActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, VideoListActivity.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 7) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, TaskActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, TaskActivity.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 8) {
            // The privilege check comes before the login check, so a privileged account goes
            // straight to tab 1 without reaching ActivityAct.
            if (AccountManager.getInstance().hasPrivilege()) {
                VideoListActivity.startTab(this, 1, 2);
                this.finish();
            }
            else if (!AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, ActivityAct.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                final boolean loggedIn = Commons.isLoggedIn();
                // The third argument is the negation of Commons.isLoggedIn(), which is read
                // separately from the AccountManager check that selected this branch.
                ActivityAct.putLaunchExtras(intent, Commons.getUserToken(), !loggedIn);
                intent.setClass(this, ActivityAct.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 9) {
            if (AccountManager.getInstance().hasPrivilege()) {
                VideoListActivity.startTab(this, 1, 2);
                this.finish();
            }
            else if (!AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, UpLiveActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, UpLiveActivity.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 11) {
            // Page 11 opens no screen. It only removes the stored value keyed by
            // Env.getPackageName2() and closes.
            Commons.removeValue(BloodEyeApplication.getInstance(), Env.getPackageName2());
            this.finish();
        }
        else if (gcmToPage == 20) {
            final String feedId = this.notiIntent.getStringExtra("gcm_key_feed_id");
            // The player is given a VideoDataInfo built from an empty id, then filled with the
            // feed id as vid and the push uid as user id.
            final VideoDataInfo videoDataInfo = new VideoDataInfo("");
            videoDataInfo.accessor.access_vid(feedId, 2);
            videoDataInfo.accessor.access_userid(uid, 2);
            CMVideoPlayerFragment.putVideoInfoExtras(this, intent, videoDataInfo, "3");
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, CMVideoPlayerActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, CMVideoPlayerActivity.class);
                intent.putExtra("lm_view_start_source", (byte)20);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 22) {
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, HotLiveVideoListAct.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, HotLiveVideoListAct.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 23) {
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, TopicDetailActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, TopicDetailActivity.class);
                final String topicId = this.notiIntent.getStringExtra("gcm_key_topic_id");
                final String topicName = this.notiIntent.getStringExtra("gcm_key_topic_name");
                intent.putExtra("extra_topic_id", topicId);
                intent.putExtra("extra_topic_name", topicName);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else if (gcmToPage == 24) {
            if (this.mustLogin && !AccountManager.getInstance().isLoggedIn()) {
                LoginMainAct.attachGotoClass(this, intent, TopicItemListActivity.class);
                VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                this.finish();
                return;
            }
            else {
                intent.setClass(this, TopicItemListActivity.class);
                this.startActivityForResult(intent, 201, null);
            }
        }
        else {
            this.skipToSplash();
        }
        // Only branches that did not return early reach this point. That includes the asynchronous
        // pages 2 and 100 and the splash fallback, but none of the login redirects.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountInfo.reportAccountInfo(AccountManager.getInstance().getCurrentInfo(), 9);
        }
        NotificationCommon.handleNotificationClick(this.notiIntent);
    }
    
    /**
     * An enforced target page overrides every other extra: it navigates via GotoUtil and returns
     * before the click report. Otherwise the key type picks the route: 1 opens a chat with request
     * 203, 4 a group chat with 207, and 5 the notice screen with 208. A user info is required for
     * the chat routes, and without one home tab 2 is opened.
     */
    private void skipMessageAct() {
        final Intent intent = new Intent();
        this.notiSubType = this.notiIntent.getIntExtra(NotificationCommon.keyUserMsgCloudValue, 0);
        final String videoId = this.notiIntent.getStringExtra(NotificationCommon.keyExtraVid);
        final int extraLetter = this.notiIntent.getIntExtra(NotificationCommon.keyExtraLetter, 0);
        final UserInfo userInfo = this.notiIntent.getParcelableExtra(NotificationCommon.keyUserInfo);
        final int targetPage = this.notiIntent.getIntExtra(NotificationCommon.keyEnforceTargetPage, -1);
        if (targetPage != -1) {
            GotoUtil.getInstance();
            GotoUtil.gotoPage(this, new NotificationAdapter(targetPage), null);
            this.finish();
            return;
        }
        if (userInfo != null) {
            // The click is reported only when the notification carries a user info, because the
            // report needs its uid and letter type.
            reportNotificationClick(this.notiKeyType, userInfo.uid, userInfo.letterType);
        }
        if (this.notiKeyType == 1) {
            if (userInfo != null) {
                intent.putExtra("msg_user_info", userInfo);
                intent.putExtra("msg_chat_type", 2);
                intent.putExtra("msg_chat_from", 2);
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginMainAct.attachGotoClass(this, intent, LetterChatAct.class);
                    VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                    this.finish();
                }
                else {
                    intent.setClass(this, LetterChatAct.class);
                    this.startActivityForResult(intent, 203, null);
                }
            }
            else {
                VideoListActivity.startHome(this, 2);
                this.finish();
            }
        }
        else if (this.notiKeyType == 2) {
            // A key type 2 notification with a video id opens that video instead of a chat. The
            // activity is finished first, and the player is still launched from it unless a live
            // room is recording. The invite report needs the sender's uid.
            if (!TextUtils.isEmpty(videoId)) {
                this.finish();
                if (!isLiveRoomActive()) {
                    final VideoDataInfo videoDataInfo = new VideoDataInfo("");
                    videoDataInfo.accessor.access_vid(videoId, 2);
                    CMVideoPlayerFragment.launch(this, videoDataInfo, null, null, 0, -1, (byte)7, (byte)7);
                    if (userInfo != null) {
                        InviteVcallReport.reportClick(userInfo.uid, videoId, extraLetter);
                    }
                }
                return;
            }
            // Sub-type 0 opens a chat of type 1 with request 204; any other sub-type opens tab 5
            // with no result expected.
            if (this.notiSubType == 0) {
                if (userInfo != null) {
                    intent.putExtra("msg_user_info", userInfo);
                    intent.putExtra("msg_chat_type", 1);
                    intent.putExtra("msg_chat_from", 2);
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        LoginMainAct.attachGotoClass(this, intent, LetterChatAct.class);
                        VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                        this.finish();
                    }
                    else {
                        intent.setClass(this, LetterChatAct.class);
                        this.startActivityForResult(intent, 204, null);
                    }
                }
                else {
                    VideoListActivity.startHome(this, 2);
                    this.finish();
                }
            }
            else {
                VideoListActivity.startTab(this, 5, 2);
                this.finish();
            }
        }
        else if (this.notiKeyType == 4) {
            if (userInfo != null) {
                // Group notifications are opened as a chat whose uid is the group id, with chat
                // type 4 set both on the user info and as an extra.
                final UserInfo userInfo2 = new UserInfo();
                userInfo2.uid = userInfo.groupId;
                userInfo2.chatType = 4;
                intent.putExtra("msg_user_info", userInfo2);
                intent.putExtra("msg_chat_type", 4);
                intent.putExtra("msg_chat_from", 2);
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginMainAct.attachGotoClass(this, intent, LetterChatAct.class);
                    VideoListActivity.startForLogin(this, 10, 0, 9, intent, null);
                    this.finish();
                }
                else {
                    intent.setClass(this, LetterChatAct.class);
                    this.startActivityForResult(intent, 207, null);
                }
            }
            else {
                VideoListActivity.startHome(this, 2);
                this.finish();
            }
        }
        else if (this.notiKeyType == 5) {
            // The activity is not finished here; it waits for the result, and onActivityResult
            // only continues navigation when resultCode is not 0 (RESULT_CANCELED).
            MyFamNoticeActivity.start(this, 208);
        }
        else {
            VideoListActivity.startTab(this, 5, 2);
            this.finish();
        }
    }
    
    /**
     * type1 is 0 for every type except 2, where it is 1 when the show mode is 0 and 2 otherwise.
     * For example, type 2 with show mode 3 gives 2. The kid comes from LetterChatAct for the same
     * type, uid and letter flag.
     */
    private static void reportNotificationClick(final int type, final String uid, final int letterFlag) {
        int type1 = 0;
        if (type == 2) {
            type1 = ((NotiShowConfig.getShowMode() == 0) ? 1 : 2);
        }
        final BaseTracer tracer = new BaseTracerImpl("kewl_pmessage_barsh");
        tracer.set("kid", LetterChatAct.getReportKid(type, uid, letterFlag));
        tracer.set("type1", type1);
        tracer.putString("uid", uid).putString("userid2", AccountManager.getInstance().getAccountId()).putString("act", "2").report();
    }
    
    /**
     * Only notification ids 100 and 200 start anything. Both report status 2, and 200 also sends a
     * check-in report. A logged-in user gets the daily task screen for a result, so the activity
     * stays open; otherwise login is started and the activity finishes.
     */
    private void skipTaskAct(final int notificationId) {
        if (notificationId == 100) {
            final BaseTracer tracer = DualTracerImpl.create("kewl_task_notification").putString("userid2", AccountManager.getInstance().getAccountId());
            tracer.set("status", 2);
            tracer.report();
            if (AccountManager.getInstance().isLoggedIn()) {
                NewActivityHomePage.launchDailyTaskForResult(this);
            }
            else {
                VideoListActivity.startForLogin(this, 10, 2, 12, null, null);
                this.finish();
            }
        }
        else if (notificationId == 200) {
            final BaseTracer tracer = DualTracerImpl.create("kewl_task_notification").putString("userid2", AccountManager.getInstance().getAccountId());
            tracer.set("status", 2);
            tracer.report();
            CheckInReport.report(notificationId);
            if (AccountManager.getInstance().isLoggedIn()) {
                NewActivityHomePage.launchDailyTaskForResult(this);
            }
            else {
                VideoListActivity.startForLogin(this, 10, 2, 12, null, null);
                this.finish();
            }
        }
    }
    
    /**
     * Finishes in both branches; logged-out users are sent to login with arguments 2 and 13
     * instead of handling the click.
     */
    private void skipLocalPicAct(final int notificationId) {
        new StringBuilder("NotificationCommonAct :: skipLocalPicPushAct() params: notiId = [").append(notificationId).append("]");
        if (!AccountManager.getInstance().isLoggedIn()) {
            VideoListActivity.startForLogin(this, 10, 2, 13, null, null);
            this.finish();
        }
        else {
            LocalPicPushMgr.getInstance().handleClick();
            this.finish();
        }
    }
    
    /**
     * Uses the same login redirect as local pictures. When logged in, home tab 2 is started before
     * the trivia entry is opened with 3.
     */
    private void skipTriviaAct(final int notificationId) {
        new StringBuilder("NotificationCommonAct :: skipLocalPicPushAct() params: notiId = [").append(notificationId).append("]");
        if (!AccountManager.getInstance().isLoggedIn()) {
            VideoListActivity.startForLogin(this, 10, 2, 13, null, null);
            this.finish();
        }
        else {
            VideoListActivity.startHome(this, 2);
            TriviaNotificationPresenter.getInstance().openTriviaEntry(this, 3);
            this.finish();
        }
    }
    
    /**
     * True only when the top activity is exactly UpLiveActivity (the name match excludes
     * subclasses) and it reports that it is recording. A null top activity gives false.
     */
    private static boolean isLiveRoomActive() {
        final Activity topActivity = BloodEyeApplication.getInstance().getTopActivity();
        return topActivity != null && TextUtils.equals(topActivity.getClass().getName(), UpLiveActivity.class.getName()) && topActivity instanceof UpLiveActivity && ((UpLiveActivity)topActivity).isRecording2();
    }
    
    /**
     * Repeats the live-room check because this path can be reached after the first check. With a
     * uid, the newest live video of that user is looked up; without one, the notification's own
     * vid is played directly.
     */
    private void skipByVideoId(final Intent intent, final Intent notificationIntent, final String uid) {
        if (notificationIntent == null) {
            return;
        }
        if (isLiveRoomActive()) {
            this.finish();
            return;
        }
        final String videoId = notificationIntent.getStringExtra("gcm_key_vid");
        if (!TextUtils.isEmpty(uid)) {
            this.queryReplayVideo(intent, uid, videoId);
        }
        else {
            this.openReplayVideo(intent, videoId);
        }
    }
    
    /**
     * Every guard must pass or nothing starts: an empty video id opens nothing. The isFinishing
     * check matters because this also runs from an asynchronous callback, which can arrive after
     * the activity has closed.
     */
    private void openReplayVideo(final Intent intent, final String videoId) {
        if (intent != null && this.notiIntent != null && !TextUtils.isEmpty(videoId) && !this.isFinishing()) {
            CMVideoPlayerFragment.putVideoExtras(intent, videoId, 3, true);
            intent.setClass(this, CMVideoPlayerActivity.class);
            intent.putExtra("lm_view_start_source", (byte)20);
            this.startActivityForResult(intent, 201, null);
        }
    }
    
    /**
     * Asks for the user's replay list with arguments 1 and 1, then plays the first entry that is
     * living. If none is living, if the data is null or of another type, or if the list is empty,
     * it falls back to the notification's vid. The result code is not examined.
     */
    private void queryReplayVideo(final Intent intent, final String uid, final String vid) {
        if (intent == null) {
            return;
        }
        if (!TextUtils.isEmpty(uid)) {
            AccountActionUtil.queryReplayVideoList(uid, 1, 1, new AsyncActionCallback() {
                @Override
                public final void onResult(final int result, final Object data) {
                    List<VideoDataInfo> videoList = null;
                    if (data != null && data instanceof AccountActionUtil.QueryReplayVideoListMessage.Result) {
                        videoList = ((AccountActionUtil.QueryReplayVideoListMessage.Result)data).videos;
                    }
                    // take the first video that is currently live
                    VideoDataInfo liveVideo = null;
                    if (videoList != null) {
                        for (final VideoDataInfo videoDataInfo : videoList) {
                            if (videoDataInfo != null && videoDataInfo.isLiving()) {
                                liveVideo = videoDataInfo;
                                break;
                            }
                        }
                    }
                    if (liveVideo != null) {
                        // The audio-live mark is kept only when the found stream is really audio
                        // live, so page 100 can still open a normal video stream.
                        if (!liveVideo.isAudioLive() && intent.hasExtra("extra_notification_audio_live")) {
                            intent.removeExtra("extra_notification_audio_live");
                        }
                        NotificationCommonAct.this.openReplayVideo(intent, liveVideo.videoId);
                    }
                    else {
                        NotificationCommonAct.this.openReplayVideo(intent, vid);
                    }
                }
            });
        }
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * Pairs with the addActivity call in handleLaunch, using the same tag 0.
     */
    protected void onDestroy() {
        super.onDestroy();
        BloodEyeApplication.getInstance().removeActivity(this, 0);
    }
    
    /**
     * Login is required unless the cloud value skip/skip_login parses to exactly 1. The default
     * "0" gives true, "1" gives false and "2" gives true.
     */
    private static boolean isLoginRequired() {
        Integer.valueOf(2);
        return Integer.parseInt(CloudConfigExtra.getStringValue("skip", "skip_login", "0")) != 1;
    }
    
    private void skipToSplash() {
        this.startActivity(new Intent(this, SplashActivity.class));
        this.finish();
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Runs when a screen started for a result returns, and always ends by finishing. In launch
     * state 2, non-push key types get a follow-up page built from the result data. Push types
     * react only to request 201. In other launch states, only a key type 7 short-video case opens
     * anything.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        LogHelper.d("NotificationCommonAct", "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + intent);
        super.onActivityResult(requestCode, resultCode, intent);
        if (BloodEyeApplication.getInstance().getLaunchState() == 2) {
            if (this.notiKeyType != 0 && this.notiKeyType != 7) {
                // There is no return after this, so the checks that follow can still start another
                // page in the same call.
                if (requestCode == 205) {
                    VideoListActivity.startHome(this, 7);
                }
                // Chat routes read key_page_type and key_receiveuid from the returned data; a
                // missing page type gives -1. With no data, home tab 2 is opened.
                if (this.notiKeyType == 1 || (this.notiKeyType == 2 && this.notiSubType == 0) || this.notiKeyType == 4) {
                    if (intent != null) {
                        VideoListActivity.startPage(this, intent.getIntExtra("key_page_type", -1), intent.getStringExtra("key_receiveuid"));
                    }
                    else {
                        VideoListActivity.startHome(this, 2);
                    }
                }
                else if (this.notiKeyType == 2 && this.notiSubType == 1) {
                    VideoListActivity.startPage(this, 5, "");
                }
                else if (this.notiKeyType == 5) {
                    if (resultCode != 0) {
                        if (intent != null) {
                            VideoListActivity.startPage(this, intent.getIntExtra("key_page_type", -1), intent.getStringExtra("key_receiveuid"));
                        }
                        else {
                            VideoListActivity.startHome(this, 2);
                        }
                    }
                }
                else {
                    VideoListActivity.startHome(this, 2);
                }
            }
            else if (requestCode == 201) {
                // Feed page 20 returns to the short video list with type 4 when short video is
                // enabled. Pages 5 and 6 open no home page here, and every other push page opens
                // home tab 2.
                if (this.gcmToPage == 20) {
                    if (BannerManager.getInstance().isShortVideoEnabled()) {
                        VideoShortActivity.launchWithType(this, (byte)4);
                    }
                    else {
                        VideoListActivity.startHome(this, 2);
                    }
                }
                else if (this.gcmToPage != 5 && this.gcmToPage != 6) {
                    VideoListActivity.startHome(this, 2);
                }
            }
        }
        else if (this.notiKeyType == 7 && requestCode == 201 && this.gcmToPage == 20 && BannerManager.getInstance().isShortVideoEnabled()) {
            VideoShortActivity.launchWithType(this, (byte)5);
        }
        this.finish();
    }
    
    protected void finalize() throws Throwable {
        super.finalize();
        // Reports finalization to the application with the arguments 3 and 0.
        BloodEyeApplication.getInstance().trackFinalize(this, 3, 0);
    }
    
    protected void onStart() {
        super.onStart();
        // Marks this activity as the application's top activity, which isLiveRoomActive reads
        // later.
        BloodEyeApplication.getInstance().setTopActivity(this);
        BloodEyeApplication.getInstance().onActivityStarted(this);
    }
    
    protected void onStop() {
        super.onStop();
        BloodEyeApplication.getInstance().onActivityStopped(this);
    }
}
