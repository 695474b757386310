/*
 * Drives one room's chat session: it joins the room through ChatRoomClient, receives chat events
 * posted on EventBus, and routes each one either to the ChatFraSdk fragment or, when the event is
 * the user's own (getIsMine), out through sendMessage. The constructor is followed by
 * initChatroom, which stores the room identity and starts history loading, then by joinChatroom
 * and registerEventBus; release ends the session and blocks rejoining. Handlers share state for
 * join progress (joinState, isJoinedChatroom, pendingJoinMsg), permissions (isBlocked,
 * isForbidByAdmin, isAdmin, isSuperAdmin, isGlobalForbidden), praise and guest counters, and
 * identity fields stamped onto outgoing messages. The user's own join notice waits until the join,
 * the contribution data and the permission result have all arrived.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.sp.SharedPreferencesStore;
import com.cm.common.util.NetTimeHelper;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.common.util.UIUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.KInfocCommon;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.kinfoc.base.InfocUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.UploadCoverLiveMessage;
import com.cmcm.game.TempletRewardMsgContent;
import com.cmcm.game.breakgame.BreakGameRefreshMsgContent;
import com.cmcm.game.chestrain.ChestRainMsgContent;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameInviteContent;
import com.cmcm.game.pkgame.message.PKGameMatchResultContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameSendPunishGift;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameSurpriseContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.game.trivia.message.TriviaFreeReviveContent;
import com.cmcm.game.trivia.message.TriviaGameEndContent;
import com.cmcm.game.trivia.message.TriviaGameNextQuestionContent;
import com.cmcm.game.trivia.message.TriviaGameQuestionPublishContent;
import com.cmcm.game.trivia.message.TriviaUserInviteContent;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.msg.PlateWinGiftMsgContent;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.LiveQualityToastUtil;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.payment.msgcontent.RechargeDiscountMsg;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.admin.AdminManager;
import com.cmcm.user.admin.event.AdminOperateEvent;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.bag.model.ProductEffect;
import com.cmcm.user.fansTag.MyFansTagUtil;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.cmcm.user.fansgroup.model.JoinSuccessInfo;
import com.cmcm.user.guardin.RechargeEvent;
import com.cmcm.user.hostTag.InteractHostTagContent;
import com.cmcm.user.share.ShareContentMessage;
import com.cmcm.user.viplevel.VipLevelUpdateContentMsg;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.SensitiveWordsUtil;
import com.cmcm.util.SimpleMemory;
import com.cmcm.util.UserUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.ChatFilterManager;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;
import com.torrovex.cmvideo.chat.event.JoinChatroomEvent;
import com.torrovex.cmvideo.chat.event.LeaveChatroomEvent;
import com.torrovex.cmvideo.chat.event.LiveVideoStopEvent;
import com.torrovex.cmvideo.chat.event.PraiseMsgEvent;
import com.torrovex.cmvideo.chat.event.ReceiveMsgEvent;
import com.torrovex.cmvideo.chat.grouplive.message.ReciveUnionGiftMsgEvent;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardChangeContentMessage;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AdminForbidMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLeaveMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnnouncectlMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AudioInteractMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusTaskMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinShopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatH5MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChestKeyMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ConstelEventMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DanmakuMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameRecommendMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FirstGiftUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FollowActressMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FollowActressServerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ForbidSpeakMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GiftWorldMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuardBuffMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuardStarMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.GuestCountMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.HostDiamondMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.HotValueMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSuccessMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSwitch2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSwitchMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LeaveChatroomMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveShareDoneUVMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveVideoStopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ManagerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MaskGameRewardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MonsterRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.MonsterStatusChangeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.NewUserGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.NewUserJoinMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.NoticeCommonMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PraiseCountMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PraiseMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ReplayMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ShareVideoMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.TopFansRankMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.UnFollowActressMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.WorldMessageContent;
import com.torrovex.cmvideo.chat.msgcontent.layermsgcontent.PopSystemMsgContent;
import com.torrovex.cmvideo.chat.myvoice.StarJoinChatroomBean;
import com.torrovex.cmvideo.chat.request.ChatRequestManager;
import com.torrovex.cmvideo.chat.request.param.RequestChatForbid;
import com.torrovex.cmvideo.chat.request.param.VideoPraiseCount;
import com.torrovex.cmvideo.chat.request.result.ChatHistoryListResult;
import com.torrovex.cmvideo.chat.request.result.ChatHistorySegmentResult;
import com.torrovex.cmvideo.chat.request.result.ContributeInfoResult;
import com.torrovex.cmvideo.chat.request.result.IconListResult;
import com.torrovex.cmvideo.chat.stats.IMStats;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.util.ChatMsgSegmentManager;
import com.torrovex.cmvideo.chat.util.ChatMsgSegmentRecordData;
import com.torrovex.cmvideo.chat.util.ChatRecordManager;
import com.torrovex.cmvideo.chat.util.ChatRoomClient;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.DelayManager;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractNineTypeChangeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenApplyMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndUserMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenSuccessMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSwitchVcallMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineBeamSwitchCameraMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineMultiMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallControlPositionMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallSwitchJoinTypeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.PassMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.KCoinInfo;
import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.GiftsFallMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.calvatra.immsgmodel.LiveStatMsgContent;
import com.calvatra.immsgmodel.LiveTipsMsgContent;
import com.calvatra.immsgmodel.MonopolyDiceMsgContent;
import com.calvatra.immsgmodel.StarMsgContent;
import com.calvatra.immsgmodel.TreasureboxMsgContent;
import com.calvatra.imutil.IMManager;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class IMStateMachine {
    /**
     * Static, so all instances share it: initChatroom overwrites it with that instance's videoId,
     * and it stays null until the first initChatroom call.
     */
    public static String currentVideoId = null;
    /**
     * Computed once when the class loads, by turning the SensitiveWordsUtil second counts into
     * milliseconds (a limit of 5 becomes 5000); later changes to those counts do not reach these
     * constants.
     */
    private static final int repeatLimitMillis = SensitiveWordsUtil.getRepeatLimit() * 1000;
    private static final int sendLimitMillis = SensitiveWordsUtil.getSendLimit() * 1000;
    /**
     * Static copy of the isBoZhuChat flag from the latest initChatroom call, read back through
     * isBoZhuChat.
     */
    public static boolean isBoZhu = false;
    /**
     * The five values joinState takes. joinChatroom moves it to stateConnecting, the
     * JoinChatroomEvent handler to stateJoined or stateFailed, and release to stateReleased, after
     * which joinChatroom returns at once for the rest of this instance's life.
     */
    private final int stateIdle = 0;
    private final int stateConnecting = 1;
    private final int stateJoined = 2;
    private final int stateFailed = 3;
    private final int stateReleased = 4;
    /**
     * Factor applied to the gold of the user's own gifts before it is added to totalContribution;
     * the KCoinInfo handler sets it from KCoinInfo.multiple, or back to 1 when that event carries
     * null.
     */
    protected int goldMultiplier = 1;
    /**
     * Follow message type flags read when the FollowBoZhuNotication handler builds a follow: A
     * sets type "1" and B sets "2"; B is applied second, so with both true the type ends as "2".
     */
    boolean isFollowTypeA = false;
    public boolean isFollowTypeB;
    public int[] segmentPositions = new int[3];
    private Context context;
    private ChatFraSdk chatFragment;
    /**
     * Server contribution value from ContributeInfoResult; sendMyJoinMessage copies it into both
     * contribute fields of the join message, and joinChatroom passes it to ChatRoomClient.
     */
    private int contribution = 0;
    /**
     * Starts at the same server value as contribution, then grows with each of the user's own
     * gifts by gold times goldMultiplier; InteractEntryMsgContent messages carry it out.
     */
    private int totalContribution = 0;
    /**
     * Privilege string stamped onto outgoing messages. AccountInfo.setCharAt rewrites index 3
     * after an own gift and index 4 when a Commodity event arrives; ContributeInfoResult replaces
     * it whole.
     */
    public String rewardRight = "";
    public int fanLevel = 0;
    public int guardType = 0;
    /**
     * praiseTotal sums the praises this viewer sends and is reported by release; praiseMilestone
     * holds the last thousand praiseTotal reached. praiseCounter sums praises received from others
     * (also raised by 1000 on some gifts and set by ResetCounterNotification) for the anchor's
     * milestones, whose progress bigPraiseMilestone records as 0, then -1 after 1000, -2 after
     * 5000, then the count of ten-thousands.
     */
    private int praiseTotal = 0;
    private int praiseMilestone = 0;
    private int praiseCounter = 0;
    private int bigPraiseMilestone = 0;
    /**
     * One-shot flags for the viewer's 100 and 500 praise announcements; once set they are not
     * cleared in this instance.
     */
    private boolean milestone100Sent = false;
    private boolean milestone500Sent = false;
    /**
     * Next guest count the anchor announces; starts at 50 and doubles each time it is reached or
     * passed (50, 100, 200, ...).
     */
    private int guestMilestone = 50;
    private boolean hasSentWelcome = false;
    /**
     * Each allows one follow and one unfollow message per instance, whichever user they concern.
     */
    private boolean followSent = false;
    private boolean unfollowSent = false;
    /**
     * Users whose follow has been handled, keyed by uid; a follow of a uid already present is
     * dropped. Unfollows do not remove entries.
     */
    private HashMap<String, Boolean> followedUsers = new HashMap<>();
    private int chatroomHotLevel = 0;
    /**
     * Minimum gold for other users' gifts to be animated, taken from live stat messages; 0 turns
     * the check off (see isGiftShowable).
     */
    private int minGiftGold = 0;
    private boolean useCmimSystem = false;
    private IConnectInterface connectInterface;
    public boolean isJoinedChatroom;
    private long lastSyncTime = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object. Its only job is counting down pendingGuestLeave for DELAY_GUEST_LEAVE
     * messages; release removes any still queued.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == DELAY_GUEST_LEAVE) {
                // Decrements but never goes below zero: 2 becomes 1, 0 stays 0.
                pendingGuestLeave = pendingGuestLeave > 0 ? --pendingGuestLeave : 0;
            }
        }
    };
    private SharedPreferencesStore sharedPrefs;
    /**
     * Set by requestLiveSetting; picks where KCoinInfo goes: the fragment when true, the hosting
     * context when false.
     */
    private boolean isVisible = true;
    /**
     * Set by the GlobalForbidden result and by GlobalForbidMsgContent; while true, sendMessage
     * drops everything except praise, gift and bonus messages.
     */
    private boolean isGlobalForbidden = false;
    private int joinState = 0;
    /**
     * Effects from ContributeInfoResult, copied into the user's own join message; a null effect
     * goes out as id 0.
     */
    private ProductEffect joinEffect;
    private ProductEffect headEffect;
    private int hideEffect;
    /**
     * ChatRoomClient calls this on join and quit changes. Only a join of this instance's videoId
     * matters: on the first one it tells ChatRoomClient the room is joined with this room's data,
     * then marks it joined. Quits leave isJoinedChatroom unchanged here.
     */
    private IMManager.IChatRoomActionListener chatroomActionListener = new IMManager.IChatRoomActionListener() {
        @Override
        public final void onChatRoomActionChanged(String chatroomID, boolean isNow) {
            LogHelper.d("ChatRoomActionChanged", "RoomID:" + chatroomID + ", joinOrQuit:" + isNow + " sVideoId " + videoId + " isJoinedChatroom = " + isJoinedChatroom);
            if (TextUtils.equals(videoId, chatroomID) && isNow) {
                if (!isJoinedChatroom) {
                    ChatRoomClient.getInstance().onChatroomJoined(videoId, anchorName, anchorLogoUrl, myUserId, "0", videoType, contribution, sourceType);
                }

                isJoinedChatroom = isNow;
            }
        }
    };
    /**
     * Flipped once by compareAndSet in requestIconList, so the icon list is requested at most once
     * per instance even if that method is called again.
     */
    private AtomicBoolean joinRequestSent = new AtomicBoolean(false);
    public int videoType;
    public String videoId;
    public String anchorName;
    public String anchorLogoUrl;
    public String myUserId;
    public boolean isAnchor;
    private boolean isPlayback;
    public String hostUserId;
    private int requestSource;
    public int shareCount;
    public int guestCount = 0;
    private int pendingGuestLeave = 0;
    /**
     * Handler from HandlerUtils for this context, used to run icon list results through
     * CommonsSDK.postOrRun.
     */
    private Handler uiHandler;
    private boolean hasInited = false;
    public int sourceType;
    public boolean skipTemplate = false;
    public int reservedInt = 0;
    public String extraParam;
    public int screenX;
    public int screenY;
    private boolean hasContributeInfo = false;
    /**
     * Guards the user's own join notice so sendMyJoinMessage completes only once; it is consumed
     * only after every other condition there passes.
     */
    private AtomicBoolean joinMsgSent = new AtomicBoolean(false);
    /**
     * The user's own join message saved from the JoinChatroomEvent so sendMyJoinMessage can finish
     * it later, once contribution and permission data arrive.
     */
    private JoinChatroomMsgContent pendingJoinMsg;
    /**
     * Failed join events counted; past four failures the handler stops tracing them.
     */
    private int joinRejectCount;
    private int reservedCounter = 0;
    /**
     * Counts ActressAskFollowerMsgContent events; only the first is shown.
     */
    private int actressAskCount = 0;
    /**
     * Starts as !isAnchor in the constructor, so a viewer cannot send ordinary chat or announce
     * their join until the GlobalForbidden result sets the real value; a ForbidSpeakMsgContent
     * aimed at this user can also set or clear it.
     */
    private boolean isBlocked;
    private boolean isForbidByAdmin;
    private boolean isAdmin;
    private boolean isSuperAdmin;
    private int globalForbidStatus;
    /**
     * Built by initChatroom; collects diagnostics when text sending fails for lack of a
     * connection, and release reports it and drops it.
     */
    private SendMsgController sendMsgController;
    /**
     * Time joinChatroom started, used for the join duration traced by the JoinChatroomEvent
     * handler.
     */
    public long joinStartTime;
    /**
     * Last successfully loaded history list, replaced by each successful ChatHistoryListResult.
     */
    public ArrayList<ChatHistoryListResult.ChatData> chatHistoryList;
    public int extraValue;
    /** The guard charge stage the host's room last reported (1 to 3; 0 before any). */
    public int chargeStage;
    /** The live stat messages the host has sent to the room. */
    public int keyMsgCount;
    /** The chat lines received in the room, which the host's end data reports. */
    public int messageCount;

    /**
     * Stores the collaborators and reads the initial online count and access token; no room is
     * joined until initChatroom and joinChatroom are called.
     */
    public IMStateMachine(Context context, ChatFraSdk chatfra, IConnectInterface connectInterface, boolean isPlayback, boolean isChatHost, boolean myUseCmimSystem) {
        this.context = context;
        uiHandler = HandlerUtils.getHandler(this.context);
        this.chatFragment = chatfra;
        this.connectInterface = connectInterface;
        sharedPrefs = SharedPreferencesStore.getInstance(this.context.getApplicationContext());
        this.isPlayback = isPlayback;
        this.isAnchor = isChatHost;
        chatroomHotLevel = chatFragment.getOnlineCount();
        minGiftGold = 0;
        useCmimSystem = myUseCmimSystem;
        // Viewers start blocked and the anchor unblocked; the GlobalForbidden result later
        // replaces this value.
        this.isBlocked = !isAnchor;
        LogHelper.d("IM", String.format("chatSys is%s CMIM.", myUseCmimSystem ? "" : " not"));
        // Copies the stored access token, or null when none is stored, into the shared
        // ChatRequestManager.
        ChatRequestManager.getInstance().accessToken = sharedPrefs.getString("access_token_key2", null);
    }

    public static String getCurrentVideoId() {
        return currentVideoId;
    }

    /**
     * getImDelegate and getImInstance both return IMManager.instance().
     */
    public static IMManager.IMDelegate getImDelegate() {
        return IMManager.instance();
    }

    public static void addMessageReceiveListener(IMManager.MessageReceiveListener listener) {
        IMManager.addMessageReceiveListener(listener);
    }

    public static boolean isBoZhuChat() {
        return isBoZhu;
    }

    /**
     * Reports CMIM whatever useCmimSystem an instance was built with.
     */
    public static IMManager.IMType getImType() {
        return IMManager.IMType.CMIM;
    }

    public static IMManager.IMDelegate getImInstance() {
        return IMManager.instance();
    }

    /**
     * Must run before joinChatroom, requestIconList and any sending, since they read the videoId
     * and hostUserId stored here and sendMsgController is built here. For live rooms with captions
     * off it then fetches the history segment list: the first segment is loaded at once and the
     * rest queued, so three segments give one load now and two pending for the
     * ChatHistoryListResult handler.
     */
    public final void initChatroom(String myUserId, String videoId, String anchorName, String anchorLogoUrl, String hostUserId, String pendingFollowName, int videoType, boolean isBoZhuChat, int requestSource) {
        this.myUserId = myUserId;
        this.videoId = videoId;
        // Overwrites the static shared with all instances, so the most recently initialised room
        // wins.
        currentVideoId = this.videoId;
        isBoZhu = isBoZhuChat;
        this.anchorName = anchorName;
        this.anchorLogoUrl = anchorLogoUrl;
        this.hostUserId = hostUserId;
        this.pendingFollowName = pendingFollowName;
        this.videoType = videoType;
        this.requestSource = requestSource;
        boolean isCaptionOn = chatFragment != null && chatFragment.isCaptionOn();
        sendMsgController = new SendMsgController(this.videoId, this.hostUserId, isAnchor, useCmimSystem);
        if (!isPlayback && !isCaptionOn) {
            ChatHistorySegmentResult chatHistorySegmentResult = new ChatHistorySegmentResult(this.videoId, new AsyncActionCallback() {
                @Override
                public final void onResult(int resultType, Object value) {
                    // Only result type 2 with a String payload is parsed; other results are
                    // ignored. A JSON error is printed and leaves ChatMsgSegmentManager untouched,
                    // since nothing is written before parsing succeeds.
                    if (resultType == 2 && value instanceof String) {
                        try {
                            ArrayList<ChatHistorySegmentResult.ChatHistorySegment> list = ChatHistorySegmentResult.parseSegments(new JSONArray((String) value));
                            ChatMsgSegmentManager.getInstance().segmentCount = list.size();
                            ChatMsgSegmentManager.getInstance().videoId = IMStateMachine.this.videoId;
                            // An empty segment list sets the count to 0 and loads nothing.
                            if (list.size() > 0) {
                                ChatHistorySegmentResult.ChatHistorySegment firstSegment = list.get(0);
                                list.remove(0);
                                // allSegments gets a copy while pendingSegments is the list that
                                // later handlers shrink, so the full list survives as segments are
                                // consumed.
                                ChatMsgSegmentManager.getInstance().allSegments = new ArrayList<>(list);
                                ChatMsgSegmentManager.getInstance().pendingSegments = list;
                                loadChatRecord(IMStateMachine.this.videoId, firstSegment.url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            HttpManager.send(chatHistorySegmentResult);
        }
    }

    // Uses the locally cached chat record when present, otherwise requests it.
    private void loadChatRecord(String videoId, String url) {
        // Does nothing for playback rooms. The singleton's videoId is assigned before the file
        // check.
        if (!isPlayback) {
            ChatRecordManager recordManager = ChatRecordManager.getInstance();
            recordManager.videoId = videoId;
            // Without a cached file it asks ChatRequestManager for the record at url and returns.
            if (!recordManager.getRecordFile().exists()) {
                ChatRequestManager.getInstance().requestChatRecord(videoId, url);
                return;
            }

            ChatRecordManager.getInstance().loadRecord();
            ArrayList<String> strings = ChatRecordManager.getInstance().getRecordLines();
            // When the record yields no lines nothing is posted, so the segment chain in the
            // ChatHistoryListResult handler does not advance from here.
            if (strings != null) {
                ChatHistoryListResult parsed = ChatHistoryListResult.parse2(strings);
                if (parsed != null && parsed.isSuccess()) {
                    EventBus.getDefault().post(parsed);
                    return;
                }

                // A parse failure still posts a result, with status 0, so the
                // ChatHistoryListResult handler runs and moves on to the next pending segment even
                // though no list is stored.
                ChatHistoryListResult result = new ChatHistoryListResult();
                result.status = 0;
                EventBus.getDefault().post(result);
            }
        }
    }

    private String pendingFollowName;

    /**
     * Requests the list of users already in the room, only for playback rooms with a videoId and
     * only once per instance. The callback keeps a weak reference and, on result type 1 with an
     * IconListResult, posts to uiHandler, where each listed user becomes a JoinChatroomMsgContent
     * counted into guestCount and shown through onJoinChatroom with flags false and true.
     */
    public final void requestIconList() {
        if (!TextUtils.isEmpty(videoId) && isPlayback && this.joinRequestSent.compareAndSet(false, true)) {
            final WeakReference<IMStateMachine> weakReference = new WeakReference<>(this);
            ChatRequestManager requestManager = ChatRequestManager.getInstance();
            String hostId = hostUserId;
            String vid = videoId;
            int source = requestSource;
            AsyncActionCallback callback = new AsyncActionCallback() {
                @Override
                public final void onResult(int resultType, final Object value) {
                    final IMStateMachine imStateMachine = weakReference.get();
                    if (imStateMachine != null && IMStateMachine.this.chatFragment != null && resultType == 1 && value != null
                            && value instanceof IconListResult) {
                        CommonsSDK.postOrRun(IMStateMachine.this.uiHandler, new Runnable() {
                            @Override
                            public final void run() {
                                IconListResult result = (IconListResult) value;
                                if (result.isSuccess()) {
                                    if (imStateMachine != null && imStateMachine.chatFragment != null) {
                                        ArrayList<IconListResult.Data> joinedUsers = result.data;
                                        if (joinedUsers != null) {
                                            // Sets the fragment's star count to one less than the
                                            // count reported, e.g. 12 becomes 11.
                                            imStateMachine.chatFragment.setStars(result.getCount() - 1);
                                            for (IconListResult.Data next : joinedUsers) {
                                                JoinChatroomMsgContent joinChatroomMsgContent = new JoinChatroomMsgContent(next.nickname, next.face, next.uid, next.type, next.verify_type, next.contribute, 0);
                                                joinChatroomMsgContent.setContributeV2(next.contribute);
                                                joinChatroomMsgContent.setHeadEffect(next.headEffect);
                                                joinChatroomMsgContent.setHeadEffectSrc(next.headEffectSrc);
                                                joinChatroomMsgContent.setInVisible(next.inVisible);
                                                try {
                                                    // A level that is not a number is printed and
                                                    // skipped; the user is still shown, with the level
                                                    // left as built.
                                                    joinChatroomMsgContent.getCommonData().mUserLevel = Long.parseLong(next.level);
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                                imStateMachine.guestCount++;
                                                imStateMachine.chatFragment.onJoinChatroom(joinChatroomMsgContent, false, true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            };
            ChatFraSdk chatfra = chatFragment;
            // Without a fragment an empty token is sent.
            requestManager.requestIconList(hostId, vid, source, callback, chatfra != null ? chatfra.getAccessToken() : "");
        }
    }

    /**
     * Records visibility even when the ids are empty and no request is made; the KCoinInfo handler
     * reads it.
     */
    public final void requestLiveSetting(String hostid, String liveid, boolean visible) {
        isVisible = visible;
        if (!TextUtils.isEmpty(liveid) && !TextUtils.isEmpty(hostid)) {
            ChatRequestManager.getInstance().requestLiveSetting(liveid, hostid, chatFragment != null ? chatFragment.getAccessToken() : null);
        }
    }

    /**
     * Returns without doing anything when there is no videoId, the room is already joined, a join
     * is pending, or release has run. stateFailed and stateJoined both allow another attempt, so
     * after a lost chat room (isJoinedChatroom false) a later call rejoins. The outcome arrives as
     * a JoinChatroomEvent and through chatroomActionListener.
     */
    public final void joinChatroom() {
        if (!TextUtils.isEmpty(this.videoId)) {
            if (this.isJoinedChatroom || joinState == this.stateConnecting || joinState == this.stateReleased) {
                return;
            }
            joinState = this.stateConnecting;
            // Start time for the duration traced when the JoinChatroomEvent arrives.
            joinStartTime = System.currentTimeMillis();
            ChatRoomClient.getInstance().addToChatroom(videoId, anchorName, anchorLogoUrl, myUserId, "0", videoType, contribution, hostUserId, sourceType, isAnchor);
            // Added on each attempt that gets this far; release removes it.
            ChatRoomClient.getInstance().addActionListener(chatroomActionListener);
        }
    }

    /**
     * Subscribes this object so EventBus delivers events to the onEventMainThread methods on the
     * main thread; checking first keeps a second call from registering twice.
     */
    public final void registerEventBus() {
        boolean isRegistered = EventBus.getDefault().isRegistered(this);
        KewlLiveLogger.log("IMStateMachine", "  imStateMachine.init() isRegistered: " + isRegistered);
        if (!isRegistered) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Ends the session. Unregistering first stops further event deliveries; then the send
     * controller reports, queued guest-leave messages and the action listener are removed, and
     * playback rooms quit the chat room. The praise total is reported before connectInterface and
     * chatFragment are nulled and joinState becomes stateReleased, which keeps joinChatroom from
     * joining again.
     */
    public final void release() {
        boolean isRegistered = EventBus.getDefault().isRegistered(this);
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
        }
        if (sendMsgController != null) {
            sendMsgController.report();
            sendMsgController = null;
        }

        delayHandler.removeMessages(DELAY_GUEST_LEAVE);

        ChatRoomClient.getInstance().removeActionListener(chatroomActionListener);
        if (isPlayback) {
            // True unless skipTemplate is set while the fragment exists with state above 100; e.g.
            // skipTemplate true and state 150 gives false.
            boolean canSendLeave = !skipTemplate || chatFragment == null || chatFragment.getState() <= 100;
            // The quit flag is true only when that holds and the account level is above 3; at
            // level 3 the quit always goes with false.
            if (canSendLeave && AccountManager.getInstance().getCurrentInfo().level > 3) {
                ChatRoomClient.getInstance().quitChatroom(videoId, anchorName, anchorLogoUrl, myUserId, isAnchor, chatroomActionListener, true, screenX, screenY, extraParam);
            } else {
                ChatRoomClient.getInstance().quitChatroom(videoId, anchorName, anchorLogoUrl, myUserId, isAnchor, chatroomActionListener, false, screenX, screenY, extraParam);
            }
        }

        // Reports the viewer's own praise total for this room; for the anchor it stays 0, since
        // only viewers add to it.
        InfocUtil.reportPraise(this.praiseTotal, videoId);
        connectInterface = null;
        joinState = stateReleased;
        chatFragment = null;
    }

    /**
     * Builds and sends the anchor's periodic live stat message, then applies the same figures to
     * the local fragment. Skips everything when the IM link is down. keyMsgCount rises only when
     * sendMessage accepts the message, and chatroomHotLevel and minGiftGold are read back from the
     * built message.
     */
    public final void sendLiveStat(long pnum, long guestNum, long anchorMoneyNum, long anchorMoneyTotal, long streamingCount,
                                   long bandStreamNum, boolean isPoorNetwork, int userCount, int praiseCount, int anchorMoney,
                                   int netWork, int vkCount, int hotValue, int kbCount, long giftCount, int heat,
                                   String keyword, int seat, boolean isPreLive, int ktvQualityControl, String ksyStat,
                                   int isUplive, int adjustWidth) {
        if (!IMManager.instance().isConnected()) {
            return;
        }
        long serverTime = NetTimeHelper.getServerTime();
        // A negative server time is sent as 0.
        if (serverTime < 0) {
            serverTime = 0;
        }
        int coinCount = chatFragment != null ? chatFragment.getCoinCount() : 0;
        LiveStatMsgContent liveStatMsgContent = new LiveStatMsgContent(myUserId, pnum, guestNum, anchorMoneyNum, anchorMoneyTotal,
                streamingCount, bandStreamNum, "android-42342613", serverTime, isPoorNetwork, userCount, praiseCount,
                anchorMoney, netWork, coinCount, vkCount, hotValue, kbCount, giftCount, heat, keyword, seat,
                isPreLive ? 2 : 0, ktvQualityControl, ksyStat, isUplive, adjustWidth);
        liveStatMsgContent.setIsMine(true);
        if (sendMessage(liveStatMsgContent, videoId)) {
            keyMsgCount++;
        }
        if (chatFragment != null) {
            chatFragment.onRongMessage(liveStatMsgContent);
            // All-zero figures are not pushed, so a tick with no data keeps the numbers already
            // shown.
            if (praiseCount > 0 || userCount > 0 || anchorMoney > 0 || heat > 0) {
                chatFragment.onTimeUpdate(praiseCount, userCount, anchorMoney, hotValue, heat);
            }
            chatFragment.setSubtitle(liveStatMsgContent.isPoorStreaming() ? "streaming_poor" : "streaming_normal", liveStatMsgContent.getUid());
            chatroomHotLevel = liveStatMsgContent.getChatroomHotLevel();
            chatFragment.setSubtitle("anchor_hot_level" + chatroomHotLevel, liveStatMsgContent.getUid());
            minGiftGold = liveStatMsgContent.getMinGiftGold();
            chatFragment.setRoomStatus(liveStatMsgContent.getSuv());
        }
    }

    public void onEventMainThread(GetFansTagMsgContent fansTagMsg) {
        if (fansTagMsg == null) {
            return;
        }
        KewlLiveLogger.log("get fanstag msgContent:    " + fansTagMsg.toString());
        if (chatFragment != null) {
            chatFragment.onFansTag(fansTagMsg);
        }
    }

    /**
     * Counts received ChatMsgContent into messageCount even when no fragment is attached, then
     * hands any content to the fragment.
     */
    public void onEventMainThread(ReceiveMsgEvent receive) {
        CRLog.getInstance();
        if (receive.content instanceof ChatMsgContent) {
            ((ChatMsgContent) receive.content).getsUid();
            messageCount++;
        }
        if (chatFragment != null) {
            chatFragment.onRongMessage(receive.content);
        }
    }

    /**
     * Gatekeeper for everything this class sends. In order: a debug build throws if a BaseContent
     * is not marked as the user's own; the filter check runs; global forbid, then host or admin
     * forbid drop all but praise, gift and bonus messages; own BaseContent is stamped with the
     * user's identity and badges. Returns true only when the message is handed to ChatRoomClient.
     * The message goes to the videoId argument, while notices use this room's videoId.
     */
    public final boolean sendMessage(MessageContent msg, String videoId) {
        if (msg instanceof BaseContent && !((BaseContent) msg).getIsMine()) {
            if (CommonConflict.isDebug) {
                throw new Error("Cannot sendMsg, isMine must true!");
            }
        }

        if (!shouldFilterMessage(msg, videoId)) {
            return false;
        }

        if (isGlobalForbidden && !(msg instanceof PraiseMsgContent) && !(msg instanceof GiftMsgContent) && !(msg instanceof BonusMsgContent)) {
            // Posted on EventBus, so subscribers such as this class's GlobalForbidMsgContent
            // handler can show the notice.
            EventBus.getDefault().post(new GlobalForbidMsgContent(1, context.getString(R.string.forbid_state), myUserId, anchorName, this.videoId, 0));
            KewlLiveLogger.log("IMStateMachine:sendMsg Blocked uid: " + AccountManager.getInstance().getAccountId() + " vid: " + this.videoId + " content: " + msg.getClass() + " 全局禁言中");
            return false;
        }

        if (msg instanceof BaseContent) {
            // Stamps identity right before sending, so values changed after the message was built
            // (fan level, guard type, selected tag) go out current; the family badge is set only
            // at primeFamilyLevel 2 or more, otherwise empty.
            if (((BaseContent) msg).getIsMine()) {
                ((BaseContent) msg).setPrerogative(AccountManager.getInstance().getCurrentInfo().prerogative);
                ((BaseContent) msg).setRewardRight(rewardRight);
                ((BaseContent) msg).setFanLevel(fanLevel);
                ((BaseContent) msg).setGuardType(guardType);
                ((BaseContent) msg).setFamilyBadgeUrl(AccountManager.getInstance().getCurrentInfo().primeFamilyLevel >= 2 ? AccountManager.getInstance().getCurrentInfo().primeFamilyIcon : "");
                ((BaseContent) msg).setUserId(AccountManager.getInstance().getAccountId());
                MyFansTag selectedTag = MyFansTagUtil.getInstance().getSelectedTag();
                boolean hasTag = selectedTag != null;
                if (hasTag) {
                    ((BaseContent) msg).setTagBean(selectedTag.toTagBean());
                }
                ((BaseContent) msg).setVipLevelInfo(AccountManager.getInstance().getCurrentInfo().vipLevelInfo);
            }
        }

        // True when the user is blocked by the host or forbidden by an admin and the message is
        // not praise, gift or bonus. E.g. blocked with a ChatMsgContent: dropped; blocked with a
        // PraiseMsgContent: sent.
        if (!(!isBlocked && !isForbidByAdmin || msg instanceof PraiseMsgContent || msg instanceof GiftMsgContent || msg instanceof BonusMsgContent)) {
            // When the dropped message is itself a forbid of the matching kind, a local notice
            // about the user is shown; other dropped messages only log.
            if (isBlocked && (msg instanceof ForbidSpeakMsgContent)) {
                ForbidSpeakMsgContent forbidSpeakMsgContent = new ForbidSpeakMsgContent(context.getString(R.string.chat_you), anchorLogoUrl, myUserId, this.videoId, 1, 1, AccountManager.getInstance().getAccountId(),
                        AccountManager.getInstance().getCurrentInfo().nickname);
                forbidSpeakMsgContent.setIsMine(true);

                if (chatFragment != null) {
                    chatFragment.onRongMessage(forbidSpeakMsgContent);
                }
            } else if (isForbidByAdmin && (msg instanceof AdminForbidMsgContent)) {
                // Last argument is 1 when the user is this room's host, else 0.
                AdminForbidMsgContent adminForbidMsgContent = new AdminForbidMsgContent("", "", myUserId, anchorName, this.videoId, 1, hostUserId.equals(myUserId) ? 1 : 0);
                adminForbidMsgContent.setIsMine(true);

                if (chatFragment != null) {
                    chatFragment.onRongMessage(adminForbidMsgContent);
                }
            }

            KewlLiveLogger.log("IMStateMachine:sendMsg Blocked uid: " + AccountManager.getInstance().getAccountId() + " vid: " + this.videoId + " content: " + msg.getClass() + " 播主/管理员禁言 isBlocked: " + isBlocked + " isForbidByAdmin: " + isForbidByAdmin);
            return false;
        }

        ChatRoomClient.getInstance().sendMessage(msg, videoId);
        return true;
    }

    /**
     * Returns true in three cases: ChatFilterManager.check is true for the message; a
     * PraiseCountMsgContent with a non-zero getIsbozhu carries an id other than hostUserId; or
     * this user is the anchor and the message is a TextMessage. Every other case gives false.
     */
    private boolean shouldFilterMessage(MessageContent msg, String vid) {
        boolean badContent = ChatFilterManager.getInstance().check(vid, msg);
        if (!badContent && msg != null && (msg instanceof PraiseCountMsgContent)) {
            PraiseCountMsgContent praiseCountMsgContent = (PraiseCountMsgContent) msg;
            String praiseCountUid = praiseCountMsgContent.getId();
            if (praiseCountMsgContent.getIsbozhu() != 0 && praiseCountUid != null && !praiseCountUid.equals(hostUserId)) {
                badContent = true;
            }
        }

        if (!badContent && msg != null && (msg instanceof TextMessage) && isAnchor) {
            return true;
        }
        return badContent;
    }

    /**
     * Only layer messages the user created are sent; received ones are ignored here.
     */
    public void onEventMainThread(BaseLayerMsgContent msg) {
        if (msg.getIsMine()) {
            sendMessage(msg, videoId);
        }
    }

    /**
     * Handles praise taps. The user's own praise is sent, reported and, for a viewer, added to
     * praiseTotal for milestone announcements; others' praise updates the rank and, for the
     * anchor, drives praiseCounter milestones. A lost chat room flag resets isJoinedChatroom
     * first, so the next joinChatroom or text send rejoins.
     */
    public void onEventMainThread(PraiseMsgEvent praiseMsgEvent) {
        PraiseCountMsgContent countMsg = null;
        CRLog.getInstance();
        if (praiseMsgEvent.isChatroomLost()) {
            isJoinedChatroom = false;
        }

        if (praiseMsgEvent.content != null && (praiseMsgEvent.content instanceof PraiseMsgContent)) {
            PraiseMsgContent msg = (PraiseMsgContent) praiseMsgEvent.content;
            if (msg.getIsMine()) {
                sendMessage(msg, videoId);
                int count = msg.getCount();
                ChatRequestManager.getInstance().reportPraise(videoId, myUserId, hostUserId, count);
                if (msg.getFirst() == 1 && !TextUtils.isEmpty(msg.getId()) && !msg.getId().startsWith("ab") && !msg.getId().startsWith("ab__")) {
                    if (chatFragment != null) {
                        chatFragment.onRongMessage(msg);
                    }
                }

                int addedCount = msg.getCount();
                String myId = msg.getId();
                int anchorFlag = isAnchor ? 1 : 0;
                // Viewer milestones use strict bounds: 100 once when the total lands in 101..499,
                // 500 once in 501..999, then one check per new thousand. A jump from 90 to 600
                // sends only the 500 notice; 100 is not sent afterwards, since the total only
                // grows.
                if (anchorFlag == 0) {
                    praiseTotal += addedCount;
                    if (!milestone100Sent && praiseTotal > 100 && praiseTotal < 500) {
                        milestone100Sent = true;
                        countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, 100, anchorFlag, myId);
                        countMsg.setIsMine(true);
                        sendMessage(countMsg, videoId);
                    } else if (!milestone500Sent && 500 < praiseTotal && praiseTotal < 1000) {
                        milestone500Sent = true;
                        countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, 500, isAnchor ? 1 : 0, myId);
                        countMsg.setIsMine(true);
                        sendMessage(countMsg, videoId);
                    } else {
                        // praiseMilestone advances for every new thousand, but only 1, 5 and
                        // multiples of 10 produce a message, with 1 announced as 999. E.g. 950 to
                        // 1020 sends 999; reaching 2300 just moves the mark to 2.
                        int thousands = praiseTotal / 1000;
                        if (thousands > praiseMilestone) {
                            praiseMilestone = thousands;
                            if (thousands == 1) {
                                countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, 999, isAnchor ? 1 : 0, myId);
                            } else if (thousands == 5) {
                                countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, thousands * 1000, isAnchor ? 1 : 0, myId);
                            } else if (thousands % 10 == 0) {
                                countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, thousands * 1000, isAnchor ? 1 : 0, myId);
                            }

                            if (countMsg != null) {
                                countMsg.setIsMine(true);
                                sendMessage(countMsg, videoId);
                            }
                        }
                    }
                }

                // Any milestone just sent is also shown locally.
                if (chatFragment != null && countMsg != null) {
                    chatFragment.onRongMessage(countMsg);
                }
                // Own praise never reaches the rank update or first-praise display below.
                return;
            }

            if (chatFragment != null) {
                chatFragment.updateRank(msg.getCount(), msg.getColor());
                int receivedCount = msg.getCount();
                praiseCounter += receivedCount;
                int anchorFlag = isAnchor ? 1 : 0;
                // Anchor milestones need the right stage: 1000 only from stage 0 with 1001..4999,
                // 5000 only from stage -1 with 5001..9999. A jump from 800 to 6000 at stage 0
                // sends neither, and the next notice then comes at 10000.
                if (anchorFlag != 0) {
                    if (praiseCounter < 10000) {
                        if (1000 < praiseCounter && praiseCounter < 5000 && this.bigPraiseMilestone == 0) {
                            this.bigPraiseMilestone = -1;
                            countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, 1000, anchorFlag, hostUserId);
                            countMsg.setIsMine(true);
                            sendMessage(countMsg, videoId);
                        } else if (5000 < praiseCounter && praiseCounter < 10000 && this.bigPraiseMilestone == -1) {
                            this.bigPraiseMilestone = -2;
                            countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, 5000, isAnchor ? 1 : 0, hostUserId);
                            countMsg.setIsMine(true);
                            sendMessage(countMsg, videoId);
                        }
                    } else {
                        // Because the early stages are negative, the first ten-thousand passes the
                        // check; e.g. 9990 to 10010 sends 10000 and sets the stage to 1, and 20000
                        // is the next notice.
                        int tenThousands = praiseCounter / 10000;
                        if (tenThousands > this.bigPraiseMilestone) {
                            this.bigPraiseMilestone = tenThousands;
                            countMsg = new PraiseCountMsgContent(this.anchorName, this.anchorLogoUrl, tenThousands * 10000, anchorFlag, hostUserId);
                            countMsg.setIsMine(true);
                            sendMessage(countMsg, videoId);
                        }
                    }
                }

                if (countMsg != null) {
                    chatFragment.onRongMessage(countMsg);
                }
            }

            // Others' first praise is shown only with both a name and a logo.
            if (msg.getFirst() == 1 && !TextUtils.isEmpty(msg.getName()) && !TextUtils.isEmpty(msg.getLogo())) {
                if (chatFragment != null) {
                    chatFragment.onRongMessage(msg);
                }
            }
        }
    }

    /**
     * Applies a live stat message from the room: counters when any is positive, the anchor away or
     * back subtitle, hot level and network quality, beam layout in PK mode, then minGiftGold,
     * which is updated even without a fragment.
     */
    public void onEventMainThread(LiveStatMsgContent liveStat) {
        long praiseCount = liveStat.getChatroomPraiseCount();
        long userCount = liveStat.getChatroomUserCount();
        long priseMoney = liveStat.getChatroomAnchorMoney();
        int giftCount = liveStat.getHotValue();
        int hotLevel = liveStat.getHeat();
        if (praiseCount > 0 || userCount > 0 || priseMoney > 0 || hotLevel > 0) {
            if (chatFragment != null) {
                chatFragment.onTimeUpdate(praiseCount, userCount, priseMoney, giftCount, hotLevel);
            }
        }

        if (chatFragment != null) {
            // A non-zero app status shows the anchor as away.
            chatFragment.setSubtitle(liveStat.getAppStatus() != 0 ? "anchor_leave" : "anchor_back", liveStat.getUid());
            chatroomHotLevel = liveStat.getChatroomHotLevel();
            chatFragment.setSubtitle("anchor_hot_level" + chatroomHotLevel, liveStat.getUid());
            LiveQualityToastUtil.Quality quality = new LiveQualityToastUtil.Quality(liveStat.getNetWork(), 1);
            chatFragment.onQualityChange(quality);
        }

        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.setBeamMode(liveStat.getInteractSolution());
            if (connectInterface != null) {
                connectInterface.updateBeamInfo(liveStat.getBeamInfo(), liveStat.getVtype(), liveStat.getNineBeanModeKsy());
            }
        }

        minGiftGold = liveStat.getMinGiftGold();
        if (chatFragment != null) {
            chatFragment.setRoomStatus(liveStat.getSuv());
        }
    }

    /**
     * Handles join results, timed from joinStartTime. The user's own first success notifies
     * connectInterface, saves the join message and, for a viewer, tries sendMyJoinMessage; later
     * duplicates are dropped. Other users' joins are shown and counted, and the anchor announces
     * guest milestones. Failures notify, count and set stateFailed. Successes that reach the end,
     * and the first four failures, send a tracing report; any exception, such as content of
     * another type, is printed and ignored.
     */
    public void onEventMainThread(JoinChatroomEvent joinEvent) {
        try {
            long duration = System.currentTimeMillis() - joinStartTime;
            if (joinEvent.isSuccess()) {
                JoinChatroomMsgContent msg = (JoinChatroomMsgContent) joinEvent.content;
                // A join without content or a name is ignored before any state changes or tracing.
                if (msg == null || msg.getName() == null) {
                    return;
                }
                if (msg.getIsMine()) {
                    if (isJoinedChatroom && msg.getIsMine()) {
                        return;
                    }

                    if (connectInterface != null) {
                        connectInterface.onJoinResult(true);
                    }
                    isJoinedChatroom = true;
                    pendingJoinMsg = (JoinChatroomMsgContent) joinEvent.content;
                    KewlLiveLogger.log("IMStateMachine:JoinChatroomEvent uid: " + AccountManager.getInstance().getAccountId() + " vid: " + videoId + " isBlocked: " + isBlocked + " hasGetContributeInfo: " + hasContributeInfo + " isJoinedChatroom: " + isJoinedChatroom);
                    if (!isAnchor) {
                        // A viewer counts themselves into guestCount.
                        guestCount++;
                        sendMyJoinMessage();
                    }
                } else {
                    boolean isSend = true;
                    if (chatFragment != null) {
                        // The flag passed to onJoinChatroom is false when the fragment's diamond
                        // count is above 300, true otherwise.
                        if (chatFragment.getDiamondCount() > 300) {
                            isSend = false;
                        }
                        chatFragment.onJoinChatroom(msg, isSend, false);
                    }

                    guestCount++;
                    if (isAnchor) {
                        // Announces when guestCount equals the milestone, then doubles it. If the
                        // count has already passed it (e.g. icon list entries raised it), the
                        // milestone doubles silently, one step per join: with a count near 250 and
                        // milestone 50 it moves to 100, 200, 400 over three joins with no notice.
                        if (guestCount == guestMilestone) {
                            GuestCountMsgContent countMsg = new GuestCountMsgContent(anchorName, anchorLogoUrl, myUserId, guestMilestone);
                            countMsg.setIsMine(true);
                            sendMessage(countMsg, videoId);
                            guestMilestone *= 2;
                            if (chatFragment != null) {
                                chatFragment.onRongMessage(countMsg);
                            }
                        } else if (guestCount > guestMilestone) {
                            guestMilestone *= 2;
                        }
                    }
                }

                // Set for any successful join event, the user's own or another user's.
                joinState = stateJoined;
            } else {
                if (connectInterface != null) {
                    connectInterface.onJoinResult(false);
                }
                joinRejectCount++;
                joinState = stateFailed;
                // From the fifth failure on no tracing report is sent.
                if (joinRejectCount > 4) {
                    return;
                }
            }

            // Tracing report: code 1 for success, 2 for failure, with user, room and elapsed
            // milliseconds.
            BaseTracer kid3 = DualTracerImpl.create("kewl_120002").putString("kid", "3");
            kid3.putInt("code", joinEvent.isSuccess() ? 1 : 2);
            BaseTracer kid2 = kid3.putString("userid2", myUserId).putString("liveid2", videoId);
            kid2.putInt("nettype", 0);
            kid2.putLong("alltime", duration).report(10);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Finishes the user's own join notice and hands it to the fragment. It needs all of: a viewer,
     * a saved join message, a joined room, no block, contribution data, and not already done; the
     * JoinChatroomEvent, ContributeInfoResult and GlobalForbidden handlers each call it, so
     * whichever of those arrives last completes it. The once-only flag sits last in the check, so
     * it is consumed only when everything else holds.
     */
    private void sendMyJoinMessage() {
        if (isAnchor || pendingJoinMsg == null || !isJoinedChatroom || isBlocked || !hasContributeInfo || !joinMsgSent.compareAndSet(false, true)) {
            return;
        }

        // New users also see a local tip.
        if (AccountManager.getInstance().getCurrentInfo().isNewUser()) {
            NewUserJoinMsgContent newUser = new NewUserJoinMsgContent(ApplicationDelegate.getContext().getApplicationContext().getString(R.string.new_user_into_tips));
            if (chatFragment != null) {
                chatFragment.onRongMessage(newUser);
            }
        }

        pendingJoinMsg.setContribute(contribution);
        pendingJoinMsg.setContributeV2(contribution);
        pendingJoinMsg.setIsMine(true);
        // Effects fall back to id 0 and no source when ContributeInfoResult gave none.
        pendingJoinMsg.setJoinEffectOld(joinEffect == null ? 0 : joinEffect.oldEffectId);
        pendingJoinMsg.setJoinEffect(joinEffect == null ? 0 : joinEffect.effectId);
        if (joinEffect != null && !TextUtils.isEmpty(joinEffect.getSrc(0))) {
            pendingJoinMsg.setJoinEffectSrc(joinEffect.getSrc(0));
        }

        pendingJoinMsg.setJoinEffectSrcList(joinEffect == null ? null : joinEffect.srcList);
        pendingJoinMsg.setHeadEffect(headEffect == null ? 0 : headEffect.oldEffectId);
        if (headEffect != null && !TextUtils.isEmpty(headEffect.getSrc(0))) {
            pendingJoinMsg.setHeadEffectSrc(headEffect.getSrc(0));
        }
        pendingJoinMsg.setInVisible(hideEffect);
        pendingJoinMsg.setIsNewUser(AccountManager.getInstance().getCurrentInfo().isNewUser);
        // 2 for super admin, 1 for admin, 0 otherwise.
        int adminType = isSuperAdmin ? 2 : (isAdmin ? 1 : 0);
        pendingJoinMsg.setAdmin(adminType);
        // Privileged accounts get type 2 on the join message.
        if (AccountManager.getInstance().hasPrivilege()) {
            pendingJoinMsg.setType("2");
        }

        if (chatFragment != null) {
            chatFragment.onJoinChatroom(pendingJoinMsg, true, false);
        }
        KewlLiveLogger.log("IMStateMachine:sendMyJoinMsgReal uid: " + AccountManager.getInstance().getAccountId() + " vid: " + videoId + " str: " + pendingJoinMsg.toString());
    }

    /**
     * Passes the leaving user's uid to setLiveTitle when the leave succeeded.
     */
    public void onEventMainThread(LeaveChatroomEvent leaveEvent) {
        CRLog.getInstance();
        if (leaveEvent.isSuccess()) {
            LeaveChatroomMsgContent msg = (LeaveChatroomMsgContent) leaveEvent.content;
            if (msg != null && msg.getUid() != null) {
                if (chatFragment != null) {
                    chatFragment.setLiveTitle(msg.getUid());
                }
            }
        }
    }

    /**
     * Drives history loading one segment at a time: each result, successful or not, pops the next
     * pending segment and loads it. With three segments, the first loads from initChatroom, result
     * one loads the second, result two the third, and result three finds the list empty and stops.
     */
    public void onEventMainThread(ChatHistoryListResult chatHistoryResult) {
        CRLog.getInstance();
        if (chatHistoryResult.isSuccess()) {
            chatHistoryList = chatHistoryResult.arrayList;
        }

        ChatMsgSegmentManager segmentManager = ChatMsgSegmentManager.getInstance();
        String sVideoId = videoId;
        ArrayList<ChatHistorySegmentResult.ChatHistorySegment> list = ChatMsgSegmentManager.getInstance().pendingSegments;
        if (list != null && list.size() > 0) {
            ChatHistorySegmentResult.ChatHistorySegment chatHistorySegment = list.get(0);
            list.remove(0);
            segmentManager.loadSegment(chatHistorySegment, sVideoId);
        }
    }

    /**
     * Stops live playback with the stop type as text and reason 7 when the type is 1, 8 otherwise.
     */
    public void onEventMainThread(LiveVideoStopEvent event) {
        CRLog.getInstance();
        if (connectInterface == null || event.content == null) {
            return;
        }

        LiveVideoStopMsgContent stopMsgContent = (LiveVideoStopMsgContent) event.content;
        connectInterface.stopLive(0, "" + stopMsgContent.getStopType(), stopMsgContent.getStopType() == 1 ? 7 : 8);
    }

    public void onEventMainThread(GroupAudioOperMsgContent msg) {
        AudioLiveVcallControl.log("onEventMainThreadL  :  " + msg, false);
        if (connectInterface != null) {
            connectInterface.onGroupAudioOper(msg);
        }
    }

    /**
     * Applies the user's contribution, privileges and effects. Both contribution values are reset
     * to the server figure, discarding what own gifts had added to totalContribution. With the
     * data in place it completes the own join notice when already joined, or starts joining.
     */
    public void onEventMainThread(ContributeInfoResult result) {
        KewlLiveLogger.log("IMStateMachine:ContributeInfoResult uid: " + AccountManager.getInstance().getAccountId() + " vid: " + videoId + " result.isSuccess: " + result.isSuccess() + " isBlocked: " + isBlocked + " isJoinedChatroom: " + isJoinedChatroom + " bagPrivilege: " + (result.isSuccess() ? result.data.other : "err"));

        if (result.isSuccess()) {
            ContributeInfoResult.Data data = result.data;
            contribution = data.contribute;
            this.totalContribution = data.contribute;
            rewardRight = data.rewardPrivilege;
            fanLevel = data.fanLevel;
            guardType = data.guardType;
            joinEffect = data.joinEffectBean;
            headEffect = data.headborderEffectBean;
            hideEffect = data.hideEffect;
            // Danmaku effect 0 when the result has none.
            EffectListManager.getInstance().setEffect("1", data.danmakuEffectBean == null ? 0 : data.danmakuEffectBean.effectId, 1);
            hasContributeInfo = true;
            if (isJoinedChatroom) {
                sendMyJoinMessage();
            } else {
                joinChatroom();
            }

            if (chatFragment != null) {
                chatFragment.updateUserInfo(data.liveTopBg, data.liveBottomBg);
                chatFragment.setSeat(data.titleBg);
                chatFragment.setNetworkQuality(data.keyCount);
            }
        }
    }

    /**
     * Counts that are multiples of 10 appear as chat entries; others from the host or this user
     * only update the viewer figure. E.g. 1000 is shown, 999 from the host sets viewers to 999,
     * and 999 from anyone else is dropped.
     */
    public void onEventMainThread(PraiseCountMsgContent praiseCount) {
        CRLog.getInstance();
        if (praiseCount.getCount() % 10 == 0) {
            if (chatFragment != null) {
                chatFragment.onRongMessage(praiseCount);
            }
        } else if (TextUtils.equals(praiseCount.getId(), hostUserId) || TextUtils.equals(praiseCount.getId(), myUserId)) {
            if (chatFragment != null) {
                chatFragment.setViewers(praiseCount.getCount());
            }
        }
    }

    public void onEventMainThread(GuestCountMsgContent guest) {
        CRLog.getInstance();
        if (chatFragment != null) {
            chatFragment.onRongMessage(guest);
        }
    }

    /**
     * Shows follows of the host or of a video call guest. Without a fragment or connectInterface
     * nothing is shown, even for the host.
     */
    public void onEventMainThread(FollowActressMsgContent msg) {
        CRLog.getInstance();
        if (chatFragment == null || connectInterface == null) {
            return;
        }

        if (msg.getFuid().equals(hostUserId) || (connectInterface != null && connectInterface.isVcallGuest(msg.getFuid()))) {
            chatFragment.onRongMessage(msg);
        }
    }

    /**
     * Same rule as for FollowActressMsgContent.
     */
    public void onEventMainThread(FollowActressServerMsgContent msg) {
        CRLog.getInstance();
        if (chatFragment == null || connectInterface == null) {
            return;
        }
        if (msg.getFuid().equals(hostUserId) || (connectInterface != null && connectInterface.isVcallGuest(msg.getFuid()))) {
            chatFragment.onRongMessage(msg);
        }
    }

    /**
     * Handles speech bans. The user's own forbid is shown and sent only by the anchor or a super
     * admin when it bans; otherwise it is dropped. A received ban is ignored when server checks
     * are required and the message was not checked; if it names this user they are blocked and
     * playback stops, and when it names a user it is shown. A received unban naming this user
     * clears the block without a notice.
     */
    public void onEventMainThread(ForbidSpeakMsgContent msg) {
        CRLog.getInstance();

        if (msg != null) {
            if (chatFragment != null) {
                if (msg.getIsMine()) { // 自己发的
                    if ((isAnchor | isSuperAdmin) && msg.getForbid() == 1) {
                        if (chatFragment != null) {
                            chatFragment.onRongMessage(msg);
                            chatFragment.setLiveTitle(msg.getUid());
                        }
                        sendMessage(msg, videoId);
                    }
                    return;
                }

                long userLevel = AccountManager.getInstance().getCurrentInfo().level;
                KewlLiveLogger.log("receive " + msg.toString() + ", userLevel:" + userLevel);
                boolean isValid = true;

                if (msg.getForbid() == 1) {
                    if (msg.getCheckedByServer() != 1 && UserUtils.isServerCheckRequired()) {
                        isValid = false;
                    }

                    if (!isValid) {
                        KewlLiveLogger.log("invalid msg [ForbidSpeakMsgContent], ignore it");
                        return;
                    }

                    if (msg.getUid() != null && msg.getUid().equals(myUserId)) {
                        KewlLiveLogger.log("valid msg [ForbidSpeakMsgContent], I'm the one to kick，stop watch live");
                        isBlocked = true;
                        chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
                        if (connectInterface != null) {
                            connectInterface.stopLive(4, "", 9);
                        }

                        chatFragment.onRongMessage(msg);
                        chatFragment.setLiveTitle(msg.getUid());
                    }

                    if (msg.getUid() != null && !msg.getUid().equals(myUserId)) {
                        KewlLiveLogger.log("valid msg [ForbidSpeakMsgContent], I'm not the one to kick");
                        chatFragment.onRongMessage(msg);
                        chatFragment.setLiveTitle(msg.getUid());
                    }
                } else if (msg.getUid() != null && msg.getUid().equals(myUserId) && msg.getForbid() == 0) {
                    isBlocked = false;
                    chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
                }
            }
        }
    }

    /**
     * Only the first such message in a room is shown. The count rises before the login check, so
     * one arriving while logged out uses up that single showing.
     */
    public void onEventMainThread(ActressAskFollowerMsgContent actressAsk) {
        CRLog.getInstance();
        actressAskCount++;
        if (actressAskCount > 1) {
            return;
        }
        if (AccountManager.getInstance().isLoggedIn() && chatFragment != null) {
            chatFragment.onRongMessage(actressAsk);
        }
    }

    public void onEventMainThread(RechargeEvent event) {
        if (chatFragment != null) {
            chatFragment.showMessage(103, null);
        }
    }

    /**
     * Plain strings on EventBus are treated as chat text that passed the comment check.
     */
    public void onEventMainThread(String text) {
        onEventMainThread(new PlainText(text, false));
    }

    /**
     * Sends a chat line typed by the user. Without an IM connection it records diagnostics and
     * shows a retry toast; without a joined room it shows a toast and starts joining. In both
     * cases the text is dropped, not queued. Otherwise it builds a ChatMsgContent with the user's
     * identity, shows it locally, and sends it as a text message unless the comment was flagged
     * bad or the fragment is muted.
     */
    public void onEventMainThread(PlainText p) {
        if (p == null) {
            return;
        }
        String text = p.text;
        boolean isBad = p.isBadComment;
        if (!IMManager.instance().isConnected()) {
            if (sendMsgController != null) {
                int dvkCount = chatFragment != null ? chatFragment.getDiamondCount() : 0;
                SendMsgController controller = sendMsgController;
                // Snapshot of both IM links for the report: CMIM authorisation and stats, and the
                // RongIMClient connection status and stats.
                controller.cmimAuthorized = IMManager.instance().isAuthorized();
                controller.cmimStat = IMStats.getInstance().getStat(IMStats.IMType.CMIM, controller.videoId);
                controller.rongConnected = RongIMClient.getInstance().getCurrentConnectionStatus()
                        == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
                controller.rongStat = IMStats.getInstance().getStat(IMStats.IMType.Rongyun, controller.videoId);
                controller.diamondCount = dvkCount;
                controller.netType = KInfocCommon.getNetType(UIUtils.getContext());
                long currentTimeMillis = System.currentTimeMillis();
                // Failed sends of new text within 3 seconds are counted; anything else reports and starts over.
                boolean outsideWindow = controller.lastSendTime == 0L || currentTimeMillis - controller.lastSendTime > 3000L;
                boolean sameText = !TextUtils.isEmpty(controller.lastText) && controller.lastText.equals(text);
                // lastText changes only when a report is made, so sameText compares with the last
                // reported text. A failed "hi" at 0 s reports; "hello" at 2 s counts; "hello" at
                // 2.5 s counts again; "hi" at 4 s matches and reports; anything 3 s after the
                // previous attempt reports.
                if (!outsideWindow && !sameText) {
                    controller.repeatCount++;
                } else {
                    controller.lastText = text;
                    controller.report();
                }
                // Updated on every failed send, so the window runs from the previous attempt, not
                // from the last report.
                controller.lastSendTime = currentTimeMillis;
            }

            CustomToast.show(context, context.getString(R.string.try_later), 1000);
            KewlLiveLogger.log("IMStateMachine:sendMsg PlainText uid: " + AccountManager.getInstance().getAccountId() + " vid: " + videoId + " content: " + text + " chatroom not connect");
            return;
        }

        // Only reached with a live IM link.
        if (!isJoinedChatroom) {
            CustomToast.show(context, context.getString(R.string.try_later_chatroom), 1000);
            joinChatroom();
            KewlLiveLogger.log("IMStateMachine:sendMsg PlainText uid: " + AccountManager.getInstance().getAccountId() + " vid: " + videoId + " content: " + text + " not joined chatroom");
            return;
        }

        ChatMsgContent msg = new ChatMsgContent(anchorName, anchorLogoUrl, text, myUserId);
        msg.setPrerogative(AccountManager.getInstance().getCurrentInfo().prerogative);
        msg.setRewardRight(rewardRight);
        msg.setFanLevel(fanLevel);
        msg.setGuardType(guardType);
        msg.setFamilyBadgeUrl(AccountManager.getInstance().getCurrentInfo().primeFamilyLevel >= 2 ? AccountManager.getInstance().getCurrentInfo().primeFamilyIcon : "");
        msg.setIsNewUser(AccountManager.getInstance().getCurrentInfo().isNewUser);
        msg.setUserId(AccountManager.getInstance().getAccountId());
        // 2 for super admin, 1 for admin, 0 otherwise.
        int adminflag = isSuperAdmin ? 2 : (isAdmin ? 1 : 0);
        msg.setAdmin(adminflag);

        MyFansTag selectedTag = MyFansTagUtil.getInstance().getSelectedTag();
        boolean hasTag = selectedTag != null;
        if (hasTag) {
            msg.setTagBean(selectedTag.toTagBean());
        }

        msg.setVipLevelInfo(AccountManager.getInstance().getCurrentInfo().vipLevelInfo);

        // Shown locally before the bad-comment and mute checks, so the user sees their line even
        // when it is not sent.
        msg.setIsMine(true);
        if (chatFragment != null) {
            chatFragment.onRongMessage(msg);
        }

        if (isBad) {
            ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.bad_comment_liveroom, 0);
            return;
        }
        // Without a fragment the text is still sent; sendMessage then applies its own checks.
        if (chatFragment == null || !chatFragment.isMuted()) {
            // createTxtMsgFromChatMsg turns it into the TextMessage that goes to the room.
            sendMessage(msg.createTxtMsgFromChatMsg(), videoId);
        }
    }

    public void onEventMainThread(StarJoinChatroomBean join) {
        if (join == null) {
            return;
        }

        if (isAnchor && join.getIsMine()) {
        }
    }

    /**
     * Decides whether a gift or star message is animated. Own messages are; others are when
     * minGiftGold is 0 or their gold is at least minGiftGold. E.g. with minGiftGold 100: gold 150
     * shows, 50 does not, and a non-numeric value counts as 0 and does not. Other types and null
     * give false.
     */
    private boolean isGiftShowable(BaseContent msg) {
        if (msg == null) {
            return false;
        }

        String gold = "";
        if (msg instanceof GiftMsgContent) {
            gold = ((GiftMsgContent) msg).getGold();
            ((GiftMsgContent) msg).getAnimationType();
        } else if (msg instanceof StarMsgContent) {
            gold = ((StarMsgContent) msg).getStar();
            ((StarMsgContent) msg).getAnimationType();
        } else {
            return false;
        }

        if (!msg.getIsMine() && minGiftGold > 0) {
            int starCount = 0;
            try {
                starCount = Integer.valueOf(gold);
            } catch (Exception ignored) {
            }
            return starCount >= minGiftGold;
        }

        return true;
    }

    /**
     * Decides whether a gift or star message is listed in chat: only counts of 1, 20 or a positive
     * multiple of 50. E.g. 1, 20 and 100 are listed; 30 and 0 are not. Other message types are
     * listed, and null or no fragment gives false.
     */
    private boolean shouldAddToMessageList(MessageContent msg) {
        if (msg == null || chatFragment == null) {
            return false;
        }

        if (msg instanceof GiftMsgContent) {
            int count = ((GiftMsgContent) msg).getGiftCount();
            return count == 1 || count == 20 || count > 0 && count % 50 == 0;
        }
        if (msg instanceof StarMsgContent) {
            int count = ((StarMsgContent) msg).getGiftCount();
            if (count != 1 && count != 20 && (count <= 0 || count % 50 != 0)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Lists and animates star messages by the two checks above; the anchor skips animation and the
     * nickname update for animation type 7600. When there is no recipient uid or it is the host,
     * the star counts go to updateNickname.
     */
    public void onEventMainThread(StarMsgContent star) {
        LiveCommonReport.reportRongyunMessage(star);
        star.getIsMine();
        logMachine("StarMsgContent", star.toString());
        if (shouldAddToMessageList(star)) {
            if (chatFragment != null) {
                chatFragment.onRongMessage(star);
            }
        } else {
            logMachine("StarMsgContent not addtomsg", star.toString());
        }

        if (isAnchor && star.getAnimationType() == 7600) {
            return;
        }

        if (chatFragment != null) {
            if (isGiftShowable(star)) {
                chatFragment.sendRongMessage(star);
            }

            boolean isVisitor = StringUtil.isEmpty(star.getrUid());
            if (isVisitor || TextUtils.equals(star.getrUid(), hostUserId)) {
                chatFragment.updateNickname(star.getStar(), star.getTotalStar());
            }
        }
    }

    /**
     * Handles gift messages. For the user's own gift it first records the pre-gift total, then
     * adds gold times goldMultiplier and sets index 3 of rewardRight; e.g. total 500, gold 10,
     * multiplier 2 gives last contribution 500 and total 520. Listing and animation follow the two
     * checks above, and gifts to the host or to no one drive the gift dialog.
     */
    public void onEventMainThread(GiftMsgContent gift) {
        LiveCommonReport.reportRongyunMessage(gift);
        if (gift.getIsMine()) {
            gift.setLastContribute(totalContribution);
            int addGold = Integer.parseInt(gift.getGold()) * goldMultiplier;
            this.totalContribution += addGold;
            rewardRight = AccountInfo.setCharAt(rewardRight, 3);
        }

        logMachine("GiftMsgContent", gift.toString());
        if (shouldAddToMessageList(gift)) {
            if (chatFragment != null) {
                chatFragment.onRongMessage(gift);
            }
        } else {
            logMachine("GiftMsgContent not addtomsg", gift.toString());
        }

        // The anchor skips the rest for animation type 7600.
        if (!isAnchor || gift.getAnimationType() != 7600) {

            if (isGiftShowable(gift)) {
                if (chatFragment != null) {
                    chatFragment.sendRongMessage(gift);
                }
            }

            boolean isVisitor = StringUtil.isEmpty(gift.getrUid());
            if (isVisitor || TextUtils.equals(gift.getrUid(), hostUserId)) {
                if (chatFragment != null) {
                    chatFragment.showDialog(gift.getAnimationType(), gift.getGold(), gift.getTotalDiamond());
                    chatFragment.onGiftMessage(gift);
                    // Animation type 1001 sets the viewer figure to room tier plus 1000 and, for
                    // the anchor, raises praiseCounter by 1000, which feeds the praise milestones.
                    if (gift.getAnimationType() == 1001) {
                        chatFragment.setViewers(chatFragment.getRoomTier() + 1000);
                        if (isAnchor) {
                            praiseCounter = praiseCounter + 1000;
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(HostDiamondMsgContent hostDiamond) {
        LiveCommonReport.reportRongyunMessage(hostDiamond);
        if (chatFragment != null) {
            chatFragment.onHostDiamond(hostDiamond);
        }
    }

    public void onEventMainThread(MonopolyDiceMsgContent rollDiceMsg) {
        if (chatFragment != null) {
            chatFragment.sendRongMessage(rollDiceMsg);
        }
    }

    public void onEventMainThread(BreakGameRefreshMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onBreakGameRefresh(msg);
        }
    }

    public void onEventMainThread(ChatH5MsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onH5Message(msg);
        }
    }

    /**
     * Prefixes log lines with the class name and the tag.
     */
    private static void logMachine(String tag, String content) {
        KewlLiveLogger.log("IMStateMachine::" + tag + " " + content);
    }

    public void onEventMainThread(FirstGiftUserMsgContent firstGiftUserMsg) {
        LiveCommonReport.reportRongyunMessage(firstGiftUserMsg);
        if (chatFragment != null) {
            chatFragment.onFirstGiftUser(firstGiftUserMsg);
        }
    }

    public void onEventMainThread(ChestKeyMsgContent keyMsg) {
        if (chatFragment != null) {
            chatFragment.onChestKey(keyMsg);
        }
    }

    public void onEventMainThread(LevelTempletStartMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onLevelTempletStart(msg);
        }
    }

    public void onEventMainThread(LevelTempletGiftMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onLevelTempletGift(msg);
        }
    }

    public void onEventMainThread(LevelTempletStarRefreshMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onLevelTempletStarRefresh(msg);
        }
    }

    /**
     * Status 0 shows the anchor as away, any other as back.
     */
    public void onEventMainThread(AnchorLeaveMsgContent leaveMsg) {
        if (chatFragment != null) {
            chatFragment
                    .setSubtitle(leaveMsg.getStatus() == 0 ? "anchor_leave" : "anchor_back",
                            leaveMsg.getsUid());
        }
    }

    /**
     * Routes coin info to the fragment while visible (only if it is added) or to the hosting
     * context when that implements IConnectInterface. The multiplier for own gift contribution is
     * then taken from it, or reset to 1 for null.
     */
    public void onEventMainThread(KCoinInfo kcoinInfo) {
        if (isVisible) {
            if (chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onKCoinInfo(kcoinInfo);
            }
        } else if (!isVisible) {
            if (context instanceof IConnectInterface) {
                ((IConnectInterface) context).onKCoinInfo(kcoinInfo);
            }
        }

        if (kcoinInfo != null) {
            goldMultiplier = kcoinInfo.multiple;
            KewlLiveLogger.log("onEventMainThread  KCoinInfo:" + kcoinInfo.balance);
        } else {
            goldMultiplier = 1;
        }
    }

    public void onEventMainThread(TaskBonusMessages message) {
        if (chatFragment != null && chatFragment.isAdded()) {
            chatFragment.onTaskBonus(message);
        }
    }

    public void onEventMainThread(AnnounceMsgContent announceMsg) {
        new StringBuilder("Type:").append(announceMsg.getType());
        if (chatFragment != null) {
            chatFragment.onRongMessage(announceMsg);
        }
    }

    /**
     * Passes the share count from other users' messages to setBitrate; own ones and null are
     * ignored.
     */
    public void onEventMainThread(LiveShareDoneUVMsgContent msg) {
        if (msg == null || msg.getIsMine()) {
            return;
        }

        if (chatFragment != null) {
            chatFragment.setBitrate(msg.getShareNum());
        }
    }

    /**
     * True when this user already shared the video, recorded in SimpleMemory under
     * shared_<video>_by_<uid>, e.g. shared_v1_by_u2. Empty ids give false.
     */
    private static boolean isSharedBy(String videoId, String uid) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(uid)) {
            return false;
        }

        return SimpleMemory.getInstance().contains("shared_" + videoId + "_by_" + uid);
    }

    /**
     * Handles share messages. Every message, even a dropped one, adds to shareCount, and own ones
     * trigger the share-done stat. Shares by the host or by users already recorded stop there. The
     * user's own share is sent and shown only in playback rooms; elsewhere it is dropped after the
     * stat.
     */
    public void onEventMainThread(ShareVideoMsgContent shareVideoMsg) {
        new StringBuilder("Gold:").append(shareVideoMsg.getGold());
        shareCount++;
        if (shareVideoMsg.getIsMine()) {
            NetVideoStatUtils.sendShareDone(videoId);
        }

        if (shareVideoMsg.getUid().equals(hostUserId)) {
            return;
        }

        if (isSharedBy(videoId, shareVideoMsg.getUid())) {
            return;
        }

        boolean needDrop = (shareVideoMsg.getIsMine() && !isPlayback);

        // The record is written before sending, so a repeat of the same own share stops at the
        // isSharedBy check.
        if (shareVideoMsg.getIsMine() && !needDrop) {
            String videoId = this.videoId;
            String userId = shareVideoMsg.getUid();
            if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(userId)) {
                SimpleMemory.getInstance().put("shared_" + videoId + "_by_" + userId);
            }

            sendMessage(shareVideoMsg, videoId);
        }

        if (chatFragment != null && !needDrop) {
            shareVideoMsg.setIsGuideButton(false);
            chatFragment.onRongMessage(shareVideoMsg);
            // For another user's share, a viewer who has not shared sees one extra copy with a
            // guide button per video, remembered under seen_sharebutton_<video>. With an empty
            // videoId nothing is remembered, so the guide button appears each time.
            if (!shareVideoMsg.getIsMine() && !isAnchor && !isSharedBy(videoId, myUserId)) {
                String vid = this.videoId;
                boolean notSeen = TextUtils.isEmpty(vid) || !SimpleMemory.getInstance().contains("seen_sharebutton_" + vid);
                if (notSeen) {
                    ShareVideoMsgContent shareVideoMsgContent = new ShareVideoMsgContent(shareVideoMsg.getLogo(), shareVideoMsg.getMyName(),
                            shareVideoMsg.getUid(), shareVideoMsg.getGold());
                    shareVideoMsgContent.setIsGuideButton(true);
                    chatFragment.onRongMessage(shareVideoMsgContent);
                    String seenVid = this.videoId;
                    if (!TextUtils.isEmpty(seenVid)) {
                        SimpleMemory.getInstance().put("seen_sharebutton_" + seenVid);
                    }
                }
            }
        }
    }

    /**
     * Applies the permission result. Status -500 is ignored. Global forbid schedules DelayManager
     * with the given interval, and all permission flags, which replace the constructor's initial
     * block, go to the fragment. A blocked user with a connectInterface has playback stopped and
     * goes no further; otherwise it completes the own join notice or starts joining.
     */
    public void onEventMainThread(RequestChatForbid.GlobalForbidden globalForbidden) {
        if (globalForbidden == null || (globalForbidden != null && globalForbidden.status == -500)) {
            return;
        }

        new StringBuilder("GlobalForbidden:").append(globalForbidden.isGlobalForbid);
        isGlobalForbidden = globalForbidden.isGlobalForbid;
        if (isGlobalForbidden) {
            DelayManager.getInstance().scheduleForbidMessage(globalForbidden.forbidInterval);
        }

        isBlocked = globalForbidden.isBlocked;
        isAdmin = globalForbidden.isAdmin;
        isSuperAdmin = globalForbidden.isSuperAdmin;
        isForbidByAdmin = globalForbidden.isForbidByAdmin;
        globalForbidStatus = globalForbidden.status;
        if (chatFragment != null) {
            chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
        }

        KewlLiveLogger.log("IMStateMachine:GlobalForbidden uid: " + AccountManager.getInstance().getAccountId() + " vid: " + videoId + " isGlobalForbid: " + isGlobalForbidden + " isBlocked: " + isBlocked + " isAdmin: " + isAdmin + " isForbidByAdmin: " + isForbidByAdmin + " isJoinedChatroom: " + isJoinedChatroom + " hasGetContributeInfo: " + hasContributeInfo);
        // When connectInterface is null a blocked user falls through to joining; sendMyJoinMessage
        // then refuses because of the block.
        if (isBlocked) {
            if (connectInterface != null) {
                connectInterface.stopLive(4, "", 4);
                return;
            }
        }

        if (isJoinedChatroom) {
            sendMyJoinMessage();
        } else {
            joinChatroom();
        }
    }

    /**
     * Handles admin bans. The user's own message is a request: it goes to AdminManager, the
     * callback result is not used, and nothing is shown. A received type 1 ban is shown and, if it
     * names this user, sets isForbidByAdmin; type 2 clears it for this user without a notice.
     * Other types are ignored.
     */
    public void onEventMainThread(AdminForbidMsgContent adminForbidMsgContent) {
        new StringBuilder("Admin : ").append(adminForbidMsgContent.getAdminName()).append(", Admin_Id = ").append(adminForbidMsgContent.getAdminUid()).append(" , forbid = ").append(adminForbidMsgContent.getForbidName()).append(", forbid_id = ").append(adminForbidMsgContent.getForbidUid()).append(" msg : ").append(adminForbidMsgContent.getCommonData());
        String forbidUid = adminForbidMsgContent.getForbidUid();
        String vid = adminForbidMsgContent.getVid();
        int msgFlag = adminForbidMsgContent.getType();
        if (adminForbidMsgContent.getIsMine()) {
            AdminManager.getInstance().forbidSpeak(forbidUid, vid, msgFlag, new AsyncActionCallback() {
                @Override
                public void onResult(int result, Object data) {
                }
            });
            return;
        }

        if (msgFlag == 1) {
            if (chatFragment != null) {
                chatFragment.onRongMessage(adminForbidMsgContent);
            }
            if (TextUtils.equals(forbidUid, myUserId)) {
                isForbidByAdmin = true;
                if (chatFragment != null) {
                    chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
                }
            }
        } else if (msgFlag == 2) {
            if (TextUtils.equals(forbidUid, myUserId)) {
                isForbidByAdmin = false;
                if (chatFragment != null) {
                    chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
                }
            }
        }
    }

    /**
     * Handles admin appointments. Own messages are requests to AdminManager: type 1 adds (the
     * callback reports an Integer payload as the error code, else -1) and type 2 removes, each
     * posting an AdminOperateEvent. Received type 1 is shown and, if it names this user, grants
     * admin and super admin as flagged; type 2 naming this user revokes both.
     */
    public void onEventMainThread(ManagerMsgContent msg) {
        new StringBuilder(" Host : ").append(msg.getHostName()).append(", Host_Id = ").append(msg.getHostUid()).append(", Admin : ").append(msg.getAdminName()).append(", Admin_Id = ").append(msg.getAdminUid()).append(" msg : ").append(msg.getCommonData());
        String adminUid = msg.getAdminUid();
        // The room id here comes from the message, not this instance's videoId.
        String videoId = msg.getVideoId();
        int msgFlag = msg.getType();
        if (msg.getIsMine()) {
            if (msgFlag == 1) {
                AdminManager.getInstance().addAdmin(adminUid, videoId, msg.getIsSuper(), new AsyncActionCallback() {
                    @Override
                    public void onResult(int result, Object data) {
                        int errorCode = data != null && data instanceof Integer ? ((Integer) data).intValue() : -1;
                        EventBus.getDefault().post(new AdminOperateEvent(result, msgFlag, adminUid, msg.getIsSuper(), errorCode));
                    }
                });
                return;
            }
            if (msgFlag == 2) {
                AdminManager.getInstance().removeAdmin(adminUid, videoId, new AsyncActionCallback() {
                    @Override
                    public void onResult(int result, Object data) {
                        EventBus.getDefault().post(new AdminOperateEvent(result, msgFlag, adminUid, msg.getIsSuper(), -1));
                    }
                });
            }
            return;
        }

        if (chatFragment == null) {
            return;
        }

        if (msgFlag == 1) {
            chatFragment.onRongMessage(msg);
            if (TextUtils.equals(adminUid, myUserId)) {
                isAdmin = true;
                isSuperAdmin = msg.getIsSuper();
                chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
                chatFragment.setLoopMode(isAdmin, isSuperAdmin);
            }
        } else if (msgFlag == 2) {
            if (TextUtils.equals(adminUid, myUserId)) {
                isAdmin = false;
                isSuperAdmin = false;
                chatFragment.setPermissions(isBlocked, isForbidByAdmin, isAdmin, isSuperAdmin);
                chatFragment.setLoopMode(isAdmin, isSuperAdmin);
            }
        }
    }

    /**
     * Handles global forbid notices. Type 0 lifts the forbid and is shown only for this user;
     * types 1 and 3 are shown only for this user; type 5 is shown to everyone and, for this user,
     * sets the forbid and schedules DelayManager with the interval. Other types are ignored.
     */
    public void onEventMainThread(GlobalForbidMsgContent globalForbidMsg) {
        String uId = globalForbidMsg.uId;
        int sMsgType = globalForbidMsg.sMsgType;
        new StringBuilder("msgType:").append(sMsgType).append("  interval:").append(globalForbidMsg.sInterval);
        if (sMsgType == 0) {
            if (TextUtils.equals(uId, myUserId)) {
                isGlobalForbidden = false;
                if (chatFragment != null) {
                    chatFragment.onRongMessage(globalForbidMsg);
                }
            }
        } else if (sMsgType == 1) {
            if (TextUtils.equals(uId, myUserId)) {
                if (chatFragment != null) {
                    chatFragment.onRongMessage(globalForbidMsg);
                }
            }
        } else if (sMsgType == 3) {
            if (TextUtils.equals(uId, myUserId)) {
                if (chatFragment != null) {
                    chatFragment.onRongMessage(globalForbidMsg);
                }
            }
        } else if (sMsgType == 5) {
            if (chatFragment != null) {
                chatFragment.onRongMessage(globalForbidMsg);
            }
            if (TextUtils.equals(globalForbidMsg.uId, myUserId)) {
                isGlobalForbidden = true;
                DelayManager.getInstance().scheduleForbidMessage(globalForbidMsg.sInterval);
            }
        }
    }

    /**
     * In PK mode pushes the guest window for slot 0, passing Y before X as updateLiveStatus takes
     * them, plus stream size and guest data. Own messages are sent only when connectInterface is
     * set.
     */
    public void onEventMainThread(InteractSuccessMsgContent interactSuccessMsg) {
        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.updateLiveStatus(0, (int) interactSuccessMsg.getInterviewY(),
                    (int) interactSuccessMsg.getInterviewX(), (int) interactSuccessMsg.getInterviewWidth(), (int) interactSuccessMsg.getInterviewHeight(),
                    (int) interactSuccessMsg.getStreamWidth(), (int) interactSuccessMsg.getStreamHeight(), interactSuccessMsg.getUid(), interactSuccessMsg.getNickName(), interactSuccessMsg.getLevel(), interactSuccessMsg.getFaceUrl());
        }

        if (connectInterface != null && interactSuccessMsg.getIsMine()) {
            sendMessage(interactSuccessMsg, videoId);
        }
    }

    /**
     * Same as InteractSuccessMsgContent but for the index the message carries.
     */
    public void onEventMainThread(InteractSevenSuccessMsgContent msg) {
        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.updateLiveStatus(msg.getIndex(), (int) msg.getInterviewY(), (int) msg.getInterviewX(), (int) msg.getInterviewWidth(),
                    (int) msg.getInterviewHeight(), (int) msg.getStreamWidth(), (int) msg.getStreamHeight(), msg.getUid()
                    , msg.getNickName(), msg.getLevel(), msg.getFaceUrl());
        }

        if (connectInterface != null && msg.getIsMine()) {
            sendMessage(msg, videoId);
        }
    }

    /**
     * Own end messages are only sent. Received ones prepare re-entry in PK mode, and end type 0
     * also ends the interaction through connectInterface.
     */
    public void onEventMainThread(InteractEndMsgContent interactEndMsgContent) {
        if (interactEndMsgContent == null) {
            return;
        }

        if (interactEndMsgContent.getIsMine()) {
            sendMessage(interactEndMsgContent, videoId);
        } else {
            if (chatFragment != null && chatFragment.isInPkMode()) {
                chatFragment.onPrepareEnter();
            }

            if (connectInterface != null && interactEndMsgContent.getEndMsgType() == 0) {
                connectInterface.onInteractEnd();
            }
        }
    }

    /**
     * Own messages are sent; received ones report the ended user to connectInterface.
     */
    public void onEventMainThread(InteractEndUserMsgContent interactEndUserMsgContent) {
        if (interactEndUserMsgContent == null) return;

        if (interactEndUserMsgContent.getIsMine()) {
            sendMessage(interactEndUserMsgContent, videoId);
        } else if (connectInterface != null) {
            connectInterface.onInteractUserEnd(interactEndUserMsgContent.getEndUserId());
        }
    }

    public void onEventMainThread(ReciveUnionGiftMsgEvent event) {
        if (event != null && event.info != null) {
            if (event.info.contribution_top3 != null) {
                KewlLiveLogger.log("VCALL_SEND_GIFT_TOP_SIZE:   " + event.info.contribution_top3.size());
            }
        }
        if (chatFragment != null) {
            chatFragment.onUnionGift(event);
        }
    }

    /**
     * Replays stored chat up to the playback position. getPosInArray fills posArrays with a start
     * index, an end index and a third index for the position in seconds (65400 ms becomes 65).
     * Entries in start..end after lastReplayPos are dispatched by type; the caller keeps
     * lastReplayPos, which this method does not change. Returns true while posArrays[2] is not the
     * last index, e.g. size 10 with posArrays[2] 9 gives false.
     */
    public final boolean replayHistory(long playPos, ArrayList<ChatHistoryListResult.ChatData> dataArrayList, int[] posArrays, int lastReplayPos, ChatMsgSegmentRecordData chatMsgSegmentRecordData) {
        if (dataArrayList == null) {
            return false;
        }

        ChatHistoryListResult.getPosInArray(posArrays, dataArrayList, playPos / 1000, chatMsgSegmentRecordData);
        int start = posArrays[0];
        int end = posArrays[1];
        // An end before the start is no match; {0, 0} is entry 0 alone.
        if (end < start) {
            return false;
        }

        for (int index = start; index <= end; index++) {
            // Entries up to lastReplayPos were replayed before and are skipped.
            if (index > lastReplayPos) {
                // An index past the list ends the replay with false.
                if (index > dataArrayList.size() - 1) {
                    return false;
                }

                MessageContent replayMessage = ReplayMsgContent.fromChatData(dataArrayList.get(index));
                if (replayMessage != null && chatFragment != null) {
                    if (replayMessage instanceof PraiseMsgContent) {
                        PraiseMsgContent praiseMsgContent = (PraiseMsgContent) replayMessage;
                        int count = praiseMsgContent.getCount();
                        chatFragment.updateRank(count, praiseMsgContent.getColor());
                    } else if (replayMessage instanceof JoinChatroomMsgContent) {
                        chatFragment.onJoinChatroom((JoinChatroomMsgContent) replayMessage, true, false);
                    } else if (replayMessage instanceof LeaveChatroomMsgContent) {
                        chatFragment.setLiveTitle(((LeaveChatroomMsgContent) replayMessage).getUid());
                    } else if (replayMessage instanceof ChatMsgContent) {
                        chatFragment.onRongMessage(replayMessage);
                    } else if (replayMessage instanceof PraiseCountMsgContent) {
                        PraiseCountMsgContent praiseCountMsgContent = (PraiseCountMsgContent) replayMessage;
                        // Same rule as live praise counts: multiples of 10 are listed, others set
                        // the viewer figure, here whoever sent them.
                        if (praiseCountMsgContent.getCount() % 10 == 0) {
                            if (chatFragment != null) {
                                chatFragment.onRongMessage(praiseCountMsgContent);
                            }
                        } else {
                            chatFragment.setViewers(praiseCountMsgContent.getCount());
                        }
                    } else if (replayMessage instanceof ForbidSpeakMsgContent) {
                        chatFragment.onRongMessage(replayMessage);
                    } else if (replayMessage instanceof GiftMsgContent) {
                        chatFragment.onRongMessage(replayMessage);
                        // Gift type 2 is also animated.
                        if (((GiftMsgContent) replayMessage).getType() == 2) {
                            chatFragment.sendRongMessage((GiftMsgContent) replayMessage);
                        }
                    }
                }
            }
        }

        return posArrays[2] != dataArrayList.size() - 1;
    }

    /**
     * Handles the user following or unfollowing. A host notice with no nickname takes
     * pendingFollowName. A follow of a uid already recorded is dropped; otherwise a viewer sends
     * and shows one follow message per instance, and the uid is recorded even when nothing was
     * sent. An unfollow sends one message per instance for a viewer, with no local echo, and
     * leaves the record, so a later follow of the same uid is dropped.
     */
    public void onEventMainThread(FollowBoZhuNotication notication) {
        if (notication != null) {
            if (TextUtils.equals(notication.uid, hostUserId) && TextUtils.isEmpty(notication.nickname)) {
                notication.nickname = pendingFollowName;
            }
            new StringBuilder("follow:").append(notication.isFollow);

            if (notication.isFollow) {
                if (followedUsers.containsKey(notication.uid)) {
                    return;
                }
                String uid = notication.uid;
                String nickName = notication.nickname;
                if (chatFragment != null && !isAnchor && !followSent) {
                    followSent = true;
                    FollowActressMsgContent followActressMsg = new FollowActressMsgContent(anchorName, anchorLogoUrl, AccountManager.getInstance().getAccountId(), uid, nickName);
                    if (isFollowTypeA) {
                        followActressMsg.setsType("1");
                    }

                    if (isFollowTypeB) {
                        followActressMsg.setsType("2");
                    }

                    followActressMsg.setIsMine(true);
                    sendMessage(followActressMsg, videoId);
                    chatFragment.onRongMessage(followActressMsg);
                }

                followedUsers.put(notication.uid, notication.isFollow);
            } else {
                String unfollowUid = notication.uid;
                String unfollowNickname = notication.nickname;
                if (chatFragment == null || isAnchor || unfollowSent) {
                    return;
                }
                unfollowSent = true;
                UnFollowActressMsgContent unFollowActressMsg = new UnFollowActressMsgContent(anchorName, anchorLogoUrl, AccountManager.getInstance().getAccountId(), unfollowUid, unfollowNickname);
                unFollowActressMsg.setIsMine(true);
                sendMessage(unFollowActressMsg, videoId);
            }
        }
    }

    /**
     * Passes any follow change to connectInterface first. A follow of a video call guest not yet
     * recorded is recorded and, with a fragment, sent and shown as a type 1 follow.
     */
    public void onEventMainThread(FollowOtherNotication notication) {
        if (notication == null || connectInterface == null) {
            return;
        }

        new StringBuilder("follow:").append(notication.nickname).append(notication.isFollow);
        connectInterface.onFollowChanged(notication.uid, notication.isFollow);

        if (notication.isFollow && connectInterface.isVcallGuest(notication.uid)) {
            if (followedUsers.containsKey(notication.uid)) {
                return;
            }

            followedUsers.put(notication.uid, notication.isFollow);

            if (chatFragment != null) {
                FollowActressMsgContent followActressMsg = new FollowActressMsgContent(anchorName, anchorLogoUrl, AccountManager.getInstance().getAccountId(), notication.uid,
                        notication.nickname);
                followActressMsg.setsType("1");
                followActressMsg.setIsMine(true);
                sendMessage(followActressMsg, videoId);
                chatFragment.onRongMessage(followActressMsg);
            }
        }
    }

    /**
     * Viewers in PK mode take the count as the viewer figure.
     */
    public void onEventMainThread(VideoPraiseCount vPraiseCount) {
        new StringBuilder("PraiseCount:").append(vPraiseCount.count);
        if (chatFragment != null && !isAnchor) {
            if (chatFragment.isInPkMode()) {
                chatFragment.setViewers(vPraiseCount.count);
            }
        }
    }

    /**
     * Mutes the fragment and calls onHostLeave.
     */
    public void onEventMainThread(ShareVideoNotification notification) {
        if (chatFragment != null) {
            chatFragment.muted = true;
            chatFragment.onHostLeave();
        }
    }

    /**
     * Animates after a one second delay on the fragment's handler. The runnable reads chatFragment
     * when it runs, so a release in between, which nulls it, cancels the animation.
     */
    public void onEventMainThread(GiftsFallMsgContent giftsFall) {
        LiveCommonReport.reportRongyunMessage(giftsFall);
        logMachine("GiftsFallMsgContent", giftsFall.toString());
        if (chatFragment != null) {
            chatFragment.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (chatFragment != null) {
                        chatFragment.sendRongMessage(giftsFall);
                    }
                }
            }, 1000L);
        }
    }

    public void onEventMainThread(GiftWorldMsgContent worldMsg) {
        if (chatFragment != null) {
            chatFragment.onGiftWorld(worldMsg);
        }
    }

    public void onEventMainThread(UnFollowActressMsgContent msg) {
        if (msg.getIsMine()) {
            sendMessage(msg, videoId);
        }
    }

    public void onEventMainThread(BulletinMsgContent bulletinMsg) {
        if (chatFragment != null) {
            chatFragment.onBulletin(bulletinMsg);
        }
    }

    public void onEventMainThread(BulletinShopMsgContent bulletinShopMsg) {
        if (chatFragment != null) {
            chatFragment.onBulletinShop(bulletinShopMsg);
        }
    }

    /**
     * Value 0 or less is ignored. Type 1 replaces praiseCounter outright, up or down, without
     * touching bigPraiseMilestone; type 2 only raises guestCount, e.g. 30 stays 30 for value 20
     * and becomes 40 for 40. Other types do nothing.
     */
    public void onEventMainThread(ResetCounterNotification notification) {
        if (notification != null) {
            final int value = notification.value;
            final int resetType = notification.resetType;
            if (value > 0) {
                if (resetType == 1) {
                    praiseCounter = value;
                } else if (resetType == 2) {
                    guestCount = Math.max(guestCount, value);
                }
            }
        }
    }

    /**
     * Shows system messages with no target user or aimed at this user.
     */
    public void onEventMainThread(SystemMsgContent msg) {
        if (msg == null) {
            return;
        }

        String uid = msg.getUserId();
        msg.getMessage();
        if (TextUtils.isEmpty(uid) || myUserId.equals(uid)) {
            if (chatFragment != null) {
                chatFragment.onSystemMessage(msg);
            }
        }
    }

    /**
     * Badges only for this room: type 1 while the anchor is online, 2 in PK mode, 3 always, 4 only
     * when aimed at this user.
     */
    public void onEventMainThread(PopSystemMsgContent msg) {
        if (msg == null) {
            return;
        }

        if (!videoId.equals(msg.getVid())) {
            return;
        }

        if (chatFragment == null) {
            return;
        }

        int type = msg.getType();
        if (type == 1 && chatFragment.isAnchorOnline()) {
            chatFragment.setBadge(msg.getMsg());
        } else if (type == 2 && chatFragment.isInPkMode()) {
            chatFragment.setBadge(msg.getMsg());
        } else if (type == 3) {
            chatFragment.setBadge(msg.getMsg());
        } else if (type == 4) {
            if (myUserId.equals(msg.getUid()))
                chatFragment.setBadge(msg.getMsg());
        }
    }

    public void onEventMainThread(PlateWinGiftMsgContent msg) {
        if (msg != null && chatFragment != null) {
            chatFragment.onPlateWinGift(msg);
        }
    }

    /**
     * Own danmaku is sent unless flagged bad; every danmaku, own or not, is then shown. Type 2
     * appears as a system line, others as a chat line carrying the sender's common data, and all
     * go to onDanmaku.
     */
    public void onEventMainThread(DanmakuMsgContent msg) {
        if (msg == null) {
            return;
        }

        if (msg.getIsMine() && !msg.isBadContent()) {
            sendMessage(msg, videoId);
        }

        msg.getUserId();

        if (chatFragment == null) {
            return;
        }

        String text = msg.getMessage();
        if (msg.getType() == 2) {
            chatFragment.onRongMessage(new SystemMsgContent(text));
        } else {
            ChatMsgContent chatMsgContent = new ChatMsgContent(msg.getUserNickname(), msg.getUserLogoUrl(), text, msg.getUserId());
            chatMsgContent.setCommonData(msg.getCommonData());
            chatFragment.onRongMessage(chatMsgContent);
        }

        chatFragment.onDanmaku(msg);
    }

    /**
     * Sends the user's own host tag only when the room id is known and ChatFilterManager has no
     * tips counted for this room.
     */
    public void onEventMainThread(InteractHostTagContent interactHostTagContent) {
        if (interactHostTagContent == null || !interactHostTagContent.getIsMine()) {
            return;
        }

        ChatFilterManager chatFilterManager = ChatFilterManager.getInstance();
        String videoId = this.videoId;
        boolean needTip = true;
        if (interactHostTagContent == null) {
            needTip = false;
        } else if (TextUtils.isEmpty(videoId)) {
            needTip = false;
        } else if (chatFilterManager.getTipCount(videoId) > 0) {
            needTip = false;
        }

        if (needTip) {
            sendMessage(interactHostTagContent, this.videoId);
        }
    }

    /**
     * Own level-ups are sent; all are shown with the uid and new level.
     */
    public void onEventMainThread(LevelUpMsgContent msg) {
        if (msg == null) {
            return;
        }

        if (msg.getIsMine()) {
            sendMessage(msg, videoId);
        }

        if (chatFragment != null) {
            chatFragment.onLevelUp(msg);
            chatFragment.showTextWithCount(msg.getUid(), msg.getLevel());
        }
    }

    public void onEventMainThread(MaskGameRewardMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onMaskGameReward(msg);
        }
    }

    /**
     * Ignored entirely when CommonsSDK.isMatchProduct is true. Otherwise bonuses go to the
     * fragment and appear in chat only when isNeedAddMessage says so.
     */
    public void onEventMainThread(BonusMsgContent msg) {
        if (CommonsSDK.isMatchProduct()) {
            return;
        }
        if (msg == null) {
            return;
        }

        if (chatFragment != null) {
            chatFragment.onBonus(msg);
            if (msg.isNeedAddMessage()) {
                chatFragment.onRongMessage(msg);
            }
        }
    }

    /**
     * Sets the gift panel's entry source to 3 only when not recording and a gift fragment exists,
     * then enables gifts and calls onHostEnter.
     */
    public void onEventMainThread(BonusReceiveTaskDialog.CoinChestEvent event) {
        if (chatFragment != null) {
            if (!chatFragment.isRecording() && chatFragment.getGiftFragment() != null) {
                chatFragment.getGiftFragment().entrySource = 3;
            }
            chatFragment.isGiftEnabled(true);
            chatFragment.onHostEnter();
        }
    }

    /**
     * Own call messages are sent. A received one is acted on only when it names this room's host:
     * as the named guest, the call state is updated in PK mode; as that host, the guest's agree or
     * refuse answer goes to the host call hint while the anchor is online.
     */
    public void onEventMainThread(InteractMsgContent msg) {
        if (msg == null) {
            return;
        }

        if (msg.getIsMine()) {
            sendMessage(msg, videoId);
            return;
        }

        // The local hostUserId is the message's; this.hostUserId is the room's.
        String hostUserId = msg.getHostUserId();
        String guestUserId = msg.getGuestUserId();
        if (!TextUtils.isEmpty(guestUserId) && guestUserId.equals(myUserId) &&
                !TextUtils.isEmpty(hostUserId) && hostUserId.equals(this.hostUserId)) {
            if (chatFragment != null && chatFragment.isInPkMode()) {
                chatFragment.updateVcallState(msg.isHostCancelled(), false, 0, 1, msg.getRoomId(),
                        msg.getRoomType(), hostUserId, msg.getHostNickName(), msg.getHostHeadURL(), (int) msg.getCommonData().mUserLevel, 0);
            }
        } else if (!TextUtils.isEmpty(guestUserId) && hostUserId.equals(myUserId) &&
                !TextUtils.isEmpty(hostUserId) && hostUserId.equals(this.hostUserId)) {
            if (chatFragment != null && chatFragment.isAnchorOnline()) {
                chatFragment.getHostVcallHint().handleDisaccept(msg.isGuestAgreed(), msg.isGuestRefused());
            }
        }
    }

    /**
     * Same routing as InteractMsgContent; the guest side also locks while the host previews (flag
     * "1") and passes the solution id and identity.
     */
    public void onEventMainThread(Interact2MsgContent msg) {
        if (msg == null) {
            return;
        }

        if (msg.getIsMine()) {
            sendMessage(msg, videoId);
            return;
        }

        String hostUserId = msg.getHostUserId();
        String guestUserId = msg.getGuestUserId();
        if (!TextUtils.isEmpty(guestUserId) && guestUserId.equals(myUserId) &&
                !TextUtils.isEmpty(hostUserId) && hostUserId.equals(this.hostUserId)) {
            boolean isPreviewing = TextUtils.equals(msg.getisPreviewing(), "1");
            if (chatFragment != null && chatFragment.isInPkMode()) {
                chatFragment.setLocked(isPreviewing ? true : false);
                chatFragment.updateVcallState(msg.isHostCancelled(), false, 0, msg.getSolutionId(), msg.getRoomId(),
                        msg.getRoomType(), hostUserId, msg.getHostNickName(), msg.getHostHeadURL(), (int) msg.getCommonData().mUserLevel, msg.getIdentity());
            }
        } else if (!TextUtils.isEmpty(guestUserId) && hostUserId.equals(myUserId) &&
                !TextUtils.isEmpty(hostUserId) && hostUserId.equals(this.hostUserId)) {
            if (chatFragment != null && chatFragment.isAnchorOnline()) {
                chatFragment.onInteract2(msg);
            }
        }
    }

    /**
     * Same handling as InteractEndMsgContent.
     */
    public void onEventMainThread(InteractSevenEndContent interactSevenEndContent) {
        if (interactSevenEndContent == null) {
            return;
        }

        if (interactSevenEndContent.getIsMine()) {
            sendMessage(interactSevenEndContent, this.videoId);
            return;
        }

        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.onPrepareEnter();
        }

        if (this.connectInterface != null && interactSevenEndContent.getEndMsgType() == 0) {
            this.connectInterface.onInteractEnd();
        }
    }

    public void onEventMainThread(InteractSevenEndUserMsgContent interactSevenEndUserMsgContent) {
        if (interactSevenEndUserMsgContent == null) {
            return;
        }

        if (interactSevenEndUserMsgContent.getIsMine()) {
            sendMessage(interactSevenEndUserMsgContent, this.videoId);
        } else if (this.connectInterface != null) {
            this.connectInterface.onInteractUserEnd(interactSevenEndUserMsgContent.getEndUserId());
        }
    }

    public void onEventMainThread(PKGameSendPunishGift pkGameSendPunishGift) {
        if (pkGameSendPunishGift == null) {
            return;
        }
        if (this.chatFragment != null) {
            this.chatFragment.onPkPunishGift(pkGameSendPunishGift);
        }
    }

    public void onEventMainThread(PKGameEndMsgContent pKGameEndMsgContent) {
        if (pKGameEndMsgContent == null) {
            return;
        }
        KewlLiveLogger.log("PKHostControl:PKGameEndMsgContent      " + pKGameEndMsgContent.toString());
        new StringBuilder("PKGameEndMsgContent      ").append(pKGameEndMsgContent.toString());
        if (this.chatFragment != null) {
            this.chatFragment.onPkGameEnd(pKGameEndMsgContent);
        }
    }

    public void onEventMainThread(PKGameMatchResultContent pkGameMatchResultContent) {
        if (pkGameMatchResultContent == null) {
            return;
        }
        KewlLiveLogger.log("PKHostControl:PKGameMatchResultContent      " + pkGameMatchResultContent.toString());
        new StringBuilder("PKGameMatchResultContent      ").append(pkGameMatchResultContent.toString());
        // Match results, like invites below, are acted on only when addressed to the current
        // account, compared without case.
        if (pkGameMatchResultContent != null && pkGameMatchResultContent.getToUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId()) && this.chatFragment != null) {
            this.chatFragment.onPkMatchResult(pkGameMatchResultContent);
        }
    }

    public void onEventMainThread(PKGameRankChangeMsgContent pKGameRankChangeMsgContent) {
        if (pKGameRankChangeMsgContent == null) {
            return;
        }
        if (pKGameRankChangeMsgContent != null && this.chatFragment != null) {
            this.chatFragment.onPkRankChange(pKGameRankChangeMsgContent);
        }
    }

    public void onEventMainThread(PKGameInviteContent pKGameInviteContent) {
        if (pKGameInviteContent == null) {
            return;
        }
        KewlLiveLogger.log("PKHostControl:PKGameInviteContent   " + pKGameInviteContent.toString());
        new StringBuilder("PKGameInviteContent      ").append(pKGameInviteContent.toString());
        if (pKGameInviteContent != null && pKGameInviteContent.getToUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId()) && this.chatFragment != null) {
            this.chatFragment.onPkInvite(pKGameInviteContent);
        }
    }

    public void onEventMainThread(PKGameTopListChangeMsgContent pKGameTopListChangeMsgContent) {
        if (pKGameTopListChangeMsgContent == null) {
            return;
        }
        if (pKGameTopListChangeMsgContent != null && this.chatFragment != null) {
            this.chatFragment.onPkTopListChange(pKGameTopListChangeMsgContent);
        }
    }

    public void onEventMainThread(PKGameSuccessMsgContent pKGameSuccessMsgContent) {
        if (pKGameSuccessMsgContent == null) {
            return;
        }
        new StringBuilder("PKGameSuccessMsgContent      ").append(pKGameSuccessMsgContent.toString());
        KewlLiveLogger.log("PKHostControl:PKGameSuccessMsgContent   " + pKGameSuccessMsgContent.toString());
        if (this.chatFragment != null) {
            this.chatFragment.onPkSuccess(pKGameSuccessMsgContent);
        }
    }

    public void onEventMainThread(PKGameSurpriseContent pKGameSurpriseContent) {
        if (pKGameSurpriseContent == null) {
            return;
        }
        KewlLiveLogger.log("PKHostControl:PKGameSurpriseContent      " + pKGameSurpriseContent.toString());
        new StringBuilder("PKGameSurpriseContent      ").append(pKGameSurpriseContent.toString());
        if (pKGameSurpriseContent != null && this.chatFragment != null) {
            this.chatFragment.onPkSurprise(pKGameSurpriseContent);
        }
    }

    public void onEventMainThread(PKGameWinRewardContent pKGameWinRewardContent) {
        if (pKGameWinRewardContent == null) {
            return;
        }
        KewlLiveLogger.log("PKHostControl:PKGameWinRewardContent      " + pKGameWinRewardContent.toString());
        new StringBuilder("PKGameWinRewardContent      ").append(pKGameWinRewardContent.toString());
        if (pKGameWinRewardContent != null && this.chatFragment != null) {
            this.chatFragment.onPkWinReward(pKGameWinRewardContent);
        }
    }

    public void onEventMainThread(PKGameHostRankContent pKGameHostRankContent) {
        if (pKGameHostRankContent == null) {
            return;
        }
        KewlLiveLogger.log("PKHostControl:PKGameHostRankContent      " + pKGameHostRankContent.toString());
        new StringBuilder("PKGameHostRankContent      ").append(pKGameHostRankContent.toString());
        if (pKGameHostRankContent != null && this.chatFragment != null) {
            this.chatFragment.onPkHostRank(pKGameHostRankContent);
        }
    }

    /**
     * Own applications are sent. A received one is used only when it names this user as guest and
     * this room's host; then in PK mode the preview lock and call state for the message's index
     * are updated.
     */
    public void onEventMainThread(InteractSevenApplyMsgContent msg) {
        if (msg == null) {
            return;
        }

        new StringBuilder("InteractSevenApplyMsgContent P     ").append(msg.getIndex());
        if (msg.getIsMine()) {
            sendMessage(msg, this.videoId);
            return;
        }

        String hostUserId = msg.getHostUserId();
        String guestUserId = msg.getGuestUserId();
        if (TextUtils.isEmpty(guestUserId) || !guestUserId.equals(this.myUserId) || TextUtils.isEmpty(hostUserId) || !hostUserId.equals(this.hostUserId)) {
            return;
        }

        boolean isPreviewing = TextUtils.equals(msg.getisPreviewing(), "1");
        if (this.chatFragment != null && this.chatFragment.isInPkMode()) {
            this.chatFragment.setLocked(isPreviewing);
            this.chatFragment.updateVcallState(msg.isHostCancelled(), false, msg.getIndex(), msg.getSolutionId(), msg.getRoomId(), msg.getRoomType(), hostUserId, msg.getHostNickName(), msg.getHostHeadURL(), (int) msg
                    .getCommonData().mUserLevel, 0);
        }
    }

    public void onEventMainThread(InteractSwitchVcallMsgContent interactSwitchVcallMsgContent) {
        if (interactSwitchVcallMsgContent == null) {
            return;
        }

        new StringBuilder("InteractSwitchVcallMsgContent       vtype: ").append(interactSwitchVcallMsgContent.getVtype());

        if (this.chatFragment != null && this.chatFragment.isInPkMode()) {
            this.chatFragment.onSwitchVcall(interactSwitchVcallMsgContent);
        }
    }

    /**
     * Own previews are sent; received ones go to the fragment only when their uid is this user.
     */
    public void onEventMainThread(InteractPreviewMsgContent msgContent) {
        if (msgContent == null) {
            return;
        }

        if (msgContent.getIsMine()) {
            sendMessage(msgContent, videoId);
            return;
        }

        String myUid = msgContent.getUid();
        msgContent.getIsAgree();
        if (TextUtils.equals(myUserId, myUid)) {
            if (chatFragment != null) {
                chatFragment.onInteractPreview(msgContent);
            }
        }
    }

    /**
     * Own entry requests carry totalContribution when sent. On the anchor side, with switching
     * enabled and a dialog callback set, type 0 adds the user and type 1 tries to add them; each
     * success changes the layout, with true as first flag for type 0 and false for type 1. Other
     * types are ignored.
     */
    public void onEventMainThread(InteractEntryMsgContent interactEntryMsgContent) {
        if (interactEntryMsgContent == null) {
            return;
        }

        if (interactEntryMsgContent.getIsMine()) {
            interactEntryMsgContent.setContribution(totalContribution);
            sendMessage(interactEntryMsgContent, videoId);
        } else {
            if (this.chatFragment != null && this.chatFragment.isAnchorOnline()) {
                HostVCallHintManage hostVcallHint = this.chatFragment.getHostVcallHint();
                if (hostVcallHint.switchEnabled && hostVcallHint.dialogCallback != null) {
                    new StringBuilder("AccrptMsg: ").append(interactEntryMsgContent.getNickName()).append(" id: ").append(interactEntryMsgContent.getUid()).append(" head: ").append(interactEntryMsgContent.getFaceUrl());
                    VCallUser vCallUser = new VCallUser(interactEntryMsgContent);
                    if (interactEntryMsgContent.getMsgType() == 0) {
                        if (hostVcallHint.dialogCallback.addUser(vCallUser) && hostVcallHint.callback != null) {
                            hostVcallHint.callback.onLayoutChanged(true, false, vCallUser.uid, vCallUser.face);
                        }
                    } else if (interactEntryMsgContent.getMsgType() == 1 && hostVcallHint.dialogCallback.tryAddUser(vCallUser) && hostVcallHint.callback != null) {
                        // tryAddUser takes the user off the waiting list.
                        hostVcallHint.callback.onLayoutChanged(false, false, vCallUser.uid, vCallUser.face);
                    }
                }
            }
        }
    }

    /**
     * Own switches are sent; received ones set beam mode 1 for on and 0 for off in PK mode.
     */
    public void onEventMainThread(InteractSwitchMsgContent msg) {
        if (msg == null) {
            return;
        }

        if (msg.getIsMine()) {
            sendMessage(msg, videoId);
            return;
        }

        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.setBeamMode((msg.isSwitchOn() ? 1 : 0));
        }
    }

    public void onEventMainThread(TempletRewardMsgContent msg) {
        if (msg == null) {
            return;
        }

        if (chatFragment != null) {
            chatFragment.onTempletReward(msg);
        }
    }

    /**
     * Like InteractSwitchMsgContent but passes the message's solution id.
     */
    public void onEventMainThread(InteractSwitch2MsgContent msgContent) {
        if (msgContent == null) {
            return;
        }

        if (msgContent.getIsMine()) {
            sendMessage(msgContent, videoId);
            return;
        }

        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.setBeamMode(msgContent.solutionId());
        }
    }

    /**
     * Switches audio mode only when the fragment's parent is a CMVideoPlayerFragment.
     */
    public void onEventMainThread(AudioSwitch audioSwitch) {
        if (chatFragment == null) {
            return;
        }

        Fragment parentFragment = chatFragment.getParentFragment();

        if (parentFragment != null && (parentFragment instanceof CMVideoPlayerFragment)) {
            if (audioSwitch == AudioSwitch.Open) {
                ((CMVideoPlayerFragment) parentFragment).setAudioMode(true);
            } else if (audioSwitch == AudioSwitch.Close) {
                ((CMVideoPlayerFragment) parentFragment).setAudioMode(false);
            }
        }
    }

    public void onEventMainThread(TopFansRankMsgContent fansRankMsg) {
        if (fansRankMsg == null) {
            return;
        }

        if (chatFragment != null) {
            chatFragment.onTopFansRank(fansRankMsg);
        }
    }

    /**
     * Same product gate as BonusMsgContent.
     */
    public void onEventMainThread(BonusTaskMsgContent taskMsg) {
        if (CommonsSDK.isMatchProduct()) {
            return;
        }
        if (taskMsg == null) {
            return;
        }

        if (chatFragment != null) {
            chatFragment.onBonusTask(taskMsg);
        }
    }

    /**
     * The message code delayHandler reacts to; release removes queued ones.
     */
    private static final int DELAY_GUEST_LEAVE = 1;

    /**
     * Sets index 4 of rewardRight before passing the commodity on.
     */
    public void onEventMainThread(Commodity commoditys) {
        if (commoditys == null) {
            return;
        }

        rewardRight = AccountInfo.setCharAt(rewardRight, 4);
        if (chatFragment != null) {
            chatFragment.onCommodity(commoditys);
        }
    }

    public void onEventMainThread(GroupLiveApplyCancelMsgContent groupLiveApplyCancelMsgContent) {
        if (groupLiveApplyCancelMsgContent == null) {
            return;
        }
        new StringBuilder("GroupLiveApplyCancelMsgContent :: onEventMainThread() GroupLiveApplyCancelMsgContent: ").append(groupLiveApplyCancelMsgContent.getGroupLiveApplyOrCancelData().status);
        // Own group messages are only sent, not passed to the fragment.
        if (groupLiveApplyCancelMsgContent.getIsMine()) {
            sendMessage(groupLiveApplyCancelMsgContent, this.videoId);
            return;
        }
        if (this.chatFragment != null) {
            this.chatFragment.onGroupLiveApplyCancel(groupLiveApplyCancelMsgContent);
        }
    }

    public void onEventMainThread(SevenLiveApplyCancelMsgContent sevenLiveApplyCancelMsgContent) {
        if (sevenLiveApplyCancelMsgContent == null) {
            return;
        }
        new StringBuilder("SevenLiveApplyCancelMsgContent :: onEventMainThread() SevenLiveApplyCancelMsgContent: ").append(sevenLiveApplyCancelMsgContent.getGroupLiveApplyOrCancelData().status);
        // Unlike the group variant, own messages here are both sent and passed to the fragment.
        if (sevenLiveApplyCancelMsgContent.getIsMine()) {
            sendMessage(sevenLiveApplyCancelMsgContent, this.videoId);
        }
        if (this.chatFragment != null) {
            this.chatFragment.onSevenLiveApplyCancel(sevenLiveApplyCancelMsgContent);
        }
    }

    /**
     * 用户禁言/解禁麦消息
     */
    public void onEventMainThread(SevenUserMuteMsgContent sevenUserMuteMsgContent) {
        if (sevenUserMuteMsgContent == null) {
            return;
        }
        new StringBuilder("SevenUserMuteMsgContent :: ").append(sevenUserMuteMsgContent);
        if (this.chatFragment != null) {
            this.chatFragment.onSevenUserMute(sevenUserMuteMsgContent);
        }
    }

    public void onEventMainThread(EatGameStatusMsgContent msg) {
        if (msg == null || this.chatFragment == null) {
            return;
        }

        new StringBuilder("IMStateMachine :: onEventMainThread() EatGameStatusMsgContent: msg.getIsMine() = [")
                .append(msg.getIsMine()).append("] msg.getStatus() = [").append(msg.getStatus())
                .append("] isBozhu = ").append(this.isAnchor);
        // Own status messages are listed for the anchor, or for anyone when the status is 1.
        // Received ones: status 1 changes the game state and is listed, status 2 updates it;
        // others are ignored.
        if (msg.getIsMine()) {

            if (isAnchor || msg.getStatus() == 1) {
                this.chatFragment.onRongMessage((MessageContent) msg);
            }

        } else {

            if (msg.getStatus() == 1) {
                this.chatFragment.onEatGameStatusChange(msg);
            } else if (msg.getStatus() == 2) {
                this.chatFragment.onEatGameStatusUpdate(msg);
            }

            if (msg.getStatus() == 1) {
                this.chatFragment.onRongMessage((MessageContent) msg);
            }
        }
    }

    /**
     * Only the anchor lists recommendations.
     */
    public void onEventMainThread(EatGameRecommendMsgContent msg) {
        if (msg == null || this.chatFragment == null || !isAnchor) {
            return;
        }
        this.chatFragment.onRongMessage((MessageContent) msg);
    }

    public void onEventMainThread(AnchorLevelUpMsgContent msg) {
        if (msg == null) {
            return;
        }
        LiveCommonReport.reportRongyunMessage(msg);
        AnchorLevelUpData anchorLevelUpData = msg.getAnchorLevelUpData();
        if (anchorLevelUpData != null && chatFragment != null) {
            chatFragment.onAnchorLevelUp(anchorLevelUpData);
        }
    }

    /**
     * Only the anchor gets live tips.
     */
    public void onEventMainThread(LiveTipsMsgContent liveTipsMsgContent) {
        if (liveTipsMsgContent == null || !isAnchor || this.chatFragment == null) {
            return;
        }
        this.chatFragment.onLiveTips(liveTipsMsgContent);
    }

    public void onEventMainThread(VipLevelUpdateContentMsg msg) {
        if (msg == null || this.chatFragment == null) {
            return;
        }
        chatFragment.onVipLevelUpdate(msg);
    }

    /**
     * 充值打折特效
     */
    public void onEventMainThread(RechargeDiscountMsg msg) {
        if (msg == null || chatFragment == null) {
            return;
        }
        chatFragment.onRechargeDiscount(msg);
    }

    /**
     * The trivia handlers act only in PK mode.
     */
    public void onEventMainThread(TriviaGameNextQuestionContent msg) {
        new StringBuilder("onEventMainThread TriviaGameNextQuestionContent--").append(msg);
        if (msg != null && chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.onTriviaNextQuestion(msg);
        }
    }

    public void onEventMainThread(TriviaGameEndContent msg) {
        if (msg != null && chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.onPlayerRelease();
        }
    }

    public void onEventMainThread(TriviaGameQuestionPublishContent msg) {
        new StringBuilder("onEventMainThread TriviaGameNextQuestionContent--").append(msg);
        if (msg != null && chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.onTriviaQuestionPublish(msg);
        }
    }

    public void onEventMainThread(TriviaUserInviteContent msg) {
        new StringBuilder("onEventMainThread TriviaUserInviteContent--").append(msg);
        if (msg != null && chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.setFps(msg.getCurrent_life());
        }
    }

    public void onEventMainThread(TriviaFreeReviveContent msg) {
        if (msg != null && chatFragment != null && this.chatFragment.isInPkMode()) {
            chatFragment.onTriviaRevive(msg);
        }
    }

    public void onEventMainThread(GuardStarMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onGuardStar(msg);
            LiveCommonReport.reportRongyunMessage(msg);
        }
    }

    /**
     * Passes countdown and sleep time to updateGiftCount; the report is made only with a fragment.
     */
    public void onEventMainThread(GuardBuffMsgContent msg) {
        if (chatFragment != null) {
            int gift_count_time = msg.getCountdown();
            int gift_sleep_time = msg.getSleeptime();
            chatFragment.updateGiftCount(gift_count_time, gift_sleep_time);
            LiveCommonReport.reportRongyunMessage(msg);
        }
    }

    public void onEventMainThread(PlateLuckyChangeMsgContent msg) {
        if (chatFragment != null && chatFragment.isInPkMode()) {
            chatFragment.onPlateLuckyChange(msg);
        }
    }

    /**
     * Applies a fans group join of this host by the current account: fan level 1, which later
     * outgoing messages carry, and the fans version of danmaku effect "1". PK mode also triggers
     * onRecycle.
     */
    public void onEventMainThread(JoinSuccessInfo info) {
        if (info != null && !TextUtils.isEmpty(info.hostId) && !TextUtils.isEmpty(info.userId)
                && TextUtils.equals(info.hostId, this.hostUserId) && TextUtils.equals(info.userId, AccountManager.getInstance().getAccountId())) {
            this.fanLevel = 1;
            int temp = EffectListManager.getInstance().getEffect("1");
            int danmakuEffect = EffectListManager.getInstance().getFansEffect(temp);
            EffectListManager.getInstance().setEffect("1", danmakuEffect, 1);
            if (this.chatFragment != null && this.chatFragment.isInPkMode()) {
                this.chatFragment.onRecycle();
            }
        }
    }

    public void onEventMainThread(NineVcallSwitchJoinTypeMsgContent nineVcallSwitchJoinTypeMsgContent) {
        if (chatFragment == null || nineVcallSwitchJoinTypeMsgContent == null) {
            return;
        }
        new StringBuilder("onEventMainThread: NineVcallSwitchJoinTypeMsgContent: ").append(nineVcallSwitchJoinTypeMsgContent.getJointype());
        chatFragment.onNineSwitchJoinType(nineVcallSwitchJoinTypeMsgContent);
    }

    public void onEventMainThread(NineVcallControlPositionMsgContent nineVcallControlPositionMsgContent) {
        if (chatFragment == null || nineVcallControlPositionMsgContent == null) {
            return;
        }
        new StringBuilder("onEventMainThread: NineVcallControlPositionMsgContent: ").append(nineVcallControlPositionMsgContent.getClose());
        chatFragment.onNineControlPosition(nineVcallControlPositionMsgContent);
    }

    public void onEventMainThread(NewUserGiftMsgContent newUserGiftMsgContent) {
        if (chatFragment != null) {
            chatFragment.onRongMessage(newUserGiftMsgContent);
        }
    }

    public void onEventMainThread(TreasureboxMsgContent treasureboxMsgContent) {
        if (chatFragment != null) {
            LiveCommonReport.reportRongyunMessage(treasureboxMsgContent);
            chatFragment.onTreasureBox(treasureboxMsgContent);
        }
    }

    public void onEventMainThread(MonsterRefreshMsgContent monsterRefreshMsgContent) {
        if (chatFragment != null) {
            chatFragment.onMonsterRefresh(monsterRefreshMsgContent);
        }
    }

    public void onEventMainThread(MonsterStatusChangeMsgContent monsterStatusChangeMsgContent) {
        if (chatFragment != null) {
            chatFragment.onMonsterStatusChange(monsterStatusChangeMsgContent);
        }
    }

    public void onEventMainThread(ConstelEventMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onConstelEvent(msg);
        }
    }

    public void onEventMainThread(NoticeCommonMsgContent msg) {
        if (chatFragment != null) {
            chatFragment.onNoticeCommon(msg);
        }
    }

    public void onEventMainThread(AnnouncectlMsgContent announcectlMsgContent) {
        if (chatFragment != null) {
            chatFragment.onAnnouncement(announcectlMsgContent);
        }
    }

    /**
     * Own power info is sent; received goes to the fragment.
     */
    public void onEventMainThread(PowerInfoMessage message) {
        if (message != null) {
            if (message.getIsMine()) {
                sendMessage(message, videoId);
            } else if (chatFragment != null) {
                chatFragment.onPowerInfo(message);
            }
        }
    }

    public void onEventMainThread(WorldMessageContent worldMessage) {
        if (chatFragment != null && worldMessage != null) {
            chatFragment.onRongMessageReceived(worldMessage);
        }
    }

    public void onEventMainThread(UploadCoverLiveMessage coverLiveMessage) {
        if (chatFragment != null && coverLiveMessage != null) {
            chatFragment.onCoverUploaded(coverLiveMessage);
        }
    }

    public void onEventMainThread(ChestRainMsgContent chestRainMsgContent) {
        if (chatFragment != null && chestRainMsgContent != null) {
            chatFragment.onChestRain(chestRainMsgContent);
        }
    }

    public void onEventMainThread(ShareContentMessage msg) {
        new StringBuilder("IMStateMachine :: onEventMainThread() params: msg = [").append(msg).append("]");
        if (msg == null) {
            return;
        }
        if (this.chatFragment != null) {
            this.chatFragment.onRongMessage(msg);
        }
    }

    public void onEventMainThread(LeaderBoardChangeContentMessage msg) {
        new StringBuilder("IMStateMachine :: onEventMainThread() params: msg = [").append(msg).append("]");
        if (msg == null) {
            return;
        }
        LiveCommonReport.reportRongyunMessage(msg);
        if (this.chatFragment != null) {
            this.chatFragment.onLeaderBoardChange(msg);
        }
    }

    /**
     * Only the two audio chat fragments show interaction messages.
     */
    public void onEventMainThread(AudioInteractMsgContent cmContent) {
        if (cmContent == null) {
            return;
        }
        if (chatFragment instanceof ChatFraAudioUplive
                || chatFragment instanceof ChatFraAudioWatchLive) {
            ((ChatFraAudioBase) chatFragment).showInteractMessage(cmContent);
        }
    }

    public void onEventMainThread(InteractNineTypeChangeMsgContent msg) {
        new StringBuilder("onEventMainThread: InteractNineTypeChangeMsgContent:  ").append(msg.getTqavtype());
        LiveCommonReport.reportRongyunMessage(msg);
        if (chatFragment != null) {
            chatFragment.onNineTypeChange(msg);
        }
    }

    public void onEventMainThread(NineBeamSwitchCameraMsgContent msg) {
        new StringBuilder("onEventMainThread: NineBeamSwitchCameraMsgContent:  ").append(msg.toString());
        if (chatFragment != null) {
            chatFragment.onNineSwitchCamera(msg);
        }
    }

    /**
     * 多人麦克
     */
    public void onEventMainThread(NineMultiMuteContentMessage message) {
        if (chatFragment != null && message != null) {
            chatFragment.updateMuteList(message.getTalkmode(), message.getLasttime(), message.getMuteinfo(), message.getHashMuteInfo());
        }
    }

    public void onEventMainThread(PassMuteContentMessage message) {
        if (message == null) {
            return;
        }
        if (this.chatFragment != null) {
            this.chatFragment.onPassMute(message);
        }
    }

    public void onEventMainThread(HotValueMsgContent hotValueMsgContent) {
    }

    public void onEventMainThread(IconListResult result) {
    }

    /**
     * Posting this mutes the fragment and calls onHostLeave through its handler.
     */
    public static class ShareVideoNotification {

    }

    /**
     * Carries a value and a reset type read by its handler: 1 sets praiseCounter, 2 raises
     * guestCount.
     */
    public static class ResetCounterNotification {

        int value;
        int resetType;

        public ResetCounterNotification(final int initialValue, final int flag) {
            this.value = initialValue;
            this.resetType = flag;
        }
    }

    public static class InteractHostTagNotification {

    }

    /**
     * Follow or unfollow notice for the host; the constructor takes isFollow, uid, nickname in
     * that order, and an empty nickname for the host is filled by the handler.
     */
    public static class FollowBoZhuNotication {

        public boolean isFollow;
        public String nickname;
        public String uid;

        public FollowBoZhuNotication(boolean isFollow, String uid, String nickname) {
            this.isFollow = isFollow;
            this.nickname = nickname;
            this.uid = uid;
        }
    }

    /**
     * Follow change for any user; the handler announces it only for video call guests.
     */
    public static class FollowOtherNotication {

        public boolean isFollow;
        public String nickname;
        public String uid;

        public FollowOtherNotication(boolean isFollow, String uid, String nickname) {
            this.isFollow = isFollow;
            this.nickname = nickname;
            this.uid = uid;
        }
    }

    /**
     * A chat line and whether it failed the comment check; a bad one is shown locally but not
     * sent.
     */
    public static class PlainText {

        public String text;
        public boolean isBadComment;

        public PlainText(String text, boolean isBadComment) {
            this.text = text;
            this.isBadComment = isBadComment;
        }
    }

    /**
     * Posted on EventBus to turn the player's audio mode on or off.
     */
    public enum AudioSwitch {
        Open,
        Close
    }

    public static class LiveVoteSetupMsgContentNotification {

    }

    public static class LiveVoteStartContentNotification {

    }

    public static class LiveVoteEndMsgContentNotification {

    }

    public static class LiveVoteHostEndMsgContentNotification {

    }
}
