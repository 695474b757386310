/*
 * Shows the audience side of a multi-seat call. It builds one view per seat from the server's
 * position result, gives the host its own view, and keeps those views in step with incoming
 * events: joins, leaves, mute changes, gifts, speaking volume and talk-mode switches. The
 * constructor only copies seat rectangles and sets static layout defaults. onGroupReady must run
 * next: it creates the seat views, the skip button, the apply panel and the apply-list dialog, and
 * ends with initVcall, which applies the talk mode and join type. Apply and cancel requests all go
 * through sendApplyOrCancel, which allows one request in flight and handles the reply on the
 * main-thread handler. setVcallFlag tears down the dialogs, the callback and the sound pool.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.LiveConfig;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListMessage;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyOrCancelMessage;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.grouplive.message.ReciveUnionGiftMsgEvent;
import com.torrovex.cmvideo.chat.grouplive.view.GroupLiveApplyView;
import com.torrovex.cmvideo.chat.msgcontent.SystemMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.VcallDialog;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.NineMultiMuteContentMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SetNineBeamOpenOrCloseCameraMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenHostGetPositionMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenSetUserMuteMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenTalkModePassMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenUserMuteMsgContent;
import com.torrovex.cmvideo.chat.vcall.unionvcall.VcallUnionAudienceControl;
import com.calvatra.immsgmodel.GiftMsgContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SevenVcallAudienceControl extends NineVcallBaseControl{
    /**
     * Detail dialog for a tapped occupied seat. Only one is kept: onHostClick dismisses the
     * previous one before creating a new one. It is also dismissed when the talk mode changes,
     * when seat images are refreshed, and when the user it shows stops calling.
     */
    VcallDialog vcallDialog;
    /**
     * Bound to the main looper. Every network callback in this class posts through it, so view
     * changes and the reset of the requesting flag happen on the UI thread. setVcallFlag clears
     * only what is already queued on it.
     */
    Handler handler;
    private VideoDataInfo videoInfo;

    private SevenInformationHostGroupView hostView;
    /**
     * Holds a separate copy of each seat's starting rectangle, indexed like seatDataList.
     * getSeatRect returns these when the play layout is not wanted, and getTopBarOffset reads the
     * entry at index 6, so at least seven seats are needed there.
     */
    private List<Rect> seatRects;

    /**
     * When false, beamMode is forced to NINE_MODE both in the constructor and in applyBeamMode.
     */
    public boolean beamEnabled;
    /**
     * Seat index for the local user, assigned from outside this class. showSelfData does nothing
     * while it is still negative.
     */
    public int selfIndex = -1;
    protected GroupLiveApplyView applyView;
    protected SevenGroupLiveApplyListDialog applyListDialog;
    private VCallUser hostUser;
    private VCallUser targetUser;

    private FrameLayout skipView;

    private RoundImageView skipHeadView;

    private AnimationDrawable signalAnimation;

    private ViewGroup applyContainer;

    /**
     * Set when the local user starts an apply flow (permission request). It is cleared by a
     * cancel, by the local user's own stop, and by updateSeatImages when no input is shown. It
     * decides whether a tap opens the apply list or starts a new apply.
     */
    boolean applying;

    /**
     * Gates every system message posted by showModeNotice. The constructor first sets it to true
     * and then overwrites it with the caller's value.
     */
    private boolean showNotice;

    /**
     * Seat index last tapped in onNoUserClick, sent with setApplyState. It stays -1 until a seat
     * is tapped.
     */
    private int pendingPosition;
    /**
     * Only one apply or cancel request may be in flight. While it is true, sendApplyOrCancel drops
     * new calls. It is reset on the handler as soon as any reply arrives.
     */
    public AtomicBoolean requesting;
    /**
     * Server response passed to the constructor. onGroupReady does nothing while it is null, and
     * initVcall reads talkMode and joinType from it.
     */
    private SevenHostGetPositionMessage.Result positionResult;

    /**
     * Seat index to seatState, recorded in onGroupReady. initVcall replays these states onto the
     * seats when the user has joined.
     */
    private Map<Integer, Boolean> positionStates;

    /**
     * Time the local user went on seat. onVcallStop reports the time elapsed since then as the
     * call duration.
     */
    private long vcallStartTime;

    VcallUnionAudienceControl.VcallUnionAudienceCallBack callBack;

    /**
     * Created and loaded once on a background thread in initVcall, and released the same way in
     * setVcallFlag. joinSoundId stays 0 if loading the asset throws.
     */
    SoundPool soundPool;
    int joinSoundId;

    /**
     * Requires a non-null result, because the seat list is taken from result.vcallDataList and its
     * size drives the rectangle copy below.
     */
    public SevenVcallAudienceControl(Context context, String vcallId, VideoDataInfo videoInfo, boolean beamEnabled, SevenHostGetPositionMessage.Result result,
            Beam9DimensUtils.NineBeamMode nineBeamMode, VcallUnionAudienceControl.VcallUnionAudienceCallBack callBack, boolean showNotice) {
        this.handler = new Handler(Looper.getMainLooper());
        this.hostView = null;
        this.seatRects = new ArrayList<>();
        this.hostUser = new VCallUser();
        this.targetUser = null;
        this.skipView = null;
        this.skipHeadView = null;
        this.signalAnimation = null;
        this.applying = false;
        this.showNotice = true;
        this.applyListDialog = null;
        this.pendingPosition = -1;
        this.requesting = new AtomicBoolean(false);
        this.positionStates = new HashMap<>();
        this.vcallStartTime = 0;
        this.joinSoundId = 0;
        this.context = context;
        this.showNotice = showNotice;
        this.vcallId = vcallId;
        this.beamEnabled = beamEnabled;
        this.videoInfo = videoInfo;
        this.positionResult = result;
        // With beams disabled the constructor ignores the requested mode and uses the nine-grid
        // layout.
        this.beamMode = !beamEnabled ? Beam9DimensUtils.NineBeamMode.NINE_MODE : nineBeamMode;
        this.seatDataList = result.vcallDataList;
        this.callBack = callBack;
        // hostPosition 0 to 8 becomes the static defaultBeamCount, the seat index every loop in
        // this class treats as the host. For example, hostPosition 4 makes seat 4 the host. Values
        // such as -1 or 9, or a null videoInfo, fall back to defaultVideoMode. Being static, the
        // value is shared by every instance.
        if (this.videoInfo != null && this.videoInfo.hostPosition >= 0 && this.videoInfo.hostPosition <= 8) {
            Beam9DimensUtils.defaultBeamCount = this.videoInfo.hostPosition;
        } else {
            Beam9DimensUtils.defaultBeamCount = Beam9DimensUtils.defaultVideoMode;
        }

        Rect rect;
        // new Rect(rect) stores independent values, so later in-place changes to a seat's
        // rectangle do not move the saved base layout.
        for(int i = 0; i < this.seatDataList.size(); ++i) {
            rect = this.seatDataList.get(i).rect;
            this.seatRects.add(i, new Rect(rect));
        }

        // Static flag read by onVcallStop and showSelfData. An audio monitor is started or stopped
        // only when it is false.
        VCallUser.defaultEnabled = beamEnabled;

        this.TAG = "SevenVcallAudienceControl";
        KewlLiveLogger.log(this.TAG, "SevenVcallAudienceControl init : " + this.seatDataList);
    }

    public final void setUnionViewVisible(boolean visible) {
        // parentView exists only after onGroupReady, so calls made before that do nothing.
        if (this.parentView != null) {
            this.parentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onGroupReady(ViewGroup view) {
        // Builds the whole UI from positionResult in seat order. It clears parentView first so
        // repeated calls do not stack views, then adds the skip view, apply panel and dialog, and
        // finally calls initVcall, which needs these views.
        if (this.positionResult != null) {
            this.parentView = (FrameLayout)view.findViewById(R.id.vcall_union_viewstub);
            this.parentView.removeAllViews();
            // Counts only the non-host seats, so the background images are taken in order with the
            // host slot skipped.
            int index = 0;
            int i = 0;

            for(int size = this.seatDataList.size(); i < size; ++i) {
                SevenVcallData data = this.seatDataList.get(i);
                if (data != null) {
                    Rect rect;
                    // A fresh seat view is created for every seat, the host seat included,
                    // although only non-host views are added to parentView.
                    data.informationGroupView = new SevenInformationGroupView(this.context);
                    if (data.informationGroupView != null) {
                        data.informationGroupView.setPostion(data.position);
                        data.informationGroupView.setVoiceMode(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE);
                    }

                    // With beamEnabled false this returns the stored starting rectangle; otherwise
                    // it computes the play-layout rectangle for the current mode.
                    rect = getSeatRect(this.beamMode, i, this.beamEnabled);
                    if (i != Beam9DimensUtils.defaultBeamCount) {
                        new StringBuilder("SevenVCallUserQueryMessage:  index:  ").append(this.selfIndex);
                        // The seat's slot in the current mode. The flag passed to setLayoutRect is
                        // true when that slot is below the mode's maxNum or beams are off, the
                        // same test applyBeamMode uses to decide visibility.
                        int row = Beam9DimensUtils.toNextIndex(this.beamMode, i);
                        if (rect != null) {
                            data.informationGroupView.setLayoutRect(rect, row < this.beamMode.maxNum || !this.beamEnabled);
                            data.setRect(rect);
                        } else {
                            data.informationGroupView.setVisibility(View.GONE);
                        }

                        data.informationGroupView.bindListener(modelClickListener, false);
                        // For example, with the host at 4, seat 5 takes backgroundResIds[4],
                        // because the host seat never advances index.
                        data.informationGroupView.setImageNoUserRes(backgroundResIds[index++]);
                        // Labels skip the host so they run without a gap. With the host at 4 and
                        // nine seats, seats 0 to 3 show 1 to 4 and seats 5 to 8 show 5 to 8.
                        if (i < Beam9DimensUtils.defaultBeamCount) {
                            data.informationGroupView.setNum(i + 1);
                        } else {
                            data.informationGroupView.setNum(i);
                        }

                        data.voiceMode = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE;
                        if (data.isVcalling) {
                            KewlLiveLogger.log(this.TAG, "show user : isvcall" + "  index : " + data.position + " uid : " + data.vCallUser.uid);
                            if (data.vCallUser.audioOn) {
                                data.informationGroupView.setAudioShow(true);
                            } else {
                                data.informationGroupView.setAudioShow(false);
                            }
                            data.bindUser();
                            // In voice mode the head state is always false; otherwise it is true
                            // only while the camera is not closed.
                            data.informationGroupView.updateHeadState(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? false : !data.isCameraClosed);

                            if (this.callBack != null) {
                                // Tells the host screen which display slot holds this user, using
                                // the same index mapping as the layout.
                                int focusIndex = Beam9DimensUtils.toNextIndex(this.beamMode, i);
                                this.callBack.onNineBeamSetIndex(focusIndex, data.vCallUser.uid);
                            }
                        } else {
                            data.unbindUser();
                        }

                        this.parentView.addView(data.informationGroupView);
                    } else {
                        // Host seat: its user is filled from videoInfo rather than from the seat
                        // data.
                        if (data.vCallUser != null) {
                            data.vCallUser.uid = this.videoInfo.hostUid;
                            data.vCallUser.nickname = this.videoInfo.hostName;
                            data.vCallUser.face = this.videoInfo.hostFace;
                        }

                        data.setRect(rect);
                        this.hostView = new SevenInformationHostGroupView(this.context);
                        this.hostView.setIsHost(false);
                        this.hostView.setVoiceMode(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE);
                        this.hostView.updateHeadState(this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? false : !data.isCameraClosed);
                        // Host view taps: the name opens the host's profile through a HeadIcon, a
                        // root tap makes the host the gift target and opens the gift panel, and
                        // beam selection opens the contribution list only for an occupied seat.
                        this.hostView.setOnModelClickListener(new SevenInformationHostGroupView.OnModelClickListener() {
                            @Override
                            public void onNameClick() {
                                HeadIcon nounIcon = new HeadIcon(SevenVcallAudienceControl.this.hostUser.uid, SevenVcallAudienceControl.this.hostUser.nickname, SevenVcallAudienceControl.this.hostUser.face, (String)null, 2, 0);
                                if (SevenVcallAudienceControl.this.callBack != null) {
                                    SevenVcallAudienceControl.this.callBack.onVcallUnionHeadClick(nounIcon);
                                }

                            }

                            @Override
                            public void onRootClick() {
                                VCallUser user = SevenVcallAudienceControl.this.hostUser;
                                if (SevenVcallAudienceControl.this.callBack != null && user != null) {
                                    SevenVcallAudienceControl.this.targetUser = user;
                                    SevenVcallAudienceControl.this.callBack.onVcallGiftClicked(SevenVcallAudienceControl.this.giftCallback);
                                }
                            }

                            @Override
                            public void onBeamSelected(int position) {
                                if (!SevenVcallAudienceControl.this.seatDataList.get(position).isVcalling || SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser == null || SevenVcallAudienceControl.this.callBack == null) {
                                    return;
                                }

                                SevenVcallAudienceControl.this.callBack.showContributionList(SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.uid);
                            }

                            @Override
                            public boolean onTouchDown(MotionEvent event) {
                                return false;
                            }
                        });
                        // The host view is positioned directly from the rectangle with margins,
                        // unlike the other seats, which use setLayoutRect.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                        params.setMarginStart(rect.left);
                        params.topMargin = rect.top;
                        this.hostView.setLayoutParams(params);
                        this.hostView.setVisibility(View.VISIBLE);
                        this.hostView.setHeadImage(this.videoInfo.hostFace);
                        this.hostView.setUserName("" + this.videoInfo.hostInfo.access_uname("", 1));
                        this.hostView.setAudioShow(data.vCallUser.audioOn);
                        data.hostGroupView = this.hostView;
                        data.voiceMode = this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE;
                        this.parentView.addView(this.hostView);
                        data.setRankInfo(data.vCallUser.groupDivideDiamond, data.vCallUser.contributionTop3);
                        // From here on, hostUser and the host seat's vCallUser are the same
                        // object, so the writes initVcall makes to hostUser, and gift updates to
                        // hostUser, also change the seat data.
                        this.hostUser = data.vCallUser;
                    }

                    // Recorded for every non-null seat so initVcall can restore the states after
                    // the join type is applied.
                    this.positionStates.put(i, data.seatState);
                }
            }

            // Floating skip button, 80x30 dp. Its left margin is the screen width minus 90 dp,
            // which leaves 10 dp on the right. It starts hidden; resetStartTime shows it only for
            // the local speaker.
            skipView = (FrameLayout)((Activity)this.context).getLayoutInflater().inflate(R.layout.vcall_inorder_skip_view, null);
            FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(80.0F), DimenUtils.dpToPx(30.0F));
            fparams.leftMargin = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(90.0F);
            fparams.topMargin = DimenUtils.getNavigationBarHeight() - DimenUtils.dpToPx(132.0F);
            fparams.gravity = 0;
            this.skipView.setLayoutParams(fparams);
            this.skipHeadView = (RoundImageView)this.skipView.findViewById(R.id.vcall_skip_head);
            this.signalAnimation = (AnimationDrawable)((ImageView)this.skipView.findViewById(R.id.iv_voice_signal)).getBackground();
            this.skipView.setVisibility(View.GONE);
            this.skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only once the base-class interval has elapsed and only in mode
                    // 2, the mode that runs the per-speaker countdown.
                    if (SevenVcallAudienceControl.this.isIntervalElapsed() && SevenVcallAudienceControl.this.modeType == 2) {
                        SevenTalkModePassMessage message = new SevenTalkModePassMessage(AccountManager.getInstance().getAccountId(), SevenVcallAudienceControl.this.vcallId, new AsyncActionCallback() {
                            @Override
                            public void onResult(final int result, Object obj) {
                                SevenVcallAudienceControl.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (SevenVcallAudienceControl.this.context != null) {
                                            // Drops the reply if the activity is gone, so no timer
                                            // or view is touched after destroy.
                                            if (SevenVcallAudienceControl.this.context instanceof BaseActivity && (((BaseActivity)SevenVcallAudienceControl.this.context).destroyed || ((BaseActivity)SevenVcallAudienceControl.this.context).isDestroyed() || ((BaseActivity)SevenVcallAudienceControl.this.context).isFinishing())) {
                                                return;
                                            }

                                            // The countdown ends early only on result 1, when the
                                            // mode is still 2 and the current ordered speaker is
                                            // still the local account.
                                            if (result == 1 && SevenVcallAudienceControl.this.modeType == 2 && SevenVcallAudienceControl.this.countDownTimer != null && SevenVcallAudienceControl.this.orderedData != null && SevenVcallAudienceControl.this.orderedData.vCallUser != null && AccountManager.getInstance().getAccountId().equalsIgnoreCase(SevenVcallAudienceControl.this.orderedData.vCallUser.uid)) {
                                                SevenVcallAudienceControl.this.countDownTimer.cancel();
                                                SevenVcallAudienceControl.this.resetTalkState();
                                            }

                                        }
                                    }
                                });
                            }
                        });
                        HttpManager.send(message);
                    }

                }
            });
            // The skip view sits on top of the seat views because it is added after them.
            this.parentView.addView(this.skipView);
            this.applyView = new GroupLiveApplyView(this.context);
            this.applyView.setIsSevenVcall(true);
            this.applyContainer = (ViewGroup)view.findViewById(R.id.group_live_apply_fra);
            this.applyContainer.removeAllViews();
            this.applyContainer.setVisibility(View.VISIBLE);
            this.applyContainer.addView(this.applyView);
            this.applyView.setIsBoZhu(false);
            // onApply repeats the direct apply steps: it sets applying, hides the panel, requests
            // permissions, and reports events 13 and 22. The last argument is 4 in voice mode and
            // 3 otherwise, as in every reportVcallEvent call in this class.
            this.applyListDialog = new SevenGroupLiveApplyListDialog((BaseActivity)this.context, this.vcallId, this, new SevenGroupLiveApplyListDialog.OnDialogListener() {
                @Override
                public void onApply() {
                    KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "doApply");
                    SevenVcallAudienceControl.this.applying = true;
                    ((CMVideoPlayerActivity)SevenVcallAudienceControl.this.context).liveController.setPanelVisible(false);
                    if (SevenVcallAudienceControl.this.callBack != null) {
                        SevenVcallAudienceControl.this.callBack.requestVcallPermissions();
                    }

                    SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 13, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                    SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 22, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                }

                @Override
                public void onCancelApply() {
                    KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "cancelApply");
                    SevenVcallAudienceControl.this.applying = false;
                    if (SevenVcallAudienceControl.this.callBack != null) {
                        SevenVcallAudienceControl.this.callBack.onVcallUnionReset();
                    }

                    SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 23, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                }

                @Override
                public void onDismiss() {
                    if (SevenVcallAudienceControl.this.callBack != null) {
                        SevenVcallAudienceControl.this.callBack.onPkApplyChanged(false);
                    }

                }

                @Override
                public void onShow() {
                    if (SevenVcallAudienceControl.this.callBack != null) {
                        SevenVcallAudienceControl.this.callBack.onPkApplyChanged(true);
                    }

                }

                @Override
                public void onHeadClick(HeadIcon headIcon) {
                    if (SevenVcallAudienceControl.this.callBack != null) {
                        SevenVcallAudienceControl.this.callBack.onVcallUnionHeadClick(headIcon);
                    }

                }
            });
            this.applyView.setClickCallBack(new GroupLiveApplyView.OnClickCallBack() {
                @Override
                public void onApplyClicked() {
                    // The apply tap does nothing while the host-leave container is showing.
                    if (SevenVcallAudienceControl.this.callBack == null || SevenVcallAudienceControl.this.callBack.getAnchorLeaveContainer() == null || SevenVcallAudienceControl.this.callBack.getAnchorLeaveContainer().getVisibility() != View.VISIBLE) {
                        if (SevenVcallAudienceControl.this.callBack != null) {
                            SevenVcallAudienceControl.this.callBack.onVcallUnionLinkDown();
                        }

                        // When hasPrivilege is true, a login guide opens and the apply stops
                        // there.
                        if (AccountManager.getInstance().hasPrivilege()) {
                            if (SevenVcallAudienceControl.this.context instanceof Activity) {
                                LoginGuideDialog.open((Activity)SevenVcallAudienceControl.this.context, "6");
                            }

                            return;
                        }

                        SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 12, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                        // A first tap starts an apply; once applying or already on seat, the same
                        // tap opens the apply list dialog instead.
                        if (!SevenVcallAudienceControl.this.applying && !SevenVcallAudienceControl.this.isStarted) {
                            KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "doApply");
                            SevenVcallAudienceControl.this.applying = true;
                            ((CMVideoPlayerActivity)SevenVcallAudienceControl.this.context).liveController.setPanelVisible(false);
                            if (SevenVcallAudienceControl.this.callBack != null) {
                                SevenVcallAudienceControl.this.callBack.requestVcallPermissions();
                            }

                            SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 13, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                        } else {
                            SevenVcallAudienceControl.this.applyListDialog.showDialog();
                        }

                    }
                }
            });
            // Loads the current applicant list into the apply view, then finishes setup with
            // initVcall.
            ApplyListMessage msg = new ApplyListMessage("8", this.vcallId, "0", new GroupLiveApplyView.ApplyListCallback(this.applyView));
            HttpManager.send(msg);
            this.initVcall();

        }
    }

    @Override
    public final int getTopBarOffset() {
        // Before the local user is on seat and with beams off, the offset is the bottom of stored
        // seat 6; otherwise the base class decides.
        return !this.isStarted && !this.beamEnabled ? this.seatRects.get(6).bottom : super.getTopBarOffset();
    }

    public final int findUserIndex(String uid) {
        // Matches the uid ignoring case, and only on seats that have a view, are flagged as
        // calling and have a user. It returns the first match or -1.
        for(int i = 0; i < this.seatDataList.size(); ++i) {
            if (this.seatDataList.get(i).informationGroupView != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(uid)) {
                return i;
            }
        }

        return -1;
    }

    public final boolean isSeatMuted(int index) {
        // Returns the seat user's isHidden flag. An index past the end of the list, or a seat
        // without a user, gives false.
        return this.seatDataList != null && this.seatDataList.size() > index && this.seatDataList.get(index).vCallUser != null ? this.seatDataList.get(index).vCallUser.isHidden : false;
    }

    public final void onUserMuteMsg(SevenUserMuteMsgContent msg) {
        KewlLiveLogger.log(this.TAG, "setMuteState:  msg: " + msg);
        // The result is used below without a -1 check, so the uid must be on a seat with a view.
        int index = this.findUserIndex(msg.getUid());

        // The local user's seat also updates the host screen through the callback. Type 1 shows
        // audio and reports unmuted; any other type reports muted. In mode 3 the talk-control tag
        // follows the same switch.
        if (AccountManager.getInstance().getAccountId().equalsIgnoreCase(msg.getUid())) {
            if (msg.getType() == 1) {
                this.seatDataList.get(index).informationGroupView.setAudioShow(true);
                if (this.callBack != null) {
                    this.callBack.onVcallUnionMute(false);
                }

                if (this.modeType == 3) {
                    this.seatDataList.get(index).informationGroupView.setTalkControlTag(false);
                }
            } else {
                this.seatDataList.get(index).informationGroupView.setAudioShow(false);
                if (this.callBack != null) {
                    this.callBack.onVcallUnionMute(true);
                }

                if (this.modeType == 3) {
                    this.seatDataList.get(index).informationGroupView.setTalkControlTag(true);
                }
            }

            // isself 0 with type 1 disables the mute control, and in mode 1 toasts
            // seven_host_mute; isself 0 with type 0 re-enables it and toasts seven_host_unmute.
            // isself 1 toggles the voice-closed state for either type.
            if (msg.getIsself() == 0 && msg.getType() == 1 && msg.getUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                this.seatDataList.get(index).informationGroupView.setMuteViewEnable(false);
                if (this.modeType == 1) {
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.seven_host_mute, 0);
                }
            } else if (msg.getIsself() == 0 && msg.getType() == 0 && msg.getUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                this.seatDataList.get(index).informationGroupView.setMuteViewEnable(true);
                if (this.modeType == 1) {
                    ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.seven_host_unmute, 0);
                }
            } else if (msg.getIsself() == 1 && msg.getType() == 0 && msg.getUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                this.seatDataList.get(index).informationGroupView.toggleVoiceClosed();
            } else if (msg.getIsself() == 1 && msg.getType() == 1 && msg.getUid().equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                this.seatDataList.get(index).informationGroupView.toggleVoiceClosed();
            }

            // Outside mode 1 the voice-closed indicator is always cleared.
            if (this.modeType != 1) {
                this.seatDataList.get(index).informationGroupView.setVoiceClose(false);
            }

            // Keeps an open detail dialog for this user in step. A message with isself 0 sets the
            // exact state; any other isself makes the dialog reapply the mode.
            if (this.vcallDialog != null && this.vcallDialog.liveId.equals(msg.getUid()) && this.vcallDialog.isShowing()) {
                if (msg.getIsself() == 0) {
                    this.vcallDialog.setMuteByMessage(msg.getType() == 1, this.modeType);
                } else {
                    this.vcallDialog.setMute(this.modeType);
                }
            }
        } else if (msg.getType() == 1) {
            this.seatDataList.get(index).informationGroupView.setAudioShow(true);
            if (this.modeType == 3) {
                this.seatDataList.get(index).informationGroupView.setTalkControlTag(false);
            }
        } else {
            this.seatDataList.get(index).informationGroupView.setAudioShow(false);
            if (this.modeType == 3) {
                this.seatDataList.get(index).informationGroupView.setTalkControlTag(true);
            }
        }

        // The host view mirrors the same type flag when the message is about the host.
        if (msg.getUid().equals(this.hostUser.uid)) {
            this.hostView.setAudioShow(msg.getType() == 1);
        }

    }

    public final SevenGroupLiveApplyListDialog getApplyListDialog() {
        return this.applyListDialog;
    }

    public final void onLiveApplyCancel(SevenLiveApplyCancelMsgContent msgContent) {
        // Applicant changes are tracked only while the dialog exists and the user has not joined;
        // the apply view also receives only those messages.
        if (this.applyListDialog != null && !this.isVcallJoined()) {
            SevenGroupLiveApplyListDialog dialog = this.applyListDialog;
            if (msgContent != null && msgContent.getGroupLiveApplyOrCancelData() != null) {
                GroupLiveApplyOrCancelData applyData = msgContent.getGroupLiveApplyOrCancelData();
                // Type 1 adds the applicant unless the uid is already listed, so repeated apply
                // messages do not duplicate entries. The local account's applyState becomes 1.
                if (applyData.type == 1) {
                    GroupLiveApplyOrCancelData.ApplyUserInfo info = new GroupLiveApplyOrCancelData.ApplyUserInfo();
                    info.uid = applyData.uid;
                    info.nickname = applyData.nickName;
                    info.face = applyData.faceUrl;
                    info.level = applyData.level;
                    info.userType = applyData.userType;
                    if (TextUtils.equals(info.uid, AccountManager.getInstance().getAccountId())) {
                        dialog.applyState = 1;
                    }

                    if (dialog.applyList != null) {
                        boolean exists = false;
                        for (GroupLiveApplyOrCancelData.ApplyUserInfo applied : dialog.applyList) {
                            if (TextUtils.equals(applied.uid, info.uid)) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists) {
                            dialog.applyList.add(info);
                            dialog.applyCount = dialog.applyList.size();
                        }
                    }
                } else {
                    // Any other type removes the first entry with that uid, sets the local
                    // applyState to 0 if it is the local account, and closes the detail view if it
                    // shows that user.
                    String uid = applyData.uid;
                    if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
                        dialog.applyState = 0;
                    }

                    if (dialog.applyList != null) {
                        GroupLiveApplyOrCancelData.ApplyUserInfo found = null;
                        for (GroupLiveApplyOrCancelData.ApplyUserInfo applied : dialog.applyList) {
                            if (TextUtils.equals(applied.uid, uid)) {
                                found = applied;
                                break;
                            }
                        }

                        if (found != null) {
                            dialog.applyList.remove(found);
                        }
                    }

                    if (dialog.detailShown && TextUtils.equals(dialog.detailUid, uid)) {
                        dialog.dismissDetail();
                    }
                }

                // The server's applyCount replaces the list size set above, so the dialog shows
                // the server figure.
                dialog.applyCount = applyData.applyCount;
                dialog.refresh(true);
            }

            // Called when the payload is null too, so the apply view handles a missing payload.
            this.applyView.updateFromMsg(msgContent);
        }
    }

    @Override
    public final void onHintText(String text) {
        if (this.hostView != null) {
            // The text is shown as the host's diamond count.
            this.hostView.setDiamond(String.valueOf(text));
        }
    }

    private void initVcall() {
        // Must run after onGroupReady. It copies the talk mode and host identity, and resets the
        // gift target to the host before any mode or join logic.
        this.modeType = this.positionResult.talkMode;
        this.hostUser.uid = this.videoInfo.hostUid;
        this.hostUser.nickname = this.videoInfo.hostName;
        this.hostUser.face = this.videoInfo.hostFace;
        this.targetUser = this.hostUser;
        // The pool is built off the main thread and only once. Android 5.0 (API 21) and newer use
        // SoundPool.Builder with at most 3 streams on the music stream type; older versions use
        // the legacy constructor.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (SevenVcallAudienceControl.this.soundPool == null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SoundPool.Builder builder = new SoundPool.Builder();
                        builder.setMaxStreams(3);
                        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                        builder.setAudioAttributes(attrBuilder.build());
                        SevenVcallAudienceControl.this.soundPool = builder.build();
                    } else {
                        //deprecated on api 21
                        SevenVcallAudienceControl.this.soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                    }

                    try {
                        // If the asset cannot be opened, the exception is printed and joinSoundId
                        // keeps 0.
                        SevenVcallAudienceControl.this.joinSoundId = SevenVcallAudienceControl.this.soundPool.load(
                                ApplicationDelegate.getContext().getAssets().openFd("audio/nineVcallJoin.mp3"), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // In mode 2, the first calling seat with remaining voice time above 0 is passed to
        // switchTalkMode as a single state-0 entry, which case 2 picks as the ordered speaker. Its
        // remaining time becomes pendingDuration, in seconds: 30 gives a 30000 ms countdown
        // ticking every 1000 ms.
        if (this.modeType == 2) {
            SevenVcallData states = null;

            for(int i = 0; i < this.seatDataList.size(); ++i) {
                if (this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && this.seatDataList.get(i).vCallUser.voiceRemainingTime > 0L) {
                    states = this.seatDataList.get(i);
                    break;
                }
            }

            if (states != null) {
                ArrayList<NineMultiMuteContentMessage.MuteInfo> muteArr = new ArrayList<>();
                NineMultiMuteContentMessage.MuteInfo muteInfo = new NineMultiMuteContentMessage.MuteInfo();
                muteInfo.state = 0;
                muteInfo.uid = states.vCallUser.uid;
                muteArr.add(muteInfo);
                this.switchTalkMode(2, states.vCallUser.voiceRemainingTime, muteArr, (HashMap<String, Boolean>)null);
            }
        }

        this.updateTalkControl(this.modeType);
        this.showModeNotice(this.modeType);
        // setVcallState with init true also sends a cancel request and redraws the seats, so it
        // comes after the mode setup.
        this.setVcallState(this.positionResult.joinType, (NineVcallBaseControl.SwitchJoinResult)null, true);

        // Restores seat states only when joined, reading positionStates by seat index for every
        // seat.
        if (this.isVcallJoined()) {
            for(int i = 0; i < this.seatDataList.size(); ++i) {
                this.seatDataList.get(i).setSeatState(this.positionStates.get(i).booleanValue());
            }
        }

        if (this.callBack != null) {
            // Lets the host screen reposition its top bar after setup.
            this.callBack.onVcallUnionVcallCome(this.getTopBarOffset());
        }

    }

    public final void onUnionGiftMsg(ReciveUnionGiftMsgEvent event) {
        if (event != null && event.giftMsg != null) {
            GiftMsgContent msg = event.giftMsg;
            if (!TextUtils.isEmpty(msg.getrUid())) {
                // The host's diamond and top-3 fields are updated when the host is the receiver.
                if (this.hostUser != null && TextUtils.equals(msg.getrUid(), this.hostUser.uid)) {
                    this.hostUser.groupDivideDiamond = msg.group_divide_diamond;
                    this.hostUser.contributionTop3 = msg.contribution_top3;
                }

                if (this.seatDataList != null && !this.seatDataList.isEmpty()) {
                    // The receiver's seat, if any, gets the same fields and refreshes its rank
                    // display.
                    int index = this.findUserIndex(msg.getrUid());
                    if (index != -1) {
                        VCallUser user = this.seatDataList.get(index).vCallUser;
                        user.groupDivideDiamond = msg.group_divide_diamond;
                        user.contributionTop3 = msg.contribution_top3;
                        this.seatDataList.get(index).setRankInfo(user.groupDivideDiamond, user.contributionTop3);
                    }
                }

            }
        }
    }

    @Override
    public final String getVcallId() {
        return this.vcallId;
    }

    public final SendGiftTargetInfo getGiftTargetInfo() {
        // Builds the gift target from targetUser, or returns null when there is none. userType is
        // parsed first, so a bad userType also leaves level unset; either failure keeps the
        // remaining defaults.
        if (this.targetUser != null) {
            SendGiftTargetInfo info = new SendGiftTargetInfo();
            info.faceUrl = this.targetUser.face;
            info.nickName = this.targetUser.nickname;
            info.uid = this.targetUser.uid;
            info.vcallId = this.vcallId;
            info.giftType = CommonsSDK.GiftType.VCALL;
            info.verifyInfo = this.targetUser.verifyInfo;

            try {
                info.userType = Integer.parseInt(this.targetUser.userType);
                info.level = Long.parseLong(this.targetUser.level);
            } catch (Exception ignored) {
            }

            return info;
        } else {
            return null;
        }
    }

    public final void resetTargetUser() {
        // The gift target falls back to the host, as set in initVcall.
        this.targetUser = this.hostUser;
    }

    @Override
    public final void onReset() {
        super.onReset();
    }

    @Override
    public final void setVcallFlag() {
        super.setVcallFlag();
        this.setSkipViewVisible(false);
        if (this.applyListDialog != null) {
            this.applyListDialog.dismiss();
            this.applyListDialog = null;
        }

        this.sendApplyOrCancel(false, this.vcallState, -1);
        if (this.handler != null) {
            // Only work already queued is removed; replies to the cancel sent above still post
            // afterwards.
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.callBack != null) {
            // Any later event in this class then skips its callback calls through the existing
            // null checks.
            this.callBack = null;
        }

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (SevenVcallAudienceControl.this.soundPool != null) {
                    SevenVcallAudienceControl.this.soundPool.release();
                    SevenVcallAudienceControl.this.soundPool = null;
                }
            }
        });
    }

    public final void onVcallStop(String uid) {
        // Unbinds the stopped user's seat if found. In mode 2, if no seats remain active, the turn
        // state resets; an open dialog for that uid closes.
        int i = this.findUserIndex(uid);
        if (i != -1) {
            KewlLiveLogger.log(this.TAG, "vcallStop  XXX确实走了data:  { " + this.seatDataList.get(i) + " }  userId:  { " + uid + " }");
            this.seatDataList.get(i).unbindUser();
        }

        if (this.modeType == 2 && this.countActiveSeats() <= 0) {
            this.resetTalkState();
        }

        if (this.vcallDialog != null && this.vcallDialog.liveId.equals(uid)) {
            this.vcallDialog.dismiss();
        }

        // Only the local user's own stop runs the relayout and reporting below, and only when the
        // uid was found on a seat.
        if (AccountManager.getInstance().getAccountId().equalsIgnoreCase(uid) && i != -1) {

            this.isStarted = false;
            this.applying = false;
            for(int j = 0; j < this.seatDataList.size(); ++j) {
                // Relayout uses isGroupVideoMode instead of beamEnabled to choose between the
                // stored and play rectangles.
                Rect rect = this.getSeatRect(this.beamMode, j, isGroupVideoMode());
                // The host rectangle must be non-null here because it is used without a check.
                if(j == Beam9DimensUtils.defaultBeamCount){
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                    params.setMarginStart(rect.left);
                    params.topMargin = rect.top;
                    this.hostView.setLayoutParams(params);
                    this.seatDataList.get(j).setRect(rect);
                }else if (rect != null) {
                    int index = Beam9DimensUtils.toNextIndex(this.beamMode, j);
                    this.seatDataList.get(j).informationGroupView.setLayoutRect(rect, index < this.beamMode.maxNum || !this.isGroupVideoMode());
                    this.seatDataList.get(j).setRect(rect);
                    // Seats left without a calling user are unbound so they show empty after the
                    // relayout.
                    if (!this.seatDataList.get(j).isVcalling || this.seatDataList.get(j).vCallUser == null) {
                        this.seatDataList.get(j).unbindUser();
                    }
                } else {
                    this.seatDataList.get(j).informationGroupView.setVisibility(View.GONE);
                }
            }

            LogHelper.d("onVcallCome", "stopVCall");
            // Duration is now minus start; for example, a start at 1,000,000 ms and a stop at
            // 1,090,000 ms reports 90000 as times. The start time is then reset to now.
            long vcallDuration = System.currentTimeMillis() - this.vcallStartTime;
            this.vcallStartTime = System.currentTimeMillis();
            BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_70001").putString("userid2", AccountManager.getInstance().getAccountId())
                    .putString("liveid2", this.vcallId).putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
            tracer.putInt("types", 3);
            tracer.putInt("kid", 2);
            tracer.putInt("form", this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 2 : 1);
            tracer.putLong("times", vcallDuration).report();
            if (this.applyView != null) {
                this.applyView.setVcalling(false);
                this.applyView.refreshView();
            }

            // Only when the static defaultEnabled is false is the audio monitor stopped, matching
            // showSelfData, which starts it only in that case.
            if (!VCallUser.defaultEnabled && this.callBack != null) {
                this.callBack.stopVcallAudioMonitor();
            }

            this.setSkipViewVisible(false);
            if (this.callBack != null) {
                this.callBack.onVcallUnionVcallCome(this.getTopBarOffset());
            }

        }
    }

    private boolean isGroupVideoMode(){
        if (videoInfo != null) {
            // True only for liveType 3 or 4 that is also a group or multi live; a null videoInfo
            // gives false.
            return (videoInfo.liveType == 4 || videoInfo.liveType == 3) && (videoInfo.isGroupLive() || videoInfo.isMultiLive());
        }
        return false;
    }

    @Override
    public final VideoDataInfo getVideoDataInfo() {
        return this.videoInfo;
    }

    public final void stopOtherVcalls() {
        // Unbinds every calling seat except the host index; the local seat is included if it is
        // calling.
        for(int i = 0; i < this.seatDataList.size(); ++i) {
            if (i != Beam9DimensUtils.defaultBeamCount && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null) {
                this.seatDataList.get(i).unbindUser();
            }
        }

    }

    @Override
    public final void onGroupAttached(ViewGroup root) {
        // Clears the given root and hides and drops the apply container; later calls such as
        // updateSeatImages check it for null.
        root.removeAllViews();
        if (this.applyContainer != null) {
            this.applyContainer.removeAllViews();
            this.applyContainer.setVisibility(View.GONE);
            this.applyContainer = null;
        }

    }

    @Override
    public final void onStateChanged(boolean show) {
        // Requires onGroupReady to have set parentView.
        this.parentView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setApplyState(boolean isApply) {
        // Both branches send the seat last tapped in onNoUserClick.
        if (isApply) {
            this.sendApplyOrCancel(true, this.vcallState, this.pendingPosition);
        } else {
            this.sendApplyOrCancel(false, this.vcallState, this.pendingPosition);
        }

    }

    private void sendApplyOrCancel(final boolean apply, int state, final int position) {
        // Dropped entirely while another request is pending; the flag is set before sending.
        if (!this.requesting.get()) {
            this.requesting.compareAndSet(false, true);
            ApplyOrCancelMessage message = new ApplyOrCancelMessage("8", this.vcallId, "", apply ? "1" : "0", state, position, new AsyncActionCallback() {
                @Override
                public void onResult(final int result, final Object obj) {
                    SevenVcallAudienceControl.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before the reply is checked, so even an empty or
                            // unexpected reply frees the next request.
                            SevenVcallAudienceControl.this.requesting.compareAndSet(true, false);
                            if (obj == null || !(obj instanceof ApplyOrCancelMessage.Result)) {
                                return;
                            }

                            ApplyOrCancelMessage.Result r = (ApplyOrCancelMessage.Result)obj;
                            // On code 200 with status 1 the apply succeeded: applyState becomes 1
                            // and a toast differs between joined and not joined. This is the only
                            // path that returns before applyState is reset to 0.
                            if (r.code == 200 && apply) {
                                if (r.status == 1) {
                                    if (SevenVcallAudienceControl.this.applyListDialog != null) {
                                        SevenVcallAudienceControl.this.applyListDialog.applyState = 1;
                                        SevenVcallAudienceControl.this.applyListDialog.refresh(true);
                                    }

                                    if (SevenVcallAudienceControl.this.isVcallJoined()) {
                                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_audience_con), 0);
                                    } else {
                                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_success), 0);
                                    }

                                    return;
                                }

                                // Any other 200 status resets the host screen, then toasts one of
                                // four resources. For -1002 it first writes the server's seatState
                                // (1 means true) onto the requested seat while joined.
                                if (SevenVcallAudienceControl.this.callBack != null) {
                                    SevenVcallAudienceControl.this.callBack.onVcallUnionReset();
                                }

                                if (r.status == -1000) {
                                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_audience_apply_havepeo), 0);
                                } else if (r.status == -1001) {
                                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_audience_apply_modelwrong), 0);
                                } else if (r.status == -1002) {
                                    if (SevenVcallAudienceControl.this.seatDataList != null && SevenVcallAudienceControl.this.seatDataList.size() > position && SevenVcallAudienceControl.this.isVcallJoined()) {
                                        boolean isStart = r.seatState == 1;
                                        SevenVcallAudienceControl.this.seatDataList.get(position).setSeatState(isStart);
                                    }

                                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_audience_apply_positionwrong), 0);
                                } else {
                                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_fail), 0);
                                }
                            } else if (r.code == 1008 && apply) {
                                if (SevenVcallAudienceControl.this.callBack != null) {
                                    SevenVcallAudienceControl.this.callBack.onVcallUnionReset();
                                }

                                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.vcall_forbid_live), 0);
                            } else if (apply) {
                                if (SevenVcallAudienceControl.this.callBack != null) {
                                    SevenVcallAudienceControl.this.callBack.onVcallUnionReset();
                                }

                                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.message_for_request_failed), 0);
                            }

                            // Every path that reaches here, cancels included, sets the dialog back
                            // to not applied.
                            if (SevenVcallAudienceControl.this.applyListDialog != null) {
                                SevenVcallAudienceControl.this.applyListDialog.applyState = 0;
                                SevenVcallAudienceControl.this.applyListDialog.refresh(true);
                            }
                        }
                    });
                }
            });
            HttpManager.send(message);
        }
    }

    public final List<SevenVcallData> getSeatDataList() {
        // Returns the shared list itself, so a caller's changes affect every method here.
        return this.seatDataList;
    }

    public final void showSelfData() {
        // Puts the local user on seatDataList[selfIndex]: all seats are relaid out in the play
        // layout, occupied seats rebind, empty visible seats show the no-user image, and the host
        // view moves to its new rectangle.
        if (this.selfIndex >= 0) {
            KewlLiveLogger.log(this.TAG, "showSelfData index : " + this.selfIndex);

            for(int j = 0; j < this.seatDataList.size(); ++j) {
                Rect rect = this.getSeatRect(this.beamMode, j, true);

                if(j == Beam9DimensUtils.defaultBeamCount){
                    this.seatDataList.get(Beam9DimensUtils.defaultBeamCount).setRect(rect);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                    params.setMarginStart(rect.left);
                    params.topMargin = rect.top;
                    this.hostView.setLayoutParams(params);
                }else {
                    // Occupied seats use the rectangle without a null check, so getSeatRect must
                    // return one for them.
                    if (this.seatDataList.get(j).isVcalling && this.seatDataList.get(j).vCallUser != null) {
                        new StringBuilder("rect").append(j).append(":  width:").append(rect.width()).append(" height: ").append(rect.height()).append(" left: ").append(rect.left).append("  top: ").append(rect.top);
                        this.seatDataList.get(j).informationGroupView.setLayoutRect(rect, true);
                        this.seatDataList.get(j).bindUser();
                    } else if (rect != null) {
                        new StringBuilder("rect").append(j).append(":  width:").append(rect.width()).append(" height: ").append(rect.height()).append(" left: ").append(rect.left).append("  top: ").append(rect.top);
                        Beam9DimensUtils.toNextIndex(this.beamMode, j);
                        this.seatDataList.get(j).informationGroupView.setLayoutRect(rect, true);
                        this.seatDataList.get(j).informationGroupView.setImageNoUserVis(true);
                        this.seatDataList.get(j).setRect(rect);
                    } else {
                        this.seatDataList.get(j).informationGroupView.setVisibility(View.GONE);
                    }
                }
            }

            LogHelper.d("onVcallCome", "showSelfData");
            VCallUser user = new VCallUser();
            user.uid = AccountManager.getInstance().getAccountId();
            user.level = "" + AccountManager.getInstance().getCurrentInfo().level;
            user.face = AccountManager.getInstance().getCurrentInfo().face;
            user.verifyInfo = AccountManager.getInstance().getCurrentInfo().verifiedInfo;
            user.nickname = AccountManager.getInstance().getCurrentInfo().nickname;
            // The new user from the current account is bound and marked calling, which is what
            // lets findUserIndex find the local user later.
            SevenVcallData data = this.seatDataList.get(this.selfIndex);
            data.vCallUser = user;
            data.isVcalling = true;
            this.seatDataList.get(this.selfIndex).bindUser();
            if (this.callBack != null) {
                // In mode 1 the local user starts muted; in the other modes, unmuted.
                if (this.modeType != 1) {
                    this.callBack.onVcallUnionMute(false);
                } else {
                    this.callBack.onVcallUnionMute(true);
                }
            }

            BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_70002").putString("userid2", AccountManager.getInstance().getAccountId())
                    .putString("liveid2", this.vcallId).putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
            tracer.putInt("types", 3);
            tracer.putInt("kid", 2);
            tracer.putInt("form", 1);
            tracer.report();
            // isStarted true blocks new applies in the tap handlers, and vcallStartTime sets the
            // base for the duration reported by onVcallStop.
            this.isStarted = true;
            this.applyView.setVcalling(true);
            this.vcallStartTime = System.currentTimeMillis();
            if (!VCallUser.defaultEnabled && this.callBack != null) {
                this.callBack.startVcallAudioMonitor();
            }

            if (this.callBack != null) {
                this.callBack.onVcallUnionVcallCome(this.getTopBarOffset());
            }

        }
    }

    public final void showVCallUnion(int index, String uid, String nick, int level, String iconUrl) {
        // The local account is skipped because showSelfData seats it. Others get a new user bound
        // at index; the isVcalling flag keeps whatever value it already had.
        if (!AccountManager.getInstance().getAccountId().equalsIgnoreCase(uid)) {
            KewlLiveLogger.log(this.TAG, "showVCallUnion:  index: " + index + "   nick: " + nick + "  uid: " + uid);
            VCallUser user = new VCallUser();
            user.nickname = nick;
            user.face = iconUrl;
            user.level = String.valueOf(level);
            user.uid = uid;
            this.seatDataList.get(index).vCallUser = user;
            this.seatDataList.get(index).bindUser();

            new StringBuilder("观众端收到用户进来更新消息 user").append(user.toString());
        }
    }

    @Override
    protected final void updateSeatImages(int nineJoinType, boolean init) {
        // After the base class redraws, dialogs are dismissed and the apply view reset. The rest
        // runs only while the host screen's input is not showing.
        super.updateSeatImages(nineJoinType, init);
        KewlLiveLogger.log(this.TAG, "switchJoinTypeView:  nineJoinType: " + nineJoinType + "   first: " + init);
        boolean canAction = this.callBack != null ? !this.callBack.isVcallUnionInputShown() : true;
        if (this.vcallDialog != null) {
            this.vcallDialog.dismiss();
            this.vcallDialog = null;
        }

        if (this.applyListDialog != null) {
            this.applyListDialog.dismiss();
        }

        if (this.applyView != null) {
            this.applyView.resetView();
        }

        if (canAction) {
            this.applying = false;
            String dialogMsg;
            // Join type 1 hides the apply container and posts one notice; every other type shows
            // it and posts a different notice. The toast appears only for later switches, not the
            // initial call (init false).
            if (nineJoinType != 1) {
                if (this.applyContainer != null) {
                    this.applyContainer.setVisibility(View.VISIBLE);
                }

                if (this.callBack != null) {
                    dialogMsg = ApplicationDelegate.getContext().getResources().getString(R.string.nine_free_host_switch_normal);
                    this.callBack.onVcallUnionMessage(new SystemMsgContent(dialogMsg));
                    if (!init) {
                        CustomToast.show(ApplicationDelegate.getContext(), dialogMsg, 1000);
                    }
                }
            } else {
                if (this.applyContainer != null) {
                    this.applyContainer.setVisibility(View.GONE);
                }

                if (this.callBack != null) {
                    dialogMsg = ApplicationDelegate.getContext().getResources().getString(R.string.nine_free_audience_apply_msg);
                    this.callBack.onVcallUnionMessage(new SystemMsgContent(dialogMsg));
                    if (!init) {
                        CustomToast.show(ApplicationDelegate.getContext(), dialogMsg, 1000);
                    }
                }
            }

        }
    }

    @Override
    public final void setVcallState(int nineVcallJoinType, NineVcallBaseControl.SwitchJoinResult switchJoinResult, boolean init) {
        // A cancel is sent with position 0 for the new join type before the seat images are
        // updated; it is dropped if a request is in flight.
        super.setVcallState(nineVcallJoinType, switchJoinResult, init);
        this.sendApplyOrCancel(false, nineVcallJoinType, 0);
        this.updateSeatImages(nineVcallJoinType, init);
    }

    public final void setSeatSpeaking(int index, boolean isSpeaking, int vcalltype) {
        // Seat state is written only when joined, only for vcalltype 1, and only for an index
        // inside the list.
        if (this.isVcallJoined()) {
            if (vcalltype == 1) {
                if (this.seatDataList != null && this.seatDataList.size() > index && this.seatDataList.get(index) != null) {
                    this.seatDataList.get(index).setSeatState(isSpeaking);
                }
            }
        }
    }

    @Override
    protected final void resetStartTime() {
        super.resetStartTime();
        // The countdown lasts pendingDuration seconds with 1-second ticks; for example,
        // pendingDuration 15 gives 15000 ms and 15 ticks to the listener. The skip button appears
        // only when the ordered speaker is the local account.
        this.countDownTimer = new MyCountDownTimer(this.pendingDuration * 1000L, 1000L);
        this.countDownTimer.listener = this.countDownListener;
        this.countDownTimer.start();
        if(this.orderedData != null && this.orderedData.vCallUser != null && !TextUtils.isEmpty(this.orderedData.vCallUser.uid) && this.orderedData.vCallUser.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
            this.setSkipViewVisible(true);
            if (this.skipHeadView != null && AccountManager.getInstance().getCurrentInfo() != null) {
                this.skipHeadView.setBorder(DimenUtils.dpToPx(0.5F), 16777215);
                this.skipHeadView.displayImage(AccountManager.getInstance().getCurrentInfo().face, R.drawable.default_icon);
            }
        }

    }

    /**
     * The seat whose user holds the turn in mode 2; set in switchTalkMode and cleared by
     * resetTalkState.
     */
    SevenVcallData orderedData = null;
    /**
     * Draws the remaining time on the ordered seat while that seat is still calling; onFinish
     * shows 0 and leaves the turn state alone.
     */
    MyCountDownTimer.CountDownLitener countDownListener = new MyCountDownTimer.CountDownLitener() {
        @Override
        public void onTick(long millisUntilFinished) {
            "InOrder   millisUntilFinished:   ".concat(String.valueOf(millisUntilFinished));
            if (SevenVcallAudienceControl.this.orderedData != null && SevenVcallAudienceControl.this.orderedData.isVcalling) {
                SevenVcallAudienceControl.this.orderedData.informationGroupView.updateCountdown(true, millisUntilFinished);
            }

        }

        @Override
        public void onFinish() {
            if (SevenVcallAudienceControl.this.orderedData != null && SevenVcallAudienceControl.this.orderedData.isVcalling) {
                SevenVcallAudienceControl.this.orderedData.informationGroupView.updateCountdown(true, 0L);
            }

        }
    };
    /**
     * Gift panel hooks for the audience. Kick, leave and mute hooks do nothing, and every yes/no
     * query returns false. Refresh clears the seat selection by passing null, and a join selects
     * that user's seat; the user list is built over seatDataList.
     */
    public BaseVcallControl.GiftVcallHostCallback giftCallback = new BaseVcallControl.GiftVcallHostCallback() {
        @Override
        public void onKickUser(String userId) {
        }

        @Override
        public void refreshGiftList() {
            SevenVcallAudienceControl.this.selectSeatByUserId((String)null);
        }

        @Override
        public void onUserJoin(String userId) {
            SevenVcallAudienceControl.this.selectSeatByUserId(userId);
        }

        @Override
        public void onUserLeave(String userId) {
        }

        @Override
        public void onMuteChanged(String userId, boolean muted) {
        }

        @Override
        public BaseVcallControl.GiftVcallHostCallback.UserListBean getUserListBean() {
            return new BaseVcallControl.GiftVcallHostCallback.UserListBean(SevenVcallAudienceControl.this.seatDataList, BaseVcallControl.GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_NINEBEAM_AUDIENCE);
        }

        @Override
        public boolean isUserMuted(String userId) {
            return false;
        }

        @Override
        public boolean isUserBanned(String userId) {
            return false;
        }

        @Override
        public boolean isGiftEnabled() {
            return false;
        }

        @Override
        public boolean isHostMode() {
            return false;
        }
    };
    private SevenInformationGroupView.OnModelClickListener modelClickListener = new SevenInformationGroupView.OnModelClickListener() {
        @Override
        public void onHostClick(int position) {
            if (SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser != null) {
                final SevenVcallData data = SevenVcallAudienceControl.this.seatDataList.get(position);
                if (SevenVcallAudienceControl.this.vcallDialog != null) {
                    SevenVcallAudienceControl.this.vcallDialog.dismiss();
                }

                SevenVcallAudienceControl.this.vcallDialog = new VcallDialog(SevenVcallAudienceControl.this.context, data, 3, SevenVcallAudienceControl.this.nineType, SevenVcallAudienceControl.this.modeType, new VcallDialog.VcallDialogCallBack() {
                    @Override
                    public void onMute(String uid, boolean isMuted) {
                        // The mute request's result is ignored; event 19 is reported for mute and
                        // 18 for unmute.
                        SevenSetUserMuteMessage msg = new SevenSetUserMuteMessage(isMuted, SevenVcallAudienceControl.this.vcallId, uid, "8", true, new AsyncActionCallback() {
                            @Override
                            public void onResult(int result, Object obj) {
                            }
                        });
                        HttpManager.send(msg);
                        SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, isMuted ? 19 : 18, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                    }

                    @Override
                    public void onSwitch() {
                        if (SevenVcallAudienceControl.this.callBack != null) {
                            SevenVcallAudienceControl.this.callBack.onVcallUnionRefresh();
                        }

                        SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 24, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                    }

                    @Override
                    public void onQuit(String uid) {
                        // Quit ends the call through the host screen only when the uid is still
                        // seated.
                        int index = SevenVcallAudienceControl.this.findUserIndex(uid);
                        if (index != -1) {
                            if (SevenVcallAudienceControl.this.callBack != null) {
                                SevenVcallAudienceControl.this.callBack.onVcallUnionEnd();
                            }

                            SevenVcallAudienceControl.this.vcallDialog.dismiss();
                        }

                    }

                    @Override
                    public void onUserClick(String uid) {
                        int index = SevenVcallAudienceControl.this.findUserIndex(uid);
                        if (index != -1) {
                            SevenVcallAudienceControl.this.vcallDialog.dismiss();
                            HeadIcon noun = new HeadIcon(SevenVcallAudienceControl.this.seatDataList.get(index).vCallUser.uid, SevenVcallAudienceControl.this.seatDataList.get(index).vCallUser.nickname, SevenVcallAudienceControl.this.seatDataList.get(index).vCallUser.face, (String)null, 2, 0);
                            if (SevenVcallAudienceControl.this.callBack != null) {
                                SevenVcallAudienceControl.this.callBack.onVcallUnionHeadClick(noun);
                            }
                        }

                    }

                    @Override
                    public void onCloseChanged(final boolean cameraOpen) {
                        // On result 1 the seat shows the head view when the camera is off, loads
                        // the current account's face, tells the host screen, and reports 17 for
                        // open or 16 for closed; any other result toasts a failure.
                        SetNineBeamOpenOrCloseCameraMessage msg = new SetNineBeamOpenOrCloseCameraMessage(SevenVcallAudienceControl.this.vcallId, cameraOpen, new AsyncActionCallback() {
                            @Override
                            public void onResult(final int result, Object obj) {
                                SevenVcallAudienceControl.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result != 1) {
                                            ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.switch_camera_failed), 0);
                                        } else {
                                            if (data.informationGroupView != null) {
                                                data.informationGroupView.updateHeadState(cameraOpen);
                                                data.informationGroupView.setShowHeadView(!cameraOpen);
                                                if (data.informationGroupView.headImage != null) {
                                                    data.informationGroupView.headImage.displayImage(AccountManager.getInstance().getCurrentInfo().face, R.drawable.default_icon);
                                                }
                                            }

                                            if (SevenVcallAudienceControl.this.callBack != null) {
                                                SevenVcallAudienceControl.this.callBack.onVcallUnionCameraChanged(!cameraOpen);
                                            }

                                            SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, cameraOpen ? 17 : 16, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                                        }
                                    }
                                });
                            }
                        });
                        HttpManager.send(msg);
                    }
                });
                SevenVcallAudienceControl.this.vcallDialog.show();
            }
        }

        @Override
        public void onNoUserClick(int position) {
            // Empty-seat taps are ignored while the host screen's input is shown, and lead to the
            // login guide when hasPrivilege is true.
            if (SevenVcallAudienceControl.this.callBack != null ? SevenVcallAudienceControl.this.callBack.isVcallUnionInputShown() : false) {
                return;
            }

            if (AccountManager.getInstance().hasPrivilege()) {
                if (SevenVcallAudienceControl.this.context instanceof Activity) {
                    LoginGuideDialog.open((Activity)SevenVcallAudienceControl.this.context, "7");
                }

                return;
            }

            // Once joined and on seat, a tap only toasts. Otherwise the seat must not be hidden
            // and the user not started: the index is stored for setApplyState, then either the
            // apply list opens (already applying and not joined) or a new apply begins.
            if (SevenVcallAudienceControl.this.isVcallJoined() && SevenVcallAudienceControl.this.isStarted) {
                ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_audience_apply_other), 0);
            } else if (!SevenVcallAudienceControl.this.isSeatMuted(position) && !SevenVcallAudienceControl.this.isStarted) {
                SevenVcallAudienceControl.this.pendingPosition = position;
                if (SevenVcallAudienceControl.this.applying && !SevenVcallAudienceControl.this.isVcallJoined()) {
                    SevenVcallAudienceControl.this.applyListDialog.showDialog();
                } else {
                    KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "doApply");
                    SevenVcallAudienceControl.this.applying = true;
                    ((CMVideoPlayerActivity)SevenVcallAudienceControl.this.context).liveController.setPanelVisible(false);
                    if (SevenVcallAudienceControl.this.callBack != null) {
                        SevenVcallAudienceControl.this.callBack.requestVcallPermissions();
                    }

                    SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 13, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                }

                // Event 35 is reported for every accepted empty-seat tap, plus an extra common
                // report when joined.
                SevenVcallAudienceControl.reportVcallEvent(SevenVcallAudienceControl.this.vcallId, false, 35, SevenVcallAudienceControl.this.nineType == BaseVcallControl.VCALL_NINE_TYPE.VOICE ? 4 : 3, SevenVcallAudienceControl.this.isVcallJoined());
                if (SevenVcallAudienceControl.this.isVcallJoined()) {
                    LiveCommonReport.report(33, 1, SevenVcallAudienceControl.this.vcallId, 1);
                }

            }
        }

        @Override
        public void onNameClick(int position) {
            KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "onNameClick: ");
            // Opens a profile only for a calling seat with a user.
            if (SevenVcallAudienceControl.this.seatDataList.get(position).isVcalling && SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser != null) {
                HeadIcon nounIcon = new HeadIcon(SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.uid, SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.nickname, SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.face, (String)null, 2, 0);
                TextUtils.equals(SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.uid, AccountManager.getInstance().getAccountId());

                if (SevenVcallAudienceControl.this.callBack != null) {
                    SevenVcallAudienceControl.this.callBack.onVcallUnionHeadClick(nounIcon);
                }

            }
        }

        @Override
        public void onRankClick(int position) {
            KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "onDiamondClick: ");
            // Opens the contribution list only for a calling seat with a user, and only while the
            // callback exists.
            if (SevenVcallAudienceControl.this.seatDataList.get(position).isVcalling && SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser != null && SevenVcallAudienceControl.this.callBack != null) {
                SevenVcallAudienceControl.this.callBack.showContributionList(SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.uid);
            }

        }

        @Override
        public boolean onModelTouch(MotionEvent event) {
            // Touch handling is delegated to the host screen; false when there is no callback.
            return SevenVcallAudienceControl.this.callBack != null ? SevenVcallAudienceControl.this.callBack.handleMotionEvent(event) : false;
        }

        @Override
        public void onFollowClick(int position) {
            KewlLiveLogger.log(SevenVcallAudienceControl.this.TAG, "onContributionClick: ");
            // A gift panel opens only for another seated user, not the local account, and that
            // user becomes the gift target.
            if (SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser != null && SevenVcallAudienceControl.this.findUserIndex(SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.uid) != -1 && !AccountManager.getInstance().getAccountId().equalsIgnoreCase(SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser.uid)) {
                VCallUser user = SevenVcallAudienceControl.this.seatDataList.get(position).vCallUser;
                if (SevenVcallAudienceControl.this.callBack != null && user != null) {
                    SevenVcallAudienceControl.this.targetUser = user;
                    SevenVcallAudienceControl.this.callBack.onVcallGiftClicked(SevenVcallAudienceControl.this.giftCallback);
                }

            }
        }
    };

    public final void onRemoteVolume(String userId, int level, int threshold) {
        // maxUsers only rises here: any level above 0 sets it to 1, and a level at or above
        // threshold sets it to 2. For example, with threshold 20, level 5 gives 1 and a later 25
        // gives 2.
        if (this.maxUsers == 0 && level >= threshold) {
            KewlLiveLogger.log(this.TAG, "onRemoteAudioVolume 2");
            this.maxUsers = 2;
        } else if (this.maxUsers == 0 && level > 0) {
            KewlLiveLogger.log(this.TAG, "onRemoteAudioVolume 1");
            this.maxUsers = 1;
        } else if (this.maxUsers == 1 && level >= threshold) {
            KewlLiveLogger.log(this.TAG, "onRemoteAudioVolume 2");
            this.maxUsers = 2;
        }

        // For the host, a loud level locks talking and sets the counter to 9, so the next call
        // reaches a multiple of 10 and shows talking. Ten quiet calls in a row then reach the next
        // multiple and clear it. For example, level 30 gives counter 9; the next call gives 10,
        // showing true.
        if (userId.equals(this.videoInfo.hostUid)) {
            ++this.currentIndex;
            if (this.currentIndex % 10 == 0) {
                this.hostView.setTalking(this.isLocked);
                this.isLocked = false;
            } else if (level >= threshold) {
                this.isLocked = true;
                this.currentIndex = 9;
            }
        } else {
            int index = this.findUserIndex(userId);
            // Other speakers' levels go straight to their seat.
            if (index != -1) {
                this.seatDataList.get(index).updateTalking(level);
            }
        }

    }

    @Override
    public final Beam9DimensUtils.NineBeamMode getBeamMode() {
        return this.beamMode;
    }

    public final void applyBeamMode(Beam9DimensUtils.NineBeamMode mode, AudienceVcallPlayer player) {
        // The stored mode falls back to NINE_MODE with beams off, but the player switch and layout
        // below use the passed mode.
        this.beamMode = this.beamEnabled ? mode : Beam9DimensUtils.NineBeamMode.NINE_MODE;
        if (player != null) {
            player.switchNineBeamMode(mode);
            // Only while the local user is on seat: a placeholder camera bitmap is set and the
            // encoder reconfigured. TOW_MODE takes the two-beam width, height and bitrate, and
            // other modes the regular ones.
            if (this.isStarted) {
                player.setCameraBitmap(BitmapFactory.decodeResource(ApplicationDelegate.getContext().getResources(), R.drawable.nine_vcall_audio), Beam9DimensUtils.getModeRect(mode, false));
                LiveConfig.getInstance();
                LiveConfig.LivePushConfigData configData = LiveConfig.getLiveConfigForBeamType(8, false, false);
                if (configData != null) {
                    boolean isTwoMode = mode == Beam9DimensUtils.NineBeamMode.TOW_MODE;
                    int width = isTwoMode ? configData.nineBeamTwoWidth : configData.recWidth;
                    int height = isTwoMode ? configData.nineBeamTwoHeight : configData.recHeight;
                    int rate = isTwoMode ? configData.nineBeamTwoBitrate : configData.bitrate;
                    player.setEncodeConfig(configData.role, width, height, rate, configData.recVbrMin);
                }
            }
        }

        for(int index = 0; index < this.seatDataList.size(); ++index) {
            SevenVcallData vcallData = this.seatDataList.get(index);
            int viewIndex;
            if(index == Beam9DimensUtils.defaultBeamCount){
                Rect rect = this.getSeatRect(mode, Beam9DimensUtils.defaultBeamCount, true);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                params.setMarginStart(rect.left);
                params.topMargin = rect.top;
                this.hostView.setLayoutParams(params);
                this.hostView.setVisibility(View.VISIBLE);
                if (player != null) {
                    // The host plays at its own slot in NINE_MODE and at slot 0 in every other
                    // mode.
                    if(mode == Beam9DimensUtils.NineBeamMode.NINE_MODE){
                        player.setPlayIndex(this.videoInfo.hostUid, Beam9DimensUtils.defaultBeamCount);
                    }else {
                        player.setPlayIndex(this.videoInfo.hostUid, 0);
                    }
                }
                vcallData.setRect(rect);
            }else {
                viewIndex = Beam9DimensUtils.toNextIndex(mode, index);
                // Seats mapped below the mode's maxNum are placed and shown, their state is
                // cleared when joined, and a calling user's stream is moved to the new slot; the
                // rest are hidden.
                if (viewIndex < mode.maxNum) {
                    Rect rect = this.getSeatRect(mode, index, true);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                    params.setMarginStart(rect.left);
                    params.topMargin = rect.top;
                    vcallData.informationGroupView.setLayoutParams(params);
                    vcallData.informationGroupView.setVisibility(View.VISIBLE);
                    vcallData.setRect(rect);
                    if (this.isVcallJoined()) {
                        vcallData.setSeatState(false);
                    }

                    if (player != null && vcallData.vCallUser != null && vcallData.isVcalling) {
                        player.setPlayIndex(vcallData.vCallUser.uid, viewIndex);
                    }
                } else {
                    vcallData.informationGroupView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void reportVcallEvent(String liveId, boolean self, int logTypes, int types, boolean joined) {
        // Every call carries the account, live id and level. kid is 1 for self and 2 otherwise,
        // and pattern is 2 when joined and 1 otherwise.
        BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_log").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveId)
                .putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
        tracer.putInt("types", types);
        tracer.putInt("kid", self ? 1 : 2);
        tracer.putInt("logs", logTypes);
        tracer.putInt("pattern", joined ? 2 : 1);
        tracer.putString("uidb", "1").report();
    }

    private Rect getSeatRect(Beam9DimensUtils.NineBeamMode beamMode, int pos, boolean isPlay) {
        // isPlay false returns the stored starting rectangle. Otherwise the position is mapped to
        // the mode's slot and the rectangle helper chosen by mode; the grid rectangle is the
        // fallback for any other mode.
        if(!isPlay){
            return this.seatRects.get(pos);
        }
        int position = Beam9DimensUtils.toNextIndex(beamMode, pos);
        Rect rect = Beam9DimensUtils.getGridRect(position, this.context);
        if(beamMode == Beam9DimensUtils.NineBeamMode.TOW_MODE){
            rect = Beam9DimensUtils.getHalfRect(position, this.context);
        }else if(beamMode == Beam9DimensUtils.NineBeamMode.FOUR_MODE){
            rect = Beam9DimensUtils.getQuadRect(position, this.context);
        }else if(beamMode == Beam9DimensUtils.NineBeamMode.SIX_MODE){
            rect = Beam9DimensUtils.getSideRect(position, this.context);
        }else if(beamMode == Beam9DimensUtils.NineBeamMode.NINE_MODE){
            rect = Beam9DimensUtils.getGridRect(position, this.context);
        }
        return rect;
    }

    public final void setUserSpeaking(boolean speaking, String uid) {
        // The speaking flag is stored as isCameraClosed, and the head state is set to its
        // opposite. The host seat uses hostGroupView, which onGroupReady sets only on the host
        // seat.
        int index = this.findUserIndex(uid);
        if (index >= 0) {
            SevenVcallData data = this.seatDataList.get(index);
            if (data != null) {
                data.isCameraClosed = speaking;
                if (data.vCallUser.uid.equalsIgnoreCase(this.videoInfo.hostUid)) {
                    data.hostGroupView.updateHeadState(!speaking);
                } else {
                    data.informationGroupView.updateHeadState(!speaking);
                }

            }
        }
    }

    public final void switchTalkMode(int mode, long control, final ArrayList<NineMultiMuteContentMessage.MuteInfo> muteInfos, HashMap<String, Boolean> userAudio) {
        // The notice is posted before modeType changes, and only on a real change.
        if (mode != this.modeType) {
            this.showModeNotice(mode);
        }

        this.modeType = mode;
        this.resetTalkState();
        if (this.vcallDialog != null) {
            this.vcallDialog.dismiss();
        }

        // Outside mode 1 the local user's voice-closed indicator is cleared.
        if (this.modeType != 1) {
            for(int i = 0; i < this.seatDataList.size(); ++i) {
                SevenVcallData data = this.seatDataList.get(i);
                if (data != null && data.isVcalling && data.vCallUser != null && data.vCallUser.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                    data.informationGroupView.setVoiceClose(false);
                    break;
                }
            }
        }

        int i;
        // Modes other than 1, 2 and 3 return here without calling updateTalkControl.
        switch(this.modeType) {
            default:
                return;
            case 1:
                // Mode 1 mutes the local user if on seat and clears every seat's talk flag.
                if (this.callBack != null && this.isStarted) {
                    this.callBack.onVcallUnionMute(true);
                }

                this.setSeatTalkFlag(false);
                break;
            // Mode 2 stores the countdown length, unmutes, and picks the first state-0 entry as
            // the speaker. It returns early, skipping the final updateTalkControl, when the list
            // is empty or no seat holds that user.
            case 2:
                this.updateTalkControl(this.modeType);
                this.pendingDuration = control;
                if (this.callBack != null) {
                    this.callBack.onVcallUnionMute(false);
                }

                NineMultiMuteContentMessage.MuteInfo orderUser = null;
                this.orderedData = null;
                if (muteInfos == null || muteInfos.isEmpty()) {
                    return;
                }

                for(i = 0; i < muteInfos.size(); ++i) {
                    if (muteInfos.get(i).state == 0) {
                        orderUser = muteInfos.get(i);
                        break;
                    }
                }

                if (orderUser != null) {
                    // This loop has no break, so if several seats match, the last one becomes
                    // orderedData.
                    for(i = 0; i < this.seatDataList.size(); ++i) {
                        if (this.seatDataList.get(i) != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && this.seatDataList.get(i).vCallUser.uid.equalsIgnoreCase(orderUser.uid)) {
                            this.orderedData = this.seatDataList.get(i);
                        }
                    }
                }

                if (orderUser == null || this.orderedData == null) {
                    return;
                }

                // Another user's turn mutes the local user while on seat; the countdown then
                // starts in resetStartTime.
                if (!this.orderedData.vCallUser.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId()) && this.isStarted && this.callBack != null) {
                    this.callBack.onVcallUnionMute(true);
                }

                this.resetStartTime();
                return;
            case 3:
                // Mode 3 unmutes, then copies each seated user's audio flag from userAudio. The
                // local user is muted when its own entry is false; a null map skips all of this.
                if (this.callBack != null) {
                    this.callBack.onVcallUnionMute(false);
                }

                if (userAudio == null) {
                    break;
                }

                for(i = 0; i < this.seatDataList.size(); ++i) {
                    if (this.seatDataList.get(i) != null && this.seatDataList.get(i).isVcalling && this.seatDataList.get(i).vCallUser != null && userAudio.containsKey(this.seatDataList.get(i).vCallUser.uid)) {
                        boolean res = userAudio.get(this.seatDataList.get(i).vCallUser.uid).booleanValue();
                        this.seatDataList.get(i).vCallUser.audioOn = res;
                    }
                }

                String selfUid = AccountManager.getInstance().getAccountId();
                if (userAudio.containsKey(selfUid) && this.isStarted && this.callBack != null) {
                    this.callBack.onVcallUnionMute(!userAudio.get(selfUid).booleanValue());
                }
        }

        this.updateTalkControl(this.modeType);
    }

    final void resetTalkState() {
        // Clears mode-2 turn state: hides the skip button, drops the speaker, runs the base
        // report-and-reset, mutes the local user if on seat, and clears every calling seat's
        // countdown.
        this.setSkipViewVisible(false);
        this.orderedData = null;
        this.reportAndReset();
        if (this.callBack != null && this.isStarted) {
            this.callBack.onVcallUnionMute(true);
        }

        for(int j = 0; j < this.seatDataList.size(); ++j) {
            if (this.seatDataList.get(j).isVcalling && this.seatDataList.get(j).informationGroupView != null) {
                this.seatDataList.get(j).informationGroupView.updateCountdown(false, 0L);
            }
        }

    }

    private void showModeNotice(int mode) {
        // Modes 1, 2 and 3 each post their own notice string; any other mode, or showNotice false,
        // posts nothing.
        if (this.showNotice) {
            if (mode == 1) {
                if (this.callBack != null) {
                    this.callBack.onVcallUnionMessage(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.beam_talk_free_notice)));
                }
            } else if (mode == 2) {
                if (this.callBack != null) {
                    this.callBack.onVcallUnionMessage(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.beam_talk_order_notice)));
                }
            } else if (mode == 3 && this.callBack != null) {
                this.callBack.onVcallUnionMessage(new SystemMsgContent(ApplicationDelegate.getContext().getResources().getString(R.string.beam_talk_control_notice)));
            }

        }
    }

    private void setSkipViewVisible(boolean visible) {
        // Showing also starts the signal animation unless it is already running; hiding stops it.
        if (visible) {
            if (this.skipView != null) {
                this.skipView.setVisibility(View.VISIBLE);
            }

            if (this.signalAnimation != null && !this.signalAnimation.isRunning()) {
                this.signalAnimation.start();
            }
        } else {
            if (this.skipView != null) {
                this.skipView.setVisibility(View.GONE);
            }

            if (this.signalAnimation != null) {
                this.signalAnimation.stop();
            }
        }

    }
}
