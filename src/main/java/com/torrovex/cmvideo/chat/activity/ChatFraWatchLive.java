package com.torrovex.cmvideo.chat.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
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

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener,
        PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface,
        IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback,
        VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback,
        PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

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
        String avatarUrl;
        String extra;

        /**
         * The argument order, with the seat index first, differs from the field order; callers
         * must pass width before height as shown.
         */
        public VcallSeatInfo(int seatIndex, String userId, int width, int height, String nickname,
                             String avatarUrl, String extra) {
            this.userId = userId;
            this.width = width;
            this.height = height;
            this.seatIndex = seatIndex;
            this.nickname = nickname;
            this.avatarUrl = avatarUrl;
            this.extra = extra;
        }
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
        void onResult(int value);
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
    private long lastClickTime;
    private ServiceConfigManager serviceConfigManager;
    private String[] announceTexts;
    private List<LiveNewsUtil.CloudAnnounce> cloudAnnounces;
    private Runnable flipTask;
    private ChatFraSdk.CMVideoPlayerFraDelegate playerFraDelegate;
    private boolean isPaused;
    private boolean attached;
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
    View rootLayout;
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
    private View anchorView;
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
    boolean giftSentFlag = false;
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
    private boolean hasCheckInShown = false;
    /**
     * Final and with no initializer, so every constructor must assign it exactly once.
     */
    private final int screenHeight;
    protected Handler uiHandler;
    IGiftFragmentOperation giftOperation;
    private View.OnClickListener shareClickListener;
    Runnable hideTipTask;
    Runnable showGuideTask;
    Runnable refreshTask;
    LinearLayout actionLayout;
    Runnable dismissTask;
    private AudienceBaseDialog.AudienceClickListener audienceClickListener;
    private long lastDeferTime;
    LevelUpDialog1.DialogActionInterF levelUpListener;
    private int badNetTipCount;
    protected VCallState vcallState;
    private boolean hostInviteTimeout;
    private Runnable heartbeatRunnable;
    private Runnable applyTimeoutRunnable;
    private boolean isNeedRefresh;
    private Runnable hideLoadingTask;
    private String anchorId;
    private String inviteSource;
    private boolean beamAllowed;
    private Runnable delayedRunnable;
    private Runnable delayedRefreshRunnable;
    private ChatGiftFragmentV2.BuyGoldInterface buyGoldListener;
    private ChatGiftFragmentV2.PlateOpenInterface plateOpenListener;
    private PkSupportInterface pkSupportListener;
    private ChatGiftFragmentV2.GiftFraHideListener giftHideListener;
    private ChatGiftFragmentV2.GuideGiftInterface guideGiftListener;
    private int pendingCount;
    private boolean bonusEnabled;
    ChatGiftFragmentV2.OnBonusClickListener bonusClickListener;
    private boolean chatVisible;
    private FirstRechargeSuccessDialog.OnSendGiftClickListener sendGiftOnClickListener;
    private long lastSendGiftTime;
    private boolean eatGameReady;
    private View.OnClickListener guideClickListener;
    private View.OnClickListener followClickListener;
    private Handler delayHandler;
    private boolean giftEnabled;
    private int audienceCount;
    private Runnable checkRunnable;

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
}
