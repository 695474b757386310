/*
 * Runs the host side of a video call with up to two audience guests. It tracks the latest
 * applicant in pendingUser and the connected guests in seats one and two, shows hints and dialogs,
 * and announces each change through EventBus events and HTTP messages. Events come in through the
 * record client's delegate callbacks, clicks on the two guest views, and the public host methods.
 * Most state changes pass through the main-thread handler (what 0 is a hang-up, 1 an accept, 2 an
 * apply) and through handleHintType, which sets the apply and accept flags and the apply timeout.
 * onCreate wires the client, views and callbacks and must run first; release tears them down.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.VCallReporter;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.msgcontent.Interact2MsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEndUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSuccessMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractSwitch2MsgContent;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenSetUserStateMessage;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地host Vcall流程中的各种状况
 */
public class HostVCallHintManage implements View.OnClickListener, CommonIMLive.Delegate {
    /**
     * Live id sent with every report and HTTP message. It is assigned in onCreate only after reset
     * has run.
     */
    String liveId;
    /**
     * Set in onCreate, which also registers this object as its delegate so that remote stream
     * events arrive here. release sets it to null.
     */
    public KsyRecordClient recordClient;
    private Context context;
    private HostVCallHintDialog hintDialog;
    public HostVcallDialogCallback dialogCallback;
    /**
     * When this is null, isBlockedByCallback returns false and every notification is skipped.
     */
    public HostVcallCallback callback;
    private String roomId;
    private String myUserId;
    private LowMemImageView firstUserView;
    private LowMemImageView secondUserView;
    /**
     * The hang-up confirmation. It is non-null only while shown, so a second click on a guest view
     * opens no second dialog.
     */
    MyAlertDialog dialog;

    // 申请超时时长 毫秒
    private long applyTimeoutMillis = 30 * 1000;
    /**
     * Whether the host currently takes applications. Each change made through setAccepted or
     * handleHintType is passed to the callback via notifyAcceptState.
     */
    public boolean accepted = false;
    /**
     * True from an SQ_HOST_APPLY hint until the apply is accepted, refused, timed out or
     * cancelled. Handler case 1 seats a user only while this is true.
     */
    public boolean applyPending = false;
    public boolean switchEnabled = true;
    /**
     * Chooses where setAccepted shows its state: the hint dialog when true, the callback's dialog
     * when false.
     */
    public boolean useDialog = false;
    /**
     * When false, setAccepted does nothing at all and handleHintType shows no toast.
     */
    public boolean hintsEnabled = true;
    boolean viewsHidden = false;
    /**
     * Passed to every report. onCreate picks 2, 3 or 4 from the client's solution id; unmatched
     * ids keep the current value.
     */
    public int sdkType = 2;

    /**
     * Seat one and seat two. secondUser may stay set with IS_CLOSED status after it leaves, so
     * checks test the status as well as null.
     */
    public VCallUser firstUser = null;
    public VCallUser secondUser = null;
    /**
     * The latest applicant. On accept this same object is moved into a free seat, so later status
     * changes on the seat also show here.
     */
    private VCallUser pendingUser = null;
    /**
     * Number of occupied seats: 0, 1 or 2. It decides how a hang-up shifts users and which layout
     * is uploaded.
     */
    private int vcallState = 0;
    /**
     * 1 allows a single guest; any other value lets handler case 2 accept a second applicant while
     * seat one is taken.
     */
    private int lineMode = 1;
    /**
     * Written by onClick and read later by the dialog's yes button, which sends this id as a
     * hang-up.
     */
    public String clickedUserId = "";
    public String clickedUserName = "";
    /**
     * Id of the applicant whose stream is being previewed before acceptance, or null. Kept in step
     * with recordClient.setRemotePreviewId.
     */
    public String remotePreviewUserId = null;

    // Vcall开始的时间,用于计算Vcall时长
    private long vcallStartTime;

    // 处理挂断、接受和申请消息
    public Handler handler = new Handler() {
        // Runs on the thread whose looper created the handler. Case 0 carries a user id to hang
        // up, case 1 a user id that accepted, and case 2 a VCallUser that applied.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 观众挂断
                    String hangupUserId = (String) msg.obj;
                    onUserHangUp(hangupUserId);
                    break;
                case 1:
                    // 观众接受了主播邀请
                    String userId = (String) msg.obj;
                    // Without a pending apply, an accept is not honoured: the pending user's id is
                    // re-sent as case 0, so that user is hung up instead.
                    if (applyPending) {
                        // Seat one is taken by a live guest, so the newcomer can only go into seat
                        // two.
                        if (firstUser != null && firstUser.userStatus != VCallUser.UserStatus.IS_CLOSED) {
                            if (secondUser == null || secondUser.userStatus == VCallUser.UserStatus.IS_CLOSED) {
                                secondUser = pendingUser;
                                vcallState = 2;
                                // The view stays hidden while viewsHidden is set; setViewsHidden
                                // restores it later from vcallState.
                                if (secondUserView != null && !viewsHidden) {
                                    secondUserView.setVisibility(View.VISIBLE);
                                }
                                secondUser.userStatus = VCallUser.UserStatus.IS_CONNECTED;
                                VCallReporter.report(!secondUser.isSpecial, liveId, 3, sdkType, true);
                                // Adds the new guest to the dialog callback's list and updates the
                                // layout to show one or two guests.
                                checkApplyQueue(secondUser);
                            } else if (!isBlockedByCallback()) {
                                // 两路已满时挂断新用户；被阻止时仍按接受处理
                                postHangupMessage(userId);
                                if (callback != null) {
                                    callback.onUserChanged(false, userId);
                                }
                                // Leaves the switch early, so no accept hint, layout or timer
                                // start happens for a rejected third guest.
                                break;
                            }
                        } else {
                            // Seat one is empty or closed. The applicant takes it even if seat two
                            // still holds a stale closed user.
                            firstUser = pendingUser;
                            vcallState = 1;
                            if (firstUserView != null && !viewsHidden) {
                                firstUserView.setVisibility(View.VISIBLE);
                            }
                            firstUser.userStatus = VCallUser.UserStatus.IS_CONNECTED;
                            VCallReporter.report(!firstUser.isSpecial, liveId, 3, sdkType, false);
                            checkApplyQueue(firstUser);
                        }
                        // The accept hint clears applyPending and useDialog, starts the 5-second
                        // stats timer, records the start time and cancels the apply timeout.
                        handleHintType(HostVCallHintType.SQ_HOST_APPLY_AUDIENCE_ACCEPT);
                        // Seat index 0 places one guest at the small picture's top; index 1 places
                        // the second guest one picture height plus 4 above the first.
                        if (vcallState == 1) {
                            layoutUserViews(firstUser, 0);
                        } else if (vcallState == 2) {
                            layoutUserViews(secondUser, 1);
                        }

                        if (callback != null) {
                            callback.onUserChanged(false, userId);
                        }
                    } else {
                        sendMessage(obtainMessage(0, pendingUser.uid));
                    }
                    break;
                case 2:
                    // 最后一位申请vcall的观众申请
                    VCallUser user = (VCallUser) msg.obj;
                    // An apply is shown when no one is seated, or when one is seated, lineMode is
                    // not 1 and the applicant is not already seat one. Anything else only shows
                    // the "already in a call" toast.
                    if (vcallState == 0) {
                        pendingUser = user;
                        pendingUser.userStatus = VCallUser.UserStatus.IS_ACCEPT;
                        handleHintType(HostVCallHintType.SQ_HOST_APPLY);
                    } else if (vcallState == 1 && lineMode != 1 && !user.uid.equals(firstUser.uid)) {
                        pendingUser = user;
                        pendingUser.userStatus = VCallUser.UserStatus.IS_ACCEPT;
                        handleHintType(HostVCallHintType.SQ_HOST_APPLY);
                    } else {
                        handleHintType(HostVCallHintType.LINE_HOST_ACCEPT);
                    }
                    break;
            }
        }
    };

    /**
     * Posts an end event marked as the host's own. With a user id it ends that user; with null it
     * ends the whole interaction. Nothing is posted while the callback reports blocked.
     */
    private void postHangupMessage(String userId) {
        if (isBlockedByCallback()) {
            return;
        }
        if (userId != null) {
            InteractEndUserMsgContent interactEndUserMsgContent = new InteractEndUserMsgContent(userId);
            interactEndUserMsgContent.setIsMine(true);
            EventBus.getDefault().post(interactEndUserMsgContent);
        } else {
            InteractEndMsgContent interactEndMsgContent = new InteractEndMsgContent(0);
            interactEndMsgContent.setIsMine(true);
            EventBus.getDefault().post(interactEndMsgContent);
        }
    }

    /**
     * Posted applyTimeoutMillis after each SQ_HOST_APPLY hint. Every other hint type removes it,
     * so it fires only if nothing else happened in the meantime.
     */
    private Runnable applyTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            handleHintType(HostVCallHintType.SQ_HOST_APPLY_TIMEOUT);
        }
    };

    /**
     * JSON array of the last layout built by uploadLayout, one object per seat. reset empties it.
     */
    public String tqavUserJson = "";

    private Timer timer;
    /**
     * Guards the three counters, which the timer thread and onRemoteStreamRecvd may touch at the
     * same time.
     */
    private final Object statsLock = new Object();
    private RemoteAVCounter totalCounter = new RemoteAVCounter();
    private RemoteAVCounter lastCounter = new RemoteAVCounter();
    public RemoteAVCounter deltaCounter = new RemoteAVCounter();
    /**
     * Turns running totals into per-tick deltas. For example, totals 120/40 and last 100/40 give
     * delta 20/0, and last then becomes 120/40. This first instance is replaced when the accept
     * hint creates the timer.
     */
    private TimerTask statsTask = new TimerTask() {
        @Override
        public final void run() {
            synchronized (statsLock) {
                deltaCounter.firstCount = totalCounter.firstCount - lastCounter.firstCount;
                deltaCounter.secondCount = totalCounter.secondCount - lastCounter.secondCount;
                lastCounter.firstCount = totalCounter.firstCount;
                lastCounter.secondCount = totalCounter.secondCount;
            }
        }
    };
    /**
     * Kept so that each new toast first cancels the one still on screen.
     */
    private Toast toast;

    /**
     * reset runs first, before any field is reassigned, so whatever the previous session left is
     * torn down with the old client, views and callbacks.
     */
    public final void onCreate(Context context, HostVCallHintDialog dialog, HostVcallDialogCallback dialogCallback,
                         String liveid, HostVcallCallback callback, KsyRecordClient recordClient,
                         View dragFrame, LowMemImageView firstUserView, LowMemImageView secondUserView) {
        reset();
        this.context = context;
        this.hintDialog = dialog;
        this.callback = callback;
        this.dialogCallback = dialogCallback;
        this.recordClient = recordClient;

        if (recordClient != null) {
            recordClient.setDelegate(this);
        }
        this.liveId = liveid;

        // Each group of solution ids maps to one sdkType. In every group, a supported line count
        // of 1 gives lineMode 1 and any other count gives 2.
        if (recordClient != null) {
            int solutionId = this.recordClient.getSolutionId();
            roomId = recordClient.getRoomId();
            myUserId = AccountManager.getInstance().getAccountId();
            if (solutionId == 64 || solutionId == 128 || solutionId == 1024 || solutionId == 2048) {
                if (this.recordClient.getSupportLine() == 1) {
                    this.lineMode = 1;
                } else {
                    this.lineMode = 2;
                }

                this.sdkType = 2;
            } else if (solutionId == 4 || solutionId == 8 || solutionId == 536870912) {
                this.sdkType = 3;
                if (this.recordClient.getSupportLine() == 1) {
                    this.lineMode = 1;
                } else {
                    this.lineMode = 2;
                }
            } else if (solutionId == 65536 || solutionId == 131072 || solutionId == 2097152) {
                this.sdkType = 4;
                if (this.recordClient.getSupportLine() == 1) {
                    this.lineMode = 1;
                } else {
                    this.lineMode = 2;
                }
            }
        }
        // The views are adopted only when all three are given. Otherwise they stay null from
        // reset, and every view update checks for null before it runs.
        if (dragFrame != null && firstUserView != null && secondUserView != null) {
            this.firstUserView = firstUserView;
            this.firstUserView.setOnClickListener(this);
            this.firstUserView.setVisibility(View.GONE);
            this.secondUserView = secondUserView;
            this.secondUserView.setOnClickListener(this);
            this.secondUserView.setVisibility(View.GONE);
        }
        // Clears the seat layout stored on the server for this live id.
        clearTqavUser();
    }

    /**
     * The new flag is stored and sent to the callback even when no dialog could be shown. The
     * callback's dialog is only opened if it is not already showing.
     */
    public final void setAccepted(boolean accept) {
        if (!hintsEnabled) {
            return;
        }
        if (useDialog) {
            if (hintDialog != null) {
                hintDialog.showHint(accept);
            }
        } else if (dialogCallback != null && !dialogCallback.isDialogShowing()) {
            dialogCallback.showDialog(accept);
        }
        accepted = accept;
        notifyAcceptState(accepted);
    }

    public final void notifyAcceptState(boolean accept) {
        if (callback != null) {
            callback.onAcceptStateChanged(accept);
        }
    }

    /**
     * Central state step for one hint. The switch sets flags and sends reports. The tail then arms
     * or cancels the apply timeout, shows a toast if one was chosen, binds the pending user to the
     * hint dialog, and resets vcallStartTime for all types except the two that start or continue a
     * call.
     */
    public final void handleHintType(HostVCallHintType hintType) {
        String toastText = "";
        boolean showToast = false;
        switch (hintType) {
            case LINE_HOST_ACCEPT:
                toastText = ApplicationDelegate.getContext().getString(R.string.vcall_host_hint_toast_already_vcall);
                showToast = true;
                break;
            case LINE_HANGUP:
                break;
            case SQ_HOST_APPLY:
                // A new apply turns accepting on and switches display to the hint dialog. The
                // timeout is armed by the tail of this method.
                applyPending = true;
                useDialog = true;
                accepted = true;
                notifyAcceptState(accepted);
                updateDialogState(true);
                // A special applicant is previewed by id right away; for anyone else the preview
                // id is cleared.
                if (!isBlockedByCallback() && recordClient != null && pendingUser.isSpecial) {
                    recordClient.setRemotePreviewId(pendingUser.uid);
                    remotePreviewUserId = pendingUser.uid;
                    if (callback != null) {
                        callback.onPreviewStart();
                    }
                } else {
                    if (recordClient != null) {
                        recordClient.setRemotePreviewId(null);
                    }
                    remotePreviewUserId = null;
                }
                // Posts the interact state -1 for a new apply; cancel and timeout post 2.
                postInteractState(-1);
                if (!isBlockedByCallback() && !pendingUser.isSpecial) {
                    BaseTracer tracer
                            = new BaseTracerImpl("kewl_beam_audience")
                            .putString("liveid2", liveId)
                            .putString("uerid2", pendingUser.uid)
                            .putString("verify_type", pendingUser.verifyType)
                            .putString("contribute", pendingUser.contribution)
                            .put("currentexp", pendingUser.currentExp);
                    tracer.put("sdk_type", sdkType);
                    tracer.report();
                }
                if (!isBlockedByCallback()) {
                    VCallReporter.report(false, liveId, 1, sdkType, vcallState == 1);
                    BaseTracer tracer = new BaseTracerImpl("kewl_guanzhongleibie");
                    // verify_type is 1 when verifyType is "3" or "6", else 0. An empty
                    // contribution reports 0; any other value must parse as an int or this throws.
                    tracer.put("verify_type", ("3".equalsIgnoreCase(pendingUser.verifyType) || "6".equalsIgnoreCase(pendingUser.verifyType)) ? 1 : 0);
                    tracer.put("contribute", pendingUser.contribution.isEmpty() ? 0 : Integer.parseInt(pendingUser.contribution));
                    BaseTracer tracer2 = tracer.put("currentexp", pendingUser.currentExp);
                    tracer2.put("sdk_type", sdkType);
                    tracer2.report();
                    KewlLiveLogger.log("HostVcall", "Host_APPLY:==VcallUserId:" + pendingUser.uid);
                }
                checkApplyQueue(pendingUser);
                break;
            case SQ_HOST_APPLY_HANGP:
                // 主播取消连线
                BaseTracer tracer3 = new BaseTracerImpl("kewl_quxiaolianxian");
                tracer3.put("kid", 1);
                tracer3.put("sdk_type", sdkType);
                tracer3.report();
                postInteractState(2);
                updateDialogState(false);
                useDialog = false;
                applyPending = false;
                if (isInVcall()) {
                    postHangupMessage(pendingUser.uid);
                } else {
                    postHangupMessage(null);
                }
                BaseTracer tracer4 = new BaseTracerImpl("kewl_beam_hostcancel")
                        .putString("liveid2", "" + liveId)
                        .putString("userid2", "" + myUserId);
                tracer4.put("sdk_type", sdkType);
                tracer4.report();
                break;
            case SQ_HOST_APPLY_AUDIENCE_DISACCEPT:
                // 观众拒绝或取消申请
                applyPending = false;
                remotePreviewUserId = null;
                if (recordClient != null) {
                    recordClient.setRemotePreviewId(null);
                }
                setAccepted(true);
                break;
            case SQ_HOST_APPLY_TIMEOUT:
                // 申请30秒无响应超时
                BaseTracer tracer5 = new BaseTracerImpl("kewl_wufensi");
                tracer5.put("sdk_type", sdkType);
                tracer5.report();

                remotePreviewUserId = null;
                if (recordClient != null) {
                    recordClient.setRemotePreviewId(null);
                }
                postInteractState(2);
                // After a timeout the host keeps the hint dialog and stays open for new applies,
                // unlike a host cancel, which stops accepting.
                useDialog = true;
                applyPending = false;
                setAccepted(true);
                if (isInVcall()) {
                    postHangupMessage(pendingUser.uid);
                } else {
                    postHangupMessage(null);
                }
                if (callback != null) {
                    VCallUser user = pendingUser;
                }
                break;
            case SQ_HOST_APPLY_OTHER_HANGP:
                // Another party ended the apply: accepting is turned off and the same end event as
                // a host cancel is posted.
                setAccepted(false);
                useDialog = false;
                applyPending = false;
                if (isInVcall()) {
                    postHangupMessage(pendingUser.uid);
                } else {
                    postHangupMessage(null);
                }
                break;
            case SQ_HOST_APPLY_AUDIENCE_ACCEPT:
                // 接受观众组建
                KewlLiveLogger.log("HostVcall", "StartVcall:==VcallUserId:" + pendingUser.uid);
                // One timer per call. onUserHangUp cancels it when the last guest leaves, and the
                // next accept creates a new timer and task.
                if (timer == null) {
                    timer = new Timer();
                    statsTask = new TimerTask() {
                        @Override
                        public final void run() {
                            synchronized (statsLock) {
                                deltaCounter.firstCount = totalCounter.firstCount - lastCounter.firstCount;
                                deltaCounter.secondCount = totalCounter.secondCount - lastCounter.secondCount;
                                lastCounter.firstCount = totalCounter.firstCount;
                                lastCounter.secondCount = totalCounter.secondCount;
                            }
                        }
                    };
                    timer.scheduleAtFixedRate(statsTask, 0L, 5000L);
                }
                setAccepted(false);
                applyPending = false;
                useDialog = false;
                // Keeps the first start time while a second guest joins, so the logged duration
                // covers the whole call.
                if (!isInVcall()) {
                    vcallStartTime = SystemClock.elapsedRealtime();
                }
                if (callback != null) {
                    callback.onMixturePictureParam(recordClient.getMixturePictureParam());
                }
                resetCounters();
                break;
        }
        // Only SQ_HOST_APPLY arms the timeout. Every other type reports onUserChanged(false, "")
        // and removes any pending timeout.
        if (handler != null) {
            if (hintType == HostVCallHintType.SQ_HOST_APPLY) {
                handler.postDelayed(applyTimeoutTask, applyTimeoutMillis);
            } else {
                if (callback != null) {
                    callback.onUserChanged(false, "");
                }
                handler.removeCallbacks(applyTimeoutTask);
            }
        }
        if (showToast && hintsEnabled) {
            if (toast != null) {
                toast.cancel();
            }
            toast = ToastUtils.makeText(ApplicationDelegate.getContext(), toastText, 0);
            toast.show();
        }
        // Rebinds the dialog on every hint, so the dialog always shows the latest hint type for
        // the current applicant.
        if (hintDialog != null && pendingUser != null) {
            hintDialog.bindUser(pendingUser, hintType);
        }
        if (hintType != HostVCallHintType.LINE_HOST_ACCEPT && hintType != HostVCallHintType.SQ_HOST_APPLY_AUDIENCE_ACCEPT) {
            vcallStartTime = 0;
        }
    }

    /**
     * Switches between the callback's dialog and the hint dialog with a 50 ms gap, always closing
     * one before opening the other. showDialog receives the opposite of isShowDialog.
     */
    private void updateDialogState(final boolean isShowDialog) {
        if (hintDialog == null || dialogCallback == null) {
            return;
        }
        if (isShowDialog) {
            dialogCallback.showDialog(!isShowDialog);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    hintDialog.showHint(isShowDialog);
                }
            }, 50L);
        } else {
            hintDialog.showHint(isShowDialog);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    dialogCallback.showDialog(!isShowDialog);
                }
            }, 50L);
        }
    }

    /**
     * Announces the apply state for pendingUser. When blocked, a fixed id replaces the client's
     * solution id and the applicant's list index is attached. Otherwise the message is marked as
     * previewing only for special applicants.
     */
    private void postInteractState(int state) {
        Interact2MsgContent content = new Interact2MsgContent(roomId, recordClient.getRoomType(),
                isBlockedByCallback() ? 134217728 : recordClient.getSolutionId(), myUserId,
                AccountManager.getInstance().getCurrentInfo().nickname, AccountManager.getInstance().getCurrentInfo().face, pendingUser.uid, state);
        content.setisPreviewing((pendingUser != null && pendingUser.isSpecial && !isBlockedByCallback()) ? "1" : "0");
        if (isBlockedByCallback()) {
            content.setIdentity(pendingUser.getListIndex());
        }
        content.setIsMine(true);
        EventBus.getDefault().post(content);
    }

    /**
     * Builds an applicant from a group-live apply and shows it at once. This skips the vcallState
     * checks of handler case 2, and contribution and currentExp are not set. Always returns true.
     */
    public final boolean onApplyReceived(GroupLiveApplyOrCancelData.ApplyUserInfo info) {
        VCallUser user = new VCallUser();
        user.uid = info.uid;
        user.nickname = info.nickname;
        user.face = info.face;
        user.level = info.level + "";
        user.verifyType = info.verifyType + "";
        user.setListIndex(info.listIndex);
        pendingUser = user;
        pendingUser.userStatus = VCallUser.UserStatus.IS_ACCEPT;
        handleHintType(HostVCallHintType.SQ_HOST_APPLY);
        return true;
    }


    /**
     * Only a failed result that was also a rejection counts as a refusal; every other combination
     * leaves the state alone.
     */
    public final void handleDisaccept(boolean success, boolean reject) {
        if (!success && reject) {
            handleHintType(HostVCallHintType.SQ_HOST_APPLY_AUDIENCE_DISACCEPT);
        }
    }

    /**
     * Ends the interaction and clears the server layout, then hangs up both seats. secondUser is
     * saved first because hanging up seat one in state 2 moves seat two into seat one and nulls
     * secondUser. Later it drops timers, dialogs, the toast and all handler messages.
     */
    private void reset() {
        InteractEndMsgContent interactEndMsgContent = new InteractEndMsgContent(0);
        interactEndMsgContent.setIsMine(true);
        EventBus.getDefault().post(interactEndMsgContent);
        AsyncActionCallback resultCallback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object result) {
            }
        };
        QueryVCallSetNullTqavUserMessage message = new QueryVCallSetNullTqavUserMessage(liveId, resultCallback);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.send(message);
        VCallUser remainingUser = secondUser;
        if (firstUser != null) {
            onUserHangUp(firstUser.uid);
        }
        if (remainingUser != null) {
            onUserHangUp(remainingUser.uid);
        }
        if (callback != null) {
            callback.onLayoutChanged(false, true, "", "");
        }
        if (hintDialog != null) {
            hintDialog.showHint(false);
            hintDialog = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        firstUserView = null;
        secondUserView = null;
        applyPending = false;
        accepted = false;
        applyPending = false;
        switchEnabled = true;
        useDialog = false;
        hintsEnabled = true;
        viewsHidden = false;
        tqavUserJson = "";
    }

    /**
     * Runs reset, then closes and drops the callback's dialog and clears the context, callback and
     * client. onCreate must run again before further use.
     */
    public final void release() {
        reset();
        if (dialogCallback != null) {
            dialogCallback.showDialog(false);
            dialogCallback = null;
        }
        context = null;
        callback = null;
        recordClient = null;
    }

    /**
     * Places a guest in the mixed picture: seat 0 at the small picture's top, seat 1 above it. For
     * example, top 800 and height 300 give y = 800 − 300 − 4 = 496. Level, contribution and
     * verifyType must parse as ints. Nothing is done while blocked or without a client.
     */
    private void layoutUserViews(final VCallUser user, int seq) {
        if (recordClient == null) {
            return;
        }
        if (isBlockedByCallback()) {
            return;
        }
        CommonIMLive.MixturePictureParam param = recordClient.getMixturePictureParam();
        int y = param.smallPictureTop;
        if (seq != 0) {
            y = param.smallPictureTop - param.smallPictureHeight - 4;
        }

        InteractSuccessMsgContent interactSuccessMsgContent
                = new InteractSuccessMsgContent(user.uid, user.nickname, user.face,
                Integer.parseInt(user.level), Integer.parseInt(user.contribution),
                Integer.parseInt(user.verifyType), (int) user.currentExp,
                param.smallPictureLeft, y, param.smallPictureWidth, param.smallPictureHeight,
                param.bigPictureWidth, param.bigPictureHeight);
        interactSuccessMsgContent.setIsMine(true);
        EventBus.getDefault().post(interactSuccessMsgContent);
        // Remote indexes 1 and 2 match the "index" values written by uploadLayout. With two
        // guests, both seats are uploaded in one request.
        if (seq == 0) {
            recordClient.setRemoteIndex(firstUser.uid, 1);
            uploadLayout(firstUser.uid, param.smallPictureLeft, param.smallPictureTop,
                    param.smallPictureWidth, param.smallPictureHeight,
                    null, 0, 0, 0, 0,
                    param.bigPictureWidth, param.bigPictureHeight);
        } else {
            recordClient.setRemoteIndex(secondUser.uid, 2);
            recordClient.setRemoteIndex(firstUser.uid, 1);
            uploadLayout(firstUser.uid, param.smallPictureLeft, param.smallPictureTop,
                    param.smallPictureWidth, param.smallPictureHeight,
                    secondUser.uid, param.smallPictureLeft,
                    param.smallPictureTop - param.smallPictureHeight - 4,
                    param.smallPictureWidth, param.smallPictureHeight,
                    param.bigPictureWidth, param.bigPictureHeight);
        }
    }


    // 结束小窗预览并接入预览用户
    public final void startPreview() {
        // Moves the previewed applicant into a seat. applyPending is forced to true so that
        // handler case 1 accepts the id. The message captures remotePreviewUserId before the field
        // is cleared below, then the mixed stream is refreshed.
        if (isBlockedByCallback()) {
            return;
        }
        if (recordClient != null) {
            recordClient.setRemotePreviewId(null);
        }
        applyPending = true;
        handler.sendMessage(handler.obtainMessage(1, remotePreviewUserId));
        InteractPreviewMsgContent interactPreviewMsgContent = new InteractPreviewMsgContent(remotePreviewUserId, 1);
        interactPreviewMsgContent.setIsMine(true);
        EventBus.getDefault().post(interactPreviewMsgContent);
        remotePreviewUserId = null;
        if (recordClient != null) {
            recordClient.sendMixStreamMessage();
        }
    }

    @Override
    public boolean onRemoteVideoBegin(String userId) {
        // Returns false when no application exists. When the stream that began belongs to the
        // previewed applicant, it counts as accepted and preview stays on that id; another user's
        // stream leaves that preview alone. Without a preview, a stream clears preview and is
        // queued as an accept.
        if (pendingUser == null) {
            return false;
        }
        if (callback != null && recordClient != null && TextUtils.equals(pendingUser.uid, remotePreviewUserId)) {
            if (TextUtils.equals(userId, remotePreviewUserId)) {
                callback.onRemotePreviewChanged(true);
                recordClient.setRemotePreviewId(remotePreviewUserId);
                handleHintType(HostVCallHintType.SQ_HOST_APPLY_AUDIENCE_ACCEPT);
            }
        } else {
            recordClient.setRemotePreviewId(null);
            // The accept runs on the handler, so the user is seated after this callback returns.
            handler.sendMessage(handler.obtainMessage(1, userId));
        }
        return true;
    }

    @Override
    public void onRemoteVideoEnd(String userId) {
        // Queued as a hang-up, so the stream end goes through the same path as a manual hang-up.
        handler.sendMessage(handler.obtainMessage(0, userId));
    }

    @Override
    public void onAudioVolume(int volume) {
    }

    @Override
    public void onContextReady() {
    }

    @Override
    public void onRemoteAudioVolume(String userId, int volume, int alltotalvalue) {
    }

    @Override
    public void onMixStreamSuccess() {
    }

    @Override
    public void onLinkRoomSuccess() {
    }

    @Override
    public void onLefAllRoom() {
    }

    @Override
    public void onRemoteStreamRecvd(String userId, boolean recvdFirstCamera) {
        // Counts frames per source: true adds to firstCount, false to secondCount. The stats timer
        // turns these totals into 5-second deltas.
        synchronized (statsLock) {
            if (recvdFirstCamera) {
                totalCounter.firstCount++;
            } else {
                totalCounter.secondCount++;
            }
        }
    }

    @Override
    public void onForWardqCloudUrl(String qCloudForWardUrl, String neededHost,
                                   String neededVersion, final CommonIMLive.ReSendNetCallBack callBack) {
        // Relays the forward request through HTTP. The client's callback is called only for result
        // code 1 with a response code of 0; for any other outcome it gets no call.
        ReSendQAVMixStreamMessage message
                = new ReSendQAVMixStreamMessage(qCloudForWardUrl, neededHost, neededVersion, new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object result) {
                if (resultCode == 1 && result != null && result instanceof ReSendQAVMixStreamMessage.Result) {
                    ReSendQAVMixStreamMessage.Result res = (ReSendQAVMixStreamMessage.Result) result;
                    if (res.code == 0) {
                        callBack.result(resultCode, res.code);
                    }
                }
            }
        });
        HttpManager.getInstance().send(message);
    }

    @Override
    public void onPlayerPlayingTick(String playUrl, String uuid, Double playelapsedtime) {

    }

    @Override
    public void onRemoteStreamUrl(final String uuid, String flvUrl) {
        if (recordClient != null) {
            AsyncActionCallback callback = new AsyncActionCallback() {
                @Override
                public final void onResult(int resultCode, Object result) {
                }
            };
            // Sends the guest's stream URL with the flag true. onUserHangUp sends the same message
            // with an empty URL and false.
            SevenSetUserStateMessage message = new SevenSetUserStateMessage(liveId, flvUrl, uuid, recordClient.getSDKtype(), true, callback);
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.send(message);
        }
    }

    @Override
    public void onRemoteQualityReport(int quality, String json, String info,
                                      long width, long height, long fps) {
        // Narrows the size and frame rate to int before reporting quality with a fixed type of 1.
        LiveCommonReport.reportRoomQuality((int) width, (int) height, (int) fps,
                json, info, 1, quality);
    }

    @Override
    public void onRoomDisconnect(int errType, String errMsg) {
        if (callback != null) {
            callback.onRoomDisconnected();
        }
    }

    @Override
    public void onSendPowerinfoMessage(String jsonStr) {
        // Wraps the client's JSON in a power-info event marked as the host's own.
        PowerInfoMessage interactSwitch2MsgContent = new PowerInfoMessage(jsonStr, true);
        interactSwitch2MsgContent.setIsMine(true);
        EventBus.getDefault().post(interactSwitch2MsgContent);
    }

    /**
     * Zeroes totals, last values and deltas. Called on accept and when the last guest leaves, so
     * the first tick of a new call shows no leftover counts.
     */
    private void resetCounters() {
        synchronized (statsLock) {
            totalCounter.firstCount = 0;
            totalCounter.secondCount = 0;
            lastCounter.firstCount = 0;
            lastCounter.secondCount = 0;
            deltaCounter.firstCount = 0;
            deltaCounter.secondCount = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing without a seated guest. The clicked view picks the guest whose id the
        // dialog's yes button will hang up.
        if (vcallState <= 0) {
            return;
        }
        if (v == firstUserView && firstUser != null) {
            clickedUserId = firstUser.uid;
            clickedUserName = firstUser.nickname;
        } else if (v == secondUserView && secondUser != null) {
            clickedUserId = secondUser.uid;
            clickedUserName = secondUser.nickname;
        }
        if (dialog == null) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
            builder.setMessage(R.string.vcall_hangup_confirm);
            // Yes hangs up through handler case 0 and reapplies view visibility. Yes, no and
            // dismiss all clear dialog, so the next click can open a new one.
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    HostVCallHintManage.this.dialog = null;
                    handler.sendMessage(handler.obtainMessage(0, clickedUserId));
                    setViewsHidden(viewsHidden);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    HostVCallHintManage.this.dialog = null;
                }
            });
            dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialog) {
                    HostVCallHintManage.this.dialog = null;
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Ends one user. The server is told the user's state is off, then the seat rules run. With one
     * seat, it is a full teardown and the method returns early. With two seats, seat two shifts to
     * seat one. An unseated previewed applicant counts as a refusal. Empty ids are ignored.
     */
    public final void onUserHangUp(String userId) {
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        if (recordClient != null && !isBlockedByCallback()) {
            AsyncActionCallback callback = new AsyncActionCallback() {
                @Override
                public final void onResult(int resultCode, Object result) {
                }
            };
            SevenSetUserStateMessage message = new SevenSetUserStateMessage(liveId, "", userId, recordClient.getSDKtype(), false, callback);
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.send(message);
        }
        if (callback != null) {
            callback.onUserChanged(false, userId);
        }
        // Last guest leaving: stop stats, clear the server layout, hide the view, report
        // onUserChanged(true, id) and zero the counters.
        if (vcallState == 1 && userId.equals(firstUser.uid)) {
            firstUser.userStatus = VCallUser.UserStatus.IS_CLOSED;
            if (!isBlockedByCallback()) {
                VCallReporter.report(!firstUser.isSpecial, liveId, 4, sdkType, false);
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
                statsTask = null;
            }
            clearTqavUser();
            if (firstUserView != null && !isBlockedByCallback()) {
                firstUserView.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.onUserChanged(true, userId);
            }

            resetCounters();

            // 主播可能在申请时候挂断
            if (pendingUser.userStatus != VCallUser.UserStatus.IS_ACCEPT) {
                setAccepted(false);
                postHangupMessage(null);
                useDialog = false;
            } else {
                postHangupMessage(userId);
            }
            if (vcallStartTime > 0) {
                KewlLiveLogger.log("HostVcall", "Vcall_HangUp:VcallTime==" + (SystemClock.elapsedRealtime() - vcallStartTime));
            } else {
                KewlLiveLogger.log("HostVcall", "Vcall_HangUp:VcallTime==NoTime");
            }
            if (recordClient != null) {
                recordClient.shutdownRemoteVideo(firstUser.uid);
            }
            // Set before the preview check, so isInVcall is already false for any callback code
            // that runs from here.
            vcallState = 0;
            if (recordClient != null && TextUtils.equals(remotePreviewUserId, userId)) {
                remotePreviewUserId = null;
                recordClient.setRemotePreviewId(null);
                if (callback != null) {
                    callback.onRemotePreviewChanged(false);
                }
            }
            return;
        } else if (vcallState == 2 && userId.equals(firstUser.uid)) {
            if (!isBlockedByCallback()) {
                VCallReporter.report(!firstUser.isSpecial, liveId, 4, sdkType, false);
            }

            if (recordClient != null) {
                recordClient.shutdownRemoteVideo(firstUser.uid);
            }

            firstUser = secondUser;
            secondUser = null;
            if (secondUserView != null) {
                secondUserView.setVisibility(View.GONE);
            }
            vcallState = 1;
        } else if (vcallState == 2 && userId.equals(secondUser.uid)) {
            if (!isBlockedByCallback()) {
                VCallReporter.report(!secondUser.isSpecial, liveId, 4, sdkType, true);
            }
            if (recordClient != null) {
                recordClient.shutdownRemoteVideo(secondUser.uid);
            }

            // The leaving seat-two user stays referenced with IS_CLOSED status, which handler case
            // 1 treats as a free seat.
            secondUser.userStatus = VCallUser.UserStatus.IS_CLOSED;
            if (secondUserView != null) {
                secondUserView.setVisibility(View.GONE);
            }
            vcallState = 1;
        } else if (applyPending && TextUtils.equals(userId, remotePreviewUserId)) {
            handleHintType(HostVCallHintType.SQ_HOST_APPLY_AUDIENCE_DISACCEPT);
        }
        // Reached by every path except the single-seat teardown.
        postHangupMessage(userId);
        // Re-lays out the remaining guest, unless the id that left was the preview, which never
        // changed the layout.
        if (vcallState == 1 && (remotePreviewUserId == null || !TextUtils.equals(remotePreviewUserId, userId))) {
            layoutUserViews(firstUser, 0);
        }
        if (recordClient != null && TextUtils.equals(remotePreviewUserId, userId)) {
            remotePreviewUserId = null;
            recordClient.setRemotePreviewId(null);
            if (callback != null) {
                callback.onRemotePreviewChanged(false);
            }
            return;
        }
    }

    /**
     * Posts a switch event with 0, reports a host-only layout and empties the dialog callback's
     * user list.
     */
    public final void pauseSwitch() {
        switchEnabled = false;
        InteractSwitch2MsgContent interactSwitch2MsgContent = new InteractSwitch2MsgContent(0);

        if (callback != null) {
            callback.onLayoutChanged(false, true, "", "");
        }
        dialogCallback.clearUsers();
        interactSwitch2MsgContent.setIsMine(true);
        EventBus.getDefault().post(interactSwitch2MsgContent);
    }

    /**
     * Posts a switch event carrying the client's current solution id.
     */
    public final void resumeSwitch() {
        switchEnabled = true;
        InteractSwitch2MsgContent interactSwitch2MsgContent = new InteractSwitch2MsgContent(recordClient.getSolutionId());
        interactSwitch2MsgContent.setIsMine(true);
        EventBus.getDefault().post(interactSwitch2MsgContent);
    }


    /**
     * Sends the seat layout to the server and caches the same data in tqavUserJson. Every value is
     * written as a string. The second object is added only when userId2 is non-empty; a single
     * guest gives a one-element array with index "1".
     */
    private void uploadLayout(String userId, int x1, int y1, int width1, int height1,
                              String userId2, int x2, int y2, int width2, int height2,
                              int streamWidth, int streamHeight) {
        AsyncActionCallback callback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object result) {
            }
        };
        QueryVCallSetTqavUserMessage message =
                new QueryVCallSetTqavUserMessage(liveId, userId, x1, y1,
                        width1, height1, streamWidth, streamHeight,
                        userId2, x2, y2, width2, height2, callback);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.send(message);

        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            json1.put("uid", String.valueOf(userId));
            json1.put("interviewx", String.valueOf(x1));
            json1.put("interviewy", String.valueOf(y1));
            json1.put("interviewwidth", String.valueOf(width1));
            json1.put("interviewheight", String.valueOf(height1));
            json1.put("streamwidth", String.valueOf(streamWidth));
            json1.put("streamheight", String.valueOf(streamHeight));
            json1.put("index", "1");
            if (!StringUtil.isEmpty(userId2)) {
                json2.put("uid", String.valueOf(userId2));
                json2.put("interviewx", String.valueOf(x2));
                json2.put("interviewy", String.valueOf(y2));
                json2.put("interviewwidth", String.valueOf(width2));
                json2.put("interviewheight", String.valueOf(height2));
                json2.put("streamwidth", String.valueOf(streamWidth));
                json2.put("streamheight", String.valueOf(streamHeight));
                json2.put("index", "2");
            } else {
                json2 = null;
            }
            jsonArray.put(json1);
            if (json2 != null) {
                jsonArray.put(json2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tqavUserJson = jsonArray.toString();
    }

    private void clearTqavUser() {

        // Skipped while blocked; reset sends the same clear request without this check.
        if (isBlockedByCallback()) {
            return;
        }
        AsyncActionCallback callback = new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object result) {
            }
        };
        QueryVCallSetNullTqavUserMessage message = new QueryVCallSetNullTqavUserMessage(liveId, callback);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.send(message);
    }

    /**
     * Adds the user to the dialog callback's list and, if that succeeds, updates the layout. An
     * empty list reports this user alone; otherwise showTwo is true and the list's first user is
     * reported.
     */
    private void checkApplyQueue(VCallUser user) {
        if (isBlockedByCallback()) {
            return;
        }
        if (user == null) {
            return;
        }
        if (dialogCallback != null && dialogCallback.tryAddUser(user)) {
            if (dialogCallback.getUsers() == null || dialogCallback.getUsers().size() <= 0) {
                if (callback != null) {
                    callback.onLayoutChanged(false, false, user.uid, user.face);
                }
            } else if (callback != null) {
                callback.onLayoutChanged(true, false, ((VCallUser) dialogCallback.getUsers().get(0)).uid,
                        ((VCallUser) dialogCallback.getUsers().get(0)).face);
            }
        }
    }

    /**
     * Frame counters. The private constructor means only this class creates them; deltaCounter is
     * the public one readers see.
     */
    public static final class RemoteAVCounter {
        public int firstCount;
        public int secondCount;

        private RemoteAVCounter() {
            firstCount = 0;
            secondCount = 0;
        }
    }

    /**
     * 主播弹出的小窗口回调的状态
     */
    public enum HostVCallHintType {
        LINE_HOST_ACCEPT,
        LINE_HANGUP,
        /**
         * The only hint type that arms the apply timeout.
         */
        SQ_HOST_APPLY,
        /**
         * Along with LINE_HOST_ACCEPT, the only type that keeps vcallStartTime instead of
         * resetting it to 0.
         */
        SQ_HOST_APPLY_AUDIENCE_ACCEPT,
        SQ_HOST_APPLY_AUDIENCE_DISACCEPT,
        SQ_HOST_APPLY_TIMEOUT,
        SQ_HOST_APPLY_HANGP,
        SQ_HOST_APPLY_OTHER_HANGP,
    }

    /**
     * 用户在直播间组buld模式的回调
     */
    public interface HostVcallCallback {
        /**
         * buildBreak is true only when the last seated guest leaves. Most other calls pass false,
         * some with an empty id.
         */
        void onUserChanged(boolean buildBreak, String userId);

        /**
         * reset and pauseSwitch pass isHost true with empty strings; checkApplyQueue passes a
         * guest's uid and face.
         */
        void onLayoutChanged(boolean showTwo, boolean isHost, String userId, String face);

        void onMixturePictureParam(CommonIMLive.MixturePictureParam param);

        void onRemotePreviewChanged(boolean receivedStream);

        void onViewStateChanged(boolean viewsHidden);

        void onPreviewStart();

        /**
         * When true, reports, server layout updates, previews and queue updates are skipped
         * throughout this class.
         */
        boolean isBlocked();

        void onVcallReset();

        void onAcceptStateChanged(boolean acceptEnabled);

        void onRoomDisconnected();

        /** The host's seat dialog switches the host's camera. */
        void switchCamera();

        /** The host's microphone is on (or off) for the call. */
        void setAudioOn(boolean on);

        /** The host let a previewed guest in (true) or turned the guest away. */
        void onPreviewResult(boolean accepted, String uid);
    }

    /**
     * True while at least one seat is occupied.
     */
    public final boolean isInVcall() {
        return vcallState > 0;
    }

    /**
     * The flag is always stored. Visibility is applied only when both views exist: hidden, or no
     * call, hides both; otherwise the views match vcallState.
     */
    public final void setViewsHidden(boolean hidden) {
        viewsHidden = hidden;
        if (firstUserView != null && secondUserView != null) {
            if (vcallState > 0) {
                if (vcallState == 1 && !viewsHidden) {
                    firstUserView.setVisibility(View.VISIBLE);
                    secondUserView.setVisibility(View.GONE);
                } else if (vcallState == 2 && !viewsHidden) {
                    firstUserView.setVisibility(View.VISIBLE);
                    secondUserView.setVisibility(View.VISIBLE);
                } else {
                    firstUserView.setVisibility(View.GONE);
                    secondUserView.setVisibility(View.GONE);
                }
            } else {
                firstUserView.setVisibility(View.GONE);
                secondUserView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False when no callback is set.
     */
    public final boolean isBlockedByCallback() {
        if (callback != null) {
            return callback.isBlocked();
        }

        return false;
    }
}
