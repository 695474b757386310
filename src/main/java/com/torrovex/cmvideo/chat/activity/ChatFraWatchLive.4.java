package com.torrovex.cmvideo.chat.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.pkgame_nonscreen.PKNonSrceenManager;
import com.cmcm.game.turnplate.PlateDataManager;
import com.cmcm.game.turnplate.TurnPlateH5Fragment;
import com.cmcm.game.turnplate.TurnplateFragment;
import com.cmcm.game.turnplate.TurnplatePresenter;
import com.cmcm.game.turnplate.TurnplateReport;
import com.cmcm.game.turnplate.data.TurnPlateData;
import com.cmcm.game.turnplate.data.TurnplateBo;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.guide.NewUserGuideManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.view.FloatGiftManager;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.PressAlphaImageView;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.money.RechargeBaseDialogFragment;
import java.util.List;

public class ChatFraWatchLive extends ChatFraCM
        implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack,
        CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

    protected TextView titleView;
    private LowMemImageView actionImage;
    private WatchShareFragment shareFragment;
    protected ViewGroup contentContainer;
    protected boolean isFullscreen;
    private View cardView;
    private View bubbleView;
    private ImageView plateIcon;
    private ImageView bonusIcon;
    private View coverView;
    ILiveBottomEntryPresenter bottomEntryPresenter;
    private TurnplateFragment turnplateFragment;
    private TurnPlateH5Fragment turnPlateH5Fragment;
    private TurnPlateData turnPlateData;
    private VcallInviteManager inviteManager;
    private NewUserGuideManager newUserGuideManager;
    View inviteView;
    private PKAudienceControl pkAudienceControl;
    protected CMVideoPlayerActivity playerActivity;
    private boolean isNeedRefresh = false;
    protected boolean isLive = false;
    protected Handler uiHandler;
    LinearLayout actionLayout;
    private int inviteType;

    private IntCallback indexListener;

    /**
     * Shows or hides the anchor-leave overlay. When it is shown and the leave cover is still
     * empty, the player's cover image is copied in so the overlay has a picture.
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
                    CMVideoPlayerFragment fragment = playerActivity.currentFragment;
                    // Reuse the player's cover image while the anchor is away
                    if (fragment != null && fragment.anchorLeaveCover.getDrawable() == null
                            && fragment.coverImage != null) {
                        fragment.anchorLeaveCover.setImageDrawable(fragment.coverImage.getDrawable());
                    }
                }
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    static final class ItemInfo {
        public String title;
        public String subtitle;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int width;
        public int height;
        public int gravity;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private ItemInfo() {}
    }

    final class EntryInfo {
        String title;
        int start;
        int end;
        int id;
        String url;
        String icon;
        String extra;

        public EntryInfo(int id, String title, int start, int end, String url, String icon, String extra) {
            this.title = title;
            this.start = start;
            this.end = end;
            this.id = id;
            this.url = url;
            this.icon = icon;
            this.extra = extra;
        }
    }

    // Int constants standing in for an enum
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
         * Returns a copy, so callers cannot change the shared table.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }

        private static final int[] VALUES = {APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG,
                BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN,
                BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};

        protected ActionCode() {}
    }

    interface IntCallback {
        void onOrientationChanged(int orientation);
    }

    /**
     * Opens the turnplate panel for the current room. A caller passing 100 asks for the plate to
     * open by itself; that value never reaches the fragment's "from" argument, which gets 0
     * instead.
     */
    @Override
    public final void showTurnplate(int i) {
        // An account for which hasPrivilege() is true gets the login guide instead of the plate,
        // and nothing else in this method runs.
        if (AccountManager.getInstance().hasPrivilege()) {
            LoginGuideDialog.open(activity, "");
            return;
        }
        if (videoInfo != null && isRoomActive() && turnPlateData != null) {
            isGiftEnabled(true);

            // The gift state is set before this check, so a second call while the plate is already
            // showing still enables gifts but adds no second fragment.
            if (turnplateFragment != null && turnplateFragment.isShowing()) {
                return;
            }
            contentContainer.setVisibility(View.VISIBLE);
            turnplateFragment = new TurnplateFragment();

            // 100 is a flag rather than a real source: it sets autoOpen and is then turned into
            // source 0. For example, showTurnplate(100) sends "from" = 0 with autoOpen set, and
            // showTurnplate(3) sends "from" = 3 with autoOpen unset.
            if (i == 100) {
                turnplateFragment.autoOpen = Boolean.TRUE;
                i = 0;
            }
            turnplateFragment.callBack = new TurnplateFragment.OnTurnPlateCallBack() {
                @Override
                public void onOpenPage(String title, String subtitle) {
                    refreshChatList();
                    setSubtitle(title, subtitle);
                }

                @Override
                public void onRecharge() {
                    handleTurnplateAction(105);
                }

                @Override
                public void onPlateFinished() {
                    // Status 2 marks the plate as finished in the shared data that later calls
                    // read.
                    turnPlateData.status = 2;
                }

                @Override
                public void onLuckyChanged(TurnplateBo b, int i) {
                    onPlateLuckyChange(new PlateLuckyChangeMsgContent(b, i));
                }
            };
            Bundle a = new Bundle();
            a.putParcelable("turn_plate", turnPlateData);
            a.putParcelable("vid", videoInfo.getVid());
            a.putInt("from", i);
            turnplateFragment.setArguments(a);

            // Allowing state loss lets the panel open even after the activity has saved its state,
            // at the cost of losing the transaction if the state is restored.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.watchlive_turnplate_container, turnplateFragment, "plate")
                    .commitAllowingStateLoss();
            LiveCommonReport.reportSingleClick(22, 0, liveId, 0);
        }
    }

    /**
     * Applies a lucky-value push in three places: the open plate fragment, the PlateDataManager
     * singleton, and the pending plate card. A message for a plate type that turnPlateData does
     * not hold is dropped before any of them is touched.
     */
    @Override
    public final void onPlateLuckyChange(PlateLuckyChangeMsgContent plateMsg) {
        if (turnPlateData == null
                || turnPlateData.plates.get(plateMsg.getPlateType()) == null) {
            return;
        }
        if (turnplateFragment != null && isRoomActive()) {
            TurnplateFragment fragment = turnplateFragment;
            int lucky = plateMsg.getLucky();
            int plateType = plateMsg.getPlateType();
            if (fragment.plateData != null && fragment.plateData.plates.get(plateType) != null
                    && fragment.isAdded()) {
                fragment.plateData.plates.get(plateType).lucky = lucky;
                // Only the plate on screen redraws its meter and label. Other types just store the
                // new value until they are selected.
                if (plateType == fragment.currentPlateType) {
                    fragment.plateView.setLucky(fragment.currentPlate.maxLucky, fragment.currentPlate.lucky);
                    fragment.plateView.setPlateType(fragment.currentPlateType);
                    fragment.luckyText.setText(ApplicationDelegate.getContext().getString(R.string.lucky_turnplate)
                            + "  " + fragment.currentPlate.lucky + "/" + fragment.currentPlate.maxLucky);
                }
            }
        }
        PlateDataManager manager = PlateDataManager.getInstance();
        int managerLucky = plateMsg.getLucky();
        int managerPlateType = plateMsg.getPlateType();
        if (manager.plateData.plates.get(managerPlateType) != null) {
            manager.plateData.plates.get(managerPlateType).lucky = managerLucky;
        }

        // Plate type 0 keeps its last result index in lastIndex, and every other type shares
        // lastCount. A result shows only when nextTo moves forward and the lucky value is full. A
        // jump from 1000 to 100 also counts as forward, so the counter can restart. For example,
        // with lastIndex 1000, nextTo 100 shows the result; with lastIndex 300, nextTo 200 does
        // not.
        if (plateMsg.getPlateType() == 0) {
            if ((lastIndex < plateMsg.getNextTo()
                    || (lastIndex == 1000 && plateMsg.getNextTo() == 100))
                    && TurnplatePresenter.isLuckyFull(plateMsg.getLucky())) {
                lastIndex = plateMsg.getNextTo();
                showPlateResult(plateMsg);
                TurnplateReport.report(videoInfo, plateMsg.getPlateType() + 1, 2, 1);
            }
        } else {
            if ((lastCount < plateMsg.getNextTo()
                    || (lastCount == 1000 && plateMsg.getNextTo() == 100))
                    && TurnplatePresenter.isLuckyFull(plateMsg.getLucky())) {
                lastCount = plateMsg.getNextTo();
                showPlateResult(plateMsg);
                TurnplateReport.report(videoInfo, plateMsg.getPlateType() + 1, 2, 1);
            }
        }

        // While one plate type holds the pending card, messages for another type cannot replace or
        // clear it.
        if (pendingPlate != null
                && pendingPlate.getPlateType() != plateMsg.getPlateType()) {
            return;
        }
        if (TurnplatePresenter.isLuckyFull(plateMsg.getLucky())) {
            // The "pending" report goes out only on the first full message. Repeated full messages
            // for the same type refresh the card without reporting again.
            if (pendingPlate == null) {
                TurnplateReport.report(videoInfo, plateMsg.getPlateType() + 1, 1, 1);
            }
            pendingPlate = plateMsg;
            refreshPlateCard();
        } else if (plateMsg.getNext() >= 90) {
            pendingPlate = null;
            refreshPlateCard();
        }
    }

    /**
     * Closing the keyboard also removes the H5 turnplate fragment and hides the content container,
     * so the next open builds a new fragment.
     */
    @Override
    public final void onKeyboardHide() {
        if (turnPlateH5Fragment != null && isRoomActive()) {
            getChildFragmentManager().beginTransaction().remove(turnPlateH5Fragment).commitAllowingStateLoss();
            contentContainer.setVisibility(View.GONE);
            turnPlateH5Fragment = null;
        }
    }

    @Override
    public final boolean isMessageListVisible() {
        return contentContainer != null && contentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The PK audience control is not built while a video call is connected, during a game live, or
     * before video info arrives. Once built, it is reused and doubles as pkController.
     */
    private void initPkAudienceControl() {
        if (videoInfo == null
                || isVcallConnected()
                || isGameLive()) {
            return;
        }
        if (pkAudienceControl == null) {
            pkAudienceControl = new PKAudienceControl(activity, liveId, hostId,
                    videoInfo.hostNickname, videoInfo.hostAvatar, ChatFraWatchLive.this,
                    (ViewGroup) rootView.findViewById(R.id.vcall_union_viewstub), openH5Callback, getPkSource());
            PKAudienceControl control = pkAudienceControl;
            ViewGroup group = (ViewGroup) rootView.findViewById(R.id.nonscreen_pk_container);
            // The non-screen PK manager is attached only once for each control.
            if (control.nonScreenManager == null) {
                control.nonScreenManager = new PKNonSrceenManager(group, control.context, false, hostId, rootLayout);
            }
            pkController = pkAudienceControl;
        }
    }

    /**
     * Inflates the landscape right-hand button group once. The coverView check keeps the ViewStub
     * from being inflated a second time, which a ViewStub does not allow. The group starts
     * invisible until landscape shows it.
     */
    private void initRightButtonGroup() {
        if (rootView == null || !barrageEnabled || coverView != null) {
            return;
        }
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_right_btn_group_land);
        View view = stub.inflate();
        coverView = view;
        view.setVisibility(View.INVISIBLE);

        bonusIcon = (ImageView) view.findViewById(R.id.gift_icon);
        bonusIcon.setImageResource(R.drawable.live_audience_gift_new);
        // These icons forward their clicks to the portrait buttons, so both orientations share one
        // click path.
        bonusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionImage.performClick();
            }
        });

        plateIcon = (ImageView) view.findViewById(R.id.screen_switch_btn);
        plateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenSwitchImage.performClick();
            }
        });

        bubbleView = view.findViewById(R.id.rl_share);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchShare();
            }
        });

        cardView = view.findViewById(R.id.layout_share);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchShare();
            }
        });
    }

    @Override
    public final void refreshTheme() {
        if (screenSwitchImage != null) {
            screenSwitchImage.setVisibility(barrageEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets isLive after the state has been saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isLive = true;
    }

    public final void initNewUserGuide() {
        newUserGuideManager = new NewUserGuideManager(activity, videoInfo,
                exclusiveDialogLock,
                new NewUserGuideManager.CallBack() {
                    @Override
                    public boolean isPlayerReady() {
                        return cmPlayerReady;
                    }

                    @Override
                    public boolean isRoomActive() {
                        return ChatFraWatchLive.this.isRoomActive();
                    }

                    @Override
                    public void onShowGift() {
                        if (anchorDialog != null) {
                            anchorDialog.dismiss();
                        }
                        isGiftEnabled(true);
                    }

                    @Override
                    public void onFollowGuide() {
                        skipFollowReport = true;
                        dismissFollowGuide();
                    }

                    // Shakes each listed entry that is visible. Each one starts one second after
                    // the previous visible one. Hidden or missing entries take no slot, so with
                    // ids [3, 5, 7] where 5 is hidden, 3 starts at 0 ms and 7 at 1000 ms.
                    @Override
                    public void shakeEntries(List<Integer> list) {
                        if (entryManager != null) {
                            EntryManager manager = entryManager;
                            int delayX = 0;
                            for (int i = 0; i < list.size(); i++) {
                                ConfigEntry entry = manager.getEntry(list.get(i).intValue());
                                if (entry != null && entry.entryView != null
                                        && entry.entryView.getVisibility() == View.VISIBLE) {
                                    View view = entry.entryView;
                                    // Rotation and both scale animators share the same 1000 ms
                                    // length, so the three finish together inside one set.
                                    ObjectAnimator r = ObjectAnimator.ofFloat(view, "rotation",
                                            new float[]{0.0F, -20.0F, 20.0F, 0.0F});
                                    r.setDuration(1000L);
                                    ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X,
                                            new float[]{1.0F, 1.1F, 0.9F, 1.0F});
                                    x.setDuration(1000L);
                                    ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y,
                                            new float[]{1.0F, 1.1F, 0.9F, 1.0F});
                                    y.setDuration(1000L);
                                    AnimatorSet set = new AnimatorSet();
                                    set.setStartDelay(delayX * 1000);
                                    set.playTogether(r, x, y);
                                    set.start();
                                    delayX++;
                                }
                            }
                        }
                    }

                });
        NewUserGuideManager guideManager = this.newUserGuideManager;
        View root = this.rootView;
        guideManager.rootView = root;
        guideManager.inviteButton = (PressAlphaImageView) root.findViewById(R.id.img_invite);
        guideManager.animStub = (ViewStub) root.findViewById(R.id.viewstub_newuser_anim_img);

        final NewUserGuideManager inviteGuide = this.newUserGuideManager;
        // The invite guide is scheduled only while the player is not ready yet and the guide has
        // not been shown for this room's user id.
        if (inviteGuide.callBack != null && !inviteGuide.callBack.isPlayerReady()
                && !ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                        .isNewUserGuideShown(inviteGuide.videoInfo.userId)) {
            // New users wait a fixed 60 s. Others wait inviteGuideDelay seconds, so a delay of 5
            // gives 5000 ms.
            int delay = NewUserGuideManager.isNewUser() ? 60000 : NewUserGuideManager.inviteGuideDelay * 1000;
            inviteGuide.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inviteGuide.showInviteGuide();
                }
            }, delay);
        }

        final NewUserGuideManager animGuide = this.newUserGuideManager;
        // The new-user animation runs 30 s after entry, and only for new accounts at level 1 or
        // below.
        if (NewUserGuideManager.isNewUser() && AccountManager.getInstance().getAccount().level <= 1L) {
            animGuide.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animGuide.showNewUserAnim();
                }
            }, 30000L);
        }
    }

    @Override
    public final void onVideoStop() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        ConfigManager.getInstance();
        ConfigManager.saveConfig();
    }

    /**
     * With no current player fragment, gifts are allowed. Otherwise they wait until the player is
     * prepared.
     */
    @Override
    protected final boolean canShowGift() {
        CMVideoPlayerFragment fragment = playerActivity.currentFragment;
        if (fragment != null) {
            return fragment.isPrepared();
        }
        return true;
    }

    /**
     * Only acts while the room is active. The invite type and video info are copied to the manager
     * before each show or hide, so it always uses current values. Showing the manager hides the
     * plain invite button.
     */
    public final void setInviteVisible(boolean isVisible) {
        if (!isRoomActive()) {
            return;
        }
        if (inviteManager != null) {
            inviteManager.inviteType = inviteType;
            inviteManager.videoInfo = videoInfo;
            if (isVisible) {
                inviteView.setVisibility(View.GONE);
                inviteManager.show();
            } else {
                inviteManager.hide();
            }
        }
    }

    @Override
    protected final void initChestAndBonus() {
        super.initChestAndBonus();
        chestContainer = (FrameLayout) rootView.findViewById(R.id.chest_layout);
        chestManager = new ChestManager(activity, dialogLockManager, uiHandler, liveId, false);
        chestManager.init();
        chestManager.resultListener = new ChestManager.OnChestResultListener() {
            @Override
            public void onChestResult() {
                if (rechargeDialog != null) {
                    rechargeDialog.resetState();
                }
                if (giftFragment != null) {
                    giftFragment.refreshBalance();
                }
            }
        };
        if (activity instanceof CMVideoPlayerActivity) {
            chestManager.anchorView = ((CMVideoPlayerActivity) activity).currentFragment.chestAnchorView;
        }

        taskBonusManager = new TaskBonusManager(activity, dialogLockManager, uiHandler, false, videoInfo, giftAnimatorHelper);
        taskBonusManager.init();
        taskBonusManager.bonusInterface = new TaskBonusManager.TaskBonusInterface() {
            @Override
            public void onBonusChanged(TaskBonusMessages.TaskBonusBean msgBean) {
                if (taskBonusFlash != null) {
                    taskBonusFlash.update(msgBean.current, msgBean.target);
                }
            }

            @Override
            public void onBonusReceived(TaskBonusMessages.TaskBonusBean msgBean, boolean isHasTip) {
                // A received bonus with a tip does nothing here. Without a tip, a null bean is
                // ignored.
                if (!isHasTip) {
                    if (msgBean == null) {
                        return;
                    }
                    if (taskBonusFlash != null) {
                        taskBonusFlash.update(msgBean.current, msgBean.target);
                    }
                }
            }

            @Override
            public void onOpenGiftPanel() {
                // The gift panel source is set to 7 only when not recording.
                if (!isRecording() && getGiftFragment() != null) {
                    getGiftFragment().from = 7;
                }
                isGiftEnabled(true);
                onHostEnter();
            }
        };
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.float_gift_container);
        floatGiftManager = new FloatGiftManager(getActivity(), group);
    }

    private RechargeBaseDialogFragment rechargeDialog = null;
    private FloatGiftManager floatGiftManager = null;
    private int lastIndex = 0;
    private int lastCount = 0;

    /**
     * Swaps the layout between landscape and portrait. Nothing changes unless the chat list exists
     * and the barrage is enabled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chatMsgLayout == null || !barrageEnabled) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, a game stream whose orientationType is 1 gets a 70 dp player height,
            // and anything else gets 138 dp. The width is the screen minus 282 dp; for example, a
            // 1920 px screen at density 3 gives 1920 − 846 = 1074 px.
            int gameH = videoInfo != null
                    && (videoInfo.orientationType == 1) && isGameLive()
                    ? DimenUtils.dpToPx(70.0F) : DimenUtils.dpToPx(138.0F);
            int gameW = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(282.0F);
            setPlayerSize(gameH, gameW);
            screenSwitchImage.setImageResource(R.drawable.gamelive_zoomout);
            if (bulletinLayout != null) {
                bulletinLayout.setVisibility(View.GONE);
            }
            if (containerLayout != null) {
                containerLayout.setVisibility(View.INVISIBLE);
            }

            showTip(false, "");

            // The keyboard listener is removed in landscape and added back in portrait, so
            // keyboard callbacks only arrive in portrait.
            removeKeyboardListener(rootView);
            if (bottomEntryPresenter != null) {
                bottomEntryPresenter.getBottomContainer().setVisibility(View.INVISIBLE);
            }
            if (this.coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }

            if (bottomPanelView != null) {
                bottomPanelView.setVisibility(View.VISIBLE);
            }
            if (autoScrollView != null) {
                autoScrollView.setVisibility(View.GONE);
            }
            if (topImageView != null) {
                topImageView.setVisibility(View.GONE);
            }
            if (bottomImageView != null) {
                bottomImageView.setVisibility(View.GONE);
            }
            // The H5 dialog is dismissed and dropped when turning to landscape, and it is not
            // reopened when turning back.
            if (h5Dialog != null) {
                h5Dialog.dismiss();
                h5Dialog = null;
            }
            if (msgInputFragment != null) {
                msgInputFragment.setLandscape(true);
            }
            setHeaderButtonsHidden(true);
        } else {
            // 竖屏
            setPlayerSize(getPortraitPlayerWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            screenSwitchImage.setImageResource(R.drawable.full_screen_on_icon);
            if (bulletinLayout != null) {
                bulletinLayout.setVisibility(View.VISIBLE);
            }
            if (containerLayout != null) {
                containerLayout.setVisibility(View.VISIBLE);
            }
            setPanelVisible(false);
            this.coverView.setVisibility(View.GONE);

            if (bottomEntryPresenter != null) {
                bottomEntryPresenter.getBottomContainer().setVisibility(View.VISIBLE);
            }
            if (autoScrollView != null
                    && (firstScrollItem != null || secondScrollItem != null)) {
                autoScrollView.setVisibility(View.VISIBLE);
            }

            addKeyboardListener(rootView);
            if (topImageView != null) {
                topImageView.setVisibility(View.VISIBLE);
            }
            if (bottomImageView != null) {
                bottomImageView.setVisibility(View.VISIBLE);
            }

            if (msgInputFragment != null) {
                msgInputFragment.setLandscape(false);
            }
            setHeaderButtonsHidden(false);
        }
        // indexListener fires once for the next orientation change and is then cleared, so it must
        // be set again for each change.
        if (indexListener != null) {
            indexListener.onOrientationChanged(newConfig.orientation);
            indexListener = null;
        }
        // Any open anchor dialog is closed on every orientation change.
        if (anchorDialog != null) {
            anchorDialog.dismiss();
            anchorDialog = null;
        }
    }

    /**
     * Hides or shows the header buttons only in game lives. Other rooms leave them untouched.
     */
    private void setHeaderButtonsHidden(boolean hidden) {
        if (!isGameLive()) {
            return;
        }
        if (hidden) {
            if (leftButton != null) {
                leftButton.setVisibility(View.INVISIBLE);
            }
            if (rightButton != null) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (leftButton != null) {
                leftButton.setVisibility(View.VISIBLE);
            }
            if (rightButton != null) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final boolean isMicOn() {
        return pkAudienceControl != null && pkAudienceControl.gameStarted;
    }

    /**
     * Sets isNeedRefresh only when the share panel is actually shown.
     */
    private void showWatchShare() {
        if (shareFragment != null && videoInfo != null) {
            shareFragment.show(isVideoReady(), videoInfo, 0);
            isNeedRefresh = true;
        }
    }

    /**
     * The task bonus manager receives the new info before the shop, bulletin and bottom entries
     * are refreshed.
     */
    @Override
    public final void onVideoInfo(VideoDataInfo j) {
        // 获取videoInfo 之后的操作
        new StringBuilder(" chatFragWatchLive setVideoInfo : ").append(j);
        super.onVideoInfo(j);
        if (taskBonusManager != null) {
            taskBonusManager.videoInfo = j;
        }
        showShopOrBulletin(rootView, this);
        updateBottomEntries();
    }
}
