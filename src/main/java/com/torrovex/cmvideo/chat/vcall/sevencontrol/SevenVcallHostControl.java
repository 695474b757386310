/*
 * Runs the host side of a nine-seat co-broadcast: onGroupReady builds the seat views into the
 * inherited seatDataList, with the host's own seat at index Beam9DimensUtils.defaultBeamCount,
 * which the constructor sets to 4. Applicants are written into a free seat by canApplyUser or
 * handleApplyCancel. They are joined when onRemoteVideoBegin fires, after a ten-second host
 * preview for some video joins, and released by askUserToEnd, onRemoteVideoEnd or a 30-second
 * timeout. This class applies talk modes 1 to 3 in modeType only after the server accepts a
 * SevenHostGetListMuteMessage. Seat layout and user state go to the server through HttpManager,
 * and chat events go out on EventBus.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.DialogSdkUtil;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.vcall.VCallReporter;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveContributionListDialog;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyOrCancelMessage;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.grouplive.message.ReciveUnionGiftMsgEvent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.VcallDialog;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenApplyMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenEndUserMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSevenSuccessMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.PassMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostGetListMuteMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostNullUserMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostSetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenSetUserMuteMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenSetUserStateMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenSwitchJoinTypeMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.VcallSetUserTqavUserMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.HostVCallPushTalkListDialog;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.HostVCallTalkMainControlDialog;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.HostVCallTalkSetTimeDialog;
import com.calvatra.immsgmodel.GiftMsgContent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote-media callbacks (onRemoteVideoBegin, onRemoteVideoEnd, onRemoteStreamUrl,
 * onRemoteAudioVolume, onRoomDisconnect) arrive through overrides, and onReset passes this object
 * to SevenVcallQavControl as its callback. Most seat lookups below go by list index, where index
 * defaultBeamCount is always the host and every other index is a guest seat.
 */
public class SevenVcallHostControl extends NineVcallBaseControl implements SevenVcallQavControl.VcallQavCallBack {
    /**
     * Confirmation dialog built by showKickUserDialog. A new one is built only while this is null,
     * and its dismiss listener sets it back to null, so at most one kick prompt is open at a time.
     */
    MyAlertDialog userEndDialog;
    private ViewGroup rootView;
    /**
     * Bottom sheet from showClosePositionDialog. It is created only while this is null, and its
     * cancel and dismiss listeners reset it to null so the next empty-seat tap can open a fresh
     * one.
     */
    MyAlertDialog closePositionDialog;
    /**
     * Per-user action dialog. Each showVcallDialog or preview-agree click dismisses the old
     * instance before replacing it. onRemoteVideoEnd and showKickUserDialog also dismiss it, and
     * setMuteState updates it when its liveId matches the affected uid.
     */
    VcallDialog vcallDialog;
    /**
     * The three talk-mode dialogs are created lazily on first use and then reused. Later calls
     * only re-show them when they are not already showing, and setVcallFlag dismisses all three.
     */
    private HostVCallTalkMainControlDialog talkMainDialog;
    private HostVCallPushTalkListDialog pushTalkListDialog;
    private HostVCallTalkSetTimeDialog setTimeDialog;
    /**
     * Created when the host's own volume callbacks have stayed below threshold 1800 times in a
     * row, at most once per control because warningShown is never cleared here.
     */
    private VcallWarningDialog warningDialog;
    protected RelativeLayout previewCenter;
    protected ImageView previewImg;
    protected TextView previewTime;
    protected ImageView previewClose;
    protected ImageView previewAgree;
    /**
     * Created in onReset and set to null at the end of setVcallFlag. finishUserVcall,
     * askUserToEnd, canApplyUser, handleApplyCancel and clearPreview call it directly, so they
     * need onReset to have run and setVcallFlag not yet.
     */
    SevenVcallQavControl qavControl;
    FrameLayout previewLayout = null;
    GroupLiveContributionListDialog contributionDialog = null;
    /**
     * The host's own seat, created in onGroupReady with the current account's profile and marked
     * as in a call from the start. getHostUid reads its uid to exclude the host from talk-mode
     * user maps.
     */
    public SevenVcallData hostData = null;
    /**
     * The seat whose join is in progress, from canApplyUser until finishUserVcall, clearPreview, a
     * timeout or the user's video end clears it. While it is non-null canApplyUser refuses every
     * further applicant.
     */
    SevenVcallData currentData = null;
    /**
     * The current speaker in talk mode 2. applyTalkModeResult sets it, and resetVcallState and
     * onTimeSet clear it. applyOrderMode starts the next search after this seat's index, or from
     * index 0 when it is null.
     */
    private SevenVcallData inOrderData = null;
    private final int initialMode = 1;
    private FrameLayout skipLayout = null;
    private RoundImageView skipHeadView = null;
    private AnimationDrawable signalAnimation = null;
    /**
     * Counts consecutive host volume callbacks below the threshold. Any loud callback, or voice
     * detection being off in cloud config, resets it to 0.
     */
    private int volumeStopCount = 0;
    private boolean warningShown = false;
    /**
     * previewCountdown starts at this value and drops by one per preview tick. Every reset path
     * writes the literal 10 back instead of reading this field.
     */
    final int previewTimeLimit = 10;
    int previewCountdown = 10;
    /**
     * When the current talk mode began, in milliseconds. While it is 0, reportModeChange reports a
     * duration of 0 for the mode being left.
     */
    private long talkModeStartTime = 0L;
    /**
     * Set when a switch to free mode is requested and cleared when any talk-mode reply reaches the
     * UI thread. While it is set, a second tap on free mode sends nothing.
     */
    boolean talkSwitchPending = false;
    /**
     * onNoUserClick opens the close-position sheet only while this is false.
     */
    boolean linkBusy = false;
    /**
     * Main-looper handler. Message 1 drives the preview countdown, timeoutRunnable is posted here,
     * and network replies are re-posted here so their UI work runs on the main thread.
     * setVcallFlag clears all its pending work.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updatePreviewCountdown();
                    break;
            }
        }
    };
    /**
     * Bound to every guest seat view in onGroupReady. Each callback gets the seat's index into
     * seatDataList.
     */
    private SevenInformationGroupView.OnModelClickListener userClickListener =
            new SevenInformationGroupView.OnModelClickListener() {
                @Override
                public final void onNameClick(int position) {
                    // An empty seat does nothing. Otherwise the seat's user is turned into a
                    // HeadIcon for the live screen's profile card, and the soft keyboard is
                    // hidden.
                    if (SevenVcallHostControl.this.seatDataList.get(position).vCallUser != null) {
                        HeadIcon headIcon = new HeadIcon(SevenVcallHostControl.this.seatDataList.get(position).vCallUser.uid,
                                SevenVcallHostControl.this.seatDataList.get(position).vCallUser.nickname,
                                SevenVcallHostControl.this.seatDataList.get(position).vCallUser.face, null, 2, 0);
                        TextUtils.equals(SevenVcallHostControl.this.seatDataList.get(position).vCallUser.uid, AccountManager.getInstance().getAccountId());
                        SevenVcallHostControl.this.upLiveCallBack.onHeadIconUpdated(headIcon);
                        SevenVcallHostControl.this.upLiveCallBack.hideSoftInput();
                    }
                }

                @Override
                public final void onRankClick(int position) {
                    // The contribution list opens only for a seated user whose uid differs,
                    // ignoring case, from the logged-in account.
                    if (SevenVcallHostControl.this.seatDataList.get(position).vCallUser != null
                            && !SevenVcallHostControl.this.seatDataList.get(position).vCallUser.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                        SevenVcallHostControl.this.showContributionDialog(SevenVcallHostControl.this.seatDataList.get(position).vCallUser.uid);
                    }
                }

                @Override
                public final void onFollowClick(int position) {
                }

                @Override
                public final boolean onModelTouch(MotionEvent motionEvent) {
                    return SevenVcallHostControl.this.upLiveCallBack.onTouchUp(motionEvent);
                }

                @Override
                public final void onHostClick(int position) {
                    // Opens the gift panel for this seat. showUserGiftPanel ignores seats with no
                    // user.
                    SevenVcallHostControl.this.showUserGiftPanel(SevenVcallHostControl.this.seatDataList.get(position));
                }

                @Override
                public final void onNoUserClick(int position) {
                    // Any tap on an empty seat first clears the hint and the keyboard, whether or
                    // not the sheet below opens.
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.onHideHint();
                        SevenVcallHostControl.this.upLiveCallBack.hideSoftInput();
                    }
                    // The open/close-seat sheet is offered only for a seat not in a call, while
                    // the host is joined and no link action is busy.
                    if (!SevenVcallHostControl.this.isSeatActive(position) && SevenVcallHostControl.this.isVcallJoined()
                            && !SevenVcallHostControl.this.linkBusy && SevenVcallHostControl.this.seatDataList.size() >= position) {
                        SevenVcallHostControl.this.showClosePositionDialog(position);
                    }
                }
            };
    /**
     * Handed to the gift panel by showUserGiftPanel so the panel can query and change the seated
     * users through this control.
     */
    private BaseVcallControl.GiftVcallHostCallback giftCallback = new BaseVcallControl.GiftVcallHostCallback() {
        @Override
        public final void onKickUser(String uid) {
            SevenVcallHostControl.this.showKickUserDialog(uid);
        }

        @Override
        public final void onMuteChanged(String uid, boolean mute) {
            SevenVcallHostControl.this.setUserMute(uid, mute);
        }

        @Override
        public final boolean isUserMuted(String uid) {
            // A seated user counts as muted when their mute view is disabled or their voice is
            // marked closed. An unseated uid is reported as not muted. For example, muteViewEnable
            // false gives true regardless of voiceClosed.
            int indexOfUser = SevenVcallHostControl.this.indexOfUser(uid);
            if (indexOfUser != -1) {
                SevenInformationGroupView view = SevenVcallHostControl.this.seatDataList.get(indexOfUser).informationGroupView;
                return !view.muteViewEnable || view.voiceClosed;
            }
            return false;
        }

        @Override
        public final boolean isUserBanned(String uid) {
            // True only in free-talk mode (modeType 1) for a seated user whose mute view is
            // enabled. Any other mode always gives false.
            int indexOfUser = SevenVcallHostControl.this.indexOfUser(uid);
            return indexOfUser != -1 && SevenVcallHostControl.this.seatDataList.get(indexOfUser).informationGroupView.muteViewEnable
                    && SevenVcallHostControl.this.modeType == 1;
        }

        @Override
        public final BaseVcallControl.GiftVcallHostCallback.UserListBean getUserListBean() {
            return new BaseVcallControl.GiftVcallHostCallback.UserListBean(SevenVcallHostControl.this.seatDataList,
                    BaseVcallControl.GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_NINEBEAM_HOST);
        }

        @Override
        public final void onUserJoin(String uid) {
            // Highlights the seat of the user who joined. refreshGiftList passes null to refresh
            // without choosing a seat.
            SevenVcallHostControl.this.selectSeatByUserId(uid);
        }

        @Override
        public final void refreshGiftList() {
            SevenVcallHostControl.this.selectSeatByUserId((String) null);
        }

        @Override
        public final void onUserLeave(String uid) {
        }

        @Override
        public final boolean isHostMode() {
            return false;
        }

        @Override
        public final boolean isGiftEnabled() {
            return false;
        }
    };
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs only while an application is still pending: currentData is set, has a user, and
            // its position is below 9.
            if (SevenVcallHostControl.this.currentData != null && SevenVcallHostControl.this.currentData.position < 9
                    && SevenVcallHostControl.this.currentData.vCallUser != null) {
                // The uid is read before the seat is cleared below, because hintCallback still
                // needs to learn which user left.
                String uid = SevenVcallHostControl.this.currentData.vCallUser.uid;
                KewlLiveLogger.log("SevenVcall  timeOutTimeOut uid:  " + SevenVcallHostControl.this.currentData.vCallUser.uid);
                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_time_out), 0);
                // Stops any preview tick and restores the countdown, so a later applicant's
                // preview starts again from 10.
                SevenVcallHostControl.this.uiHandler.removeMessages(1);
                SevenVcallHostControl.this.previewCountdown = 10;
                SevenVcallHostControl.this.sendCancelLinkRequest(SevenVcallHostControl.this.currentData.vCallUser.uid);
                // Posts a preview event with code 0, where the preview close button and countdown
                // expiry use 1, and marks it as the host's own.
                InteractPreviewMsgContent interactPreviewMsgContent = new InteractPreviewMsgContent(SevenVcallHostControl.this.currentData.vCallUser.uid, 0);
                interactPreviewMsgContent.setIsMine(true);
                EventBus.getDefault().post(interactPreviewMsgContent);
                if (!StringUtil.isEmpty(SevenVcallHostControl.this.currentData.vCallUser.uid)) {
                    // askUserToEnd shuts the remote video, unbinds the seat, posts the end event
                    // and clears the user's state on the server before the fields below are wiped.
                    SevenVcallHostControl.this.askUserToEnd(SevenVcallHostControl.this.currentData.vCallUser.uid, SevenVcallHostControl.this.currentData, false);
                }
                // Clearing currentData releases the reservation, so canApplyUser accepts the next
                // applicant.
                SevenVcallHostControl.this.currentData.isVcalling = false;
                SevenVcallHostControl.this.currentData.vCallUser = null;
                SevenVcallHostControl.this.currentData = null;
                if (SevenVcallHostControl.this.hintCallback != null) {
                    SevenVcallHostControl.this.hintCallback.onUserChanged(false, uid);
                }
            }
        }
    };
    /**
     * Attached to the timer built in resetStartTime. When a speaker's time runs out, onFinish
     * calls applyOrderMode with the current modeType: in mode 2 this moves to the next speaker, in
     * any other mode it resets the rotation.
     */
    MyCountDownTimer.CountDownLitener countDownListener = new MyCountDownTimer.CountDownLitener() {
        @Override
        public final void onFinish() {
            SevenVcallHostControl.this.applyOrderMode(SevenVcallHostControl.this.modeType);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            new StringBuilder("InOrder   millisUntilFinished:   ").append(String.valueOf(millisUntilFinished));
            // Only the current speaker's seat shows the remaining milliseconds. Ticks that arrive
            // after the speaker left the call are not drawn.
            if (SevenVcallHostControl.this.inOrderData != null && SevenVcallHostControl.this.inOrderData.isVcalling) {
                SevenVcallHostControl.this.inOrderData.informationGroupView.updateCountdown(true, millisUntilFinished);
            }
        }
    };
    /**
     * -1 until setNineBeamMode first runs, so the first layout switch sends no duration report.
     * After that it holds the time of the last switch in milliseconds.
     */
    long modeChangeTime = -1L;
    /**
     * Reset to null by both its cancel and dismiss listeners. While it is non-null,
     * showBeamModeDialog dismisses it instead of opening another.
     */
    private Dialog modeDialog = null;
    /**
     * Receives user-changed, room-disconnect and mix-picture notices. finishUserVcall calls it
     * without a null check, so it must be supplied.
     */
    HostVCallHintManage.HostVcallCallback hintCallback;

    /**
     * mode becomes vcallState: 0 is the state in which canApplyUser accepts applicants and the
     * empty seats use backgroundResIds, and 1 is the state in which handleApplyCancel seats users
     * directly.
     */
    public SevenVcallHostControl(Context context, String vid, int mode, Beam9DimensUtils.NineBeamMode beamMode,
            HostVCallHintManage.HostVcallCallback callback) {
        this.context = context;
        this.vcallId = vid;
        this.hintCallback = callback;
        this.vcallState = mode;
        this.beamMode = beamMode;
        // This static is read everywhere as the host seat's index. Setting it to 4 places the host
        // in the middle of the nine list entries.
        Beam9DimensUtils.defaultBeamCount = 4;
        TAG = "SevenVcallHostControl";
        StringBuilder stringBuilder = new StringBuilder("SevenVcall");
        stringBuilder.append(AccountManager.getInstance().getAccountId()).append(" SevenVcallHostControl:   vid:   ").append(vid);
        KewlLiveLogger.log(BaseVcallControl.TAG, stringBuilder.toString());
    }

    @Override
    public final void onGroupReady(ViewGroup holder) {
        KewlLiveLogger.log(BaseVcallControl.TAG, "initView");
        this.rootView = holder;
        this.parentView = (FrameLayout) holder.findViewById(R.id.vcall_union_viewstub);
        // Clears any earlier views so a repeated call does not stack seat views. seatDataList
        // itself is not cleared here, so list index equals loop index only when the list was empty
        // on entry.
        this.parentView.removeAllViews();
        // Counts guest seats only, giving 0 to 7 for the eight guest seats. For vcallState 0 it
        // picks the matching empty-seat background from backgroundResIds.
        int emptySeatIndex = 0;
        for (int i = 0; i < 9; i++) {
            // The host seat gets its own view type, a host click handler and a VCallUser built
            // from the logged-in account, instead of the shared guest listener.
            if (i == Beam9DimensUtils.defaultBeamCount) {
                SevenInformationHostGroupView hostView = new SevenInformationHostGroupView(this.context);
                this.parentView.addView(hostView);
                hostView.setOnModelClickListener(new SevenInformationHostGroupView.OnModelClickListener() {
                    @Override
                    public final void onRootClick() {
                        SevenVcallHostControl.this.showVcallDialog(SevenVcallHostControl.this.hostData);
                    }

                    @Override
                    public final boolean onTouchDown(MotionEvent motionEvent) {
                        if (SevenVcallHostControl.this.upLiveCallBack != null) {
                            return SevenVcallHostControl.this.upLiveCallBack.onTouchDown(motionEvent);
                        }
                        return false;
                    }

                    @Override
                    public final void onBeamSelected(int position) {
                        SevenVcallHostControl.this.showContributionDialog(AccountManager.getInstance().getAccountId());
                    }

                    @Override
                    public final void onNameClick() {
                    }
                });
                // In a voice co-broadcast, the host view, hostData.isCameraClosed and
                // hostData.voiceMode all start in voice mode.
                hostView.setVoiceMode(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE);
                this.hostData = new SevenVcallData(this.context);
                hostView.setUserName(AccountManager.getInstance().getCurrentInfo().nickname);
                VCallUser vCallUser = new VCallUser();
                vCallUser.anchorLevel = AccountManager.getInstance().getCurrentInfo().anchorLevel;
                vCallUser.face = AccountManager.getInstance().getCurrentInfo().face;
                vCallUser.uid = AccountManager.getInstance().getAccountId();
                vCallUser.level = "" + AccountManager.getInstance().getCurrentInfo().level;
                vCallUser.nickname = AccountManager.getInstance().getCurrentInfo().nickname;
                this.hostData.vCallUser = vCallUser;
                this.hostData.isCameraClosed = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE;
                this.hostData.voiceMode = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE;
                hostView.setHeadImage(AccountManager.getInstance().getCurrentInfo().face);
                this.hostData.setPosition(i);
                // toNextIndex maps the list index to a position in the current grid layout, and
                // getSeatRectForMode gives that position's rectangle. The rectangle becomes the
                // view's size and its start and top margins inside the FrameLayout.
                int beamIndex = Beam9DimensUtils.toNextIndex(this.beamMode, i);
                Rect rect = getSeatRectForMode(this.beamMode, beamIndex);
                new StringBuilder("rect0:  width:").append(rect.width()).append(" height: ").append(rect.height()).append(" left: ").append(rect.left).append("  top: ").append(rect.top);
                KewlLiveLogger.log("SevenVcallrect0:  width:" + rect.width() + " height: " + rect.height() + " left: " + rect.left + "  top: " + rect.top);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
                layoutParams.setMarginStart(rect.left);
                layoutParams.topMargin = rect.top;
                hostView.setLayoutParams(layoutParams);
                hostView.setVisibility(View.VISIBLE);
                this.hostData.hostGroupView = hostView;
                // The host seat counts as in a call from the start, so loops that test isVcalling
                // must skip index defaultBeamCount when they mean guests only.
                this.hostData.isVcalling = true;
                this.hostData.setRect(rect);
                this.seatDataList.add(this.hostData);
            } else {
                // Guest seats start empty: no user, the no-user image shown, the seat hidden as
                // unselected and the gift mark off.
                SevenVcallData sevenVcallData = new SevenVcallData(this.context);
                this.parentView.addView(sevenVcallData.informationGroupView);
                sevenVcallData.vCallUser = null;
                sevenVcallData.informationGroupView.bindListener(this.userClickListener, true);
                sevenVcallData.informationGroupView.setVoiceMode(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE);
                sevenVcallData.informationGroupView.setImageNoUserVis(true);
                sevenVcallData.informationGroupView.setImageNoUserRes(this.vcallState == 0 ? backgroundResIds[emptySeatIndex] : R.drawable.nine_free_nouser);
                sevenVcallData.informationGroupView.setSeatShown(false);
                sevenVcallData.setGiftSelected(false);
                // Numbering skips the host: indices 0 to 3 show 1 to 4, and indices 5 to 8 show 5
                // to 8.
                if (i < Beam9DimensUtils.defaultBeamCount) {
                    sevenVcallData.informationGroupView.setNum(i + 1);
                } else {
                    sevenVcallData.informationGroupView.setNum(i);
                }
                sevenVcallData.voiceMode = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE;
                int beamIndex = Beam9DimensUtils.toNextIndex(this.beamMode, i);
                // A seat whose grid position is not below the layout's maxNum is hidden. Its rect
                // is not set, so it keeps whatever SevenVcallData started with.
                if (beamIndex < this.beamMode.maxNum) {
                    Rect rect2 = getSeatRectForMode(this.beamMode, beamIndex);
                    new StringBuilder("rect").append(i).append(":  width:").append(rect2.width()).append(" height: ").append(rect2.height()).append(" left: ").append(rect2.left).append("  top: ").append(rect2.top);
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(rect2.width(), rect2.height());
                    layoutParams2.setMarginStart(rect2.left);
                    layoutParams2.topMargin = rect2.top;
                    sevenVcallData.informationGroupView.setLayoutParams(layoutParams2);
                    sevenVcallData.informationGroupView.setVisibility(View.VISIBLE);
                    sevenVcallData.setRect(rect2);
                } else {
                    sevenVcallData.informationGroupView.setVisibility(View.GONE);
                }
                emptySeatIndex++;
                sevenVcallData.setPosition(i);
                this.seatDataList.add(sevenVcallData);
            }
        }
        // The preview overlay goes into rootView rather than parentView, so onStateChanged hiding
        // the seat grid does not hide it.
        this.previewLayout = (FrameLayout) ((Activity) this.context).getLayoutInflater().inflate(R.layout.vcall_preview_uplive_layout, null);
        this.previewCenter = (RelativeLayout) this.previewLayout.findViewById(R.id.vcall_preview_center);
        this.previewImg = (ImageView) this.previewLayout.findViewById(R.id.vcall_preview_img);
        this.previewTime = (TextView) this.previewLayout.findViewById(R.id.vcall_preview_time);
        this.previewClose = (ImageView) this.previewLayout.findViewById(R.id.vcall_preview_close);
        this.previewAgree = (ImageView) this.previewLayout.findViewById(R.id.vcall_preview_agree);
        this.rootView.addView(this.previewLayout);
        View.OnClickListener previewClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing the preview cancels the link on the server, posts a preview event with
                // code 1, and then runs finishUserVcall on the pending seat. finishUserVcall binds
                // the seat and clears currentData.
                if (view.getId() == R.id.vcall_preview_close) {
                    if (SevenVcallHostControl.this.currentData != null && SevenVcallHostControl.this.currentData.vCallUser != null) {
                        SevenVcallHostControl.this.sendCancelLinkRequest(SevenVcallHostControl.this.currentData.vCallUser.uid);
                        InteractPreviewMsgContent interactPreviewMsgContent = new InteractPreviewMsgContent(SevenVcallHostControl.this.currentData.vCallUser.uid, 1);
                        interactPreviewMsgContent.setIsMine(true);
                        EventBus.getDefault().post(interactPreviewMsgContent);
                        SevenVcallHostControl.this.finishUserVcall(SevenVcallHostControl.this.currentData);
                    }
                } else if (view.getId() == R.id.vcall_preview_agree) {
                    SevenVcallHostControl sevenVcallHostControl = SevenVcallHostControl.this;
                    if (sevenVcallHostControl.vcallDialog != null) {
                        sevenVcallHostControl.vcallDialog.dismiss();
                    }
                    sevenVcallHostControl.vcallDialog = new VcallDialog(sevenVcallHostControl.context, sevenVcallHostControl.currentData, 2,
                            sevenVcallHostControl.nineType, sevenVcallHostControl.modeType, new HostVcallCallBack(sevenVcallHostControl));
                    sevenVcallHostControl.vcallDialog.show();
                }
            }
        };
        this.previewClose.setOnClickListener(previewClickListener);
        this.previewAgree.setOnClickListener(previewClickListener);
        // The skip button lets the host end the current speaker's turn in mode 2 and move on. It
        // stays hidden until applyTalkModeResult enters mode 2.
        this.skipLayout = (FrameLayout) ((Activity) this.context).getLayoutInflater().inflate(R.layout.vcall_inorder_skip_view, null);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(DimenUtils.dpToPx(80.0f), DimenUtils.dpToPx(30.0f));
        layoutParams3.leftMargin = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(90.0f);
        layoutParams3.topMargin = DimenUtils.getNavigationBarHeight() - DimenUtils.dpToPx(132.0f);
        layoutParams3.gravity = 0;
        this.skipLayout.setLayoutParams(layoutParams3);
        this.skipHeadView = (RoundImageView) this.skipLayout.findViewById(R.id.vcall_skip_head);
        // The voice-signal animation is the background of this image. setSkipViewVisible starts
        // and stops it together with the button.
        this.signalAnimation = (AnimationDrawable) ((ImageView) this.skipLayout.findViewById(R.id.iv_voice_signal)).getBackground();
        this.skipLayout.setVisibility(View.GONE);
        this.skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SevenVcallHostControl.this.applyOrderMode(2);
            }
        });
        this.parentView.addView(this.skipLayout);
        // Voice co-broadcasts switch the live screen into voice layout only when a callback is
        // present. setVcallFlag switches it back.
        if (this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE && this.upLiveCallBack != null) {
            this.upLiveCallBack.setVoiceBeamMode(true);
        }
        // Tells the live screen how far down the grid starts, once all views exist.
        this.upLiveCallBack.onVcallLayoutReady(getTopBarOffset());
    }

    /**
     * isStarted becomes true when any remote video begins. It becomes false when the last guest
     * leaves or when setVcallFlag runs.
     */
    public final boolean isVcallActive() {
        return this.isStarted;
    }

    /**
     * Shows the current count, then decrements. Starting from 10, it shows 10s to 1s one second
     * apart. On the call that shows 0s, the count drops to -1, the overlay is hidden and the count
     * is reset to 10.
     */
    private void updatePreviewCountdown() {
        StringBuilder stringBuilder = new StringBuilder("vcallPreviewCountDown   previewTime: ");
        stringBuilder.append(this.previewCountdown);
        KewlLiveLogger.log(BaseVcallControl.TAG, stringBuilder.toString());
        this.previewTime.setText(new StringBuilder().append(ApplicationDelegate.getContext().getString(R.string.live_preview_title)).append(" ").append(this.previewCountdown).append("s").toString());
        this.previewCountdown--;
        if (this.previewCountdown < 0) {
            this.previewLayout.setVisibility(View.GONE);
            this.previewCountdown = 10;
            // On expiry with a pending user, the host's silence counts as letting the user in: the
            // server link request is cancelled, a code-1 preview event is posted, and
            // finishUserVcall binds the seat.
            if (this.currentData != null && this.currentData.vCallUser != null) {
                sendCancelLinkRequest(this.currentData.vCallUser.uid);
                InteractPreviewMsgContent interactPreviewMsgContent = new InteractPreviewMsgContent(this.currentData.vCallUser.uid, 1);
                interactPreviewMsgContent.setIsMine(true);
                EventBus.getDefault().post(interactPreviewMsgContent);
                finishUserVcall(this.currentData);
                return;
            }
            return;
        }
        // Removing before re-posting keeps at most one pending tick, even if this method is also
        // called directly from onRemoteVideoBegin.
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    public final List<SevenVcallData> getVcallDataList() {
        return this.seatDataList;
    }

    /**
     * Reports an audience event of the given type, with 4 for a voice co-broadcast and 3
     * otherwise, plus whether the host is joined.
     */
    private void sendAudienceRequest(int type) {
        SevenVcallAudienceControl.reportVcallEvent(this.vcallId, true, type, this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, isVcallJoined());
    }

    /**
     * Sends an ApplyOrCancelMessage for uid with fixed codes "8" and "0". The reply is ignored, so
     * local seat state never waits on it.
     */
    private void sendCancelLinkRequest(String uid) {
        AsyncActionCallback asyncActionCallback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultType, Object result) {
            }
        };
        ApplyOrCancelMessage applyOrCancelMessage = new ApplyOrCancelMessage("8", this.vcallId, uid, "0", asyncActionCallback);
        HttpManager.send(applyOrCancelMessage);
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.hintManage = new HostVCallHintManage();
        // Each reset builds a new QAV control bound to the current record client and this
        // callback. The client's remote view becomes previewImg, so an applicant's first frames
        // show in the preview overlay.
        this.qavControl = new SevenVcallQavControl(this.recordClient, this);
        SevenVcallQavControl sevenVcallQavControl = this.qavControl;
        ImageView imageView = this.previewImg;
        if (sevenVcallQavControl.recordClient != null) {
            sevenVcallQavControl.recordClient.setRemoteView(imageView);
        }
        // Pushes the current seat layout to the server. false means no join-success event is
        // posted.
        setUserTqav(false, null);
    }

    public final void setMuteState(SevenUserMuteMsgContent msg) {
        StringBuilder stringBuilder = new StringBuilder("setMuteState   msg: ");
        stringBuilder.append(msg);
        KewlLiveLogger.log(BaseVcallControl.TAG, stringBuilder.toString());
        // Only a seated user, found by indexOfUser, is updated. Messages for unknown uids are
        // dropped.
        int indexOfUser = indexOfUser(msg.getUid());
        if (indexOfUser != -1) {
            // Type 1 turns the audio-off indicator on and type 0 turns it off. In control mode 3
            // the talk-control tag shows only for type 0.
            if (msg.getType() == 1) {
                this.seatDataList.get(indexOfUser).informationGroupView.setAudioShow(true);
                if (this.modeType == 3) {
                    this.seatDataList.get(indexOfUser).informationGroupView.setTalkControlTag(false);
                }
            } else {
                this.seatDataList.get(indexOfUser).informationGroupView.setAudioShow(false);
                if (this.modeType == 3) {
                    this.seatDataList.get(indexOfUser).informationGroupView.setTalkControlTag(true);
                }
            }
            // When the user changed their own state (isself 1), type 1 disables the mute view and
            // type 0 enables it.
            if (msg.getIsself() == 1 && msg.getType() == 1) {
                this.seatDataList.get(indexOfUser).informationGroupView.setMuteViewEnable(false);
            } else if (msg.getIsself() == 1 && msg.getType() == 0) {
                this.seatDataList.get(indexOfUser).informationGroupView.setMuteViewEnable(true);
            }
            // Outside free mode the voice-closed mark is cleared and the mute view follows type 0.
            // A guest's isHidden becomes type == 1, which keeps the push-to-talk list in step.
            if (this.modeType != 1) {
                this.seatDataList.get(indexOfUser).informationGroupView.setVoiceClose(false);
                this.seatDataList.get(indexOfUser).informationGroupView.setMuteViewEnable(msg.getType() == 0);
                if (!(this.seatDataList.get(indexOfUser) == null || this.seatDataList.get(indexOfUser).vCallUser == null)) {
                    VCallUser vCallUser = this.seatDataList.get(indexOfUser).vCallUser;
                    if (vCallUser != null && !getHostUid().equals(vCallUser.uid)) {
                        vCallUser.isHidden = msg.getType() == 1;
                    }
                }
                refreshPushTalkList();
            }
            // An open dialog for this same user is refreshed: a self change resets it with the new
            // state, and a host-side change only updates its mute control.
            if (this.vcallDialog != null && this.vcallDialog.liveId.equals(msg.getUid()) && this.vcallDialog.isShowing()) {
                if (msg.getIsself() == 1) {
                    this.vcallDialog.resetDialog(msg.getType() == 1, this.modeType);
                } else if (msg.getIsself() == 0) {
                    this.vcallDialog.setMute(this.modeType);
                }
            }
            if (this.upLiveCallBack != null) {
                this.upLiveCallBack.onSeatMuteChanged();
            }
        }
    }

    @Override
    public final void setVcallFlag() {
        // Teardown order: stop handler work, close dialogs and reset the rotation, mark the call
        // stopped, reopen video, tell the server no guests remain, post the end event, then drop
        // qavControl. qavControl must still be set on entry.
        super.setVcallFlag();
        KewlLiveLogger.log(BaseVcallControl.TAG, "destroyVcall   ");
        if (this.upLiveCallBack != null) {
            this.upLiveCallBack.setVoiceBeamMode(false);
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.contributionDialog != null) {
            this.contributionDialog.close();
        }
        if (this.userEndDialog != null) {
            this.userEndDialog.dismiss();
        }
        resetVcallState();
        setSkipViewVisible(false);
        if (this.closePositionDialog != null) {
            this.closePositionDialog.dismiss();
        }
        if (this.talkMainDialog != null) {
            this.talkMainDialog.dismiss();
        }
        if (this.pushTalkListDialog != null) {
            this.pushTalkListDialog.dismiss();
        }
        if (this.setTimeDialog != null) {
            this.setTimeDialog.dismiss();
        }
        if (this.modeDialog != null) {
            this.modeDialog.dismiss();
        }
        this.isStarted = false;
        // Reopens video on the QAV control before the server is told the seats are empty.
        this.qavControl.openVideo();
        AsyncActionCallback asyncActionCallback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultType, Object result) {
            }
        };
        SevenHostNullUserMessage sevenHostNullUserMessage = new SevenHostNullUserMessage(this.vcallId, asyncActionCallback);
        HttpManager.send(sevenHostNullUserMessage);
        // Code 0 marks the end of the whole co-broadcast for chat listeners. askUserToEnd posts
        // the same event when the host ends everyone.
        InteractSevenEndContent interactSevenEndContent = new InteractSevenEndContent(0);
        interactSevenEndContent.setIsMine(true);
        EventBus.getDefault().post(interactSevenEndContent);
        SevenVcallQavControl sevenVcallQavControl = this.qavControl;
        // The callback link is cut only when a record client exists, so later media events no
        // longer reach this control.
        if (sevenVcallQavControl.recordClient != null) {
            sevenVcallQavControl.callBack = null;
        }
        this.qavControl = null;
    }

    @Override
    public final void onGroupAttached(ViewGroup hostView) {
        // The view handed in is emptied, so no earlier seat views remain in it.
        hostView.removeAllViews();
    }

    @Override
    public final void onStateChanged(boolean show) {
        // Hides or shows only the seat grid. The preview overlay lives in rootView and keeps its
        // own visibility.
        this.parentView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public final boolean canApplyUser(GroupLiveApplyOrCancelData.ApplyUserInfo userInfo) {
        StringBuilder stringBuilder = new StringBuilder("SevenVcall  linkUser");
        stringBuilder.append(userInfo.nickname).append("    id:   ").append(userInfo.uid);
        KewlLiveLogger.log(BaseVcallControl.TAG, stringBuilder.toString());
        // Checks run in order: join state must be 0, no other join may be pending, and the seats
        // must not be full. For example, with maxNum 4 and 3 active seats, 3 + 1 >= 4 refuses the
        // applicant.
        if (this.vcallState != 0) {
            KewlLiveLogger.log(BaseVcallControl.TAG, "模式不正确");
            return false;
        } else if (this.currentData != null) {
            KewlLiveLogger.log(BaseVcallControl.TAG, "已经正在操作 不要再申请了");
            return false;
        } else if (countActiveSeats() + 1 >= this.beamMode.maxNum) {
            KewlLiveLogger.log(BaseVcallControl.TAG, "连麦超过最大人数限制 不能同意了");
            ToastUtils.showResource(this.context, R.string.seven_link_full, 1);
            return false;
        } else {
            int seatIndex = -1;
            int seat = 0;
            while (seat < this.seatDataList.size()) {
                // Picks the first seat that is not already in a call, has a view, and is not the
                // host slot. The new user is written into that seat before any network reply.
                if (this.seatDataList.get(seat).isVcalling || this.seatDataList.get(seat).informationGroupView == null || seat == Beam9DimensUtils.defaultBeamCount) {
                    seat++;
                } else {
                    VCallUser vCallUser = new VCallUser();
                    vCallUser.uid = userInfo.uid;
                    vCallUser.nickname = userInfo.nickname;
                    vCallUser.face = userInfo.face;
                    vCallUser.level = "" + userInfo.level;
                    vCallUser.anchorLevel = userInfo.anchorLevel;
                    vCallUser.verifyType = "" + userInfo.verifyType;
                    this.seatDataList.get(seat).vCallUser = vCallUser;
                    this.currentData = this.seatDataList.get(seat);
                    this.currentData.isVcalling = true;
                    this.currentData.vcallState = this.vcallState;
                    seatIndex = seat;
                    break;
                }
            }
            // Reached when every guest seat is in a call or has no view, even though the count
            // check above passed.
            if (this.currentData == null) {
                ToastUtils.showResource(this.context, R.string.seven_link_full, 1);
                KewlLiveLogger.log(BaseVcallControl.TAG, "都满了  连你妹");
                return false;
            }
            // If no remote video starts within 30 seconds, timeoutRunnable rolls back this
            // reservation. onRemoteVideoBegin removes it.
            this.uiHandler.postDelayed(this.timeoutRunnable, 30000L);
            SevenVcallQavControl sevenVcallQavControl = this.qavControl;
            String uid = userInfo.uid;
            if (sevenVcallQavControl.recordClient != null) {
                // The applicant's stream is routed to the preview view before they are told to
                // join.
                sevenVcallQavControl.recordClient.setRemotePreviewId(uid);
            }
            // The join invitation carries the seat index, and the remote stream is tied to the
            // grid position that seat maps to in the current layout.
            sendApplyMessage(userInfo.uid, seatIndex);
            this.qavControl.setRemoteIndex(this.currentData.vCallUser.uid, Beam9DimensUtils.toNextIndex(this.beamMode, seatIndex));
            StringBuilder stringBuilder2 = new StringBuilder("link:   mNowCurrentUser: ");
            stringBuilder2.append(seatIndex).append("  uid: ").append(this.currentData.vCallUser.uid);
            KewlLiveLogger.log(BaseVcallControl.TAG, stringBuilder2.toString());
            // Reports audience event 31 for the accepted applicant.
            sendAudienceRequest(31);
            return true;
        }
    }

    public final void handleApplyCancel(SevenLiveApplyCancelMsgContent msgContent) {
        int position = msgContent.getGroupLiveApplyOrCancelData().position;
        // Only join state 1 seats users from apply messages. In state 0, canApplyUser handles
        // applicants.
        if (this.vcallState != 1) {
            return;
        }
        // Passing requires the apply data's type and agree to both be 1. The user must not
        // already be seated, and the seat at position must be free. Any stale copy of this uid in
        // another seat is cleared before that seat is filled.
        if (msgContent == null || (msgContent.getGroupLiveApplyOrCancelData().type == 1 && msgContent.getGroupLiveApplyOrCancelData().agree == 1)) {
            if (indexOfUser(msgContent.getGroupLiveApplyOrCancelData().uid) == -1 && !isSeatActive(position)) {
                int seat = 0;
                while (seat < this.seatDataList.size()) {
                    if (!(this.seatDataList.get(seat) == null || this.seatDataList.get(seat).vCallUser == null || !this.seatDataList.get(seat).vCallUser.uid.equalsIgnoreCase(msgContent.getGroupLiveApplyOrCancelData().uid))) {
                        this.seatDataList.get(seat).vCallUser = null;
                    }
                    seat++;
                }
                VCallUser vCallUser = new VCallUser();
                vCallUser.uid = msgContent.getGroupLiveApplyOrCancelData().uid;
                vCallUser.nickname = msgContent.getGroupLiveApplyOrCancelData().nickName;
                vCallUser.face = msgContent.getGroupLiveApplyOrCancelData().faceUrl;
                vCallUser.level = "" + msgContent.getGroupLiveApplyOrCancelData().level;
                vCallUser.verifyType = "" + msgContent.getGroupLiveApplyOrCancelData().verifyType;
                // The user is placed directly at the requested position without setting isVcalling
                // or currentData, so indexOfUser will not find them until onRemoteVideoBegin marks
                // the seat.
                this.seatDataList.get(position).vCallUser = vCallUser;
                // Copying vcallState 1 onto the seat makes onRemoteVideoBegin finish this join at
                // once instead of showing the host preview.
                this.seatDataList.get(position).vcallState = this.vcallState;
                sendApplyMessage(vCallUser.uid, position);
                this.qavControl.setRemoteIndex(vCallUser.uid, Beam9DimensUtils.toNextIndex(this.beamMode, position));
            }
        }
    }

    @Override
    public final void onRemoteVideoBegin(String uid) {
        KewlLiveLogger.log(new StringBuilder("SevenVcall  vcallStartvcallStart  XXX来了uid:  ").append(uid).toString());
        // Any arriving remote video marks the co-broadcast as started and cancels the pending
        // 30-second timeout.
        this.isStarted = true;
        this.uiHandler.removeCallbacks(this.timeoutRunnable);
        this.upLiveCallBack.refreshBottomBar();
        this.upLiveCallBack.onHideHint();
        // findUserData ignores isVcalling, so it also reaches seats filled by handleApplyCancel
        // and marks them as in a call. The lookups below then find them.
        if (findUserData(uid) != null) {
            findUserData(uid).isVcalling = true;
        }
        // Video calls whose user has vcallState != 1 first go through the host preview. Voice
        // calls, and users whose vcallState is 1, are finalized at once without a preview.
        if (this.nineType != BaseVcallControl.VCALL_NINE_TYPE.VOICE && (findActiveUserData(uid) == null || findActiveUserData(uid).vcallState != 1)) {
            this.uiHandler.removeCallbacks(this.timeoutRunnable);
            this.previewLayout.setVisibility(View.VISIBLE);
            updatePreviewCountdown();
        } else {
            finishUserVcall(findActiveUserData(uid));
        }
        // In order mode 2 with no current speaker, the first arrival starts the rotation.
        if (this.modeType == 2 && this.inOrderData == null) {
            setSeatTalkFlag(true);
            applyOrderMode(2);
        }
        // In control mode 3 a newcomer starts with isHidden true, and the host's controls and
        // push-to-talk list are refreshed to include them.
        if (this.modeType == 3) {
            setUserMuted(uid, true);
            updateTalkControl(this.modeType);
            refreshPushTalkList();
        }
    }

    public final void finishUserVcall(SevenVcallData vcallData) {
        // vcallData may be null when no active seat matches. refreshUserView and setUserTqav skip
        // their seat-specific work in that case.
        this.qavControl.resetRemotePreview();
        refreshUserView(vcallData);
        this.hintCallback.onMixturePictureParam(null);
        // true posts a join-success event with the seat's list index after sending the new layout.
        setUserTqav(true, vcallData);
        this.currentData = null;
        // When the active count reaches one less than the layout's maxNum, a seats-full notice is
        // added to chat. For example, with maxNum 6 it appears at 5 active seats.
        if (countActiveSeats() == getBeamMode().maxNum - 1 && this.upLiveCallBack != null) {
            String string = ApplicationDelegate.getContext().getResources().getString(R.string.host_vcall_full);
            this.upLiveCallBack.onMessageReceived(new SystemMsgContent(string));
        }
    }

    /**
     * The host answered the preview of uid: its 30 s join timeout no longer applies, and the
     * pending seat is marked as being previewed until the answer is carried out.
     */
    final void beginPreview(String uid) {
        this.uiHandler.removeCallbacks(this.timeoutRunnable);
        // Only the pending seat whose uid matches, ignoring case, is marked. A mismatch leaves the
        // seat unmarked while still cancelling the timeout.
        if (this.currentData != null && this.currentData.vCallUser != null && this.currentData.vCallUser.uid.equalsIgnoreCase(uid)) {
            this.currentData.inPreview = true;
        }
    }

    /**
     * Drops a turned-away preview: the remote view leaves the preview image, the pending seat is
     * shown empty again and released.
     */
    final void clearPreview() {
        // Hides the overlay, detaches the remote stream from the preview, redraws the pending seat
        // from its data, and frees the pending slot.
        this.previewLayout.setVisibility(View.GONE);
        this.qavControl.resetRemotePreview();
        if (this.currentData != null) {
            refreshUserView(this.currentData);
        }
        this.currentData = null;
    }

    @Override
    public final void onRemoteVideoEnd(String uid) {
        if (this.hintCallback != null) {
            this.hintCallback.onUserChanged(false, uid);
        }
        KewlLiveLogger.log(new StringBuilder("SevenVcall  vcallStopvcallStop  XXX走了uid:  ").append(uid).toString());
        // An open dialog about the departed user is closed so it cannot act on a seat that is
        // being emptied.
        if (this.vcallDialog != null && this.vcallDialog.liveId.equals(uid)) {
            this.vcallDialog.dismiss();
        }
        // If the departed user was still pending, the preview ticks stop, the overlay hides, the
        // server link is cancelled and the pending slot is freed.
        if (!(this.currentData == null || this.currentData.vCallUser == null || !this.currentData.vCallUser.uid.equalsIgnoreCase(uid))) {
            this.uiHandler.removeMessages(1);
            this.previewLayout.setVisibility(View.GONE);
            sendCancelLinkRequest(this.currentData.vCallUser.uid);
            this.previewCountdown = 10;
            this.currentData = null;
        }
        // A seated user is fully ended: any kick prompt is closed and askUserToEnd unbinds the
        // seat and clears the user's state on the server.
        if (indexOfUser(uid) != -1) {
            if (this.userEndDialog != null) {
                this.userEndDialog.dismiss();
            }
            askUserToEnd(uid, this.seatDataList.get(indexOfUser(uid)), false);
        }
        // In mode 2 the speaker timer stops when the departed user is the current speaker or the
        // speaker seat has no user. The rotation only resumes through later calls to
        // applyOrderMode.
        if (this.modeType == 2) {
            boolean isInOrderUser = this.inOrderData != null
                    && (this.inOrderData.vCallUser != null && this.inOrderData.vCallUser.uid.equalsIgnoreCase(uid) || this.inOrderData.vCallUser == null);
            if (this.countDownTimer != null && isInOrderUser) {
                this.countDownTimer.cancel();
            }
        }
        if (this.modeType == 3) {
            refreshPushTalkList();
        }
        if (this.talkMainDialog != null && this.talkMainDialog.isShowing()) {
            this.talkMainDialog.updateMode(this.modeType);
        }
        // If any guest seat other than the host's still holds a user in a call, the co-broadcast
        // stays started and nothing more happens.
        int i = 0;
        while (i < this.seatDataList.size()) {
            if (this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && i != Beam9DimensUtils.defaultBeamCount) {
                this.isStarted = true;
                return;
            }
            i++;
        }
        // With no guests left, the server is told the seats are empty, askUserToEnd ends every
        // seat as host, and the control goes back to not started.
        AsyncActionCallback asyncActionCallback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultType, Object result) {
            }
        };
        SevenHostNullUserMessage sevenHostNullUserMessage = new SevenHostNullUserMessage(this.vcallId, asyncActionCallback);
        HttpManager.send(sevenHostNullUserMessage);
        askUserToEnd("", null, true);
        this.isStarted = false;
    }

    @Override
    public final void onMixStreamSuccess() {
        KewlLiveLogger.log("SevenVcall  vcallMisStreamSuccess");
    }

    @Override
    public final void onRemoteStreamUrl(String uid, String streamUrl) {
        StringBuilder stringBuilder = new StringBuilder("vcallRemoteStreamUrl :  userid:  ");
        stringBuilder.append(uid).append("   url:  ").append(streamUrl);
        KewlLiveLogger.log(new StringBuilder("SevenVcall  vcallRemoteStreamUrl").append(uid).append("   url:  ").append(streamUrl).toString());
        AsyncActionCallback asyncActionCallback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultType, Object result) {
            }
        };
        // Tells the server where uid's stream can be pulled, with the record client's SDK type and
        // true. askUserToEnd later sends the same message with an empty URL and false.
        SevenSetUserStateMessage sevenSetUserStateMessage = new SevenSetUserStateMessage(this.vcallId, streamUrl, uid, this.recordClient.getSDKtype(), true, asyncActionCallback);
        HttpManager.send(sevenSetUserStateMessage);
    }

    @Override
    public final void onRoomDisconnect(int errorCode, String errorInfo) {
        if (this.hintCallback != null) {
            this.hintCallback.onRoomDisconnected();
        }
    }

    @Override
    public final void onRemoteAudioVolume(String uid, int session, int volume) {
        // maxUsers only rises: 0 becomes 2 when session >= volume, 0 becomes 1 when session > 0,
        // and 1 becomes 2 when session >= volume.
        if (this.maxUsers == 0 && session >= volume) {
            KewlLiveLogger.log(BaseVcallControl.TAG, "onRemoteAudioVolume 2");
            this.maxUsers = 2;
        } else if (this.maxUsers == 0 && session > 0) {
            KewlLiveLogger.log(BaseVcallControl.TAG, "onRemoteAudioVolume 1");
            this.maxUsers = 1;
        } else if (this.maxUsers == 1 && session >= volume) {
            KewlLiveLogger.log(BaseVcallControl.TAG, "onRemoteAudioVolume 2");
            this.maxUsers = 2;
        }
        // The host's own callbacks drive the host seat's talking mark, checked on every tenth
        // callback. A loud callback sets isLocked and jumps currentIndex to 9. For example, a loud
        // callback at count 3 sets it to 9, so the next callback reaches 10, shows talking and
        // clears the flag.
        if (uid.equals(AccountManager.getInstance().getAccountId())) {
            this.currentIndex++;
            if (this.currentIndex % 10 == 0) {
                this.hostData.hostGroupView.setTalking(this.isLocked);
                this.isLocked = false;
            } else if (session >= volume) {
                this.isLocked = true;
                this.currentIndex = 9;
            }
            // The silence counter restarts on a loud callback, or always when voice detection is
            // disabled in cloud config.
            if (session >= volume || !CloudConfigDefine.isNineBeamVoiceDetectionEnabled()) {
                this.volumeStopCount = 0;
            } else {
                this.volumeStopCount++;
            }
            new StringBuilder("volumeStopCount=").append(this.volumeStopCount);
            // The check is for exactly 1800. If the action dialog is open at that moment, the
            // count passes 1800 and no warning appears until the counter resets and climbs back.
            // warningShown limits it to one warning.
            if (this.volumeStopCount == 1800 && !this.warningShown && (this.vcallDialog == null || !this.vcallDialog.isShowing())) {
                this.warningDialog = new VcallWarningDialog(this.context);
                VcallWarningDialog vcallWarningDialog = this.warningDialog;
                if (!(vcallWarningDialog.dialog == null || vcallWarningDialog.dialog.isShowing())) {
                    vcallWarningDialog.dialog.show();
                }
                this.warningShown = true;
            }
        } else {
            int indexOfUser = indexOfUser(uid);
            if (indexOfUser != -1) {
                // For guests the raw session value goes to the seat, which updates its own talking
                // state.
                this.seatDataList.get(indexOfUser).updateTalking(session);
            }
        }
        new StringBuilder("onRemoteAudioVolume: lxzlxz  uid  :  ").append(uid).append("    vo:   ").append(session);
    }

    private void sendApplyMessage(String uid, int index) {
        KewlLiveLogger.log(BaseVcallControl.TAG, new StringBuilder("sendApplyMsg").append(uid).toString());
        // The invitation carries the seat index, room and solution ids, the host's profile, the
        // invitee uid and type 9 for voice or 8 for video.
        InteractSevenApplyMsgContent content = new InteractSevenApplyMsgContent(index, this.recordClient.getRoomId(),
                this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 9 : 8, this.recordClient.getSolutionId(),
                AccountManager.getInstance().getCurrentInfo().uid, AccountManager.getInstance().getCurrentInfo().nickname, AccountManager.getInstance().getCurrentInfo().face, uid, -1);
        // Voice calls, and calls while the host is joined, are sent as not previewing ("0"). Other
        // video invitations are marked "1".
        if (this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE || isVcallJoined()) {
            content.setisPreviewing("0");
        } else {
            content.setisPreviewing("1");
        }
        content.setIsMine(true);
        EventBus.getDefault().post(content);
    }

    private void refreshUserView(SevenVcallData vcallData) {
        if (vcallData != null) {
            vcallData.bindUser();
            // After rebinding, the seat's rect is recomputed from its current list index mapped
            // through the current layout, so it matches where the view sits.
            vcallData.setRect(getSeatRectForMode(this.beamMode, Beam9DimensUtils.toNextIndex(this.beamMode, this.seatDataList.indexOf(vcallData))));
        }
    }

    private void setUserTqav(boolean isMsg, final SevenVcallData vcallData) {
        // Sends the whole seat list and layout. When vcallData has a user, the reply also sets
        // that user's mute state outside free mode.
        VcallSetUserTqavUserMessage msg = new VcallSetUserTqavUserMessage(this.hostData, this.vcallId, this.beamMode, this.seatDataList, new AsyncActionCallback() {
            @Override
            public final void onResult(int resultType, Object result) {
                if (1 == resultType && vcallData != null && vcallData.vCallUser != null && SevenVcallHostControl.this.modeType != 1) {
                    // The new user is muted only in mode 2 when at most one seat is active. For
                    // example, in mode 2 with countActiveSeats() == 1 the mute flag is true. In
                    // mode 3 it is false.
                    boolean mute = SevenVcallHostControl.this.modeType == 2 && SevenVcallHostControl.this.countActiveSeats() <= 1;
                    SevenSetUserMuteMessage sevenSetUserMuteMessage = new SevenSetUserMuteMessage(mute, SevenVcallHostControl.this.vcallId, vcallData.vCallUser.uid, "8", false, new AsyncActionCallback() {
                        @Override
                        public final void onResult(int resultType, Object result) {
                        }
                    });
                    HttpManager.send(sevenSetUserMuteMessage);
                }
            }
        });
        HttpManager.send(msg);
        // The join-success event is posted right after sending, without waiting for the layout
        // reply.
        if (isMsg && vcallData != null && vcallData.vCallUser != null) {
            InteractSevenSuccessMsgContent interactSevenSuccessMsgContent = new InteractSevenSuccessMsgContent(vcallData, this.seatDataList.indexOf(vcallData));
            interactSevenSuccessMsgContent.setIsMine(true);
            EventBus.getDefault().post(interactSevenSuccessMsgContent);
        }
    }

    void askUserToEnd(String uid, SevenVcallData data, boolean isHost) {
        new StringBuilder("askUserToEnd ::  userId: ").append(uid).append("  vcallData:  ").append(data);
        // Ending a single user needs a non-null data for that user's seat, because its view is
        // unbound here.
        if (!isHost) {
            this.qavControl.shutdownRemoteVideo(uid);
            data.unbindUser();
            InteractSevenEndUserMsgContent interactSevenEndUserMsgContent = new InteractSevenEndUserMsgContent(uid);
            interactSevenEndUserMsgContent.setIsMine(true);
            EventBus.getDefault().post(interactSevenEndUserMsgContent);
            AsyncActionCallback asyncActionCallback = new AsyncActionCallback() {
                @Override
                public final void onResult(int resultType, Object result) {
                }
            };
            // Clears the user's stream state on the server: an empty URL with false, the opposite
            // of onRemoteStreamUrl.
            SevenSetUserStateMessage msg = new SevenSetUserStateMessage(this.vcallId, "", uid, this.recordClient.getSDKtype(), false, asyncActionCallback);
            HttpManager.send(msg);
        } else {
            // Ending as host unbinds every guest in a call, never the host seat, then posts the
            // whole-session end event with code 0.
            for (int i2 = 0; i2 < this.seatDataList.size(); i2++) {
                if (this.seatDataList.get(i2).isVcalling && this.seatDataList.get(i2).vCallUser != null && i2 != Beam9DimensUtils.defaultBeamCount) {
                    this.qavControl.shutdownRemoteVideo(this.seatDataList.get(i2).vCallUser.uid);
                    this.seatDataList.get(i2).unbindUser();
                }
            }
            InteractSevenEndContent interactSevenEndContent = new InteractSevenEndContent(0);
            interactSevenEndContent.setIsMine(true);
            EventBus.getDefault().post(interactSevenEndContent);
        }
        // The server gets the updated layout after either branch, without a join-success event.
        setUserTqav(false, null);
        // Both branches of this loop set beam status 3, so the result is the same whether or not
        // any seat is still in a call.
        for (int i3 = 0; i3 < this.seatDataList.size(); i3++) {
            if (this.seatDataList.get(i3).isVcalling) {
                this.upLiveCallBack.setBeamStatus(3);
                return;
            }
        }
        this.upLiveCallBack.setBeamStatus(3);
    }

    @Override
    public final void onHintText(String text) {
        // The hint text is shown as the host's diamond figure. Nothing happens before onGroupReady
        // has created the host view.
        if (this.hostData != null && this.hostData.hostGroupView != null) {
            this.hostData.hostGroupView.setDiamond(String.valueOf(text));
        }
    }

    public final void onUnionGiftMsg(ReciveUnionGiftMsgEvent giftMsgEvent) {
        if (giftMsgEvent != null && giftMsgEvent.a != null) {
            GiftMsgContent giftMsgContent = giftMsgEvent.a;
            // Only a gift whose receiver is currently seated and in a call updates that user's
            // divided diamonds and top-three contributors, and redraws the seat's rank.
            if (!TextUtils.isEmpty(giftMsgContent.getrUid()) && this.seatDataList != null && !this.seatDataList.isEmpty()) {
                int indexOfUser = indexOfUser(giftMsgContent.getrUid());
                if (indexOfUser != -1) {
                    VCallUser vCallUser = this.seatDataList.get(indexOfUser).vCallUser;
                    if (vCallUser != null) {
                        vCallUser.groupDivideDiamond = giftMsgContent.group_divide_diamond;
                        vCallUser.contributionTop3 = giftMsgContent.contribution_top3;
                        this.seatDataList.get(indexOfUser).setRankInfo(vCallUser.groupDivideDiamond, vCallUser.contributionTop3);
                    }
                }
            }
        }
    }

    private SevenVcallData findUserData(String uid) {
        for (int i = 0; i < this.seatDataList.size(); i++) {
            // Unlike indexOfUser and findActiveUserData, this lookup also matches seats whose
            // isVcalling is not yet set. onRemoteVideoBegin relies on that. Uids are compared
            // ignoring case.
            if (this.seatDataList.get(i).informationGroupView != null && this.seatDataList.get(i).vCallUser != null && this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(uid)) {
                return this.seatDataList.get(i);
            }
        }
        return null;
    }

    public final int indexOfUser(String uid) {
        for (int i = 0; i < this.seatDataList.size(); i++) {
            // Returns the first seat that has a view, is in a call and holds this uid ignoring
            // case, or -1. Callers use -1 as "not seated".
            if (this.seatDataList.get(i).informationGroupView != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(uid)) {
                return i;
            }
        }
        return -1;
    }

    private SevenVcallData findActiveUserData(String uid) {
        for (int i = 0; i < this.seatDataList.size(); i++) {
            // Same test as indexOfUser, but returns the seat data itself, or null.
            if (this.seatDataList.get(i).informationGroupView != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(uid)) {
                return this.seatDataList.get(i);
            }
        }
        return null;
    }

    // Walks the seats after startIndex (wrapping around) and returns the next linked user, skipping the host seat.
    private SevenVcallData getNextUserData(int startIndex) {
        for (int i = 0; i < this.seatDataList.size(); i++) {
            startIndex++;
            // The modulo wraps the search around. With 9 seats and startIndex 2 it checks 3, 5, 6,
            // 7, 8, 0, 1 and 2, skipping host index 4. With -1 it starts from index 0.
            int index = startIndex % this.seatDataList.size();
            if (index != Beam9DimensUtils.defaultBeamCount && this.seatDataList.get(index).informationGroupView != null && this.seatDataList.get(index).isVcalling && this.seatDataList.get(index).vCallUser != null) {
                return this.seatDataList.get(index);
            }
        }
        return null;
    }

    public final boolean isSeatActive(int index) {
        // Indices past the end count as inactive. A seat is active only when it holds a user and
        // is marked in a call.
        if (index >= this.seatDataList.size()) {
            return false;
        }
        if (this.seatDataList.get(index) == null || this.seatDataList.get(index).vCallUser == null) {
            return false;
        }
        return this.seatDataList.get(index).isVcalling;
    }

    @Override
    protected final void updateSeatImages(int mode, boolean receivedClose) {
        super.updateSeatImages(mode, receivedClose);
        // After the base class redraws the seat images, a system message and a one-second toast
        // tell the host which join type is now in effect.
        if (isVcallJoined() && this.upLiveCallBack != null) {
            String string = ApplicationDelegate.getContext().getResources().getString(R.string.nine_free_audience_apply_msg);
            this.upLiveCallBack.onMessageReceived(new SystemMsgContent(string));
            CustomToast.showText(ApplicationDelegate.getContext(), string, 1000);
        } else if (!isVcallJoined() && this.upLiveCallBack != null) {
            String string2 = ApplicationDelegate.getContext().getResources().getString(R.string.nine_free_host_switch_normal);
            this.upLiveCallBack.onMessageReceived(new SystemMsgContent(string2));
            CustomToast.showText(ApplicationDelegate.getContext(), string2, 1000);
        }
    }

    @Override
    public final void setVcallState(final int state, final NineVcallBaseControl.SwitchJoinResult joinResult, boolean safeSwitch) {
        // Nothing is sent without a joinResult. Local vcallState changes only after the server
        // replies with result 1.
        if (joinResult != null) {
            AsyncActionCallback switchCallback = new AsyncActionCallback() {
                @Override
                public final void onResult(final int resultType, final Object resultData) {
                    SevenVcallHostControl.this.uiHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (resultType == 1 && resultData != null) {
                                SevenSwitchJoinTypeMessage.Result result = (SevenSwitchJoinTypeMessage.Result) resultData;
                                if (result.result == 1) {
                                    SevenVcallHostControl.this.vcallState = state;
                                    SevenVcallHostControl.this.updateSeatImages(SevenVcallHostControl.this.vcallState, false);
                                    joinResult.onJoinResult(resultType, SevenVcallHostControl.this.vcallState);
                                } else if (result.result == -1000) {
                                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_fail), 0);
                                } else {
                                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_fail), 0);
                                }
                            }
                        }
                    });
                }
            };
            SevenSwitchJoinTypeMessage sevenSwitchJoinTypeMessage = new SevenSwitchJoinTypeMessage(this.vcallId, state, this.beamMode, switchCallback);
            HttpManager.send(sevenSwitchJoinTypeMessage);
        }
    }

    @Override
    public final void stopVcall() {
        // Stopping here opens the talk-mode panel instead of ending the call, and reports
        // operation 1.
        showTalkMainDialog();
        reportVcallState(1);
    }

    public final void showTalkMainDialog() {
        if (this.talkMainDialog == null) {
            HostVCallTalkMainControlDialog.DialogCallback dialogCallback = new HostVCallTalkMainControlDialog.DialogCallback() {
                @Override
                public final void onModeSelected(int selectMode) {
                    // Free mode (1) is requested only when it differs from the current mode and no
                    // free-mode request is in flight. Mode 2 opens the timer dialog and mode 3 the
                    // push-to-talk list, each in place of this panel.
                    if (selectMode == 1) {
                        if (SevenVcallHostControl.this.modeType != selectMode && !SevenVcallHostControl.this.talkSwitchPending) {
                            SevenVcallHostControl.this.talkSwitchPending = true;
                            SevenVcallHostControl.this.switchToFreeMode();
                        }
                    } else if (selectMode == 2) {
                        SevenVcallHostControl.this.showSetTimeDialog();
                        SevenVcallHostControl.this.talkMainDialog.dismiss();
                    } else if (selectMode == 3) {
                        SevenVcallHostControl.this.showPushTalkList();
                        SevenVcallHostControl.this.talkMainDialog.dismiss();
                    }
                }

                @Override
                public final void onModeReport(int selectMode) {
                    // Report codes map selections 1, 2 and 3 to operations 2, 3 and 4.
                    if (selectMode == 1) {
                        SevenVcallHostControl.this.reportVcallState(2);
                    } else if (selectMode == 2) {
                        SevenVcallHostControl.this.reportVcallState(3);
                    } else if (selectMode == 3) {
                        SevenVcallHostControl.this.reportVcallState(4);
                    }
                }
            };
            this.talkMainDialog = new HostVCallTalkMainControlDialog(this.context, dialogCallback);
            // The panel shows the current mode, the speaking duration and every seat, including
            // the host's.
            this.talkMainDialog.show(this.modeType, this.pendingDuration, this.hostData, this.seatDataList);
        } else if (!this.talkMainDialog.isShowing()) {
            this.talkMainDialog.show(this.modeType, this.pendingDuration, this.hostData, this.seatDataList);
        }
    }

    public final void showSetTimeDialog() {
        if (this.setTimeDialog == null) {
            HostVCallTalkSetTimeDialog.DialogCallback dialogCallback = new HostVCallTalkSetTimeDialog.DialogCallback() {
                @Override
                public final void onBack() {
                    SevenVcallHostControl.this.setTimeDialog.dismiss();
                    SevenVcallHostControl.this.showTalkMainDialog();
                }

                @Override
                public final void onTimeSet(long duration) {
                    // A newly set duration restarts the rotation from the first seat: clearing
                    // inOrderData makes applyOrderMode search from index 0. Operation 5 is
                    // reported after the request is sent.
                    SevenVcallHostControl.this.pendingDuration = duration;
                    SevenVcallHostControl.this.inOrderData = null;
                    SevenVcallHostControl.this.applyOrderMode(2);
                    SevenVcallHostControl.this.setTimeDialog.dismiss();
                    SevenVcallHostControl.this.reportVcallState(5);
                }
            };
            this.setTimeDialog = new HostVCallTalkSetTimeDialog(this.context, dialogCallback);
            this.setTimeDialog.show(this.pendingDuration);
        } else if (!(this.setTimeDialog.dialog != null && this.setTimeDialog.dialog.isShowing())) {
            this.setTimeDialog.show(this.pendingDuration);
        }
    }

    @Override
    protected final void resetStartTime() {
        super.resetStartTime();
        // pendingDuration is in seconds. For example, 60 gives a 60000 ms timer ticking every 1000
        // ms, and each tick feeds the speaker's countdown.
        this.countDownTimer = new MyCountDownTimer(this.pendingDuration * 1000L, 1000L);
        this.countDownTimer.listener = this.countDownListener;
        this.countDownTimer.start();
    }

    @Override
    protected final void reportAndReset() {
        super.reportAndReset();
    }

    public final void applyOrderMode(int mode) {
        // A negative duration or any mode other than 2 ends the rotation instead of advancing it.
        if (this.pendingDuration < 0L || mode != 2) {
            resetVcallState();
        } else {
            // The search starts after the current speaker's seat. If that speaker is no longer
            // found, indexOfUser gives -1 and the search starts from index 0.
            SevenVcallData vcall = getNextUserData((this.inOrderData == null || this.inOrderData.vCallUser == null) ? -1 : indexOfUser(this.inOrderData.vCallUser.uid));
            if (vcall == null || vcall.vCallUser == null) {
                resetVcallState();
            } else {
                // The request map marks every seated guest true and the chosen speaker false.
                // Local state only changes once the server accepts it in applyTalkModeResult.
                HashMap<String, Boolean> listUser = new HashMap<>();
                if (this.seatDataList != null) {
                    for (int i = 0; i < this.seatDataList.size(); i++) {
                        SevenVcallData data = this.seatDataList.get(i);
                        if (data != null && data.isVcalling && data.vCallUser != null && !getHostUid().equals(data.vCallUser.uid)) {
                            listUser.put(data.vCallUser.uid, Boolean.TRUE);
                        }
                    }
                }
                if (!(vcall == null || vcall.vCallUser == null)) {
                    listUser.put(vcall.vCallUser.uid, Boolean.FALSE);
                }
                sendTalkModeRequest(2, listUser, vcall, null, false);
            }
        }
    }

    private void setUserMuted(String uid, boolean muted) {
        SevenVcallData data = findActiveUserData(uid);
        if (data != null && data.vCallUser != null) {
            // isHidden is the local voice-closed flag read by the push-to-talk list and by
            // switchToControlMode.
            data.vCallUser.isHidden = muted;
        }
    }

    void resetVcallState() {
        this.inOrderData = null;
        // Calls the base reset directly, because the override here only forwards to it, then hides
        // the skip button and clears every in-call seat's countdown.
        super.reportAndReset();
        setSkipViewVisible(false);
        for (int i = 0; i < this.seatDataList.size(); i++) {
            if (this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).informationGroupView != null) {
                this.seatDataList.get(i).informationGroupView.updateCountdown(false, 0L);
            }
        }
    }

    public final void showPushTalkList() {
        // The list holds every seat except the host's: filled and empty guest seats in list order.
        ArrayList<SevenVcallData> pushList = new ArrayList<>();
        pushList.addAll(this.seatDataList);
        pushList.remove(this.hostData);
        if (this.pushTalkListDialog == null) {
            HostVCallPushTalkListDialog.DialogCallback dialogCallback = new HostVCallPushTalkListDialog.DialogCallback() {
                @Override
                public final void onBack() {
                    SevenVcallHostControl.this.pushTalkListDialog.dismiss();
                    SevenVcallHostControl.this.showTalkMainDialog();
                }

                @Override
                public final void onUserClick(VCallUser user) {
                    // In mode 3 a tap flips the user's isHidden flag: a visible user gets true and
                    // a hidden one false. Outside mode 3 a tap always sends false while switching
                    // to mode 3.
                    boolean isHidden;
                    if (SevenVcallHostControl.this.modeType != 3 || user.isHidden) {
                        isHidden = false;
                    } else {
                        isHidden = true;
                    }
                    SevenVcallHostControl.this.switchToControlMode(user, isHidden);
                }
            };
            this.pushTalkListDialog = new HostVCallPushTalkListDialog(this.context, dialogCallback);
            this.pushTalkListDialog.show(this.modeType, pushList);
            return;
        }
        if (!this.pushTalkListDialog.isShowing()) {
            this.pushTalkListDialog.show(this.modeType, pushList);
        }
    }

    private void refreshPushTalkList() {
        // Only an open list is rebuilt, from the current seats, so it reflects mute and membership
        // changes.
        if (this.pushTalkListDialog != null && this.pushTalkListDialog.isShowing()) {
            ArrayList<SevenVcallData> pushList = new ArrayList<>();
            pushList.addAll(this.seatDataList);
            pushList.remove(this.hostData);
            this.pushTalkListDialog.show(this.modeType, pushList);
        }
    }

    void reportModeChange(int newTalkMode) {
        new StringBuilder("切换模式 : nineTalkMode : ").append(this.modeType);
        // Runs only on an actual change and before modeType is updated, so timeSet and the
        // reported mode describe the mode being left.
        if (this.modeType != newTalkMode) {
            if (newTalkMode == 1 && this.upLiveCallBack != null) {
                this.upLiveCallBack.onMessageReceived(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.beam_talk_free_notice)));
            } else if (newTalkMode == 2 && this.upLiveCallBack != null) {
                this.upLiveCallBack.onMessageReceived(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.beam_talk_order_notice)));
            } else if (newTalkMode == 3 && this.upLiveCallBack != null) {
                this.upLiveCallBack.onMessageReceived(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.beam_talk_control_notice)));
            }
            // The duration is in milliseconds since the last change. For example, a switch 90
            // seconds after the previous one reports 90000.
            long duration = 0L;
            if (this.talkModeStartTime > 0L) {
                duration = System.currentTimeMillis() - this.talkModeStartTime;
            }
            long timeSet = 0L;
            if (this.modeType == 2) {
                timeSet = this.pendingDuration;
            }
            // Restarts the clock for the mode being entered.
            this.talkModeStartTime = System.currentTimeMillis();
            VCallReporter.report(this.vcallId, getVcallState(), this.nineType == BaseVcallControl.VCALL_NINE_TYPE.NORMAL ? 1 : 2, 0, timeSet, duration, 0L, countActiveSeats(), 0, this.modeType);
        }
    }

    final void reportVcallState(int operationType) {
        int i;
        long timeSet = 0L;
        // The time setting is reported only in mode 2. The screen type is 1 for a normal
        // co-broadcast and 2 otherwise.
        if (this.modeType == 2) {
            timeSet = this.pendingDuration;
        }
        if (this.nineType == BaseVcallControl.VCALL_NINE_TYPE.NORMAL) {
            i = 1;
        } else {
            i = 2;
        }
        VCallReporter.report(this.vcallId, getVcallState(), i, operationType, timeSet, 0L, 0L, countActiveSeats(), 0, this.modeType);
    }

    public final void onPassMute(PassMuteContentMessage passMuteContentMessage) {
        if (passMuteContentMessage != null) {
            // In mode 2, a pass message for this room from the current speaker hands the turn to
            // the next seated user.
            if (this.modeType == 2 && !TextUtils.isEmpty(this.vcallId) && !TextUtils.isEmpty(passMuteContentMessage.getUid()) && this.vcallId.equals(passMuteContentMessage.getVid()) && this.inOrderData != null && this.inOrderData.vCallUser != null && passMuteContentMessage.getUid().equalsIgnoreCase(this.inOrderData.vCallUser.uid)) {
                applyOrderMode(2);
            }
        }
    }

    public final void switchToFreeMode() {
        // Free mode sends every seated guest as false, meaning no one is held closed.
        HashMap<String, Boolean> listUser = new HashMap<>();
        if (this.seatDataList != null) {
            for (int i = 0; i < this.seatDataList.size(); i++) {
                SevenVcallData data = this.seatDataList.get(i);
                if (data != null && data.isVcalling && data.vCallUser != null && !getHostUid().equals(data.vCallUser.uid)) {
                    listUser.put(data.vCallUser.uid, Boolean.FALSE);
                }
            }
        }
        sendTalkModeRequest(1, listUser, null, null, false);
    }

    public final void switchToControlMode(VCallUser userSelect, boolean openVoice) {
        HashMap<String, Boolean> listUser = new HashMap<>();
        if (this.seatDataList != null) {
            for (int i = 0; i < this.seatDataList.size(); i++) {
                SevenVcallData data = this.seatDataList.get(i);
                if (data != null && data.isVcalling && data.vCallUser != null && !getHostUid().equals(data.vCallUser.uid)) {
                    // Entering mode 3 starts every guest as true. Inside mode 3 each guest keeps
                    // their current isHidden value, and the chosen user then gets openVoice.
                    if (this.modeType != 3) {
                        listUser.put(data.vCallUser.uid, Boolean.TRUE);
                    } else {
                        listUser.put(data.vCallUser.uid, data.vCallUser.isHidden);
                    }
                }
            }
        }
        if (userSelect != null) {
            listUser.put(userSelect.uid, openVoice);
        }
        sendTalkModeRequest(3, listUser, null, userSelect, openVoice);
    }

    private void sendTalkModeRequest(final int modeType, HashMap<String, Boolean> listType, final SevenVcallData vcallData, final VCallUser userTemp, final boolean openVoice) {
        AsyncActionCallback talkModeCallback = new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultType, final Object result) {
                SevenVcallHostControl.this.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Cleared on any reply, so a failed free-mode request does not block later
                        // attempts.
                        SevenVcallHostControl.this.talkSwitchPending = false;
                        int shareScreens = SevenVcallHostControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.NORMAL ? 1 : 2;
                        if (resultType == 1) {
                            // On success the local mode is applied. A result of mode 3 also
                            // reports operation 6.
                            SevenVcallHostControl.this.applyTalkModeResult(modeType, vcallData, userTemp, openVoice);
                            if (SevenVcallHostControl.this.modeType == 3) {
                                VCallReporter.report(SevenVcallHostControl.this.vcallId, SevenVcallHostControl.this.getVcallState(), shareScreens, 6, 0L, 0L, 0L, 0, 0, SevenVcallHostControl.this.modeType);
                            }
                            return;
                        }
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_fail), 0);
                        // The status code is reported only when the failure reply is a
                        // SevenHostGetListMuteMessage.Result. Any other reply reports 0.
                        int errorCode = result != null && result instanceof SevenHostGetListMuteMessage.Result
                                ? ((SevenHostGetListMuteMessage.Result) result).status : 0;
                        VCallReporter.report(SevenVcallHostControl.this.vcallId, SevenVcallHostControl.this.getVcallState(), shareScreens, 0, 0L, 0L, 0L, 0, errorCode, SevenVcallHostControl.this.modeType);
                    }
                });
            }
        };
        SevenHostGetListMuteMessage sevenHostGetListMuteMessage = new SevenHostGetListMuteMessage(AccountManager.getInstance().getAccountId(), this.vcallId, modeType, this.pendingDuration, listType, talkModeCallback);
        HttpManager.send(sevenHostGetListMuteMessage);
    }

    private void applyTalkModeResult(int mode, SevenVcallData data, VCallUser user, boolean openVoice) {
        // An exception part way through leaves the steps already done in place, such as the new
        // modeType.
        try {
            if (mode == 1) {
                // reportModeChange runs before modeType is updated in each branch, because it
                // compares against and reports the old mode.
                reportModeChange(1);
                this.modeType = mode;
                if (this.talkMainDialog != null && this.talkMainDialog.isShowing()) {
                    this.talkMainDialog.updateMode(1);
                }
                setSeatTalkFlag(false);
                updateTalkControl(this.modeType);
                // Every guest in a call has their voice-closed mark cleared and mute view enabled.
                // The rotation is then reset.
                for (int i = 0; i < this.seatDataList.size(); i++) {
                    if (this.seatDataList.get(i) != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null
                            && i != Beam9DimensUtils.defaultBeamCount) {
                        this.seatDataList.get(i).informationGroupView.setVoiceClose(false);
                        this.seatDataList.get(i).informationGroupView.setMuteViewEnable(true);
                    }
                }
                resetVcallState();
                return;
            }
            if (mode == 2) {
                reportModeChange(2);
                this.modeType = mode;
                // Without a speaker the mode-2 result changes only modeType. With one, the timer
                // restarts, the speaker's voice is opened and the skip button shows their avatar.
                if (data != null && data.vCallUser != null) {
                    this.inOrderData = data;
                    super.reportAndReset();
                    resetStartTime();
                    setSeatTalkFlag(true);
                    updateTalkControl(this.modeType);
                    if (data != null && data.vCallUser != null) {
                        data.vCallUser.isHidden = false;
                    }
                    setSkipViewVisible(true);
                    if (this.skipHeadView != null) {
                        // 16777215 is the RGB value 0xFFFFFF in an int. The border is half a dp
                        // wide.
                        this.skipHeadView.setBorder(DimenUtils.dpToPx(0.5f), 16777215);
                        this.skipHeadView.displayImage(this.inOrderData.vCallUser.face, R.drawable.default_icon);
                    }
                    for (int i = 0; i < this.seatDataList.size(); i++) {
                        // This loop dereferences vCallUser on every seat whose isVcalling is set,
                        // including the host seat. The chosen speaker shows pendingDuration * 1000 ms, and the
                        // others have their countdown cleared.
                        if (this.seatDataList.get(i).isVcalling) {
                            if (!this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(this.inOrderData.vCallUser.uid)) {
                                this.seatDataList.get(i).informationGroupView.updateCountdown(false, 0L);
                            } else {
                                this.seatDataList.get(i).informationGroupView.updateCountdown(true, this.pendingDuration * 1000L);
                            }
                        }
                    }
                }
                return;
            }
            if (mode == 3) {
                // Any running rotation is stopped first. Seat talk flags are set only when mode 3
                // is being entered.
                resetVcallState();
                if (this.modeType != 3) {
                    setSeatTalkFlag(true);
                }
                reportModeChange(3);
                this.modeType = 3;
                // The chosen user's isHidden becomes openVoice. For example, tapping a visible
                // user in mode 3 sends true, and the user is then shown as voice-closed.
                setUserMuted(user.uid, openVoice);
                updateTalkControl(this.modeType);
                refreshPushTalkList();
            }
        } catch (Exception e) {
            // errors while applying the new talk mode are ignored
        }
    }

    private String getHostUid() {
        // Gives "" when there is no host seat or uid, so comparisons against it never match a real
        // user.
        if (this.hostData == null || this.hostData.vCallUser == null || TextUtils.isEmpty(this.hostData.vCallUser.uid)) {
            return "";
        }
        return this.hostData.vCallUser.uid;
    }

    private void setSkipViewVisible(boolean visible) {
        if (visible) {
            if (this.skipLayout != null) {
                this.skipLayout.setVisibility(View.VISIBLE);
            }
            // The animation is started only if it is not already running. Hiding always stops it.
            if (this.signalAnimation != null && !this.signalAnimation.isRunning()) {
                this.signalAnimation.start();
                return;
            }
            return;
        }
        if (this.skipLayout != null) {
            this.skipLayout.setVisibility(View.GONE);
        }
        if (this.signalAnimation != null) {
            this.signalAnimation.stop();
        }
    }

    public final String getLayoutJson() {
        JSONArray jsonArray = new JSONArray();
        if (this.seatDataList != null && this.seatDataList.size() > 0) {
            for (int i = 0; i < this.seatDataList.size(); i++) {
                // Every seat in a call, the host's included, becomes one entry. Its index is the
                // list index, and its rectangle comes from the fixed grid, not the current layout.
                if (this.seatDataList.get(i) != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null) {
                    SevenVcallData data = this.seatDataList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", data.vCallUser.uid);
                        Rect rect = Beam9DimensUtils.getFixedGridRect(i);
                        jsonObject.put("index", i);
                        jsonObject.put("interviewx", rect.left);
                        jsonObject.put("interviewy", rect.top);
                        jsonObject.put("interviewwidth", rect.width());
                        jsonObject.put("interviewheight", rect.height());
                        // Stream size is always 368 by 640. cameraopen is 1 unless the seat's
                        // camera is closed.
                        jsonObject.put("streamwidth", 368);
                        jsonObject.put("streamheight", 640);
                        jsonObject.put("cameraopen", data.isCameraClosed ? 0 : 1);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    public final void setHostSpeaking(boolean isSpeaking) {
        if (this.hostData != null && this.hostData.hostGroupView != null) {
            // The host is shown talking only while speaking with the camera open. A closed camera
            // always clears the mark.
            this.hostData.hostGroupView.setTalking(isSpeaking && !this.hostData.isCameraClosed);
        }
    }

    public final void setNineBeamMode(Beam9DimensUtils.NineBeamMode mode) {
        // Does nothing before a record client exists.
        if (this.recordClient == null) {
            return;
        }
        // The report covers the layout being left: user count, time in it in whole seconds, and
        // codes for the old (btype) and new (atype) layouts.
        if (this.modeChangeTime > 0L) {
            int type;
            boolean isVoice = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE;
            String liveId = this.vcallId;
            Beam9DimensUtils.NineBeamMode oldMode = this.beamMode;
            int userCount = countActiveSeats();
            long duration = (System.currentTimeMillis() - this.modeChangeTime) / 1000L;
            // The (byte) cast keeps the low 8 bits, so an anchor level of 200 would be sent as
            // -56.
            BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_qiehuan").put("userid2", AccountManager.getInstance().getAccountId()).put("liveid2", liveId).put("level", (short) (byte) AccountManager.getInstance().getCurrentInfo().anchorLevel);
            // The old and new layouts use different code tables. For video, FOUR_MODE gives btype
            // 2 but atype 1, and NINE_MODE as the old layout falls to 1.
            if (oldMode == Beam9DimensUtils.NineBeamMode.TOW_MODE) {
                type = isVoice ? 4 : 1;
            } else if (oldMode == Beam9DimensUtils.NineBeamMode.FOUR_MODE) {
                type = isVoice ? 5 : 2;
            } else if (oldMode == Beam9DimensUtils.NineBeamMode.SIX_MODE) {
                type = isVoice ? 6 : 3;
            } else {
                type = 1;
            }
            tracer = tracer.put("btype", (short) (byte) type);
            if (mode == Beam9DimensUtils.NineBeamMode.NINE_MODE) {
                type = isVoice ? 6 : 3;
            } else if (mode == Beam9DimensUtils.NineBeamMode.FOUR_MODE) {
                type = isVoice ? 4 : 1;
            } else if (mode == Beam9DimensUtils.NineBeamMode.SIX_MODE) {
                type = isVoice ? 5 : 2;
            } else {
                type = 1;
            }
            tracer = tracer.put("atype", (short) (byte) type).put("unum", (short) (byte) userCount);
            tracer.put("blength", (int) duration);
            tracer.report();
        }
        this.beamMode = mode;
        if (this.recordClient != null) {
            // The audio-seat image and the layout's rectangles go to the record client before it
            // switches layout.
            Bitmap decodeResource = BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.nine_vcall_audio);
            this.recordClient.setVolumeBmp(decodeResource, Beam9DimensUtils.getModeRect(mode, true));
        }
        // Marks when this layout started, for the next switch's duration report.
        this.modeChangeTime = System.currentTimeMillis();
        this.recordClient.setNineBeamMode(mode);
        if (this.upLiveCallBack != null) {
            this.upLiveCallBack.onNineBeamModeChanged(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 9 : 8, mode);
        }
        for (int i = 0; i < this.seatDataList.size(); i++) {
            SevenVcallData data = this.seatDataList.get(i);
            int beamIndex = Beam9DimensUtils.toNextIndex(mode, i);
            // Only the host seat is recognised here, by isVcalling plus uid. This dereferences
            // vCallUser for any seat whose isVcalling is set. The host view's shared layout shows only for video calls
            // outside NINE_MODE.
            if (data.isVcalling && data.vCallUser.uid.equalsIgnoreCase(getHostUid())) {
                Rect rect = getSeatRectForMode(mode, beamIndex);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
                layoutParams.setMarginStart(rect.left);
                layoutParams.topMargin = rect.top;
                this.hostData.hostGroupView.setLayoutParams(layoutParams);
                this.hostData.hostGroupView.setVisibility(View.VISIBLE);
                this.hostData.setRect(rect);
                this.recordClient.setHostIndex(beamIndex);
                boolean showShardLayout = this.nineType != BaseVcallControl.VCALL_NINE_TYPE.VOICE && mode != Beam9DimensUtils.NineBeamMode.NINE_MODE;
                SevenInformationHostGroupView hostView = this.hostData.hostGroupView;
                if (hostView.netWorkLayout != null) {
                    hostView.netWorkLayout.setVisibility(showShardLayout ? View.VISIBLE : View.GONE);
                }
            } else if (beamIndex < mode.maxNum) {
                // Guest seats inside the new layout are repositioned and renumbered with the
                // host's number skipped. Their streams are rebound to the new grid position.
                Rect rect2 = getSeatRectForMode(mode, beamIndex);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(rect2.width(), rect2.height());
                layoutParams2.setMarginStart(rect2.left);
                layoutParams2.topMargin = rect2.top;
                data.informationGroupView.setLayoutParams(layoutParams2);
                data.informationGroupView.setVisibility(View.VISIBLE);
                data.setRect(rect2);
                if (i < Beam9DimensUtils.defaultBeamCount) {
                    data.informationGroupView.setNum(i + 1);
                } else {
                    data.informationGroupView.setNum(i);
                }
                // While the host is joined, every repositioned seat has its gift mark cleared.
                if (isVcallJoined()) {
                    data.setGiftSelected(false);
                }
                if (data.isVcalling && data.vCallUser != null) {
                    this.recordClient.setRemoteIndex(data.vCallUser.uid, beamIndex);
                }
            } else {
                // Seats beyond the new layout's size are hidden but keep their data.
                data.informationGroupView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final String getVcallId() {
        return this.vcallId;
    }

    public final void sendSetPositionMessage(final Beam9DimensUtils.NineBeamMode mode) {
        // The server is asked first. The new layout is applied locally, on the UI thread, only
        // when it accepts.
        SevenHostSetPositionMessage sevenHostSetPositionMessage = new SevenHostSetPositionMessage(this.vcallId, mode, this.seatDataList, new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultType, Object result) {
                SevenVcallHostControl.this.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (resultType == 1) {
                            SevenVcallHostControl.this.setNineBeamMode(mode);
                        }
                    }
                });
            }
        });
        HttpManager.send(sevenHostSetPositionMessage);
    }

    public final void showBeamModeDialog(final Beam9DimensUtils.NineBeamMode mode) {
        // Calling this while a mode dialog exists closes it and returns without opening a new one.
        if (this.modeDialog != null) {
            this.modeDialog.dismiss();
            return;
        }
        this.modeDialog = DialogSdkUtil.createChangeNineBeamModeDialog((Activity) this.context, mode, new DialogSdkUtil.ChangeNineBeamModeDialogCallBack() {
            @Override
            public final void onConfirm() {
                // Confirming closes the dialog and asks the server for the chosen layout.
                // setNineBeamMode then applies it on success.
                SevenVcallHostControl.this.modeDialog.dismiss();
                SevenVcallHostControl.this.sendSetPositionMessage(mode);
            }
        });
        this.modeDialog.show();
        this.modeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                SevenVcallHostControl.this.modeDialog = null;
            }
        });
        this.modeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                SevenVcallHostControl.this.modeDialog = null;
            }
        });
    }

    public final void setUserSpeaking(boolean b, String uid) {
        int index = indexOfUser(uid);
        // Only a seated guest is affected. b marks the camera closed and shows the head image in
        // place of video, and the host's seat is never changed here.
        if (index >= 0) {
            SevenVcallData data = this.seatDataList.get(index);
            if (data != null && !data.vCallUser.uid.equalsIgnoreCase(getHostUid())) {
                data.isCameraClosed = b;
                data.informationGroupView.updateHeadState(!b);
            }
        }
    }

    private void showVcallDialog(SevenVcallData data) {
        if (this.vcallDialog != null) {
            this.vcallDialog.dismiss();
        }
        // Mode 1 is the seat-tap variant. The preview agree button opens the same dialog in mode
        // 2.
        this.vcallDialog = new VcallDialog(this.context, data, 1, this.nineType, this.modeType, new HostVcallCallBack(this));
        this.vcallDialog.show();
    }

    private void showContributionDialog(String uid) {
        // An empty uid does nothing. The dialog is shown only when a live-screen callback exists,
        // and its listener clears the reference and refreshes the bottom bar.
        if (!TextUtils.isEmpty(uid)) {
            this.contributionDialog = new GroupLiveContributionListDialog((BaseActivity) this.context, this.vcallId, uid,
                    new GroupLiveContributionListDialog.DialogListener() {
                @Override
                public final void onAction(String type) {
                    SevenVcallHostControl.this.contributionDialog = null;
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.refreshBottomBar();
                    }
                }
            });
            if (this.upLiveCallBack != null) {
                if (this.contributionDialog != null) {
                    this.contributionDialog.dialog.show();
                }
                this.upLiveCallBack.onHideHint();
                this.upLiveCallBack.hideSoftInput();
            }
        }
    }

    private void showUserGiftPanel(SevenVcallData data) {
        if (this.upLiveCallBack != null && data != null && data.vCallUser != null) {
            // Opens the gift panel for a seated user, passing giftCallback so the panel can kick,
            // mute or query seats.
            this.upLiveCallBack.sendGiftToUser(data, this.giftCallback);
        }
    }

    private void showClosePositionDialog(final int position) {
        // The sheet opens only when none is open and the hosting activity is not destroyed or
        // finishing.
        if (this.closePositionDialog == null && !((BaseActivity) this.context).destroyed && !((BaseActivity) this.context).isDestroyed()
                && !((BaseActivity) this.context).isFinishing()) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this.context, R.style.hostBonusDialog);
            ViewGroup group = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_nine_vcall_close_position, null);
            builder.setView(group).setCustomView(group);
            this.closePositionDialog = builder.create();
            this.closePositionDialog.initWindow();
            this.closePositionDialog.setCanceledOnTouchOutside(true);
            this.closePositionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.hideSoftInput();
                    }
                }
            });
            this.closePositionDialog.setCanceledOnTouchOutside(true);
            this.closePositionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.hideSoftInput();
                    }
                }
            });
            this.closePositionDialog.show();
            // The window is stretched to screen width and anchored at the bottom (gravity 80 is
            // Gravity.BOTTOM), with its own animation.
            Window window = this.closePositionDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
            window.setGravity(80);
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.bonus_dialog_anim);
            TextView openView = (TextView) group.findViewById(R.id.open_tv);
            TextView cancelView = (TextView) group.findViewById(R.id.cancel_tv);
            // The action text offers to open a seat already marked closeUser, and to close it
            // otherwise. SeatPositionClickListener carries out the choice for this position.
            openView.setText(this.seatDataList.get(position).closeUser ? R.string.nine_free_audience_apply_positionopen
                    : R.string.nine_free_audience_apply_positionclose);
            openView.setOnClickListener(new SeatPositionClickListener(this, position));
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (SevenVcallHostControl.this.closePositionDialog != null) {
                        SevenVcallHostControl.this.closePositionDialog.dismiss();
                    }
                }
            });
            // These listeners replace the ones set above, since a dialog holds one cancel and one
            // dismiss listener. They also null closePositionDialog so another sheet can open.
            this.closePositionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    SevenVcallHostControl.this.closePositionDialog = null;
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.hideSoftInput();
                    }
                }
            });
            this.closePositionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    SevenVcallHostControl.this.closePositionDialog = null;
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.hideSoftInput();
                    }
                }
            });
            this.closePositionDialog.show();
        }
    }

    void showKickUserDialog(String uid) {
        int indexOfUser = indexOfUser(uid);
        if (indexOfUser != -1) {
            final SevenVcallData data = this.seatDataList.get(indexOfUser);
            // The prompt is built only when none is open and the seat has a user. Confirming
            // cancels the server link, restores the preview count and ends that one user.
            if (this.userEndDialog == null && this.context != null && data != null && data.vCallUser != null) {
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this.context);
                builder.setMessage(this.context.getString(R.string.co_broadcast_finish_by_broadcaster_new, data.vCallUser.nickname));
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        SevenVcallHostControl.this.sendCancelLinkRequest(data.vCallUser.uid);
                        SevenVcallHostControl.this.previewCountdown = 10;
                        SevenVcallHostControl.this.askUserToEnd(data.vCallUser.uid, data, false);
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                this.userEndDialog = builder.create();
                this.userEndDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        SevenVcallHostControl.this.userEndDialog = null;
                    }
                });
                this.userEndDialog.setCanceledOnTouchOutside(true);
                this.userEndDialog.show();
            }
            // The user's action dialog is closed whether or not a new prompt was opened.
            if (this.vcallDialog != null) {
                this.vcallDialog.dismiss();
            }
        }
    }

    /**
     * The host's own mute goes through the self flag (true). Other users must be seated, and only
     * a Result-typed success is forwarded to the callback.
     */
    void setUserMute(final String uid, final boolean mute) {
        // The host's own mute skips the seat lookup. AudioShowCallback handles the reply, and the
        // live screen is told the new state whether the request succeeded or failed.
        if (uid.equals(AccountManager.getInstance().getAccountId())) {
            SevenSetUserMuteMessage sevenSetUserMuteMessage = new SevenSetUserMuteMessage(mute, this.vcallId, uid, "8", true, new AsyncActionCallback() {
                @Override
                public final void onResult(int resultType, Object result) {
                    new AudioShowCallback(SevenVcallHostControl.this, mute).onResult(resultType, result);
                    if (SevenVcallHostControl.this.upLiveCallBack != null) {
                        SevenVcallHostControl.this.upLiveCallBack.onUserMuteChanged(mute, uid);
                    }
                }
            });
            HttpManager.send(sevenSetUserMuteMessage);
            return;
        }
        int indexOfUser = indexOfUser(uid);
        if (indexOfUser != -1) {
            // The seat's view is captured when the request is sent, and SeatUpdateCallback applies
            // the reply to it. The live screen is told only on resultType 1 with a
            // SevenSetUserMuteMessage.Result.
            final SevenInformationGroupView groupView = this.seatDataList.get(indexOfUser).informationGroupView;
            SevenSetUserMuteMessage sevenSetUserMuteMessage2 = new SevenSetUserMuteMessage(mute, this.vcallId, this.seatDataList.get(indexOfUser).vCallUser.uid, "8", false, new AsyncActionCallback() {
                @Override
                public final void onResult(int resultType, Object result) {
                    new SeatUpdateCallback(SevenVcallHostControl.this, mute, groupView).onResult(resultType, result);
                    if (SevenVcallHostControl.this.upLiveCallBack != null && resultType == 1 && result instanceof SevenSetUserMuteMessage.Result) {
                        SevenVcallHostControl.this.upLiveCallBack.onUserMuteChanged(mute, uid);
                    }
                }
            });
            HttpManager.send(sevenSetUserMuteMessage2);
        }
    }
}
