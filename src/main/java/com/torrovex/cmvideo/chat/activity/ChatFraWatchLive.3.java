package com.torrovex.cmvideo.chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.imageloader.AsyncCircleImageView;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.turnplate.PlateDataManager;
import com.cmcm.game.turnplate.TurnplateFragment;
import com.cmcm.game.turnplate.data.TurnPlateData;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.shortvideo.presenter.PublishVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.LevelUpDialog1;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.guardin.GuardStarView;
import com.cmcm.user.task.CheckInResultManager;
import com.cmcm.user.view.RollingTextView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UaHelper;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.ServerImageView;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.cmvideo.chat.view.RecordShareFragment;
import com.torrovex.money.RechargeBaseDialogFragment;

import de.greenrobot.event.EventBus;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

    private static String TAG = "ChatFraWatchLive";
    protected RelativeLayout rootLayout2;

    private boolean hasRecordShown;

    private boolean hasBeginDeviceShow;

    private ServiceConfigManager serviceConfigManager;
    ScreenRecorder screenRecorder;
    private RecordDialog recordDialog;
    private RecordShareFragment recordShareFragment;

    protected CMVideoPlayerActivity playerActivity;
    private WatchShareFragment shareFragment;

    protected boolean isLive = false;

    private TurnPlateData turnPlateData;

    private LowMemImageView actionImage;
    private CheckInResultManager checkInManager;

    private View closeButton2;

    private boolean hasLoadingShown;

    LiveDataManager liveDataManager;

    private ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;

    private View noticeView;

    private boolean hasCheckInShown;

    private boolean hasGuideShown;

    @Override
    public final void setPlayerDelegate(ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate) {
        this.playerDelegate = playerDelegate;
    }

    @Override
    public final void onScreenshotSaved(String imagePath) {
        if (shareFragment != null) {
            screenshotTaken = true;
            shareImagePath = imagePath;
            onReconnect();
            onHostLeave();

            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot2");
            tracer.put("kid", 2);
            tracer.report();
        }
    }

    @Override
    public final void onShareDialogClosed() {
        superInstance = null;
        hasShareShown = true;
    }

    @Override
    public final void onShareDialogDismissed() {
        superInstance = null;
        hasShareShown = true;

        dismissDialogs();
        dismissInviteDialog();
    }

    @Override
    public final void onShareEditStart() {
        msgInputFragment.setPanelMode(4);
    }

    @Override
    public final void onShareEditEnd() {
        msgInputFragment.setPanelMode(0);
    }

    @Override
    public final void onRecordVideoReady(final String path, String name) {
        // Recording share is offered only when the latest live-data response reported the stream
        // as not live; isLive is written on the UI thread by the LiveDataManager callback.
        if (isLive) {
            return;
        }
        final VidInfo info = new PublishVidInfo();
        info.path = path;
        info.name = name;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String tag = TAG;
                // The builder's result is discarded, so this line and the unused tag build a log
                // message that is never written.
                new StringBuilder("RecordVideoPath:").append(path);
                // The runnable runs later on the UI thread, so the activity may have finished or
                // been destroyed in the meantime; both are checked before any dialog or string
                // lookup.
                if (playerActivity == null || playerActivity.isFinishing() || playerActivity.isDestroyed()) {
                    return;
                }
                if (!ScreenRecorder.isValidFile(path)) {
                    ToastUtils.show(ApplicationDelegate.getContext(), playerActivity.getString(R.string.record_error), 0);
                } else {
                    // The share dialog shows only if the exclusive lock is free; the lock is
                    // released only by the dismiss listener, so any path that opens the dialog
                    // must keep that listener in place or the lock stays held.
                    if (!tryAcquireDialogLock(exclusiveDialogLock2)) {
                        return;
                    }
                    if (recordShareFragment == null) {
                        recordShareFragment = new RecordShareFragment();
                    }
                    // The listener is set on every call, including when an existing fragment is
                    // reused, so the lock release always targets the current dialog.
                    recordShareFragment.dismissListener = new RecordShareFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            releaseDialogLock(exclusiveDialogLock2);
                            recordShareFragment = null;
                        }
                    };
                    recordShareFragment.setData(videoInfo, info);
                    // Exceptions from show are swallowed, so a failed show leaves the lock held
                    // and the fragment referenced until something else dismisses it.
                    try {
                        recordShareFragment.show(getChildFragmentManager(), "RecordShareDialog");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public final void onRecordDismissed() {
        // Posted to the UI thread because the callback may arrive from the recorder's thread;
        // recordDialog is used and then cleared, so a second dismiss before a new dialog is
        // created would meet a null reference.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                recordDialog.setState(3);
                recordDialog = null;
                setSeatHidden(true);
                resetRecordState();
                msgInputFragment.setPanelMode(0);
            }
        });
    }

    @Override
    public final void onRecordStateChanged(boolean enable) {
        if (screenRecorder != null) {
            screenRecorder.setEnabled(enable);
            closeButton2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRecordPaused() {
        if (screenRecorder != null) {
            screenRecorder.pause();
            closeButton2.setVisibility(View.GONE);
        }
    }


    public final void refreshGiftFragment() {
        if (giftFragment != null) {
            giftFragment.showBagRedDot();
        }
    }

    @Override
    public final void onMsgInputHidden() {
        if (msgInputFragment != null && !msgInputFragment.isShowing()) {
            onGuestLeave();
        }
    }

    private void updateGiftEnabled() {
        boolean originGiftEnabled = giftEnabled;
        // Gifts are enabled only outside full screen and vcall mode, once turnplate data is
        // loaded, and while the video status is 0.
        giftEnabled = !isFullScreen() && !isVcallMode() && turnPlateData != null && videoInfo != null && videoInfo.status == 0;
        // The gift fragment is refreshed only when the flag actually flips, which keeps repeated
        // calls from rebuilding the tabs.
        if (originGiftEnabled != giftEnabled && giftFragment != null) {
            giftFragment.sendFlag = giftEnabled;
            giftFragment.refreshTabs();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hostActivity != null) {
            playerActivity = (CMVideoPlayerActivity) hostActivity;
        }

        if (keyboardManager != null) {
            keyboardManager.setLiveKeyboardListener(this);
        }

        serviceConfigManager = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());

        turnPlateData = PlateDataManager.getInstance().plateData;

        // The fragment registers itself with the event bus here, so it receives events from
        // creation onward.
        EventBus.getDefault().b(this);
        UaHelper.init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so a later onCreateView returns the same tree and
        // initLayout is not repeated.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.chat_fra_watch_live, container, false);

            if (keyboardManager != null) {
                keyboardManager.rootView = fragmentView;
            }

            // The keyboard listener follows window attachment; on the first detach it is removed
            // and this attach listener unregisters itself, so a reattached view does not add it
            // again.
            fragmentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    addKeyboardListener(fragmentView);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    removeKeyboardListener(fragmentView);
                    fragmentView.removeOnAttachStateChangeListener(this);
                }
            });

            initLayout();
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBarIdView = fragmentView.findViewById(R.id.chat_watch_live_top_id);
        setOnClickListeners(fragmentView, this);
        // Each switch receives the negation of this same check inside the branch, so they are
        // always set to false here; outside the branch they keep their defaults.
        if (isBlockingDialogShown()) {
            if (starView != null) {
                starView.setSwitch(!isBlockingDialogShown());
            }
            if (leaderBoardRankView2 != null) {
                leaderBoardRankView2.setSwitch(!isBlockingDialogShown());
            }
            // The box view is updated only when the leaderboard has at least one item.
            if (leaderBoardInfo != null && leaderBoardInfo.items.size() > 0) {
                if (leaderBoardBoxView != null) {
                    leaderBoardBoxView.setState(!isBlockingDialogShown(), isBlockingDialogShown());
                }
            }
            if (taskBonusManager != null) {
                taskBonusManager.enabled = !isBlockingDialogShown();
            }
        }
        super.setupViews(fragmentView);
        topBarView = fragmentView.findViewById(R.id.user_title);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.scrollView_linearlayout);
        rollingTextView = (RollingTextView) fragmentView.findViewById(R.id.friend_count);
        noticeView = fragmentView.findViewById(R.id.trivia_top_list);
        avatarView2 = (ServerImageView) fragmentView.findViewById(R.id.live_audience);
        avatarView2.setOnClickListener(this);

        avatarView2.setVisibility(isVcallMode() ? View.GONE : View.VISIBLE);
        // Report 5020 only fires for a logged-in user when the audience avatar is visible, which
        // is never in vcall mode.
        if (AccountManager.getInstance().getCurrentInfo().isLoggedIn()) {
            if (avatarView2.getVisibility() == View.VISIBLE) {
                PostALGDataUtil.report(5020);
            }
        }

        if (leaderBoardRankView != null) {
            leaderBoardRankView.setCoinViewClickListener(this);
        }
        avatarView = (RoundImageView) fragmentView.findViewById(R.id.img_user_head);
        avatarView.setOnClickListener(this);

        officialHeadView = (FrescoImageWarpper) fragmentView.findViewById(R.id.img_official_head_new);
        officialSplitView = fragmentView.findViewById(R.id.view_official_split);
        tipView = (TextView) fragmentView.findViewById(R.id.anchor_nickname);
        followTextView = (TextView) fragmentView.findViewById(R.id.txt_invite);
        followTextView.setOnClickListener(this);
        followIcon = (PressAlphaImageView) fragmentView.findViewById(R.id.img_invite);
        followIcon.setOnClickListener(this);
        followHintIcon = (PressAlphaImageView) fragmentView.findViewById(R.id.img_fansgroup);
        followHintIcon.setOnClickListener(this);
        // With the server flag weak_follow_guide set, pendingCount starts at 2; otherwise at 0.
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("weak_follow_guide", false)) {
            pendingCount = 2;
        } else {
            pendingCount = 0;
        }
        topBarView.setOnClickListener(this);
        if (!isFullScreen() && !isOfficialHost()) {
            guardStarView = (GuardStarView) fragmentView.findViewById(R.id.view_guard_star);
            if (guardStarView != null) {
                guardStarView.setVisibility(View.GONE);
                guardStarView.setOnClickListener(this);
            }
        }
        if (isOfficialHost()) {
            ViewGroup.LayoutParams params = tipView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tipView.setLayoutParams(params);
        }
        refreshFollowState();

        onSeatChange();
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setPraiseViewVisible(View.GONE);
        }
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        initHeadIcons();
        setEngineAnimContainer((ViewGroup) fragmentView.findViewById(R.id.engine_anim_container));
        closeButton2 = fragmentView.findViewById(R.id.img_close);
        closeButton2.setOnClickListener(this);

        rootLayout = (CustomFrameLayout) fragmentView.findViewById(R.id.chat_fragment_layout);
        rootLayout.setCustomRelativeLayoutInterface(this);

        // Chat touch handling is attached only for the host or a live session; other roots keep
        // default touch behaviour.
        if (isHost || isLiveSession) {
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleChatTouch(event);
                }
            });
        }

        topicTipView = (TextView) fragmentView.findViewById(R.id.topic_tip);
        levelUpDialogsManager = new LevelUpDialogsManager(playerActivity, exclusiveDialogLock, levelUpListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the message input is showing, scrolling refreshes the list instead of
                // using the default scroll handling.
                if (msgInputFragment == null || !msgInputFragment.isShowing()) {
                    super.onScrolled(recyclerView, dx, dy);
                }
                else {
                    refreshRecycler();
                }
            }
        });
        liveDataManager = new LiveDataManager(liveId, false, getRoomCover(), new LiveDataManager.ILiveDataCallback() {
            @Override
            public void onResult(final QueryLiveDataResponse response) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response callback may come from a background thread, so the flag is
                        // written through the UI handler.
                        isLive = response.isLive;
                    }
                });
            }
        });

        uiHandler.post(initRunnable);

        // Startup work is staggered: initRunnable runs on the next loop pass, then the two delayed
        // runnables at 100 and 200 ms, or at 1000 and 2000 ms on slow devices.
        long delayTime;
        if (CommonConflict.isSlowDevice) {
            delayTime = 1000L;
        } else {
            delayTime = 100L;
        }
        uiHandler.postDelayed(delayedRunnable, delayTime);
        uiHandler.postDelayed(delayedRunnableLong, delayTime*2);

        refreshLiveState();
    }

    /**
     * Despite the name, this returns whether the current account is VIP.
     */
    private static boolean isBlockingDialogShown() {
        return AccountManager.getInstance().getCurrentInfo().isVip();
    }

    // Maps a clicked view or entry id to its report code
    private static String codeForStatus(int status) {
        if (status == 111 || status == 110 || status == R.id.layout_chat_small || status == R.id.layout_chat
                || status == R.id.danmaku_switch_checkbox || status == R.id.send_button) {
            return "3";
        }
        if (status == 107) {
            return "4";
        }
        if (status == 114) {
            return "5";
        }
        return "";
    }

    protected ViewGroup contentContainer;

    private RechargeBaseDialogFragment rechargeDialog = null;

    private boolean hasLevelUpShown = false;

    @Override
    public final void onDestroyChat() {
        if (actionImage == null)
            return;
        // The check-in result shows once: compareAndSet on pendingFlag lets only the first caller
        // through while the activity is alive and the player is not loading.
        if (playerActivity != null && playerActivity.checkInData != null && !playerActivity.isFinishing() && !playerActivity.isDestroyed()
                && !playerActivity.playerFragment.isLoading && playerActivity.pendingFlag.compareAndSet(false, true)) {
            // The action image's window position anchors the check-in result animation.
            int[] location = new int[2];
            actionImage.getLocationInWindow(location);
            checkInManager = new CheckInResultManager(exclusiveDialogLock2, playerActivity, playerActivity.checkInData, location, postView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onHostEnter();
                    // After the check-in dialog closes, chat resumes 5 seconds later through
                    // postView.
                    postView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResumeChat();
                        }
                    }, 5000L);
                }
            });
            checkInManager.show();
        }
    }

    final void updateHdStatusText() {
        if (entryManager == null)
            return;

        if (videoInfo == null) {
            return;
        }

        // Entry 115 holds the quality switch; quality mode 0 shows the on text, 1 the off text,
        // and any other value leaves the text unchanged.
        ConfigEntry entry = entryManager.getEntry(115);
        if (entry == null) return;

        View view = entry.view;
        if (view == null) return;

        TextView hdSwitch = (TextView) view.findViewById(R.id.tv_hd_status);
        if (hdSwitch == null) return;

        if (chestRainManager == null) return;
        if (chestRainManager.getQualityMode() == 0) {
            hdSwitch.setText(R.string.audience_quality_button_on);
            return;
        }
        if (chestRainManager.getQualityMode() == 1) {
            hdSwitch.setText(R.string.audience_quality_button_off);
        }
    }

    private void initOfficialHostView() {
        // The stub is inflated only once; the non-null officialHostInfo guards later calls, since
        // a ViewStub cannot be inflated twice.
        if (isOfficialHost() && officialHostInfo == null) {
            officialHostStub = (ViewStub) fragmentView.findViewById(R.id.official_host_info_layout);
            officialHostInfo = officialHostStub.inflate();
            officialHostInfo.setOnClickListener(this);
            officialHostHead = (AsyncCircleImageView) officialHostInfo.findViewById(R.id.img_host_head);
            officialHostName = (TextView) officialHostInfo.findViewById(R.id.tv_host_name);
            officialHostFollow = (PressAlphaImageView) officialHostInfo.findViewById(R.id.iv_official_follow);
            officialHostFollow.setOnClickListener(this);
            // The follow button is hidden once the player is ready.
            officialHostFollow.setVisibility(cmPlayerReady? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(chatRoomId)) {
                officialHostHead.displayImage(chatRoomId, R.drawable.default_icon);
            } else {
                officialHostHead.setImageResource(R.drawable.default_icon);
            }

            if (!TextUtils.isEmpty(anchorName)) {
                officialHostName.setText(anchorName);
            }

            if (isPreviewMode()) {
                officialHostInfo.setVisibility(View.GONE);
            }
            setMuteVisible(false);
            setLiveBadgeVisible(false);
        }
    }

    @Override
    public final void refreshChatList() {
        // The turnplate is torn down only when it is hidden, the fragment is active and no spin is
        // running; fresh plate data is read before gifts are re-evaluated.
        if (turnplateFragment != null && !turnplateFragment.isShown() && isActive()) {
            if (turnplateFragment.isRunning) {
                return;
            }
            turnPlateData = PlateDataManager.getInstance().plateData;
            updateGiftEnabled();
            // commitAllowingStateLoss lets removal proceed after state has been saved, at the cost
            // of the removal being lost on restore.
            getChildFragmentManager().beginTransaction().remove(turnplateFragment).commitAllowingStateLoss();
            contentContainer.setVisibility(View.GONE);
            turnplateFragment = null;
        }
    }

    boolean hasPraiseShown;

    boolean attached = false;

    Runnable initRunnable;

    Runnable delayedRunnable;

    Runnable delayedRunnableLong;

    LevelUpDialog1.DialogActionInterF levelUpListener;

    private boolean giftEnabled = false;

    private boolean followGuideShown = false;

    private TurnplateFragment turnplateFragment;

    protected Handler uiHandler;

    static final class AudienceGuest {

        public String title;
        public String subtitle;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int height;
        public int level;
        public int level2;

        int marginLeft;
        int marginTop;
        int marginBottom;
        int marginRight;

        private AudienceGuest() {
        }
    }

    /**
     * Shows or hides the anchor-leave view; when showing, an empty cover image is filled from the
     * player's last frame so the background is not blank.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            String tag = TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(show);
            if (getAnchorLeaveView() != null) {
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment fragment = playerActivity.playerFragment;
                    if (fragment != null && fragment.coverImage.getDrawable() == null) {
                        if (fragment.frameImage != null) {
                            fragment.coverImage.setImageDrawable(fragment.frameImage.getDrawable());
                        }
                    }
                }

                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    static final class ActionCode {
        public static final int BEAM_TEN = 10;
        public static final int BEAM_NINE_ALT = 9;
        public static final int BEAM_NINE = 8;
        public static final int BEAM_SEVEN = 7;
        public static final int BEAM_PK = 6;
        public static final int BEAM_FIVE = 5;
        public static final int BEAM_UNION = 4;
        public static final int ACCEPT_DIALOG = 3;
        public static final int BEAM_DUAL = 2;
        public static final int APPLY_DIALOG = 1;

        /**
         * VALUES lists the codes in ascending order from 1 to 10.
         */
        private static final int[] VALUES = new int[]{
                APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN
        };

        /**
         * Returns a clone so callers cannot change the shared array.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {
        }
    }

    interface IntCallback {
        void onResult(int info);
    }
}
