package com.torrovex.cmvideo.chat.activity;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment$44;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment$45;
import com.cmcm.cmlive.activity.dialog.InviteDialogManager;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.cmlive.activity.fragment.UpLiveHeartBeatStat;
import com.cmcm.game.pkgame.message.PKGameMatchResultContent;
import com.cmcm.game.pkgame.ui.PKAudienceControl;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.UaHelper;
import com.cmcm.util.UserUtils;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.vcall.dimensutils.VcallDimensUtils;
import com.cmcm.view.LowMemImageView;
import com.ralviria.recordlib.service.core.BeamClient;
import com.ralviria.recordlib.service.recoder.TimerHandler;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.manager.keyboard.IKeyboardManager;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallAudienceControl;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.torrovex.cmvideo.chat.view.CaptureShareDialog;
import com.torrovex.cmvideo.chat.view.PraiseView;
import com.torrovex.cmvideo.chat.view.RecordDialog;
import java.util.ArrayList;

public class ChatFraWatchLive extends ChatFraCM implements View.OnClickListener, PKAudienceControl.IPKGameCallBack, CustomFrameLayout.CustomRelativeInterface, IKeyboardManager.OnLiveKeyboardListener, ScreenRecorder.RecordCallback, VcallUnionAudienceControl.VcallUnionAudienceCallBack, CaptureShareDialog.ShareCallback, PraiseView.PraiseCallBack, RecordDialog.DialogRecordCallback {
    private static String TAG = "ChatFraWatchLive";
    protected SurfaceView surfaceView;
    protected ImageView coverImage;
    private LowMemImageView actionImage;
    ViewGroup mainContainer;
    VcallUnionAudienceControl unionAudienceControl;
    private AudienceGuest currentInfo;
    boolean beamAllowed;
    private boolean audienceHangup;
    private boolean hostInVcall;
    VCall.IVCallDelegate vcallDelegate;
    SevenVcallAudienceControl sevenVcallControl;
    View anchorView3;
    protected CMVideoPlayerActivity playerActivity;
    protected ViewGroup contentContainer;
    protected boolean isFullscreen2;
    Boolean hostInvited = Boolean.FALSE;
    protected boolean isLive = false;
    protected ViewGroup anchorLeaveContainer = null;
    protected Handler uiHandler;
    protected VCallState vcallState;
    private boolean isBlocked;
    private Runnable heartbeatRunnable;
    private String frontUrl;
    private String backUrl;
    private boolean firstLoad;
    private Runnable flipTask;
    private boolean giftEnabled2;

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
                live.sendAcceptResult(false, roomId, hostId, hostNick, hostHeadUrl);
                live.setVCallState(VCallState.IDLE);
                return;
            }
            KewlLiveLogger.log(TAG, " doAcceptVCall: [ isRunOnSimulator:  " + CommonsSDK.isRunOnSimulator() + "]");
            if (CommonsSDK.isRunOnSimulator()) {
                CustomToast.show(ApplicationDelegate.getAppContext(), R.string.cannot_uplive_on_simulator, 3000);
                live.sendAcceptResult(false, roomId, hostId, hostNick, hostHeadUrl);
                live.setVCallState(VCallState.IDLE);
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
                live.sendAcceptResult(false, roomId, hostId, hostNick, hostHeadUrl);
                live.setVCallState(VCallState.IDLE);
                return;
            }
            // Liveroom mode 2 keeps its own layout; in other dual calls the containers are shown
            // before prepare. The guest view is shown only when a guest is already known.
            if (live.isInDualVcall() && live.videoInfo.liveMode != 2) {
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
                    live.sendAcceptResult(false, roomId, hostId, hostNick, hostHeadUrl);
                    live.setVCallState(VCallState.IDLE);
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
            Beam9DimensUtils.NineBeamMode mode = sevenControl != null ? sevenControl.getNineBeamMode() : Beam9DimensUtils.NineBeamMode.NINE_MODE;
            ChatFraWatchLive$82 callback = new ChatFraWatchLive$82(live, roomId, hostId, hostNick, hostHeadUrl);
            // A fresh heartbeat stat is made per call, so its statId is new for every beam started
            // below.
            fragment.heartBeatStat = new UpLiveHeartBeatStat();
            // If a player already exists the running beam controller is reused (second argument
            // true). Otherwise the controller is created first, and it may still be null, in which
            // case no beam starts.
            if (fragment.hasPlayer && fragment.beamController != null) {
                fragment.beamController.startBeam(callback, true, mode, fragment.heartBeatStat.statId);
                fragment.heartBeatStat.setCallback(new CMVideoPlayerFragment$44(fragment));
            } else {
                fragment.initBeamController(fragment.beamContainer);
                if (fragment.beamController != null) {
                    fragment.beamController.startBeam(callback, false, mode, fragment.heartBeatStat.statId);
                    fragment.heartBeatStat.setCallback(new CMVideoPlayerFragment$45(fragment));
                }
            }
            if (live.panelManager != null) {
                live.panelManager.dismiss(live.panelListener);
            }
            // A missing player is reported with result -1000 and the call is stopped and reset.
            // Execution still continues, so later steps guard getVcallPlayer() against null.
            if (live.getVcallPlayer() == null) {
                KewlLiveLogger.log("doAcceptVCall:  vcallPlayer is [NULL]");
                live.vcallDelegate.onVcallResult(-1000, null);
                live.stopVCall(VCall.StopReason.USER_QUIT);
                live.resetVcall(false);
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
            if (live.isInSevenVcall()) {
                SevenVcallAudienceControl sevenControl1 = live.sevenVcallControl;
                if (sevenControl1 != null) {
                    new StringBuilder("bindSelfData:  ").append(sevenControl1.selfIndex).append("   index: ");
                    sevenControl1.selfIndex = index;
                    for (int i1 = 0; i1 < live.sevenVcallControl.getSevenVcallDataList().size(); i1++) {
                        if (((SevenVcallData) live.sevenVcallControl.getSevenVcallDataList().get(i1)).occupied && ((SevenVcallData) live.sevenVcallControl.getSevenVcallDataList().get(i1)).user != null) {
                            new StringBuilder("getSevenVcallDataList: ")
                                    .append(((SevenVcallData) live.sevenVcallControl.getSevenVcallDataList().get(i1)).position);
                            live.getVcallPlayer().bindUser(((SevenVcallData) live.sevenVcallControl.getSevenVcallDataList().get(i1)).user.uid, Beam9DimensUtils.getPosition(live.sevenVcallControl.getNineBeamMode(), i1));
                        }
                    }
                    live.getVcallPlayer().bindUser(hostId, Beam9DimensUtils.getPosition(live.sevenVcallControl.getNineBeamMode(), SevenVcallAudienceControl.getHostIndex()));
                    live.getVcallPlayer().bindUser(AccountManager.getInstance().getUserId(), Beam9DimensUtils.getPosition(live.sevenVcallControl.getNineBeamMode(), index));
                }
            }
            // Union mode binds the listed users to positions 1, 2, … in list order. The local user
            // goes to position 2 when the host invited them, else position 1.
            if (live.isInUnionVcall() && live.getVcallPlayer() != null) {
                VcallUnionAudienceControl unionControl = live.unionAudienceControl;
                if (unionControl != null) {
                    ArrayList<VCallUser> users = unionControl.vcallUsers;
                    for (int i2 = 0; i2 < users.size(); i2++) {
                        if (users != null) {
                            live.getVcallPlayer().bindUser(users.get(i2).uid, i2 + 1);
                        }
                    }
                }
                live.getVcallPlayer().bindUser(AccountManager.getInstance().getUserId(), live.hostInvited.booleanValue() ? 2 : 1);
                Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getAppContext().getResources(),
                        R.drawable.pkgame_bg);
                live.getVcallPlayer().setBackgroundBitmap(bitmap);
            }
            // Dual mode with a known guest places the local user at 2 and the guest at 1; with no
            // guest the local user takes position 1.
            if (live.isInDualVcall() && live.videoInfo.liveMode != 2) {
                if (live.currentInfo != null) {
                    if (live.getVcallPlayer() != null) {
                        live.getVcallPlayer().bindUser(AccountManager.getInstance().getUserId(), 2);
                        live.getVcallPlayer().bindUser(live.currentInfo.title, 1);
                    }
                } else if (live.getVcallPlayer() != null) {
                    live.getVcallPlayer().bindUser(AccountManager.getInstance().getUserId(), 1);
                }
            }
            // The heartbeat is scheduled 10 seconds after the call starts, and only when a player
            // exists.
            if (live.getVcallPlayer() != null) {
                TimerHandler.getIns().schedule(live.heartbeatRunnable, 10000L);
            }
            // In fullscreen the local preview is drawn into surfaceView, which is created on first
            // use. The main container is hidden only for plain dual calls, not union or seven-seat
            // calls.
            if (live.isFullscreen2) {
                if (live.vcallDelegate != null && !live.isInUnionVcall() && !live.isInSevenVcall()) {
                    live.mainContainer.setVisibility(View.INVISIBLE);
                }
                if (live.surfaceView == null) {
                    live.initSurfaceView();
                }
                live.surfaceView.setVisibility(View.VISIBLE);
                live.getVcallPlayer().setPreview(true, live.surfaceView);
            } else {
                live.getVcallPlayer().setPreview(false, null);
            }
            // Set after the player is set up, before the seven-seat audio and volume settings.
            live.hostInVcall = true;
            if (live.isInSevenVcall() && live.sevenVcallControl != null && live.getVcallPlayer() != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(ApplicationDelegate.getAppContext().getResources(),
                        R.drawable.nine_vcall_audio);
                live.getVcallPlayer().setAudioBitmap(bitmap, Beam9DimensUtils.getAudioRect(live.sevenVcallControl.getNineBeamMode(), false));
                live.getVcallPlayer().setNineMode(live.isNineVcall(), false);
                // Volume callback with the value 100, as given.
                live.getVcallPlayer().setVolumeCallback(100, new ChatFraWatchLive$83(live));
            }
            // An empty avatar URL clears the self avatar; otherwise the image is loaded at 100x100
            // asynchronously.
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().avatarUrl)) {
                live.setSelfAvatar((Bitmap) null);
            } else {
                CommonsSDK.loadBitmap(AccountManager.getInstance().getAccount().avatarUrl, 100, 100, new ChatFraWatchLive$3(live));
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
        if (AccountManager.getInstance().isGuest()) {
            LoginGuideDialog.show(live.activity, "6");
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
                } else if (live.isInUnionVcall()) {
                    CustomToast.show(live.activity, R.string.live_vcall_tip_in_group, 3000);
                } else if (live.isInSevenVcall()) {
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
            int types = live.isInSevenVcall() ? live.isNineVcall() ? 4 : 3 : live.isInUnionVcall() ? 2 : 1;
            BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_log").putString("userid2", AccountManager.getInstance().getUserId())
                    .putString("liveid2", live.liveId).putInt("level", AccountManager.getInstance().getAccount().level);
            tracer.putInt("types", types);
            tracer.putInt("kid", 2);
            tracer.putInt("logs", 12);
            tracer.putInt("pattern", live.isLandscapeMode() ? 2 : 1);
            tracer.putString("uidb", "1").report();
            // The dialog shown depends on the current call state. After APPLIED, ACCEPTED and
            // INVITED the method returns; after IDLE and ACCEPTED_INVITE it falls out of the
            // switch, with the same effect.
            switch (live.vcallState) {
                case IDLE:
                    live.showVcallDialog(ActionCode.APPLY_DIALOG, false);
                    break;
                case APPLIED:
                    live.showVcallDialog(ActionCode.BEAM_DUAL, false);
                    return;
                case ACCEPTED:
                case INVITED:
                    live.showVcallDialog(ActionCode.BEAM_FIVE, false);
                    return;
                case ACCEPTED_INVITE:
                    live.showVcallDialog(ActionCode.BEAM_NINE_ALT, false);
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
            live.anchorView3.setVisibility(View.VISIBLE);
            live.anchorView3.postDelayed(new ChatFraWatchLive$99(live), 5000L);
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
                sevenControl.updateSeat(uid, seat, state);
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
                animator.addUpdateListener(new ChatFraWatchLive$91(live, image, url, rotation));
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
                && !ServiceConfigManager.getInstance(live.getContext()).hasShownInviteDialog(AccountManager.getInstance().getUserId())) {
            live.dismissDialogs();
            live.inviteDialogManager = new InviteDialogManager(live.hostInfo, live.getContext(), new ChatFraWatchLive$93(live));
            live.inviteDialogManager.show();
        }
    }

    static void setBottomMargins(ChatFraWatchLive live, int bottomMargin, int bottomMargin1) {
        if (live.bottomBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) live.bottomBar.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            live.bottomBar.setLayoutParams(layoutParams);
        }
        if (live.vcallEntryView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) live.vcallEntryView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin1;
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
        if (live.getVcallPlayer() != null && live.getVcallPlayer().recorder != null && live.getVcallPlayer().recorder.isRecording()) {
            int beautyLevel = UserUtils.getBeautyLevel(enable);
            live.getVcallPlayer().recorder.onBlurClick(beautyLevel, 98);
            ConfigManager.getInstance();
            ConfigManager.putInt("cfg_filter_type", enable ? RemoteConfig.getDefaultFilterType() : 0);
            CustomToast.show(live.activity, enable ? R.string.live_preview_beauty_on : R.string.live_preview_beauty_off, 1000);
        }
    }

    @Override
    public final boolean isHostRecording() {
        return true;
    }

    @Override
    public final void onPkMatchResult(PKGameMatchResultContent content) {
    }

    @Override
    public final void onSendLetter(UserInfo info, SendLetterMessage message) {
    }

    @Override
    public final void onGroupMsg(GroupMsg msg) {
    }

    @Override
    public final void onLetterMsg(LetterMsg msg) {
    }

    @Override
    public final void onNotificationMsg(BaseNotificationMsgContent content) {
    }

    @Override
    public final void onPowerInfo(PowerInfoMessage message) {
    }

    @Override
    public final boolean isInPkMode() {
        return true;
    }

    @Override
    public final void onLetterMsgUpdated(LetterMsg msg) {
    }

    @Override
    public final void onDialogDismissed() {
    }

    final class ShowAnchorLeaveLoadingRunnable implements Runnable {
        public boolean show = false;

        ShowAnchorLeaveLoadingRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public final void run() {
            String tag = ChatFraWatchLive.TAG;
            new StringBuilder("updateAnchorStatus: ShowAnchorLeaveLoadingRunnable  show\uff1a ").append(this.show);
            if (ChatFraWatchLive.this.getAnchorLeaveView() != null) {
                // Before showing the leave view, the fragment's image is filled from the other
                // view's drawable, but only if it has none yet.
                if (this.show && ChatFraWatchLive.this.playerActivity != null) {
                    CMVideoPlayerFragment fragment = ChatFraWatchLive.this.playerActivity.playerFragment;
                    if (fragment != null) {
                        if (fragment.L.getDrawable() == null && fragment.c != null) {
                            fragment.L.setImageDrawable(fragment.c.getDrawable());
                        }
                    }
                }

                ChatFraWatchLive.this.getAnchorLeaveView().setVisibility(this.show ? View.VISIBLE : View.GONE);
            }
            return;
        }
    }

    static final class AudienceGuest {
        public String title;
        public String subtitle;
        public int level;
        public int height;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int level2;
        int marginLeft;
        int marginTop;
        int marginRight;
        int marginBottom;

        private AudienceGuest() {}
    }

    final class VcallSeatInfo {
        String name;
        int start;
        int end;
        int type;
        String avatarUrl;
        String avatarUrl2;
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
         * Lists all codes in declaration order; copyValues returns a clone so callers cannot alter
         * this array.
         */
        private static final int[] VALUES = {
                APPLY_DIALOG, BEAM_DUAL, ACCEPT_DIALOG, BEAM_UNION, BEAM_FIVE,
                BEAM_PK, BEAM_SEVEN, BEAM_NINE, BEAM_NINE_ALT, BEAM_TEN
        };

        public static int[] copyValues() {
            return VALUES.clone();
        }

        protected ActionCode() {}

    }

    protected enum VCallState {
        IDLE, APPLIED, ACCEPTED, INVITED, ACCEPTED_INVITE
    }

    interface IntCallback {
        void onResult(int value);
    }

    /**
     * Lets the static helpers reach the superclass margin update.
     */
    private void superUpdateVcallMargin(int margin) {
        super.updateVcallMargin(margin);
    }

}
