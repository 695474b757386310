package com.torrovex.cmvideo.chat.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.InfocUtil;
import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.turnplate.TurnplateFragment;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.payment.FirstRechargePayManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.dialog.AudienceBaseDialog;
import com.cmcm.user.fansTag.FansGroupReporter;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.util.ContentFilter;
import com.cmcm.util.UaHelper;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.PkgameSendGiftReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.money.RechargeBaseDialogFragment;
import java.util.ArrayList;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
    private static String TAG = "ChatFraWatchLive";
    private static final ArrayList<Integer> allowedClickIds = new ArrayList<>();
    private boolean bonusEnabled;
    VcallUnionAudienceControl unionAudienceControl;
    private View coverView;
    private boolean hasRecordShown;
    View actionView;
    TextView chatMsgText;
    private CheckBox agreeCheckBox;
    private boolean chatVisible;
    SevenVcallAudienceControl sevenVcallControl;
    private TurnplateFragment turnplateFragment;
    private short clickCode;
    private PKAudienceControl pkAudienceControl;
    boolean hasPendingSwitch = false;
    protected boolean isLive = false;
    private RechargeBaseDialogFragment rechargeDialog = null;
    protected TriviaLiveController triviaController = null;
    private int currentPage = 0;
    private int audienceCount = 0;
    protected Handler uiHandler;
    private AudienceBaseDialog.AudienceClickListener audienceClickListener;
    private long lastDanmakuSwitchTime;

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            String tag = ChatFraWatchLive.TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(show);
            // Nothing happens when the loading view is absent; the cover copy runs only when show
            // is true and playerActivity is not null.
            if (ChatFraWatchLive.this.getAnchorLeaveLoadingView() != null) {
                if (show && ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment playerFragment = ChatFraWatchLive.this.playerActivity.playerFragment;
                    // Keep the last frame visible behind the loading view
                    if (playerFragment != null && playerFragment.coverImage.getDrawable() == null && playerFragment.previewImage != null) {
                        playerFragment.coverImage.setImageDrawable(playerFragment.previewImage.getDrawable());
                    }
                }
                // The values 0 and 8 are View.VISIBLE and View.GONE, so hiding the loading view
                // also frees its layout space.
                ChatFraWatchLive.this.getAnchorLeaveLoadingView().setVisibility(show ? 0 : 8);
            }
        }
    }

    static final class ReportInfo {
        public String key;
        public String value;
        public int type;
        public int status;
        public int level;
        public int count;
        public int position;
        public int duration;
        public int source;
        int width;
        int height;
        int startTime;
        int endTime;

        private ReportInfo() {}
    }

    final class EntryInfo {
        String name;
        int type;
        int count;
        int id;
        String iconUrl;
        String link;
        String extra;

        public EntryInfo(int id, String name, int type, int count, String iconUrl, String link, String extra) {
            this.name = name;
            this.type = type;
            this.count = count;
            this.id = id;
            this.iconUrl = iconUrl;
            this.link = link;
            this.extra = extra;
        }
    }

    static final class Stage {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
        public static final int FIFTH = 5;
        public static final int SIXTH = 6;
        public static final int SEVENTH = 7;
        public static final int EIGHTH = 8;
        public static final int NINTH = 9;
        public static final int TENTH = 10;
        private static final int[] VALUES = new int[]{FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH};

        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        protected Stage() {
        }
    }

    interface ResultCallback {
        void onResult(int code);
    }

    /**
     * Despite its name, the flag means "shown": true makes the views visible. In the chestNone
     * bulletin mode only the cover view is touched, and the method returns before the praise view
     * or entry manager are updated.
     */
    private void setSeatHidden(boolean visible) {
        if (this.bulletinId == ChatFraWatchLive.chestNone) {
            if (this.coverView != null) {
                this.coverView.setVisibility(visible ? 0 : 8);
            }
            return;
        }
        if (this.actionView != null) {
            setDanmakuEnabled(this.chatVisible);
        }
        if (this.praiseView != null) {
            // Hidden uses 4 (INVISIBLE) rather than GONE, so the praise view keeps its place in
            // the layout.
            this.praiseView.setVisibility(visible ? 0 : 4);
        }
        // Entries stay hidden whenever the seat is hidden, a bonus is on, a switch is pending, or
        // a bottom view is showing. Any one of these outweighs the visible flag.
        boolean hidden = !visible || this.bonusEnabled || this.hasPendingSwitch || isBottomViewVisible();
        this.entryManager.setVisible(!hidden);
    }

    @Override
    public final void setVolume(int type) {
        // The work is posted to the handler, so the first-recharge flow runs later on the
        // handler's thread, not inside the caller.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (ChatFraWatchLive.this.firstRechargeManager != null) {
                    FirstRechargeManager fm = ChatFraWatchLive.this.firstRechargeManager;
                    int i = type;
                    String liveId = ChatFraWatchLive.this.liveId;
                    String hostID = ChatFraWatchLive.this.hostId;
                    if (FirstRechargeManager.isFirstRecharge()) {
                        int fromType;
                        // A type of 2 reports fromType 14 and every other type reports 13. The
                        // same fromType goes to both the report and the new pay manager.
                        if (i == 2) {
                            fromType = 14;
                        } else {
                            fromType = 13;
                        }
                        FirstRechargeReport.reportFirstCharge(liveId, fm.dialogTag, fromType, 1, "");
                        // The old pay manager is released before a new one is assigned, so at most
                        // one stays held.
                        fm.releasePayManager();
                        fm.payManager = new FirstRechargePayManager(fm.activity, 1, "ChatFraBase-H5DialogFragment");
                        fm.payManager.setPayFrom(liveId, hostID);
                        fm.payManager.setFromType(fromType);
                        fm.payManager.startPay();
                    } else if (fm.dialogListener != null) {
                        fm.dialogListener.showDialog();
                    }
                    // This report runs for both branches, the pay flow and the dialog, but only
                    // when firstRechargeManager is not null.
                    FirstRechargeReport.reportMsgAct(liveId, i, 2, 2);
                }
            }
        });
    }

    @Override
    protected final void updateEventState(boolean isShown) {
        super.updateEventState(isShown);
        // chatVisible is stored so that setSeatHidden can later restore the danmaku state without
        // being passed it.
        this.chatVisible = isShown;
        setDanmakuEnabled(isShown);
    }

    /**
     * This does nothing until the page is ready. Disabling resets danmakuEffectId to 0, so later
     * background updates fall back to the VIP or level styling.
     */
    private void setDanmakuEnabled(boolean enabled) {
        if (isPageReady()) {
            if (enabled) {
                activateEventState();
                updateDanmakuBackground();
                updateDanmakuHint(enabled);
            } else {
                this.danmakuEffectId = 0;
                this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_off);
                updateDanmakuHint(enabled);
                this.actionView.setBackgroundResource(R.drawable.bg_share_layout_bg_new);
            }
        }
    }

    /**
     * Effect ids 175 and 176 take precedence and return early. Otherwise the VIP effect id chooses
     * the styling, and for ids not listed here the account's VIP flag and then its level-derived
     * danmaku type decide. All remaining cases get the plain background.
     */
    final void updateDanmakuBackground() {
        int effectId = this.danmakuEffectId;
        if (effectId == 175 || effectId == 176) {
            if (effectId == 175) {
                this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_valentine1_danmaku);
                this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
            } else if (effectId == 176) {
                this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_valentine2_danmaku);
                this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
            }
            return;
        }
        int vipId = EffectListManager.getInstance().getEffectId("1");
        if (vipId == 3003) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_vip_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.vip_live_input_barrage_open);
        } else if (vipId == 3020) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_lv9_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        } else if (vipId == 3030) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_lv100_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        } else if (vipId == 3050) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_lv115_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        } else if (vipId == 3040) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_fans_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        } else if (vipId == 0 || vipId == 3010) {
            this.actionView.setBackgroundResource(R.drawable.bg_share_layout_bg_new);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        } else if (AccountManager.getInstance().getCurrentInfo().isVip()) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_vip_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.vip_live_input_barrage_open);
        } else if (DanmakuManager.getDanmakuType(AccountManager.getInstance().getCurrentInfo().userLevel) == 3020) {
            this.actionView.setBackgroundResource(R.drawable.chat_edittext_bg_lv9_danmaku);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        } else {
            this.actionView.setBackgroundResource(R.drawable.bg_share_layout_bg_new);
            this.agreeCheckBox.setButtonDrawable(R.drawable.live_chat_horn_on);
        }
    }

    private void updateDanmakuHint(boolean enabled) {
        // The default color is reset first on every call, so a highlight left by an earlier call
        // never lingers. -13421773 is ARGB 0xFF333333.
        this.chatMsgText.setTextColor(-13421773);
        if (enabled) {
            if (this.danmakuEffectId != 175 && this.danmakuEffectId != 176) {
                // Only VIP effect 3030 changes the color. The value -6800 is ARGB 0xFFFFE570.
                if (EffectListManager.getInstance().getEffectId("1") == 3030) {
                    this.chatMsgText.setTextColor(-6800);
                }
            } else {
                this.chatMsgText.setTextColor(-13421773);
            }
            if (isGiftBagTypeSet()) {
                this.chatMsgText.setHint(R.string.danmaku_hint_free);
                return;
            } else {
                // The hint includes the current danmaku price, read each time this runs.
                this.chatMsgText.setHint(ApplicationDelegate.getContext().getString(R.string.danmaku_hint, new Object[]{Integer.valueOf(GiftsListManagerV2.getInstance().danmakuPrice)}));
                return;
            }
        }
        // Reached only when the danmaku is disabled, since both enabled branches return.
        this.chatMsgText.setHint(R.string.chat_hint_new);
    }

    @Override
    public final void resetPlayer() {
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                // This is posted to uiHandler so the dialog is built on that handler's thread. The
                // value 801 is passed as the error code with no message.
                ChatFraWatchLive.this.showMessage(801, (String) null);
            }
        });
    }

    @Override
    public final void showMessage(int errorCode, String message) {
        // No dialog opens while the flag isLive is set or while a recharge dialog is already
        // visible, which prevents stacking.
        if (!this.isLive && (this.rechargeDialog == null || !this.rechargeDialog.isVisible())) {
            if (isVideoReady()) {
                switchScreen();
            }
            // Audio is muted before the dialog appears. It is turned back on only in onDismiss, so
            // if the dialog is null the fallback path leaves audio off.
            setAudioEnabled(false);
            this.rechargeDialog = CalvaTraClient.getInstance().liveInterface.createRechargeDialog(errorCode, message);
            if (this.rechargeDialog == null) {
                showFallbackDialog(errorCode);
                return;
            }
            this.rechargeDialog.setSource(this.clickCode);
            this.rechargeDialog.setHostInfo(this.hostId, getRoomTitle());
            this.rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    ChatFraWatchLive.this.setAudioEnabled(true);
                    // The field is cleared on dismiss so that the next showMessage can create a
                    // new dialog.
                    ChatFraWatchLive.this.rechargeDialog = null;
                    if (ChatFraWatchLive.this.giftFragment != null) {
                        ChatFraWatchLive.this.giftFragment.refreshState();
                    }
                    ChatFraWatchLive.this.resetTopFans();
                }
            });
            this.rechargeDialog.setRechargeListener(new RechargeBaseDialogFragment.OnRechargeResunltListener() {
                @Override
                public final void onRechargeSuccess() {
                    // The balance text is updated only when both this fragment and the turnplate
                    // fragment are ready and attached. The view may already be gone when the async
                    // result arrives.
                    if (ChatFraWatchLive.this.isPageReady() && ChatFraWatchLive.this.isAdded() && ChatFraWatchLive.this.turnplateFragment != null) {
                        TurnplateFragment fragment = ChatFraWatchLive.this.turnplateFragment;
                        if (fragment.isPageReady() && fragment.isAdded() && fragment.balanceText != null) {
                            fragment.balanceText.setText(new StringBuilder().append(AccountManager.getInstance().getCurrentInfo().coinBalance).toString());
                        }
                    }
                }

                @Override
                public final void onRechargeFailed(String errorMsg) {
                    ChatFraWatchLive.this.isGiftEnabled(true);
                    ChatFraWatchLive.this.showH5Dialog(errorMsg, true);
                }

                @Override
                public final void onPaymentError(String short_msg) {
                    ChatFraWatchLive.this.isGiftEnabled(true);
                    ChatFraWatchLive.this.showRechargeH5Dialog(short_msg);
                }

                @Override
                public final void onRechargeProgress(int data, int total) {
                }

                @Override
                public final void onRechargeCancelled() {
                }
            });
            this.rechargeDialog.show(getChildFragmentManager(), TAG);
        }
    }

    @Override
    public final void setChatEnabled(boolean enabled) {
        // The layout is refreshed before the entry manager so that entries see the new barrage
        // state.
        this.barrageEnabled = enabled;
        refreshLayout();
        if (this.entryManager != null) {
            this.entryManager.refresh();
        }
    }

    @Override
    public final void updateVideoData(VideoDataInfo info) {
        if (info != null && isPageReady()) {
            if (isChannelMode()) {
                if (isOfficialHost()) {
                    // In official-host channel mode, views are reset only when the video id
                    // changes. For the same video, nothing happens.
                    boolean sameVideo = this.videoInfo != null && info != null && TextUtils.equals(this.videoInfo.videoId, info.videoId);
                    if (!sameVideo) {
                        // Programme id 0 is reported when switching onto the official host.
                        this.videoInfo.reporter.access_programme_id(0, 2);
                        this.videoInfo.reportProgramme();
                        resetLiveViews();
                        setHostInfoVisible(false);
                        setOfficialModeViews(true);
                        // The follow and invite prompts appear only when the user is not following
                        // and no guest vcall is active.
                        if (!isFollowing() && !isGuestVcallActive()) {
                            setOfficialFollowVisible(true);
                            setOfficialInviteVisible(true);
                            return;
                        }
                    }
                } else {
                    // When the host is not official, the incoming programme is reported and the
                    // host info is rebuilt. The channel is then entered using the programme id
                    // from the existing videoInfo.
                    int programmeId = info.programmeId;
                    String programmeName = info.programmeName;
                    this.videoInfo.reporter.access_programme_id(programmeId, 2);
                    this.videoInfo.reporter.access_programme_name(programmeName, 2);
                    this.videoInfo.reportProgramme();
                    resetLiveViews();
                    refreshHostInfo();
                    setOfficialFollowVisible(false);
                    setOfficialInviteVisible(false);
                    setOfficialModeViews(false);
                    if (!isFollowing() && !isGuestVcallActive()) {
                        setHostInfoVisible(true);
                    } else {
                        setHostInfoVisible(false);
                    }
                    updateChannelInfo();
                    if (this.officialChannelPresenter != null) {
                        this.officialChannelPresenter.enterChannel("" + this.videoInfo.programmeId, false, false);
                    }
                }
                return;
            }
            // Outside channel mode, the live state is reset before the switch. videoInfo is
            // replaced only when a player delegate exists.
            if (info != null && this.videoInfo != null) {
                resetLiveState(false, 0L);
                if (this.playerDelegate != null) {
                    this.videoInfo = info;
                    this.playerDelegate.switchVideo(info);
                }
            }
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // Any click on an id not in allowedClickIds sends guest users to the login guide, and none
        // of the handlers below run for them.
        if (!allowedClickIds.contains(Integer.valueOf(viewId))) {
            if (AccountManager.getInstance().isGuest()) {
                LoginGuideDialog.show(getActivity(), codeForStatus(viewId));
                return;
            }
        }
        if (viewId == R.id.user_title || viewId == R.id.img_user_head) {
            // An official host that has a presenter opens the channel instead of the host card.
            // The host card is also skipped while a vcall is active.
            if (!isOfficialHost() || this.officialChannelPresenter == null) {
                if (!isVcallActive()) {
                    showHostCard();
                    int status;
                    // The report status is 1 when the video is not muted and 2 when it is muted.
                    if (!isVideoMuted()) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                    InfocUtil.report(this.hostId, status, 1, 1);
                    PostALGDataUtil.report(1701);
                    return;
                }
                return;
            }
            String programmeId = "" + this.videoInfo.programmeId;
            this.officialChannelPresenter.enterChannel(programmeId, true, false);
        } else if (viewId == R.id.official_host_layout) {
            showHostCard();
        } else if (viewId == R.id.kcoin_and_praise_container || viewId == R.id.kcoin_container) {
            showTopContribution(1);
            PostALGDataUtil.report(1706);
        } else if (viewId == R.id.leader_board_flash_view) {
            onInitUi();
        } else if (viewId == R.id.star_num) {
            showTopContribution(2);
            PostALGDataUtil.report(1707);
        } else if (viewId == R.id.img_close) {
            if (this.playerDelegate != null) {
                this.playerDelegate.closeLive(true);
            }
            PostALGDataUtil.report(1705);
        } else if (viewId == R.id.send_button) {
            KewlLiveLogger.log("ChatFraWatchLive:onSendClick uid: " + AccountManager.getInstance().getAccountId() + " vid: " + this.liveId);
            // The checks run in this order: canShowPopup, then isLiveStarted, then login. Only a
            // logged-in user who passes both forbid checks reaches sending.
            if (this.canShowPopup) {
                CustomToast.show(this.context, R.string.chat_forbid_me_talk, 1000);
            } else if (this.isLiveStarted) {
                CustomToast.show(this.context, R.string.admin_forbid_user, 1000);
                onLinkDown();
            } else if (AccountManager.getInstance().isLoggedIn()) {
                String message = this.msgInputFragment.getInputText();
                if (GlobalEnv.isCjkRegion(GlobalEnv.getRegion())) {
                    // Ignore input made only of full-width spaces
                    if (TextUtils.isEmpty(message.replaceAll("\u3000", ""))) {
                        return;
                    }
                    // Trimming happens only in CJK regions, so elsewhere a message made only of
                    // spaces still counts as non-empty.
                    message = StringUtil.trimSpaces(message);
                }
                if (!TextUtils.isEmpty(message)) {
                    ApplicationDelegate.getContext().getApplicationContext();
                    UaHelper.getInstance();
                    UaHelper.getUserAgent();
                    ApplicationDelegate.getContext().getApplicationContext();
                    UaHelper.getInstance();
                    UaHelper.getChannel();
                    // The rate check comes before the duplicate check. Both failures post a local
                    // notice instead of sending.
                    if (!ContentFilter.getInstance().canSend()) {
                        onRongMessage(new GlobalForbidMsgContent(0, getString(R.string.send_repeat_tip), null, null, null, 0));
                    } else if (ContentFilter.getInstance().isNewContent(message)) {
                        final String content = message;
                        // The message is sent on a background thread, while the report and counter
                        // update run right away on the caller's thread.
                        BackgroundThread.post(new Runnable() {
                            @Override
                            public void run() {
                                sendChatMessage(content);
                            }
                        });
                        ChatInfocUtil.reportSendMessage(this.liveId, getLiveType());
                        // audienceCount counts messages handed off for sending, not messages
                        // confirmed as delivered.
                        this.audienceCount++;
                    } else {
                        onRongMessage(new GlobalForbidMsgContent(0, getString(R.string.same_content_tip), null, null, null, 0));
                    }
                }
            } else {
                ApplicationDelegate.getHost().openLoginPage(ApplicationDelegate.getContext(), 2, 8);
            }
        } else if (viewId == R.id.gift_icon) {
            // The first matching state wins: a muted video with union control stops the vcall,
            // following with seven-vcall control resets the target, and otherwise the gift panel
            // opens unless a PK game has started.
            if (isVideoMuted() && this.unionAudienceControl != null) {
                this.unionAudienceControl.stopVcall();
            } else if (isFollowing() && this.sevenVcallControl != null) {
                this.sevenVcallControl.resetTargetUser();
            } else if (this.giftFragment == null || this.pkAudienceControl == null || !this.pkAudienceControl.gameStarted) {
                if (this.giftController != null) {
                    this.giftController.showGiftPanel();
                }
            } else {
                // While a PK game is running with a gift fragment, the gift target is rebuilt
                // instead of opening the panel.
                this.pkAudienceControl.sendGiftTarget = this.pkAudienceControl.buildGiftTarget(false);
            }
            PkgameSendGiftReport.report(1);
            refreshGiftState();
            PostALGDataUtil.report(1717);
        } else if (viewId == R.id.promotion_img) {
            // onLinkDown runs before the login check, so it happens even for users who are not
            // logged in.
            onLinkDown();
            if (AccountManager.getInstance().isLoggedIn()) {
                onShopEntryClick(v);
            } else {
                ApplicationDelegate.getHost().openLoginPage(ApplicationDelegate.getContext(), 2, 5);
            }
        } else if (viewId == R.id.txt_invite || viewId == R.id.img_invite) {
            if (isOfficialHost()) {
                if (!(this.officialChannelListInfo == null || this.officialChannelPresenter == null)) {
                    // The current follow state is passed as 1 or 0, with any value other than 1
                    // treated as 0.
                    int followState = this.officialChannelListInfo.followState == 1 ? 1 : 0;
                    this.officialChannelPresenter.followChannel(this.officialChannelListInfo.channelId, followState);
                }
            } else {
                dismissFollowGuide();
            }
        } else if (viewId == R.id.img_fansgroup) {
            FansGroupReporter.report(this.hostId, "1", "2", "0", "0");
            onAnnouncement("1");
        } else if (viewId == R.id.iv_official_follow) {
            dismissFollowGuide();
        } else if (viewId == R.id.screen_switch_btn) {
            switchScreen();
        } else if (viewId == R.id.view_guard_star) {
            // The guard dialog opens only in the initial bulletin mode.
            if (this.bulletinId != initialMode) {
                return;
            }
            showGuardDialog(1, false);
        } else if (viewId == R.id.rl_share_life || viewId == R.id.share_num_life || viewId == R.id.layout_share_life) {
            setVcallLevel(1);
            if (this.triviaController != null) {
                this.triviaController.report(2, 9);
            }
        } else if (viewId == R.id.rl_share || viewId == R.id.layout_share) {
            // Starting a share marks the recording as shown and resets the page to the first one
            // before the flow begins.
            this.hasRecordShown = true;
            this.currentPage = 0;
            startShareFlow();
            if (this.triviaController != null) {
                this.triviaController.report(2, 8);
            }
            PostALGDataUtil.report(1716);
        } else if (viewId == R.id.layout_chat_small || viewId == R.id.layout_chat) {
            // This toggles the input: it leaves when the input is shown and joins otherwise. The
            // 1712 report is sent only on join.
            if (isMsgInputShown()) {
                onGuestLeave();
            } else {
                onGuestJoin();
                PostALGDataUtil.report(1712);
            }
            if (this.triviaController != null) {
                this.triviaController.report(2, 11);
            }
        } else if (viewId == R.id.danmaku_switch_checkbox) {
            // Debounce rapid toggling
            if (System.currentTimeMillis() - this.lastDanmakuSwitchTime >= 500L) {
                // The timestamp is updated only on an accepted toggle, so clicks inside the 500 ms
                // window do not extend it.
                this.lastDanmakuSwitchTime = System.currentTimeMillis();
                if (this.msgInputFragment != null) {
                    this.msgInputFragment.toggleDanmaku();
                }
            } else {
                return;
            }
        } else if (viewId == R.id.live_audience && isPageReady()) {
            PostALGDataUtil.report(5021);
            this.audienceDialog = CalvaTraClient.getInstance().liveInterface.createAudienceDialog(this.context, getRoomTitle(), this.audienceList, this.audienceClickListener);
            this.audienceDialog.show(getChildFragmentManager(), "LiveAudienceDialog");
        }
    }

    /**
     * The follow-button click is recorded in the config before the follow toggles, and the trivia
     * and ALG reports run after it.
     */
    private void dismissFollowGuide() {
        ServiceConfigManager.getInstance(this.context).markUserClickLiveFollowBtn(getRoomCover());
        toggleFollow();
        if (this.triviaController != null) {
            this.triviaController.report(2, 10);
        }
        PostALGDataUtil.report(1702);
    }
}
