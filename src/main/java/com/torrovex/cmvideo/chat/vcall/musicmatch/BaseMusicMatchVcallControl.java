/*
 * Runs a music-match group audio call on top of AudioLiveVcallControl. It tracks which seated user
 * is the current gift target, opens a per-seat action dialog, and forwards events to an optional
 * MusicGameCallBack. Seat state lives in the inherited vcallUserList, which the counting, lookup
 * and focus methods all scan; showPosition 0 marks the big seat and an empty uid marks an empty
 * seat. The giftVcallHostCallback exposes the gift-enabled seats to the gift UI and decides
 * whether the target may be switched. Its onUserLeave hands the leaving user and the current
 * speaker to onSpeakerChanged, which subclasses override. updateFocusUser has to run after seat
 * changes so that buildGiftTargetInfo and the gift callbacks read an up-to-date focusUser.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cm.show.pages.photo.camera.face.StickerManager;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UIUtil;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintDialog;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.BirthdayAnimMsgContent;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Many inherited hooks are overridden here as empty methods, so join, offline, stop and mute-state
 * events from the base class do nothing in this control; the final ones cannot be given behaviour
 * again by subclasses.
 */
public class BaseMusicMatchVcallControl extends AudioLiveVcallControl {
    /**
     * Chosen once from the CommonConflict.isGlobal flag and used only by buildBirthdayContent to
     * look up a sticker URL.
     */
    private static final String stickerId = CommonConflict.isGlobal ? "734" : "941";
    /**
     * Replaced on each showBeamDialog call; every dialog callback dismisses whatever dialog this
     * field holds at that moment.
     */
    protected MusicGameBeamDialog beamDialog;
    /**
     * Must be assigned before onUserUpdated or onUserChanged runs, because both call setData on it
     * without a null check.
     */
    protected MusicListViewManage listViewManage;
    /**
     * Every use in this class checks for null first, so leaving it unset silently drops refresh,
     * head-icon, content and gift-target events.
     */
    protected MusicGameCallBack callBack = null;
    /**
     * Current gift target, written only by updateFocusUser and read by buildGiftTargetInfo,
     * isHostMode and onUserLeave.
     */
    protected VCallUser focusUser = null;
    /**
     * Fallback target used when the big seat is empty or is held by the caller during a call;
     * nothing in this class assigns it.
     */
    protected VCallUser defaultUser = null;
    /**
     * Bridges the seat list to the gift UI; the mute, ban, kick, join and gift-enabled queries are
     * fixed stubs that return false or do nothing.
     */
    public BaseVcallControl.GiftVcallHostCallback giftVcallHostCallback = new BaseVcallControl.GiftVcallHostCallback() {
        @Override
        public final BaseVcallControl.GiftVcallHostCallback.UserListBean getUserListBean() {
            // Each entry wraps a new VCallUser filled by copyFrom, not the seat object itself,
            // plus the seat's position and gift flag; null seats and seats with giftEnabled false
            // are left out, so an empty list is possible.
            List<SevenVcallData> list = new ArrayList<>();
            for (int i = 0; i < BaseMusicMatchVcallControl.this.vcallUserList.size(); i++) {
                if (BaseMusicMatchVcallControl.this.vcallUserList.get(i) != null
                        && ((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).giftEnabled) {
                    VCallUser user = new VCallUser();
                    user.copyFrom((VCallUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i));
                    SevenVcallData data = new SevenVcallData();
                    data.vCallUser = user;
                    data.setPosition(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).position);
                    data.giftEnabled = ((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).giftEnabled;
                    list.add(data);
                }
            }
            // The list is tagged with the music-house gift-top type so the receiver can tell which
            // kind of room produced it.
            return new BaseVcallControl.GiftVcallHostCallback.UserListBean(list,
                    BaseVcallControl.GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_MUSICHOUSE);
        }

        @Override
        public final boolean isHostMode() {
            // The user on the big seat (position 0), if any
            VCallUser bigSeatUser = null;
            for (int i = 0; i < BaseMusicMatchVcallControl.this.vcallUserList.size(); i++) {
                if (!StringUtil.isEmpty(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid)
                        && ((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).showPosition == 0) {
                    bigSeatUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                    break;
                }
            }
            // When focusUser is already the big-seat user, switching is refused; an unset focusUser
            // skips this check.
            if (bigSeatUser != null && BaseMusicMatchVcallControl.this.focusUser != null
                    && bigSeatUser.uid.equalsIgnoreCase(BaseMusicMatchVcallControl.this.focusUser.uid)) {
                return false;
            }
            // Off a call, switching depends only on head count: at least two occupied seats are
            // needed, so one occupied seat gives countUsers() == 1 and false.
            if (!BaseMusicMatchVcallControl.this.isVcalling2()) {
                return BaseMusicMatchVcallControl.this.countUsers() > 1;
            }
            GroupAudioUser focusSeatUser = null;
            GroupAudioUser selfUser = null;
            // One pass finds both the focused user's seat and the caller's seat; because of the
            // else-if, a seat that matches focusUser is never also taken as the caller's seat.
            for (int i = 0; i < BaseMusicMatchVcallControl.this.vcallUserList.size(); i++) {
                if (BaseMusicMatchVcallControl.this.focusUser != null
                        && BaseMusicMatchVcallControl.this.focusUser.uid.equalsIgnoreCase(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid)) {
                    focusSeatUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                } else if (AccountManager.getInstance().getAccountId()
                        .equalsIgnoreCase(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid)) {
                    selfUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                }
            }
            // On a call, switching is allowed only when the focused user or the current account
            // holds the big seat; a user not found in the list does not count.
            return (focusSeatUser != null && focusSeatUser.showPosition == 0)
                    || (selfUser != null && selfUser.showPosition == 0);
        }

        @Override
        public final void onUserLeave(String uid) {
            // The UI is told to hide the gift target first, with the focusUser that was current
            // before the leave is processed.
            if (BaseMusicMatchVcallControl.this.callBack != null) {
                BaseMusicMatchVcallControl.this.callBack.onGiftTargetChanged(false, BaseMusicMatchVcallControl.this.focusUser,
                        BaseMusicMatchVcallControl.this.giftVcallHostCallback);
            }
            BaseMusicMatchVcallControl.reportTrace(BaseMusicMatchVcallControl.this.vcallId, false, uid, 44);
            GroupAudioUser selectedUser = null;
            GroupAudioUser speakerUser = null;
            // selectedUser is the seat whose uid matches the leaving uid, with the last match
            // winning. speakerUser depends on call state: during a call it is the caller's own
            // seat, otherwise it is the occupied big seat.
            for (int i = 0; i < BaseMusicMatchVcallControl.this.vcallUserList.size(); i++) {
                if (uid.equalsIgnoreCase(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid)) {
                    selectedUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                }
                if (BaseMusicMatchVcallControl.this.isVcalling2()) {
                    if (AccountManager.getInstance().getAccountId()
                            .equalsIgnoreCase(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid)) {
                        speakerUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                    }
                } else if (((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).showPosition == 0
                        && !StringUtil.isEmpty(((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid)) {
                    speakerUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                }
            }
            // Either argument may be null when no seat matched; the base onSpeakerChanged ignores
            // both.
            BaseMusicMatchVcallControl.this.onSpeakerChanged(selectedUser, speakerUser);
        }

        @Override
        public final void onMuteChanged(String uid, boolean state) {
        }

        @Override
        public final void onUserJoin(String uid) {
        }

        @Override
        public final boolean isUserMuted(String uid) {
            return false;
        }

        @Override
        public final boolean isUserBanned(String uid) {
            return false;
        }

        @Override
        public final void onKickUser(String uid) {
        }

        @Override
        public final boolean isGiftEnabled() {
            return false;
        }

        @Override
        public final void refreshGiftList() {
        }
    };

    public BaseMusicMatchVcallControl() {
    }

    /**
     * Counts every index, including 0, whose entry is non-null with a non-empty uid; for seats [A,
     * "", null, B] the result is 2.
     */
    public final int countUsers() {
        int count = 0;
        for (int seat = 0; seat < this.vcallUserList.size(); seat++) {
            if (!(this.vcallUserList.get(seat) == null || TextUtils.isEmpty(this.vcallUserList.get(seat).uid))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same test as countUsers but starts at index 1, so the same seats [A, "", null, B] give 1; it
     * goes by list index, not by showPosition.
     */
    public final int countGuestUsers() {
        int count = 0;
        for (int seat = 1; seat < this.vcallUserList.size(); seat++) {
            if (!(this.vcallUserList.get(seat) == null || TextUtils.isEmpty(this.vcallUserList.get(seat).uid))) {
                count++;
            }
        }
        return count;
    }

    public final void setCallBack(MusicGameCallBack musicGameCallBack) {
        this.callBack = musicGameCallBack;
    }

    protected void onHostDismissed() {
    }

    @Override
    public void onOnline() {
    }

    @Override
    public void onOperateMsg(GroupAudioOperMsgContent groupAudioOperMsgContent) {
        // A shallow clone gives a stable snapshot of seat positions while the message is
        // rewritten.
        ArrayList arrayList = (ArrayList) this.vcallUserList.clone();
        if (arrayList != null && (groupAudioOperMsgContent.getAction().equalsIgnoreCase(GroupAudioOperMsgContent.ACTION_UNMUTE) || groupAudioOperMsgContent.getAction().equalsIgnoreCase(GroupAudioOperMsgContent.ACTION_MUTE))) {
            int userCount = countUsers();
            // Positions are copied only when the message lists exactly as many users as there are
            // occupied seats; otherwise the message reaches the base class unchanged.
            if (userCount == groupAudioOperMsgContent.getUserList().size()) {
                int i;
                for (i = 0; i < groupAudioOperMsgContent.getUserList().size(); i++) {
                    GroupAudioUser groupAudioUser = (GroupAudioUser) groupAudioOperMsgContent.getUserList().get(i);
                    if (groupAudioUser != null) {
                        for (int i2 = 0; i2 < arrayList.size(); i2++) {
                            // Each message user takes the showPosition of the local seat with the
                            // same uid, so base processing keeps the current layout; a message
                            // user with no matching uid keeps its own value.
                            if (groupAudioUser.uid.equalsIgnoreCase(((GroupAudioUser) arrayList.get(i2)).uid)) {
                                groupAudioUser.showPosition = ((GroupAudioUser) arrayList.get(i2)).showPosition;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The base handler always runs, for every action and whether or not positions were
        // rewritten.
        super.onOperateMsg(groupAudioOperMsgContent);
    }

    @Override
    public void onUserUpdated(int i, GroupAudioUser groupAudioUser) {
        // The whole list is redrawn on any update; the index and user arguments are ignored.
        this.listViewManage.setData(this.vcallUserList);
    }

    @Override
    public void onUserChanged(int i, GroupAudioUser groupAudioUser) {
        this.listViewManage.setData(this.vcallUserList);
    }

    /**
     * onIndexChanged, onSpeakerChanged, onHintDialogShown and onHostDismissed are empty hooks for
     * subclasses.
     */
    public void onIndexChanged(int i) {
    }

    @Override
    public final void onMuteChanged(int i, boolean muted) {
    }

    /**
     * The first argument is the leaving or big-seat user and the second the caller's or speaker's
     * seat, depending on which path calls it.
     */
    public void onSpeakerChanged(GroupAudioUser groupAudioUser, GroupAudioUser groupAudioUser2) {
    }

    public void onHintDialogShown(HostVCallHintDialog hostVCallHintDialog) {
    }

    @Override
    public final void destroyVcall() {
        super.destroyVcall();
    }

    @Override
    public final void bindView(ViewGroup viewGroup) {
        super.bindView(viewGroup);
        // Children are cleared only when a container is given; a null group still goes to the base
        // bindView.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        super.initView(viewGroup);
        // Marks the room ready only after the base initView has returned.
        this.roomReady = true;
    }

    @Override
    public final void joinRoom(String roomId) {
    }

    // Index of the first empty seat, or -1 if none; seat 0 is reported as 1
    protected final int findFirstEmptySeat() {
        // Scans in index order and stops at the first seat whose uid is empty: [A, B, "", ""]
        // gives 2, an all-filled list gives -1, and an empty first seat gives 1.
        int emptySeat = -1;
        int seat = 0;
        while (true) {
            if (seat < this.vcallUserList.size()) {
                if (!StringUtil.isEmpty(this.vcallUserList.get(seat).uid)) {
                    seat++;
                    continue;
                } else {
                    emptySeat = seat;
                    break;
                }
            }
            break;
        }
        if (emptySeat == 0) {
            return 1;
        }
        return emptySeat;
    }

    @Override
    public final void setUserMuteState(String uid, int i, boolean muted) {
    }

    @Override
    public final void onJoinSuccess() {
    }

    @Override
    public final void onUserOffline(String uid) {
    }

    @Override
    public void onBeamStarted() {
    }

    @Override
    public final void onStopped() {
    }

    /**
     * Builds a new dialog for one seat, passing type, isHost and showSwitch to its constructor;
     * every action below dismisses the dialog after it acts.
     */
    public final void showBeamDialog(final GroupAudioUser groupAudioUser, int type, boolean isHost, boolean showSwitch) {
        this.beamDialog = new MusicGameBeamDialog(this.activity, groupAudioUser, type, isHost, showSwitch, new MusicGameBeamDialog.VcallDialogCallBack() {
            @Override
            public final void onQuit(String uid) {
                // Leaving one's own seat calls stopMyself, while other users are sent offline by
                // their list index; indexOf returns -1 if findUserByUid returns nothing that is in
                // the list.
                BaseMusicMatchVcallControl.reportTrace(BaseMusicMatchVcallControl.this.vcallId, BaseMusicMatchVcallControl.this.isFull, uid, 11);
                BaseMusicMatchVcallControl.this.beamDialog.dismissDialog();
                if (uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                    BaseMusicMatchVcallControl.this.stopMyself();
                } else {
                    BaseMusicMatchVcallControl.this.sendOutlineForUser(uid, BaseMusicMatchVcallControl.this.vcallUserList.indexOf(BaseMusicMatchVcallControl.this.findUserByUid(uid)));
                }
            }

            @Override
            public final void onMuteChanged(String uid, boolean mute) {
                if (mute) {
                    BaseMusicMatchVcallControl.reportTrace(BaseMusicMatchVcallControl.this.vcallId, BaseMusicMatchVcallControl.this.isFull, uid, 10);
                    // Uses the seat position captured when the dialog opened, not a fresh lookup,
                    // so a seat change while the dialog is open sends the old position.
                    BaseMusicMatchVcallControl.this.sendMuteMessage(uid, groupAudioUser.position);
                } else {
                    BaseMusicMatchVcallControl.reportTrace(BaseMusicMatchVcallControl.this.vcallId, BaseMusicMatchVcallControl.this.isFull, uid, 9);
                    BaseMusicMatchVcallControl.this.sendUnMuteMessage(uid, groupAudioUser.position);
                }
                BaseMusicMatchVcallControl.this.beamDialog.dismissDialog();
            }

            @Override
            public final void onSwitchCamera() {
                // Switching camera only fires the onHostDismissed hook before dismissing.
                BaseMusicMatchVcallControl.this.onHostDismissed();
                BaseMusicMatchVcallControl.this.beamDialog.dismissDialog();
            }

            @Override
            public final void onSwitchBigView() {
                BaseMusicMatchVcallControl.reportTrace(BaseMusicMatchVcallControl.this.vcallId, false, AccountManager.getInstance().getAccountId(), 44);
                GroupAudioUser speakerUser = null;
                GroupAudioUser selfUser = null;
                // Takes the last seat with showPosition 0 as speaker, without checking its uid as
                // isHostMode does, along with the caller's seat, and passes both to
                // onSpeakerChanged.
                for (int i = 0; i < BaseMusicMatchVcallControl.this.vcallUserList.size(); i++) {
                    if (((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).showPosition == 0) {
                        speakerUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                    }
                    if (((GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i)).uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                        selfUser = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                    }
                }
                BaseMusicMatchVcallControl.this.onSpeakerChanged(speakerUser, selfUser);
                BaseMusicMatchVcallControl.this.beamDialog.dismissDialog();
            }

            @Override
            public final void onNicknameClick(String uid) {
                // Keeps the last non-null seat whose uid matches; if none matches, no head icon is
                // sent, but the dialog is still dismissed.
                int i = 0;
                GroupAudioUser foundUser = null;
                while (i < BaseMusicMatchVcallControl.this.vcallUserList.size()) {
                    GroupAudioUser candidate = (GroupAudioUser) BaseMusicMatchVcallControl.this.vcallUserList.get(i);
                    if (candidate == null || !uid.equalsIgnoreCase(candidate.uid)) {
                        candidate = foundUser;
                    }
                    i++;
                    foundUser = candidate;
                }
                if (foundUser != null) {
                    BaseMusicMatchVcallControl.this.sendHeadIcon(foundUser.uid, foundUser.nickname, foundUser.face);
                }
                BaseMusicMatchVcallControl.this.beamDialog.dismissDialog();
            }
        });
        // Build and show the dialog once
        MusicGameBeamDialog dialog = this.beamDialog;
        // Views are wired only when no underlying dialog exists yet and a context is available;
        // otherwise nothing here shows it.
        if (dialog.dialog == null && dialog.context != null) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(dialog.context, R.style.hostBonusDialog);
            FrameLayout layout = (FrameLayout) LayoutInflater.from(dialog.context)
                    .inflate(R.layout.dialog_group_music_beam, null);
            builder.setView(layout).setCustomView(layout);
            dialog.dialog = builder.create();
            dialog.dialog.initWindow();
            dialog.dialog.setCanceledOnTouchOutside(true);
            dialog.dialog.setOnDismissListener(new MusicGameBeamDialogDismissListener(dialog));
            dialog.dialog.setCanceledOnTouchOutside(true);
            dialog.dialog.setOnCancelListener(new MusicGameBeamDialogCancelListener(dialog));
            // The window is sized after show(): full display width, gravity 80 (Gravity.BOTTOM),
            // and the bonus animation style.
            dialog.dialog.show();
            Window window = dialog.dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ApplicationDelegate.getContext().getResources().getDisplayMetrics().widthPixels;
            window.setGravity(80);
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.bonus_dialog_anim);
            dialog.bottomLayout = dialog.dialog.findViewById(R.id.ll_bottom);
            dialog.switchBigView = (LowMemImageView) dialog.dialog.findViewById(R.id.switch_big_view);
            // The big-view switch is shown only for the host view.
            if (dialog.isHostView) {
                dialog.switchBigView.setVisibility(View.VISIBLE);
            } else {
                dialog.switchBigView.setVisibility(View.GONE);
            }
            dialog.avatarView = (RoundImageView) dialog.dialog.findViewById(R.id.img_user);
            dialog.avatarView.setOnClickListener(dialog);
            dialog.switchBigView.setOnClickListener(dialog);
            dialog.nicknameView = (TextView) dialog.dialog.findViewById(R.id.txt_nickname);
            dialog.nicknameView.setOnClickListener(dialog);
            dialog.levelImage = (ImageView) dialog.dialog.findViewById(R.id.img_level);
            dialog.anchorLevelImage = (ImageView) dialog.dialog.findViewById(R.id.img_anchor_level);
            dialog.anchorLevelText = (TextView) dialog.dialog.findViewById(R.id.txt_anchor_level);
            dialog.switchCameraLayout = (FrameLayout) dialog.dialog.findViewById(R.id.layout_switchcamera);
            dialog.quitLayout = dialog.dialog.findViewById(R.id.layout_quit);
            dialog.quitLayout.setOnClickListener(dialog);
            // Quit is hidden when the mute option applies or when the dialog is for the caller's
            // own seat.
            if (dialog.showMute || dialog.isSelfUser) {
                dialog.quitLayout.setVisibility(View.GONE);
            }
            // The camera switch is shown only for role 1.
            if (dialog.role == 1) {
                dialog.switchCameraLayout.setVisibility(View.VISIBLE);
            } else {
                dialog.switchCameraLayout.setVisibility(View.GONE);
            }
            dialog.muteLayout = dialog.dialog.findViewById(R.id.layout_mute);
            dialog.muteLayout.setOnClickListener(dialog);
            dialog.switchCameraLayout.setOnClickListener(dialog);
            dialog.closeImage = dialog.dialog.findViewById(R.id.img_close);
            dialog.closeImage.setOnClickListener(dialog);
            dialog.micIcon = (ImageView) dialog.dialog.findViewById(R.id.img_mute);
            // Index 1 selects the open-mic icon, index 0 the closed one.
            dialog.micIcon.setImageResource(MusicGameBeamDialog.micIcons[dialog.user.isVoiceOpen ? 1 : 0]);
            // The alpha and background arrays use index 1 when the mic cannot be toggled and index
            // 0 when it can.
            dialog.micIcon.setAlpha(MusicGameBeamDialog.dialogAlphas[!dialog.canToggleMic() ? 1 : 0]);
            dialog.muteLayout.setBackgroundResource(MusicGameBeamDialog.dialogBackgrounds[!dialog.canToggleMic() ? 1 : 0]);
            dialog.avatarView.displayImage(dialog.user.face, R.drawable.default_icon);
            dialog.avatarView.setBorder(1, Color.parseColor("#FFFFFFFF"));
            dialog.nicknameView.setText(dialog.user.nickname);
            // The level string goes through UIUtil.Digital.toInt before the bitmap lookup.
            dialog.levelImage.setImageBitmap(UserUtils.getLevelBitmap(UIUtil.Digital.toInt(dialog.user.level)));
            dialog.anchorLevelImage.setBackgroundResource(UserUtils.getAnchorLevelBackground(dialog.user.anchorLevel));
            dialog.anchorLevelImage.setImageResource(UserUtils.getAnchorLevelIcon(dialog.user.anchorLevel));
            dialog.anchorLevelText.setText(UserUtils.getAnchorLevelText(dialog.user.anchorLevel));
        }
    }

    public final void sendHeadIcon(String uid, String nickname, String avatarUrl) {
        // Builds the icon from the given uid, nickname and avatar; it is dropped when no callback
        // is set.
        HeadIcon headIcon = new HeadIcon(uid, nickname, avatarUrl, null, 2, 0);
        if (this.callBack != null) {
            this.callBack.onHeadIcon(headIcon);
        }
    }

    public final void updateFocusUser() {
        int i;
        GroupAudioUser groupAudioUser = null;
        // Picks the last occupied seat whose showPosition is 0.
        for (i = 0; i < this.vcallUserList.size(); i++) {
            if (this.vcallUserList.get(i).showPosition == 0 && !StringUtil.isEmpty(this.vcallUserList.get(i).uid)) {
                groupAudioUser = (GroupAudioUser) this.vcallUserList.get(i);
            }
        }
        // No occupied big seat, or the caller holding it during a call, falls back to defaultUser,
        // so the caller never becomes their own target on a call; otherwise the big-seat user
        // becomes the focus.
        if (groupAudioUser == null) {
            this.focusUser = this.defaultUser;
        } else if (isVcalling2() && groupAudioUser.uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
            this.focusUser = this.defaultUser;
        } else {
            this.focusUser = groupAudioUser;
        }
    }

    public final SendGiftTargetInfo buildGiftTargetInfo() {
        // Returns null when there is no focus user, so callers must handle a missing target.
        if (this.focusUser != null) {
            SendGiftTargetInfo sendGiftTargetInfo = new SendGiftTargetInfo();
            sendGiftTargetInfo.avatarUrl = this.focusUser.face;
            sendGiftTargetInfo.nickname = this.focusUser.nickname;
            sendGiftTargetInfo.uid = this.focusUser.uid;
            sendGiftTargetInfo.liveId = this.vcallId;
            sendGiftTargetInfo.giftType = CommonsSDK.GiftType.VCALL;
            sendGiftTargetInfo.anchorLevel = this.focusUser.anchorLevel;
            try {
                // A parse failure is swallowed: a bad verifyType such as "x" throws before level
                // is parsed, leaving both fields at their defaults while the string fields stay
                // filled.
                sendGiftTargetInfo.verifyType = Integer.parseInt(this.focusUser.verifyType);
                sendGiftTargetInfo.level = Long.parseLong(this.focusUser.level);
            } catch (Exception e) {
            }
            return sendGiftTargetInfo;
        }
        return null;
    }

    public void sendBirthdayAnim(boolean immediately) {
        // Runs on the inherited handler with no delay when immediately is true, otherwise after
        // 1500 ms.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // A null result, caused by a missing sticker URL, means nothing is sent.
                BirthdayAnimMsgContent buildBirthdayContent = BaseMusicMatchVcallControl.buildBirthdayContent();
                if (BaseMusicMatchVcallControl.this.callBack != null && buildBirthdayContent != null) {
                    BaseMusicMatchVcallControl.this.callBack.onContent(buildBirthdayContent);
                }
            }
        }, immediately ? 0L : 1500L);
    }

    protected static BirthdayAnimMsgContent buildBirthdayContent() {
        String findUrlById = StickerManager.getInstance().findUrlById(stickerId);
        // Without a sticker URL there is no animation to send, so the method returns null.
        if (TextUtils.isEmpty(findUrlById)) {
            return null;
        }
        AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
        // The animation carries the current account's nickname, face and uid along with the
        // sticker URL.
        return new BirthdayAnimMsgContent(currentInfo.nickname, currentInfo.face, currentInfo.uid, findUrlById);
    }

    protected final boolean hasOtherUsers() {
        // Equivalent to countGuestUsers() > 0, but it returns as soon as one occupied seat from
        // index 1 onward is found.
        for (int i = 1; i < this.vcallUserList.size(); i++) {
            if (this.vcallUserList.get(i) != null && !TextUtils.isEmpty(this.vcallUserList.get(i).uid)) {
                return true;
            }
        }
        return false;
    }

    public static void reportTrace(String liveId, boolean full, String targetUid, int logType) {
        // The event always carries the current account id and its level cast to int, along with
        // the given live id.
        BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_log").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", liveId)
                .putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
        // types is always 11 and pattern always 1; kid is 1 when full and 2 otherwise, and logs
        // carries the caller's logType unchanged.
        tracer.putInt("types", 11);
        tracer.putInt("kid", full ? 1 : 2);
        tracer.putInt("logs", logType);
        // The target uid is attached as uidb before the single report call.
        BaseTracer uidTracer = tracer.putString("uidb", targetUid);
        uidTracer.putInt("pattern", 1);
        uidTracer.report();
    }

    /**
     * Of these methods, this class itself calls only onGiftTargetChanged, onHeadIcon and
     * onContent.
     */
    public interface MusicGameCallBack {
        void onRefresh();

        void onUserSelected(GroupAudioUser user);

        void onHeadIcon(HeadIcon headIcon);

        void onContent(BaseContent content);

        void onMessage(MessageContent content);

        void onStateChanged(boolean state);

        void onGiftTargetChanged(boolean show, VCallUser user, BaseVcallControl.GiftVcallHostCallback callback);

        void updateUserCount(int count);
    }
}
