package com.torrovex.cmvideo.chat.activity;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.cmlive.activity.fragment.WebViewFragmentEventCallback;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.controller.TriviaGameController;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.data.TriviaGameQuestionBean;
import com.cmcm.game.trivia.message.TriviaFreeReviveContent;
import com.cmcm.game.trivia.message.TriviaGameQuestionPublishContent;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.UserUtils;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import com.torrovex.cmvideo.chat.grouplive.message.ReciveUnionGiftMsgEvent;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.GuessShareMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.calvatra.immsgmodel.GiftMsgContent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 观众侧视频直播聊天室Fragment。
 */
public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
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

        private static final int[] VALUES = new int[]{APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};

        /**
         * A clone is returned so callers cannot modify the shared array.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {

        }

    }

    VcallUnionAudienceControl unionAudienceControl;
    SevenVcallAudienceControl sevenVcallControl;
    protected boolean isFullscreen;
    protected ViewGroup contentContainer;
    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup anchorLeaveContainer = null;
    protected TriviaLiveController triviaController = null;
    private TextView shareNumLife = null;
    private boolean hasShareShown = false;
    private int currentPage = 0;
    private boolean isRecordingPaused = false;
    private View noticeView;
    boolean allowMessageDuringVcall = true;

    protected Handler uiHandler;

    Runnable dismissTask;

    @Override
    public final void onTriviaQuestionPublish(TriviaGameQuestionPublishContent triviaQaContent) {
        if (this.triviaController != null && this.triviaController.gameController != null) {
            TriviaGameController gameController = this.triviaController.gameController;
            // A negative delay is clamped to zero so the publish runnable below is posted for
            // immediate execution rather than with a negative offset.
            if (gameController.questionDelay < 0L) {
                gameController.questionDelay = 0L;
            }
            // Only the first question seen after the game has started is kept as pending; later
            // publishes leave an existing pending question untouched but are still scheduled
            // below.
            if (gameController.pendingQuestion == null && gameController.isStarted) {
                gameController.pendingQuestion = new TriviaGameQuestionBean();
                // The index is parsed unconditionally first, so a null or non-numeric index throws
                // NumberFormatException here before the TextUtils.isEmpty guard below can take
                // effect; the guarded parse only repeats the assignment.
                gameController.pendingQuestion.index = Integer.parseInt("" + triviaQaContent.getIndex());
                gameController.pendingQuestion.gid = triviaQaContent.getGid();
                gameController.pendingQuestion.user = triviaQaContent.getUser();
                if (!TextUtils.isEmpty(triviaQaContent.getIndex())) {
                    gameController.pendingQuestion.index = Integer.parseInt(triviaQaContent.getIndex());
                }
                gameController.hasPendingQuestion = true;
            }
            // Scheduling happens whether or not a pending question was recorded, so every publish
            // message is delivered to the game controller after questionDelay milliseconds.
            gameController.handler.postDelayed(new TriviaGameController.QuestionPublishRunnable(gameController, triviaQaContent), gameController.questionDelay);
            // A separate bean is built for the live controller, so currentQuestion and
            // pendingQuestion are distinct objects even when they describe the same question.
            TriviaGameQuestionBean bean = new TriviaGameQuestionBean();
            bean.index = Integer.parseInt("" + triviaQaContent.getIndex());
            bean.gid = triviaQaContent.getGid();
            bean.user = triviaQaContent.getUser();
            this.triviaController.currentQuestion = bean;
            // The builder result is discarded; this statement has no observable effect.
            new StringBuilder("onTriviaGameEnd:getTriviaConfigureBo=").append(this.triviaController.configureBo).append("   currentQuestion:").append(this.triviaController.currentQuestion);
        }
    }

    @Override
    public final void onTriviaRevive(TriviaFreeReviveContent triviaFreeReviveContent) {
        if (this.triviaController != null && this.triviaController.gameController != null) {
            TriviaGameController gameController = this.triviaController.gameController;
            // Only type 1 revive messages whose key differs from the last one handled are acted
            // on, so a repeated key is ignored and the revive is triggered at most once per key.
            if (triviaFreeReviveContent != null && triviaFreeReviveContent.getType() == 1 && !TextUtils.equals(gameController.reviveKey, triviaFreeReviveContent.getKey())) {
                gameController.reviveKey = triviaFreeReviveContent.getKey();
                // Removing pending message 8 before sending it again leaves at most one copy
                // queued.
                gameController.handler.removeMessages(8);
                gameController.handler.sendEmptyMessage(8);
            }
            // This line dereferences triviaFreeReviveContent even though the check above allows it
            // to be null, so a null message throws here.
            new StringBuilder("TriviaFreeReviveContent:key=").append(triviaFreeReviveContent.getKey()).append("   type:").append(triviaFreeReviveContent.getType());
        }
    }

    private void initTrivia() {
        // Initialisation only proceeds for trivia rooms once the root view exists.
        if (!isTriviaLive() || this.rootView == null) {
            return;
        }
        // Locking on the class object together with the null check makes creation happen once; a
        // second call returns without touching the player or callbacks again.
        synchronized (TriviaLiveController.class) {
            if (this.triviaController != null) {
                return;
            }
            this.triviaController = new TriviaLiveController(this.playerActivity, (ViewGroup) this.rootView, getChildFragmentManager(), videoDataInfo);
        }
        if (this.playerActivity != null) {
            CMVideoPlayerFragment cMVideoPlayerFragment = this.playerActivity.currentFragment;
            this.triviaController.attachPlayer(cMVideoPlayerFragment.playerContainer);
            // The buffer defaults to 3000 ms; when the play URL has a host the cloud-configured
            // value in seconds is used instead, e.g. 5 becomes 5000 ms.
            int i = 3000;
            if (!TextUtils.isEmpty(videoDataInfo.playUrl)) {
                String str = "";
                try {
                    str = new URL(videoDataInfo.playUrl).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(str)) {
                    i = 3000;
                } else {
                    i = CloudConfigDefine.getRecorderBufferTimeMax(str) * 1000;
                }
            }
            cMVideoPlayerFragment.setMaxBufferTime(i);
        }
        hideViewsForTrivia();
        this.triviaController.liveTriviaCallback = new TriviaConfigureController.OnLiveTriviaCallback() {

            @Override
            public final void onTriviaStart() {
                if (ChatFraWatchLive.this.playerActivity != null) {
                    ChatFraWatchLive.this.playerActivity.currentFragment.setTriviaMode(false);
                    ChatFraWatchLive.this.rootView.setBackgroundColor(0);
                }
                ChatFraWatchLive.this.allowMessageDuringVcall = true;
                // The host is re-entered only when a vcall control exists and the viewer is not in
                // a vcall.
                if (!(ChatFraWatchLive.this.vcallControl == null || ChatFraWatchLive.this.vcallControl.isInVcall)) {
                    ChatFraWatchLive.this.onHostEnter();
                }
                if (ChatFraWatchLive.this.inputController != null) {
                    ChatFraWatchLive.this.inputController.updateState();
                }
            }

            @Override
            public final void onRetry() {
                // Cash-out opens a web page when no money unit is configured (zero or missing
                // config); otherwise only a toast is shown.
                if (ChatFraWatchLive.this.triviaController == null || ChatFraWatchLive.this.triviaController.configureBo == null || ChatFraWatchLive.this.triviaController.configureBo.moneyUnit == 0) {
                    if (ChatFraWatchLive.this.hostActivity != null && (ChatFraWatchLive.this.hostActivity instanceof CMVideoPlayerActivity)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (CommonConflict.isDebug) {
                            stringBuilder.append(ServerAddressUtils.getTriviaCashOutDebugUrl());
                        } else {
                            stringBuilder.append(ServerAddressUtils.getTriviaCashOutUrl());
                        }
                        // The query carries the account id, session token and Android id, followed
                        // by the region and language parameters.
                        stringBuilder.append(String.format("?uid=%s&token=%s&deviceid=%s", new Object[]{AccountManager.getInstance().getAccountId(), SessionManager.getInstance().getToken(), CommonsSDK.getAndroidId(ApplicationDelegate.getContext())})).append("&").append(UserUtils.getRegionLanguageParams());
                        ((CMVideoPlayerActivity) ChatFraWatchLive.this.hostActivity).currentFragment.showWebFragment(ChatFraWatchLive.this.createCashOutFragment(stringBuilder.toString(), ""));
                        ChatFraWatchLive.this.onWebPageOpened();
                    }
                    return;
                }
                CustomToast.show(ChatFraWatchLive.this.hostActivity, R.string.trivia_cos_toast_cash_out, 3000);
            }

            @Override
            public final void onTriviaEnd() {
                ChatFraWatchLive.this.showTriviaMoneyPage();
            }

            @Override
            public final void onTriviaClosed() {
                ChatFraWatchLive.this.rootView.setBackgroundColor(0);
            }

            @Override
            public final void onScoreUpdate(final int status, final int lifeCount) {
                // Status 0 keeps trivia mode on the player; any other status leaves trivia mode
                // and clears the background.
                if (ChatFraWatchLive.this.playerActivity != null && status != 0) {
                    ChatFraWatchLive.this.playerActivity.currentFragment.setTriviaMode(false);
                    ChatFraWatchLive.this.rootView.setBackgroundColor(0);
                }
                // The chat updates run one second later on the UI handler; a status of 0 blocks
                // messages and any other status allows them.
                ChatFraWatchLive.this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (status != 0) {
                            ChatFraWatchLive.this.allowMessageDuringVcall = true;
                        } else {
                            ChatFraWatchLive.this.allowMessageDuringVcall = false;
                            if (ChatFraWatchLive.this.inputController != null) {
                                ChatFraWatchLive.this.inputController.updateState();
                            }
                        }
                        if (ChatFraWatchLive.this.inputController != null) {
                            ChatFraWatchLive.this.inputController.updateState();
                        }
                        if (ChatFraWatchLive.this.playerActivity != null && status == 2) {
                            ChatFraWatchLive.this.addMessage(new SystemMsgContent(ApplicationDelegate.getContext().getString(R.string.trivia_live_share_2)));
                        } else {
                            ChatFraWatchLive.this.addMessage(new SystemMsgContent(ApplicationDelegate.getContext().getString(R.string.trivia_live_share_1)));
                        }
                        GuessShareMsgContent content = new GuessShareMsgContent();
                        content.shareTxt = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_4);
                        content.tipTxt = ApplicationDelegate.getContext().getString(R.string.trivia_mypage_get_more);
                        content.shareFrome = 1;
                        ChatFraWatchLive.this.addMessage(content);
                        if (ChatFraWatchLive.this.shareNumLife != null) {
                            // A negative life count hides the share counter and returns before the
                            // counter text would be set.
                            if (lifeCount < 0) {
                                ChatFraWatchLive.this.shareNumLife.setVisibility(8);
                                return;
                            }
                            ChatFraWatchLive.this.shareNumLife.setText("+" + ShareUVAnimation.formatCount(lifeCount));
                        }
                    }
                }, 1000L);
            }

            @Override
            public final void onQuestionSelected(int i) {
                ChatFraWatchLive.this.setFps(i);
            }

            @Override
            public final void onCountdown(int i) {
                // Countdown value 5 opens the share dialog; 3 and 4 report different event codes
                // before all non-5 values record the page and reconnect.
                if (i == 5) {
                    ChatFraWatchLive.this.setVcallLevel(i);
                } else {
                    if (i == 3) {
                        if (ChatFraWatchLive.this.triviaController != null) {
                            ChatFraWatchLive.this.triviaController.report(2, 14);
                        }
                    } else if (i == 4 && ChatFraWatchLive.this.triviaController != null) {
                        ChatFraWatchLive.this.triviaController.report(2, 13);
                    }
                    ChatFraWatchLive.this.currentPage = i;
                    ChatFraWatchLive.this.onReconnect();
                    ChatFraWatchLive.this.onHostLeave();
                }
            }

            @Override
            public final void onRoundStart() {
                ChatFraWatchLive.this.onMuteAll();
            }

            @Override
            public final void onWinnerShown() {
                ChatFraWatchLive.this.rootView.setBackgroundColor(Color.parseColor("#24165F"));
            }

            @Override
            public final void onMuteChanged(boolean isLand) {
                if (ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment w = ChatFraWatchLive.this.playerActivity.currentFragment;
                    // The landscape animation runs only when the player views exist and the
                    // requested orientation differs from the current one.
                    if (!(w.videoHolder == null || w.videoContainer == null || w.rootLayout == null || w.isVideoLand == isLand)) {
                        w.isVideoLand = isLand;
                        if (w.videoHolder.videoView != null) {
                            w.videoHolder.videoView.setVideoLand(true);
                        }
                        w.rootLayout.setBackgroundColor(Color.parseColor("#24165F"));
                        int width = w.rootLayout.getWidth();
                        int height = w.rootLayout.getHeight();
                        int smallWidth = VcallDimensUtils.getSmallWidth(ApplicationDelegate.getContext());
                        int rowHeight = VcallDimensUtils.getScaledRowHeight(ApplicationDelegate.getContext());
                        int imageHeight = VcallDimensUtils.getScaledImageH(ApplicationDelegate.getContext());
                        int scaledWidth = VcallDimensUtils.getScaledWidth(ApplicationDelegate.getContext());
                        w.landAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                        // A 250 ms animation from 0 to 1 drives the layout change, with the sizes
                        // captured before it starts.
                        w.landAnimator.setDuration(250);
                        w.landAnimator.addUpdateListener(new CMVideoPlayerFragment.LandAnimatorUpdateListener(w, isLand, smallWidth, rowHeight, imageHeight, scaledWidth, width, height));
                        w.landAnimator.start();
                    }
                    // The chat layout is switched whenever the player activity exists, even when
                    // the animation above was skipped.
                    if (isLand) {
                        ChatFraWatchLive.this.onVideoLandscape();
                    } else {
                        ChatFraWatchLive.this.resetLayout();
                    }
                }
            }
        };
        if (this.playerActivity != null) {
            CMVideoPlayerFragment w = this.playerActivity.currentFragment;
            if (w != null) {
                w.setTriviaMode(true);
                this.rootView.setBackgroundColor(Color.parseColor("#24165F"));
            }
        }
        // Input is hidden until onTriviaStart re-enables messaging.
        setInputVisible(false);
    }

    private BaseFra createWebViewFragment(String str, boolean z, String str2) {
        return WebViewFragment.newInstance(str, z, str2, false, 0, new WebViewFragmentEventCallback() {
            @Override
            public final void onClose() {
                ((CMVideoPlayerActivity) ChatFraWatchLive.this.hostActivity).currentFragment.dismissWebFragment();
            }
        });
    }

    /**
     * Level 5 selects dialog type 17; any other level keeps 16, since the second branch repeats
     * the same test and is never taken.
     */
    public final void setVcallLevel(int n) {
        if (this.triviaController != null) {
            int type = 16;
            if (n == 5) {
                type = 17;
            } else if (n == 5) {
                type = 15;
            }
            // The dialog lock must be acquired before the share dialog opens; it is released in
            // onHostChanged, which also clears the flag set here.
            if (this.hostActivity != null && (this.hostActivity instanceof CMVideoPlayerActivity) && tryAcquireDialogLock(dialogLock)) {
                this.isRecordingPaused = true;
                String shareUrl = this.triviaController.getShareUrl();
                // Dollar signs are stripped from the bonus text before it is inserted; if the
                // cloud text is empty, the localized template is used instead.
                String str = CloudConfigDefine.getTriviaShareText(this.triviaController.getBonusText().replace("$", ""));
                if (TextUtils.isEmpty(str)) {
                    str = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt1, new Object[]{this.triviaController.getBonusText().replace("$", "")});
                }
                // When configuration and room data exist, the formatted text and share URL replace
                // the defaults chosen above.
                if (this.triviaController.configureBo != null && videoDataInfo != null) {
                    TriviaConfigureBo triviaConfigureBo = this.triviaController.configureBo;
                    str = triviaConfigureBo.formatShareText(1, str);
                    AccountManager.getInstance();
                    shareUrl = triviaConfigureBo.getShareUrl(1, videoDataInfo.shareKey);
                }
                ((CMVideoPlayerActivity) this.hostActivity).currentFragment.showDialogFragment(newTriviaShareFragment(shareUrl, str, this.triviaController.configureBo, type, this.triviaController));
            }
        }
    }

    private BaseFra newTriviaShareFragment(String str, String str2, TriviaConfigureBo triviaConfigureBo, int i, TriviaLiveController triviaLiveController) {
        return CalvaTraClient.getInstance().clientDelegate.createTriviaShareFragment(this.hostActivity, str, str2, triviaConfigureBo, i, triviaLiveController);
    }

    /**
     * The return value is the flag set when the share dialog opens, not the screen orientation.
     */
    @Override
    public final boolean isLandscape() {
        return this.isRecordingPaused;
    }

    private void hideViewsForTrivia() {
        if (!isTriviaLive()) {
            return;
        }
        setAnchorInfoVisible(false);
        setAudienceListVisible(false);
        setGuardVisible(false);
        if (this.rootView != null) {
            View findViewById = this.rootView.findViewById(R.id.view_guard_star);
            if (findViewById != null) {
                findViewById.setVisibility(8);
            }
        }
        // The notice view is shown (0 is View.VISIBLE) while the other room decorations are hidden
        // (8 is View.GONE).
        if (this.noticeView != null) {
            this.noticeView.setVisibility(0);
        }
        if (this.operationView != null) {
            this.operationView.setVisibility(8);
        }
    }

    public final void showTriviaMoneyPage() {
        if (this.hostActivity != null && (this.hostActivity instanceof CMVideoPlayerActivity)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(ServerAddressUtils.getTriviaMoneyUrl());
            // The money unit falls back to "0" when no configuration has been loaded.
            String str = this.triviaController != null && this.triviaController.configureBo != null ? "" + this.triviaController.configureBo.moneyUnit : "0";
            stringBuilder.append(String.format("?uid=%s&token=%s&deviceid=%s&moneyUnit=%s", new Object[]{AccountManager.getInstance().getAccountId(), SessionManager.getInstance().getToken(), CommonsSDK.getAndroidId(ApplicationDelegate.getContext()), str})).append("&").append(UserUtils.getRegionLanguageParams());
            ((CMVideoPlayerActivity) this.hostActivity).currentFragment.showWebFragment(createWebViewFragment(stringBuilder.toString(), true, ""));
            // The flag is set once the money page opens and is cleared only by onRoomClosed.
            this.hasShareShown = true;
        }
    }

    @Override
    public final void onRoomClosed() {
        this.hasShareShown = false;
    }

    @Override
    public final void onHostChanged() {
        releaseDialogLock(dialogLock);
        this.isRecordingPaused = false;
    }

    /**
     * A negative life count is clamped to zero before it is shown.
     */
    @Override
    public final void setFps(int fps) {
        if (fps < 0) {
            fps = 0;
        }
        if (this.shareNumLife != null) {
            this.shareNumLife.setText("+" + ShareUVAnimation.formatCount(fps));
        }
        if (this.triviaController != null) {
            if (this.triviaController.configureBo != null) {
                this.triviaController.configureBo.lifeCount = fps;
            }
            if (this.triviaController.gameController != null) {
                TriviaGameController triviaGameController = this.triviaController.gameController;
                if (triviaGameController.gameView != null) {
                    // The game view reads lifeCount from the game controller's own configureBo,
                    // which matches the value written above only if both refer to the same object.
                    triviaGameController.gameView.updateLife(triviaGameController.configureBo.lifeCount);
                }
            }
            if (this.triviaController.lifeView != null) {
                this.triviaController.lifeView.setLife(fps);
            }
        }
    }

    @Override
    public final void onMuteAll() {
        if (this.triviaController != null) {
            this.triviaController.hideGameViews();
        }
    }

    @Override
    public final void onUnionGift(ReciveUnionGiftMsgEvent reciveUnionGiftMsgEvent) {
        // A gift is matched by receiver uid, first against the host and then against the guests;
        // only the first two guest positions have views to update.
        VcallUnionAudienceControl control = this.unionAudienceControl;
        if (control != null && reciveUnionGiftMsgEvent != null && reciveUnionGiftMsgEvent.giftMsg != null) {
            GiftMsgContent giftMsg = reciveUnionGiftMsgEvent.giftMsg;
            if (!TextUtils.isEmpty(giftMsg.getrUid())) {
                if (control.hostUser != null && TextUtils.equals(giftMsg.getrUid(), control.hostUser.uid)) {
                    control.hostUser.groupDivideDiamond = giftMsg.group_divide_diamond;
                    control.hostUser.contributionTop3 = giftMsg.contribution_top3;
                    control.hostView.updateContribution(control.hostUser.groupDivideDiamond, control.hostUser.contributionTop3, true);
                } else if (control.guestUsers != null && !control.guestUsers.isEmpty()) {
                    // The loop stops at the first guest whose uid matches.
                    for (int i = 0; i < control.guestUsers.size(); i++) {
                        VCallUser user = control.guestUsers.get(i);
                        if (user != null && TextUtils.equals(giftMsg.getrUid(), user.uid)) {
                            user.groupDivideDiamond = giftMsg.group_divide_diamond;
                            user.contributionTop3 = giftMsg.contribution_top3;
                            if (i == 0) {
                                control.firstGuestView.updateContribution(user.groupDivideDiamond, user.contributionTop3, true);
                                break;
                            }
                            if (i == 1) {
                                control.secondGuestView.updateContribution(user.groupDivideDiamond, user.contributionTop3, true);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // The seven-seat control receives every event, including those already handled above.
        if (this.sevenVcallControl != null) {
            this.sevenVcallControl.onUnionGift(reciveUnionGiftMsgEvent);
        }
    }

    @Override
    public final boolean onVcallGiftClicked(BaseVcallControl.GiftVcallHostCallback callback) {
        if (!isActivityAlive()) {
            return false;
        }
        if (this.vcallControl != null) {
            this.vcallControl.setGiftHostCallback(callback);
        }
        if (this.uiHandler != null) {
            // A pending dismiss task is cancelled so it does not run while the gift flow is
            // active.
            this.uiHandler.removeCallbacks(this.dismissTask);
        }
        // Gifts proceed only when the video is muted, the user is following, or a game is active,
        // and gifting is enabled.
        if (isVideoMuted() || isFollowing() || this.gameControl != null) {
            if (!isGiftEnabled(true)) {
                return false;
            }
            onHostEnter();
            return true;
        }
        return false;
    }

    //点击vcall头像查看资料
    @Override
    public final void onVcallUserClick(VCallUser vCallUser) {
        if (vCallUser == null) {
            showHostInfoDialog();
        } else {
            showAnchorDialog(AnchorDialogData.fromFields(vCallUser.uid, vCallUser.nickname, vCallUser.face));
        }
    }

    //打开union vcall贡献榜
    @Override
    public final void showContributionList(String str) {
        if (!isActivityAlive()) {
            return;
        }
        // An empty id shows no dialog.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.contributionListDialog = new GroupLiveContributionListDialog(getActivity(), this.videoDataInfo.videoId, str, new GroupLiveContributionListDialog.OnDialogListener() {
            @Override
            public final void onItemClick(HeadIcon headIcon) {
                if (ChatFraWatchLive.this.contributionListDialog != null) {
                    ChatFraWatchLive.this.contributionListDialog.dismiss();
                }
                ChatFraWatchLive.this.showUserInfo(headIcon);
            }

            @Override
            public final void onDismiss() {
                // The reference is cleared on dismiss, so a null field means no contribution
                // dialog is open.
                ChatFraWatchLive.this.contributionListDialog = null;
            }
        });
        this.contributionListDialog.dialog.show();
        onLinkDown();
    }

    @Override
    public final boolean handleMotionEvent(MotionEvent event) {
        return interceptTouch(event);
    }

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int level;
        public int right;
        public int top;
        public int bottom;
        public int height;
        public int left;
        public int level2;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {
        }
    }

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(this.show);
            if (ChatFraWatchLive.this.getAnchorLeaveView() != null) {
                if (this.show && ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment cMVideoPlayerFragment = ChatFraWatchLive.this.playerActivity.currentFragment;
                    if (cMVideoPlayerFragment != null) {
                        // The leave cover reuses the live cover image only when it has none yet
                        // and the cover view exists; this dereferences leaveCoverView without a
                        // null check.
                        if (!(cMVideoPlayerFragment.leaveCoverView.getDrawable() != null || cMVideoPlayerFragment.coverView == null)) {
                            cMVideoPlayerFragment.leaveCoverView.setImageDrawable(cMVideoPlayerFragment.coverView.getDrawable());
                        }
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                ChatFraWatchLive.this.getAnchorLeaveView().setVisibility(this.show ? 0 : 8);
            }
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
         * The first int parameter is stored as type, ahead of the name, start and end.
         */
        public VcallSeatInfo(int i, String str, int i2, int i3, String str2, String str3, String str4) {
            this.name = str;
            this.start = i2;
            this.end = i3;
            this.type = i;
            this.avatarUrl = str2;
            this.avatarUrl2 = str3;
            this.extra = str4;
        }
    }

    interface IntCallback {
        void onResult(int i);
    }
}
