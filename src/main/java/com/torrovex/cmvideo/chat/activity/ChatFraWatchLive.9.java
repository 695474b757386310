package com.torrovex.cmvideo.chat.activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.cm.common.util.bitmap.BitmapUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.GlobalEnv;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.live.utils.BitmapUtils;
import com.cmcm.live.utils.Blur;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.view.MyRippleView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.PermissionUtil;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.Constants;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.VCallReporter;
import com.ralviria.recordlib.service.recoder.TimerHandler;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift_v2.fragment.ChatGiftFragmentV2;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractMsgContent;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack,
        CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener,
        ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack,
        CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {

    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup contentContainer;

    /**
     * 当前手机是否是全屏
     **/
    protected boolean isFullscreen2;

    ViewGroup mainContainer;

    private boolean giftEnabled2;
    Boolean hostInvited = Boolean.FALSE;

    protected enum VCallState {
        IDLE,
        APPLIED,
        ACCEPTED,
        INVITED,
        ACCEPTED_INVITE
    }

    protected VCallState vcallState; // 观众上麦状态

    protected boolean isLive = false;

    ArrayList<Bitmap> bitmapCache = new ArrayList<>();

    protected Handler uiHandler;
    Rect vcallRect;

    private Runnable hideLoadingTask;
    private Runnable applyTimeoutRunnable;
    private Runnable heartbeatRunnable;

    protected boolean fullscreenEnabled;
    protected long lastUpdateTime;

    static final class ActionCode {
        public static final int APPLY_DIALOG = 1;
        public static final int BEAM_DUAL = 2;
        public static final int ACCEPT_DIALOG = 3;
        public static final int BEAM_UNION = 4;
        public static final int BEAM_FIVE = 5;
        /**
         * Each code is an argument to setSeatState; BEAM_FIVE is used when the vcall state becomes
         * INVITED or ACCEPTED.
         */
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

        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {
        }
    }

    interface ResultCallback {
        void onResult(int code);
    }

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

    private View flashView;

    private RoundImageView headImage;

    boolean beamAllowed;    // 当前主播是否允许上麦模式

    private int giftCount3;  // 上麦模式

    @Override
    public final void onBeamModeChanged(int beamMode) {
        if (beamMode == giftCount3) {
            return;
        } else if (!Constants.isValidFlag(beamMode)) {
            return;
        }
        giftCount3 = beamMode;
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

    boolean hasCheckInShown;
    private boolean hasLevelUpShown;
    private MyRippleView rippleView;
    private ViewGroup firstFanContainer;
    VCall.IVCallDelegate vcallDelegate;
    boolean isAudioOnly;

    @Override
    public final void setFullscreenState(boolean isFullscreen) {
        // Fullscreen is only recorded while an application is pending (APPLIED); in any other
        // state this stores false.
        this.isFullscreen2 = isFullscreen && vcallState == VCallState.APPLIED;
    }

    private VcallSeatInfo inviteInfo;

    private View.OnClickListener acceptListener;

    private View.OnClickListener rejectListener;

    private String anchorName2, anchorId;

    private int inviteLevel;

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean visible) {
            this.show = visible;
        }

        @Override
        public final void run() {
            // The builder is never used, so this line has no effect.
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show： ").append(show);
            if (getAnchorLeaveView() != null) {
                if (show && playerActivity != null) {
                    CMVideoPlayerFragment fragment = playerActivity.currentFragment;
                    // 封面为空时沿用播放页的封面图
                    if (fragment != null && fragment.loadingCover.getDrawable() == null && fragment.coverImage != null) {
                        fragment.loadingCover.setImageDrawable(fragment.coverImage.getDrawable());
                    }
                }
                getAnchorLeaveView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    final class VcallSeatInfo {
        String name;
        int start;
        int end;
        int type;

        String avatarUrl, avatarUrl2;

        String extra;

        public VcallSeatInfo(int type, String name, int start, int end, String avatarUrl, String avatarUrl2, String extra) {
            this.name = name;
            this.start = start;
            this.end = end;
            this.type = type;

            this.avatarUrl = avatarUrl;
            this.avatarUrl2 = avatarUrl2;

            this.extra = extra;
        }
    }

    private boolean hostInVcall;    // 主播和我的连麦状态

    private boolean audienceHangup;

    private VCallSimpleAlertDialogFragment alertDialog;

    /**
     * Busy when the host's call with this viewer is up or when any apply/invite step is still in
     * progress.
     */
    final boolean isVcallBusy() {
        return hostInVcall || vcallState != VCallState.IDLE;
    }

    SevenVcallAudienceControl sevenVcallControl;

    @Override
    public final void onSevenUserMute(SevenUserMuteMsgContent content) {
        if (isFollowing()) {
            if (sevenVcallControl != null) {
                sevenVcallControl.onUserMuteMsg(content);
            }
        }
    }

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int level;
        public int level2;

        public int left;
        public int top;
        public int right;
        public int bottom;
        public int height;

        int marginLeft, marginTop, marginRight, marginBottom;

        private AudienceGuest() {
        }
    }

    VcallUnionAudienceControl unionAudienceControl;

    View anchorView3;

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
        EventBus.a().e(content);
    }

    @Override
    public final void updateVcallState(boolean quit, boolean isFan, int type, int mode,
                                       String name, int start, String avatarUrl, String avatarUrl2, String fanCount,
                                       int fanLevel, int kusiBiCount) {
        // The argument names don't match how they are used. kusiBiCount goes to flashCount,
        // fanLevel becomes the seat's end, fanCount is passed as the extra/fans text, and
        // avatarUrl2 is stored as anchorId.
        flashCount = kusiBiCount;
        // A quit stops any running vcall. A pending invite goes back to IDLE, and when isFan is
        // set the reply is reported with code 3.
        if (quit) {
            if (isVcallPlaying()) {
                onStop(VCall.StopReason.USER_QUIT);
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
            sendInteractMessage(false, name, avatarUrl, avatarUrl2, fanCount);
            return;
        }
        // An invalid mode is declined at once. Otherwise hostInvited is set from the union
        // audience count (exactly 1) or from whether the first-fan container is visible.
        if (!Constants.isValidFlag(mode)) {
            sendInteractMessage(false, name, avatarUrl, avatarUrl2, fanCount);
            return;
        } else if (isVideoMuted()) {
            if (getUnionAudienceCount() == 1) {
                setHostInvited(true);
            } else {
                setHostInvited(false);
            }
            updateUnionVcall(true);
        } else if (firstFanContainer.isShown()) {
            setHostInvited(true);
        } else {
            setHostInvited(false);
        }
        // 截取头像的模糊图作为背景
        if (!isVideoMuted() && !isFollowing() && previewControl == null) {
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
        giftCount3 = mode;
        // In follow or union mode there is no invite dialog, so the state is forced to APPLIED and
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
                        sendInteractMessage(false, name, avatarUrl, avatarUrl2, fanCount);
                        setVcallState(VCallState.IDLE);
                        return;
                    }
                    fullscreenEnabled = true;
                    if (playerActivity != null && playerActivity.currentFragment != null) {
                        playerActivity.currentFragment.setSwipeEnabled(false);
                    }
                    inviteInfo = new VcallSeatInfo(type, name, start, fanLevel, avatarUrl, avatarUrl2, fanCount);
                    // The seat info is kept until the camera/microphone permission result comes
                    // back with request code 7, so the accept can finish then.
                    PermissionUtil.requestActivityPermissions(playerActivity, PermissionUtil.cameraMicrophonePermissions, 7);
                }
            };
            rejectListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendInteractMessage(false, name, avatarUrl, avatarUrl2, fanCount);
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
            anchorName2 = fanCount;
            anchorId = avatarUrl2;
            inviteLevel = fanLevel;
            setVcallState(VCallState.INVITED);
            // The invite lapses after 35 s through hideLoadingTask unless IDLE/ACCEPTED cancels it
            // first.
            uiHandler.postDelayed(hideLoadingTask, 35000L);
        } else if (vcallState == VCallState.APPLIED) {
            // isAudioOnly is set before reportAction, so this accept is reported with the video
            // flag false.
            isAudioOnly = true;
            setVcallState(VCallState.ACCEPTED);
            dispatchVcallSeat(type, name, start, avatarUrl, avatarUrl2, fanCount);
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
                VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 1, videoInfo.sdkType, hostInvited);
            }
        } else {
            sendInteractMessage(false, name, avatarUrl, avatarUrl2, fanCount);
        }
    }

    private void onAcceptedInvite(VcallSeatInfo seatInfo) {
        if (seatInfo == null) {
            return;
        }
        setVcallState(VCallState.ACCEPTED_INVITE);
        dispatchVcallSeat(seatInfo.type, seatInfo.name, seatInfo.start, seatInfo.avatarUrl, seatInfo.avatarUrl2, seatInfo.extra);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
            BaseTracer tracerFanReply = new BaseTracerImpl("kewl_beam_fanreply").putString("liveid2", videoInfo.videoId);
            tracerFanReply.putInt("reply", 1);
            tracerFanReply.putInt("mSdkTypeForReport", videoInfo.sdkType);
            tracerFanReply.report();
            VCallReporter.reportAction(!isAudioOnly, videoInfo.videoId, 1, videoInfo.sdkType, hostInvited);
        }
    }

    private void dispatchVcallSeat(final int type, final String name, final int start, final String avatarUrl, final String avatarUrl2, final String extra) {
        // The stored invite is cleared before dispatch, so it can only be used once. Only sdkType
        // 4 and 3 start a vcall; any other type does nothing.
        inviteInfo = null;
        if (videoInfo.sdkType == 4) {
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    startVcall(type, name, start, avatarUrl, avatarUrl2, extra);
                }
            });
        } else if (videoInfo.sdkType == 3) {
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    startVcall(type, name, start, avatarUrl, avatarUrl2, extra);
                }
            });
        }
    }

    private void sendInteractMessage(boolean isAccept, String name, String avatarUrl, String avatarUrl2, String fansCount) {
        // 主播邀请互动消息 --- 观众侧
        Interact2MsgContent interact2MsgContent = new Interact2MsgContent(name, 0, giftCount3, avatarUrl, avatarUrl2,
                                                                          fansCount, AccountManager.getInstance().getAccountId(),
                                                                          isAccept ? 1 : 0);
        interact2MsgContent.setIsMine(true);
        EventBus.a().e(interact2MsgContent);

        // The older InteractMsgContent is also sent only when the beam mode is 1.
        if (giftCount3 == 1) {
            InteractMsgContent content = new InteractMsgContent(name, 0, avatarUrl, avatarUrl2, fansCount,
                                                                AccountManager.getInstance().getAccountId(), isAccept ? 1 : 0);
            content.setIsMine(true);
            EventBus.a().e(content);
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
    public final void onStop(VCall.StopReason reason) {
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
        if (previewControl != null) {
            previewControl.stop();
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
                getAudienceVcallPlayer().resetUserView(AccountManager.getInstance().getAccountId(), -1);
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
                    case USER_INVALID:
                        if (videoInfo != null) {
                            VCallReporter.reportFailure(AccountManager.getInstance().getAccountId(), liveId, videoInfo.ownerId, videoInfo.sdkType, 1002, 0);
                        }
                        setSeatState(ActionCode.BEAM_PK, false);
                        break;
                    case HOST_UNSUBSCRIBE:
                        setSeatState(ActionCode.BEAM_SEVEN, false);
                        break;
                    case USER_NO_PRIVILEGE:
                        if (videoInfo != null) {
                            VCallReporter.reportFailure(AccountManager.getInstance().getAccountId(), liveId, videoInfo.ownerId, videoInfo.sdkType, 1001, 0);
                        }
                        break;
                    case COUNTER_USER_QUIT:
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

            if (anchorView3 != null) {
                anchorView3.setVisibility(View.GONE);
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
            AudienceVcallPlayer.logCall("setCameraBitmap");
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

    @Override
    public final boolean isInVcall() {
        return hostInVcall;
    }

    @Override
    public final void showAdminHint(boolean receiveAdminId, boolean adminId2) {
        // Only one admin hint dialog is kept. An older one is closed before the new one replaces
        // it, and the reference is cleared on dismiss or cancel.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = DialogSdkUtil.createAdminHintDialog(playerActivity, receiveAdminId, adminId2);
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
                                                                     new Object[]{topName});
                    } else {
                        if (TextUtils.isEmpty(null)) {
                            extraTopHint = LevelTempletSrcManager.getInstance().getString("giftNoGifter", GlobalEnv.getContext());
                        }
                        extraTopHint = LevelTempletSrcManager.format(extraTopHint,
                                                                     new Object[]{topName});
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
}
