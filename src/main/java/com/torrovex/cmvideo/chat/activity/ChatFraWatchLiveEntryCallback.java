/*
 * Serves the entry manager for the watch-live fragment's entry buttons, each keyed by an integer
 * id. isEntryVisible and isEntryEnabled decide from the fragment's current state (full screen,
 * following, live, config flags, managers) whether an id is shown and usable. onEntryClick and
 * onEntryCancel act on the fragment, mostly by clicking its existing views, opening or dismissing
 * panels, or refreshing entry state. Ids with no case in the outer switch fall through to an inner
 * switch for 17, 110, 111 and, on cancel, 117. Unknown ids are visible by default, and enablement
 * defers to liveDataManager when one exists.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.cm.common.device.DeviceUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.UaHelper;
import com.cmcm.view.RoundProgressBar;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendReport;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.IEntryManager;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.InviteVcallReport;

final class ChatFraWatchLiveEntryCallback implements IEntryManager.OpCallback {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveEntryCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onEntryClick(int id) {
        // Guests are sent to the login guide, except for gift, input and first recharge entries
        if (id != 103 && id != 104 && id != 113 && AccountManager.getInstance().hasPrivilege()) {
            // codeForStatus turns the clicked id into the code the login guide receives.
            LoginGuideDialog.open(this.fragment.activity, ChatFraWatchLive.codeForStatus(id));
            return;
        }
        switch (id) {
            case 101:
                ChatFraWatchLive.openEntryPage(this.fragment);
                return;
            case 102:
                // Clicks the existing view so that its own listener does the work; nothing happens
                // when the view is null.
                if (this.fragment.bulletinImage != null) {
                    this.fragment.bulletinImage.performClick();
                    return;
                }
                return;
            case 103:
                // Only one vcall path is stopped: a union live wins over seven seats, and seven seats
                // wins over the plain vcall controller.
                if (this.fragment.isVideoMuted() && this.fragment.unionAudienceControl != null) {
                    this.fragment.unionAudienceControl.stopVcall();
                } else if (this.fragment.isFollowing() && this.fragment.sevenVcallControl != null) {
                    this.fragment.sevenVcallControl.resetTargetUser();
                } else if (this.fragment.audioVcallControl != null) {
                    this.fragment.audioVcallControl.updateFocusUser();
                }
                // onHostEnter runs after whichever vcall branch was taken, and also when none was.
                this.fragment.onHostEnter();
                return;
            case 104:
                // Input opens only when the layout exists and no switch is pending; on cancel, 104
                // clicks the same layout only when a switch is pending.
                if (!(this.fragment.inputLayout == null || this.fragment.hasPendingSwitch)) {
                    this.fragment.inputLayout.performClick();
                    return;
                }
                return;
            case 105:
                if (this.fragment.rlShareLife != null) {
                    this.fragment.rlShareLife.performClick();
                    return;
                }
                return;
            case 106:
                if (this.fragment.closeView != null) {
                    this.fragment.closeView.performClick();
                    return;
                }
                return;
            case 107:
                this.fragment.setWhisperVisible(true);
                return;
            case 108:
                return;
            case 113:
                if (this.fragment.firstRechargeManager != null) {
                    // The click is reported before the dialog opens, and only when a
                    // first-recharge manager exists.
                    FirstRechargeReport.reportFirstCharge(this.fragment.getRoomVideoId(), this.fragment.hostId, 15, 1, "");
                    // The first-recharge offer's page; without one the guide opens instead.
                    this.fragment.showRechargeH5Dialog(AccountManager.getInstance().getOptionalInfo().firstRecharge.detailUrl);
                    return;
                }
                return;
            case 114:
                if (this.fragment.videoInfo != null) {
                    // Reported only when videoInfo exists; the second-to-last argument is 1 when
                    // hasCallBackCount() is true and 2 otherwise.
                    GiftSendReport.report(90, -1, 4, 2, "", "", -1, "", "-1", -1, "", this.fragment.videoInfo.videoId, this.fragment.videoInfo.hostUid, this.fragment.videoInfo.countryCode, this.fragment.videoInfo.videoTitle, this.fragment.videoInfo.liveType, this.fragment.videoInfo.roomType, this.fragment.videoInfo.sourceType, this.fragment.hasCallBackCount() ? 1 : 2, 2);
                }
                // The panel opens on the first-recharge gift only when the gift fragment, the
                // manager and its gift all exist.
                if (!(this.fragment.giftFragment == null || this.fragment.firstRechargeManager == null || this.fragment.firstRechargeManager.firstRechargeGift == null)) {
                    this.fragment.giftFragment.showPanel();
                    this.fragment.giftFragment.selectGift(this.fragment.firstRechargeManager.firstRechargeGift, 106);
                    FirstRechargeManager manager = this.fragment.firstRechargeManager;
                    if (manager.entryManager != null) {
                        ConfigEntry entry = manager.entryManager.getEntry(114);
                        if (!(entry == null || entry.view == null)) {
                            RoundProgressBar roundProgressBar = (RoundProgressBar) entry.view.findViewById(R.id.value_1_gold_gift_countdown);
                            // Any running countdown is cancelled before a new one replaces it, so
                            // the entry never has two timers.
                            if (manager.countDownTimer != null) {
                                manager.countDownTimer.cancel();
                            }
                            if (roundProgressBar != null) {
                                roundProgressBar.setCircle1ProgressColor(-16716289);
                                roundProgressBar.setCircleColor(855638016);
                                roundProgressBar.setMax(5000);
                                roundProgressBar.setRoundWidth(DeviceUtils.dpToPx(ApplicationDelegate.getContext(), 2.0f));
                                roundProgressBar.setVisibility(View.VISIBLE);
                            }
                            // The countdown is created even when the progress bar was not found,
                            // and then receives null.
                            manager.countDownTimer = new FirstRechargeManager.GiftEntryCountDown(manager, roundProgressBar);
                            manager.countDownTimer.start();
                        }
                    }
                }
                ApplicationDelegate.getContext().getApplicationContext();
                UaHelper.getInstance();
                // The "send_gift" event is reported on every click of 114, whether or not the
                // panel opened.
                UaHelper.reportEvent("send_gift", 1);
                return;
            case 115:
                // The click is reported before the checks, so it is sent even when HD is
                // unsupported or there is no callback.
                LiveCommonReport.reportSingleClick(35, 1, this.fragment.liveId, 0);
                if (this.fragment.cmCallBack != null) {
                    if (this.fragment.cmCallBack.isHdSupported()) {
                        this.fragment.updateHdStatusText();
                        return;
                    }
                    return;
                }
                return;
            case 116:
                return;
            case 117:
                this.fragment.showAdminHint(true, false);
                return;
            default:
                // Ids with no outer case land here: 17 shows loading, and 110 or 111 refresh the
                // entry state only while the message input is hidden.
                switch (id) {
                    case 17:
                        this.fragment.setLoadingVisible(true);
                        return;
                    case 110:
                    case 111:
                        if (!this.fragment.isMsgInputShown()) {
                            ChatFraWatchLive.refreshEntryState(this.fragment);
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public final boolean isEntryVisible(int id) {
        boolean z = false;
        switch (id) {
            case 17:
                // Each visibility query for 17 while following and live also sends an invite
                // report, so the report fires as often as the manager asks.
                if (this.fragment.isFollowing() && this.fragment.isLive()) {
                    InviteVcallReport.report(this.fragment.videoInfo, 1, 0);
                }
                return this.fragment.isFollowing() && this.fragment.isLive();
            case 101:
                if (!CloudConfigDefine.isCheckShown()) {
                    return false;
                }
                // While the name view, full screen or bottom presenter is showing, 101 stays
                // visible only if the game center has a non-empty game list; otherwise it is
                // visible whenever the config check passes.
                if (this.fragment.isNameViewShown() || this.fragment.isFullScreen2() || this.fragment.bottomEntryPresenter.isShowing()) {
                    if (this.fragment.gameCenterManager != null) {
                        boolean hasGames;
                        GameCenterManager gameCenterManager = this.fragment.gameCenterManager;
                        if (gameCenterManager.gameList == null || gameCenterManager.gameList.isEmpty()) {
                            hasGames = false;
                        } else {
                            hasGames = true;
                        }
                        if (hasGames) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            case 102:
                return this.fragment.isNameViewShown() && this.fragment.barrageEnabled;
            case 103:
                boolean giftVisible;
                StringBuilder append = new StringBuilder("WATCH_GIFT : ").append(!this.fragment.allowMessageDuringVcall || !this.fragment.isFullScreen2());
                // The gift entry hides only when messages are allowed during a vcall and the view
                // is full screen. Example: allowMessageDuringVcall true and full screen gives
                // false; with allowMessageDuringVcall false it is always true.
                if (this.fragment.allowMessageDuringVcall) {
                    if (!this.fragment.isFullScreen2()) {
                        giftVisible = true;
                    } else {
                        giftVisible = false;
                    }
                    return giftVisible;
                }
                giftVisible = true;
                return giftVisible;
            case 104:
                // This is the exact negation of 17's condition, so exactly one of 17 and 104 is
                // visible.
                return !this.fragment.isFollowing() || !this.fragment.isLive();
            case 105:
                return this.fragment.isFullScreen2();
            case 106:
                // With a recorder present but recording unsupported, 106 hides; otherwise it needs
                // no full screen, a false isLiveRoomAllowed and a product other than the match
                // product.
                if (this.fragment.screenRecorder != null) {
                    if (!ScreenRecorder.isSupported()) {
                        return false;
                    }
                }
                return !this.fragment.isFullScreen2() && !this.fragment.isLiveRoomAllowed() && !CommonsSDK.isMatchProduct();
            case 107:
                return !this.fragment.isInputLocked() && !this.fragment.isFullScreen2();
            case 108:
                return false;
            case 110:
                // 110 and 111 split on full screen, so exactly one of them is visible.
                return this.fragment.isFullScreen2();
            case 111:
                return !this.fragment.isFullScreen2();
            case 113:
                // 113 needs the config check and a manager, and it hides once a combo gift exists;
                // 114 shows exactly when that combo check is true.
                if (CloudConfigDefine.isCheckShown() && this.fragment.firstRechargeManager != null) {
                    if (this.fragment.firstRechargeManager.hasComboGift()) {
                        return false;
                    }
                    if (FirstRechargeManager.isFirstRecharge()) {
                        z = true;
                    }
                    return z;
                }
                return false;
            case 114:
                if (this.fragment.firstRechargeManager != null) {
                    return this.fragment.firstRechargeManager.hasComboGift();
                }
                return false;
            case 115:
                // The quality entry shows only for multi-bitrate video with linkMode 0, not full
                // screen, with no changeable dialog and no ready vcall player.
                if (this.fragment.videoInfo == null || !this.fragment.videoInfo.isMultiBitrate() || this.fragment.isFullScreen2() || this.fragment.isChangeableDialogShown() || this.fragment.videoInfo.linkMode != 0 || this.fragment.isVcallPlayerReady()) {
                    return false;
                }
                return true;
            case 116:
                return false;
            case 117:
                // A non-short-circuit OR, so the entry is visible if either the admin flag or the
                // room-manager flag is set.
                return this.fragment.isAdmin | this.fragment.hasRoomManagerPermission;
            default:
                return true;
        }
    }

    @Override
    public final boolean isEntryEnabled(int id) {
        // For the match product, 107 is always disabled, before liveDataManager is consulted.
        if (CommonsSDK.isMatchProduct() && id == 107) {
            return false;
        }
        // Without liveDataManager, every id other than that case counts as enabled.
        if (this.fragment.liveDataManager == null) {
            return true;
        }
        return this.fragment.liveDataManager.isEntryEnabled(id);
    }

    @Override
    public final void onEntryRelease(int id) {
    }

    @Override
    public final void onEntryCancel(int id) {
        // Cancel undoes some clicks: 101 dismisses the bottom presenter, 17 hides the loading that
        // its click showed, and 110 or 111 refresh only while the input is shown.
        switch (id) {
            case 101:
                this.fragment.bottomEntryPresenter.dismiss();
                return;
            case 103:
                this.fragment.hidePanels();
                return;
            case 104:
                if (this.fragment.inputLayout != null && this.fragment.hasPendingSwitch) {
                    this.fragment.inputLayout.performClick();
                    return;
                }
                return;
            case 105:
                return;
            case 108:
                this.fragment.dismissInviteDialog();
                return;
            default:
                switch (id) {
                    case 17:
                        this.fragment.setLoadingVisible(false);
                        return;
                    case 110:
                    case 111:
                        if (this.fragment.isMsgInputShown()) {
                            ChatFraWatchLive.refreshEntryState(this.fragment);
                            return;
                        }
                        return;
                    case 117:
                        this.fragment.dismissDialogs();
                        return;
                    default:
                        return;
                }
        }
    }
}
