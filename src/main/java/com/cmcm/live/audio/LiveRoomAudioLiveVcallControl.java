package com.cmcm.live.audio;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.audio.view.AudioGridViewAdapter;
import com.cmcm.live.audio.view.AudioVcallGroupView;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;

/**
 * The seats of an audio live room, as its host and its audience see them: the host's seat
 * (position OPINION_UNKNOWN) in the group view on top, the guests' seats in the grid below. A tap
 * on an empty seat asks for it, a tap on one's own seat turns the microphone off or on, a tap on
 * another's seat picks that user (the gift target). The room's fragment gives the container, the
 * seat list it got and the seat messages, and hears of the users through LiveAudioCallBack.
 */
public abstract class LiveRoomAudioLiveVcallControl extends AudioLiveVcallControl {
    /** A volume above this counts as speaking. */
    private static final int SPEAK_THRESHOLD = 0;

    public interface LiveAudioCallBack {
        /** A seat's user was picked (on) or left (off). */
        void onVcallUserChanged(boolean on, GroupAudioUser user, LiveRoomAudioLiveVcallControl control);

        void onShowUserCard(String uid, String nickname, String giftIcon);
    }

    protected GridView gridView;
    protected AudioVcallGroupView vcallGroupView;
    protected AudioGridViewAdapter gridAdapter;
    protected GroupAudioUser selfUser;
    protected GroupAudioUser selectedUser;
    protected GroupAudioUser currentUser;
    /** The host seat's place on the screen, once laid out. */
    public Rect groupRect;
    protected LiveAudioCallBack callback;
    private ViewGroup container;
    /** The gift panel's seat hooks: told of each user who takes or leaves a seat and of mutes. */
    protected BaseVcallControl.GiftVcallHostCallback giftHostCallback;

    public final void setGiftHostCallback(BaseVcallControl.GiftVcallHostCallback callback) {
        this.giftHostCallback = callback;
    }

    /**
     * Where a user's seat is on the screen, for the gift animations: the host's group view, else
     * the user's cell of the guests' grid; null when the user has no seat on screen.
     */
    public final Rect getUserRect(String uid) {
        GroupAudioUser user = findUserByUid(uid);
        int position = user == null ? -1 : vcallUserList.indexOf(user);
        if (position == OPINION_UNKNOWN) {
            return groupRect;
        }
        if (position < 0 || gridView == null) {
            return null;
        }
        // The grid leaves out the host's seat, so a guest's cell is one before its position.
        View cell = gridView.getChildAt(position - 1 - gridView.getFirstVisiblePosition());
        if (cell == null) {
            return null;
        }
        int[] xy = new int[2];
        cell.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + cell.getWidth(), xy[1] + cell.getHeight());
    }

    public final void setContainer(ViewGroup container) {
        this.container = container;
    }

    /** Makes the seats and their views in the container, then puts the known users in them. */
    public final void init() {
        initView(container);
        if (container != null) {
            attachGridView(container);
            bindUsers();
        }
    }

    public void attachGridView(ViewGroup parentView) {
    }

    public void bindUsers() {
    }

    public final void setBeamList(GroupAudioBeamListMessage.Result result) {
        onBeamListResult(result);
    }

    public final void setGroupCallback(IGroupAudioVcallCallback callback) {
        setCallback(callback);
    }

    public final void setGroupAudioCallback(IGroupAudioVcallCallback callback) {
        setCallback(callback);
    }

    public final void setAudioCallback(LiveAudioCallBack callback) {
        this.callback = callback;
    }

    public final void setLiveAudioCallback(LiveAudioCallBack callback) {
        this.callback = callback;
    }

    public final void onOperMsg(GroupAudioOperMsgContent msg) {
        onOperateMsg(msg);
    }

    public final void handleOperMsg(GroupAudioOperMsgContent msg) {
        onOperateMsg(msg);
    }

    public final void updateVolume(String uid, int volume, int type) {
        updateUserSpeaking(uid, volume, SPEAK_THRESHOLD);
    }

    /** The player's sound level of a seat's user. */
    public final void onRemoteAudio(String uid, int status, int level) {
        updateUserSpeaking(uid, level, SPEAK_THRESHOLD);
    }

    public final void release() {
        destroyVcall();
        releasePlayer();
    }

    public final void stopMyVcall() {
        stopMyself();
    }

    public final boolean isOnMic() {
        return isVcalling2();
    }

    /** Asks for the first free guest seat. */
    public final void applyMic() {
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (i != OPINION_UNKNOWN && !hasUser(i)) {
                onItemClick(i, isVoiceMuted, false);
                return;
            }
        }
    }

    /** The user the gifts go to: the picked one, else the host. */
    public final SendGiftTargetInfo getGiftTarget() {
        GroupAudioUser user = selectedUser != null ? selectedUser : selfUser;
        if (user == null || TextUtils.isEmpty(user.uid)) {
            return null;
        }
        SendGiftTargetInfo info = new SendGiftTargetInfo();
        info.uid = user.uid;
        info.userId = user.uid;
        info.nickname = user.nickname;
        info.nickName = user.nickname;
        info.avatar = user.face;
        info.avatarUrl = user.face;
        info.faceUrl = user.face;
        info.vcallId = vcallId;
        info.liveId = vcallId;
        info.videoId = vcallId;
        return info;
    }

    public final void onGiftPanelOpen() {
        if (selectedUser == null) {
            selectedUser = currentUser != null ? currentUser : selfUser;
        }
        refreshViews();
    }

    public final void onGiftPanelHidden() {
        selectedUser = null;
        if (gridAdapter != null) {
            gridAdapter.selectedUid = null;
        }
        refreshViews();
    }

    /** A tap on a seat: the host's avatar action or a guest seat of the grid. */
    public final void onPositionSelected(int position) {
        onItemClick(position, !isVoiceMuted, false);
    }

    protected void onItemSelected(int position, boolean needVisUpdate) {
        if (needVisUpdate) {
            refreshViews();
        }
    }

    protected final void selectUser(String uid) {
        selectedUser = findUserByUid(uid);
        currentUser = selectedUser;
        if (gridAdapter != null) {
            gridAdapter.selectedUid = uid;
        }
        refreshViews();
    }

    /** One's own seat: the microphone goes on when off and off when on. */
    protected final void toggleMute(int position, boolean needVisUpdate) {
        if (!isValidPosition(position) || !hasUser(position)) {
            return;
        }
        String uid = vcallUserList.get(position).uid;
        if (isVoiceMuted) {
            sendUnMuteMessage(uid, position);
        } else {
            sendMuteMessage(uid, position);
        }
        if (needVisUpdate) {
            refreshViews();
        }
    }

    protected final void showUserCard(String uid, String nickname, String giftIcon) {
        if (callback != null && !TextUtils.isEmpty(uid)) {
            callback.onShowUserCard(uid, nickname, giftIcon);
        }
    }

    /** Reports a seat event of the room: 11 a user left, 26 muted, 27 unmuted. */
    protected final void sendVcallMessage(String vid, boolean host, int type) {
        log("sendVcallMessage vid: " + vid + " host: " + host + " type: " + type, true);
        new DualTracerImpl("kewl_audio_vcall_event").put("liveid2", vid).put("host", host ? 1 : 2).put("types", type)
                .put("userid2", AccountManager.getInstance().getAccountId()).report();
    }

    public void onUserLeave(String uid) {
        clearSeatOf(uid);
    }

    public void onVcallStop() {
        if (isVcalling2()) {
            stopBeam();
        }
    }

    protected void showVcallingToast() {
    }

    public void releasePlayer() {
    }

    public void startAudienceVcall() {
    }

    @Override
    protected void startBeam() {
        super.startBeam();
        startAudienceVcall();
    }

    @Override
    protected void stopBeam() {
        super.stopBeam();
        releasePlayer();
    }

    @Override
    protected final void onBeamStarted() {
        showVcallingToast();
    }

    @Override
    protected final void onJoinSuccess() {
        refreshViews();
    }

    @Override
    protected final void joinRoom(String roomId) {
        // The room's chat is the live room's own, joined by the room; the seats only keep its id.
        log("joinRoom " + roomId, true);
    }

    @Override
    protected final void onOnline() {
        boolean full = true;
        for (int i = 0; i < vcallUserList.size(); i++) {
            if (i != OPINION_UNKNOWN && !hasUser(i)) {
                full = false;
                break;
            }
        }
        isFull = full;
    }

    @Override
    protected final void onUserUpdated(int position, GroupAudioUser user) {
        onUserChanged(position, user);
        // A guest's seat the room's list changed: the gift panel hears of who sits there.
        if (giftHostCallback != null && position != OPINION_UNKNOWN && user != null && !TextUtils.isEmpty(user.uid)) {
            giftHostCallback.onUserJoin(user.uid);
        }
    }

    @Override
    protected final void onStopped() {
        stopMyself();
    }

    @Override
    protected final void onMuteChanged(int position, boolean muted) {
        onItemSelected(position, true);
    }

    @Override
    protected final void setUserMuteState(String uid, int muteType, boolean muted) {
        GroupAudioUser user = findUserByUid(uid);
        if (user != null) {
            user.isVoiceOpen = !muted;
            onUserChanged(vcallUserList.indexOf(user), user);
            if (giftHostCallback != null) {
                giftHostCallback.onMuteChanged(uid, muted);
            }
        }
    }

    @Override
    protected final void onUserChanged(int position, GroupAudioUser user) {
        if (selectedUser != null && user != null && TextUtils.isEmpty(user.uid)
                && vcallUserList.indexOf(selectedUser) == position) {
            selectedUser = null;
        }
        if (position == OPINION_UNKNOWN && vcallGroupView != null && user != null && !TextUtils.isEmpty(user.uid)) {
            vcallGroupView.setUserData(user);
        }
        refreshViews();
    }

    @Override
    protected final void onUserOffline(String opUid) {
        if (!TextUtils.equals(opUid, AccountManager.getInstance().getAccountId())) {
            clearSeatOf(opUid);
        }
    }

    private void clearSeatOf(String uid) {
        GroupAudioUser user = findUserByUid(uid);
        int position = user == null ? -1 : vcallUserList.indexOf(user);
        if (position >= 0 && position != OPINION_UNKNOWN) {
            stopBeamAt(position);
            if (giftHostCallback != null) {
                giftHostCallback.onUserLeave(uid);
            }
        }
    }

    private void refreshViews() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (vcallGroupView != null && isValidPosition(OPINION_UNKNOWN) && vcallUserList.size() > OPINION_UNKNOWN) {
            vcallGroupView.setSelected(selectedUser != null && selectedUser == vcallUserList.get(OPINION_UNKNOWN));
        }
    }
}
