/*
 * Runs the host's side of an audio live room as a fragment. onCreateView builds the header and the
 * chat list. onViewCreated wires chests, task bonuses, the gift panel, bottom entries, the start
 * countdown, timers, receivers and dialogs, and a delayed task then adds the input and share child
 * fragments. After that, data arrives from account changes, Rong messages, letters, EventBus
 * events, the live SDK's CommonIMLive delegate and HTTP callbacks, and most callbacks that come
 * off the main thread are reposted through mainHandler before they touch views. The gift, recharge
 * and task paths all update the host's coin figures (coinCount, giftCount, goldRate), and
 * diamondTextView shows them; onDestroy removes the listeners, receivers and timer that onCreate
 * and onViewCreated register.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.LiveConfig;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.InfocUtil;
import com.cm.show.pages.photo.camera.face.FaceLayer;
import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.cmlive.activity.dialog.SittingResultDialog;
import com.cmcm.cmlive.activity.dialog.UploadCoverManager;
import com.cmcm.cmlive.activity.dialog.UploadCoverReport;
import com.cmcm.cmlive.activity.fragment.LiveShareFragment;
import com.cmcm.game.leveltemplet.LevelTempletGame;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.game.leveltemplet.dialog.LevelTempletDialogManager;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.letter.util.LetterReceiver;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.letter.view.dialog.BlockListDialog;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.live.audio.HostAudioLiveVcallControl;
import com.cmcm.live.audio.LiveRoomAudioLiveVcallControl;
import com.cmcm.live.audio.view.AudioHostBottomDialog;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.shortvideo.presenter.PublishVidInfo;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.admin.event.AdminOperateEvent;
import com.cmcm.user.anchor.level.AnchorLevelUpData;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.dialog.LevelUpDialogsManager;
import com.cmcm.user.guardin.GuardinManager;
import com.cmcm.user.guardin.NewGuardManager;
import com.cmcm.user.guardin.message.GuardFansInfo;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.view.RollingTextView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.LanguageUtil;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.MarqueeText;
import com.cmcm.view.PressAlphaImageView;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.LiveSoundManager;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;
import com.torrovex.cmvideo.chat.gift.BonusManager;
import com.torrovex.cmvideo.chat.gift.GiftShowItemBean;
import com.torrovex.cmvideo.chat.gift.HostBonusDialog;
import com.torrovex.cmvideo.chat.gift.SendBonusResult;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.giftanim.GiftAnimator;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;
import com.torrovex.cmvideo.chat.manager.entry.EntryFactory;
import com.torrovex.cmvideo.chat.manager.entry.ILiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.entry.ILiveEntryManager;
import com.torrovex.cmvideo.chat.gift.GrabAllBonusesResult;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryLayout;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryPresenter;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.AnnounceMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.BonusMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletGiftMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.request.param.NewTaskLiveRefreshMessage;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusManager;
import com.torrovex.cmvideo.chat.taskbonus.TaskBonusMessages;
import com.torrovex.cmvideo.chat.taskbonus.UpdateTaskDiamond;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.util.CaptureShare;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveNewsUtil;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.ChatMsgRelativeLayout;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import com.torrovex.cmvideo.chat.view.RecordShareFragment;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.util.KCoinInfo;
import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.calvatra.immsgmodel.LiveTipsMsgContent;
import com.calvatra.immsgmodel.StarMsgContent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.cmcm.cmlive.activity.EmotionClickListener;
import com.cmcm.cmlive.activity.EmotionModel;
import com.cmcm.cmlive.activity.dialog.AudioEmotionDialog;
import com.cmcm.game.drawinggame.DrawingGameController;
import com.cmcm.game.drawinggame.IDrawingGameCallback;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.bonus.BonusSettingDialog;
import com.torrovex.cmvideo.chat.bulletin.BulletinView;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardInfo;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardUtil;

import org.hybridsquad.android.library.CropHelper;
import org.jetbrains.annotations.NotNull;
import android.app.Dialog;

public class ChatFraAudioUplive extends ChatFraUpliveBase implements View.OnClickListener,
        CustomFrameLayout.CustomRelativeInterface, GiftAnimator.GiftAnimatorInterface,
        IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback,
        LetterReceiver, NewGuardManager.GuardCallback, IDrawingGameCallback {
    /**
     * The host's avatar URL, filled from the account's face by refreshAccountInfo once an account
     * status change supplies accountInfo; until then it stays null, so the avatar shows the
     * default icon and the gift target carries no avatar.
     */
    String avatarUrl;
    /**
     * The display count from the last KCoinInfo for this host; a null KCoinInfo resets it to 0.
     */
    int giftCountDisplay;
    /**
     * Gates the gift guide: the guide listener reports it through isGuideEnabled, and
     * handleGuideEvent returns false while it is false, whatever the event id.
     */
    boolean giftGuideEnabled;
    /**
     * When true, opening the bonus from any source other than 0 shows the host's user card instead
     * of the bonus panel (see onOpenBonus).
     */
    boolean hostCardMode;
    /**
     * Chooses the share source in showShareDialog: 33 when set, else 1, before the official and
     * screenshot cases override it.
     */
    boolean isStarLive;
    View jumpTextView;
    /**
     * Time of the last accepted click; onClick passes it to CommonsSDK.isFastClick and drops the
     * click when that reports a repeat, so a double tap runs one action.
     */
    long lastClickTime;
    String levelImage;
    View marqueeItemView;
    /**
     * A task dialog that dismissPanels closes and clears when it is showing.
     */
    Dialog taskDialog;
    String verifiedImage;
    View watchLiveTopView;
    TextView anchorNameView;
    TextView audioLiveTitleView;
    TextView audioShortIdView;
    /**
     * Set when the capture-share dialog is dismissed or cleared, and reset when a new screenshot
     * arrives in the screenshot listener.
     */
    boolean captureShareClosed;
    CustomFrameLayout chatFragmentLayout;
    TextView diamondTextView;
    View fragmentContainer;
    LowMemImageView hotRankFlashView;
    TextView inviteTextView;
    /**
     * False until updateDialogsAfterVideo runs on the first video info, and reset by
     * resetHostState; the invite check and the three-step level dialog show only while it is true.
     */
    boolean isHostReady;
    /**
     * Set by checkLiveStatus when both the account id and the live id are non-empty;
     * toggleLiveStatus does nothing while it is false, and onBackPressed only toggles the input
     * while it is true.
     */
    boolean isLive;
    /**
     * One-shot flag: the next showShareDialog switches the share source to 6 and clears it.
     */
    boolean isOfficialShare;
    LowMemImageView marqueeIconView;
    MarqueeText marqueeText;
    /**
     * Counts chat lines seen in the room: incoming ChatMsgContent in onRongMessage and the host's
     * own lines in dispatchTaskAction; resetHostState sets it back to 0.
     */
    int roomChatCount;
    TextView sysMsgTv;
    LinearLayout topContentLayout;
    FrameLayout topFragmentContainer;
    RelativeLayout topViewLayout;
    ViewGroup vcallUnionContainer;
    private static final String LOG_TAG = "com.torrovex.cmvideo.chat.activity.ChatFraAudioUplive";

    /**
     * Gifts still queued in the gift animator when the fragment is destroyed, copied in by
     * savePendingGifts; resetHostState empties it for a new live.
     */
    private final ArrayList<GiftShowItemBean> giftShowItems = new ArrayList();
    /**
     * Stamped by showInputPanel; handleTouch ignores any touch within 1000 ms of it, so the touch
     * that opened the input does not close it again.
     */
    private long lastTouchTime = 0L;
    /**
     * True while the share panel is open; showShareDialog flips it, and several checks (touch,
     * back, gift panel, bonus entry) close or hide around it first.
     */
    boolean shareShowing = false;

    /**
     * Non-null only while a recharge dialog exists: showMessage sets it and its dismiss listener
     * nulls it, so null means no recharge UI is up.
     */
    private RechargeBaseDialogFragment rechargeDialog = null;

    private ScreenRecorder screenRecorder;
    private ScreenStateReceiver screenStateReceiver;
    private RecordDialog recordDialog;

    private ServiceConfigManager serviceConfigManager;

    private RecordShareFragment recordShareFragment;

    private FaceLayer.FaceShowCallback faceShowCallback = null;

    private boolean hasPendingAction = false;

    /**
     * The live SDK session, read from recordClient on each onVCallStatus; the power-info,
     * drawing-game and audio binding paths check it for null first.
     */
    protected CommonIMLive liveSolution = null;

    /**
     * The host's bottom menu; showBottomDialog creates one only while this is null, and
     * isGiftEnabled treats any non-null value as an open dialog that must be dismissed first.
     */
    AudioHostBottomDialog bottomDialog;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Its switch handles only message 38, the new-task refresh, which
     * requestNewTaskRefresh reschedules from the server's interval.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 38:
                    requestNewTaskRefresh();
                    break;
            }
        }
    };

    private AccountInfo accountInfo;

    /**
     * Account status can change on any thread, so the handler reposts to mainHandler before
     * touching views; only status 2 reloads the current account and redraws the header and guard
     * managers through refreshAccountInfo.
     */
    protected AccountManager.StatusChangeListener accountStatusListener = new AccountManager.StatusChangeListener() {
        @Override
        public final void onStatusChanged(final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (status == 2) {
                        accountInfo = AccountManager.getInstance().getCurrentInfo();
                        refreshAccountInfo();
                    }
                }
            });
        }
    };

    private LiveDataManager liveDataManager;

    // 延迟创建输入框和分享页面
    Runnable delayedInitTask = new Runnable() {
        @Override
        public final void run() {
            if (isAdded()) {
                initDelayedLiveState();
            }
        }
    };


    /**
     * Both branches cast the activity to UpLiveActivity, so this listener assumes the room sits in
     * that activity; after either choice the same upload-cover report is sent for the room.
     */
    private UploadCoverManager.onUploadCoverDialogClickListener uploadCoverListener = new UploadCoverManager.onUploadCoverDialogClickListener() {
        @Override
        public final void onConfirmed(boolean isCancel) {
            if (isCancel) {
                ((UpLiveActivity) activity).onCoverDialogCancel();
            } else {
                ((UpLiveActivity) activity).onCoverDialogConfirm();
            }
            UploadCoverReport.report(getRoomId(), 3, 0, 2, 1);
        }

        @Override
        public final void onCoverChanged(String url) {
            // An empty URL leaves the cover already on videoInfo in place, so only a real upload
            // replaces it.
            if (!TextUtils.isEmpty(url)) {
                videoInfo.coverUrl = url;
            }
        }
    };

    private FrameLayout shareContainer;

    /**
     * Shows the countdown digits by image level: level n - 1 shows digit n, so setupCountdown's
     * level 2 is the digit 3.
     */
    ImageView countDownView;
    /** The start countdown's number on show (3, 2, 1). */
    int maxCount = 3;

    /**
     * Blocks handleTouch and toggleLiveStatus while true; toggleLiveStatus sets it back to false
     * after opening or closing the input.
     */
    private boolean actionPending;

    /**
     * Time of the last caption-driven input toggle in handleTouch, which needs more than 1500 ms
     * between two toggles.
     */
    private long lastGiftPanelTime;

    /**
     * News strings loaded once in onCreate; onCreateView posts each one except the "no news"
     * sentinel as an announcement line.
     */
    private String[] announcements;

    private List<LiveNewsUtil.CloudAnnounce> cloudAnnouncements;

    private View hideableView;

    private View closeButton3;

    private PressAlphaImageView floatButton;

    /**
     * Per-sender gift counts keyed by user id; countGiftSender fills it, and onRongMessage turns
     * the count into the gift's count type.
     */
    private HashMap<String, Integer> giftCountMap;

    protected LiveShareFragment shareFragment;

    /**
     * The number of digits startCountdown shows; it sets the animator's repeat count to
     * presetCount - 1, so 3 gives three runs.
     */
    int presetCount = 3;

    int presetIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Order matters: the gift counter map and the bonus dialog must exist before any view or
     * message code uses them, and the three listeners added here (keyboard, account status,
     * EventBus) are removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceConfigManager = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
        announcements = LiveNewsUtil.getNews();
        cloudAnnouncements = LiveNewsUtil.getCloudAnnounces();
        giftCountMap = new HashMap<String, Integer>();

        // The bonus dialog shares bonusNamedList and bonusCallback with this fragment, so sends
        // and receives from the dialog come back through bonusCallback below.
        hostBonusDialog = new HostBonusDialog(activity, bonusCallback, bonusNamedList);

        if (keyboardManager != null) {
            keyboardManager.addListener(this);
        }

        AccountManager.getInstance().addStatusChangeListener(accountStatusListener);

        // EventBus 2 needs at least one onEvent method on the subscriber; this class has two
        // onEventMainThread methods, for AdminOperateEvent and UpdateTaskDiamond, both delivered
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void initLayout() {
        // liveDataManager is created at the very end of onViewCreated, so a call before that point
        // loads nothing; when present, the room's first page is loaded with start 0.
        if (liveDataManager != null) {
            liveDataManager.load(true, 0);
        }
    }

    /**
     * 刷新列表数据
     */
    @Override
    protected final void refreshList(List<Object> list) {
        // Appends to the data manager's list; it does nothing until onViewCreated has created the
        // manager.
        if (liveDataManager != null) {
            liveDataManager.append(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in contentView, so a later onCreateView reuses it and
        // skips all the lookups below; the announcement loop and the attach listener after this
        // block still run on each call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.chat_fra_audio_uplive, container, false);
            // The room's view is also the base room's rootView, which the delayed set-up posts on.
            rootView = contentView;
            // The live page asks the room for its live type, quality level and entry reset.
            if (getActivity() instanceof UpLiveActivity) {
                ((UpLiveActivity) getActivity()).callBack = new ChatFraAudioUpliveUpLiveCallback(this);
            }

            if (keyboardManager != null) {
                // The keyboard manager measures against this view, so it must be set before any
                // keyboard listener is added on attach.
                keyboardManager.anchorView = contentView;
            }

            watchLiveTopView = contentView.findViewById(R.id.chat_watch_live_top_id);

            topBarView = contentView.findViewById(R.id.user_title);
            topBarView.setOnClickListener(this);

            avatarView = (RoundImageView) contentView.findViewById(R.id.img_user_head);
            avatarView.setOnClickListener(this);

            anchorNameView = (TextView)contentView.findViewById(R.id.anchor_nickname);

            friendCountView = (RollingTextView) contentView
                    .findViewById(R.id.friend_count);

            inviteTextView = (TextView)contentView.findViewById(R.id.txt_invite);
            inviteTextView.setVisibility(View.GONE);
            inviteTextView.setText(R.string.live_user_invite);
            inviteTextView.setOnClickListener(this);

            audioShortIdView = (TextView) contentView.findViewById(R.id.audio_short_id);
            diamondTextView = (TextView) contentView.findViewById(R.id.diamond_tv);
            // coinCount may already hold a value from the base class here; it is shown as a plain
            // decimal string.
            diamondTextView.setText(coinCount + "");
            topContentLayout = (LinearLayout)contentView.findViewById(R.id.top_content);
            topViewLayout = (RelativeLayout)contentView.findViewById(R.id.top_view);
            // The short id comes from the current account, not from the live's info, because this
            // room always belongs to the logged-in host.
            audioShortIdView.setText(AccountManager.getInstance().getCurrentInfo().shortId + "");
            audioShortIdView.setVisibility(View.VISIBLE);
            topContentLayout.setOnClickListener(this);

            topFragmentContainer = (FrameLayout) contentView.findViewById(R.id.top_fra);

            audioLiveTitleView = (TextView)contentView.findViewById(R.id.audio_live_title);

            closeButton3 = contentView.findViewById(R.id.img_close);
            closeButton3.setOnClickListener(this);

            recyclerView = (RecyclerView) contentView
                    .findViewById(R.id.scrollView_linearlayout);

            contentView.findViewById(R.id.top_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });

            chatMsgLayout = (ChatMsgRelativeLayout) contentView
                    .findViewById(R.id.chat_fra_scroll);
            // In right-to-left locales the chat list is mirrored so that lines align with the text
            // direction.
            if(LanguageUtil.isRtl()){
                chatMsgLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            chatMsgLayout.setCallBack(new ChatMsgRelativeLayout.CallBack() {
                @Override
                public final void hideChatMsg() {
                }

                @Override
                public final void onShowChatMsg() {
                }
            });
            chatMsgLayout.setCallBack(new ChatFraAudioUpliveChatTouch(this));

            initMessageList();
            messageListController.maxCount = 10;
            messageListController.attachView(chatMsgLayout);

            countDownView = (ImageView) contentView.findViewById(R.id.count_down);
        }

        // Each news string becomes an announcement of type "0" and passes through onRongMessage
        // like any incoming message; for example, ["no news", "Welcome"] adds one line, "Welcome".
        if (announcements != null) {
            for (int i = 0; i < announcements.length; i++) {
                if ("no news".equals(announcements[i])) {
                    continue;
                } else {
                    AnnounceMsgContent content = new AnnounceMsgContent(announcements[i], "0");
                    onRongMessage(content);
                    continue;
                }
            }
        }

        // Adds the keyboard listener on each attach; on detach the listener removes itself, so
        // after the first detach later attaches add none.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewAttachedToWindow(View v) {
                addKeyboardListener(contentView);
            }

            @Override
            public final void onViewDetachedFromWindow(View v) {
                removeKeyboardListener(contentView);
                contentView.removeOnAttachStateChangeListener(this);
            }
        });
        return contentView;
    }

    /**
     * Wires the room in a fixed order: chest and task-bonus managers, the bonus entry, the gift
     * fragment, bottom entries, the start countdown, back handling, capture share, timers, overlay
     * clicks, the screen receiver, dialogs, the gift animation container, live info, letter
     * receivers and the delayed input setup. Non-official rooms then fetch the leaderboard rank,
     * and the live status, cover manager and data manager come last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sysMsgTv = (TextView) contentView.findViewById(R.id.sys_msg_tv);
        chatFragmentLayout = (CustomFrameLayout) contentView.findViewById(R.id.chat_fragment_layout);
        chatFragmentLayout.setCustomRelativeLayoutInterface(this);
        // Every touch on the room layout goes through handleTouch; returning true consumes it, and
        // the method returns false for throttled or caption-driven touches so they pass on.
        chatFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return ChatFraAudioUplive.this.handleTouch(event);
            }
        });

        chestContainer = (FrameLayout) contentView.findViewById(R.id.chest_layout);
        // changeableDialogLock is shared by the chest, task-bonus, cover, capture-share and
        // record-share UIs, so at most one of them holds it at a time.
        chestManager = new ChestManager(activity, changeableDialogLock, mainHandler, liveId, true);
        chestManager.init();
        // A chest result can change the balance, so an open recharge dialog re-reads its balance.
        chestManager.resultListener = new ChestManager.OnChestResultListener() {
            @Override
            public void onChestResult() {
                if (ChatFraAudioUplive.this.rechargeDialog != null) {
                    rechargeDialog.refreshBalance();
                }
            }
        };
        // The chest manager reports to the live activity's chest callback only when the room sits
        // in an UpLiveActivity.
        if (this.activity instanceof UpLiveActivity) {
            chestManager.chestCallback = ((UpLiveActivity)this.activity).chestCallback;
        }

        taskBonusManager = new TaskBonusManager(activity, changeableDialogLock, mainHandler, true, videoInfo, giftAnimatorHelper);
        taskBonusManager.init();
        taskBonusManager.bonusInterface = new TaskBonusManager.TaskBonusInterface() {
            @Override
            public void onTaskBonus(TaskBonusMessages.TaskBonusBean bean) {
                // The task's bonus shows on the room's system line.
                if (sysMsgTv != null && bean != null) {
                    // Shows the bonus value with a leading plus: a bonus of 50 reads "+50".
                    sysMsgTv.setText("+" + bean.bonusValue);
                    sysMsgTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTaskBonusResult(TaskBonusMessages.TaskBonusBean bean, boolean success) {}

            @Override
            public void onTaskBonusClick() {
                // isRecording always returns false in this class, so whenever a gift fragment
                // exists its entry source is set to 7 before onHostEnter runs.
                if (!isRecording() && ChatFraAudioUplive.this.getGiftFragment() != null) {
                    ChatFraAudioUplive.this.getGiftFragment().entrySource = 7;
                }
                onHostEnter();
            }
        };

        bonusLayout = contentView.findViewById(R.id.layout_bonus);
        // Must follow the lookup of bonusLayout just above, because refreshBonusEntry does nothing
        // while that view is null.
        refreshBonusEntry();

        fragmentContainer = (View) contentView.findViewById(R.id.fragment_container);
        shareContainer = (FrameLayout) contentView.findViewById(R.id.share_for_uplive_container);

        // Level-up dialogs use exclusiveDialogLock, a different lock from the changeableDialogLock
        // the chest, task and cover managers share.
        levelUpDialogsManager = new LevelUpDialogsManager(getActivity(), exclusiveDialogLock, null);
        levelTempletDialogManager = new LevelTempletDialogManager(getActivity());
        vcallUnionContainer = (ViewGroup) contentView.findViewById(R.id.vcall_union_viewstub);
        drawingGameContainer = (FrameLayout) contentView.findViewById(R.id.drawing_game_container);
        drawingGameGiftStub = (ViewStub) contentView.findViewById(R.id.drawing_game_gift_stub);

        // The gift panel's target is the host itself, with GiftType.VCALL; the live's room type,
        // region, country, session and source tags are copied only when videoInfo is already
        // known.
        giftFragment = new ChatGiftFragmentV2();
        giftFragment.hostActivity = activity;
        giftFragment.setLiveId(liveId);
        SendGiftTargetInfo info = new SendGiftTargetInfo(hostId,
                liveId, avatarUrl, anchorName, "", hostId,
                CommonsSDK.GiftType.VCALL);
        if (videoInfo != null) {
            giftFragment.liveType = videoInfo.liveType;
            info.roomType = videoInfo.roomType;
            info.region = videoInfo.region;
            info.countryCode = videoInfo.countryCode;
            info.sessionId = videoInfo.sessionId;
            info.sourceTag = videoInfo.sourceTag;
            // 1 marks a match product, 0 otherwise.
            info.matchFlag = CommonsSDK.isMatchProduct() ? 1 : 0;
        }
        giftFragment.setTargetInfo(info);
        giftFragment.guideGiftInterface = this.guideGiftListener;

        giftFragment.hideListener = giftHideListener;
        giftFragment.buyGoldListener = new ChatFraAudioUpliveBuyGold(this);

        // The fragment is prepared before the transaction below adds it to the container.
        giftFragment.prepare();

        // The commit is skipped when the activity is finishing or destroyed, and it allows state
        // loss so that it does not throw after the state has been saved.
        if (this.isFragmentAlive() &&
                !this.activity.isFinishing() && !this.activity.isDestroyed() && this.isAdded()) {
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.chat_gift_container, this.giftFragment)
                    .commitAllowingStateLoss();
        }



        // The bottom entries are built only once. Every entry click, whatever its id, opens the
        // host's bottom dialog, and the EntryFactory set 20 fills the manager before the presenter
        // binds it.
        if (bottomEntryPresenter == null) {
            bottomEntryPresenter = new LiveBottomEntryPresenter(activity, (LiveBottomEntryLayout) contentView.findViewById(R.id.layout_bottom_entry));
            entryManager.entryListener = new ILiveEntryManager.EntryListener() {
                @Override
                public final void onEntryClick(int entryId, boolean fold) {
                    showBottomDialog();
                }
            };

            EntryFactory.addEntries(20, entryManager, isFullScreen);
            entryManager.opCallback = new ChatFraAudioUpliveEntryCallback(this);

            bottomEntryPresenter.bind(entryManager);
            floatButton = (PressAlphaImageView) contentView.findViewById(R.id.layout_flod);
            if (isFullScreen) {
                floatButton.setVisibility(View.GONE);
            }
            // Entry 204 must exist in the set added above, since its enabled flag is read directly
            // from getEntry(204).
            ChatFraAudioUplive.this.updateEntryState(ChatFraAudioUplive.this.entryManager.getEntry(204).enabled);
        }

        /**
         * 开始直播倒计时
         */
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
        // Three runs of 800 ms (repeat count 2). The value restarts at 0 on each run, so trueValue
        // is 3 (image level 2) only at a run's first frame and 2 (level 1) for the rest of it, and
        // the view hides when the last run ends.
        mAnimator.setTarget(countDownView);
        mAnimator.setRepeatCount(2);
        mAnimator.setDuration(800);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                countDownView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countDownView.setVisibility(View.GONE);
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) ((ValueAnimator) animation).getAnimatedValue();
                int trueValue = (int)(3 - value);
                if (trueValue > 0)
                    countDownView.setImageLevel(trueValue - 1);
            }
        });
        mAnimator.start();

        ((UpLiveActivity) activity).backPressedListener = new IOnBackPressed() {

            @Override
            public boolean onBackPressed() {
                return ChatFraAudioUplive.this.onBackPressed();
            }

            @Override
            public void onPreSaveInstanceState() {

            }
        };

        LiveSoundManager.getInstance().init();
        // Starts with the input container hidden and the bottom entries shown.
        setPanelsVisible(false);

        // accountInfo is still null at this point (only the account listener fills it), so this
        // first call draws the header from the fields as they stand, which shows the default
        // avatar, and it sets up the guard managers.
        refreshAccountInfo();


        captureShare = new CaptureShare(getActivity());
        screenShotListener = new CaptureShare.ScreenShotListener() {
            @Override
            public final void onShot(String path, String src) {
                if (isScreenshotShare) {
                    return;
                }

                captureShareClosed = false;
                screenshotPath = path;
                if (captureShareDialog == null) {
                    createCaptureShareDialog();
                }
            }
        };

        // The invite check runs 3 s later, and it shows the invite dialog only if
        // updateDialogsAfterVideo has already marked the host ready.
        mainHandler.postDelayed(inviteCheckTask, 3000);

        setupTimers();

        marqueeItemView = contentView.findViewById(R.id.marquee_item);
        marqueeLayout = contentView.findViewById(R.id.marquee_layout);
        marqueeIconView = (LowMemImageView) contentView.findViewById(R.id.marquee_icon);
        jumpTextView = contentView.findViewById(R.id.jump_tv);
        marqueeText = (MarqueeText) contentView.findViewById(R.id.hot_rank_container);
        hotRankFlashView = (LowMemImageView) contentView.findViewById(R.id.hot_rank_flash);
        topProgressBar = (ProgressBar) contentView.findViewById(R.id.top_progress_bg);

        initOverlayViews(contentView);

        // The receiver is registered on the activity and unregistered in onDestroy; it only logs
        // screen on, off and unlock.
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        getActivity().registerReceiver(screenStateReceiver, screenFilter);

        initChatOverlay(contentView);
        setupDialogs();

        setupBulletin();

        attachGiftAnimContainer((ViewGroup)contentView.findViewById(R.id.engine_anim_container));

        initLiveInfo();

        ChatSDKUtil.getInstance().letterManager.addReceiver(this.letterReceiver);
        // The room's own letters (system notices, charge prizes, sitting rewards) come to it too.
        ChatSDKUtil.getInstance().letterManager.addReceiver(this);
        setupCountdown();
        // The delay before the input and share fragments are created is 1000 ms when
        // CommonConflict.a is set, else 100 ms.
        long delayTime = CommonConflict.a ? 1000L : 100L;
        rootView.postDelayed(delayedInitTask, delayTime);
        // Official lives skip the host's leaderboard rank and keep their counters; other lives
        // fetch the rank and start from a clean host state.
        if(!isOfficialLive()) {
            requestLeaderBoardRank(0);
            resetHostState();
        }

        // The live is checked with the logged-in account's id as the host, and isLive follows from
        // that check.
        if (this.checkVideoInfo()) {
            String denseId = AccountManager.getInstance().getAccountId();
            checkLiveStatus(denseId, liveId);
        }

        // Without a videoInfo the cover manager is told live type 1.
        int liveFrom = videoInfo == null ? 1 : videoInfo.liveType;
        uploadCoverManager = new UploadCoverManager(activity, mainHandler, liveFrom, liveId, changeableDialogLock);
        uploadCoverManager.clickListener = uploadCoverListener;

        // Created last, so initLayout and refreshList do nothing before this line runs.
        liveDataManager = new LiveDataManager(liveId, true, AccountManager.getInstance().getAccountId(), new ChatFraAudioUpliveLiveDataCallback(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Five seconds after the activity is created, the entries are refreshed again; rootView
        // must already be set, which onCreateView does.
        rootView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                entryManager.refresh();
                mainHandler.sendEmptyMessage(54);
            }
        }, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeKeyboardListener(contentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is closed whenever the room pauses.
        hideKeyboard();
    }

    private Runnable inviteCheckTask = new Runnable() {
        @Override
        public final void run() {
            checkInviteDialog();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // A user card left open is told it is ready again after the room comes back.
        if (anchorDialog != null) {
            anchorDialog.onDialogReady();
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (faceShowCallback != null) {
                    faceShowCallback.onShowFace(null);
                }
            }
        }, 700);

        // State may again be committed after a resume, so dialogs that check mAfterOnSave can show
        // again.
        mAfterOnSave = false;
        new StringBuilder("ChatFraUplive :: onResume() mAfterOnSave = ").append(mAfterOnSave);
    }

    @Override
    public final void onPowerInfo(PowerInfoMessage message) {
        // Power info from the message is passed to the live SDK session, if one is bound.
        if (this.liveSolution != null) {
            this.liveSolution.receivePowerinfoMessage(message.getPowerInfo());
        }
    }

    /**
     * Opens the recharge dialog for the given type. Nothing happens while the activity is gone or
     * after onSaveInstanceState, because showing a DialogFragment then would throw. Chat is
     * disabled while the dialog is up and comes back on dismiss, or at once through
     * showRechargeFallback when no dialog can be made.
     */
    @Override
    public final void showMessage(int type, String content) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (mAfterOnSave) {
            return;
        }

        setChatEnabled(false);
        rechargeDialog = CalvaTraClient.getInstance().liveInterface.getRechargeDialog(type, content);
        if (rechargeDialog != null) {
            rechargeDialog.setRoomInfo(hostId, liveId);
            rechargeDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    setChatEnabled(true);
                    rechargeDialog = null;
                }
            });

            rechargeDialog.setRechargeResultListener(new RechargeBaseDialogFragment.OnRechargeResunltListener() {
                @Override
                public void onRechargeProgress(int i, int i2) {

                }

                @Override
                public void onRechargeCancel() {

                }

                @Override
                public void onRechargeClose() {

                }

                @Override
                public void onRechargeSuccess(String s) {
                    // Both the success and the failure paths first call isGiftEnabled(true), which
                    // closes the first blocking panel, including this recharge dialog if it is
                    // showing.
                    ChatFraAudioUplive.this.isGiftEnabled(true);
                    handleRechargeSuccess(s, true);
                }

                @Override
                public void onRechargeFail(String s) {
                    ChatFraAudioUplive.this.isGiftEnabled(true);
                    handleRechargeFailure(s);
                }
            });

            rechargeDialog.show(getChildFragmentManager(), LOG_TAG);
        } else {
            showRechargeFallback(type);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screenshot listener is attached only while the room is started, and onStop stops
        // capture share again.
        if (captureShare != null) {
            captureShare.setListener(screenShotListener);
        }

        mAfterOnSave = false;
        new StringBuilder("ChatFraUplive :: onStart() mAfterOnSave: ").append(mAfterOnSave);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (captureShare != null) {
            captureShare.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Pending gifts are read from the animator before it is released, so they survive in
        // giftShowItems. The timer, receivers, the EventBus subscription, letter receivers,
        // keyboard and account listeners set up earlier are all removed here.
        super.onDestroy();
        if (vcallControl != null) {
            vcallControl.release();
            vcallControl = null;
        }
        if (giftAnimatorHelper != null) {
            savePendingGifts(giftAnimatorHelper.getPendingGifts());
            giftAnimatorHelper.release();
        }
        messageListController.release();
        mainHandler.removeCallbacksAndMessages(null);
        // liveTimer is created in setupTimers during onViewCreated.
        liveTimer.cancel();
        AccountManager.getInstance().removeStatusChangeListener(accountStatusListener);
        EventBus.getDefault().unregister(this);
        if (screenStateReceiver != null) {
            getActivity().unregisterReceiver(screenStateReceiver);
        }
        ChatSDKUtil.getInstance().letterManager.removeReceiver(this.letterReceiver);
        ChatSDKUtil.getInstance().letterManager.removeReceiver(this);
        if (screenRecorder != null) {
            screenRecorder.release();
            screenRecorder = null;
        }
        if (keyboardManager != null) {
            keyboardManager.removeListener(this);
        }
        if (drawingGameController != null) {
            drawingGameController.release();
        }
        if (liveDataManager != null) {
            liveDataManager.release();
            liveDataManager = null;
        }
        if (uploadCoverManager != null) {
            uploadCoverManager.release();
        }
        if (entryManager != null) {
            entryManager.release();
        }
    }

    protected final void refreshRoomInfo() {
        if (diamondTextView != null) {
            diamondTextView.setText(coinCount+"");
        }
    }

    /**
     * The base class stores the new info first, so videoInfo below already refers to it. The task
     * manager gets the new info, the audio control is bound, gifts may animate, the host is marked
     * ready, and the title and entry 17 are refreshed.
     */
    @Override
    public final void onVideoInfo(VideoDataInfo videoDataInfo) {
        super.onVideoInfo(videoDataInfo);

        if (taskBonusManager != null) {
            taskBonusManager.videoInfo = videoDataInfo;
        }

        onVCallStatus(0);

        if (giftAnimatorHelper != null) {
            giftAnimatorHelper.setEnabled(true);
        }
        updateDialogsAfterVideo();
        if (giftFragment != null) {
            giftFragment.liveType = videoInfo.liveType;
        }

        if (audioLiveTitleView != null) {
            audioLiveTitleView.setText(videoInfo.title + "");
        }

        refreshLiveState();

        entryManager.updateEntry(17);
    }

    public final void showShareDialog() {
        // Entry group 1 is folded and the keyboard closed before the panel changes.
        entryManager.collapse(1);
        hideKeyboard();

        // With system share, the live is handed off to the system and none of the panel state
        // below changes.
        if (CommonsSDK.useSystemShare()) {
            shareVideo(videoInfo);
        } else if (shareFragment != null && videoInfo != null) {
            shareFragment.setMaxLevel(maxLevel);

            shareFragment.shareType = 15;
            // The share source is decided in layers: 33 or 1 from isStarLive, then 6 for a
            // one-shot official share, then 8 for a screenshot; an official screenshot share
            // therefore ends with 8.
            shareFragment.shareSource = isStarLive ? 33 : 1;
            // Each call toggles the panel: the first call opens it and the next closes it, except
            // that a screenshot share always opens it.
            shareShowing = !shareShowing;
            if (isScreenshotShare) {
                shareShowing = true;
            }

            if (shareShowing) {
                shareContainer.setVisibility(View.VISIBLE);

                new BaseTracerImpl("kewl_190003")
                        .putString("kid", "1")
                        .putString("source", "1")
                        .putString("liveid2", videoInfo.videoId)
                        .putString("userid2", AccountManager.getInstance().getAccountId())
                        .report();
            } else {
                shareContainer.setVisibility(View.GONE);
            }
            shareFragment.sdkType = 0;
            if (isOfficialShare) {
                isOfficialShare = false;
                shareFragment.shareSource = 6;
            }

            // A screenshot share works on a copy of videoInfo, so the capture path and refreshed
            // share info never reach the live's own info.
            if (isScreenshotShare) {
                VideoDataInfo videoDataInfo = videoInfo.copy();
                videoDataInfo.captureInfo.access_videocapture(screenshotPath, 2);
                videoDataInfo.refreshShareInfo();
                shareFragment.shareSource = 8;
                shareFragment.setVideo(videoDataInfo, 1);
            } else {
                shareFragment.setVideo(videoInfo, 0);
            }

            // The screenshot flag is cleared after each use, so the next call is a normal share
            // again.
            isScreenshotShare = false;

            shareFragment.setShowing(shareShowing);
            updateLiveControls(shareShowing);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mAfterOnSave = false;
        new StringBuilder("ChatFraUplive :: onActivityResult() params: requestCode = [").append(requestCode)
                .append("], resultCode = [").append(resultCode).append("], mAfterOnSave = [").append(mAfterOnSave)
                .append("]");
        // Only request codes whose upper 16 bits are zero are passed to the share fragment.
        if (requestCode >> 16 == 0 && shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (rechargeDialog != null) {
            rechargeDialog.onActivityResult(requestCode, resultCode, data);
        }
        // Request 4660 with RESULT_OK hands the permission result to the screen recorder and opens
        // a record dialog bound to this live and host; nothing happens if no recorder exists.
        if (requestCode == 4660 && resultCode == Activity.RESULT_OK) {
            if (screenRecorder != null) {
                screenRecorder.setRecordClient(recordClient);
                screenRecorder.onPermissionResult(resultCode, data);
                recordDialog = new RecordDialog(activity);
                recordDialog.callback = this;
                recordDialog.liveId = liveId;
                recordDialog.hostId = hostId;
                recordDialog.showDialog();
            }
        }

        // Request 102 brings back the gift chosen for a bonus; it is applied only while the bonus
        // setting dialog is showing, and it ends the handling either way.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            if (bonusSettingDialog != null && bonusSettingDialog.isShowing()) {
                String giftId = data.getStringExtra("gift_id");
                String giftUrl = data.getStringExtra("gift_url");
                bonusSettingDialog.setGift(giftId, giftUrl);
            }
            return;
        }

        // An open record-share fragment takes any other result, and the crop handling below is
        // skipped.
        if (recordShareFragment != null && recordShareFragment.isShowing()) {
            recordShareFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Requests 127 and 128 are crop results for the cover upload and need RESULT_OK and a live
        // crop handler.
        if (resultCode == Activity.RESULT_OK && (requestCode == 127
                || requestCode == 128)
                && uploadCoverManager != null && uploadCoverManager.cropHandler != null) {
            CropHelper.handleResult(uploadCoverManager.cropHandler, requestCode, resultCode, data);
        }
    }

    @Override
    protected final void updateLiveControls(boolean dirtyShare) {
        // Controls hide while the share panel is open or the keyboard is up: with either one, the
        // entries are hidden and, in full screen, hideableView becomes invisible.
        boolean hide = dirtyShare || isKeyboardVisible();

        if (hideableView != null && isFullScreen) {
            hideableView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }

        entryManager.setVisible(!hide);
    }

    public final void requestNewTaskRefresh() {
        // The callback may arrive on any thread, so its result is reposted to mainHandler. Only
        // code 1 with a NewTaskRefreshInfo redraws the task line and reschedules message 38.
        NewTaskLiveRefreshMessage msgs = new NewTaskLiveRefreshMessage(liveId, new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object object) {
                if(code == 1 && object != null && object instanceof NewTaskLiveRefreshMessage.NewTaskRefreshInfo) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NewTaskLiveRefreshMessage.NewTaskRefreshInfo info = (NewTaskLiveRefreshMessage.NewTaskRefreshInfo) object;
                            showNewTaskInfo(info);
                            if(info != null) {
                                // The server's interval is in seconds: 30 becomes a 30000 ms
                                // delay. Any pending 38 is removed first so that only one refresh
                                // is queued; an interval of 0, or a failed request, ends the loop.
                                if(info.refreshInterval > 0) {
                                    mainHandler.removeMessages(38);
                                    mainHandler.sendEmptyMessageDelayed(38, info.refreshInterval * 1000);
                                }
                            }
                        }
                    });
                }
            }
        });
        HttpManager.send(msgs);
    }

    public final void refreshAccountInfo() {
        // Only a loaded account overwrites the header fields; otherwise the previous values,
        // possibly null, are drawn.
        if (accountInfo != null) {
            avatarUrl = accountInfo.face;
            anchorName = accountInfo.nickname;
            hostId = accountInfo.uid;
            verifiedImage = accountInfo.vipLevelInfo != null ? accountInfo.vipLevelInfo.getVipUrl() : null;
            levelImage = accountInfo.wornBadge;
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.displayImage(avatarUrl, R.drawable.default_icon);
        } else {
            avatarView.setImageResource(R.drawable.default_icon);
        }

        if (!TextUtils.isEmpty(levelImage)) {
            avatarView.setVirefiedImg(levelImage);
        }
        if (!TextUtils.isEmpty(anchorName)) {
            anchorNameView.setText(anchorName);
        }

        // The guardin manager is made once, and only when a host id is known and the dialog lock
        // exists; newGuardManager, by contrast, is replaced and reloads fans on every call.
        if (guardinManager == null && !TextUtils.isEmpty(hostId) && changeableDialogLock != null) {
            guardinManager = new GuardinManager(hostId, 2);
            guardinManager.listener = this;
        }

        newGuardManager = new NewGuardManager();
        newGuardManager.callback = this;
        newGuardManager.loadFans(AccountManager.getInstance().getAccountId(), hostId, liveId);

    }

    /** The host has no fan badge of its own in its room: only the guard counts change the header. */
    @Override
    public void onFansInfo(GuardFansInfo info) {
    }

    /** The guard star shows once the host has guards. */
    @Override
    public void onCountChanged(int medalHolderCount, int medalBless) {
        // The star is looked up in the current view at each change; before the view exists, or
        // without the star, the change is ignored.
        View star = getView() == null ? null : getView().findViewById(R.id.view_guard_star);
        if (star != null) {
            star.setVisibility(medalHolderCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected final boolean handleTouch(MotionEvent event) {
        // Touches are ignored while an action is pending or within 1 s of the input opening.
        if (actionPending
                || System.currentTimeMillis() - lastTouchTime < 1000) {
            return false;
        }

        // Any accepted touch folds the entries, shows them, and closes an open share panel.
        entryManager.collapseAll();
        entryManager.setVisible(true);
        if (shareShowing) {
            showShareDialog();
        }

        // With captions on, a finger lifted (or cancelled) more than 1.5 s after the last toggle
        // toggles the input instead, and the touch is not consumed.
        if (isCaptionOn() && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && System.currentTimeMillis() - lastGiftPanelTime > 1500) {
            lastGiftPanelTime = System.currentTimeMillis();
            toggleLiveStatus();
            return false;
        }

        // A suspended call panel is brought back on any other accepted touch.
        if (vCallSuspended) {
            handleVCallChange(true, null);
        }

        new StringBuilder("event:  ").append(event.getPointerCount()).append("     event.getAction():   ")
                .append(event.getAction());
        return true;
    }

    /**
     * Reports whether the gift panel may open. The blockers are checked in a fixed order (share
     * panel, suspended call, bottom dialog, open entry panel, recharge dialog, web dialog), and
     * the first one found makes the result false. With post true that one blocker is also closed,
     * so an open share panel plus a recharge dialog need two calls to clear.
     */
    @Override
    public final boolean isGiftEnabled(boolean post) {
        if (shareShowing) {
            if (post) {
                showShareDialog();
            }
            return false;
        }

        if (vCallSuspended) {
            if (post) {
                handleVCallChange(true, null);
            }
            return false;
        }

        if (bottomDialog != null) {
            if (post) {
                bottomDialog.dismiss();
            }
            return false;
        }

        if (isPanelShowing()) {
            if (post) {
                bottomEntryPresenter.hide();
            }
            return false;
        }

        if (rechargeDialog != null && rechargeDialog.getDialog() != null && rechargeDialog.getDialog().isShowing()) {
            if (post) {
                rechargeDialog.dismiss();
            }
            return false;
        }

        if (h5DialogFragment != null && h5DialogFragment.isDialogShowing()) {
            if (post) {
                h5DialogFragment.dismissAllowingStateLoss();
            }
            return false;
        }

        return true;
    }

    private void toggleLiveStatus() {
        if (actionPending) {
            return;
        }

        if (!isLive) {
            return;
        }

        // A guest is sent to login. A logged-in host renews the auth token, activates the message
        // list, and then toggles between keyboard and input panel the same way whether the list is
        // expanded or not.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ApplicationDelegate.getHost().login(ApplicationDelegate.getContext(), 2, 5);
        } else {
            SessionManager.getInstance().requestAuthToken();
            this.applyAudioState(Boolean.TRUE);
            if (messageListController.isExpanded) {
                if (isKeyboardVisible()) {
                    hideKeyboard();
                } else {
                    showInputPanel();
                }
                actionPending = false;
                return;
            } else {
                if (isKeyboardVisible()) {
                    hideKeyboard();
                } else {
                    showInputPanel();
                }
                actionPending = false;
            }
        }
    }

    /**
     * visible true means the input is taking over: the input container shows, the bottom entries
     * hide, and the float button and (in full screen) hideableView become invisible; false
     * reverses all of these.
     */
    private void setPanelsVisible(boolean visible) {
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (hideableView != null && isFullScreen) {
            hideableView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }

        entryManager.setVisible(!visible);

        if (floatButton != null && !isFullScreen) {
            floatButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void applyAudioState(Boolean on) {
        if (messageListController != null) {
            messageListController.setActive(on);
            on.booleanValue();
            messageListController.setActive(on);
        }
    }

    public final void showInputPanel() {
        if (msgInputFragment == null) {
            return;
        }

        // An input that is already active is left as it is, so repeated calls don't re-run the
        // set-up or reset the touch stamp.
        if (msgInputFragment.isInputActive()) {
            return;
        }
        msgInputFragment.setPanelExpanded(false);
        // The call panel is opened through handleVCallChange before the input switches to mode 1.
        handleVCallChange(true, null);
        msgInputFragment.setInputMode(1);
        setPanelsVisible(true);

        lastTouchTime = System.currentTimeMillis();

        if (drawingGameController != null) {
            drawingGameController.onInputShown();
        }
    }

    public final void hideInputPanel() {
        if (msgInputFragment == null) {
            return;
        }

        // Nothing happens if the input is already inactive; otherwise it returns to mode 0 and the
        // entries come back.
        if (!msgInputFragment.isInputActive()) {
            return;
        }
        msgInputFragment.setInputMode(0);
        setPanelsVisible(false);

        if (drawingGameController != null) {
            drawingGameController.onInputHidden();
        }

    }

    /**
     * Applies a received gift to the host's coins. Message 7000 is ignored. goldId must be
     * numeric, since Integer.valueOf throws otherwise. Without kcoin, both counts grow by gold *
     * goldRate: 10 gold at rate 2 adds 20. With a kcoin of "500", coinCount becomes max(500,
     * coinCount), and giftCount still grows by 20.
     */
    @Override
    public final void showDialog(int msgId, String goldId, String kcoin) {
        if (msgId != -1) {
            KewlLiveLogger.log("updateKcoin  GiftMsgContent:" + kcoin + " old mHostKCoin:" + coinCount);
        }
        if (msgId == 7000) {
            return;
        } else {
            int gold = Integer.valueOf(goldId);
            if (TextUtils.isEmpty(kcoin)) {
                coinCount = coinCount + gold*goldRate;
                giftCount = giftCount + gold*goldRate;
            } else {
                int kcoinValue = Integer.valueOf(kcoin);
                coinCount = Math.max(kcoinValue, coinCount);
                giftCount = giftCount + gold*goldRate;
            }
            refreshKcoinDisplay();
        }
    }

    /**
     * The gift total goes to the live page's callback and the coin total to the header; both are
     * read from the shared fields.
     */
    private void refreshKcoinDisplay() {
        if (upliveCallBack != null) {
            upliveCallBack.updateGiftCount(giftCount);
        }
        if (diamondTextView != null) {
            diamondTextView.setText(coinCount + "");
        }
    }

    @Override
    public final void addHostCoins(int coins) {
        // The coins are added locally, shown, and then reported to the live page.
        coinCount = coinCount + coins;
        refreshKcoinDisplay();
        if (upliveCallBack != null) {
            upliveCallBack.addCoins(coins);
        }
    }

    @Override
    public final void onKCoinInfo(KCoinInfo kCoinInfo) {
        if (kCoinInfo != null) {
            KewlLiveLogger.log("initKcoin   kCoinInfo.mHostCurrencyNum:" + kCoinInfo.hostCurrencyNum + " old mHostKCoin:" + coinCount + " hostid " + kCoinInfo.hostId + " mBoZhuUid " + hostId);

            // Info for another host is ignored. For this host, the counts only go up through max,
            // so a stale report of 400 cannot lower a local 450, while goldRate and the display
            // count are taken as given. A null info resets all five values (goldRate to 1).
            if (TextUtils.equals(kCoinInfo.hostId, hostId)) {
                coinCount = Math.max(kCoinInfo.hostCurrencyNum, coinCount);
                familyBadgeLevel = Math.max(kCoinInfo.badgeLevel, familyBadgeLevel);
                giftCount = Math.max(kCoinInfo.giftCount, giftCount);
                goldRate = kCoinInfo.multiple;
                giftCountDisplay = kCoinInfo.displayNum;
            }
        } else {
            coinCount = 0;
            familyBadgeLevel = 0;
            giftCount = 0;
            goldRate = 1;
            giftCountDisplay = 0;
        }

        if (upliveCallBack != null) {
            upliveCallBack.updateGiftCount(giftCount);
        }

        if (diamondTextView != null) {
            diamondTextView.setText(coinCount+"");
        }

        if (badgeView != null) {
            badgeView.setText(formatCount((long) familyBadgeLevel));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks too close to the last accepted one are dropped before the id is read.
        if (CommonsSDK.isFastClick(lastClickTime)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        // Avatar and official host layout both open the host's profile and report a head click,
        // with 1 when the video is not muted and 2 when it is.
        if (id == R.id.img_user_head || id == R.id.official_host_layout) {
            openAnchorProfile();
            InfocUtil.reportHeadClick(hostId, !isVideoMuted() ? 1 : 2, 1, 1);
            PostALGDataUtil.postAction(1601);
        } else if (id == R.id.img_official_head_new) {
            // The host's own room holds no channel list: the official head opens the host's card.
            openAnchorProfile();
        } else if (id == R.id.kcoin_container || id == R.id.kcoin_and_praise_container || id == R.id.top_content) {
            // Contribution list 1 opens from the coin containers and the top content; 2 opens from
            // the star count.
            showContributionList(1);
            PostALGDataUtil.postAction(1606);
        } else if(id == R.id.leader_board_flash_view) {
            showLeaderBoard();
        }else if (id == R.id.star_num) {
            showContributionList(2);
            PostALGDataUtil.postAction(1607);
        } else if (id == R.id.img_close) {
            if (upliveCallBack != null) {
                upliveCallBack.onCloseClick();
            }
            PostALGDataUtil.postAction(1605);
        } else if (id == R.id.txt_invite) {
            if (upliveCallBack != null) {
                upliveCallBack.onInviteClick();
            }
            PostALGDataUtil.postAction(1602);
        } else if (id == R.id.friend_count) {

        } else if (id == R.id.send_button) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                ApplicationDelegate.getHost().login(ApplicationDelegate.getContext(), 2, 8);
            } else {
                if (msgInputFragment != null) {
                    String text = msgInputFragment.getInputText();
                    // In full-width regions a line made only of U+3000 spaces, such as two
                    // ideographic spaces, is dropped; other lines are trimmed with
                    // StringUtil.trimSpaces before the empty check below.
                    if (GlobalEnv.isFullWidthRegion(GlobalEnv.getRegion())) {
                        // 将空格字符U+3000 Unicode space去掉之后无内容也不发
                        String to = text.replaceAll("\u3000","");
                        if (TextUtils.isEmpty(to)) {
                            return;
                        }
                        text =  StringUtil.trimSpaces(text);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        final String message = text;
                        // The send runs through BackgroundThread, while the report is made at once
                        // on the clicking thread.
                        BackgroundThread.post(new Runnable() {
                            @Override
                            public void run() {
                                sendTextMessage(message);
                            }
                        });
                        ChatInfocUtil.reportSendMessage(
                                liveId,
                                getLiveType());
                    }

                }
            }
        } else if(id == R.id.user_title) {
            openAnchorProfile();
            PostALGDataUtil.postAction(1601);
        } else if (id == R.id.promotion_img) {
            hideKeyboard();
            if (AccountManager.getInstance().isLoggedIn()) {
                onShopEntryClick(v);
            } else {
                ApplicationDelegate.getHost().login(ApplicationDelegate.getContext(), 2, 5);
            }
        } else if (id == R.id.view_guard_star) {
            if (videoInfo != null) {
                // The guard purchase dialog opens only in a special room with video info.
                if (isSpecialRoom()) {
                    NewGuardManager.showPurchaseDialog(activity, hostId, anchorName, videoInfo.videoId, 1, guardPurchaseCallback);
                }
            }
        }
    }

    @Override
    public final void resetPlayer() {
        // Resetting the player shows message type 801 through showMessage, posted to the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                ChatFraAudioUplive.this.showMessage(801, null);
            }
        });
    }

    @Override
    public final Rect getUserRect(String user) {
        // Without a call control there is no rectangle, and callers get null.
        return vcallControl != null ? vcallControl.getUserRect(user) : null;
    }

    @Override
    public final boolean allowsOverlay() {
        // Gifts may overlay the room only when the host follows no one (per isFollowing) and no
        // user card is showing.
        return !isFollowing() && !isNameVisible();
    }

    /**
     * Activity中back事件被触发
     */
    @Override
    public final boolean onBackPressed() {
        CRLog.mark();

        // Back closes the first thing open, in order: share panel, caption input, gift animation,
        // whisper page, suspended call panel; it returns false, letting the activity handle back,
        // only when none of these applies.
        if (shareShowing) {
            showShareDialog();
            return true;
        }

        if (isLive && isCaptionOn()) {
            toggleLiveStatus();
            return true;
        }

        boolean animHandled = (giftAnimatorHelper != null ? giftAnimatorHelper.isShowing() : false);
        if (animHandled) {
            if (giftAnimatorHelper != null) {
                giftAnimatorHelper.hide();
            }
            return true;
        }

        boolean whisperHandled = isWhisperShowing();
        if (whisperHandled) {
            if (whisperFragment != null) {
                whisperFragment.goBack();
            }
            return true;
        }

        if (vCallSuspended && giftFragment != null) {
            handleVCallChange(true, null);
            return true;
        }
        return false;
    }

    public final void updateCoinCount(long coin) {
        if (diamondTextView != null) {
            // Unlike the other coin setters, this one uses formatCount, so the header shows the
            // formatted value of the given coin and does not change coinCount.
            diamondTextView.setText(formatCount(coin));
        }
    }

    @Override
    public final void onRongMessage(MessageContent message) {
        if (message instanceof GiftMsgContent) {
            GiftMsgContent msgContent = (GiftMsgContent)message;
            String devId = msgContent.getUid();
            // getGold must be numeric, since parseInt throws otherwise.
            int goldValue = Integer.parseInt(msgContent.getGold());
            // Each gift from a sender raises that sender's count: the first five gifts get type
            // 257, the sixth to eighth 258, and the ninth and later 259.
            int senderCount = countGiftSender(devId);
            if (senderCount <= 5) {
                msgContent.mCountType = (257);
            } else if (senderCount <= 8) {
                msgContent.mCountType = (258);
            } else {
                msgContent.mCountType = (259);
            }
            msgContent.mGiftKValue = goldValue * goldRate;
            AccountManager.getInstance();
            // A PK gift from the other side first adds a support announcement (type "3") with the
            // sender's name, param2 and the grade count, 1 unless it is a grade gift, and then the
            // gift itself goes through the base handling below.
            if (msgContent.isPkOtherGift()) {
                int gradeCount = 1;
                if (msgContent.isGradeGift()) {
                    gradeCount = msgContent.getGradeCount();
                }
                super.onRongMessage(new AnnounceMsgContent(getString(R.string.pk_support_recieve_gift,
                        msgContent.getName(), msgContent.getParam2(), gradeCount),
                        "3"));
            }
        }

        super.onRongMessage(message);

        // Star messages get the same PK announcement, but after the base handling and with the
        // sender's own name.
        if (message instanceof StarMsgContent) {
            StarMsgContent msgContent = (StarMsgContent) message;
            if (msgContent.isPkOtherGift()) {
                int gradeCount = 1;
                if (msgContent.isGradeGift()) {
                    gradeCount = msgContent.getGradeCount();
                }
                super.onRongMessage(new AnnounceMsgContent(getString(R.string.pk_support_recieve_gift,
                        msgContent.getMyName(), msgContent.getParam2(), gradeCount),
                        "3"));
            }
        }

        if (message instanceof ChatMsgContent) {
            roomChatCount++;
        }
    }

    @Override
    public final void setViewers(int count) {
        super.setViewers(count);
    }

    private int countGiftSender(String senderId) {
        // The map is made here if onCreate has not made it yet.
        if (giftCountMap == null ){
            giftCountMap = new HashMap<String, Integer>();
        }
        Integer count = giftCountMap.get(senderId);
        // The first gift from a sender stores and returns 1; later ones return the stored count
        // plus 1, so a third gift returns 3.
        if (count == null) {
            giftCountMap.put(senderId, 1);
            return 1;
        }
        // 加1
        giftCountMap.put(senderId, count + 1);
        return count + 1;
    }

    @Override
    public final int onSysMsgHandled(LetterSysMsgContent content) {
        // Only type 3 with status 2 is shown, and its status is set to 1 first; every call returns
        // 2, whether or not the notice was shown.
        if (content != null && content.type == 3 && content.status == 2) {
            content.status = 1;
            onRongMessage(content);
        }

        return 2;
    }

    @Override
    public final int onChargePrizeReceived(ChargePrizeMsgContent content) {
        new StringBuilder("CharFraUplive::onReceive ").append(content);
        // A non-null prize is shown as a room message, and 1 is returned in every case.
        if (content != null) {
            onRongMessage(content);
        }
        return 1;
    }

    @Override
    public final int onSittingRewardReceived(final SittingRewardMsgContent content) {
        // The dialog is built on the main thread; outside a special room, or with a null content,
        // the reward is dropped. Either way the receiver gets 1 at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ChatFraAudioUplive.this.isSpecialRoom()
                        || content== null) {
                    return;
                }

                SittingResultDialog resultDialog = SittingResultDialog.create(activity);
                resultDialog.content = content;
                // Closing the result dialog brings the room controls back as they were with the
                // share panel closed.
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateLiveControls(false);
                    }
                });

                resultDialog.show();
            }
        });

        return 1;
    }

    public final void onScreenShotCaptured(String path) {
        // Nothing happens until the delayed set-up has made the share fragment. Otherwise the
        // screenshot flag and path are set, the capture dialog is cleared, and the share panel
        // opens with source 8.
        if (shareFragment != null) {

            isScreenshotShare = true;
            screenshotPath = path;

            prepareScreenshotShare();
            showShareDialog();

            BaseTracer tracer = new BaseTracerImpl("kewl_share_screenshot2");
            tracer.putInt("kid", 1);
            tracer.report();
        }
    }

    @Override
    public final void onCaptureShareDismissed() {
        // A dismissal also closes the room's other dialogs, while a cleared capture dialog, below,
        // leaves them open.
        captureShareClosed = true;
        captureShareDialog = null;
        dismissDialogs();
    }

    @Override
    public final void onCaptureShareCleared() {
        captureShareClosed = true;
        captureShareDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onStart, onResume or onActivityResult clears it, the flag stops recharge
        // and record-share dialogs from being shown.
        mAfterOnSave = true;

        new StringBuilder("ChatFraUplive :: onSaveInstanceState() params: mAfterOnSave = [").append(mAfterOnSave)
                .append("]");
    }

    @Override
    public final void onRecordVideoReady(final String path, final String cover) {
        // A recording finished after state was saved is dropped, because its share dialog could
        // not be committed.
        if (mAfterOnSave) {
            return;
        }

        // This local VidInfo shadows the field; the field is reached as
        // ChatFraAudioUplive.this.videoInfo below.
        final VidInfo videoInfo = new PublishVidInfo();
        videoInfo.videoPath = path;
        videoInfo.coverPath = cover;
        mainHandler.post(new Runnable() {
            public void run() {
                String tag = LOG_TAG;
                new StringBuilder("RecordVideoPath:").append(path);
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // A missing file or an unknown live shows a record error toast instead of the
                // share.
                if (!ScreenRecorder.isValidFile(path) || ChatFraAudioUplive.this.videoInfo == null) {
                    ToastUtils.show(activity, activity.getString(R.string.record_error),
                            Toast.LENGTH_SHORT);
                } else {
                    // The share fragment shows only if changeableDialogLock can be taken, and its
                    // dismiss listener releases the lock and drops the fragment, so it is not held
                    // twice.
                    if (!lockExclusiveDialog(changeableDialogLock)) return;
                    if (recordShareFragment == null) {
                        recordShareFragment = new RecordShareFragment();
                    }
                    recordShareFragment.dismissListener = new RecordShareFragment.DismissListener() {
                        @Override
                        public void onDismiss() {
                            unlockExclusiveDialog(changeableDialogLock);
                            recordShareFragment = null;
                        }
                    };

                    recordShareFragment.setData(ChatFraAudioUplive.this.videoInfo, videoInfo);
                    recordShareFragment.show(getFragmentManager(), "RecordShareDialog");
                }

            }
        });

    }


    @Override
    public final void onRecordStopped() {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The live's stream stop comes here too (UpLiveActivity), with no record dialog
                // when no screen recording was made, or once dismissDialogs cleared it.
                if (recordDialog != null) {
                    // The dialog is set to state 3 before it is dropped; the input then returns to
                    // record state 0.
                    recordDialog.setState(3);
                }

                recordDialog = null;
                if (msgInputFragment != null) {
                    msgInputFragment.setRecordState(0);
                }
            }
        });
    }

    @Override
    public final void onRecordPause() {

        if (msgInputFragment != null) {
            msgInputFragment.setRecordState(4);
        }
    }

    @Override
    public final void onScreenRecordStart() {
        if (screenRecorder != null) {
            // Recording is paused and the close button hidden, and onScreenRecordResume below
            // undoes both; neither does anything without a recorder.
            screenRecorder.pause();
            closeButton3.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onScreenRecordResume(boolean needCloseChatPopupWindow) {
        if (screenRecorder != null) {
            screenRecorder.resume(needCloseChatPopupWindow);
            closeButton3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRecordReady() {

        if (msgInputFragment != null) {
            msgInputFragment.setRecordState(0);
        }
    }

    /**
     * The top bar and the watch-live header are shown again; hideTopViews does the reverse and
     * also closes the input.
     */
    public final void showTopViews() {

        setViewShown(true, topViewLayout);
        setViewShown(true, watchLiveTopView);
    }

    public final void hideTopViews() {

        setPanelsVisible(false);

        setViewShown(false, topViewLayout);
        setViewShown(false, watchLiveTopView);

        if (chatFragmentLayout != null) {
            chatFragmentLayout.requestFocus();
        }

        hideInputPanel();
    }

    @Override
    public final void onBonus(BonusMsgContent bonusMsg) {
        super.onBonus(bonusMsg);
        // The keyboard closes once the base class has handled the bonus message.
        hideKeyboard();
    }

    /**
     * Keeps the last screen action and only logs it; it changes no room state.
     */
    final class ScreenStateReceiver extends BroadcastReceiver {
        private String lastAction = null;

        private ScreenStateReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                KewlLiveLogger.log("ChatFraUplive", "ACTION_SCREEN_ON");

            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                KewlLiveLogger.log("ChatFraUplive", "ACTION_SCREEN_OFF");
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                KewlLiveLogger.log("ChatFraUplive", "ACTION_USER_PRESENT");
            }
        }
    }

    /**
     * The base dialogs are dismissed, then the record UI and every panel in dismissPanels, and the
     * record dialog is closed and dropped.
     */
    @Override
    public final void dismissDialogs() {
        super.dismissDialogs();
        dismissRecordUi();
    }

    private void dismissRecordUi() {
        super.dismissDialogs();
        dismissPanels(recordDialog);
        if (recordDialog != null) {
            recordDialog.close();
            recordDialog = null;
        }
    }

    @Override
    protected final void dismissPanels(RecordDialog recordDialog) {
        // Each dialog is closed only if it is showing (or present), and the bonus, task and
        // contribution dialogs are also set to null, so the next use builds them again;
        // bonusSettingDialog too, so after this the gift picked with request 102 finds no dialog
        // until one is made.
        super.dismissPanels(recordDialog);
        if(hostBonusDialog != null && hostBonusDialog.isPanelShowing()) {
            hostBonusDialog.hidePanel();
        }
        if(bonusReceiveTaskDialog != null && bonusReceiveTaskDialog.isShowing()) {
            bonusReceiveTaskDialog.dismiss();
            bonusReceiveTaskDialog = null;
        }
        if(bonusSettingDialog != null && bonusSettingDialog.isShowing()) {
            bonusSettingDialog.dismiss();
            bonusSettingDialog = null;
        }
        // The keyboard is closed only in interactive mode.
        if (isInteractive) {
            hideKeyboard();
        }
        if (inviteDialogManager != null) {
            inviteDialogManager.hide();
        }

        if (anchorDialog != null) {
            anchorDialog.onDialogReady();
        }

        if (taskDialog != null && taskDialog.isShowing()) {
            taskDialog.dismiss();
            taskDialog = null;
        }
        if (levelUpDialogsManager != null) {
            levelUpDialogsManager.dismissDialogs();
        }

        if (contributionDialog != null) {
            contributionDialog.close();
            contributionDialog = null;
        }

        if (guardinManager != null) {
            guardinManager.dismissDialog();
        }
    }

    @Override
    public final void sendRongMessage(MessageContent msgContent) {
        super.sendRongMessage(msgContent);
    }

    /**
     * Made once in onCreate, with this fragment's bonus callback and named-user list.
     */
    private HostBonusDialog hostBonusDialog;

    // Users the host named for the next bonus; the bonus dialog reads and fills it.
    private List<GrabAllBonusesResult.BonusUser> bonusNamedList = new ArrayList<>();

    public final void refreshBonusEntry() {
        // The bonus entry shows only when BonusManager has a bonus cost. While the share panel is
        // open it is only invisible, so the layout keeps its space; with no cost it is gone.
        if (bonusLayout != null) {

            BonusManager.getInstance();
            if (BonusManager.getBonusCost() != null) {
                bonusLayout.setVisibility(shareShowing ? View.INVISIBLE : View.VISIBLE);
            } else {
                bonusLayout.setVisibility(View.GONE);
            }
        }
    }

    HostBonusDialog.HostBonusInterface bonusCallback = new HostBonusDialog.HostBonusInterface() {
        @Override
        public void onSendBonus() {
            BonusManager.getInstance();
            // No cost means no bonus is configured, and the send stops before anything is
            // reported.
            Integer typeGet = BonusManager.getBonusCost();
            if (typeGet == null) {
                return;
            }

            int kCoin = AccountManager.getInstance().getCurrentInfo().goldCount;
            // 点击KC Database上报
            BaseTracer tracer = new BaseTracerImpl("kewl_Database_Click").putString("userid2", hostId)
                    .putString("liveid2", liveId);
            tracer.putInt("coins", kCoin);
            tracer.putInt("isbroadcaster", 2);
            tracer.report();

            // A cost above the account's gold stops the send: a cost of 100 with 80 gold shows the
            // no-money toast and opens recharge type 101.
            if (typeGet > kCoin) {
                String text = getString(R.string.chat_gift_send_no_money);
                CustomToast.show(activity, text, 1000);
                showMessage(101, null);
                return;
            }

            BonusManager.getInstance();
            BonusManager.sendBonus(liveId, "", new AsyncActionCallback() {
                @Override
                public void onResult(final int resultCode, final Object object) {
                    // The result is handled on the main thread. Code 2 with a SendBonusResult is
                    // read as short of money and opens recharge; code 2 with anything else only
                    // shows a send error.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (resultCode == 2) {
                                if (object != null && object instanceof SendBonusResult) {
                                    String text = getString(R.string.chat_gift_send_no_money);
                                    CustomToast.show(activity, text, 1000);
                                    showMessage(101, null);
                                } else {
                                    ToastUtils.show(activity, getString(R.string.send_error), Toast.LENGTH_SHORT);
                                }
                                return;
                            } else if (object instanceof SendBonusResult) {
                                // Any code other than 2 that carries a SendBonusResult is treated
                                // as success.
                                SendBonusResult result = (SendBonusResult)object;
                                // The balance is cast to int before it is passed to the account
                                // manager.
                                AccountManager.getInstance().setStatus((int) result.balance);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onReceiveBonus() {
            PostALGDataUtil.postAction(161303);
            showMessage(108, null);
        }

        @Override
        public void onOpenBonus(int from) {
            // From source 0 the panel always opens; from any other source, hostCardMode opens the
            // host's card instead.
            if(from == 0) {
                PostALGDataUtil.postAction(161301);
                hostBonusDialog.showPanel();
            } else {
                PostALGDataUtil.postAction(161302);
                if(hostCardMode) {
                    showUserCard(hostId);
                    return;
                }
                hostBonusDialog.showPanel();
            }
        }
    };

    private View bonusLayout;

    public void onEventMainThread(AdminOperateEvent adminOperateEvent) {
        if(adminOperateEvent == null) {
            return;
        }
        // Action 1 shows the set toasts and action 2 the cancel toasts; for each, a super admin
        // gets its own success toast. Action 1 with result 7 opens the admin-full dialog, and any
        // other result shows the failure toast.
        int isOp = adminOperateEvent.result;
        switch(adminOperateEvent.action) {
            case 1:
                if(isOp == 1) {
                    if(adminOperateEvent.isSuperAdmin) {
                        CustomToast.show(activity, getString(R.string.super_admin_manage_dialog_set_success), 1000);
                    } else {
                        CustomToast.show(activity, getString(R.string.admin_set_success_toast), 1000);
                    }
                } else if(isOp == 7) {
                    DialogSdkUtil.createAdminFullDialog(activity, adminOperateEvent.isSuperAdmin, adminOperateEvent.extra).show();
                } else {
                    CustomToast.show(activity, getString(R.string.admin_set_failed_toast), 1000);
                }
                break;
            case 2:
                if (isOp == 1) {
                    if (adminOperateEvent.isSuperAdmin) {
                        CustomToast.show(activity, getString(R.string.super_admin_manage_dialog_set_removed), 1000);
                    } else {
                        CustomToast.show(activity, getString(R.string.admin_cancel_success_toast), 1000);
                    }
                } else {
                    CustomToast.show(activity, getString(R.string.admin_cancel_failed_toast), 1000);
                }
                break;
        }
    }

    @Override
    public final void onTempletStart(int mode, int step, int state, int max, LevelTempletGame.StarInfo starInfo, int score, int row, String rewardType) {
        super.onTempletStart(mode, step, state, max, starInfo, score, row, rewardType);
        // The three-step dialog is checked against the starting step.
        checkThreeStepConfig(step);
    }

    @Override
    public final void onLevelTempletProgress(int stage) {
        super.onLevelTempletProgress(stage);
        // Progress re-checks the dialog only while the game's state is 0.
        if (levelTempletGame != null && levelTempletGame.state == 0) {
            checkThreeStepConfig(stage);
        }
    }

    /** The level game of the room and the dialogs its steps offer. */
    LevelTempletGame levelTempletGame = new LevelTempletGame(this);
    LevelTempletDialogManager levelTempletDialogManager;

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

    private void checkThreeStepConfig(int step) {
        // The dialog key ties to the active event: an activevid of "v9" gives
        // "config_three_step_v9". The dialog needs a special room, the manager's canShow for that
        // step and key, and a ready host.
        String activeVid = LevelTempletSrcManager.getInstance().getString("activevid");
        int maxStep = LevelTempletSrcManager.getInstance().getInt("levels");
        if (isSpecialRoom()) {
            if (levelTempletDialogManager != null && levelTempletDialogManager.canShow(step,
                    maxStep, "config_three_step_" + activeVid)) {
                if (isHostReady) {
                    levelTempletDialogManager.show(step, maxStep, "config_three_step_" + activeVid, null);
                }
            }
        }
    }

    @Override
    public final void onVCallStatus(int status) {
        // The session is re-read on every status call, so a new SDK session replaces the old one;
        // it is bound only when non-null.
        this.liveSolution = recordClient.getLiveSolution();

        if (this.liveSolution != null) {
            bindAudioLive(this.liveSolution);
        }
    }



    private void bindAudioLive(CommonIMLive toSyncSate) {
        if (toSyncSate == null) {
            return;
        }
        // Entries are refreshed on every bind, while the call control and delegate are set up only
        // once: when vcallControl is still null and LiveConfig has a push config for beam type 10.
        entryManager.refresh();
        LiveConfig.getInstance();
        LiveConfig.LivePushConfigData pushConfig = LiveConfig.getLiveConfigForBeamType(10, true, false);
        if (vcallControl == null && pushConfig != null) {
            // The number of voice seats comes from the push config.
            vcallControl = new HostAudioLiveVcallControl(liveId, toSyncSate.getRoomId(), activity, pushConfig.getVoiceNum(), toSyncSate);
            vcallControl.setContainer(vcallUnionContainer);
            vcallControl.init();
            // Both casts assume this fragment implements the group-audio and live-audio callbacks;
            // a cast that fails would throw.
            vcallControl.setGroupAudioCallback((AudioLiveVcallControl.IGroupAudioVcallCallback) ChatFraAudioUplive.this);
            vcallControl.setLiveAudioCallback((LiveRoomAudioLiveVcallControl.LiveAudioCallBack) ChatFraAudioUplive.this);
            toSyncSate.startSoundMonitor(400);
            // Of the delegate's calls, only a room disconnect (passed to the live page) and remote
            // volumes (passed to the seat views) have an effect here.
            toSyncSate.setDelegate(new CommonIMLive.Delegate() {
                                       @Override
                                       public void onRoomDisconnect(int error, String misc) {
                                           if (upliveCallBack != null) {
                                               upliveCallBack.onRoomDisconnect();
                                           }
                                       }

                                       @Override
                                       public void onAudioVolume(int volume) {
                                       }

                                       @Override
                                       public void onContextReady() {
                                       }

                                       @Override
                                       public void onForWardqCloudUrl(String anthorId, String playdomain,
                                                                      String pushStrea, CommonIMLive.ReSendNetCallBack reSendNetCallBack1) {

                                       }

                                       @Override
                                       public void onLefAllRoom() {

                                       }

                                       @Override
                                       public void onLinkRoomSuccess() {

                                       }

                                       @Override
                                       public void onMixStreamSuccess() {
                                       }

                                       @Override
                                       public void onPlayerPlayingTick(String directPlayStreamUrl, String linkUrl, Double duration) {

                                       }

                                       @Override
                                       public void onRemoteAudioVolume(String anchorId, int volume, int type) {
                                           if (vcallControl != null) {
                                               vcallControl.updateVolume(anchorId, volume, type);
                                           }
                                       }

                                       @Override
                                       public void onRemoteQualityReport(int anchorId, String quality, String quality_desc
                                               , long delay, long totalBytes, long elapseTime) {
                                       }

                                       @Override
                                       public void onRemoteStreamRecvd(String anthorId, boolean isOn) {

                                       }

                                       @Override
                                       public void onRemoteStreamUrl(String anthorId, String hostUrl) {

                                       }

                                       @Override
                                       public boolean onRemoteVideoBegin(String anchorId) {

                                           return false;
                                       }

                                       @Override
                                       public void onRemoteVideoEnd(String anchorId) {

                                       }

                                       @Override
                                       public void onSendPowerinfoMessage(String powerInfo) {
                                       }

                                   }
            );
        }
    }

    public void onEventMainThread(UpdateTaskDiamond event) {
        // Task diamonds only raise the count: 30 diamonds on 100 gives 130, while a negative value
        // leaves 100.
        coinCount = Math.max((int) event.diamonds + coinCount, coinCount);
        if (diamondTextView != null) {
            diamondTextView.setText(coinCount + "");
        }
    }

    protected final boolean handleActionCode(int actionCode) {
        // The action code opens the recharge dialog of that type; with no live activity it is
        // refused and false is returned.
        if (!isActivityAlive()) {
            return false;
        }
        showMessage(actionCode, null);
        return true;
    }

    @Override
    public final ChatGiftFragmentV2 getGiftFragment() {
        return giftFragment;
    }

    private ChatGiftFragmentV2.GuideGiftInterface guideGiftListener = new ChatGiftFragmentV2.GuideGiftInterface() {
        @Override
        public void showGuide() {
            // The guide may call from any thread, so opening the gift panel is posted to
            // mainHandler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showGiftGuide();
                }
            });
        }

        @Override
        public boolean isGuideEnabled() {
            return giftGuideEnabled;
        }

        @Override
        public boolean onGuideEvent(int from, String eventId) {
            return handleGuideEvent(from, eventId);
        }

        @Override
        public void onGuideEnd() {
        }

        @Override
        public void onGuideUrl(String url) {
            showH5Dialog(url, false);
        }

        @Override
        public void onGuideTip(String url) {
            showGuideTip(url);
        }
    };

    @Override
    protected final void handleVCallChange(boolean isOn, VCallUser user) {
        super.handleVCallChange(isOn, user);

        // Opening the panel also tells the call control, so the seat views can react to the open
        // gift panel; closing it does not.
        if (vcallControl != null && isOn) {
            vcallControl.onGiftPanelOpen();
        }
    }

    private ChatGiftFragmentV2.GiftFraHideListener giftHideListener = new ChatGiftFragmentV2.GiftFraHideListener() {
        @Override
        public void onComboStart(IGiftComBo bo) {
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }

        @Override
        public void onHeadIconClick(HeadIcon clickIcon) {
            // A head icon in the gift panel closes the other dialogs, shows that user's card, and
            // keeps the call panel open.
            dismissDialogs();
            showUserCard(clickIcon);
            handleVCallChange(true, null);
        }

        @Override
        public void onHide() {
        }
    };

    @Override
    public final void onDrawingGamePrepare() {
        super.onDrawingGamePrepare();

        // The live SDK is told a drawing game is starting, and onDrawingGameEnd below tells it the
        // game ended.
        if (this.liveSolution != null) {
            this.liveSolution.setDrawGameStart(true);
        }
    }

    @Override
    public final void onDrawingGameEnd() {
        super.onDrawingGameEnd();
        if (this.liveSolution != null) {
            this.liveSolution.setDrawGameStart(false);
        }
    }

    @Override
    public final boolean isRecording() {
        return false;
    }

    @Override
    public final boolean isMicOn() {
        return false;
    }

    @Override
    public final void onHostEnter() {
    }

    @Override
    public final void onLetterFromUser(UserInfo userInfo, SendLetterMessage sendLetterMessage) {
    }

    @Override
    public final void onLetterRead(LetterMsg msg) {
    }

    @Override
    public final void onRoomModeChanged(int newMode) {
    }

    @Override
    public final void onGroupLetterReceived(GroupMsg groupMsg) {

    }

    @Override
    public final void onLetterReceived(LetterMsg letterMsg) {

    }

    @Override
    public final void onNotificationReceived(BaseNotificationMsgContent notificationMsgContent) {

    }

    public final void refreshGiftPanel() {
        if (giftFragment != null) {
            giftFragment.refreshGifts();
        }
    }

    public final void onGiftVcallRequest(final boolean isH2VCall, final VCallUser from, final BaseVcallControl.GiftVcallHostCallback callback) {
        // If another panel blocks, that panel is closed and this request is dropped; the caller
        // must ask again.
        if (!isGiftEnabled(true)) {
            return;
        }

        // A host-to-viewer call opens with isOn false, any other request with true; the gift panel
        // then reports through the given callback.
        handleVCallChange(!isH2VCall, from);
        if (giftFragment != null) {
            giftFragment.setVcallCallback(callback);
        }

    }

    @Override
    public final void onGroupAudioOper(GroupAudioOperMsgContent groupAudioOperMsgContent) {
        if (vcallControl != null) {
            vcallControl.handleOperMsg(groupAudioOperMsgContent);
        }
        // Seat changes also refresh the drawing game's players when a game exists.
        updateDrawingGamePlayers();
    }

    private int maxLevel = 0;
    public final void updateMaxLevel(int maxLevelCom) {
        // The level only rises: 5 after 7 keeps 7, and it is passed to the share fragment in
        // showShareDialog.
        if (maxLevelCom <= maxLevel) {
            return;
        }
        maxLevel = maxLevelCom;
    }

    @Override
    public final void onJoinChatroom(JoinChatroomMsgContent joinChatroomMsgContent, boolean isWatchAnchor, boolean isFamily) {
        super.onJoinChatroom(joinChatroomMsgContent, isWatchAnchor, isFamily);
    }

    @Override
    public final void onLiveTips(LiveTipsMsgContent msgContent) {
        super.onLiveTips(msgContent);

        new StringBuilder("ChatFraUplive :: onReceiveLiveTipsContent() params: msgContent = [").append(msgContent)
                .append("]");
        AccountManager.getInstance();
    }

    @Override
    public final void onAnchorLevelUp(final AnchorLevelUpData data) {
        if (!isSpecialRoom()) {
            return;
        }

        // The stored anchor level only rises: a level-up to 12 over 10 is saved, while 8 over 10
        // is ignored; outside a special room nothing is saved.
        if (AccountManager.getInstance().getCurrentInfo().anchorLevel < data.level) {
            AccountManager.getInstance().setBLevel(data.level);
        }
    }

    private BlockListDialog blockListDialog;

    public final void showBlockList() {
        // The block list opens only in a special room.
        if (!isSpecialRoom()) {
            return;
        }
        blockListDialog = BlockListDialog.newInstance(getActivity(),liveId,hostId);
        blockListDialog.show(getChildFragmentManager(),"banned");
    }

    @Override
    protected final boolean checkVideoInfo() {
        // The base class's check is logged before its result is returned.
        boolean videoInfoReady = super.checkVideoInfo();
        LogHelper.d(LOG_TAG, "checkVideoInfo = " + videoInfoReady);
        return videoInfoReady;
    }

    protected final String getRoomId() {
        return liveId;
    }

    protected final String getLoginUid() {
        return AccountManager.getInstance().getAccountId();
    }

    protected final boolean isLiveRoomAllowed() {
        // Reads the allowed flag from the current account's room flags through CommonsSDK.
        return CommonsSDK.isAllowed(AccountManager.getInstance().getCurrentInfo().roomFlags);
    }

    private void initDelayedLiveState() {
        // Until this runs, msgInputFragment and shareFragment are null, so showInputPanel,
        // onScreenShotCaptured and the panel branch of showShareDialog do nothing.
        msgInputFragment = new MsgInputFragment();
        msgInputFragment.videoId = liveId;
        msgInputFragment.showGift = false;
        // The input is bound to this room as the chat sender, with the layout it sits over, and
        // starts editable or not according to isLive at this moment.
        msgInputFragment.bindChatSdk(this, chatFragmentLayout, isLive);
        msgInputFragment.sendClickListener = this;
        msgInputFragment.recordListener = this;
        msgInputFragment.setPanelExpanded(false);
        getChildFragmentManager().beginTransaction().replace(R.id.input_view_container, msgInputFragment)
                .commitAllowingStateLoss();
        shareFragment = new LiveShareFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.share_for_uplive_container, shareFragment)
                .commitAllowingStateLoss();
    }

    private void createCaptureShareDialog() {
        // The capture dialog takes changeableDialogLock, like the chest, task-bonus and cover
        // managers.
        captureShareDialog = new CaptureShareDialog(getActivity(), changeableDialogLock);
        captureShareDialog.shareCallback = this;
    }

    private void checkInviteDialog() {
        // The invite shows only when the host is ready, the cloud switch is 1 and the service
        // config has not yet shown it for this account; other dialogs close first, and the invite
        // takes exclusiveDialogLock.
        if (isHostReady && CloudConfigDefine.getInviteSwitch() == 1
                && !ServiceConfigManager.getInstance(getContext()).isShowInviteDialog(AccountManager.getInstance().getAccountId())) {
            dismissDialogs();
            inviteDialogManager = new InviteDialogManager(exclusiveDialogLock, getContext(), new InviteDialogManager.InviteCallback() {
                @Override
                public void onInvite() {
                    if (upliveCallBack != null) {
                        upliveCallBack.onInviteClick();
                    }
                }
            });
            inviteDialogManager.show();
        }
    }

    private void showBottomDialog() {
        // A new bottom dialog is made only when none exists and nothing blocks;
        // isGiftEnabled(true) closes a blocker, so the next tap opens it.
        if (bottomDialog == null && isGiftEnabled(true)) {
            bottomDialog = new AudioHostBottomDialog(activity, new ChatFraAudioUpliveHostDialog(this));
            bottomDialog.show();
        }
    }

    public interface ChatFraUpliveCallBack {}

    // ---- the room's set-up, in the order onViewCreated runs it ----

    /** The gift the host picks for a bonus (request 102 brings it back) and the room's contribution list. */
    private BonusSettingDialog bonusSettingDialog;
    private GroupLiveContributionListDialog contributionDialog;
    /** Refreshes the live's state each minute while the room is up; onDestroy cancels it. */
    private Timer liveTimer;
    /** The stream's network quality, as the live reports it; the live page reads it back. */
    private int qualityLevel;

    /** The whisper entry (204) follows its configured state: drawn again when enabled, else hidden. */
    final void updateEntryState(boolean whisperEnabled) {
        // With the whisper entry enabled, its visibility is recomputed; otherwise entry 204 is
        // hidden outright.
        if (whisperEnabled) {
            updateWhisperEntryVisibility();
        } else {
            entryManager.hideEntry(204);
        }
    }

    /** Starts the live's minute refresh and the host's new-task loop (message 38 reschedules itself). */
    private void setupTimers() {
        // Timer tasks run on the timer's own thread, so each tick posts to mainHandler before
        // refreshing; the first tick comes 60 s after set-up and then every 60 s.
        liveTimer = new Timer();
        liveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLiveState();
                    }
                });
            }
        }, 60000L, 60000L);
        // The first new-task refresh goes out at once; later ones follow the interval each
        // response gives.
        mainHandler.sendEmptyMessage(38);
    }

    /** The header's counters, boards and guard star open what they show. */
    private void initOverlayViews(View root) {
        // Views missing from this layout are skipped, so the same ids work whatever the header
        // shows.
        int[] ids = {R.id.kcoin_container, R.id.kcoin_and_praise_container, R.id.leader_board_flash_view,
                R.id.star_num, R.id.promotion_img, R.id.view_guard_star, R.id.official_host_layout,
                R.id.img_official_head_new};
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** The chat's send button. */
    private void initChatOverlay(View root) {
        View send = root.findViewById(R.id.send_button);
        if (send != null) {
            send.setOnClickListener(this);
        }
    }

    private void setupDialogs() {
        bonusSettingDialog = new BonusSettingDialog(activity);
    }

    private void setupBulletin() {
        bulletinView = (BulletinView) contentView.findViewById(R.id.bulletin_layout);
    }

    /** The gifts the host receives play in this container. */
    private void attachGiftAnimContainer(ViewGroup container) {
        // Only a FrameLayout container gets a gift animator; any other container leaves
        // giftAnimatorHelper as it was.
        if (container instanceof FrameLayout) {
            giftAnimatorHelper = new GiftAnimator(activity, this, (FrameLayout) container);
        }
    }

    /** The header shows the live's title and the host's name. */
    private void initLiveInfo() {
        // The title and name are drawn only when known; onVideoInfo and refreshAccountInfo redraw
        // them later.
        if (audioLiveTitleView != null && videoInfo != null) {
            audioLiveTitleView.setText(videoInfo.title + "");
        }
        if (anchorNameView != null && !TextUtils.isEmpty(anchorName)) {
            anchorNameView.setText(anchorName);
        }
    }

    /** The countdown shows its first digit. */
    private void setupCountdown() {
        if (countDownView != null) {
            // With maxCount 3 the first image level is 2, the digit 3.
            countDownView.setImageLevel(maxCount - 1);
        }
    }

    /** The start entry (1) counts down again: 3, 2, 1, then the start is recorded. */
    final void startCountdown() {
        if (countDownView == null) {
            return;
        }
        // presetCount 3 sets maxCount to 4 and the repeat count to 2, so the animator runs three
        // times of 800 ms each; the listener and update objects are given this fragment to drive
        // the digits and the end.
        maxCount = presetCount + 1;
        countDownView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(presetCount - 1);
        animator.setDuration(800);
        animator.addListener(new ChatFraAudioUpliveCountdownAnim(this));
        animator.addUpdateListener(new ChatFraAudioUpliveScaleAnim(this));
        animator.start();
    }

    /** The host's places on the boards are asked for. */
    private void requestLeaderBoardRank(int from) {
        LeaderBoardUtil.sendRankInfoRequest(liveId, hostId, new AsyncActionCallback() {
            @Override
            public void onResult(int result, final Object data) {
                // Only result 1 with a LeaderBoardInfo is stored, and it is stored on the main
                // thread, so showLeaderBoard reads it there.
                if (result == 1 && data instanceof LeaderBoardInfo) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hostRankInfo = (LeaderBoardInfo) data;
                        }
                    });
                }
            }
        }, getInstanceTag());
    }

    /** The board the host is placed on opens its page (the rank's link). */
    private void showLeaderBoard() {
        // Without a rank or its link nothing opens; otherwise the link gets the jump parameters
        // for this screen mode.
        if (hostRankInfo == null || TextUtils.isEmpty(hostRankInfo.linkUrl)) {
            return;
        }
        showH5Dialog(LeaderBoardUtil.appendJumpParam(hostRankInfo.linkUrl, false, isFullScreen), false);
    }

    /** A new live starts with no senders counted and the host not ready yet. */
    private void resetHostState() {
        // The host stays not ready until the next video info arrives, so invite and three-step
        // dialogs wait for it.
        isHostReady = false;
        roomChatCount = 0;
        giftShowItems.clear();
        if (giftCountMap != null) {
            giftCountMap.clear();
        }
    }

    /** The room is live when the logged-in host has a live id: its chat input may then be used. */
    private void checkLiveStatus(String uid, String roomId) {
        // Both ids must be non-empty for the room to count as live; the header is then redrawn.
        isLive = !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roomId);
        refreshLiveState();
    }

    /** Gifts still waiting to play when the room goes are kept with the room. */
    private void savePendingGifts(List<GiftShowItemBean> pending) {
        // The list is replaced, not appended to, and a null pending list leaves it empty.
        giftShowItems.clear();
        if (pending != null) {
            giftShowItems.addAll(pending);
        }
    }

    /** The live's info came: the host is ready, so the invite and three-step dialogs may show. */
    private void updateDialogsAfterVideo() {
        // From here the invite check and the three-step dialog may show.
        isHostReady = true;
    }

    /** The header's diamonds and the bonus entry follow the live. */
    private void refreshLiveState() {
        refreshKcoinDisplay();
        refreshBonusEntry();
    }

    /** The host's new task: its next step's wait shows on the room's system line. */
    private void showNewTaskInfo(NewTaskLiveRefreshMessage.NewTaskRefreshInfo info) {
        // A zero or negative wait hides the line; a wait of 12 shows "12".
        if (info == null || sysMsgTv == null) {
            return;
        }
        sysMsgTv.setVisibility(info.nextSeconds > 0 ? View.VISIBLE : View.GONE);
        sysMsgTv.setText(String.valueOf(info.nextSeconds));
    }

    /** A recharge went through: the panels show the new balance. */
    private void handleRechargeSuccess(String price, boolean refresh) {
        // Only the gift panel's balance is refreshed, and only when the caller asks for it.
        if (refresh && giftFragment != null) {
            giftFragment.refreshBalance();
        }
    }

    private void handleRechargeFailure(String message) {
        // An empty failure message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            CustomToast.show(activity, message, 1000);
        }
    }

    /** No recharge dialog could be made: chat comes back and the host is told gold is short. */
    private void showRechargeFallback(int type) {
        // Chat, disabled by showMessage, is enabled again here, since no dialog dismissal will do
        // it.
        setChatEnabled(true);
        CustomToast.show(activity, getString(R.string.chat_gift_send_no_money), 1000);
    }

    /** The gift panel told a new gold balance. */
    final void updateGoldBalance(int goldBalance) {
        // The account's gold is overwritten with the panel's value, and an open recharge dialog
        // re-reads it.
        AccountManager.getInstance().getCurrentInfo().goldCount = goldBalance;
        if (rechargeDialog != null) {
            rechargeDialog.refreshBalance();
        }
    }

    /** A user's card over the room keeps gifts from playing over it. */
    private boolean isNameVisible() {
        // True only while a user card is showing; allowsOverlay then keeps gifts off the screen.
        return anchorDialog != null && anchorDialog.isDialogShowing();
    }

    /** A screenshot is about to be shared: the capture dialog and the keyboard make way. */
    private void prepareScreenshotShare() {
        // The capture dialog is dismissed and dropped before the share panel opens, so the
        // screenshot is not offered twice.
        if (captureShareDialog != null) {
            captureShareDialog.dismiss();
            captureShareDialog = null;
        }
        hideKeyboard();
    }

    /** The gift guide opens the gift panel. */
    private void showGiftGuide() {
        if (giftFragment != null) {
            giftFragment.showPanel();
        }
    }

    /** A guide's step is reported; the guide goes on only while it is enabled. */
    private boolean handleGuideEvent(int from, String eventId) {
        // The step is always reported; true is returned only when the guide is enabled and the
        // event has an id.
        PostALGDataUtil.postAction(from);
        return giftGuideEnabled && !TextUtils.isEmpty(eventId);
    }

    private void showGuideTip(String url) {
        // Guide tips open the same web dialog as guide URLs, with the flag set to true.
        showH5Dialog(url, true);
    }

    /** The chat entry (111) opens the host's input. */
    final void openMenu() {
        showInputPanel();
    }

    /** The emotion entry (200): the emotion board; a pick closes it. */
    final void showEmotionDialog() {
        // A one-slot array lets the click listener reach the dialog it belongs to, which is only
        // assigned after the listener is built.
        final AudioEmotionDialog[] dialog = new AudioEmotionDialog[1];
        dialog[0] = new AudioEmotionDialog(activity, new EmotionClickListener() {
            @Override
            public void onEmotionClick(EmotionModel emotion, int position) {
                dialog[0].dismiss();
            }
        });
        dialog[0].show();
    }

    /** The game entry (201): the room's drawing game is set up and the host prepares a game. */
    final void showGameChooseDialog() {
        // The controller is made on first use, with this room's containers and live id and the
        // host flag true; later calls only prepare a new game.
        if (drawingGameController == null) {
            drawingGameController = new DrawingGameController(activity, this, drawingGameContainer, drawingGameGiftStub, liveId, true);
            drawingGameController.callback = this;
        }
        drawingGameController.prepareGame();
    }

    /** The room's seats are the drawing game's players, each at its seat's place. */
    private void updateDrawingGamePlayers() {
        if (drawingGameController != null && vcallControl != null) {
            // The seat list is copied into a new ArrayList, so the controller works on a snapshot
            // of the seats.
            drawingGameController.updatePlayersList(new ArrayList<>(vcallControl.vcallUserList));
        }
    }

    // ---- IDrawingGameCallback: the host's drawing game ----

    /** No line of the room names the game's flower and egg gifts: the board shows none. */
    @Override
    public ArrayList<GiftV2> getGiftList() {
        // The game is given no gift list.
        return null;
    }

    @Override
    public boolean isOperationAllowed() {
        // Game actions are allowed whenever item clicks are not intercepted.
        return !interceptItemClick();
    }

    /** The host holds its own seat: it neither joins nor quits. */
    @Override
    public void onJoinGame(int position) {
    }

    @Override
    public void onQuitGame() {
    }

    @Override
    public void onAnswerClick() {
        // Answering opens the host's chat input; tapping the cover closes it again.
        showInputPanel();
    }

    @Override
    public void onCoverClick() {
        hideInputPanel();
    }

    @Override
    public void onShareClick() {
        showShareDialog();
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
        // The board starts the same way as the base prepare path, with the live SDK told, and then
        // takes the seats as its players.
        onDrawingGamePrepare();
        updateDrawingGamePlayers();
    }

    @Override
    public void onGameReset() {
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

    /** A line the host sent in a muted room shows in the host's own chat. */
    final void dispatchTaskAction(String text) {
        // The count rises at once, while the line is added through uiHandler, so it shows with the
        // host's own name, avatar and id after the post runs.
        roomChatCount++;
        final ChatMsgContent line = new ChatMsgContent(anchorName, avatarUrl, text, hostId);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onRongMessage(line);
            }
        });
    }

    @Override
    public final void setNetworkQuality(int quality) {
        // The live page reads the stored quality back through getQualityLevel.
        qualityLevel = quality;
    }

    final int getQualityLevel() {
        return qualityLevel;
    }

    /** A room of a programme (an official or special live). */
    private boolean isSpecialRoom() {
        // False while no video info is known, so every special-room feature stays off until
        // onVideoInfo.
        return videoInfo != null && videoInfo.isSpecialLive();
    }

    private static void setViewShown(boolean shown, View view) {
        // A null view is skipped; hidden views use GONE and give up their space.
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Sends a chat line to the room: checked for sensitive words and handed to the message machine (runs off the main thread). */
    private void sendTextMessage(String text) {
        // The task runs on the calling thread; onClick calls this from BackgroundThread, so the
        // send happens off the main thread.
        new ChatFraAudioUpliveSendTask(this, text).run();
    }
}
