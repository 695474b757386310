/*
 * Runs a viewer's screen in an audio live room: the top bar with the host and coin counts, the
 * seats, chat input, gift, share and task panels, screen recording and a drawing game played on
 * the seats. Setup is staged. onCreateView inflates the layout once, and onViewCreated binds the
 * top views and builds the data manager. It then posts inflateRunnable (the bottom stub),
 * delayedInitRunnable (entries, bottom views, child fragments) and lateInitRunnable (timers,
 * heartbeat, remote loads). Touch, back and toggle methods read shared panel flags in a fixed
 * order and close the first open panel they find. uiHandler carries timed messages and brings
 * network results onto the main thread until onDestroy clears it.
 */
package com.torrovex.cmvideo.chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.InfocUtil;
import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.dialog.SittingResultDialog;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.drawinggame.DrawingGameController;
import com.cmcm.game.drawinggame.IDrawingGameCallback;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.game.drawinggame.util.DrawingGameUtil;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.audio.AudienceAudioLiveVcallControl;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.live.audio.LiveRoomAudioLiveVcallControl;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.CalvaTraLiveInterface;
import com.cmcm.livesdk.R;
import com.cmcm.shortvideo.presenter.PublishVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.CashDialog;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.LevelUpDialog1;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.task.TaskListFragment;
import com.cmcm.user.view.RollingTextView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.ContentFilter;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.PermissionUtil;
import com.cmcm.util.UaHelper;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCall;
import com.cmcm.view.FloatGiftManager;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.MarqueeText;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.RTLPopupWindow;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendReport;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagItemBeanV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.giftanim.GiftAnimator;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.EntryFactory;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryLayout;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.official.live.bo.OfficialChannelListInfo;
import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.request.param.NewTaskLiveRefreshMessage;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.util.CaptureShare;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveNewsUtil;
import com.torrovex.cmvideo.chat.util.PkgameSendGiftReport;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.util.VideoTopicUtil;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.cmvideo.chat.view.RecordShareFragment;
import com.torrovex.cmvideo.chat.whisper.util.WhisperUtil;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.util.KCoinInfo;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import android.app.Dialog;
import com.torrovex.cmvideo.chat.whisper.view.WhisperBaseFra;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.EmotionClickListener;
import com.cmcm.cmlive.activity.EmotionModel;
import com.cmcm.cmlive.activity.HeartBeatMessageWithQosData;
import com.cmcm.cmlive.activity.dialog.AudioEmotionDialog;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.ralviria.recordlib.service.recoder.TimerHandler;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;
import com.torrovex.cmvideo.chat.bonus.BonusSettingDialog;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterDialog;
import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardUtil;
import org.json.JSONObject;

public class ChatFraAudioWatchLive extends ChatFraCM implements View.OnClickListener,
        CustomFrameLayout.CustomRelativeInterface, GiftAnimator.GiftAnimatorInterface,
        IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback,
        IDrawingGameCallback {
    /**
     * The official channel list last shown. A tap on the host's head reopens it, and the follow
     * button flips its followState locally after toggleFollow.
     */
    OfficialChannelListInfo officialChannelInfo;
    /**
     * Runnables posted onto uiHandler one by one, in list order, when lateInitRunnable runs;
     * onDestroy clears the list.
     */
    final List<Runnable> delayedTasks = new ArrayList<>();
    String anchorAvatar;
    int anchorLevel;
    Dialog bonusDialog;
    PopupWindow giftGuidePopup;
    /**
     * Multiplier applied to each gift count in showDialog. It comes from KCoinInfo.multiple and
     * falls back to 1 when that info is null; with a rate of 2, a gift count of 5 adds 10 coins.
     */
    int giftRate = 1;
    /**
     * Read by the gift panel through isGuideEnabled, and gates level-up action 1 in
     * levelUpListener.
     */
    boolean guideGiftEnabled;
    WhisperBaseFra hostDialog;
    View inputContainer;
    Dialog inviteDialog;
    /**
     * Set to 2 when the "weak_chat_guide" config flag is on and to 0 otherwise, in initFragments.
     */
    int pendingIndex;
    Dialog ruleDialog;
    /**
     * One of MODE_NORMAL, MODE_SIMPLE or MODE_PURE; switchScreen cycles it and updateBarVisibility
     * and showChatInput branch on it.
     */
    int screenMode;
    /**
     * Shown in shortIdText; loadAnchorInfo fills it from the host's account when the query returns
     * a non-empty value.
     */
    String shortId;
    TextView starCountText;
    int starLevel;
    View topBar;
    View topTipView;
    /**
     * Taken from videoInfo.topic by loadAnchorInfo only while still empty, so a value set earlier
     * is kept.
     */
    String topicName;
    /** The topic's colour, by the topic's id. */
    String topicColor;
    TextView topicTagView;
    /** What the room's top and bottom bars show: all (normal), no entries while typing (simple), chat and gifts only (pure). */
    static final int MODE_NORMAL = 0;
    static final int MODE_SIMPLE = 1;
    static final int MODE_PURE = 2;
    /** The gift panel's size as it last laid out. */
    int giftPanelHeight;
    int giftPanelEllipse;
    int giftPanelScale;
    /**
     * Set only when the view found under official_icon is a LowMemImageView; the official channel
     * popup drops down from it.
     */
    LowMemImageView officialIcon;
    /** The host's place on the boards, as last loaded. */
    private LeaderBoardInfo leaderBoardInfo;
    /** The seats' gift hooks, as the seat control last handed them. */
    BaseVcallControl.GiftVcallHostCallback vcallGiftCallback;
    /** Tells the server every 10 seconds that this viewer is in the room. */
    private Runnable heartbeatRunnable;
    Dialog userCardDialog;
    View userTitleView;
    /**
     * Set once the capture share dialog has been clicked through or closed; both paths also drop
     * captureShareDialog.
     */
    boolean captureDialogDone;
    CaptureShare.OnCaptureListener captureListener;
    CustomFrameLayout chatFrameLayout;
    FrameLayout chestLayout;
    TextView diamondText;
    FloatGiftManager floatGiftManager;
    boolean fromLiveEnd;
    MarqueeText hotRankMarquee;
    PressAlphaImageView inviteImage;
    TextView inviteText;
    /**
     * When set, a send tap shows the admin-mute toast, hides the keyboard and sends nothing.
     */
    boolean isAdminMuted;
    boolean isFollowed;
    /**
     * While set, initFragments commits no child fragments.
     */
    boolean isReleased;
    /**
     * When set, a send tap is refused, and toggleChat refuses to open the input (closing it still
     * works).
     */
    boolean isSelfMuted;
    /**
     * Chooses the share mode: 33 while set, 1 otherwise (getShareMode).
     */
    boolean isVcalling;
    RecyclerView msgRecyclerView;
    OfficialChannelAdapter officialAdapter;
    RecyclerView officialList;
    RTLPopupWindow officialPopup;
    TextView shortIdText;
    TextView titleText;
    LinearLayout topContent;
    FrameLayout topFrame;
    ProgressBar topProgress;
    RelativeLayout topView;
    ViewGroup vcallContainer;

    /**
     * Also the fragment tag under which the recharge dialog is shown.
     */
    private static String TAG = "ChatFraWatchLive";
    // views that can be clicked without logging in
    private static final ArrayList<Integer> giftViewIds = new ArrayList<>();
    private WatchShareFragment shareFragment;
    private FrameLayout shareContainer;
    private View recordBtn;
    private ScreenRecorder screenRecorder;
    private RecordDialog recordDialog;
    private RecordShareFragment recordShareFragment;
    private TextView rankTextView;
    private View chatGiftLayout;
    /**
     * Set by a share tap and by message 16 when the share toast may show.
     */
    private boolean recordPending;
    private View closeButton4;
    private View chatLayout;
    private TextView chatMsgText;
    private boolean praiseEnabled;
    /**
     * One-shot flag: the next toggleSharePanel uses scheme 528 and clears it.
     */
    private boolean shareFlagA;
    /**
     * One-shot flag: the next toggleSharePanel, when shareFlagA is not set, uses scheme 530 and
     * share mode 24, then clears it.
     */
    private boolean shareFlagB;
    private ILiveBottomEntryPresenter bottomEntryPresenter;
    private CashDialog cashDialog;
    private LiveDataManager liveDataManager;
    private Toast guideToast;
    /**
     * Throttle for toggleChat calls from showGiftPanel and handleTouch: a second call within 1500
     * ms of the last is skipped.
     */
    private long lastDeferTime;
    private ServiceConfigManager serviceConfig;
    private RoundImageView anchorHeadView;
    private TextView anchorNameText;
    private String[] newsArray;
    private List<LiveNewsUtil.CloudAnnounce> cloudAnnounces;
    private Runnable delayedTaskRunnable;
    ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;
    /**
     * While true, toggleChat and handleTouch do nothing; toggleChat sets it back to false when it
     * finishes.
     */
    private boolean chatToggleLocked;
    private boolean giftPanelShowing;
    /**
     * Time of the last accepted gift panel open. showGiftPanel drops calls within 200 ms of it,
     * and the value is saved per account so getGiftSendInterval can measure from it later.
     */
    private long lastGiftSendTime;
    /**
     * Gold type picked in the gift panel's buy action, handed to the next recharge dialog.
     */
    private short rechargeGoldType;
    /**
     * Cleared by member clicks, task panel toggles, configuration changes while the keyboard
     * shows, and onDestroy.
     */
    private PendingAction pendingAction;
    /**
     * While this viewer is on a seat, an ACTION_DOWN inside this rect is passed on instead of
     * starting a praise heart.
     */
    private Rect heartExcludeRect;
    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup turnplateContainer;
    /**
     * Time the chat input last opened. handleTouch ignores touches for 1000 ms after it, so the
     * touch that opened the input is not also read as a room tap.
     */
    private long lastChatOpenTime = 0L;
    /**
     * True while the share panel is open. toggleSharePanel flips it, while closeSharePanel and
     * toggleTaskPanel clear it; updateBarVisibility keeps the bottom entries hidden while it is
     * set.
     */
    boolean shareVisibleFlag = false;
    /**
     * Set once initShareFragment has bound videoInfo to the share fragment; toggleSharePanel binds
     * lazily until then.
     */
    private boolean shareReady = false;
    private int giftModelState = -1;
    /**
     * True from onSaveInstanceState until onStart, onResume or onActivityResult. While true,
     * record results, recharge and the host dialog are not shown, since fragment transactions
     * after a state save throw.
     */
    protected boolean savedState = false;
    /**
     * Count of chat lines sent from this screen, reported with each heartbeat.
     */
    private int sentMsgCount = 0;
    protected SparseArray<ConfigEntry> giftEntries = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Messages
     * and posts arriving after the fragment has detached are dropped by the guard below.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (msg.what) {
                // Sent 2 minutes (120,000 ms) after startTimers. It marks a share as pending only
                // when the cloud toggle is on and the last share toast was over two days ago.
                case 16:
                    if (isShareToastEnabled() && shouldShowShareToast()) {
                        recordPending = true;
                    }
                    break;
                // Sent after the cloud "giftEntrance" time (60,000 ms by default). The interval is
                // the time since this account's saved gift panel open, compared with one day (24 ×
                // 3600 × 1000 = 86,400,000 ms); 0 means no time was saved.
                case 18:
                    long diffTime = getGiftSendInterval();
                    if (!TextUtils.isEmpty(CloudConfigExtra.getString("giftEntrance", "content", ""))
                            && diffTime != 0L && diffTime > 86400000L) {
                        return;
                    }
                    break;
                // Re-requests task progress. It is scheduled by a refresh result's refreshInterval
                // and by dispatchTaskAction.
                case 38:
                    requestNewTaskRefresh();
                    break;
                // Auto-dismisses the official channel popup 5 seconds after it opened with
                // autoDismiss; a touch on its list or its dismissal removes the pending message.
                case 50:
                    dismissOfficialPopup();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Hooks the gift panel calls back into. Sending is refused until videoInfo is present, and the
     * official channel id falls back to 0.
     */
    private IGiftFragmentOperation giftOperation = new IGiftFragmentOperation() {
        @Override
        public final boolean canSendGift() {
            if (videoInfo == null) {
                return false;
            }
            return ChatFraAudioWatchLive.this.canSendGift();
        }

        @Override
        public final int getOfficialChannelId() {
            if (videoInfo != null) {
                return videoInfo.officialChannelId;
            }
            return 0;
        }

        @Override
        public final void onGiftCombo(IGiftComBo giftComboObj) {
        }

        @Override
        public final void onGiftPanelShow() {
        }

        @Override
        public final void onGiftPanelHide() {
        }
    };
    /**
     * First step of the staged setup, posted from onViewCreated with no delay so the bottom stub
     * exists before the delayed steps run.
     */
    Runnable inflateRunnable = new Runnable() {
        @Override
        public void run() {
            inflateBottom();
        }
    };
    /**
     * Runs after the first delay. isReady drops it if the fragment has died or busyFlag is unset.
     * Entries come first, because initBottomEntries sets entryManager and praiseView, which later
     * steps use.
     */
    Runnable delayedInitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isReady()) {
                return;
            }
            initBottomEntries();
            initBottomViews();
            initFragments();
        }
    };
    /**
     * Runs at twice the delay, after the child fragments exist. It starts timers and the
     * heartbeat, loads host info and posts the queued delayedTasks. initPraise comes last, after
     * initBottomEntries has found praiseView.
     */
    Runnable lateInitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isReady()) {
                return;
            }
            startTimers();
            initCaptureShare();
            updateTopicTag();
            requestNewTaskRefresh();
            initCloseGuide();
            for (int i = 0; i < delayedTasks.size(); i++) {
                uiHandler.post(delayedTasks.get(i));
            }
            startHeartbeat();
            loadAnchorInfo();
            initPraise();
        }
    };
    /**
     * Gift guide hooks. The start and finish events are moved onto uiHandler so the popup and
     * toast are built on the handler's thread.
     */
    private ChatGiftFragmentV2.GuideGiftInterface guideGiftListener = new ChatGiftFragmentV2.GuideGiftInterface() {
        @Override
        public final void onGuideStart() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showGiftGuide();
                }
            });
        }

        @Override
        public final void onGuideFinish() {
            // The follow-up toast shows 1 second after the guide ends, with a custom view 200 dp
            // above the bottom. It is kept in guideToast so cancelGuideToast can cancel it on
            // leave or destroy.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideToast = ToastUtils.makeToast(ApplicationDelegate.getApplication().getApplicationContext(),
                            ApplicationDelegate.getApplication().getResources().getString(R.string.after_guide_gift),
                            Toast.LENGTH_LONG);
                    View guideToastView = LayoutInflater.from(ApplicationDelegate.getApplication())
                            .inflate(R.layout.after_guide_toast, null);
                    guideToast.setView(guideToastView);
                    guideToast.setGravity(Gravity.BOTTOM, 0, DimenUtils.dp2px(200.0F));
                    guideToast.show();
                }
            }, 1000L);
        }

        @Override
        public final boolean isGuideEnabled() {
            return guideGiftEnabled;
        }

        @Override
        public final boolean sendGift(int num, String giftType) {
            return sendGuideGift(num, giftType);
        }

        @Override
        public final void openH5(String url) {
            ChatFraAudioWatchLive.this.showH5DialogSimple(url);
        }

        @Override
        public final void openWeb(String url) {
            ChatFraAudioWatchLive.this.showH5Dialog(url, false);
        }
    };
    private ChatGiftFragmentV2.PlateOpenInterface plateOpenListener = new ChatGiftFragmentV2.PlateOpenInterface() {
        @Override
        public final void onPlateCancel() {
            ToastUtils.show(ApplicationDelegate.getApplication(), R.string.turnplate_cancel, Toast.LENGTH_SHORT);
        }
    };
    /**
     * Money hooks from the gift panel: buying gold opens the recharge dialog with the chosen gold
     * type, and the screen switch is allowed only through canSwitchScreen.
     */
    private ChatGiftFragmentV2.BuyGoldInterface buyGoldListener = new ChatGiftFragmentV2.BuyGoldInterface() {
        @Override
        public final void onBuyGold(short goldType, int rechargeType, String reportType) {
            rechargeGoldType = goldType;
            showRecharge(rechargeType, null);
        }

        @Override
        public final void onSwitchScreen() {
            if (canSwitchScreen()) {
                switchScreen();
            }
        }

        @Override
        public final void onMemberClick() {
            // In a local region the task panel toggles. Elsewhere a page URL is built from the
            // host uid and vid, e.g. "...?vuid=<hostUid>&vid=<vid>", and opened in an H5 dialog.
            pendingAction = null;
            if (videoInfo == null) {
                return;
            }
            if (GlobalEnv.isLocalRegion(videoInfo.region)) {
                toggleTaskPanel();
                return;
            }
            String link = ServerAddressUtils.getStarlightDailyUrl() + "?vuid=" + getHostUid() + "&vid=" + videoInfo.vid;
            PostALGDataUtil.report(1905);
            showH5Dialog(link, false);
        }

        @Override
        public final void onPanelLayout(int fragHeight, int ellipse, int scaleFactor) {
            // Keeps the gift panel's last laid-out size (height, ellipse, scale) for other views
            // to read.
            giftPanelHeight = fragHeight;
            giftPanelEllipse = ellipse;
            giftPanelScale = scaleFactor;
        }

        @Override
        public final void onClose() {
        }
    };
    /**
     * Reacts to the gift panel: hiding it drops the guide popup, a combo start tells the scroll
     * listener, and a head tap swaps the panel for that user's card.
     */
    private ChatGiftFragmentV2.GiftFraHideListener giftHideListener = new ChatGiftFragmentV2.GiftFraHideListener() {
        @Override
        public final void onHide() {
            if (giftGuidePopup != null) {
                giftGuidePopup.dismiss();
                giftGuidePopup = null;
            }
        }

        @Override
        public final void onComboStart(IGiftComBo giftComboObj) {
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }

        @Override
        public final void onHeadClick(HeadIcon headIcon) {
            dismissDialogs();
            showUserCard(headIcon);
            setGiftPanelHidden(true);
        }
    };
    LinearLayout closeGuideLayout = null;
    /**
     * && binds tighter than ||, so the first test is (guideGiftEnabled && which == 1) || (2 <=
     * which <= 5). Actions 2 to 5 open the gift panel even without the guide, action 1 only with
     * it, and action 9 leaves the room and opens the global list.
     */
    LevelUpDialog1.DialogActionInterF levelUpListener = new LevelUpDialog1.DialogActionInterF() {
        @Override
        public final void onLevelAction(int which) {
            if (guideGiftEnabled && which == 1 || which >= 2 && which <= 5) {
                if (giftFragment != null) {
                    // The panel reads levelUpAction when it opens; showGiftPanel runs only when
                    // the panel is hidden, because it toggles.
                    giftFragment.levelUpAction = which;
                    if (giftFragment.hidden) {
                        showGiftPanel();
                    }
                }
            } else if (which == 9) {
                if (cmCallBack != null) {
                    cmCallBack.exitRoom(true);
                }
                CalvaTraLiveInterface calvaTraLiveInterface = CalvaTraClient.getInstance().liveInterface;
                CMVideoPlayerActivity activity = playerActivity;
                AccountManager.getInstance().getAccountId();
                calvaTraLiveInterface.openGlobalList(activity, System.currentTimeMillis());
            }
        }

        @Override
        public final void onLevelActionWithType(String url, int which) {
        }
    };
    /**
     * Only grows: onShareCount ignores counts not above it.
     */
    private int shareCount = 0;
    private ChatGiftFragmentV2.OnBonusClickListener bonusClickListener = new ChatGiftFragmentV2.OnBonusClickListener() {
        @Override
        public final void onBonusClick() {
            if (giftPanelShowing) {
                hidePanels();
            }
            openBonusPanel(0);
        }
    };
    private RechargeBaseDialogFragment rechargeDialog = null;
    private AtomicBoolean liveLoaded = new AtomicBoolean(false);

    static {
        // Every click in onClick whose view id is not listed here goes to the login guide when
        // AccountManager.hasPrivilege() is true.
        giftViewIds.add(R.id.gift_icon);
        giftViewIds.add(R.id.layout_share);
        giftViewIds.add(R.id.rl_share);
        giftViewIds.add(R.id.user_title);
        giftViewIds.add(R.id.img_user_head);
        giftViewIds.add(R.id.kcoin_and_praise_container);
        giftViewIds.add(R.id.kcoin_container);
        giftViewIds.add(R.id.top_content);
        giftViewIds.add(R.id.leader_board_flash_view);
        giftViewIds.add(R.id.star_num);
        giftViewIds.add(R.id.img_close);
        giftViewIds.add(R.id.txt_invite);
        giftViewIds.add(R.id.img_invite);
        giftViewIds.add(R.id.iv_official_follow);
        giftViewIds.add(R.id.official_host_layout);
    }

    @Override
    public final void setPlayerDelegate(ChatFraSdk.CMVideoPlayerFraDelegate playerFraDelegate) {
        playerDelegate = playerFraDelegate;
    }

    /**
     * closeSharePanel resets the flag first. Because isScreenshotShare is set, toggleSharePanel
     * then forces the panel open and binds a copy of videoInfo carrying the screenshot path, in
     * share mode 8.
     */
    public final void onScreenshotShare(String shareUri) {
        if (shareFragment != null) {
            isScreenshotShare = true;
            screenshotPath = shareUri;
            closeSharePanel();
            toggleSharePanel();
            BaseTracer reportShare = new BaseTracerImpl("kewl_share_screenshot2");
            reportShare.setInt("kid", 2);
            reportShare.report();
        }
    }

    @Override
    public final void onCaptureShareClicked() {
        // Both capture callbacks drop the dialog reference and mark it done; a click also closes
        // the other dialogs.
        captureShareDialog = null;
        captureDialogDone = true;
        dismissDialogs();
    }

    @Override
    public final void onCaptureDialogClosed() {
        captureShareDialog = null;
        captureDialogDone = true;
    }

    @Override
    public final void onRecordDialogShow() {
        // The input panel is hidden while the record dialog shows and comes back when the dialog
        // hides (onRecordDialogHide).
        msgInputFragment.setPanelVisibility(View.INVISIBLE);
    }

    @Override
    public final void onRecordStart() {
        // The close button is gone while recording and comes back on stop; neither happens without
        // a recorder.
        if (screenRecorder != null) {
            screenRecorder.startRecord();
            closeButton4.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRecordStop(boolean longVideo) {
        if (screenRecorder != null) {
            screenRecorder.stopRecord(longVideo);
            closeButton4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRecordDialogHide() {
        msgInputFragment.setPanelVisibility(View.VISIBLE);
    }

    /**
     * Runs on the recorder's callback. The rest is posted to uiHandler and checks the activity
     * again there. A valid file opens the record share sheet under the exclusive dialog lock,
     * which its dismiss listener releases; an invalid file shows the record error toast.
     */
    @Override
    public final void onRecordFinished(final String videoPath, String shareUri) {
        // After a state save no sheet can be shown, so the result is dropped.
        if (savedState) {
            return;
        }
        final VidInfo vidInfo = new PublishVidInfo();
        vidInfo.videoPath = videoPath;
        vidInfo.coverPath = shareUri;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                new StringBuilder("RecordVideoPath:").append(videoPath);
                if (playerActivity == null || playerActivity.isFinishing() || playerActivity.isDestroyed()) {
                    return;
                }
                if (ScreenRecorder.isValidFile(videoPath)) {
                    // If another exclusive dialog holds the lock, the recording is not offered for
                    // sharing.
                    if (!lockExclusiveDialog(dialogLock)) {
                        return;
                    }
                    if (recordShareFragment == null) {
                        recordShareFragment = new RecordShareFragment();
                    }
                    recordShareFragment.dismissListener = new RecordShareFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            unlockExclusiveDialog(dialogLock);
                            recordShareFragment = null;
                        }
                    };
                    recordShareFragment.setData(videoInfo, vidInfo);
                    try {
                        recordShareFragment.show(getChildFragmentManager(), "RecordShareDialog");
                    } catch (Exception e) {
                    }
                    return;
                }
                ToastUtils.show(
                        ApplicationDelegate.getApplication(),
                        playerActivity.getString(R.string.record_error),
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posted to the main thread. The dialog closes with code 3 and the bars, whisper entry and
     * input panel come back. recordDialog must still be set when this runs.
     */
    @Override
    public final void onRecordFailed() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                recordDialog.dismissWithCode(3);
                recordDialog = null;
                updateBarVisibility(true);
                updateWhisperEntryVisibility();
                msgInputFragment.setPanelVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final void onKeyboardShow() {
        // Both top views fade out over 200 ms while the keyboard shows (see animateHide).
        animateHide(true, topView);
        animateHide(true, topBar);
    }

    @Override
    public final void onKeyboardHide() {
        animateHide(false, topView);
        animateHide(false, topBar);
        // Hiding the keyboard also hides the input row and returns focus to the room frame, then
        // closeChatInput resets the input mode and notifies the listeners.
        showChatInput(false);
        if (chatFrameLayout != null) {
            chatFrameLayout.requestFocus();
        }
        closeChatInput();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a CMVideoPlayerActivity, or this cast throws
        // ClassCastException.
        if (hostActivity != null) {
            playerActivity = (CMVideoPlayerActivity) hostActivity;
        }
        if (keyboardManager != null) {
            keyboardManager.setLiveKeyboardListener(this);
        }
        serviceConfig = ServiceConfigManager.getInstance(ApplicationDelegate.getApplication());
        // Registers for EventBus events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        UaHelper.reset();
    }

    @Override
    protected final void refreshList(List<Object> list) {
        if (liveDataManager != null) {
            liveDataManager.update(list);
        }
    }

    @Override
    protected final void initLayout() {
        if (liveDataManager != null) {
            // Fills the message list from the live data manager (refresh(true, 0)); onViewCreated
            // calls this after building the manager.
            liveDataManager.refresh(true, 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused if the view is built again, so the background and
        // listener are set only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.chat_fra_audio_watchlive, container, false);
            // backgroundColor holds hex digits without "#", e.g. "1A1A2E" becomes "#1A1A2E".
            // Color.parseColor throws IllegalArgumentException on anything else.
            if (videoInfo != null && !StringUtil.isEmpty(videoInfo.backgroundColor)) {
                rootView.setBackgroundColor(Color.parseColor("#" + videoInfo.backgroundColor));
            } else {
                rootView.setBackgroundResource(R.color.voice_bg);
            }
            if (keyboardManager != null) {
                keyboardManager.rootView = rootView;
            }
            // The keyboard listener follows the root view's window: it is added on attach; on
            // detach it is removed and this attach listener removes itself.
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    addKeyboardListener(rootView);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    removeKeyboardListener(rootView);
                    rootView.removeOnAttachStateChangeListener(this);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = rootView.findViewById(R.id.chat_watch_live_top_id);
        anchorHeadView = (RoundImageView) rootView.findViewById(R.id.img_user_head);
        anchorHeadView.setOnClickListener(this);
        anchorNameText = (TextView) rootView.findViewById(R.id.anchor_nickname);
        friendCountView = (RollingTextView) rootView.findViewById(R.id.friend_count);
        inviteText = (TextView) rootView.findViewById(R.id.txt_invite);
        inviteText.setOnClickListener(this);
        inviteImage = (PressAlphaImageView) rootView.findViewById(R.id.img_invite);
        inviteImage.setOnClickListener(this);
        userTitleView = rootView.findViewById(R.id.user_title);
        userTitleView.setOnClickListener(this);
        msgRecyclerView = (RecyclerView) rootView.findViewById(R.id.scrollView_linearlayout);
        shortIdText = (TextView) rootView.findViewById(R.id.audio_short_id);
        topFrame = (FrameLayout) rootView.findViewById(R.id.top_fra);
        topView = (RelativeLayout) rootView.findViewById(R.id.top_view);
        diamondText = (TextView) rootView.findViewById(R.id.diamond_tv);
        topContent = (LinearLayout) rootView.findViewById(R.id.top_content);
        updateDiamondText();
        topContent.setOnClickListener(this);
        shortIdText.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(shortId)) {
            shortIdText.setText("" + shortId);
        }
        titleText = (TextView) rootView.findViewById(R.id.audio_live_title);
        // videoInfo must already be set here; it is read without a null check.
        titleText.setText("" + videoInfo.title);
        setupTopViews();
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setCoinViewClickListener(this);
        }
        drawingGameContainer = (FrameLayout) rootView.findViewById(R.id.drawing_game_container);
        drawingGameGiftStub = (ViewStub) rootView.findViewById(R.id.drawing_game_gift_stub);
        initDrawingGameViews();
        setEngineAnimContainer((ViewGroup) rootView.findViewById(R.id.engine_anim_container));
        closeButton4 = rootView.findViewById(R.id.img_close);
        closeButton4.setOnClickListener(this);
        chatFrameLayout = (CustomFrameLayout) rootView.findViewById(R.id.chat_fragment_layout);
        chatFrameLayout.setCustomRelativeLayoutInterface(this);
        // The room frame takes touches only in full screen or when this viewer can interact;
        // handleTouch decides what each touch does.
        if (isFullScreen || canInteract) {
            chatFrameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(event);
                }
            });
        }
        // The level-up dialogs share the exclusive dialog lock with other exclusive dialogs.
        levelUpDialogsManager = new LevelUpDialogsManager(playerActivity, exclusiveDialogLock, levelUpListener);
        liveDataManager = new LiveDataManager(liveId, false, getHostUid(), new ChatFraAudioWatchLiveLiveDataCallback(this));
        initChatMachine(true);
        initLayout();
        onViewsReady();
        uiHandler.post(inflateRunnable);
        long delay;
        // On a slow device the steps come at 1000 ms and 2000 ms, otherwise at 100 ms and 200 ms.
        // The late step always runs at twice the delay, after the fragments exist.
        if (CommonConflict.isSlowDevice) {
            delay = 1000L;
        } else {
            delay = 100L;
        }
        uiHandler.postDelayed(delayedInitRunnable, delay);
        uiHandler.postDelayed(lateInitRunnable, delay * 2L);
    }

    /**
     * Entry type for the login guide: ids 110, 111, the send button and both chat layouts give
     * "3", id 204 gives "4", every other id gives "". For example, a tap on layout_chat returns
     * "3".
     */
    static String getEntryType(int id) {
        return id != 111 && id != 110 && id != R.id.send_button && id != R.id.layout_chat_small && id != R.id.layout_chat
                ? id == 204 ? "4" : "" : "3";
    }

    /** The room's chest, task bonus and floating gift managers, once the bottom bar exists. */
    private void initManagers() {
        // Called from initBottomEntries, after the bottom stub is in. A chest result refreshes the
        // balance in both the recharge dialog and the gift panel, whichever exist.
        chestLayout = (FrameLayout) rootView.findViewById(R.id.chest_layout);
        chestManager = new ChestManager(hostActivity, dialogLock, uiHandler, liveId, false);
        chestManager.init();
        chestManager.chestCallback = chestTaskListener;
        chestManager.resultListener = new ChestManager.OnChestResultListener() {
            @Override
            public void onChestResult() {
                if (rechargeDialog != null) {
                    rechargeDialog.refreshBalance();
                }
                if (giftFragment != null) {
                    giftFragment.refreshBalance();
                }
            }
        };
        // The chest config comes from the player fragment only when the host is a
        // CMVideoPlayerActivity.
        if (hostActivity instanceof CMVideoPlayerActivity) {
            chestManager.chestConfig = ((CMVideoPlayerActivity) hostActivity).playerFragment.chestConfig;
        }
        taskBonusManager = new TaskBonusManager(hostActivity, dialogLock, uiHandler, false, videoInfo, giftAnimatorHelper);
        taskBonusManager.init();
        taskBonusManager.bonusInterface = new TaskBonusManager.TaskBonusInterface() {
            @Override
            public void onBonusShow(TaskBonusMessages.TaskBonusBean taskBonusBean) {
                if (isAlive()) {
                    showBonus(taskBonusBean.taskId, taskBonusBean.reward);
                }
            }

            @Override
            public void onBonusUpdate(TaskBonusMessages.TaskBonusBean taskBonusBean, boolean isCareXLevelLimit) {
                // Updates limited by level, and null beans, show no bonus; a bonus shows only
                // while the fragment is alive.
                if (isCareXLevelLimit) {
                    return;
                }
                if (taskBonusBean == null) {
                    return;
                }
                if (isAlive()) {
                    showBonus(taskBonusBean.taskId, taskBonusBean.reward);
                }
            }

            @Override
            public void onBonusOpenGift() {
                // Entry source 7 is recorded only when the panel is about to open, since
                // showGiftPanel toggles an open panel shut.
                if (!isGiftPanelShown() && getGiftFragment() != null) {
                    getGiftFragment().entrySource = 7;
                }
                showGiftPanel();
            }
        };
        ViewGroup floatGiftContainer = (ViewGroup) rootView.findViewById(R.id.float_gift_container);
        // Floating gifts draw into float_gift_container.
        floatGiftManager = new FloatGiftManager(getActivity(), floatGiftContainer);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blocks record sheets, recharge and host dialogs until onStart, onResume or
        // onActivityResult clears it.
        savedState = true;
    }

    protected final boolean canShowGiftAnim() {
        // Gift animations and the praise and like buttons are off while this viewer sits on a
        // seat.
        return !isOnMic();
    }

    protected final boolean isPlayerReady() {
        // playerActivity must be set; with no player fragment the player counts as ready.
        CMVideoPlayerFragment playerFragment = playerActivity.playerFragment;
        if (playerFragment != null) {
            return playerFragment.isPlaying();
        }
        return true;
    }

    public final void cancelGuideToast() {
        if (guideToast != null) {
            guideToast.cancel();
        }
    }

    protected final void onShortIdUpdated() {
        if (shortIdText != null) {
            shortIdText.setText("" + shortId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change while the keyboard shows drops the pending action.
        if (chatMsgLayout != null && keyboardVisible && pendingAction != null) {
            pendingAction = null;
        }
    }

    private void initShareFragment() {
        // Binding needs both the share fragment and videoInfo; shareReady stays false until then,
        // so toggleSharePanel retries.
        if (shareFragment != null && videoInfo != null) {
            shareFragment.bindVideo(false, videoInfo, 0);
            shareReady = true;
        }
    }

    @Override
    public final void onVideoInfo(VideoDataInfo info) {
        new StringBuilder(" chatFragWatchLive setVideoInfo : ").append(info);
        // The task bonus manager gets the new info too. The background is recoloured only when a
        // colour is given; otherwise it keeps its colour.
        super.onVideoInfo(info);
        if (taskBonusManager != null) {
            taskBonusManager.videoInfo = info;
        }
        if (videoInfo != null && !StringUtil.isEmpty(videoInfo.backgroundColor) && rootView != null) {
            rootView.setBackgroundColor(Color.parseColor("#" + videoInfo.backgroundColor));
        }
    }

    @Override
    public final void showGiftPanel() {
        if (giftFragment == null) {
            return;
        }
        if (videoInfo != null) {
            // Reported before the throttle and login checks, so every tap on the entry is counted.
            GiftSendReport.reportGiftEntry(1, -1, 1, 2, "", "", -1, "", "-1", -1, "", videoInfo.vid, videoInfo.hostUid,
                    videoInfo.liveType, videoInfo.liveSource, videoInfo.roomType, videoInfo.region, videoInfo.hostCountry,
                    isMultiBeam() ? 1 : 2, 2);
        }
        // Taps within 200 ms of the last accepted open are dropped.
        if (System.currentTimeMillis() - lastGiftSendTime < 200L) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getHost().startLogin(ApplicationDelegate.getApplication(), 2, 8);
            return;
        }
        if (giftFragment != null) {
            giftFragment.setVcallControl(vcallControl);
        }
        lastGiftSendTime = System.currentTimeMillis();
        // An open chat input is toggled shut first, at most once every 1500 ms.
        if (isMsgInputShown() && System.currentTimeMillis() - lastDeferTime > 1500L) {
            lastDeferTime = System.currentTimeMillis();
            toggleChat();
        }
        // Runs 180 ms later and reads hidden at that moment, so this call toggles. A hidden panel
        // opens, with the chat list, bars and input hidden; an open panel closes and brings them
        // back.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (giftFragment != null) {
                    boolean collapsed = giftFragment.hidden;
                    setChatLayoutHidden(collapsed);
                    setGiftPanelHidden(!collapsed);
                    updateBarVisibility(!collapsed);
                    updateWhisperEntryVisibility();
                    msgInputFragment.setPanelVisibility(collapsed ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }, 180L);
        // The open time is saved per account so message 18 can later measure time since the last
        // gift panel open.
        serviceConfig.saveGiftSendTime(AccountManager.getInstance().getAccountId(), lastGiftSendTime);
        ConfigManager.getInstance();
        ConfigManager.markGiftPanelOpened();
        new BaseTracerImpl("kewl_70020")
                .setString("liveid2", liveId).setString("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    private int getShareMode() {
        if (isVcalling) {
            return 33;
        }
        return 1;
    }

    /** The rooms' share toggle (IMStateMachine's share notice, the chat's share guide) is this room's toggleSharePanel. */
    @Override
    public final void onHostLeave() {
        toggleSharePanel();
    }

    /**
     * The share panel toggles. The badge on entry 101 clears and the keyboard hides first. In SDK
     * mode the video is shared directly and no panel shows. playerDelegate hears the resulting
     * state even when the share fragment was not ready.
     */
    public final void toggleSharePanel() {
        entryManager.clearBadge(101);
        hideSoftInput();
        if (CommonsSDK.isSdkMode()) {
            shareVideo(videoInfo);
            return;
        }
        if (!shareReady) {
            initShareFragment();
        }
        if (shareFragment != null && shareFragment.isAlive() && shareReady) {
            shareFragment.setShareCount(shareCount);
            shareFragment.shareFrom = 15;
            // The share mode is written up to four times and the last write wins: getShareMode,
            // then 24 for shareFlagB, 6 after a live end, 8 for a screenshot. With shareFlagB and
            // a screenshot, the mode ends at 8.
            shareFragment.shareMode = getShareMode();
            shareVisibleFlag = !shareVisibleFlag;
            if (isScreenshotShare) {
                shareVisibleFlag = true;
            }
            if (shareVisibleFlag) {
                shareContainer.setVisibility(View.VISIBLE);
                if (videoInfo != null) {
                    new BaseTracerImpl("kewl_190003").setString("kid", "2").setString("source", "1")
                            .setString("liveid2", videoInfo.vid)
                            .setString("userid2", AccountManager.getInstance().getAccountId()).report();
                }
            } else {
                shareContainer.setVisibility(View.GONE);
            }

            if (shareFlagA) {
                shareFragment.setScheme(528);
                shareFlagA = false;
            } else if (shareFlagB) {
                shareFragment.setScheme(530);
                shareFlagB = false;
                shareFragment.shareMode = 24;
            } else {
                shareFragment.setScheme(0);
            }

            if (fromLiveEnd) {
                fromLiveEnd = false;
                shareFragment.shareMode = 6;
            }

            if (isScreenshotShare) {
                // A screenshot share binds a copy of videoInfo whose capture info is the
                // screenshot path, so the room's own info is not changed.
                VideoDataInfo shareData = videoInfo.copy();
                shareData.extraInfo.access_videocapture(screenshotPath, 2);
                shareData.updateShareInfo();
                shareFragment.bindVideo(false, shareData, 1);
                shareFragment.shareMode = 8;
            } else {
                shareFragment.bindVideo(false, videoInfo, 0);
            }

            // The screenshot flag is one-shot: the next toggle shares the live again.
            isScreenshotShare = false;
            shareFragment.setShowing(shareVisibleFlag);
            updateBarVisibility(!shareVisibleFlag);
            msgInputFragment.setPanelVisibility(shareVisibleFlag ? View.INVISIBLE : View.VISIBLE);
            if (shareVisibleFlag && isHostDialogShowing()) {
                showHostDialog(false);
            }
            // The task panel cannot stay open under the share panel; closing it brings the chat
            // list back.
            if (isTaskPanelShown()) {
                taskContainer.setVisibility(View.GONE);
                setChatLayoutHidden(false);
            }
        }
        if (playerDelegate != null) {
            playerDelegate.onShareShown(shareVisibleFlag);
        }
    }

    /**
     * The task panel toggles. A refresh runs before showing, and the share and gift panels close.
     * shareFragment, giftFragment and msgInputFragment are read without null checks, so this needs
     * initFragments to have run.
     */
    protected final void toggleTaskPanel() {
        pendingAction = null;
        if (taskContainer == null) {
            return;
        }
        hideSoftInput();
        boolean showNow = !isTaskPanelShown();
        if (showNow) {
            taskListFragment.refresh();
            taskContainer.setVisibility(View.VISIBLE);
            taskContainer.requestFocus();
        } else {
            taskContainer.setVisibility(View.GONE);
        }
        boolean taskShown = isTaskPanelShown();
        if (shareFragment.isShowing()) {
            shareFragment.setShowing(false);
            shareVisibleFlag = false;
        }
        if (!giftFragment.hidden) {
            setGiftPanelHidden(true);
        }
        updateBarVisibility(!taskShown);
        msgInputFragment.setPanelVisibility(taskShown ? View.INVISIBLE : View.VISIBLE);
        setChatLayoutHidden(taskShown);
        if (playerDelegate != null) {
            playerDelegate.onTaskShown(taskShown);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        savedState = false;
        // Result of the screen capture request: the recorder gets the player's video view and the
        // capture result, and the record dialog opens for this live and host.
        if (requestCode == 4660 && resultCode == Activity.RESULT_OK) {
            if (screenRecorder != null) {
                screenRecorder.setPlayerView(playerActivity.playerFragment.videoView);
                screenRecorder.onCaptureResult(resultCode, data);
                recordDialog = new RecordDialog(playerActivity);
                recordDialog.callback = this;
                recordDialog.liveId = liveId;
                recordDialog.hostUid = anchorUid;
                recordDialog.show();
            }
        }
        // An open record share sheet takes the result alone; no other panel sees it.
        if (recordShareFragment != null && recordShareFragment.isShowing()) {
            recordShareFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (rechargeDialog != null) {
            rechargeDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (shareFragment != null) {
            // Only the request code's low 16 bits reach the share fragment.
            shareFragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
        }
        if (giftFragment != null) {
            giftFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Return from the settings dialog opened with request 291 in onRequestPermissionsResult:
        // the seat permissions are checked again.
        if (requestCode == 291) {
            PermissionUtil.checkPermissions(PermissionUtil.VCALL_PERMISSIONS);
        }
    }

    /**
     * Asks the server for new task progress; the request carries this fragment's instance tag.
     */
    public final void requestNewTaskRefresh() {
        NewTaskLiveRefreshMessage message = new NewTaskLiveRefreshMessage(liveId, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object obj) {
                // The result is applied on the main thread, and only while still added. State 1
                // refreshes progress, and message 41 is re-armed to fire 5 seconds later. A
                // positive refreshInterval re-schedules the next refresh through message 38, replacing
                // any earlier one.
                if (result == 1 && obj != null && obj instanceof NewTaskLiveRefreshMessage.NewTaskRefreshInfo) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                NewTaskLiveRefreshMessage.NewTaskRefreshInfo data = (NewTaskLiveRefreshMessage.NewTaskRefreshInfo) obj;
                                if (data.state == 1) {
                                    if (taskListFragment != null) {
                                        taskListFragment.refresh();
                                    }
                                    uiHandler.removeMessages(41);
                                    uiHandler.sendEmptyMessageDelayed(41, 5000L);
                                }
                                if (data != null && data.refreshInterval > 0) {
                                    uiHandler.removeMessages(38);
                                    // refreshInterval is in seconds: 30 schedules message 38 at
                                    // 30,000 ms.
                                    uiHandler.sendEmptyMessageDelayed(38, data.refreshInterval * 1000);
                                }
                            }
                        }
                    });
                }
            }
        });
        message.setTag(getInstanceTag());
        HttpManager.send(message);
    }

    private void setChatLayoutHidden(boolean hide) {
        if (chatMsgLayout != null) {
            // INVISIBLE keeps the chat list's space in the layout, so other views do not shift.
            chatMsgLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void setTopTipVisible(boolean visible) {
        if (topTipView != null) {
            topTipView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void updateAnchorInfo() {
        // An empty name leaves the old text. Without an avatar the default icon shows.
        if (anchorNameText != null && !TextUtils.isEmpty(anchorName)) {
            anchorNameText.setText(anchorName);
        }
        if (anchorHeadView != null) {
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.verifiedIconUrl)) {
                anchorHeadView.setVirefiedImg(videoInfo.verifiedIconUrl);
            }
            if (!TextUtils.isEmpty(anchorAvatar)) {
                anchorHeadView.displayImage(anchorAvatar, R.drawable.default_icon);
            } else {
                anchorHeadView.setImageResource(R.drawable.default_icon);
            }
        }
        // An official live shows the official badge and a wider, unfiltered name: no length limit,
        // 80 dp maximum width, 14 sp.
        if (isOfficialLive()) {
            if (officialIcon != null) {
                officialIcon.setVisibility(View.VISIBLE);
                officialIcon.displayImage(R.drawable.official_live_icon);
            }
            if (userTitleView != null) {
                userTitleView.setBackgroundResource(R.drawable.play_user_bg);
            }
            if (anchorHeadView != null) {
                anchorHeadView.setVisibility(View.VISIBLE);
            }
            if (anchorNameText != null) {
                anchorNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                anchorNameText.setMaxWidth(DimenUtils.dp2px(80.0F));
                anchorNameText.setTextSize(14.0F);
            }
        }
    }

    protected final boolean handleTouch(MotionEvent event) {
        // A touch counts only when this viewer can interact, the toggle is not locked, and at
        // least 1000 ms have passed since the chat input opened. A touch 400 ms after opening
        // returns false and passes on.
        if (canInteract && !chatToggleLocked && System.currentTimeMillis() - lastChatOpenTime >= 1000L) {
            if (isHostDialogShowing()) {
                showHostDialog(false);
            }
            // Open panels close in a fixed order, one per touch: share, then tasks, then gifts.
            // Each returns false so the touch passes on.
            if (shareVisibleFlag) {
                toggleSharePanel();
                return false;
            }
            if (isTaskPanelShown()) {
                toggleTaskPanel();
                return false;
            }
            if (giftPanelShowing) {
                hidePanels();
                return false;
            }
            // With the input open, the touch is consumed; only a release or cancel closes it, at
            // most once every 1500 ms.
            if (isMsgInputShown()) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && System.currentTimeMillis() - lastDeferTime > 1500L) {
                    lastDeferTime = System.currentTimeMillis();
                    toggleChat();
                }
                return true;
            }
            if (isFullScreen) {
                return false;
            }
            if (isOnMic()) {
                if (heartExcludeRect != null && heartExcludeRect.contains((int) event.getX(), (int) event.getY())
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                }
            }
            new StringBuilder("watch heart on focus change listener has focus onTouch = action ")
                    .append(event.getAction());
            CRLog.trace();
            // A press starts the heart and adds one, recording the press time. A release, cancel
            // or outside touch stops it. The touch is consumed either way.
            int action = event.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_OUTSIDE) && praiseView != null) {
                    praiseView.setHeartClickedState(false);
                    praiseView.setIsHeartPressed(false);
                    praiseView.stopHeart();
                }
            } else if (praiseView != null) {
                praiseView.setIsHeartPressed(true);
                praiseView.setHeartClickedState(true);
                praiseView.setPressedTime(System.currentTimeMillis());
                praiseView.startHeart();
                praiseView.addHeart();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when nothing is open. Otherwise the first open panel is closed when
     * needToast is true, or just reported when false, and false is returned. The record dialog is
     * always dismissed, with code 2.
     */
    public final boolean handleBack(boolean needToast) {
        if (shareVisibleFlag) {
            if (needToast) {
                toggleSharePanel();
            }
            return false;
        }
        if (isTaskPanelShown()) {
            if (needToast) {
                toggleTaskPanel();
            }
            return false;
        }
        if (giftPanelShowing) {
            if (needToast) {
                hidePanels();
            }
            return false;
        }
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismissWithCode(2);
            recordDialog = null;
            return false;
        }
        if (whisperFragment != null && whisperFragment.isVisible()) {
            if (needToast) {
                whisperFragment.hide();
            }
            return false;
        }
        if (rechargeDialog != null && rechargeDialog.getDialog() != null && rechargeDialog.getDialog().isShowing()) {
            if (needToast) {
                rechargeDialog.dismiss();
            }
            return false;
        }
        if (recordShareFragment != null && recordShareFragment.isShowing()) {
            if (needToast) {
                recordShareFragment.dismissAllowingStateLoss();
            }
            return false;
        }
        return true;
    }

    @Override
    protected final void hidePanels() {
        // The extra steps run only when the gift panel was open: it hides, and the bars, whisper
        // entry, input panel and chat list come back.
        super.hidePanels();
        if (giftPanelShowing) {
            msgInputFragment.setPanelVisibility(View.VISIBLE);
            setGiftPanelHidden(true);
            updateBarVisibility(true);
            updateWhisperEntryVisibility();
            setChatLayoutHidden(false);
        }
    }

    /**
     * Opens or closes the chat input. It needs interaction and a login, refreshes the session's
     * auth token, and refuses to open it for a muted viewer (closing still works).
     */
    private void toggleChat() {
        if (chatToggleLocked) {
            return;
        }
        if (!canInteract) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getHost().startLogin(ApplicationDelegate.getApplication(), 2, 5);
            return;
        }
        SessionManager.getInstance().requestAuthToken();
        if (isSelfMuted && !isMsgInputShown()) {
            CustomToast.show(hostActivity, getResources().getString(R.string.chat_forbid_me_talk), 1000);
            return;
        }
        if (isMsgInputShown()) {
            // The message list controller mirrors the input: active while the input is open.
            setChatInputState(Boolean.FALSE);
        } else {
            setChatInputState(Boolean.TRUE);
        }
        if (messageListController.active) {
            if (isMsgInputShown()) {
                hideSoftInput();
            } else {
                openChatInput();
            }
            chatToggleLocked = false;
            return;
        }
        if (isMsgInputShown()) {
            hideSoftInput();
        } else {
            openChatInput();
        }
        chatToggleLocked = false;
    }

    private void setChatInputState(Boolean openEditText) {
        // Without a message list controller the state is left as is.
        if (messageListController == null) {
            return;
        }
        messageListController.setActive(openEditText);
        if (openEditText) {
            messageListController.setActive(true);
        } else {
            messageListController.setActive(false);
        }
    }

    /**
     * Pure mode leaves the input row alone. Otherwise the row shows while typing and the hearts
     * hide. On close, the typed text is copied into the bottom bar's chat preview, and in simple
     * mode the entries come back.
     */
    private void showChatInput(boolean open) {
        if (screenMode == MODE_PURE) {
            return;
        }
        if (inputContainer != null) {
            inputContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        if (praiseView != null) {
            praiseView.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
        }
        if (msgInputFragment != null && !open) {
            String msg = msgInputFragment.getInputText();
            chatMsgText.setText(msg);
        }
        if (screenMode == MODE_SIMPLE) {
            entryManager.setEntriesVisible(!open);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A restart allows dialogs again after a state save.
        savedState = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        savedState = false;
        // A gift guide popup left from before the pause is dismissed, and an open recharge dialog
        // reloads its balance.
        if (giftGuidePopup != null) {
            giftGuidePopup.dismiss();
        }
        if (rechargeDialog != null) {
            rechargeDialog.refreshBalance();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The capture helper is released on detach; onDestroy releases it again when it is still
        // set.
        if (captureShare != null) {
            captureShare.release();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown. Pending handler work (timers, delayed announcements, posted results) is
        // dropped, EventBus is unregistered, and the heartbeat is cancelled in releaseViews. The
        // seat control, recorder, data manager and drawing game are released.
        super.onDestroy();
        if (praiseView != null) {
            praiseView.setActive(false);
            praiseView.stopHeart();
        }
        if (vcallControl != null) {
            vcallControl.release();
            vcallControl = null;
        }
        if (giftAnimatorHelper != null) {
            // The gift animations still on show or waiting end with the room.
            giftAnimatorHelper.release();
        }
        if (screenRecorder != null) {
            screenRecorder.release();
            screenRecorder = null;
        }
        cancelGuideToast();
        serviceConfig.putBoolean("user_first_watch_live", false);
        // A null token removes every pending message and callback on uiHandler, including messages
        // 16, 18, 38 and 50.
        uiHandler.removeCallbacksAndMessages(null);
        if (messageListController != null) {
            messageListController.release();
        }
        if (giftFragment != null) {
            giftFragment.dismissPanel();
        }
        EventBus.getDefault().unregister(this);
        if (delayedTasks != null) {
            delayedTasks.clear();
        }
        ContentFilter.getInstance().reset();
        removeKeyboardListener(rootView);
        if (captureShare != null) {
            captureShare.release();
        }
        if (levelUpDialogsManager != null) {
            levelUpDialogsManager.release();
        }
        releaseViews();
        if (keyboardManager != null) {
            keyboardManager.removeListener(this);
        }
        pendingAction = null;
        dismissOfficialPopup();
        UaHelper.reset();
        if (drawingGameController != null) {
            drawingGameController.release();
        }
        if (liveDataManager != null) {
            liveDataManager.release();
            liveDataManager = null;
        }
        if (entryManager != null) {
            entryManager.release();
        }
    }

    /**
     * Opens only an inactive input, in mode 1. The open time starts handleTouch's 1000 ms grace
     * period, and the player delegate and drawing game hear that the input is up.
     */
    public final void openChatInput() {
        if (msgInputFragment == null) {
            return;
        }
        if (!msgInputFragment.isInputActive()) {
            msgInputFragment.setInputMode(1);
            showChatInput(true);
            lastChatOpenTime = System.currentTimeMillis();
            if (playerDelegate != null) {
                playerDelegate.onChatShown(true);
            }
            if (drawingGameController != null) {
                drawingGameController.onInputShown();
            }
        }
    }

    /**
     * Closes only an active input, setting mode 0, and tells the same listeners it is down.
     */
    public final void closeChatInput() {
        if (msgInputFragment == null) {
            return;
        }
        if (msgInputFragment.isInputActive()) {
            msgInputFragment.setInputMode(0);
            showChatInput(false);
            if (playerDelegate != null) {
                playerDelegate.onChatShown(false);
            }
            if (drawingGameController != null) {
                drawingGameController.onInputHidden();
            }
        }
    }

    @Override
    public final void showDialog(int type, String count, String hostCoin) {
        // Type 7000 changes no counts. count must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        if (type != 7000) {
            KewlLiveLogger.log("updateKcoin  GiftMsgContent:" + hostCoin + " old mHostKCoin:" + hostKCoin);
            int intValue = Integer.valueOf(count);
            // With no host coin value, the host's coins grow locally by rate × count: rate 2 and
            // count 5 add 10. With a value, the larger of it and the local count is kept, so the
            // count never goes down.
            if (TextUtils.isEmpty(hostCoin)) {
                hostKCoin += giftRate * intValue;
                contribution += intValue * giftRate;
            } else {
                hostKCoin = Math.max(Integer.valueOf(hostCoin).intValue(), hostKCoin);
                contribution += intValue * giftRate;
            }
            refreshKcoin();
        }
    }

    private void refreshKcoin() {
        if (cmCallBack != null) {
            // The contribution goes to the room callback, the coins to the rank view and the
            // diamond text.
            cmCallBack.updateContribution(contribution);
        }
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setCoinCount("" + hostKCoin);
        }
        updateDiamondText();
    }

    @Override
    public final void addHostCoins(int count) {
        hostKCoin += count;
        refreshKcoin();
    }

    private void updateDiamondText() {
        if (diamondText != null) {
            diamondText.setText("" + hostKCoin);
        }
    }

    @Override
    public final void onKCoinInfo(KCoinInfo info) {
        if (info != null) {
            KewlLiveLogger.log("initKcoin   kCoinInfo.mHostCurrencyNum:" + info.hostCurrencyNum + " old mHostKCoin:"
                    + hostKCoin + " hostid " + info.hostId + " mBoZhuUid " + anchorUid);
            // Info for another host is ignored. The maxima keep counts from moving backward when
            // an older value arrives.
            if (TextUtils.equals(info.hostId, anchorUid)) {
                hostKCoin = Math.max(info.hostCurrencyNum, hostKCoin);
                starCount = Math.max(info.starCount, starCount);
                contribution = Math.max(info.contribution, contribution);
                giftRate = info.multiple;
                starLevel = info.starLevel;
            }
        } else {
            // Null info resets every count and the rate (to 1).
            hostKCoin = 0;
            contribution = 0;
            starCount = 0;
            giftRate = 1;
            starLevel = 0;
        }
        if (cmCallBack != null) {
            cmCallBack.updateContribution(contribution);
        }
        updateDiamondText();
        if (starCountText != null) {
            starCountText.setText(formatCount((long) starCount));
        }
    }

    @Override
    public final void onRoomModeChanged(int state) {
        if (state != 0) {
            if (state == 200) {
                getString(R.string.broadcaster_leave);
                return;
            }
            if (state == 100) {
                getString(R.string.poor_stream_audience);
            }
        }
    }

    public final void showOfficialChannels(OfficialChannelListInfo info, boolean autoDismiss) {
        if (!isAlive()) {
            return;
        }
        officialChannelInfo = info;
        if (officialChannelInfo != null && isAlive()) {
            // An open popup is updated in place and scrolled to the current channel rather than
            // rebuilt.
            if (officialPopup != null && officialPopup.isShowing()) {
                officialAdapter.setData(officialChannelInfo);
                ((LinearLayoutManager) officialList.getLayoutManager())
                        .scrollToPositionWithOffset(officialChannelInfo.currentPosition, 0);
                return;
            }
            // The popup is built only after the host name has been laid out, since its width adds
            // the name's width.
            if (anchorNameText.getWidth() != 0) {
                View view = LayoutInflater.from(hostActivity).inflate(R.layout.official_channel_list_pop, null);
                officialList = (RecyclerView) view.findViewById(R.id.recycler_view);
                LinearLayoutManager manager = new LinearLayoutManager(playerActivity);
                manager.setAutoMeasureEnabled(false);
                officialList.setLayoutManager(manager);
                officialAdapter = new OfficialChannelAdapter(hostActivity, officialChannelInfo, liveId);
                officialAdapter.listener = new OfficialChannelAdapter.OnChannelClickListener() {
                    @Override
                    public void onChannelClick(int position) {
                        dismissOfficialPopup();
                    }
                };
                officialAdapter.headClickListener = new ChatFraAudioWatchLiveHeadClick(this);
                officialList.setAdapter(officialAdapter);
                manager.scrollToPositionWithOffset(officialChannelInfo.currentPosition, 0);
                // The name's width is added only while popupWidth still equals 74 dp, so it is
                // added once: at 3× density, 222 px plus a 180 px name gives 402 px.
                if (popupWidth == DimenUtils.dp2px(74.0F)) {
                    popupWidth += anchorNameText.getWidth();
                }
                officialPopup = new RTLPopupWindow(view, popupWidth, DimenUtils.dp2px(405.0F));
                officialPopup.setTouchable(true);
                officialPopup.setFocusable(true);
                officialPopup.setOutsideTouchable(true);
                // A background drawable plus outside-touchable lets a tap outside the popup close
                // it.
                officialPopup.setBackgroundDrawable(new BitmapDrawable());
                officialPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        uiHandler.removeMessages(50);
                    }
                });
                officialList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        uiHandler.removeMessages(50);
                        return false;
                    }
                });
                officialPopup.showAsDropDown(officialIcon);
                // With autoDismiss, message 50 closes the popup 5 seconds later unless the list is
                // touched first.
                if (autoDismiss) {
                    uiHandler.sendEmptyMessageDelayed(50, 5000L);
                }
            }
        }
    }

    public final void updateOfficialFollow(OfficialChannelListInfo info) {
        if (info != null && inviteImage != null && isAlive()) {
            // Followed channels show the followed icon, others the add icon; the button shows in
            // both cases.
            if (info.followState == 1) {
                inviteImage.setImageResource(R.drawable.official_followed);
                inviteImage.setVisibility(View.VISIBLE);
                return;
            }
            inviteImage.setImageResource(R.drawable.follow_add_ico);
            inviteImage.setVisibility(View.VISIBLE);
        }
    }

    public final void onOfficialSwitch(String channelId, long delay) {
        // No tip is shown while this viewer sits on a seat.
        if (isOnMic()) {
            return;
        }
        showTip(ApplicationDelegate.getApplication().getString(R.string.toast_official_switch_live));
    }

    public final void onOfficialVideoChanged(VideoDataInfo info) {
        // The new info replaces videoInfo only when one was already set and the room callback
        // exists, and the callback gets it.
        if (info != null && isAlive() && info != null && this.videoInfo != null && cmCallBack != null) {
            this.videoInfo = info;
            cmCallBack.onVideoDataInfo(info);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Views not on the allowlist send a viewer for whom hasPrivilege() is true to the login
        // guide, with the entry type from getEntryType.
        if (!giftViewIds.contains(id) && AccountManager.getInstance().hasPrivilege()) {
            LoginGuideDialog.open(getActivity(), getEntryType(id));
            return;
        }
        if (id == R.id.user_title || id == R.id.img_user_head) {
            if (isOfficialLive() && officialChannelInfo != null) {
                showOfficialChannels(officialChannelInfo, false);
            } else {
                openAnchorProfile();
                InfocUtil.reportHeadClick(anchorUid, !cmPlayerReady ? 1 : 2, 1, 1);
                PostALGDataUtil.report(1701);
            }
        } else if (id == R.id.kcoin_and_praise_container || id == R.id.kcoin_container
                || id == R.id.top_content) {
            showContributionList(1);
            PostALGDataUtil.report(1706);
        } else if (id == R.id.leader_board_flash_view) {
            showLeaderBoard();
        } else if (id == R.id.star_num) {
            showContributionList(2);
            PostALGDataUtil.report(1707);
        } else if (id == R.id.img_close) {
            if (cmCallBack != null) {
                cmCallBack.exitRoom(true);
            }
            PostALGDataUtil.report(1705);
        } else if (id == R.id.send_button) {
            KewlLiveLogger.log("ChatFraWatchLive:onSendClick uid: " + AccountManager.getInstance().getAccountId()
                    + " vid: " + liveId);
            // Checks run in order: own mute, admin mute (which also hides the keyboard), login.
            if (isSelfMuted) { //被禁言
                CustomToast.show(hostActivity, R.string.chat_forbid_me_talk, 1000);
                return;
            }
            if (isAdminMuted) {
                CustomToast.show(hostActivity, R.string.admin_forbid_user, 1000);
                hideSoftInput();
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                ApplicationDelegate.getHost().startLogin(ApplicationDelegate.getApplication(), 2, 8);
                return;
            }
            String validContent = msgInputFragment.getInputText();
            // In Chinese regions a line made only of ideographic spaces (U+3000) counts as empty;
            // otherwise the text is trimmed.
            if (GlobalEnv.isChinese(GlobalEnv.getRegion())) {
                String counterContent = validContent;
                counterContent = counterContent.replaceAll("\u3000", "");
                if (TextUtils.isEmpty(counterContent)) {
                    return;
                }
                validContent = com.cmcm.user.login.presenter.util.StringUtil.trimContent(validContent);
            }
            if (!TextUtils.isEmpty(validContent)) {
                ApplicationDelegate.getApplication().getApplicationContext();
                UaHelper.prepare();
                UaHelper.recordChatInput();
                ApplicationDelegate.getApplication().getApplicationContext();
                UaHelper.prepare();
                UaHelper.recordChatSend();
                // ContentFilter refuses a line when sending is not allowed at this time, or when
                // the line fails its check; a notice shows in the chat list instead.
                if (!ContentFilter.getInstance().canSend()) {
                    super.addMessage(new GlobalForbidMsgContent(0, getString(R.string.send_repeat_tip), null, null, null, 0));
                    return;
                }
                if (!ContentFilter.getInstance().isValid(validContent)) {
                    super.addMessage(new GlobalForbidMsgContent(0, getString(R.string.same_content_tip), null, null, null, 0));
                    return;
                }
                final String content = validContent;
                // Sent on a background thread. The count rises at once, whether or not the send
                // succeeds.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        sendTextMessage(content);
                    }
                });
                ChatInfocUtil.reportChat(liveId, getLiveType());
                sentMsgCount++;
            }
        } else if (id == R.id.gift_icon) {
            PkgameSendGiftReport.report(1);
            showGiftPanel();
            PostALGDataUtil.report(1717);
        } else if (id == R.id.promotion_img) {
            hideSoftInput();
            if (AccountManager.getInstance().isLoggedIn()) {
                onShopEntryClick(view);
            } else {
                ApplicationDelegate.getHost().startLogin(ApplicationDelegate.getApplication(), 2, 5);
            }
        } else if (id == R.id.txt_invite || id == R.id.img_invite) {
            if (isOfficialLive()) {
                // The follow action is 1 when already followed and 0 otherwise: the channel's host
                // is followed or unfollowed and the button shows the new state.
                if (officialChannelInfo != null) {
                    int actionTag = officialChannelInfo.followState == 1 ? 1 : 0;
                    toggleFollow();
                    officialChannelInfo.followState = actionTag == 1 ? 0 : 1;
                    updateOfficialFollow(officialChannelInfo);
                }
            } else {
                followOfficial();
            }
        } else if (id == R.id.iv_official_follow) {
            followOfficial();
        } else if (id == R.id.official_host_layout) {
            openAnchorProfile();
        } else if (id == R.id.screen_switch_btn) {
            switchScreen();
        } else if (id == R.id.rl_share || id == R.id.layout_share) {
            // A share tap marks a share as pending, then toggles the panel.
            recordPending = true;
            toggleSharePanel();
            PostALGDataUtil.report(1716);
        } else if (id == R.id.layout_chat_small || id == R.id.layout_chat) {
            // The chat layouts toggle the input: open when inactive, closed when active.
            if (!msgInputFragment.isInputActive()) {
                openChatInput();
                PostALGDataUtil.report(1712);
            } else {
                closeChatInput();
            }
        }
    }

    public final void showCloseGuide() {
        // The close guide shows if initCloseGuide has found it, and ConfigManager records that it
        // was shown either way.
        if (closeGuideLayout != null) {
            closeGuideLayout.setVisibility(View.VISIBLE);
        }
        ConfigManager.getInstance();
        ConfigManager.markCloseGuideShown();
    }

    private void followOfficial() {
        // Once followed, the button does nothing. videoInfo must be set for the follow report.
        if (isFollowed) {
            return;
        }
        toggleFollow();
        new PostALGDataUtil().reportFollow(videoInfo.hostName, videoInfo.hostUid);
        PostALGDataUtil.report(1702);
    }

    public final void requestRecharge() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the dialog opens on the handler's thread, with recharge type 801.
                showRecharge(801, null);
            }
        });
    }

    private void updateBarVisibility(boolean isShow) {
        // Pure mode only shows or hides the chat and gift layout; the hearts and entries are left
        // alone.
        if (screenMode == MODE_PURE) {
            if (chatGiftLayout != null) {
                chatGiftLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            return;
        }
        if (praiseView != null) {
            praiseView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
        // Entries stay hidden while the gift, share or task panel is open, even when asked to
        // show. updateBarVisibility(true) with the share panel open keeps them hidden.
        // entryManager must exist by then.
        boolean hidden = !isShow || giftPanelShowing || shareVisibleFlag || isTaskPanelShown();
        entryManager.setEntriesVisible(!hidden);
    }

    public final void onVcallApply() {
        if (playerActivity != null && playerActivity.playerFragment != null && isAdded()) {
            playerActivity.playerFragment.applyVcall();
        }
    }

    @Override
    public final void onVcallStop(VCall.StopReason reason) {
        // The log carries a stack trace, so it records which path stopped the call.
        KewlLiveLogger.log("VcallPlay", "stopMyVcall " + reason + "   " + Log.getStackTraceString(new Throwable()));
        if (vcallControl != null) {
            vcallControl.stopMyVcall();
        }
        if (playerActivity != null && playerActivity.playerFragment != null && isAdded()) {
            playerActivity.playerFragment.stopVcall();
        }
    }

    @Override
    public final void onDrawingGamePrepare() {
        super.onDrawingGamePrepare();
        // The live solution hears that a drawing game started, only when the player marks a game
        // active and a beam client exists. onDrawingGameEnd clears it the same way.
        if (isDrawGameActive() && getVcallPlayer() != null && getVcallPlayer().beamClient != null
                && getVcallPlayer().beamClient.getLiveSolution() != null) {
            getVcallPlayer().beamClient.getLiveSolution().setDrawGameStart(true);
        }
    }

    @Override
    public final void onDrawingGameEnd() {
        super.onDrawingGameEnd();
        if (isDrawGameActive() && getVcallPlayer() != null && getVcallPlayer().beamClient != null
                && getVcallPlayer().beamClient.getLiveSolution() != null) {
            getVcallPlayer().beamClient.getLiveSolution().setDrawGameStart(false);
        }
    }

    @Override
    public final boolean onBackPressed() {
        CRLog.trace();
        // Back closes, in order: share panel, chat input, gift panel, task panel, then the host
        // dialog's own back step. Returns false when none was open, so the activity handles back.
        if (shareVisibleFlag) {
            toggleSharePanel();
            return true;
        }
        if (canInteract && isMsgInputShown()) {
            // In landscape the input closes directly rather than through toggleChat.
            if (hostActivity != null
                    && hostActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                closeChatInput();
            } else {
                toggleChat();
            }
            return true;
        }
        if (canInteract && giftPanelShowing) {
            msgInputFragment.setPanelVisibility(View.VISIBLE);
            setGiftPanelHidden(true);
            updateBarVisibility(true);
            updateWhisperEntryVisibility();
            setChatLayoutHidden(false);
            return true;
        }
        if (isTaskPanelShown()) {
            toggleTaskPanel();
            return true;
        }
        if (isHostDialogShowing()) {
            hostDialog.goBack();
            return true;
        }
        return false;
    }

    @Override
    public final void onLeaveRoom() {
        // Leaving closes the record dialog with code 2, the gift panel, the guide toast and the
        // share panel, and hides the keyboard.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismissWithCode(2);
            recordDialog = null;
        }
        if (giftFragment != null) {
            giftFragment.dismissPanel();
        }
        cancelGuideToast();
        closeSharePanel();
        hideSoftInput();
    }

    @Override
    public final void onPraiseCount(long diffNumber) {
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setPraiseCount(formatCount(diffNumber));
        }
    }

    @Override
    public final Rect getUserRect(String uid) {
        return vcallControl != null ? vcallControl.getUserRect(uid) : null;
    }

    @Override
    public final boolean canShowPraise() {
        return !isOnMic();
    }

    @Override
    public final void onBonus(BonusMsgContent msg) {
        super.onBonus(msg);
        hideSoftInput();
    }

    @Override
    public final void dismissDialogs() {
        super.dismissDialogs();
        dismissRecordAndHostDialog();
    }

    private void dismissRecordAndHostDialog() {
        // dismissPanels closes the gift panel, tips, rules, bonus, level-up dialogs, official
        // popup and cash dialog. Then the record dialog is released, the user card dismissed and
        // the host dialog hidden.
        super.dismissDialogs();
        dismissPanels(recordDialog);
        if (recordDialog != null) {
            recordDialog.release();
            recordDialog = null;
        }
        if (userCardDialog != null) {
            userCardDialog.dismiss();
            userCardDialog = null;
        }
        if (isHostDialogShowing() && hostDialog != null) {
            hostDialog.hideDialog();
        }
    }

    @Override
    protected final void dismissPanels(RecordDialog dialog) {
        super.dismissPanels(dialog);
        // The gift panel's bars come back only when the viewer can interact.
        if (canInteract && giftPanelShowing) {
            msgInputFragment.setPanelVisibility(View.VISIBLE);
            setGiftPanelHidden(true);
            updateBarVisibility(true);
            updateWhisperEntryVisibility();
            setChatLayoutHidden(false);
        }
        hideSoftInput();
        if (giftGuidePopup != null) {
            giftGuidePopup.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
            ruleDialog = null;
        }
        if (bonusDialog != null && bonusDialog.isShowing()) {
            bonusDialog.dismiss();
            bonusDialog = null;
        }
        if (giftFragment != null) {
            giftFragment.dismissPanel();
        }
        if (levelUpDialogsManager != null) {
            levelUpDialogsManager.dismissDialogs();
        }
        dismissOfficialPopup();
        if (cashDialog != null) {
            cashDialog.close();
        }
    }

    protected final void setGiftPanelHidden(boolean pass) {
        // Nothing changes before videoInfo is set.
        if (videoInfo == null) {
            return;
        }
        // On show, the panel targets the guest picked on a seat when there is one; otherwise the
        // target is cleared.
        if (!pass && giftFragment != null) {
            if (isGiftToGuest() && vcallControl != null) {
                giftFragment.setTarget(vcallControl.getGiftTarget());
            } else {
                giftFragment.setTarget((SendGiftTargetInfo) null);
            }
        }
        if (giftFragment != null) {
            giftFragment.setHidden(pass);
            // giftPanelShowing mirrors the panel's hidden state; the delegate hears it, and the
            // seat control hears about a hide.
            giftPanelShowing = !pass;
        }
        if (playerDelegate != null) {
            playerDelegate.onGiftShown(giftPanelShowing);
        }
        if (vcallControl != null && pass) {
            vcallControl.onGiftPanelHidden();
        }
    }

    public final boolean isGiftPanelShown() {
        return giftFragment != null && !giftFragment.hidden;
    }

    @Override
    public final void onRongMessage(MessageContent msgContent) {
        super.onRongMessage(msgContent);
    }

    @Override
    public final int onSysMsgHandled(LetterSysMsgContent content) {
        // Type 3 with status 2 is marked status 1, added to the chat, and panels close 600 ms
        // later. Every call returns 2.
        if (content != null && content.type == 3 && content.status == 2) {
            content.status = 1;
            addMessage(content);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePanels();
                }
            }, 600L);
        }
        return 2;
    }

    @Override
    public final int onChargePrizeReceived(ChargePrizeMsgContent content) {
        new StringBuilder("CharFraWhatchlive::onReceive ").append(content.toString());
        if (content != null) {
            addMessage(content);
        }
        // Returns 1 after adding the message to the chat.
        return 1;
    }

    @Override
    public final int onSittingRewardReceived(final SittingRewardMsgContent content) {
        // The result dialog is built on the handler's thread; it shows only while the fragment is
        // alive.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showSittingResult(content);
            }
        });
        return 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 4, when PermissionUtil.checkPermissions reports false for the asked
        // permissions, a viewer not on a seat applies for the mic. Every other case opens the
        // settings dialog with request 291.
        if (requestCode == 4 && !PermissionUtil.checkPermissions(permissions)) {
            if (vcallControl != null && !isOnMic()) {
                vcallControl.applyMic();
            }
        } else {
            PermissionUtil.showSettingsDialog(playerActivity, permissions, false, 291);
        }
    }

    private AudienceVcallPlayer getVcallPlayer() {
        // playerActivity and its player fragment must be set; this reads through both without
        // checks.
        return playerActivity.playerFragment.vcallPlayer;
    }

    private boolean isDrawGameActive() {
        if (playerActivity != null && playerActivity.playerFragment != null) {
            return playerActivity.playerFragment.drawGameActive;
        }
        return false;
    }

    public final boolean isOnMic() {
        if (vcallControl != null) {
            return vcallControl.isOnMic();
        }
        return false;
    }

    public final void showInviteDialog(boolean showInvite, boolean showFollow) {
        // Only one invite dialog at a time; dismiss and cancel both clear the field.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        inviteDialog = DialogSdkUtil.createInviteDialog(playerActivity, showInvite, showFollow);
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                inviteDialog = null;
            }
        });
        inviteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                inviteDialog = null;
            }
        });
        inviteDialog.show();
    }

    @Override
    public final void setGiftAnimEnabled(boolean enabled) {
        super.setGiftAnimEnabled(enabled);
    }

    @Override
    protected final void handleLevelUp(LevelUpMsgBean levelUpMsgBean) {
        // Gift sub panels close before the level-up handling runs.
        closeGiftSubPanels();
        super.handleLevelUp(levelUpMsgBean);
    }

    public final void closeGiftSubPanels() {
        if (giftFragment != null) {
            giftFragment.closeSubPanels();
        }
    }

    public final void onShareCount(int count) {
        // A count not above the current one is ignored: after 5, a report of 3 changes nothing.
        if (count <= this.shareCount) {
            return;
        }
        this.shareCount = count;
        if (shareFragment != null && shareFragment.isAlive() && shareReady) {
            shareFragment.setShareCount(shareCount);
        }
        if (rankTextView != null) {
            rankTextView.setText(ShareUVAnimation.format(shareCount));
        }
    }

    public final void setPraiseEnabled(boolean showBtn) {
        praiseEnabled = showBtn;
    }

    protected final void updateTopicTag() {
        // The tag is set only while attached and added, and only with a topic name; its background
        // comes from the topic colour.
        if (!isDetached() && isAdded() && topicTagView != null && !TextUtils.isEmpty(topicName)) {
            topicTagView.setText(topicName);
            topicTagView.setBackground(VideoTopicUtil.getTopicColor(topicColor));
        }
    }

    public final int getSentMsgCount() {
        return sentMsgCount;
    }

    public final int getPraiseCount() {
        if (praiseView != null) {
            return praiseView.getmAllPraseCount();
        }
        return 0;
    }

    @Override
    protected final void onGiftBagItem(GiftBagItemBeanV2 item) {
        hidePanels();
        super.onGiftBagItem(item);
    }

    @Override
    protected final void onGiftBag(GiftBagV2 bag) {
        hidePanels();
        super.onGiftBag(bag);
    }

    public final void showHostDialog(boolean show) {
        // Nothing happens once the room is closed or after a state save. show = true with a host
        // account rebuilds the dialog, dismissing any old one; show = false only hides an existing
        // one.
        if (!isRoomClosed && !savedState) {
            AccountInfo hostAccountInfo = playerActivity.playerFragment.hostAccount;
            if (hostAccountInfo != null && show) {
                if (hostDialog != null) {
                    hostDialog.dismissAllowingStateLoss();
                    hostDialog = null;
                }
                hostDialog = CalvaTraClient.getInstance().liveInterface.getWhisperFra(hostAccountInfo, videoInfo);
            }
            if (hostDialog != null) {
                // The host dialog also becomes the whisper fragment, which back and handleBack
                // check.
                whisperFragment = hostDialog;
                setWhisperVisible(show);
            }
        }
    }

    protected final void reportWhisperClick() {
        AccountInfo hostAccountInfo = playerActivity.playerFragment.hostAccount;
        if (hostAccountInfo != null) {
            // 102 when nothing is unread, 101 otherwise.
            WhisperUtil.report(2, redDotView.getUnreadNum() == 0 ? 102 : 101, 1,
                    hostAccountInfo.uid, AccountManager.getInstance().getAccountId(),
                    videoInfo != null ? videoInfo.vid : "");
        }
    }

    @Override
    protected final void setVideoType(int vtype) {
        super.setVideoType(vtype);
        KewlLiveLogger.log(TAG, "changeVideoVType : mVtype: " + vtype);
        if (playerActivity != null && playerActivity.playerFragment != null) {
            // The player fragment gets the same video type.
            playerActivity.playerFragment.setVideoType(vtype);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final boolean canShowLike() {
        return !isOnMic();
    }

    @Override
    public final void onAnchorLevelUp(AnchorLevelUpData data) {
        // Only levels above 20 and above the stored level are kept.
        if (isAlive() && data != null && data.level > 20 && data.level > anchorLevel) {
            anchorLevel = data.level;
        }
    }

    protected final void onGiftEntryClick() {
        PkgameSendGiftReport.report(3);
        showGiftPanel();
    }

    @Override
    public final void addMessage(MessageContent msgContent) {
        super.addMessage(msgContent);
    }

    public final void showRecharge(int type, String reportType) {
        // Nothing opens after a state save or while a recharge dialog already shows.
        if (savedState) {
            return;
        }
        if (rechargeDialog != null && rechargeDialog.isVisible()) {
            return;
        }
        // Gift animations pause while the dialog is open; its dismiss listener turns them back on,
        // clears the field and refreshes the gift panel's balance.
        super.setGiftAnimEnabled(false);
        rechargeDialog = CalvaTraClient.getInstance().liveInterface.getRechargeDialog(type, reportType);
        if (rechargeDialog != null) {
            rechargeDialog.setGoldType(rechargeGoldType);
            rechargeDialog.setRoomInfo(anchorUid, getVideoId());
            rechargeDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setGiftAnimEnabled(true);
                    rechargeDialog = null;
                    if (giftFragment != null) {
                        giftFragment.refreshBalance();
                    }
                }
            });
            rechargeDialog.setResultListener(new RechargeBaseDialogFragment.OnRechargeResunltListener() {
                @Override
                public void onRechargeSuccess(String price) {
                    // handleBack(true) closes the first open panel it finds before the result is
                    // handled.
                    handleBack(true);
                    onRechargeDone(price, true);
                }

                @Override
                public void onRechargeFail(String price) {
                    handleBack(true);
                    onRechargeDone(price, false);
                }

                @Override
                public void onRechargeStart() {
                }

                @Override
                public void onRechargeError(int code, int errmsg) {
                }

                @Override
                public void onRechargeCancel() {
                }
            });
            rechargeDialog.show(getChildFragmentManager(), TAG);
            return;
        }
        // Without a dialog the animations resume and the low-balance toast shows.
        showRechargeFallback(type);
    }

    @Override
    protected final boolean checkVideoInfo() {
        boolean result = super.checkVideoInfo();
        LogHelper.d(TAG, "checkVideoInfo = " + result);
        return result;
    }

    @Override
    protected final String getVideoId() {
        if (videoInfo == null) {
            return "";
        }
        return videoInfo.vid;
    }

    @Override
    protected final String getHostUid() {
        if (videoInfo == null) {
            return "";
        }
        return videoInfo.hostUid;
    }

    @Override
    public final ChatGiftFragmentV2 getGiftFragment() {
        return giftFragment;
    }

    @Override
    public final void onPositionResult(int result, GetPositionMessage.Result msg) {
        super.onPositionResult(result, msg);
        GroupAudioBeamListMessage.Result beamList = (GroupAudioBeamListMessage.Result) msg.positionData;
        // A new vcall control is built for every beam list. videoInfo and msg.positionData must be
        // present, and data must be a group audio beam list.
        vcallControl = new AudienceAudioLiveVcallControl(liveId, videoInfo, videoInfo.groupId, getActivity(),
                videoInfo.seatConfig, getVcallPlayer());
        // The seat control's views go into the container found by inflateBottom; the seat list and
        // both callbacks are set after init.
        vcallControl.setContainer(vcallContainer);
        vcallControl.init();
        vcallControl.setBeamList(beamList);
        vcallControl.setGroupCallback((AudioLiveVcallControl.IGroupAudioVcallCallback) this);
        vcallControl.setAudioCallback((LiveRoomAudioLiveVcallControl.LiveAudioCallBack) this);
        if (getVcallPlayer() != null) {
            // Seat audio levels from the player go to the seat control.
            getVcallPlayer().startAudioMonitor(400, new AudienceVcallPlayer.RemoteAudioCallBack() {
                @Override
                public void onAudioLevel(String uid, int reasonCode, int duration) {
                    vcallControl.onRemoteAudio(uid, reasonCode, duration);
                }
            });
        }
        // Only the first beam list creates the drawing game controller; later lists rebuild
        // vcallControl but keep the controller.
        DrawingGameProgressInfo gameInfo = beamList.progress;
        if (drawingGameController == null) {
            new StringBuilder("initBeam: result = ").append(result).append(", gameInfo = ").append(gameInfo);
            LogHelper.d("DrawingGameController", "initBeam result = " + result);
            createDrawingGameController();
            if (result == 1) {
                LogHelper.d("DrawingGameController", "initBeam gameInfo = " + gameInfo);
                DrawingGameController controller = drawingGameController;
                // The controller takes the game's step and progress and draws that step; its ready
                // callback fires at most once (readyCallbackSent).
                if (gameInfo != null && gameInfo.status != 0 && gameInfo.status != 6) {
                    controller.gameStep = gameInfo.gameStep;
                    controller.progressInfo = gameInfo;
                    controller.updateUiByGameStep();
                } else {
                    DrawingGameController.log("setAudienceGameInfo return because gameInfo = " + gameInfo);
                }
            }
        }
    }

    @Override
    public final void onVcallGift(boolean fromSideBar, VCallUser vCallUser, BaseVcallControl.GiftVcallHostCallback callback) {
        super.onVcallGift(fromSideBar, vCallUser, callback);
        // The seats' gift hooks also reach a gift panel made later.
        vcallGiftCallback = callback;
        if (!isAlive()) {
            return;
        }
        // Continues only when nothing was open; otherwise the open panel closes and the gift
        // request stops there.
        if (!handleBack(true)) {
            return;
        }
        // From the side bar the gift panel toggles open; otherwise it is hidden.
        if (!fromSideBar) {
            setGiftPanelHidden(true);
        } else {
            showGiftPanel();
        }
        entryManager.refresh();
    }

    protected final boolean checkRecharge(int type) {
        // Returns false without opening anything when the viewer may not operate.
        if (!canOperate(true)) {
            return false;
        }
        showRecharge(type, null);
        return true;
    }

    @Override
    public final void onGroupAudioOper(GroupAudioOperMsgContent msg) {
        super.onGroupAudioOper(msg);
        if (vcallControl != null) {
            // Seat operation messages go to the seat control, then the drawing game's players are
            // rebuilt from the seats.
            vcallControl.onOperMsg(msg);
        }
        updateDrawingGamePlayers();
    }

    @Override
    public final void onBeamStart() {
        super.onBeamStart();
        if (playerActivity != null && playerActivity.playerFragment != null) {
            // Paging in the player is off while a beam runs and on again when it stops.
            playerActivity.playerFragment.setCanScroll(false);
            DrawingGameUtil.log("onVcallStart setIsCanScroll(false)");
        }
    }

    @Override
    public final void onBeamStop() {
        super.onBeamStop();
        if (playerActivity != null && playerActivity.playerFragment != null) {
            playerActivity.playerFragment.setCanScroll(true);
            DrawingGameUtil.log("onBeamStop setIsCanScroll(true)");
        }
    }

    private static boolean isShareToastEnabled() {
        return CloudConfigDefine.isShareToastEnabled();
    }

    private boolean shouldShowShareToast() {
        long lastShowTime = serviceConfig.getLong("share_toast_show_time", 0L);
        // Two days = 48 × 3600 × 1000 = 172,800,000 ms since the saved toast time; with no saved
        // time (0) the check passes.
        return System.currentTimeMillis() - lastShowTime > 172800000L;
    }

    private long getGiftSendInterval() {
        long lastSendTime = serviceConfig.getGiftSendTime(AccountManager.getInstance().getAccountId());
        // 0 means no saved time, which message 18 treats as no interval.
        if (lastSendTime == 0L) {
            return 0L;
        }
        return System.currentTimeMillis() - lastSendTime;
    }

    /**
     * A ViewStub inflates only once; a second run would find no stub under that id, so
     * inflateRunnable must run only once. The seat container and the room callback's init come
     * after it.
     */
    private void inflateBottom() {
        ((ViewStub) rootView.findViewById(R.id.chat_watch_live_bottom_id)).inflate();
        vcallContainer = (ViewGroup) rootView.findViewById(R.id.vcall_union_viewstub);
        if (cmCallBack != null) {
            cmCallBack.init();
        }
    }

    private boolean isReady() {
        // Alive and busyFlag set; both delayed init steps return early otherwise.
        return isAlive() && busyFlag.get();
    }

    private void initBottomEntries() {
        // The bottom entries are the room context's entry manager, as the video room's are.
        if (entryManager == null) {
            // The entry manager is taken from the room context only when none is set.
            entryManager = (com.torrovex.cmvideo.chat.manager.entry.EntryManager) liveContext.getManager(com.torrovex.cmvideo.chat.manager.ILiveContext.MANAGER_BOTTOM_ENTRY);
        }
        // The presenter is built once. Entry clicks are routed by view id into onClick, so an
        // entry whose view cannot be found is ignored.
        if (bottomEntryPresenter == null) {
            entryManager.clickListener = new LiveBottomEntryPresenter.IEntryLayoutClickListener() {
                @Override
                public void onLayoutItemClicked(int id) {
                    View entryView = rootView.findViewById(id);
                    if (entryView != null) {
                        onClick(entryView);
                    }
                }
            };
            EntryFactory.addEntries(20, entryManager, false);
            entryManager.opCallback = new ChatFraAudioWatchLiveEntryCallback(this);
            bottomEntryPresenter = new LiveBottomEntryPresenter(getContext(),
                    (LiveBottomEntryLayout) rootView.findViewById(R.id.layout_bottom_entry));
            bottomEntryPresenter.bind(entryManager);
        }
        ViewGroup bottomParent = bottomEntryPresenter.getBottomContainer();
        // The right button stub is inflated here once, and its top share button toggles the share
        // panel.
        View rightTopView = ((ViewStub) rootView.findViewById(R.id.stub_right_btn_group)).inflate();
        rootView.findViewById(R.id.top_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSharePanel();
            }
        });
        recordBtn = bottomParent.findViewById(R.id.record_btn);
        chatLayout = bottomEntryPresenter.getBottomContainer().findViewById(R.id.layout_chat);
        chatLayout.setOnClickListener(this);
        chatMsgText = (TextView) bottomEntryPresenter.getBottomContainer().findViewById(R.id.chat_msg_tv);
        initRightButtons(rightTopView);
        initManagers();
        shareContainer = (FrameLayout) rootView.findViewById(R.id.share_for_watchlive_container);
        sysMsgText = (TextView) rootView.findViewById(R.id.sys_msg_tv);
        marqueeItem = rootView.findViewById(R.id.marquee_item);
        marqueeLayout = rootView.findViewById(R.id.marquee_layout);
        marqueeIcon = (LowMemImageView) rootView.findViewById(R.id.marquee_icon);
        jumpText = rootView.findViewById(R.id.jump_tv);
        hotRankMarquee = (MarqueeText) rootView.findViewById(R.id.hot_rank_container);
        hotRankFlash = (LowMemImageView) rootView.findViewById(R.id.hot_rank_flash);
        topProgress = (ProgressBar) rootView.findViewById(R.id.top_progress_bg);
        taskContainer = rootView.findViewById(R.id.chat_task_container);
        turnplateContainer = (ViewGroup) rootView.findViewById(R.id.watchlive_turnplate_container);
        // The host dialog starts shown when entry 204 is enabled; entry 204 must exist.
        showHostDialog(entryManager.getEntry(204).enabled);
        initHotRank();
        chatMsgLayout = (ChatMsgRelativeLayout) rootView.findViewById(R.id.chat_fra_scroll);
        if (LanguageUtil.isRtl()) {
            chatMsgLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        chatMsgLayout.setCallBack(new ChatMsgRelativeLayout.ChatMsgRelativeLayoutCalback() {
            @Override
            public void onLayoutChanged(View view) {
                msgRecyclerView.setLayoutParams(view.getLayoutParams());
            }
        });
        chatMsgLayout.setCallBack(new ChatFraAudioWatchLiveChatTouch(this));
        initMessageList();
        // The message list holds at most 10 messages.
        messageListController.maxCount = 10;
        messageListController.attachView(chatMsgLayout);
        // 公告
        newsArray = LiveNewsUtil.getNews();
        cloudAnnounces = LiveNewsUtil.getCloudAnnounces();
        if (newsArray != null) {
            for (int i = 0; i < newsArray.length; i++) {
                // Local news marked "no news" is skipped.
                if (!"no news".equals(newsArray[i])) {
                    super.addMessage(new AnnounceMsgContent(newsArray[i], "0"));
                }
            }
        }
        if (cloudAnnounces != null) {
            for (int i = 0; i < cloudAnnounces.size(); i++) {
                LiveNewsUtil.CloudAnnounce cloudAnnounce = cloudAnnounces.get(i);
                // Cloud announcements for the master only are skipped; the others come
                // delayDime-free after delayTime seconds, so a delay of 5 posts at 5000 ms.
                if (!cloudAnnounce.isMasterOnly) {
                    final String cloudTextStr = cloudAnnounce.content;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addMessage(new AnnounceMsgContent(cloudTextStr, "1"));
                        }
                    }, cloudAnnounce.delayTime * 1000);
                }
            }
        }
        bindGiftAnimRoot(rootView);
        initMarquee();
    }

    private void initFragments() {
        msgInputFragment = new MsgInputFragment();
        // The input is built hidden, with no auto show, and this fragment handles its send and
        // keyboard events.
        msgInputFragment.setCheckBoxVisible(false);
        msgInputFragment.setTransparentMode(isFullScreen);
        msgInputFragment.videoId = getVideoId();
        msgInputFragment.bindChatSdk(this, chatFrameLayout, canInteract);
        msgInputFragment.sendClickListener = this;
        msgInputFragment.keyboardListener = this;
        msgInputFragment.setAutoShow(false);
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getApplication()).getBoolean("weak_chat_guide", false)) {
            pendingIndex = 2;
        } else {
            pendingIndex = 0;
        }
        shareFragment = new WatchShareFragment();
        giftFragment = new ChatGiftFragmentV2();
        giftFragment.operation = giftOperation;
        giftFragment.activity = hostActivity;
        giftFragment.setLiveId(liveId);
        giftFragment.hostName = videoInfo.hostName;
        // The default target is the host; setGiftPanelHidden may swap in a seat guest when the
        // panel opens.
        SendGiftTargetInfo sendGiftTargetInfo = new SendGiftTargetInfo(anchorUid, liveId, anchorAvatar, anchorName, "",
                anchorUid, CommonsSDK.GiftType.COMMON);
        if (videoInfo != null) {
            giftFragment.giftConfig = videoInfo.giftConfig;
            sendGiftTargetInfo.liveType = videoInfo.liveType;
            sendGiftTargetInfo.liveSource = videoInfo.liveSource;
            sendGiftTargetInfo.roomType = videoInfo.roomType;
            sendGiftTargetInfo.region = videoInfo.region;
            sendGiftTargetInfo.hostCountry = videoInfo.hostCountry;
            sendGiftTargetInfo.beamMode = isMultiBeam() ? 1 : 0;
        }
        giftFragment.setDefaultTarget(sendGiftTargetInfo);
        giftFragment.guideListener = guideGiftListener;
        giftFragment.plateListener = plateOpenListener;
        // The room's gift operation is also the panel's send hook (as in the video room).
        giftFragment.giftOperation = giftOperation;
        giftFragment.buyGoldListener = buyGoldListener;
        giftFragment.bonusListener = bonusClickListener;
        // Set to the seat gift hooks onVcallGift last saved, so a panel made after that gets them.
        giftFragment.vcallCallback = vcallGiftCallback;
        giftFragment.region = videoInfo == null ? "" : videoInfo.region;
        giftFragment.reportGroup = videoInfo != null ? videoInfo.hostCountry : "";
        giftFragment.dialogLock = dialogLock;
        giftFragment.hideListener = giftHideListener;
        // part gift
        CMVideoPlayerActivity activity = playerActivity;
        if (activity != null) {
            CMVideoPlayerFragment cmVideoPlayerFragment = activity.playerFragment;
            if (cmVideoPlayerFragment != null) {
                // The part gift id and source come from the player fragment, the part gift itself
                // from videoInfo.
                giftFragment.partGiftId = cmVideoPlayerFragment.getPartGiftId();
                giftFragment.partGiftSource = cmVideoPlayerFragment.getPartGiftSource();
                giftFragment.partGift = videoInfo.partGift;
            }
        }
        // task list
        taskListFragment = TaskListFragment.newInstance(AccountManager.getInstance().getAccountId(), 2, 0);
        // The four child fragments go in only while the fragment and activity are alive.
        // commitAllowingStateLoss lets a commit go through after a state save.
        if (isFragmentAlive() && !hostActivity.isFinishing() && !hostActivity.isDestroyed() && !isReleased && isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.input_view_container, msgInputFragment)
                    .commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().replace(R.id.share_for_watchlive_container, shareFragment)
                    .commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().replace(R.id.chat_gift_container, giftFragment)
                    .commitAllowingStateLoss();
            getChildFragmentManager().beginTransaction().replace(R.id.chat_task_container, taskListFragment)
                    .commitAllowingStateLoss();
            inputContainer = rootView.findViewById(R.id.input_view_container);
            // The input row stays hidden until openChatInput shows it.
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void startTimers() {
        // Message 16 at 2 minutes; message 18 after the cloud gift time (60,000 ms by default);
        // message 34 after the guide delay in seconds when positive; message 36 at once when
        // praise is enabled.
        uiHandler.sendEmptyMessageDelayed(16, 120000L);
        int giftTime = CloudConfigExtra.getInt("giftEntrance", "time", 60000);
        uiHandler.sendEmptyMessageDelayed(18, giftTime);
        int guideDelay = CloudConfigDefine.getGuideDelay();
        if (guideDelay > 0) {
            uiHandler.sendEmptyMessageDelayed(34, guideDelay * 1000);
        }
        if (praiseEnabled) {
            uiHandler.sendEmptyMessage(36);
        }
        delayedTaskRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    showCloseGuide();
                }
            }
        };
        // The close guide and the follower ask both run 3 minutes (180,000 ms) in, unless
        // onDestroy clears the handler first.
        uiHandler.postDelayed(delayedTaskRunnable, 180000L);
        uiHandler.postDelayed(new ChatFraAudioWatchLiveAskFollowerTask(this), 180000L);
        // Official channels and seats load only for a live that is not official.
        if (!isOfficialLive()) {
            loadOfficialChannel(0);
            loadVcallStatus();
        }
        // Rank data loads only when checkVideoInfo passes.
        if (checkVideoInfo()) {
            String vid = getVideoId();
            loadRoomData(getHostUid(), vid);
        }
    }

    private void initCaptureShare() {
        captureShare = new CaptureShare(getActivity());
        // Each finished capture builds a new share dialog and shows it.
        captureListener = new CaptureShare.OnCaptureListener() {
            @Override
            public void onCaptureFinished() {
                initCaptureShareDialog();
                captureShareDialog.show();
            }
        };
        captureShare.setListener(captureListener);
    }

    private void initCloseGuide() {
        closeGuideLayout = (LinearLayout) rootView.findViewById(R.id.live_close_guide);
        // A tap on the close guide hides it.
        closeGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuideLayout.setVisibility(View.GONE);
            }
        });
    }

    void initCaptureShareDialog() {
        captureShareDialog = new CaptureShareDialog(getActivity(), dialogLock);
        captureShareDialog.callback = this;
    }

    private void showSittingResult(SittingRewardMsgContent content) {
        // Shows only while alive and with a reward; the dialog's dismiss listener does nothing.
        if (isAlive() && content != null) {
            SittingResultDialog dialog = SittingResultDialog.create(hostActivity);
            dialog.reward = content;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            dialog.show();
        }
    }

    @Override
    public final boolean isAudioRoom() {
        // Always true: this screen is the audio room.
        return true;
    }

    /**
     * Letters are not handled in this room; these hooks are empty and the letter queries below
     * return fixed answers.
     */
    @Override
    public final void onLetterFromUser(UserInfo info, SendLetterMessage message) {
    }

    @Override
    public final void onGroupLetterReceived(GroupMsg msg) {
    }

    @Override
    public final void onLetterReceived(LetterMsg msg) {
    }

    @Override
    public final void onNotificationReceived(BaseNotificationMsgContent content) {
    }

    public final void onLetterUnread(String uid, int count) {
    }

    public final boolean handleLetterAction(String uid, int type, String extra) {
        return false;
    }

    public final boolean isLetterEnabled() {
        return false;
    }

    public final boolean isWhisperEnabled() {
        return true;
    }

    public final boolean isGiftEnabled() {
        return true;
    }

    @Override
    public final void onLetterRead(LetterMsg msg) {
    }

    public final void onVcallListChanged() {
    }

    public interface OnBonusClickListener {
    }

    interface PendingAction {
    }

    /** The task list shows over the room. */
    private boolean isTaskPanelShown() {
        return taskContainer != null && taskContainer.getVisibility() == View.VISIBLE;
    }

    /** The host's card shows over the room. */
    private boolean isHostDialogShowing() {
        return hostDialog != null && hostDialog.isVisible();
    }

    /**
     * Dismisses only a showing popup; the popup's own listener then removes message 50.
     */
    void dismissOfficialPopup() {
        if (officialPopup != null && officialPopup.isShowing()) {
            officialPopup.dismiss();
        }
    }

    /** Sends a chat line to the room: checked for sensitive words and handed to the message machine (runs off the main thread). */
    private void sendTextMessage(String text) {
        // The task runs on the calling thread, which for a send tap is the background thread
        // onClick posts to.
        new ChatFraAudioWatchLiveSendTask(this, text).run();
    }

    /** The bottom bar's own buttons: the gift, share, small chat, promotion and screen switch entries. */
    private void initBottomViews() {
        int[] ids = {R.id.gift_icon, R.id.rl_share, R.id.layout_share, R.id.layout_chat_small, R.id.promotion_img,
                R.id.screen_switch_btn, R.id.send_button};
        // Ids missing from the layout are skipped.
        for (int id : ids) {
            View entry = rootView.findViewById(id);
            if (entry != null) {
                entry.setOnClickListener(this);
            }
        }
        chatGiftLayout = rootView.findViewById(R.id.layout_gift);
        View shareCount = rootView.findViewById(R.id.share_num_life);
        // The share count view is used only when it is a TextView.
        if (shareCount instanceof TextView) {
            rankTextView = (TextView) shareCount;
        }
    }

    /** Every 10 seconds the server hears that this viewer is in the room; its answer carries the host's coins. */
    private void startHeartbeat() {
        if (heartbeatRunnable == null) {
            // The runnable is built once and rescheduled on each call; releaseViews cancels it.
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    // The heartbeat sends this viewer's account, the count of lines sent, and the
                    // live and room type, falling back to 1 and 0 without videoInfo.
                    HeartBeatMessageWithQosData data = new HeartBeatMessageWithQosData(liveId,
                            AccountManager.getInstance().getAccountId(), false, sentMsgCount, "",
                            videoInfo == null ? 1 : videoInfo.liveType, videoInfo == null ? 0 : videoInfo.roomType,
                            new HeartBeatMessageWithQosData.IHeartBeatMessageWithQosDataCallback() {
                                @Override
                                public void onHeartBeatData(final JSONObject json) {
                                    if (json == null) {
                                        return;
                                    }
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // -1 when the field is missing, so the count only
                                            // rises: a reply of 1200 over a local 1000 sets 1200,
                                            // and a reply of 900 changes nothing.
                                            long coins = json.optLong("hostcurrencynum", -1L);
                                            if (isAlive() && coins > hostKCoin) {
                                                hostKCoin = coins;
                                                refreshKcoin();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public ArrayList<UpLiveHeartBeatStat.HeartStatData> getStatData() {
                                    return new ArrayList<UpLiveHeartBeatStat.HeartStatData>();
                                }

                                @Override
                                public CMIMNetworkHelper.CMIMNetworkInfo getNetworkInfo() {
                                    return null;
                                }

                                @Override
                                public void setStatData(ArrayList<UpLiveHeartBeatStat.HeartStatData> datas) {
                                }
                            });
                    data.setTag(getInstanceTag());
                    HttpManager.send(data);
                }
            };
        }
        TimerHandler.getIns().schedule(heartbeatRunnable, 10000L);
    }

    /** The host's face, level and topic, from the room's live; the host's short id from the host's info (short_id). */
    private void loadAnchorInfo() {
        if (videoInfo == null) {
            return;
        }
        anchorAvatar = videoInfo.hostFace;
        // The larger level is kept, so a level-up seen earlier is not lowered.
        anchorLevel = Math.max(anchorLevel, videoInfo.hostLevel);
        if (TextUtils.isEmpty(topicName)) {
            topicName = videoInfo.topic;
        }
        updateAnchorInfo();
        updateTopicTag();
        if (anchorDialogQuery != null) {
            anchorDialogQuery.queryUserInfo(anchorUid, new AnchorDialogQueryManager.UserInfoCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The short id is replaced only by a non-empty one.
                    if (data instanceof AnchorFriend && !StringUtil.isEmpty(((AnchorFriend) data).account.shortId)) {
                        shortId = ((AnchorFriend) data).account.shortId;
                        onShortIdUpdated();
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /** The praise hearts: a tap on the room adds one and the count reaches the room. */
    private void initPraise() {
        if (praiseView != null) {
            // Hearts start only once praiseView was found among the right buttons.
            praiseView.setPraiseCallBack(this);
            praiseView.setActive(true);
        }
    }

    /** The gift guide: a tip over the gift entry asks the viewer to send the host a gift. */
    private void showGiftGuide() {
        View giftIcon = rootView == null ? null : rootView.findViewById(R.id.gift_icon);
        // A gift icon with no window token is not attached, and a popup shown on it would fail.
        if (!isAlive() || giftIcon == null || giftIcon.getWindowToken() == null) {
            return;
        }
        if (giftGuidePopup != null) {
            giftGuidePopup.dismiss();
        }
        TextView tip = new TextView(hostActivity);
        tip.setText(R.string.new_user_guide_send_gift);
        giftGuidePopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftGuidePopup.setOutsideTouchable(true);
        // The y offset puts the tip above the icon: a 48 px icon and 40 dp (120 px at 3×) give
        // −168 px.
        giftGuidePopup.showAsDropDown(giftIcon, 0, -giftIcon.getHeight() - DimenUtils.dp2px(40.0F));
    }

    /** The screen mode changes only while no input or panel is open over the room. */
    private boolean canSwitchScreen() {
        return isAlive() && !isMsgInputShown() && !giftPanelShowing && !shareVisibleFlag;
    }

    /** The next screen mode: normal, simple (no entries while typing), pure (chat and gifts only). */
    private void switchScreen() {
        // Cycles 0, 1, 2, 0: from pure (2) it returns to normal (0).
        screenMode = (screenMode + 1) % 3;
        // Normal mode brings the chat and gift layout back itself, since updateBarVisibility
        // touches it only in pure mode.
        if (screenMode == MODE_NORMAL && chatGiftLayout != null) {
            chatGiftLayout.setVisibility(View.VISIBLE);
        }
        updateBarVisibility(true);
    }

    /** The bonus page opens over the room (from the gift panel: 0). */
    private void openBonusPanel(int from) {
        // Opens the bonus detail page in an H5 dialog.
        showH5Dialog(BonusSettingDialog.getBonusDetailUrl(), false);
    }

    @Override
    public final boolean closeSharePanel() {
        // Returns whether a panel was open and closed, so callers can tell whether anything
        // changed.
        if (!shareVisibleFlag) {
            return false;
        }
        shareVisibleFlag = false;
        if (shareFragment != null) {
            shareFragment.setShowing(false);
        }
        if (shareContainer != null) {
            shareContainer.setVisibility(View.GONE);
        }
        updateBarVisibility(true);
        return true;
    }

    /** Fades a view out (hide) or back in, as the keyboard comes and goes. */
    private static void animateHide(final boolean hide, final View view) {
        if (view == null) {
            return;
        }
        // A running fade is cancelled first, so its end action cannot overwrite the new state. The
        // view is made visible so a fade in can be seen.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(hide ? 0.0F : 1.0F).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The end state keeps the view's space: INVISIBLE when hidden, VISIBLE when shown.
                view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            }
        }).start();
    }

    /** The top bar's counts and official views: each opens what onClick gives it. */
    private void setupTopViews() {
        int[] ids = {R.id.kcoin_and_praise_container, R.id.kcoin_container, R.id.leader_board_flash_view,
                R.id.star_num, R.id.iv_official_follow, R.id.official_host_layout};
        for (int id : ids) {
            // Ids missing from the layout are skipped; the star count and official icon are kept
            // only when their views have the expected types.
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        View star = rootView.findViewById(R.id.star_num);
        if (star instanceof TextView) {
            starCountText = (TextView) star;
        }
        View icon = rootView.findViewById(R.id.official_icon);
        if (icon instanceof LowMemImageView) {
            officialIcon = (LowMemImageView) icon;
        }
    }

    /** The drawing game's board shows only while the player says a game is on. */
    private void initDrawingGameViews() {
        if (drawingGameContainer != null) {
            // Shows the board only while the player fragment marks a drawing game active.
            drawingGameContainer.setVisibility(isDrawGameActive() ? View.VISIBLE : View.GONE);
        }
    }

    /** The room's drawing game, played on the board over the seats. */
    private void createDrawingGameController() {
        // The controller is built for a viewer (the last argument is false), and this fragment
        // takes its callbacks.
        drawingGameController = new DrawingGameController(getActivity(), this, drawingGameContainer,
                drawingGameGiftStub, liveId, false);
        drawingGameController.callback = this;
    }

    /** The room's seats are the drawing game's players, each at its seat's place. */
    private void updateDrawingGamePlayers() {
        if (drawingGameController != null && vcallControl != null) {
            // The controller gets a copy, so later seat changes do not change its list.
            drawingGameController.updatePlayersList(new ArrayList<>(vcallControl.vcallUserList));
        }
    }

    // ---- IDrawingGameCallback: a viewer's drawing game ----

    /** No line of the room names the game's flower and egg gifts: the board shows none. */
    @Override
    public ArrayList<GiftV2> getGiftList() {
        // Returns null: no gift list is given to the drawing game.
        return null;
    }

    @Override
    public boolean isOperationAllowed() {
        // The drawing game may act only when canOperate(true) allows it.
        return canOperate(true);
    }

    /** Joining the game takes its free seat, as a tap on that seat does. */
    @Override
    public void onJoinGame(int position) {
        if (vcallControl != null) {
            // Joining picks the given seat through the seat control.
            vcallControl.onPositionSelected(position);
        }
    }

    /** Quitting the game leaves one's seat. */
    @Override
    public void onQuitGame() {
        if (vcallControl != null) {
            // Quitting stops this viewer's own seat call.
            vcallControl.stopMyVcall();
        }
    }

    @Override
    public void onAnswerClick() {
        // Answering in the game opens the chat input; a tap on the cover closes it.
        openChatInput();
    }

    @Override
    public void onCoverClick() {
        closeChatInput();
    }

    @Override
    public void onShareClick() {
        toggleSharePanel();
    }

    @Override
    public void onSendGift(GiftV2 gift, SendGiftTargetInfo targetInfo) {
    }

    @Override
    public void onChoosingLanguage() {
    }

    /** The prepared game's board shows, its players the room's seats. */
    @Override
    public void onReadyToStart() {
        // The board's prepare step runs and the players are rebuilt from the seats.
        onDrawingGamePrepare();
        updateDrawingGamePlayers();
    }

    @Override
    public void onGameReset() {
        // A reset ends the game as onDrawingGameEnd does.
        onDrawingGameEnd();
    }

    @Override
    public void onShowRank() {
    }

    @Override
    public void onHintShow() {
    }

    @Override
    public void onHintHide() {
    }

    /** A task's bonus: the task and the reward it gives show in the room's bonus dialog. */
    private void showBonus(String taskId, int reward) {
        // A shown bonus dialog is replaced by the new one.
        if (hostActivity == null) {
            return;
        }
        if (bonusDialog != null && bonusDialog.isShowing()) {
            bonusDialog.dismiss();
        }
        BonusReceiveTaskDialog dialog = BonusReceiveTaskDialog.create(hostActivity, null, null);
        // The reward is shown with a plus sign: 50 becomes "+50".
        dialog.showTask(taskId, "+" + reward);
        dialog.show();
        bonusDialog = dialog;
    }

    /** The views let go of the room as it ends: no touch, heart or popup stays. */
    private void releaseViews() {
        if (heartbeatRunnable != null) {
            // Cancels the heartbeat so it stops reporting after the room ends.
            TimerHandler.getIns().cancel(heartbeatRunnable);
        }
        if (chatFrameLayout != null) {
            chatFrameLayout.setOnTouchListener(null);
        }
        if (praiseView != null) {
            praiseView.setPraiseCallBack(null);
        }
        if (giftGuidePopup != null) {
            giftGuidePopup.dismiss();
            giftGuidePopup = null;
        }
        if (hotRankMarquee != null) {
            hotRankMarquee.stopScroll();
        }
    }

    /** Whether the gifts go to a guest picked on a seat rather than to the host. */
    private boolean isGiftToGuest() {
        SendGiftTargetInfo target = vcallControl == null ? null : vcallControl.getGiftTarget();
        // A seat target counts only with a uid that is not the host's: a guest uid gives true, the
        // host uid or an empty one gives false.
        return target != null && !TextUtils.isEmpty(target.uid) && !TextUtils.equals(target.uid, anchorUid);
    }

    /** A room of nine seats. */
    private boolean isMultiBeam() {
        // True only with videoInfo set and a nine-seat room.
        return videoInfo != null && videoInfo.isNineBeam();
    }

    /** The host's board: the page the rank info links to opens over the room. */
    private void showLeaderBoard() {
        // Does nothing until rank info with a link has loaded.
        if (leaderBoardInfo != null && !TextUtils.isEmpty(leaderBoardInfo.linkUrl)) {
            showH5Dialog(LeaderBoardUtil.appendJumpParam(leaderBoardInfo.linkUrl, false, false), false);
        }
    }

    /** A recharge ended: on success the gift panel shows the new balance, else the reason shows. */
    private void onRechargeDone(String price, boolean success) {
        // Success refreshes the gift panel's balance; a failure shows the price string when it is
        // not empty.
        if (success) {
            if (giftFragment != null) {
                giftFragment.refreshBalance();
            }
        } else if (!TextUtils.isEmpty(price)) {
            CustomToast.show(hostActivity, price, 1000);
        }
    }

    /** No recharge dialog could be made: gift animations come back and the viewer hears gold is short. */
    private void showRechargeFallback(int type) {
        // Animations come back because showRecharge turned them off before trying to build the
        // dialog.
        setGiftAnimEnabled(true);
        CustomToast.show(hostActivity, getString(R.string.chat_gift_send_no_money), 1000);
    }

    /** The right-hand buttons: the praise hearts. */
    private void initRightButtons(View group) {
        View praise = group.findViewById(R.id.chat_praise_layout);
        // The hearts are used only when the view is a PraiseView.
        if (praise instanceof PraiseView) {
            praiseView = (PraiseView) praise;
        }
    }

    /** The hot rank's line stays hidden until a rank reaches the room. */
    private void initHotRank() {
        // The hot rank and its flash start hidden.
        hideView(hotRankMarquee);
        hideView(hotRankFlash);
    }

    /** The gift animations mark the host's diamond count as gifts land. */
    private void bindGiftAnimRoot(View root) {
        if (giftAnimatorHelper != null) {
            // The gift animations get the diamond count view.
            giftAnimatorHelper.setDiamondView(root.findViewById(R.id.diamond_tv));
        }
    }

    /** The marquee stays hidden until a marquee message reaches the room. */
    private void initMarquee() {
        // The marquee starts hidden.
        hideView(marqueeLayout);
        hideView(marqueeItem);
    }

    /** The official channels, from the position given: the list the room holds opens there. */
    private void loadOfficialChannel(int position) {
        if (officialChannelInfo != null) {
            // Opens the room's held list at that position with auto dismiss; with no list held
            // nothing happens.
            officialChannelInfo.currentPosition = position;
            showOfficialChannels(officialChannelInfo, true);
        }
    }

    /** The room's seats: their users come from the server and the seat control is built from them. */
    private void loadVcallStatus() {
        GetPositionMessage message = new GetPositionMessage(liveId, 0, videoInfo == null ? 0 : videoInfo.roomType,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(final int result, final Object data) {
                        // Only a successful result whose data is a group audio beam list is used;
                        // anything else is dropped.
                        if (result != 1 || !(data instanceof GetPositionMessage.Result)
                                || !(((GetPositionMessage.Result) data).positionData instanceof GroupAudioBeamListMessage.Result)) {
                            return;
                        }
                        // Applied on the handler's thread and only while alive, so
                        // onPositionResult never runs after the room ends.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive()) {
                                    onPositionResult(result, (GetPositionMessage.Result) data);
                                }
                            }
                        });
                    }
                });
        message.setTag(getInstanceTag());
        HttpManager.send(message);
    }

    /** The host's place on the boards: the rank view shows it and the board opens from it. */
    private void loadRoomData(String hostUid, String vid) {
        LeaderBoardUtil.sendRankInfoRequest(vid, hostUid, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object data) {
                // Rank info is stored on the handler's thread; the rank view updates only while
                // alive.
                if (result == 1 && data instanceof LeaderBoardInfo) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            leaderBoardInfo = (LeaderBoardInfo) data;
                            if (isAlive() && leaderBoardRankView != null) {
                                leaderBoardRankView.setData(leaderBoardInfo);
                            }
                        }
                    });
                }
            }
        }, getInstanceTag());
    }

    /** The emotions a guest on a seat can send: the dialog lists them and a pick closes it. */
    final void showEmotionDialog() {
        if (hostActivity == null) {
            return;
        }
        // The array lets the click listener dismiss the dialog it is passed into, which a final
        // local could not do before its assignment.
        final Dialog[] shown = new Dialog[1];
        shown[0] = new AudioEmotionDialog(hostActivity, new EmotionClickListener() {
            @Override
            public void onEmotionClick(EmotionModel emotion, int position) {
                shown[0].dismiss();
            }
        });
        shown[0].show();
    }

    /** The games the room can start: the game center lists them with the room's folded entries. */
    final void showGameChooseDialog() {
        // Opens only while the fragment is alive, with the room's entries and an empty game list.
        if (!isFragmentAlive()) {
            return;
        }
        GameCenterDialog.newInstance(entryManager.getEntries(), new ArrayList<GameCenterInfo>(), null, liveId, anchorUid)
                .show(getChildFragmentManager(), "GameCenterDialog");
    }

    /** A line sent while the room holds the viewer muted still counts for the chat task: the tasks are asked again. */
    final void dispatchTaskAction(String text) {
        if (!TextUtils.isEmpty(text)) {
            // A non-empty line sends message 38 at once, so task progress is asked for again; an
            // empty one changes nothing.
            uiHandler.sendEmptyMessage(38);
        }
    }
}
