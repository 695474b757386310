package com.torrovex.cmvideo.chat.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.guide.NewUserGuideManager;
import com.cmcm.user.task.CheckInResultManager;
import com.cmcm.user.view.MyRippleView;
import com.cmcm.util.ContentFilter;
import com.cmcm.util.UaHelper;
import com.cmcm.vcall.VCall;
import com.cmcm.view.RTLPopupWindow;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.official.live.bo.OfficialChannelListInfo;
import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.util.KCoinInfo;

import de.greenrobot.event.EventBus;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

    // The SDK delegation.
    private ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;
    protected CMVideoPlayerActivity playerActivity;
    protected Handler uiHandler;
    protected ViewGroup contentContainer;
    protected ImageView coverImage;
    protected VCallState vcallState;
    protected boolean isLive = false;
    private Handler uiHandler2;
    View actionView;
    TextView chatMsgText;
    private MyRippleView rippleView;

    private ServiceConfigManager serviceConfigManager;

    private IntCallback indexListener;

    VcallUnionAudienceControl unionAudienceControl;
    private boolean bonusEnabled;

    SevenVcallAudienceControl sevenVcallControl;
    private boolean hostInVcall;

    boolean beamAllowed;

    boolean hasPendingSwitch = false;

    private boolean isPaused;

    private boolean chatVisible;

    private long lastShowTime = 0L;

    private VcallInviteManager inviteManager;

    private CheckInResultManager checkInManager;

    private RechargeBaseDialogFragment rechargeDialog = null;

    private RecordDialog recordDialog;

    ScreenRecorder screenRecorder;

    private NewUserGuideManager newUserGuideManager;

    private PKAudienceControl pkAudienceControl;

    protected TriviaLiveController triviaController = null;

    LiveDataManager liveDataManager;

    private View landscapeView;

    private Runnable hideLoadingTask;

    boolean attached = false;

    @Override
    public final boolean isGiftEnabled(boolean autoClose) {
        if (hasPendingSwitch) {
            if (autoClose) {
                cancelPendingSwitch();
            }
            return false;
        }

        if (isBottomViewVisible()) {
            if (autoClose) {
                hideBottomView();
            }
            return false;
        }

        if (bonusEnabled) {
            if (autoClose) {
                onPauseRoom();
            }
            return false;
        }

        if (isFullScreen2()) {
            if (autoClose) {
                setFullScreenMode(false);
            }
            return false;
        }

        // This dialog is closed whether or not autoClose is set, and the reference is dropped so
        // later calls skip it.
        if (recordDialog != null && recordDialog.isDialogShowing()) {
            recordDialog.close(2);
            recordDialog = null;
            return false;
        }

        if (isPanelOpen()) {
            if (autoClose) {
                hideInputPanel();
                refreshChatList();
            }
            return false;
        }

        if (starH5Dialog != null && starH5Dialog.isVisible()) {
            if (autoClose) {
                starH5Dialog.close();
            }
            return false;
        }

        if (monsterPrepareDialog != null && monsterPrepareDialog.isShowing()) {
            if (autoClose) {
                dismissMonsterPrepareDialog();
            }
            return false;
        }

        if (audienceDialog != null && audienceDialog.isDialogShowing()) {
            // Dismissing after the state is saved would throw, so the dismiss is skipped. The
            // method still returns false because the dialog stays visible.
            if (autoClose && getChildFragmentManager() != null && !getChildFragmentManager().isStateSaved()) {
                audienceDialog.dismissAllowingStateLoss();
            }
            return false;
        }

        if (h5DialogFragment != null && h5DialogFragment.isDialogShowing()) {
            if (autoClose) {
                h5DialogFragment.close();
            }
            return false;
        }

        if (rechargeDialog != null && rechargeDialog.getDialog() != null && rechargeDialog.getDialog().isShowing()) {
            if (autoClose) {
                rechargeDialog.dismiss();
            }
            return false;
        }

        if (h5DialogFragment2 != null && h5DialogFragment2.isDialogShowing()) {
            if (autoClose) {
                h5DialogFragment2.dismissAllowingStateLoss();
            }
            return false;
        }
        // This is reached only when nothing blocked, so the invite dialog is dismissed before true
        // is returned.
        dismissInviteDialog();
        return true;
    }

    @Override
    protected final void onPauseRoom() {
        super.onPauseRoom();
        if (bonusEnabled) {
            msgInputFragment.setInputType(0);
            updateSendTarget(true, -1);
            setSeatHidden(true);
            updateWhisperEntryVisibility();
            setInputEnabled(false);
        }
    }

    /**
     * Toggles the chat input. It does nothing while paused or outside a live session. A user who
     * is not logged in is sent to login instead. When canShowPopup is set and the input is hidden,
     * the user is only shown the muted toast.
     */
    private void toggleLiveChat() {
        if (isPaused) {
            return;
        }
        if (!isLiveSession) {
            return;
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getInstance().openLogin(ApplicationDelegate.getContext(), 2, 5);
            return;
        }

        SessionManager.getInstance().requestAuthToken();
        if (canShowPopup) {
            if (!isMsgInputShown()) {
                CustomToast.show(activity, getResources().getString(R.string.chat_forbid_me_talk), 1000);
                return;
            }
        }

        // The chat-enabled flag is flipped before the panel changes, so it reflects the state the
        // panel is moving to.
        if (isMsgInputShown()) {
            setLiveChatEnabled(Boolean.FALSE);
        } else {
            setLiveChatEnabled(Boolean.TRUE);
        }

        // Both branches pick the same action: hide the keyboard if it is up, else hide the input
        // if it is shown, else show it.
        if (messageListController.active) {
            if (isKeyboardVisible()) {
                onLinkDown();
            } else if (isMsgInputShown()) {
                onGuestLeave();
            } else {
                onGuestJoin();
            }
            isPaused = false;
            return;
        }

        if (isKeyboardVisible()) {
            onLinkDown();
        } else if (isMsgInputShown()) {
            onGuestLeave();
        } else {
            onGuestJoin();
        }
        isPaused = false;
    }

    private void setLiveChatEnabled(Boolean enabled) {
        if (messageListController != null) {
            messageListController.setChatEnabled(enabled);
            if (enabled) {
            } else {
            }
            messageListController.setChatEnabled(enabled);
        }
    }

    /**
     * Nothing happens when bulletinId equals chestNone. The praise view is made the opposite of
     * the bottom panel, INVISIBLE rather than GONE, so its layout space is kept.
     */
    private void setPanelVisible(boolean visible) {
        if (bulletinId == chestNone) {
            return;
        }
        if (bottomPanelView != null) {
            bottomPanelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (praiseView != null) {
            praiseView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }

        // Danmaku follows chatVisible in either orientation, but only when the view for the
        // current orientation exists.
        if (isFullScreen3() && landscapeView != null) {
            setDanmakuEnabled(chatVisible);
        }

        if (!isFullScreen3() && actionView != null) {
            setDanmakuEnabled(chatVisible);
        }

        if (msgInputFragment != null) {
            // On hide, the typed text is copied into chatMsgText so the draft stays visible after
            // the panel closes.
            if (!visible) {
                String inputText = msgInputFragment.getInputText();
                chatMsgText.setText(inputText);
            }
        }

        // While the host is in a video call with video on, the close button is shown only when the
        // panel is hidden, and only if the user is not following.
        if (hostInVcall && !isVideoMuted()) {
            boolean following = isFollowing();
            if (!following) {
                setCloseButtonVisible(!visible);
            }
        }

        if (visible) {
            showTip(false, "");
        }
        // The entry is shown only while the panel is hidden.
        if (bulletinId == entryBulletinId) {
            entryManager.setEntryVisible(visible ? false : true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isLive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground runs the same teardown as a lost link, so the input does not stay
        // open in the background.
        onLinkDown();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isLive = false;

        if (anchorDialog != null) {
            anchorDialog.refresh();
        }

        if (rechargeDialog != null) {
            rechargeDialog.resetState();
        }

        if (inviteManager != null) {
            inviteManager.resume();
        }
        resetTopFans();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }
    }

    @Override
    public void onDestroy() {
        // The teardown order matters. Call state is ended or the apply is cancelled before the
        // dialogs are released, and handlers are cleared before the controllers they post to are
        // released.
        super.onDestroy();

        releaseLiveResources();

        if (hostInVcall) {
            // An active call is stopped as a user quit. A pending apply is cancelled only when
            // beaming is allowed and the state is APPLIED.
            stopVcall(VCall.StopReason.USER_QUIT);
        } else if (beamAllowed && vcallState == VCallState.APPLIED) {
            cancelVcallApply(false);
        }
        releaseDialogs();

        if (rippleView != null) {
            rippleView.stopRipple();
        }
        uiHandler2.removeCallbacksAndMessages(null);
        if (praiseView != null) {
            praiseView.setActive(false);
            praiseView.clear();
        }
        if (giftAnimatorHelper != null) {
            releaseGiftItems(giftAnimatorHelper.getPendingItems());
            giftAnimatorHelper.release();
        }
        if (screenRecorder != null) {
            screenRecorder.release();
            screenRecorder = null;
        }
        if (pkAudienceControl != null) {
            // The destroyed flag is set before stop, and the EventBus registration is checked
            // first because unregistering an unregistered subscriber is not allowed.
            pkAudienceControl.destroyed = true;
            pkAudienceControl.stop();

            if (EventBus.getDefault().isRegistered(pkAudienceControl)) {
                EventBus.getDefault().unregister(pkAudienceControl);
            }
            if (pkAudienceControl.pkTimer != null) {
                pkAudienceControl.pkTimer.cancel();
            }
        }
        // After the first watch ends, this flag is stored as false, so code that reads it treats
        // later sessions as repeat visits.
        serviceConfigManager.putBoolean("user_first_watch_live", false);
        uiHandler.removeCallbacksAndMessages(null);
        if (messageListController != null) {
            messageListController.release();
        }

        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (giftFragment != null) {
            giftFragment.destroy();
        }
        EventBus.getDefault().unregister(this);
        // The hide-loading task is removed by reference as well, even though all uiHandler
        // callbacks were already cleared.
        uiHandler.removeCallbacks(hideLoadingTask);
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        ContentFilter.getInstance().clear();
        removeKeyboardListener(videoId);
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }

        if (levelUpDialogsManager != null) {
            levelUpDialogsManager.release();
        }

        releaseViews();

        if (unionAudienceControl != null) {
            unionAudienceControl.release();
        }

        if (sevenVcallControl != null) {
            sevenVcallControl.setVcallFlag();
        }

        if (triviaController != null) {
            // Reports state 2 with code 12 before the question summary is sent.
            triviaController.reportState(2, 12);
            TriviaLiveController trivia = this.triviaController;
            if (trivia.questionIds != null) {
                // A gap between consecutive question ids means a question was missed.
                int previous = 0;
                // In this tracer's values, 2 means no and 1 means yes.
                int lost = 2;
                for (Integer questionId : trivia.questionIds) {
                    // A jump greater than 1 between consecutive ids counts as lost. For example,
                    // [1,2,4] is lost because 4-2=2, while [1,2,3] is not. Counting starts from 0,
                    // so a first id of 2 or more is also lost. This assumes the ids are in
                    // ascending order.
                    if (questionId.intValue() - previous > 1) {
                        lost = 1;
                    }
                    previous = questionId;
                }
                BaseTracer tracer = new BaseTracerImpl("kewl_trivia_rongyun").putString("userid2", AccountManager.getInstance().getAccountId());
                tracer.putInt("inbegin", trivia.inBegin);
                BaseTracer questionTracer = tracer.putString("question2", trivia.questionIds.toString());
                // outbegin is 1 when outBegin is positive, otherwise 2. islost is reported only
                // when inBegin is 2 and outBegin is positive, and is 2 in every other case.
                questionTracer.putInt("outbegin", trivia.outBegin <= 0 ? 2 : 1);
                questionTracer.putInt("islost", trivia.inBegin == 2 && trivia.outBegin > 0 ? lost : 2);
                // A missing liveInfo reports empty host and video ids instead of failing.
                questionTracer.putString("userid3", trivia.liveInfo == null ? "" : trivia.liveInfo.hostUid).putString("vid", trivia.liveInfo != null ? trivia.liveInfo.videoId : "").report();
            }
        }

        if (keyboardManager != null){
            keyboardManager.removeListener(this);
        }

        if (this.firstRechargeManager != null) {
            FirstRechargeManager rechargeManager = this.firstRechargeManager;
            // Callbacks are cleared and the countdown is stopped before reset, so no tick can call
            // back into this fragment after destroy.
            rechargeManager.callback = null;
            if (rechargeManager.countDown != null) {
                rechargeManager.countDown.stop();
                rechargeManager.countDown = null;
            }
            rechargeManager.listener = null;
            rechargeManager.reset();
            this.firstRechargeManager = null;
        }

        if (inviteManager != null) {
            inviteManager.release();
            inviteManager = null;
        }

        if (liveDataManager != null){
            liveDataManager.release();
            liveDataManager = null;
        }

        if (newUserGuideManager != null) {
            newUserGuideManager.listener = null;
            // Pending guide messages and all three animators are cancelled so none runs against
            // released views.
            newUserGuideManager.handler.removeCallbacksAndMessages(null);
            if (newUserGuideManager.firstAnimator != null) {
                newUserGuideManager.firstAnimator.cancel();
                newUserGuideManager.firstAnimator = null;
            }
            if (newUserGuideManager.secondAnimator != null) {
                newUserGuideManager.secondAnimator.cancel();
                newUserGuideManager.secondAnimator = null;
            }
            if (newUserGuideManager.thirdAnimator != null) {
                newUserGuideManager.thirdAnimator.cancel();
                newUserGuideManager.thirdAnimator = null;
            }
            newUserGuideManager = null;
        }

        if (gameCenterManager != null) {
            gameCenterManager.stopPolling();
            gameCenterManager.clear();
            gameCenterManager.handler.removeCallbacksAndMessages(null);
        }

        if (checkInManager != null && checkInManager.handler != null) {
            checkInManager.handler.removeCallbacksAndMessages(null);
        }

        if (entryManager != null) {
            entryManager.release();
        }

        indexListener = null;
        stopQualityToast();
        releaseGiftViews();
        dismissPopup();
        UaHelper.clear();
    }

    @Override
    public final void onGuestJoin() {
        if (msgInputFragment == null) {
            return;
        }
        if (!isMsgInputShown()) {
            msgInputFragment.setInputMode(1);

            if (isFullScreen3()) {
                msgInputFragment.setPanelExpanded(false);
            }
            setPanelVisible(true);
            lastShowTime = System.currentTimeMillis();
            if (playerDelegate != null) {
                playerDelegate.onInputPanelShown(true);
            }

            // The bottom panel animation starts before the union, vcall and PK views are hidden.
            animateBottomPanel(true);

            if(isFollowing()){
                if(sevenVcallControl!=null) {
                    sevenVcallControl.setUnionViewVisible(false);
                }
            }

            if (isVideoMuted()) {
                if (unionAudienceControl != null) {
                    unionAudienceControl.setViewVisible(false);
                }
            }

            if (pkAudienceControl != null) {
                pkAudienceControl.setControlVisible(false);
            }
        }
    }

    @Override
    public final void onGuestLeave() {
        if (msgInputFragment == null) {
            return;
        }
        if (isMsgInputShown()) {
            msgInputFragment.setInputMode(0);
            if (playerDelegate != null) {
                playerDelegate.onInputPanelShown(false);
            }
            animateBottomPanel(false);
            setPanelVisible(false);
            if (rootLayout != null) {
                rootLayout.requestFocus();
            }

            if (isFollowing()) {
                if (sevenVcallControl != null) {
                    sevenVcallControl.setUnionViewVisible(true);
                }
            }
            if (isVideoMuted()) {
                if (unionAudienceControl != null) {
                    unionAudienceControl.setViewVisible(true);
                }
            }

            if (pkAudienceControl != null) {
                pkAudienceControl.setControlVisible(true);
            }
        }
    }

    ObjectAnimator pulseAnimator;

    /**
     * The panel slides over 200 ms. Showing the input runs translationY 0 → 0 → -height and leaves
     * the panel INVISIBLE. Hiding runs -height → 0 → 0 and leaves it VISIBLE. For example, with a
     * height of 120 px, showing ends at -120 px.
     */
    private void animateBottomPanel(final boolean show) {
        // getHeight is 0 until the panel has been laid out, which gives a zero-distance slide.
        int height = bottomPanel.getHeight();
        bottomPanel.setVisibility(View.VISIBLE);
        pulseAnimator = ObjectAnimator.ofFloat(bottomPanel, "translationY", show ? 0 : -height, 0, show ? -height : 0).setDuration(200);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    bottomPanel.setVisibility(View.INVISIBLE);
                } else {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pulseAnimator.start();
        // Only the local reference is dropped. The running animator keeps going and still reaches
        // onAnimationEnd.
        pulseAnimator = null;
    }

    @Override
    public final void showDialog(int type, String msgGiftId, String GiftMsgContent) {
        // Type 7000 is ignored. For all other types, msgGiftId must be numeric or Integer.valueOf
        // throws.
        if (type == 7000) {
            return;
        } else {
            KewlLiveLogger.log("updateKcoin  GiftMsgContent:" + GiftMsgContent + " old mHostKCoin:" + coinCount);
            int realcost = Integer.valueOf(msgGiftId);
            // Without a server total, both counters grow by cost × goldRate. For example, a cost
            // of 10 at rate 2 adds 20. With a total, the host count never drops below its current
            // value, while totalCoins still adds the increment.
            if (TextUtils.isEmpty(GiftMsgContent)) {
                coinCount += realcost * goldRate;
                totalCoins += realcost * goldRate;
            } else {
                int count = Integer.valueOf(GiftMsgContent);
                coinCount = Math.max(count, coinCount);
                totalCoins += realcost * goldRate;
            }
            refreshCoinDisplay();
        }
    }

    private void refreshCoinDisplay() {
        if (chestRainManager != null) {
            chestRainManager.updateCoins(totalCoins);
        }
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setCoinCount("" + coinCount);
        }
        if (sevenVcallControl != null) {
            sevenVcallControl.onHintText("" + totalCoins);
        }
    }

    @Override
    public final void addHostCoins(final int coins) {
        coinCount += coins;
        refreshCoinDisplay();
    }

    @Override
    public final void onKCoinInfo(KCoinInfo kCoinInfo) {
        if (kCoinInfo != null) {
            KewlLiveLogger.log("initKcoin   kCoinInfo.mHostCurrencyNum:" + kCoinInfo.hostCurrencyNum + " old mHostKCoin:" + coinCount + " hostid " + kCoinInfo.hostId + " mBoZhuUid " + hostId);
            //当前的直播间的信息才更新，
            if (TextUtils.equals(kCoinInfo.hostId, hostId)) {
                coinCount = Math.max(kCoinInfo.hostCurrencyNum, coinCount);
                familyBadgeLevel = Math.max(kCoinInfo.badgeLevel, familyBadgeLevel);
                totalCoins = Math.max(kCoinInfo.totalCurrencyNum, totalCoins);
                goldRate = kCoinInfo.goldRate;
                giftCount = kCoinInfo.giftCount;
            }
        } else {
            // A null info resets all counters. goldRate resets to 1 rather than 0 so later gift
            // math still adds coins.
            coinCount = 0;
            totalCoins = 0;
            familyBadgeLevel = 0;
            goldRate = 1;
            giftCount = 0;
        }
        if (chestRainManager != null) {
            chestRainManager.updateCoins(totalCoins);
        }
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setCoinCount("" + coinCount);
        }
        if (badgeView != null) {
            badgeView.setText(formatLargeNumber((long) familyBadgeLevel));
        }
        if (sevenVcallControl != null) {
            sevenVcallControl.onHintText("" + totalCoins);
        }
    }

    @Override
    public final void showAnchorDialogByIcon(HeadIcon icon) {
        if (icon == null ) {
            return;
        }

        // Tapping one's own icon opens the dialog from the account id alone, without purchase
        // state.
        if (TextUtils.equals(icon.uid, AccountManager.getInstance().getAccountId())) {
            showAnchorDialog(AnchorDialogData.fromUid(AccountManager.getInstance().getAccountId()));
            return;
        }

        AnchorDialogData data = AnchorDialogData.fromHeadIcon(icon);
        // The buyer name is passed only when the icon is purchased, and is empty otherwise.
        String buyUser = icon.isPurchased ? icon.buyerName : "";
        data.setState(icon.isPurchased, buyUser);

        showAnchorDialog(data);
    }

    @Override
    protected final void notifyPkSwitch(String from, boolean mute, boolean chooseSeat) {
        super.notifyPkSwitch(from, mute, chooseSeat);
        if (pkAudienceControl != null) {
            // The PK control receives the inverse of mute.
            pkAudienceControl.setUserMuted(from, !mute);
        }
    }

    @Override
    public final void showAnchorDialogByPair(Pair<String, String> userInfo) {
        if (userInfo == null) {
            return;
        }

        showAnchorDialog(AnchorDialogData.fromFields(userInfo.first, userInfo.second, ""));
    }

    @Override
    public final void onOfficialChannelInfo(OfficialChannelListInfo listInfo, boolean autoToast) {
        // Liveness is checked again after storing the list, and a null list leaves the popup
        // untouched.
        if (!isFragmentAlive()) {
            return;
        }
        officialChannelListInfo = listInfo;
        if (officialChannelListInfo == null || !isFragmentAlive()) {
            return;
        }

        // If the popup is already open, it is refreshed and scrolled to the current channel
        // instead of creating a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            channelAdapter.setData(officialChannelListInfo);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) channelRecycler.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(officialChannelListInfo.currentIndex, 0);
            return;
        }

        // The popup width depends on tipView's width, so nothing is shown until tipView has been
        // measured.
        if (tipView.getWidth() == 0) {
            return;
        }

        View popView = LayoutInflater.from(activity).inflate(R.layout.official_channel_list_pop, null);
        channelRecycler = (RecyclerView) popView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.playerActivity);
        linearLayoutManager.setAutoMeasureEnabled(false);
        channelRecycler.setLayoutManager(linearLayoutManager);
        channelAdapter = new OfficialChannelAdapter(activity, officialChannelListInfo, liveId);
        channelAdapter.callback = new OfficialChannelAdapter.officialChannelChangeCallback() {
            @Override
            public void onChannelChange(OfficialChannelListInfo.ChannelBean channelBean) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        };
        channelRecycler.setAdapter(channelAdapter);
        linearLayoutManager.scrollToPositionWithOffset(officialChannelListInfo.currentIndex, 0);

        // The tip width is added only while popupWidth still equals its 74 dp base, so repeated
        // calls do not keep growing it.
        if (popupWidth == DimenUtils.dpToPx(74.0F)) {
            popupWidth = popupWidth + tipView.getWidth();
        }
        popupWindow = new RTLPopupWindow(popView, popupWidth, DimenUtils.dpToPx(405.0F));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is set so the outside-touch setting can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new RTLPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        channelRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch restarts the 5 second timeout for message 50 so the popup stays open
                // while the user scrolls.
                uiHandler.removeMessages(50);
                uiHandler.sendEmptyMessageDelayed(50, 5000);
                return false;
            }
        });
        popupWindow.showAsDropDown(anchorView);
        if (autoToast) {
            uiHandler.sendEmptyMessageDelayed(50, 5000L);
        }
    }

    @Override
    public final void updateFollowButton(OfficialChannelListInfo listInfo) {
        if (listInfo == null || followIcon == null || !isFragmentAlive()) {
            return;
        }
        // Only a followStatus of 1 counts as followed. Any other value shows the add icon and the
        // follow guide.
        boolean isFollow = listInfo.followStatus == 1;
        if (isFollow) {
            followIcon.setImageResource(R.drawable.official_followed);
            followIcon.setVisibility(View.VISIBLE);
        } else {
            followIcon.setImageResource(R.drawable.follow_add_ico);
            followIcon.setVisibility(View.VISIBLE);
            showFollowGuide();
        }
    }

    @Override
    public final void showOfficialSwitchToast(String srcLiveId, long srcStatusMask) {
        // The switch toast is suppressed while the host is in a video call.
        if (hostInVcall) {
            return;
        }
        String msg = ApplicationDelegate.getContext().getString(R.string.toast_official_switch_live);
        setAvatar(msg);
    }

    protected enum VCallState {
        IDLE,
        APPLIED,
        ACCEPTED,
        INVITED,
        ACCEPTED_INVITE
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


        private static final int[] VALUES = new int[]{
                APPLY_DIALOG,
                BEAM_DUAL,
                ACCEPT_DIALOG,
                BEAM_UNION,
                BEAM_FIVE,
                BEAM_PK,
                BEAM_SEVEN,
                BEAM_NINE,
                BEAM_NINE_ALT,
                BEAM_TEN,
        };

        /**
         * A copy is returned so callers cannot change the shared array.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {
        }
    }
    /**
     * Shows or hides the anchor-leave view. When showing, it reuses the player's cover image if
     * the leave image has no drawable yet, and an existing image is not replaced.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            String tag = ChatFraWatchLive.TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(this.show);
            if (getAnchorLeaveView() != null) {
                if (this.show && playerActivity != null) {
                    CMVideoPlayerFragment fragment = ChatFraWatchLive.this.playerActivity.currentFragment;
                    if (fragment != null && fragment.anchorLeaveImage.getDrawable() == null && fragment.coverImageView != null) {
                        fragment.anchorLeaveImage.setImageDrawable(fragment.coverImageView.getDrawable());
                    }
                }

                getAnchorLeaveView().setVisibility(this.show ? View.VISIBLE : View.GONE);
            }
        }
    }

    interface IntCallback {
        void onIndexChanged(int index);
    }
}
