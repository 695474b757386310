/*
 * Keeps a local table of fixed voice seats for a group audio room and moves the local user's own
 * seat through join, heartbeat, mute and leave requests. A room list result fills in the room ids
 * and seats and marks the list ready. After that, seat clicks go through onItemClick, which either
 * asks for a mute change or sends the online request; a successful reply starts the heartbeat and
 * sends a confirm request. Incoming operation and admin messages rewrite seats by position and can
 * end the local user's seat. Network replies are reposted to a main-looper handler, and subclasses
 * supply the view and room work through the abstract hooks.
 */
package com.cmcm.live.audio;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.game.drawinggame.util.DrawingGameUtil;
import com.cmcm.letter.message.rong.notification.AdminManageMsgContent;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioBeamAnchorOnlineMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamHeartBeatMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamOnlineConfirmMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamOnlineMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamOpenVoiceMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamOutlineMessage;
import com.cmcm.letter.vcall.msg.GroupAudioBeamShutVoiceMessage;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.livesdk.R;
import com.cmcm.report.GroupReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.util.PermissionUtil;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;

import java.util.ArrayList;

public abstract class AudioLiveVcallControl extends BaseVcallControl {
    public static String TAG2 = "AudioLiveVcallControl";
    public static int OPINION_AGREE = 1;
    public static int OPINION_REJECT = 2;
    /**
     * Left at Java's default of 0, which is also the value myOperateType holds before any admin
     * message.
     */
    public static int OPINION_UNKNOWN;
    public static int OPINION_NONE = 3;
    /**
     * Number of seats, so valid positions run from 0 to USER_MAX_NUM - 1, with 0 taken by the
     * anchor in sendAnchorOnlineMessage; the list size set up in initView and isValidPosition both
     * depend on it, so it must not change after initView.
     */
    public static int USER_MAX_NUM = 5;
    /**
     * Does nothing at this level; the local seat is released through stopMyself, which sends the
     * outline request.
     */
    @Override
    public void stopVcall() {

    }

    /**
     * Lets the host veto seat clicks, learn that the room list came back unusable, and follow when
     * the local user's beam starts or stops.
     */
    public interface IGroupAudioVcallCallback {
        boolean interceptItemClick();

        void onOnlineListEmpty();

        void onBeamStart();

        void onBeamStop();
    }

    /**
     * Runs once an outline reply has been handled, whatever its result, except when a successful
     * reply arrives after the activity is gone.
     */
    public interface OutLineResultCallBack{

        void onOutlineResult();
    }

    /**
     * Filled from the room list result; roomId and sessionId go into every seat request this class
     * sends.
     */
    protected String roomId;
    protected String chatRoomId;
    protected int imType;
    // heartbeat interval in seconds; no heartbeat when not positive
    protected int heartBeatInterval = 10;
    /**
     * Set only after a usable room list has been joined and applied; read through isRoomReady.
     */
    protected boolean roomReady;
    protected Activity activity;
    /**
     * Server time taken from the last successful online or anchor-online reply;
     * isOnlineConfirmValid requires the confirm time to be later than this.
     */
    protected long myOperateTime;
    public String liveId;
    /**
     * Each flag lets only one join or one leave request be in flight; it is cleared when the reply
     * is handled and in destroyVcall.
     */
    private boolean isRequestingJoinRoom;
    private boolean isRequestingQuitRoom;
    /**
     * Local role: 1 or 2 from admin messages, 0 before any arrives; it is copied onto the local
     * seat on join and compared with seat roles in canSwitchTo.
     */
    public int myOperateType;
    /**
     * One entry per seat, indexed by position; entries are added only in initView and later
     * replaced with set or reset in place, so the size stays USER_MAX_NUM.
     */
    public ArrayList<GroupAudioUser> vcallUserList = new ArrayList<>();
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onItemClick ignores every click until onBeamListResult has applied a usable list.
     */
    protected boolean isListReady = false;
    /**
     * Server time of the confirm reply; operation messages older than it do not act on the local
     * seat.
     */
    protected long onlineConfirmTime;
    protected IGroupAudioVcallCallback callback;

    /**
     * -1 means not seated; sendOnlineMessage sets it before the reply so repeated clicks see the
     * user as seated, and failures and stopBeam put it back to -1.
     */
    protected int myVcallPosition = -1;
    protected int sessionId = -1;

    /**
     * isMuted holds the last value given to setMuted, while isVoiceMuted follows mute replies and
     * operation messages for the local user.
     */
    protected boolean isMuted;
    protected boolean isVoiceMuted;
    /**
     * Click saved while the microphone permission is being requested, replayed by
     * performPendingClick; -1 means none is saved.
     */
    int pendingClickPosition = -1;
    boolean pendingClickFlag = false;
    /**
     * While true, a clear action and a missing local position in an operation message do not end
     * the local seat.
     */
    public boolean isFull;



    /**
     * Maps the admin opinion to a role, 1 for opinion 1 and 2 for any other value. For the local
     * user it stores the role, updates the local seat and stops on role 2. For anyone else it
     * updates the first seat with a matching uid.
     */
    public final void onAdminManageMsg(AdminManageMsgContent msg) {
        if (msg == null || vcallUserList == null || vcallUserList.isEmpty()) {
            return;
        }
        int operType = msg.opinion == 1 ? 1 : 2;
        log(msg.toString(), false);

        if (msg.isMyself()) {
            myOperateType = operType;
            if (isVcalling2() && isValidPosition(myVcallPosition)) {
                // isVcalling2 can be true from a uid match alone while the position is still -1,
                // so the position is checked before indexing.
                GroupAudioUser myVcallUser = vcallUserList.get(myVcallPosition);
                myVcallUser.setRole(operType);
                onUserUpdated(myVcallPosition, myVcallUser);
            }
            // Role 2 for the local user ends the session through onStopped, whether or not a seat
            // is held.
            if (operType == 2) {
                onStopped();
            }
        } else {
            for (int i = 0; i < vcallUserList.size(); i++) {
                if (TextUtils.equals(msg.uid, vcallUserList.get(i).uid)) {
                    vcallUserList.get(i).setRole(operType);
                    onUserUpdated(i, vcallUserList.get(i));
                    // Giving role 1 to another user calls onStopped whenever the local user
                    // already holds a role, that is, when myOperateType is not 0.
                    if (operType == 1 && myOperateType != 0) {
                        onStopped();
                    }

                    // Only the first seat with that uid is updated.
                    return;
                }
            }
        }
    }

    /**
     * Works in a fixed order: clear, outline and online actions first, then mute or stop for the
     * local user, then a seat-by-seat merge of the sent list, then a check that the local seat is
     * still listed, and last a reset of every seat left out of the list.
     */
    public void onOperateMsg(GroupAudioOperMsgContent operMsg) {
        log("receive action msg : " + operMsg.toString(), true);

        ArrayList<GroupAudioUser> userList = operMsg.getUserList();
        String action = operMsg.getAction();
        String opUid = operMsg.getOperUid();
        int reason = operMsg.getReason();
        long ts = operMsg.getTime();

        // stopMyself ends the seat by sending an outline request rather than clearing it locally.
        if (TextUtils.equals(GroupAudioOperMsgContent.ACTION_CLEAR, action) && isVcalling2() && !isFull) {
            stopMyself();
        }

        if (TextUtils.equals(GroupAudioOperMsgContent.ACTION_OUTLINE, action)) {
            onUserOffline(opUid);
        }

        if (TextUtils.equals(GroupAudioOperMsgContent.ACTION_ONLINE, action)) {
            onOnline();
        }
        StringBuilder append = (new StringBuilder()).append("mOnlineConfirmTime : ")
                .append(onlineConfirmTime).append(" mMyOperateTime: ").append(myOperateTime);
        // Acts only on messages about the local user whose time is not before the confirm time.
        // For example, ts 100 with a confirm time of 120 is ignored, while ts 120 passes.
        if (TextUtils.equals(opUid, AccountManager.getInstance().getAccountId()) &&
                isVcalling2() && ts >= onlineConfirmTime) {
            if (!TextUtils.equals(GroupAudioOperMsgContent.ACTION_CLEAR, action)) {
                // An outline started by someone else stops the local beam; an outline with
                // REASON_BY_SELF is left to the leave reply.
                if (reason != GroupAudioOperMsgContent.REASON_BY_SELF && TextUtils.equals(GroupAudioOperMsgContent.ACTION_OUTLINE, action)) {
                    stopBeam();

                } else if (TextUtils.equals(GroupAudioOperMsgContent.ACTION_MUTE, action)) {
                    setVoiceMuted(true);
                } else if (TextUtils.equals(GroupAudioOperMsgContent.ACTION_UNMUTE, action)) {
                    setVoiceMuted(false);
                }

            }
        }

        // The merge below indexes seats by position, so it needs the seat entries from initView.
        if (vcallUserList == null || vcallUserList.size() == 0) {
            return;
        }

        // findNewUser never reports the entry at index 0 of the sent list.
        GroupAudioUser newUser = userList == null ? null : findNewUser(vcallUserList, userList);

        if (newUser != null) {
            onUserSelected(newUser);
        }

        ArrayList<Integer> positionList = new ArrayList<>();
        if (userList != null && userList.size() > 0) {
            for (GroupAudioUser user : userList) {
                final int position = user.position;
                positionList.add(position);

                // An out-of-range position is still added to positionList but touches no seat.
                if (isValidPosition(position)) {
                    // When the sent entry for the local seat differs from the stored one, the
                    // local voice flag is synced to it, but only after a valid online confirm.
                    if (myVcallPosition == position && TextUtils.equals(user.uid, AccountManager.getInstance().getAccountId())
                            && !vcallUserList.get(position).isSameUser(user)) {
                        if (isOnlineConfirmValid(ts, reason)) {
                            setVoiceMuted(!user.isVoiceOpen);
                        }
                    }

                    if (isValidPosition(position)) {
                        boolean same = false;

                        GroupAudioUser oldUser = vcallUserList.get(position);
                        // Seats count as unchanged when uid, voiceType, isVoiceOpen, role and
                        // state all match. Otherwise the sent object replaces the stored one and
                        // takes over its localState, so that state survives the swap.
                        if (user != null && TextUtils.equals(user.uid, oldUser.uid) &&
                                user.voiceType == oldUser.voiceType && user.isVoiceOpen == oldUser.isVoiceOpen && user.getRole() == oldUser.getRole() && user.state == oldUser.state) {
                            same = true;
                        }

                        if (!same) {
                            user.localState = vcallUserList.get(position).localState;
                            vcallUserList.set(position, user);
                            onUserUpdated(position, user);
                        }

                    }
                }

                // The operator's own entry decides the mute state reported through
                // setUserMuteState.
                if (TextUtils.equals(opUid, user.uid)) {
                    setUserMuteState(opUid, user.voiceType, !user.isVoiceOpen);
                }
            }
        }
        // The local seat is missing from the list after a valid confirm. stopBeamAt has to run
        // before stopBeam, because stopBeam sets myVcallPosition to -1 and stopBeamAt would then
        // reset no seat.
        if (isVcalling2() && !positionList.contains(myVcallPosition) && isOnlineConfirmValid(ts, reason) && !isFull) {
            stopBeamAt(myVcallPosition);
            stopBeam();
            log("user list don't have my position, ts: " + ts + " mOnlineConfirmTime: " + onlineConfirmTime + " mMyOperateTime: " + myOperateTime, true);
        }

        // Every seat that is not listed is reset, except the local one. For example, with
        // positions {0, 2} sent and the local user at 3, seats 1 and 4 are reset.
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (!positionList.contains(i) && i != myVcallPosition) {
                vcallUserList.get(i).reset();
                onUserUpdated(i, vcallUserList.get(i));
            }
        }


    }

    /**
     * Returns the first entry from index 1 onward that contains() does not find in the old list,
     * so the match goes by GroupAudioUser's equals; lists with 0 or 1 entries give null.
     */
    private static GroupAudioUser findNewUser(ArrayList<GroupAudioUser> oldList, ArrayList<GroupAudioUser> newList) {
        if (newList.size() <= 1) {
            return null;
        } else {
            for (int x = 1; x < newList.size(); x++) {
                if (!oldList.contains(newList.get(x))) {
                    return newList.get(x);
                }
            }
        }
        return null;
    }

    /**
     * Does not check the range of position; callers must pass a valid one, as onItemClick does
     * before calling it.
     */
    protected final boolean hasUser(int position) {

        return vcallUserList != null && vcallUserList.size() != 0
                && !TextUtils.isEmpty(vcallUserList.get(position).uid);

    }

    /**
     * With USER_MAX_NUM 5, positions 0 to 4 pass, while -1, the "not seated" value, fails.
     */
    protected static boolean isValidPosition(int position) {
        return position >= 0 && position < USER_MAX_NUM;
    }

    protected final boolean isActivityAlive() {
        if (activity == null) {
            return false;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True only when the local role number is lower than the seat's role. For example, local 1
     * against seat role 2 gives true, while local 0 against seat role 0 gives false.
     */
    protected final boolean canSwitchTo(int position) {
        if (vcallUserList == null || vcallUserList.size() == 0 || !isValidPosition(position)) {
            return false;
        }

        GroupAudioUser user = vcallUserList.get(position);

        if (myOperateType < user.getRole()) {
            return true;
        }

        return false;
    }

    /**
     * Each call appends USER_MAX_NUM empty users, so it must run exactly once and before any
     * method that indexes seats.
     */
    public void initView(ViewGroup parent) {
        for (int i = 0; i < USER_MAX_NUM; i++) {
            GroupAudioUser user = new GroupAudioUser();
            vcallUserList.add(user);
        }
        log("initView ,,,,,,,,,,,,,,,,,,   USER_MAX_NUM:  " + USER_MAX_NUM, true);
    }

    public void initVcall() {
        log("initVcall ,,,,,,,,,,,,,,,,,,   USER_MAX_NUM:  " + USER_MAX_NUM, true);
    }

    public void bindView(ViewGroup parent) {

    }

    /**
     * Clears every pending post, including the heartbeat, before stopMyself may send an outline
     * for the local seat; the request flags are cleared afterwards, so a later join or leave is
     * not blocked.
     */
    public void destroyVcall() {
        log("destroyVcall ,,,,,,,,,,,,,,,,,, mVcallUserList = "
                + DrawingGameUtil.listToString(vcallUserList), true);
        handler.removeCallbacksAndMessages(null);
        stopMyself();
        callback = null;
        isRequestingJoinRoom = false;
        isRequestingQuitRoom = false;
    }

    /**
     * Claims position 0 for the anchor and records the server time on success. Unlike
     * sendOnlineMessage it neither starts the heartbeat nor fills in the seat entry, and a failed
     * reply changes nothing.
     */
    protected final void sendAnchorOnlineMessage() {
        log("----------->> sendAnchorOnlineMessage position = 0, mIsRequestingQuitRoom = "
                + isRequestingQuitRoom, true);

        GroupAudioBeamAnchorOnlineMessage message = new GroupAudioBeamAnchorOnlineMessage(roomId, sessionId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1 && content instanceof GroupAudioBeamAnchorOnlineMessage.Result) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            GroupAudioBeamAnchorOnlineMessage.Result r = (GroupAudioBeamAnchorOnlineMessage.Result) content;
                            //0是主播
                            myVcallPosition = 0;
                            myOperateTime = r.time;

                        }

                    }
                });
            }
        });
        HttpManager.sendMessage(message);
    }

    /**
     * Sends the request to take a seat. The position is set first, and the in-flight flag stops a
     * second join until the reply has been handled.
     */
    protected final void sendOnlineMessage(final int position) {
        log("sendOnlineMessage ：position：   " + position + ", mIsRequestingJoinRoom = " + isRequestingJoinRoom, true);
        if (isRequestingJoinRoom) {
            return;
        }
        isRequestingJoinRoom = true;
        myVcallPosition = position;
        GroupAudioBeamOnlineMessage message = new GroupAudioBeamOnlineMessage(roomId, position, sessionId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityAlive()) {
                            return;
                        }

                        log("sendOnlineMessage ：onResult：   " + result, true);
                        if (result == 1 && content instanceof GroupAudioBeamOnlineMessage.Result) {

                            GroupAudioBeamOnlineMessage.Result r = (GroupAudioBeamOnlineMessage.Result) content;

                            // Code 0 means the seat was granted: the heartbeat starts, the seat is
                            // filled from the current account, and a confirm request is sent.
                            if (r.code == 0) {
                                log("internalRealStartBeam \uff1aposition\uff1a   " + position + ", mIsRequestingJoinRoom = " + isRequestingJoinRoom, true);
                                startBeam();
                                GroupAudioUser localUser = vcallUserList.get(position);
                                localUser.uid = AccountManager.getInstance().getAccountId();
                                localUser.setRole(AudioLiveVcallControl.this.myOperateType);
                                localUser.face = AccountManager.getInstance().getCurrentInfo().face;
                                localUser.nickname = AccountManager.getInstance().getCurrentInfo().nickname;
                                localUser.anchorLevel = AccountManager.getInstance().getCurrentInfo().anchorLevel;
                                localUser.level = AccountManager.getInstance().getCurrentInfo().level + "";
                                localUser.isVcallIng = true;
                                localUser.position = position;

                                onUserChanged(position, localUser);

                                log("sendOnlineConfirmMessage\uff1aposition\uff1a   " + position + ", mIsRequestingJoinRoom = " + isRequestingJoinRoom, true);


                                // The confirm reply sets onlineConfirmTime, which gates how later
                                // operation messages act on the local seat.
                                GroupAudioBeamOnlineConfirmMessage confirmMessage = new GroupAudioBeamOnlineConfirmMessage(roomId, position, sessionId, new AsyncActionCallback() {
                                    @Override
                                    public void onResult(final int result, final Object content) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                log("sendOnlineConfirmMessage\uff1aonResult\uff1a   " + result, true);
                                                if (result == 1 && content instanceof GroupAudioBeamOnlineConfirmMessage.Result) {
                                                    if (!isActivityAlive()) {
                                                        return;
                                                    }
                                                    GroupAudioBeamOnlineConfirmMessage.Result r = (GroupAudioBeamOnlineConfirmMessage.Result) content;
                                                    onlineConfirmTime = r.time;
                                                    log("sendOnlineConfirmMessage\uff1amOnlineConfirmTime\uff1a   " + onlineConfirmTime, true);
                                                }
                                            }
                                        });
                                    }
                                });
                                HttpManager.sendMessage(confirmMessage);
                                onUserSelected(localUser);
                                myOperateTime = r.time;
                                log("GroupAudioBeamOnlineMessage 加入成功 ++++++++++++++", true);
                            } else if (r.code == 1) {
                                // Codes 1 and 2 each show a toast and clear the optimistic
                                // position.
                                CustomToast.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.nine_free_audience_apply_havepeo), 1000);
                                myVcallPosition = -1;
                                log("GroupAudioBeamOnlineMessage 当前位置有人了 mMyVcallPosition = -1 ", true);
                            } else if (r.code == 2) {
                                CustomToast.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.drawing_game_gameing_join), 1000);
                                myVcallPosition = -1;
                                log("GroupAudioBeamOnlineMessage 已经开始游戏了 无法加入", true);
                            }

                        } else {
                            myVcallPosition = -1;
                            log("GroupAudioBeamOnlineMessage error mMyVcallPosition = -1 ", true);
                        }

                        // Cleared on every path except the early return when the activity is gone.
                        isRequestingJoinRoom = false;
                    }
                });
            }
        });
        HttpManager.sendMessage(message);
    }

    /**
     * Replays the saved click with granted set to true, so it goes straight to the join branch
     * even when the seat already shows a user.
     */
    public final void performPendingClick() {

        if (pendingClickPosition != -1) {
            onItemClick(pendingClickPosition, pendingClickFlag, true);
            pendingClickPosition = -1;
            pendingClickFlag = false;
        }
    }

    /**
     * Ignores clicks the callback intercepts, invalid positions and clicks that come before the
     * list is ready. If the seat holds a user and granted is false, it asks for a mute change;
     * otherwise it joins, or reports an existing beam.
     */
    public final void onItemClick(final int position, final boolean newMuteState, boolean granted) {
        log("onInternalItemClick 1：position：   " + position, false);
        if (callback != null && callback.interceptItemClick()) {
            return;
        }
        if (!isValidPosition(position)) {
            return;
        }
        if (!isListReady) {
            return;
        }
        log("onInternalItemClick 2：position：   " + position, false);

        if (hasUser(position) && !granted) {
            onMuteChanged(position, newMuteState);
        } else {
            log("onInternalItemClick 3：position：   " + position, false);
            // When hasPrivilege reports true, the login guide dialog opens and nothing else
            // happens.
            if (AccountManager.getInstance().hasPrivilege()) {
                LoginGuideDialog.open(activity, "6");
                return;
            }
            if (!isVcalling2()) {
                // 加入房间
                if (PermissionUtil.hasDeniedPermission(PermissionUtil.microphonePermissions)) {
                    PermissionUtil.requestActivityPermissions(
                            activity,
                            PermissionUtil.microphonePermissions,
                            4);

                    pendingClickPosition = position;
                    pendingClickFlag = newMuteState;
                    return;
                }
                pendingClickPosition = -1;
                pendingClickFlag = false;
                sendOnlineMessage(position);
                GroupReport.reportFamChat(liveId, AccountManager.getInstance().getAccountId(), myOperateType, 4, 2, 0, 0);
            } else {
                // Already seated, so no second join is sent.
                onBeamStarted();
            }

        }
    }

    protected abstract void onBeamStarted();

    protected void onMuteToggled(boolean newMuteState) {

    }

    public final void sendOutlineForUser(String uid, int position) {
        sendOutlineMessage(uid, position, true, null);
        GroupReport.reportFamChat(liveId, uid, myOperateType, 7, 2, 0, 0);
    }

    /**
     * Allows only one leave request at a time. On a successful reply the seat at position is
     * reset, and the local beam also stops when uid is the local user.
     */
    protected final void sendOutlineMessage(final String uid, final int position, final boolean positive, final OutLineResultCallBack callBack) {
        log("----------->> sendOutlineMessage position = " + position + ", mIsRequestingQuitRoom = "
                + isRequestingQuitRoom, true);
        if (isRequestingQuitRoom) {
            return;
        }
        isRequestingQuitRoom = true;
        GroupAudioBeamOutlineMessage message = new GroupAudioBeamOutlineMessage(roomId, position, uid, sessionId, positive, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("GroupAudioBeamOutlineMessage result = " + result + ", objParam = " + content, true);
                        if (result == 1 && content instanceof GroupAudioBeamOutlineMessage.Result) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            log("sendOutlineMessage\uff1aonResult\uff1a   ", false);
                            if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
                                stopBeam();
                            }
                            stopBeamAt(position);

                        }
                        if (callBack != null){
                            callBack.onOutlineResult();
                        }
                        isRequestingQuitRoom = false;
                    }
                });
            }
        });
        HttpManager.sendMessage(message);
    }

    /**
     * Sent with no reply handling; heartBeatRunnable calls it on the interval.
     */
    protected final void sendHeartBeatMessage(int position) {
        log("sendHeartBeatMessage\uff1aposition\uff1a   " + position, true);
        GroupAudioBeamHeartBeatMessage message = new GroupAudioBeamHeartBeatMessage(roomId, position, sessionId);
        HttpManager.sendMessage(message);
    }

    /**
     * Only a successful reply for the local uid changes anything here: the voice flag and the
     * seat's mute state.
     */
    public final void sendMuteMessage(final String uid, int position) {
        log("sendMuteMessage\uff1auid:    " + uid + "   position\uff1a   " + position, true);
        GroupAudioBeamShutVoiceMessage message = new GroupAudioBeamShutVoiceMessage(roomId, position, uid, sessionId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
                                setVoiceMuted(true);

                                setUserMuteState(uid, 2, true);
                            }
                        }
                    }
                });
            }
        });
        HttpManager.sendMessage(message);
    }

    public final void sendUnMuteMessage(final String uid, int position) {
        log("sendUnMuteMessage\uff1auid:    " + uid + "   position\uff1a   " + position, true);
        GroupAudioBeamOpenVoiceMessage message = new GroupAudioBeamOpenVoiceMessage(roomId, position, uid, sessionId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1) {
                            if (!isActivityAlive()) {
                                return;
                            }

                            if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
                                setVoiceMuted(false);
                                setUserMuteState(uid, 2, false);
                            }
                        }
                    }
                });
            }
        });
        HttpManager.sendMessage(message);
    }


    /**
     * For example, ts 150, confirm time 120 and operate time 100, with any reason other than
     * REASON_BY_SELF, gives true; a confirm time of 90 gives false because it is before the
     * operate time.
     */
    private boolean isOnlineConfirmValid(long ts, int reason) {
        return ts > onlineConfirmTime && onlineConfirmTime > myOperateTime &&
                reason != GroupAudioOperMsgContent.REASON_BY_SELF;
    }

    /**
     * A list counts as usable only when isTcLine is 4 and both ids are non-empty; otherwise the
     * callback hears onOnlineListEmpty and no state changes.
     */
    public final void onBeamListResult(GroupAudioBeamListMessage.Result result) {
        if (!isActivityAlive()) {
            return;
        }
        if (result == null) {
            return;
        }
        if (result.isTcLine == 4 && !TextUtils.isEmpty(result.roomId) && !TextUtils.isEmpty(result.chatRoomId)) {
            LogHelper.d("jdoe", "r.tcLine : " + result.isTcLine + " r.roomId: " + result.roomId + " r.chatRoomId: " + result.chatRoomId + " r.imType: " + result.imType);
            roomId = result.roomId;
            chatRoomId = result.chatRoomId;
            heartBeatInterval = result.heartInterval;
            this.imType = result.imType;
            joinRoom(roomId);
            // Seats are filled before the ready flags are set, so clicks stay ignored until the
            // whole list is applied.
            updateBeamList(result.userList);

            onJoinSuccess();
            roomReady = true;
            isListReady = true;

        } else {
            if (callback != null) {
                callback.onOnlineListEmpty();
            }
            LogHelper.d("jdoe", "onlineList return, r.tcLine : " + result.isTcLine + " r.roomId: " + result.roomId + " r.chatRoomId: " + result.chatRoomId);
        }

    }
    protected abstract void onJoinSuccess();

    protected abstract void joinRoom(String roomId);

    /**
     * Resets the seat entry in place and reports it; it leaves myVcallPosition and the heartbeat
     * alone.
     */
    protected final void stopBeamAt(int position) {

        if (!isValidPosition(position)) {
            return;
        }

        GroupAudioUser userStop = vcallUserList.get(position);
        userStop.reset();
        log("internalRealStopBeam ========= " + DrawingGameUtil.listToString(vcallUserList) + ", position = " + position, true);
        onUserChanged(position, userStop);
    }

    /**
     * Sends a heartbeat for the current position and reposts itself. For example, an interval of
     * 10 gives a delay of 10000 ms; stopBeam and stopMyself remove it.
     */
    protected Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartBeatMessage(myVcallPosition);
            if (heartBeatInterval > 0) {
                handler.postDelayed(heartBeatRunnable, heartBeatInterval * 1000);
            }
        }
    };

    protected abstract void onOnline();
    /**
     * Replaces seats by position without carrying over localState, unlike the merge in
     * onOperateMsg; a null or empty list leaves every seat as it was.
     */
    protected void updateBeamList(ArrayList<GroupAudioUser> userList) {
        if (userList != null && userList.size() != 0) {
            log("updateBeamList ： " + userList.toString(), true);
            for (GroupAudioUser user : userList) {
                int position = user.position;
                if (isValidPosition(position)) {
                    vcallUserList.set(position, user);

                    onUserChanged(position, user);
                }
            }

        }
    }

    protected abstract void onUserUpdated(int position, GroupAudioUser user);

    protected void onUserSelected(GroupAudioUser operUser) {

    }

    public final boolean isRoomReady() {
        return roomReady;
    }

    protected void startBeam() {
        if (callback != null) {
            callback.onBeamStart();
        }
        // The first heartbeat goes out one interval after the start, not right away.
        if (heartBeatInterval > 0) {
            handler.postDelayed(heartBeatRunnable, heartBeatInterval * 1000);
        }
        log("startBeam  mMyVcallPosition " + myVcallPosition + "  uid:   " + AccountManager.getInstance().getAccountId(), true);
    }

    public final void setCallback(IGroupAudioVcallCallback callback) {
        this.callback = callback;
    }

    /**
     * True when a position is held or when any seat's uid matches the account id, ignoring case,
     * so a seat synced from the server counts even while the position is -1.
     */
    public final boolean isVcalling2() {
        boolean ret = myVcallPosition >= 0;
        boolean isNotStart = false;

        for (int i = 0; i < vcallUserList.size(); i++) {
            if (vcallUserList.get(i) != null && AccountManager.getInstance().getAccountId().equalsIgnoreCase(vcallUserList.get(i).uid)) {
                isNotStart = true;
                break;
            }
        }

        return ret || isNotStart;
    }

    /**
     * Stops the heartbeat and clears the position but leaves the seat entry alone; callers reset
     * it with stopBeamAt when that is needed.
     */
    protected void stopBeam() {
        handler.removeCallbacks(heartBeatRunnable);
        myVcallPosition = -1;
        if (callback != null) {
            callback.onBeamStop();
        }
        log("stopBeam mMyVcallPosition = -1 ", true);
    }

    /**
     * Messages with toFile false are dropped.
     */
    public static void log(String log, boolean toFile) {
        if (toFile) {
            KewlLiveLogger.log(TAG2, log);
        }
    }

    /**
     * Matches uid ignoring case and returns the first match; an empty uid gives null.
     */
    public final GroupAudioUser findUserByUid(String uid) {

        if (StringUtil.isEmpty(uid)) {
            return null;
        }
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (vcallUserList.get(i) != null && uid.equalsIgnoreCase(vcallUserList.get(i).uid)) {
                return vcallUserList.get(i);
            }
        }

        return null;
    }

    protected void setVoiceMuted(boolean muted) {
        isVoiceMuted = muted;
    }

    /**
     * Does nothing while a leave is in flight. Otherwise it clears all handler posts, which stops
     * the heartbeat, and sends an outline for the local position if the user is seated.
     */
    public void stopMyself() {
        log("..........stopMyself mIsRequestingJoinRoom = " + isRequestingJoinRoom + ", isVcalling() = " + isVcalling2() + ", mMyVcallPosition = " + myVcallPosition, true);
        if (isRequestingQuitRoom) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (isVcalling2()) {
            sendOutlineMessage(AccountManager.getInstance().getAccountId(),
                    myVcallPosition, true, null);
        }
    }

    /**
     * A volume strictly above the threshold counts as speaking. For example, with a threshold of
     * 10, a volume of 10 is silent and 11 is speaking; listeners hear only about changes.
     */
    public final void updateUserSpeaking(String uid, int volume, int speakThreshold) {
        if (vcallUserList == null) {
            return;
        }

        for (int i = 0; i < vcallUserList.size(); i++) {
            GroupAudioUser user = vcallUserList.get(i);

            if (TextUtils.equals(uid, user.uid)) {
                boolean wasSpeaking = user.speaking;

                if (volume > speakThreshold) {
                    user.speaking = true;
                } else {
                    user.speaking = false;
                }

                if (wasSpeaking != user.speaking) {
                    onUserChanged(i, user);
                }
            }
        }
    }

    /**
     * onMuteToggled receives the opposite of muted; setVoiceMuted is then called again with the
     * current voice flag so that any override of it runs again.
     */
    public void setMuted(boolean muted) {
        onMuteToggled(!muted);
        isMuted = muted;
        setVoiceMuted(isVoiceMuted);
    }

    protected abstract void onStopped();

    protected abstract void onMuteChanged(int position, boolean muted);

    /**
     * The mute replies pass 2 as minVolume, while operation messages pass the user's voiceType.
     */
    protected abstract void setUserMuteState(String uid, int minVolume, boolean muted);

    /**
     * Called for changes made here, such as join, seat reset, speaking and list load, while
     * onUserUpdated is called for changes driven by messages.
     */
    protected abstract void onUserChanged(int position, GroupAudioUser user);

    protected abstract void onUserOffline(String opUid);
}
