package com.torrovex.cmvideo.chat.activity;

import com.cmcm.game.card.dialog.RechagePrizeDialog;
import com.cmcm.view.AutoScrollView;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cm.crash.ServiceConfigManager;
import com.cm.imageloader.AsyncImageView;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.WatchShareFragment;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.turnplate.TurnPlateH5Fragment;
import com.cmcm.game.turnplate.TurnplateFragment;
import com.cmcm.game.turnplate.data.TurnPlateData;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.AudienceBaseDialog;
import com.cmcm.user.dialog.LevelUpDialog1;
import com.cmcm.user.guide.NewUserGuideManager;
import com.cmcm.user.task.CheckInResultManager;
import com.cmcm.user.view.MyRippleView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.vcall.VCall;
import com.cmcm.view.FloatGiftManager;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.gift.bag.first.recharge.FirstRechargeSuccessDialog;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.grouplive.view.UnionOrNormalLiveApplyView;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.entry.ConfigEntry;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.util.LiveNewsUtil;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.invite.VcallInviteManager;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.cmvideo.chat.view.RecordShareFragment;
import com.torrovex.money.RechargeBaseDialogFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.CMVideoPlayerFragmentReusedBeamStatCallback;
import com.cmcm.cmlive.activity.CMVideoPlayerFragmentNewBeamStatCallback;
import com.cmcm.notification.H5Dialog;
import com.cmcm.cmlive.activity.HeartBeatMessageWithQosData;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.game.turnplate.PlateDataManager;
import com.cmcm.game.turnplate.TurnplateReport;
import com.cmcm.game.turnplate.msg.PlateLuckyChangeMsgContent;
import com.cmcm.game.turnplate.view.TurnplateFreeDialog;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.CalvaTraLiveInterface;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import org.json.JSONObject;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewStub;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.cm.imageloader.AsyncCircleImageView;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.shortvideo.presenter.PublishVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.guardin.GuardStarView;
import com.cmcm.user.view.RollingTextView;
import com.cmcm.util.UaHelper;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.PressAlphaImageView;
import com.cmcm.view.ServerImageView;
import de.greenrobot.event.EventBus;
import android.animation.AnimatorSet;
import android.content.res.Configuration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.pkgame_nonscreen.PKNonSrceenManager;
import com.cmcm.game.turnplate.TurnplatePresenter;
import com.cmcm.game.turnplate.data.TurnplateBo;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.manager.entry.EntryManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import android.content.Intent;
import android.text.InputFilter;
import com.cm.common.common.AsyncActionCallback;
import com.cm.crash.RuntimeCheck;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.PermissionUtil;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendReport;
import com.torrovex.cmvideo.chat.request.param.NewTaskLiveRefreshMessage;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.vcall.VCallAudienceView;
import android.animation.Animator;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.animation.LinearInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.SessionManager;
import com.cmcm.util.ContentFilter;
import com.cmcm.view.RTLPopupWindow;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.official.live.bo.OfficialChannelListInfo;
import com.torrovex.cmvideo.chat.official.live.view.OfficialChannelAdapter;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.money.util.KCoinInfo;
import com.cm.common.util.BackgroundThread;
import com.cm.kinfoc.base.InfocUtil;
import com.cmcm.payment.FirstRechargePayManager;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.fansTag.FansGroupReporter;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;
import com.torrovex.cmvideo.chat.msgcontent.GlobalForbidMsgContent;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.util.PkgameSendGiftReport;
import android.content.pm.ActivityInfo;
import androidx.annotation.NonNull;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.calvatra.immsgmodel.GiftMsgContent;
import io.rong.imlib.model.MessageContent;
import android.os.SystemClock;
import android.util.Log;
import com.cm.common.util.bitmap.BitmapUtil;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.Blur;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.Constants;
import com.cmcm.vcall.VCallReporter;
import com.ralviria.recordlib.service.recoder.TimerHandler;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import android.graphics.BitmapFactory;
import com.cmcm.game.GameBaseDialog;
import com.cmcm.game.TempletRewardMsgContent;
import com.cmcm.game.leveltemplet.LevelTempletGame;
import com.cmcm.game.leveltemplet.dialog.LevelTempletDialogManager;
import com.cmcm.user.follow.manager.FollowRemindManager;
import com.cmcm.user.follow.view.FollowGuideDialog;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagItemBeanV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2NewGiftsMerger;
import com.torrovex.cmvideo.chat.util.VideoTopicUtil;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSwitchVcallMsgContent;
import com.torrovex.cmvideo.chat.whisper.util.WhisperUtil;
import com.torrovex.money.util.Commodity;
import com.torrovex.money.util.CommodityGift;
import android.view.ViewTreeObserver;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.controller.TriviaGameController;
import com.cmcm.game.trivia.data.TriviaGameAnswerBean;
import com.cmcm.game.trivia.data.TriviaGameQuestionBean;
import com.cmcm.game.trivia.message.TriviaGameNextQuestionContent;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BulletinShopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import org.json.JSONArray;
import org.json.JSONException;
import android.animation.ValueAnimator;
import android.graphics.Color;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.cmlive.activity.fragment.WebViewFragmentEventCallback;
import com.cmcm.game.trivia.message.TriviaFreeReviveContent;
import com.cmcm.game.trivia.message.TriviaGameQuestionPublishContent;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import com.torrovex.cmvideo.chat.grouplive.message.ReciveUnionGiftMsgEvent;
import com.torrovex.cmvideo.chat.msgcontent.GuessShareMsgContent;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import java.net.MalformedURLException;
import java.net.URL;
import com.cmcm.game.pkgame.data.PKGamePositionData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.game.pkgame.message.PKGameEndMsgContent;
import com.cmcm.game.pkgame.message.PKGameSendPunishGift;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.game.pkgame.message.PKGameSurpriseContent;
import com.cmcm.game.pkgame.message.PKGameTopListChangeMsgContent;
import com.cmcm.game.pkgame.message.PKGameWinRewardContent;
import com.cmcm.util.LogUtils;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.vcall.GetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import android.os.Build;
import android.view.WindowManager;
import com.cmcm.game.pkgame.message.PKGameHostRankContent;
import com.cmcm.game.pkgame.message.PKGameRankChangeMsgContent;
import com.cmcm.user.guardin.message.GuardFansInfo;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallControlPositionMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineVcallSwitchJoinTypeMsgContent;
import java.lang.reflect.Field;
import com.cm.common.util.UIUtils;
import com.cmcm.cmlive.activity.UnionVCallUserQueryMessage;
import com.cmcm.cmlive.activity.VCallUserQueryMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;
import com.torrovex.cmvideo.chat.vcall.UnitedLiveDimensUtils;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostGetPositionMessage;
import com.cmcm.cmlive.activity.event.OpenGiftInLevelEvent;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.utils.LiveQualityToastUtil;
import com.torrovex.cmvideo.chat.vcall.musicmatch.AudienceMusicMatchVcallControl;
import com.torrovex.cmvideo.chat.vcall.musicmatch.BaseMusicMatchVcallControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractNineTypeChangeMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineBeamSwitchCameraMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineMultiMuteContentMessage;
import java.util.HashMap;
import android.widget.ProgressBar;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.MarqueeText;
import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.manager.entry.EntryFactory;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryLayout;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;
import com.cmcm.cmlive.activity.dialog.SittingResultDialog;
import com.cmcm.game.eat.EatDataController;
import com.cmcm.user.guardin.GuardinManager;
import com.cmcm.user.guardin.NewGuardManager;
import com.cmcm.user.task.TaskListFragment;
import com.cmcm.user.vip.request.VipStateHttp;
import com.torrovex.cmvideo.chat.broadcastguide.NewBroadcasterGuideMsgContent;
import com.torrovex.cmvideo.chat.broadcastguide.NewBroadcasterGuideReport;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;
import com.torrovex.cmvideo.chat.util.CaptureShare;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.game.pkgame.message.PKGameMatchResultContent;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.ralviria.recordlib.service.core.BeamClient;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import android.widget.PopupWindow;
import android.app.Dialog;
import com.torrovex.cmvideo.chat.manager.dialog.DialogManager;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardRankView;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardStarView;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback,
        PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback, NewGuardManager.GuardCallback {
    int activeEventCount;
    AudienceBaseDialog audienceDialog;
    AutoScrollView autoScrollView;
    View bottomImageView;
    View bottomPanel;
    PopupWindow bottomPopup;
    View bulletinLayout;
    String captureImagePath;
    GroupLiveContributionListDialog contributionListDialog;
    Dialog currentDialog;
    int danmakuEffectId;
    DialogManager dialogManager;
    int flashCount;
    boolean floatEnabled;
    Dialog floatingDialog;
    Dialog h5Dialog;
    int hintValue;
    AsyncCircleImageView hostAvatarView;
    View hostLoadingView;
    TextView hostNameText;
    int hotValue = -1;
    boolean isActive;
    LeaderBoardInfo leaderBoardInfo;
    LeaderBoardStarView leaderBoardRankView2;
    View leftButton;
    int maxAnchorLevel;
    View monsterLackDialog;
    String musicH5Url;
    OfficialChannelListInfo officialChannelListInfo;
    View officialHostInfo;
    TextView officialNameView;
    View officialSplitView;
    View officialTag;
    Toast officialToast;
    View operationView;
    PlateLuckyChangeMsgContent pendingPlate;
    final List<Runnable> pendingTasks = new ArrayList<>();
    PKAudienceControl pkController;
    View postView;
    /** The task panel (chat_task_container, taskContainer) that handleBottomBarToggle opens over the room. */
    View promoView;
    View rightButton;
    int roomRank;
    ImageView screenSwitchImage;
    String shareImagePath;
    String shareTitle;
    LeaderBoardStarView starView;
    View topBarIdView;
    View topImageView;
    int verifyType;
    boolean barrageEnabled;
    boolean canShowPopup;
    OfficialChannelAdapter channelAdapter;
    RecyclerView channelRecycler;
    FollowGuideDialog followGuideDialog;
    GroupAudioUser groupAudioUser;
    boolean isHost;
    boolean isLiveSession;
    boolean isLiveStarted;
    boolean isTopFansShowing;
    FrescoImageWarpper officialHeadView;
    PressAlphaImageView officialHostFollow;
    AsyncCircleImageView officialHostHead;
    TextView officialHostName;
    ViewStub officialHostStub;
    boolean pendingCaptureShare;
    boolean screenshotTaken;
    boolean shareAfterRecord;
    TextView tipView;

    /**
     * Holds one audience guest's seat, rectangle on screen (left, top, width, height) and draw
     * order; the fields have no defaults beyond Java's zero or null, so a guest with no layout has
     * a zero-size rectangle at the origin.
     */
    static final class AudienceGuest {
        public String userId;
        public String userName;
        public int seatIndex;
        public int level;
        public int left;
        public int top;
        public int width;
        public int height;
        public int zOrder;
        int inviteType;
        int state;
        int flags;
        int source;

        /**
         * Private, so the class can only be built through the package-visible constructor that
         * takes a byte.
         */
        private AudienceGuest() {
        }

        /**
         * The byte argument is ignored, so this constructor acts the same as the private
         * no-argument one; it only gives code outside this class a way to create an instance.
         */
        AudienceGuest(byte marker) {
            this();
        }
        public String title;
        public String subtitle;
        public int right;
        public int bottom;
        public int level2;
        int marginTop;
        int marginLeft;
        int marginRight;
        int marginBottom;
		public String uid;
		public String nick;

		public int videoWidth;
		public int videoHeight;

		int seatWidth;
		int seatHeight;
		int seatLeft;
		int seatTop;
        public String streamId;
        public int playerType;
        public int canvasWidth;
        public int canvasHeight;
        int layoutWidth;
        int layoutHeight;
        int leftMargin;
        int topMargin;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing fragment and can
     * only be created from an instance of it.
     */
    final class VcallSeatInfo {
        String userId;
        int width;
        int height;
        int seatIndex;
        String nickname;
        String hostUserId;
        String hostHeadUrl;
        /**
         * The parameter order differs from the field order.
         */
        public VcallSeatInfo(int index, String roomId, int roomType, int userLevel, String hostUserId, String
                hostNick,
                             String hostHeadUrl) {
            this.roomId = roomId;
            this.roomType = roomType;
            this.userLevel = userLevel;
            this.index = index;
            this.hostUserId = hostUserId;
            this.hostNick = hostNick;
            this.hostHeadUrl = hostHeadUrl;
        }
        String roomId;
        int roomType;
        int userLevel;
        int index;
        String hostNick;
        String uid;
        int playerType;
        String streamId;
        String url;
        String guardUrl;
    }

    /**
     * The steps of the audience call-in flow, from an applied request through to an accepted
     * invite; the fragment's current step is held in vcallState.
     */
    protected enum VCallState {
        IDLE,
        APPLIED,
        ACCEPTED,
        INVITED,
        ACCEPTED_INVITE
    }

    interface IntCallback {
        default void onResult(int result) {
        }

        /** The one call the fragment makes; it reaches whichever of the names a listener took. */
        default void onOrientationChanged(int orientation) {
            onResult(orientation);
            onScreenSwitched(orientation);
            onIndexChanged(orientation);
            onValue(orientation);
        }

        default void onScreenSwitched(int orientation) {
        }

        default void onIndexChanged(int index) {
        }

        default void onValue(int value) {
        }
    }

    /**
     * Log tag holding the class name; it is static but not final, so it could still be reassigned.
     */
    private static String TAG = "ChatFraWatchLive";
    private static final ArrayList<Integer> allowedClickIds = new ArrayList<>();
    private static int stateIn;
    private static int stateOut;
    protected RelativeLayout contentLayout;
    protected SurfaceView surfaceView;
    protected TextView titleText;
    protected ImageView coverImage;
    protected boolean isFullscreen;
    UnionOrNormalLiveApplyView applyView;
    protected long lastUpdateTime;

    private long lastClickTime = 0L;
    private ServiceConfigManager serviceConfigManager;
    private String[] announceTexts;
    private List<LiveNewsUtil.CloudAnnounce> cloudAnnounces;

    private Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flipActionImage(ChatFraWatchLive.this);
        }
    };
    private ChatFraSdk.CMVideoPlayerFraDelegate playerFraDelegate;
    private boolean isPaused;

    boolean attached = false;
    private long lastSendTime;
    private TextView shareCountText;
    private View guideView;
    private LowMemImageView actionImage;
    private WatchShareFragment shareFragment;
    private FrameLayout shareContainer;
    protected RelativeLayout previewBottom;
    protected TextView countText;
    ViewGroup mainContainer;
    VcallUnionAudienceControl unionAudienceControl;
    // Members the fragment's own methods and its $N listeners use.
    int vcallDenyReason;
    int vcallPermission;
    int bulletinId;
    int currentMode;
    int giftCount2;
    int danmakuCount2;
    int chatGuideType;
    String hostName;
    String hostFace;
    String sessionId;
    String vipProductId;
    String vipPriceText;
    AccountInfo hostInfo;
    boolean showScreenSwitch;
    boolean isForbiddenToTalk;
    boolean isAdminForbidden;
    boolean inviteEnabled;
    boolean hasFollowed;
    boolean destroyed;
    Context activityContext;
    View vcallEntryView;
    View inputViewContainer;
    View bulletinImage;
    ImageView screenSwitchButton;
    ViewGroup danmakuContainer;
    LinearLayout leftGroup;
    LinearLayout rightGroup;
    MarqueeText hotRankContainer;
    MarqueeText bulletinAnimContainer;
    MarqueeText bulletinAnim1;
    FrescoImageWarpper bulletinBackground;
    CaptureShare.ScreenShotListener captureCallback;
    FirstRechargeSuccessDialog firstRechargeDialog;
    BaseMusicMatchVcallControl audioVcallControl;
    Rect vcallRect;
    ObjectAnimator pulseAnimator;
    private AsyncImageView anchorAvatar;
    private View anchorLoadingMask;
    private ImageView closeIcon;
    private ImageView inviteIcon;
    private ImageView bonusIcon;
    private ImageView loadingIcon;
    private ImageView shareIcon;
    private ViewGroup loadingLayer;
    private RotateAnimation loadingRotateAnim;
    private View flashView;
    private MyRippleView rippleView;
    private RoundImageView roundAvatar;
    private ViewGroup noticeLayout;
    private ImageView noticeIcon;
    private TextView noticeText;
    private ViewGroup tipLayout;
    private ImageView tipIcon;
    private TextView tipText;
    CustomFrameLayout rootLayout;
    ScreenRecorder screenRecorder;
    private RecordDialog recordDialog;
    private RecordShareFragment recordShareFragment;
    private TextView recordTimeText;
    private FrameLayout fragmentContainer;
    private View topView;
    private View bottomView;
    private View landscapeView;
    private ImageView recordIcon;
    private ImageView captureIcon;
    private View noticeView;
    private boolean recordStarted;
    RelativeLayout inputLayout;
    private View maskView;
    private boolean isLandscape;
    View closeView;
    TextView chatMsgText;
    private CheckBox agreeCheckBox;
    private View checkBoxLayout;
    private ChatFraWatchLive.IntCallback resultCallback;
    private boolean pendingInvite;
    private AudienceGuest pendingGuest;
    private AudienceGuest currentGuest;
    boolean guestShown;
    private Toast toast;
    private VCallSimpleAlertDialogFragment vcallAlertDialog;
    private boolean vcallApplying;
    private boolean vcallConnected;
    boolean vcallEnabled;
    VCall.IVCallDelegate vcallDelegate;
    boolean vcallBlocked;
    private VcallSeatInfo inviteInfo;
    private View.OnClickListener inviteClickListener;
    private View.OnClickListener cancelClickListener;
    private String frontUrl;
    private String backUrl;
    private int inviteLevel;
    View anchorView;
    private boolean hasRecordShown;
    private boolean hasPraiseShown;
    ILiveBottomEntryPresenter bottomEntryPresenter;
    SevenVcallAudienceControl sevenVcallControl;
    private TurnplateFragment turnplateFragment;
    private TurnPlateH5Fragment turnplateH5Fragment;
    private TurnPlateData turnPlateData;
    private VcallInviteManager inviteManager;
    private NewUserGuideManager newUserGuideManager;
    View cameraBottom;
    private int direction;
    private boolean firstLoad;
    private CheckInResultManager checkInManager;
    LiveDataManager liveDataManager;
    private short clickCode;
    private Toast tipToast;
    private ChatFraSdk.IVCallUIListener vcallUiListener;
    private boolean isGuideShown;
    private PKAudienceControl pkAudienceControl;
    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup contentViewGroup;
    protected boolean isAudioOnly;
    /**
     * Uses boxed Boolean rather than boolean, so these start at Boolean.FALSE and must not be set
     * to null, or comparisons that unbox them will throw.
     */
    private Boolean isLoading = Boolean.FALSE;
    Boolean isClosing = Boolean.FALSE;
    private long lastShowTime = 0L;
    private AtomicBoolean giftSentFlag = new AtomicBoolean(false);
    private boolean hasLoadingShown = false;
    /**
     * -1 means no index has been selected yet; valid indexes start at 0.
     */
    private int selectedIndex = -1;
    protected boolean isLive = false;
    private RechargeBaseDialogFragment rechargeDialog = null;
    private FloatGiftManager floatGiftManager = null;
    /**
     * Atomic flags, so a check and set can happen as one step even when several threads reach them
     * at once; both start false.
     */
    private AtomicBoolean heartbeatBusy = new AtomicBoolean(false);
    private AtomicBoolean closing = new AtomicBoolean(false);
    private float startX = 0.0F;
    private float startY = 0.0F;
    protected ViewGroup overlayContainer = null;
    /**
     * Gathers bitmaps in one list; a plain ArrayList has no locking, so it should be used from one
     * thread only.
     */
    ArrayList<Bitmap> recycledBitmaps = new ArrayList<>();
    protected TriviaLiveController triviaController = null;
    ViewGroup pkLayout = null;
    private TextView pkText = null;
    private View pkView = null;
    private boolean pkStarted = false;
    private int pkCount = 0;
    private boolean pkEnded = false;
    boolean canShowGuide = true;
    private int guideCount = 0;
    boolean vcallFinished = false;
    private int retryCount = 0;
    protected SparseArray<ConfigEntry> entryArray = null;
    private boolean hasShowH5Plate = false;
    private int giftCount = 0;
    private int bonusCount = 0;
    boolean hasCheckInShown = false;
    /**
     * Final and with no initializer, so every constructor must assign it exactly once.
     */
    private final int screenHeight;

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
                        if (turnPlateData.hasFreeChance && isSessionActive() && videoInfo != null) {
                            TurnplateFreeDialog dialog = new TurnplateFreeDialog(getActivity(), videoInfo, anchorName,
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
                                    showTurnplate(1);
                                }
                            });
                            dialog.show();
                        }

                        // Both lucky slots are posted with their index, 0 and 1, so luckyList must
                        // hold at least two entries.
                        if (turnPlateData.luckyList.get(0) != null) {
                            onPlateLuckyChange(new PlateLuckyChangeMsgContent(turnPlateData.luckyList.get(0), 0));
                        }

                        if (turnPlateData.luckyList.get(1) != null) {
                            onPlateLuckyChange(new PlateLuckyChangeMsgContent(turnPlateData.luckyList.get(1), 1));
                        }
                        TurnplateReport.report(videoInfo);
                    } else {
                        turnPlateData = null;
                        PlateDataManager.getInstance().plateData = null;
                        pendingPlate = null;
                        refreshPlateCard();
                    }

                    // This runs on both branches, so the gift button always reflects the latest
                    // plate state.
                    updateGiftEnabled();
                    break;
                case MSG_OPEN_TASK_CENTER:
                    openTaskCenter();
                    break;
                case MSG_CLOSE_CHANNEL_POPUP:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    break;
                case MSG_SHOW_GIFT_DIALOG: {
                    // The unboxing fails with a NullPointerException or ClassCastException unless
                    // the sender puts a non-null Integer in obj.
                    int giftId = (Integer) msg.obj;
                    scheduleGameDialog(giftId);
                }
                break;
                case 16:
                    if (CloudConfigDefine.isLiveGuideEnabled() && canShowGuide) {
                        initNewUserGuide();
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
                        showTip(true, content);
                    }
                }
                break;
                // Hiding the tip also clears giftTipShowing, so the next show request is not
                // blocked.
                case 19:
                    showTip(false, "");
                    giftTipShowing.set(false);
                    break;
                case 38:
                    requestNewTaskRefresh();
                    break;
                case 39:
                    break;
                case 40:
                    initLayout();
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
            FirstRechargeReport.reportFirstCharge(getRoomVideoId(), ChatFraWatchLive.this.hostId, 16, 1, "");
            showRechargeH5Dialog(AccountManager.getInstance().getOptionalInfo().firstRecharge.detailUrl);
        }

        @Override
        public void onGiftPanelDismiss() {
            // The gift panel closes for the turnplate, which then opens by itself (100).
            hidePanels();
            LiveCommonReport.report(21, 1, liveId, 0);
            PostALGDataUtil.post(1719);
            showTurnplate(100);
        }

        @Override
        public int getRankIndex() {
            return videoInfo != null ? videoInfo.giftRank : 0;
        }

        @Override
        public void showTurntable() {
            showTurnplate(0);
        }
    };
    private View.OnClickListener shareClickListener;
    Runnable hideTipTask;
    Runnable showGuideTask;
    Runnable refreshTask;
    LinearLayout actionLayout;

    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (!isLive() && pkAudienceControl != null && pkAudienceControl.gameStarted) {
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
    private long lastDeferTime;

    LevelUpDialog1.DialogActionInterF levelUpListener = new LevelUpDialog1.DialogActionInterF() {
        @Override
        public void onLevelAction(int pos) {
            // Operator precedence makes this (isTopFansShowing && pos == 1) || (2 <= pos <= 5). So
            // pos 1 counts only for top fans, while 2 to 5 always open a gift tab.
            if (isTopFansShowing && pos == 1 || (pos >= 2 && pos <= 5)) {
                if (isFullScreen2()) {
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
                if (playerActivity != null && playerActivity.currentFragment != null) {
                    playerActivity.currentFragment.exiting = true;
                }
                CalvaTraLiveInterface liveInterface = CalvaTraClient.getInstance().liveInterface;
                CMVideoPlayerActivity activity = playerActivity;
                AccountManager.getInstance().getAccountId();
                liveInterface.openMyBag((Context) activity);
            }
        }

        @Override
        public void onLevelActionWithType(String url, int bottomMargin) {
            if (newUserGuideManager != null) {
                Rect rect = new Rect();
                // The guide animation is positioned over the action image's on-screen bounds.
                // actionImage must be laid out by this point.
                actionImage.getGlobalVisibleRect(rect);
                newUserGuideManager.showGuideAnime(url, rect, bottomMargin);
            }
        }
    };
    private int badNetTipCount;
    protected VCallState vcallState = VCallState.IDLE;
    private boolean hostInviteTimeout;

    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A heartbeat is only sent while the audience vcall player has a streamer.
            if (getAudienceVcallPlayer() != null && getAudienceVcallPlayer().beamClient != null) {
                HeartBeatMessageWithQosData data;
                // When video info is missing, the live type falls back to 1.
                data = new HeartBeatMessageWithQosData(liveId, "uplive_server_ip", false, 0, "",
                        videoInfo == null ? 1 : videoInfo.liveType, 0,
                        new HeartBeatMessageWithQosData.IHeartBeatMessageWithQosDataCallback() {
                            @Override
                            public void setStatData(ArrayList<UpLiveHeartBeatStat.HeartStatData> statData) {
                                if (statData != null && getAudienceVcallPlayer() != null && getHeartBeatStat(ChatFraWatchLive.this) != null) {
                                    getHeartBeatStat(ChatFraWatchLive.this).restoreStats(statData);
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
                                    uiHandler.post(new HeartSyncRunnable(ChatFraWatchLive.this, praise, money));
                                }
                            }

                            @Override
                            public ArrayList<UpLiveHeartBeatStat.HeartStatData> getStatData() {
                                if (getAudienceVcallPlayer() != null && getHeartBeatStat(ChatFraWatchLive.this) != null) {
                                    return getHeartBeatStat(ChatFraWatchLive.this).drainStats();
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
                data.setTag(getInstanceTag());
                HttpManager.send(data);
            }
        }
    };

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
    private boolean isNeedRefresh = false;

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
    private String anchorId;
    private String inviteSource;
    private boolean beamAllowed;

    /**
     * These steps are deferred. They stop if the room is no longer alive by the time they run.
     */
    Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSessionActive()) {
                return;
            }
            showNewBroadcasterGuide(ChatFraWatchLive.this);
            prepareVcall();
            onLiveStarted();
            setStatusBarColor();
            initFlashMessage();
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
            showMessage(goldCount, null);
        }

        @Override
        public void onBuyGoldShow() {
            if (isVideoReady()) {
                switchScreen();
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
                openGoldPage();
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
                switchScreen();
                return;
            }
            openGoldPage();
        }

        private void openGoldPage() {
            // videoInfo must be non-null here. Both callers reach this only after checking it.
            String url = ServerAddressUtils.getStarlightDailyUrl() + "?vuid=" + getRoomCover() + "&vid=" + videoInfo.vid;
            PostALGDataUtil.post(1905);
            showH5DialogSimple(url);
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
            showTurnplate(0);
        }
    };

    private PkSupportInterface pkSupportListener = new PkSupportInterface() {
        @Override
        public void onPkSystemMessage(String msg) {
            onRongMessage(new SystemMsgContent(msg));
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
            setBottomMargins(ChatFraWatchLive.this, DimenUtils.dpToPx(121.0f), DimenUtils.dpToPx(120.0f));
            if (anchorDialog != null) {
                anchorDialog.onDialogReady();
                anchorDialog = null;
            }
        }

        @Override
        public void onHideGiftSelected(IGiftComBo item) {
            if (item != null && item.getAnimationType() == 0) {
                if (item.isVipGift()) {
                    Integer.valueOf(item.getLevelRequired()).intValue();
                    AccountManager.getInstance();
                } else {
                    Integer.valueOf(item.getLevelRequired()).intValue();
                    AccountManager.getInstance();
                }
            }
            // While a gift is selected, the chat list uses its smaller margins of 32 and 30 dp.
            setBottomMargins(ChatFraWatchLive.this, DimenUtils.dpToPx(32.0f), DimenUtils.dpToPx(30.0f));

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
            // The after-guide toast waits 1000 ms and shows 200 dp above the bottom edge.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast = ToastUtils.makeToast(ApplicationDelegate.getContext().getApplicationContext(),
                            ApplicationDelegate.getContext().getResources().getString(R.string.after_guide_gift), 1);
                    View view = LayoutInflater.from(ApplicationDelegate.getContext())
                            .inflate(R.layout.after_guide_toast, null);
                    toast.setView(view);
                    toast.setGravity(Gravity.BOTTOM, 0, DimenUtils.dpToPx(200.0f));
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
            showH5Dialog(url, false);
        }

        @Override
        public void openH5(String url) {
            showH5DialogSimple(url);
        }
    };
    private int pendingCount;
    private boolean bonusEnabled;

    ChatGiftFragmentV2.OnBonusClickListener bonusClickListener = new ChatGiftFragmentV2.OnBonusClickListener() {
        @Override
        public void onBonusClick() {
            // Nothing happens when the video is ready. Otherwise the room is paused if bonus is
            // enabled, then the bonus dialog opens.
            if (isVideoReady()) {
                return;
            }
            if (bonusEnabled) {
                hidePanels();
            }
            showBonusSettingDialog(100);
        }
    };
    private boolean chatVisible;
    private FirstRechargeSuccessDialog.OnSendGiftClickListener sendGiftOnClickListener;
    private long lastSendGiftTime;
    private boolean eatGameReady;
    private View.OnClickListener guideClickListener;
    private View.OnClickListener followClickListener;
    private Handler delayHandler;
    private boolean giftEnabled = false;
    private int audienceCount = 0;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkPendingState();
        }
    };

    static {
        // Only these view ids are listed here; the list is static, so it is filled once per class
        // load and shared by every instance of this fragment.
        allowedClickIds.add(R.id.gift_icon);
        allowedClickIds.add(R.id.layout_share);
        allowedClickIds.add(R.id.rl_share);
        allowedClickIds.add(R.id.user_title);
        allowedClickIds.add(R.id.img_user_head);
        allowedClickIds.add(R.id.kcoin_and_praise_container);
        allowedClickIds.add(R.id.kcoin_container);
        allowedClickIds.add(R.id.leader_board_flash_view);
        allowedClickIds.add(R.id.star_num);
        allowedClickIds.add(R.id.img_close);
        allowedClickIds.add(R.id.txt_invite);
        allowedClickIds.add(R.id.img_invite);
        allowedClickIds.add(R.id.iv_official_follow);
        allowedClickIds.add(R.id.official_host_layout);
        allowedClickIds.add(R.id.img_fansgroup);
        // These two static values are set once when the class loads and are shared by all
        // instances; nothing in this class gives their meaning.
        stateIn = 4;
        stateOut = 7;
    }

    private static final int MSG_OPEN_TURNPLATE = 48;
    private static final int MSG_OPEN_TASK_CENTER = 50;
    private static final int MSG_CLOSE_CHANNEL_POPUP = 51;
    private static final int MSG_SHOW_GIFT_DIALOG = 52;
    ViewGroup vcallSmallMask;
    private ImageView cameraOpenView;
    private ViewGroup cameraMenu;
    private IntCallback indexListener;
    protected ViewGroup contentContainer;
    private AtomicBoolean giftTipShowing = new AtomicBoolean(false);
    protected ViewGroup anchorLeaveContainer = null;
    private final int maxCount = 5000;

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_button:
                    sendDanmaku(ChatFraWatchLive.this);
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
     * This is the later, heavier setup stage. It also stops early if the room has died meanwhile.
     */
    Runnable delayedRunnableLong = new Runnable() {
        @Override
        public void run() {
            if (!isSessionActive()) {
                return;
            }
            setVcallStatus();
            requestVipState(ChatFraWatchLive.this);
            updateDanmakuHint(danmakuSwitch != null && danmakuSwitch.isChecked());
            initCaptureShare(ChatFraWatchLive.this);
            setQuizPosition();
            refreshTopicView();
            requestEatGameStatus(ChatFraWatchLive.this);
            requestNewTaskRefresh();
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
                initChildFragments(ChatFraWatchLive.this);
                initGiftListeners();
                requestTurnplate(ChatFraWatchLive.this);
                updateGiftEnabled();
                initOfficialHostView();
                initGuardManagers(ChatFraWatchLive.this);
            }
            checkVcallAccess();
            refreshRoomLayout();
            // These layout modes are exclusive, and their order sets precedence: seven seats win
            // over a union live, and a union live wins over a running PK.
            if (isFollowing()) {
                setPlayerLayout(true, true);
            } else if (isVideoMuted()) {
                setPlayerLayout(false, true);
            } else if (isPkRunning()) {
                setPkRankBoxShow(true);
                setRoomOverlayShown(false);
                setGiftBarVisible(false);
                setChatEnabled(false);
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
            refreshFollowState();
            onSeatChange();
            scheduleGuideTasks(ChatFraWatchLive.this);
            monitorNetworkSpeed();
            showGiftLimitTip();
            postAudioRoomTask(ChatFraWatchLive.this);
            postAudioRoomLateTask(ChatFraWatchLive.this);
            // The capture share dialog is only built when the video supports capture and memory is
            // not below the cloud limit.
            if (videoInfo != null && videoInfo.supportsCapture() && !CommonsSDK.isMemoryBelowCloudLimit()) {
                initCaptureShareDialog(ChatFraWatchLive.this);
            }
        }
    };

    LinearLayout extraLayout = null;

    private int applyCount = 0;
    private boolean applyPending = false;

    private boolean isBlocked = false;
    private boolean flipPending = false;
    private boolean bonusPending = false;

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
            if (!isLive()) {
                return;
            }
            int id = view.getId();
            // Opening the camera makes the mask clickable, so taps can toggle the camera menu.
            // Closing it makes the mask unclickable again.
            if (id == R.id.vcall_small_mask_camera_open) {
                cameraOpenView.setVisibility(View.GONE);
                openVcallCamera();
                vcallSmallMask.setClickable(true);
                return;
            }
            if (id == R.id.vcall_small_mask_camera_down) {
                cameraMenuShown = false;
                cameraMenu.setVisibility(View.GONE);
                cameraOpenView.setVisibility(View.VISIBLE);
                closeVcallCamera();
                vcallSmallMask.setClickable(false);
                return;
            }
            if (id == R.id.vcall_small_mask_camera_switch) {
                cameraMenuShown = false;
                cameraMenu.setVisibility(View.GONE);
                cameraOpenView.setVisibility(View.GONE);
                switchVcallCamera();
                return;
            }
            // A tap on the mask itself toggles the menu. The null check guards the case where the
            // menu view is missing.
            if (id == R.id.vcall_small_mask) {
                cameraMenuShown = !cameraMenuShown;
                if (cameraMenu != null) {
                    cameraMenu.setVisibility(cameraMenuShown ? View.VISIBLE : View.GONE);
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

    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean needRefresh = true;
    private int refreshCount = 0;

    /**
     * This shows or hides the anchor-leave view. The StringBuilder result is discarded.
     */
    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean visible) {
            this.show = visible;
        }

        @Override
        public final void run() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(this.show);
            if (ChatFraWatchLive.this.getAnchorLeaveView() != null) {
                if (this.show && ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment currentFragment = ChatFraWatchLive.this.playerActivity.currentFragment;
                    if (currentFragment != null) {
                        // The leave cover reuses the live cover image only when it has none yet
                        // and the cover view exists; this dereferences leaveCoverView without a
                        // null check.
                        if (!(currentFragment.leaveCoverView.getDrawable() != null || currentFragment.coverView == null)) {
                            currentFragment.leaveCoverView.setImageDrawable(currentFragment.coverView.getDrawable());
                        }
                    }
                }
                ChatFraWatchLive.this.getAnchorLeaveView().setVisibility(this.show ? View.VISIBLE : View.GONE);
            }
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
         * Kept private so callers can't change it; copyValues hands out a clone, so editing the
         * returned array leaves this one as it is.
         */
        private static final int[] VALUES = new int[]{APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE,
                BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN
        };

        /**
         * Returns a clone so callers cannot change the shared VALUES array.
         */
        public static int[] copyValues() {
            return (int[]) VALUES.clone();
        }

        protected ActionCode() {
        }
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
        private static final int[] ALL = {FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH};

        /**
         * Returns a copy so callers cannot change the shared array.
         */
        public static int[] values() {
            return (int[]) ALL.clone();
        }
    }

    public ChatFraWatchLive() {
        screenHeight = DimenUtils.getScreenHeight();
    }
    protected RelativeLayout previewCenterLayout;

    private boolean hasBeginDeviceShow;

    private View closeButton2;

    private ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate;

    private boolean hasGuideShown;

    @Override
    public final void setPlayerDelegate(ChatFraSdk.CMVideoPlayerFraDelegate playerDelegate) {
        this.playerDelegate = playerDelegate;
    }

    public final void onScreenshotSaved(String imagePath) {
        if (shareFragment != null) {
            screenshotTaken = true;
            shareImagePath = imagePath;
            onReconnect();
            onHostLeave();

            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot2");
            tracer.put("kid", 2);
            tracer.report();
        }
    }

    @Override
    public final void onShareDialogClosed() {
        superInstance = null;
        hasShareShown = true;
    }

    @Override
    public final void onShareDialogDismissed() {
        superInstance = null;
        hasShareShown = true;

        dismissDialogs();
        dismissInviteDialog();
    }

    @Override
    public final void onRecordDialogShow() {
        msgInputFragment.setInputMode(4);
    }

    @Override
    public final void onRecordDialogHide() {
        msgInputFragment.setInputMode(0);
    }

    @Override
    public final void onRecordVideoReady(final String path, String name) {
        // Recording share is offered only when the latest live-data response reported the stream
        // as not live; isLive is written on the UI thread by the LiveDataManager callback.
        if (isLive) {
            return;
        }
        final VidInfo info = new PublishVidInfo();
        info.path = path;
        info.name = name;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String tag = TAG;
                // The builder's result is discarded, so this line and the unused tag build a log
                // message that is never written.
                new StringBuilder("RecordVideoPath:").append(path);
                // The runnable runs later on the UI thread, so the activity may have finished or
                // been destroyed in the meantime; both are checked before any dialog or string
                // lookup.
                if (playerActivity == null || playerActivity.isFinishing() || playerActivity.isDestroyed()) {
                    return;
                }
                if (!ScreenRecorder.isValidFile(path)) {
                    ToastUtils.show(ApplicationDelegate.getContext(), playerActivity.getString(R.string.record_error), 0);
                } else {
                    // The share dialog shows only if the exclusive lock is free; the lock is
                    // released only by the dismiss listener, so any path that opens the dialog
                    // must keep that listener in place or the lock stays held.
                    if (!lockExclusiveDialog(changeableDialogLock)) {
                        return;
                    }
                    if (recordShareFragment == null) {
                        recordShareFragment = new RecordShareFragment();
                    }
                    // The listener is set on every call, including when an existing fragment is
                    // reused, so the lock release always targets the current dialog.
                    recordShareFragment.dismissListener = new RecordShareFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            releaseDialogLock(changeableDialogLock);
                            recordShareFragment = null;
                        }
                    };
                    recordShareFragment.setData(videoInfo, info);
                    // Exceptions from show are swallowed, so a failed show leaves the lock held
                    // and the fragment referenced until something else dismisses it.
                    try {
                        recordShareFragment.show(getChildFragmentManager(), "RecordShareDialog");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public final void onRecordDismissed() {
        // Posted to the UI thread because the callback may arrive from the recorder's thread;
        // recordDialog is used and then cleared, so a second dismiss before a new dialog is
        // created would meet a null reference.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                recordDialog.setState(3);
                recordDialog = null;
                setRoomOverlayShown(true);
                resetRecordState();
                msgInputFragment.setInputMode(0);
            }
        });
    }

    @Override
    public final void onRecordStateChanged(boolean enable) {
        if (screenRecorder != null) {
            screenRecorder.setEnabled(enable);
            closeButton2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRecordPaused() {
        if (screenRecorder != null) {
            screenRecorder.pause();
            closeButton2.setVisibility(View.GONE);
        }
    }


    public final void refreshGiftFragment() {
        if (giftFragment != null) {
            giftFragment.showBagRedDot();
        }
    }

    public final void onMsgInputHidden() {
        if (msgInputFragment != null && !msgInputFragment.isInputActive()) {
            onGuestLeave();
        }
    }

    private void updateGiftEnabled() {
        boolean originGiftEnabled = giftEnabled;
        // Gifts are enabled only outside full screen and vcall mode, once turnplate data is
        // loaded, and while the video status is 0.
        giftEnabled = !isFullScreen2() && !isVcallMode() && turnPlateData != null && videoInfo != null && videoInfo.status == 0;
        // The gift fragment is refreshed only when the flag actually flips, which keeps repeated
        // calls from rebuilding the tabs.
        if (originGiftEnabled != giftEnabled && giftFragment != null) {
            giftFragment.sendFlag = giftEnabled;
            giftFragment.refreshTabs();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hostActivity != null) {
            playerActivity = (CMVideoPlayerActivity) hostActivity;
        }

        if (keyboardManager != null) {
            keyboardManager.setLiveKeyboardListener(this);
        }

        serviceConfigManager = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());

        turnPlateData = PlateDataManager.getInstance().plateData;

        // The fragment registers itself with the event bus here, so it receives events from
        // creation onward.
        EventBus.getDefault().register(this);
        UaHelper.init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so a later onCreateView returns the same tree and
        // initLayout is not repeated.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.chat_fra_watch_live, container, false);
            rootView = fragmentView;

            if (keyboardManager != null) {
                keyboardManager.rootView = fragmentView;
            }

            // The keyboard listener follows window attachment; on the first detach it is removed
            // and this attach listener unregisters itself, so a reattached view does not add it
            // again.
            fragmentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    addKeyboardListener(fragmentView);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    removeKeyboardListener(fragmentView);
                    fragmentView.removeOnAttachStateChangeListener(this);
                }
            });

            initLayout();
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBarIdView = fragmentView.findViewById(R.id.chat_watch_live_top_id);
        setOnClickListeners(fragmentView, this);
        // Each switch receives the negation of this same check inside the branch, so they are
        // always set to false here; outside the branch they keep their defaults.
        if (isBlockingDialogShown()) {
            if (starView != null) {
                starView.setSwitch(!isBlockingDialogShown());
            }
            if (leaderBoardRankView2 != null) {
                leaderBoardRankView2.setSwitch(!isBlockingDialogShown());
            }
            // The box view is updated only when the leaderboard has at least one item.
            if (leaderBoardInfo != null && leaderBoardInfo.boxList.size() > 0) {
                if (autoScrollView != null) {
                    autoScrollView.setSwitch(!isBlockingDialogShown());
                }
            }
            if (taskBonusManager != null) {
                taskBonusManager.enabled = !isBlockingDialogShown();
            }
        }
        onViewsReady();
        topBarView = fragmentView.findViewById(R.id.user_title);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.scrollView_linearlayout);
        rollingTextView = (RollingTextView) fragmentView.findViewById(R.id.friend_count);
        noticeView = fragmentView.findViewById(R.id.trivia_top_list);
        audienceIcon = (ServerImageView) fragmentView.findViewById(R.id.live_audience);
        audienceIcon.setOnClickListener(this);

        audienceIcon.setVisibility(isVcallMode() ? View.GONE : View.VISIBLE);
        // Report 5020 only fires for a logged-in user when the audience avatar is visible, which
        // is never in vcall mode.
        if (AccountManager.getInstance().getCurrentInfo().isLoggedIn) {
            if (audienceIcon.getVisibility() == View.VISIBLE) {
                PostALGDataUtil.report(5020);
            }
        }

        leaderBoardRankView = (LeaderBoardRankView) fragmentView.findViewById(R.id.view_leader_board);
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setCoinViewClickListener(this);
        }
        avatarView = (RoundImageView) fragmentView.findViewById(R.id.img_user_head);
        avatarView.setOnClickListener(this);

        officialHeadView = (FrescoImageWarpper) fragmentView.findViewById(R.id.img_official_head_new);
        officialSplitView = fragmentView.findViewById(R.id.view_official_split);
        tipView = (TextView) fragmentView.findViewById(R.id.anchor_nickname);
        followTextView = (TextView) fragmentView.findViewById(R.id.txt_invite);
        followTextView.setOnClickListener(this);
        followIcon = (PressAlphaImageView) fragmentView.findViewById(R.id.img_invite);
        followIcon.setOnClickListener(this);
        followHintIcon = (PressAlphaImageView) fragmentView.findViewById(R.id.img_fansgroup);
        followHintIcon.setOnClickListener(this);
        // With the server flag weak_follow_guide set, pendingCount starts at 2; otherwise at 0.
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("weak_follow_guide", false)) {
            pendingCount = 2;
        } else {
            pendingCount = 0;
        }
        topBarView.setOnClickListener(this);
        if (!isFullScreen2() && !isOfficialLive()) {
            guardStarView = (GuardStarView) fragmentView.findViewById(R.id.view_guard_star);
            if (guardStarView != null) {
                guardStarView.setVisibility(View.GONE);
                guardStarView.setOnClickListener(this);
            }
        }
        if (isOfficialLive()) {
            ViewGroup.LayoutParams params = tipView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tipView.setLayoutParams(params);
        }
        refreshFollowState();

        onSeatChange();
        if (leaderBoardRankView != null) {
            leaderBoardRankView.setPraiseViewVisible(View.GONE);
        }
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
        initHeadIcons();
        setEngineAnimContainer((ViewGroup) fragmentView.findViewById(R.id.engine_anim_container));
        closeButton2 = fragmentView.findViewById(R.id.img_close);
        closeButton2.setOnClickListener(this);

        rootLayout = (CustomFrameLayout) fragmentView.findViewById(R.id.chat_fragment_layout);
        rootLayout.setCustomRelativeLayoutInterface(this);

        // Chat touch handling is attached only for the host or a live session; other roots keep
        // default touch behaviour.
        if (isHost || isLiveSession) {
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(event);
                }
            });
        }

        topicTipView = (TextView) fragmentView.findViewById(R.id.topic_tip);
        levelUpDialogsManager = new LevelUpDialogsManager(playerActivity, exclusiveDialogLock, levelUpListener);
        levelTempletDialogManager = new LevelTempletDialogManager(playerActivity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the message input is showing, scrolling refreshes the list instead of
                // using the default scroll handling.
                if (msgInputFragment == null || !msgInputFragment.isInputActive()) {
                    super.onScrolled(recyclerView, dx, dy);
                }
                else {
                    refreshRecycler();
                }
            }
        });
        liveDataManager = new LiveDataManager(liveId, false, getRoomCover(), new ChatFraWatchLiveLiveDataCallback(this));
        // The live's icons, which switch the bottom entries (onCreateView's load ran before this manager was made).
        initLayout();

        uiHandler.post(firstRunnable);

        // Startup work is staggered: firstRunnable runs on the next loop pass, then the two delayed
        // runnables at 100 and 200 ms, or at 1000 and 2000 ms on slow devices.
        long delayTime;
        if (CommonConflict.isSlowDevice) {
            delayTime = 1000L;
        } else {
            delayTime = 100L;
        }
        uiHandler.postDelayed(delayedRunnable, delayTime);
        uiHandler.postDelayed(delayedRunnableLong, delayTime*2);

        refreshLiveState();
    }

    /**
     * Despite the name, this returns whether the current account is VIP.
     */
    private static boolean isBlockingDialogShown() {
        return AccountManager.getInstance().getCurrentInfo().isVip();
    }

    // Maps a clicked view or entry id to its report code
    static String codeForStatus(int status) {
        if (status == 111 || status == 110 || status == R.id.layout_chat_small || status == R.id.layout_chat
                || status == R.id.danmaku_switch_checkbox || status == R.id.send_button) {
            return "3";
        }
        if (status == 107) {
            return "4";
        }
        if (status == 114) {
            return "5";
        }
        return "";
    }

    private boolean hasLevelUpShown = false;

    public final void onDestroyChat() {
        if (actionImage == null)
            return;
        // The check-in result shows once: compareAndSet on pendingFlag lets only the first caller
        // through while the activity is alive and the player is not loading.
        if (playerActivity != null && playerActivity.checkInData != null && !playerActivity.isFinishing() && !playerActivity.isDestroyed()
                && !playerActivity.playerFragment.isLoading && playerActivity.pendingFlag.compareAndSet(false, true)) {
            // The action image's window position anchors the check-in result animation.
            int[] location = new int[2];
            actionImage.getLocationInWindow(location);
            checkInManager = new CheckInResultManager(changeableDialogLock, playerActivity, playerActivity.checkInData, location, postView, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onHostEnter();
                    // After the check-in dialog closes, chat resumes 5 seconds later through
                    // postView.
                    postView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResumeChat();
                        }
                    }, 5000L);
                }
            });
            checkInManager.show();
        }
    }

    final void updateHdStatusText() {
        if (entryManager == null)
            return;

        if (videoInfo == null) {
            return;
        }

        // Entry 115 holds the quality switch; quality mode 0 shows the on text, 1 the off text,
        // and any other value leaves the text unchanged.
        ConfigEntry entry = entryManager.getEntry(115);
        if (entry == null) return;

        View view = entry.view;
        if (view == null) return;

        TextView hdSwitch = (TextView) view.findViewById(R.id.tv_hd_status);
        if (hdSwitch == null) return;

        if (chestRainManager == null) return;
        if (chestRainManager.getQualityMode() == 0) {
            hdSwitch.setText(R.string.audience_quality_button_on);
            return;
        }
        if (chestRainManager.getQualityMode() == 1) {
            hdSwitch.setText(R.string.audience_quality_button_off);
        }
    }

    private void initOfficialHostView() {
        // The stub is inflated only once; the non-null officialHostInfo guards later calls, since
        // a ViewStub cannot be inflated twice.
        if (isOfficialLive() && officialHostInfo == null) {
            officialHostStub = (ViewStub) fragmentView.findViewById(R.id.official_host_info_layout);
            officialHostInfo = officialHostStub.inflate();
            officialHostInfo.setOnClickListener(this);
            officialHostHead = (AsyncCircleImageView) officialHostInfo.findViewById(R.id.img_host_head);
            officialHostName = (TextView) officialHostInfo.findViewById(R.id.tv_host_name);
            officialHostFollow = (PressAlphaImageView) officialHostInfo.findViewById(R.id.iv_official_follow);
            officialHostFollow.setOnClickListener(this);
            // The follow button is hidden once the player is ready.
            officialHostFollow.setVisibility(cmPlayerReady? View.GONE : View.VISIBLE);
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.hostFace)) {
                officialHostHead.displayImage(videoInfo.hostFace, R.drawable.default_icon);
            } else {
                officialHostHead.setImageResource(R.drawable.default_icon);
            }

            if (!TextUtils.isEmpty(anchorName)) {
                officialHostName.setText(anchorName);
            }

            if (isPreviewMode()) {
                officialHostInfo.setVisibility(View.GONE);
            }
            setMuteVisible(false);
            setLiveBadgeVisible(false);
        }
    }

    @Override
    public final void refreshChatList() {
        // The turnplate is torn down only when it is hidden, the fragment is active and no spin is
        // running; fresh plate data is read before gifts are re-evaluated.
        if (turnplateFragment != null && !turnplateFragment.isShown() && isActive()) {
            if (turnplateFragment.isRunning) {
                return;
            }
            turnPlateData = PlateDataManager.getInstance().plateData;
            updateGiftEnabled();
            // commitAllowingStateLoss lets removal proceed after state has been saved, at the cost
            // of the removal being lost on restore.
            getChildFragmentManager().beginTransaction().remove(turnplateFragment).commitAllowingStateLoss();
            contentContainer.setVisibility(View.GONE);
            turnplateFragment = null;
        }
    }

    Runnable initRunnable;

    private boolean followGuideShown = false;

    protected TextView titleView;
    private View cardView;
    private View bubbleView;
    private ImageView plateIcon;
    private View coverView;
    private TurnPlateH5Fragment turnPlateH5Fragment;
    View inviteView;
    private int inviteType;

    static final class ItemInfo {
        public String title;
        public String subtitle;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int width;
        public int height;
        public int gravity;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private ItemInfo() {}
    }

    final class EntryInfo {
        String title;
        int start;
        int end;
        int id;
        String url;
        String icon;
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
        String name;
        int type;
        int count;
        String iconUrl;
        String link;
    }

    /**
     * Opens the turnplate panel for the current room. A caller passing 100 asks for the plate to
     * open by itself; that value never reaches the fragment's "from" argument, which gets 0
     * instead.
     */
    public final void showTurnplate(int source) {
        // An account for which hasPrivilege() is true gets the login guide instead of the plate,
        // and nothing else in this method runs.
        if (AccountManager.getInstance().hasPrivilege()) {
            LoginGuideDialog.open(activity, "");
            return;
        }
        if (videoInfo != null && isSessionActive() && turnPlateData != null) {
            isGiftEnabled(true);

            // The gift state is set before this check, so a second call while the plate is already
            // showing still enables gifts but adds no second fragment.
            if (turnplateFragment != null && turnplateFragment.isShowing()) {
                return;
            }
            contentContainer.setVisibility(View.VISIBLE);
            turnplateFragment = new TurnplateFragment();

            // 100 is a flag rather than a real source: it sets autoOpen and is then turned into
            // source 0. For example, showTurnplate(100) sends "from" = 0 with autoOpen set, and
            // showTurnplate(3) sends "from" = 3 with autoOpen unset.
            if (source == 100) {
                turnplateFragment.autoOpen = Boolean.TRUE;
                source = 0;
            }
            turnplateFragment.callBack = new TurnplateFragment.OnTurnPlateCallBack() {
                @Override
                public void onOpenPage(String title, String subtitle) {
                    refreshChatList();
                    setSubtitle(title, subtitle);
                }

                @Override
                public void onRecharge() {
                    showMessage(105, null);
                }

                @Override
                public void onPlateFinished() {
                    // Status 2 marks the plate as finished in the shared data that later calls
                    // read.
                    turnPlateData.status = 2;
                }

                @Override
                public void onLuckyChanged(TurnplateBo plate, int index) {
                    onPlateLuckyChange(new PlateLuckyChangeMsgContent(plate, index));
                }
            };
            Bundle args = new Bundle();
            args.putParcelable("turn_plate", turnPlateData);
            args.putParcelable("vid", videoInfo.getVid());
            args.putInt("from", source);
            turnplateFragment.setArguments(args);

            // Allowing state loss lets the panel open even after the activity has saved its state,
            // at the cost of losing the transaction if the state is restored.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.watchlive_turnplate_container, turnplateFragment, "plate")
                    .commitAllowingStateLoss();
            LiveCommonReport.reportSingleClick(22, 0, liveId, 0);
        }
    }

    /**
     * Applies a lucky-value push in three places: the open plate fragment, the PlateDataManager
     * singleton, and the pending plate card. A message for a plate type that turnPlateData does
     * not hold is dropped before any of them is touched.
     */
    @Override
    public final void onPlateLuckyChange(PlateLuckyChangeMsgContent plateMsg) {
        if (turnPlateData == null
                || turnPlateData.plates.get(plateMsg.getPlateType()) == null) {
            return;
        }
        if (turnplateFragment != null && isSessionActive()) {
            TurnplateFragment fragment = turnplateFragment;
            int lucky = plateMsg.getLucky();
            int plateType = plateMsg.getPlateType();
            if (fragment.plateData != null && fragment.plateData.plates.get(plateType) != null
                    && fragment.isAdded()) {
                fragment.plateData.plates.get(plateType).lucky = lucky;
                // Only the plate on screen redraws its meter and label. Other types just store the
                // new value until they are selected.
                if (plateType == fragment.currentPlateType) {
                    fragment.plateView.setLucky(fragment.currentPlate.maxLucky, fragment.currentPlate.lucky);
                    fragment.plateView.setPlateType(fragment.currentPlateType);
                    fragment.luckyText.setText(ApplicationDelegate.getContext().getString(R.string.lucky_turnplate)
                            + "  " + fragment.currentPlate.lucky + "/" + fragment.currentPlate.maxLucky);
                }
            }
        }
        PlateDataManager manager = PlateDataManager.getInstance();
        int managerLucky = plateMsg.getLucky();
        int managerPlateType = plateMsg.getPlateType();
        if (manager.plateData.plates.get(managerPlateType) != null) {
            manager.plateData.plates.get(managerPlateType).lucky = managerLucky;
        }

        // Plate type 0 keeps its last result index in lastIndex, and every other type shares
        // lastCount. A result shows only when nextTo moves forward and the lucky value is full. A
        // jump from 1000 to 100 also counts as forward, so the counter can restart. For example,
        // with lastIndex 1000, nextTo 100 shows the result; with lastIndex 300, nextTo 200 does
        // not.
        if (plateMsg.getPlateType() == 0) {
            if ((lastIndex < plateMsg.getNextTo()
                    || (lastIndex == 1000 && plateMsg.getNextTo() == 100))
                    && TurnplatePresenter.isLuckyFull(plateMsg.getLucky())) {
                lastIndex = plateMsg.getNextTo();
                showPlateResult(plateMsg);
                TurnplateReport.report(videoInfo, plateMsg.getPlateType() + 1, 2, 1);
            }
        } else {
            if ((lastCount < plateMsg.getNextTo()
                    || (lastCount == 1000 && plateMsg.getNextTo() == 100))
                    && TurnplatePresenter.isLuckyFull(plateMsg.getLucky())) {
                lastCount = plateMsg.getNextTo();
                showPlateResult(plateMsg);
                TurnplateReport.report(videoInfo, plateMsg.getPlateType() + 1, 2, 1);
            }
        }

        // While one plate type holds the pending card, messages for another type cannot replace or
        // clear it.
        if (pendingPlate != null
                && pendingPlate.getPlateType() != plateMsg.getPlateType()) {
            return;
        }
        if (TurnplatePresenter.isLuckyFull(plateMsg.getLucky())) {
            // The "pending" report goes out only on the first full message. Repeated full messages
            // for the same type refresh the card without reporting again.
            if (pendingPlate == null) {
                TurnplateReport.report(videoInfo, plateMsg.getPlateType() + 1, 1, 1);
            }
            pendingPlate = plateMsg;
            refreshPlateCard();
        } else if (plateMsg.getNext() >= 90) {
            pendingPlate = null;
            refreshPlateCard();
        }
    }

    /**
     * Closing the keyboard also removes the H5 turnplate fragment and hides the content container,
     * so the next open builds a new fragment.
     */
    @Override
    public final void onKeyboardHide() {
        if (turnPlateH5Fragment != null && isSessionActive()) {
            getChildFragmentManager().beginTransaction().remove(turnPlateH5Fragment).commitAllowingStateLoss();
            contentContainer.setVisibility(View.GONE);
            turnPlateH5Fragment = null;
        }
    }

    @Override
    public final boolean isMessageListVisible() {
        return contentContainer != null && contentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The PK audience control is not built while a video call is connected, during a game live, or
     * before video info arrives. Once built, it is reused and doubles as pkController.
     */
    private void initPkAudienceControl() {
        if (videoInfo == null
                || isVcallConnected()
                || isGameLive()) {
            return;
        }
        if (pkAudienceControl == null) {
            pkAudienceControl = new PKAudienceControl(activity, liveId, hostId,
                    videoInfo.hostNickname, videoInfo.hostAvatar, ChatFraWatchLive.this,
                    (ViewGroup) rootView.findViewById(R.id.vcall_union_viewstub), openH5Callback, getInstanceTag());
            PKAudienceControl control = pkAudienceControl;
            ViewGroup group = (ViewGroup) rootView.findViewById(R.id.nonscreen_pk_container);
            // The non-screen PK manager is attached only once for each control.
            if (control.nonScreenManager == null) {
                control.nonScreenManager = new PKNonSrceenManager(group, control.context, false, hostId, rootLayout);
            }
            pkController = pkAudienceControl;
        }
    }

    /**
     * Inflates the landscape right-hand button group once. The coverView check keeps the ViewStub
     * from being inflated a second time, which a ViewStub does not allow. The group starts
     * invisible until landscape shows it.
     */
    private void initRightButtonGroup() {
        if (rootView == null || !barrageEnabled || coverView != null) {
            return;
        }
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_right_btn_group_land);
        View view = stub.inflate();
        coverView = view;
        view.setVisibility(View.INVISIBLE);

        bonusIcon = (ImageView) view.findViewById(R.id.gift_icon);
        bonusIcon.setImageResource(R.drawable.live_audience_gift_new);
        // These icons forward their clicks to the portrait buttons, so both orientations share one
        // click path.
        bonusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionImage.performClick();
            }
        });

        plateIcon = (ImageView) view.findViewById(R.id.screen_switch_btn);
        plateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenSwitchImage.performClick();
            }
        });

        bubbleView = view.findViewById(R.id.rl_share);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchShare();
            }
        });

        cardView = view.findViewById(R.id.layout_share);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchShare();
            }
        });
    }

    @Override
    public final void refreshTheme() {
        if (screenSwitchImage != null) {
            screenSwitchImage.setVisibility(barrageEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets isLive after the state has been saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isLive = true;
    }

    public final void initNewUserGuide() {
        newUserGuideManager = new NewUserGuideManager(activity, videoInfo,
                exclusiveDialogLock,
                new NewUserGuideManager.CallBack() {
                    @Override
                    public boolean isPlayerReady() {
                        return cmPlayerReady;
                    }

                    @Override
                    public boolean isRoomActive() {
                        return ChatFraWatchLive.this.isSessionActive();
                    }

                    @Override
                    public void onShowGift() {
                        if (anchorDialog != null) {
                            anchorDialog.onDialogReady();
                        }
                        isGiftEnabled(true);
                    }

                    @Override
                    public void onFollowGuide() {
                        skipFollowReport = true;
                        dismissFollowGuide();
                    }

                    // Shakes each listed entry that is visible. Each one starts one second after
                    // the previous visible one. Hidden or missing entries take no slot, so with
                    // ids [3, 5, 7] where 5 is hidden, 3 starts at 0 ms and 7 at 1000 ms.
                    @Override
                    public void shakeEntries(List<Integer> list) {
                        if (entryManager != null) {
                            EntryManager manager = entryManager;
                            int delayX = 0;
                            for (int i = 0; i < list.size(); i++) {
                                ConfigEntry entry = manager.getEntry(list.get(i).intValue());
                                if (entry != null && entry.view != null
                                        && entry.view.getVisibility() == View.VISIBLE) {
                                    View view = entry.view;
                                    // Rotation and both scale animators share the same 1000 ms
                                    // length, so the three finish together inside one set.
                                    ObjectAnimator r = ObjectAnimator.ofFloat(view, "rotation",
                                            new float[]{0.0F, -20.0F, 20.0F, 0.0F});
                                    r.setDuration(1000L);
                                    ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X,
                                            new float[]{1.0F, 1.1F, 0.9F, 1.0F});
                                    x.setDuration(1000L);
                                    ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y,
                                            new float[]{1.0F, 1.1F, 0.9F, 1.0F});
                                    y.setDuration(1000L);
                                    AnimatorSet set = new AnimatorSet();
                                    set.setStartDelay(delayX * 1000);
                                    set.playTogether(r, x, y);
                                    set.start();
                                    delayX++;
                                }
                            }
                        }
                    }

                });
        NewUserGuideManager guideManager = this.newUserGuideManager;
        View root = this.rootView;
        guideManager.rootView = root;
        guideManager.inviteButton = (PressAlphaImageView) root.findViewById(R.id.img_invite);
        guideManager.animStub = (ViewStub) root.findViewById(R.id.viewstub_newuser_anim_img);

        final NewUserGuideManager inviteGuide = this.newUserGuideManager;
        // The invite guide is scheduled only while the player is not ready yet and the guide has
        // not been shown for this room's user id.
        if (inviteGuide.callBack != null && !inviteGuide.callBack.isPlayerReady()
                && !ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                        .isNewUserGuideShown(inviteGuide.videoInfo.userId)) {
            // New users wait a fixed 60 s. Others wait inviteGuideDelay seconds, so a delay of 5
            // gives 5000 ms.
            int delay = NewUserGuideManager.isNewUser() ? 60000 : NewUserGuideManager.inviteGuideDelay * 1000;
            inviteGuide.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inviteGuide.showInviteGuide();
                }
            }, delay);
        }

        final NewUserGuideManager animGuide = this.newUserGuideManager;
        // The new-user animation runs 30 s after entry, and only for new accounts at level 1 or
        // below.
        if (NewUserGuideManager.isNewUser() && AccountManager.getInstance().getCurrentInfo().level <= 1L) {
            animGuide.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animGuide.showNewUserAnim();
                }
            }, 30000L);
        }
    }

    @Override
    public final void onVideoStop() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        ConfigManager.getInstance();
        ConfigManager.saveConfig();
    }

    /**
     * With no current player fragment, gifts are allowed. Otherwise they wait until the player is
     * prepared.
     */
    @Override
    public final boolean canShowGift() {
        CMVideoPlayerFragment fragment = playerActivity.currentFragment;
        if (fragment != null) {
            return fragment.isPrepared();
        }
        return true;
    }

    /**
     * Only acts while the room is active. The invite type and video info are copied to the manager
     * before each show or hide, so it always uses current values. Showing the manager hides the
     * plain invite button.
     */
    public final void setInviteVisible(boolean isVisible) {
        if (!isSessionActive()) {
            return;
        }
        if (inviteManager != null) {
            inviteManager.inviteType = inviteType;
            inviteManager.videoInfo = videoInfo;
            if (isVisible) {
                inviteView.setVisibility(View.GONE);
                inviteManager.show();
            } else {
                inviteManager.hide();
            }
        }
    }

    protected final void initChestAndBonus() {
        chestContainer = (FrameLayout) rootView.findViewById(R.id.chest_layout);
        autoScrollView = (AutoScrollView) rootView.findViewById(R.id.auto_scroll_view);
        chestManager = new ChestManager(activity, dialogLock, uiHandler, liveId, false);
        chestManager.init();
        chestManager.chestCallback = chestTaskListener;
        chestManager.resultListener = new ChestManager.OnChestResultListener() {
            @Override
            public void onChestResult() {
                if (rechargeDialog != null) {
                    rechargeDialog.resetState();
                }
                if (giftFragment != null) {
                    giftFragment.refreshBalance();
                }
            }
        };
        if (activity instanceof CMVideoPlayerActivity) {
            chestManager.anchorView = ((CMVideoPlayerActivity) activity).currentFragment.chestAnchorView;
        }

        taskBonusManager = new TaskBonusManager(activity, dialogLock, uiHandler, false, videoInfo, giftAnimatorHelper);
        taskBonusManager.init();
        taskBonusManager.bonusInterface = new TaskBonusManager.TaskBonusInterface() {
            @Override
            public void onBonusChanged(TaskBonusMessages.TaskBonusBean msgBean) {
                updateTaskBonusCard(msgBean.current, msgBean.target);
            }

            @Override
            public void onBonusReceived(TaskBonusMessages.TaskBonusBean msgBean, boolean isHasTip) {
                // A received bonus with a tip does nothing here. Without a tip, a null bean is
                // ignored.
                if (!isHasTip) {
                    if (msgBean == null) {
                        return;
                    }
                    updateTaskBonusCard(msgBean.current, msgBean.target);
                }
            }

            @Override
            public void onOpenGiftPanel() {
                // The gift panel source is set to 7 only when not recording.
                if (!isRecording() && getGiftFragment() != null) {
                    getGiftFragment().entrySource = 7;
                }
                isGiftEnabled(true);
                onHostEnter();
            }
        };
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.float_gift_container);
        floatGiftManager = new FloatGiftManager(getActivity(), group);
    }
    private int lastIndex = 0;
    private int lastCount = 0;

    /**
     * Swaps the layout between landscape and portrait. Nothing changes unless the chat list exists
     * and the barrage is enabled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chatMsgLayout == null || !barrageEnabled) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, a game stream whose orientationType is 1 gets a 70 dp player height,
            // and anything else gets 138 dp. The width is the screen minus 282 dp; for example, a
            // 1920 px screen at density 3 gives 1920 − 846 = 1074 px.
            int gameH = videoInfo != null
                    && (videoInfo.orientationType == 1) && isGameLive()
                    ? DimenUtils.dpToPx(70.0F) : DimenUtils.dpToPx(138.0F);
            int gameW = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(282.0F);
            setPlayerSize(gameH, gameW);
            screenSwitchImage.setImageResource(R.drawable.gamelive_zoomout);
            if (bulletinLayout != null) {
                bulletinLayout.setVisibility(View.GONE);
            }
            if (containerLayout != null) {
                containerLayout.setVisibility(View.INVISIBLE);
            }

            showTip(false, "");

            // The keyboard listener is removed in landscape and added back in portrait, so
            // keyboard callbacks only arrive in portrait.
            removeKeyboardListener(rootView);
            if (bottomEntryPresenter != null) {
                bottomEntryPresenter.getBottomContainer().setVisibility(View.INVISIBLE);
            }
            if (this.coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }

            if (inputViewContainer != null) {
                inputViewContainer.setVisibility(View.VISIBLE);
            }
            if (autoScrollView != null) {
                autoScrollView.setVisibility(View.GONE);
            }
            if (topImageView != null) {
                topImageView.setVisibility(View.GONE);
            }
            if (bottomImageView != null) {
                bottomImageView.setVisibility(View.GONE);
            }
            // The H5 dialog is dismissed and dropped when turning to landscape, and it is not
            // reopened when turning back.
            if (h5Dialog != null) {
                h5Dialog.dismiss();
                h5Dialog = null;
            }
            if (msgInputFragment != null) {
                msgInputFragment.setLandscape(true);
            }
            setHeaderButtonsHidden(true);
        } else {
            // 竖屏
            setPlayerSize(getPortraitPlayerWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            screenSwitchImage.setImageResource(R.drawable.full_screen_on_icon);
            if (bulletinLayout != null) {
                bulletinLayout.setVisibility(View.VISIBLE);
            }
            if (containerLayout != null) {
                containerLayout.setVisibility(View.VISIBLE);
            }
            setPanelVisible(false);
            if (this.coverView != null) {
                this.coverView.setVisibility(View.GONE);
            }

            if (bottomEntryPresenter != null) {
                bottomEntryPresenter.getBottomContainer().setVisibility(View.VISIBLE);
            }
            if (autoScrollView != null
                    && (firstScrollItem != null || secondScrollItem != null)) {
                autoScrollView.setVisibility(View.VISIBLE);
            }

            addKeyboardListener(rootView);
            if (topImageView != null) {
                topImageView.setVisibility(View.VISIBLE);
            }
            if (bottomImageView != null) {
                bottomImageView.setVisibility(View.VISIBLE);
            }

            if (msgInputFragment != null) {
                msgInputFragment.setLandscape(false);
            }
            setHeaderButtonsHidden(false);
        }
        // indexListener fires once for the next orientation change and is then cleared, so it must
        // be set again for each change.
        if (indexListener != null) {
            indexListener.onOrientationChanged(newConfig.orientation);
            indexListener = null;
        }
        // Any open anchor dialog is closed on every orientation change.
        if (anchorDialog != null) {
            anchorDialog.onDialogReady();
            anchorDialog = null;
        }
    }

    /**
     * Hides or shows the header buttons only in game lives. Other rooms leave them untouched.
     */
    private void setHeaderButtonsHidden(boolean hidden) {
        if (!isGameLive()) {
            return;
        }
        if (hidden) {
            if (leftButton != null) {
                leftButton.setVisibility(View.INVISIBLE);
            }
            if (rightButton != null) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (leftButton != null) {
                leftButton.setVisibility(View.VISIBLE);
            }
            if (rightButton != null) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final boolean isMicOn() {
        return pkAudienceControl != null && pkAudienceControl.gameStarted;
    }

    /**
     * Sets isNeedRefresh only when the share panel is actually shown.
     */
    private void showWatchShare() {
        if (shareFragment != null && videoInfo != null) {
            shareFragment.show(isVideoReady(), videoInfo, 0);
            isNeedRefresh = true;
        }
    }

    /**
     * The task bonus manager receives the new info before the shop, bulletin and bottom entries
     * are refreshed.
     */
    @Override
    public final void onVideoInfo(VideoDataInfo info) {
        // 获取videoInfo 之后的操作
        new StringBuilder(" chatFragWatchLive setVideoInfo : ").append(info);
        super.onVideoInfo(info);
        if (taskBonusManager != null) {
            taskBonusManager.videoInfo = info;
        }
        // The first setup stage waits for the video info when the view came first.
        if (!firstStageDone) {
            uiHandler.post(firstRunnable);
        }
        showShopOrBulletin(rootView, this);
        updateBottomEntries();
    }
	private long giftIconClickTime;
	private FrameLayout frameContainer;

	@Override
	public final void onHostEnter() {
		if (CommonConflict.DEBUG) {
			RuntimeCheck.ensureUiThread();
		}

		VideoDataInfo videoDataInfo = videoInfo;
		if (videoDataInfo != null) {
			GiftSendReport giftSendReport = GiftSendReport.INSTANCE;
			GiftSendReport.report(1, -1, 1, 2, "", "", -1, "", "-1", -1, "", videoDataInfo.vid, videoDataInfo.userId, videoDataInfo.liveSource, videoDataInfo.liveType, videoDataInfo.area, videoDataInfo.shareUrl, videoDataInfo.topic, hasCallBackCount() ? 1 : 2, 2);
		}
		// ignore repeated clicks within 200 ms
		if (System.currentTimeMillis() - giftIconClickTime < 200) {
			return;
		}

		if (!AccountManager.getInstance().isLoggedIn()) {
			ApplicationDelegate.getInstance().openLogin(ApplicationDelegate.getContext(), 2, 8);
			return;
		}

		if (giftFragment == null) {
			return;
		}

		// The click time is recorded only after the login and gift-fragment checks pass, so
		// rejected taps do not start the 200 ms window.
		giftIconClickTime = System.currentTimeMillis();
		// The chat input is closed at most once every 1500 ms, using the same lastDeferTime
		// throttle as the touch handler.
		if (isMsgInputShown() && System.currentTimeMillis() - lastDeferTime > 1500) {
			lastDeferTime = System.currentTimeMillis();
			toggleLiveChat();
		}

		// The layout follows the gift panel state read before the toggle: when the panel is shown,
		// chat and input are hidden and the seats and send target are shown.
		final boolean show = giftFragment.isPanelShown;
		setChatMsgLayoutHidden(show);
		updateSendTarget(!show, -1);
		setRoomOverlayShown(!show);
		updateWhisperEntryVisibility();

		msgInputFragment.setPanelVisibility(show ? View.INVISIBLE : View.VISIBLE);

		serviceConfigManager.setGifticonClickTime(AccountManager.getInstance().getAccountId(), giftIconClickTime);
		showTip(false, "");
		ConfigManager.getInstance();
		ConfigManager.setGiftIconHas();

		new BaseTracerImpl("kewl_70020").put("liveid2", liveId).put("userid2", AccountManager.getInstance().getAccountId()).report();
	}

	/**
	 * Checks are ordered by priority: trivia in full screen, then a running PK, the eat game,
	 * audio room, seven seats, and host in a video call; the first match wins and 1 is the fallback.
	 */
	private int resolveShareSource() {
		if (isFullScreen2()) {
			if (triviaController != null) {
				return 8;
			}
		}
		if (pkAudienceControl != null && pkAudienceControl.isPkActive()) {
			return 11;
		}
		if (eatGameStarted) {
			return 13;
		}
		if (isAudioRoom()) {
			return 2;
		}
		if (isFollowing()) {
			return 5;
		}
		if (hostInVcall) {
			return 4;
		}
		return 1;
	}

	@Override
	public final void onHostLeave() {
		dismissDialogs();
		onLinkDown();

		if (CommonsSDK.isMatchProduct()) {
			shareVideo(videoInfo);
			return;
		}

		if (!isNeedRefresh) {
			showWatchShare();
		}

		if (this.shareFragment != null && this.shareFragment.isFragmentAlive() && isNeedRefresh) {
			this.shareFragment.setBonusCount(shareCount);
			this.shareFragment.shareSource = this.resolveShareSource();
			this.shareFragment.shareScene = 1;
			// Each call flips the share panel state, so calling this once opens it and calling it
			// again closes it; a pending capture share below forces it open regardless.
			hasPendingSwitch = !hasPendingSwitch;

			if (pendingCaptureShare) {
				hasPendingSwitch = true;
			}
			if (hasPendingSwitch) {
				shareContainer.setVisibility(View.VISIBLE);
				VideoDataInfo videoDataInfo = videoInfo;
				if (videoDataInfo != null) {
					new BaseTracerImpl("kewl_190003").put("kid", "2").put("source", "1").put("liveid2", videoDataInfo.vid).put("userid2", AccountManager.getInstance().getAccountId()).report();
				}
			} else {
				shareContainer.setVisibility(View.GONE);
			}

			if (hasPendingSwitch) {
				showTip(false, "");
			}

			// Only one share flag applies per opening; the guide and eat-game flags are one-shot
			// and are cleared once used, while the full-screen flag stays as long as full screen
			// does.
			if (isGuideShown) {
				this.shareFragment.setShareFlag(528);
				isGuideShown = false;
			} else if (eatGameReady) {
				this.shareFragment.setShareFlag(530);
				eatGameReady = false;
				this.shareFragment.shareScene = 24;
			} else if (isFullScreen2()) {
				this.shareFragment.setShareFlag(532);
			} else {
				this.shareFragment.setShareFlag(0);
			}

			// A share after recording overrides the scene set above; a later capture or trivia
			// branch may override it again.
			if (shareAfterRecord) {
				shareAfterRecord = false;
				this.shareFragment.shareScene = 6;
			}

			// A capture share takes priority over the trivia branch, and pendingCaptureShare is
			// cleared further down so the capture is shared only once.
			if (pendingCaptureShare) {
				VideoDataInfo mapped = videoInfo.copy();
				mapped.shareInfo.access_videocapture(captureImagePath, 2);
				mapped.commitShareInfo();
				this.shareFragment.setShareData(isVideoReady(), mapped, 1);
				// In the trivia full-screen case the share data is a copy of videoInfo, so the
				// trivia title, URL and capture overrides never touch videoInfo itself;
				// commitShareInfo must run before setShareData so the fragment sees them.
				this.shareFragment.shareScene = 8;
			} else if (isFullScreen2() && triviaController != null) {
				VideoDataInfo mapped = videoInfo.copy();
				String trivia = CloudConfigDefine.getTriviaShareText(triviaController.getPrizeText().replace("$", ""));
				TriviaConfigureBo config = triviaController.configureBo;
				// currentPage selects the trivia share text and the variant number passed to the
				// config builders: page 2 uses 1/1/1, page 3 uses 1/2/2, page 4 uses 3/3/3, and
				// any other page falls back to variant 4 with the default share URL.
				if (currentPage == 2) {
					if (TextUtils.isEmpty(trivia)) {
						trivia = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt1, triviaController.getPrizeText().replace("$", ""));
					}
					if (config != null) {
						String title = config.buildTitle(1, trivia);
						mapped.shareInfo.access_title(title, 2);
						String url = config.buildShareUrl(1, videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String captureUrl = config.buildCaptureUrl(1, videoInfo.captureUrl);
						// The capture URL is replaced only when the config yields a non-empty one,
						// so an empty result keeps the capture already in the copy.
						if (!TextUtils.isEmpty(captureUrl)) {
							mapped.shareInfo.access_videocapture(captureUrl, 2);
						}
					}
				} else if (currentPage == 3) {
					String shareText = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt2, AccountManager.getInstance().getCurrentInfo().nickname, triviaController.prizePerWinner);
					if (config != null) {
						String title = config.buildTitle(1, shareText);
						mapped.shareInfo.access_title(title, 2);
						new StringBuilder().append(frameCount);
						String url = config.buildShareUrl(2, videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String captureUrl = config.buildCaptureUrl(2, videoInfo.captureUrl);
						if (!TextUtils.isEmpty(captureUrl)) {
							mapped.shareInfo.access_videocapture(captureUrl, 2);
						}
					}
					this.shareFragment.shareScene = 19;
				} else if (currentPage == 4) {
					String shareText = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt3, triviaController.getPrizeText());
					if (config != null) {
						String title = config.buildTitle(3, shareText);
						mapped.shareInfo.access_title(title, 2);
						new StringBuilder().append(frameCount);
						String url = config.buildShareUrl(3, videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String captureUrl = config.buildCaptureUrl(3, videoInfo.captureUrl);
						if (!TextUtils.isEmpty(captureUrl)) {
							mapped.shareInfo.access_videocapture(captureUrl, 2);
						}
					}

					this.shareFragment.shareScene = 18;
				} else if (videoInfo != null) {
					String shareText = trivia;
					if (TextUtils.isEmpty(shareText)) {
						shareText = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_5);
					}
					if (config != null) {
						String title = config.buildTitle(4, shareText);
						mapped.shareInfo.access_title(title, 2);
						String url = config.buildDefaultShareUrl(videoInfo.shareUrl);
						mapped.shareInfo.access_shareurl(url, 2);
						String captureUrl = config.buildCaptureUrl(4, videoInfo.captureUrl);
						if (!TextUtils.isEmpty(captureUrl)) {
							mapped.shareInfo.access_videocapture(captureUrl, 2);
						}
					}
				}
				mapped.commitShareInfo();
				this.shareFragment.setShareData(isVideoReady(), mapped, 0);
				this.shareFragment.refreshShareContent();
			} else {
				this.shareFragment.setShareData(isVideoReady(), videoInfo, 0);
			}

			pendingCaptureShare = false;
			this.shareFragment.setShowing(Boolean.valueOf(hasPendingSwitch));
			setRoomOverlayShown(!hasPendingSwitch);
			msgInputFragment.setPanelVisibility(hasPendingSwitch ? View.INVISIBLE : View.VISIBLE);

			if (hasPendingSwitch && isFullScreen2()) {
				setWhisperVisible(false);
			}

			if (isBottomViewVisible()) {
				promoView.setVisibility(View.GONE);
				setChatMsgLayoutHidden(false);
			}
		}

		// The delegate is told the panel state even when the share fragment was missing or no
		// refresh was needed, so it always gets the current hasPendingSwitch value.
		if (this.playerDelegate != null) {
			this.playerDelegate.onShareShown(hasPendingSwitch);
		}

		// The union audience view is hidden with INVISIBLE while sharing and shown again
		// afterwards, but a view already GONE is left alone.
		if (unionAudienceControl != null && unionAudienceControl.getAudienceView() != null && unionAudienceControl.getAudienceView().getVisibility() != View.GONE) {
			unionAudienceControl.getAudienceView().setVisibility(!hasPendingSwitch ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected final void handleBottomBarToggle() {

		// The old listener is dropped first, so a result from an earlier wait cannot apply the
		// panel state.
		indexListener = null;
		if (promoView == null) {
			return;
		}

		// While video is playing and the bottom view is hidden, the panel state is applied only
		// once the screen has turned to an orientation other than 2 (landscape); otherwise it is applied right
		// away.
		if (isVideoReady() && !isBottomViewVisible()) {
			indexListener = new IntCallback() {
				@Override
				public final void onScreenSwitched(int orientation) {
					if (orientation != 2) {
						applyBottomPanelState();
					}
				}
			};
			switchScreen();
		} else {
			applyBottomPanelState();
		}
	}

	private void applyBottomPanelState() {
		onLinkDown();
		boolean bottomVisible = isBottomViewVisible();
		if (!bottomVisible) {
			hideInputPanel();
			promoView.setVisibility(View.VISIBLE);
			promoView.requestFocus();
		} else {
			promoView.setVisibility(View.GONE);
		}
		// Visibility is read again after promoView has changed, and the rest of the method follows
		// this new value.
		boolean bottomVisibleNow = isBottomViewVisible();
		if (bottomVisibleNow) {
			showTip(false, "");
		}
		// Opening or closing the bottom panel always closes the share panel and clears
		// hasPendingSwitch, so both never show together.
		if (shareFragment.isShowing()) {
			shareFragment.setShowing(Boolean.FALSE);
			hasPendingSwitch = false;
		}
		if (!giftFragment.isPanelShown) {
			updateSendTarget(true, -1);
		}
		if (isMessageListVisible()) {
			refreshChatList();
			onKeyboardHide();
		}
		setRoomOverlayShown(!bottomVisibleNow);
		msgInputFragment.setPanelVisibility(bottomVisibleNow ? View.INVISIBLE : View.VISIBLE);
		setChatMsgLayoutHidden(bottomVisibleNow);
		if (this.playerDelegate != null) {
			playerDelegate.onTaskShown(bottomVisibleNow);
		}
	}

	private void setChatMsgLayoutHidden(boolean hide) {
		if (chatMsgLayout != null) {
			chatMsgLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public final void setControlsVisible(boolean visible) {
		if (containerLayout != null) {
			containerLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isLive = false;

		// Only request 4660 with RESULT_OK (-1) starts screen recording and opens the record
		// dialog.
		if (requestCode != 4660) {
		} else if (resultCode == -1) {
			if (screenRecorder != null) {
				screenRecorder.setSourceView(playerActivity.currentFragment.videoView);
				screenRecorder.onProjectionResult(resultCode, data);

				recordDialog = new RecordDialog(playerActivity);
				recordDialog.callback = this;
				recordDialog.liveId = liveId;
				recordDialog.hostUid = hostUid;
				recordDialog.showDialog();
			}
		}

		// While the record share fragment is showing it takes the result by itself, and the
		// recharge, share and gift handlers are skipped.
		if (recordShareFragment != null && recordShareFragment.isShowing()) {
			recordShareFragment.onActivityResult(requestCode, resultCode, data);
			return;
		}

		if (rechargeDialog != null) {
			rechargeDialog.onActivityResult(requestCode, resultCode, data);
		}
		if (shareFragment != null) {
			// The share fragment gets only the low 16 bits of the request code.
			shareFragment.onActivityResult(requestCode & '\uffff', resultCode, data);
		}
		if (giftFragment != null) {
			giftFragment.onActivityResult(requestCode, resultCode, data);
		}
		// Request 291 without camera and microphone permission either goes on with the stored seat
		// invite in fullscreen or cancels the seat request.
		if (requestCode == 291 && !PermissionUtil.isPermissionGranted(PermissionUtil.cameraMicrophonePermissions)) {
			if (inviteInfo != null && fullscreenEnabled) {
				onAcceptedInvite(inviteInfo);
			} else {
				cancelSeatApply();
			}
		}
	}

	/**
	 * Returns true when the touch is used by this fragment. Each open overlay is closed in
	 * priority order and the touch is consumed there, so one tap closes only one layer.
	 */
	protected final boolean handleTouch(MotionEvent e) {
		if (isLiveSession && !isPaused) {
			// Touches within 1000 ms of lastShowTime are ignored.
			if (System.currentTimeMillis() - lastShowTime < 1000L) {
				return false;
			}

			if (isFullScreen2()) {
				setWhisperVisible(false);
			}

			if (hasPendingSwitch) {
				onHostLeave();
				return false;
			}

			if (isMessageListVisible()) {
				refreshChatList();
				onKeyboardHide();
				return false;
			}

			if (isBottomViewVisible()) {
				handleBottomBarToggle();
				return false;
			}

			if (bonusEnabled) {
				hidePanels();
				return false;
			}

			dismissInviteDialog();

			// While the chat input is shown every touch is consumed, but the input is closed only
			// on up or cancel and at most once per 1500 ms.
			if (isMsgInputShown()) {
				if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && System.currentTimeMillis() - lastDeferTime > 1500L) {
					lastDeferTime = System.currentTimeMillis();
					toggleLiveChat();
				}

				return true;
			}

			if (isHost) {
				return false;
			}

			if (bulletinId == chestNone) {
				if (coverVisible) {
					updateCoverVisibility(false);
				} else {
					updateCoverVisibility(true);
				}

				return false;
			}

			if (hostInVcall) {
				Rect rect = vcallRect;
				if (rect != null) {
					// A down event inside the video call area is left to that view.
					if (rect.contains((int) e.getX(), (int) e.getY()) && (e.getAction() == MotionEvent.ACTION_DOWN)) {
						return false;
					}
				}
			}

			boolean heartVisible = false;
			new StringBuilder("watch heart on focus change listener has focus onTouch = action ").append(e.getAction());
			CRLog.log();
			switch (e.getAction()) {
				case 0:
					if (praiseView != null) {
						praiseView.setIsHeartPressed(true);
						praiseView.setHeartClickedState(true);
						praiseView.setPressedTime(System.currentTimeMillis());
						praiseView.resetHeart();
						praiseView.startHeart();
					}

					startX = e.getX();
					startY = e.getY();
					// Holding for 1000 ms without moving runs dismissTask; releasing, cancelling
					// or moving more than 40 px cancels it.
					uiHandler.postDelayed(dismissTask, 1000L);
					break;

				case 1:
				case 3:
				case 4:
					if (praiseView != null) {
						praiseView.setHeartClickedState(false);
						praiseView.setIsHeartPressed(false);
						praiseView.stopHeart();
					}

					uiHandler.removeCallbacks(dismissTask);
					break;

				case 2:
					float dx = startX;
					float dy = startY;
					float eventX = e.getX();
					float eventY = e.getY();
					float distanceX = Math.abs(dx - eventX);
					float distanceY = Math.abs(dy - eventY);
					// a move beyond 40 px cancels the long press
					if (distanceX <= 40 && distanceY <= 40) {
						heartVisible = false;
					} else {
						heartVisible = true;
					}
					if (heartVisible) {
						uiHandler.removeCallbacks(dismissTask);
						break;
					}
					break;

				default:
					uiHandler.removeCallbacks(dismissTask);
					break;
			}

			// A release inside a seat area opens the fan card for that seat, 0 for the first and 1
			// for the second; this only happens while the call view is showing, outside a union
			// live.
			if (VCallAudienceView.getInstance().isShowing && videoInfo != null && !isVideoMuted()) {
				Rect rect = VCallAudienceView.getInstance().firstSeatRect;
				if (rect != null && rect.contains((int) e.getX(), (int) e.getY()) && e.getAction() == MotionEvent.ACTION_UP) {
					onFanCardClick(0);
				}
				rect = VCallAudienceView.getInstance().secondSeatRect;
				if (rect != null && rect.contains((int) e.getX(), (int) e.getY()) && e.getAction() == MotionEvent.ACTION_UP) {
					onFanCardClick(1);
				}

			}

			return true;
		}

		return false;
	}

	@Override
	protected final void refreshList(List<Object> list) {
		if (this.liveDataManager != null) {
			this.liveDataManager.requestFiltered(list);
		}
	}

	@Override
	protected final void initLayout() {
		if (this.liveDataManager != null) {
			this.liveDataManager.requestData(true, 0);
		}
	}

	public final void requestNewTaskRefresh() {
		if (isBlockingDialogShown()) {
			return;
		}
		NewTaskLiveRefreshMessage request = new NewTaskLiveRefreshMessage(liveId, new AsyncActionCallback() {
			@Override
			public final void onResult(int code, Object response) {
				// The response is handled on the UI thread, and only while the fragment is alive.
				if (code == 1 && response != null && response instanceof NewTaskLiveRefreshMessage.NewTaskRefreshInfo) {
					uiHandler.post(new Runnable() {
						@Override
						public final void run() {
							if (isFragmentAlive()) {
								NewTaskLiveRefreshMessage.NewTaskRefreshInfo newTaskRefreshInfo = (NewTaskLiveRefreshMessage.NewTaskRefreshInfo) response;
								ChatFraWatchLive.this.applyNewTaskInfo(newTaskRefreshInfo);
								if (newTaskRefreshInfo.state == 1) {
									if (starView != null) {
										starView.refresh();
									}
									// On status 1, message 41 is rescheduled for 5 s later; any
									// earlier one is removed first so only one is pending.
									uiHandler.removeMessages(41);
									uiHandler.sendEmptyMessageDelayed(41, 5000L);
								}

								// schedule the next refresh after the interval given in seconds
								if (newTaskRefreshInfo != null && newTaskRefreshInfo.refreshInterval > 0) {
									uiHandler.removeMessages(38);
									// For example, refreshInterval 30 schedules message 38 after
									// 30000 ms. Removing the old message first keeps only one
									// refresh pending.
									uiHandler.sendEmptyMessageDelayed(38, newTaskRefreshInfo.refreshInterval * 1000);
								}
							}
						}
					});
				}
			}
		});
		request.setTag(getInstanceTag());
		HttpManager.send(request);
	}

	@Override
	public final void onSeatChange() {
		if (tipView != null && !TextUtils.isEmpty(anchorName)) {
			this.tipView.setText(anchorName);
		}

		if (this.avatarView != null) {
			if (videoInfo != null && !TextUtils.isEmpty(videoInfo.verifiedImage)) {
				this.avatarView.setVirefiedImg(videoInfo.verifiedImage);
			}

			if (videoInfo != null && !TextUtils.isEmpty(videoInfo.hostFace)) {
				avatarView.displayImage(videoInfo.hostFace, R.drawable.default_icon);
			} else {
				avatarView.setImageResource(R.drawable.default_icon);
			}

			if (isOfficialLive()) {
				avatarView.setVisibility(View.GONE);
			}
		}

		if (isVcallActive()) {
			setFullscreenState(true);
		} else if (isOfficialLive()) {
			if (officialIcon != null) {
				officialIcon.setVisibility(View.VISIBLE);
				officialIcon.displayImage(R.drawable.official_live_icon);
			}

			if (officialTag != null) {
				officialTag.setVisibility(View.VISIBLE);
			}

			if (tipView != null && videoInfo != null) {
				// An official live caps the name at 13 characters and lifts the width limit; the
				// tip width plus 74 dp is saved in roomRank after layout.
				tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
				tipView.setMaxWidth(2147483647);
				tipView.setTextSize(12);
				tipView.setText(videoInfo.officialName);
				tipView.post(new Runnable() {
					@Override
					public final void run() {
						roomRank = tipView.getWidth() + DimenUtils.dpToPx(74.0f);
					}
				});
			}

			if (videoInfo != null && !TextUtils.isEmpty(videoInfo.hostFace) && officialHostHead != null) {
				officialHostHead.displayImage(videoInfo.hostFace, R.drawable.default_icon);
			}

			if (!TextUtils.isEmpty(anchorName) && officialNameView != null) {
				officialNameView.setText(anchorName);
			}
		} else {
			if (officialIcon != null) {
				officialIcon.setVisibility(View.GONE);
			}

			if (officialTag != null) {
				officialTag.setVisibility(View.GONE);
			}

			if (avatarView != null) {
				avatarView.setVisibility(View.VISIBLE);
			}

			if (tipView != null) {
				tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2147483647)});
				// For a normal live, width is capped at 40% of the screen minus 83 dp. For
				// example, a 1080 px screen at 3x gives 432 - 249 = 183 px.
				tipView.setMaxWidth(DimenUtils.getScreenWidth() * 4 / 10 - DimenUtils.dpToPx(83.0f));
				tipView.setTextSize(14);
			}
		}

		refreshTopBarStyle();
	}

	private int currentPage = 0;
	private int frameCount = 0;
    private boolean coverVisible = false;
	protected boolean fullscreenEnabled;
	private boolean eatGameStarted;
	private boolean hostInVcall;
	private int shareCount;
	boolean hasPendingSwitch = false;
    private Handler anchorLoadingHandler = new Handler(Looper.getMainLooper());
    View actionView;

    @Override
    public final boolean isGiftEnabled(boolean autoClose) {
        if (hasPendingSwitch) {
            if (autoClose) {
                onHostLeave();
            }
            return false;
        }

        if (isBottomViewVisible()) {
            if (autoClose) {
                setBottomMenuVisible(false);
            }
            return false;
        }

        if (bonusEnabled) {
            if (autoClose) {
                hidePanels();
            }
            return false;
        }

        if (isFullScreen2()) {
            if (autoClose) {
                setFullscreenState(false);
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

        if (starH5Dialog != null && starH5Dialog.isShowing()) {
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
                h5DialogFragment.dismissSafely();
            }
            return false;
        }

        if (rechargeDialog != null && rechargeDialog.getDialog() != null && rechargeDialog.getDialog().isShowing()) {
            if (autoClose) {
                rechargeDialog.dismiss();
            }
            return false;
        }

        if (closePageH5DialogFragment != null && closePageH5DialogFragment.isDialogShowing()) {
            if (autoClose) {
                closePageH5DialogFragment.dismissAllowingStateLoss();
            }
            return false;
        }
        // This is reached only when nothing blocked, so the invite dialog is dismissed before true
        // is returned.
        dismissInviteDialog();
        return true;
    }

    @Override
    protected final void hidePanels() {
        super.hidePanels();
        if (bonusEnabled) {
            msgInputFragment.setInputMode(0);
            updateSendTarget(true, -1);
            setRoomOverlayShown(true);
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
        if (inputViewContainer != null) {
            inputViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (praiseView != null) {
            praiseView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }

        // Danmaku follows chatVisible in either orientation, but only when the view for the
        // current orientation exists.
        if (isFullScreen2() && landscapeView != null) {
            setDanmakuEnabled(chatVisible);
        }

        if (!isFullScreen2() && actionView != null) {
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
        // panel is hidden, and only outside a seven-seat live.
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
            anchorDialog.onDialogReady();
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
            dialogManager.dismissDialogsExcept(null);
        }
    }

    @Override
    public void onDestroy() {
        // The teardown order matters. Call state is ended or the apply is cancelled before the
        // chat machine (super) and the dialogs are released, and handlers are cleared before the
        // controllers they post to are released.
        releaseLiveResources();

        if (hostInVcall) {
            // An active call is stopped as a user quit. A pending apply is cancelled only when
            // beaming is allowed and the state is APPLIED.
            onVcallStop(VCall.StopReason.USER_QUIT);
        } else if (beamAllowed && vcallState == VCallState.APPLIED) {
            cancelVcallApply(false);
        }
        super.onDestroy();
        releaseDialogs();

        if (rippleView != null) {
            rippleView.stopRipple();
        }
        anchorLoadingHandler.removeCallbacksAndMessages(null);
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
        removeKeyboardListener(fragmentView);
        if (dialogManager != null) {
            dialogManager.dismissDialogsExcept(null);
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
            triviaController.report(2, 12);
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
                questionTracer.putString("userid3", trivia.videoInfo == null ? "" : trivia.videoInfo.hostUid).putString("vid", trivia.videoInfo != null ? trivia.videoInfo.videoId : "").report();
            }
        }

        if (keyboardManager != null){
            keyboardManager.removeListener(this);
        }

        if (this.firstRechargeManager != null) {
            FirstRechargeManager rechargeManager = this.firstRechargeManager;
            // Callbacks are cleared and the countdown is stopped before reset, so no tick can call
            // back into this fragment after destroy.
            rechargeManager.listener = null;
            if (rechargeManager.countDownTimer != null) {
                rechargeManager.countDownTimer.cancel();
                rechargeManager.countDownTimer = null;
            }
            rechargeManager.dialogListener = null;
            rechargeManager.releasePayManager();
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
            newUserGuideManager.callBack = null;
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
            gameCenterManager.stopRotate();
            gameCenterManager.dismissDialog();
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
        UaHelper.reset();
    }

    @Override
    public final void onGuestJoin() {
        if (msgInputFragment == null) {
            return;
        }
        if (!isMsgInputShown()) {
            msgInputFragment.setInputMode(1);

            if (isFullScreen2()) {
                msgInputFragment.setPanelExpanded(false);
            }
            setPanelVisible(true);
            lastShowTime = System.currentTimeMillis();
            if (playerDelegate != null) {
                playerDelegate.onChatShown(true);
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
                playerDelegate.onChatShown(false);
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
                goldRate = kCoinInfo.multiple;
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
        // The badge is passed only when the icon is verified, and is empty otherwise.
        String buyUser = icon.verified ? icon.badge : "";
        data.setState(icon.verified, buyUser);

        showAnchorDialog(data);
    }

    protected final void notifyPkSwitch(String from, boolean mute, boolean chooseSeat) {
        if (pkAudienceControl != null) {
            // The PK control receives the inverse of mute.
            pkAudienceControl.setUserMuted(from, !mute);
        }
    }

    public final void showAnchorDialogByPair(Pair<String, String> userInfo) {
        if (userInfo == null) {
            return;
        }

        showAnchorDialog(AnchorDialogData.fromFields(userInfo.first, userInfo.second, ""));
    }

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
                // Each touch restarts the popup's 5 second close timeout so the popup stays open
                // while the user scrolls.
                uiHandler.removeMessages(MSG_CLOSE_CHANNEL_POPUP);
                uiHandler.sendEmptyMessageDelayed(MSG_CLOSE_CHANNEL_POPUP, 5000);
                return false;
            }
        });
        popupWindow.showAsDropDown(anchorView);
        if (autoToast) {
            uiHandler.sendEmptyMessageDelayed(MSG_CLOSE_CHANNEL_POPUP, 5000L);
        }
    }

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

    public final void showOfficialSwitchToast(String srcLiveId, long srcStatusMask) {
        // The switch toast is suppressed while the host is in a video call.
        if (hostInVcall) {
            return;
        }
        String msg = ApplicationDelegate.getContext().getString(R.string.toast_official_switch_live);
        setAvatar(msg);
    }
    private long lastDanmakuSwitchTime;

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
     * True makes the views visible. In the chestNone bulletin mode only the cover view is touched,
     * and the method returns before the praise view or entry manager are updated.
     */
    private void setRoomOverlayShown(boolean visible) {
        if (this.bulletinId == ChatFraWatchLive.chestNone) {
            if (this.coverView != null) {
                this.coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            return;
        }
        if (this.actionView != null) {
            setDanmakuEnabled(this.chatVisible);
        }
        if (this.praiseView != null) {
            // Hidden uses INVISIBLE rather than GONE, so the praise view keeps its place in
            // the layout.
            this.praiseView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        // Entries stay hidden whenever the views are hidden, a bonus is on, a switch is pending, or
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

    protected final void updateEventState(boolean isShown) {
        // chatVisible is stored so that setRoomOverlayShown can later restore the danmaku state without
        // being passed it.
        this.chatVisible = isShown;
        setDanmakuEnabled(isShown);
    }

    /**
     * This does nothing until the page is ready. Disabling resets danmakuEffectId to 0, so later
     * background updates fall back to the VIP or level styling.
     */
    private void setDanmakuEnabled(boolean enabled) {
        if (isSessionActive()) {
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
        } else if (DanmakuManager.getDanmakuType(AccountManager.getInstance().getCurrentInfo().level) == 3020) {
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
                this.chatMsgText.setHint(ApplicationDelegate.getContext().getString(R.string.danmaku_hint, Integer.valueOf(GiftsListManagerV2.getInstance().pageSize)));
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
                ChatFraWatchLive.this.showMessage(801, null);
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
            this.rechargeDialog = CalvaTraClient.getInstance().liveInterface.getRechargeDialog(errorCode, message);
            if (this.rechargeDialog == null) {
                showFallbackDialog(errorCode);
                return;
            }
            this.rechargeDialog.setSource(this.clickCode);
            this.rechargeDialog.setHostInfo(this.hostId, getRoomVideoId());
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
                    if (ChatFraWatchLive.this.isFragmentAlive() && ChatFraWatchLive.this.isAdded() && ChatFraWatchLive.this.turnplateFragment != null) {
                        TurnplateFragment fragment = ChatFraWatchLive.this.turnplateFragment;
                        if (fragment.isPageReady() && fragment.isAdded() && fragment.balanceText != null) {
                            fragment.balanceText.setText(new StringBuilder().append(AccountManager.getInstance().getCurrentInfo().goldCount).toString());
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

    public final void updateVideoData(VideoDataInfo info) {
        if (info != null && isSessionActive()) {
            if (isChannelMode()) {
                if (isOfficialLive()) {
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
                        // The follow and invite prompts appear only outside a seven-seat live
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
                    // The follow button follows the channel the room entered.
                    if (this.officialChannelListInfo != null) {
                        updateFollowButton(this.officialChannelListInfo);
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
            if (AccountManager.getInstance().hasPrivilege()) {
                LoginGuideDialog.open(getActivity(), codeForStatus(viewId));
                return;
            }
        }
        if (viewId == R.id.user_title || viewId == R.id.img_user_head) {
            // An official host with a channel list opens the channels instead of the host card.
            // The host card is also skipped while a vcall is active.
            if (!isOfficialLive() || this.officialChannelListInfo == null) {
                if (!isVcallActive()) {
                    openAnchorProfile();
                    int status;
                    // The report status is 1 outside a union live and 2 in one.
                    if (!isVideoMuted()) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                    InfocUtil.reportHeadClick(this.hostId, status, 1, 1);
                    PostALGDataUtil.report(1701);
                    return;
                }
                return;
            }
            onOfficialChannelInfo(this.officialChannelListInfo, false);
        } else if (viewId == R.id.official_host_layout) {
            openAnchorProfile();
        } else if (viewId == R.id.kcoin_and_praise_container || viewId == R.id.kcoin_container) {
            showContributionList(1);
            PostALGDataUtil.report(1706);
        } else if (viewId == R.id.leader_board_flash_view) {
            onInitUi();
        } else if (viewId == R.id.star_num) {
            showContributionList(2);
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
                    UaHelper.recordChatInput();
                    ApplicationDelegate.getContext().getApplicationContext();
                    UaHelper.getInstance();
                    UaHelper.recordChatSend();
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
            // The first matching state wins: a union live with its control stops the vcall,
            // a seven-seat live with its control resets the target, and otherwise the gift panel
            // opens unless a PK game has started.
            if (isVideoMuted() && this.unionAudienceControl != null) {
                this.unionAudienceControl.stopVcall();
            } else if (isFollowing() && this.sevenVcallControl != null) {
                this.sevenVcallControl.resetTargetUser();
            } else if (this.giftFragment == null || this.pkAudienceControl == null || !this.pkAudienceControl.gameStarted) {
                showGiftPanel();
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
            if (isOfficialLive()) {
                if (this.officialChannelListInfo != null) {
                    // The follow toggles: a followed channel (state 1) is unfollowed, any other
                    // state followed, and the button shows the new state.
                    int followState = this.officialChannelListInfo.followState == 1 ? 1 : 0;
                    toggleFollow();
                    this.officialChannelListInfo.followState = followState == 1 ? 0 : 1;
                    this.officialChannelListInfo.followStatus = this.officialChannelListInfo.followState;
                    updateFollowButton(this.officialChannelListInfo);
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
        } else if (viewId == R.id.live_audience && isSessionActive()) {
            PostALGDataUtil.report(5021);
            this.audienceDialog = CalvaTraClient.getInstance().liveInterface.showAudienceDialog(this.context, getRoomVideoId(), this.changeableDialogLock, this.audienceClickListener);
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
    private ImageView fansGroupIcon;
    private TextView nameText;

    private boolean giftEnabled2;
    private AudienceGuest currentInfo;
    boolean allowMessageDuringVcall = true;

    private VCallSimpleAlertDialogFragment alertDialog;
    private FrameLayout giftFrame;
    private String anchorAvatarUrl;

    private View.OnClickListener acceptListener;
    private View.OnClickListener rejectListener;
    private Toast hintToast;

    private boolean hasShareShown = false;

    private boolean isRecordingPaused = false;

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
            msgInputFragment.setPanelVisibility(View.VISIBLE);
            updateSendTarget(true, -1);
            setRoomOverlayShown(true);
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
        if (giftEntry.region == 4) {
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
                && !isFullScreen2() && !isVideoFullScreen()) {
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
        if (unionAudienceControl != null && unionAudienceControl.getApplyListDialog() != null) {
            unionAudienceControl.getApplyListDialog().dismiss();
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
            msgInputFragment.setPanelVisibility(View.VISIBLE);
            updateSendTarget(true, -1);
            setRoomOverlayShown(true);
            updateWhisperEntryVisibility();
            showMorePanel(false);
        }

        onLinkDown();

        if (inviteDialogManager != null) {
            inviteDialogManager.dismissAll();
        }

        if (anchorDialog != null) {
            anchorDialog.onDialogReady();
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
            levelUpDialogsManager.dismissDialogs();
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
                giftFragment.setSendTarget(sevenVcallControl.getGiftTargetInfo());
                giftFragment.setGiftCallback(sevenVcallControl.giftCallback);
            } else if (pkAudienceControl != null && pkAudienceControl.gameStarted) {
                giftFragment.setSendTarget(pkAudienceControl.sendGiftTarget);
            } else if (audioVcallControl != null) {
                giftFragment.setSendTarget(audioVcallControl.buildGiftTargetInfo());
                giftFragment.setGiftCallback(audioVcallControl.giftVcallHostCallback);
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
            playerDelegate.onGiftShown(bonusEnabled);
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
        if (!flag && !(allowMessageDuringVcall && isFullScreen2()) && canShowMessages()) {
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
                    hidePanels();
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
        // Updates the badge only for the matching guest uid and only upward; equal or lower levels are
        // ignored.
        if (vcallAudienceLevel != null && currentInfo != null && currentInfo.uid.equals(text) && currentInfo.level < level) {
            currentInfo.level = level;
            vcallAudienceLevel.setImageBitmap(UserUtils.createBadgeBitmap(currentInfo.level));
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

            msgInputFragment.setPanelVisibility(View.VISIBLE);
            setRoomOverlayShown(true);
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
                                        setVcallApplying(false);
                                        setVcallState(VCallState.IDLE);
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
                            alertDialog.avatarView.displayImage(videoInfo.hostFace, R.drawable.default_icon);
                        }
                        if (alertDialog.verifyIcon != null) {
                            int verifyIconRes = AccountInfo.getBadgeIcon(verifyType);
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
                    hintToast = ToastUtils.makeText(ApplicationDelegate.getContext(), toastText, Toast.LENGTH_LONG);

                    hintToast.show();
                } else {
                    // The reset runs for every dialog state, even silent ones or when the dialog
                    // is already shown.
                    resetVcallUi();
                    if (!silent && !alertDialog.shown) {
                        resetVcallUi();
                        // Input visibility 4 hides the input bar while the dialog covers it;
                        // dismissInviteDialog restores it with 0.
                        msgInputFragment.setPanelVisibility(View.INVISIBLE);
                        setRoomOverlayShown(false);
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
        setVcallApplying(true);
        setVcallState(VCallState.APPLIED);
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
                onAcceptedInvite(inviteInfo);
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
            msgInputFragment.setPanelVisibility(View.VISIBLE);
            updateSendTarget(true, -1);

            setRoomOverlayShown(true);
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

    public final void onLiveStarted() {
        // The normal apply view is built only for a live that is not fullscreen mode 3, has vcall
        // enabled and has videoInfo, and only outside union and seven-seat vcalls. The container
        // is emptied first so repeated starts never stack views.
        if (!isFullScreen2() && !isVcallDisabled() && videoInfo != null) {

            if (!isVideoMuted() && !isFollowing()) {
                ((ViewGroup) rootView.findViewById(R.id.group_live_apply_fra)).removeAllViews();

                applyView = new UnionOrNormalLiveApplyView(hostActivity);
                applyView.setIsUnionVcall(false);
                ((ViewGroup) rootView.findViewById(R.id.group_live_apply_fra)).addView(applyView);
                applyView.setClickCallBack(new ChatFraWatchLiveApplyClickCallback(this));
                applyView.setIsBoZhu(false);
                // Hidden when the bottom_beam key is disabled (only with a manager present) or the
                // beam is hidden.
                if (liveDataManager != null && !liveDataManager.isKeyEnabled("bottom_beam") || isBeamHidden()) {
                    applyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 当前手机是否是全屏
     **/
    protected boolean isVcallFullscreen;
    Boolean hostInvited = Boolean.FALSE;

    ArrayList<Bitmap> bitmapCache = new ArrayList<>();

    /**
     * Does nothing when the state doesn't change or the fragment is detached. When detached,
     * vcallState is not updated either, so the next call with the same state will still run.
     */
    protected final void setVcallState(VCallState state) {
        if (vcallState == state) {
            return;
        }
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The new state is stored before updateApplyViewState and the seat updates run, so they
        // see the new value.
        vcallState = state;
        updateApplyViewState();
        switch (state) {
            case IDLE:
                dismissInviteDialog();
                // Going back to IDLE cancels the apply timeout and the pending hide-loading task,
                // so neither runs after the request has ended.
                uiHandler.removeCallbacks(applyTimeoutRunnable);
                uiHandler.removeCallbacks(hideLoadingTask);
                setSeatState(ActionCode.APPLY_DIALOG, true);
                break;
            case APPLIED:
                setSeatState(ActionCode.BEAM_DUAL, true);
                break;
            // INVITED and ACCEPTED share one path: the hangup, host-in-vcall and check-in flags
            // are cleared before a new session starts.
            case INVITED:
            case ACCEPTED:
                audienceHangup = false;
                hostInVcall = false;
                hasCheckInShown = false;
                uiHandler.removeCallbacks(applyTimeoutRunnable);
                uiHandler.removeCallbacks(hideLoadingTask);
                setSeatState(ActionCode.BEAM_FIVE, true);
                break;
            case ACCEPTED_INVITE:
                setSeatState(ActionCode.BEAM_NINE_ALT, false);
                break;
            default:
                break;
        }
        // The entry with id 101 is refreshed on every state change that gets past the guards
        // above.
        if (entryManager != null) {
            entryManager.updateEntity(101);
            entryManager.refresh();
        }
    }

    private void setHostInvited(boolean hostInvited) {
        this.hostInvited = hostInvited;
    }

    private RoundImageView headImage;    // 当前主播是否允许上麦模式

    private int currentBeamMode;  // 上麦模式

    /** The live's beam mode (IMStateMachine hands it from the live's stats and its switch messages); 0 allows no call. */
    @Override
    public final void setBeamMode(int beamMode) {
        if (beamMode == currentBeamMode) {
            return;
        } else if (!Constants.isKnownType(beamMode)) {
            return;
        }
        currentBeamMode = beamMode;
        beamAllowed = beamMode != 0;
        hasLevelUpShown = false;
        updateApplyViewState();
        // When the host turns beaming off, a pending application falls back to IDLE. An idle
        // viewer only gets the BEAM_UNION seat update if the alert dialog is showing.
        if (!beamAllowed) {
            if (vcallState == VCallState.APPLIED) {
                setVcallState(VCallState.IDLE);
                setSeatState(ActionCode.BEAM_UNION, false);
            } else if (vcallState == VCallState.IDLE && alertDialog.shown) {
                setSeatState(ActionCode.BEAM_UNION, false);
            }
        }
    }
    private ViewGroup firstFanContainer;

    public final void setFullscreenState(boolean isFullscreen) {
        // Fullscreen is only recorded while an application is pending (APPLIED); in any other
        // state this stores false.
        this.isVcallFullscreen = isFullscreen && vcallState == VCallState.APPLIED;
    }

    private String anchorName2;    // 主播和我的连麦状态

    private boolean audienceHangup;

    /**
     * Busy when the host's call with this viewer is up or when any apply/invite step is still in
     * progress.
     */
    final boolean isVcallBusy() {
        return hostInVcall || vcallState != VCallState.IDLE;
    }

    @Override
    public final void onSevenUserMute(SevenUserMuteMsgContent content) {
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.onUserMuteMsg(content);
            }
        }
    }

    View inviteGuideView;

    protected final void setInteractEntry(boolean visible) {
        // Order matters: the union control is tried first, then the seven control. Only when
        // neither applies is the entry sent as an InteractEntryMsgContent event.
        if (isVideoMuted()) {
            if (unionAudienceControl != null) {
                unionAudienceControl.setApplyState(visible);
                return;
            }
        }
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.setApplyState(visible);
                return;
            }
        }
        InteractEntryMsgContent content = new InteractEntryMsgContent(visible);
        content.setIsMine(true);
        EventBus.getDefault().post(content);
    }

    @Override
    public final void updateVcallState(boolean quit, boolean isFan, int index, int mode,
                                       String roomId, int roomType, String hostUserId, String hostNick, String hostHeadUrl,
                                       int userLevel, int kusiBiCount) {
        // kusiBiCount goes to flashCount and userLevel becomes the seat's end; an invite keeps
        // hostHeadUrl as anchorName2 and hostNick as anchorId.
        flashCount = kusiBiCount;
        // A quit stops any running vcall. A pending invite goes back to IDLE, and when isFan is
        // set the reply is reported with code 3.
        if (quit) {
            if (isVcallPlaying()) {
                onVcallStop(VCall.StopReason.USER_QUIT);
            }
            if (vcallState == VCallState.INVITED) {
                setVcallState(VCallState.IDLE);
                setSeatState(ActionCode.BEAM_TEN, false);
                if (isFan && videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
                    BaseTracer tracerFanReply = new BaseTracerImpl("kewl_beam_fanreply").putString("liveid2", videoInfo.videoId);
                    tracerFanReply.putInt("reply", 3);
                    tracerFanReply.putInt("mSdkTypeForReport", videoInfo.sdkType);
                    tracerFanReply.report();
                }
            }
            return;
        }
        // videoInfo must not be null here, since it is read without a check. For video type 2 the
        // invite is declined when the vcall player isn't ready.
        if (videoInfo.videoType == 2 && !isVcallPlayerReady()) {
            sendInteractMessage(false, roomId, hostUserId, hostNick, hostHeadUrl);
            return;
        }
        // An invalid mode is declined at once. Otherwise hostInvited is set from the union
        // audience count (exactly 1) or from whether the first-fan container is visible.
        if (!Constants.isKnownType(mode)) {
            sendInteractMessage(false, roomId, hostUserId, hostNick, hostHeadUrl);
            return;
        } else if (isVideoMuted()) {
            if (getUnionAudienceCount() == 1) {
                setHostInvited(true);
            } else {
                setHostInvited(false);
            }
            updateUnionVcall(true);
        } else if (vcallAudience.isShown()) {
            setHostInvited(true);
        } else {
            setHostInvited(false);
        }
        // 截取头像的模糊图作为背景
        if (!isVideoMuted() && !isFollowing() && audioVcallControl == null) {
            Bitmap imageViewBitmap = CommonsSDK.getImageViewBitmap(headImage);
            // The avatar is scaled to a quarter and blurred with radius 8. The size check makes
            // sure each side is at least 4 px, so the scaled bitmap is never 0 wide or high.
            // Example: a 120x120 avatar becomes 30x30 before blurring.
            if (imageViewBitmap != null && imageViewBitmap.getWidth() / 4 > 0 && imageViewBitmap.getHeight() / 4 > 0) {
                Bitmap newBitmap = BitmapUtils.scale(imageViewBitmap, 0.25f, 0.25f);
                Bitmap blurBitmap = Blur.blur(newBitmap, 8);
                flashView.setBackground(BitmapUtil.toDrawable(blurBitmap));
            }
            rippleView.startRipple();
            captureFrames();
        }
        currentBeamMode = mode;
        // In seven-seat or union mode there is no invite dialog, so the state is forced to APPLIED and
        // the accept path below runs directly.
        if (isFollowing() || isVideoMuted()) {
            vcallState = VCallState.APPLIED;
        }
        if (vcallState == VCallState.IDLE) {
            isAudioOnly = false;
            acceptListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A viewer for whom hasPrivilege() is true is sent to the login guide and the
                    // invite is declined.
                    if (AccountManager.getInstance().hasPrivilege()) {
                        LoginGuideDialog.open(attachedActivity, "6");
                        sendInteractMessage(false, roomId, hostUserId, hostNick, hostHeadUrl);
                        setVcallState(VCallState.IDLE);
                        return;
                    }
                    fullscreenEnabled = true;
                    if (playerActivity != null && playerActivity.currentFragment != null) {
                        playerActivity.currentFragment.setSwipeEnabled(false);
                    }
                    inviteInfo = new VcallSeatInfo(index, roomId, roomType, userLevel, hostUserId, hostNick, hostHeadUrl);
                    // The seat info is kept until the camera/microphone permission result comes
                    // back with request code 7, so the accept can finish then.
                    PermissionUtil.requestActivityPermissions(playerActivity, PermissionUtil.cameraMicrophonePermissions, 7);
                }
            };
            rejectListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendInteractMessage(false, roomId, hostUserId, hostNick, hostHeadUrl);
                    setVcallState(VCallState.IDLE);
                    //接受或者是拒绝
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
                        BaseTracer tracerFanReply = new BaseTracerImpl("kewl_beam_fanreply").putString("liveid2", videoInfo.videoId);
                        tracerFanReply.putInt("reply", 2);
                        tracerFanReply.putInt("mSdkTypeForReport", videoInfo.sdkType);
                        tracerFanReply.report();
                    }
                }
            };
            anchorName2 = hostHeadUrl;
            anchorId = hostNick;
            inviteLevel = userLevel;
            setVcallState(VCallState.INVITED);
            // The invite lapses after 35 s through hideLoadingTask unless IDLE/ACCEPTED cancels it
            // first.
            uiHandler.postDelayed(hideLoadingTask, 35000L);
        } else if (vcallState == VCallState.APPLIED) {
            // isAudioOnly is set before reportAction, so this accept is reported with the video
            // flag false.
            isAudioOnly = true;
            setVcallState(VCallState.ACCEPTED);
            dispatchVcallSeat(index, roomId, roomType, hostUserId, hostNick, hostHeadUrl);
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
                VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 1, videoInfo.sdkType, hostInvited);
            }
        } else {
            sendInteractMessage(false, roomId, hostUserId, hostNick, hostHeadUrl);
        }
    }

    private void onAcceptedInvite(VcallSeatInfo seatInfo) {
        if (seatInfo == null) {
            return;
        }
        setVcallState(VCallState.ACCEPTED_INVITE);
        dispatchVcallSeat(seatInfo.index, seatInfo.roomId, seatInfo.roomType, seatInfo.hostUserId, seatInfo.hostNick, seatInfo.hostHeadUrl);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
            BaseTracer tracerFanReply = new BaseTracerImpl("kewl_beam_fanreply").putString("liveid2", videoInfo.videoId);
            tracerFanReply.putInt("reply", 1);
            tracerFanReply.putInt("mSdkTypeForReport", videoInfo.sdkType);
            tracerFanReply.report();
            VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 1, videoInfo.sdkType, hostInvited);
        }
    }

    private void dispatchVcallSeat(final int index, final String roomId, final int roomType, final String hostId, final String hostNick, final String hostHeadUrl) {
        // The stored invite is cleared before dispatch, so it can only be used once. Only sdkType
        // 4 and 3 start a vcall; any other type does nothing.
        inviteInfo = null;
        if (videoInfo.sdkType == 4) {
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    doAcceptVCall(ChatFraWatchLive.this, index, roomId, roomType, hostId, hostNick, hostHeadUrl);
                }
            });
        } else if (videoInfo.sdkType == 3) {
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    doAcceptVCall(ChatFraWatchLive.this, index, roomId, roomType, hostId, hostNick, hostHeadUrl);
                }
            });
        }
    }

    final void sendInteractMessage(boolean isAccept, String roomId, String hostId, String hostNick, String hostHeadUrl) {
        // 主播邀请互动消息 --- 观众侧
        Interact2MsgContent interact2MsgContent = new Interact2MsgContent(roomId, 0, currentBeamMode, hostId, hostNick,
                                                                          hostHeadUrl, AccountManager.getInstance().getAccountId(),
                                                                          isAccept ? 1 : 0);
        interact2MsgContent.setIsMine(true);
        EventBus.getDefault().post(interact2MsgContent);

        // The older InteractMsgContent is also sent only when the beam mode is 1.
        if (currentBeamMode == 1) {
            InteractMsgContent content = new InteractMsgContent(roomId, 0, hostId, hostNick, hostHeadUrl,
                                                                AccountManager.getInstance().getAccountId(), isAccept ? 1 : 0);
            content.setIsMine(true);
            EventBus.getDefault().post(content);
        }

        // Declining also resets the union vcall display.
        if (!isAccept) {
            updateUnionVcall(false);
        }
    }

    @Override
    public final void setVcallDelegate(VCall.IVCallDelegate delegate) {
        vcallDelegate = delegate;
    }

    @Override
    public final void onVcallStop(VCall.StopReason reason) {
        // A stack trace is logged so it shows which caller stopped the vcall.
        KewlLiveLogger.log("VcallPlay", "stopMyVcall " + reason + "   " + Log.getStackTraceString(new Throwable()));
        dismissInviteDialog();
        cancelHeartbeat();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mainContainer != null) {
                    mainContainer.setBackgroundResource(0);
                    mainContainer.setClickable(true);
                }
            }
        });
        if (audioVcallControl != null) {
            audioVcallControl.stopMyself();
        }
        if (isVideoMuted() && unionAudienceControl != null) {
            // This block only runs while hostInVcall is still true, because the flag is cleared
            // right after it.
            if (hostInVcall) {
                if (reason == VCall.StopReason.USER_QUIT) {
                    resumeUnionVcall();
                }
                if (giftEnabled2) {
                    resumeUnionVcall();
                    giftEnabled2 = true;
                }
                if (reason == VCall.StopReason.HOST_LAGGY) {
                    forwardVcallUnionState(5, 1);
                }
            }
        }
        hostInVcall = false;
        if (vcallDelegate != null) {
            vcallDelegate.onStop(reason);
        }
        // The UI teardown runs only while the player fragment exists and this fragment is
        // attached. The flags are reset either way.
        if (playerActivity != null && playerActivity.currentFragment != null && isAdded()) {
            bitmapCache.clear();
            if (mainContainer != null) {
                mainContainer.setVisibility(View.GONE);
            }
            vcallRect = null;
            if (getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), -1);
            }

            setVcallState(VCallState.IDLE);
            updateUnionVcall(false);

            setPreviewVisible(false);

            if (playerActivity != null && playerActivity.currentFragment != null) {
                playerActivity.currentFragment.setSwipeEnabled(true);
            }
            // hostInVcall was already set to false above, so this reporting block does not run as
            // written.
            if (hostInVcall) {
                boolean trackUser = true;
                switch (reason) {
                    case ENTER_ROOM_FAIL:
                        if (videoInfo != null) {
                            VCallReporter.reportFailure(AccountManager.getInstance().getAccountId(), liveId, videoInfo.ownerId, videoInfo.sdkType, 1002, 0);
                        }
                        setSeatState(ActionCode.BEAM_PK, false);
                        break;
                    case HOST_QUIT:
                        setSeatState(ActionCode.BEAM_SEVEN, false);
                        break;
                    case CAMERA_FAIL:
                        if (videoInfo != null) {
                            VCallReporter.reportFailure(AccountManager.getInstance().getAccountId(), liveId, videoInfo.ownerId, videoInfo.sdkType, 1001, 0);
                        }
                        break;
                    case USER_QUIT:
                        VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 11, videoInfo.sdkType, hostInvited);
                        break;
                    case HOST_LAGGY:
                        VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 14, videoInfo.sdkType, hostInvited);
                        break;
                    default:
                        setSeatState(ActionCode.BEAM_NINE, false);
                        trackUser = false;
                        break;
                }
                if (trackUser && lastUpdateTime > 0L && videoInfo != null) {
                    long timeSinceLast = SystemClock.elapsedRealtime() - lastUpdateTime;
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_chenggongcishu").putString("liveid2", videoInfo.videoId);
                    // The duration is in whole seconds measured from lastUpdateTime on the
                    // elapsedRealtime clock. For example, 65,400 ms is reported as 65.
                    baseTracer.putInt("length", (int) (timeSinceLast / 1000L));
                    BaseTracer userTracer = baseTracer.putString("userid2", hostId);
                    userTracer.putInt("mSdkTypeForReport", videoInfo.sdkType);
                    userTracer.report();
                }
            }
            // Reset so the next session doesn't report a stale duration.
            lastUpdateTime = 0L;
            refreshLayout();

            if (isFollowing() && sevenVcallControl != null && reason == VCall.StopReason.USER_QUIT) {
                stopSevenVcall(AccountManager.getInstance().getAccountId());
            }

            // entryManager is used here with no null check, unlike in setVcallState.
            entryManager.refresh();

            if (inviteGuideView != null) {
                inviteGuideView.setVisibility(View.GONE);
            }
        }
        hasCheckInShown = false;
    }

    /**
     * 获取连麦播放器
     */
    public final AudienceVcallPlayer getAudienceVcallPlayer() {
        // Throws if playerActivity or its current fragment is null; callers check that first, or
        // use isVcallPlayerReady.
        return playerActivity.currentFragment.vcallPlayer;
    }

    /**
     * 判断连麦播放器实例是否已经就绪
     */
    public final boolean isVcallPlayerReady() {
        return playerActivity != null && playerActivity.currentFragment != null &&
                playerActivity.currentFragment.vcallReady;
    }

    private void cancelHeartbeat() {
        TimerHandler.getIns().cancel(heartbeatRunnable);
    }

    public final void onPlayerPause() {
        if (mainContainer != null) {
            mainContainer.setBackgroundResource(0);
        }
        if (hostInVcall) {
            if (getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().setCameraOpen(false, true);
            }
            // videoInfo is read here without a null check.
            VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 17, videoInfo.sdkType, hostInvited);
        }
    }

    public final void onPlayerResume() {
        if (hostInVcall) {
            if (getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().setCameraOpen(true, true);
            }
            VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 16, videoInfo.sdkType, hostInvited);
        }
        if (mainContainer != null && flashView != null) {
            mainContainer.setBackground(flashView.getBackground());
        }
    }

    /**
     * 设置连麦画面的动画帧
     */
    public final void applyCameraFrames(final Bitmap[] data) {
        if (hostInVcall && data != null && data.length > 0 && getAudienceVcallPlayer() != null) {
            AudienceVcallPlayer player = getAudienceVcallPlayer();
            AudienceVcallPlayer.log("setCameraBitmap");
            if (player.beamClient != null) {
                // The frames are shown as a sound animation, one every 150 ms.
                player.beamClient.setSoundAnimation(data, 150L);
            }
        }
    }

    public final void toggleCamera() {
        if (hostInVcall) {
            if (playerActivity.currentFragment.vcallPlayer.beamClient != null) {
                playerActivity.currentFragment.vcallPlayer.beamClient.switchCamera();
            }
        }
    }

    public final boolean isInVcall() {
        return hostInVcall;
    }

    public final void showAdminHint(boolean isAdmin, boolean isSuperAdmin) {
        // Only one admin hint dialog is kept. An older one is closed before the new one replaces
        // it, and the reference is cleared on dismiss or cancel.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = DialogSdkUtil.createAdminHintDialog(playerActivity, isAdmin, isSuperAdmin);
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog1) {
                currentDialog = null;
            }
        });

        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(final DialogInterface dialog) {
                currentDialog = null;
            }
        });
        currentDialog.show();
    }

    private void updateTopGiftHint(ChatGiftEnum.GameState state, final int currentCount,
                                   final int myCount, String topName) {
        if (giftFragment == null) {
            return;
        }
        String extraTopHint = null;
        // Hints are shown only when the template value showRankAndTopone is 1; otherwise hasHint
        // is false and the hint text stays null.
        int showRankAndTopone = LevelTempletSrcManager.getInstance().getInt("showRankAndTopone");
        boolean hasHint = showRankAndTopone == 1;
        if (hasHint) {
            if (state == ChatGiftEnum.GameState.WAITING ||
                state == ChatGiftEnum.GameState.DYING) {
                if (TextUtils.isEmpty(null)) {
                    extraTopHint = LevelTempletSrcManager.getInstance().getString("giftNormalTip", GlobalEnv.getContext());
                }
            } else if (state == ChatGiftEnum.GameState.PLAYING) {
                // A negative gap is clamped to 0. Example: current 5, mine 8 gives a gap of 0, so
                // the top-one or no-gifter tip is used.
                int gap = currentCount - myCount;
                gap = gap < 0 ? 0 : gap;
                if (gap == 0) {
                    // With a gap of 0, myCount > 0 means this viewer holds the top spot; otherwise
                    // nobody has gifted yet.
                    if (myCount > 0) {
                        if (TextUtils.isEmpty(null)) {
                            extraTopHint = LevelTempletSrcManager.getInstance().getString("giftToponeTip", GlobalEnv.getContext());
                        }
                        extraTopHint = LevelTempletSrcManager.format(extraTopHint,
                                                                     topName);
                    } else {
                        if (TextUtils.isEmpty(null)) {
                            extraTopHint = LevelTempletSrcManager.getInstance().getString("giftNoGifter", GlobalEnv.getContext());
                        }
                        extraTopHint = LevelTempletSrcManager.format(extraTopHint,
                                                                     topName);
                    }
                } else {
                    if (TextUtils.isEmpty(null)) {
                        extraTopHint = LevelTempletSrcManager.getInstance().getString("giftGapTip", GlobalEnv.getContext());
                    }
                    // The gap tip gets the top name and the gap as text. For example, current 10
                    // and mine 4 fill in "6".
                    extraTopHint = LevelTempletSrcManager.format(extraTopHint, topName,
                                                                 String.valueOf(gap));
                }
            }
        }
        ChatGiftFragmentV2 fragment = giftFragment;
        fragment.hasHint = hasHint;
        fragment.hintText = extraTopHint;
        fragment.updateHint();
    }
    /**
     * The official container.
     */
    private ViewGroup officialContainer;
    private FirstRechargeSuccessDialog.OnSendGiftClickListener sendGiftListener;

    interface IndexCallback {
        void onIndex(int index);
    }

    public final void onLevelGameFinish(boolean z, String gameModelName, int gameType, int neededCoins) {
        // Gift game state is set to DISABLED only when the first flag is true. Otherwise the panel
        // keeps its last state.
        if (z && giftFragment != null) {
            updateTopGiftHint(ChatGiftEnum.GameState.DISABLED, 0, 0, "");
        }
    }

    public final void onLevelGameWaiting(int i) {
        if (giftFragment != null) {
            updateTopGiftHint(ChatGiftEnum.GameState.WAITING, 0, 0, "");
        }
    }

    @Override
    public final void onTempletStart(int mode, int step, int state, int max, LevelTempletGame.StarInfo starInfo,
                                     int count, int myCount, String topName) {
        super.onTempletStart(mode, step, state, max, starInfo, count, myCount, topName);
        // The game dialog is scheduled from the second start argument, even when no gift fragment
        // exists.
        scheduleGameDialog(step);
        if (giftFragment != null) {
            updateTopGiftHint(ChatGiftEnum.GameState.PLAYING, count, myCount, topName);
        }
    }

    @Override
    public final void onLevelTempletProgress(int seatType) {
        super.onLevelTempletProgress(seatType);
        // A progress step offers the game dialog only while the level game state is 0.
        if (levelTempletGame != null && levelTempletGame.state == 0) {
            scheduleGameDialog(seatType);
        }
    }

    @Override
    public final void onLevelGameUpdate(String topName, int count, int myCount) {
        super.onLevelGameUpdate(topName, count, myCount);
        if (giftFragment != null) {
            updateTopGiftHint(ChatGiftEnum.GameState.PLAYING, count, myCount, topName);
        }
    }

    public final void onLevelGameRestart(int i, int i2, LevelTempletGame.StarInfo starInfo) {
        if (giftFragment != null) {
            // A restart resets the counters to zero and shows a fixed "03:00" string instead of a
            // server value.
            updateTopGiftHint(ChatGiftEnum.GameState.PLAYING, 0, 0, "03:00");
        }
    }

    public final void onLevelGameDying() {
        if (giftFragment != null) {
            updateTopGiftHint(ChatGiftEnum.GameState.DYING, 0, 0, "");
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
        Message msg = uiHandler.obtainMessage(MSG_SHOW_GIFT_DIALOG, Integer.valueOf(seatType));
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
        if (vcallAudience != null && vcallAudience2 != null) {
            vcallAudience.setClickable(!audioEnabled);
            vcallAudience2.setClickable(!audioEnabled);
        }
    }

    @Override
    public final void onTempletReward(TempletRewardMsgContent msgContent) {
        super.onTempletReward(msgContent);
    }

    @Override
    public final void onLevelTempletStart(LevelTempletStartMsgContent content) {
        levelTempletGame.onStart(content);
    }

    @Override
    public final void onLevelTempletGift(LevelTempletGiftMsgContent content) {
        levelTempletGame.onGift(content);
    }

    @Override
    public final void onLevelTempletStarRefresh(LevelTempletStarRefreshMsgContent content) {
        levelTempletGame.onStarRefresh(content);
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
                        || !followIcon.isShown()) {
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
                // followGuideShown are updated only after a successful show path.
                ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                        .putBoolean("follow_guide_live", false);
                followGuideShown = true;
            }
        }, 1500L);
    }

    /**
     * The host was followed from the room: the follow guide, shown or still pending, is no longer
     * needed.
     */
    public final void postFollowSuccess() {
        followGuideShown = true;
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (followGuideDialog != null && followGuideDialog.dialog.isShowing()) {
                    followGuideDialog.dialog.dismiss();
                }
                followGuideDialog = null;
            }
        });
    }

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
            if (giftFragment != null && (fragment = giftFragment).rootView != null
                    && fragment.pendingGifts != null && !fragment.pendingGifts.isEmpty()) {
                List<GiftV2> gifts = fragment.pendingGifts;
                CommonsSDK.postToHandler(fragment.handler, new ChatGiftFragmentV2NewGiftsMerger(fragment, gifts));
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

    public final void onLayoutChanged(int targetCount) {
        // The count only ever increases. Equal or smaller targets are ignored. For example, after
        // 5, a call with 3 or 5 is ignored and a call with 7 stores 7.
        if (targetCount <= shareCount) {
            return;
        }
        shareCount = targetCount;
        if (shareFragment != null && shareFragment.isFragmentAlive()
                && isNeedRefresh) {
            shareFragment.updateShareCount(shareCount);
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
    protected final void onGiftBagItem(GiftBagItemBeanV2 item) {
        hidePanels();
        super.onGiftBagItem(item);
    }

    @Override
    protected final void onGiftBag(GiftBagV2 bag) {
        hidePanels();
        super.onGiftBag(bag);
    }

    @Override
    public final void setWhisperVisible(boolean show) {
        // Either the whisper block or live mode turns this into a no-op for both show and hide.
        if (isWhisperDisabled()) {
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

            whisperFragment = CalvaTraClient.getInstance().liveInterface.getWhisperFra(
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
     * Routes a new vcall user to the union control in a union live, or to the seven-seat
     * control in a seven-seat live. Replays and dead activities are ignored.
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
            sevenVcallControl.showVCallUnion(isbeam, seatId, username, vipLevel, avatar);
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
            setDanmakuEnabled(dadaBean.getSubtype() != 0);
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
            setDanmakuEnabled(dadaBean.getSubtype() != 0);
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
                refreshGroupAudio(false, true);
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
                sevenVcallControl.stopOtherVcalls();
            } else {
                // The local user's own remote video is never shut down, only other users' streams.
                if (!userId.equalsIgnoreCase(AccountManager.getInstance().getAccountId()) &&
                        getAudienceVcallPlayer() != null) {
                    AudienceVcallPlayer player = getAudienceVcallPlayer();
                    AudienceVcallPlayer.log("stopBeam:  uid:  " + userId);
                    if (player.beamClient != null) {
                        player.beamClient.shutdownRemoteVideo(userId);
                    }
                }
            }
        }
        hidePanels();
    }

    private void stopSevenVcall(String userId) {
        if (!isFollowing()) {
            return;
        }
        if (sevenVcallControl != null) {
            sevenVcallControl.onVcallStop(userId);
            entryManager.refresh();
        }
        // The left seat's video stops playing.
        if (getAudienceVcallPlayer() != null && getAudienceVcallPlayer().beamClient != null) {
            getAudienceVcallPlayer().beamClient.shutdownRemoteVideo(userId);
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
    public final void setVcallUiListener(ChatFraSdk.IVCallUIListener listener) {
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
        if (lockExclusiveDialog(changeableDialogLock)) {
            firstRechargeDialog = FirstRechargeSuccessDialog.newInstance(hostActivity);
            FirstRechargeSuccessDialog dialog = firstRechargeDialog;
            dialog.commodity = commodity;
            dialog.titleText.setText(commodity.gold);
            ArrayList<CommodityGift> list = commodity.gifts;
            if (list != null) {
                // One gift hides the second slot. Two or more show only the first two. An empty
                // list leaves the layout as inflated.
                if (list.size() == 1) {
                    dialog.firstGiftImage.displayImage(list.get(0).img, 0);
                    dialog.firstGiftCount.setText("x" + list.get(0).account);
                    dialog.secondGiftLayout.setVisibility(View.GONE);
                } else if (list.size() >= 2) {
                    dialog.firstGiftImage.displayImage(list.get(0).img, 0);
                    dialog.firstGiftCount.setText("x" + list.get(0).account);
                    dialog.secondGiftLayout.setVisibility(View.VISIBLE);
                    dialog.secondGiftImage.displayImage(list.get(1).img, 0);
                    dialog.secondGiftCount.setText("x" + list.get(1).account);
                }
            }

            firstRechargeDialog.sendGiftListener = sendGiftListener;
            firstRechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    releaseDialogLock(changeableDialogLock);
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
    private long previewShownTime;

    //  check preview live time
    public static final int CHECK_PREVIEW_ANCHOR_LIVE_TIME = 40;

    // Integer constants 1..10 with an accessor for all of them
    static final class Ordinal {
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
        private static final int[] ALL = new int[]{FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH};

        public static int[] values() {
            return (int[]) ALL.clone();
        }

        protected Ordinal() {
        }
    }

    private void forwardVcallUnionState(int type, int anchorCount) {
        if (unionAudienceControl != null) {
            unionAudienceControl.updateVcallState(type, anchorCount);
        }
    }

    /**
     * Inflates the preview stub at most once; previewCenterLayout being set means it is already done. Does
     * nothing when the stub has already been inflated and the container was never stored.
     */
    private void setupPreviewViews(){
        if (previewCenterLayout != null) {
            return;
        }
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.vcall_preview_stub);
        if (vs != null) {
            anchorLeaveContainer = (ViewGroup) vs.inflate();
        }
        if (anchorLeaveContainer == null) {
            return;
        }
        previewCenterLayout = (RelativeLayout) anchorLeaveContainer.findViewById(R.id.vcall_preview_center);
        surfaceView = (SurfaceView) anchorLeaveContainer.findViewById(R.id.vcall_preview_img);
        surfaceView.setZOrderMediaOverlay(true);
        titleText = (TextView) anchorLeaveContainer.findViewById(R.id.vcall_preview_time);
        coverImage = (ImageView) anchorLeaveContainer.findViewById(R.id.vcall_preview_beauty);
        previewBottom = (RelativeLayout) anchorLeaveContainer.findViewById(R.id.vcall_preview_bottom);
        countText = (TextView) anchorLeaveContainer.findViewById(R.id.vcall_preview_hangup);

        // cfg_filter_type defaults to 1, so the beauty icon shows as open unless the config says
        // 0.
        int hhh = ConfigManager.getInstance().getIntValue("cfg_filter_type", 1);
        if(hhh == 0){
            coverImage.setImageResource(R.drawable.vcall_preview_beauty_close);
        }else{
            coverImage.setImageResource(R.drawable.vcall_preview_beauty_open);
        }
        // The beauty toggle is only offered when the vcall player has a beam client.
        if(playerActivity.currentFragment.vcallPlayer.beamClient == null) {
            coverImage.setVisibility(View.GONE);
        }else {
            coverImage.setVisibility(View.VISIBLE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report type: 2 for a union live, 4 or 3 for seven-seat mode with voice-only seats or
                // not, 1 otherwise.
                int type = 0;
                if(isVideoMuted()){
                    type = 2;
                }else if(isFollowing()){
                    if(isVideoEnabled()){
                        type = 4;
                    }else{
                        type = 3;
                    }
                }else{
                    type = 1;
                }
                if(view == coverImage && getAudienceVcallPlayer() != null && getAudienceVcallPlayer().beamClient != null){
                    int ii = ConfigManager.getInstance().getIntValue("cfg_filter_type", 1);
                    // cfg_filter_type 0 means the filter is off, so a tap turns it on and logs 15;
                    // otherwise it turns it off and logs 14. The icon is set to match the new
                    // state.
                    if(ii == 0){
                        ChatFraWatchLive.switchBeauty(ChatFraWatchLive.this, true);
                        coverImage.setImageResource(R.drawable.vcall_preview_beauty_open);
                        BaseTracer db = DualTracerImpl.obtain("kewl_mliveroom_log")
                                .putString("userid2", AccountManager.getInstance().getAccountId())
                                .putString("liveid2", liveId)
                                .putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);

                        db.putInt("types", type);
                        db.putInt("kid", 2);
                        db.putInt("logs", 15);
                        db.putInt("pattern", isSevenVcallBeautyOn() ? 2 : 1);
                        db.putString("uidb", "1").report();
                    }else{
                        ChatFraWatchLive.switchBeauty(ChatFraWatchLive.this, false);
                        coverImage.setImageResource(R.drawable.vcall_preview_beauty_close);
                        BaseTracer db = DualTracerImpl.obtain("kewl_mliveroom_log")
                                .putString("userid2", AccountManager.getInstance().getAccountId())
                                .putString("liveid2", liveId)
                                .putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);

                        db.putInt("types", type);
                        db.putInt("kid", 2);
                        db.putInt("logs", 14);
                        db.putInt("pattern", isSevenVcallBeautyOn() ? 2 : 1);
                        db.putString("uidb", "1").report();
                    }

                } else if(view == countText) {
                    // Cancelling the preview stops the pending 30 s anchor-live check first, so it
                    // cannot fire after the panel is gone.
                    uiHandler.removeMessages(CHECK_PREVIEW_ANCHOR_LIVE_TIME);
                    // A connected call is stopped through the vcall path; otherwise playback
                    // resumes and the call state returns to IDLE.
                    if (isVcallConnected()) {
                        onVcallStop(VCall.StopReason.USER_QUIT);
                    } else {
                        playerActivity.currentFragment.resumePlayer(true);
                        updateVcallButton(false);
                        setVcallState(VCallState.IDLE);

                        BaseTracer tracer = new BaseTracerImpl("kewl_quxiaolianxian");
                        tracer.putInt("kid", 2);
                        tracer.putInt("mSdkTypeForReport", videoInfo.sdkType);
                        tracer.report();
                    }
                    if (getAudienceVcallPlayer() != null) {
                        getAudienceVcallPlayer().setPreview(false, null);
                    }
                    anchorLeaveContainer.setVisibility(View.GONE);
                    if (mainContainer != null) {
                        mainContainer.setBackgroundResource(0);
                        mainContainer.setClickable(true);
                    }
                    // Reports cancel as outcome 1; 2 is used for a denied request and 3 for an
                    // accepted one.
                    formatCount(1);
                }
            }
        };

        countText.setOnClickListener(onClickListener);
        coverImage.setOnClickListener(onClickListener);
        // Swallows every touch on the preview overlay except those inside closeButton2's visible
        // screen rectangle, so the player underneath gets no input while the preview shows.
        anchorLeaveContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect __r = new Rect();
                closeButton2.getGlobalVisibleRect(__r);
                float _x = event.getRawX();
                float _y = event.getRawY();
                if (((_x >= __r.left) && (_x <= __r.right)) && ((_y >= __r.top) && (_y <= __r.bottom))) {
                    return false;
                }
                return true;
            }
        });

        previewCenterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: removed on the first pass so later relayouts do not resize the bottom
                // bar again.
                previewCenterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Posted 300 ms after first layout so the parent and centre panel heights are
                // settled. The bottom bar takes the gap below the centred panel less 20 dp, never
                // under 110 dp. Example: parent 1000 px, panel 600 px, gap 200 px, minus 20 dp.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup p = (ViewGroup) previewCenterLayout.getParent();

                        int pl = (p.getHeight() - previewCenterLayout.getHeight()) / 2;
                        int bb = pl - DimenUtils.dpToPx(20.0F);
                        if (bb < DimenUtils.dpToPx(110.0F)) {
                            bb = DimenUtils.dpToPx(110.0F);
                        }
                        ViewGroup.LayoutParams ll = previewBottom.getLayoutParams();
                        ll.height = bb;
                        previewBottom.setLayoutParams(ll);
                    }
                }, 300);
            }

        });
    }



    final boolean isSevenVcallBeautyOn() {
        if(isFollowing() && sevenVcallControl != null){
            return sevenVcallControl.isVcallJoined();
        }
        return false;
    }

    /**
     * Showing hides the container and its hangup label first, then reveals them after 200 ms and
     * 700 ms, and arms the anchor-live check for 30 s. Hiding cancels that check.
     */
    public final void setPreviewVisible(boolean hasPreview){
        if(hasPreview && surfaceView == null){
            setupPreviewViews();
        }
        if(hasPreview && anchorLeaveContainer != null) {
            dismissDialogs();
            anchorLeaveContainer.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    anchorLeaveContainer.setVisibility(View.VISIBLE);
                }
            }, 200);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countText.setVisibility(View.VISIBLE);
                }
            }, 700);
            // In plain audience mode the main layout is hidden behind the preview;
            // onInteractPreview makes it visible again on acceptance.
            if(vcallDelegate != null && !isFollowing() && !isVideoMuted()){
                mainContainer.setVisibility(View.INVISIBLE);
            }
            uiHandler.removeMessages(CHECK_PREVIEW_ANCHOR_LIVE_TIME);
            uiHandler.sendEmptyMessageDelayed(CHECK_PREVIEW_ANCHOR_LIVE_TIME, 30000L);
            // Start time for the rtimes seconds reported by formatCount.
            previewShownTime = System.currentTimeMillis();
        }else if(anchorLeaveContainer!= null){
            uiHandler.removeMessages(CHECK_PREVIEW_ANCHOR_LIVE_TIME);
            anchorLeaveContainer.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            isVcallFullscreen = false;
        }
    }

    @Override
    public final void onInteractPreview(InteractPreviewMsgContent content) {
        if (videoInfo == null) {
            return;
        }
        KewlLiveLogger.log(TAG, "主播预览结果：" + content.getIsAgree());
        if(content.getIsAgree() != 1 && TextUtils.equals(content.getUid(), AccountManager.getInstance().getAccountId())){
            CustomToast.show(context, R.string.live_preview_request_denied, 1000);
            setPreviewVisible(false);
            formatCount(2);
        }else if(content.getIsAgree() == 1 && hostInVcall && vcallDelegate != null && TextUtils.equals(content.getUid(), AccountManager.getInstance().getAccountId())){
            if(!isVideoMuted() && !isFollowing()) {
                mainContainer.setVisibility(View.VISIBLE);
            }
            setPreviewVisible(false);
            if(getAudienceVcallPlayer() != null){
                getAudienceVcallPlayer().setPreview(false, null);
            }
            formatCount(3);
        }
        // A union live with a union control ends here and skips the seven-seat handling.
        if(isVideoMuted() && unionAudienceControl != null){
            content.getIsAgree();
            return;
        }
        if(isFollowing() && sevenVcallControl != null){
            if(content.getIsAgree() == 1 && getAudienceVcallPlayer() != null){
                sevenVcallControl.showSelfData();
                Bitmap bb = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.nine_vcall_audio);
                getAudienceVcallPlayer().setCameraBitmap(bb, Beam9DimensUtils.getModeRect(sevenVcallControl.getBeamMode(), false));
            }else{
                // -1 marks this user as holding no seat.
                sevenVcallControl.selfIndex = -1;
            }
        }


    }

    /**
     * The placeholder head image the beam client shows for a user with no avatar.
     */
    static Bitmap getDefaultHeadBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon);
    }

    /**
     * A null bitmap is replaced by the default head image before it is handed to the beam client.
     */
    final void applyVcallBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = getDefaultHeadBitmap(ApplicationDelegate.getContext());
        }
        if (getAudienceVcallPlayer() != null) {
            AudienceVcallPlayer player = getAudienceVcallPlayer();
            if (player.beamClient != null) {
                player.beamClient.setHeadImg(bitmap);
            }
        }
    }

    @Override
    public final void onBulletinShop(BulletinShopMsgContent content) {
        super.onBulletinShop(content);
        // Any action other than "del" shows or refreshes the shop entry; "del" only hides the
        // bulletin layout.
        if (!TextUtils.equals(content.getAction(), "del")) {
            showShopEntry(rootView, false, this);
            this.updateShopEntry(content.getShopEntryDesc(), content.getShopIcon(), true);
        } else {
            if (bulletinLayout != null) {
                bulletinLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reports only in a union or seven-seat live. rtimes is whole seconds since the preview was
     * last shown; beautify is 2 when cfg_filter_type is 0, else 1.
     */
    public final void formatCount(int type){
        if (videoInfo != null && (isVideoMuted() || isFollowing())) {
            int t = (int) ((System.currentTimeMillis()-previewShownTime)/1000);
            BaseTracer tracer = new BaseTracerImpl("kewl_liveready");
            tracer.putInt("source", 2);
            tracer.putInt("types", isVideoMuted() ? 2: 1);
            tracer.putInt("logs", type);
            tracer.putString("userid2", AccountManager.getInstance().getAccountId())
                    .putString("userid3", videoInfo != null ? videoInfo.hostUid : "")
                    .putString("liveid2", videoInfo != null ? videoInfo.videoId : "");
            tracer.putInt("rtimes", t);
            int filterType = ConfigManager.getInstance().getIntValue("cfg_filter_type", 1);
            tracer.putInt("beautify", filterType == 0 ? 2 : 1);
            tracer.report();
        }
    }

    @Override
    public final void onEatGameStatusChange(EatGameStatusMsgContent msgContent) {
        super.onEatGameStatusChange(msgContent);
        // Only the first start message refreshes the gift tab; repeats leave it alone.
        eatGameStarted = true;
        if (giftFragment != null) {
            if (!giftFragment.eatGameStarted) {
                giftFragment.eatGameStarted = true;
                new StringBuilder("showEatGameTab   eatGameIsStart:").append(giftFragment.eatGameStarted);
                giftFragment.refreshEatGameTab(true);
            }
        }
    }

    @Override
    public final void onEatGameStatusUpdate(EatGameStatusMsgContent msgContent) {
        super.onEatGameStatusUpdate(msgContent);
        eatGameStarted = false;

        if (giftFragment != null) {
            giftFragment.hideEatGameTab();
        }
    }

    public final void handleEatGame(EatGameStatusMsgContent msgContent) {
        if (msgContent == null) {
            return;
        }

        // Only status 1 marks the game ready; other statuses are ignored.
        if (msgContent.getStatus() == 1) {
            eatGameReady = true;

            refreshEatGameState();
        }
    }

    @Override
    public final void onAnchorLevelUp(AnchorLevelUpData data) {
        if(isAnchorLevelShown()) {
            // Raises maxAnchorLevel only for levels above 20 and above the current value, and only
            // while the anchor level is shown; the chat message is posted either way.
            if (data != null && data.level > 20 && data.level > maxAnchorLevel) {
                maxAnchorLevel = data.level;
            }
        }
        onRongMessage(new AnchorLevelUpMsgContent(data));
    }

    @Override
    public final void onTriviaNextQuestion(TriviaGameNextQuestionContent content) {
        TriviaLiveController controller = this.triviaController;
        if (controller != null && content != null) {
            if (controller.gameController != null && content != null) {
                final TriviaGameQuestionBean bean = new TriviaGameQuestionBean();
                bean.isAvailable = content.getIs_available() == 1;
                bean.question = content.getAsk();
                bean.imageUrl = "";
                bean.total = content.getTotals();
                bean.index = content.getIndex();
                bean.date = content.getDate();
                bean.date2 = content.getDate2();
                bean.groupId = content.getGroup_id();
                String selectItems = content.getSelect_items();
                try {
                    JSONArray array = new JSONArray(selectItems);
                    if (array.length() > 0) {
                        // One answer per JSON element, each told the total count and its own
                        // position; a malformed array is logged and leaves the answer list as far
                        // as it got.
                        for (int i = 0; i < array.length(); i++) {
                            String item = array.getString(i);
                            TriviaGameAnswerBean answer = new TriviaGameAnswerBean(item, array.length(), i);
                            bean.answers.add(answer);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bean.answers = bean.answers;
                final TriviaGameController gameController = controller.gameController;
                if (com.cm.common.util.StringUtil.isEmpty(bean.date)) {
                    bean.date = "0";
                }
                if (com.cm.common.util.StringUtil.isEmpty(bean.date2)) {
                    bean.date2 = "0";
                }
                // Both stamps were forced to "0" when empty, so parsing never sees an empty
                // string; a non-numeric stamp still throws NumberFormatException out of this
                // callback.
                Long compTime = Long.parseLong("" + bean.date);
                Long compTime2 = Long.parseLong("" + bean.date2);
                long delay;
                if (gameController.context != null && gameController.context instanceof CMVideoPlayerActivity) {
                    CMVideoPlayerFragment fragment = ((CMVideoPlayerActivity) gameController.context).currentFragment;
                    Double playerTime;
                    if (fragment.videoPlayer != null) {
                        playerTime = fragment.videoPlayer.getCurrentTime();
                    } else {
                        playerTime = 0.0;
                    }
                    // Delay is the server gap between the two stamps minus how far the player has
                    // played. Example: date=1000, date2=9000, player at 5.5 s gives 8000 - 5500 =
                    // 2500 ms.
                    double span = compTime2 - compTime;
                    double playerMillis = playerTime * 1000.0;
                    Double.isNaN(span);
                    delay = (long) (span - playerMillis);
                    KewlLiveLogger.log("Trivia   palyerTime:  " + playerTime + "    compTime:  " + compTime + "  compTime2:  " + compTime2
                            + "  dt:" + delay + "  RongDTS:" + (System.currentTimeMillis() - compTime2.longValue()));
                    new StringBuilder("Trivia   palyerTime:  ").append(playerTime).append("    compTime:  ").append(compTime)
                            .append("  compTime2:  ").append(compTime2).append("  dt:").append(delay).append("  RongDTS:")
                            .append(System.currentTimeMillis() - compTime2.longValue());
                    BaseTracer tracer = new BaseTracerImpl("kewl_bug_probe");
                    tracer.putInt("maincode", 10075);
                    tracer.putLong("subcode", delay).putString("descr", delay + "," + (System.currentTimeMillis() + delay - compTime2.longValue()))
                            .report();
                    int delaySeconds = CloudConfigDefine.getTriviaDelaySeconds();
                    // Cloud value outside 0..10 seconds falls back to 3 seconds.
                    if (delaySeconds > 10 || delaySeconds < 0) {
                        delaySeconds = 3;
                    }
                    // Both stamps zero means no timing data came with the message, so the
                    // configured fallback delay is used as is.
                    if (compTime.longValue() == 0L && compTime2.longValue() == 0L) {
                        delay = delaySeconds * 1000L;
                    } else {
                        // Over 5 s is replaced by the configured delay and a negative result
                        // becomes 0, so the question shows within max(5 s, fallback).
                        if (delay > 5000L) {
                            delay = delaySeconds * 1000L;
                        }
                        if (delay < 0L) {
                            delay = 0L;
                        }
                    }
                } else {
                    // Without a player activity context there is no playback position to align
                    // with, so the question shows at once.
                    delay = 0L;
                }
                // Stored on the controller before posting so the posted runnable and later readers
                // see the same value.
                gameController.questionDelay = delay;
                gameController.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameController.showQuestion(bean);
                    }
                }, gameController.questionDelay);
                controller.currentQuestion = bean;
                // Records the question index as handled for this controller.
                controller.questionIds.add(Integer.valueOf(content.getIndex()));
                new StringBuilder("onTriviaGameEnd:   currentQuestion:").append(controller.currentQuestion);
            }
            TriviaLiveController current = this.triviaController;
            // A finished game triggers onLinkDown even when this message did not build a question.
            if (current.gameController != null ? current.gameController.finished : false) {
                onLinkDown();
            }
            frameCount = content.getId();
        }
    }

    @Override
    public final void onPlayerRelease() {
        // Reports game end only when there is a configure, a current question with a non-empty
        // group id and an index above 0; otherwise it just logs.
        TriviaLiveController controller = this.triviaController;
        if (controller != null) {
            if (controller.configureBo != null && controller.currentQuestion != null
                    && !TextUtils.isEmpty(controller.currentQuestion.groupId) && controller.currentQuestion.index > 0) {
                TriviaConfigureController.reportGameEnd(AccountManager.getInstance().getAccountId(), controller.configureBo.gameId,
                        controller.videoInfo.hostUid, controller.currentQuestion.index, controller.currentQuestion.groupId,
                        controller.configureBo.roundId, controller.configureCallback);
                KewlLiveLogger.log("TriviaLiveController onTriviaGameEnd-- getTriviaConfigureBo:" + controller.configureBo
                        + "   currentQuestion:" + controller.currentQuestion);
                new StringBuilder("onTriviaGameEnd:getTriviaConfigureBo=").append(controller.configureBo).append("   currentQuestion:")
                        .append(controller.currentQuestion);
                return;
            }
            KewlLiveLogger.log("TriviaLiveController onTriviaGameEnd-- null");
        }
    }
    private TextView shareNumLife = null;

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
            CMVideoPlayerFragment currentFragment = this.playerActivity.currentFragment;
            this.triviaController.attachPlayer(currentFragment.playerContainer);
            // The buffer defaults to 3000 ms; when the play URL has a host the cloud-configured
            // value in seconds is used instead, e.g. 5 becomes 5000 ms.
            int bufferTimeMs = 3000;
            if (!TextUtils.isEmpty(videoDataInfo.playUrl)) {
                String host = "";
                try {
                    host = new URL(videoDataInfo.playUrl).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(host)) {
                    bufferTimeMs = 3000;
                } else {
                    bufferTimeMs = CloudConfigDefine.getRecorderBufferTimeMax(host) * 1000;
                }
            }
            currentFragment.setMaxBufferTime(bufferTimeMs);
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
                if (!(ChatFraWatchLive.this.vcallControl == null || ChatFraWatchLive.this.vcallControl.isOnMic())) {
                    ChatFraWatchLive.this.onHostEnter();
                }
                ChatFraWatchLive.this.setInputEnabled(ChatFraWatchLive.this.allowMessageDuringVcall);
            }

            @Override
            public final void onRetry() {
                // Cash-out opens a web page when no money unit is configured (zero or missing
                // config); otherwise only a toast is shown.
                if (ChatFraWatchLive.this.triviaController == null || ChatFraWatchLive.this.triviaController.configureBo == null || ChatFraWatchLive.this.triviaController.configureBo.moneyUnit == 0) {
                    if (ChatFraWatchLive.this.hostActivity != null && (ChatFraWatchLive.this.hostActivity instanceof CMVideoPlayerActivity)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (CommonConflict.isDebug) {
                            stringBuilder.append(ServerAddressUtils.getWithdrawDevUrl());
                        } else {
                            stringBuilder.append(ServerAddressUtils.getWithdrawUrl());
                        }
                        // The query carries the account id, session token and Android id, followed
                        // by the region and language parameters.
                        stringBuilder.append(String.format("?uid=%s&token=%s&deviceid=%s", AccountManager.getInstance().getAccountId(), SessionManager.getInstance().getToken(), CommonsSDK.getAndroidId(ApplicationDelegate.getContext()))).append("&").append(UserUtils.getRegionLanguageParams());
                        ((CMVideoPlayerActivity) ChatFraWatchLive.this.hostActivity).currentFragment.showWebFragment(ChatFraWatchLive.this.createWebViewFragment(stringBuilder.toString(), true, ""));
                        ChatFraWatchLive.this.hasShareShown = true;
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
                            ChatFraWatchLive.this.setInputEnabled(false);
                        }
                        ChatFraWatchLive.this.setInputEnabled(ChatFraWatchLive.this.allowMessageDuringVcall);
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
                                ChatFraWatchLive.this.shareNumLife.setVisibility(View.GONE);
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

    private BaseFra createWebViewFragment(String url, boolean hideTitle, String titleText) {
        return WebViewFragment.newInstance(url, hideTitle, titleText, false, 0, new WebViewFragmentEventCallback() {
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
            if (this.hostActivity != null && (this.hostActivity instanceof CMVideoPlayerActivity) && lockExclusiveDialog(dialogLock)) {
                this.isRecordingPaused = true;
                String shareUrl = this.triviaController.getShareUrl();
                // Dollar signs are stripped from the bonus text before it is inserted; if the
                // cloud text is empty, the localized template is used instead.
                String shareText = CloudConfigDefine.getTriviaShareText(this.triviaController.getBonusText().replace("$", ""));
                if (TextUtils.isEmpty(shareText)) {
                    shareText = ApplicationDelegate.getContext().getString(R.string.trivia_live_share_txt1, this.triviaController.getBonusText().replace("$", ""));
                }
                // When configuration and room data exist, the formatted text and share URL replace
                // the defaults chosen above.
                if (this.triviaController.configureBo != null && videoDataInfo != null) {
                    TriviaConfigureBo triviaConfigureBo = this.triviaController.configureBo;
                    shareText = triviaConfigureBo.formatShareText(1, shareText);
                    AccountManager.getInstance();
                    shareUrl = triviaConfigureBo.getShareUrl(1, videoDataInfo.shareKey);
                }
                ((CMVideoPlayerActivity) this.hostActivity).currentFragment.showWebFragment(newTriviaShareFragment(shareUrl, shareText, this.triviaController.configureBo, type, this.triviaController));
            }
        }
    }

    private BaseFra newTriviaShareFragment(String shareUrl, String shareText, TriviaConfigureBo configureBo, int type, TriviaLiveController controller) {
        return CalvaTraClient.getInstance().liveInterface.getTriviaFra(this.hostActivity, shareUrl, shareText, configureBo, type, controller);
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
                findViewById.setVisibility(View.GONE);
            }
        }
        // The notice view is shown while the other room decorations are hidden.
        if (this.noticeView != null) {
            this.noticeView.setVisibility(View.VISIBLE);
        }
        if (this.operationView != null) {
            this.operationView.setVisibility(View.GONE);
        }
    }

    public final void showTriviaMoneyPage() {
        if (this.hostActivity != null && (this.hostActivity instanceof CMVideoPlayerActivity)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(CommonConflict.isDebug ? ServerAddressUtils.getWithdrawDevUrl() : ServerAddressUtils.getWithdrawUrl());
            // The money unit falls back to "0" when no configuration has been loaded.
            String moneyUnit = this.triviaController != null && this.triviaController.configureBo != null ? "" + this.triviaController.configureBo.moneyUnit : "0";
            stringBuilder.append(String.format("?uid=%s&token=%s&deviceid=%s&moneyUnit=%s", AccountManager.getInstance().getAccountId(), SessionManager.getInstance().getToken(), CommonsSDK.getAndroidId(ApplicationDelegate.getContext()), moneyUnit)).append("&").append(UserUtils.getRegionLanguageParams());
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
                    control.hostView.updateUnionInfo(control.hostUser.groupDivideDiamond, control.hostUser.contributionTop3, true);
                } else if (control.userList != null && !control.userList.isEmpty()) {
                    // The loop stops at the first guest whose uid matches.
                    for (int i = 0; i < control.userList.size(); i++) {
                        VCallUser user = control.userList.get(i);
                        if (user != null && TextUtils.equals(giftMsg.getrUid(), user.uid)) {
                            user.groupDivideDiamond = giftMsg.group_divide_diamond;
                            user.contributionTop3 = giftMsg.contribution_top3;
                            if (i == 0) {
                                control.firstGuestView.updateUnionInfo(user.groupDivideDiamond, user.contributionTop3, true);
                                break;
                            }
                            if (i == 1) {
                                control.secondGuestView.updateUnionInfo(user.groupDivideDiamond, user.contributionTop3, true);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // The seven-seat control receives every event, including those already handled above.
        if (this.sevenVcallControl != null) {
            this.sevenVcallControl.onUnionGiftMsg(reciveUnionGiftMsgEvent);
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
        // Gifts proceed only in a union live, a live with seven seats, or a game is active,
        // and gifting is enabled.
        if (isVideoMuted() || isFollowing() || (this.pkAudienceControl != null && this.pkAudienceControl.gameStarted)) {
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
            openAnchorProfile();
        } else {
            showAnchorDialog(AnchorDialogData.fromFields(vCallUser.uid, vCallUser.nickname, vCallUser.face));
        }
    }

    //打开union vcall贡献榜
    @Override
    public final void showContributionList(String uid) {
        if (!isActivityAlive()) {
            return;
        }
        // An empty id shows no dialog.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.contributionListDialog = new GroupLiveContributionListDialog(getActivity(), this.videoDataInfo.videoId, uid, new GroupLiveContributionListDialog.OnDialogListener() {
            @Override
            public final void onItemClick(HeadIcon headIcon) {
                if (ChatFraWatchLive.this.contributionListDialog != null) {
                    ChatFraWatchLive.this.contributionListDialog.dismiss();
                }
                ChatFraWatchLive.this.showAnchorDialogByIcon(headIcon);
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
        return handleTouch(event);
    }


    @Override
    public final void onVcallUnionEnd() {
        if (!isFragmentAlive()) {
            return;
        }
        dismissDialogs();
        this.onLinkDown();
        this.isGiftEnabled(true);
        if (this.vcallUiListener != null) {
            this.vcallUiListener.onVCallUiChanged();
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
        return this.changeableDialogLock;
    }

    @Override
    public final void onVcallUnionReset() {
        if (!this.isFragmentAlive()) {
            return;
        }
        this.updateVcallLayout(false);
        this.setVcallState(VCallState.IDLE);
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
        // Muting applies only in a seven-seat live and with a player present; otherwise the call is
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
        this.setRoomOverlayShown(!hasPkApply);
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
                    ChatFraWatchLive.updateSevenVcallSeat(ChatFraWatchLive.this, audioUid, micVolume, speakerVolume);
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
            return this.unionAudienceControl.userList.size();
        } else {
            return 0;
        }
    }

    @Override
    public final void onGroupLiveApplyCancel(GroupLiveApplyCancelMsgContent content) {
        if (this.unionAudienceControl != null) {
            this.unionAudienceControl.onApplyCancel(content);
        }

    }

    @Override
    public final void onSevenLiveApplyCancel(SevenLiveApplyCancelMsgContent msgContent) {
        if (this.sevenVcallControl != null) {
            this.sevenVcallControl.onLiveApplyCancel(msgContent);
        }

    }


    @Override
    public final void onPkWinReward(PKGameWinRewardContent content) {
        super.onPkWinReward(content);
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
    public final void onPkSurprise(PKGameSurpriseContent content) {
        super.onPkSurprise(content);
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
    public final void onPkGameEnd(PKGameEndMsgContent pkGameEndMsgContent) {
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
                        toast = TextUtils.isEmpty(bestSupporter) ? (myWinCount == 1 ? ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_normal_no) : ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_streak_no, String.valueOf(myWinCount))) : (myWinCount == 1 ? ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_normal, bestSupporter) : ApplicationDelegate.getContext().getString(R.string.pkgame_live_pk_audience_pkend_success_streak, String.valueOf(myWinCount), bestSupporter));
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
    public final void onPkTopListChange(PKGameTopListChangeMsgContent pkGameTopListChangeMsgContent) {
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
    public final void onPkSuccess(final PKGameSuccessMsgContent successContent) {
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
    public final void onPkUsersShown(String topVid, String bottomVid, String topStreamId, String bottomStreamId) {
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
    public final void onPkUserChanged(String topStreamId, String bottomStreamId) {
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
            // The opponent's uid and stream id must be non-empty before its stream is stopped.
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
        this.hidePanels();
        // The apply view comes back only if the bottom_beam key is enabled in an ordinary room.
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
        this.showGiftPanel();
    }

    protected final void onGiftButtonClick() {
        PkgameSendGiftReport sendGiftReport = PkgameSendGiftReport.INSTANCE;
        PkgameSendGiftReport.report(3);
        FirstRechargeReport.reportMsgAct(this.getRoomVideoId(), 9, 2, 2);
        // The gift target is rebuilt only during an active game; the panel opens either way.
        if (this.giftFragment != null && this.pkAudienceControl != null && this.pkAudienceControl.gameStarted) {
            PKAudienceControl control = this.pkAudienceControl;
            control.sendGiftTarget = control.buildGiftTarget(false);
        }

        showGiftPanel();
    }

    @Override
    public final void sendMessage(MessageContent messageContent) {
        this.onRongMessage(messageContent);

    }

    @Override
    public final void onPkPunishGift(PKGameSendPunishGift pkGameSendPunishGift) {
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
        return this.handleTouch(event);
    }

    @Override
    public final void onPanelClose() {
        LogUtils.log();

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
            this.giftFragment.selectGift(pkGiftInfo, 0);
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
	private boolean anchorLoadingForced;
	private ImageView loadingSpinner;
	private ImageView closeButton5;
	private ImageView anchorLoadingIcon;
	private ViewGroup anchorLoadingLayer;
	private AudienceGuest pendingInfo;
    private TextView firstFanName;
    private TextView officialText;
    private LowMemImageView officialIcon;

	@Override
	public final void onPkRankChange(PKGameRankChangeMsgContent pkGameRankChangeMsgContent) {
		PKAudienceControl pkAudienceControl = this.pkAudienceControl;
		if (pkAudienceControl != null && pkGameRankChangeMsgContent.getmPkListData() != null && pkAudienceControl.pkView != null) {
			// The pending timeout is cancelled before the scores are compared, so even an update
			// that is rejected below stops it.
			pkAudienceControl.handler.removeCallbacks(pkAudienceControl.timeoutRunnable);
			int score = 0;
			int rivalScore = 0;
			int streak = 0;
			int rivalStreak = 0;
			// The entry whose uid matches the host, ignoring case, supplies our score. Every other
			// entry overwrites the rival values, so with more than two entries the last non-host
			// entry wins. Uids that are absent leave their values at 0.
			for (int i = 0; i < pkGameRankChangeMsgContent.getmPkListData().size(); ++i) {
				if (pkAudienceControl.hostUid.equalsIgnoreCase(((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).uid)) {
					score = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).mark;
					streak = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).winStreakCount;
				} else {
					rivalScore = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).mark;
					rivalStreak = ((PKGameUserData) pkGameRankChangeMsgContent.getmPkListData().get(i)).winStreakCount;
				}
			}
			// only apply scores that do not go backwards
			if (pkAudienceControl.selfScore <= score && pkAudienceControl.otherScore <= rivalScore) {
				pkAudienceControl.selfScore = score;
				pkAudienceControl.otherScore = rivalScore;
				pkAudienceControl.pkView.setWinStreaks(streak, rivalStreak);
				pkAudienceControl.pkView.setScores(score, rivalScore);
				pkAudienceControl.pkView.updateProgress(score, rivalScore, true);
			}
		}
	}

	@Override
	public final void onPkHostRank(PKGameHostRankContent pkGameHostRankContent) {
		super.onPkHostRank(pkGameHostRankContent);

		PKAudienceControl pkAudienceControl = this.pkAudienceControl;
		if (pkAudienceControl != null) {
			pkAudienceControl.showHostRank(pkGameHostRankContent);
		}
	}

	@Override
	public final void onRongMessage(MessageContent messageContent) {
		super.onRongMessage(messageContent);

		if (!(messageContent instanceof ChatMsgContent)) {
			return;
		}
		ChatMsgContent chatMsgContent = (ChatMsgContent) messageContent;
		if (!chatMsgContent.getIsMine()) {
			return;
		}

		if (this.newUserGuideManager != null) {
			this.newUserGuideManager.sendLevelUpMessage();
		}
	}

	@Override
	public final void onFansInfo(GuardFansInfo fansInfo) {
		// Fan info is ignored in full screen, so the guard star never shows it there.
		if (isFullScreen2()) {
			return;
		}
		showTopGuard(fansInfo);
	}

	protected final void resetTopFans() {
		if (this.firstRechargeManager == null) {
			return;
		}

		this.firstRechargeManager.hide();
	}

	@Override
	public final void onNineSwitchJoinType(NineVcallSwitchJoinTypeMsgContent nineVcallSwitchJoinTypeMsgContent) {
		super.onNineSwitchJoinType(nineVcallSwitchJoinTypeMsgContent);
		if (!isSevenVcallMode() || this.sevenVcallControl == null) {
			return;
		}
		this.sevenVcallControl.setVcallState(nineVcallSwitchJoinTypeMsgContent.getJointype(), null, false);
	}

	@Override
	public final void onNineControlPosition(NineVcallControlPositionMsgContent nineVcallControlPositionMsgContent) {
		super.onNineControlPosition(nineVcallControlPositionMsgContent);
		if (!isSevenVcallMode() || this.sevenVcallControl == null) {
			return;
		}
		this.sevenVcallControl.setSeatSpeaking(nineVcallControlPositionMsgContent.getIndex(), nineVcallControlPositionMsgContent.getClose() == 1, nineVcallControlPositionMsgContent.getJointype());
	}

	@Override
	protected final boolean checkVideoInfo() {
		boolean result = super.checkVideoInfo();
		LogHelper.d(TAG, "checkVideoInfo = ".concat(String.valueOf(result)));
		return result;
	}

	@Override
	protected final String getVideoId() {
		if (videoInfo == null) {
			return "";
		}
		return videoInfo.videoId;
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
	public final void setCountry(String country) {
		if (!canShowToast()) {
			return;
		}
		if (officialToast != null) {
			officialToast.cancel();
		}
		// Any toast that is still showing is cancelled first, so only one official toast is on
		// screen at a time.
		officialToast = buildOfficialToast(country);
		try {
			officialToast.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Where the account has the privilege, the login guide opens and the click is
					// neither reported nor passed on to onUserClick.
					if (AccountManager.getInstance().hasPrivilege()) {
						LoginGuideDialog.open(playerActivity, "");
						return;
					}
					LiveCommonReport.reportSingleClick(36, 1, liveId, 0);
					onUserClick();
				}
			});
            // Reaches through reflection into the toast's private "mTN" holder and its "mParams"
            // window params. If either field is missing, the catch below swallows the error and
            // the toast still shows, only without the new flags.
            Object mTN = getDeclaredFieldValue(officialToast, "mTN");
			if (mTN != null) {
                Object mParams = getDeclaredFieldValue(mTN, "mParams");
				if ((mParams != null) && ((mParams instanceof WindowManager.LayoutParams))) {
					((WindowManager.LayoutParams) mParams).flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		officialToast.show();
	}

	/**
	 * Uses getDeclaredField, which finds only fields declared on the object's own runtime class,
	 * not inherited ones. A missing name throws NoSuchFieldException rather than returning null,
	 * so the null branch below is never reached.
	 */
	private static Object getDeclaredFieldValue(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
		Field declaredField = obj.getClass().getDeclaredField(name);
		if (declaredField != null) {
			declaredField.setAccessible(true);
			return declaredField.get(obj);
		}
		return null;
	}

	public final void clickCloseButton() {
		if (this.closeButton5 == null) {
			return;
		}
		this.closeButton5.performClick();
	}

	private void setCloseButtonVisible(boolean show) {
		if (this.closeButton5 == null) {
			return;
		}
		this.closeButton5.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setAnchorLoadingVisible(boolean show) {
		if (this.mainContainer == null) {
			return;
		}

		// Only a multi-vcall control or liveMode 2 skips the show/hide logic: every loading view
		// is hidden and anchorLoadingForced stays as it was. This branch null-checks each view;
		// the branches below do not, so they assume all views were bound.
		if (this.sevenVcallControl != null || videoInfo.liveMode == 2) {
			if (this.anchorAvatar != null) {
				this.anchorAvatar.setVisibility(View.GONE);
			}
			if (this.anchorLoadingMask != null) {
				this.anchorLoadingMask.setVisibility(View.GONE);
			}
			if (this.loadingSpinner != null) {
				this.loadingSpinner.clearAnimation();
			}
			if (this.loadingSpinner != null) {
				this.loadingSpinner.setVisibility(View.GONE);
			}
			if (this.anchorLoadingLayer != null) {
				this.anchorLoadingLayer.setVisibility(View.GONE);
			}
			if (this.anchorLoadingIcon != null) {
				this.anchorLoadingIcon.setVisibility(View.GONE);
			}
			return;
		}
		// Any explicit show or hide clears the forced-loading flag.
		this.anchorLoadingForced = false;
		if (show) {
			this.anchorAvatar.setVisibility(View.VISIBLE);
			this.anchorLoadingMask.setVisibility(View.VISIBLE);
			this.loadingSpinner.setVisibility(View.VISIBLE);
			loadingSpinner.startAnimation(loadingRotateAnim);
			closeButton5.setVisibility(View.VISIBLE);
			// The avatar comes from the signed-in account, not from the host in videoInfo.
			anchorAvatar.displayImage(AccountManager.getInstance().getCurrentInfo().face, R.drawable.default_icon);
			this.anchorLoadingLayer.setVisibility(View.GONE);
			this.anchorLoadingIcon.setVisibility(View.GONE);
			mainContainer.setClickable(false);
		} else {
			this.anchorAvatar.setVisibility(View.GONE);
			this.anchorLoadingMask.setVisibility(View.GONE);
			this.loadingSpinner.clearAnimation();
			this.loadingSpinner.setVisibility(View.GONE);
			closeButton5.setVisibility(View.VISIBLE);
			anchorLoadingLayer.setVisibility(View.GONE);
			anchorLoadingIcon.setVisibility(View.GONE);
			mainContainer.setClickable(true);
		}
	}

	@Override
	public final void onPrepareEnter() {
		if (videoInfo != null) {
			updateVcallState(true, true, 0, 0, "", 0, videoInfo.hostUid, videoInfo.hostName, videoInfo.hostFace, (int) videoInfo.hostNumericId, 0);
			refreshVcallLayout();
			showFanCards(false, 0);
		}
	}

	private void hideFanCards() {
		if (this.vcallAudience != null) {
			this.vcallAudience.setVisibility(View.GONE);
		}
		if (this.vcallAudience2 != null) {
			this.vcallAudience2.setVisibility(View.GONE);
		}
	}

	public final void onVcallEnd() {
		if (videoInfo != null && videoInfo.isLiving()) {
			// An active vcall of our own keeps the current state, and the seats are not cleared.
			if (isVcallActive()) {
				return;
			}
			if (hostInVcall) {
				onVcallStop(VCall.StopReason.HOST_QUIT);
				if (isUnionVcallMode()) {
					resumeUnionVcall();
				}
			}
			if (isUnionVcallMode() || isSevenVcallMode()) {
				stopVCallUnion("", true);
			}
			currentInfo = null;
			pendingInfo = null;
		}
	}

	public final void onVCallAudienceLeave(String uid) {
		if (videoInfo != null && videoInfo.isLiving()) {
			if (sevenVcallControl != null) {
				return;
			}
			// Our own account leaving while the host is in a vcall ends our call. Union and seven
			// modes then hand off to stopVCallUnion; otherwise the container is hidden.
			if (hostInVcall && uid.equals(AccountManager.getInstance().getAccountId())) {
				onVcallStop(VCall.StopReason.HOST_QUIT);
				vcallRect = null;
				if (isUnionVcallMode()) {
					resumeUnionVcall();
					stopVCallUnion(uid, false);
					return;
				}
				if (isSevenVcallMode()) {
					stopVCallUnion(uid, false);
					return;
				}
				mainContainer.setVisibility(View.GONE);
				return;
			}
			// Two-seat mode: the first seat is currentInfo and the second is pendingInfo. The
			// cards are hidden, the seats are updated, and the cards are shown again.
			if (!isUnionVcallMode() && !isSevenVcallMode()) {
				AudienceGuest first = this.currentInfo;
				if (first != null && uid.equals(first.uid)) {
					showFanCards(false, 0);
					AudienceGuest second = this.pendingInfo;
					// the second seat moves up into the first one
					if (second != null) {
						this.currentInfo = second;
						this.pendingInfo = null;
					} else {
						this.currentInfo = null;
					}
					showFanCards(true, 0);
					refreshSeatViews(false);
				} else {
					AudienceGuest second = this.pendingInfo;
					if (second != null && uid.equals(second.uid)) {
						showFanCards(false, 0);
						this.pendingInfo = null;
						showFanCards(true, 0);
					}
				}
				// The container is laid out again for the non-full-screen self view after either
				// seat changes, even when the uid matched neither seat.
				layoutVcallContainer(false);
				return;
			}
			stopVCallUnion(uid, false);
		}
	}

	private void showVcallAudience(final int index, final int top, final int left, final int width, final int height, final int videoWidth, final int videoHeight, final String uid, final String nick, final int level) {
		KewlLiveLogger.log(TAG, "onVCallAudienceCome :: showVCallUnion() params: index  : " + index + "  top = [" + top + "], left = [" + left + "], width = [" + width + "], height = [" + height + "], videoWidth = [" + videoWidth + "], videoHeight = [" + videoHeight + "], uid = [" + uid + "], nick = [" + nick + "], level = [" + level + "] thread = " + Thread.currentThread().getName());
		new StringBuilder("setVCallAudienceData: ").append(Log.getStackTraceString(new Throwable()));

		// Falls back to the screen size when no callback supplies the video size. A non-positive
		// size aborts the call, and no guest is recorded.
		int modifyTop = DimenUtils.getScreenHeight();
		int modifyLeft = DimenUtils.getScreenWidth();

		if (cmCallBack != null) {
			modifyTop = cmCallBack.getVideoHeight();
			modifyLeft = cmCallBack.getVideoWidth();
		}

		if ((modifyLeft <= 0) || (modifyTop <= 0)) {
			return;
		}
		Rect rect;
		// The first seat is used when it is empty or already held by this uid. Any other uid takes
		// the second seat and replaces any previous second guest.
		if ((this.currentInfo == null) || (this.currentInfo.uid.equals(uid))) {
			if (isVcallPlayerReady()) {
				rect = VcallDimensUtils.getLayoutRect(false);
				VCallAudienceView.getInstance().firstSeatRect = rect;
			} else {
				VCallAudienceView.getInstance().computeSeatRect(0, top, left, width, height, videoWidth, videoHeight, modifyLeft, modifyTop);
				rect = VCallAudienceView.getInstance().firstSeatRect;
			}
		} else {
			if (isVcallPlayerReady()) {
				rect = VcallDimensUtils.getLayoutRect(true);
				VCallAudienceView.getInstance().secondSeatRect = rect;
			} else {
				VCallAudienceView.getInstance().computeSeatRect(1, top, left, width, height, videoWidth, videoHeight, modifyLeft, modifyTop);
				rect = VCallAudienceView.getInstance().secondSeatRect;
			}
		}

		AudienceGuest g = new AudienceGuest();
		g.videoWidth = videoWidth;
		g.videoHeight = videoHeight;
		g.left = left;
		g.top = top;
		g.width = width;
		g.height = height;
		g.uid = uid;
		g.nick = nick;
		g.level = level;
		// With no rect, the seat geometry falls back to 0, which produces a zero-size card.
		g.seatLeft = rect != null ? rect.left : 0;
		g.seatTop = rect != null ? rect.top : 0;
		g.seatWidth = rect != null ? rect.width() : 0;
		g.seatHeight = rect != null ? rect.height() : 0;

		if (this.currentInfo != null && !this.currentInfo.uid.equals(g.uid)) {
			this.pendingInfo = g;
		} else {
			this.currentInfo = g;
		}

		stopCountdownLoading(uid);
	}

	@Override
	public final void updateLiveStatus(int index, int top, int left, int width, int height, int videoWidth, int videoHeight, String uid, String nick, int level, String paramString) {
		// Our own account in a plain vcall only repositions the first card with type 1. Type 1
		// places the card at the top of the non-full-screen layout rect.
		if ((AccountManager.getInstance().getAccountId().equals(uid)) && (!isUnionVcallMode()) && (!isSevenVcallMode())) {
			showFanCards(true, 1);
		} else if ((hostInVcall) && (mainContainer.getVisibility() == View.VISIBLE) && (!isUnionVcallMode()) && (!isSevenVcallMode())) {
			showVcallAudience(index, top, left, width, height, videoWidth, videoHeight, uid, nick, level);
			showFanCards(true, 2);
		} else {
			showOrHideAnchorLeaveLoading(false, 0L);
			showVcallAudience(index, top, left, width, height, videoWidth, videoHeight, uid, nick, level);
			if ((isUnionVcallMode()) || (isSevenVcallMode())) {
				// Union mode picks seat 1 when no union audience is present and seat 2 otherwise.
				// Seven mode keeps the incoming index.
				showVcall(isUnionVcallMode() ? (getUnionAudienceCount() <= 0) ? 1 : 2 : index, top, left, width, height, videoWidth, videoHeight, uid, nick, level, paramString, false);
			} else {
				showFanCards(true, 0);
			}
            // This relies on currentInfo being set by showVcallAudience. That call returns early
            // when the video size is non-positive, which leaves currentInfo possibly null.
            setVcallRightMargin(DimenUtils.getScreenWidth() - currentInfo.seatLeft);
		}
	}

	private void showFanCards(final boolean display, final int type) {
		if (this.videoInfo == null || !this.videoInfo.isLiving() || !isAdded()) {
			return;
		}
		if (videoInfo.isAudioLive() || videoInfo.isGameLive()) {
			return;
		}
		// Card updates are skipped while a vcall of our own is active.
		if (isVcallActive()) {
			return;
		}

        boolean shouldDisplayVcall = display && this.currentInfo != null;
        if (this.vcallAudience == null) {
            return;
        }

        // The shared view's isShowing flag is updated before the early hide, so it also reflects
        // the hidden state.
        VCallAudienceView.getInstance().isShowing = shouldDisplayVcall;
		if (!shouldDisplayVcall) {
			this.vcallAudience.setVisibility(View.GONE);
			this.vcallAudience2.setVisibility(View.GONE);
			return;
		}

		FrameLayout.LayoutParams params = null;
		// Type 0 uses the stored seat rect of the first guest. Types 1 and 2 copy the container's
		// params and move only topMargin to the layout rect. Types 1 and 2 build params only on
		// SDK 19 and later, so params stays null below that.
		if (type == 0) {
			params = new FrameLayout.LayoutParams(this.currentInfo.seatWidth, this.currentInfo.seatHeight);
			params.leftMargin = this.currentInfo.seatLeft;
			params.topMargin = this.currentInfo.seatTop;
			this.vcallAudience.setLayoutParams(params);

			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setPlayIndex(this.currentInfo.uid, 1);
			}
        } else if (type == 1) {
            FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) this.mainContainer.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params = new FrameLayout.LayoutParams(params0);
            }
            params.topMargin = VcallDimensUtils.getLayoutRect(false).top;
            vcallAudience.setLayoutParams(params);
        } else if (type == 2) {
            FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) this.mainContainer.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params = new FrameLayout.LayoutParams(params0);
            }
            params.topMargin = VcallDimensUtils.getLayoutRect(true).top;
            vcallAudience.setLayoutParams(params);

            if (getAudienceVcallPlayer() != null) {
                getAudienceVcallPlayer().setPlayIndex(this.currentInfo.uid, 2);
            }
        }
        vcallAudienceNick.setText(this.currentInfo.nick + "");
		vcallAudienceLevel.setImageBitmap(UserUtils.createBadgeBitmap(currentInfo.level));
		this.vcallAudience.setVisibility(View.VISIBLE);
		vcallAudience.setClickable(true);

		// The second card is shown only for a pending guest with a non-empty uid. If there is
		// none, the second card keeps its previous visibility.
		if (this.pendingInfo != null && !TextUtils.isEmpty(this.pendingInfo.uid)) {
            FrameLayout.LayoutParams pendingParams = new FrameLayout.LayoutParams(this.pendingInfo.seatWidth, this.pendingInfo.seatHeight);
            pendingParams.leftMargin = this.pendingInfo.seatLeft;
            pendingParams.topMargin = this.pendingInfo.seatTop;
			this.vcallAudience2.setLayoutParams(pendingParams);

			this.vcallAudienceNick2.setText(this.pendingInfo.nick + "");
            vcallAudienceLevel2.setImageBitmap(UserUtils.createBadgeBitmap(pendingInfo.level));
            vcallAudience2.setVisibility(View.VISIBLE);
            vcallAudience2.setClickable(true);

			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setPlayIndex(this.pendingInfo.uid, 2);
			}
		}

		// Every visible display is reported as fanclick 1; a card tap is reported as fanclick 2.
		BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanclick");
        tracer.putInt("fanclick", 1);
		BaseTracer liveTracer = tracer.putString("liveid2", videoInfo.videoId);
		liveTracer.putInt("sdk_type", 2);
		liveTracer.report();
	}

	public final void onFanCardClick(int cardType) {
		// Card type 0 is the first seat; any other value means the second seat.
		if (cardType == 0) {
			if (this.currentInfo != null) {
				showAnchorDialog(AnchorDialogData.fromFields(this.currentInfo.uid, this.currentInfo.nick, ""));
				BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanclick");
				tracer.putInt("fanclick", 2);
				BaseTracer liveTracer = tracer.putString("liveid2", videoInfo.videoId);
				liveTracer.putInt("sdk_type", 2);
				liveTracer.report();
			}
        } else if (this.pendingInfo != null) {
			showAnchorDialog(AnchorDialogData.fromFields(this.pendingInfo.uid, this.pendingInfo.nick, ""));
            BaseTracer tracer = new BaseTracerImpl("kewl_beam_fanclick");
            tracer.putInt("fanclick", 2);
            BaseTracer liveTracer = tracer.putString("liveid2", videoInfo.videoId);
            liveTracer.putInt("sdk_type", 2);
            liveTracer.report();
        }
	}

	private void layoutVcallContainer(boolean isSelfViewFullScreen) {
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();

		final Rect rect = VcallDimensUtils.getLayoutRect(isSelfViewFullScreen);
		float left = rect.left;
		// The width is clipped so the container never runs past the right edge of the screen.
		if (rect.right > DimenUtils.getScreenWidth()) {
			params.width = DimenUtils.getScreenWidth() - (int) left;
		} else {
			params.width = rect.width();
		}
		// The height gets one extra pixel. In full-screen self view the top is also raised by one
		// pixel, so the container overlaps its neighbour by a pixel.
		params.height = rect.height() + 1;
		if (isSelfViewFullScreen) {
			params.setMargins((int) left, (int) rect.top - 1, 0, 0);
			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), 2);
			}
		} else {
			params.setMargins((int) left, (int) rect.top, 0, 0);
			if (getAudienceVcallPlayer() != null) {
				getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), 1);
			}
		}
		mainContainer.setLayoutParams(params);

		// The one-shot listener removes itself and records the laid-out bounds in vcallRect after
		// the next layout pass.
		mainContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mainContainer.removeOnLayoutChangeListener(this);
				vcallRect = new Rect(mainContainer.getLeft(), mainContainer.getTop(), mainContainer.getRight(), mainContainer.getBottom());
			}
		});
	}

	public final void setVcallRightMargin(int left) {
		// The message list keeps clear of the guest's seat on the right.
		setMessageMargin(-1, left);
	}
    private int heat;


    @Override
    public final void setHeat(int heat) {
        this.heat = heat;
    }

    @Override
    public final void onPositionResult(int code, GetPositionMessage.Result result) {
        super.onPositionResult(code, result);
        // Every branch below reads videoInfo or view state, so nothing runs unless the call
        // succeeded (code 1), a result exists, the view is ready and videoInfo is set.
        if ((code != 1) || (result == null) || (!isViewReady(this)) || (this.videoInfo == null)) {
            return;
        }
        KewlLiveLogger.log(TAG, "MultiBeamInit : initBeam:    CMPlayFra:  " + this + "   type: " + result.roomType);

        // Room types 8 and 9 share one layout, and unknown types are ignored. Only types 1 and 4
        // clear the previous vcall state first.
        switch (result.roomType) {
            case 1:
                // Existing union or seven-seat controls and both guest records are cleared before
                // the normal layout is rebuilt. This keeps views from an earlier room type from
                // staying attached.
                this.resetVcallState();
                this.setVideoType(1);
                // The vcall player may not exist yet. In that case only the UI switches and the
                // player keeps its current room type.
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    this.getAudienceVcallPlayer().switchRoomType(0);
                }
                KewlLiveLogger.log(TAG, "MultiBeamInit : initNormalBeam:  ");
                if ((result.positionData instanceof VCallUserQueryMessage.VCallUserInfo)) {
                    VCallUserQueryMessage.VCallUserInfo userInfo = (VCallUserQueryMessage.VCallUserInfo) result.positionData;
                    this.showVcallAudience(0, userInfo.firstInterviewX, userInfo.firstInterviewY, userInfo.firstInterviewWidth, userInfo.firstInterviewHeight, userInfo.canvasWidth, userInfo.canvasHeight, userInfo.firstUid, userInfo.firstNickname, (int) userInfo.firstLevel);
                    // A second guest is drawn only when the server sent a non-empty second uid.
                    // Its rectangle shares the first guest's canvas size.
                    if (!TextUtils.isEmpty(userInfo.secondUid)) {
                        this.showVcallAudience(0, userInfo.secondInterviewX, userInfo.secondInterviewY, userInfo.secondInterviewWidth, userInfo.secondInterviewHeight, userInfo.canvasWidth, userInfo.canvasHeight, userInfo.secondUid, userInfo.secondNickname, (int) userInfo.secondLevel);
                    }

                    showFanCards(true, 0);
                    if (this.currentInfo != null) {
                        // The offset is the space from the guest's left edge to the right edge of
                        // the screen. For example, a 1080 px screen and a 780 px left margin give
                        // 300.
                        setMessageMargin(-1, DimenUtils.getScreenWidth() - this.currentInfo.leftMargin);
                    }
                }
                return;
            case 4:
                this.resetVcallState();
                this.setVideoType(4);
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    this.getAudienceVcallPlayer().switchRoomType(3);
                }
                KewlLiveLogger.log(TAG, "MultiBeamInit : initUNIONBeam:  ");
                // This builds the union control. onRoomViewClick returns early unless the live is
                // a union live, the view is ready and float is off, so unionAudienceControl may still be
                // null below.
                this.onRoomViewClick(this.rootView);
                if ((result.positionData instanceof UnionVCallUserQueryMessage.UnionVCallUserInfo)) {
                    UnionVCallUserQueryMessage.UnionVCallUserInfo unionInfo = (UnionVCallUserQueryMessage.UnionVCallUserInfo) result.positionData;
                    KewlLiveLogger.log("queryCurrentVCallAudience: UnionVCallUserInfo ------ result:");
                    // Each union guest is shown only when its uid is present, so zero, one or two
                    // guests can appear.
                    if (!TextUtils.isEmpty(unionInfo.firstUid)) {
                        showVcall(0, unionInfo.firstInterviewX, unionInfo.firstInterviewY, unionInfo.firstInterviewWidth, unionInfo.firstInterviewHeight, unionInfo.canvasWidth, unionInfo.canvasHeight, unionInfo.firstUid, unionInfo.firstNickname, (int) unionInfo.firstLevel, unionInfo.firstFaceUrl, true);
                        KewlLiveLogger.log("queryCurrentVCallAudience: UnionVCallUserInfo  user1:" + unionInfo.firstInterviewX + " , " + unionInfo.firstInterviewY + " , " + unionInfo.firstInterviewWidth + " , " + unionInfo.firstInterviewHeight + " , " + unionInfo.canvasWidth + " , " + unionInfo.canvasHeight + " , " + unionInfo.firstUid + " , " + unionInfo.streamId + " , " + (int) unionInfo.playerType + " , " + unionInfo.groupId);
                    }
                    if (!TextUtils.isEmpty(unionInfo.secondUid)) {
                        showVcall(0, unionInfo.secondInterviewX, unionInfo.secondInterviewY, unionInfo.secondInterviewWidth, unionInfo.secondInterviewHeight, unionInfo.canvasWidth, unionInfo.canvasHeight, unionInfo.secondUid, unionInfo.secondNickname, (int) unionInfo.secondLevel, unionInfo.secondFaceUrl, true);
                        KewlLiveLogger.log("queryCurrentVCallAudience: UnionVCallUserInfo  user2:" + unionInfo.secondInterviewX + " , " + unionInfo.secondInterviewY + " , " + unionInfo.secondInterviewWidth + " , " + unionInfo.secondInterviewHeight + " , " + unionInfo.canvasWidth + " , " + unionInfo.canvasHeight + " , " + unionInfo.secondUid + " , " + unionInfo.secondStreamId + " , " + (int) unionInfo.secondPlayerType + " , " + unionInfo.groupId);
                    }
                    if (this.unionAudienceControl != null) {
                        this.unionAudienceControl.setUserInfo(unionInfo);
                    }
                }
                // In union mode the header, audience list and messages are hidden whether or not
                // the position data had the expected type.
                this.setHeaderVisible(false);
                this.setAudienceListVisible(false);
                this.setMessageListVisible(false);
                return;
            case 8:
            case 9:
                KewlLiveLogger.log(TAG, "MultiBeamInit : initNineBeam:  ");
                // Both 8 and 9 are mapped to video type 8. The same value is set again after the
                // control is built.
                setVideoType(8);
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    this.getAudienceVcallPlayer().switchRoomType(8);
                }
                // A fresh invite manager is created on every nine-seat result, replacing any
                // earlier one.
                this.inviteManager = new VcallInviteManager(this.hostActivity, this.videoInfo, this.getChildFragmentManager());
                if (result.positionData == null || !(result.positionData instanceof SevenHostGetPositionMessage.Result)) {
                    return;
                }
                SevenHostGetPositionMessage.Result positionResult = (SevenHostGetPositionMessage.Result) result.positionData;
                final CMVideoPlayerFragment playerFragment = ((CMVideoPlayerActivity) this.hostActivity).currentFragment;
                // vcallPosition must be a seat index from 0 to 8, and the seat list must be
                // non-empty. Otherwise the layout is left unbuilt.
                if ((playerFragment == null) || (positionResult == null) || (this.videoInfo.vcallPosition < 0) || (this.videoInfo.vcallPosition >= 9) || (positionResult.vcallDataList == null) || (positionResult.vcallDataList.size() <= 0)) {
                    return;
                }
                KewlLiveLogger.log(AudienceVcallPlayer.TAG, "InIt Nine Beam :  " + this.videoInfo.vcallPosition + "  NineArrayListSize:  " + positionResult.vcallDataList.size() + " getVcallPlyeyMode: " + this.videoInfo.vcallPlayMode + "  isJoinRoom:  " + this.videoInfo.isJoinRoom() + "  exitVcall:  " + this.videoInfo.isExitVcall() + "  VcallPlayServer :  " + this.videoInfo.getVcallPlayServer() + "  IsIJKDecode : " + this.videoInfo.isIjkDecode());
                // This is computed before the field is replaced, so it tells the new control
                // whether an earlier control existed.
                boolean isNewControl = this.sevenVcallControl == null;
                Beam9DimensUtils.NineBeamMode beamMode = positionResult.beamMode;
                this.sevenVcallControl = new SevenVcallAudienceControl(this.getContext(), this.liveId, this.videoInfo, this.isVcallPlayerReady(), positionResult, beamMode, this, isNewControl);
                // VOICE in a live of voice-only seats (room type 9), else NORMAL.
                this.sevenVcallControl.nineType = isVideoEnabled() ? BaseVcallControl.VCALL_NINE_TYPE.VOICE : BaseVcallControl.VCALL_NINE_TYPE.NORMAL;
                // Views are attached to the root first, then reset, then given the hint text. The
                // hint needs the attached views.
                this.sevenVcallControl.onGroupReady((ViewGroup) this.rootView);
                this.sevenVcallControl.onReset();
                this.sevenVcallControl.onHintText("" + this.hintValue);
                this.setVideoType(8);
                playerFragment.prepareNineBeam();
                playerFragment.setNineBeamMode(beamMode);
                if ((this.isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null)) {
                    // Audio levels are polled with an interval argument of 100, and each level is
                    // posted to the UI thread before seat views are touched.
                    this.getAudienceVcallPlayer().startAudioMonitor(100, new AudienceVcallPlayer.RemoteAudioCallBack() {
                        @Override
                        public void onAudioLevel(final String uid, int status, final int level) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The control can be released or replaced between the audio
                                    // callback and this UI-thread run, so it is checked again
                                    // here. A uid that is not seated (index -1) is dropped.
                                    if ((ChatFraWatchLive.this.sevenVcallControl != null) && (ChatFraWatchLive.this.sevenVcallControl.getSeatDataList() != null) && (!ChatFraWatchLive.this.sevenVcallControl.getSeatDataList().isEmpty())) {
                                        int index = ChatFraWatchLive.this.sevenVcallControl.findUserIndex(uid);
                                        if (index != -1) {
                                            playerFragment.updateSeatVolume(index, level);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // The beam mode is applied to the player only when one exists. The fragment
                    // already received the same mode above.
                    this.sevenVcallControl.applyBeamMode(positionResult.beamMode, this.getAudienceVcallPlayer());
                }
                return;
            case 11:
                // Group audio needs the vcall player. positionData is cast without a type check,
                // so for room type 11 it must be a GroupAudioBeamListMessage.Result.
                if (!isVcallPlayerReady()) return;
                GroupAudioBeamListMessage.Result beamList = (GroupAudioBeamListMessage.Result) result.positionData;
                shareTitle = beamList.iheartTitle;
                musicH5Url = beamList.iheartUrl;
                refreshGroupAudio(false, false);
                // refreshGroupAudio runs before this call so that audioVcallControl is ready to
                // take the beam list.
                audioVcallControl.onBeamListResult(beamList);
                return;
            case 6:
                KewlLiveLogger.log(TAG, "MultiBeamInit : initPKBeam:  ");
                if ((result.positionData != null) && ((result.positionData instanceof PKGamePositionData))) {
                    PKGamePositionData pkData = (PKGamePositionData) result.positionData;
                    // Only PK type 1 switches the player to room type 6 and loads the PK
                    // background. Other PK types keep the current player layout.
                    if ((isVcallPlayerReady()) && (this.getAudienceVcallPlayer() != null) && (pkData.pkType == 1)) {
                        this.getAudienceVcallPlayer().switchRoomType(6);
                        Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), com.cmcm.livesdk.R.drawable.pkgame_bg);
                        this.getAudienceVcallPlayer().setBackground(bitmap);
                    }
                    // PK uses video type 1, the same as a normal room, while the PK control
                    // manages its own views.
                    this.setVideoType(1);
                    this.preparePkBeam();
                    if (this.pkAudienceControl != null) {
                        this.pkAudienceControl.onPositionData(pkData, true);
                    }
                }
                return;
        }
    }

    protected final void onRoomViewClick(View v) {
        // Union mode is built only in a union live with a ready view and float mode off. Any
        // other case leaves the existing control untouched.
        if ((this.videoInfo == null) || (!this.isVideoMuted()) || (!isViewReady(this)) || (this.floatEnabled)) {
            return;
        }
        KewlLiveLogger.log(TAG, "initGroupLive:   vtype: " + this.videoInfo.vtype);
        // The old control is released before a new one is made, so at most one union control holds
        // views and callbacks at a time.
        if (this.unionAudienceControl != null) {
            this.unionAudienceControl.release();
            this.unionAudienceControl = null;
        }
        this.unionAudienceControl = new VcallUnionAudienceControl(this.videoInfo, this.getContext(), v, this.getChildFragmentManager(), this.liveId, this.isVcallPlayerReady());
        this.unionAudienceControl.setCallBack(this);
        this.unionAudienceControl.init();
        this.setVideoType(4);
    }

    /**
     * Returns the fragment to the idle single-host state. Controls are released and their views
     * removed, then flags, views and guest records are cleared.
     */
    private void resetVcallState() {
        if (unionAudienceControl != null) {
            unionAudienceControl.release();
            unionAudienceControl = null;
        }
        if (sevenVcallControl != null) {
            // The control is released before its views are detached from the union view stub.
            sevenVcallControl.setVcallFlag();
            sevenVcallControl.onGroupAttached((ViewGroup) this.rootView.findViewById(R.id.vcall_union_viewstub));
            sevenVcallControl = null;
        }
        hideVcallPanel();
        if (this.giftFragment != null) {
            this.giftFragment.setTargetInfo((SendGiftTargetInfo) null);
        }
        if (this.playerActivity != null && this.playerActivity.currentFragment != null) {
            this.playerActivity.currentFragment.resetPlayerLayout(true);
        }
        this.setVcallState(VCallState.IDLE);
        this.updateUnionVcall(false);
        this.setPreviewVisible(false);
        this.setSeatState(ActionCode.SIXTH, false);
        this.lastUpdateTime = 0L;
        this.clearVcallViews();
        this.resetViewsState();
        // Guest records are cleared last. Earlier steps such as clearVcallViews run while they
        // still exist.
        this.currentInfo = null;
        this.pendingInfo = null;
    }

    /**
     * Restores the normal host chrome: header, audience list, menu, messages and gifts. The badge
     * and praise views stay hidden.
     */
    private void resetViewsState() {
        if (this.entryManager != null) {
            this.entryManager.hideEntry(101);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setPraiseViewVisible(View.GONE);
        }
        if (this.badgeView != null) {
            this.badgeView.setVisibility(View.GONE);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setCoinViewVisible(View.VISIBLE);
        }
        this.setHeaderVisible(true);
        this.setAudienceListVisible(true);
        this.setBottomMenuVisible(true);
        this.setMessageListVisible(true);
        this.hideFanCards();
        this.isGiftEnabled(true);
    }

    /**
     * Hides the regular chrome for a full player layout. show only controls whether gifts stay
     * enabled.
     */
    private void setPlayerLayout(final boolean visible, boolean show) {
        if (this.entryManager != null) {
            this.entryManager.hideEntry(101);
            this.entryManager.clearEntries();
        }
        if (this.badgeView != null) {
            this.badgeView.setVisibility(View.GONE);
        }
        if (this.leaderBoardRankView != null) {
            this.leaderBoardRankView.setCoinAndPraiseViewVisible(View.GONE);
        }
        this.setHeaderVisible(false);
        this.setAudienceListVisible(false);
        this.setBottomMenuVisible(false);
        this.setMessageListVisible(false);
        this.hideFanCards();
        this.isGiftEnabled(show);
        int msgLeftMar = UIUtils.getDimensionPixelSize(R.dimen.live_msg_nine_margin_right);
        // When not visible, 3 dp is added to the right margin of the message list.
        if (!visible) {
            msgLeftMar += DimenUtils.dpToPx(3.0F);
        }
        this.setMessageMargin(-1, msgLeftMar);
    }

    @Override
    public final boolean isValidName(String name) {
        // Matching ignores case. name must be non-null, because equalsIgnoreCase is called on it.
        if (this.isVideoMuted() && (this.unionAudienceControl != null) && (this.unionAudienceControl.userList.size() > 0)) {
            for (VCallUser user : this.unionAudienceControl.userList) {
                if ((user != null) && (name.equalsIgnoreCase(user.uid))) {
                    return true;
                }
            }
        }
        // Seat matching applies only in a seven-seat live, and it skips empty seats and seats without a
        // user.
        if ((isFollowing()) && (this.sevenVcallControl != null) && (this.sevenVcallControl.getSeatDataList().size() > 0)) {
            for (SevenVcallData seatData : this.sevenVcallControl.getSeatDataList()) {
                if ((seatData != null) && (seatData.vCallUser != null) && (name.equalsIgnoreCase(seatData.vCallUser.uid))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onWindowResize() {
        // An open vcall panel is closed first, since its position no longer fits the new window
        // size.
        if (isVcallActive())
            hideVcallPanel();
        FrameLayout.LayoutParams params;
        if ((this.unionAudienceControl != null) && (this.isVideoMuted())) {
            // One union guest uses oneGuestRect, and two or more use twoGuestRect. With no rect
            // stored, the containers keep their old layout.
            if (this.unionAudienceControl.userList.size() == 1 && this.unionAudienceControl.oneGuestRect != null) {
                params = new FrameLayout.LayoutParams(this.unionAudienceControl.oneGuestRect.width(), this.unionAudienceControl.oneGuestRect.height());
                params.setMarginStart(unionAudienceControl.oneGuestRect.left);
                // Rects are in screen terms while the containers sit below offsetTop. For example,
                // a top of 400 with offsetTop 150 gives a margin of 250.
                params.topMargin = (unionAudienceControl.oneGuestRect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.firstGuestContainer.setLayoutParams(params);

                Rect rect = UnitedLiveDimensUtils.getHostRect(1);
                // The host box is aligned to the guest's top and height so both tiles sit on one
                // row.
                rect.top = this.unionAudienceControl.oneGuestRect.top;
                FrameLayout.LayoutParams rectParams = new FrameLayout.LayoutParams(rect.width(), this.unionAudienceControl.oneGuestRect.height());
                rectParams.setMarginStart(rect.left);
                rectParams.topMargin = (rect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.hostContainer.setLayoutParams(rectParams);
            } else if ((this.unionAudienceControl.userList.size() > 1) && (this.unionAudienceControl.twoGuestRect != null)) {
                params = new FrameLayout.LayoutParams(this.unionAudienceControl.twoGuestRect.width(), this.unionAudienceControl.twoGuestRect.height());
                params.setMarginStart(unionAudienceControl.twoGuestRect.left);
                params.topMargin = (unionAudienceControl.twoGuestRect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.secondGuestContainer.setLayoutParams(params);

                Rect rect = UnitedLiveDimensUtils.getGuestRect(2);
                rect.top = this.unionAudienceControl.twoGuestRect.top;
                FrameLayout.LayoutParams rectParams = new FrameLayout.LayoutParams(rect.width(), this.unionAudienceControl.twoGuestRect.height());
                rectParams.setMarginStart(rect.left);
                rectParams.topMargin = (rect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.firstGuestContainer.setLayoutParams(rectParams);

                rect = UnitedLiveDimensUtils.getHostRect(2);
                rect.top = this.unionAudienceControl.twoGuestRect.top;
                rectParams = new FrameLayout.LayoutParams(rect.width(), this.unionAudienceControl.twoGuestRect.height());
                rectParams.setMarginStart(rect.left);
                rectParams.topMargin = (rect.top - unionAudienceControl.offsetTop);
                this.unionAudienceControl.hostContainer.setLayoutParams(rectParams);

            }
        }
        if ((this.pkAudienceControl != null) && (this.isPkRunning())) {
            this.pkAudienceControl.updateLayout();
        }
        // The PK guest views are redrawn from the saved guest records. Slot 1 is for currentInfo
        // and slot 2 is for pendingInfo.
        if (hasPkGuest()) {
            if (currentInfo != null) {
                this.showVcallAudience(1, this.currentInfo.left, this.currentInfo.top, this.currentInfo.width, this.currentInfo.height, this.currentInfo.canvasWidth, this.currentInfo.canvasHeight, this.currentInfo.uid, this.currentInfo.streamId, this.currentInfo.playerType);
                params = new FrameLayout.LayoutParams(this.currentInfo.layoutWidth, this.currentInfo.layoutHeight);
                params.leftMargin = currentInfo.leftMargin;
                params.topMargin = currentInfo.topMargin;
                this.vcallAudience.setLayoutParams(params);
            }
            if (this.pendingInfo != null) {
                this.showVcallAudience(2, this.pendingInfo.left, this.pendingInfo.top, this.pendingInfo.width, this.pendingInfo.height, this.pendingInfo.canvasWidth, this.pendingInfo.canvasHeight, this.pendingInfo.uid, this.pendingInfo.streamId, this.pendingInfo.playerType);
                params = new FrameLayout.LayoutParams(this.pendingInfo.layoutWidth, this.pendingInfo.layoutHeight);
                params.leftMargin = pendingInfo.leftMargin;
                params.topMargin = pendingInfo.topMargin;
                this.vcallAudience2.setLayoutParams(params);
            }
        }
    }

    protected final boolean handleActionCode(final int action) {
        // A message is shown only while the room's activity is alive, as in the broadcaster's room.
        if (!isActivityAlive()) {
            return false;
        }

        showMessage(action, null);
        return true;
    }


    // Captures the flash view every 66 ms until 14 frames are collected, then hands them to the ripple view.
    private void captureFrames() {
        flashView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // bitmapCache is never emptied here. A later call that finds 14 frames already
                // stored starts playback at once without capturing. 14 frames at 66 ms take about
                // 0.9 s.
                if (bitmapCache.size() == 14) {
                    rippleView.playFrames();
                    return;
                }
                flashView.setDrawingCacheEnabled(true);
                // Measuring with UNSPECIFIED lets the view take its own content size, even if it
                // has not been laid out.
                flashView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                flashView.layout(0, 0, flashView.getMeasuredWidth(),
                        flashView.getMeasuredHeight());
                flashView.buildDrawingCache(true);
                // The drawing cache is copied before caching is turned off, because turning it off
                // lets the view drop that cache.
                Bitmap bitmap = Bitmap.createBitmap(flashView.getDrawingCache());
                flashView.setDrawingCacheEnabled(false);
                bitmapCache.add(bitmap);
                captureFrames();
            }
        }, 66L);
    }
    protected TextView labelText;
    protected ImageView iconImage;
    private TextView anchorStatusText;
    private Runnable badNetTipResetTask;

    private ViewGroup getAnchorLeaveView() {
        if (playerActivity != null && playerActivity.playerFragment != null) {
            return playerActivity.playerFragment.anchorLeaveLayout;
        }
        return null;
    }

    private void showOrHideAnchorLeaveLoading(boolean show, long time) {
        new StringBuilder("updateAnchorStatus: showOrHideAnchorLeaveLoading  show： ").append(show).append("   time：  ").append(time);
        // An immediate hide clears every pending message on anchorLoadingHandler first, so an earlier
        // delayed show cannot reappear afterwards. This removes all callbacks on that handler, not
        // only the loading tasks.
        if (time == 0 && !show) {
            anchorLoadingHandler.removeCallbacksAndMessages(null);
        }
        // The delay comes from the caller: the vcall start time in onRoomModeChanged, or -1000
        // from the gift event, which posts with no wait.
        anchorLoadingHandler.postDelayed(new AnchorLoadingRunnable(show), time);
    }

    final class AnchorLoadingRunnable implements Runnable {
        public boolean show = false;

        AnchorLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(show);
            // The view is looked up again at run time because the fragment may be gone by the time
            // the delayed task fires.
            if (getAnchorLeaveView() != null) {
                if (show && playerActivity != null) {
                    // 离开画面没有图时，用当前封面补上
                    CMVideoPlayerFragment playerFragment = playerActivity.playerFragment;
                    if (playerFragment != null && playerFragment.anchorLeaveCover.getDrawable() == null
                            && playerFragment.coverImage != null) {
                        playerFragment.anchorLeaveCover.setImageDrawable(playerFragment.coverImage.getDrawable());
                    }
                }
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onRoomModeChanged(int mo) {
        super.onRoomModeChanged(mo);
        String defaultMsg = null;
        boolean show = false;
        boolean needChange = false;
        // Mode 200 is anchor-left and 100 is poor stream; both show the cover. Mode 0 clears the
        // text and hides it. Any other mode changes nothing.
        if (mo == 200) {
            defaultMsg = getString(R.string.broadcaster_leave);
            show = true;
            needChange = true;
        } else if (mo == 100) {
            defaultMsg = getString(R.string.poor_stream_audience);
            show = true;
            needChange = true;
        } else if (mo == 0) {
            defaultMsg = "";
            needChange = true;
        }
        new StringBuilder("updateAnchorStatus: show： ").append(show).append("   needChange：  ").append(needChange);
        if (needChange) {
            if (leaveTipText != null) {
                leaveTipText.setText(defaultMsg);
                // 这个text 不在显示了，需要用uiHandler2 延迟显示
                leaveTipText.setVisibility(View.GONE);
            }

            boolean needShowLoading = false;
            if (getAnchorLeaveView() != null) {
                // 普通直播间或联合直播间当前没有连麦的人
                boolean noGuestShown = (hasPkGuest() && currentInfo == null && pendingInfo == null)
                        || (isVideoMuted() && unionAudienceControl != null && unionAudienceControl.userList.size() == 0);
                if (noGuestShown) {
                    // The loading cover is shown only when the host is not in a vcall, no PK is
                    // running, the cloud switch allows it, the vcall player is not ready, and
                    // anchorStatus is 3 or 4.
                    if (!hostInVcall &&
                            !isPkRunning() && CloudConfigDefine.isBroadcasterAbsentShown() && videoInfo != null &&
                            !isVcallPlayerReady() &&
                            (videoInfo.anchorStatus == 4 || videoInfo.anchorStatus == 3)) {
                        needShowLoading = true;
                    }
                }

                if (needShowLoading) {
                    long vcallUpdateTime = 0;
                    if (vcallDelegate != null) {
                        vcallUpdateTime = vcallDelegate.getStartTime();
                    }
                    // needShowLoading is only true here, so the call always passes the show flag
                    // from the mode above. Mode 0 never reaches a hide through this path.
                    showOrHideAnchorLeaveLoading(show, vcallUpdateTime);
                }
            }
        }
    }

    public final boolean onHeartNeedReQuestBeamInfo(String time, int type, String vcallMode) {
        new StringBuilder("onHeartNeedReQuestBeamInfo: start: vtype:  ").append(type).append("  beamInfo: [").append(time)
                .append("]");
        // Returns true to ask for a fresh beam info from the server; false means keep the current
        // state. Any mismatch with the room type, an empty payload, or a transient state (room
        // switching, PK running, liveStatus 2, active vcall) returns false without parsing.
        if (videoInfo == null || videoInfo.vtype != type || com.cm.common.util.StringUtil.isEmpty(time)) {
            return false;
        }
        if (isRoomSwitching() || isPkRunning() || videoInfo.liveStatus == 2 || isVcallActive()) {
            return false;
        }
        KewlLiveLogger.log("onHeartNeedReQuestBeamInfo: start: vtype:  " + type + "  beamInfo: [" + time + "]");
        try {
            // The payload is a JSON array of seats; element 0 is taken as the host, so the guest
            // checks start at index 1. A malformed array falls through to the catch and returns
            // false.
            JSONArray jsonArray = new JSONArray(time);
            int liveVcallNum = jsonArray.length();
            switch (videoInfo.vtype) {
                case 1:
                    // 普通直播间
                    if (liveVcallNum == 3) {
                        if (pendingInfo != null && pendingInfo.uid.equalsIgnoreCase(jsonArray.getJSONObject(2).optString("uid"))) {
                            // 什么都不做 状态正确
                        } else {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间第2个人错了");
                            return true;
                        }
                    }
                    // With two or more seats, seat 1 must match currentInfo. For three seats both
                    // this and the check above must pass before reaching the count checks.
                    if (liveVcallNum >= 2) {
                        // 状态错乱，请求服务器，判断正确性
                        if (currentInfo != null && currentInfo.uid.equalsIgnoreCase(jsonArray.getJSONObject(1).optString("uid"))) {
                            // 什么都不做 状态正确
                        } else {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间第1个人错了");
                            return true;
                        }
                    }
                    // 多了一个人
                    if (liveVcallNum == 2 && pendingInfo != null) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间多了一个人");
                        return true;
                    }
                    // 1连麦却有人，错误
                    if (liveVcallNum == 1 && (currentInfo != null || pendingInfo != null || hostInVcall)) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 普通直播间没有人了，但是还有显示的");
                        return true;
                    }
                    break;
                case 4:
                    // 联合直播
                    // 2个人的情况
                    if (liveVcallNum == 3) {
                        // 状态错乱，请求服务器，判断正确性
                        if (unionAudienceControl == null || unionAudienceControl.userList.size() <= 1 ||
                                unionAudienceControl.userList.get(1) == null ||
                                !unionAudienceControl.userList.get(1).uid.equalsIgnoreCase(jsonArray.getJSONObject(2).optString("uid"))) {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间第2个人错了");
                            return true;
                        }
                    }
                    if (liveVcallNum >= 2) {
                        // 状态错乱，请求服务器，判断正确性
                        if (unionAudienceControl == null || unionAudienceControl.userList.size() <= 0 ||
                                unionAudienceControl.userList.get(0) == null ||
                                !unionAudienceControl.userList.get(0).uid.equalsIgnoreCase(jsonArray.getJSONObject(1).optString("uid"))) {
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间第1个人错了");
                            return true;
                        }
                    }
                    // 多了一个人
                    if (liveVcallNum == 2 && unionAudienceControl.userList.size() > 1) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间多了一个人");
                        return true;
                    }
                    // 1连麦却有人，错误
                    if (liveVcallNum == 1 && unionAudienceControl.userList.size() > 0) {
                        KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 联合直播间没有人了，但是还有显示的");
                        return true;
                    }
                    break;
                case 8:
                    // A nine-seat room without its control cannot be compared, so a reload is
                    // requested.
                    if (sevenVcallControl == null) {
                        return true;
                    }
                    // Non-nine-beam rooms of this type skip all seat comparisons.
                    if (videoInfo == null || !videoInfo.isNineBeam()) {
                        break;
                    } else {
                        // 9连麦 控制模式应该要一致
                        Beam9DimensUtils.NineBeamMode nineBeamMode = Beam9DimensUtils.parseMode(vcallMode);
                        // The mode is only compared while beam is enabled locally; a disabled beam
                        // tolerates any server mode.
                        if (sevenVcallControl.beamEnabled && nineBeamMode != sevenVcallControl.getBeamMode()) {
                            return true;
                        }
                    }
                    // 比较所有人的uid
                    List<SevenVcallData> vcallDatas = sevenVcallControl.getSeatDataList();
                    int vcallNum = 0;
                    // Only seats flagged inVcall count. For example, 4 occupied local seats
                    // against a 5-element array triggers a reload.
                    for (int i = 0; i < vcallDatas.size(); i++) {
                        if (vcallDatas.get(i).isVcalling) {
                            vcallNum++;
                        }
                    }
                    if (vcallNum != liveVcallNum) {
                        new StringBuilder("onHeartNeedReQuestBeamInfo: return true 9连麦人数不一样:  vcallNum: ")
                                .append(vcallNum).append("  msgVcallNum:  ").append(liveVcallNum);
                        return true;
                    }
                    // 比较uid 和 index 是不是正确
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(j);
                        int curIndex = sevenVcallControl.findUserIndex(jsonObject.optString("uid"));
                        if (curIndex == jsonObject.optInt("index")) {
                            // 什么都不做 状态正确
                        } else {
                            // 9连麦的uid对应的index错误，需要重新加载
                            KewlLiveLogger.log(TAG, "onHeartNeedReQuestBeamInfo: return true 9连麦的错了" +
                                    " uid: " + jsonObject.optString("uid") + "  index: " + jsonObject.optString("index") +
                                    " realIndex：  " + curIndex);
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onEventMainThread(OpenGiftInLevelEvent event) {
        if (TextUtils.isEmpty(event.data)) {
            // An empty event hides the anchor-leave cover immediately and closes the gift panel;
            // otherwise the panel opens at the given level.
            showOrHideAnchorLeaveLoading(false, -1000);
            if (giftFragment != null) {
                giftFragment.closeGiftPanel();
            }
        } else {
            if (giftFragment != null) {
                giftFragment.openGiftInLevel(event.data);
            }
        }
    }

    @Override
    public final void onGroupAudioOper(GroupAudioOperMsgContent msg) {
        super.onGroupAudioOper(msg);
        if (audioVcallControl != null) {
            audioVcallControl.onOperateMsg(msg);
        }
    }

    public final void onVcallLayoutChanged(boolean enable, boolean audioOnly) {
        ((AudienceMusicMatchVcallControl) audioVcallControl).bindPlayer(getAudienceVcallPlayer());
    }

    protected final void onGroupAudioModeChanged(boolean video) {
        if (video) {
            // The host entry is built once and reused. Its avatar field is filled from the live's host face.
            if (groupAudioUser == null) {
                groupAudioUser = new GroupAudioUser();
                groupAudioUser.showPosition = 0;
                groupAudioUser.face = videoInfo != null ? videoInfo.hostFace : "";
                groupAudioUser.uid = hostId;
                groupAudioUser.nickname = anchorName;
            }
            if (hostAvatarView != null) {
                if (!TextUtils.isEmpty(groupAudioUser.face)) {
                    hostAvatarView.displayImage(groupAudioUser.face,
                            R.drawable.default_icon);
                } else {
                    hostAvatarView.setImageResource(R.drawable.default_icon);
                }
            }

            // This checks anchorName but shows groupAudioUser.nickname; the two differ once
            // anchorName changes after the entry was created.
            if (!TextUtils.isEmpty(anchorName)) {
                hostNameText.setText(groupAudioUser.nickname);
            }

            if (isVcallActive() && hostLoadingView != null) {
                if (groupAudioUser != null) {
                    if (groupAudioUser.uid.equalsIgnoreCase(hostId)) {
                        hostLoadingView.setVisibility(!cmPlayerReady ? View.VISIBLE : View.GONE);
                    }
                }
            }

            monsterLackDialog.setVisibility(View.GONE);
            // The tip width is 40% of the screen minus 56dp in video mode, or minus 83dp
            // otherwise. For example, on a 1080px screen at 3x density that is 432-168=264px in
            // video mode.
            tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            tipView.setMaxWidth(DimenUtils.getScreenWidth() * 4 / 10
                    - DimenUtils.dpToPx(56));
            tipView.setTextSize(14);
        } else {
            monsterLackDialog.setVisibility(View.VISIBLE);
            tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            tipView.setMaxWidth(DimenUtils.getScreenWidth() * 4 / 10
                    - DimenUtils.dpToPx(56 + 27));
            tipView.setTextSize(14);
        }
        // Input and toolbar are hidden in video mode and shown in audio mode.
        setInputVisible(!video);
        setBottomMenuVisible(!video);
    }

    @Override
    public final void onVcallGift(boolean active, VCallUser vcallUser, BaseVcallControl.GiftVcallHostCallback giftVcallHostCallback) {
        super.onVcallGift(active, vcallUser, giftVcallHostCallback);
        if (active) {
            setGiftVcallHostCallback(giftVcallHostCallback);
        } else {
            isGiftEnabled(true);
        }
    }

    protected final void showVcallView(View actionbtn) {
        // The call's action button and the viewer's call window show.
        setShown(actionbtn, true);
        setVcallContainerVisible(true);
    }

    protected final void clearPendingText() {
        // Clearing pending text also ends the vcall as if the host had quit.
        onVcallStop(VCall.StopReason.HOST_QUIT);
    }

    @Override
    public final void setTextEnabled(String uid, boolean enable) {
        super.setTextEnabled(uid, enable);
        if (isMicOn()) {
            if (pkAudienceControl != null) {
                pkAudienceControl.setUserMuted(uid, !enable);
            }
        }
    }

    protected final boolean canShowMessage(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (isFollowing()) {
            // 正在9连麦中，判断是否是9连麦
            if (sevenVcallControl != null) {
                // In a seven (nine) seat live, only seated users' messages are shown, and
                // the later checks are skipped.
                return sevenVcallControl.findUserIndex(uid) >= 0 ? true : false;
            }
        }
        if (isVideoMuted()) {
            // 联合直播间,判断是否是普通的那种麦序
            if (unionAudienceControl != null) {
                if (unionAudienceControl.userList != null) {
                    for (int i = 0; i < unionAudienceControl.userList.size(); i++) {
                        if (unionAudienceControl.userList.get(i) != null && uid.equalsIgnoreCase(unionAudienceControl.userList.get(i).uid)) {
                            return true;
                        }
                    }
                }
                // In a union room with a control, only listed users pass, and PK guests are never
                // checked.
                return false;
            }
        }
        if (hasPkGuest()) {
            // 普通直播间,判断是否是普通的那种麦序2连麦
            if (currentInfo != null && currentInfo.uid.equalsIgnoreCase(uid)) {
                return true;
            }
            if (pendingInfo != null && pendingInfo.uid.equalsIgnoreCase(uid)) {
                return true;
            }
        }
        return false;
    }

    protected final boolean isVcallActive2() {
        // This returns the inverse of hostInVcall, the same value as isHostAvailable.
        return !hostInVcall;
    }

    public final boolean isHostAvailable() {
        return !hostInVcall;
    }

    public final boolean isHostInVcall() {
        return hostInVcall;
    }

    @Override
    public final void onQualityChange(LiveQualityToastUtil.Quality quality) {
        super.onQualityChange(quality);
        
        if (quality != null) {
            if (quality.level == 3) {
                // The bad-network notice is shown at most twice (count 0 and 1), and only after a
                // praise has been shown since the last notice. The reset task runs 3 minutes
                // (180000 ms) later.
                if (badNetTipCount <= 1 && hasPraiseShown) {
                    badNetTipCount++;
                    hasPraiseShown = false;
                    
                    mainHandler.postDelayed(badNetTipResetTask, 3 * 60 * 1000);
                    onRongMessage(new SystemMsgContent(ApplicationDelegate.getContext().getResources()
                            .getString(R.string.audience_net_work_bad_msg)));
                }
            }
        }
    }

    @Override
    public final void onNineTypeChange(
            InteractNineTypeChangeMsgContent messageContent) {
        super.onNineTypeChange(messageContent);
        // 判断播放器是否已经准备好，没有准备好就不处理这些逻辑
        if (!isVcallPlayerReady()) {
            return;
        }

        Beam9DimensUtils.NineBeamMode nineBeamMode = Beam9DimensUtils.parseMode(messageContent.getTqavtype());
        // 直接设置一下合屏模式
        if (playerActivity != null && playerActivity.playerFragment != null) {
            playerActivity.playerFragment.setNineBeamMode(nineBeamMode);
        }

        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.applyBeamMode(nineBeamMode, getAudienceVcallPlayer());
            }
        }

    }

    @Override
    public final void onNineSwitchCamera(
            NineBeamSwitchCameraMsgContent messageContent) {
        super.onNineSwitchCamera(messageContent);
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                // camera_open 0 is passed as true to setUserSpeaking.
                sevenVcallControl.setUserSpeaking(messageContent.getCamera_open() == 0, messageContent.getUid());
            }
        }
    }

    protected final String getVideoIdForAnchor(String anchorUid) {
        // PK 对方主播的 uid 返回对方的直播 id
        if (isMicOn()) {
            // The PK opponent's uid maps to the opponent's videoId, or "" if its user is not
            // loaded. Every other uid maps to this room's liveId.
            if (pkAudienceControl.getOtherUid() != null && pkAudienceControl.getOtherUid().equalsIgnoreCase(anchorUid)) {
                return pkAudienceControl.otherUser != null ? pkAudienceControl.otherUser.videoId : "";
            }
        }
        return liveId;
    }

    @Override
    public final void updateMuteList(int type, long publishTime,
                               ArrayList<NineMultiMuteContentMessage.MuteInfo> muteInfos, HashMap<String, Boolean> openList) {
        // Mute lists only apply in a seven (nine) seat live.
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.switchTalkMode(type, publishTime, muteInfos, openList);
            }
        }
    }
    private TextView sendGiftToast;
    private View giftLayout;
    private LowMemImageView giftIcon;
    private AsyncImageView vcallMaskImage;
    private View vcallMaskCover;
    private ImageView vcallMaskClose;
    private ImageView cameraOpenButton;
    private ImageView cameraDownButton;
    private ImageView cameraSwitchButton;
    private ViewGroup cameraLayout;
    private RotateAnimation spinnerRotation;
    private View maskAnimLayout;
    private ViewGroup vcallAudience;
    private ImageView vcallAudienceLevel;
    private TextView vcallAudienceNick;
    private ViewGroup vcallAudience2;
    private ImageView vcallAudienceLevel2;
    private TextView vcallAudienceNick2;
    View recordButton;
    private TextView leaveTipText;
    private FrameLayout vcallAlertContainer;
    private View layoutShare;
    RelativeLayout rlShare;
    View chatLayout;
    private CheckBox danmakuSwitch;
    private View chatSmallLayout;
    private TurnPlateH5Fragment turnPlateFragment;
    View inviteGuideLayout;
    protected ViewGroup turnPlateContainer;
    ViewGroup rlShareLife = null;
    private View layoutShareLife = null;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private View.OnClickListener vcallMaskCloseListener;

    static void showTurnPlate(ChatFraWatchLive live, String url, String title) {
        // The fragment is added only while the view is alive. commitAllowingStateLoss lets the add
        // go through even after the state has been saved.
        if (live.isFragmentAlive()) {
            live.turnPlateContainer.setVisibility(View.VISIBLE);
            live.turnPlateFragment = TurnPlateH5Fragment.newInstance(url, title, new ChatFraWatchLiveTurnPlateFinishCallback(live));
            live.getChildFragmentManager().beginTransaction().add(R.id.watchlive_turnplate_container, live.turnPlateFragment, "plate")
                    .commitAllowingStateLoss();
        }
    }

    static void sendDanmaku(ChatFraWatchLive live) {
        // Checks run in a fixed order: the talk ban first, then the admin ban, then login. A
        // banned user never sees the login prompt.
        if (live.isForbiddenToTalk) {
            CustomToast.show(live.activityContext, R.string.chat_forbid_me_talk, 1000);
            return;
        }
        if (live.isAdminForbidden) {
            CustomToast.show(live.activityContext, R.string.admin_forbid_user, 1000);
            // Only the admin ban triggers the forbidden callback; the plain talk ban shows a toast
            // and returns.
            live.onTalkForbidden();
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getHost().openLogin(ApplicationDelegate.getContext(), 2, 8);
            return;
        }
        String text = live.keyboardManager.getInputText();
        // In Asian regions, input made only of ideographic spaces is dropped here, before the trim
        // that follows, and the send counters are never touched for it.
        if (GlobalEnv.isAsianRegion(GlobalEnv.getRegion())) {
            // Ignore input made only of ideographic spaces
            if (TextUtils.isEmpty(text.replaceAll("\u3000", ""))) {
                return;
            }
            text = StringUtil.trimSpaces(text);
        }
        // The send count and send time are bumped before the rate and repeat checks, so a message
        // rejected by either check still counts as an attempt.
        if (!TextUtils.isEmpty(text)) {
            ApplicationDelegate.getContext().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.recordChatInput();
            ApplicationDelegate.getContext().getApplicationContext();
            UaHelper.getInstance();
            UaHelper.recordChatSend();
            // A rejected message produces a local system notice in the chat list instead of a
            // toast, and nothing is posted to the background thread.
            if (!ContentFilter.getInstance().canSend()) {
                live.addMessage(new GlobalForbidMsgContent(0, live.getString(R.string.send_repeat_tip), null, null, null, 0));
                return;
            }
            if (!ContentFilter.getInstance().isNotRepeated(text)) {
                live.addMessage(new GlobalForbidMsgContent(0, live.getString(R.string.same_content_tip), null, null, null, 0));
                return;
            }
            DanmakuManager danmakuManager = live.danmakuManager;
            // The actual send runs off the UI thread; the manager reference is captured now so the
            // task uses the instance present at send time.
            BackgroundThread.post(new ChatFraWatchLiveDanmakuSendTask(live, text, danmakuManager));
        }
    }

    static void inflateBottomStub(ChatFraWatchLive live) {
        ((ViewStub) live.rootView.findViewById(R.id.chat_watch_live_bottom_id)).inflate();
        live.leftGroup = (LinearLayout) live.rootView.findViewById(R.id.live_left_group);
        live.rightGroup = (LinearLayout) live.rootView.findViewById(R.id.live_right_group);
        live.inviteGuideLayout = live.rootView.findViewById(R.id.layout_guide_invite);
        live.vcallAlertContainer = (FrameLayout) live.rootView.findViewById(R.id.vcall_simple_alert_container);
        // The vcall mask views are looked up only for rooms that support vcall and have not closed
        // it. In other rooms these fields stay null, and callers must check for that.
        if (live.videoDataInfo.supportsVcall() && !live.videoDataInfo.vcallClosed) {
            live.vcallSmallMask = (ViewGroup) live.rootView.findViewById(R.id.vcall_small_mask);
            live.vcallSmallMask.setOnClickListener(live.vcallMaskClickListener);
            live.vcallMaskImage = (AsyncImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_img);
            live.vcallMaskCover = live.vcallSmallMask.findViewById(R.id.vcall_small_mask_cover);
            live.loadingSpinner = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_progress);
            live.vcallMaskClose = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_close);
            live.vcallMaskClose.setOnClickListener(live.vcallMaskCloseListener);
            live.cameraLayout = (ViewGroup) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_layout);
            live.cameraLayout.setVisibility(View.GONE);
            live.cameraDownButton = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_down);
            live.cameraDownButton.setOnClickListener(live.vcallMaskClickListener);
            live.cameraSwitchButton = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_switch);
            live.cameraSwitchButton.setOnClickListener(live.vcallMaskClickListener);
            live.cameraOpenButton = (ImageView) live.vcallSmallMask.findViewById(R.id.vcall_small_mask_camera_open);
            live.cameraOpenButton.setOnClickListener(live.vcallMaskClickListener);
            live.cameraOpenButton.setVisibility(View.GONE);
            // The spinner spins one full turn around its own center (relative pivot 0.5, 0.5)
            // every 2000 ms. It repeats forever (-1) and restarts each cycle (RESTART).
            live.spinnerRotation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
            live.spinnerRotation.setDuration(2000L);
            live.spinnerRotation.setRepeatCount(-1);
            live.spinnerRotation.setRepeatMode(1);
            live.spinnerRotation.setInterpolator(new ChatFraWatchLiveStepInterpolator(live));
            live.vcallAudience = (ViewGroup) live.rootView.findViewById(R.id.vcall_audience);
            live.vcallAudienceLevel = (ImageView) live.vcallAudience.findViewById(R.id.vcall_audience_level);
            live.vcallAudienceNick = (TextView) live.vcallAudience.findViewById(R.id.vcall_audience_nick);
            live.vcallAudience2 = (ViewGroup) live.rootView.findViewById(R.id.vcall_audience2);
            live.vcallAudienceLevel2 = (ImageView) live.vcallAudience2.findViewById(R.id.vcall_audience_level2);
            live.vcallAudienceNick2 = (TextView) live.vcallAudience2.findViewById(R.id.vcall_audience_nick2);
            live.vcallAudience.setOnClickListener(new ChatFraWatchLiveFirstFanCardClickListener(live));
            live.vcallAudience2.setOnClickListener(new ChatFraWatchLiveSecondFanCardClickListener(live));
            // Both audience seats start non-clickable even though their listeners are set. They
            // have to be enabled explicitly once a guest occupies them.
            live.vcallAudience.setClickable(false);
            live.vcallAudience2.setClickable(false);
            live.maskAnimLayout = live.rootView.findViewById(R.id.vcall_small_mask_anim_layout);
            live.rippleView = (MyRippleView) live.rootView.findViewById(R.id.anim_view);
            live.headImage = (RoundImageView) live.rootView.findViewById(R.id.vcall_small_mask_head_icon);
            live.headImage.displayImage(AccountManager.getInstance().getCurrentInfo().face, R.drawable.default_icon);
            // The anim layout is set INVISIBLE (4), not GONE, so it keeps its space in the layout.
            live.maskAnimLayout.setVisibility(View.INVISIBLE);
        }
        // The listener is told only after all views are bound, so it can rely on the bottom views
        // existing.
        if (live.bottomViewListener != null) {
            live.bottomViewListener.onBottomInflated();
        }
    }

    /**
     * A view is ready only when it is both alive and marked ready by the viewsReady flag.
     */
    static boolean isViewReady(ChatFraWatchLive live) {
        return live.isFragmentAlive() && live.viewsReady.get();
    }

    static void initBottomEntries(ChatFraWatchLive live) {
        // The presenter, first-recharge manager and game center manager are created only once. The
        // entry refresh and state update below still run on every call.
        if (live.bottomEntryPresenter == null) {
            live.bottomEntryPresenter = new LiveBottomEntryPresenter(live.getContext(),
                    (LiveBottomEntryLayout) live.rootView.findViewById(R.id.layout_bottom_entry));
            live.entryManager.opCallback = new ChatFraWatchLiveEntryCallback(live);
            EntryFactory.addEntries(11, live.entryManager, live.videoInfo != null && live.videoInfo.isShortVideo());
            live.bottomEntryPresenter.bind(live.entryManager);
        }
        live.entryManager.refresh();
        // The video and anchor IDs are copied only when video info exists. Otherwise the manager
        // keeps its defaults.
        if (live.firstRechargeManager == null) {
            live.firstRechargeManager = new FirstRechargeManager(live.getActivity(), live.entryManager);
            FirstRechargeManager rechargeManager = live.firstRechargeManager;
            VideoDataInfo videoInfo = live.videoDataInfo;
            if (videoInfo != null) {
                rechargeManager.liveId = videoInfo.videoId;
                rechargeManager.anchorId = videoInfo.anchorId;
            }
            live.firstRechargeManager.dialogListener = new ChatFraWatchLiveFirstRechargeDialogListener(live);
        }
        live.updateEntryState();
        if (live.gameCenterManager == null) {
            live.gameCenterManager = new GameCenterManager(live.getActivity(), live.entryManager, live.videoId, live.hostUid, new ChatFraWatchLiveGameCenterListener(live));
        }
        // This stub can be inflated only once; a second call to this method would find no stub and
        // fail here.
        View view = ((ViewStub) live.rootView.findViewById(R.id.stub_right_btn_group)).inflate();
        live.praiseView = (PraiseView) view.findViewById(R.id.chat_praise_layout);
        live.praiseView.setPraiseCallBack(live);
        // When praise is disabled, both the visual state and the canPraise flag are cleared, so
        // taps are ignored as well as greyed out.
        if (live.isPraiseDisabled()) {
            live.praiseView.setActive(false);
            live.praiseView.canPraise = false;
        }
        // Entries 103, 106, 107, 110 and 111 must already exist in the entry list, so this code
        // depends on createEntries having run in the presenter block above. That block runs only
        // on the first call.
        live.giftLayout = live.entryManager.getEntry(103).view.findViewById(R.id.layout_gift);
        live.giftIcon = (LowMemImageView) live.entryManager.getEntry(103).view.findViewById(R.id.gift_icon);
        Integer.valueOf(2);
        live.frontUrl = CloudConfigExtra.getString("giftEntrance", "regularIcon", "");
        if (!TextUtils.isEmpty(live.frontUrl)) {
            live.giftIcon.displayImage(live.frontUrl, R.drawable.live_audience_gift_new);
            Integer.valueOf(2);
            live.backUrl = CloudConfigExtra.getString("giftEntrance", "reverseIcon", "");
            // The flip task is scheduled only when both cloud icons are present and differ. With a
            // missing front icon, the back icon is never even read. It fires once, 15000 ms after
            // setup.
            if (!TextUtils.isEmpty(live.backUrl) && !TextUtils.equals(live.frontUrl, live.backUrl)) {
                // The back icon is preloaded at 32dp square, so the later swap does not show a
                // blank icon while it loads.
                CommonsSDK.preloadImage(live.backUrl, DimenUtils.dp2px(32.0F), DimenUtils.dp2px(32.0F), (ImageUtils.LoadImageCallback) null);
                live.handler.postDelayed(live.flipTask, 15000L);
            }
        }
        live.giftIcon.setOnClickListener(live);
        live.recordButton = live.entryManager.getEntry(106).view.findViewById(R.id.record_btn);
        live.sendGiftToast = (TextView) view.findViewById(R.id.sendgift_toast);
        live.chatLayout = live.entryManager.getEntry(111).view.findViewById(R.id.layout_chat);
        live.chatLayout.setOnClickListener(live);
        live.chatMsgText = (TextView) live.entryManager.getEntry(111).view.findViewById(R.id.chat_msg_tv);
        live.danmakuSwitch = (CheckBox) live.entryManager.getEntry(111).view.findViewById(R.id.danmaku_switch_checkbox);
        live.danmakuSwitch.setOnClickListener(live);
        // the chat bar and the danmaku horn, which the danmaku's styles (actionView, agreeCheckBox) turn
        live.actionView = live.chatLayout;
        live.agreeCheckBox = live.danmakuSwitch;
        CheckBox danmakuSwitch = live.danmakuSwitch;
        int i = 8;
        danmakuSwitch.setVisibility(View.GONE);
        live.chatSmallLayout = live.entryManager.getEntry(110).view.findViewById(R.id.layout_chat_small);
        live.chatSmallLayout.setOnClickListener(live);
        ViewGroup group = live.bottomEntryPresenter.getBottomContainer();
        live.rlShareLife = (ViewGroup) group.findViewById(R.id.rl_share_life);
        live.rlShareLife.setOnClickListener(live);
        live.layoutShareLife = group.findViewById(R.id.layout_share_life);
        live.layoutShareLife.setOnClickListener(live);
        live.shareNumLife = (TextView) group.findViewById(R.id.share_num_life);
        live.rlShareLife.setOnClickListener(live);
        live.screenSwitchButton = (ImageView) group.findViewById(R.id.screen_switch_btn);
        live.screenSwitchButton.setOnClickListener(live);
        // the screen switch, which the landscape cover and the turn's icons (screenSwitchImage) use
        live.screenSwitchImage = live.screenSwitchButton;
        // The variable i holds 8 (GONE), so the button is hidden unless showScreenSwitch is set.
        live.screenSwitchButton.setVisibility(live.showScreenSwitch ? 0 : i);
        live.rlShare = (RelativeLayout) group.findViewById(R.id.rl_share);
        live.rlShare.setOnClickListener(live);
        live.layoutShare = group.findViewById(R.id.layout_share);
        live.layoutShare.setOnClickListener(live);
        live.initBottomBar();
        live.setupBottomButtons();
        live.initRightGroup(view);
        live.initRightButtons();
        live.bulletinAnimContainer = (MarqueeText) live.rootView.findViewById(R.id.bulletin_anim_container);
        live.bulletinAnim1 = (MarqueeText) live.rootView.findViewById(R.id.bulletin_anim_1);
        live.bulletinLayout = live.rootView.findViewById(R.id.bulletin_layout);
        live.bulletinBackground = (FrescoImageWarpper) live.rootView.findViewById(R.id.bg_bulletin_1);
        live.setOnClickListeners(live.rootView, live);
        live.danmakuContainer = (ViewGroup) live.rootView.findViewById(R.id.danmaku_container);
        live.danmakuManager = new DanmakuManager(live.getActivity(), live.danmakuContainer, live.handler);
        live.danmakuManager.callback = live;
        live.danmakuManager.init();
        live.shareContainer = (FrameLayout) live.rootView.findViewById(R.id.share_for_watchlive_container);
        live.leaveTipText = (TextView) live.rootView.findViewById(R.id.leave_tip_tv);
        live.sysMsgText = (TextView) live.rootView.findViewById(R.id.sys_msg_tv);
        live.marqueeItem = live.rootView.findViewById(R.id.marquee_item);
        live.marqueeLayout = live.rootView.findViewById(R.id.marquee_layout);
        live.marqueeIcon = (LowMemImageView) live.rootView.findViewById(R.id.marquee_icon);
        live.jumpText = live.rootView.findViewById(R.id.jump_tv);
        live.hotRankContainer = (MarqueeText) live.rootView.findViewById(R.id.hot_rank_container);
        live.hotRankFlash = (LowMemImageView) live.rootView.findViewById(R.id.hot_rank_flash);
        live.topProgressBar = (ProgressBar) live.rootView.findViewById(R.id.top_progress_bg);
        live.promoView = live.taskContainer = live.rootView.findViewById(R.id.chat_task_container);
        live.turnPlateContainer = (ViewGroup) live.rootView.findViewById(R.id.watchlive_turnplate_container);
        live.initTaskViews();
        live.chatMsgLayout = (ChatMsgRelativeLayout) live.rootView.findViewById(R.id.chat_fra_scroll);
        // In right-to-left languages the message list is forced to layout direction 1, which is
        // RTL.
        if (LanguageUtil.isRtl()) {
            live.chatMsgLayout.setLayoutDirection(1);
        }
        live.chatMsgLayout.setCallBack(new ChatFraWatchLiveChatTouchCallback(live));
        live.initMessageList();
        live.messageListController.attachView(live.chatMsgLayout);
        live.announceTexts = LiveNewsUtil.getNews();
        live.cloudAnnounces = LiveNewsUtil.getCloudAnnounces();
        // The literal "no news" is a placeholder entry in the news array and is skipped; every
        // other entry becomes an announcement message right away.
        if (live.announceTexts != null) {
            int i1 = 0;
            while (true) {
                String[] announceTexts = live.announceTexts;
                if (i1 >= announceTexts.length) {
                    break;
                }
                if (!"no news".equals(announceTexts[i1])) {
                    live.addMessage(new AnnounceMsgContent(live.announceTexts[i1], "0"));
                }
                i1++;
            }
        }
        if (live.cloudAnnounces != null) {
            for (int i1 = 0; i1 < live.cloudAnnounces.size(); i1++) {
                LiveNewsUtil.CloudAnnounce announce = live.cloudAnnounces.get(i1);
                if (!announce.isMasterOnly) {
                    String content = announce.content;
                    // Cloud announcements are posted with their own delay in seconds, multiplied
                    // by 1000 to get ms. For example, delayTime 5 gives 5000 ms. Host-only ones
                    // are skipped entirely.
                    live.handler.postDelayed(new ChatFraWatchLiveAnnounceRunnable(live, content), announce.delayTime * 1000);
                }
            }
        }
        live.initInputViews(live.rootView, false);
        live.initTopViews(live.rootView);
        live.initGiftViews();
        live.initRecordEntry(live.entryManager.getEntry(107).view);
        live.setupExtraEntries();
        live.finishBottomSetup();
        // While a PK, vcall or game is active, the gift and chat entries start hidden.
        if (live.isPkRunning() || live.isInVcall() || live.isGameLive()) {
            live.setGiftBarVisible(false);
            live.setChatEntryVisible(false);
        }
        live.onBottomViewsInflated();
    }

    private Runnable delayedTask;

    /**
     * Listeners and ids are read from live at this moment, so any listener that is still null here
     * stays null in the child fragments.
     */
    static void initChildFragments(ChatFraWatchLive live) {
        live.msgInputFragment = new MsgInputFragment();
        // The extra input entry is turned on only for a portrait live room that is not a union
        // live, not in restrictedMode and not playback. Any one of those conditions turns it off.
        if (!live.isUnionVcallMode() && live.currentMode != restrictedMode && !live.isReplay() && !live.isLandscape()) {
            live.msgInputFragment.fansTagVisible = true;
        } else {
            live.msgInputFragment.fansTagVisible = false;
        }
        live.msgInputFragment.hint = live.getChatHint();
        live.msgInputFragment.videoId = live.videoId;
        live.msgInputFragment.hostId = live.hostUid;
        live.msgInputFragment.bindChatSdk(live, live.rootLayout, live.canInteract);
        live.msgInputFragment.sendClickListener = live;
        live.msgInputFragment.keyboardListener = live;
        live.msgInputFragment.danmakuSendListener = live.bottomClickListener;
        live.msgInputFragment.danmakuSwitchListener = live.danmakuSwitchListener;
        live.msgInputFragment.msgListener = live.worldMsgListener;
        // The guide type becomes 2 only when the service config flag is set. A missing flag reads
        // as false and gives 0.
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("weak_chat_guide", false)) {
            live.chatGuideType = 2;
        } else {
            live.chatGuideType = 0;
        }
        live.shareFragment = new WatchShareFragment();
        live.giftFragment = new ChatGiftFragmentV2();
        live.giftFragment.giftOperation = live.giftOperation;
        live.giftFragment.hostActivity = live.hostActivity;
        live.giftFragment.setVideoId(live.videoId);
        live.giftFragment.liveType = live.videoInfo.liveType;
        // hostUid is passed both as the first and the sixth argument, with an empty string in
        // between. The gift type is COMMON.
        SendGiftTargetInfo info = new SendGiftTargetInfo(live.hostUid, live.videoId, live.hostFace, live.hostName, "",
                live.hostUid, CommonsSDK.GiftType.COMMON);
        if (live.videoInfo != null) {
            live.giftFragment.liveSource = live.videoInfo.liveSource;
            info.broadcastCount = live.videoInfo.broadcastCount;
            info.hostLevel = live.videoInfo.hostLevel;
            info.hostArea = live.videoInfo.hostArea;
            info.hostLabel = live.videoInfo.hostLabel;
            info.hostLabelIcon = live.videoInfo.hostLabelIcon;
            // followState is 1 when the viewer follows the host and 0 otherwise. It is set only
            // when videoInfo exists.
            info.followState = live.cmPlayerReady ? 1 : 0;
        }
        live.giftFragment.setTargetInfo(info);
        live.giftFragment.guideGiftListener = live.guideGiftListener;
        live.giftFragment.plateOpenListener = live.plateOpenListener;
        // The room's gift operation is also the panel's send and panel listener.
        live.giftFragment.operation = live.giftOperation;
        live.giftFragment.buyGoldListener = live.buyGoldListener;
        live.giftFragment.bonusClickListener = live.bonusClickListener;
        // When videoInfo is null, both label fields fall back to an empty string rather than null.
        live.giftFragment.hostLabel = live.videoInfo == null ? "" : live.videoInfo.hostLabel;
        live.giftFragment.hostLabelIcon = live.videoInfo != null ? live.videoInfo.hostLabelIcon : "";
        live.giftFragment.dialogLock = live.dialogLock;
        live.giftFragment.pkSupportListener = live.pkSupportListener;
        live.giftFragment.giftHideListener = live.giftHideListener;
        CMVideoPlayerActivity playerActivity = live.playerActivity;
        // Player size and orientation are copied only when both the player activity and its
        // current fragment exist. Otherwise the gift fragment keeps its own defaults.
        if (playerActivity != null) {
            CMVideoPlayerFragment playerFragment = playerActivity.currentFragment;
            if (playerFragment != null) {
                live.giftFragment.playerWidth = playerFragment.getPlayerWidth();
                live.giftFragment.playerHeight = playerFragment.getPlayerHeight();
                live.giftFragment.videoOrientation = live.videoInfo.videoOrientation;
            }
        }
        // The task list is created for the current account's user id.
        live.taskListFragment = TaskListFragment.newInstance(AccountManager.getInstance().getAccountId(), 2, 0);
        live.alertDialog = new VCallSimpleAlertDialogFragment();
        // The child fragments are built either way, but they are attached only while this fragment
        // is added and not destroyed and its host activity is neither finishing nor destroyed.
        // Otherwise nothing is committed and inputViewContainer is not looked up.
        if (live.isFragmentAlive() && !live.hostActivity.isFinishing() && !live.hostActivity.isDestroyed()
                && !live.destroyed && live.isAdded()) {
            // Each container gets its own transaction. replace swaps out whatever fragment already
            // sits there, so running this again leaves one fragment per container.
            // commitAllowingStateLoss lets the commit go through after the host state has been
            // saved.
            live.getChildFragmentManager().beginTransaction().replace(R.id.input_view_container, live.msgInputFragment)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.share_for_watchlive_container, live.shareFragment)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.chat_gift_container, live.giftFragment)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.vcall_simple_alert_container, live.alertDialog)
                    .commitAllowingStateLoss();
            live.getChildFragmentManager().beginTransaction().replace(R.id.chat_task_container, live.taskListFragment)
                    .commitAllowingStateLoss();
            // This lookup happens after the commits so the input container starts hidden until it
            // is asked for.
            live.inputViewContainer = live.rootView.findViewById(R.id.input_view_container);
            live.inputViewContainer.setVisibility(View.GONE);
        }
    }

    static void scheduleDelayedMessages(ChatFraWatchLive live) {
        // The first message is delayed by 120000 ms, which is 2 minutes.
        live.uiHandler.sendEmptyMessageDelayed(16, 120000L);
        Integer.valueOf(2);
        // When cloud config gives no value, the gift entrance message is delayed by 60000 ms,
        // which is 60 seconds.
        int entranceDelay = CloudConfigExtra.getInt("giftEntrance", "time", 60000);
        live.uiHandler.sendEmptyMessageDelayed(18, entranceDelay);
        // The task is kept in delayedTask so it can be identified on the handler later. It runs
        // after 180000 ms, which is 3 minutes.
        live.delayedTask = new ChatFraWatchLiveAskFollowerRunnable(live);
        live.uiHandler.postDelayed(live.delayedTask, 180000L);
        // The follow tip is never shown for replays or audio rooms.
        if (!live.isReplay() && !live.isAudioRoom()) {
            live.showFollowGuide();
        }
        // The chat hint is shown only when one exists, and never in an audio room.
        if (live.hasChatHint() && !live.isAudioRoom()) {
            String hint = live.getChatHint();
            live.showChatHint(live.videoInfo.title, hint);
        }
    }

    static void initGuardManagers(ChatFraWatchLive live) {
        // The guardin manager is created at most once, and only when there is a non-empty host uid
        // and a chat room. A later call keeps the existing one.
        if (live.guardinManager == null && !TextUtils.isEmpty(live.hostUid) && !TextUtils.isEmpty(live.chatRoomId)) {
            live.guardinManager = new GuardinManager(live.hostUid, 2);
            live.guardinManager.listener = live;
        }
        // Unlike the guardin manager, a new NewGuardManager replaces any previous one on every
        // call and requests guard info again.
        live.newGuardManager = new NewGuardManager();
        live.newGuardManager.callback = live;
        live.newGuardManager.loadFans(AccountManager.getInstance().getAccountId(), live.hostUid, live.videoId);
    }

    static void initCaptureShare(ChatFraWatchLive live) {
        // Screen capture sharing is set up only outside SDK mode. In SDK mode captureShare is left
        // untouched.
        if (!CommonsSDK.isSdkMode()) {
            live.captureShare = new CaptureShare(live.getActivity());
            live.captureCallback = new ChatFraWatchLiveScreenShotListener(live);
            live.captureShare.setCallback(live.captureCallback);
        }
    }

    static void initCloseView(ChatFraWatchLive live) {
        live.closeView.setOnClickListener(new ChatFraWatchLiveRecordClickListener(live));
        // The bottom entries take the record entry's new state.
        if (live.entryManager != null) {
            live.entryManager.refresh();
        }
    }

    static void requestVipState(ChatFraWatchLive live) {
        VipStateHttp.fetch(new ChatFraWatchLiveVipStateCallback(live), live.getInstanceTag(), false);
    }

    static void initCloseGuide(ChatFraWatchLive live) {
        live.actionLayout = (LinearLayout) live.rootView.findViewById(R.id.live_close_guide);
        live.actionLayout.setOnClickListener(new ChatFraWatchLiveActionHideClickListener(live));
    }

    static void requestEatGameStatus(ChatFraWatchLive live) {
        EatDataController.getInstance();
        EatDataController.requestGameStatus(new ChatFraWatchLiveEatGameStatusCallback(live), live.videoId, live.getInstanceTag());
    }

    static void requestTurnplate(ChatFraWatchLive live) {
        // The turnplate is requested only for rooms that are neither game nor union lives, with
        // known videoInfo whose plateStatus is 0.
        if (!live.isGameLive() && !live.isUnionVcallMode() && live.videoInfo != null && live.videoInfo.plateStatus == 0) {
            // The start time is stored before the request so the report can measure the request
            // from this point.
            TurnplateReport.requestStartTime = System.currentTimeMillis();
            TurnplatePresenter.requestTurnplate(live.videoInfo.userId, live.videoInfo.vid, new ChatFraWatchLiveTurnplateRequestCallback(live),
                    live.getInstanceTag());
        }
    }

    static void scheduleGuideTasks(ChatFraWatchLive live) {
        // The guide tasks are skipped in audio rooms. The first runs after 10 seconds and only
        // when the live guide is enabled. The second always runs after 60 seconds.
        if (!live.isAudioRoom()) {
            if (CloudConfigDefine.isLiveGuideEnabled()) {
                live.mainHandler.postDelayed(new ChatFraWatchLiveFollowRemindRunnable(live), 10000L);
            }
            live.mainHandler.postDelayed(new ChatFraWatchLiveGuideChargeRunnable(live), 60000L);
        }
    }

    static void postAudioRoomTask(ChatFraWatchLive live) {
        // This runs only in audio rooms, after 5 seconds.
        if (live.isAudioRoom()) {
            live.mainHandler.postDelayed(new ChatFraWatchLiveGuideSpeakRunnable(live), 5000L);
        }
    }

    static void postAudioRoomLateTask(ChatFraWatchLive live) {
        // This runs only in audio rooms, after 30 seconds.
        if (live.isAudioRoom()) {
            live.mainHandler.postDelayed(new ChatFraWatchLiveGuideGiftRunnable(live), 30000L);
        }
    }

    static void showNewBroadcasterGuide(ChatFraWatchLive live) {
        // The guide message shows only to a new user watching a host with fewer than 4 broadcasts,
        // that is 0 to 3. It requires videoInfo to be present.
        if (live.videoInfo != null && AccountManager.getInstance().getCurrentInfo().isNewUser()
                && live.videoInfo.broadcastCount < 4L) {
            String tip = ApplicationDelegate.getContext().getString(R.string.watch_new_broadcast_message_tip, live.hostName);
            live.addMessage(new NewBroadcasterGuideMsgContent("watch", tip));
            // The report is sent only when the guide message was added.
            NewBroadcasterGuideReport.report(8, live.videoId, 1, 2);
        }
    }

    static void runBackgroundTask(ChatFraWatchLive live) {
        // The task runs on the background thread, not on the main handler.
        BackgroundThread.post(new ChatFraWatchLiveTaskReportRunnable(live));
    }

    static void postMessageTask(ChatFraWatchLive live, String text) {
        // The text is handed to the main handler so the message work happens on the main thread.
        live.mainHandler.post(new ChatFraWatchLiveGuideFollowRunnable(live, text));
    }

    /**
     * This returns false whenever there is no player activity or current player fragment.
     */
    static boolean isPlayerPlaying(ChatFraWatchLive live) {
        CMVideoPlayerActivity playerActivity = live.playerActivity;
        if (playerActivity != null) {
            CMVideoPlayerFragment playerFragment = playerActivity.currentFragment;
            if (playerFragment != null) {
                return playerFragment.isPlaying();
            }
        }
        return false;
    }

    static void initCaptureShareDialog(ChatFraWatchLive live) {
        live.captureShareDialog = new CaptureShareDialog(live.getActivity(), live.dialogLock);
        live.captureShareDialog.shareCallback = live;
    }

    static void showSittingResultDialog(ChatFraWatchLive live, SittingRewardMsgContent content) {
        // The dialog is shown only while the fragment is alive and the content is non-null.
        // Otherwise the call does nothing.
        if (live.isFragmentAlive() && content != null) {
            SittingResultDialog dialog = SittingResultDialog.create(live.hostActivity);
            dialog.content = content;
            dialog.setOnDismissListener(new ChatFraWatchLiveSittingResultDismissListener(live));
            dialog.show();
        }
    }

    /**
     * Accepts a host's video-call request for this audience member. Every early refusal sends a
     * negative accept result and resets the call state to IDLE, so the host is always answered.
     * Nothing at all happens when videoInfo is null, not even a reply.
     */
    static void doAcceptVCall(ChatFraWatchLive live, int index, String roomId, int roomType, String hostId, String hostNick, String hostHeadUrl) {
        if (live.videoInfo != null) {
            KewlLiveLogger.log(TAG,
                    " doAcceptVCall: [ index:  " + index + " roomId: " + roomId + " roomType: " + roomType + " hostId: " + hostId
                    + " hostNick: " + hostNick + " hostHeadUrl: " + hostHeadUrl + "Vtpe: " + live.videoInfo.vcallType + " ]");
            KewlLiveLogger.log(TAG, " doAcceptVCall: [ mVCallAudienceHangup:  " + live.audienceHangup + "]");
            // A hangup by the audience member before the accept arrived wins over the request; the
            // call is declined instead of started.
            if (live.audienceHangup) {
                live.sendInteractMessage(false, roomId, hostId, hostNick, hostHeadUrl);
                live.setVcallState(VCallState.IDLE);
                return;
            }
            KewlLiveLogger.log(TAG, " doAcceptVCall: [ isRunOnSimulator:  " + CommonsSDK.isRunOnSimulator() + "]");
            if (CommonsSDK.isRunOnSimulator()) {
                CustomToast.show(ApplicationDelegate.getAppContext(), R.string.cannot_uplive_on_simulator, 3000);
                live.sendInteractMessage(false, roomId, hostId, hostNick, hostHeadUrl);
                live.setVcallState(VCallState.IDLE);
                return;
            }
            // Refreshes UA and device info before the call is prepared; init runs before each
            // update.
            ApplicationDelegate.getAppContext().getApplicationContext();
            UaHelper.init();
            UaHelper.updateUaInfo();
            ApplicationDelegate.getAppContext().getApplicationContext();
            UaHelper.init();
            UaHelper.updateDeviceInfo();
            // Without a delegate there is no video view or result channel, so the call is declined
            // before any preparation.
            if (live.vcallDelegate == null) {
                live.sendInteractMessage(false, roomId, hostId, hostNick, hostHeadUrl);
                live.setVcallState(VCallState.IDLE);
                return;
            }
            // Liveroom mode 2 keeps its own layout; in other dual calls the containers are shown
            // before prepare. The guest view is shown only when a guest is already known.
            if (live.isVcallConnected() && live.videoInfo.liveMode != 2) {
                live.mainContainer.setVisibility(View.VISIBLE);
                live.setVcallContainerVisible(true);
                if (live.currentInfo != null) {
                    live.setGuestViewVisible(true);
                } else {
                    live.setGuestViewVisible(false);
                }
            }
            live.vcallDelegate.prepare();
            // For numeric room id types the room id must parse as an int; otherwise the call is
            // declined before any beam is started.
            if (live.videoInfo.roomIdType == 1) {
                try {
                    Integer.parseInt(roomId);
                } catch (NumberFormatException e1) {
                    KewlLiveLogger.log("\u5f02\u5e38\uff1a\"" + roomId + "\"\u4e0d\u662f\u6570\u5b57/\u6574\u6570...");
                    live.sendInteractMessage(false, roomId, hostId, hostNick, hostHeadUrl);
                    live.setVcallState(VCallState.IDLE);
                    return;
                }
            }
            // Beam is blocked when the cloud config value is 0 or when the beam client is
            // unsupported; either condition alone is enough.
            live.isBlocked = CloudConfigDefine.getBeamConfig() == 0;
            if (!live.isBlocked && !BeamClient.supportBeamClient()) {
                live.isBlocked = true;
            }
            CMVideoPlayerFragment fragment = live.playerActivity.playerFragment;
            SevenVcallAudienceControl sevenControl = live.sevenVcallControl;
            // With no seven-seat control the layout defaults to NINE_MODE.
            Beam9DimensUtils.NineBeamMode mode = sevenControl != null ? sevenControl.getBeamMode() : Beam9DimensUtils.NineBeamMode.NINE_MODE;
            ChatFraWatchLiveVcallCallback callback = new ChatFraWatchLiveVcallCallback(live, roomId, hostId, hostNick, hostHeadUrl);
            // A fresh heartbeat stat is made per call, so its statId is new for every beam started
            // below.
            fragment.heartBeatStat = new UpLiveHeartBeatStat();
            // If a player already exists the running beam controller is reused (second argument
            // true). Otherwise the controller is created first, and it may still be null, in which
            // case no beam starts.
            if (fragment.hasPlayer && fragment.beamController != null) {
                fragment.beamController.startBeam(callback, true, mode, fragment.heartBeatStat.statId);
                fragment.heartBeatStat.setCallback(new CMVideoPlayerFragmentReusedBeamStatCallback(fragment));
            } else {
                fragment.initBeamController(fragment.beamContainer);
                if (fragment.beamController != null) {
                    fragment.beamController.startBeam(callback, false, mode, fragment.heartBeatStat.statId);
                    fragment.heartBeatStat.setCallback(new CMVideoPlayerFragmentNewBeamStatCallback(fragment));
                }
            }
            // The open panels close before the call takes the screen.
            live.hidePanels();
            // A missing player is reported with result -1000 and the call is stopped and reset.
            // Execution still continues, so later steps guard getAudienceVcallPlayer() against null.
            if (live.getAudienceVcallPlayer() == null) {
                KewlLiveLogger.log("doAcceptVCall:  vcallPlayer is [NULL]");
                live.vcallDelegate.onVcallResult(-1000, null);
                live.onVcallStop(VCall.StopReason.USER_QUIT);
                live.resetVcallState();
            }
            if (!live.isVideoEnabled()) {
                VCall.IVCallDelegate delegate = live.vcallDelegate;
                if (delegate != null) {
                    delegate.getVideoView().setVisibility(View.GONE);
                }
            }
            // Seven-seat mode binds every occupied seat with a user to its layout position. It
            // then binds the host to the host index and the local user to the accepted index,
            // which is also stored as selfIndex.
            if (live.isSevenVcallMode()) {
                SevenVcallAudienceControl sevenControl1 = live.sevenVcallControl;
                if (sevenControl1 != null) {
                    new StringBuilder("bindSelfData:  ").append(sevenControl1.selfIndex).append("   index: ");
                    sevenControl1.selfIndex = index;
                    for (int i1 = 0; i1 < live.sevenVcallControl.getSeatDataList().size(); i1++) {
                        if (((SevenVcallData) live.sevenVcallControl.getSeatDataList().get(i1)).isVcalling && ((SevenVcallData) live.sevenVcallControl.getSeatDataList().get(i1)).vCallUser != null) {
                            new StringBuilder("getSevenVcallDataList: ")
                                    .append(((SevenVcallData) live.sevenVcallControl.getSeatDataList().get(i1)).position);
                            live.getAudienceVcallPlayer().setPlayIndex(((SevenVcallData) live.sevenVcallControl.getSeatDataList().get(i1)).vCallUser.uid, Beam9DimensUtils.toNextIndex(live.sevenVcallControl.getBeamMode(), i1));
                        }
                    }
                    live.getAudienceVcallPlayer().setPlayIndex(hostId, Beam9DimensUtils.toNextIndex(live.sevenVcallControl.getBeamMode(), SevenVcallAudienceControl.getHostIndex()));
                    live.getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), Beam9DimensUtils.toNextIndex(live.sevenVcallControl.getBeamMode(), index));
                }
            }
            // Union mode binds the listed users to positions 1, 2, … in list order. The local user
            // goes to position 2 when the host invited them, else position 1.
            if (live.isUnionVcallMode() && live.getAudienceVcallPlayer() != null) {
                VcallUnionAudienceControl unionControl = live.unionAudienceControl;
                if (unionControl != null) {
                    ArrayList<VCallUser> users = unionControl.userList;
                    for (int i2 = 0; i2 < users.size(); i2++) {
                        if (users != null) {
                            live.getAudienceVcallPlayer().setPlayIndex(users.get(i2).uid, i2 + 1);
                        }
                    }
                }
                live.getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), live.hostInvited.booleanValue() ? 2 : 1);
                Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getAppContext().getResources(),
                        R.drawable.pkgame_bg);
                live.getAudienceVcallPlayer().setBackground(bitmap);
            }
            // Dual mode with a known guest places the local user at 2 and the guest at 1; with no
            // guest the local user takes position 1.
            if (live.isVcallConnected() && live.videoInfo.liveMode != 2) {
                if (live.currentInfo != null) {
                    if (live.getAudienceVcallPlayer() != null) {
                        live.getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), 2);
                        live.getAudienceVcallPlayer().setPlayIndex(live.currentInfo.uid, 1);
                    }
                } else if (live.getAudienceVcallPlayer() != null) {
                    live.getAudienceVcallPlayer().setPlayIndex(AccountManager.getInstance().getAccountId(), 1);
                }
            }
            // The heartbeat is scheduled 10 seconds after the call starts, and only when a player
            // exists.
            if (live.getAudienceVcallPlayer() != null) {
                TimerHandler.getIns().schedule(live.heartbeatRunnable, 10000L);
            }
            // In fullscreen the local preview is drawn into surfaceView, which is created on first
            // use. The main container is hidden only for plain dual calls, not union or seven-seat
            // calls.
            if (live.isVcallFullscreen) {
                if (live.vcallDelegate != null && !live.isUnionVcallMode() && !live.isSevenVcallMode()) {
                    live.mainContainer.setVisibility(View.INVISIBLE);
                }
                if (live.surfaceView == null) {
                    live.initSurfaceView();
                }
                live.surfaceView.setVisibility(View.VISIBLE);
                live.getAudienceVcallPlayer().setPreview(true, live.surfaceView);
            } else {
                live.getAudienceVcallPlayer().setPreview(false, null);
            }
            // Set after the player is set up, before the seven-seat audio and volume settings.
            live.hostInVcall = true;
            if (live.isSevenVcallMode() && live.sevenVcallControl != null && live.getAudienceVcallPlayer() != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getAppContext().getResources(),
                        R.drawable.nine_vcall_audio);
                live.getAudienceVcallPlayer().setCameraBitmap(bitmap, Beam9DimensUtils.getModeRect(live.sevenVcallControl.getBeamMode(), false));
                live.getAudienceVcallPlayer().setNineMode(live.isNineVcall(), false);
                // Volume callback with the value 100, as given.
                live.getAudienceVcallPlayer().startAudioMonitor(100, new ChatFraWatchLiveAudioMonitorCallback(live));
            }
            // An empty avatar URL clears the self avatar; otherwise the image is loaded at 100x100
            // asynchronously.
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().face)) {
                live.applyVcallBitmap(null);
            } else {
                CommonsSDK.loadBitmap(AccountManager.getInstance().getCurrentInfo().face, 100, 100, new ChatFraWatchLiveAvatarLoadCallback(live));
            }
            live.updateVcallButton(false, 0L);
        }
    }

    /**
     * Entry-button handler. Guests are sent to login. Every blocking condition shows exactly one
     * toast and leaves allowed at 0. Only vcallPermission 1 together with beamAllowed breaks out
     * with allowed 1.
     */
    static void onVcallEntryClick(ChatFraWatchLive live) {
        PostALGDataUtil.report(1715);
        if (AccountManager.getInstance().hasPrivilege()) {
            LoginGuideDialog.open(live.activity, "6");
            return;
        }
        int allowed;
        check: {
            if (CommonsSDK.isRunOnSimulator()) {
                CustomToast.show(ApplicationDelegate.getAppContext(), R.string.cannot_uplive_on_simulator, 3000);
            } else if (live.videoInfo != null) {
                // Paid rooms (a nonzero private flag) cannot beam, whatever the permission.
                if (live.videoInfo.payInfo.access_ispvt(0, 1) != 0) {
                    CustomToast.show(live.activity, R.string.paid_live_unable_beam, 3000);
                } else if (live.isUnionVcallMode()) {
                    CustomToast.show(live.activity, R.string.live_vcall_tip_in_group, 3000);
                } else if (live.isSevenVcallMode()) {
                    CustomToast.show(live.activity, R.string.live_vcall_tip_in_seven, 3000);
                } else if (live.vcallPermission == 1) {
                    if (live.beamAllowed) {
                        allowed = 1;
                        break check;
                    }
                    CustomToast.show(live.activity, R.string.live_vcall_tip_disable_beam, 3000);
                } else if (live.vcallDenyReason == 1) {
                    CustomToast.show(live.activity, R.string.live_vcall_tip_test, 3000);
                } else if (live.vcallDenyReason == 2) {
                    CustomToast.show(live.activity, R.string.live_vcall_tip_level, 3000);
                } else if (live.vcallDenyReason != 3 && live.vcallDenyReason == 4) {
                    CustomToast.show(live.activity, R.string.vcall_forbid_live, 3000);
                } else {
                    CustomToast.show(live.activity, R.string.live_vcall_tip_bad_device, 3000);
                }
            }
            allowed = 0;
        }
        if (allowed != 0) {
            // Tracked call type: 4 for nine-seat, 3 for seven-seat, 2 for union, 1 for dual.
            int types = live.isSevenVcallMode() ? live.isNineVcall() ? 4 : 3 : live.isUnionVcallMode() ? 2 : 1;
            BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_log").putString("userid2", AccountManager.getInstance().getAccountId())
                    .putString("liveid2", live.liveId).putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
            tracer.putInt("types", types);
            tracer.putInt("kid", 2);
            tracer.putInt("logs", 12);
            tracer.putInt("pattern", live.isLandscape() ? 2 : 1);
            tracer.putString("uidb", "1").report();
            // The dialog shown depends on the current call state. After APPLIED, ACCEPTED and
            // INVITED the method returns; after IDLE and ACCEPTED_INVITE it falls out of the
            // switch, with the same effect.
            switch (live.vcallState) {
                case IDLE:
                    live.setSeatState(ActionCode.APPLY_DIALOG, false);
                    break;
                case APPLIED:
                    live.setSeatState(ActionCode.BEAM_DUAL, false);
                    return;
                case ACCEPTED:
                case INVITED:
                    live.setSeatState(ActionCode.BEAM_FIVE, false);
                    return;
                case ACCEPTED_INVITE:
                    live.setSeatState(ActionCode.BEAM_NINE_ALT, false);
                    break;
                default:
                    break;
            }
        }
    }

    static void applyVcallMargin(ChatFraWatchLive live) {
        live.superUpdateVcallMargin(VcallDimensUtils.getVcallMargin(live.activity));
    }

    /**
     * The invite tip shows only once per install. The flag is cleared right after showing, and the
     * tip is hidden by a task 5 seconds later.
     */
    static void showVcallInviteTip(ChatFraWatchLive live) {
        if (ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).getBoolean("show_vcall_invite", true)) {
            live.inviteGuideView.setVisibility(View.VISIBLE);
            live.inviteGuideView.postDelayed(new ChatFraWatchLiveAnchorHideRunnable(live), 5000L);
            ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).putBoolean("show_vcall_invite", false);
        }
    }

    /**
     * Seat updates apply only in seven-seat lives that have a control.
     */
    static void updateSevenVcallSeat(ChatFraWatchLive live, String uid, int seat, int state) {
        if (live.videoInfo != null && live.videoInfo.isSevenVcallLive()) {
            SevenVcallAudienceControl sevenControl = live.sevenVcallControl;
            if (sevenControl != null) {
                sevenControl.onRemoteVolume(uid, seat, state);
            }
        }
    }

    static UpLiveHeartBeatStat getHeartBeatStat(ChatFraWatchLive live) {
        CMVideoPlayerActivity activity = live.playerActivity;
        if (activity != null && activity.playerFragment != null) {
            return live.playerActivity.playerFragment.heartBeatStat;
        }
        return null;
    }

    /**
     * Alternates the action image between the front and back URLs with a 1.2 s flip around its
     * horizontal center. The flip reschedules itself every 15 s. Both URLs must be non-empty, or
     * the loop stops. A missing view skips the animation but keeps the loop.
     */
    static void flipActionImage(ChatFraWatchLive live) {
        if (!TextUtils.isEmpty(live.frontUrl) && !TextUtils.isEmpty(live.backUrl)) {
            LowMemImageView image = live.actionImage;
            if (image != null) {
                String url = live.firstLoad ? live.frontUrl : live.backUrl;
                // The current Y rotation is reduced into the range (-360, 360), e.g. 540 becomes
                // 180, so that the animation continues from the visible angle.
                int rotation = (int) image.getRotationY() % 360;
                ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                animator.setDuration(1200L);
                image.setPivotX(image.getWidth() / 2);
                animator.addUpdateListener(new ChatFraWatchLiveFlipUpdateListener(live, image, url, rotation));
                animator.start();
                // Toggles which URL the next flip loads.
                live.firstLoad ^= true;
            }
            live.uiHandler.postDelayed(live.flipTask, 15000L);
        }
    }

    static void showInviteDialog(ChatFraWatchLive live) {
        // The invite dialog needs the feature flag, cloud switch 1, and no earlier showing for
        // this user id. Other dialogs are dismissed first so that only one is visible.
        if (live.inviteEnabled && CloudConfigDefine.getInviteDialogSwitch() == 1
                && !ServiceConfigManager.getInstance(live.getContext()).isShowInviteDialog(AccountManager.getInstance().getAccountId())) {
            live.dismissDialogs();
            live.inviteDialogManager = new InviteDialogManager(live.hostInfo, live.getContext(), new ChatFraWatchLiveInviteButtonListener(live));
            live.inviteDialogManager.show();
        }
    }

    static void setBottomMargins(ChatFraWatchLive live, int chatBottomMargin, int vcallEntryBottomMargin) {
        if (live.chatMsgLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) live.chatMsgLayout.getLayoutParams();
            layoutParams.bottomMargin = chatBottomMargin;
            live.chatMsgLayout.setLayoutParams(layoutParams);
        }
        if (live.vcallEntryView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) live.vcallEntryView.getLayoutParams();
            layoutParams.bottomMargin = vcallEntryBottomMargin;
            live.vcallEntryView.setLayoutParams(layoutParams);
        }
    }

    /**
     * True only when the view's left edge lies past the screen width. A null view, or one partly
     * on screen, counts as on screen.
     */
    static boolean isOutOfScreen(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if (location[0] > DimenUtils.getScreenWidth()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Beauty can only change while the call recorder is recording. Turning it off also stores
     * filter type 0; turning it on stores the remote default filter type.
     */
    static void switchBeauty(ChatFraWatchLive live, boolean enable) {
        if (live.getAudienceVcallPlayer() != null && live.getAudienceVcallPlayer().beamClient != null && live.getAudienceVcallPlayer().beamClient.isRecording()) {
            int beautyLevel = UserUtils.getBeautyLevel(enable);
            live.getAudienceVcallPlayer().beamClient.onBlurClick(beautyLevel, 98);
            ConfigManager.getInstance();
            ConfigManager.getInstance().putInt("cfg_filter_type", enable ? RemoteConfig.getRecBeautyType2() : 0);
            CustomToast.show(live.activity, enable ? R.string.live_preview_beauty_on : R.string.live_preview_beauty_off, 1000);
        }
    }

    public final boolean isHostRecording() {
        return true;
    }

    @Override
    public final void onPkMatchResult(PKGameMatchResultContent content) {
    }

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

    @Override
    public final void onPowerInfo(PowerInfoMessage message) {
    }

    @Override
    public final boolean isInPkMode() {
        return true;
    }

    @Override
    public final void onLetterRead(LetterMsg msg) {
    }

    public final void onDialogDismissed() {
    }

    /**
     * Lets the static helpers set the call's top offset (where the guests' pictures begin).
     */
    private void superUpdateVcallMargin(int margin) {
        updateVcallTop(margin);
    }

    /** The room fills the screen while a call application of this viewer is pending (setFullscreenState). */
    @Override
    public final boolean isFullScreen2() {
        return isVcallFullscreen;
    }

    /** A room of seven call seats. */
    final boolean isSevenVcallMode() {
        return videoInfo != null && videoInfo.isSevenVcallLive();
    }

    /** The room shows a union of lives: its union call control is up. */
    final boolean isUnionVcallMode() {
        return unionAudienceControl != null;
    }

    /** An ordinary room (neither a union nor a seven-seat live), whose call seats one or two viewers beside the host. */
    final boolean hasPkGuest() {
        return videoInfo != null && !isVideoMuted() && !isFollowing();
    }

    /** A PK is on: the PK control is built and not yet released. */
    final boolean isPkRunning() {
        return pkAudienceControl != null;
    }

    /** A room of a game's captured screen. */
    final boolean isGameLive() {
        return videoInfo != null && videoInfo.isGameLive();
    }

    /** A trivia room: its trivia controller is up. */
    final boolean isTriviaLive() {
        return triviaController != null;
    }

    /** This viewer is in a call with the host, or applying or invited to one. */
    final boolean isVcallMode() {
        return isVcallBusy();
    }

    /** This viewer's call with the host is connected. */
    final boolean isVcallConnected() {
        return hostInVcall || vcallConnected;
    }

    /** A guest's call is up in the room (the seven seats' or the union's control is active). */
    final boolean isGuestVcallActive() {
        return sevenVcallControl != null || unionAudienceControl != null;
    }

    /** The video is shown across the whole screen: landscape, or the call's full screen. */
    final boolean isVideoFullScreen() {
        return isLandscape || isVcallFullscreen;
    }

    /** The voice seats' live, as the rooms read it (the seats' voice type, its report type 4): isNineVcall. */
    final boolean isVideoEnabled() {
        return isNineVcall();
    }

    /** The task panel (promoView) shows over the room, as handleBottomBarToggle opens and closes it. */
    final boolean isBottomViewVisible() {
        return promoView != null && promoView.getVisibility() == View.VISIBLE;
    }

    private static void setShown(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Marks an application of this viewer for a call as sent or over, and tells the host's list (setInteractEntry). */
    final void setVcallApplying(boolean applying) {
        if (vcallApplying != applying) {
            vcallApplying = applying;
            setInteractEntry(applying);
        }
    }

    /** The host's bar at the top (name, avatar, follow). */
    final void setAnchorInfoVisible(boolean visible) {
        setShown(topBarView, visible);
    }

    /** The audience's heads and count. */
    final void setAudienceListVisible(boolean visible) {
        setShown(audienceIcon, visible);
        setShown(rollingTextView, visible);
    }

    final void setGuardVisible(boolean visible) {
        setShown(guardStarView, visible);
    }

    /** The room's header above the video. */
    final void setHeaderVisible(boolean visible) {
        setShown(topView, visible);
    }

    /** The header shown or hidden after the given delay. */
    final void setHeaderVisible(final boolean visible, long delayMillis) {
        if (delayMillis <= 0) {
            setHeaderVisible(visible);
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHeaderVisible(visible);
            }
        }, delayMillis);
    }

    /** The host seat's avatar and name of a group audio room. */
    final void setHostInfoVisible(boolean visible) {
        setShown(hostAvatarView, visible);
        setShown(hostNameText, visible);
    }

    final void setMessageListVisible(boolean visible) {
        setChatMsgLayoutHidden(!visible);
    }

    /** The bottom entries. */
    final void setBottomMenuVisible(boolean visible) {
        if (bottomEntryPresenter != null && bottomEntryPresenter.getBottomContainer() != null) {
            bottomEntryPresenter.getBottomContainer().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    final void setGiftBarVisible(boolean visible) {
        setShown(giftLayout, visible);
    }

    final void setBarVisible(boolean visible) {
        setShown(bottomView, visible);
    }

    final void setInputVisible(boolean visible) {
        setShown(inputLayout, visible);
    }

    final void setLiveBadgeVisible(boolean visible) {
        setShown(badgeView, visible);
    }

    final void setLoadingVisible(boolean visible) {
        setShown(loadingLayer, visible);
    }

    final void setOfficialFollowVisible(boolean visible) {
        setShown(officialHostFollow, visible);
    }

    /** A recorded live played back. */
    final boolean isReplay() {
        return videoInfo != null && videoInfo.isReplay();
    }

    /** A live of voice-only call seats: the room type 9 (8 the seats with video), as the beam positions give it. */
    final boolean isNineVcall() {
        return videoInfo != null && videoInfo.roomType == 9;
    }

    /** Sends a chat line to the room: checked for sensitive words and handed to the message machine (runs off the main thread). */
    private void sendChatMessage(String text) {
        new ChatFraWatchLivePlainTextSendTask(this, text).run();
    }

    /** A recharge's prize, shown over the room as the home screen shows it. */
    private void showChargePrize(final ChargePrizeMsgContent content) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive() && getActivity() != null) {
                    RechagePrizeDialog.create(getActivity(), content).show();
                }
            }
        });
    }

    // Members the room's callbacks use

    /** The star board's web dialog; a back press closes it. */
    H5Dialog starH5Dialog;
    /** The host's bonus setting dialog while it shows; the room's panels close it. */
    Dialog bonusSettingDialog;
    /** The level game of the room and the dialogs its steps offer. */
    LevelTempletGame levelTempletGame = new LevelTempletGame(this);
    LevelTempletDialogManager levelTempletDialogManager;
    /** The bulletin mode the room starts in: the guard dialog opens and the entry follows the panel only there. */
    static final int initialMode = 0;
    static final int entryBulletinId = initialMode;
    /** The mode in which the message input has no extra entry. */
    static final int restrictedMode = 1;

    /** The chat entry of the bottom bar takes taps or not. */
    final void setInputEnabled(boolean enabled) {
        if (chatLayout != null) {
            chatLayout.setEnabled(enabled);
        }
        if (chatMsgText != null) {
            chatMsgText.setEnabled(enabled);
        }
    }

    /** The room stops what it posted for later, first thing when it is destroyed. */
    private void releaseLiveResources() {
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Withdraws this viewer's pending call apply; the timeout stops and the flow goes back to IDLE. */
    private void cancelVcallApply(boolean report) {
        uiHandler.removeCallbacks(applyTimeoutRunnable);
        setVcallApplying(false);
        setVcallState(VCallState.IDLE);
        if (report) {
            reportApplyResult(ActionCode.APPLY_DIALOG);
        }
    }

    /** Closes every dialog the room holds. */
    private void releaseDialogs() {
        dismissMonsterPrepareDialog();
        if (starH5Dialog != null) {
            starH5Dialog.close();
            starH5Dialog = null;
        }
        if (bonusSettingDialog != null && bonusSettingDialog.isShowing()) {
            bonusSettingDialog.dismiss();
        }
        bonusSettingDialog = null;
        if (floatingDialog != null && floatingDialog.isShowing()) {
            floatingDialog.dismiss();
        }
        floatingDialog = null;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
        if (h5Dialog != null && h5Dialog.isShowing()) {
            h5Dialog.dismiss();
        }
        h5Dialog = null;
        if (followGuideDialog != null && followGuideDialog.dialog != null && followGuideDialog.dialog.isShowing()) {
            followGuideDialog.dialog.dismiss();
        }
        followGuideDialog = null;
        dismissInviteDialog();
    }

    /** The gifts still waiting to show end with the room. */
    private void releaseGiftItems(List<com.torrovex.cmvideo.chat.gift.GiftShowItemBean> items) {
        if (items == null) {
            return;
        }
        for (com.torrovex.cmvideo.chat.gift.GiftShowItemBean item : items) {
            if (item != null) {
                item.visible = false;
                item.pending = false;
            }
        }
        items.clear();
    }

    /** The room's animations stop and the bitmaps it made are freed. */
    private void releaseViews() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (loadingRotateAnim != null) {
            loadingRotateAnim.cancel();
        }
        if (rippleView != null) {
            rippleView.stopRipple();
        }
        for (Bitmap bitmap : recycledBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        recycledBitmaps.clear();
    }

    /** The bad-network notice stops: no reset is pending and the count starts again. */
    private void stopQualityToast() {
        mainHandler.removeCallbacks(badNetTipResetTask);
        badNetTipCount = 0;
        if (tipToast != null) {
            tipToast.cancel();
            tipToast = null;
        }
    }

    /** The gift entry's icon flip stops. */
    private void releaseGiftViews() {
        if (handler != null) {
            handler.removeCallbacks(flipTask);
        }
        if (giftIcon != null) {
            giftIcon.clearAnimation();
        }
    }

    /** The danmaku switch turns on with the effect the account uses. */
    final void activateEventState() {
        danmakuEffectId = EffectListManager.getInstance().getEffectId("1");
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(true);
        }
    }

    /** Free danmakus are left (the count the gold update gives). */
    private boolean isGiftBagTypeSet() {
        return activeEventCount > 0;
    }

    /** No recharge dialog came from the host app: the sound comes back and the viewer is told the gold is short, as in the other rooms. */
    private void showFallbackDialog(int errorCode) {
        setAudioEnabled(true);
        CustomToast.show(hostActivity, getString(R.string.chat_gift_send_no_money), 1000);
    }

    /** A recharge page: a link opens in the room's web dialog; anything else opens the first-recharge guide. */
    final void showRechargeH5Dialog(String link) {
        if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
            showH5Dialog(link, false);
        } else if (firstRechargeManager != null) {
            firstRechargeManager.showGuideCharge(1);
        }
    }

    /** The room's layout follows the barrage and call state. */
    private void refreshLayout() {
        refreshRoomLayout();
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** A programme (channel) room of the official host. */
    private boolean isChannelMode() {
        return videoInfo != null && videoInfo.isSpecialLive();
    }

    /** A new video in the same room: the host's views start over. */
    private void resetLiveViews() {
        dismissFollowGuide();
        hideFanCards();
        setOfficialFollowVisible(false);
        setOfficialInviteVisible(false);
    }

    /** The host's bar shows the host of the current video. */
    private void refreshHostInfo() {
        if (videoInfo == null) {
            return;
        }
        hostName = videoInfo.hostName;
        hostFace = videoInfo.hostFace;
        if (hostNameText != null) {
            hostNameText.setText(hostName);
        }
        if (hostAvatarView != null) {
            hostAvatarView.displayImage(hostFace, R.drawable.default_icon);
        }
    }

    /** The official room's invite prompt. */
    private void setOfficialInviteVisible(boolean visible) {
        setShown(inviteView, visible);
    }

    /** The official bar names the current programme. */
    private void updateChannelInfo() {
        if (videoInfo != null && officialNameView != null) {
            officialNameView.setText(videoInfo.programmeName);
        }
    }

    /** The room is left for another video: calls, panels and guides end first. */
    private void resetLiveState(boolean keepCall, long delayMillis) {
        if (!keepCall && hostInVcall) {
            onVcallStop(VCall.StopReason.USER_QUIT);
        }
        resetVcallUi();
        resetLiveViews();
        if (delayMillis > 0L) {
            setHeaderVisible(true, delayMillis);
        }
    }

    /** The gift entry follows whether a gift can be sent now. */
    private void refreshGiftState() {
        if (giftFragment != null) {
            isGiftEnabled(giftFragment.canSend());
        }
    }

    /** The guard dialog of the host, from the given source. */
    private void showGuardDialog(int source, boolean fromGift) {
        if (videoInfo == null || hostActivity == null) {
            return;
        }
        NewGuardManager.showPurchaseDialog(hostActivity, hostId, anchorName, videoInfo.videoId, source, guardPurchaseCallback);
    }

    /** The share panel opens. */
    private void startShareFlow() {
        if (!hasPendingSwitch) {
            onHostLeave();
        }
    }

    /** The share panel, when it is open, closes. */
    private void closeActivePanel() {
        if (shareFragment != null && shareFragment.isShowing()) {
            shareFragment.setShowing(Boolean.FALSE);
        }
        if (shareContainer != null) {
            shareContainer.setVisibility(View.GONE);
        }
        hasPendingSwitch = false;
    }

    /** The bottom bar's "more" popup. */
    private void showMorePanel(boolean show) {
        if (!show) {
            dismissPopup();
        } else if (bottomPopup != null && bottomView != null && !bottomPopup.isShowing()) {
            bottomPopup.showAsDropDown(bottomView);
        }
    }

    private boolean isSubPanelShowing() {
        return bottomPopup != null && bottomPopup.isShowing();
    }

    private void hideSubPanel() {
        showMorePanel(false);
    }

    /** The follow guide shows. */
    private boolean isGuideShowing() {
        return followGuideDialog != null && followGuideDialog.dialog != null && followGuideDialog.dialog.isShowing();
    }

    /** Messages are sent while the room is alive and its chat is on. */
    private boolean canShowMessages() {
        return isFragmentAlive() && !destroyed;
    }

    /** Calls are not offered in this room or to this viewer. */
    private boolean isVcallDisabled() {
        return !vcallEnabled || vcallBlocked;
    }

    /** The call apply button has no place: landscape or a recorded live. */
    private boolean isBeamHidden() {
        return isLandscape() || isReplay();
    }

    /** The room's group audio (music match) seats: built once, with the call player bound. */
    private void refreshGroupAudio(boolean release, boolean rebind) {
        if (release) {
            if (audioVcallControl != null) {
                audioVcallControl.stopMyself();
                audioVcallControl = null;
            }
            return;
        }
        boolean created = false;
        if (audioVcallControl == null && videoInfo != null && getContext() != null) {
            audioVcallControl = new AudienceMusicMatchVcallControl(videoInfo, getContext());
            if (contentContainer != null) {
                audioVcallControl.initView(contentContainer);
            }
            created = true;
        }
        if ((created || rebind) && audioVcallControl instanceof AudienceMusicMatchVcallControl && getAudienceVcallPlayer() != null) {
            ((AudienceMusicMatchVcallControl) audioVcallControl).bindPlayer(getAudienceVcallPlayer());
        }
    }

    /** The call entry: after a call is settled it takes taps again, after the given delay. */
    final void updateVcallButton(final boolean busy, long delayMillis) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                if (playerActivity != null && playerActivity.currentFragment != null) {
                    playerActivity.currentFragment.setVcallEntryEnabled(!busy);
                }
                if (entryManager != null) {
                    entryManager.refresh();
                }
            }
        };
        if (delayMillis > 0L) {
            uiHandler.postDelayed(update, delayMillis);
        } else {
            update.run();
        }
    }

    final void updateVcallButton(boolean busy) {
        updateVcallButton(busy, 0L);
    }

    /** The shop entry (the bulletin bar) shows; taps on it come to the listener. */
    final void showShopEntry(View root, boolean animate, View.OnClickListener listener) {
        if (bulletinLayout == null && root != null) {
            bulletinLayout = root.findViewById(R.id.bulletin_layout);
        }
        if (bulletinLayout == null) {
            return;
        }
        bulletinLayout.setOnClickListener(listener);
        bulletinLayout.setVisibility(View.VISIBLE);
        if (animate) {
            bulletinLayout.setAlpha(0f);
            bulletinLayout.animate().alpha(1f).setDuration(300L).start();
        }
    }

    /** The shop entry's text and icon. */
    final void updateShopEntry(String desc, String iconUrl, boolean show) {
        if (bulletinAnim1 != null) {
            bulletinAnim1.setText(desc);
        }
        if (bulletinBackground != null && !TextUtils.isEmpty(iconUrl)) {
            bulletinBackground.displayImage(iconUrl, 0);
        }
        if (bulletinLayout != null) {
            bulletinLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The eat game's gift tab follows whether the game is ready. */
    private void refreshEatGameState() {
        if (giftFragment != null) {
            giftFragment.eatGameStarted = eatGameReady;
            giftFragment.refreshTabs();
        }
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** The host's level shows in the room (not in full screen). */
    private boolean isAnchorLevelShown() {
        return isSessionActive() && !isFullScreen2();
    }

    /** The chat moves aside for the landscape video. */
    private void onVideoLandscape() {
        setMessageListVisible(false);
        setBottomMenuVisible(false);
    }

    /** The portrait layout comes back. */
    private void resetLayout() {
        setMessageListVisible(true);
        setBottomMenuVisible(true);
        refreshLayout();
    }

    /** The call's views start below the given top (the PK area's height). */
    private void updateVcallTop(int top) {
        if (mainContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = top;
            mainContainer.setLayoutParams(params);
        }
    }

    /** The union call's views show or go. */
    private void updateVcallLayout(boolean visible) {
        updateUnionVcall(visible);
        if (!visible) {
            updateVcallTop(0);
        }
        refreshRoomLayout();
    }

    /** The call seats are laid out again for the current guests. */
    final void refreshVcallLayout() {
        onWindowResize();
        updateUnionVcall(isVcallActive() || isGuestVcallActive());
        refreshRoomLayout();
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** The PK area shows in place of the room's header. */
    private void setPkLayout(boolean inPk) {
        setShown(pkLayout, inPk);
        pkStarted = inPk;
    }

    /** The views the PK hid come back. */
    private void restoreViews() {
        setHeaderVisible(true);
        setGiftBarVisible(true);
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** The official toast shows while the room is up and not in full screen. */
    private boolean canShowToast() {
        return isFragmentAlive() && !isFullScreen2() && hostActivity != null;
    }

    /** A toast naming the country of the official host; it takes taps. */
    private Toast buildOfficialToast(String country) {
        Context context = hostActivity != null ? hostActivity : ApplicationDelegate.getContext();
        TextView text = new TextView(context);
        text.setText(country);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        int padding = DimenUtils.dpToPx(10.0F);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, DimenUtils.dpToPx(80.0F));
        return toast;
    }

    /** The tapped official toast opens the host's card. */
    private void onUserClick() {
        if (officialToast != null) {
            officialToast.cancel();
        }
        openAnchorProfile();
    }

    /** The two guest seats play the guests who hold them now. */
    private void refreshSeatViews(boolean withPending) {
        AudienceVcallPlayer player = getAudienceVcallPlayer();
        if (player == null) {
            return;
        }
        if (currentInfo != null) {
            player.setPlayIndex(currentInfo.uid, 1);
        }
        if (withPending && pendingInfo != null) {
            player.setPlayIndex(pendingInfo.uid, 2);
        }
    }

    /** A guest's video came: the loading shown while waiting for it goes. */
    private void stopCountdownLoading(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        setLoadingVisible(false);
        if (loadingRotateAnim != null) {
            loadingRotateAnim.cancel();
        }
    }

    /** A PK takes the call player: its seats close before the PK layout is set. */
    private void preparePkBeam() {
        hideFanCards();
        setPkLayout(true);
        if (applyView != null) {
            applyView.setVisibility(View.GONE);
        }
    }

    /** The viewer's own call window closes. */
    private void hideVcallPanel() {
        setShown(vcallSmallMask, false);
        if (cameraMenu != null) {
            cameraMenu.setVisibility(View.GONE);
        }
    }

    /** The message list's left and right margins; -1 keeps a margin. */
    private void setMessageMargin(int left, int right) {
        if (chatMsgLayout == null || !(chatMsgLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) chatMsgLayout.getLayoutParams();
        if (left >= 0) {
            params.leftMargin = left;
        }
        if (right >= 0) {
            params.rightMargin = right;
        }
        chatMsgLayout.setLayoutParams(params);
    }

    /** The room is being left for another (closing). */
    private boolean isRoomSwitching() {
        return Boolean.TRUE.equals(isClosing) || closing.get();
    }

    /** The gift panel sends to the call's guests through the given callback. */
    private void setGiftVcallHostCallback(BaseVcallControl.GiftVcallHostCallback callback) {
        if (giftFragment != null) {
            giftFragment.setGiftCallback(callback);
        }
    }

    /** The viewer's call window (the small mask) shows or goes. */
    final void setVcallContainerVisible(boolean visible) {
        setShown(vcallSmallMask, visible);
    }

    /** The known guest's card shows or goes. */
    final void setGuestViewVisible(boolean visible) {
        guestShown = visible;
        setShown(vcallAudience, visible);
    }

    /** Told once the bottom bar's views are bound (inflateBottomStub). */
    interface BottomViewListener {
        void onBottomInflated();
    }

    BottomViewListener bottomViewListener;

    /** The admin's ban: the open message input closes and the chat entry takes no taps. */
    private void onTalkForbidden() {
        hideInputPanel();
        setInputEnabled(false);
    }

    /** The first-recharge entries and the rest follow the room's state. */
    private void updateEntryState() {
        if (firstRechargeManager != null) {
            firstRechargeManager.refreshEntries();
        }
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** Praise is off in replays and audio rooms. */
    private boolean isPraiseDisabled() {
        return isReplay() || isAudioRoom();
    }

    /** The bottom bar the stub inflated (it slides away while the message input shows). */
    private void initBottomBar() {
        bottomPanel = rootView.findViewById(R.id.layout_bottom_entry);
        bottomView = bottomPanel;
    }

    /** The bottom bar's own buttons take the room's clicks: send and the shop's promotion image. */
    private void setupBottomButtons() {
        View send = rootView.findViewById(R.id.send_button);
        if (send != null) {
            send.setOnClickListener(this);
        }
        View promotion = rootView.findViewById(R.id.promotion_img);
        if (promotion != null) {
            promotion.setOnClickListener(this);
        }
    }

    /** The right button group (praise) and the left group are the bar's two sides. */
    private void initRightGroup(View group) {
        rightButton = group;
        leftButton = leftGroup;
    }

    /** The right group shows only in portrait. */
    private void initRightButtons() {
        setShown(rightButton, !isLandscape());
    }

    /** The task list starts hidden until the task entry opens it. */
    private void initTaskViews() {
        setShown(taskContainer, false);
    }

    /** The message input's holder, shown or not. */
    private void initInputViews(View root, boolean show) {
        inputViewContainer = root.findViewById(R.id.input_view_container);
        setShown(inputViewContainer, show);
    }

    /** The top views: the call invite guide's anchor. */
    private void initTopViews(View root) {
        inviteGuideView = root.findViewById(R.id.layout_guide_invite);
        setShown(inviteGuideView, false);
    }

    /** The gift panel's holder. */
    private void initGiftViews() {
        giftFrame = (FrameLayout) rootView.findViewById(R.id.chat_gift_container);
    }

    /** The record button (entry 106) takes the record tap that initCloseView sets. */
    private void initRecordEntry(View entryView) {
        closeView = recordButton != null ? recordButton : entryView;
    }

    /** The first-recharge and castle entries follow the account. */
    private void setupExtraEntries() {
        if (firstRechargeManager != null) {
            firstRechargeManager.refreshEntries();
        }
    }

    /** The bottom bar is complete: the whisper entry and the entries take their state. */
    private void finishBottomSetup() {
        updateWhisperEntryVisibility();
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** The chat entries (full and small). */
    final void setChatEntryVisible(boolean visible) {
        setShown(chatLayout, visible);
        setShown(chatSmallLayout, visible);
    }

    /** The bottom bar is up: a capture waiting to be shared opens the share panel now. */
    private void onBottomViewsInflated() {
        checkPendingState();
    }

    /** The room's topic is its chat hint. */
    private boolean hasChatHint() {
        return !TextUtils.isEmpty(getChatHint());
    }

    private String getChatHint() {
        return videoInfo != null && videoInfo.topic != null ? videoInfo.topic : "";
    }

    /** The topic tip under the title shows the hint. */
    private void showChatHint(String title, String hint) {
        if (topicTipView == null || TextUtils.isEmpty(hint)) {
            return;
        }
        topicTipView.setText(TextUtils.isEmpty(title) ? hint : title + " " + hint);
        topicTipView.setVisibility(View.VISIBLE);
    }

    /** The call's views go back to their waiting state. */
    private void clearVcallViews() {
        hideVcallPanel();
        hideFanCards();
        if (rippleView != null) {
            rippleView.stopRipple();
        }
        if (flashView != null) {
            flashView.setBackground(null);
        }
    }

    /** The call's preview surface, made on first use inside the viewer's call window. */
    private void initSurfaceView() {
        if (getContext() == null) {
            return;
        }
        surfaceView = new SurfaceView(getContext());
        surfaceView.setZOrderMediaOverlay(true);
        ViewGroup parent = vcallSmallMask != null ? vcallSmallMask : mainContainer;
        if (parent != null) {
            parent.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The PK's running total (a win reward's or the host's surprise). */
    private void setCurrentIndex(int index) {
        selectedIndex = index;
    }

    /** The viewer's call is up: the waiting ripple stops and the call window shows. */
    static void prepareVcallViews(ChatFraWatchLive live) {
        if (live.rippleView != null) {
            live.rippleView.stopRipple();
        }
        live.setLoadingVisible(false);
        live.setVcallContainerVisible(true);
    }

    /** The call is connected: the apply is over and the call entry is busy. */
    static void onVcallConnected(ChatFraWatchLive live) {
        live.setVcallApplying(false);
        live.updateVcallButton(true);
        live.refreshVcallLayout();
    }

    /** A game of the game centre opens in the room's web dialog. */
    final void showGameCenterDialog(com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        showH5Dialog(info.url, false);
        if (h5DialogFragment != null) {
            h5DialogFragment.gameMode = true;
            h5DialogFragment.gameCenterInfo = info;
        }
    }

    /** The fold entry (101): the bar's popup folds out, or the game centre opens from it. */
    static void openEntryPage(ChatFraWatchLive live) {
        if (live.bottomEntryPresenter == null) {
            return;
        }
        ConfigEntry entry = live.entryManager != null ? live.entryManager.getEntry(101) : null;
        if (entry != null && entry.view != null) {
            live.bottomEntryPresenter.attachView(entry.view);
        }
        live.bottomEntryPresenter.setPopupCallback(new ChatFraWatchLiveGameCenterPopupCallback(live));
    }

    /** The chat entries follow the message input. */
    static void refreshEntryState(ChatFraWatchLive live) {
        live.setChatEntryVisible(!live.isMsgInputShown());
        if (live.entryManager != null) {
            live.entryManager.refresh();
        }
    }

    /** The host's name tip shows. */
    final boolean isNameViewShown() {
        return nameText != null && nameText.getVisibility() == View.VISIBLE;
    }

    /** The viewer may not talk (banned). */
    final boolean isInputLocked() {
        return isForbiddenToTalk || isAdminForbidden;
    }

    /** The quality (HD) choice popup shows. */
    final boolean isChangeableDialogShown() {
        return bottomPopup != null && bottomPopup.isShowing();
    }

    /**
     * The message input's danmaku switch: turning it sets the room's danmaku state; the input's
     * style follows the level (175/176 the event effects, 1 free danmakus left, else 0).
     */
    final MsgInputFragment.DanmakuSwitchListener danmakuSwitchListener = new MsgInputFragment.DanmakuSwitchListener() {
        @Override
        public void onDanmakuChanged(boolean enabled) {
            setDanmakuEnabled(enabled);
        }

        @Override
        public int getDanmakuLevel() {
            if (danmakuEffectId == 175 || danmakuEffectId == 176) {
                return danmakuEffectId;
            }
            return isGiftBagTypeSet() ? 1 : 0;
        }
    };

    /** The world message input: a message is sent to the room; a picked question goes into the input. */
    final com.torrovex.cmvideo.chat.emoji.view.WorldMsgInputView.WorldMsgListener worldMsgListener =
            new com.torrovex.cmvideo.chat.emoji.view.WorldMsgInputView.WorldMsgListener() {
        @Override
        public void onSendMessage(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                sendChatMessage(msg);
            }
        }

        @Override
        public void onQuestionSelected(String question) {
            if (msgInputFragment != null && msgInputFragment.inputEditText != null && question != null) {
                msgInputFragment.inputEditText.setText(question);
                msgInputFragment.inputEditText.setSelection(question.length());
            }
        }
    };

    /** The guard star shows the host's top guard: a super guard, a guard's avatar, or none. */
    private void showTopGuard(GuardFansInfo info) {
        if (guardStarView == null) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.uid)) {
            guardStarView.showEmptyGuard();
        } else if (info.isSuperGuard) {
            guardStarView.showSuperGuard();
        } else {
            guardStarView.showGuard(DimenUtils.dpToPx(24.0F), info.avatar, 0, info.isStealth);
        }
    }

    // Members the room's callbacks use (continued)

    /** The bulletin mode in which a tap only toggles the room's clean (cover) view. */
    static final int chestNone = 2;
    /** The banner cards over the chat: the task bonus progress (type 2) and the full lucky plate (type 5). */
    com.torrovex.cmvideo.chat.bonus.ScrollItemData firstScrollItem;
    com.torrovex.cmvideo.chat.bonus.ScrollItemData secondScrollItem;
    /** The capture-share dialog while it shows; cleared when it closes. */
    CaptureShareDialog superInstance;
    /** The room's chest rain over its content area (made in the first setup stage). */
    ChestRainManager chestRainManager;
    /** The host's guard medal holders and blessings, from NewGuardManager. */
    int guardHolderCount;
    int guardBlessCount;
    /** The audience heads of the top strip. */
    private com.torrovex.cmvideo.chat.recycler.HeadIconAdapter headIconAdapter;
    /** The chat list's portrait size, kept when the room first turns to landscape. */
    private int portraitChatHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean portraitSizeKept;
    /** The leader-board flash line and the text waiting for it. */
    private com.torrovex.cmvideo.chat.leaderboard.LeaderBoardFlashView leaderBoardFlashView;
    String pendingFlashText;

    /** The PK panel's H5 buttons open their page in the room's H5 dialog. */
    com.keniu.security.util.MemoryDialog.OpenH5BtnCallBack openH5Callback = new com.keniu.security.util.MemoryDialog.OpenH5BtnCallBack() {
        @Override
        public void onOpenH5(String url) {
            if (!TextUtils.isEmpty(url)) {
                showH5Dialog(url, false);
            }
        }
    };

    private boolean firstStageDone;
    /** First setup stage: the bottom bar and its entries, the close views and the timed tips. */
    final void initFirstStage() {
        // Runs once, when the view and the room's video info are both there (onVideoInfo retries).
        if (firstStageDone || !isFragmentAlive() || rootView == null || videoInfo == null) {
            return;
        }
        firstStageDone = true;
        initChatMachine(true);
        // The bottom entries are the room context's entry manager, as the keyboard is its keyboard manager.
        if (entryManager == null) {
            entryManager = (EntryManager) liveContext.getManager(com.torrovex.cmvideo.chat.manager.ILiveContext.MANAGER_BOTTOM_ENTRY);
        }
        if (chestRainManager == null && rootView instanceof ViewGroup) {
            chestRainManager = new ChestRainManager((ViewGroup) rootView);
        }
        inflateBottomStub(this);
        initBottomEntries(this);
        initCloseView(this);
        initCloseGuide(this);
        initChestAndBonus();
        scheduleDelayedMessages(this);
        runBackgroundTask(this);
    }

    @Override
    public final void onCountChanged(int medalHolderCount, int medalBless) {
        guardHolderCount = medalHolderCount;
        guardBlessCount = medalBless;
        // The guard star shows once the host has guards, outside full screen.
        if (guardStarView != null && !isFullScreen2()) {
            guardStarView.setVisibility(medalHolderCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Milliseconds since the gift tip last showed for this account; 0 when it never showed. */
    final long getGiftTipInterval() {
        long last = serviceConfigManager.getSendgiftToastTime(AccountManager.getInstance().getAccountId());
        return last == 0L ? 0L : System.currentTimeMillis() - last;
    }

    /** Opens the task panel unless it shows already. */
    final void openTaskCenter() {
        if (taskContainer == null || taskContainer.getVisibility() != View.VISIBLE) {
            handleBottomBarToggle();
        }
    }

    /** An apply that got no answer: its dialog closes and the timeout is reported. */
    final void sendTimeOut() {
        dismissInviteDialog();
        if (videoInfo != null) {
            VCallReporter.reportEvent(liveId, ActionCode.APPLY_DIALOG, videoInfo.sdkType, "apply timeout");
        }
    }

    /** Reports the outcome of this viewer's call apply (an ActionCode). */
    final void reportApplyResult(int action) {
        if (videoInfo != null) {
            VCallReporter.reportResult(!isAudioOnly, liveId, action, videoInfo.sdkType, false);
        }
    }

    /** Calls are offered only in rooms that support them and have not closed them. */
    final void prepareVcall() {
        vcallEnabled = videoInfo != null && videoInfo.supportsVcall() && !videoInfo.vcallClosed && !isAudioRoom();
    }

    /**
     * The call entry follows whether calls are offered; the live's calls as they stand (its seats, union
     * or guests) come from the server's beam positions (/GroupLive/getBeam) to onPositionResult, as the
     * audio room's loadVcallStatus asks them, at the room's view size as the PK's ask gives it.
     */
    final void setVcallStatus() {
        setShown(vcallEntryView, vcallEnabled && !vcallBlocked);
        if (videoInfo == null || videoInfo.isReplay()) {
            return;
        }
        GetPositionMessage message = new GetPositionMessage(liveId, getViewWidth(), getViewHeight(), (code, result) -> uiHandler.post(() -> {
            if (isSessionActive() && result instanceof GetPositionMessage.Result) {
                onPositionResult(code, (GetPositionMessage.Result) result);
            }
        }));
        message.setTag(getInstanceTag());
        HttpManager.send(message);
    }

    /**
     * Whether this viewer may apply: 1 allowed; a blocked viewer is refused with reason 4. The
     * server then tells it for this viewer and live (CheckVcallAccessMessage: enable, reason).
     */
    final void checkVcallAccess() {
        vcallPermission = vcallEnabled && !vcallBlocked ? 1 : 0;
        vcallDenyReason = vcallBlocked ? 4 : 0;
        if (vcallPermission == 1) {
            HttpManager.send(new com.torrovex.cmvideo.chat.vcall.CheckVcallAccessMessage(AccountManager.getInstance().getAccountId(), liveId, (code, data) -> {
                if (code == 1 && data instanceof com.torrovex.cmvideo.chat.vcall.CheckVcallAccessMessage.Result) {
                    vcallPermission = ((com.torrovex.cmvideo.chat.vcall.CheckVcallAccessMessage.Result) data).enable;
                    vcallDenyReason = ((com.torrovex.cmvideo.chat.vcall.CheckVcallAccessMessage.Result) data).reason;
                }
            }));
        }
    }

    /** A refused camera permission withdraws this viewer's seat apply. */
    final void cancelSeatApply() {
        if (unionAudienceControl != null) {
            unionAudienceControl.requesting.set(false);
        }
        setVcallApplying(false);
        setVcallState(VCallState.IDLE);
    }

    final void openVcallCamera() {
        if (getAudienceVcallPlayer() != null) {
            getAudienceVcallPlayer().setCameraOpen(true, true);
        }
    }

    final void closeVcallCamera() {
        if (getAudienceVcallPlayer() != null) {
            getAudienceVcallPlayer().setCameraOpen(false, true);
        }
    }

    final void switchVcallCamera() {
        if (getAudienceVcallPlayer() != null && getAudienceVcallPlayer().beamClient != null) {
            getAudienceVcallPlayer().beamClient.switchCamera();
        }
    }

    /** The room keeps the status bar black under the player. */
    final void setStatusBarColor() {
        if (hostActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hostActivity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /** Binds the leader-board flash line; its taps come to this room. */
    final void initFlashMessage() {
        if (rootView != null && leaderBoardFlashView == null) {
            leaderBoardFlashView = (com.torrovex.cmvideo.chat.leaderboard.LeaderBoardFlashView) rootView.findViewById(R.id.leader_board_flash_view);
            if (leaderBoardFlashView != null) {
                leaderBoardFlashView.setOnClickListener(this);
            }
        }
    }

    final boolean hasPendingFlash() {
        return !TextUtils.isEmpty(pendingFlashText);
    }

    /** Shows the waiting flash text once the line is bound. */
    final void refreshFlashMsg() {
        if (leaderBoardFlashView != null && hasPendingFlash()) {
            leaderBoardFlashView.setFlashText(pendingFlashText);
            pendingFlashText = null;
        }
    }

    /** A PK gift target joins the audience strip. */
    final void addHeadIcon(HeadIcon icon) {
        if (headIconAdapter != null && icon != null) {
            headIconAdapter.addIcon(icon, TextUtils.equals(icon.uid, AccountManager.getInstance().getAccountId()), true);
        }
    }

    /** The audience strip: a horizontal list of heads; a tap opens that user's card. */
    final void initHeadIcons() {
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        headIconAdapter = new com.torrovex.cmvideo.chat.recycler.HeadIconAdapter(getActivity());
        headIconAdapter.viewHolderCallback = new com.torrovex.cmvideo.chat.recycler.HeadIconAdapter.HeadIconViewHolderCallBack() {
            @Override
            public void onIconClick(HeadIcon headIcon) {
                showUserCard(headIcon);
            }
        };
        if (recyclerView instanceof com.torrovex.cmvideo.chat.recycler.CustomRecyclerView) {
            headIconAdapter.recyclerView = (com.torrovex.cmvideo.chat.recycler.CustomRecyclerView) recyclerView;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(headIconAdapter);
    }

    final void refreshRecycler() {
        if (headIconAdapter != null) {
            headIconAdapter.notifyDataSetChanged();
        }
    }

    /** Gift animations play in the given layer. */
    public void setEngineAnimContainer(ViewGroup container) {
        if (container instanceof FrameLayout && getActivity() != null) {
            giftAnimatorHelper = new com.torrovex.cmvideo.chat.giftanim.GiftAnimator(getActivity(), this, (FrameLayout) container);
        }
    }

    /** Every view in allowedClickIds under the root reports its taps to the listener. */
    final void setOnClickListeners(View root, View.OnClickListener listener) {
        if (root == null) {
            return;
        }
        for (int i = 0; i < allowedClickIds.size(); i++) {
            View view = root.findViewById(allowedClickIds.get(i));
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** The quality switch text and the screen switch follow the room's state. */
    final void refreshLiveState() {
        updateHdStatusText();
        refreshTheme();
    }

    /** A closed record dialog leaves the record entry ready for the next recording. */
    final void resetRecordState() {
        recordStarted = false;
        setShown(recordTimeText, false);
        setShown(recordIcon, true);
    }

    /** The preview surface of a call shows. */
    final boolean isPreviewMode() {
        return surfaceView != null && surfaceView.getVisibility() == View.VISIBLE;
    }

    /** The call (microphone) entry; official rooms hide it. */
    final void setMuteVisible(boolean visible) {
        setShown(vcallEntryView, visible);
    }

    /** The trivia top list shows only in trivia rooms. */
    final void setQuizPosition() {
        setShown(noticeView, isTriviaLive());
    }

    /** The room's layout follows its mode: the audience head hides in call mode. */
    final void refreshRoomLayout() {
        if (audienceIcon != null) {
            audienceIcon.setVisibility(isVcallMode() ? View.GONE : View.VISIBLE);
        }
        refreshTheme();
    }

    /** The first-recharge dialog's send button opens the gift panel. */
    final void initGiftListeners() {
        sendGiftListener = sendGiftClickListener;
        sendGiftOnClickListener = sendGiftClickListener;
    }

    /** The gift guide opens the gift panel. */
    final void showGuideGift() {
        if (isSessionActive() && giftFragment != null) {
            showGiftPanel();
        }
    }

    /** The guide's gift is sent from the gift panel; false when no panel can send now. */
    final boolean sendGiftByGuide(int giftId, String extra) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getInstance().openLogin(ApplicationDelegate.getContext(), 2, 8);
            return false;
        }
        if (giftFragment == null || !giftFragment.canSend()) {
            return false;
        }
        showGiftPanel();
        return true;
    }

    /** The host's bonus settings (its task page) in a web dialog, opened from the given source; one at a time. */
    final void showBonusSettingDialog(int from) {
        if (!isActivityAlive() || hostActivity == null || (bonusSettingDialog != null && bonusSettingDialog.isShowing())) {
            return;
        }
        com.cmcm.notification.H5Dialog dialog = com.cmcm.notification.H5Dialog.create(hostActivity,
                ServerAddressUtils.getAnchorTaskUrl() + "?vid=" + getVideoId() + "&from=" + from);
        if (dialog != null) {
            bonusSettingDialog = dialog;
            dialog.show(true);
        }
    }

    /** A capture waiting to be shared opens the share panel. */
    final void checkPendingState() {
        if (pendingCaptureShare && !hasPendingSwitch) {
            onHostLeave();
        }
    }

    /** Shows the send-gift tip once to an account that never saw it; it hides after 5 s. */
    final void showGiftLimitTip() {
        if (!giftTipEnabled || sendGiftToast == null || getGiftTipInterval() != 0L) {
            return;
        }
        giftTipEnabled = false;
        sendGiftToast.setVisibility(View.VISIBLE);
        sendGiftToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendGiftToast.setVisibility(View.GONE);
            }
        }, 5000L);
    }

    /** Without a connected network the room shows its bad-network notice (quality level 3). */
    final void monitorNetworkSpeed() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) ApplicationDelegate.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            onQualityChange(new LiveQualityToastUtil.Quality(3, 0));
        }
    }

    /** The top bar of an official room takes the official name's width; others keep theirs. */
    final void refreshTopBarStyle() {
        if (topBarView != null && isOfficialLive() && roomRank > 0) {
            ViewGroup.LayoutParams params = topBarView.getLayoutParams();
            if (params != null) {
                params.width = roomRank;
                topBarView.setLayoutParams(params);
            }
        }
    }

    /** Sets the chat list's height and width (landscape); the portrait size is kept first. */
    final void setPlayerSize(int height, int width) {
        if (chatMsgLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = chatMsgLayout.getLayoutParams();
        if (params == null) {
            return;
        }
        if (!portraitSizeKept) {
            portraitChatHeight = params.height;
            portraitSizeKept = true;
        }
        params.height = height;
        params.width = width;
        chatMsgLayout.setLayoutParams(params);
    }

    /** The chat list's portrait height. */
    final int getPortraitPlayerWidth() {
        return portraitChatHeight;
    }

    /** A full lucky plate: the viewer is told to spin it. */
    final void showPlateResult(PlateLuckyChangeMsgContent plateMsg) {
        if (plateMsg != null && isSessionActive()) {
            ToastUtils.showToast(ApplicationDelegate.getContext(), R.string.lucky_plate_hint, Toast.LENGTH_SHORT);
        }
    }

    /** The lucky plate card shows while a plate is full (pendingPlate). */
    final void refreshPlateCard() {
        if (pendingPlate == null) {
            secondScrollItem = null;
        } else {
            secondScrollItem = new com.torrovex.cmvideo.chat.bonus.ScrollItemData();
            secondScrollItem.type = 5;
            secondScrollItem.extra = pendingPlate;
        }
        updateScrollCards();
    }

    /** The task bonus card shows its progress toward the target. */
    final void updateTaskBonusCard(long current, long target) {
        if (firstScrollItem == null) {
            firstScrollItem = new com.torrovex.cmvideo.chat.bonus.ScrollItemData();
            firstScrollItem.type = 2;
        }
        firstScrollItem.progress = (int) Math.min(current, target);
        firstScrollItem.total = (int) target;
        updateScrollCards();
    }

    /** Hands the cards to the banner; with none it hides. */
    private void updateScrollCards() {
        if (autoScrollView == null) {
            return;
        }
        ArrayList<com.torrovex.cmvideo.chat.bonus.ScrollItemData> cards = new ArrayList<>();
        if (firstScrollItem != null) {
            cards.add(firstScrollItem);
        }
        if (secondScrollItem != null) {
            cards.add(secondScrollItem);
        }
        autoScrollView.setData(cards);
    }

    /** New video info: the shop entry shows. */
    final void showShopOrBulletin(View root, ChatFraWatchLive live) {
        showShopEntry(root, true, live);
    }

    /** The bottom entries are refreshed for the room's current state. */
    final void updateBottomEntries() {
        if (entryManager != null) {
            entryManager.refresh();
        }
    }

    /** Removes the H5 turnplate that showTurnPlate added and hides its container. */
    final void closeTurnPlate() {
        if (turnPlateFragment != null && isFragmentAlive()) {
            getChildFragmentManager().beginTransaction().remove(turnPlateFragment).commitAllowingStateLoss();
        }
        turnPlateFragment = null;
        if (turnPlateContainer != null) {
            turnPlateContainer.setVisibility(View.GONE);
        }
    }

    /** The room's plate state (0 open), which requestTurnplate reads. */
    final void updateTurnPlateState(int state) {
        if (videoInfo != null) {
            videoInfo.plateStatus = state;
        }
    }

    /** Screen recording needs Android 5 and is off during this viewer's call. */
    final boolean isRecordDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || isVcallConnected();
    }

    /** No screenshot dialog without one, over the share panel or the open chat input. */
    static boolean isScreenshotBlocked(ChatFraWatchLive live) {
        return live.captureShareDialog == null || live.hasPendingSwitch || live.isMsgInputShown();
    }

    /** The capture dialog is about to show: the keyboard goes and the dialog is the one showing. */
    static void onScreenshotStart(ChatFraWatchLive live) {
        live.hideSoftInput();
        live.superInstance = live.captureShareDialog;
    }

    /** The eat game has started in this room; the next share marks it. */
    final void sendEatGameStatusStart() {
        eatGameReady = true;
    }

    /** Asks for the host's star entrance; the answer fills the star view. */
    final void requestLeaderBoardStarInfo() {
        com.torrovex.cmvideo.chat.leaderboard.LeaderBoardStarInfoMessage request = new com.torrovex.cmvideo.chat.leaderboard.LeaderBoardStarInfoMessage(
                getVideoId(), hostId, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, final Object result) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1 && isFragmentAlive() && starView != null
                                && result instanceof com.torrovex.cmvideo.chat.leaderboard.LeaderBoardStarInfoMessage.Result) {
                            starView.setStarInfo((com.torrovex.cmvideo.chat.leaderboard.LeaderBoardStarInfoMessage.Result) result);
                            updateStarView();
                        }
                    }
                });
            }
        });
        request.setTag(getInstanceTag());
        HttpManager.send(request);
    }

    /** The star view shows outside full screen, once its switch is on and it has info. */
    final void updateStarView() {
        if (starView != null) {
            starView.updateVisibility(!isFullScreen2());
        }
    }

    /** The room's top treasure box is on: the banner that holds its card shows. */
    final void showTopTreasureBox(String cover, String title) {
        if (autoScrollView != null) {
            autoScrollView.setSwitch(true);
        }
    }

    /** The input's send button takes sends again (true) or not. */
    static void updateSendState(ChatFraWatchLive live, boolean enabled) {
        View send = live.rootView != null ? live.rootView.findViewById(R.id.send_button) : null;
        if (send != null) {
            send.setEnabled(enabled);
        }
    }

    /** The room holds several guests (a union or seven/nine-seat call); reports count it as multi-beam. */
    final boolean hasCallBackCount() {
        return isSevenVcallMode() || isUnionVcallMode();
    }

    /** The PK rank box (the PK layer) shows during a PK. */
    final void setPkRankBoxShow(boolean show) {
        setShown(pkLayout, show);
    }

    /** A task refresh answer: with the task open (state 1) the task list reloads. */
    final void applyNewTaskInfo(NewTaskLiveRefreshMessage.NewTaskRefreshInfo info) {
        if (info != null && info.state == 1 && taskListFragment != null && taskListFragment.isAdded()) {
            taskListFragment.refresh();
        }
    }

    /** Paid barrage applies to viewers without VIP. */
    final boolean isPaymentNeeded() {
        return !isBlockingDialogShown();
    }

    /** A sitting reward, shown while the room's dialog lock is free; closing it lets the lock go. */
    private void showSittingReward(SittingRewardMsgContent content) {
        if (!isActivityAlive() || hostActivity == null || content == null || !lockExclusiveDialog(changeableDialogLock)) {
            return;
        }
        SittingResultDialog dialog = SittingResultDialog.create(hostActivity);
        dialog.rewardContent = content;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                unlockExclusiveDialog(changeableDialogLock);
            }
        });
        dialog.show();
    }

    /** Closes the room's bottom popup when it shows. */
    final void dismissPopup() {
        if (bottomPopup != null && bottomPopup.isShowing()) {
            bottomPopup.dismiss();
        }
    }

    /** The message input is open. */
    private boolean isPanelOpen() {
        return msgInputFragment != null && msgInputFragment.isInputActive();
    }

    /** Closes the message input. */
    private void hideInputPanel() {
        if (isPanelOpen()) {
            msgInputFragment.setInputMode(0);
        }
    }

    /** Turns the room between portrait and landscape; onConfigurationChanged lays it out again. */
    private void switchScreen() {
        if (hostActivity == null) {
            return;
        }
        boolean landscape = hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        hostActivity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The viewer's account may use live rooms. */
    final boolean isLiveRoomAllowed() {
        return CommonsSDK.isAllowed(AccountManager.getInstance().getCurrentInfo().roomFlags);
    }

    /** This viewer's call stream plays. */
    private boolean isVcallPlaying() {
        return getAudienceVcallPlayer() != null && getAudienceVcallPlayer().isPlaying();
    }

    /** The official host's bar of an official room. */
    private void setOfficialModeViews(boolean visible) {
        setShown(officialHostInfo, visible);
    }
}
