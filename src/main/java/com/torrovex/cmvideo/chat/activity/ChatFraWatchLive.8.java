package com.torrovex.cmvideo.chat.activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.calvatra.immsgmodel.GiftMsgContent;

import io.rong.imlib.model.MessageContent;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack,
        CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

    protected CMVideoPlayerActivity playerActivity;
    private ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;
    private ServiceConfigManager serviceConfigManager;
    private ImageView fansGroupIcon;
    private TextView nameText;
    private boolean bonusEnabled;
    protected ImageView coverImage;
    private View coverView;
    protected Handler uiHandler;
    protected boolean fullscreenEnabled;
    protected ViewGroup contentContainer;

    private boolean giftEnabled2;
    LiveDataManager liveDataManager;
    private boolean coverVisible = false;
    private RecordDialog recordDialog;
    private AudienceGuest currentInfo;
    boolean allowMessageDuringVcall = true;

    private VCallSimpleAlertDialogFragment alertDialog;
    private FrameLayout giftFrame;
    protected VCallState vcallState;
    private int inviteLevel;
    private VcallSeatInfo inviteInfo;
    SevenVcallAudienceControl sevenVcallControl;
    private String anchorAvatarUrl;
    private String anchorName;

    VcallUnionAudienceControl unionAudienceControl;
    UnionOrNormalLiveApplyView applyView;
    private PKAudienceControl pkAudienceControl;
    private boolean hasLevelUpShown;
    boolean hasPendingSwitch = false;

    private View.OnClickListener acceptListener;
    private View.OnClickListener rejectListener;
    private Toast hintToast;
    private long lastDeferTime;
    private Runnable applyTimeoutRunnable;
    private AtomicBoolean heartbeatBusy = new AtomicBoolean(false);

    private boolean hasShareShown = false;

    private boolean isRecordingPaused = false;

    @Override
    public final boolean startFlashAnimation() {
        CRLog.trace();
        if (hasPendingSwitch) {
            closeActivePanel();
            return true;
        } else if (isActive && isVideoFullScreen()) {
            // In landscape fullscreen the press leaves the guest view; in portrait it only toggles
            // the chat overlay.
            if (hostActivity != null && hostActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                onGuestLeave();
            } else {
                toggleLiveChat();
            }
            return true;
        } else if (isActive && bonusEnabled) {
            // Same gift-panel close sequence as dismissPanels and resetVcallUi; keep the three in
            // step when changing it.
            msgInputFragment.setInputVisibility(0);
            updateSendTarget(true, -1);
            setSeatHidden(true);
            updateWhisperEntryVisibility();
            showMorePanel(false);
            return true;
        } else if (isActive && alertDialog != null && alertDialog.shown) {
            dismissInviteDialog();
            return true;
        } else if (isSubPanelShowing()) {
            hideSubPanel();
            return true;
        } else if (isWhisperShowing()) {
            whisperFragment.hide();
            return true;
        } else if (hasShareShown) {
            if (hostActivity != null && hostActivity instanceof CMVideoPlayerActivity) {
                CMVideoPlayerActivity ac = (CMVideoPlayerActivity) hostActivity;
                CMVideoPlayerFragment roomFragment = ac.currentFragment;
                roomFragment.closeSharePanel();
            }
            return true;
        } else if (isRecordingPaused) {
            if (hostActivity != null && hostActivity instanceof CMVideoPlayerActivity) {
                CMVideoPlayerActivity ac = (CMVideoPlayerActivity) hostActivity;
                CMVideoPlayerFragment roomFragment = ac.currentFragment;
                roomFragment.closeRecordPanel();
            }
            return true;
        } else if (isVideoFullScreen()) {
            onGuestLeave();
            return true;
        }

        return false;
    }

    /**
     * Posted to show or hide the anchor-leave overlay on the UI thread; the show flag is fixed at
     * construction.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean toShow) {
            show = toShow;
        }

        @Override
        public final void run() {
            String str = TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(show);
            if (getAnchorLeaveView() != null) {
                // Before showing the overlay, copy the background image into an empty cover so the
                // overlay never sits over a blank cover.
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment fra = playerActivity.currentFragment;
                    if (fra != null) {
                        if (fra.coverImageView.getDrawable() == null && fra.backgroundImage != null) {
                            fra.coverImageView.setImageDrawable(fra.backgroundImage.getDrawable());
                        }
                    }
                }

                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * animateBottomPanel runs only when the state actually changes, while the cover view is
     * reapplied every call.
     */
    private void updateCoverVisibility(boolean toShow) {
        if (coverVisible != toShow) {
            coverVisible = toShow;
            animateBottomPanel(coverVisible);
        }
        setCoverVisible(coverVisible);
    }

    private void setCoverVisible(boolean toShow) {
        // The cover view is toggled only while bulletinId equals chestNone; otherwise the call has
        // no effect.
        if (bulletinId == chestNone) {
            if (coverView != null) {
                // Inverted on purpose: showing the cover state hides this view (INVISIBLE keeps
                // its layout space).
                coverView.setVisibility(toShow ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    public final void onChatClosed() {
        // Close code 2 is passed to the record dialog; the reference is dropped so later checks
        // see no dialog.
        if (recordDialog != null && recordDialog.isShowingDialog()) {
            recordDialog.close(2);
            recordDialog = null;
        }
        if (giftFragment != null) {
            giftFragment.hidePanel();
        }
        onReconnect();

        onLinkDown();
        if (bottomPopup != null) {
            bottomPopup.dismiss();
        }
        onEnterRoom();
    }

    @Override
    public final void updatePraiseCount(long praiseCount) {
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setPraiseCount(formatLargeNumber(praiseCount));
        }
    }

    /**
     * Places the bubble guide so it ends near the gift entry (entry id 103). Returns without
     * showing it when the key is disabled, the guide or entry view is null, or the entry reaches
     * the right screen edge.
     */
    private void positionBubbleGuide(View guide) {
        if (liveDataManager != null && !liveDataManager.isKeyEnabled("bubble_guide")) {
            return;
        }

        if (guide == null) {
            return;
        }
        final ConfigEntry giftEntry = entryManager.getEntry(103);
        if (giftEntry == null || giftEntry.view == null) {
            return;
        }
        View giftView = giftEntry.view;
        int[] loc = new int[2];
        giftView.getLocationOnScreen(loc);
        int roomWidth = DimenUtils.getScreenWidth();
        // Space right of the gift entry, e.g. screen 1080, entry left 900, width 120 gives 60 px
        // before the 10 dp inset.
        int w2 = roomWidth - loc[0] - giftView.getWidth();
        if (w2 <= 0) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guide.getLayoutParams();

        w2 -= DimenUtils.dpToPx(10.0F);

        // If the 10 dp inset overshoots, fall back to a small 4 dp margin instead of a negative
        // one.
        if (w2 < 0) {
            w2 = DimenUtils.dpToPx(4.0F);
        }
        lp.setMarginEnd(w2);
        // Entry type 4 overrides the computed margin with a fixed negative 10 dp so the guide
        // overhangs the entry.
        if (giftEntry.type == 4) {
            lp.setMarginEnd(-DimenUtils.dpToPx(10.0F));
        }

        guide.setLayoutParams(lp);
        guide.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the gift tip only when no other overlay or state competes with it.
     * heartbeatBusy.compareAndSet is evaluated before the fullscreen checks, so the flag can be
     * taken even when those checks then fail and the tip is hidden.
     */
    private void showTip(boolean shouldShow, String text) {
        if (nameText == null) {
            return;
        }
        if (shouldShow && !isGuideShowing() && !bonusEnabled && !hasPendingSwitch && !isLiveEnded()
                && !isSubPanelShowing() && heartbeatBusy.compareAndSet(false, true)
                && !isFullScreen3() && !isVideoFullScreen()) {
            positionBubbleGuide(nameText);
            nameText.setText(text);
            long now = System.currentTimeMillis();
            // Records the time the tip was shown for this account; message 19 is posted to fire
            // after 5 seconds.
            serviceConfigManager.setSendgiftToastTime(AccountManager.getInstance().getAccountId(), now);
            uiHandler.sendEmptyMessageDelayed(19, 5000);
        } else {
            nameText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前用户所在seat对应的矩形区域
     *
     * @param userId 用户id
     * @return 该rect
     */
    @Override
    public final Rect getUserRect(String userId) {
        // Null unless the seven-seat vcall control exists and isFollowing() is true; callers must
        // handle null.
        Rect result = null;
        if (sevenVcallControl != null && isFollowing()) {
            result = sevenVcallControl.getRectByUserId(userId);
        }
        return result;
    }

    @Override
    public final void onBonus(BonusMsgContent bsc) {
        super.onBonus(bsc);
        // onLinkDown is run after the base class handles the bonus.
        onLinkDown();
    }

    @Override
    public final void dismissDialogs() {
        super.dismissDialogs();
        // cleanupOnPause calls super.dismissDialogs again, so the base dismissal runs twice on
        // this path.
        cleanupOnPause();
    }

    /**
     * Dismisses panels, releases the record dialog, closes vcall and floating dialogs, then ends
     * the union vcall last.
     */
    private void cleanupOnPause() {
        super.dismissDialogs();
        dismissPanels(recordDialog);
        if (recordDialog != null) {
            // Released and nulled, unlike onChatClosed which only closes it, so a new RecordDialog
            // is needed afterwards.
            recordDialog.release();
            recordDialog = null;
        }
        if (unionAudienceControl != null && unionAudienceControl.getApplyDialog() != null) {
            unionAudienceControl.getApplyDialog().dismiss();
        }
        if (floatingDialog != null) {
            floatingDialog.dismiss();
            floatingDialog = null;
        }
        if (isWhisperShowing() && whisperFragment != null) {
            whisperFragment.release();
        }

        endUnionVcall();
    }

    @Override
    protected final void dismissPanels(RecordDialog dialog) {
        // Base panels close first; then the gift panel is collapsed if open, then every dialog
        // owned here is dismissed and, where shown, nulled.
        super.dismissPanels(dialog);
        if (isActive && bonusEnabled) {
            msgInputFragment.setInputVisibility(0);
            updateSendTarget(true, -1);
            setSeatHidden(true);
            updateWhisperEntryVisibility();
            showMorePanel(false);
        }

        onLinkDown();

        if (inviteDialogManager != null) {
            inviteDialogManager.dismissAll();
        }

        if (anchorDialog != null) {
            anchorDialog.dismiss();
        }
        if (bonusReceiveTaskDialog != null && bonusReceiveTaskDialog.isShowing()) {
            bonusReceiveTaskDialog.dismiss();
            bonusReceiveTaskDialog = null;
        }
        if (bonusSettingDialog != null && bonusSettingDialog.isShowing()) {
            bonusSettingDialog.dismiss();
            bonusSettingDialog = null;
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        if (giftFragment != null) {
            giftFragment.hidePanel();
        }
        if (levelUpDialogsManager != null) {
            levelUpDialogsManager.dismissAll();
        }

        dismissPopup();
    }

    /**
     * disable true hides the gift panel. badgeCount -1 means no page jump; any other value opens
     * that page instead of just unhiding. The send target follows priority: union vcall,
     * seven-seat vcall, running PK game, default provider, else null.
     */
    protected final void updateSendTarget(boolean disable, int badgeCount) {
        if (videoInfo == null) {
            // Without videoInfo nothing changes, including bonusEnabled and the delegate
            // notification.
            return;
        }

        if (!disable && giftFragment != null) {
            if (isVideoMuted() && unionAudienceControl != null) {
                giftFragment.setSendTarget(unionAudienceControl.getSendTarget());
            } else if (isFollowing() && sevenVcallControl != null) {
                giftFragment.setSendTarget(sevenVcallControl.getSendTarget());
                giftFragment.setGiftCallback(sevenVcallControl.giftCallback);
            } else if (pkAudienceControl != null && pkAudienceControl.gameStarted) {
                giftFragment.setSendTarget(pkAudienceControl.sendGiftTarget);
            } else if (giftTargetProvider != null) {
                giftFragment.setSendTarget(giftTargetProvider.getSendTarget());
                giftFragment.setGiftCallback(giftTargetProvider.giftCallback);
            } else {
                giftFragment.setSendTarget((SendGiftTargetInfo) null);
            }
        }
        if (giftFragment != null) {
            if (badgeCount != -1 && !disable) {
                giftFragment.showAtPage(badgeCount);
            } else {
                giftFragment.setPanelHidden(disable);
            }
            // bonusEnabled tracks panel visibility only while giftFragment exists; the delegate
            // still receives the last value when it is null.
            bonusEnabled = !disable;
        }
        if (playerDelegate != null) {
            playerDelegate.onGiftPanelChanged(bonusEnabled);
        }
    }

    @Override
    public final boolean isRecording() {
        // Reports true while the gift panel is visible.
        return giftFragment != null && !giftFragment.isHidden;
    }

    private void updateApplyViewState() {
        // Both accepted states show the active-vcall apply view; every other state, including
        // IDLE, shows the normal apply view.
        switch (vcallState) {
            case ACCEPTED:
            case ACCEPTED_INVITE:
                if (applyView != null) {
                    applyView.showHasVcallApply();
                }
                break;
            default:
                if (applyView != null) {
                    applyView.showNonUnionApply();
                }
                break;
        }
    }

    @Override
    public final void sendRongMessage(MessageContent messageContent) {
        boolean flag = isLiveEnded();

        // Messages are dropped once the live has ended, or while fullscreen mode 3 is on and
        // messages during vcall are allowed, or when messages cannot be shown.
        if (!flag && !(allowMessageDuringVcall && isFullScreen3()) && canShowMessages()) {
            super.sendRongMessage(messageContent);

            if (messageContent instanceof GiftMsgContent) {
                GiftMsgContent giftMsgContent = (GiftMsgContent) messageContent;
                // Only gift messages with a non-zero animation type trigger the first-recharge
                // guide.
                if (firstRechargeManager != null && giftMsgContent.getAnimationType() != 0) {
                    firstRechargeManager.showGuideCharge(2);
                }
            }
        }

    }

    @Override
    public final int onSysMsgHandled(LetterSysMsgContent sysMsg) {
        // Handles only type 3 letters with status 2, and marks them status 1 first so the same
        // letter is not processed twice. The room pause follows 600 ms later.
        if (sysMsg != null && sysMsg.type == 3 && sysMsg.status == 2) {
            sysMsg.status = 1;
            handleLevelUpLetter(sysMsg);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    onPauseRoom();
                }
            }, 600L);
        }
        // Returns 2 for every letter, handled or not.
        return 2;
    }

    @Override
    public final int onChargePrizeReceived(ChargePrizeMsgContent chargeContent) {
        new StringBuilder("CharFraWhatchlive::onReceive ").append(String.valueOf(chargeContent));
        if (chargeContent != null) {
            showChargePrize(chargeContent);
        }
        return 1;
    }

    @Override
    public final int onSittingRewardReceived(final SittingRewardMsgContent sittingContent) {
        // Posted to the UI handler because this callback may arrive off the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                showSittingReward(sittingContent);
            }
        });
        return 1;
    }

    @Override
    public final void showTextWithCount(String text, int level) {
        // Updates the badge only for the matching title and only upward; equal or lower levels are
        // ignored.
        if (fansGroupIcon != null && currentInfo != null && currentInfo.title.equals(text) && currentInfo.level < level) {
            currentInfo.level = level;
            fansGroupIcon.setImageBitmap(UserUtils.createBadgeBitmap(currentInfo.level));
        }
    }

    /**
     * Hides the dialog now, removes the gift frame 200 ms later so the hide can finish, and
     * restores the input bar and seat. Any hint toast is cancelled even if no dialog was shown.
     */
    final void dismissInviteDialog() {
        if (alertDialog != null && alertDialog.shown) {
            alertDialog.setShown(false);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftFrame != null) {
                        giftFrame.setVisibility(View.GONE);
                    }
                }
            }, 200);

            msgInputFragment.setInputVisibility(0);
            setSeatHidden(true);
            updateWhisperEntryVisibility();
        }
        if (hintToast != null) {
            hintToast.cancel();
        }
    }

    /**
     * Maps an ActionCode to UI. State 0 or a detached fragment does nothing. Dialog states fill
     * the alert dialog and show it unless silent; other states close the dialog and show a long
     * toast, which is empty for unknown codes.
     */
    private void setSeatState(int state, boolean silent) {
        if (alertDialog != null) {
            if (state != 0
                    && getActivity() != null && isAdded()) {
                // Dialog states fill the alert dialog; every other state only shows a toast
                boolean showsDialog = false;
                String toastText = "";
                switch (state) {
                    case ActionCode.APPLY_DIALOG: {
                        showsDialog = true;
                        alertDialog.showGuide(
                                getString(R.string.vcall_audience_apply_guide),
                                R.drawable.line_apply,
                                getString(R.string.vcall_audience_apply_button),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Entry is disabled and fullscreenEnabled cleared before
                                        // the request, so the permission result applies rather
                                        // than accepts an invite.
                                        playerActivity.currentFragment.setVcallEntryEnabled(false);
                                        fullscreenEnabled = false;
                                        // Request code 7 must match the check in
                                        // onRequestPermissionsResult.
                                        PermissionUtil.requestActivityPermissions(playerActivity,
                                                PermissionUtil.cameraMicrophonePermissions, 7);
                                    }
                                }
                        );
                    }
                    break;
                    case ActionCode.BEAM_DUAL: {
                        showsDialog = true;
                        alertDialog.showGuideWithButtons(
                                getString(R.string.vcall_audience_applied_guide),
                                R.drawable.line_apply,
                                null,
                                null,
                                getString(R.string.vcall_audience_applied_button),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel clears the applying flag, returns to IDLE,
                                        // re-enables the entry and reports the cancel.
                                        setApplyingVcall(false);
                                        setVCallState(VCallState.IDLE);
                                        playerActivity.currentFragment.setVcallEntryEnabled(true);
                                        BaseTracer tracer = new BaseTracerImpl("kewl_quxiaolianxian");
                                        tracer.set("kid", 2);
                                        tracer.set(
                                                "mSdkTypeForReport",
                                                videoInfo.sdkTypeForReport
                                        );
                                        tracer.report();
                                    }
                                }
                        );
                    }
                    break;
                    case ActionCode.ACCEPT_DIALOG: {
                        toastText = getString(R.string.vcall_audience_apply_cancelled_timeout);
                    }
                    break;
                    case ActionCode.BEAM_UNION: {
                        toastText = getString(R.string.vcall_audience_apply_cancelled_anchor_disabled);
                    }
                    break;
                    case ActionCode.BEAM_FIVE: {
                        showsDialog = true;
                        alertDialog.showGuide(getString(R.string.vcall_audience_accept_guide),
                                R.drawable.line_apply, null, null);
                    }
                    break;
                    case ActionCode.BEAM_PK: {
                        toastText = getString(R.string.vcall_anchor_hangup);
                    }
                    break;
                    case ActionCode.BEAM_SEVEN: {
                        toastText = getString(R.string.vcall_anchor_laggy);
                    }
                    break;
                    case ActionCode.BEAM_NINE: {
                        toastText = getString(R.string.vcall_connect_failed);
                    }
                    break;
                    case ActionCode.BEAM_NINE_ALT: {
                        showsDialog = true;
                        // The invite layout replaces the guide icon; each view is null-checked
                        // because the dialog may lack it.
                        if (alertDialog.guideIcon != null) {
                            alertDialog.guideIcon.setVisibility(View.GONE);
                        }
                        if (alertDialog.inviteLayout != null) {
                            alertDialog.inviteLayout.setVisibility(View.VISIBLE);
                        }
                        if (alertDialog.avatarView != null) {
                            alertDialog.avatarView.displayImage(anchorAvatarUrl, R.drawable.default_icon);
                        }
                        if (alertDialog.verifyIcon != null) {
                            int verifyIconRes = AccountInfo.getVerifyIconRes(verifyType);
                            if (verifyIconRes != AccountInfo.NO_VERIFY_ICON) {
                                alertDialog.verifyIcon.setImageResource(verifyIconRes);
                                alertDialog.verifyIcon.setVisibility(View.VISIBLE);
                            } else {
                                alertDialog.verifyIcon.setVisibility(View.GONE);
                            }
                        }
                        if (alertDialog.nameText != null) {
                            alertDialog.nameText.setText(anchorName);
                        }
                        if (alertDialog.levelIcon != null) {
                            alertDialog.levelIcon.setImageBitmap(UserUtils.createBadgeBitmap(inviteLevel));
                        }
                        if (alertDialog.messageText != null) {
                            alertDialog.messageText.setText(getString(R.string.vcall_audience_invited));
                        }
                        if (alertDialog.positiveButton != null) {
                            alertDialog.positiveButton.setText(getString(R.string.btn_accept));
                            // Listeners are assigned only when the button exists.
                            alertDialog.positiveListener = acceptListener;
                        }
                        if (alertDialog.negativeButton != null) {
                            alertDialog.negativeButton.setText(getString(R.string.btn_reject));
                            alertDialog.negativeListener = rejectListener;
                        }
                    }
                    break;
                    case ActionCode.BEAM_TEN: {
                        toastText = getString(R.string.vcall_anchor_cancel_invite);
                    }
                    break;
                    default:
                        break;
                }

                if (!showsDialog) {
                    dismissInviteDialog();
                    hintToast = ToastUtils.makeSafeToast(ApplicationDelegate.getContext(), toastText, Toast.LENGTH_LONG);

                    hintToast.show();
                } else {
                    // The reset runs for every dialog state, even silent ones or when the dialog
                    // is already shown.
                    resetVcallUi();
                    if (!silent && !alertDialog.shown) {
                        resetVcallUi();
                        // Input visibility 4 hides the input bar while the dialog covers it;
                        // dismissInviteDialog restores it with 0.
                        msgInputFragment.setInputVisibility(4);
                        setSeatHidden(false);
                        updateWhisperEntryVisibility();
                        giftFrame.setVisibility(View.VISIBLE);
                        alertDialog.setShown(true);
                    }
                }
            }
        }
    }

    /**
     * Union and seven-seat vcalls forward state 1 to the control. The normal path arms a 120
     * second apply timeout and reports the apply, plus a reapply event once after hasLevelUpShown.
     */
    private void applyForVcall() {
        setApplyingVcall(true);
        setVCallState(VCallState.APPLIED);
        if (isFollowing() || isVideoMuted()) {
            forwardVcallUnionState(1, 0);
        } else {
            uiHandler.postDelayed(applyTimeoutRunnable, 120000L);
            BaseTracer tracer = new BaseTracerImpl("kewl_faqilianxian");
            tracer.set("kid", 2);
            tracer.set("verify_type", AccountManager.getInstance().getCurrentInfo().verifiedStatus);
            tracer.set("mSdkTypeForReport", videoInfo.sdkTypeForReport);
            tracer.report();
            if (hasLevelUpShown) {
                hasLevelUpShown = false;
                BaseTracer tracer1 = new BaseTracerImpl("kewl_zaicishenqing");
                tracer1.set("mSdkTypeForReport", videoInfo.sdkTypeForReport);
                tracer1.report();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code or a denied permission releases pending requests on both controls
        // and shows the denied dialog.
        if (requestCode != 7 || PermissionUtil.hasDeniedPermission(permissions)) {

            if (sevenVcallControl != null) {
                sevenVcallControl.requesting.compareAndSet(true, false);
            }

            if (unionAudienceControl != null) {
                unionAudienceControl.requesting.compareAndSet(true, false);
            }

            PermissionUtil.showPermissionDeniedDialog(playerActivity, permissions, false, 291);
        } else {
            // An invite is accepted only if one is pending and fullscreenEnabled is set; otherwise
            // this was an apply request.
            if (inviteInfo != null && fullscreenEnabled) {
                acceptInvite(inviteInfo);
            } else {
                applyForVcall();
            }
        }
    }

    /**
     * Clears overlays before a vcall dialog shows.
     */
    private void resetVcallUi() {
        if (hasPendingSwitch) {
            closeActivePanel();
        }
        if (isSubPanelShowing()) {
            hideSubPanel();
        }
        if (bonusEnabled) {
            msgInputFragment.setInputVisibility(0);
            updateSendTarget(true, -1);

            setSeatHidden(true);
            updateWhisperEntryVisibility();
        }
        if (recordDialog != null && recordDialog.isShowingDialog()) {
            recordDialog.close(2);
            recordDialog = null;
        }

        if (isVideoFullScreen()) {
            long curTime = System.currentTimeMillis();
            // Fullscreen chat toggles at most once per 1.5 seconds so repeated resets don't flip
            // it back.
            if (curTime - lastDeferTime > 1500) {
                lastDeferTime = System.currentTimeMillis();
                toggleLiveChat();
            }
        }

        showMorePanel(false);
    }

    @Override
    public final void onLiveStarted() {
        // The normal apply view is built only for a live that is not fullscreen mode 3, has vcall
        // enabled and has videoInfo, and only outside union and seven-seat vcalls. The container
        // is emptied first so repeated starts never stack views.
        if (!isFullScreen3() && !isVcallDisabled() && videoInfo != null) {

            if (!isVideoMuted() && !isFollowing()) {
                ((ViewGroup) rootView.findViewById(R.id.group_live_apply_fra)).removeAllViews();

                applyView = new UnionOrNormalLiveApplyView(hostActivity);
                applyView.setIsUnionVcall(false);
                ((ViewGroup) rootView.findViewById(R.id.group_live_apply_fra)).addView(applyView);
                applyView.setClickCallBack(new UnionOrNormalLiveApplyView.ClickCallBack() {
                    @Override
                    public void applyUnionCall(final boolean toTop) {
                        applyForVcall();
                    }

                    @Override
                    public void cancelApply() {
                        setApplyingVcall(false);
                        setVCallState(VCallState.IDLE);
                    }

                    @Override
                    public void disconnectedCall() {
                        endUnionVcall();
                    }
                });
                applyView.setIsBoZhu(false);
                // Hidden when the bottom_beam key is disabled (only with a manager present) or the
                // beam is hidden.
                if (liveDataManager != null && !liveDataManager.isKeyEnabled("bottom_beam") || isBeamHidden()) {
                    applyView.setVisibility(View.GONE);
                }
            }
        }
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

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int level;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int height;
        public int level2;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {
        }
    }

    final class VcallSeatInfo {

        String avatarUrl2;
        String avatarUrl;
        String name;
        String extra;
        int start;
        int end;
        int type;

        public VcallSeatInfo(int chosenType, String uid, int tempStart, int tempEnd, String smallAvatarUrl, String largeAvatarUrl, String extraInfo) {
            name = uid;
            start = tempStart;
            end = tempEnd;
            type = chosenType;
            avatarUrl = smallAvatarUrl;
            avatarUrl2 = largeAvatarUrl;
            extra = extraInfo;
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
         * Copies are returned so callers cannot alter the shared array.
         */
        private static final int[] VALUES = new int[]{APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN};

        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {
        }
    }

}
