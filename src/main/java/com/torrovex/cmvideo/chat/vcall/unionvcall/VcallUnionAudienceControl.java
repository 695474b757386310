package com.torrovex.cmvideo.chat.vcall.unionvcall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.cmcm.cmlive.activity.UnionVCallUserQueryMessage;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.grouplive.GroupLiveController;
import com.torrovex.cmvideo.chat.grouplive.dialog.GroupLiveApplyListDialog;
import com.torrovex.cmvideo.chat.grouplive.utils.GroupliveDataMgr;
import com.torrovex.cmvideo.chat.grouplive.view.UnionInformationGroupView;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;
import com.torrovex.cmvideo.chat.vcall.UnitedLiveDimensUtils;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.rong.imlib.model.MessageContent;

/**
 * The viewer's side of a union live: the room's host and up to two guests (hosts of other rooms)
 * side by side, each tile with its name, its group's diamond total and top senders
 * (UnionInformationGroupView); the viewer's apply to join through the group live's apply entry
 * and list; and the gift target (the host, or the guest whose tile was tapped). The watching room
 * places the tiles (oneGuestRect, twoGuestRect less offsetTop) and plays the streams; this control
 * tells it through VcallUnionAudienceCallBack, which the seven-seat audience control, the seat
 * call of the same rooms, tells it through too.
 */
public class VcallUnionAudienceControl {
    public static final String TAG = "VcallUnionAudienceControl";
    /** A union live holds the host and at most two guests. */
    private static final int MAX_GUESTS = 2;

    private final VideoDataInfo videoInfo;
    private final Context context;
    private final View rootView;
    private final FragmentManager fragmentManager;
    private final String liveId;
    private final boolean beamEnabled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VcallUnionAudienceCallBack callBack;

    /** The guests in the order they joined: the first sits beside the host, the second after it. */
    public final ArrayList<VCallUser> userList = new ArrayList<VCallUser>();
    public final VCallUser hostUser = new VCallUser();
    private VCallUser targetUser;

    private FrameLayout parentView;
    public FrameLayout hostContainer;
    public FrameLayout firstGuestContainer;
    public FrameLayout secondGuestContainer;
    public UnionInformationGroupView hostView;
    public UnionInformationGroupView firstGuestView;
    public UnionInformationGroupView secondGuestView;
    /** The tile of the only guest, and of the second of two, on the screen. */
    public Rect oneGuestRect;
    public Rect twoGuestRect;
    /** The union view's top on the screen; the tiles' margins are their rects' tops less this. */
    public int offsetTop;

    private ViewGroup applyContainer;
    private GroupLiveController groupController;
    private GroupLiveApplyListDialog applyListDialog;
    /** Set while an apply request is on its way; its reply, or a refused permission, clears it. */
    public final AtomicBoolean requesting = new AtomicBoolean(false);
    private int vcallState;
    private boolean isStarted;

    public VcallUnionAudienceControl(VideoDataInfo videoInfo, Context context, View rootView, FragmentManager fragmentManager, String liveId, boolean beamEnabled) {
        this.videoInfo = videoInfo;
        this.context = context;
        this.rootView = rootView;
        this.fragmentManager = fragmentManager;
        this.liveId = liveId;
        this.beamEnabled = beamEnabled;
        if (videoInfo != null) {
            this.hostUser.uid = videoInfo.hostUid;
            this.hostUser.nickname = videoInfo.hostName;
            this.hostUser.face = videoInfo.hostFace;
        }
        this.targetUser = this.hostUser;
    }

    public final void setCallBack(VcallUnionAudienceCallBack callBack) {
        this.callBack = callBack;
    }

    /** Builds the three tiles in the room's union view and the apply entry of the room's group. */
    public final void init() {
        if (this.rootView == null) {
            return;
        }
        this.parentView = (FrameLayout) this.rootView.findViewById(R.id.vcall_union_viewstub);
        if (this.parentView != null) {
            this.parentView.removeAllViews();
            this.hostContainer = new FrameLayout(this.context);
            this.firstGuestContainer = new FrameLayout(this.context);
            this.secondGuestContainer = new FrameLayout(this.context);
            this.hostView = this.addTile(this.hostContainer, this.hostUser);
            this.firstGuestView = this.addTile(this.firstGuestContainer, null);
            this.secondGuestView = this.addTile(this.secondGuestContainer, null);
            this.parentView.setVisibility(View.VISIBLE);
        }
        this.applyContainer = (ViewGroup) this.rootView.findViewById(R.id.group_live_apply_fra);
        // the group live's apply list and apply are asked for the live, as the seats' and the host's are (their vid)
        this.groupController = new GroupLiveController(this.context, this.handler, this.liveId, this.applyContainer, this.liveId);
        this.groupController.setCallBack(new GroupLiveController.GroupLiveControllerCallBack() {
            @Override
            public void onDataChanged(GroupliveDataMgr dataMgr) {
                VcallUnionAudienceControl.this.showApplyListDialog(dataMgr);
            }
        });
        if (this.applyContainer != null) {
            this.applyContainer.setVisibility(View.VISIBLE);
        }
        this.refreshState();
    }

    private UnionInformationGroupView addTile(final FrameLayout container, final VCallUser user) {
        final UnionInformationGroupView view = new UnionInformationGroupView(this.context);
        view.setCloseViewShow(false);
        view.setVisibility(View.GONE);
        view.setOnModelClickListener(new UnionInformationGroupView.OnModelClickListener() {
            @Override
            public void onNameClick(View v) {
                VCallUser u = VcallUnionAudienceControl.this.userOf(view);
                if (u != null && VcallUnionAudienceControl.this.callBack != null) {
                    VcallUnionAudienceControl.this.callBack.onVcallUnionHeadClick(new HeadIcon(u.uid, u.nickname, u.face, (String) null, 2, 0));
                }
            }

            @Override
            public void onCloseClick(View v) {
            }

            @Override
            public void onTopUserClick(View v) {
                this.onDiamondClick(v);
            }

            @Override
            public void onDiamondClick(View v) {
                VCallUser u = VcallUnionAudienceControl.this.userOf(view);
                if (u != null && VcallUnionAudienceControl.this.callBack != null) {
                    VcallUnionAudienceControl.this.callBack.showContributionList(u.uid);
                }
            }

            @Override
            public boolean onTouchRelease(MotionEvent event) {
                return VcallUnionAudienceControl.this.callBack == null || !VcallUnionAudienceControl.this.callBack.handleMotionEvent(event);
            }
        });
        // A tap on a tile makes its user the gift target and opens the gifts.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VCallUser u = VcallUnionAudienceControl.this.userOf(view);
                if (u != null) {
                    VcallUnionAudienceControl.this.targetUser = u;
                    if (VcallUnionAudienceControl.this.callBack != null) {
                        VcallUnionAudienceControl.this.callBack.onVcallGiftClicked(null);
                    }
                }
            }
        });
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.parentView.addView(container);
        return view;
    }

    /** The user a tile shows: the host, or the guest at the tile's place. */
    private VCallUser userOf(UnionInformationGroupView view) {
        if (view == this.hostView) {
            return this.hostUser;
        }
        int index = view == this.firstGuestView ? 0 : 1;
        return index < this.userList.size() ? this.userList.get(index) : null;
    }

    /**
     * Works out the guests' tiles from the union view's place on the screen, fills the tiles from
     * the users and shows those that have one (the host's only beside a guest).
     */
    public final void refreshState() {
        if (this.parentView == null) {
            return;
        }
        int[] location = new int[2];
        this.parentView.getLocationOnScreen(location);
        this.offsetTop = location[1];
        this.oneGuestRect = UnitedLiveDimensUtils.getGuestRect(1);
        this.oneGuestRect.offset(0, this.offsetTop);
        Rect first = UnitedLiveDimensUtils.getGuestRect(2);
        this.twoGuestRect = new Rect(first.right, first.top + this.offsetTop, first.right + first.width(), first.bottom + this.offsetTop);
        int guests = this.userList.size();
        this.bindTile(this.hostView, guests > 0 ? this.hostUser : null);
        this.bindTile(this.firstGuestView, guests > 0 ? this.userList.get(0) : null);
        this.bindTile(this.secondGuestView, guests > 1 ? this.userList.get(1) : null);
    }

    private void bindTile(UnionInformationGroupView view, VCallUser user) {
        if (view == null) {
            return;
        }
        if (user == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setUserName(user.nickname);
        view.updateUnionInfo(user.groupDivideDiamond, user.contributionTop3, false);
        view.setVisibility(View.VISIBLE);
    }

    public final View getAudienceView() {
        return this.parentView;
    }

    public final void setViewVisible(boolean visible) {
        if (this.parentView != null) {
            this.parentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the apply entry: hidden while the viewer is in the call. */
    public final void updateVisibility(boolean visible) {
        if (this.applyContainer != null) {
            this.applyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The gifts go to the host again. */
    public final void stopVcall() {
        this.targetUser = this.hostUser;
    }

    public final SendGiftTargetInfo getSendTarget() {
        VCallUser user = this.targetUser != null ? this.targetUser : this.hostUser;
        SendGiftTargetInfo info = new SendGiftTargetInfo();
        info.faceUrl = user.face;
        info.nickName = user.nickname;
        info.uid = user.uid;
        info.vcallId = this.liveId;
        info.giftType = CommonsSDK.GiftType.VCALL;
        info.verifyInfo = user.verifyInfo;
        try {
            info.userType = Integer.parseInt(user.userType);
            info.level = Long.parseLong(user.level);
        } catch (Exception ignored) {
        }
        return info;
    }

    public final GroupLiveApplyListDialog getApplyListDialog() {
        return this.applyListDialog;
    }

    private void showApplyListDialog(GroupliveDataMgr dataMgr) {
        if (!(this.context instanceof Activity) || this.applyListDialog != null) {
            return;
        }
        this.applyListDialog = new GroupLiveApplyListDialog((Activity) this.context, dataMgr, new GroupLiveApplyListDialog.OnDialogListener() {
            @Override
            public void onUserSelected(HeadIcon user) {
                if (VcallUnionAudienceControl.this.callBack != null) {
                    VcallUnionAudienceControl.this.callBack.onVcallUnionHeadClick(user);
                }
            }

            @Override
            public void onShow2() {
            }

            @Override
            public void onDismiss4() {
                VcallUnionAudienceControl.this.applyListDialog = null;
            }

            @Override
            public void onDoClick() {
                // The apply is sent once the camera and microphone are allowed (updateVcallState 1).
                if (VcallUnionAudienceControl.this.callBack != null) {
                    VcallUnionAudienceControl.this.callBack.requestVcallPermissions();
                }
            }

            @Override
            public void onCancelClick() {
                VcallUnionAudienceControl.this.setApplyState(false);
            }
        });
        this.applyListDialog.applyState = this.isStarted ? 2 : (dataMgr.applying ? 1 : 0);
        this.applyListDialog.updateView(false);
        this.applyListDialog.dialog.show();
    }

    /** Sends the viewer's apply to join the union, or its cancel. */
    public final void setApplyState(boolean isApply) {
        if (this.groupController == null) {
            return;
        }
        if (isApply) {
            this.groupController.sendApply(this.requesting);
        } else {
            this.groupController.sendCancel();
        }
        if (this.applyListDialog != null) {
            this.applyListDialog.applyState = isApply ? 1 : 0;
            this.applyListDialog.setApplying(isApply);
        }
    }

    /** The room's call state: 1 when the viewer applies (its permissions allowed). */
    public final void updateVcallState(int type, int anchorCount) {
        KewlLiveLogger.log(TAG, "updateVcallState type: " + type + " anchorCount: " + anchorCount);
        this.vcallState = type;
        if (type == 1) {
            this.setApplyState(true);
        }
    }

    public final void onApplyCancel(GroupLiveApplyCancelMsgContent content) {
        if (this.groupController != null) {
            this.groupController.onApplyCancelMessage(content);
        }
        if (this.applyListDialog != null && content != null && content.getGroupLiveApplyOrCancelData() != null) {
            this.applyListDialog.applyCount = content.getGroupLiveApplyOrCancelData().applyCount;
            if (TextUtils.equals(content.getGroupLiveApplyOrCancelData().uid, AccountManager.getInstance().getAccountId())) {
                this.applyListDialog.applyState = content.getGroupLiveApplyOrCancelData().type == 1 ? 1 : 0;
            }
            this.applyListDialog.updateView(false);
        }
    }

    /** The union's users as the server has them: the host's and the guests' diamonds and top senders. */
    public final void setUserInfo(UnionVCallUserQueryMessage.UnionVCallUserInfo info) {
        if (info == null) {
            return;
        }
        this.hostUser.groupDivideDiamond = info.broadcasterGroupDivideCoin;
        if (info.broadcasterContributionTop3 != null) {
            this.hostUser.contributionTop3 = info.broadcasterContributionTop3;
        }
        if (!TextUtils.isEmpty(info.firstUid)) {
            VCallUser user = this.addUser(info.firstUid, info.firstNickname, info.firstFaceUrl, String.valueOf(info.firstLevel));
            user.verifyType = String.valueOf(info.firstVerifyType);
            user.currentExp = info.firstCurrentExp;
            user.contribution = String.valueOf(info.firstContribution);
            user.groupDivideDiamond = info.firstGroupDivideCoin;
            if (info.firstContributionTop3 != null) {
                user.contributionTop3 = info.firstContributionTop3;
            }
        }
        if (!TextUtils.isEmpty(info.secondUid)) {
            VCallUser user = this.addUser(info.secondUid, info.secondNickname, info.secondFaceUrl, String.valueOf(info.secondLevel));
            user.verifyType = String.valueOf(info.secondVerifyType);
            user.currentExp = info.secondCurrentExp;
            user.contribution = String.valueOf(info.secondContribution);
            user.groupDivideDiamond = info.secondGroupDivideCoin;
            if (info.secondContributionTop3 != null) {
                user.contributionTop3 = info.secondContributionTop3;
            }
        }
        this.onUsersChanged();
    }

    /** The guest with this uid, added after the others when new and there is room. */
    private VCallUser addUser(String uid, String nickname, String face, String level) {
        for (VCallUser user : this.userList) {
            if (user != null && TextUtils.equals(user.uid, uid)) {
                return user;
            }
        }
        VCallUser user = new VCallUser();
        user.uid = uid;
        user.nickname = nickname;
        user.face = face;
        user.level = level;
        if (this.userList.size() < MAX_GUESTS) {
            this.userList.add(user);
        }
        return user;
    }

    /** A guest's stream comes into the union. */
    public final void showVcallUser(int showtype, int level, int width, int height, int fps, int bitrate, String uid, String nickname,
                                    int vipLevel, String face, boolean isBeauty, boolean isKingCardAnchor) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.addUser(uid, nickname, face, String.valueOf(level));
        if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
            this.isStarted = true;
            if (this.applyListDialog != null) {
                this.applyListDialog.applyState = 2;
                this.applyListDialog.setApplying(false);
            }
        }
        this.onUsersChanged();
    }

    public final void stopUser(String uid) {
        VCallUser found = null;
        for (VCallUser user : this.userList) {
            if (user != null && TextUtils.equals(user.uid, uid)) {
                found = user;
                break;
            }
        }
        if (found == null) {
            return;
        }
        this.userList.remove(found);
        if (this.targetUser == found) {
            this.targetUser = this.hostUser;
        }
        if (TextUtils.equals(uid, AccountManager.getInstance().getAccountId())) {
            this.isStarted = false;
            if (this.callBack != null) {
                this.callBack.onVcallUnionLinkDown();
            }
        }
        this.onUsersChanged();
    }

    public final void stopAll() {
        this.userList.clear();
        this.targetUser = this.hostUser;
        this.isStarted = false;
        this.onUsersChanged();
    }

    private void onUsersChanged() {
        this.refreshState();
        if (this.callBack != null) {
            this.callBack.onVcallUnionRefresh();
            int bottom = this.userList.isEmpty() || this.oneGuestRect == null ? 0 : this.oneGuestRect.bottom - this.offsetTop;
            this.callBack.onVcallUnionVcallCome(bottom);
        }
    }

    /** The host is back after leaving the union for a while: the tiles show again. */
    public final void resume() {
        this.setViewVisible(true);
        this.refreshState();
    }

    /** The union ended: the guests go and the room goes back to the host alone. */
    public final void end() {
        this.stopAll();
        this.updateVisibility(false);
        if (this.callBack != null) {
            this.callBack.onVcallUnionEnd();
        }
    }

    public final void release() {
        if (this.applyListDialog != null) {
            this.applyListDialog.dismiss();
            this.applyListDialog = null;
        }
        if (this.groupController != null && this.groupController.isApplying()) {
            this.groupController.sendCancel();
        }
        this.handler.removeCallbacksAndMessages(null);
        if (this.parentView != null) {
            this.parentView.removeAllViews();
        }
        if (this.applyContainer != null) {
            this.applyContainer.removeAllViews();
        }
        this.callBack = null;
    }

    /** What the watching room does for a union call and for the seven-seat call of the same rooms. */
    public interface VcallUnionAudienceCallBack {
        boolean onVcallGiftClicked(BaseVcallControl.GiftVcallHostCallback callback);

        void onVcallUserClick(VCallUser vCallUser);

        void showContributionList(String uid);

        boolean handleMotionEvent(MotionEvent event);

        void onVcallUnionEnd();

        boolean onVcallUnionHide();

        boolean isVcallUnionInputShown();

        void onVcallUnionVcallCome(int pkholeHeight);

        void onVcallUnionLinkDown();

        boolean acquireDialogLock(ExclusiveDialogBaseManager.ExclusiveDialogLock lock);

        void releaseDialogLock(ExclusiveDialogBaseManager.ExclusiveDialogLock lock);

        ExclusiveDialogBaseManager.ExclusiveDialogLock getDialogLock();

        void onVcallUnionReset();

        void onVcallUnionHeadClick(HeadIcon headIcon);

        void requestVcallPermissions();

        void onVcallUnionMute(boolean isVcallMine);

        ViewGroup getAnchorLeaveContainer();

        void onPkApplyChanged(boolean hasPkApply);

        void onVcallUnionMessage(MessageContent messageContent);

        void onVcallUnionRefresh();

        void onNineBeamSetIndex(int index, String uid);

        void startVcallAudioMonitor();

        void stopVcallAudioMonitor();

        int getVcallUnionHeight();

        int getVcallUnionWidth();

        void onVcallUnionCameraChanged(boolean isOpen);
    }
}
