/*
 * Runs the seat grid and voice link of a group audio room on top of AudioLiveVcallControl.
 * joinRoom creates and starts a CommonIMLive instance, and its delegate feeds remote audio levels
 * into updateUserSpeaking. onJoinSuccess builds a GroupAudioRoomClient whose operation messages
 * are posted to the handler and given to onOperateMsg. The base class's seat updates go to the
 * RecyclerView adapter. onMuteChanged opens a GroupAudioBeamDialog for mute and remove actions, or
 * else the user's anchor page. stopMyself stops imLive, leaves the chatroom and hides the grid.
 */
package com.cmcm.letter.vcall;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aaalive.live.R;
import com.cm.common.adapter.BaseRecyclerAdapter;
import com.cm.common.adapter.OnItemClickListener;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.letter.vcall.view.GroupAudioBeamDialog;
import com.cmcm.letter.vcall.view.GroupVcallAudioAdapter;
import com.cmcm.letter.vcall.view.GroupVcallAudioSmallAdapter;
import com.cmcm.live.audio.AudioLiveVcallControl;
import com.cmcm.report.GroupReport;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.FlavorUtils;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.calvatra.imutil.IMManager;

import io.rong.imlib.RongIMClient;

public class GroupAudioVcallControl extends AudioLiveVcallControl implements OnItemClickListener, GroupAudioRoomClient.OnReceiveMessageListener {
    private RecyclerView seatRecycler;
    private BaseRecyclerAdapter seatAdapter;
    private GroupAudioBeamDialog beamDialog;
    private CommonIMLive imLive;
    /**
     * Null until onJoinSuccess creates it.
     */
    GroupAudioRoomClient roomClient;

    public GroupAudioVcallControl(Activity activity, String liveId, int operateType, int sessionId) {
        this.activity = activity;
        this.liveId = liveId;
        this.myOperateType = operateType;
        this.sessionId = sessionId;
        // Eight seats, matching the eight-column small grid.
        USER_MAX_NUM = 8;
        TAG2 = "GroupAudioVcallControl";
    }

    @Override
    public final void initVcall() {

    }

    @Override
    public final void stopVcall() {

    }

    @Override
    public final void bindView(ViewGroup parent) {

    }

    @Override
    public final void initView(ViewGroup parent) {
        super.initView(parent);
        seatRecycler = parent.findViewById(R.id.recycler_view);
        seatRecycler.setVisibility(View.VISIBLE);
        seatRecycler.setNestedScrollingEnabled(false);
        // No item animator, so each per-seat updateItem redraws without a change animation.
        seatRecycler.setItemAnimator(null);
        setupSmallSeatGrid();
    }

    private void setupSmallSeatGrid() {
        // Eight columns put all eight seats in one row.
        GridLayoutManager manager = new GridLayoutManager(activity, 8);
        seatRecycler.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);

        seatAdapter = new GroupVcallAudioSmallAdapter(activity, this);
        seatAdapter.setData(vcallUserList);
        seatRecycler.setAdapter(seatAdapter);
    }


    /**
     * Does nothing before initView has found the recycler; each call builds a fresh adapter over
     * the shared vcallUserList.
     */
    public final void setSmallSeatMode(boolean smallMode) {
        if (seatRecycler == null) {
            return;
        }
        if (smallMode) {
            setupSmallSeatGrid();
        } else {
            // Four columns lay the eight seats out as two rows of four.
            int column = 4;
            GridLayoutManager manager = new GridLayoutManager(activity, column);
            seatRecycler.setLayoutManager(manager);
            manager.setOrientation(RecyclerView.VERTICAL);

            seatAdapter = new GroupVcallAudioAdapter(activity, this);
            seatAdapter.setData(vcallUserList);
            seatRecycler.setAdapter(seatAdapter);
        }
    }


    @Override
    public final void destroyVcall() {
        // Stops first, then clears the callback.
        stopMyself();
        setCallback((AudioLiveVcallControl.IGroupAudioVcallCallback) null);
    }

    @Override
    public final void startBeam() {
        super.startBeam();

        // imLive is null until joinRoom, so before that only the base class acts.
        if (imLive != null) {
            imLive.startBeam(true);
        }
    }

    @Override
    public final void stopBeam() {
        super.stopBeam();

        if (imLive != null) {
            imLive.stopBeam();
        }
    }

    @Override
    public final void setVoiceMuted(boolean mute) {
        super.setVoiceMuted(mute);

        if (imLive != null) {
            // if im mute or system mute
            imLive.setMuteOutput(mute || isMuted, true);
        }
    }

    @Override
    public final void onMuteToggled(boolean unmute) {
        // imLive learns the new speaking permission before the base class handles the toggle.
        if (imLive != null) {
            imLive.setCanSpeake(unmute);
        }

        super.onMuteToggled(unmute);
    }

    @Override
    public final void joinRoom(String roomId) {
        // Each call builds a new instance for the current account and the given room.
        imLive = FlavorUtils.createIMLive(BloodEyeApplication.getInstance().getApplicationContext(),
                AccountManager.getInstance().getAccountId(), roomId, 7,
                false, 2, false);
        imLive.setViewerMode(true);
        imLive.start();
        imLive.setDelegate(new GroupAudioSimpleDelegate() {
            @Override
            public void onRemoteAudioVolume(String uid, int audioLevel, int audioLevelFullRange) {
                super.onRemoteAudioVolume(uid, audioLevel, audioLevelFullRange);

                updateUserSpeaking(uid, audioLevel, audioLevelFullRange);
            }
        });
    }

    @Override
    public final void stopMyself() {
        super.stopMyself();

        if (imLive != null) {
            imLive.stop();
        }

        // leaveChatroom goes through roomClient, which only onJoinSuccess creates.
        if (!TextUtils.isEmpty(roomId)) {
            leaveChatroom(roomId);
        }

        if (seatRecycler != null) {
            seatRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onSeatSelected(int seatIndex) {
        onItemClick(seatIndex, false, false);
    }

    @Override
    public final void onUserOffline(String uid) {
        // Closes the dialog only when it is open for the user who went offline.
        if (beamDialog != null && beamDialog.isShowing() && TextUtils.equals(uid, beamDialog.uid)) {
            onStopped();
        }
    }

    @Override
    public final void onStopped() {
        if (beamDialog != null) {
            // Nulling the field lets the isShowing checks elsewhere see that no dialog is open.
            beamDialog.dismiss();
            beamDialog = null;
        }
    }

    @Override
    public final void setUserMuteState(String uid, int seatIndex, boolean enableSpeak) {
        // Mute state changes reach the dialog only while it shows the same user.
        if (beamDialog != null && beamDialog.isShowing() && TextUtils.equals(uid, beamDialog.uid)) {
            beamDialog.updateMuteState(seatIndex, enableSpeak);
        }
    }


    @Override
    public final void onJoinSuccess() {
        String chatroomId = chatRoomId;

        // join chatroom for group audio
        roomClient = new GroupAudioRoomClient();
        roomClient.listener = this;
        // The listener is registered before imType and chatroomId are set; anything delivered in
        // that gap is dropped by those same filters.
        IMManager.addMessageReceiveListener(roomClient.messageListener);
        roomClient.imType = IMManager.IMType.CMIM;
        roomClient.chatroomId = chatroomId;
        KewlLiveLogger.log("ChatRoomClient::add2Chatroom. chatroomId:" + String.valueOf(chatroomId));

        // Joins only when IM is already connected; both join callbacks are empty.
        if (roomClient.getDelegate().isConnected()) {
            SystemClock.elapsedRealtime();

            GroupAudioRoomClient.getDelegate().joinChatRoom(chatroomId, new IMManager.JoinRoomCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    private void leaveChatroom(String currentChatroomId) {
        roomClient.quitChatroom(currentChatroomId);
        // Clearing the listener means messages still in flight are unwrapped but dropped.
        roomClient.listener = null;
    }


    @Override
    public final void onObjectReceived(final Object obj) {
        // Posted so onOperateMsg runs on the handler's thread; objects of any other class are
        // ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (obj instanceof GroupAudioOperMsgContent) {
                    GroupAudioOperMsgContent msg = (GroupAudioOperMsgContent) obj;

                    onOperateMsg(msg);
                }
            }
        });
    }

    @Override
    public final void onOnline() {

    }

    @Override
    public final void onUserUpdated(int seatPosition, GroupAudioUser item) {
        if (seatAdapter == null) return;
        // Out-of-range seats are ignored instead of reaching the adapter.
        if (!isValidPosition(seatPosition)) return;

        seatAdapter.updateItem(seatPosition, item);
    }

    @Override
    public final void onUserChanged(int seatIndex, GroupAudioUser audioUser) {
        seatAdapter.updateItem(seatIndex, audioUser);
    }

    @Override
    public final void onBeamStarted() {
    }

    @Override
    public final void onMuteChanged(final int seatIndex, boolean mute) {
        // Your own seat opens the dialog with type 1, and a seat canSwitchTo accepts opens it with
        // type 2; for example, with myVcallPosition 3, tapping seat 3 gives type 1. Any other seat
        // opens the user's anchor page.
        if (seatIndex == myVcallPosition || canSwitchTo(seatIndex)) {
            // Any earlier dialog is dismissed so only one is open at a time.
            onStopped();

            int type = seatIndex == myVcallPosition ? 1 : 2;
            beamDialog = new GroupAudioBeamDialog(activity, vcallUserList.get(seatIndex), type,
                    false, new GroupAudioBeamDialog.VcallDialogCallBack() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onMuteSwitch(String uid, boolean unmute) {
                    if (unmute) {
                        sendMuteMessage(uid, seatIndex);
                    } else {
                        sendUnMuteMessage(uid, seatIndex);
                    }

                    GroupReport.reportOperation(liveId, uid, myOperateType,
                            8, 2, 0,0
                    );

                    // Each dialog action closes the dialog once its message is sent.
                    onStopped();
                }

                @Override
                public void onOutline(String uid) {
                    sendOutlineForUser(uid, seatIndex);
                    onStopped();
                }
            });

            beamDialog.show();
        } else {
            GroupAudioUser clickedUser = vcallUserList.get(seatIndex);

            // link to anchor page
            AnchorAct.start(activity, clickedUser.uid);
        }
    }

}
