/*
 * Drives the audience side of a multi-seat audio call in a live room, filling in state inherited
 * from LiveRoomAudioLiveVcallControl. The constructor builds the seat user from the
 * VideoDataInfo's uid, face and nickname. attachGridView inflates the call layout into the given
 * parent and wires up the grid adapter and group view. bindUsers then puts that user in
 * vcallUserList at OPINION_UNKNOWN and hooks its clicks, so attachGridView must run first.
 * startAudienceVcall reports a tracer event and starts the player's beam, whose only active
 * callback passes audio volumes to updateUserSpeaking.
 */
package com.cmcm.live.audio;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.audio.view.AudioGridViewAdapter;
import com.cmcm.live.audio.view.AudioVcallGroupView;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCall;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl;

public class AudienceAudioLiveVcallControl extends LiveRoomAudioLiveVcallControl {
    private VideoDataInfo videoInfo;
    private AudienceVcallPlayer audienceVcallPlayer;

    /**
     * sessionId starts at OPINION_REJECT and isFull starts false. videoInfo.vid, not the vid
     * argument, becomes vcallId; vid is only logged.
     */
    public AudienceAudioLiveVcallControl(String vid, VideoDataInfo videoInfo, String roomId, Activity activity, int maxUser, AudienceVcallPlayer audienceVcallPlayer) {
        this.roomId = roomId;
        this.videoInfo = videoInfo;
        this.activity = activity;
        USER_MAX_NUM = maxUser;
        this.audienceVcallPlayer = audienceVcallPlayer;
        sessionId = OPINION_REJECT;
        isFull = false;
        this.vcallId = videoInfo.vid;
        selfUser = new GroupAudioUser();
        selfUser.face = videoInfo.face;
        selfUser.uid = videoInfo.uid;
        selfUser.nickname = videoInfo.nickname;
        selfUser.isVcallIng = true;
        selfUser.position = OPINION_UNKNOWN;
        TAG2 = "AudienceAudioLiveVcallControl";
        KewlLiveLogger.log(BaseVcallControl.TAG, "init -----  mVid: " + vid + " roomID: " + roomId + " maxNum: " + maxUser + "  ----- init");
    }

    @Override
    public final void attachGridView(ViewGroup parentView) {
        super.attachGridView(parentView);
        // Inflated without a parent, then added as the parent's only child after removeAllViews.
        this.parentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.audio_live_vcall_layout, null);
        parentView.removeAllViews();
        parentView.addView(this.parentView);
        gridView = (GridView) this.parentView.findViewById(R.id.vcall_audience_gridview);
        gridView.setSelector(new ColorDrawable(0));
        vcallGroupView = (AudioVcallGroupView) this.parentView.findViewById(R.id.host_vcall_view);
        gridAdapter = new AudioGridViewAdapter(activity);
        gridView.setAdapter(gridAdapter);
        // Captures the group view's bounds once. Left and right come from the layout, top from its
        // on-screen y, and bottom is that y plus the layout bottom: a screen y of 300 and a bottom
        // of 150 give top 300 and bottom 450. The listener removes itself, so later layouts leave
        // groupRect unchanged.
        vcallGroupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int _y[] = new int[2];
                vcallGroupView.getLocationOnScreen(_y);
                groupRect = new Rect(left, _y[1], right, _y[1] + bottom);
                vcallGroupView.removeOnLayoutChangeListener(this);
            }
        });
        gridAdapter.owner = this;
        // A USER_MAX_NUM of 1 or less hides the grid, leaving only the group view.
        if (USER_MAX_NUM <= 1)
            gridView.setVisibility(View.GONE);
    }

    @Override
    public final void bindUsers() {
        super.bindUsers();
        isListReady = true;
        vcallUserList.set(OPINION_UNKNOWN, selfUser);
        vcallGroupView.setUserData(selfUser);
        gridAdapter.setData(vcallUserList);
        // Reuses the user built in the constructor. currentUser defaults to it only when none is
        // set, and selectedUser always follows currentUser.
        if (currentUser == null)
            currentUser = selfUser;
        selectedUser = currentUser;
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
    }

    @Override
    public final void onVcallStop() {
        super.onVcallStop();
    }

    @Override
    public final void onUserLeave(String uid) {
        super.onUserLeave(uid);
        // Every leave event, whatever the uid, ends with stopMyself after the base handling.
        stopMyself();
    }

    @Override
    protected final void onItemSelected(int position, boolean needVisUpdate) {
        super.onItemSelected(position, needVisUpdate);
        // An empty seat, or one whose user is not in the call, does nothing. Tapping the seat
        // whose uid matches the signed-in account, ignoring case, toggles mute. Any other seat
        // becomes selectedUser and is reported to callback when one is set.
        if (vcallUserList.get(position) != null && vcallUserList.get(position).isVcallIng) {
            if (vcallUserList.get(position).uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId()))
                toggleMute(position, needVisUpdate);
            else {
                selectedUser = vcallUserList.get(position);
                selectUser(selectedUser.uid);
                if (null != callback) {
                    callback.onVcallUserChanged(true, vcallUserList.get(position), this);
                }
            }
        }
    }

    @Override
    protected final void showVcallingToast() {
        super.showVcallingToast();
        CustomToast.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getResources().getString(R.string.audio_vcall_vcalling), 1000);
    }

    @Override
    public final void releasePlayer() {
        super.releasePlayer();
        if (audienceVcallPlayer != null) {
            audienceVcallPlayer.stopBeam();
        }
    }

    @Override
    public final void setMuted(boolean mute) {
        super.setMuted(mute);
        if (audienceVcallPlayer != null) {
            audienceVcallPlayer.setMute(mute);
        }
    }

    @Override
    public final void startAudienceVcall() {
        super.startAudienceVcall();
        // The account level is cast to int before it is reported along with the account id and
        // vcallId.
        BaseTracer tracer = DualTracerImpl.create("kewl_mliveroom_70002").putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", vcallId)
                .putInt("level", (int) AccountManager.getInstance().getCurrentInfo().level);
        tracer.putInt("types", 10);
        tracer.putInt("kid", 2);
        tracer.putInt("form", 1);
        tracer.report();

        if (audienceVcallPlayer != null) {
            // Of all the beam callbacks, only onAudioVolume acts: it passes each user's volume and
            // the total volume to updateUserSpeaking.
            audienceVcallPlayer.startBeam(new VCall.IVCallCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onError(int reason, Exception e) {
                }

                @Override
                public void onRoomDisconnect(int status, String msg) {
                }

                @Override
                public void onStats(int videoReconnectCount, String udpIp, String tcpIp, long recvPktBitrate,
                                    long recvPktSpeed, long lostPktRate) {
                }

                @Override
                public void onStop(VCall.StopReason reason) {
                }

                @Override
                public void onOtherVideoReady(String userId) {
                }

                @Override
                public void onPlayingTick(String roomId, String url, Double decodeFrames) {
                }

                @Override
                public void onHostVideoReady() {
                }

                @Override
                public void onUserLeft(String userId) {
                }

                @Override
                public void onAudioVolume(String userId, int volume, int totalVolume) {
                    updateUserSpeaking(userId, volume, totalVolume);
                }
            }, true, Beam9DimensUtils.NineBeamMode.NINE_MODE, null);
        }
    }
}
