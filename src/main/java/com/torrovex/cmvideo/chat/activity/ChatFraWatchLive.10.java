package com.torrovex.cmvideo.chat.activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.game.GameBaseDialog;
import com.cmcm.game.TempletRewardMsgContent;
import com.cmcm.game.leveltemplet.LevelTempletGame;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.game.leveltemplet.dialog.LevelTempletDialogManager;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.follow.manager.FollowRemindManager;
import com.cmcm.user.follow.view.FollowGuideDialog;
import com.cmcm.user.task.CheckInResultManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.view.LowMemImageView;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift.bag.first.recharge.FirstRechargeSuccessDialog;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagItemBeanV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2GiftListTask;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.util.VideoTopicUtil;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSwitchVcallMsgContent;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.cmvideo.chat.whisper.util.WhisperUtil;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.CommodityGift;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observe live streaming.
 */
public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack,
        RecordDialog.DialogRecordCallback  {
    /**
     * The constant TAG.
     */
    private static String TAG = "ChatFraWatchLive";

    protected RelativeLayout rootLayout;
    private boolean bonusEnabled;
    private TextView nameText;
    private LowMemImageView actionImage;
    private WatchShareFragment shareFragment;
    VcallUnionAudienceControl unionAudienceControl;
    /**
     * The first fan container.
     */
    private ViewGroup firstFanContainer;
    /**
     * The official container.
     */
    private ViewGroup officialContainer;
    private boolean hostInVcall;
    VCall.IVCallDelegate vcallDelegate;
    SevenVcallAudienceControl sevenVcallControl;
    private CheckInResultManager checkInManager;
    private Toast toast;
    private ChatFraSdk.IVCallUIListener vcallUiListener;
    protected CMVideoPlayerActivity playerActivity;
    /**
     * The is need refresh.
     */
    private boolean isNeedRefresh = false;
    protected boolean isLive = false;
    private AtomicBoolean giftSentFlag = new AtomicBoolean(false);
    private int audienceCount = 0;
    private boolean followGuideShown = false;
    protected Handler uiHandler;
    protected VCallState vcallState;
    private int bonusCount2;
    private boolean giftEnabled2;
    private FirstRechargeSuccessDialog.OnSendGiftClickListener sendGiftListener;

    /**
     * Hides or shows the anchor-leave view, run as a posted task so the change happens on the UI
     * thread. When showing, the leave cover borrows the player's cover image if it has none of its
     * own yet.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show1) {
            show = show1;
        }

        @Override
        public final void run() {
            String tag = ChatFraWatchLive.TAG;
            // The builder result is never logged or stored, so this line has no visible effect.
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(show);
            if (getAnchorLeaveView() != null) {
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment fragment = playerActivity.currentFragment;
                    // The cover is copied only once: an existing leave-cover drawable is kept, so
                    // later calls do not overwrite it.
                    if (fragment != null && fragment.leaveCoverImage.getDrawable() == null
                            && fragment.coverImage != null) {
                        fragment.leaveCoverImage.setImageDrawable(fragment.coverImage.getDrawable());
                    }
                }
                // Without a leave view this runnable does nothing at all, including the cover copy
                // above.
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int top;
        public int left;
        public int right;
        public int bottom;
        public int level;
        public int level2;
        public int height;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {
        }
    }

    final class VcallSeatInfo {
        String name;
        int start;
        int end;
        int type;
        String avatarUrl;
        String avatarUrl2;
        String extra;

        /**
         * The constructor arguments are stored under different field names: connectId goes to
         * start, userId to end and index to type.
         */
        public VcallSeatInfo(int index, String name, int connectId, int userId, String avatarUrl,
                             String avatarUrl2, String extra) {
            this.name = name;
            this.start = connectId;
            this.end = userId;
            this.type = index;
            this.avatarUrl = avatarUrl;
            this.avatarUrl2 = avatarUrl2;
            this.extra = extra;
        }
    }

    /**
     * Integer action codes 1 through 10. BEAM_NINE is 8, so each code is one above its position in
     * VALUES.
     */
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

        private static final  int[] VALUES = new int[] {APPLY_DIALOG,
                BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};

        /**
         * Returns a clone so callers cannot change the shared VALUES array.
         */
        public static int[] copyValues() {
            return (int[]) VALUES.clone();
        }

        protected ActionCode() {
        }
    }

    /**
     * Audience-side vcall request state. canSendGift blocks gifting only while the state is
     * APPLIED.
     */
    protected enum VCallState {
        IDLE,
        APPLIED,
        ACCEPTED,
        INVITED,
        ACCEPTED_INVITE
    }

    interface IndexCallback {
        void onIndex(int index);
    }

    @Override
    public final void onLevelGameFinish(boolean z, String gameModelName, int gameType, int neededCoins) {
        super.onLevelGameFinish(z, gameModelName, gameType, neededCoins);
        // Gift game state is set to DISABLED only when the first flag is true. Otherwise the panel
        // keeps its last state.
        if (z && giftFragment != null) {
            updateGiftGameState(ChatGiftEnum.GameState.DISABLED, 0, 0, "");
        }
    }

    @Override
    public final void onLevelGameWaiting(int i) {
        super.onLevelGameWaiting(i);
        if (giftFragment != null) {
            updateGiftGameState(ChatGiftEnum.GameState.WAITING, 0, 0, "");
        }
    }

    @Override
    public final void onLevelGameStart(int i, int i2, int i3, int i4, LevelTempletGame.StarInfo starInfo,
                                       int i5, int i6, String str) {
        super.onLevelGameStart(i, i2, i3, i4, starInfo, i5, i6, str);
        // The game dialog is scheduled from the second start argument, even when no gift fragment
        // exists.
        scheduleGameDialog(i2);
        if (giftFragment != null) {
            updateGiftGameState(ChatGiftEnum.GameState.PLAYING, i5, i6, str);
        }
    }

    @Override
    public final void onSeatChanged(int seatType) {
        super.onSeatChanged(seatType);
        // A seat change offers the game dialog only while the level game status is 0.
        if (levelTempletGame != null && levelTempletGame.status == 0) {
            scheduleGameDialog(seatType);
        }
    }

    @Override
    public final void onLevelGameUpdate(String str, int i, int i2) {
        super.onLevelGameUpdate(str, i, i2);
        if (giftFragment != null) {
            updateGiftGameState(ChatGiftEnum.GameState.PLAYING, i, i2, str);
        }
    }

    @Override
    public final void onLevelGameRestart(int i, int i2, LevelTempletGame.StarInfo starInfo) {
        super.onLevelGameRestart(i, i2, starInfo);
        if (giftFragment != null) {
            // A restart resets the counters to zero and shows a fixed "03:00" string instead of a
            // server value.
            updateGiftGameState(ChatGiftEnum.GameState.PLAYING, 0, 0, "03:00");
        }
    }

    @Override
    public final void onLevelGameDying() {
        super.onLevelGameDying();
        if (giftFragment != null) {
            updateGiftGameState(ChatGiftEnum.GameState.DYING, 0, 0, "");
        }
    }

    /**
     * Shows the level-template game dialog when no check-in result is pending. Otherwise it posts
     * message 52 with the seat type to try again in 5000 ms, and this repeats until the check-in
     * clears.
     */
    private void scheduleGameDialog(int seatType) {
        // The dialog path runs only when the activity has no check-in result and the check-in
        // manager is not showing. If either holds, control falls through to the delayed retry.
        if ((playerActivity == null || playerActivity.checkInResult == null) &&
                (checkInManager == null || !checkInManager.isShowing())) {
            String config = LevelTempletSrcManager.getInstance().getString("activevid");
            int maxSlots = LevelTempletSrcManager.getInstance().getInt("levels");
            // For example, an "activevid" value of "a1" gives the key "config_three_step_a1".
            String configKey = "config_three_step_" + config;
            if (isActivityAlive() && levelTempletDialogManager != null &&
                    levelTempletDialogManager.canShow(seatType, maxSlots, configKey) && isInteractive) {
                levelTempletDialogManager.show(seatType, maxSlots, configKey,
                        new LevelTempletDialogManager.OnResolveListener() {
                    @Override
                    public final void onResolve(GameBaseDialog dialog) {
                        // Only dialog action 2 opens the gift panel. Any other action just closes
                        // the dialog.
                        if (dialog.getAction() == 2) {
                            clickGiftButton();
                        }
                    }
                });
            }
            // Once the check-in gate passes, this returns even if canShow said no, so no retry is
            // queued in that case.
            return;
        }
        // Check-in result is showing: retry later.
        Message msg = uiHandler.obtainMessage(52, Integer.valueOf(seatType));
        uiHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Acts only while the gift panel is added and shown, and does so by simulating a click on the
     * action image.
     */
    public final void clickGiftButton() {
        if (giftFragment != null && giftFragment.isAdded() && giftFragment.panelShown) {
            if (actionImage != null) {
                actionImage.performClick();
            }
        }
    }

    @Override
    public final void setAudioEnabled(boolean audioEnabled) {
        super.setAudioEnabled(audioEnabled);
        // Both containers must be set before either is changed, so their clickable state always
        // stays in step. Enabling audio makes them non-clickable.
        if (firstFanContainer != null && officialContainer != null) {
            firstFanContainer.setClickable(!audioEnabled);
            officialContainer.setClickable(!audioEnabled);
        }
    }

    @Override
    public final void onTempletReward(TempletRewardMsgContent msgContent) {
        super.onTempletReward(msgContent);
    }

    /**
     * Shows the follow guide at most once per install. The cloud and local flags, plus any dialog,
     * check-in, remind or vcall blocker, stop it before anything is posted.
     */
    public final void showFollowGuide() {
        if (isBlockingDialogShown()) {
            return;
        }
        if (playerActivity != null && playerActivity.checkInResult != null) {
            return;
        }
        if (checkInManager != null && checkInManager.isShowing()) {
            return;
        }

        if (!CloudConfigDefine.isFollowGuideEnabled()) {
            return;
        }

        if (!ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                .getBoolean("follow_guide_live", true)) {
            return;
        }
        if (FollowRemindManager.getInstance().isReminding()) {
            return;
        }
        if (followGuideShown) {
            return;
        }
        if (isVcallActive()) {
            return;
        }

        // After the 1.5 s delay, every condition is checked again because the screen may have
        // changed in the meantime.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (followGuideShown) {
                    return;
                }
                if (playerActivity == null || playerActivity.isFinishing()
                        || playerActivity.isDestroyed()
                        || !isAdded() || cmPlayerReady) {
                    return;
                }

                if (videoInfo == null) {
                    return;
                }

                if (isVcallActive()) {
                    return;
                }

                // The follow icon must be visible, attached to a window and not hidden, or the
                // guide has no anchor.
                if (followIcon.getVisibility() != View.VISIBLE
                        || followIcon.getWindowToken() == null
                        || isViewHidden(followIcon)) {
                    return;
                }

                int[] pos = new int[2];
                followIcon.getLocationOnScreen(pos);
                // An x of 0 is taken to mean the icon is not laid out yet, and the guide is
                // skipped.
                if (pos[0] == 0) {
                    return;
                }

                followGuideDialog = new FollowGuideDialog(playerActivity, videoInfo,
                        pos[0], new FollowGuideDialog.OnFollowListener() {
                    @Override
                    public final void onFollow() {
                        dismissFollowGuide();
                    }
                });
                FollowGuideDialog guideDialog = followGuideDialog;
                if (guideDialog.dialog != null && !guideDialog.dialog.isShowing()) {
                    guideDialog.dialog.show();
                }
                // The local flag is cleared so the guide is not shown again. Both this flag and
                // recordFollowGuideShown are updated only after a successful show path.
                ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                        .putBoolean("follow_guide_live", false);
                recordFollowGuideShown();
            }
        }, 1500L);
    }

    @Override
    public final void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public final void onResumeChat() {
        if (isBlockingDialogShown()) {
            return;
        }
        // With no name view yet, a retry is queued only while top fans are showing. Otherwise the
        // resume is dropped.
        if (nameText == null) {
            if (isTopFansShowing) {
                pendingTasks.add(new Runnable() {
                    @Override
                    public final void run() {
                        onResumeChat();
                    }
                });
            }
            return;
        }

        if (playerActivity == null || playerActivity.isFinishing() || playerActivity.isDestroyed()) {
            return;
        }
        // Assumes currentFragment is not null once the activity is alive.
        boolean gameFinishForHost = playerActivity.currentFragment.gameFinishForHost;

        if (isTopFansShowing && !gameFinishForHost) {
            boolean gainFree;
            ChatGiftFragmentV2 fragment;
            if (giftFragment != null && (fragment = giftFragment).giftPanel != null
                    && fragment.pendingGifts != null && !fragment.pendingGifts.isEmpty()) {
                List<GiftV2> gifts = fragment.pendingGifts;
                CommonsSDK.postToHandler(fragment.handler, new ChatGiftFragmentV2GiftListTask(fragment, gifts));
                fragment.refreshTabs();
                fragment.pendingGiftsShown = true;
                gainFree = true;
            } else {
                gainFree = false;
            }
            // The compareAndSet lets the one-time level-up message and count text fire at most
            // once for this fragment, even if pending gifts are flushed again.
            if (gainFree && giftSentFlag.compareAndSet(false, true)) {
                showTextWithCount(AccountManager.getInstance().getAccountId(), 1);
                LevelUpMsgBean msg = new LevelUpMsgBean();
                msg.type = 1;
                msg.count = 1;
                handleLevelUp(msg);
            }
        }
    }

    @Override
    protected final void handleLevelUp(LevelUpMsgBean msgContent) {
        // Tabs are refreshed before the base class handles the level-up.
        onRecycle();
        super.handleLevelUp(msgContent);
    }

    @Override
    public final void onRecycle() {
        if (giftFragment != null) {
            giftFragment.refreshTabs();
        }
    }

    @Override
    public final void onLayoutChanged(int targetCount) {
        // The count only ever increases. Equal or smaller targets are ignored. For example, after
        // 5, a call with 3 or 5 is ignored and a call with 7 stores 7.
        if (targetCount <= bonusCount2) {
            return;
        }
        bonusCount2 = targetCount;
        if (shareFragment != null && shareFragment.isFragmentAlive()
                && isNeedRefresh) {
            shareFragment.updateShareCount(bonusCount2);
        }
    }

    /**
     * Refresh the topic shown on the top.
     */
    @Override
    protected final void refreshTopicView() {
        if (!isDetached() && isAdded() && topicView != null &&
                !TextUtils.isEmpty(extraParam1)) {
            topicView.setText(extraParam1);
            topicView.setBackground(VideoTopicUtil.getTopicColor(extraParam2));
        }
    }

    @Override
    public final int getPlayerWidth() {
        // Returns the audience count and the praise total, not pixel sizes, despite the method
        // names.
        return audienceCount;
    }

    @Override
    public final int getPlayerHeight() {
        if (praiseView != null) {
            return praiseView.getmAllPraseCount();
        }
        return 0;
    }

    @Override
    protected final void onGiftBagItemChanged(GiftBagItemBeanV2 item) {
        onPauseRoom();
        super.onGiftBagItemChanged(item);
    }

    @Override
    protected final void setGiftBag(GiftBagV2 bag) {
        onPauseRoom();
        super.setGiftBag(bag);
    }

    @Override
    public final void setWhisperVisible(boolean show) {
        // Either the whisper block or live mode turns this into a no-op for both show and hide.
        if (isWhisperBlocked()) {
            return;
        } else if (isLive) {
            return;
        }
        AccountInfo accountInfo = playerActivity.currentFragment.anchorInfo;
        if (accountInfo != null && show) {
            // Any old whisper fragment is dismissed before a new one is created, so at most one is
            // held.
            if (whisperFragment != null) {
                whisperFragment.dismissAllowingStateLoss();
                whisperFragment = null;
            }

            whisperFragment = CalvaTraClient.getInstance().liveInterface.createWhisperFragment(
                    accountInfo, videoInfo);
        }
        // Visibility is forwarded only when a fragment exists, so hiding without one does nothing.
        if (whisperFragment != null) {
            super.setWhisperVisible(show);
        }
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
        AccountInfo info = playerActivity.currentFragment.anchorInfo;
        if (info != null) {
            // Reports 102 when there are no unread whispers and 101 otherwise.
            WhisperUtil.report(2, redDotView.getUnreadNum() == 0 ? 102 : 101,
                    1, info.uid,
                    AccountManager.getInstance().getAccountId(),
                    videoInfo != null ? videoInfo.vid : "");
        }
    }

    protected final void updateUnionVcall(boolean isVisible) {
        if (unionAudienceControl != null) {
            unionAudienceControl.updateVisibility(isVisible);
        }
    }

    /**
     * Routes a new vcall user to the union control in muted-video mode, or to the seven-seat
     * control when following. Replays and dead activities are ignored.
     */
    private void showVcall(int isbeam, int showtype, int level, int width, int height, int fps,
                           int bitrate, String seatId, String username, int vipLevel, String avatar,
                           boolean isBeauty) {

        if (!isActivityAlive()) {
            return;
        }
        if (videoInfo.isReplay()) {
            return;
        }

        if (isVideoMuted() && unionAudienceControl != null) {
            boolean isKingCardAnchor = isVcallPlayerReady() && getAudienceVcallPlayer() != null;
            unionAudienceControl.showVcallUser(showtype, level, width, height, fps, bitrate, seatId, username,
                    vipLevel, avatar, isBeauty, isKingCardAnchor);
        } else if (isFollowing() && sevenVcallControl != null) {
            String tag = SevenVcallAudienceControl.TAG;
            new StringBuilder("showVCallUnion  uid: ").append(seatId).append("   index:  ").append(isbeam);
            if (getAudienceVcallPlayer() != null) {
                // Maps the beam index into the player's index space for the current beam mode
                // before the seat is shown.
                getAudienceVcallPlayer().setPlayIndex(seatId, Beam9DimensUtils
                        .toNextIndex(sevenVcallControl.getBeamMode(), isbeam));
            }
            sevenVcallControl.showUnionUser(isbeam, seatId, username, vipLevel, avatar);
        }

        if (giftFragment != null && bonusEnabled) {
            giftFragment.resumeUnionTop();
        }
    }

    @Override
    public final void onSwitchVcall(InteractSwitchVcallMsgContent dadaBean) {
        // The null check covers only the log line. The code below dereferences dadaBean without a
        // check.
        if (videoInfo != null && dadaBean != null) {
            KewlLiveLogger.log(TAG, "switchVcallType : oldType: " + videoInfo.vtype
                    + "  newType: " + dadaBean.getVtype()
                    + "   subType:  " + dadaBean.getSubtype());
        }

        if (playerActivity != null && playerActivity.currentFragment != null) {
            playerActivity.currentFragment.vcallConfig.vtype = dadaBean.getVtype();
        }

        // giftEnabled2 changes only when moving into or out of vtype 4. A switch within the same
        // kind leaves it as it is.
        if (!isVideoMuted() && dadaBean.getVtype() == 4) {
            giftEnabled2 = false;
        } else if (isVideoMuted() && dadaBean.getVtype() != 4) {
            giftEnabled2 = true;
        }
        setVideoType(dadaBean.getVtype());
        // State is reset and any running vcall is stopped as HOST_QUIT before the new room type is
        // applied.
        resetVcallState();
        if (vcallDelegate != null) {
            vcallDelegate.onStop(VCall.StopReason.HOST_QUIT);
        }

        if (dadaBean.getVtype() == 4) {
            setDanmakuEnabled(dadaBean.getSubtype());
            onRoomViewClick(rootView);
            setPlayerLayout(false, true);
            if (isVcallPlayerReady() && getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().switchRoomType(3);
                Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getContext()
                        .getResources(), R.drawable.pkgame_bg);
                getAudienceVcallPlayer().setBackground(bitmap);
                // For vtype 4 with a ready player, this returns after the background is set.
                // Otherwise it falls out of the method too, since nothing follows.
                return;
            }
        } else if (dadaBean.getVtype() == 1) {
            setDanmakuEnabled(dadaBean.getSubtype());
            if (entryManager != null) {
                entryManager.refresh();
            }
            if (isVcallPlayerReady() && getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().switchRoomType(0);
            }
            onLiveStarted();
            // Room mode 2 switches to room type 11 and refreshes the music panel. It needs a ready
            // player.
            if (videoInfo.roomMode == 2) {
                if (!isVcallPlayerReady()) {
                    return;
                }
                getAudienceVcallPlayer().switchRoomType(11);
                shareTitle = dadaBean.getMusic_title();
                musicH5Url = dadaBean.getMusic_url();
                updateMusicPanel(false, true);
            }
        }
    }

    @Override
    protected final void setVideoType(int vtype) {
        super.setVideoType(vtype);
        KewlLiveLogger.log(TAG, "changeVideoVType : mVtype: " + vtype);

        if (playerActivity != null && playerActivity.currentFragment != null) {
            playerActivity.currentFragment.setVideoType(vtype);
        }
    }

    /**
     * Stops one user, or all users when requireAll is set, in whichever vcall controls are active.
     * The room is paused at the end in every path where the activity is alive.
     */
    private void stopVCallUnion(String userId, boolean requireAll) {
        if (!isActivityAlive()) {
            return;
        }
        KewlLiveLogger.log("stopVCallUnion   userId = " + userId);
        if (isVideoMuted() && unionAudienceControl != null) {
            if (requireAll) {
                unionAudienceControl.stopAll();
            } else {
                unionAudienceControl.stopUser(userId);
            }
        }

        if (isFollowing() && sevenVcallControl != null) {
            stopSevenVcall(userId);
            if (requireAll) {
                sevenVcallControl.stopAll();
            } else {
                // The local user's own remote video is never shut down, only other users' streams.
                if (!userId.equalsIgnoreCase(AccountManager.getInstance().getAccountId()) &&
                        getAudienceVcallPlayer() != null) {
                    AudienceVcallPlayer player = getAudienceVcallPlayer();
                    AudienceVcallPlayer.log("stopBeam:  uid:  " + userId);
                    if (player.rtcEngine != null) {
                        player.rtcEngine.shutdownRemoteVideo(userId);
                    }
                }
            }
        }
        onPauseRoom();
    }

    private void stopSevenVcall(String userId) {
        if (!isFollowing()) {
            return;
        }
        if (sevenVcallControl != null) {
            sevenVcallControl.onVcallStop(userId);
            entryManager.refresh();
        }
        if (vcallSeatManager != null) {
            vcallSeatManager.removeUser(userId);
        }
    }

    private void resumeUnionVcall() {
        if (!isActivityAlive()) {
            return;
        }

        if (unionAudienceControl != null) {
            // The first resume after gifting was disabled only sets the flag back and skips the
            // resume.
            if (!giftEnabled2) {
                giftEnabled2 = true;
                return;
            }
            if (isLive) {
                return;
            }
            unionAudienceControl.resume();
        }
    }

    private void endUnionVcall() {
        if (!isActivityAlive()) {
            return;
        }

        if (unionAudienceControl != null) {
            unionAudienceControl.end();
        }
    }

    @Override
    public final void setVCallUIListener(ChatFraSdk.IVCallUIListener listener) {
        this.vcallUiListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public final void onCommodity(Commodity commodity) {

        // A recharge-success dialog appears only when the video is not ready and the activity is
        // alive. The bag refresh below runs only in that case too.
        if (isVideoReady() || !isActivityAlive()) {
            return;
        }

        isGiftEnabled(true);
        // The dialog lock makes the dialog exclusive. It is released in the dismiss listener, so a
        // dialog that is never dismissed keeps the lock.
        if (tryAcquireDialogLock(exclusiveDialogLock2)) {
            firstRechargeDialog = FirstRechargeSuccessDialog.newInstance(hostActivity);
            FirstRechargeSuccessDialog dialog = firstRechargeDialog;
            dialog.commodity = commodity;
            dialog.titleText.setText(commodity.gold);
            ArrayList<CommodityGift> list = commodity.gifts;
            if (list != null) {
                // One gift hides the second slot. Two or more show only the first two. An empty
                // list leaves the layout as inflated.
                if (list.size() == 1) {
                    dialog.firstGiftImage.displayImage(list.get(0).imageUrl, 0);
                    dialog.firstGiftCount.setText("x" + list.get(0).count);
                    dialog.secondGiftLayout.setVisibility(View.GONE);
                } else if (list.size() >= 2) {
                    dialog.firstGiftImage.displayImage(list.get(0).imageUrl, 0);
                    dialog.firstGiftCount.setText("x" + list.get(0).count);
                    dialog.secondGiftLayout.setVisibility(View.VISIBLE);
                    dialog.secondGiftImage.displayImage(list.get(1).imageUrl, 0);
                    dialog.secondGiftCount.setText("x" + list.get(1).count);
                }
            }

            firstRechargeDialog.sendGiftListener = sendGiftListener;
            firstRechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    releaseDialogLock(exclusiveDialogLock2);
                    firstRechargeDialog = null;
                }
            });
        }
        if (giftFragment != null) {
            giftFragment.refreshBag();
        }
    }

    @Override
    public final boolean canSendGift() {
        // Gifts are blocked while this viewer's vcall request is pending or while the host is in a
        // vcall.
        return vcallState != VCallState.APPLIED && !hostInVcall;
    }
}
