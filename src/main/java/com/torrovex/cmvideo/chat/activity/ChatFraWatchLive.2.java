package com.torrovex.cmvideo.chat.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.HeartBeatMessageWithQosData;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.turnplate.PlateDataManager;
import com.cmcm.game.turnplate.TurnplateReport;
import com.cmcm.game.turnplate.data.TurnPlateData;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.view.TurnplateFreeDialog;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.CalvaTraLiveInterface;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.AudienceBaseDialog;
import com.cmcm.user.dialog.LevelUpDialog1;
import com.cmcm.user.guide.NewUserGuideManager;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift.bag.first.recharge.FirstRechargeSuccessDialog;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

    private static String TAG = "ChatFraWatchLive";

    private static final int MSG_OPEN_TURNPLATE = 48;
    private static final int MSG_OPEN_TASK_CENTER = 50;
    private static final int MSG_SHOW_GIFT_DIALOG = 52;

    protected RelativeLayout rootLayout;
    private boolean bonusEnabled;
    private LowMemImageView actionImage;
    ViewGroup vcallSmallMask;
    VcallUnionAudienceControl unionAudienceControl;
    private ImageView cameraOpenView;
    private ViewGroup cameraMenu;
    private IntCallback indexListener;
    boolean beamAllowed;
    private TurnPlateData turnPlateData;
    private NewUserGuideManager newUserGuideManager;
    private short clickCode;
    private Toast toast;
    private PKAudienceControl pkAudienceControl;
    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup contentContainer;
    private AtomicBoolean giftTipShowing = new AtomicBoolean(false);
    protected ViewGroup anchorLeaveContainer = null;
    private boolean giftEnabled = false;
    private final int maxCount = 5000;

    /**
     * Messages are dropped once the fragment is detached or has no activity, so a delayed message
     * never touches views after teardown.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case below may reach views or the activity, which is why this check runs
            // before the switch rather than inside each case.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_OPEN_TURNPLATE:
                    // An arg1 of 1 with a TurnPlateData payload means the plate opened. Any other
                    // message clears both the local and the shared plate data and resets the
                    // entry.
                    if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof TurnPlateData) {
                        turnPlateData = (TurnPlateData) msg.obj;
                        // The shared manager holds the same object as the local field, so both
                        // must be updated together or they will disagree.
                        PlateDataManager.getInstance().plateData = turnPlateData;
                        LiveCommonReport.report(21, 0, liveId, 0);

                        // The free-chance dialog needs a ready room and video info. Without them
                        // the lucky-change posts below still run.
                        if (turnPlateData.hasFreeChance && isRoomReady() && videoInfo != null) {
                            TurnplateFreeDialog dialog = new TurnplateFreeDialog(getActivity(), videoInfo, plateHost,
                                    new TurnplateFreeDialog.IDialogCallBack() {
                                @Override
                                public void onGetClick() {
                                    // get(0) throws if luckyList is empty. Only a null element is
                                    // guarded here, not a missing one.
                                    if (turnPlateData.luckyList.get(0) != null) {
                                        // Setting status 1 on the first lucky entry records that
                                        // the free chance was claimed before the gift tab opens.
                                        turnPlateData.luckyList.get(0).status = 1;
                                        PlateDataManager.getInstance().plateData = turnPlateData;
                                    }
                                    showGiftTab(1);
                                }
                            });
                            dialog.show();
                        }

                        // Both lucky slots are posted with their index, 0 and 1, so luckyList must
                        // hold at least two entries.
                        if (turnPlateData.luckyList.get(0) != null) {
                            postLuckyChange(new PlateLuckyChangeMsgContent(turnPlateData.luckyList.get(0), 0));
                        }

                        if (turnPlateData.luckyList.get(1) != null) {
                            postLuckyChange(new PlateLuckyChangeMsgContent(turnPlateData.luckyList.get(1), 1));
                        }
                        TurnplateReport.report(videoInfo);
                    } else {
                        turnPlateData = null;
                        PlateDataManager.getInstance().plateData = null;
                        plateEntry.reset();
                    }

                    // This runs on both branches, so the gift button always reflects the latest
                    // plate state.
                    refreshGiftButtonState();
                    break;
                case MSG_OPEN_TASK_CENTER:
                    openTaskCenter();
                    break;
                case MSG_SHOW_GIFT_DIALOG: {
                    // The unboxing fails with a NullPointerException or ClassCastException unless
                    // the sender puts a non-null Integer in obj.
                    int giftId = (Integer) msg.obj;
                    scheduleGameDialog(giftId);
                }
                break;
                case 16:
                    if (isGuideEnabled() && canShowGuide()) {
                        showNewUserGuide();
                    }
                    break;
                case 17:
                    giftTipShowing.set(false);
                    break;
                case 18: {
                    long interval = getGiftTipInterval();
                    Integer.valueOf(2);
                    String content = CloudConfigExtra.getString("giftEntrance", "content", "");
                    // shown at most once a day
                    if (!TextUtils.isEmpty(content) && (interval == 0L || interval > 86400000L)) {
                        showGiftEntranceTip(true, content);
                    }
                }
                break;
                // Hiding the tip also clears giftTipShowing, so the next show request is not
                // blocked.
                case 19:
                    showGiftEntranceTip(false, "");
                    giftTipShowing.set(false);
                    break;
                case 38:
                    setGiftCount();
                    break;
                case 39:
                    break;
                case 40:
                    refreshRoomInfo();
                    break;
                case 41:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This bridges callbacks from the gift fragment into this room's state.
     */
    IGiftFragmentOperation giftOperation = new IGiftFragmentOperation() {
        @Override
        public void onGiftComboSent(IGiftComBo list) {
            // The latest combo is stored on the manager before the refresh, so the refreshed
            // entries see it.
            if (firstRechargeManager != null) {
                FirstRechargeManager manager = firstRechargeManager;
                manager.giftCombo = list;
                manager.refreshEntries();
            }
        }

        @Override
        public boolean hasPkGuestSlot() {
            // Without video info there is no room to have a PK guest, so the answer is false.
            if (videoInfo == null) {
                return false;
            }
            return hasPkGuest();
        }

        @Override
        public void onRechargeClick() {
            FirstRechargeReport.report(getRoomTitle(), ChatFraWatchLive.this.hostId, 16, 1, "");
            showFirstRecharge(AccountManager.getInstance().getOptionalInfo().info.value);
        }

        @Override
        public void onGiftPanelDismiss() {
            openGiftRecharge();
            LiveCommonReport.report(21, 1, liveId, 0);
            PostALGDataUtil.post(1719);
            showGiftTab(100);
        }

        @Override
        public int getRankIndex() {
            return videoInfo != null ? videoInfo.giftRank : 0;
        }
    };

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_button:
                    onMsgInputSubmit();
                    break;
            }
        }
    };

    /**
     * This is the first stage of room setup, run before the delayed runnables below.
     */
    Runnable firstRunnable = new Runnable() {
        @Override
        public void run() {
            initFirstStage();
        }
    };

    /**
     * These steps are deferred. They stop if the room is no longer alive by the time they run.
     */
    Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRoomAlive()) {
                return;
            }
            checkBroadcastStatus();
            prepareVcall();
            setStatusBarColor();
            initFlashMessage();
        }
    };

    /**
     * This is the later, heavier setup stage. It also stops early if the room has died meanwhile.
     */
    Runnable delayedRunnableLong = new Runnable() {
        @Override
        public void run() {
            if (!isRoomAlive()) {
                return;
            }
            setVcallStatus();
            initLevel();
            initChatInput();
            setSharePosition();
            setQuizPosition();
            refreshTopicView();
            refreshGameView();
            setGiftCount();
            // Pending tasks are posted to the handler rather than run inline, so each one runs on
            // a later turn of the message loop.
            for (int i = 0; i < pendingTasks.size(); i++) {
                uiHandler.post(pendingTasks.get(i));
            }
            if (unionAudienceControl != null) {
                unionAudienceControl.refreshState();
            }
            // A pending flash message is refreshed 3000 ms later, after the layout settles.
            if (hasPendingFlash()) {
                uiHandler.postDelayed(delayedRefreshRunnable, 3000);
            }
            // videoInfo is read here without a null check. The full chat and gift modules are
            // skipped in simple mode or when busyFlag is unset.
            if (!videoInfo.isSimpleMode && busyFlag.get()) {
                initChatModules();
                initGiftListeners();
                initGiftPanel();
                showGiftStatus();
                initOfficialChannel();
                refreshBadge();
            }
            checkVcallAccess();
            refreshRoomLayout();
            // These layout modes are exclusive, and their order sets precedence: following wins
            // over muted, and muted wins over a running PK.
            if (isFollowing()) {
                setPlayerLayout(true);
            } else if (isVideoMuted()) {
                setPlayerLayout(false);
            } else if (isPkRunning()) {
                setPkRankBoxShow(true);
                setSeatEnabled(false);
                setGiftBarVisible(false);
                setChatFlag(false);
                setBarVisible(false);
                if (giftFragment != null) {
                    giftFragment.setPkMode(true);
                }
                // An open keyboard or message input is closed, so it cannot cover the PK layout.
                if (isKeyboardVisible()) {
                    onLinkDown();
                }
                if (isMsgInputShown()) {
                    onGuestLeave();
                }
            }
            setFollowText();
            refreshHeader();
            initGuideRank();
            monitorNetworkSpeed();
            showGiftLimitTip();
            refreshMsgList();
            // The capture share dialog is only built when the video supports capture and memory is
            // not below the cloud limit.
            if (videoInfo != null && videoInfo.supportsCapture() && !CommonsSDK.isMemoryBelowCloudLimit()) {
                initCaptureShareDlg();
            }
        }
    };

    LinearLayout extraLayout = null;

    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (!isLiveActive() && pkAudienceControl != null && pkAudienceControl.gameStarted) {
            }
        }
    };

    private AudienceBaseDialog.AudienceClickListener audienceClickListener = new AudienceBaseDialog.AudienceClickListener() {
        @Override
        public void onAudienceClick(String uid, String nickname, String avatar) {
            HeadIcon icon = new HeadIcon(uid, nickname, avatar, null, 2, 0);
            showAnchorDialogByIcon(icon);
        }
    };

    private long lastClickTime = 0L;

    LevelUpDialog1.DialogActionInterF levelUpListener = new LevelUpDialog1.DialogActionInterF() {
        @Override
        public void action(int pos) {
            // Operator precedence makes this (isTopFansShowing && pos == 1) || (2 <= pos <= 5). So
            // pos 1 counts only for top fans, while 2 to 5 always open a gift tab.
            if (isTopFansShowing && pos == 1 || (pos >= 2 && pos <= 5)) {
                if (isFullScreen()) {
                    return;
                }
                if (giftFragment != null) {
                    // The tab is stored first, so that when the panel opens it lands on the
                    // requested tab.
                    giftFragment.pendingTab = pos;
                    if (giftFragment.isGiftShowing) {
                        showGiftPanel();
                        return;
                    }
                }
            } else if (pos == 9) {
                // The exiting flag is set before exitLive, so the player can tell a deliberate
                // exit from an interruption.
                if (playerCallback != null) {
                    playerCallback.setExiting(true);
                }
                CalvaTraLiveInterface liveInterface = CalvaTraClient.getInstance().liveInterface;
                CMVideoPlayerActivity activity = playerActivity;
                AccountManager.getInstance().getAccountId();
                liveInterface.exitLive((Context) activity);
            }
        }

        @Override
        public void onGuideImage(String url, int bottomMargin) {
            if (newUserGuideManager != null) {
                Rect rect = new Rect();
                // The guide animation is positioned over the action image's on-screen bounds.
                // actionImage must be laid out by this point.
                actionImage.getGlobalVisibleRect(rect);
                newUserGuideManager.showGuideAnime(url, rect, bottomMargin);
            }
        }
    };

    private int applyCount = 0;
    protected VCallState vcallState = VCallState.IDLE;
    private boolean applyPending = false;

    /**
     * This fires after an apply wait. It acts only if the apply is still pending and beaming is
     * still allowed, so a late run after an accept or cancel does nothing.
     */
    private Runnable applyTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (vcallState == VCallState.APPLIED && beamAllowed) {
                sendTimeOut();
                setVcallApplying(false);
                setVcallState(VCallState.IDLE);
                // ACCEPT_DIALOG (3) is reported as the result of a timed-out apply.
                reportApplyResult(ActionCode.ACCEPT_DIALOG);
            }
        }
    };

    /**
     * This clears an invite that got no answer. It reports reply 3 only when a vid exists to tie
     * the report to.
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            if (isVisible() && vcallState == VCallState.INVITED) {
                setVcallState(VCallState.IDLE);
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.vid)) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanreply").putString("liveid2", videoInfo.vid);
                    tracer.putInt("reply", 3);
                    tracer.putInt("mSdkTypeForReport", videoInfo.sdkType);
                    tracer.report();
                }
            }
        }
    };

    private boolean isBlocked = false;

    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A heartbeat is only sent while the audience vcall player has a streamer.
            if (getAudienceVcallPlayer() != null && getAudienceVcallPlayer().streamer != null) {
                HeartBeatMessageWithQosData data;
                // When video info is missing, the live type falls back to 1.
                data = new HeartBeatMessageWithQosData(liveId, "uplive_server_ip", false, 0, "",
                        videoInfo == null ? 1 : videoInfo.liveType, 0,
                        new HeartBeatMessageWithQosData.IHeartBeatMessageWithQosDataCallback() {
                            @Override
                            public void setStatData(ArrayList<UpLiveHeartBeatStat.HeartStatData> statData) {
                                if (statData != null && getAudienceVcallPlayer() != null && heartStat != null) {
                                    heartStat.restoreStats(statData);
                                }
                            }

                            @Override
                            public void onHeartBeatData(JSONObject data) {
                                if (data != null) {
                                    int praise = data.optInt("prais");
                                    int userCount = data.optInt("now");
                                    int money = data.optInt("hostcurrencynum");
                                    int hot = data.optInt("roomstate");
                                    int gift = data.optInt("minGiftGold");
                                    // hotValue defaults to -1 when the key is absent, which keeps
                                    // it apart from a real zero.
                                    hotValue = data.optInt("hotValue", -1);
                                    new StringBuilder("praise:").append(praise).append(", usercount:").append(userCount)
                                            .append(", money:").append(money).append(", hot:").append(hot)
                                            .append(", gift:").append(gift).append(", hotValue:")
                                            .append(hotValue);
                                }
                            }

                            @Override
                            public ArrayList<UpLiveHeartBeatStat.HeartStatData> getStatData() {
                                if (getAudienceVcallPlayer() != null && heartStat != null) {
                                    return heartStat.drainStats();
                                }
                                // An empty list is returned rather than null, so the heartbeat
                                // always has a list to send.
                                return new ArrayList<UpLiveHeartBeatStat.HeartStatData>();
                            }

                            @Override
                            public CMIMNetworkHelper.CMIMNetworkInfo getNetworkInfo() {
                                return null;
                            }
                        });
                data.setTag(getRequestTag());
                HttpManager.getInstance();
                HttpManager.send(data);
            }
        }
    };

    private String frontUrl = null, backUrl = null;
    private boolean flipPending = false;

    private Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flipCabinCount();
        }
    };

    private Runnable delayedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshFlashMsg();
        }
    };

    private ChatGiftFragmentV2.BuyGoldInterface buyGoldListener = new ChatGiftFragmentV2.BuyGoldInterface() {
        @Override
        public void onBuyGoldRequest(short code, int goldCount, String paytype) {
            // The click code is kept so the later purchase result can be tied to the entry that
            // asked for it.
            clickCode = code;
            requestPurchase(goldCount, (String) null);
        }

        @Override
        public void onBuyGoldShow() {
            if (isVideoReady()) {
                showRechargeEntry();
            }
        }

        @Override
        public void onBuyGoldCancel() {
            // Any earlier result callback is dropped first, so a stale one cannot fire for this
            // cancel.
            indexListener = null;
            if (videoInfo == null) {
                return;
            }
            // The host viewing their own room goes straight to the gold shop instead of the
            // recharge entry.
            if (GlobalEnv.isCurrentUser(videoInfo.hostUid)) {
                openGoldShop();
                return;
            }
            if (isVideoReady()) {
                // After the recharge entry shows, a result other than 2 falls through to the gold
                // page.
                indexListener = new IntCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result != 2) {
                            openGoldPage();
                        }
                    }
                };
                showRechargeEntry();
                return;
            }
            openGoldPage();
        }

        private void openGoldPage() {
            // videoInfo must be non-null here. Both callers reach this only after checking it.
            String url = ServerAddressUtils.getStarlightDailyUrl() + "?vuid=" + getRoomCover() + "&vid=" + videoInfo.vid;
            PostALGDataUtil.post(1905);
            showStarH5Dialog(url);
        }

        @Override
        public void onBuyGoldDone() {
            // After a purchase during PK, the PK request is pushed back to 5000 ms from now.
            // Removing it first prevents duplicate requests.
            if (isPkRunning() && pkAudienceControl != null) {
                PKAudienceControl control = pkAudienceControl;
                if (control.handler != null) {
                    control.handler.removeCallbacks(control.requestRunnable);
                    control.handler.postDelayed(control.requestRunnable, 5000L);
                }
            }
        }

        @Override
        public void onGoldAmountChanged(int activeEventCount, int starCount, int giftCount) {
            ChatFraWatchLive.this.activeEventCount = activeEventCount;
            ChatFraWatchLive.this.starCount = starCount;
            ChatFraWatchLive.this.giftCount = giftCount;
        }
    };

    private ChatGiftFragmentV2.PlateOpenInterface plateOpenListener = new ChatGiftFragmentV2.PlateOpenInterface() {
        @Override
        public void onPlateOpen() {
            // When gifts are off, a toast replaces opening the plate tab.
            if (!giftEnabled) {
                ToastUtils.showToast(ApplicationDelegate.getContext(), R.string.turnplate_cancel, Toast.LENGTH_SHORT);
                return;
            }
            showGiftTab(0);
        }
    };

    private PkSupportInterface pkSupportListener = new PkSupportInterface() {
        @Override
        public void onPkSystemMessage(String msg) {
            postSystemMessage(new SystemMsgContent(msg));
        }

        @Override
        public void onPkSendGiftTarget(SendGiftTargetInfo targetInfo) {
            HeadIcon icon = new HeadIcon(targetInfo.uid, targetInfo.nickname, targetInfo.avatar, null, 2, 0);
            // Any target other than the host is marked verified and given its tag as a badge.
            if (!targetInfo.uid.equalsIgnoreCase(hostId)) {
                icon.verified = true;
                icon.badge = targetInfo.tag;
            }
            addHeadIcon(icon);
        }

        @Override
        public String getPkResult() {
            // "0" is returned when no PK control exists.
            return pkAudienceControl != null ? pkAudienceControl.pkResult : "0";
        }
    };

    private ChatGiftFragmentV2.GiftFraHideListener giftHideListener = new ChatGiftFragmentV2.GiftFraHideListener() {
        @Override
        public void onHideGift() {
            // When the gift panel hides, the chat list moves back to its larger margins of 121 and
            // 120 dp.
            updateChatListMargins(DimenUtils.dpToPx(121.0f), DimenUtils.dpToPx(120.0f));
            if (anchorDialog != null) {
                anchorDialog.dismiss();
                anchorDialog = null;
            }
        }

        @Override
        public void onHideGiftSelected(IGiftComBo item) {
            if (item != null && item.getCategory() == 0) {
                if (item.isPremium()) {
                    Integer.valueOf(item.getGiftLevel()).intValue();
                    AccountManager.getInstance();
                } else {
                    Integer.valueOf(item.getGiftLevel()).intValue();
                    AccountManager.getInstance();
                }
            }
            // While a gift is selected, the chat list uses its smaller margins of 32 and 30 dp.
            updateChatListMargins(DimenUtils.dpToPx(32.0f), DimenUtils.dpToPx(30.0f));

            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }

        @Override
        public void onHeadClick(HeadIcon icon) {
            dismissDialogs();
            showAnchorDialogByIcon(icon);
        }
    };

    private ChatGiftFragmentV2.GuideGiftInterface guideGiftListener = new ChatGiftFragmentV2.GuideGiftInterface() {
        @Override
        public void onGuideStart() {
            // The guide is posted rather than shown inline, so it runs on the UI thread after the
            // current callback returns.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showGuideGift();
                }
            });
        }

        @Override
        public void onGuideFinish() {
            // The after-guide toast waits 1000 ms and shows 200 dp above the bottom edge. Gravity
            // 80 is BOTTOM.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast = ToastUtils.makeToast(ApplicationDelegate.getContext().getApplicationContext(),
                            ApplicationDelegate.getContext().getResources().getString(R.string.after_guide_gift), 1);
                    View view = LayoutInflater.from(ApplicationDelegate.getContext())
                            .inflate(R.layout.after_guide_toast, null);
                    toast.setView(view);
                    toast.setGravity(80, 0, DimenUtils.dpToPx(200.0f));
                    toast.show();
                }
            }, 1000L);
        }

        @Override
        public boolean isTopFans() {
            return isTopFansShowing;
        }

        @Override
        public boolean sendGuideGift(int giftId, String extra) {
            return ChatFraWatchLive.this.sendGiftByGuide(giftId, extra);
        }

        @Override
        public void openUrl(String url) {
            openWebPage(url);
        }

        @Override
        public void openH5(String url) {
            showStarH5Dialog(url);
        }
    };

    private int bonusCount = 0;
    private boolean bonusPending = false;

    ChatGiftFragmentV2.OnBonusClickListener bonusClickListener = new ChatGiftFragmentV2.OnBonusClickListener() {
        @Override
        public void onBonusClick() {
            // Nothing happens when the video is ready. Otherwise the room is paused if bonus is
            // enabled, then the bonus dialog opens.
            if (isVideoReady()) {
                return;
            }
            if (bonusEnabled) {
                onPauseRoom();
            }
            showBonusSettingDialog(100);
        }
    };

    private boolean giftTipEnabled = true;

    private FirstRechargeSuccessDialog.OnSendGiftClickListener sendGiftClickListener = new FirstRechargeSuccessDialog.OnSendGiftClickListener() {
        @Override
        public void onSendGiftClick() {
            if (giftFragment != null) {
                ChatGiftFragmentV2 fragment = giftFragment;
                // The selection is only reset once the panel is ready, so resetting never touches
                // an uninitialised panel.
                if (fragment.isPanelReady()) {
                    fragment.resetSelection();
                }
            }
            showGiftPanel();
        }
    };

    private long lastRecordTime = 0L;
    private boolean cameraMenuShown = false;

    private View.OnClickListener vcallMaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Mask clicks are ignored unless the live is active.
            if (!isLiveActive()) {
                return;
            }
            int id = view.getId();
            int cameraOpenId = R.id.vcall_small_mask_camera_open;
            int gone = 8;
            // Opening the camera makes the mask clickable, so taps can toggle the camera menu.
            // Closing it makes the mask unclickable again.
            if (id == cameraOpenId) {
                cameraOpenView.setVisibility(8);
                openVcallCamera();
                vcallSmallMask.setClickable(true);
                return;
            }
            if (id == R.id.vcall_small_mask_camera_down) {
                cameraMenuShown = false;
                cameraMenu.setVisibility(8);
                cameraOpenView.setVisibility(0);
                closeVcallCamera();
                vcallSmallMask.setClickable(false);
                return;
            }
            if (id == R.id.vcall_small_mask_camera_switch) {
                cameraMenuShown = false;
                cameraMenu.setVisibility(8);
                cameraOpenView.setVisibility(8);
                switchVcallCamera();
                return;
            }
            // A tap on the mask itself toggles the menu. The null check guards the case where the
            // menu view is missing.
            if (id == R.id.vcall_small_mask) {
                cameraMenuShown = !cameraMenuShown;
                if (cameraMenu != null) {
                    cameraMenu.setVisibility(cameraMenuShown ? 0 : gone);
                }
            }
        }
    };

    private View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playerActivity.playerFragment.reload();
        }
    };

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean needRefresh = true;
    private int refreshCount = 0;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPendingState();
        }
    };

    /**
     * This shows or hides the anchor-leave view. The StringBuilder result is discarded.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(show);
            if (getAnchorLeaveView() != null) {
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment fragment = playerActivity.playerFragment;
                    // keep the last frame visible behind the loading view
                    if (fragment != null && fragment.backgroundImage.getDrawable() == null && fragment.coverImage != null) {
                        fragment.backgroundImage.setImageDrawable(fragment.coverImage.getDrawable());
                    }
                }
                getAnchorLeaveView().setVisibility(show ? 0 : 8);
            }
        }
    }

    /**
     * These fields are plain data. The byte constructor only delegates to the private one.
     */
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
        int marginTop;
        int marginLeft;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {
        }

        AudienceGuest(byte unused) {
            this();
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

        public VcallSeatInfo(int type, String nickname, int start, int end, String avatar1, String avatar2, String extra) {
            this.name = nickname;
            this.start = start;
            this.end = end;
            this.type = type;
            this.avatarUrl = avatar1;
            this.avatarUrl2 = avatar2;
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
         * copyValues hands out a clone, so callers cannot change the shared table.
         */
        private static final int[] VALUES = { APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE, BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN };

        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {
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
        void onResult(int result);
    }

    public ChatFraWatchLive() {

    }
}
