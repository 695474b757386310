/*
 * Runs the host side of a live broadcast, from camera preview and the server's create-video answer
 * through stream push, chat room and heartbeats to the end page. onCreate shows a prepare or cover
 * page; once the surface exists and camera permission is held, switchToPrepareMode builds the
 * record client, starts the preview and requests the create info. beginLive leads through
 * canStartLive and loadBroadcastConfig to switchToLiveMode, which starts recording and the chat.
 * StreamListener's start result sends the push-start request, and its accepted answer turns on the
 * heartbeat. videoType picks which create info getCurrentInfo reads, and enterLiveEndState and
 * onDestroy stop, report and release.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.download.DownloadInfo;
import com.cm.common.download.DownloadObserver;
import com.cm.common.download.DownloadRequest;
import com.cm.common.download.DownloadUtil;
import com.cm.common.http.HttpManager;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.LiveConfig;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.crash.RecordLogUploader;
import com.cm.crash.RuntimeCheck;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.network.dns.LiveDnsCache;
import com.cm.show.pages.photo.camera.face.FaceLayer;
import com.cm.show.pages.photo.camera.face.IFaceDetect;
import com.cm.show.pages.photo.camera.face.StickerBean;
import com.cm.show.pages.photo.camera.face.StickerManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.GlobalEnv;
import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmlive.activity.dialog.ShowOtherAppDialog;
import com.cmcm.cmlive.activity.fragment.DelReplayMessage;
import com.cmcm.cmlive.activity.fragment.LiveResultStat;
import com.cmcm.cmlive.activity.fragment.TopContributionFragmentNew;
import com.cmcm.cmlive.activity.fragment.UpLiveEndFragment;
import com.cmcm.cmlive.activity.fragment.UpLiveGamePrepareFragment;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.cmcm.cmlive.activity.fragment.UpLivePrepareFragment;
import com.cmcm.cmlive.activity.fragment.UploadCoverFragment;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.cmlive.activity.uplivend.fragment.NewUpLiveEndFragment;
import com.cmcm.download.Mp3DownloadMgr;
import com.cmcm.filter.message.FilterListMessage;
import com.cmcm.filter.view.BeautyData;
import com.cmcm.filter.view.FilterItem;
import com.cmcm.filter.view.FilterItemView;
import com.cmcm.game.animation.renderer.RenderDispatchImpl;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.R;
import com.cmcm.sticker.view.BeautyCommonReport;
import com.cmcm.sticker.view.StickersFragment;
import com.cmcm.sticker.view.StickersItem;
import com.cmcm.sticker.view.StickersItemView2;
import com.cmcm.sticker.view.StickersTabDialogFragment;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.BirthdayDialog;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.guardin.GuardStage;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.login.view.ui.ForbidUserDialog;
import com.cmcm.user.login.view.ui.NewForbidDialog;
import com.cmcm.util.BitmapUtil;
import com.cmcm.util.BugReportUtil;
import com.cmcm.util.CPUMonitor;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.FlavorUtils;
import com.cmcm.util.LanguageUtil;
import com.cmcm.util.PermissionUtil;
import com.cmcm.util.TextLineCacheWorkaround;
import com.cmcm.util.UaHelper;
import com.cmcm.util.UpLiveController;
import com.cmcm.util.VideoUtil;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.ksyrecordsdk.CameraSurfaceView;
import com.ralviria.recordlib.service.core.CameraHelper;
import com.ralviria.recordlib.service.core.CameraPreviewHelper;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.core.KsyRecordSender;
import com.ralviria.recordlib.service.core.StatSender2;
import com.ralviria.recordlib.service.exception.KsyRecordException;
import com.ralviria.recordlib.service.glrecoder.CameraFilterTools;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.model.processor.CpuInfo;
import com.ralviria.recordlib.service.recoder.TimerHandler;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.ralviria.recordlib.service.util.NetworkMonitor;
import com.ralviria.recordlib.service.util.OnClientErrorListener;
import com.ralviria.recordlib.service.util.OrientationActivity;
import com.torrovex.cmvideo.chat.ChestManager;
import com.torrovex.cmvideo.chat.LiveSoundManager;
import com.torrovex.cmvideo.chat.activity.BonusUserListFragment;
import com.torrovex.cmvideo.chat.activity.ChatFraAudioUplive;
import com.torrovex.cmvideo.chat.activity.ChatFraBase;
import com.torrovex.cmvideo.chat.activity.ChatFraUplive;
import com.torrovex.cmvideo.chat.activity.ChatFraUpliveBase;
import com.torrovex.cmvideo.chat.activity.IConnectInterface;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.activity.IOnBackPressed;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;
import com.torrovex.cmvideo.chat.bulletin.BulletinPresenter;
import com.torrovex.cmvideo.chat.dailytask.DailyTaskEvent;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendModelSwitch;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;
import com.torrovex.cmvideo.chat.livedetails.UpLiveStatusEvent;
import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveContextWrapper;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorLeaveMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.AnchorStickerListMessage;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveVideoStopMsgContent;
import com.torrovex.cmvideo.chat.request.result.ContributeInfoResult;
import com.torrovex.cmvideo.chat.request.result.VideoTopicInfo;
import com.torrovex.cmvideo.chat.util.CRLog;
import com.torrovex.cmvideo.chat.util.ChatRoomClient;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.DelayManager;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostNullUserMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenVCallCheckTypeMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.VcallUpDataTypeMessage;
import com.torrovex.money.util.KCoinInfo;
import com.torrovex.tasksystem.TaskManager;
import com.torrovex.tasksystem.TaskRequestManager;
import com.calvatra.imutil.IMManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is the one listener that the record client, the chat fragment, the gift list and the
 * video command registry call back into. Many of those callbacks check ksyClient or chatFragment
 * for null, or check isWorking, before acting, because both objects are created late (in
 * switchToPrepareMode and switchToLiveMode) and are cleared when the live ends.
 */
public class UpLiveActivity extends UpLiveEventBaseActivity implements DownloadObserver, ChatFraSdk.ChatFraBaseCallBack,
        VideoUtil.CommandDelegate, KsyRecordClient.AnchorLeaveListener, KsyRecordClient.SwitchCameraStateListener,
        OnClientErrorListener, OrientationActivity, ChatFraUplive.ChatFraUpliveCallBack, IConnectInterface,
        GiftsListManagerV2.IGiftsCommingInterface, ILiveContextWrapper {
    /**
     * isNotBlockedHost matches these substrings against the account's avatar url. A hit makes
     * onCreate show the cover-upload page instead of the prepare page, and it keeps game lives
     * from starting on their own.
     */
    public static final String[] blockedHosts = {"googleusercontent.com", "abs.twimg.com", "scontent.xx.fbcdn.net",
            "graph.facebook.com", "scontent.cdninstagram.com"};
    public static long lastSessionStart = 0L;
    public static long lastSessionEnd = 0L;
    /**
     * Set by the room that hosts calls. Every reader checks it for null and then falls back to no
     * linked users (""), link type 1, link state 1 and an empty extra.
     */
    public UpLiveCallBack callBack;
    /**
     * Follower count read at the start of switchToLiveMode. postBroadcasterData subtracts it from
     * the count at that moment to send the followers gained during the live.
     */
    public int accountCountAtStart;
    /**
     * Created together with the record client in switchToPrepareMode and handed to it as its
     * render dispatch listener.
     */
    public RenderDispatchImpl renderDispatch;
    /**
     * The prepare page. It is null while the cover page or the reconnect path is in use, and
     * dismissCoverAlert drops it. onBackPressed, onActivityResult and the warning steps forward to
     * it only while it is set.
     */
    UpLivePrepareFragment prepareFragment;
    private UpLiveEndFragment endFragment;
    private NewUpLiveEndFragment newEndFragment;
    private UploadCoverFragment coverFragment;
    /** The room's chat handles back first while it is set (an audio room's panels). */
    public IOnBackPressed backPressedListener;
    private long startTime;
    /**
     * Chat of the running live. switchToLiveMode creates it, using the audio variant for video
     * type 10. enterLiveEndState removes and clears it, but only while the page is still active.
     */
    private ChatFraUpliveBase chatFragment;
    private BonusUserListFragment bonusFragment;
    private View chatContainer;
    /**
     * Filled with the account uid in switchToLiveMode. It serves as the room id for chat,
     * contribution and stream-info requests and for the heartbeat's first-gift request.
     */
    private String liveRoomId;
    private String hostNickname;
    private String hostAvatarUrl;
    private int hostLevel;
    private String hostTag;
    /**
     * Makes sure the static IMStateMachine video id and host flag are set only on the first
     * switchToLiveMode of this page.
     */
    private boolean imInitialized;
    CameraSurfaceView cameraView;
    private BirthdayDialog birthdayDialog;
    private FrameLayout liveVoteLayout;
    private AnchorDialogQueryManager anchorDialogQueryManager;
    /**
     * Viewer count reported by the room. getViewerTotal adds viewerCountExtra to it for the end
     * page's coin line.
     */
    private int viewerCountBase;
    /**
     * Running sum of the addViewerCount deltas, kept on top of viewerCountBase.
     */
    private int viewerCountExtra;
    private ServiceConfigManager serviceConfig;
    /**
     * Create-video answers are kept per video type: game (2) here, beam calls (8) and audio (10)
     * in the next two fields, and currentInfo for every other type. getCurrentInfo picks among
     * them by videoType, so changing the type also changes the live id, the stream url and the
     * preview sizes.
     */
    private CreateVideoInfo gameVideoInfo;
    private CreateVideoInfo vcallVideoInfo;
    private CreateVideoInfo audioVideoInfo;
    /**
     * Vid of whichever create info getCurrentInfo returned last. onDestroy hands it to the log
     * uploader.
     */
    private String lastLiveId;
    /**
     * Answer of the multi-guest check. It is kept so that restartPrepare can hand it to a newly
     * built prepare page.
     */
    SevenVCallCheckTypeMessage.Result vcallCheckResult;
    /**
     * Screen-capture size, computed in switchToLiveMode from the record size and streamMode.
     * onActivityResult builds the virtual display with it.
     */
    private int projectionWidth;
    private int projectionHeight;
    /**
     * Set by applyLiveSettings. With video type 2 it marks a PC live (isPcLiveMode) instead of
     * on-device screen capture.
     */
    private boolean screenLiveFlag;
    /**
     * Read from the intent. A non-zero value skips the prepare page and lets the create-info
     * answer or onPageStarted call beginLive directly.
     */
    private int gameLiveType;
    /**
     * Beauty filter mode from remote config. Mode 3 also loads the bilateral filter levels in
     * onCreate, and every mode is passed to createCamearEncoder.
     */
    private int remoteFilterMode;
    private String title;
    private String gameTagOne;
    private String gameTagTwo;
    private String liveTypeTag;
    private int tagType;
    /**
     * Beam slot chosen on the prepare page. For beam calls, 1 selects push config type 9 and
     * closes the video output.
     */
    private int beamIndex;
    private Location location;
    private String locationName;
    /**
     * Record client, created in buildRecordConfig and released and set to null in onDestroy. It
     * carries the camera preview, the encoder and the push stream.
     */
    private KsyRecordClient ksyClient;
    private TextView bitrateText;
    private ProgressBar waitBar;
    /**
     * Counts the runs of heartbeatTask made while recording with the heartbeat on. Reports go out
     * on ticks 1, 11, 21 and so on.
     */
    private long heartbeatTicks;
    /**
     * Live details fetched by hideAnchorWait after the push-start request is accepted. While it is
     * null, the broadcaster-data posts are held back and the likes read as 0.
     */
    private VideoDataInfo videoInfo;
    /**
     * QoS collector made for each start in switchToLiveMode and stopped and cleared by
     * releaseStatListeners. The QoS heartbeat pulls samples from it and puts them back through
     * qosCallback.
     */
    private UpLiveHeartBeatStat heartStat;
    private ArrayList<String> requestTags;
    private ViewGroup containerView;
    /**
     * Transaction field reused by each fragment swap. Every use begins a new transaction before
     * committing it.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Shared between the chat fragment and the heartbeat stats. It is created on first need and
     * released in onDestroy.
     */
    HostVCallHintManage hintManager;
    /**
     * Last warning text from a heartbeat, or the name of the last client error. The end page shows
     * it, and onDestroy reports it when no end page was shown.
     */
    private String errorMessage;
    /**
     * Forbid details parsed from each heartbeat answer and passed on to the end page.
     */
    private UserForbidBO forbidInfo;
    /**
     * beginLive fetches the manager. The projection and the virtual display are made only after
     * the user grants capture, and onDestroy releases the display and stops the projection.
     */
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private Surface projectionSurface;
    /**
     * Call-state listener, registered while live on API 21 and up. telephonyListening tracks
     * whether it is currently registered.
     */
    private UplivePhoneStateListener phoneStateListener;
    /**
     * Filter list loaded on first use of the sticker dialog. Index 0 is a local "no filter" entry.
     */
    private ArrayList<FilterItem> filterItems;
    private StickersTabDialogFragment stickersDialog;
    /**
     * Keeps the live-start report to one per page. onLiveStarted sets it too.
     */
    private boolean liveStartReported;
    ShowOtherAppDialog otherAppDialog;
    private UpLiveController upLiveController;
    private MyAlertDialog alertDialog;
    MyAlertDialog overloadDialog;
    /**
     * Counters taken from the last QoS heartbeat answer. They are sent with every live stat to the
     * chat state machine.
     */
    int praiseCount;
    /** The live's viewers now, as the heartbeat brings them; the host room's seats and PK read it. */
    public int viewerCount;
    int anchorCoins;
    int suvCount;
    int roomState;
    int minGiftGold;
    int hotValue;
    int heatValue;
    /**
     * Together with selectedFilterIndex, this carries the sticker dialog's last state into the
     * next dialog that opens.
     */
    private int selectedTab;
    /**
     * Cloud default beauty levels, kept apart from beautyData and passed to each new sticker
     * dialog alongside the current values.
     */
    private int beautyParamC;
    private int beautyParamD;
    private int beautyParamE;
    private int beautyParamA;
    /**
     * Where the sticker dialog was opened from. It is copied into every beauty and sticker report.
     */
    private int stickerSource;
    public TopContributionFragmentNew topContribution;
    public BaseFra baseFragment;
    public IMStateMachine imStateMachine;
    /**
     * Set by applyLiveSettings and sent in the push-start request.
     */
    public long liveFlag;
    public KsyRecordClientConfig recordConfig;
    public FrameLayout topContainer;
    /**
     * Create info for video types other than 2, 8 and 10. checkShowOtherApp reads it directly, not
     * through getCurrentInfo.
     */
    public CreateVideoInfo currentInfo;
    public boolean upLiveFlag;
    /**
     * Opens a bonus-task dialog over the page. The second string is passed as the first argument
     * of setTaskInfo, and the dialog's result is ignored.
     */
    public ChestManager.OnMoreActionListener chestCallback = new ChestManager.OnMoreActionListener() {
        @Override
        public final void onMoreAction(String s, String s1) {
            UpLiveActivity activity = UpLiveActivity.this;
            BonusReceiveTaskDialog dialog = BonusReceiveTaskDialog.create(activity, null, new AsyncActionCallback() {
                @Override
                public final void onResult(int resultCode, Object obj) {
                }
            });
            dialog.setTaskInfo(s1, s);
            dialog.show();
        }
    };
    /**
     * Set when the end page is shown. onDestroy sends its own end report only while this is still
     * false and the live had started.
     */
    private boolean endReported = false;
    /**
     * Whether the camera encoder applies filters. It is false only when config "cfg_filter_type"
     * is 0.
     */
    private boolean filterEnabled = false;
    private String extraTagOne = "";
    private String extraTagTwo = "";
    /**
     * One-shot guard for stopping: stopLive and the room's stopLive return while it is set.
     * switchToLiveMode clears it once recording has started, and handleDialogDismissed sets it.
     */
    private boolean stopRequested = false;
    /**
     * Reconnect start, read from the intent. Neither page is shown, canStartLive goes on without a
     * tap, and the push-start request is replaced by the call end messages.
     */
    private boolean needReconnect = false;
    /**
     * Camera in use. It is -1 until switchToPrepareMode finds a front camera (then 1), and
     * onCameraSwitch flips it between 1 and 0. Only the value 1 selects camera type 1, mirrors
     * captures and counts as the front camera.
     */
    private int cameraFacing = -1;
    private int sourceType = 0;
    /**
     * Live kind the whole page branches on: 2 is game or screen capture (PC when screenLiveFlag is
     * set), 8 a beam call, 10 audio, and anything else a camera live. It comes from the intent, is
     * restored from saved state, and is changed by enterGameMode and startNineBeam.
     */
    public int videoType = 1;
    /**
     * True from onSaveInstanceState until onResume. Fragment swaps are skipped while it is set.
     */
    public boolean savedState = false;
    /**
     * Sent with every live stat. onAnchorLeave sets it and onAnchorBack clears it.
     */
    boolean anchorLeft = false;
    /**
     * Chat mode passed to the chat fragment and to the push request. The value 1 swaps width and
     * height of the screen-capture size.
     */
    public int streamMode = 2;
    private int gameNameIdValue = 0;
    /**
     * Start of the current active-time interval, or 0 while the live is not counting. onStart,
     * onStop and enterLiveEndState add each finished interval to activeDurationMs.
     */
    private long resumeTick = 0L;
    public long activeDurationMs = 0L;
    public long totalDurationMs = 0L;
    /**
     * Set by beginLive. canStartLive refuses to start unless this or needReconnect is set, so a
     * create-info answer that arrives before the host tapped start does not start the live.
     */
    private boolean pendingStart = false;
    /**
     * Whether sending lags behind encoding, as worked out by onSendRate. It goes out with each
     * live stat and is cleared on every record pause, resume and stop.
     */
    boolean bitrateUnstable = false;
    /**
     * Consecutive stat rounds with zero bytes sent. Reaching 17 ends a non-audio live with code
     * 13.
     */
    private int lowQosCount = 0;
    /**
     * Stat rounds whose send-buffer drops were at or under the low threshold. badQosCount counts
     * those at or over the high threshold. Both are counted only while recording with the
     * heartbeat on and are sent in the end report.
     */
    private int goodQosCount = 0;
    private int badQosCount = 0;
    /**
     * When the preview surface last appeared while recording. backgroundMs gains the time from
     * here until the surface is lost, and from here until the live ends.
     */
    private long recordStartMs = 0L;
    /**
     * Milliseconds during which the preview surface existed while recording. The end report
     * divides the frame total by it to get fps and also sends it in seconds.
     */
    private long backgroundMs = 0L;
    /**
     * Page creation time. The log upload and the report for a camera that delivered no frame both
     * measure from it.
     */
    private long createdMs = 0L;
    /**
     * Taken from the create answer. It is sent in the start and end reports and copied to the end
     * page.
     */
    private boolean vcallEnabled = false;
    /**
     * Set on first entry and never cleared in this class, so switchToPrepareMode builds the record
     * client only once per page.
     */
    private boolean switchingPrepare = false;
    private LowMemImageView audioBackView = null;
    private FaceLayer.FaceShowCallback faceCallback = null;
    /**
     * Posted 300 s after the live starts when tasks are enabled. It asks the task system for type
     * "2" tasks of this account, keyed by this page's hash.
     */
    private Runnable tokenRefreshTask = new Runnable() {
        @Override
        public final void run() {
            TaskRequestManager.getInstance().requestTask(AccountManager.getInstance().getAccountId(), "2",
                    UpLiveActivity.this.hashCode(), null);
        }
    };
    /**
     * Posted 180 s after the live starts for accounts whose exchange is 0.0. It checks that value
     * again when it runs and then sends the first-gift request for this room and live.
     */
    private Runnable firstGiftTask = new Runnable() {
        @Override
        public final void run() {
            if (AccountManager.getInstance().getCurrentInfo().exchange == 0.0) {
                FirstGiftMessage message = new FirstGiftMessage(UpLiveActivity.this.liveRoomId,
                        UpLiveActivity.this.getLiveId());
                HttpManager.addRequest(message);
            }
        }
    };
    /**
     * Reset when recording starts. postBroadcasterData sends the time elapsed since then.
     */
    private long startTimeMs = System.currentTimeMillis();
    /**
     * One listener object receives both the push-state callbacks and the start callbacks of the
     * record client.
     */
    private StreamListener streamListener = new StreamListener();
    public Beam9DimensUtils.NineBeamMode nineBeamMode = Beam9DimensUtils.NineBeamMode.NINE_MODE;
    /**
     * Added to the preview surface in switchToPrepareMode once the client exists. It forwards the
     * surface's lifecycle to the client and pauses or resumes recording along with it.
     */
    private SurfaceHolder.Callback previewCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            if (UpLiveActivity.this.ksyClient != null) {
                UpLiveActivity.this.ksyClient.surfaceCreated(holder.getSurface());
            }
            // recordStartMs restarts only while recording, so surfaces that appear during preview
            // alone do not count towards backgroundMs.
            if (UpLiveActivity.this.isRecording()) {
                UpLiveActivity.this.recordStartMs = System.currentTimeMillis();
            }
            new StringBuilder("surfaceCreated1  ").append(UpLiveActivity.this.recordStartMs).append(" isRecording() ")
                    .append(UpLiveActivity.this.isRecording());
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A paused recording is resumed before the new surface size reaches the client.
            UpLiveActivity.this.resumeRecordIfPaused();
            if (UpLiveActivity.this.ksyClient != null) {
                UpLiveActivity.this.ksyClient.surfaceChanged(holder.getSurface(), width, height);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            // Closes the open surface interval before pausing. For example, a surface created at
            // 10 000 ms and destroyed at 70 000 ms while recording adds 60 000 ms.
            if (UpLiveActivity.this.isRecording()) {
                UpLiveActivity activity = UpLiveActivity.this;
                activity.backgroundMs = activity.backgroundMs + (System.currentTimeMillis() - UpLiveActivity.this.recordStartMs);
            }
            // Recording is paused before the client is told the surface is gone.
            UpLiveActivity.this.pauseRecordIfWorking();
            if (UpLiveActivity.this.ksyClient != null) {
                UpLiveActivity.this.ksyClient.surfaceDestroyed(holder.getSurface());
            }
            new StringBuilder("surfaceDestroyed  ").append(UpLiveActivity.this.backgroundMs).append(" isRecording() ")
                    .append(UpLiveActivity.this.isRecording());
        }
    };
    /**
     * Lets onDestroy remove previewCallback only if switchToPrepareMode actually added it.
     */
    private boolean previewCallbackAdded = false;
    /**
     * Heartbeat switch. hideAnchorWait turns it on once the push start is accepted, and sending a
     * push-start request turns it off. heartbeatTask and the good and bad QoS counts act only
     * while it is on.
     */
    private boolean heartbeatActive = false;
    /**
     * Callback of the QoS heartbeat request. It hands out stat samples and takes back returned
     * ones, stores the room counters from the answer and supplies freshly measured network info.
     */
    private HeartBeatMessageWithQosData.IHeartBeatMessageWithQosDataCallback qosCallback = new HeartBeatMessageWithQosData.IHeartBeatMessageWithQosDataCallback() {
        @Override
        public final void setStatData(ArrayList<UpLiveHeartBeatStat.HeartStatData> heartStatDatas) {
            if (heartStatDatas != null && UpLiveActivity.this.heartStat != null) {
                UpLiveActivity.this.heartStat.restoreStats(heartStatDatas);
            }
        }

        @Override
        public final void onHeartBeatData(JSONObject jsonObj) {
            if (jsonObj != null) {
                // Missing keys read as 0, except hotValue and suv, which read as -1 so that an
                // absent value stays distinct from zero.
                UpLiveActivity.this.praiseCount = jsonObj.optInt("prais");
                UpLiveActivity.this.viewerCount = jsonObj.optInt("now");
                UpLiveActivity.this.anchorCoins = jsonObj.optInt("hostcurrencynum");
                UpLiveActivity.this.roomState = jsonObj.optInt("roomstate");
                UpLiveActivity.this.minGiftGold = jsonObj.optInt("minGiftGold");
                UpLiveActivity.this.hotValue = jsonObj.optInt("hotValue", -1);
                UpLiveActivity.this.suvCount = jsonObj.optInt("suv", -1);
                UpLiveActivity.this.heatValue = jsonObj.optInt("heat", 0);
                new StringBuilder("praise:").append(UpLiveActivity.this.praiseCount).append(", usercount:")
                        .append(UpLiveActivity.this.viewerCount).append(", money:").append(UpLiveActivity.this.anchorCoins)
                        .append(", suv:").append(UpLiveActivity.this.suvCount).append(", hot:")
                        .append(UpLiveActivity.this.roomState).append(", gift:").append(UpLiveActivity.this.minGiftGold)
                        .append(", hotValue:").append(UpLiveActivity.this.hotValue);
            }
        }

        @Override
        public final ArrayList<UpLiveHeartBeatStat.HeartStatData> getStatData() {
            if (UpLiveActivity.this.heartStat != null) {
                // drainStats empties heartStat's pending samples into the request. Without a
                // collector, an empty list is sent.
                return UpLiveActivity.this.heartStat.drainStats();
            }
            return new ArrayList<>();
        }

        @Override
        public final CMIMNetworkHelper.CMIMNetworkInfo getNetworkInfo() {
            // Cached so that getNetworkInfo and getLastNetworkInfo return the last measured value
            // without measuring again.
            UpLiveActivity.this.networkInfo = CMIMNetworkHelper.getCurrentNetworkInfo(true);
            return UpLiveActivity.this.networkInfo;
        }
    };
    private boolean networkChecked = false;
    private boolean telephonyListening = false;
    private CMIMNetworkHelper.CMIMNetworkInfo networkInfo = null;
    /**
     * Armed 60 s ahead by hideAnchorWait and pushed back by every heartbeat answer with status 0.
     * If it fires, it only logs and re-arms itself, so a silent server produces one log line per
     * minute without ending the live.
     */
    private Runnable heartTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            KewlLiveLogger.log(new StringBuilder("Heart breaks!!! recording = ")
                    .append(UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isWorking()).toString());
            UpLiveActivity.this.resetHeartTimeout();
        }
    };
    /**
     * Heartbeat failures since the last answer with data. It is reset by any such answer and after
     * each failure report.
     */
    private int heartFailCount = 0;
    private HeartBeatMessage.IHeartBeatMessageCallback heartCallback = new HeartBeatMessage.IHeartBeatMessageCallback() {
        @Override
        public final void onHeartBeatResult(int resultCode, Object obj) {
            UpLiveActivity.this.heartFailCount++;
            // Every sixth failure in a row is reported: failures 1 to 5 are silent, the 6th sends
            // the report, and the count starts again at 0.
            if (UpLiveActivity.this.heartFailCount >= 6) {
                UpLiveActivity.this.heartFailCount = 0;
                LiveResultStat.reportHeartbeatFail(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.videoType,
                        UpLiveActivity.this.sdkType, resultCode, obj != null ? obj.toString() : "");
            }
        }

        @Override
        public final void onHeartBeatData(JSONObject jsonObj) {
            if (jsonObj == null) {
                return;
            }
            // The answer is handled on the UI thread because it writes page fields and may end the
            // live, and enterLiveEndState asserts the main thread.
            Runnable task = new Runnable() {
                @Override
                public final void run() {
                    try {
                        UpLiveActivity.this.heartFailCount = 0;
                        UpLiveActivity.this.errorMessage = jsonObj.optString("warningmsg");
                        // getInt and getString throw when "status", "del_type" or "live_status" is
                        // missing. Such an answer is only logged: the timeout is not pushed back
                        // and the forbid info is not read.
                        int status = jsonObj.getInt("status");
                        int delType = jsonObj.getInt("del_type");
                        UpLiveActivity.postLiveStatus(jsonObj.getString("live_status"));
                        UpLiveActivity.this.forbidInfo = UpLiveActivity.parseForbidInfo(jsonObj);
                        // Status 0 means the live may go on, so the heartbeat timeout is pushed
                        // another 60 s ahead.
                        if (status == 0) {
                            UpLiveActivity.this.resetHeartTimeout();
                            return;
                        }
                        KewlLiveLogger.log("heart result stop: " + jsonObj.toString());
                        KsyRecordClient client = UpLiveActivity.this.ksyClient;
                        if (client != null && client.isWorking()) {
                            // Stop type from the answer: status 1 with del_type 0 gives 2, status
                            // 1 with any other del_type gives 1, and status 2 or any other
                            // non-zero status gives 3. The live is ended only if the client is
                            // still working.
                            int stopType = status != 2 && status == 1 ? delType == 0 ? 2 : 1 : 3;
                            // Passing true for fromHeart makes enterLiveEndState stop the record
                            // with type 3, whatever stopType says.
                            UpLiveActivity.this.enterLiveEndState(stopType, true, delType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        KewlLiveLogger.log("heart error", e);
                    }
                }
            };
            UpLiveActivity.this.runOnUiThread(task);
        }
    };
    /**
     * Ends the live with code 6 if the client is still working. OnStartComplete and onDestroy
     * remove this task.
     */
    private Runnable startTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isWorking()) {
                UpLiveActivity.this.enterLiveEndState(6, false, 0);
            }
        }
    };
    private PopupWindow guidePopup = null;
    Runnable dismissPopupTask = new Runnable() {
        @Override
        public final void run() {
            UpLiveActivity.this.dismissGuidePopup();
        }
    };
    private long lastPopupMs = 0L;
    /**
     * Cancelling the birthday dialog behaves like pressing the back key.
     */
    BirthdayDialog.IBirthdayCancelListener birthdayCancelListener = new BirthdayDialog.IBirthdayCancelListener() {
        @Override
        public final void onCancel() {
            UpLiveActivity.this.onBackPressed();
        }
    };
    private WebViewFragment h5Fragment = null;
    private FrameLayout h5Container = null;
    // In PC live mode no camera QoS stats arrive, so this pushes the room's counters every 10 s.
    private final Runnable pcLiveStatTask = new UpLiveActivityPcLiveStatTask(this);
    /**
     * Runs through TimerHandler. Each run made while recording with the heartbeat on counts one
     * tick, and ticks 1, 11, 21 and so on send both heartbeats and the broadcaster data.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public final void run() {
            if (UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isRecording()
                    && UpLiveActivity.this.heartbeatActive) {
                UpLiveActivity.this.heartbeatTicks++;
                if (UpLiveActivity.this.heartbeatTicks % 10L == 1L) {
                    UpLiveActivity.this.reportHeartBeat();
                    UpLiveActivity.this.postBroadcasterDataAsync();
                }
            }
        }
    };
    /**
     * loadBroadcastConfig sets it true for sdk types 1 to 5. The chat's second enable flag goes
     * off when it is true together with sdk 2.
     */
    private boolean vcallSupported = false;
    /**
     * Debug builds may force an sdk type through config "config_force_bcast". The value -1 means
     * no type is forced.
     */
    private int forceBcastType = -1;
    /**
     * Push sdk taken from the create answer (see loadBroadcastConfig). It selects the mixing path
     * in switchToLiveMode, decides which stats stopRecordAndReport sends, and decides whether a
     * start is refused.
     */
    public int sdkType = 0;
    private BeautyData beautyData = null;
    /**
     * Active sticker. Id "0" is the no-sticker placeholder set in switchToPrepareMode, and the
     * sticker reports skip it.
     */
    public StickerBean currentSticker = null;
    /**
     * Sticker list from the server, with the placeholder inserted at index 0. It is fetched the
     * first time the sticker dialog opens.
     */
    private List<StickersItem> stickerList = null;
    private int selectedFilterIndex = 0;
    /**
     * When each sticker download was started, keyed by sticker id. onDownloadStateChanged reports
     * the elapsed time once the download is ready.
     */
    private ConcurrentHashMap<String, Long> stickerDownloadTimes = new ConcurrentHashMap<>();
    /**
     * getAndSet guards keep to one sticker-list request and one filter-list request in flight.
     * Each guard is cleared when its answer arrives.
     */
    private AtomicBoolean stickerRequesting = new AtomicBoolean(false);
    private AtomicBoolean filterRequesting = new AtomicBoolean(false);
    /**
     * When the current real sticker was applied. Its time on screen is reported when it is
     * replaced or when recording stops.
     */
    private long stickerStartMs = 0L;
    /**
     * Progress of the face-model download in percent, shown in the "loading" toast.
     */
    private int downloadPercent = 0;
    /**
     * True except while a tab other than the first is selected in the sticker dialog. It is reset
     * when the dialog closes.
     */
    private boolean beautyDefault = true;

    /**
     * Reports a camera switch with kid set to the client's value plus one, so 0 is sent as 1.
     */
    @Override
    public void onSwitchCameraEnd(int i) {
        BaseTracer tracer = new BaseTracerImpl("kewl_camera_switch").putString("userid2",
                AccountManager.getInstance().getAccountId());
        tracer.put("kid", i + 1);
        tracer.report();
    }

    @Override
    public final ILiveContext getLiveContext() {
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            return chat.liveContext;
        }
        return null;
    }

    /**
     * Two-step warning over the preview. The first step shows at once, the second after 3 s or a
     * tap, and 2 s later the warning hides and the prepare page starts the live. A ViewStub can
     * inflate only once, so a second call finds no stub and returns.
     */
    public final void showUpliveWarning() {
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_uplive_warning);
        if (stub == null) {
            return;
        }
        stub.inflate();
        View rootWarning = findViewById(R.id.layout_uplive_warning);
        if (rootWarning == null) {
            return;
        }
        // The flag is cleared as soon as the warning has been shown.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setBoolean("has_uplive_warning", false);
        View warning1 = findViewById(R.id.uplivew_layout_first);
        View warning2 = findViewById(R.id.uplivew_layout_second);
        View step1 = findViewById(R.id.warning_point_first);
        View step2 = findViewById(R.id.warning_point_second);
        View guideArrow = findViewById(R.id.uplive_guide_arrow);
        View guideClose = findViewById(R.id.uplive_guide_close);
        // Several delayed posts can arrive for the same warning, such as the timer after a tap.
        // hideWarning ignores a warning that is already gone, so the live is started only once.
        rootWarning.setOnClickListener(v -> onWarningRootClicked(rootWarning, warning1, warning2, step1, step2, v));
        guideClose.setOnClickListener(v -> onWarningCloseClicked(rootWarning, v));
        guideArrow.setOnClickListener(v -> onWarningArrowClicked(rootWarning, warning1, warning2, step1, step2, v));
        mainHandler.postDelayed(() -> onWarningTimeout(rootWarning, warning1, warning2, step1, step2), 3000L);
    }

    private void onWarningArrowClicked(View rootWarning, View warning1, View warning2, View step1, View step2, View v) {
        showWarningStep(rootWarning, warning1, warning2, step1, step2);
    }

    private void onWarningTimeout(View rootWarning, View warning1, View warning2, View step1, View step2) {
        showWarningStep(rootWarning, warning1, warning2, step1, step2);
    }

    /**
     * Moves to the second warning step and schedules the hide 2 s later. The timer, the arrow and
     * a tap on the first step all call it, so it may run more than once.
     */
    private void showWarningStep(View rootWarning, View warning1, View warning2, View step1, View step2) {
        warning1.setVisibility(View.GONE);
        warning2.setVisibility(View.VISIBLE);
        step1.setBackgroundResource(R.drawable.warning_point_background_grey);
        step2.setBackgroundResource(R.drawable.warning_point_background_normal);
        mainHandler.postDelayed(() -> hideWarning(rootWarning), 2000L);
    }

    /**
     * Hides the warning and starts the live from the prepare page, unless the warning is already
     * hidden.
     */
    private void hideWarning(View rootWarning) {
        if (rootWarning.getVisibility() == View.GONE) {
            return;
        }
        rootWarning.setVisibility(View.GONE);
        if (prepareFragment != null) {
            prepareFragment.doStartLive();
        }
    }

    /**
     * Reads "forbid_info" from a heartbeat answer: type, sub type, warning text and image list.
     * Without that object an empty UserForbidBO is returned. A null answer gives null, and so does
     * an object with no "images" array, because getJSONArray throws.
     */
    private static UserForbidBO parseForbidInfo(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                JSONObject forbidJson = jsonObj.optJSONObject("forbid_info");
                UserForbidBO bo = new UserForbidBO();
                if (forbidJson != null) {
                    bo.type = forbidJson.optInt("type");
                    bo.subType = forbidJson.optInt("sub_type");
                    bo.warningMsg = forbidJson.optString("warningmsg");
                    JSONArray array = forbidJson.getJSONArray("images");
                    List<String> images = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            images.add(array.optString(i));
                        }
                    }
                    bo.images = images;
                }
                return bo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds an intent for this page through the base class helper and adds the source and game
     * type extras.
     */
    public static Intent createIntent(Context context, int sourceType, int liveType) {
        Intent intent = BaseActivity.createIntent(context, UpLiveActivity.class, (byte) 0);
        intent.putExtra("key_source", sourceType);
        intent.putExtra("key_live_game_type", liveType);
        return intent;
    }

    /**
     * These overloads fill in the defaults: no tags, video type 1, no reconnect and game type 0.
     */
    public static void startUpLive(Context context, int sourceType) {
        startUpLive(context, null, sourceType);
    }

    public static void startUpLive(Context context, ArrayList<String> requestTags, int sourceType) {
        startUpLive(context, requestTags, sourceType, 1, false);
    }

    public static void startUpLive(Context context, ArrayList<String> requestTags, int sourceType, int vtype,
            boolean needReconnect) {
        startUpLive(context, requestTags, sourceType, vtype, needReconnect, 0);
    }

    public static void startUpLive(Context context, ArrayList<String> requestTags, int sourceType, int vtype,
            boolean needReconnect, int liveType) {
        // The page is not opened for a null context, when hasPrivilege reports true (then only a
        // login guide is shown, and only for an Activity context), or on an emulator. The tag list
        // is added only when it is non-empty.
        if (context == null) {
            return;
        }
        if (AccountManager.getInstance().hasPrivilege()) {
            if (context instanceof Activity) {
                LoginGuideDialog.open((Activity) context, "13");
            }
            return;
        }
        if (CommonsSDK.isEmulator()) {
            CustomToast.show(ApplicationDelegate.getContext(), R.string.cannot_uplive_on_simulator, 3000);
            return;
        }
        Intent intent = new Intent(context, UpLiveActivity.class);
        intent.addFlags(268435456);
        if (requestTags != null && requestTags.size() > 0) {
            intent.putStringArrayListExtra("request_tags", requestTags);
        }
        intent.putExtra("key_needrecon", needReconnect);
        intent.putExtra("key_source", sourceType);
        intent.putExtra("key_vtype", vtype);
        intent.putExtra("key_live_game_type", liveType);
        context.startActivity(intent);
    }

    /**
     * Returns false for an empty url and for any url containing one of blockedHosts. For example,
     * an avatar on graph.facebook.com is blocked, and an account with no avatar url is treated the
     * same way.
     */
    public static boolean isNotBlockedHost(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        for (String host : blockedHosts) {
            if (uri.contains(host)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageSource is filled in before super.onCreate runs.
        pageSource = (byte) getIntent().getIntExtra("key_source", 0);
        super.onCreate(savedInstanceState);
        this.upLiveController = new UpLiveController();
        setContentView(R.layout.activity_up_live);
        parseIntent(getIntent());
        // A restored page keeps the video type it had, which overrides the one from the intent.
        if (savedInstanceState != null) {
            this.videoType = savedInstanceState.getInt("save_state_vtype", this.videoType);
        }
        this.serviceConfig = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
        this.topContainer = (FrameLayout) findViewById(R.id.layout_top_contribution);
        this.liveVoteLayout = (FrameLayout) findViewById(R.id.layout_live_vote);
        this.h5Container = (FrameLayout) findViewById(R.id.layout_show_h5);
        this.audioBackView = (LowMemImageView) findViewById(R.id.audio_back);
        this.bitrateText = (TextView) findViewById(R.id.bitrate);
        this.waitBar = (ProgressBar) findViewById(R.id.progress_wait);
        this.cameraView = (CameraSurfaceView) findViewById(R.id.view_preview_surface);
        SurfaceHolder holder = this.cameraView.getHolder();
        // Old platforms need push buffers on the preview surface.
        if (Build.VERSION.SDK_INT < 14) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Opens the camera once the surface exists, unless the permission is still being
        // requested. In that case the permission result calls switchToPrepareMode itself.
        this.cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Without a pending permission request the camera can be opened once the surface exists
                if (!PermissionUtil.needRequest(PermissionUtil.CAMERA_PERMISSIONS)) {
                    UpLiveActivity.this.switchToPrepareMode();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });
        // This window flag stays set for the whole live. stopRecordAndReport(int) clears it.
        getWindow().addFlags(128);
        this.remoteFilterMode = RemoteConfig.getRecBeautyType2();
        if (this.remoteFilterMode == 3) {
            // Remote levels are divided by 5, so level 3 gives 0.6 and level 5 gives 1.0.
            CameraFilterTools.FILTER_GPU_IMAGE_BILATERAL_EX_SMOOTH = ((float) RemoteConfig.getRecBeautyLevel()) / 5.0f;
            CameraFilterTools.FILTER_GPU_IMAGE_BILATERAL_EX_FARI = ((float) RemoteConfig.getRecBeautyFair()) / 5.0f;
            CameraFilterTools.FILTER_GPU_IMAGE_BILATERAL_EX_PINK = ((float) RemoteConfig.getRecBeautyPink()) / 5.0f;
            CameraFilterTools.FILTER_GPU_IMAGE_BILATERAL_EX_ROSY = ((float) RemoteConfig.getRecBeautyRosy()) / 5.0f;
        }
        this.filterEnabled = ConfigManager.getInstance().getInt("cfg_filter_type", 1) != 0;
        LogHelper.getInstance().startUplive = System.currentTimeMillis();
        this.createdMs = System.currentTimeMillis();
        this.anchorDialogQueryManager = new AnchorDialogQueryManager();
        this.containerView = (ViewGroup) findViewById(R.id.fragment_container_upload);
        if (LanguageUtil.isRtl()) {
            this.containerView.setLayoutDirection(1);
        }
        // A reconnect start skips both pages. Otherwise a usable avatar gives the prepare page
        // (the game variant for video type 2, and no page at all for game lives), while a blocked
        // or empty avatar gives the cover-upload page.
        if (!this.needReconnect) {
            if (isNotBlockedHost(AccountManager.getInstance().getCurrentInfo().face)) {
                if (this.gameLiveType == 0) {
                    if (this.videoType == 2) {
                        this.prepareFragment = new UpLiveGamePrepareFragment();
                    } else {
                        this.prepareFragment = new UpLivePrepareFragment();
                    }
                    this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    this.fragmentTransaction.add(R.id.fragment_container_upload, this.prepareFragment);
                    this.fragmentTransaction.commitAllowingStateLoss();
                    bindPrepareFragment(this.prepareFragment);
                    this.prepareFragment.setPageVisible(true);
                }
            } else {
                this.coverFragment = new UploadCoverFragment();
                this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
                this.fragmentTransaction.add(R.id.fragment_container_upload, this.coverFragment);
                this.fragmentTransaction.commitAllowingStateLoss();
            }
        }
        this.birthdayDialog = new BirthdayDialog(this);
        this.birthdayDialog.cancelListener = this.birthdayCancelListener;
        CPUMonitor monitor = CPUMonitor.getInstance();
        // Starts CPU sampling if it is not running: the counters are zeroed under the monitor's
        // write lock and the first sample is scheduled 5 s later. onDestroy stops the sampling.
        if (!monitor.running.get()) {
            BackgroundThread.getHandler().removeCallbacks(monitor.sampleTask);
            monitor.lock.writeLock().lock();
            monitor.totalTime = 0L;
            monitor.idleTime = 0L;
            monitor.processTime = 0L;
            monitor.lastTotalTime = 0L;
            monitor.lastIdleTime = 0L;
            monitor.lastProcessTime = 0L;
            monitor.lock.writeLock().unlock();
            BackgroundThread.getHandler().postDelayed(monitor.sampleTask, 5000L);
            monitor.running.set(true);
        }
        // Records where the page last was: 1 created, 2 stopped, 3 home key, 4 destroyed.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setInt("up_live_normal_flag", 1);
        DownloadUtil.getInstance().registerObserver(this);
        LiveSoundManager manager = LiveSoundManager.getInstance();
        // Sound pool with two streams for the live sounds. onDestroy releases it.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            manager.soundPool = builder.build();
        } else {
            manager.soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        }
        Mp3DownloadMgr downloadMgr = Mp3DownloadMgr.INSTANCE;
        // The start sound comes from the downloaded zip. When the zip is missing, its download
        // starts and no sound is loaded during this creation.
        if (!downloadMgr.hasZipSoundsExist("eat_game_mp3.zip")) {
            Mp3DownloadMgr.INSTANCE.downloadZipIfNeed("eat_game_mp3.zip");
        } else {
            try {
                manager.soundId = manager.soundPool.load(
                        Mp3DownloadMgr.INSTANCE.getSoundFile("uplive.mp3").getAbsolutePath(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 5 is answered in onRequestPermissionsResult, or in onActivityResult after a
        // detour through settings. Until then the preview shows a background image.
        if (PermissionUtil.needRequest(PermissionUtil.CAMERA_PERMISSIONS)) {
            PermissionUtil.request(this, PermissionUtil.CAMERA_PERMISSIONS, 5);
            setBackgroundRes(R.drawable.bg_after_guide);
        }
    }

    /**
     * Removes the top-contribution page and hides its container. The chat's audio flag is set to
     * true first, even when no such page is shown.
     */
    public final void closeTopContribution() {
        setChatPaused(true);
        if (this.topContribution != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(this.topContribution);
            transaction.commitAllowingStateLoss();
            this.topContribution = null;
            this.topContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the flag unchanged to the chat's setAudioEnabled: closing pages pass true, and the
     * end of the live passes false.
     */
    public final void setChatPaused(boolean pause) {
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            chat.setAudioEnabled(pause);
        }
    }

    /**
     * Reads the start extras. Sources 1 and 3 keep the tag list for the prepare page. Source 2
     * uses the first two tags as topic tags and ignores a list with fewer than two.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            this.sourceType = intent.getIntExtra("key_source", 0);
            this.videoType = intent.getIntExtra("key_vtype", 1);
            this.needReconnect = intent.getBooleanExtra("key_needrecon", false);
            this.gameLiveType = intent.getIntExtra("key_live_game_type", 0);
            switch (this.sourceType) {
                case 1:
                    this.requestTags = intent.getStringArrayListExtra("request_tags");
                    return;
                case 2:
                    ArrayList<String> gameTag = intent.getStringArrayListExtra("request_tags");
                    if (gameTag != null && gameTag.size() >= 2) {
                        this.gameTagOne = gameTag.get(0);
                        this.gameTagTwo = gameTag.get(1);
                    }
                    return;
                case 3:
                    this.requestTags = intent.getStringArrayListExtra("request_tags");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Only the extras are read again; nothing that is already running is restarted.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * One-time setup of the camera live. It finds the camera, builds the record client and its
     * encoder, wires the listeners and the preview callback, loads the beauty settings, starts the
     * preview (except for screen capture) and asks for the create info. A failed build ends the
     * live with code 7.
     */
    final void switchToPrepareMode() {
        if (this.switchingPrepare) {
            return;
        }
        boolean success = true;
        this.switchingPrepare = true;
        KewlLiveLogger.log("------------switchToPrepareMode");
        // Any front camera selects facing 1. Without one, cameraFacing stays -1 and
        // buildRecordConfig falls back to camera type 0.
        if (cameraFacing == -1) {
            int cameraCount = CameraHelper.getNumberOfCameras();
            if (cameraCount > 0) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                }
            }
        }
        // createCamearEncoder is reached only when buildRecordConfig returned true.
        if (!buildRecordConfig() || !ksyClient.createCamearEncoder(remoteFilterMode, filterEnabled)) {
            success = false;
        } else {
            this.renderDispatch = new RenderDispatchImpl();
            ksyClient.setRenderDispatchListener(this.renderDispatch);
            ksyClient.setDisplayPreview(cameraView);
            ksyClient.setOrientationActivity(this);
            ksyClient.setOnClientErrorListener(this);
            ksyClient.setLeaveListener(this);
            ksyClient.setSwitchCameraStateListener(this);
            if (cameraView != null) {
                previewCallbackAdded = true;
                cameraView.getHolder().addCallback(previewCallback);
            }
            // Placeholder sticker. The reports and applySticker treat id "0" as no sticker.
            currentSticker = new StickersItem();
            currentSticker.name = "";
            currentSticker.id = "0";
            beautyData = new BeautyData();
            // Beauty settings are saved per account as JSON. An empty value means first use: cloud
            // defaults are applied and saved. Otherwise the keys are read in the order buff, eye,
            // face, white, and a missing key stops the parse there, so the remaining values are
            // left as BeautyData had them.
            String db = ConfigManager.getInstance().getString(
                    "config_uplive_beauty" + AccountManager.getInstance().getAccountId(), "");
            getBaseContext();
            FlavorUtils.isFlavorEnabled();
            if (StringUtil.isEmpty(db)) {
                beautyData.setWhite(CloudConfigDefine.getDefaultBeautyWhite());
                beautyData.setFace(CloudConfigDefine.getDefaultBeautyFace());
                beautyData.setEye(CloudConfigDefine.getDefaultBeautyEye());
                beautyData.setBuff(CloudConfigDefine.getDefaultBeautyBuff());
                ConfigManager.getInstance();
                ConfigManager.setUpliveBeauty(beautyData.toJson());
            } else {
                BeautyData data = beautyData;
                try {
                    JSONObject object = new JSONObject(db);
                    data.setBuff(object.getInt("mBeautyBuff"));
                    data.setEye(object.getInt("mBeautyEye"));
                    data.setFace(object.getInt("mBeautyFace"));
                    data.setWhite(object.getInt("mBeautyWhite"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The cloud defaults are kept apart for the sticker dialog, even when saved values are
            // in use.
            beautyParamC = CloudConfigDefine.getDefaultBeautyBuff();
            beautyParamD = CloudConfigDefine.getDefaultBeautyEye();
            beautyParamE = CloudConfigDefine.getDefaultBeautyFace();
            beautyParamA = CloudConfigDefine.getDefaultBeautyWhite();
            new StringBuilder("dev setDefBeauty: ").append(beautyData);
            if (ksyClient != null) {
                // Parameter ids: 2 is white, 1 buff, 4 face and 3 eye, the same mapping
                // onBeautyChanged uses.
                ksyClient.setBeautyParam(2, beautyData.white);
                ksyClient.setBeautyParam(1, beautyData.buff);
                ksyClient.setBeautyParam(4, beautyData.face);
                ksyClient.setBeautyParam(3, beautyData.eye);
            }
        }
        if (!success) {
            enterLiveEndState(7, false, 0);
            return;
        }
        // Screen capture has no camera preview to start.
        if (!isScreenRecordMode()) {
            ksyClient.startPreview();
            showUpliveWarningIfNeeded();
        }
        // The create info for the current type is requested while the preview runs, and its answer
        // binds the prepare page.
        requestCreateVideoInfo(this.videoType);
    }

    private void changePreviewSize(int width, int height) {
        if (ksyClient != null) {
            ksyClient.changeCameraPreviewSize(width, height);
        }
    }

    /**
     * Builds the linked-user list for live stats: the host first at index "0" (left out for type
     * 8), then the uid and index of each entry in inner. For example, inner
     * [{"uid":"7","index":"2"}] with type 1 gives the host at "0" followed by "7" at "2". If inner
     * is not valid JSON, the list holds only what was added before the parse.
     */
    private static String buildViewerJson(String inner, int videotype) {
        JSONArray viewlist = new JSONArray();
        try {
            if (videotype != 8) {
                JSONObject hostObj = new JSONObject();
                hostObj.put("uid", AccountManager.getInstance().getAccountId());
                hostObj.put("index", "0");
                viewlist.put(hostObj);
            }
            JSONArray array = new JSONArray(inner);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmpobj = array.getJSONObject(i);
                JSONObject subobj = new JSONObject();
                subobj.put("uid", tmpobj.optString("uid"));
                subobj.put("index", tmpobj.optString("index"));
                viewlist.put(subobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return viewlist.toString();
    }

    /**
     * Moves from preview to live. It sizes the preview, starts the QoS stats and the heartbeat
     * timer, configures the encoder for the push sdk and starts recording (or prepares screen
     * capture), registers the call listener, creates the chat and the IMStateMachine, refuses
     * unsupported sdk types, and then sends the start reports and arms the timers.
     */
    private void switchToLiveMode() {
        // Camera lives use 640x480 for beam calls. Otherwise the server's preview size is applied
        // when the client's size differs from it.
        if (!isScreenRecordMode() && !isAudioMode()) {
            if (videoType == 8) {
                changePreviewSize(640, 480);
            } else if (ksyClient.getPreviewWidth() != getPreviewWidthValue()
                    || ksyClient.getPreviewHeight() != getPreviewHeightValue()) {
                changePreviewSize(getPreviewWidthValue(), getPreviewHeightValue());
            }
        }
        KewlLiveLogger.log("------------switchToLiveMode----" + System.currentTimeMillis());
        KewlLiveLogger.log("------------isReContectUpLive----" + needReconnect);
        getWindow().setSoftInputMode(18);
        hideUpliveWarningViews();
        // liveType is given the same follower count for the end page.
        accountCountAtStart = AccountManager.getInstance().getCurrentInfo().followerCount;
        liveType = accountCountAtStart;
        KewlLiveLogger.log("switchToLiveMode: " + getLiveId());
        // A new collector is made for each start, and it shares hintManager with the chat.
        heartStat = new UpLiveHeartBeatStat();
        if (hintManager == null) {
            hintManager = new HostVCallHintManage();
        }
        heartStat.hintManager = hintManager;
        KewlLiveLogger.log("------------ setmURI   uri----" + getStreamUrl());
        recordConfig.setmUrl(getStreamUrl());
        if (ksyClient != null) {
            // The stats and callback listeners sample every 10, the report listener at least every
            // 30: a remote value of 20 gives 30, and 45 gives 45.
            ksyClient.addQosListener(10, heartStat.statsListener);
            ksyClient.addQosListener(10, heartStat.callbackListener);
            ksyClient.addQosListener(Math.max(RemoteConfig.getRecQosT(), 30), heartStat.reportListener);
        }
        heartStat.start(new UpLiveHeartBeatStat.ILiveStatCallBack() {
            @Override
            public final void onStats(long videoBpsKbps, long videoFps, long videoSentSize, long videoDropSize,
                    long sentBytes, long videoDropFrames, long videoSendbufferDroppedFrames, long audioDropFrames,
                    long width, long height) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (imStateMachine != null && hintManager != null) {
                            // Defaults when no call is running: no linked users, link type 1, link
                            // state 1 and an empty extra. buildViewerJson receives the link type,
                            // not the video type.
                            String linkUsers = callBack == null ? "" : callBack.getLinkUsers();
                            int linkType = callBack == null ? 1 : callBack.getLinkType();
                            imStateMachine.sendLiveStat(videoBpsKbps, videoFps, videoSentSize, videoDropSize,
                                    audioDropFrames, videoDropFrames, bitrateUnstable, viewerCount, praiseCount,
                                    anchorCoins, roomState, minGiftGold, hotValue, suvCount,
                                    videoSendbufferDroppedFrames, heatValue, buildViewerJson(linkUsers, linkType),
                                    callBack == null ? 1 : callBack.getLinkType(), anchorLeft,
                                    callBack == null ? 1 : callBack.getLinkState(),
                                    callBack != null ? callBack.getLinkExtra() : "", (int) width, (int) height);
                        }
                        // Any round with bytes sent clears the streak, so only 17 silent rounds in
                        // a row end the live. Because the check uses ==, it fires once per streak.
                        if (sentBytes == 0L) {
                            lowQosCount++;
                        } else {
                            lowQosCount = 0;
                        }
                        if (ksyClient != null && ksyClient.isRecording() && heartbeatActive) {
                            // Rounds between the two thresholds count as neither good nor bad.
                            if (videoSendbufferDroppedFrames <= CloudConfigDefine.getLowDropThreshold()) {
                                goodQosCount++;
                            } else if (videoSendbufferDroppedFrames >= CloudConfigDefine.getHighDropThreshold()) {
                                badQosCount++;
                            }
                        }
                        if (lowQosCount == 17 && !isAudioMode()) {
                            enterLiveEndState(13, false, 0);
                        }
                    }
                });
            }

            @Override
            public final void onSendRate(long bytesSent, long bytesTotal, long elapsedMs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        KsyRecordClient client = ksyClient;
                        KsyRecordClientConfig config = recordConfig;
                        boolean unstable = true;
                        // Outside camera recording that is unpaused and more than 30 s past its
                        // last resume, the flag is cleared. Inside it, when elapsedMs passes the
                        // remote threshold and the push is stable, sending less than (1 - dr) of
                        // the total keeps the flag set. For example, with dr 0.2 and a total of
                        // 1000, 700 sent is below 800 and unstable, while 850 is not.
                        if (client != null && client.isRecording() && !client.isPaused() && !isScreenRecordMode()
                                && System.currentTimeMillis() >= client.getLastResumeWorkTick() + 30000L) {
                            if (elapsedMs > RemoteConfig.getRecQosFps()) {
                                if (config != null && client.isStreamPushStable()) {
                                    if (!((double) bytesSent < (double) bytesTotal * (1.0 - RemoteConfig.getRecQosDr()))) {
                                        unstable = false;
                                    }
                                } else {
                                    unstable = false;
                                }
                            }
                        } else {
                            unstable = false;
                        }
                        bitrateUnstable = unstable;
                    }
                });
            }
        });
        bitrateUnstable = false;
        // Without a stream url nothing is recorded, but the chat and the room below are still set
        // up.
        if (!TextUtils.isEmpty(getStreamUrl())) {
            startTimeMs = System.currentTimeMillis();
            TimerHandler.getIns().schedule(heartbeatTask, 1000L);
            try {
                ksyClient.setPushStreamStateListener(streamListener);
                ksyClient.setStartListener(streamListener);
                CreateVideoInfo createvideoinfo = getCurrentInfo();
                // Bitrate in kbit: the create answer's good or normal value depending on the
                // network, or 680/550 without an answer. Only the non-mixing path uses it,
                // multiplied by 1024, so 550 becomes 563 200.
                int kbit = createvideoinfo != null
                        ? RemoteConfig.isGoodNetwork() ? createvideoinfo.goodBitrate : createvideoinfo.normalBitrate
                        : RemoteConfig.isGoodNetwork() ? 680 : 550;
                int type;
                // Push config type: 8 for beam calls (9 when beamIndex is 1), 10 for audio and 0
                // otherwise.
                if (videoType == 8) {
                    if (beamIndex == 1) {
                        type = 9;
                    } else {
                        type = 8;
                    }
                } else if (videoType == 10) {
                    type = 10;
                } else {
                    type = 0;
                }
                LiveConfig.getInstance();
                LiveConfig.LivePushConfigData cfg = LiveConfig.getLiveConfigForBeamType(type, true, false);
                CommonIMLive solution = null;
                // Mixing path for sdk 4, sdk 3, and sdk 1 with a room id. sdk 4 gets an IM live,
                // sdk 3 a null IM live and sdk 1 none. sdk 1 with a room id, and sdk 3 without mix
                // support, are refused further down.
                if (sdkType == 1 && !TextUtils.isEmpty(getTcRoomId()) || sdkType == 4 || sdkType == 3) {
                    new StringBuilder("TCRoomId = ").append(getTcRoomId());
                    if (sdkType == 4) {
                        solution = FlavorUtils.createIMLive(ApplicationDelegate.getContext().getApplicationContext(),
                                AccountManager.getInstance().getAccountId(), getTcRoomId(), type, true,
                                getLiveSubType(), false);
                    } else if (sdkType == 3) {
                        ApplicationDelegate.getContext().getApplicationContext();
                        AccountManager.getInstance().getAccountId();
                        getTcRoomId();
                        getLiveSubType();
                        solution = FlavorUtils.getNullIMLive();
                    }
                    ksyClient.setLiveSolution(solution);
                    ksyClient.setMixBitrate(cfg.mixBitrate, cfg.getMixWidth(), cfg.getMixHeight());
                    // The small window's rect is in dp, and its left edge moves 2 px to the right
                    // after conversion.
                    Rect smallrect = VcallDimensUtils.getLayoutRect(false);
                    ksyClient.setSmallViewPositionAndSize(DimenUtils.dpToPx(smallrect.left) + 2,
                            DimenUtils.dpToPx(smallrect.top), DimenUtils.dpToPx(smallrect.height()), true, true);
                    recordConfig.setmVideoWidth(cfg.recWidth);
                    recordConfig.setmVideoHeight(cfg.recHeight);
                    boolean dual;
                    // In beam calls the host sits at index 4 in nine mode and at 0 otherwise.
                    // TOW_MODE encodes at the two-person size and bitrate.
                    if (type == 8 || type == 9) {
                        ksyClient.setBeamType(8);
                        ksyClient.setNineBeamMode(nineBeamMode);
                        ksyClient.setHostIndex(nineBeamMode == Beam9DimensUtils.NineBeamMode.NINE_MODE ? 4 : 0);
                        dual = nineBeamMode == Beam9DimensUtils.NineBeamMode.TOW_MODE;
                    } else {
                        dual = false;
                    }
                    int ew = dual ? cfg.nineBeamTwoWidth : cfg.recWidth;
                    int eh = dual ? cfg.nineBeamTwoHeight : cfg.recHeight;
                    int ebps = dual ? cfg.nineBeamTwoBitrate : cfg.recVbr;
                    // sdk 3 has its own frame rate.
                    int efps = sdkType == 3 ? cfg.sdk3FrameRate : cfg.frameRate;
                    ksyClient.setEncodeParams(recordConfig.getVideoWidth(), recordConfig.getVideoHeight(), ew, eh, ebps,
                            cfg.getPushFrameRate(), efps);
                    ksyClient.videoForLandscape(false);
                    if (beamIndex == 1) {
                        ksyClient.closeVideoOutput(true);
                    }
                } else {
                    // Non-mixing path: a fixed 368x640 record size, plus the bitrate from above
                    // except for game lives.
                    ksyClient.setLiveSolution(null);
                    recordConfig.setmVideoWidth(368);
                    recordConfig.setmVideoHeight(640);
                    if (videoType != 2) {
                        recordConfig.setmVideoBitRate(kbit * 1024);
                    }
                    ksyClient.videoForLandscape(false);
                }
                // Output mirroring follows the user's setting.
                ksyClient.setOutputMirror(!ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).isMirrorDisabled());
                KewlLiveLogger.log("startRecord: vcallSupported = " + vcallSupported);
                // Screen capture only stores the capture size here, swapped when streamMode is 1
                // (368x640 becomes 640x368). onActivityResult starts the screen record right after
                // this method returns.
                if (isScreenRecordMode()) {
                    projectionWidth = streamMode == 1 ? recordConfig.getVideoHeight() : recordConfig.getVideoWidth();
                    projectionHeight = streamMode == 1 ? recordConfig.getVideoWidth() : recordConfig.getVideoHeight();
                    recordConfig.setmVideoWidth(projectionWidth);
                    recordConfig.setmVideoHeight(projectionHeight);
                } else {
                    setControllerState(5);
                    ksyClient.startRecord(isAudioMode());
                }
                // Marks the start of the first surface interval and allows stopLive to run again.
                recordStartMs = System.currentTimeMillis();
                stopRequested = false;
            } catch (KsyRecordException e) {
                e.printStackTrace();
                new StringBuilder("Client Error, reason = ").append(e.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (phoneStateListener == null) {
                phoneStateListener = new UplivePhoneStateListener(this);
            }
            if (!telephonyListening) {
                // The call-state listener is registered once per page, and unregisterPhoneListener
                // removes it at the end.
                telephonyListening = true;
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        this.chatContainer = findViewById(R.id.chat_uplive_fragment_container);
        this.chatContainer.setVisibility(View.VISIBLE);
        // Audio lives get the audio chat.
        if (videoType == 10) {
            this.chatFragment = new ChatFraAudioUplive();
        } else {
            this.chatFragment = new ChatFraUplive();
        }
        if (this.hintManager == null) {
            this.hintManager = new HostVCallHintManage();
        }
        chatFragment.setVCallHintManage(this.hintManager);
        // This first call still uses the host fields from before the account refresh below, which
        // are null on a first start. The second call repeats it with the fresh values.
        chatFragment.updateStreamInfo(hostAvatarUrl, hostNickname, getLiveId(), true, liveRoomId, true, hostLevel,
                gameTagTwo, gameTagOne, hostTag);
        chatFragment.setCallBack((ChatFraUplive.ChatFraUpliveCallBack) this);
        chatFragment.setRecordClient(ksyClient);
        // The chat's second enable flag is off only when calls are supported and sdk is 2.
        chatFragment.setEnabled2(!vcallSupported || sdkType != 2);
        chatFragment.setLayoutMode(gameLiveType);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_uplive_fragment_container, this.chatFragment)
                .commitAllowingStateLoss();
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
        hostNickname = accountInfo.face;
        // The avatar field receives the account nickname and the nickname field its face; other
        // calls in this class read these fields as they stand.
        hostAvatarUrl = accountInfo.nickname;
        // The room id is the account uid.
        liveRoomId = accountInfo.uid;
        hostLevel = (int) accountInfo.level;
        hostTag = accountInfo.userTag;
        chatFragment.updateStreamInfo(hostAvatarUrl, hostNickname, getLiveId(), true, liveRoomId, true,
                hostLevel, gameTagTwo, gameTagOne, accountInfo.userTag);
        chatFragment.setChatMode(streamMode);
        chatFragment.setPrivateRoom(isScreenRecordMode());
        chatFragment.setLocked(screenLiveFlag);
        // Live sub types 2 and above make the chat hold a pending dialog.
        boolean pendingDialog = getLiveSubType() >= 2;
        ChatFraUpliveBase chat = chatFragment;
        chat.pendingDialog = pendingDialog;
        chat.setAudioEnabled(accountInfo.chatEnabled);
        String pendingText = getStreamUrl();
        // PC lives show the stream url in the chat as pending text.
        if (isPcLiveMode()) {
            ChatFraUpliveBase chat1 = chatFragment;
            if (chat1 != null) {
                chat1.setPendingText(pendingText);
            }
        }
        chatFragment.setDialogQueryManager(anchorDialogQueryManager);
        chatFragment.setBaseCallBack((ChatFraSdk.ChatFraBaseCallBack) this);
        // A new state machine is made for each start. It joins the chat room and marks the live
        // setting as on; enterLiveEndState marks it off and onDestroy releases it.
        this.imStateMachine = new IMStateMachine(this, chatFragment, this, true, true, isChatRoomEnabled());
        IMStateMachine stateMachine = this.imStateMachine;
        stateMachine.initChatroom(liveRoomId, getLiveId(), hostAvatarUrl, hostNickname, liveRoomId, hostAvatarUrl,
                (int) accountInfo.level, isChatRoomEnabled(), 0);
        this.imStateMachine.requestLiveSetting(liveRoomId, getLiveId(), true);
        this.imStateMachine.registerEventBus();
        // Sets the static video id and host flag once per page.
        if (!imInitialized) {
            new StringBuilder("user id=").append(getLiveId());
            CRLog.logState();
            IMStateMachine stateMachine1 = this.imStateMachine;
            String liveId = getLiveId();
            boolean chatRoomEnabled = isChatRoomEnabled();
            stateMachine1.videoId = liveId;
            IMStateMachine.currentVideoId = stateMachine1.videoId;
            IMStateMachine.isBoZhu = chatRoomEnabled;
            imInitialized = true;
        }
        // isRegistered keeps EventBus from registering the same state machine twice.
        if (this.imStateMachine != null && !EventBus.getDefault().isRegistered(this.imStateMachine)) {
            EventBus.getDefault().register(this.imStateMachine);
        }
        // Registered for video commands under this live id, which executeCommand answers.
        // enterLiveEndState and onDestroy unregister it.
        VideoUtil.getInstance().register(getLiveId(), liveRoomId, true, this);
        new BulletinPresenter(chatFragment, mainHandler);
        int sdk = sdkType;
        // Unsupported sdk types fail the start with code 4: 3 without mix support, and any value
        // other than 0 and 4 (sdk 1 too, with a room id or without).
        if (sdk == 1 && !TextUtils.isEmpty(getTcRoomId())
                || (sdk == 3 ? !CommonsSDK.isMixSdkSupported() : sdk != 4 && (sdk == 5 || sdk != 0))) {
            // Refused sdk types stop here, before the contribution request, the start reports, the
            // start counter and the timers below.
            streamListener.OnStartFailed(4);
            return;
        }
        NetVideoStatUtils.requestContributeInfo(liveRoomId, AccountManager.getInstance().getAccountId(), getLiveId(), 0,
                new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object obj) {
                // Only result 1 with a parsable, successful answer updates the chat and is posted
                // on EventBus.
                if (resultCode == 1) {
                    String info = (String) obj;
                    if (!TextUtils.isEmpty(info)) {
                        ContributeInfoResult result = ContributeInfoResult.parse(info);
                        if (result != null && result.isSuccess()) {
                            if (UpLiveActivity.this.chatFragment != null) {
                                UpLiveActivity.this.chatFragment.setRewardPrivilege(result.data.rewardPrivilege);
                                UpLiveActivity.this.chatFragment.setHotValue(result.data.hotValue);
                            }
                            EventBus.getDefault().post(result);
                        }
                    }
                }
            }
        }, null);
        // Source 13 is reported as 11.
        int reportSource = sourceType != 13 ? sourceType : 11;
        VideoPlayerReport.reportStreamStart(getLiveId(), 1, ConfigManager.getInstance().getInt("cfg_filter_type", 1),
                liveRoomId, reportSource, sdkType, 1, "1", (int) AccountManager.getInstance().getCurrentInfo().level,
                videoType, 1, 2, AccountManager.getInstance().getCurrentInfo().anchorLevel, vcallEnabled,
                nineBeamMode, beamIndex == 1);
        // The broadcaster start record is sent only when the live details were already fetched.
        if (videoInfo != null && AccountManager.getInstance().getCurrentInfo() != null) {
            PostALGDataUtil.LmBroadcasterData up = new PostALGDataUtil.LmBroadcasterData();
            VideoDataInfo videoDataInfo = videoInfo;
            AccountInfo account = AccountManager.getInstance().getCurrentInfo();
            if (videoDataInfo != null && account != null) {
                up.contentType = videoDataInfo.isSpecialLive() ? 4 : 3;
                up.videoType = up.getVideoType(videoDataInfo);
                up.action = 1;
                up.hostUid = videoDataInfo.hostUid;
                up.anchorLevel = account.anchorLevel;
                up.level = account.level;
                up.position = 0;
                up.page = 0;
                up.videoId = videoDataInfo.videoId;
                up.weight = 100;
                up.index = -1;
                up.duration = 0;
                up.extra = 0;
            }
            new PostALGDataUtil().post(up);
        }
        ApplicationDelegate.getContext();
        UaHelper.getInstance();
        UaHelper.reportLiveStart();
        // Both clocks start now: startTime for the durations and resumeTick for the active time.
        this.startTime = System.currentTimeMillis();
        resumeTick = System.currentTimeMillis();
        if (!liveStartReported) {
            liveStartReported = true;
            LiveResultStat.reportLiveStart(0, getLiveId(), this.videoType, this.sdkType);
        }
        ServiceConfigManager config = this.serviceConfig;
        String uid = AccountManager.getInstance().getAccountId();
        // Counts this account's starts in its "uplive_times" setting.
        int times = config.getUpliveTimes(uid);
        config.setInt("uplive_times" + uid, times + 1);
        TaskManager.getInstance();
        // The task refresh fires after 5 min and the first-gift check after 3 min.
        // enterLiveEndState removes the task refresh, and onDestroy removes both.
        if (TaskManager.isTaskEnabled()) {
            mainHandler.postDelayed(tokenRefreshTask, 300000L);
        }
        if (AccountManager.getInstance().getCurrentInfo().exchange == 0.0) {
            mainHandler.postDelayed(firstGiftTask, 180000L);
        }
        ILiveContext liveContext = getLiveContext();
        if (liveContext != null) {
            liveContext.onLiveStart();
        }
        // Network info is measured once on a background thread.
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                CMIMNetworkHelper.getCurrentNetworkInfo(true);
            }
        });
    }

    /**
     * Files a bug report with the vid and type. getLiveId calls it, so every lookup made before a
     * create answer arrives files one.
     */
    private static void reportBugForVideo(String vid, int vtype) {
        try {
            BugReportUtil.reportBug(2025, 0, "vid=" + vid + ", vtpe=" + vtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when IM chat rooms are enabled and the create answer's room mode is 3.
     */
    private boolean isChatRoomEnabled() {
        if (!IMManager.instance().isChatRoomEnabled()) {
            return false;
        }
        return getRoomMode() == 3;
    }

    /**
     * Starts the live in the chosen mode. PC lives hide the camera, start the PC client and its 10
     * s stat task, set up the live and send the push-start request at once. Screen capture asks
     * for capture (request 101) and returns, and onActivityResult continues from there. Audio
     * lives stop the camera preview. Camera and audio lives then return canStartLive's answer.
     */
    public final boolean beginLive() {
        setControllerState(4);
        if (isPcLiveMode()) {
            cameraView.setVisibility(View.GONE);
            if (ksyClient != null) {
                ksyClient.startPcLive();
            }
            TimerHandler.getIns().schedule(pcLiveStatTask, 10000L);
            prepareLiveSession();
            // The push-start request is sent right away, with empty server and cdn values.
            stopRecordAndReport(0, 0, "", "");
            return true;
        }
        if (isScreenRecordMode()) {
            cameraView.setVisibility(View.GONE);
            try {
                projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(projectionManager.createScreenCaptureIntent(), 101);
            } catch (ActivityNotFoundException e) {
                KewlLiveLogger.log(e.toString());
                // Without a capture activity the host sees a toast and the live does not start.
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.start_record_fail), Toast.LENGTH_SHORT);
            }
            return true;
        }
        if (isAudioMode()) {
            cameraView.setVisibility(View.GONE);
            this.ksyClient.stopCameraPreview();
        }
        pendingStart = true;
        return canStartLive();
    }

    @Override
    public final String getAnchorName() {
        // Values kept on the state machine. getChargeStage and getGuardLevel likewise return 0,
        // and this returns "", while the machine does not exist.
        IMStateMachine stateMachine = this.imStateMachine;
        if (stateMachine != null) {
            return stateMachine.anchorName;
        }
        return "";
    }

    @Override
    public final int getChargeStage() {
        IMStateMachine stateMachine = this.imStateMachine;
        if (stateMachine != null) {
            return stateMachine.chargeStage;
        }
        return 0;
    }

    @Override
    public final int getGuardLevel() {
        IMStateMachine stateMachine = this.imStateMachine;
        if (stateMachine != null) {
            return stateMachine.guardType;
        }
        return 0;
    }

    @Override
    public final void setChargeStage(GuardStage.ChargeStage stage) {
        // Stages 1, 2 and 3 are stored as they are; any other stage is stored as 1.
        if (imStateMachine != null) {
            int value = stage.stage;
            int chargeStage = 1;
            if (value != 1) {
                if (value != 2) {
                    if (value == 3) {
                        chargeStage = 3;
                    }
                } else {
                    chargeStage = 2;
                }
            }
            imStateMachine.chargeStage = chargeStage;
        }
    }

    @Override
    public final CMIMNetworkHelper.CMIMNetworkInfo getLastNetworkInfo() {
        // This and getNetworkInfo return the info cached by the last QoS heartbeat, or null before
        // one has run.
        return networkInfo;
    }

    @Override
    public final int getLiveType() {
        return videoType;
    }

    @Override
    public final CMIMNetworkHelper.CMIMNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    @Override
    public final int getUserLevel() {
        // hostLevel is filled from the account in switchToLiveMode.
        return hostLevel;
    }

    /** The room hands a guard charge stage back: kept on the state machine as setChargeStage does. */
    @Override
    public final void onChargeStage(GuardStage.ChargeStage chargeStage) {
        setChargeStage(chargeStage);
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    private boolean isScreenRecordMode() {
        // Below API 21, video type 2 does not count as screen capture and runs as a camera live.
        return videoType == 2 && isLollipopOrLater();
    }

    private boolean isAudioMode() {
        return videoType == 10;
    }

    public final boolean isPcLiveMode() {
        // On API 21 and up a PC live also counts as screen capture, so beginLive checks for PC
        // first.
        return videoType == 2 && screenLiveFlag;
    }

    private void loadBroadcastConfig() {
        // The push sdk is read from the create answer on API 19 and up. "1" to "5" also mark calls
        // as supported and "0" clears that mark. Any other text is parsed as a number ("7" gives
        // 7, support unchanged), and text that is not a number, such as "", leaves sdkType as it
        // was. Below API 19 sdkType stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            String sdkTypeValue = getSdkTypeString();
            if ("1".equalsIgnoreCase(sdkTypeValue)) {
                vcallSupported = true;
                sdkType = 1;
            } else if ("2".equalsIgnoreCase(sdkTypeValue)) {
                vcallSupported = true;
                sdkType = 2;
            } else if ("3".equalsIgnoreCase(sdkTypeValue)) {
                vcallSupported = true;
                sdkType = 3;
            } else if ("4".equalsIgnoreCase(sdkTypeValue)) {
                vcallSupported = true;
                sdkType = 4;
            } else if ("5".equalsIgnoreCase(sdkTypeValue)) {
                vcallSupported = true;
                sdkType = 5;
            } else if ("0".equalsIgnoreCase(sdkTypeValue)) {
                vcallSupported = false;
                sdkType = 0;
            } else {
                try {
                    sdkType = Integer.parseInt(sdkTypeValue);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (CommonConflict.isDebug) {
            forceBcastType = ConfigManager.getInstance().getInt("config_force_bcast", -1);
            if (forceBcastType >= 0) {
                vcallSupported = forceBcastType > 0;
                sdkType = forceBcastType;
            }
        }
        // Debug builds may have forced a type above. Either way, the live session is set up next.
        prepareLiveSession();
    }

    private void prepareLiveSession() {
        // Without a record client the live ends at once with code 7. Otherwise live mode starts
        // and the stream info is reported.
        if (ksyClient == null) {
            enterLiveEndState(7, false, 0);
            return;
        }
        switchToLiveMode();
        reportStreamInfoIfNeeded();
    }

    public final boolean canStartLive() {
        // Starts the live only when there is a stream url and either the host tapped start or this
        // is a reconnect. The return value says whether it went on to start.
        if (TextUtils.isEmpty(getStreamUrl())) {
            return false;
        }
        if (!pendingStart && !needReconnect) {
            return false;
        }
        loadBroadcastConfig();
        return true;
    }

    public final void reportStreamInfoIfNeeded() {
        // Sends the title, location and topic tags once any of them is set and both the room id
        // and the live id are known. setTitle calls it again whenever the title changes.
        if (location == null && TextUtils.isEmpty(locationName) && TextUtils.isEmpty(title)
                && TextUtils.isEmpty(gameTagOne) && TextUtils.isEmpty(gameTagTwo)) {
            return;
        }
        if (!TextUtils.isEmpty(liveRoomId) && !TextUtils.isEmpty(getLiveId())) {
            NetVideoStatUtils.updateLiveInfo(liveRoomId, title, getLiveId(), location, locationName, gameTagOne,
                    liveTypeTag, gameTagTwo);
        }
    }

    private void requestCreateVideoInfo(int requestType) {
        // Asks the server for the create info of the given type. The answer is handled on the UI
        // thread, and only while the page is alive. It is stored in the slot of the requested
        // type, which may differ from videoType, and its vid is saved. Status 1 binds or starts,
        // 1005 opens the overload dialog, 1008 the forbid dialog, and any other result finishes
        // the page with a network error.
        waitBar.setVisibility(View.VISIBLE);
        setControllerState(2);
        CreateVideoInfoDeviceRequest req = new CreateVideoInfoDeviceRequest(this, needReconnect,
                AccountManager.getInstance().getAccountId(), videoType, gameLiveType, new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object obj) {
                UpLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (!UpLiveActivity.this.isFinishing() && !UpLiveActivity.this.isDestroyed()) {
                            UpLiveActivity.this.waitBar.setVisibility(View.GONE);
                            UpLiveActivity.this.setControllerState(3);
                            if (obj != null && obj instanceof CreateVideoInfo) {
                                CreateVideoInfo info = (CreateVideoInfo) obj;
                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                                        .setString("up_live_last_vid", info.vid);
                                if (info != null && UpLiveActivity.this.upLiveController != null) {
                                    // The controller learns the room id and type of the latest
                                    // answer.
                                    UpLiveActivity.this.upLiveController.tcRoomId = info.tcRoomId;
                                    UpLiveActivity.this.upLiveController.videoType = requestType;
                                }
                                if (requestType == 2) {
                                    UpLiveActivity.this.gameVideoInfo = info;
                                } else if (requestType == 8) {
                                    UpLiveActivity.this.vcallVideoInfo = info;
                                } else if (requestType == 10) {
                                    UpLiveActivity.this.audioVideoInfo = info;
                                } else {
                                    UpLiveActivity.this.currentInfo = info;
                                }
                                // Whether the live may turn multi-guest: the prepare page offers it only with the answer.
                                SevenVCallCheckTypeMessage.sendCheckType(UpLiveActivity.this.getLiveId(),
                                        new UpLiveActivityVCallCheckCallback(UpLiveActivity.this));
                                UpLiveActivity.this.vcallEnabled = info.vcallEnabled;
                                int status = info.status;
                                if (status == 1) {
                                    // With a stream url the prepare page receives the new values.
                                    // A reconnect starts at once, and a game live with a usable
                                    // avatar on a live page drops the cover page and begins.
                                    if (!TextUtils.isEmpty(info.streamUrl)) {
                                        UpLiveActivity.this.bindPrepareFragment(UpLiveActivity.this.prepareFragment);
                                        if (UpLiveActivity.this.needReconnect) {
                                            UpLiveActivity.this.canStartLive();
                                        }
                                        if (UpLiveActivity.this.gameLiveType != 0
                                                && UpLiveActivity.isNotBlockedHost(
                                                        AccountManager.getInstance().getCurrentInfo().face)
                                                && UpLiveActivity.this.isActive()) {
                                            UpLiveActivity.this.removeCoverFragment();
                                            UpLiveActivity.this.beginLive();
                                        }
                                        UpLiveActivity.this.checkShowOtherApp();
                                        return;
                                    }
                                    // Without a stream url, camera types 1 and 6 still get the
                                    // server's preview size, and canStartLive then declines
                                    // because there is no url.
                                    if (requestType == 1 || requestType == 6) {
                                        UpLiveActivity.this.changePreviewSize(UpLiveActivity.this.getPreviewWidthValue(),
                                                UpLiveActivity.this.getPreviewHeightValue());
                                    }
                                    UpLiveActivity.this.canStartLive();
                                    return;
                                }
                                if (status == 1005) {
                                    UpLiveActivity.this.showOverloadDialog(resultCode);
                                    return;
                                }
                                if (status == 1008) {
                                    String forbidMessage = info.forbidMessage;
                                    // The server's text is used when it has one; otherwise the
                                    // text is built from the forbid length.
                                    String message = TextUtils.isEmpty(forbidMessage)
                                            ? UpLiveActivity.this.getForbidMessage() : forbidMessage;
                                    info.getForbidInfo().text = message;
                                    UpLiveActivity.this.showForbidDialog(info.getForbidInfo());
                                    return;
                                }
                                ToastUtils.showResource(UpLiveActivity.this, R.string.tips_network_error, Toast.LENGTH_SHORT);
                                UpLiveActivity.this.finish();
                                return;
                            }
                            ToastUtils.showResource(UpLiveActivity.this, R.string.tips_network_error, Toast.LENGTH_SHORT);
                            UpLiveActivity.this.finish();
                        }
                    }
                });
            }
        });
        HttpManager.addRequest(req);
    }

    @Override
    public void onClientError(int type, int what) {
        // Maps record client errors to end types on the UI thread, and only while the client
        // works: type 1 gives 8, 2 gives 9, 4 gives 10, and 5 gives 14 (for what 13) or 7. Other
        // types do not end the live. Codes 11 to 15 also set the error text shown on the end page.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                KsyRecordClient client = UpLiveActivity.this.ksyClient;
                if (client != null && client.isWorking()) {
                    int mode;
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 4) {
                                if (type != 5) {
                                    mode = -1;
                                } else if (what == 13) {
                                    mode = 14;
                                } else {
                                    mode = 7;
                                }
                            } else {
                                mode = 10;
                            }
                        } else {
                            mode = 9;
                        }
                    } else {
                        mode = 8;
                    }
                    switch (what) {
                        case 11:
                            UpLiveActivity.this.errorMessage = "ERROR_MEDIA_CODER_START_FAILED";
                            break;
                        case 12:
                            UpLiveActivity.this.errorMessage = "ERROR_CAMERA_START_FAILED";
                            break;
                        case 13:
                            UpLiveActivity.this.errorMessage = "ERROR_CAMERA_BACKGROUND";
                            break;
                        case 14:
                            UpLiveActivity.this.errorMessage = "ERROR_MEDIA_RECORDER_SERVER_DIED";
                            break;
                        case 15:
                            UpLiveActivity.this.errorMessage = "ERROR_MEDIA_RECORDER_UNKNOWN";
                            break;
                        default:
                            break;
                    }
                    if (mode != -1) {
                        UpLiveActivity.this.enterLiveEndState(mode, false, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onAnchorLeave() {
        // Tells the room the host left (status 0); onAnchorBack sends status 1. Both keep the
        // state for the live stats.
        AnchorLeaveMsgContent content = new AnchorLeaveMsgContent(0, "", hostAvatarUrl, liveRoomId, getLiveId());
        content.setIsMine(true);
        ChatRoomClient.getInstance().sendMessage(content, getLiveId());
        anchorLeft = true;
    }

    @Override
    public void onAnchorBack() {
        AnchorLeaveMsgContent content = new AnchorLeaveMsgContent(1, "", hostAvatarUrl, liveRoomId, getLiveId());
        content.setIsMine(true);
        ChatRoomClient.getInstance().sendMessage(content, getLiveId());
        anchorLeft = false;
    }

    public final boolean isFrontCamera() {
        return cameraFacing == 1;
    }

    private boolean buildRecordConfig() {
        // Builds the record config from remote settings and creates the record client, with face
        // detection when cloud config enables it. The client exists even when the config fails to
        // build, and false is returned in that case. With a usable detector, the anchor's sticker
        // list is fetched so the configured default sticker can be preloaded.
        KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
        builder.setVideoProfile(4);
        builder.setVideoBitRate(isScreenRecordMode() ? RemoteConfig.getRecVbrGame() : RemoteConfig.getRecVbr());
        builder.setVideoFrameRate(RemoteConfig.getRecVfr());
        builder.setVideoKeyframeInterval(RemoteConfig.getRecVki());
        builder.setAudioBitRate(RemoteConfig.getRecAbr());
        // Only facing 1 selects camera type 1; both 0 and -1 give 0.
        builder.setCameraType(cameraFacing == 1 ? 1 : 0);
        builder.setMediaCodecEnabled(true);
        builder.setRotateByCodec(false);
        try {
            recordConfig = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean faceEnabled = CloudConfigDefine.isFaceDetectEnabled();
        IFaceDetect detector;
        if (faceEnabled) {
            detector = FlavorUtils.createFaceDetect(this);
        } else {
            detector = null;
        }
        ksyClient = new KsyRecordClient(this, 1, mainHandler, faceEnabled, detector);
        KsyRecordClientConfig config = recordConfig;
        if (config == null) {
            return false;
        }
        ksyClient.setConfig(config);
        ksyClient.setRunReconnectCallback(new KsyRecordSender.RunReconnectCallback() {
            @Override
            public final void onReTry(int connectTime, boolean isReconClass) {
                BaseTracer tracer = new BaseTracerImpl("kewl_70044");
                // Reconnect attempts are reported with kid 1 for the reconnect class and 2
                // otherwise, together with the connect time.
                tracer.put("kid", isReconClass ? 1 : 2);
                BaseTracer tracer1 = tracer.putString("liveid2", UpLiveActivity.this.getLiveId())
                        .putString("userid2", UpLiveActivity.this.liveRoomId);
                tracer1.put("cot", connectTime);
                tracer1.report();
            }
        });
        if (faceEnabled && detector != null && detector.isAvailable(this)) {
            AccountInfo account = AccountManager.getInstance().getCurrentInfo();
            if (account != null) {
                String defaultStickerId = CloudConfigDefine.getDefaultStickerId();
                AnchorStickerListMessage message = new AnchorStickerListMessage(
                        AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                    @Override
                    public final void onResult(int resultCode, Object result) {
                        if (resultCode != 1 || !(result instanceof AnchorStickerListMessage.Result)) {
                            return;
                        }
                        List<StickersItem> items = ((AnchorStickerListMessage.Result) result).stickers;
                        if (items == null || TextUtils.isEmpty(defaultStickerId)) {
                            return;
                        }
                        // Preload the sticker configured as default if the anchor may use it
                        for (StickersItem item : items) {
                            // Stickers above the anchor's level are skipped, and the first one
                            // with the default id is preloaded.
                            if (item != null && TextUtils.equals(defaultStickerId, item.id)
                                    && account.anchorLevel >= item.getAnchorLevel()) {
                                UpLiveActivity.this.preloadSticker(item);
                                return;
                            }
                        }
                    }
                });
                HttpManager.addRequest(message);
            }
        }
        return true;
    }

    private String getStreamHost() {
        // Host part of the stream url, or null when there is no url.
        if (!TextUtils.isEmpty(getStreamUrl())) {
            return Uri.parse(getStreamUrl()).getHost();
        }
        return null;
    }

    private String getServerIp() {
        KsyRecordClient client = ksyClient;
        String sip;
        // Server ip from the sender, otherwise the DNS cache's answer for the stream host,
        // otherwise "".
        if (client != null) {
            sip = client.getSenderServerIP();
        } else {
            sip = null;
        }
        if (TextUtils.isEmpty(sip)) {
            sip = LiveDnsCache.getInstance().lookup(getStreamHost());
        }
        if (sip != null) {
            return sip;
        }
        return "";
    }

    private void stopRecordAndReport(int stopType) {
        bitrateUnstable = false;
        // Stops recording and reports the session's send stats, finishes the video, closes the
        // chat and the sticker timing, tells the room the live stopped and drops the stat
        // listeners. For sdk types above 0 the stats come from the QoS collector, and for sdk 0
        // from the sender's counters.
        ksyClient.stopRecord();
        UpLiveHeartBeatStat.HeartStatData data = new UpLiveHeartBeatStat.HeartStatData();
        StatSender2 sender2 = ksyClient.getStatSender2();
        long allTime = 0L;
        long connectTime;
        if (sdkType > 0) {
            UpLiveHeartBeatStat heart = heartStat;
            if (heart != null) {
                UpLiveHeartBeatStat.HeartStatData tmp = heart.getCurrentStat();
                if (tmp != null) {
                    data.videoSentFrames = tmp.videoSentFrames;
                    data.videoSentSize = tmp.videoSentSize;
                    data.videoDropSize = tmp.videoDropSize;
                    data.videoDropFrames = tmp.videoDropFrames;
                    data.videoInputSize = tmp.videoInputSize;
                    data.videoInputFrames = tmp.videoInputFrames;
                    data.audioSentFrames = tmp.audioSentFrames;
                    data.audioSentSize = tmp.audioSentSize;
                    data.audioDropSize = tmp.audioDropSize;
                    data.audioDropFrames = tmp.audioDropFrames;
                    data.audioInputSize = tmp.audioInputSize;
                    data.audioInputFrames = tmp.audioInputFrames;
                    data.avgPing = tmp.avgPing;
                    data.zeroPingCount = tmp.zeroPingCount;
                    // allTime is the time since the collector's current sample began.
                    allTime = SystemClock.elapsedRealtime() - tmp.timestamp;
                } else {
                    allTime = 0L;
                }
                connectTime = 0L;
            } else {
                connectTime = 0L;
            }
        } else if (sender2 != null) {
            data.videoSentFrames = sender2.v_sent_pack;
            data.videoSentSize = sender2.v_sent_size;
            data.videoDropSize = sender2.v_drop_size;
            data.videoDropFrames = sender2.v_drop_pack;
            data.videoInputSize = sender2.v_add_size;
            data.videoInputFrames = sender2.v_add_pack;
            data.audioSentFrames = sender2.a_sent_pack;
            data.audioSentSize = sender2.a_sent_size;
            data.audioDropSize = sender2.a_drop_size;
            data.audioDropFrames = sender2.a_drop_pack;
            data.audioInputSize = 0;
            data.audioInputFrames = sender2.a_add_pack;
            UpLiveHeartBeatStat heart2 = heartStat;
            if (heart2 != null) {
                UpLiveHeartBeatStat.HeartStatData tmp2 = heart2.getCurrentStat();
                if (tmp2 != null) {
                    data.avgPing = tmp2.avgPing;
                    data.zeroPingCount = tmp2.zeroPingCount;
                }
            }
            allTime = sender2.getAllTime();
            connectTime = sender2.getConnTime();
        } else {
            connectTime = 0L;
        }
        // Sent and dropped video frames are capped at the number of frames put in, so 1 050 sent
        // out of 1 000 input is reported as 1 000.
        data.videoSentFrames = Math.min(data.videoSentFrames, data.videoInputFrames);
        data.videoDropFrames = Math.min(data.videoDropFrames, data.videoInputFrames);
        BaseTracer tracer = new BaseTracerImpl("kewl_140001").putString("liveid2", getLiveId()).put("alltime", allTime)
                .put("contime", connectTime);
        tracer.put("vsentsize", data.videoSentSize);
        tracer.put("vsentpack", data.videoSentFrames);
        tracer.put("asentsize", data.audioSentSize);
        tracer.put("asentpack", data.audioSentFrames);
        tracer.put("vdroppack", data.videoDropFrames);
        tracer.put("adroppack", data.audioDropFrames);
        tracer.put("vdropsize", data.videoDropSize);
        tracer.put("adropsize", data.audioDropSize);
        tracer.putString("streamname", getStreamHost()).putString("serverip", getServerIp()).put("pg_avg", data.avgPing)
                .put("pg_fail", data.zeroPingCount).report();
        if (!TextUtils.isEmpty(getLiveId())) {
            getApplicationContext();
            String liveId = getLiveId();
            KewlLiveLogger.log("start report video finish");
            AccountActionUtil.reportVideoFinish(AccountManager.getInstance().getAccountId(), liveId,
                    new AccountActionUtil.AccountActionInterface() {
                @Override
                public final void onSuccess() {
                }

                @Override
                public final void onError(int errorNo, String errMsg) {
                }
            });
        }
        // Clears the window flag set in onCreate.
        getWindow().clearFlags(128);
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            chat.onRecordStopped();
            chatContainer.setVisibility(View.GONE);
            StickerBean sticker = currentSticker;
            // A real sticker still on screen has its time reported. Type "3002" counts as magic,
            // and anything else as a sticker.
            if (sticker != null && !TextUtils.equals("0", sticker.id)) {
                long stickerTime = System.currentTimeMillis() - stickerStartMs;
                if (!TextUtils.isEmpty(getLiveId())) {
                    int typeid = TextUtils.equals("3002", currentSticker.type) ? BeautyCommonReport.TYPE_MAGIC
                            : BeautyCommonReport.TYPE_STICKER;
                    BeautyCommonReport.reportSticker(Integer.parseInt(currentSticker.id), 2, stickerTime, getLiveId(),
                            stickerSource, typeid);
                }
            }
        }
        IMStateMachine stateMachine = this.imStateMachine;
        if (stateMachine != null) {
            // Stop type 0 becomes end type 1, and any other stop type becomes 3.
            int endType = stopType == 0 ? 1 : 3;
            LiveVideoStopMsgContent content = new LiveVideoStopMsgContent(stateMachine.myUserId, stateMachine.anchorName,
                    stateMachine.videoId, endType);
            content.setIsMine(true);
            stateMachine.sendMessage(content, stateMachine.videoId);
        }
        releaseStatListeners();
    }

    private void releaseStatListeners() {
        // Removes every QoS listener from the client, then stops and drops the collector. A second
        // call finds nothing left to do.
        KsyRecordClient client = ksyClient;
        if (client != null) {
            client.removeAllQosListeners();
        }
        UpLiveHeartBeatStat heart = heartStat;
        if (heart != null) {
            heart.stop();
            heartStat = null;
        }
    }

    public final void stopLive() {
        // Stop requested by the host. It runs once because of stopRequested and clears the
        // continue flag for camera lives. A previewing client only has its record stopped;
        // otherwise the end state is entered. The chat is then told the live finished.
        if (this.ksyClient == null) {
            return;
        }
        bitrateUnstable = false;
        if (stopRequested) {
            return;
        }
        stopRequested = true;
        if (videoType == 1) {
            ConfigManager.getInstance();
            ConfigManager.setBooleanValue("uplive_continue", false);
        }
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isPreviewing()) {
            stopRecordAndReport(0);
        } else {
            enterLiveEndState(0, false, 0);
        }
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            chat.onLiveFinish();
        }
    }

    public final Bitmap captureBitmap() {
        // Snapshot of the camera frame, mirrored for the front camera. It is null without a client
        // or a frame.
        KsyRecordClient client = this.ksyClient;
        if (client == null) {
            return null;
        }
        Bitmap captureBitmap = client.getCaptureBitmap();
        return captureBitmap != null && cameraFacing == 1 ? BitmapUtils.flipHorizontal(captureBitmap) : captureBitmap;
    }

    private void enterLiveEndState(int endType, boolean fromHeart, int delType) {
        // Ends the live and must run on the main thread. It cancels the heartbeat timeout and the
        // task refresh, closes the room side, removes the chat, shows the end page, stops the
        // record (with type 3 when the heartbeat ended it) and sends the playback and preview
        // reports. The live context hears a normal end only for end type 0.
        RuntimeCheck.assertMainThread();
        StringBuilder builder = new StringBuilder("toLiveEndState: ").append(endType).append(" KeyMsgCount ");
        IMStateMachine stateMachine = this.imStateMachine;
        KewlLiveLogger.log(builder.append(stateMachine != null ? stateMachine.keyMsgCount : -1).toString());
        StringBuilder builder1 = new StringBuilder("toLiveEndState: ").append(endType).append(" KeyMsgCount ");
        IMStateMachine stateMachine1 = this.imStateMachine;
        builder1.append(stateMachine1 != null ? stateMachine1.keyMsgCount : -1);
        mainHandler.removeCallbacks(heartTimeoutTask);
        mainHandler.removeCallbacks(tokenRefreshTask);
        ILiveContext liveContext = getLiveContext();
        if (liveContext != null) {
            liveContext.onLiveEnd(endType == 0);
        }
        IMStateMachine stateMachine2 = this.imStateMachine;
        if (stateMachine2 != null) {
            stateMachine2.requestLiveSetting(liveRoomId, getLiveId(), false);
        }
        setChatPaused(false);
        if (chatFragment != null) {
            removeChatFragment();
        }
        ViewGroup container = this.containerView;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        hideUpliveWarningViews();
        if (!isFinishing() && !isDestroyed()) {
            endReported = true;
            // The end page gets the duration in whole seconds since the start, or 0 if the live
            // never started; 95 400 ms gives 95.
            showEndFragment(endType, startTime > 0L ? (int) ((System.currentTimeMillis() - startTime) / 1000L) : 0,
                    delType);
        }
        if (videoType == 1) {
            ConfigManager.getInstance();
            ConfigManager.setBooleanValue("uplive_continue", false);
        }
        if (this.ksyClient != null && fromHeart) {
            stopRecordAndReport(3);
        } else if (this.ksyClient != null) {
            stopRecordAndReport(endType);
        }
        dismissAlert();
        if (!TextUtils.isEmpty(getLiveId())) {
            // Total time since the start. The open active interval is added and then closed.
            liveDuration = totalDurationMs = System.currentTimeMillis() - startTime;
            if (resumeTick != 0L) {
                activeDurationMs += System.currentTimeMillis() - resumeTick;
            }
            resumeTick = 0L;
            int reportSource = sourceType != 13 ? sourceType : 11;
            // The last surface interval ends now.
            this.backgroundMs += System.currentTimeMillis() - recordStartMs;
            KsyRecordClient client = this.ksyClient;
            long frameTotal;
            if (client == null) {
                frameTotal = 0L;
            } else {
                frameTotal = (int) client.getNewFrameTotalCount();
            }
            VideoDataInfo data = this.videoInfo;
            // Likes come from the live details, or are 0 if those were never fetched.
            likeCount = data != null ? data.likeCount : 0;
            boolean mirrorDisabled = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).isMirrorDisabled();
            VideoPlayerReport.reportPlayback(getLiveId(), 1, reportSource, 1, liveDuration, activeDurationMs, 1, "1",
                    (int) AccountManager.getInstance().getCurrentInfo().level, videoType, 1,
                    AccountManager.getInstance().getCurrentInfo().anchorLevel, 2, badQosCount, goodQosCount,
                    (int) frameTotal, this.backgroundMs / 1000L, likeCount, 0, vcallEnabled, mirrorDisabled);
            postBroadcasterData();
            KsyRecordClient client1 = this.ksyClient;
            int hwCode;
            int texture;
            if (client1 != null) {
                // Without a client the preview report assumes hardware coding and no texture
                // input.
                hwCode = client1.isHwCode() ? 1 : 0;
                texture = this.ksyClient.isTexture() ? 1 : 0;
            } else {
                hwCode = 1;
                texture = 0;
            }
            String hardware = CpuInfo.getInstance().getHardware();
            BaseTracer tracer = new DualTracerImpl("kewl_camera_preview_info").putString("vid", getLiveId())
                    .putString("uid", AccountManager.getInstance().getAccountId()).putString("cpu", hardware)
                    .putString("model_xh", Build.MODEL);
            KsyRecordClient client2 = this.ksyClient;
            tracer.put("previewwidth", client2 != null ? client2.getPreviewWidth() : 0);
            KsyRecordClient client3 = this.ksyClient;
            tracer.put("previewheight", client3 != null ? client3.getPreviewHeight() : 0);
            tracer.put("isminsize", 0);
            tracer.put("iscontaincpu", CameraPreviewHelper.isCludeCPU ? 1 : 0);
            tracer.put("iscontainmodel", CameraPreviewHelper.isCludeMODEL ? 1 : 0);
            long background = this.backgroundMs;
            // Frames per second over the surface time: 54 000 frames in 1 800 000 ms gives 30. It
            // is 0 when no surface time was counted.
            tracer.put("fps", background == 0L ? 0 : (int) (frameTotal * 1000L / background));
            BaseTracer tracer1 = tracer.put("backtime", this.backgroundMs / 1000L);
            KsyRecordClient client4 = this.ksyClient;
            tracer1.put("frametotal", client4 != null ? (int) client4.getNewFrameTotalCount() : 0);
            tracer1.put("vtype", videoType);
            tracer1.put("sdktype", sdkType);
            tracer1.put("texturein", texture);
            tracer1.put("hwcoding", hwCode);
            tracer1.put("kid", 1);
            tracer1.report();
        }
        unregisterPhoneListener();
        DelayManager.getInstance().clear();
        VideoUtil.getInstance().unregister(getLiveId());
    }

    private void showEndFragment(int endType, int duration, int delType) {
        // The config flag picks the new or the old end page. Both receive the type, sdk, delete
        // type, duration, error text ("" when there is none) and forbid info.
        boolean useNewEnd = ConfigManager.getInstance().getBoolean("config_uplive_end_ab", false);
        String empty = "";
        if (useNewEnd) {
            newEndFragment = NewUpLiveEndFragment.newInstance(this.videoType, endType, sdkType, delType, duration,
                    !TextUtils.isEmpty(errorMessage) ? errorMessage : empty, forbidInfo);
            newEndFragment.vcallEnabled = vcallEnabled;
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_uplive_end, newEndFragment)
                    .commitAllowingStateLoss();
            return;
        }
        endFragment = UpLiveEndFragment.newInstance(this.videoType, endType, sdkType, delType, duration,
                !TextUtils.isEmpty(errorMessage) ? errorMessage : empty, forbidInfo);
        endFragment.vcallEnabled = vcallEnabled;
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_uplive_end, endFragment)
                .commitAllowingStateLoss();
    }

    private void removeChatFragment() {
        // The chat is removed only while the page is alive; otherwise the reference is kept.
        if (chatFragment != null && isActive()) {
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            chatFragment = null;
        }
    }

    private void postBroadcasterData() {
        // Sends the broadcaster summary once the live details and the state machine both exist. It
        // carries the followers gained as a short (1 250 now minus 1 200 at the start gives 50),
        // the chat message count, the time since recording started and the active time.
        if (videoInfo != null && imStateMachine != null && AccountManager.getInstance().getCurrentInfo() != null) {
            PostALGDataUtil.LmBroadcasterData data = new PostALGDataUtil.LmBroadcasterData();
            data.fill(videoInfo, AccountManager.getInstance().getCurrentInfo(),
                    (short) (AccountManager.getInstance().getCurrentInfo().followerCount - accountCountAtStart),
                    imStateMachine.messageCount, System.currentTimeMillis() - startTimeMs, activeDurationMs);
            new PostALGDataUtil().post(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A running interval restarts now, so time spent stopped is not counted: stopped at 100 s
        // and started again at 160 s, the 60 s in between are left out.
        if (resumeTick != 0L) {
            resumeTick = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the active interval and opens a new one.
        if (resumeTick != 0L) {
            activeDurationMs += System.currentTimeMillis() - resumeTick;
            resumeTick = System.currentTimeMillis();
        }
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setInt("up_live_normal_flag", 2);
    }

    @Override
    public void onDestroy() {
        // Final teardown. It deletes the replay if the end page asked for it, stops CPU sampling,
        // starts one log upload, releases the state machine, record client, screen capture, hint
        // manager and sounds, and cancels every pending post and timer. The client's stream and
        // start listeners are set to null before a still-working record is stopped.
        if (ConfigManager.getInstance().getBoolean("config_uplive_end_ab", false)) {
            NewUpLiveEndFragment fragment = newEndFragment;
            if (fragment != null && fragment.shouldDeleteReplay()) {
                DelReplayMessage message = new DelReplayMessage(AccountManager.getInstance().getAccountId(), getLiveId());
                HttpManager.addRequest(message);
            }
        } else {
            UpLiveEndFragment fragment = endFragment;
            if (fragment != null && fragment.deleteReplay) {
                DelReplayMessage message = new DelReplayMessage(AccountManager.getInstance().getAccountId(), getLiveId());
                HttpManager.addRequest(message);
            }
        }
        CPUMonitor monitor = CPUMonitor.getInstance();
        if (monitor.running.get()) {
            monitor.running.set(false);
            BackgroundThread.getHandler().removeCallbacks(monitor.sampleTask);
        }
        RecordLogUploader.getInstance().userId = AccountManager.getInstance().getAccountId();
        RecordLogUploader uploader = RecordLogUploader.getInstance();
        boolean vcall = this.vcallSupported;
        String liveId = this.lastLiveId;
        long elapsed = System.currentTimeMillis() - createdMs;
        Object lock = uploader.uploadLock;
        // Only one upload runs at a time: the flag is taken under the uploader's lock, and the
        // block is left if another upload already holds it. Without a network connection the flag
        // is given back at once.
        uploadBlock: {
            synchronized (lock) {
                if (uploader.uploading) {
                    break uploadBlock;
                }
                uploader.uploading = Boolean.TRUE;
            }
            if (!NetworkMonitor.networkConnected()) {
                uploader.uploading = Boolean.FALSE;
            } else {
                BackgroundThreadPool.post(() -> uploader.uploadDumpLog(elapsed, vcall, liveId), "upload_dump_log");
            }
        }
        super.onDestroy();
        CameraSurfaceView view = cameraView;
        if (view != null && previewCallbackAdded) {
            previewCallbackAdded = false;
            view.getHolder().removeCallback(previewCallback);
        }
        if (this.imStateMachine != null && EventBus.getDefault().isRegistered(this.imStateMachine)) {
            EventBus.getDefault().unregister(this.imStateMachine);
        }
        IMStateMachine stateMachine = this.imStateMachine;
        if (stateMachine != null) {
            stateMachine.release();
            this.imStateMachine = null;
        }
        KsyRecordClient client = this.ksyClient;
        if (client != null) {
            client.setPushStreamStateListener(null);
            this.ksyClient.setStartListener(null);
            this.ksyClient.setStartLiveListener(null);
            this.ksyClient.setSwitchCameraStateListener(null);
        }
        // The shared call canvas goes back to its design size.
        VcallDimensUtils.setCanvasSize(VcallDimensUtils.designWidth, VcallDimensUtils.designHeight);
        KsyRecordClient client1 = this.ksyClient;
        if (client1 != null && client1.isWorking()) {
            stopRecordAndReport(0);
        }
        releaseStatListeners();
        unregisterPhoneListener();
        mainHandler.removeCallbacks(startTimeoutTask);
        mainHandler.removeCallbacks(heartTimeoutTask);
        mainHandler.removeCallbacks(firstGiftTask);
        // Clears every remaining post on the main handler, including the warning steps and the
        // sticker applies.
        mainHandler.removeCallbacksAndMessages(null);
        TimerHandler.getIns().cancel(heartbeatTask);
        TimerHandler.getIns().cancel(pcLiveStatTask);
        dismissAlert();
        if (anchorDialogQueryManager != null) {
            anchorDialogQueryManager = null;
        }
        KsyRecordClient client2 = this.ksyClient;
        // A live whose camera never delivered a frame reports the seconds since the page was
        // created.
        if (client2 != null && !client2.isHasReceiveFirstCameraBuffer()) {
            LiveResultStat.reportCameraStatus(getLiveId(), (int) ((System.currentTimeMillis() - createdMs) / 1000L),
                    videoType, sdkType);
        }
        KsyRecordClient client3 = this.ksyClient;
        if (client3 != null) {
            client3.release();
            this.ksyClient = null;
        }
        VideoUtil.getInstance().unregister(getLiveId());
        TextLineCacheWorkaround.clear();
        VirtualDisplay display = this.virtualDisplay;
        if (display != null) {
            display.release();
        }
        MediaProjection projection = this.mediaProjection;
        if (projection != null) {
            projection.stop();
        }
        hideSoftInput();
        HostVCallHintManage hint = this.hintManager;
        if (hint != null) {
            hint.release();
        }
        LogHelper.getInstance().startUplive = 0L;
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setInt("up_live_normal_flag", 4);
        // When no end page was shown for a started live, its duration and error text are reported
        // here instead.
        if (!endReported && startTime > 0L) {
            LiveResultStat.reportByType(getLiveId(), (int) ((System.currentTimeMillis() - startTime) / 1000L),
                    videoType, sdkType, 0, 0, TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
        }
        LiveSoundManager manager = LiveSoundManager.getInstance();
        manager.soundId = -1;
        if (manager.handler != null) {
            manager.handler.removeCallbacksAndMessages(null);
        }
        if (manager.soundPool != null) {
            manager.soundPool.release();
            manager.soundPool = null;
        }
        DownloadUtil.getInstance().unregisterObserver(this);
        dismissStickerDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back key handling, in order: the room's own listener first, then nothing at all while
        // the prepare page refuses. After that, an open chat panel, the top-contribution page, the
        // bonus list and the base page each close one at a time. While recording, the room is told
        // and the stop dialog opens; otherwise the page goes back.
        if (backPressedListener != null && backPressedListener.onBackPressed()) {
            return;
        }
        UpLivePrepareFragment fragment = prepareFragment;
        if (fragment == null || fragment.canGoBack()) {
            ChatFraUpliveBase chat = chatFragment;
            if (chat != null && chat.isPanelShowing()) {
                if (chatFragment.getActivePanel() != null) {
                    chatFragment.getActivePanel().hide();
                }
                return;
            }
            TopContributionFragmentNew contribution = this.topContribution;
            if (contribution != null && contribution.isViewVisible()) {
                closeTopContribution();
                return;
            }
            BonusUserListFragment bonus = bonusFragment;
            if (bonus != null && bonus.isViewVisible()) {
                setChatPaused(true);
                BonusUserListFragment bonus1 = bonusFragment;
                if (bonus1 != null) {
                    bonus1.onFragmentClose();
                    getSupportFragmentManager().beginTransaction().remove(bonusFragment).commitAllowingStateLoss();
                    bonusFragment = null;
                    findViewById(R.id.layout_bonus_user).setVisibility(View.GONE);
                }
                return;
            }
            BaseFra base = this.baseFragment;
            if (base != null && base.isViewVisible()) {
                setChatPaused(true);
                BaseFra base1 = this.baseFragment;
                if (base1 != null) {
                    base1.onFragmentClose();
                    getSupportFragmentManager().beginTransaction().remove(this.baseFragment).commitAllowingStateLoss();
                    this.baseFragment = null;
                }
                return;
            }
            KsyRecordClient client = this.ksyClient;
            if (client != null && client.isRecording()) {
                UpLiveCallBack back = callBack;
                if (back != null) {
                    back.onBackRequested();
                }
                showStopConfirm();
                return;
            }
            super.onBackPressed();
        }
    }

    private void dismissAlert() {
        MyAlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.cancel();
            this.alertDialog = null;
        }
    }

    public final void showStopConfirm() {
        // Opens at most one stop dialog. Its text depends on the chat's rank state: official live,
        // in rank, new star or leaderboard star. Finish stops a live that is still recording, and
        // both buttons report the choice with different action ids for special rooms.
        if (alertDialog != null) {
            return;
        }
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage(R.string.live_stop_confirm_msg);
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            if (chat.isOfficialLive()) {
                builder.setMessage(R.string.live_stop_official_confirm_msg);
            } else if (chatFragment.isInRank()) {
                if (chatFragment.isNewStar()) {
                    builder.setMessage(R.string.rank_new_star_cancel_live_tips_1);
                } else {
                    builder.setMessage(R.string.rank_stop_live_tips);
                }
            } else if (chatFragment.isNewStarCandidate()) {
                builder.setMessage(R.string.rank_new_star_cancel_live_tips_2);
            } else if (chatFragment.isLeaderboardStar()) {
                builder.setMessage(R.string.leaderboard_star_leave_tips);
            }
        }
        builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isRecording()) {
                    UpLiveActivity.this.stopLive();
                }
                if (UpLiveActivity.this.isSpecialRoom()) {
                    PostALGDataUtil.reportAction(1619);
                } else {
                    PostALGDataUtil.reportAction(1621);
                }
                UpLiveActivity.this.alertDialog = null;
            }
        });
        builder.setNegativeButton(R.string.continue_x, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (UpLiveActivity.this.isSpecialRoom()) {
                    PostALGDataUtil.reportAction(1618);
                } else {
                    PostALGDataUtil.reportAction(1620);
                }
                UpLiveActivity.this.alertDialog = null;
            }
        });
        alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                UpLiveActivity.this.alertDialog = null;
            }
        });
        alertDialog.show();
        if (isSpecialRoom()) {
            // In special rooms, the negative button, the one that continues the live, gets white
            // text on its own background.
            Button button = alertDialog.getButton(-2);
            if (button != null) {
                button.setTextColor(Color.parseColor("#FFFFFF"));
                button.setBackgroundResource(R.drawable.bg_btn_not_follow_anchor_dialog);
            }
        }
    }

    private boolean isSpecialRoom() {
        // A special room is one that is in rank or has a new-star candidate.
        ChatFraUpliveBase chat = chatFragment;
        return chat != null && (chat.isInRank() || chatFragment.isNewStarCandidate());
    }

    @Override
    public final boolean canShowTip(String accid) {
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            return chat.canShowTip(accid);
        }
        return false;
    }

    @Override
    public final void onGroupAudioOper(GroupAudioOperMsgContent msgContent) {
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            chat.onGroupAudioOper(msgContent);
        }
    }

    @Override
    public final void setTextEnabled(String accid, boolean isAdmin) {
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            chat.setTextEnabled(accid, isAdmin);
        }
    }

    /** The gifts of the host's area are loaded for the room's gift panel. */
    @Override
    public final void onGiftsLoaded() {
        KewlLiveLogger.log("UpLive gifts loaded, vid: " + getLiveId());
    }

    /** The host's own join of the live's chat room went through, or was refused. */
    @Override
    public final void onJoinResult(boolean success) {
        KewlLiveLogger.log("UpLive onJoinResult: " + success + " vid: " + getLiveId());
    }

    /** The room's stream layout in a call: the seat layout named by its key goes to the record client. */
    @Override
    public final void updateBeamInfo(String beamInfo, int vtype, String nineBeanModeKsy) {
        // Only the mode key is used. It is compared with each NineBeamMode's key and the first
        // match goes to the client; an unknown or empty key changes nothing.
        KsyRecordClient client = this.ksyClient;
        if (client == null || TextUtils.isEmpty(nineBeanModeKsy)) {
            return;
        }
        for (Beam9DimensUtils.NineBeamMode mode : Beam9DimensUtils.NineBeamMode.values()) {
            if (mode.modeKey.equals(nineBeanModeKsy)) {
                client.setNineBeamMode(mode);
                return;
            }
        }
    }

    /** The room stopped the live (the server's stop, a block): the end page with the room's end type. */
    @Override
    public final void stopLive(int reason, String stopType, int reportType) {
        KewlLiveLogger.log("UpLive stopped by the room: reason " + reason + " stopType " + stopType + " type " + reportType);
        // The room's stop runs once and never after the page is finishing. reportType becomes the
        // end type.
        if (stopRequested || isFinishing()) {
            return;
        }
        stopRequested = true;
        enterLiveEndState(reportType, false, 0);
    }

    /** A guest of the host's call: one of the linked users the call reports. */
    @Override
    public final boolean isVcallGuest(String uid) {
        // Searches the call's linked users for the uid. A missing callback, an empty uid or bad
        // JSON gives false.
        if (callBack == null || TextUtils.isEmpty(uid)) {
            return false;
        }
        try {
            JSONArray users = new JSONArray(callBack.getLinkUsers());
            for (int i = 0; i < users.length(); i++) {
                if (uid.equals(users.getJSONObject(i).optString("uid"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    /** The host's call ended for everyone: the stream goes back to the single host. */
    @Override
    public final void onInteractEnd() {
        // The beam layout goes back to 0.
        resetBeamType();
    }

    /** One guest left the call; the call goes on with the others. */
    @Override
    public final void onInteractUserEnd(String uid) {
        KewlLiveLogger.log("UpLive guest left the call: " + uid);
    }

    /** The host followed (or unfollowed) someone in the room; the room announces a guest's follow. */
    @Override
    public final void onFollowChanged(String uid, boolean isFollow) {
        KewlLiveLogger.log("UpLive follow changed: " + uid + " " + isFollow);
    }

    @Override
    public final void onKCoinInfo(KCoinInfo liveCoinInfo) {
        // Only the old end page shows coins. It shows the larger of the viewer total and the coin
        // count, so 120 viewers and 80 coins give 120.
        if (endFragment != null) {
            int kCoinNum = liveCoinInfo.coinCount;
            int viewsum = getViewerTotal();
            int total = viewsum > kCoinNum ? viewsum : kCoinNum;
            endFragment.setKcoinNum(total);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the saved state so fragment swaps pause, drops the saved fragments so they are not
        // restored, and keeps the video type for onCreate.
        savedState = true;
        String fragmentsTag = getFragmentsTag();
        if (!TextUtils.isEmpty(fragmentsTag)) {
            outState.remove(fragmentsTag);
        }
        outState.putInt("save_state_vtype", this.videoType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes QoS sampling. It shows the birthday dialog, sized from dimens, while the
        // birthday is unset and the new gift send model is off.
        UpLiveHeartBeatStat heart = this.heartStat;
        if (heart != null) {
            heart.setPaused(false);
        }
        savedState = false;
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentInfo().birthday) && !GiftSendModelSwitch.isNewSendEnabled()) {
            BirthdayDialog dialog = this.birthdayDialog;
            dialog.dialog.show();
            Window window = dialog.dialog.getWindow();
            window.setGravity(17);
            window.setBackgroundDrawable(new BitmapDrawable());
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = (int) dialog.context.getResources().getDimension(R.dimen.birthday_dialog_height);
            attributes.width = (int) dialog.context.getResources().getDimension(R.dimen.birthday_dialog_width);
            window.setGravity(17);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // QoS sampling pauses together with the page.
        UpLiveHeartBeatStat heart = this.heartStat;
        if (heart != null) {
            heart.setPaused(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UpLivePrepareFragment fragment = prepareFragment;
        // Losing focus closes the prepare page's info popup.
        if (fragment != null && !hasFocus) {
            fragment.dismissInfoPopup();
        }
    }

    private void sendEndMessages(int stopType) {
        // Ends any call. It posts local end events for both call kinds and sends the null-user and
        // video-type updates, whose results are ignored.
        InteractEndMsgContent msgContent = new InteractEndMsgContent(0);
        msgContent.setIsMine(true);
        EventBus.getDefault().post(msgContent);
        InteractSevenEndContent event = new InteractSevenEndContent(0);
        event.setIsMine(true);
        EventBus.getDefault().post(event);
        SevenHostNullUserMessage message = new SevenHostNullUserMessage(getLiveId(), new AsyncActionCallback() {
            @Override
            public final void onResult(int resultcode, Object obj) {
            }
        });
        HttpManager.addRequest(message);
        VcallUpDataTypeMessage videoUpdateMsg = new VcallUpDataTypeMessage(getLiveId(), videoType, stopType, 0,
                new AsyncActionCallback() {
            @Override
            public final void onResult(int resultcode, Object obj) {
            }
        });
        HttpManager.addRequest(videoUpdateMsg);
    }

    private void stopRecordAndReport(int stopType, int elapsedTime, String serverIp, String cdnIp) {
        // Sends the push-start request and pauses the heartbeat until the answer arrives. A
        // reconnect instead turns the heartbeat on at once, reports source 12 and sends the call
        // end messages. An accepted answer (200 with JSON, or 1006 on a reconnect) turns the
        // heartbeat on through hideAnchorWait. 1006 otherwise shows the overload dialog, and any
        // other answer is only reported.
        heartbeatActive = false;
        if (!TextUtils.isEmpty(getLiveId())) {
            if (needReconnect) {
                hideAnchorWait();
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LiveResultStat.reportSourceCode(12, UpLiveActivity.this.getLiveId());
                    }
                });
                sendEndMessages(elapsedTime);
                return;
            }
            LiveConfig.getInstance();
            // Without a push config for the room type, the voice count sent is 5.
            LiveConfig.LivePushConfigData livePushCfg = LiveConfig.getLiveConfigForBeamType(this.ksyClient.getRoomType(), true, false);
            KsyRecordClient client = this.ksyClient;
            VideoStartPushMessage message = new VideoStartPushMessage(AccountManager.getInstance().getAccountId(),
                    getLiveId(), title, stopType, elapsedTime, serverIp, cdnIp, this.videoType, streamMode,
                    gameNameIdValue, tagType, extraTagOne, liveFlag, extraTagTwo, beamIndex,
                    client != null ? client.getStreamID() : "", livePushCfg == null ? 5 : livePushCfg.getVoiceNum(),
                    nineBeamMode, new AsyncActionCallback() {
                @Override
                public final void onResult(int resultCode, Object obj) {
                    if (resultCode == 200 && obj != null && obj instanceof JSONObject
                            || resultCode == 1006 && UpLiveActivity.this.needReconnect) {
                        UpLiveActivity.this.hideAnchorWait();
                        LiveCommonReport.reportStartupLive(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.videoType,
                                LiveCommonReport.STAGE_PUSH, LiveCommonReport.RESULT_SUCCESS, "",
                                UpLiveActivity.this.sdkType);
                        return;
                    }
                    if (resultCode == 1006) {
                        LiveCommonReport.reportStartupLive(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.videoType,
                                LiveCommonReport.STAGE_PUSH, LiveCommonReport.RESULT_PUSH_FAIL,
                                String.valueOf(resultCode), UpLiveActivity.this.sdkType);
                        UpLiveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                UpLiveActivity.this.showOverloadDialog(resultCode);
                            }
                        });
                        return;
                    }
                    LiveCommonReport.reportStartupLive(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.videoType,
                            LiveCommonReport.STAGE_PUSH, LiveCommonReport.RESULT_PUSH_FAIL, String.valueOf(resultCode),
                            UpLiveActivity.this.sdkType);
                }
            });
            HttpManager.addRequest(message);
        }
    }

    private void hideAnchorWait() {
        // Called once the push is accepted. It fetches the gift list, turns the heartbeat on with
        // its 60 s timeout and loads the live details. Those then update the chat, the continue
        // flag of camera lives, the anchor dialog owner and every registered event callback.
        GiftsListManagerV2.getInstance().fetchGifts(AccountManager.getInstance().getCurrentInfo().area,
                getLiveId(), "", this);
        heartbeatActive = true;
        mainHandler.postDelayed(heartTimeoutTask, 60000L);
        NetVideoStatUtils.queryLiveInfo(getLiveId(), 0, new NetVideoStatUtils.IQueryVideoCallback2() {
            @Override
            public final void onSuccess(NetVideoStatUtils.WatchLiveInfo watchLiveInfo) {
                if (watchLiveInfo != null && watchLiveInfo.videoInfo != null) {
                    UpLiveActivity.this.videoInfo = watchLiveInfo.videoInfo;
                    UpLiveActivity.this.updateChatVideoInfo();
                    if (UpLiveActivity.this.videoType == 1) {
                        ConfigManager.getInstance();
                        ConfigManager.setBooleanValue("uplive_continue", true);
                        BackgroundThreadPool.post(new Runnable() {
                            @Override
                            public final void run() {
                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).markUpliveContinue();
                            }
                        });
                    }
                    UpLiveActivity activity = UpLiveActivity.this;
                    activity.updateAnchorDialogOwner(activity.videoInfo);
                    VideoDataInfo info = UpLiveActivity.this.videoInfo;
                    for (UpLiveEventBaseActivity.IUpLiveEventCallback cb : UpLiveActivity.this.eventCallbacks) {
                        cb.onVideoDataChanged(info);
                    }
                }
            }

            @Override
            public final void onFailure() {
            }
        }, null);
    }

    public final boolean isRecording() {
        KsyRecordClient client = ksyClient;
        return client != null && client.isRecording();
    }

    private void unregisterPhoneListener() {
        // Removes the call-state listener if it is registered; a second call does nothing.
        if (telephonyListening) {
            telephonyListening = false;
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat sees every result first. Request 101 is the screen-capture grant: any result
        // other than -1 finishes the page with a tip, while -1 sets up the live, starts the screen
        // record once and mirrors the screen into it. Request 100 is an appeal: with both extras
        // the appeal dialog opens, otherwise the page finishes. Request 5 returns from settings
        // for the camera permission.
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null) {
            chat.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 101 && resultCode != -1) {
            CustomToast.show(this, R.string.live_game_screen_record_tip, 1000);
            finish();
            return;
        }
        if (requestCode == 101 && resultCode == -1) {
            if (isLollipopOrLater()) {
                MediaProjectionManager manager = this.projectionManager;
                if (manager != null) {
                    mediaProjection = manager.getMediaProjection(resultCode, data);
                    // prepareLiveSession runs first because switchToLiveMode works out the capture
                    // size the virtual display uses.
                    prepareLiveSession();
                    if (projectionSurface == null) {
                        projectionSurface = ksyClient.startScreenRecord();
                    }
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", projectionWidth, projectionHeight,
                            metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, projectionSurface, null,
                            null);
                }
            }
        } else if (requestCode == 100) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String appealId = bundle.getString("appeal_id");
                    String forbidReason = bundle.getString("forbid_reason");
                    if (!TextUtils.isEmpty(appealId) && !TextUtils.isEmpty(forbidReason)) {
                        new NewForbidDialog(this, forbidReason, NewForbidDialog.Type.FROM_APPEALED, appealId, 2).show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == 5) {
            if (PermissionUtil.needRequest(PermissionUtil.CAMERA_PERMISSIONS)) {
                PermissionUtil.requestWithTip(this, PermissionUtil.CAMERA_PERMISSIONS, true, 5);
            } else {
                setBackgroundRes(-1);
                switchToPrepareMode();
            }
        }
        int hi = requestCode >> 16;
        Fragment curFragment = coverFragment;
        if (curFragment == null) {
            curFragment = prepareFragment;
            if (curFragment == null) {
                return;
            }
        }
        if ((requestCode == 128 || requestCode == 127) && curFragment != null) {
            curFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Other results go to the cover page, or to the prepare page when there is no cover page,
        // but only for codes whose upper 16 bits are 0. For example, 0x10065 has upper bits 1 and
        // is not passed on.
        if (hi == 0 && curFragment != null) {
            curFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final String getLiveTitle() {
        // The title set on the prepare page, otherwise the live details' title, otherwise "".
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        VideoDataInfo info = this.videoInfo;
        if (info != null && !TextUtils.isEmpty(info.title)) {
            return this.videoInfo.title;
        }
        return "";
    }

    public final int getViewerTotal() {
        return viewerCountBase + viewerCountExtra;
    }

    @Override
    public final void onPrivateRoomOpen() {
        // Tells the host the request went out, and sends the ask-follow message only when the chat
        // room was joined.
        ToastUtils.showResource(getActivity(), R.string.up_live_ask_follow_sent, 0);
        IMStateMachine stateMachine = this.imStateMachine;
        if (stateMachine.isJoinedChatroom) {
            ActressAskFollowerMsgContent content = new ActressAskFollowerMsgContent(stateMachine.myUserId,
                    stateMachine.anchorName, stateMachine.anchorLogoUrl);
            content.setIsMine(true);
            stateMachine.sendMessage(content, stateMachine.videoId);
        }
    }

    @Override
    public final void onEndRequested() {
        // Reports the end tap. A recording live asks for confirmation; otherwise the page closes.
        new BaseTracerImpl("kewl_70022").putString("liveid2", getLiveId()).putString("end", isRecording() ? "1" : "2")
                .report();
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isRecording()) {
            showStopConfirm();
            return;
        }
        finish();
    }

    @Override
    public final void selectSticker(StickerBean sticker) {
        // A working client applies the sticker itself. Before that, the face layer gets the
        // sticker's url.
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isWorking()) {
            this.ksyClient.selectFace(sticker);
            return;
        }
        FaceLayer.FaceShowCallback callback = this.faceCallback;
        if (callback != null) {
            callback.onShowFace(sticker.url);
        }
    }

    @Override
    public final void setViewerBase(int viewerCount) {
        this.viewerCountBase = viewerCount;
    }

    @Override
    public final void addViewerCount(int addCount) {
        viewerCountExtra += addCount;
    }

    @Override
    public final void setPreviewScale(float scale) {
        // Preview scale, the face callback and restore reach the client only while it works. The
        // face callback is also kept for selectSticker.
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isWorking()) {
            this.ksyClient.setPreviewScale(scale);
        }
    }

    @Override
    public final void setFaceShowCallback(FaceLayer.FaceShowCallback callback) {
        this.faceCallback = callback;
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isWorking()) {
            this.ksyClient.setFaceShowListener(callback);
        }
    }

    @Override
    public final void restoreRecord() {
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isWorking()) {
            this.ksyClient.restore();
        }
    }

    @Override
    public final boolean hasBeautyLevel() {
        // Beauty levels apply when the tag type is non-zero.
        return tagType != 0;
    }

    @Override
    public final void onPreviewStop() {
        // Stop from the preview: a previewing client stops recording with type 15; otherwise the
        // end state is entered with 15.
        KsyRecordClient client = this.ksyClient;
        if (client != null && client.isPreviewing()) {
            stopRecordAndReport(15);
            return;
        }
        enterLiveEndState(15, false, 0);
    }

    public final void setBackgroundRes(int resId) {
        // Positive ids set the preview's background; 0 or less clears it (the code passes -1).
        CameraSurfaceView view = cameraView;
        if (view == null) {
            return;
        }
        if (resId > 0) {
            view.setBackgroundResource(resId);
            return;
        }
        view.setBackground(null);
    }

    public final void onPageStarted() {
        // Called when the cover page finishes. Outside saved state, and for non-game lives, it is
        // replaced with a new prepare page. Game lives with a usable avatar and a stream url begin
        // at once.
        if (coverFragment != null && !savedState && gameLiveType == 0) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (videoType == 2) {
                prepareFragment = new UpLiveGamePrepareFragment();
            } else {
                prepareFragment = new UpLivePrepareFragment();
            }
            bindPrepareFragment(prepareFragment);
            fragmentTransaction.replace(R.id.fragment_container_upload, prepareFragment);
            fragmentTransaction.commitAllowingStateLoss();
            coverFragment = null;
            prepareFragment.setPageVisible(true);
            return;
        }
        if (isActive() && coverFragment != null && gameLiveType != 0
                && isNotBlockedHost(AccountManager.getInstance().getCurrentInfo().face)
                && !TextUtils.isEmpty(getStreamUrl())) {
            removeCoverFragment();
            beginLive();
        }
    }

    public final void restartPrepare() {
        // Rebuilds the prepare page, and non-game pages also receive the kept multi-guest answer.
        // It then makes sure create info exists and restarts the camera preview.
        if (!savedState && gameLiveType == 0) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (videoType == 2) {
                prepareFragment = new UpLiveGamePrepareFragment();
            } else {
                prepareFragment = new UpLivePrepareFragment();
                SevenVCallCheckTypeMessage.Result result = this.vcallCheckResult;
                if (result != null) {
                    prepareFragment.onVCallCheckResult(result);
                }
            }
            bindPrepareFragment(prepareFragment);
            fragmentTransaction.replace(R.id.fragment_container_upload, prepareFragment);
            fragmentTransaction.commitAllowingStateLoss();
            prepareFragment.setPageVisible(true);
        }
        checkCoverSetup();
        if (!isScreenRecordMode()) {
            ksyClient.startPreview();
            showUpliveWarningIfNeeded();
        }
    }

    public final void checkCoverSetup() {
        // Requests the create info for the current type if its slot is empty. Types 2, 8 and 10
        // check their own slot, and every other type goes through getCurrentInfo.
        int type = this.videoType;
        if (type == 2 && gameVideoInfo == null) {
            requestCreateVideoInfo(type);
            return;
        }
        int type1 = this.videoType;
        if (type1 == 8 && vcallVideoInfo == null) {
            requestCreateVideoInfo(type1);
            return;
        }
        int type2 = this.videoType;
        if (type2 == 10 && audioVideoInfo == null) {
            requestCreateVideoInfo(type2);
            return;
        }
        if (getCurrentInfo() == null) {
            requestCreateVideoInfo(this.videoType);
        }
    }

    private void bindPrepareFragment(UpLivePrepareFragment fragment) {
        // Hands the prepare page the stream url (for screen capture), the game name, camera mode,
        // tags, source, topic, live mode and live id.
        if (fragment != null) {
            if (isScreenRecordMode()) {
                prepareFragment.setStreamUrl(getStreamUrl());
            }
            fragment.setAudioState(getGameNameId());
            fragment.showLiveStarPopup(getCameraMode());
            fragment.selectedTags = requestTags;
            fragment.sourceType = sourceType;
            fragment.setTopic(gameTagOne, gameTagTwo);
            fragment.setLiveMode(videoType);
            fragment.setLiveId(getLiveId());
        }
    }

    private boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    /** The host renamed the live from the room. */
    public final void updateTitle(String title) {
        setTitle(title);
    }

    /** The room asks the host for a cover: yes opens the cover page over the live. */
    public final void onCoverDialogConfirm() {
        // Adds the cover page over the live, unless one is already shown or the state is saved.
        if (coverFragment == null && !savedState) {
            coverFragment = new UploadCoverFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container_upload, coverFragment);
            fragmentTransaction.commitAllowingStateLoss();
            containerView.setVisibility(View.VISIBLE);
        }
    }

    public final void onCoverDialogCancel() {
        removeCoverFragment();
    }

    public final void setTitle(String title) {
        // Stores the title and sends the stream info again.
        this.title = title;
        reportStreamInfoIfNeeded();
    }

    public final void applyLiveSettings(String title, String gameTagOne, String gameTagTwo, int streamMode,
            int gameNameId, boolean screenLive, int tagType, String extraTagOne, long liveFlag, String extraTagTwo,
            int beamIndex, VideoTopicInfo topicInfo, Beam9DimensUtils.NineBeamMode nineBeamMode) {
        // Takes the prepare page's choices and begins the live. The title is filtered in the China
        // flavor and trimmed elsewhere. An audio live's background uses the topic's hex color
        // ("3A7BD5" becomes "#3A7BD5") or the default voice color.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (GlobalEnv.isChinaFlavor(GlobalEnv.getFlavor())) {
                this.title = com.cmcm.user.login.presenter.util.StringUtil.filterTitle(this.title);
            } else {
                this.title = this.title.trim();
            }
        }
        if (isAudioMode()) {
            if (topicInfo != null && !StringUtil.isEmpty(topicInfo.color)) {
                audioBackView.setBackgroundColor(Color.parseColor("#" + topicInfo.color));
            } else {
                audioBackView.setBackgroundResource(R.color.voice_bg);
            }
        }
        this.gameTagOne = gameTagOne;
        this.gameTagTwo = gameTagTwo;
        this.streamMode = streamMode;
        this.gameNameIdValue = gameNameId;
        this.screenLiveFlag = screenLive;
        this.tagType = tagType;
        this.liveFlag = liveFlag;
        this.extraTagOne = extraTagOne;
        this.extraTagTwo = extraTagTwo;
        this.beamIndex = beamIndex;
        this.nineBeamMode = nineBeamMode;
        UpLivePrepareFragment fragment = prepareFragment;
        if (fragment != null) {
            locationName = fragment.locationName;
            location = prepareFragment.getLocation();
            // Share enabled is sent as "1" and disabled as "2".
            liveTypeTag = prepareFragment.isShareEnabled() ? "1" : "2";
        }
        new BaseTracerImpl("kewl_live_type").putString("type1", TextUtils.isEmpty(this.gameTagTwo) ? "0" : this.gameTagTwo)
                .report();
        BaseTracer tracer = new BaseTracerImpl("kewl_gamename_anchor")
                .putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", getLiveId());
        tracer.put("gamename", gameNameId);
        tracer.report();
        beginLive();
    }

    public final void dismissCoverAlert() {
        // Removes the prepare page and hides its container, unless the state is saved.
        if (prepareFragment != null && !savedState) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(prepareFragment);
            fragmentTransaction.commitAllowingStateLoss();
            prepareFragment = null;
            containerView.setVisibility(View.GONE);
        }
    }

    public final void removeCoverFragment() {
        // Hides and removes the cover page, unless the state is saved.
        UploadCoverFragment fragment = coverFragment;
        if (fragment != null && !savedState) {
            fragment.hideRootView();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(coverFragment);
            fragmentTransaction.commitAllowingStateLoss();
            coverFragment = null;
            containerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLiveTipsShown() {
        // onHostStop is called on the next main-loop pass, after checking again that the chat
        // still exists and is visible.
        ChatFraUpliveBase chat = chatFragment;
        if (chat != null && chat.isVisible()) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (UpLiveActivity.this.chatFragment != null && UpLiveActivity.this.chatFragment.isVisible()) {
                        UpLiveActivity.this.chatFragment.onHostStop();
                    }
                }
            });
        }
    }

    private static void invokeCallback(VideoUtil.CommandDelegate.Callback callback, boolean success, Object result) {
        // A null callback is ignored.
        if (callback != null) {
            callback.onResult(success, result);
        }
    }

    @Override
    public final void executeCommand(VideoUtil.Command command, VideoUtil.CommandDelegate.Callback callback) {
        // Only a screenshot taken while recording can succeed; every other case answers false at
        // once.
        if (isRecording()) {
            if (command == VideoUtil.Command.CMD_SCREENSHOT) {
                // The capture runs on the main thread and checks again that recording is still on.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (UpLiveActivity.this.isRecording()) {
                            try {
                                Bitmap bitmap = UpLiveActivity.this.captureBitmap();
                                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                    View view = UpLiveActivity.this.findViewById(R.id.root_view);
                                    boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
                                    view.setDrawingCacheEnabled(true);
                                    Bitmap drawingCache = view.getDrawingCache();
                                    if (drawingCache != null && drawingCache.getWidth() > 0
                                            && drawingCache.getHeight() > 0) {
                                        BitmapUtil.getInstance();
                                        // The camera frame is merged with the page's own drawing,
                                        // scaled to 360 px wide, so a 1 080 px wide page uses
                                        // 0.333.
                                        Bitmap merged = BitmapUtil.merge(bitmap, drawingCache,
                                                360.0F / drawingCache.getWidth());
                                        // The page's own drawing-cache setting is put back on
                                        // every path.
                                        view.setDrawingCacheEnabled(drawingCacheEnabled);
                                        if (merged != null) {
                                            UpLiveActivity.invokeCallback(callback, true, merged);
                                            return;
                                        }
                                        UpLiveActivity.invokeCallback(callback, false, null);
                                        return;
                                    }
                                    view.setDrawingCacheEnabled(drawingCacheEnabled);
                                    UpLiveActivity.invokeCallback(callback, false, null);
                                    return;
                                }
                                UpLiveActivity.invokeCallback(callback, false, null);
                                return;
                            } catch (Throwable e) {
                            }
                        }
                        // Any error while capturing, or recording that stopped in the meantime,
                        // ends here with false.
                        UpLiveActivity.invokeCallback(callback, false, null);
                    }
                });
                return;
            }
            invokeCallback(callback, false, null);
            return;
        }
        invokeCallback(callback, false, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 belongs to the prepare page. For code 5, the camera, a permission still missing
        // is asked for again with a tip, and a granted one clears the background and opens the
        // camera.
        if (requestCode == 1) {
            UpLivePrepareFragment fragment = prepareFragment;
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        if (requestCode == 5) {
            if (PermissionUtil.needRequest(permissions)) {
                PermissionUtil.requestWithTip(this, permissions, true, 5);
                return;
            }
            setBackgroundRes(-1);
            switchToPrepareMode();
        }
    }

    @Override
    public final void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        hideSoftInput();
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setInt("up_live_normal_flag", 3);
    }

    @Override
    public final void onScreenOff() {
        super.onScreenOff();
        hideSoftInput();
    }

    public final void onAudioModeChanged() {
        VCallUser.beamModeOn = true;
        // Puts the record client into beam layout 8 with the host at index 4 and marks beam mode
        // as on.
        KsyRecordClient client = this.ksyClient;
        if (client != null) {
            LiveConfig.getInstance();
            LiveConfig.getDefaultLiveTypeConfig();
            client.setHostIndex(4);
            this.ksyClient.setBeamType(8);
        }
    }

    public final void resetBeamType() {
        KsyRecordClient client = this.ksyClient;
        if (client != null) {
            client.setBeamType(0);
        }
    }

    public final boolean isEndFragmentShown() {
        if (ConfigManager.getInstance().getBoolean("config_uplive_end_ab", false)) {
            NewUpLiveEndFragment fragment = newEndFragment;
            return fragment != null && fragment.isViewVisible();
        }
        UpLiveEndFragment fragment = endFragment;
        return fragment != null && fragment.isViewVisible();
    }

    public final String getLiveId() {
        // The vid of the create info for the current type, or "" together with a bug report while
        // there is none.
        CreateVideoInfo current = getCurrentInfo();
        String liveId;
        if (current != null) {
            liveId = current.vid;
        } else {
            liveId = "";
        }
        if (StringUtil.isEmpty(liveId)) {
            reportBugForVideo(liveId, videoType);
        }
        return liveId;
    }

    private int getRoomMode() {
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return current.roomMode;
        }
        return 0;
    }

    private int getPreviewWidthValue() {
        // The server's preview size, falling back to the client's current size when the server
        // gave 0; getPreviewHeightValue does the same for height.
        CreateVideoInfo current = getCurrentInfo();
        int value;
        if (current != null) {
            value = current.previewWidth;
        } else {
            value = 0;
        }
        if (value == 0) {
            KsyRecordClient client = this.ksyClient;
            if (client != null) {
                value = client.getPreviewWidth();
            }
        }
        return value;
    }

    private int getPreviewHeightValue() {
        CreateVideoInfo current = getCurrentInfo();
        int value;
        if (current != null) {
            value = current.previewHeight;
        } else {
            value = 0;
        }
        if (value == 0) {
            KsyRecordClient client = this.ksyClient;
            if (client != null) {
                value = client.getPreviewHeight();
            }
        }
        return value;
    }

    public final int getLiveSubType() {
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return current.liveSubType;
        }
        return 0;
    }

    public final String getSdkTypeString() {
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return String.valueOf(current.sdkType);
        }
        return "";
    }

    private String getStreamUrl() {
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return current.streamUrl;
        }
        return "";
    }

    private String getTcRoomId() {
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return current.tcRoomId;
        }
        return "";
    }

    private int getGameNameId() {
        CreateVideoInfo game = this.gameVideoInfo;
        if (game != null) {
            return game.gameNameId;
        }
        CreateVideoInfo current = this.currentInfo;
        if (current != null) {
            return current.gameNameId;
        }
        return 0;
    }

    private int getCameraMode() {
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return current.cameraMode;
        }
        return 0;
    }

    public final CreateVideoInfo getCurrentInfo() {
        // Picks the create info by videoType and refreshes lastLiveId and liveSubType from it on
        // every call.
        int type = this.videoType;
        CreateVideoInfo info;
        if (type == 2) {
            info = this.gameVideoInfo;
        } else if (type == 8) {
            info = vcallVideoInfo;
        } else if (type == 10) {
            info = audioVideoInfo;
        } else {
            info = currentInfo;
        }
        if (info != null) {
            lastLiveId = info.vid;
            liveSubType = info.liveSubType;
        }
        return info;
    }

    public final int getVcallType() {
        CreateVideoInfo vcall = this.vcallVideoInfo;
        if (vcall != null) {
            return vcall.vcallType;
        }
        return 0;
    }

    final void setControllerState(int state) {
        // Controller states used in this class: 2 request sent, 3 answer in, 4 begin, 5 record
        // start, 6 push state changed.
        UpLiveController controller = this.upLiveController;
        if (controller != null) {
            controller.setState(state);
        }
    }

    public final void showStickerDialog(int source, FragmentManager manager, UpLiveEffectDialogFragmentCallBack dialogCallBack) {
        // Opens the sticker, filter and beauty dialog. Without the face model it starts the model
        // download and shows only its progress. The dialog starts from the current beauty,
        // sticker, lists and tab. Missing lists are fetched once and handed to the dialog when
        // they arrive.
        this.stickerSource = source;
        if (manager == null) {
            return;
        }
        StickerManager.getInstance();
        if (!StickerManager.isModelReady()) {
            StickerManager.getInstance();
            StickerManager.downloadModel();
            ToastUtils.showToast(getBaseContext(), getBaseContext().getString(R.string.facemodel_loading, downloadPercent + "%"), 0);
            return;
        }
        ConfigManager.getInstance();
        ConfigManager.setBooleanValue("config_uplive_beauty_red", false);
        BeautyCommonReport.reportPanel(getLiveId(), this.stickerSource, BeautyCommonReport.ACTION_OPEN);
        this.stickersDialog = StickersTabDialogFragment.newInstance(beautyData, currentSticker, this.stickerList,
                this.filterItems, selectedFilterIndex, selectedTab);
        StickersTabDialogFragment dialog = this.stickersDialog;
        dialog.beautyLevel1 = this.beautyParamC;
        dialog.beautyLevel2 = this.beautyParamD;
        dialog.beautyLevel3 = this.beautyParamE;
        dialog.beautyLevel4 = this.beautyParamA;
        dialog.listener = new StickersTabDialogFragment.StickerAndFilterInterface() {
            @Override
            public final void onStickerItemClick(View view) {
                if (view != null && view instanceof StickersItemView2) {
                    StickersItemView2 itemView = (StickersItemView2) view;
                    byte status = itemView.getStatus();
                    // Statuses 1 and 5 apply the sticker. Statuses 2 and 3 start its download,
                    // note the start time and mark the item 4, the downloading state that
                    // onDownloadStateChanged also sets.
                    if (1 != status && 5 != status) {
                        if (3 == status || 2 == status) {
                            StickersItem data = itemView.getData();
                            if (data != null) {
                                UpLiveActivity.downloadSticker(data);
                                UpLiveActivity.this.stickerDownloadTimes.put(data.id, System.currentTimeMillis());
                                itemView.setStatus((byte) 4);
                            }
                        }
                    } else {
                        UpLiveActivity.this.applySticker(itemView.getData());
                    }
                    EventBus.getDefault().post(new DailyTaskEvent("pagerlive", "1"));
                }
            }

            @Override
            public final boolean onFilterItemSelected(View view, FilterItem item, int position) {
                if (view != null && view instanceof FilterItemView) {
                    // Position 0 is the local "no filter" entry added to the list, and it switches
                    // straight to filter id 0.
                    if (position == 0) {
                        if (UpLiveActivity.this.ksyClient != null) {
                            UpLiveActivity.this.ksyClient.switchFilter(item.filterId, 0);
                        }
                        return true;
                    }
                    FilterItemView itemView = (FilterItemView) view;
                    byte status = itemView.getStatus();
                    if (1 != status && 5 != status) {
                        // A filter that is not ready is downloaded and not applied, and false is
                        // returned in that case.
                        if ((3 == status || 2 == status) && item != null) {
                            DownloadInfo.Builder builder = new DownloadInfo.Builder(item.filterZip);
                            builder.category = "filterSrc";
                            builder.allowMobile = true;
                            builder.unzip = true;
                            builder.showNotification = false;
                            builder.overwrite = false;
                            builder.priority = 2;
                            DownloadInfo info = builder.build();
                            DownloadUtil.getInstance();
                            DownloadUtil.start(info, null);
                            itemView.setStatus((byte) 4);
                        }
                        return false;
                    }
                    UpLiveActivity.this.selectedFilterIndex = position;
                    if (UpLiveActivity.this.ksyClient != null) {
                        String path = DownloadUtil.getInstance().getDownloadPath(item.filterZip, "filterSrc") + item.zipName;
                        UpLiveActivity.this.ksyClient.switchFilter(path, 0);
                    }
                    BeautyCommonReport.reportFilter(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.stickerSource,
                            position, item.name);
                }
                return true;
            }

            @Override
            public final void onBeautyChanged(BeautyData data) {
                // New beauty values go to the client with the same id mapping and are saved for
                // the account.
                UpLiveActivity.this.beautyData = data;
                int buff = UpLiveActivity.this.beautyData.buff;
                int eye = UpLiveActivity.this.beautyData.eye;
                int face = UpLiveActivity.this.beautyData.face;
                int white = UpLiveActivity.this.beautyData.white;
                if (UpLiveActivity.this.ksyClient != null) {
                    UpLiveActivity.this.ksyClient.setBeautyParam(2, white);
                    UpLiveActivity.this.ksyClient.setBeautyParam(1, buff);
                    UpLiveActivity.this.ksyClient.setBeautyParam(4, face);
                    UpLiveActivity.this.ksyClient.setBeautyParam(3, eye);
                }
                ConfigManager.getInstance();
                ConfigManager.setUpliveBeauty(UpLiveActivity.this.beautyData.toJson());
            }

            @Override
            public final void onTabSelected(int tab) {
                // The first tab counts as the default. The panel report sends tab + 2.
                UpLiveActivity.this.beautyDefault = tab == 0;
                UpLiveActivity.this.selectedTab = tab;
                BeautyCommonReport.reportPanel(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.stickerSource, tab + 2);
            }
        };
        this.stickersDialog.dismissListener = new StickersTabDialogFragment.OnDismissListener() {
            @Override
            public final void onDismiss3() {
                // On close the start layout comes back, the final beauty values are reported and
                // the dialog reference is dropped.
                dialogCallBack.onDialogDismiss();
                if (UpLiveActivity.this.prepareFragment != null) {
                    UpLiveActivity.this.prepareFragment.setStartLayoutVisible(true);
                }
                if (UpLiveActivity.this.beautyData != null) {
                    int buff = UpLiveActivity.this.beautyData.buff;
                    int eye = UpLiveActivity.this.beautyData.eye;
                    int face = UpLiveActivity.this.beautyData.face;
                    int white = UpLiveActivity.this.beautyData.white;
                    BeautyCommonReport.reportBeauty(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.stickerSource,
                            buff, white, eye, face);
                }
                UpLiveActivity.this.beautyDefault = true;
                UpLiveActivity.this.stickersDialog = null;
            }
        };
        this.stickersDialog.show(manager, "StickersDialogFragment_UpLive");
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setBoolean("sticker_panel_has_show", true);
        dialogCallBack.onDialogShow();
        UpLivePrepareFragment fragment = prepareFragment;
        if (fragment != null) {
            fragment.setStartLayoutVisible(false);
        }
        List<StickersItem> stickers = this.stickerList;
        // getAndSet lets only the first caller send the request while none is in flight.
        if ((stickers == null || stickers.isEmpty()) && !stickerRequesting.getAndSet(true)) {
            AnchorStickerListMessage message = new AnchorStickerListMessage(AccountManager.getInstance().getAccountId(),
                    new AsyncActionCallback() {
                @Override
                public final void onResult(int resultCode, Object result) {
                    UpLiveActivity.this.stickerRequesting.set(false);
                    UpLiveActivity.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (resultCode == 1) {
                                if (result != null && result instanceof AnchorStickerListMessage.Result) {
                                    // The "no sticker" placeholder goes in at index 0 before the
                                    // dialog gets the list.
                                    UpLiveActivity.this.stickerList = ((AnchorStickerListMessage.Result) result).stickers;
                                    StickersItem defItem = new StickersItem();
                                    defItem.name = "";
                                    defItem.id = "0";
                                    UpLiveActivity.this.stickerList.add(0, defItem);
                                    UpLiveActivity.this.onStickerListLoaded(UpLiveActivity.this.stickerList);
                                }
                            }
                        }
                    });
                }
            });
            HttpManager.addRequest(message);
        }
        ArrayList<FilterItem> filters = this.filterItems;
        if ((filters == null || filters.isEmpty()) && !filterRequesting.getAndSet(true)) {
            FilterListMessage message = new FilterListMessage(new AsyncActionCallback() {
                @Override
                public final void onResult(int resultCode, Object result) {
                    UpLiveActivity.this.filterRequesting.set(false);
                    UpLiveActivity.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (resultCode == 1) {
                                if (result instanceof FilterListMessage.Result) {
                                    FilterListMessage.Result filterResult = (FilterListMessage.Result) result;
                                    FilterItem item = new FilterItem();
                                    item.filterId = 0;
                                    item.sourceType = 0;
                                    filterResult.items.add(0, item);
                                    UpLiveActivity.this.filterItems = filterResult.items;
                                    // The previously chosen filter index is marked in the new
                                    // list.
                                    UpLiveActivity.this.filterItems.get(UpLiveActivity.this.selectedFilterIndex).selected = true;
                                    UpLiveActivity.this.onFilterListLoaded(UpLiveActivity.this.filterItems);
                                }
                            }
                        }
                    });
                }
            });
            HttpManager.addRequest(message);
        }
    }

    @Override
    public final void onDownloadStateChanged(DownloadRequest request) {
        // Download updates. The face model's url only updates the percent. Other urls are matched
        // to an item in the open dialog, the sticker tab first and then the filter tab, and the
        // item's state is posted to the main thread: 1 when ready, 4 with progress while running
        // (status 2), 3 on failure.
        String url = request.downloadUrl;
        if (StickerManager.getModelUrl().equals(url)) {
            downloadPercent = (int) request.getProgress();
            new StringBuilder("onDownloadStateChanged: ").append(downloadPercent);
            return;
        }
        if (!TextUtils.isEmpty(request.downloadUrl)) {
            StickersTabDialogFragment dialog = this.stickersDialog;
            if (dialog != null && dialog.isAdded()) {
                StickersTabDialogFragment dialog1 = this.stickersDialog;
                StickersFragment stickersFragment = dialog1.stickersFragment;
                FilterItemView filterView = null;
                StickersItemView2 stickerView;
                if (stickersFragment != null) {
                    stickerView = dialog1.stickersFragment.findItemView(url);
                } else {
                    stickerView = null;
                }
                StickersTabDialogFragment dialog2 = this.stickersDialog;
                if (dialog2.filterFragment != null) {
                    filterView = dialog2.filterFragment.findItemView(url);
                }
                if (stickerView != null) {
                    if (request.isDownloadReady()) {
                        StickersItemView2 doneView = stickerView;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                doneView.setStatus((byte) 1);
                            }
                        });
                        // A ready sticker whose start time was noted reports how long its download
                        // took.
                        if (stickerDownloadTimes.get(stickerView.getData().id) != null) {
                            long duration = System.currentTimeMillis()
                                    - stickerDownloadTimes.get(stickerView.getData().id).longValue();
                            if (!TextUtils.isEmpty(getLiveId())) {
                                int typeid = TextUtils.equals("3002", stickerView.getData().type)
                                        ? BeautyCommonReport.TYPE_MAGIC : BeautyCommonReport.TYPE_STICKER;
                                BeautyCommonReport.reportSticker(Integer.parseInt(stickerView.getData().id), 1, duration,
                                        getLiveId(), stickerSource, typeid);
                            }
                            return;
                        }
                    } else {
                        if (request.downloadStatus == 2) {
                            StickersItemView2 progressView = stickerView;
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    new StringBuilder("getProgress  : ").append(request.getProgress()).append("  ")
                                            .append(request.downloadUrl);
                                    progressView.setStatus((byte) 4);
                                    // Progress in percent becomes a fraction, so 45 gives 0.45.
                                    progressView.setDownloadProgress(request.getProgress() * 1.0F / 100.0F);
                                }
                            });
                            return;
                        }
                        if (request.isFailed()) {
                            StickersItemView2 failedView = stickerView;
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    failedView.setStatus((byte) 3);
                                }
                            });
                        }
                    }
                    return;
                }
                if (filterView != null) {
                    if (request.isDownloadReady()) {
                        FilterItemView doneView = filterView;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                doneView.setStatus((byte) 1);
                            }
                        });
                        return;
                    }
                    if (request.downloadStatus == 2) {
                        FilterItemView progressView = filterView;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                new StringBuilder("getProgress  : ").append(request.getProgress()).append("  ")
                                        .append(request.downloadUrl);
                                progressView.setStatus((byte) 4);
                                progressView.setProgress(request.getProgress() * 1.0F / 100.0F);
                            }
                        });
                        return;
                    }
                    if (request.isFailed()) {
                        FilterItemView failedView = filterView;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                failedView.setStatus((byte) 3);
                            }
                        });
                    }
                }
            }
        }
    }

    public final void applySticker(StickersItem sticker) {
        // Applies a sticker once the face model exists and the anchor's level allows it. Switching
        // from one real sticker to another reports the old one's time and restarts the clock;
        // choosing the same sticker again keeps the clock running. The sticker then goes to the
        // client (or the face layer) and is highlighted in an open dialog.
        if (sticker == null) {
            return;
        }
        StickerManager.getInstance();
        if (!StickerManager.isModelReady()) {
            StickerManager.getInstance();
            StickerManager.downloadModel();
            ToastUtils.showToast(getBaseContext(), getBaseContext().getString(R.string.facemodel_loading, downloadPercent + "%"), 0);
            return;
        }
        if (AccountManager.getInstance().getCurrentInfo().anchorLevel < sticker.getAnchorLevel()) {
            CustomToast.show(getActivity(), getString(R.string.maskgame_lock_tip), 1000);
            return;
        }
        String stickerId = sticker.id;
        StickerBean current = currentSticker;
        if (current != null && !TextUtils.equals("0", current.id)) {
            StickerBean current1 = currentSticker;
            if (current1 != null && !TextUtils.equals(stickerId, current1.id)) {
                long duration = System.currentTimeMillis() - stickerStartMs;
                if (!TextUtils.isEmpty(getLiveId())) {
                    int typeid = TextUtils.equals("3002", currentSticker.type) ? BeautyCommonReport.TYPE_MAGIC
                            : BeautyCommonReport.TYPE_STICKER;
                    BeautyCommonReport.reportSticker(Integer.parseInt(currentSticker.id), 2, duration, getLiveId(),
                            stickerSource, typeid);
                }
                stickerStartMs = System.currentTimeMillis();
            }
        } else {
            stickerStartMs = System.currentTimeMillis();
        }
        currentSticker = sticker;
        selectSticker(currentSticker);
        StickersTabDialogFragment dialog = this.stickersDialog;
        if (dialog != null) {
            StickerBean selected = currentSticker;
            if (dialog.stickersFragment != null) {
                dialog.stickersFragment.setSelected(selected);
            }
        }
    }

    public final void dismissStickerDialog() {
        StickersTabDialogFragment dialog = this.stickersDialog;
        // Closes the sticker dialog only when it is attached to a fragment manager.
        if (dialog != null && dialog.isAdded() && this.stickersDialog.getFragmentManager() != null) {
            this.stickersDialog.dismissAllowingStateLoss();
        }
    }

    private void applyStickerItem(StickersItem sticker) {
        applySticker(sticker);
    }

    @Override
    public final void onCameraSwitch() {
        // Toggles the camera: 1 becomes 0, and any other value becomes 1. Switches are reported
        // only before recording.
        if (ksyClient != null) {
            cameraFacing = cameraFacing == 1 ? 0 : 1;
            if (!ksyClient.isRecording()) {
                new BaseTracerImpl("kewl_60005").putString("kid", cameraFacing == 1 ? "1" : "2").report();
            }
            ksyClient.switchCamera();
        }
    }

    public final String getVideoExtraInfo() {
        // Share text of the create info, or "" without one.
        CreateVideoInfo current = getCurrentInfo();
        if (current != null) {
            return current.shareText;
        }
        return "";
    }

    private void onWarningCloseClicked(View rootWarning, View v) {
        rootWarning.setVisibility(View.GONE);
        if (prepareFragment != null) {
            prepareFragment.doStartLive();
        }
    }

    private void onWarningRootClicked(View rootWarning, View warning1, View warning2, View step1, View step2, View v) {
        // A tap on the first step moves to the second. A tap on the second step hides the warning
        // and starts the live.
        if (warning1.getVisibility() != View.GONE) {
            showWarningStep(rootWarning, warning1, warning2, step1, step2);
            return;
        }
        rootWarning.setVisibility(View.GONE);
        if (prepareFragment != null) {
            prepareFragment.doStartLive();
        }
    }

    private void resumeRecordIfPaused() {
        // Resumes a paused record when the surface comes back, with the beam flag for type 8. Both
        // this and pauseRecordIfWorking clear the unstable mark.
        bitrateUnstable = false;
        KsyRecordClient client = ksyClient;
        if (client != null && client.isWorking() && ksyClient.isPaused()) {
            ksyClient.resumeRecord(videoType == 8);
        }
    }

    private void pauseRecordIfWorking() {
        bitrateUnstable = false;
        KsyRecordClient client = ksyClient;
        if (client != null && client.isWorking() && !ksyClient.isPaused()) {
            ksyClient.pauseRecord();
        }
    }

    private void resetHeartTimeout() {
        // Pushes the heartbeat timeout 60 s ahead.
        mainHandler.removeCallbacks(heartTimeoutTask);
        mainHandler.postDelayed(heartTimeoutTask, 60000L);
    }

    private static void postLiveStatus(String liveStatus) {
        // Broadcasts the server's live status on EventBus.
        EventBus.getDefault().post(new UpLiveStatusEvent(liveStatus));
    }

    private void dismissGuidePopup() {
        PopupWindow popup = guidePopup;
        if (popup != null && popup.isShowing()) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    private void reportHeartBeat() {
        // Sends the plain heartbeat and the QoS heartbeat for the current live. The QoS one
        // carries the call's link count, users, type (1 without a call) and the client's room
        // type. Nothing is sent without a live id.
        KewlLiveLogger.log("reportHeartBeat:     vid { " + getLiveId() + " }");
        if (!TextUtils.isEmpty(getLiveId())) {
            HeartBeatMessage message = new HeartBeatMessage(getLiveId(), getServerIp(), heartCallback);
            HttpManager.addRequest(message);
            ChatFraUpliveBase chat = chatFragment;
            UpLiveCallBack back = callBack;
            UpLiveCallBack back1 = callBack;
            KsyRecordClient client = ksyClient;
            HeartBeatMessageWithQosData messageWithQosData = new HeartBeatMessageWithQosData(getLiveId(), getServerIp(),
                    true, chat != null ? chat.getLinkCount() : 0, back == null ? "" : back.getLinkUsers(),
                    back1 == null ? 1 : back1.getLinkType(), client == null ? 0 : client.getRoomType(), qosCallback);
            HttpManager.addRequest(messageWithQosData);
        }
    }

    private void postBroadcasterDataAsync() {
        // The broadcaster data is posted to the main handler rather than built inside
        // heartbeatTask.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                UpLiveActivity.this.postBroadcasterData();
            }
        });
    }

    private void checkShowOtherApp() {
        // When the default create info asks for it, the other-app dialog shows 200 ms later,
        // provided the page is still alive.
        CreateVideoInfo current = currentInfo;
        if (current != null && current.showOtherApp) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (UpLiveActivity.this.isActive()) {
                        UpLiveActivity.this.otherAppDialog = new ShowOtherAppDialog(UpLiveActivity.this);
                        UpLiveActivity.this.otherAppDialog.show();
                    }
                }
            }, 200L);
        }
    }

    private void showOverloadDialog(int code) {
        // Shows at most one overload dialog. Code 1006 uses the country-code text and everything
        // else the overload text. A destroyed page shows nothing.
        if (overloadDialog == null) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            builder.params.title = builder.params.context.getText(R.string.server_overload);
            if (code != 1005) {
                if (code != 1006) {
                    builder.setMessage(R.string.server_overload_content);
                } else {
                    builder.setMessage(R.string.countrycode_err_content);
                }
            } else {
                builder.setMessage(R.string.server_overload_content);
            }
            builder.setPositiveButton(R.string.ok, null);
            overloadDialog = builder.create();
            overloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    UpLiveActivity.this.overloadDialog = null;
                }
            });
            if (!destroyed && !isDestroyed()) {
                overloadDialog.show();
            }
        }
    }

    private String getForbidMessage() {
        CreateVideoInfo current = getCurrentInfo();
        long forbidSeconds;
        if (current != null) {
            forbidSeconds = current.forbidSeconds;
        } else {
            forbidSeconds = 0L;
        }
        // -1 seconds means a permanent ban. Other lengths are rounded up to whole days with at
        // least 1: 90 000 s is 1.04 days and shows 2, and 0 shows 1.
        if (forbidSeconds == -1L) {
            return getString(R.string.admin_uplive_forbid_forever, AccountManager.getInstance().getCurrentInfo().nickname,
                    AccountManager.getInstance().getCurrentInfo().uid);
        }
        int days = (int) Math.ceil(forbidSeconds / 86400.0F);
        String dayText = (days <= 0 ? 1 : days) + getResources().getString(R.string.guard_days);
        return getString(R.string.admin_uplive_forbid_day, AccountManager.getInstance().getCurrentInfo().nickname,
                AccountManager.getInstance().getCurrentInfo().uid, dayText);
    }

    private void showForbidDialog(UserForbidBO bo) {
        // A type of 0 or less is shown as type 2.
        int type = bo.type > 0 ? bo.type : 2;
        new ForbidUserDialog(this, bo, type).show();
    }

    private void updateChatVideoInfo() {
        // For beam calls, the video type info is set to beam before the chat gets the details, the
        // privacy flag (privateFlag 1) and a refresh.
        if (chatFragment != null) {
            if (videoType == 8) {
                videoInfo.vtypeInfo.access_vtype(8, 2);
                videoInfo.refreshVtype();
            }
            chatFragment.onVideoInfo(videoInfo);
            chatFragment.setPrivacyMode(videoInfo.privateFlag == 1);
            chatFragment.onRefreshView();
        }
    }

    private void updateAnchorDialogOwner(VideoDataInfo info) {
        if (info != null) {
            AnchorDialogQueryManager manager = anchorDialogQueryManager;
            if (manager != null) {
                manager.ownerId = info.videoId;
            }
        }
    }

    private void setPushState(int state) {
        // Push state 1 follows a start and 2 a failure. The controller then moves to state 6.
        UpLiveController controller = upLiveController;
        if (controller != null) {
            controller.pushState = state;
            setControllerState(6);
        }
    }

    static void downloadSticker(StickersItem item) {
        // Starts a sticker download keyed by the sticker id: unzipped, mobile data allowed, no
        // notification, priority 2.
        DownloadInfo.Builder builder = new DownloadInfo.Builder(item.url);
        builder.category = "stickerSrc";
        builder.key = item.id;
        CalvaTraCommonFlavor.isOverseas();
        builder.allowMobile = true;
        CalvaTraCommonFlavor.isOverseas();
        builder.unzip = true;
        builder.showNotification = false;
        builder.priority = 2;
        DownloadInfo info = builder.build();
        DownloadUtil.getInstance();
        DownloadUtil.start(info, null);
    }

    private void onStickerListLoaded(List<StickersItem> stickers) {
        StickersTabDialogFragment dialog = stickersDialog;
        // Hands a loaded sticker list to the open dialog. When the panel has not been shown
        // before, the first real sticker (index 1, after the placeholder) is applied if it is
        // already downloaded.
        if (dialog != null && dialog.isAdded() && stickers != null && !stickers.isEmpty()) {
            StickersTabDialogFragment dialog1 = stickersDialog;
            dialog1.stickers = stickers;
            dialog1.setupTabs();
            if (!ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("sticker_panel_has_show", false)) {
                StickersItem item = stickers.size() > 1 ? stickers.get(1) : null;
                if (item != null && DownloadUtil.getInstance().isDownloaded(item.url, "stickerSrc")) {
                    applySticker(item);
                }
            }
        }
    }

    private void onFilterListLoaded(ArrayList<FilterItem> filters) {
        StickersTabDialogFragment dialog = stickersDialog;
        // Hands a loaded filter list to the open dialog and rebuilds its tabs.
        if (dialog != null && dialog.isAdded() && filters != null && !filters.isEmpty()) {
            StickersTabDialogFragment dialog1 = stickersDialog;
            dialog1.filters = filters;
            dialog1.setupTabs();
        }
    }

    void preloadSticker(StickersItem item) {
        // Works only before recording. A downloaded sticker is applied on the main thread;
        // otherwise it is downloaded at priority 3 and applied once it is ready.
        if (item != null && !isRecording()) {
            if (DownloadUtil.getInstance().isDownloaded(item.url, "stickerSrc")) {
                mainHandler.post(() -> applyStickerItem(item));
                return;
            }
            DownloadInfo.Builder builder = new DownloadInfo.Builder(item.url);
            builder.category = "stickerSrc";
            builder.key = item.id;
            CalvaTraCommonFlavor.isOverseas();
            builder.allowMobile = true;
            CalvaTraCommonFlavor.isOverseas();
            builder.unzip = true;
            builder.showNotification = false;
            builder.priority = 3;
            DownloadInfo info = builder.build();
            DownloadUtil.getInstance();
            DownloadUtil.start(info, new DownloadObserver() {
                @Override
                public void onDownloadStateChanged(DownloadRequest request) {
                    if (request.isDownloadReady()) {
                        UpLiveActivity.this.mainHandler.post(() -> UpLiveActivity.this.applyStickerItem(item));
                    }
                }
            });
        }
    }

    private void showUpliveWarningIfNeeded() {
    }

    private void hideUpliveWarningViews() {
    }

    @Override
    public final void onUserAction(int action, String uid, int extra) {
    }

    @Override
    public final void onUserEvent(String uid, int event, String extra) {
    }

    @Override
    public final void onSystemMessage(String msg) {
    }

    @Override
    public final void onMuteChanged(boolean isOn) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public final void onChatReady() {
    }

    @Override
    public void onSwitchCameraDisable() {
    }

    @Override
    public void onSwitchCameraEnable() {
    }

    /**
     * Lets the code that opened the sticker dialog react when the dialog opens and closes.
     */
    public interface UpLiveEffectDialogFragmentCallBack {
        void onDialogShow();

        void onDialogDismiss();
    }

    /**
     * Receives the record client's push-state and start results. The start and push results are
     * handled on the UI thread.
     */
    final class StreamListener implements KsyRecordClient.PushStreamStateListener, KsyRecordClient.StartListener {
        private StreamListener() {
        }

        @Override
        public final void onPushStreamState(int state) {
            // Only state 0 is handled: the push state becomes 2, and a live that is still working
            // ends with code 6.
            if (state != 0) {
                return;
            }
            UpLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    UpLiveActivity.this.setPushState(2);
                    if (UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isWorking()) {
                        UpLiveActivity.this.enterLiveEndState(6, false, 0);
                    }
                }
            });
        }

        @Override
        public final void onChangeBitrate(int nNewBitrateKbps) {
            // New bitrates go to the chat's observer, if there is one.
            if (UpLiveActivity.this.chatFragment != null) {
                ChatFraBase base = UpLiveActivity.this.chatFragment;
                if (base.bitrateObserver != null) {
                    base.bitrateObserver.onBitrateChanged(nNewBitrateKbps);
                }
            }
        }

        @Override
        public final void OnStartComplete(KsyRecordClient.StartListener.StartCompleteParam param) {
            // Push started. It reports success, sets push state 1 and sends the push-start request
            // with the server agent, solution id and play and share urls; debug builds that force
            // sdk 4 replace those values. It then cancels the start timeout and gives the chat the
            // beam index while the push runs.
            UpLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    LiveCommonReport.reportStartupLive(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.videoType,
                            LiveCommonReport.STAGE_STREAM, LiveCommonReport.RESULT_SUCCESS, "", UpLiveActivity.this.sdkType);
                    UpLiveActivity.this.setPushState(1);
                    String playUrl = null;
                    int serverAgent = 0;
                    int solutionId;
                    String shareUrl;
                    if (param != null) {
                        serverAgent = param.serverAgent;
                        solutionId = param.solutionId;
                        playUrl = param.playUrl;
                        shareUrl = param.shareUrl;
                    } else {
                        shareUrl = null;
                        solutionId = 0;
                    }
                    if (CommonConflict.isDebug) {
                        UpLiveActivity.this.forceBcastType = ConfigManager.getInstance().getInt("config_force_bcast", -1);
                        if (UpLiveActivity.this.forceBcastType == 4) {
                            serverAgent = 9;
                            solutionId = 8;
                            playUrl = "http://qa.live.example/yolo/" + UpLiveActivity.this.getLiveId() + ".flv";
                            shareUrl = "http://qa.live.example/yolo/" + UpLiveActivity.this.getLiveId() + ".flv";
                        }
                    }
                    // The four values fill the request's stop type, elapsed time, server ip and
                    // cdn ip slots, in that order.
                    UpLiveActivity.this.stopRecordAndReport(serverAgent, solutionId, playUrl, shareUrl);
                    UpLiveActivity.this.mainHandler.removeCallbacks(UpLiveActivity.this.startTimeoutTask);
                    if (UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isPushRuning()) {
                        UpLiveActivity.this.chatFragment.onVCallStatus(UpLiveActivity.this.beamIndex);
                    }
                }
            });
        }

        @Override
        public final void OnStartFailed(int errorCode) {
            UpLiveActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    UpLiveActivity.this.setPushState(2);
                    LiveCommonReport.reportStartupLive(UpLiveActivity.this.getLiveId(), UpLiveActivity.this.videoType,
                            LiveCommonReport.STAGE_STREAM, LiveCommonReport.RESULT_STREAM_FAIL, "" + errorCode,
                            UpLiveActivity.this.sdkType);
                    // Code 4, an unsupported sdk type also sent by switchToLiveMode, shows the sdk
                    // type and ends the live with 4 even if the client no longer works.
                    if (errorCode == 4) {
                        ToastUtils.showToast(ApplicationDelegate.getContext(),
                                ApplicationDelegate.getContext().getString(R.string.use_error_sdktype,
                                        UpLiveActivity.this.getSdkTypeString(), "12345678"), 1);
                        LiveCommonReport.reportSingleClick(100, 1, UpLiveActivity.this.getSdkTypeString(), 0);
                        UpLiveActivity.this.enterLiveEndState(4, false, 0);
                        return;
                    }
                    if (UpLiveActivity.this.ksyClient != null && UpLiveActivity.this.ksyClient.isWorking()) {
                        // Other failures end a working live: -1 with code 5, and anything else
                        // with 6.
                        if (errorCode == -1) {
                            UpLiveActivity.this.enterLiveEndState(5, false, 0);
                            return;
                        }
                        UpLiveActivity.this.enterLiveEndState(6, false, 0);
                    }
                }
            });
        }
    }

    /**
     * What the host's room tells the live page: the back key, the call's linked users (a JSON list
     * of uid and index), the link's kind, its state and the extra of the call's layout.
     */
    public interface UpLiveCallBack {
        void onBackRequested();

        String getLinkUsers();

        int getLinkType();

        int getLinkState();

        String getLinkExtra();
    }

    // ---- members the $-classes, the prepare/end fragments and the end report read ----

    /** Main-thread handler the $-numbered callbacks post their results to. */
    public final Handler handler = mainHandler;
    /** The "key_source" the page was opened with. */
    byte pageSource;
    /** Fan count of the host when the live started; the end page shows the fans gained since. */
    public int liveType;
    /** Sub type of the created live, refreshed whenever the current create info is read. */
    public int liveSubType;
    /** Duration of the finished live in ms, set when the live ends. */
    public long liveDuration;
    /** Gifts counted during the live for the end report. */
    public int giftCount;
    /** Likes of the live for the end report; the heartbeat's praise count. */
    public int likeCount;

    public static void start(Context context, int sourceType) {
        // Same as startUpLive with the source only.
        startUpLive(context, sourceType);
    }

    /** The dismissed start-failure dialog ends the page: the live state is closed first. */
    static void handleDialogDismissed(UpLiveActivity activity) {
        if (activity == null) {
            return;
        }
        activity.dismissAlert();
        // With stopRequested set, later stopLive calls return early.
        activity.stopRequested = true;
    }

    public final boolean isRecording2() {
        return isRecording();
    }

    /** Vid of the created live, "" while none has been created. */
    public final String getVid() {
        CreateVideoInfo current = getCurrentInfo();
        if (current == null) {
            return "";
        }
        // A null vid falls back to the info's category and then to "".
        return current.vid != null ? current.vid : (current.category != null ? current.category : "");
    }

    /** Share url of the created live (the prepare page shares it), "" while none has been created. */
    public final String getCategory() {
        CreateVideoInfo current = getCurrentInfo();
        // It returns the create info's cover field.
        return current != null && current.cover != null ? current.cover : "";
    }

    public final void reportStreamInfo() {
        reportStreamInfoIfNeeded();
    }

    /** The live mode for reports: the video type of the page. */
    public final int getLiveMode() {
        return videoType;
    }

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The host's short id for the end report. */
    public final String getShortId() {
        AccountInfo account = AccountManager.getInstance().getCurrentInfo();
        return account != null && account.shortId != null ? account.shortId : "";
    }

    /** HD when the stream is pushed at 720 lines or more. */
    public final boolean isHdStream() {
        // 720x1280 gives true and 368x640 gives false.
        return Math.min(getPreviewWidthValue(), getPreviewHeightValue()) >= 720;
    }

    /** Device level from the CPU core count; 7-beam calls need 8 or more. */
    public final int getDeviceLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        // 4 cores give 4, while 8 or 12 cores give 10.
        return cores >= 8 ? 10 : cores;
    }

    /**
     * Config of the audio live: the created audio room and its create answer's result type. The
     * prepare page starts an audio live only on status "4", whose source the code does not give.
     */
    public static final class AudioConfig {
        public final CreateVideoInfo info;
        public final String status;

        AudioConfig(CreateVideoInfo info) {
            this.info = info;
            // The create answer's numeric status as text, so 1 becomes "1".
            this.status = String.valueOf(info.status);
        }
    }

    public final AudioConfig getAudioConfig() {
        CreateVideoInfo info = audioVideoInfo;
        // null until an audio create answer has arrived.
        return info != null ? new AudioConfig(info) : null;
    }

    /** After a mode switch on the prepare page: the create info of the new type and its preview size. */
    public final void updatePreviewMode() {
        // Makes sure create info exists for the new type, then resizes a camera preview: 640x480
        // for beam calls, otherwise the server's size when it differs.
        checkCoverSetup();
        if (ksyClient == null || isScreenRecordMode() || isAudioMode()) {
            return;
        }
        if (videoType == 8) {
            changePreviewSize(640, 480);
        } else if (ksyClient.getPreviewWidth() != getPreviewWidthValue()
                || ksyClient.getPreviewHeight() != getPreviewHeightValue()) {
            changePreviewSize(getPreviewWidthValue(), getPreviewHeightValue());
        }
    }

    /** Back to the single-host preview: no beam layout, the normal preview size. */
    public final void restoreNormalPreview() {
        // Turns beam mode off and the layout to 0. Camera lives other than beam calls get the
        // server's preview size back.
        VCallUser.beamModeOn = false;
        resetBeamType();
        if (ksyClient != null && !isScreenRecordMode() && videoType != 8) {
            changePreviewSize(getPreviewWidthValue(), getPreviewHeightValue());
        }
    }

    /** Game live: its own create info is requested when missing. */
    public final void enterGameMode() {
        // Switches to the game type and requests its create info if missing; the preview is not
        // resized.
        this.videoType = 2;
        if (gameVideoInfo == null) {
            requestCreateVideoInfo(2);
        }
    }

    /** 7-beam live: the host takes the beam seat and the preview goes to 640x480. */
    public final void startNineBeam() {
        // Switches to beam calls, puts the client into beam layout and resizes a camera preview to
        // 640x480.
        this.videoType = 8;
        onAudioModeChanged();
        if (ksyClient != null && !isScreenRecordMode()) {
            changePreviewSize(640, 480);
        }
    }

    /** The contribution page over the live hides the slide gesture while it is shown. */
    public final void setSlideEnabled(boolean enabled) {
        // same convention as closeTopContribution: the chat input comes back with the page closed
        setChatPaused(enabled);
    }

    public final void onTopContributionClosed() {
        closeTopContribution();
    }

    /** The prepare page started the live. */
    public final void onLiveStarted() {
        // Marks the start as reported and takes the current praise count as the likes.
        liveStartReported = true;
        likeCount = praiseCount;
    }


    /**
     * Mutes the host during phone calls. The weak reference keeps the registered listener from
     * holding on to the page.
     */
    public static class UplivePhoneStateListener extends PhoneStateListener {
        private WeakReference<UpLiveActivity> activityRef;

        public UplivePhoneStateListener(UpLiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCallStateChanged(int state, String callnumber) {
            WeakReference<UpLiveActivity> weakReference = activityRef;
            if (weakReference != null) {
                UpLiveActivity activity = weakReference.get();
                if (activity != null) {
                    // State 2 mutes the host, 0 lets the host speak again, and other states change
                    // nothing.
                    if (state != 0) {
                        if (state == 2 && activity.ksyClient != null) {
                            activity.ksyClient.setCanSpeake(false);
                        }
                    } else if (activity.ksyClient != null) {
                        activity.ksyClient.setCanSpeake(true);
                    }
                }
            }
            super.onCallStateChanged(state, callnumber);
        }
    }
}
