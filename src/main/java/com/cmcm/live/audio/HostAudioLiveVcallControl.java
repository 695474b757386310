/*
 * Drives the host side of the same multi-seat audio call, with the host's own account in the
 * OPINION_UNKNOWN seat. Setup runs in two steps. attachGridView inflates the layout and wires up
 * the grid adapter. bindUsers then builds the host user from the current account, shows it,
 * records the group view's bounds on its next layout and announces the host with
 * sendOnlineMessage. Leaves and mute changes are sent as vcall messages, and mute is also applied
 * to the CommonIMLive output.
 */
package com.cmcm.live.audio;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.audio.view.AudioGridViewAdapter;
import com.cmcm.live.audio.view.AudioVcallGroupView;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;

public class HostAudioLiveVcallControl extends LiveRoomAudioLiveVcallControl {
    private CommonIMLive imLive;

    /**
     * Unlike the audience side, isFull starts true and the vid argument itself becomes vcallId.
     */
    public HostAudioLiveVcallControl(String vid, String roomId, Activity activity, int maxUser, CommonIMLive imLive) {
        this.roomId = roomId;
        this.activity = activity;
        USER_MAX_NUM = maxUser;
        sessionId = OPINION_REJECT;
        isFull = true;
        this.imLive = imLive;
        this.vcallId = vid;
        TAG2 = "HostAudioLiveVcallControl";
        new StringBuilder("init -----  mVid: ").append(vid).append(" roomID: ").append(roomId).append(" maxNum: ").append(maxUser)
                .append("  ----- init");
    }

    @Override
    public final void attachGridView(ViewGroup parentView) {
        super.attachGridView(parentView);
        this.parentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.audio_live_vcall_layout, null);
        parentView.removeAllViews();
        parentView.addView(this.parentView);
        gridView = (GridView) this.parentView.findViewById(R.id.vcall_audience_gridview);
        gridView.setSelector(new ColorDrawable(0));
        vcallGroupView = (AudioVcallGroupView) this.parentView.findViewById(R.id.host_vcall_view);
        gridAdapter = new AudioGridViewAdapter(activity);
        gridView.setAdapter(gridAdapter);
        gridAdapter.owner = this;
        if (USER_MAX_NUM <= 1)
            gridView.setVisibility(View.GONE);
    }

    @Override
    public final void bindUsers() {
        super.bindUsers();
        isListReady = true;
        GroupAudioUser user = new GroupAudioUser();
        user.position = OPINION_UNKNOWN;
        user.nickname = AccountManager.getInstance().getCurrentInfo().nickname;
        user.face = AccountManager.getInstance().getCurrentInfo().face;
        // level is stored as text by concatenation, so level 12 becomes "12"; rank starts at 0.
        user.level = AccountManager.getInstance().getCurrentInfo().level + "";
        user.anchorLevel = AccountManager.getInstance().getCurrentInfo().anchorLevel;
        user.uid = AccountManager.getInstance().getAccountId();
        user.isVcallIng = true;
        user.rank = 0;
        selfUser = user;
        vcallUserList.set(OPINION_UNKNOWN, selfUser);
        vcallGroupView.setUserData(selfUser);
        gridAdapter.setData(vcallUserList);
        myVcallPosition = OPINION_UNKNOWN;
        vcallGroupView.setOnModelClickListener(new AudioVcallGroupView.OnModelClickListener() {
            @Override
            public void onAvatarClick() {
                showUserCard(selfUser.uid, selfUser.nickname, selfUser.giftIcon);
            }

            @Override
            public void onActionClick() {
                AccountManager.getInstance().getAccountId();
                onPositionSelected(selfUser.position);
            }
        });
        // Records groupRect once on the next layout, the same way the audience control does, then
        // removes itself.
        vcallGroupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int _y[] = new int[2];
                vcallGroupView.getLocationOnScreen(_y);
                groupRect = new Rect(left, _y[1], right, _y[1] + bottom);
                vcallGroupView.removeOnLayoutChangeListener(this);
            }
        });
        sendOnlineMessage(OPINION_UNKNOWN);
        myVcallPosition = OPINION_UNKNOWN;
    }

    @Override
    protected final void onItemSelected(int position, boolean needVisUpdate) {
        super.onItemSelected(position, needVisUpdate);
        // Only an occupied seat is selected, and only while a callback is set; without a callback,
        // taps change nothing here.
        if (hasUser(position) && null != callback) {
            selectUser(vcallUserList.get(position).uid);
            callback.onVcallUserChanged(true, vcallUserList.get(position), this);
        }
    }

    @Override
    public final void onUserLeave(String uid) {
        // Unlike the audience side, the base onUserLeave is not called. This method sends the
        // offline notice for the user at its index in vcallUserList, then vcall message code 11
        // for this call, then tells the callback the user is gone.
        GroupAudioUser user = findUserByUid(uid);
        int position = vcallUserList.indexOf(user);
        sendOutlineForUser(uid, position);
        sendVcallMessage(vcallId, true, 11);
        if (null != callback) {
            callback.onVcallUserChanged(false, user, this);
        }
    }

    @Override
    public final void setMuted(boolean mute) {
        super.setMuted(mute);
        // Muting sends code 26 and unmuting sends 27 before the IM output is muted or unmuted.
        sendVcallMessage(vcallId, true, mute ? 26 : 27);
        if (imLive != null) {
            imLive.setMuteOutput(mute, true);
        }
    }

    @Override
    public final void onVcallStop() {
        super.onVcallStop();
    }
}
