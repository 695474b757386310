package com.torrovex.cmvideo.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameSendPunishGift;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameSurpriseContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.LogUtils;
import com.cmcm.util.PermissionUtil;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.util.PkgameSendGiftReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;

import io.rong.imlib.model.MessageContent;
import java.util.List;

/**
 * Audience-side chat fragment for watching a live room; routes PK game, union/seven vcall and
 * dialog-lock callbacks into the base fragment's layout and player state.
 */
public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack,
        CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
    private static String TAG = "ChatFraWatchLive";


    protected RelativeLayout rootLayout2;

    private PKAudienceControl pkAudienceControl;


    protected TextView titleText;

    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup contentContainer;
    protected ViewGroup anchorLeaveContainer = null;

    protected SurfaceView surfaceView;



    UnionOrNormalLiveApplyView applyView;



    private boolean hostInVcall;

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int top;
        public int bottom;
        public int left;
        public int right;

        public int height;
        public int level;
        public int level2;

        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {
        }
    }

    final class VcallSeatInfo {
        int end;
        String extra;
        String avatarUrl;
        String avatarUrl2;
        String name;
        int start;
        int type;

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

    // Int constants standing in for an enum; VALUES keeps them in declaration order
    static final class ActionCode {
        private static final int[] VALUES;
        public static final int ACCEPT_DIALOG = 3;
        public static final int APPLY_DIALOG = 1;
        public static final int BEAM_DUAL = 2;
        public static final int BEAM_FIVE = 5;
        public static final int BEAM_NINE = 8;
        public static final int BEAM_NINE_ALT = 9;
        public static final int BEAM_PK = 6;
        public static final int BEAM_SEVEN = 7;
        public static final int BEAM_TEN = 10;
        public static final int BEAM_UNION = 4;

        static {
            VALUES = new int[]{APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};
        }

        /**
         * Returns a copy so callers cannot change the shared order.
         */
        public static int[] copyValues() {
            return (int[]) VALUES.clone();
        }

        protected ActionCode() {
        }
    }

    LiveDataManager liveDataManager;


    private ChatFraSdk.IVCallUIListener vcallUiListener;
    protected Handler uiHandler;
    Runnable dismissTask;
    protected boolean isFullscreen2;


    @Override
    public final void onVcallUnionEnd() {
        if (!isFragmentAlive()) {
            return;
        }
        dismissDialogs();
        this.onLinkDown();
        this.isGiftEnabled(true);
        if (this.vcallUiListener != null) {
            this.vcallUiListener.onVcallClose();
        }

    }


    @Override
    public final boolean onVcallUnionHide() {
        if (!isFragmentAlive()) {
            return false;
        }
        // The gift-enable result is captured before dialogs and link state are torn down, and it
        // is returned to tell the caller whether to restore.
        boolean needRestore = this.isGiftEnabled(true);
        this.dismissDialogs();
        this.onLinkDown();

        // The pending dismiss task is dropped so it cannot run after the union view is hidden.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacks(this.dismissTask);
        }
        return needRestore;
    }

    @Override
    public final boolean isVcallUnionInputShown() {
        return this.isMsgInputShown();
    }

    @Override
    public final void onVcallUnionVcallCome(int pkholeHeight) {
        if (!this.isFragmentAlive()) {
            return;
        }
        LogHelper.d("onVcallCome", "onVcallUnionVcallCome toRootTop=" + pkholeHeight);
        this.updateVcallTop(pkholeHeight);
    }

    @Override
    public final void onVcallUnionLinkDown() {
        if (!this.isFragmentAlive()) {
            return;
        }
        this.onLinkDown();
    }

    @Override
    public final boolean acquireDialogLock(ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveDialogLock) {
        return this.lockExclusiveDialog(exclusiveDialogLock);
    }

    @Override
    public final void releaseDialogLock(ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveDialogLock) {
        this.unlockExclusiveDialog(exclusiveDialogLock);
    }

    @Override
    public final ExclusiveDialogBaseManager.ExclusiveDialogLock getDialogLock() {
        return this.exclusiveDialogLock2;
    }

    @Override
    public final void onVcallUnionReset() {
        if (!this.isFragmentAlive()) {
            return;
        }
        this.updateVcallLayout(false);
        this.setVCallState(VCallState.IDLE);
        // Assumes playerActivity and its currentFragment are set while the fragment is alive.
        this.playerActivity.currentFragment.setPlayerViewVisible(true);
    }

    @Override
    public final void onVcallUnionHeadClick(HeadIcon headIcon) {
        if (!this.isFragmentAlive()) {
            return;
        }
        this.showAnchorDialogByIcon(headIcon);
    }

    @Override
    public final void requestVcallPermissions() {
        PermissionUtil.requestActivityPermissions(this.playerActivity, PermissionUtil.cameraMicrophonePermissions, 7);
    }

    @Override
    public final void onVcallUnionMute(boolean isVcallMine) {
        // Muting applies only while following and with a player present; otherwise the call is
        // ignored.
        if (this.isFollowing() && this.getAudienceVcallPlayer() != null) {
            this.getAudienceVcallPlayer().setMute(isVcallMine);
        }
    }

    @Override
    public final ViewGroup getAnchorLeaveContainer() {
        return this.anchorLeaveContainer;
    }

    @Override
    public final void onPkApplyChanged(boolean hasPkApply) {
        this.setSeatHidden(!hasPkApply);
    }

    @Override
    public final void onVcallUnionMessage(MessageContent messageContent) {
        this.onRongMessage(messageContent);
    }

    @Override
    public final void onVcallUnionRefresh() {
        this.refreshVcallLayout();
    }

    @Override
    public final void onNineBeamSetIndex(int index, String uid) {
        if (this.getAudienceVcallPlayer() != null) {
            KewlLiveLogger.log(TAG, "onNineBeamSetIndex: " + index + " uid : " + uid);
            this.getAudienceVcallPlayer().setPlayIndex(uid, index);
        }

    }

    @Override
    public final void startVcallAudioMonitor() {
        if (this.getAudienceVcallPlayer() != null) {
            // Polls remote audio levels with an argument of 100 and forwards each reading to the
            // volume display.
            this.getAudienceVcallPlayer().startAudioMonitor(100, new AudienceVcallPlayer.RemoteAudioCallBack() {
                @Override
                public final void onAudioLevel(String audioUid, int micVolume, int speakerVolume) {
                    ChatFraWatchLive.this.updateAudioVolume(audioUid, micVolume, speakerVolume);
                }
            });
        }
    }

    @Override
    public final void stopVcallAudioMonitor() {
        if (this.getAudienceVcallPlayer() != null) {
            this.getAudienceVcallPlayer().stopAudioMonitor();
        }
    }

    @Override
    public final int getVcallUnionHeight() {
        // Reports 0 when the chest-rain manager is absent.
        return this.chestRainManager != null ? this.chestRainManager.getContentHeight() : 0;
    }

    @Override
    public final int getVcallUnionWidth() {
        return this.chestRainManager != null ? this.chestRainManager.getContentWidth() : 0;
    }

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean bShow) {
            this.show = bShow;
        }

        @Override
        public final void run() {
            String tag = TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(this.show);
            if (ChatFraWatchLive.this.getAnchorLeaveView() != null) {
                if (this.show && ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment fragment = ChatFraWatchLive.this.playerActivity.currentFragment;
                    // The leave cover image reuses the live cover only if it has no drawable yet,
                    // so an image that is already set is kept.
                    if (fragment != null && fragment.leaveCoverImage.getDrawable() == null && fragment.coverImage != null) {
                        fragment.leaveCoverImage.setImageDrawable(fragment.coverImage.getDrawable());
                    }
                }

                ChatFraWatchLive.this.getAnchorLeaveView().setVisibility(this.show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onVcallUnionCameraChanged(boolean isOpen) {
        // The camera state is forwarded when the player is ready, or when the host is in a vcall
        // even if the player is not ready.
        if ((this.isVcallPlayerReady() || this.hostInVcall) && this.getAudienceVcallPlayer() != null) {
            this.getAudienceVcallPlayer().setCameraOpen(isOpen, false);
        }

    }

    /**
     * Returns 0 when either the control or its audience list is null.
     */
    private int getUnionAudienceCount() {
        if (this.unionAudienceControl != null) {
            return this.unionAudienceControl.audienceList == null ? 0 : this.unionAudienceControl.audienceList.size();
        } else {
            return 0;
        }
    }

    VcallUnionAudienceControl unionAudienceControl;

    @Override
    public final void onGroupLiveApplyCancel(GroupLiveApplyCancelMsgContent content) {
        if (this.unionAudienceControl != null) {
            this.unionAudienceControl.onApplyCancel(content);
        }

    }

    SevenVcallAudienceControl sevenVcallControl;

    @Override
    public final void onSevenLiveApplyCancel(SevenLiveApplyCancelMsgContent msgContent) {
        if (this.sevenVcallControl != null) {
            this.sevenVcallControl.onApplyCancel(msgContent);
        }

    }


    @Override
    public final void onPKGameWinReward(PKGameWinRewardContent content) {
        super.onPKGameWinReward(content);
        if (this.pkAudienceControl != null && this.pkAudienceControl.gameStarted) {
            PKAudienceControl control = this.pkAudienceControl;
            if (control.gameUiControl != null) {
                control.gameUiControl.showDiamonds(content.diamonds);
            }
        }

        // Only a positive total moves the current index; zero or negative totals are ignored.
        if (content.total > 0) {
            this.setCurrentIndex(content.total);
        }
    }


    @Override
    public final void onPKGameSurprise(PKGameSurpriseContent content) {
        super.onPKGameSurprise(content);
        if (this.pkAudienceControl != null && this.pkAudienceControl.gameStarted) {
            PKAudienceControl control = this.pkAudienceControl;
            // Diamonds are shown only for a surprise aimed at this side's uid, compared
            // case-insensitively.
            if (control.gameUiControl != null && control.myUid.equalsIgnoreCase(content.uid)) {
                control.gameUiControl.showDiamonds(content.diamonds);
            }
        }

        // The index updates only for the host's own surprise with a positive total.
        if (this.hostId.equalsIgnoreCase(content.uid) && content.total > 0) {
            this.setCurrentIndex(content.total);
        }
    }

    @Override
    public final void onPKGameEnd(PKGameEndMsgContent pkGameEndMsgContent) {
        if (this.pkAudienceControl != null) {
            this.pkAudienceControl.cancelTimer();
            this.pkAudienceControl.handler.removeCallbacksAndMessages(null);
            List<PKGameUserData> userData = pkGameEndMsgContent.getmPkListData();
            boolean myWin = false;
            boolean otherWin = false;
            int myWinCount = 0;
            int otherWinCount = 0;
            String bestSupporter = "";
            int myMask = 0;
            int otherMask = 0;

            // Any entry whose uid is not this side's uid counts as the opponent, so with more than
            // two entries the last non-matching one wins. An empty list leaves both sides as
            // non-winners with zero streaks, which later reads as a draw.
            for (int i = 0; i < userData.size(); ++i) {
                if (this.pkAudienceControl.myUid.equalsIgnoreCase(userData.get(i).uid)) {
                    myWin = userData.get(i).isWinner();
                    myWinCount = userData.get(i).winStreakCount;
                    bestSupporter = userData.get(i).bestSupporter;
                    myMask = userData.get(i).mark;
                } else {
                    otherWin = userData.get(i).isWinner();
                    otherMask = userData.get(i).mark;
                    otherWinCount = userData.get(i).winStreakCount;
                }
            }

            this.pkAudienceControl.gameInfo.punishGift = pkGameEndMsgContent.getPkPunishGift();
            this.pkAudienceControl.gameInfo.curScore = pkGameEndMsgContent.getCurscore();
            this.pkAudienceControl.gameInfo.maxScore = pkGameEndMsgContent.getMaxscore();
            // Type 1 moves into the punish stage with a fresh countdown; any other type ends the
            // game outright and hides the control.
            if (pkGameEndMsgContent.getType() == 1) {
                this.pkAudienceControl.resetPkState();
                KewlLiveLogger.log(PKAudienceControl.TAG + "Audience:  pk End");
                // Duration is held in seconds and the countdown takes milliseconds, e.g. a
                // duration of 180 becomes 180000.
                this.pkAudienceControl.durationMillis = this.pkAudienceControl.gameInfo.duration * 1000L;
                this.pkAudienceControl.startCountDown(false);
                this.pkAudienceControl.gameUiControl.showResult(myWin, otherWin, myWinCount, otherWinCount);
                this.pkAudienceControl.gameUiControl.showPunishStage();
                this.pkAudienceControl.gameUiControl.setStageTitle(ApplicationDelegate.getContext().getString(R.string.pk_live_punish_type), false);
                // The punish progress bar is shown only when this side lost and the other side
                // won; a draw or a win skips it.
                if (!(myWin) && otherWin) {
                    new StringBuilder("max:   ").append(this.pkAudienceControl.gameInfo.maxScore).append("     ");
                    this.pkAudienceControl.gameUiControl.showPunishProgress(this.pkAudienceControl.gameInfo.maxScore, this.pkAudienceControl.gameInfo.curScore, this.pkAudienceControl.gameInfo.punishGift);
                }

                KewlLiveLogger.log(PKAudienceControl.TAG + "Audience:  {HostMask: " + this.pkAudienceControl.myMask + " ohterMask: " + this.pkAudienceControl.otherMask + "} MsgMask: {HostMask: " + myMask + "  otherMask: " + otherMask + " }");
                // Masks are applied only if neither value is lower than the one already held, so a
                // stale end message cannot roll the mask display back. The long fields are
                // compared against the int values widened to long.
                if (this.pkAudienceControl.gameUiControl != null && (this.pkAudienceControl.myMask <= (long) myMask && this.pkAudienceControl.otherMask <= (long) otherMask)) {
                    this.pkAudienceControl.myMask = (long) myMask;
                    this.pkAudienceControl.otherMask = (long) otherMask;
                    this.pkAudienceControl.gameUiControl.updateMask(myMask, otherMask);
                }

                if (this.pkAudienceControl.callBack != null) {
                    this.pkAudienceControl.callBack.onPanelClose();
                    String toast = ApplicationDelegate.getContext().getResources().getString(R.string.pkgame_live_toast_pk_audience_pkend_success);
                    // The checks run in this order: equal results count as a draw first, so
                    // both-won and both-lost give the draw text. A win then picks between four
                    // texts by whether a best supporter is named and whether the streak is exactly
                    // 1.
                    if (myWin == otherWin) {
                        toast = ApplicationDelegate.getContext().getResources().getString(R.string.pkgame_live_toast_pk_audience_pkend_draw);
                    } else if (myWin) {
                        // A streak of 1 uses the normal text; any other count, e.g. 3, uses the
                        // streak text with "3" filled in, plus the supporter name when one is
                        // present.
                        toast = TextUtils.isEmpty(bestSupporter) ? (myWinCount == 1 ? ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_normal_no) : ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_streak_no, new Object[]{String.valueOf(myWinCount)})) : (myWinCount == 1 ? ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_normal, new Object[]{bestSupporter}) : ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_streak, new Object[]{String.valueOf(myWinCount), bestSupporter}));
                    } else if (otherWin) {
                        toast = ApplicationDelegate.getContext().getResources().getString(R.string.pkgame_live_toast_pk_audience_pkend_faild);
                    }

                    this.pkAudienceControl.callBack.sendMessage(new SystemMsgContent(toast));
                }
            } else {
                this.pkAudienceControl.endGame();
                this.pkAudienceControl.controlVisible = false;
            }
        }

    }

    @Override
    public final void onPKGameTopListChange(PKGameTopListChangeMsgContent pkGameTopListChangeMsgContent) {
        if (this.pkAudienceControl != null && this.pkAudienceControl.gameStarted) {
            PKAudienceControl control = this.pkAudienceControl;
            // gameStarted is checked again together with the list and UI nulls. Each entry updates
            // the top list for its side, flagged true for this side's uid.
            if (control.gameStarted && pkGameTopListChangeMsgContent.getmPkListData() != null && control.gameUiControl != null) {
                for (int i = 0; i < pkGameTopListChangeMsgContent.getmPkListData().size(); i++) {
                    if (control.myUid.equalsIgnoreCase(((PKGameUserData) pkGameTopListChangeMsgContent.getmPkListData().get(i)).uid)) {
                        control.gameUiControl.updateTopList(((PKGameUserData) pkGameTopListChangeMsgContent.getmPkListData().get(i)).topThreeList, true);
                    } else {
                        control.gameUiControl.updateTopList(((PKGameUserData) pkGameTopListChangeMsgContent.getmPkListData().get(i)).topThreeList, false);
                    }
                }
            }
        }

    }

    @Override
    public final void onPKGameSuccess(final PKGameSuccessMsgContent successContent) {
        // The position setup is deferred by 3000 ms. By then the control may still be null, so it
        // is created here if needed. The null check that follows covers the case where creation
        // did not produce one.
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (ChatFraWatchLive.this.pkAudienceControl == null) {
                    ChatFraWatchLive.this.initPkAudienceControl();
                }

                if (ChatFraWatchLive.this.pkAudienceControl != null) {
                    PKAudienceControl control = ChatFraWatchLive.this.pkAudienceControl;
                    PKGameSuccessMsgContent content = successContent;
                    KewlLiveLogger.log(PKAudienceControl.TAG + "Audience: PKGameSuccessMsgContent");
                    if (content != null) {
                        PKGamePositionData positionData = content.getPkGamePositionData();
                        // Position data carried in the message is used directly. Otherwise the
                        // position is fetched over HTTP with the current view size, which is 0x0
                        // when no callback is set.
                        if (positionData != null) {
                            control.onPositionData(content.getPkGamePositionData(), false);
                        } else {
                            int width = 0;
                            if (control.callBack != null) {
                                width = control.callBack.getViewWidth();
                            }

                            int height = 0;
                            if (control.callBack != null) {
                                height = control.callBack.getViewHeight();
                            }

                            GetPositionMessage message = new GetPositionMessage(control.vid, width, height,
                                    new PKAudienceControl.PositionCallback(control));
                            message.setTag(control.tag);
                            HttpManager.getInstance();
                            HttpManager.send(message);
                        }
                    }

                }
            }
        }, 3000L);
    }

    @Override
    public final void onHeadIconClick(HeadIcon headIcon) {
        // Clicking one's own head icon opens the dialog from the account id. Other icons show
        // their badge only when verified, and an empty badge otherwise.
        if ((headIcon.uid).equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
            this.showAnchorDialog(AnchorDialogData.fromUid(AccountManager.getInstance().getAccountId()));
        } else {
            AnchorDialogData anchorDialogData = AnchorDialogData.fromHeadIcon(headIcon);
            String badge = "";
            if (headIcon.verified) {
                badge = headIcon.badge;
            }

            anchorDialogData.setState(headIcon.verified, badge);

            this.showAnchorDialog(anchorDialogData);
        }
    }

    @Override
    public final void onPkStart(String topVid, String bottomVid, String topStreamId, String bottomStreamId) {
        this.setPkLayout(true);
        this.setHeaderVisible(false, 0L);
        this.setAnchorInfoVisible(false);
        this.setAudienceListVisible(false);
        this.setBottomMenuVisible(false);
        this.setMessageListVisible(false);
        if (!(giftFragment == null)) {
            this.giftFragment.setPkMode(true);
        }

        // An open keyboard or message input is closed before the PK layout takes the screen.
        if (this.isKeyboardVisible()) {
            this.onLinkDown();
        }

        if (this.isMsgInputShown()) {
            this.onGuestLeave();
        }

        // The PK controller is pointed at the audience control before the player switches layout,
        // so later PK routing goes through it.
        this.pkController = this.pkAudienceControl;
        // Switching to room type 6 and playing both streams happens only when the vcall player is
        // ready. Top plays at slot 1 and bottom at slot 0.
        if (this.isVcallPlayerReady() && this.getAudienceVcallPlayer() != null) {
            Bitmap background = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.pkgame_bg);
            this.getAudienceVcallPlayer().switchRoomType(6);
            this.getAudienceVcallPlayer().playStream(topStreamId, topVid, 1);
            this.getAudienceVcallPlayer().playStream(bottomStreamId, bottomVid, 0);
            this.getAudienceVcallPlayer().setBackground(background);
        }

        if (this.applyView != null) {
            this.applyView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onPkEnd(String topStreamId, String bottomStreamId) {
        this.setPkLayout(false);
        this.setAnchorInfoVisible(true);
        this.setAudienceListVisible(true);
        this.setBottomMenuVisible(true);
        this.setMessageListVisible(true);
        if (!(this.giftFragment == null)) {
            this.giftFragment.setPkMode(false);
        }

        // isAdded guards against touching the player after the fragment has been detached.
        if (this.getAudienceVcallPlayer() != null && this.isVcallPlayerReady() && this.isAdded()) {
            AudienceVcallPlayer player = this.getAudienceVcallPlayer();
            // Both stream ids must be non-empty before the PK streams are stopped.
            if (player.beamClient != null && !com.cm.common.util.StringUtil.isEmpty(bottomStreamId) && !com.cm.common.util.StringUtil.isEmpty(topStreamId)) {
                player.beamClient.stopOnStreamId(topStreamId, bottomStreamId);
            }

            // The room type after PK falls back by live kind: nine-beam gives 8, group non-PK
            // gives 3, and anything else, including missing video info, gives 0.
            int roomType;
            if (this.videoInfo != null) {
                if (this.videoInfo.isNineBeamLive()) {
                    roomType = 8;
                } else if (!this.videoInfo.isPkLive() && this.videoInfo.isGroupLive()) {
                    roomType = 3;
                } else {
                    roomType = 0;
                }
            } else {
                roomType = 0;
            }

            this.getAudienceVcallPlayer().switchRoomType(roomType);
        }

        this.restoreViews();
        this.onPauseRoom();
        // The apply view comes back only if the bottom_beam key is enabled and a PK guest exists.
        if (this.applyView != null && null != this.liveDataManager && this.liveDataManager.isKeyEnabled("bottom_beam") && this.hasPkGuest()) {
            this.applyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void setPkHeight(int pkHeight) {
        updateVcallTop(pkHeight);
    }

    @Override
    public final void onSendGiftClick() {
        this.openGiftPanel();
    }

    @Override
    protected final void onGiftButtonClick() {
        PkgameSendGiftReport sendGiftReport = PkgameSendGiftReport.INSTANCE;
        PkgameSendGiftReport.report(3);
        FirstRechargeReport.report(this.getRoomTitle(), 9, 2, 2);
        // The gift target is rebuilt only during an active game; the panel opens either way.
        if (this.giftFragment != null && this.pkAudienceControl != null && this.pkAudienceControl.gameStarted) {
            PKAudienceControl control = this.pkAudienceControl;
            control.sendGiftTarget = control.buildGiftTarget(false);
        }

        openGiftPanel();
    }

    @Override
    public final void sendMessage(MessageContent messageContent) {
        this.onRongMessage(messageContent);

    }

    @Override
    public final void onPKGameSendPunishGift(PKGameSendPunishGift pkGameSendPunishGift) {
        if (this.pkAudienceControl != null && this.pkAudienceControl.gameStarted) {
            PKAudienceControl control = this.pkAudienceControl;
            if (pkGameSendPunishGift != null && control.gameUiControl != null) {
                // Scores arrive as strings and are parsed as base-10 ints. Non-numeric text throws
                // NumberFormatException out of this handler.
                int curScore = Integer.parseInt(pkGameSendPunishGift.getCurscore());
                int max = Integer.parseInt(pkGameSendPunishGift.getMaxscore());

                new StringBuilder("getPKSendPunishGift   max:   ").append(max).append("     curscore:   ").append(curScore);
                control.gameUiControl.updatePunishProgress(curScore, max);
                // Reaching or passing the max, e.g. 120 of 100, counts as complete.
                if (curScore >= max) {
                    control.gameUiControl.onPunishComplete();
                }
            }
        }

    }

    @Override
    public final boolean onPkTouch(MotionEvent event) {
        return this.handleTouchEvent(event);
    }

    @Override
    public final void onPanelClose() {
        LogUtils.printStack();

    }


    @Override
    public final void onPkInfoUpdated(String gift_url, String gift_name, String fid, int animtype, int gold) {
        if (this.giftFragment != null) {
            GiftV2 pkGiftInfo = new GiftV2();
            pkGiftInfo.imageUrl = gift_url;
            pkGiftInfo.name = gift_name;
            pkGiftInfo.id = fid;
            pkGiftInfo.animationType = animtype;
            pkGiftInfo.gold = gold;
            this.giftFragment.showGift(pkGiftInfo, 0);
        }

    }

    @Override
    public final int getViewHeight() {
        return this.chestRainManager != null ? this.chestRainManager.getContentHeight() : 0;
    }

    @Override
    public final int getViewWidth() {
        return this.chestRainManager != null ? this.chestRainManager.getContentWidth() : 0;
    }

    @Override
    public final boolean isPkEnabled() {
        return this.isVcallPlayerReady();
    }

    @Override
    public final AudienceVcallPlayer getAudiencePlayer() {
        return this.getAudienceVcallPlayer();
    }

    protected enum VCallState {
        IDLE,
        APPLIED,
        ACCEPTED,
        INVITED,
        ACCEPTED_INVITE
    }

    interface IntCallback {
        void onResult(int value);
    }


}
