package com.torrovex.cmvideo.chat.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.imageloader.AsyncImageView;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.turnplate.TurnPlateH5Fragment;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.view.MyRippleView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.ContentFilter;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.UaHelper;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.MarqueeText;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.manager.entry.EntryFactory;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryLayout;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveNewsUtil;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;
import com.torrovex.cmvideo.chat.view.PraiseView;
import java.util.List;

public class ChatFraWatchLive extends com.torrovex.cmvideo.chat.activity.ChatFraCM implements android.view.View.OnClickListener, com.cmcm.game.pkgame.ui.PKAudienceControl.IPKGameCallBack, com.torrovex.cmvideo.chat.activity.CustomFrameLayout.CustomRelativeInterface, com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager.OnLiveKeyboardListener, com.torrovex.cmvideo.chat.util.ScreenRecorder.RecordCallback, com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl.VcallUnionAudienceCallBack, com.torrovex.cmvideo.chat.view.CaptureShareDialog.ShareCallback, com.torrovex.cmvideo.chat.view.PraiseView.PraiseCallBack, com.torrovex.cmvideo.chat.view.RecordDialog.DialogRecordCallback {

    private String[] announceTexts;
    private List<LiveNewsUtil.CloudAnnounce> cloudAnnounces;
    private TextView sendGiftToast;
    private View giftLayout;
    private LowMemImageView giftIcon;
    private FrameLayout shareContainer;
    ViewGroup vcallSmallMask;
    private AsyncImageView vcallMaskImage;
    private View vcallMaskCover;
    private ImageView loadingSpinner;
    private ImageView vcallMaskClose;
    private ImageView cameraOpenButton;
    private ImageView cameraDownButton;
    private ImageView cameraSwitchButton;
    private ViewGroup cameraLayout;
    private RotateAnimation spinnerRotation;
    private View maskAnimLayout;
    private MyRippleView rippleView;
    private RoundImageView headImage;
    private ViewGroup vcallAudience;
    private ImageView vcallAudienceLevel;
    private TextView vcallAudienceNick;
    private ViewGroup vcallAudience2;
    private ImageView vcallAudienceLevel2;
    private TextView vcallAudienceNick2;
    View recordButton;
    private TextView leaveTipText;
    private FrameLayout vcallAlertContainer;
    private View layoutShare;
    RelativeLayout rlShare;
    View chatLayout;
    TextView chatMsgText;
    private CheckBox danmakuSwitch;
    private View chatSmallLayout;
    ILiveBottomEntryPresenter bottomEntryPresenter;
    private TurnPlateH5Fragment turnPlateFragment;
    View inviteGuideLayout;
    protected ViewGroup turnPlateContainer;
    ViewGroup rlShareLife = null;
    private TextView shareNumLife = null;
    private View layoutShareLife = null;
    protected Handler handler;
    /** Regular gift entry icon from cloud config. */
    private String frontUrl;
    /** Alternate gift entry icon from cloud config, swapped in by {@link #flipTask}. */
    private String backUrl;
    private Runnable flipTask;
    private View.OnClickListener vcallMaskClickListener;
    private View.OnClickListener vcallMaskCloseListener;

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            String s = ChatFraWatchLive.TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(show);
            if (ChatFraWatchLive.this.getAnchorLeaveView() != null) {
                if (show && ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment vpFragment = ChatFraWatchLive.this.playerActivity.playerFragment;
                    // A cover frame is copied from the source view only when the cover has no
                    // image yet. This way the leave overlay sits over the last picture instead of
                    // black, and an existing cover is never overwritten.
                    if (vpFragment != null && vpFragment.coverView.getDrawable() == null && vpFragment.sourceView != null) {
                        vpFragment.coverView.setImageDrawable(vpFragment.sourceView.getDrawable());
                    }
                }
                // Visibility values here are 0 (VISIBLE) and 8 (GONE).
                ChatFraWatchLive.this.getAnchorLeaveView().setVisibility(show ? 0 : 8);
            }
        }
    }

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int level;
        public int level2;
        public int height;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {}
    }

    final class VcallSeatInfo {
        String name;
        int start;
        int end;
        int type;
        String avatarUrl;
        String avatarUrl2;
        String extra;

        public VcallSeatInfo(int type, String name, int start, int end, String avatarUrl, String avatarUrl2, String extra) {
            this.name = name;
            this.start = start;
            this.end = end;
            this.type = type;
            this.avatarUrl = avatarUrl;
            this.avatarUrl2 = avatarUrl2;
            this.extra = extra;
        }
    }

    static final class ActionCode {
        public static final int APPLY_DIALOG = 1;
        public static final int BEAM_DUAL = 2;
        public static final int ACCEPT_DIALOG = 3;
        public static final int BEAM_UNION = 4;
        public static final int BEAM_FIVE = 5;
        public static final int BEAM_PK = 6;
        public static final int BEAM_SEVEN = 7;
        public static final int BEAM_NINE = 8;
        public static final int BEAM_NINE_ALT = 9;
        public static final int BEAM_TEN = 10;
        /**
         * copyValues returns a clone so callers cannot alter the shared table.
         */
        private static final int[] VALUES = {APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};

        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {}
    }

    interface IntCallback {
        void onResult5(int value);
    }

    static void showTurnPlate(ChatFraWatchLive live, String s, String s1) {
        // The fragment is added only while the view is alive. commitAllowingStateLoss lets the add
        // go through even after the state has been saved.
        if (live.isViewAlive()) {
            live.turnPlateContainer.setVisibility(0);
            live.turnPlateFragment = TurnPlateH5Fragment.newInstance(s, s1, new WatchLiveTurnPlateListener(live));
            live.getChildFragmentManager().beginTransaction().add(R.id.watchlive_turnplate_container, live.turnPlateFragment, "plate")
                    .commitAllowingStateLoss();
        }
    }

    static void sendDanmaku(ChatFraWatchLive live) {
        // Checks run in a fixed order: the talk ban first, then the admin ban, then login. A
        // banned user never sees the login prompt.
        if (live.isForbiddenToTalk) {
            CustomToast.show(live.activityContext, R.string.chat_forbid_me_talk, 1000);
            return;
        }
        if (live.isAdminForbidden) {
            CustomToast.show(live.activityContext, R.string.admin_forbid_user, 1000);
            // Only the admin ban triggers the forbidden callback; the plain talk ban shows a toast
            // and returns.
            live.onTalkForbidden();
            return;
        }
        if (!AccountManager.getInst().isLogined()) {
            ApplicationDelegate.getHost().openLogin(ApplicationDelegate.getContext(), 2, 8);
            return;
        }
        String s = live.keyboardManager.getInputText();
        // In Asian regions, input made only of ideographic spaces is dropped here, before the trim
        // that follows, and the send counters are never touched for it.
        if (GlobalEnv.isAsianRegion(GlobalEnv.getRegion())) {
            // Ignore input made only of ideographic spaces
            if (TextUtils.isEmpty(s.replaceAll("\u3000", ""))) {
                return;
            }
            s = StringUtil.trimSpaces(s);
        }
        // The send count and send time are bumped before the rate and repeat checks, so a message
        // rejected by either check still counts as an attempt.
        if (!TextUtils.isEmpty(s)) {
            ApplicationDelegate.getContext().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.updateSendCount();
            ApplicationDelegate.getContext().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.updateSendTime();
            // A rejected message produces a local system notice in the chat list instead of a
            // toast, and nothing is posted to the background thread.
            if (!ContentFilter.getInstance().canSend()) {
                live.addMessage(new GlobalForbidMsgContent(0, live.getString(R.string.send_repeat_tip), null, null, null, 0));
                return;
            }
            if (!ContentFilter.getInstance().isNotRepeated(s)) {
                live.addMessage(new GlobalForbidMsgContent(0, live.getString(R.string.same_content_tip), null, null, null, 0));
                return;
            }
            DanmakuManager danmakuManager = live.danmakuManager;
            // The actual send runs off the UI thread; the manager reference is captured now so the
            // task uses the instance present at send time.
            BackgroundThread.post(new SendDanmakuTask(live, s, danmakuManager));
        }
    }

    static void inflateBottomStub(ChatFraWatchLive live) {
        ((ViewStub) live.rootView.findViewById(R.id.chat_watch_live_bottom_id)).inflate();
        live.leftGroup = (LinearLayout) live.rootView.findViewById(R.id.live_left_group);
        live.rightGroup = (LinearLayout) live.rootView.findViewById(R.id.live_right_group);
        live.inviteGuideLayout = live.rootView.findViewById(R.id.layout_guide_invite);
        live.vcallAlertContainer = (FrameLayout) live.rootView.findViewById(R.id.vcall_simple_alert_container);
        // The vcall mask views are looked up only for rooms that support vcall and have not closed
        // it. In other rooms these fields stay null, and callers must check for that.
        if (live.videoDataInfo.supportsVcall() && !live.videoDataInfo.vcallClosed) {
            live.vcallSmallMask = (ViewGroup) live.rootView.findViewById(R.id.vcall_small_mask);
            live.vcallSmallMask.setOnClickListener(live.vcallMaskClickListener);
            live.vcallMaskImage = (AsyncImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_img);
            live.vcallMaskCover = live.vcallSmallMask.findViewById(R.id.vcall_small_mask_cover);
            live.loadingSpinner = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_progress);
            live.vcallMaskClose = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_close);
            live.vcallMaskClose.setOnClickListener(live.vcallMaskCloseListener);
            live.cameraLayout = (ViewGroup) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_layout);
            live.cameraLayout.setVisibility(8);
            live.cameraDownButton = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_down);
            live.cameraDownButton.setOnClickListener(live.vcallMaskClickListener);
            live.cameraSwitchButton = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_switch);
            live.cameraSwitchButton.setOnClickListener(live.vcallMaskClickListener);
            live.cameraOpenButton = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_open);
            live.cameraOpenButton.setOnClickListener(live.vcallMaskClickListener);
            live.cameraOpenButton.setVisibility(8);
            // The spinner spins one full turn around its own center (relative pivot 0.5, 0.5)
            // every 2000 ms. It repeats forever (-1) and restarts each cycle (RESTART).
            live.spinnerRotation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
            live.spinnerRotation.setDuration(2000L);
            live.spinnerRotation.setRepeatCount(-1);
            live.spinnerRotation.setRepeatMode(1);
            live.spinnerRotation.setInterpolator(new VcallMaskInterpolator(live));
            live.vcallAudience = (ViewGroup) live.rootView.findViewById(R.id.vcall_audience);
            live.vcallAudienceLevel = (ImageView) live.vcallAudience.findViewById(R.id.vcall_audience_level);
            live.vcallAudienceNick = (TextView) live.vcallAudience.findViewById(R.id.vcall_audience_nick);
            live.vcallAudience2 = (ViewGroup) live.rootView.findViewById(R.id.vcall_audience2);
            live.vcallAudienceLevel2 = (ImageView) live.vcallAudience2.findViewById(R.id.vcall_audience_level2);
            live.vcallAudienceNick2 = (TextView) live.vcallAudience2.findViewById(R.id.vcall_audience_nick2);
            live.vcallAudience.setOnClickListener(new VcallAudienceClickListener(live));
            live.vcallAudience2.setOnClickListener(new VcallAudience2ClickListener(live));
            // Both audience seats start non-clickable even though their listeners are set. They
            // have to be enabled explicitly once a guest occupies them.
            live.vcallAudience.setClickable(false);
            live.vcallAudience2.setClickable(false);
            live.maskAnimLayout = live.rootView.findViewById(R.id.vcall_small_mask_anim_layout);
            live.rippleView = (MyRippleView) live.rootView.findViewById(R.id.anim_view);
            live.headImage = (RoundImageView) live.rootView.findViewById(R.id.vcall_small_mask_head_icon);
            live.headImage.displayImage(AccountManager.getInst().getUserInfo().avatarUrl, R.drawable.default_icon);
            // The anim layout is set INVISIBLE (4), not GONE, so it keeps its space in the layout.
            live.maskAnimLayout.setVisibility(4);
        }
        // The listener is told only after all views are bound, so it can rely on the bottom views
        // existing.
        if (live.bottomViewListener != null) {
            live.bottomViewListener.onBottomInflated();
        }
    }

    /**
     * A view is ready only when it is both alive and marked ready by the viewsReady flag.
     */
    static boolean isViewReady(ChatFraWatchLive live) {
        return live.isViewAlive() && live.viewsReady.get();
    }

    static void initBottomEntries(ChatFraWatchLive live) {
        // The presenter, first-recharge manager and game center manager are created only once. The
        // entry refresh and state update below still run on every call.
        if (live.bottomEntryPresenter == null) {
            live.bottomEntryPresenter = new LiveBottomEntryPresenter(live.getContext(),
                    (LiveBottomEntryLayout) live.rootView.findViewById(R.id.layout_bottom_entry));
            live.bottomEntries.entryClickListener = new BottomEntryClickListener(live);
            EntryFactory.createEntries(11, live.bottomEntries, live.getEntryScene());
            live.bottomEntryPresenter.bindEntries(live.bottomEntries);
        }
        live.bottomEntries.refresh();
        // The video and anchor IDs are copied only when video info exists. Otherwise the manager
        // keeps its defaults.
        if (live.firstRechargeManager == null) {
            live.firstRechargeManager = new FirstRechargeManager(live.getActivity(), live.bottomEntries);
            FirstRechargeManager rechargeManager = live.firstRechargeManager;
            VideoDataInfo videoInfo = live.videoDataInfo;
            if (videoInfo != null) {
                rechargeManager.videoId = videoInfo.videoId;
                rechargeManager.anchorId = videoInfo.anchorId;
            }
            live.firstRechargeManager.rechargeListener = new FirstRechargeListener(live);
        }
        live.updateEntryState();
        if (live.gameCenterManager == null) {
            live.gameCenterManager = new GameCenterManager(live.getActivity(), live.bottomEntries, live.chatHandler, live.roomInfo, new GameCenterListener(live));
        }
        // This stub can be inflated only once; a second call to this method would find no stub and
        // fail here.
        View view = ((ViewStub) live.rootView.findViewById(R.id.stub_right_btn_group)).inflate();
        live.praiseView = (PraiseView) view.findViewById(R.id.chat_praise_layout);
        live.praiseView.setPraiseCallBack(live);
        // When praise is disabled, both the visual state and the canPraise flag are cleared, so
        // taps are ignored as well as greyed out.
        if (live.isPraiseDisabled()) {
            live.praiseView.setActive(false);
            live.praiseView.canPraise = false;
        }
        // Entries 103, 106, 107, 110 and 111 must already exist in the entry list, so this code
        // depends on createEntries having run in the presenter block above. That block runs only
        // on the first call.
        live.giftLayout = live.bottomEntries.getEntry(103).view.findViewById(R.id.layout_gift);
        live.giftIcon = (LowMemImageView) live.bottomEntries.getEntry(103).view.findViewById(R.id.gift_icon);
        Integer.valueOf(2);
        live.frontUrl = CloudConfigExtra.getString("giftEntrance", "regularIcon", "");
        if (!TextUtils.isEmpty(live.frontUrl)) {
            live.giftIcon.displayImage(live.frontUrl, R.drawable.live_audience_gift_new);
            Integer.valueOf(2);
            live.backUrl = CloudConfigExtra.getString("giftEntrance", "reverseIcon", "");
            // The flip task is scheduled only when both cloud icons are present and differ. With a
            // missing front icon, the back icon is never even read. It fires once, 15000 ms after
            // setup.
            if (!TextUtils.isEmpty(live.backUrl) && !TextUtils.equals(live.frontUrl, live.backUrl)) {
                // The back icon is preloaded at 32dp square, so the later swap does not show a
                // blank icon while it loads.
                CommonsSDK.preloadImage(live.backUrl, DimenUtils.dp2px(32.0F), DimenUtils.dp2px(32.0F), (ImageUtils.LoadImageCallback) null);
                live.handler.postDelayed(live.flipTask, 15000L);
            }
        }
        live.giftIcon.setOnClickListener(live);
        live.recordButton = live.bottomEntries.getEntry(106).view.findViewById(R.id.record_btn);
        live.sendGiftToast = (TextView) view.findViewById(R.id.sendgift_toast);
        live.chatLayout = live.bottomEntries.getEntry(111).view.findViewById(R.id.layout_chat);
        live.chatLayout.setOnClickListener(live);
        live.chatMsgText = (TextView) live.bottomEntries.getEntry(111).view.findViewById(R.id.chat_msg_tv);
        live.danmakuSwitch = (CheckBox) live.bottomEntries.getEntry(111).view.findViewById(R.id.danmaku_switch_checkbox);
        live.danmakuSwitch.setOnClickListener(live);
        CheckBox danmakuSwitch = live.danmakuSwitch;
        int i = 8;
        danmakuSwitch.setVisibility(8);
        live.chatSmallLayout = live.bottomEntries.getEntry(110).view.findViewById(R.id.layout_chat_small);
        live.chatSmallLayout.setOnClickListener(live);
        ViewGroup group = live.bottomEntryPresenter.getEntryContainer();
        live.rlShareLife = (ViewGroup) group.findViewById(R.id.rl_share_life);
        live.rlShareLife.setOnClickListener(live);
        live.layoutShareLife = group.findViewById(R.id.layout_share_life);
        live.layoutShareLife.setOnClickListener(live);
        live.shareNumLife = (TextView) group.findViewById(R.id.share_num_life);
        live.rlShareLife.setOnClickListener(live);
        live.screenSwitchButton = (ImageView) group.findViewById(R.id.screen_switch_btn);
        live.screenSwitchButton.setOnClickListener(live);
        // The variable i holds 8 (GONE), so the button is hidden unless showScreenSwitch is set.
        live.screenSwitchButton.setVisibility(live.showScreenSwitch ? 0 : i);
        live.rlShare = (RelativeLayout) group.findViewById(R.id.rl_share);
        live.rlShare.setOnClickListener(live);
        live.layoutShare = group.findViewById(R.id.layout_share);
        live.layoutShare.setOnClickListener(live);
        live.initBottomBar();
        live.setupBottomButtons();
        live.initRightGroup(view);
        live.initRightButtons();
        live.bulletinAnimContainer = (MarqueeText) live.rootView.findViewById(R.id.bulletin_anim_container);
        live.bulletinAnim1 = (MarqueeText) live.rootView.findViewById(R.id.bulletin_anim_1);
        live.bulletinLayout = live.rootView.findViewById(R.id.bulletin_layout);
        live.bulletinBackground = (FrescoImageWarpper) live.rootView.findViewById(R.id.bg_bulletin_1);
        live.bindHeaderViews(live.rootView, live);
        live.danmakuContainer = (ViewGroup) live.rootView.findViewById(R.id.danmaku_container);
        live.danmakuManager = new DanmakuManager(live.getActivity(), live.danmakuContainer, live.handler);
        live.danmakuManager.callback = live;
        live.danmakuManager.init();
        live.shareContainer = (FrameLayout) live.rootView.findViewById(R.id.share_for_watchlive_container);
        live.leaveTipText = (TextView) live.rootView.findViewById(R.id.leave_tip_tv);
        live.sysMsgText = (TextView) live.rootView.findViewById(R.id.sys_msg_tv);
        live.marqueeItem = live.rootView.findViewById(R.id.marquee_item);
        live.marqueeLayout = live.rootView.findViewById(R.id.marquee_layout);
        live.marqueeIcon = (LowMemImageView) live.rootView.findViewById(R.id.marquee_icon);
        live.jumpText = live.rootView.findViewById(R.id.jump_tv);
        live.hotRankContainer = (MarqueeText) live.rootView.findViewById(R.id.hot_rank_container);
        live.hotRankFlash = (LowMemImageView) live.rootView.findViewById(R.id.hot_rank_flash);
        live.topProgressBar = (ProgressBar) live.rootView.findViewById(R.id.top_progress_bg);
        live.taskContainer = live.rootView.findViewById(R.id.chat_task_container);
        live.turnPlateContainer = (ViewGroup) live.rootView.findViewById(R.id.watchlive_turnplate_container);
        live.initTaskViews();
        live.chatMsgLayout = (ChatMsgRelativeLayout) live.rootView.findViewById(R.id.chat_fra_scroll);
        // In right-to-left languages the message list is forced to layout direction 1, which is
        // RTL.
        if (LanguageUtil.isRtl()) {
            live.chatMsgLayout.setLayoutDirection(1);
        }
        live.chatMsgLayout.setCallBack(new ChatScrollCallback(live));
        live.initMessageList();
        live.chatMsgHelper.attachLayout(live.chatMsgLayout);
        live.announceTexts = LiveNewsUtil.getNews();
        live.cloudAnnounces = LiveNewsUtil.getCloudAnnounces();
        // The literal "no news" is a placeholder entry in the news array and is skipped; every
        // other entry becomes an announcement message right away.
        if (live.announceTexts != null) {
            int i1 = 0;
            while (true) {
                String[] announceTexts = live.announceTexts;
                if (i1 >= announceTexts.length) {
                    break;
                }
                if (!"no news".equals(announceTexts[i1])) {
                    live.addMessage(new AnnounceMsgContent(live.announceTexts[i1], "0"));
                }
                i1++;
            }
        }
        if (live.cloudAnnounces != null) {
            for (int i1 = 0; i1 < live.cloudAnnounces.size(); i1++) {
                LiveNewsUtil.CloudAnnounce announce = live.cloudAnnounces.get(i1);
                if (!announce.disabled) {
                    String content = announce.content;
                    // Cloud announcements are posted with their own delay in seconds, multiplied
                    // by 1000 to get ms. For example, delaySeconds 5 gives 5000 ms. Disabled ones
                    // are skipped entirely.
                    live.handler.postDelayed(new CloudAnnounceTask(live, content), announce.delaySeconds * 1000);
                }
            }
        }
        live.initInputViews(live.rootView, false);
        live.initTopViews(live.rootView);
        live.initGiftViews();
        live.initRecordEntry(live.bottomEntries.getEntry(107).view);
        live.setupExtraEntries();
        live.finishBottomSetup();
        // While a PK, vcall or game is active, the gift and chat entries start hidden.
        if (live.isInPk() || live.isInVcall() || live.isInGame()) {
            live.setGiftEntryVisible(false);
            live.setChatEntryVisible(false);
        }
        live.onBottomViewsInflated();
    }
}
