package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.record.ZegoLive;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatFraUpliveTest {

    private final LocalHost host = new LocalHost(404)
            .answer("/groupLive/switchJoinType", uri -> "{\"status\":200,\"data\":{\"jointype\":1,\"result\":1}}")
            .answer("/groupLive/controlPosition", uri -> "{\"status\":200,\"data\":{\"result\":1,\"curposition\":1}}")
            .answer("/groupLive/mute", uri -> "{\"status\":200}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ChatFraUplive openNineBeamRoom(VideoDataInfo info) {
        return openNineBeamRoom(info, new KsyRecordClient());
    }

    private static ChatFraUplive openNineBeamRoom(VideoDataInfo info, KsyRecordClient client) {
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setVCallHintManage(new HostVCallHintManage());
        room.setCallBack(activity);
        room.setRecordClient(client);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        // as the live runs: its push starts, then the live's info comes
        room.onVCallStatus(0);
        room.onVideoInfo(info);
        return room;
    }

    /**
     * Once a nine-beam live's push runs and its info comes, the host room makes its seats' host control, hands
     * itself on to it, and the control lays its nine seats (and the turn's skip button) out in the
     * room's call area.
     */
    @Test
    public void nineBeamSeatsCallBackIntoTheHostRoom() {
        VideoDataInfo info = new VideoDataInfo("{\"vid\":\"v-1\",\"vtype\":8}");
        ChatFraUplive room = openNineBeamRoom(info);

        assertNotNull(room.beamController);
        assertSame(room, room.beamController.upLiveCallBack);
        assertSame(info, room.beamController.getVideoDataInfo());
        assertEquals("v-1", room.beamController.getVcallId());
        ViewGroup seats = room.getView().findViewById(R.id.vcall_union_viewstub);
        assertEquals(10, seats.getChildCount());
        assertSame(seats.getChildAt(4), room.beamController.hostData.hostGroupView);
    }

    /** In a joined call the host taps an empty seat and locks it from its menu: the server is asked and the seat is closed. */
    @Test
    public void theHostLocksAnEmptySeat() throws Exception {
        ChatFraUplive room = openNineBeamRoom(new VideoDataInfo("{\"vid\":\"v-1\",\"vtype\":8}"));
        room.beamController.setVcallState(1, (type, mode) -> { }, false);
        idle(20);
        SevenVcallData seat = room.beamController.getVcallDataList().get(0);
        seat.informationGroupView.findViewById(R.id.image_nouser).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.open_tv).performClick();
        idle(20);

        assertTrue(host.askedFor("/groupLive/controlPosition"));
        assertTrue(seat.closeUser);
        assertTrue(!menu.isShowing());
    }

    /** The host mutes itself from its own seat's menu: once the server answers, the menu takes taps again and the host is marked muted. */
    @Test
    public void theHostMutesItselfFromItsSeat() throws Exception {
        ChatFraUplive room = openNineBeamRoom(new VideoDataInfo("{\"vid\":\"v-1\",\"vtype\":8}"));
        room.beamController.hostData.hostGroupView.findViewById(R.id.vcall_union_root_view).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.layout_mute).performClick();
        idle(20);

        assertTrue(host.askedFor("/groupLive/mute"));
        assertTrue(menu.findViewById(R.id.layout_mute).isEnabled());
        assertTrue(room.beamController.hostData.vCallUser.isHidden);
    }

    /** The host mutes itself from its seat's menu and the server refuses: the host stays unmuted and the menu takes taps again. */
    @Test
    public void aRefusedMuteLeavesTheHostUnmuted() throws Exception {
        host.answer("/groupLive/mute", uri -> "{\"status\":500}");
        ChatFraUplive room = openNineBeamRoom(new VideoDataInfo("{\"vid\":\"v-1\",\"vtype\":8}"));
        room.beamController.hostData.hostGroupView.findViewById(R.id.vcall_union_root_view).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.layout_mute).performClick();
        idle(20);

        assertTrue(host.askedFor("/groupLive/mute"));
        assertTrue(menu.findViewById(R.id.layout_mute).isEnabled());
        assertFalse(room.beamController.hostData.vCallUser.isHidden);
    }

    /**
     * The host accepts a guest of the nine-beam live, whose phone then publishes in the live's engine room: the
     * seats' control hears of the guest's video and shows the host its preview.
     */
    @Test
    public void anAcceptedGuestsStreamComesToTheSeats() {
        ChatFraUplive room = openRoomWithAcceptedGuestsStream("room-9");
        assertTrue(room.getView().findViewById(R.id.vcall_preview_agree).isShown());
    }

    /** The host accepts Bella (2001) in a nine-beam live's engine room, and her phone publishes there. */
    private static ChatFraUplive openRoomWithAcceptedGuestsStream(String engineRoom) {
        KsyRecordClient client = new KsyRecordClient();
        ZegoLive live = new ZegoLive(RuntimeEnvironment.getApplication(), "1001", engineRoom, 8, true, 0, false);
        client.setLiveSolution(live);
        live.start();
        ChatFraUplive room = openNineBeamRoom(new VideoDataInfo("{\"vid\":\"v-1\",\"vtype\":8,\"vcalltype\":8}"), client);
        GroupLiveApplyOrCancelData.ApplyUserInfo guest = new GroupLiveApplyOrCancelData.ApplyUserInfo();
        guest.uid = "2001";
        guest.nickname = "Bella";
        assertTrue(room.canApplyUser(guest));

        ZegoLiveRoom.publishFromOutside(engineRoom, "2001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return room;
    }

    /**
     * The host opens an accepted guest's menu from the preview and turns the guest's voice off, which
     * the server refuses: the guest's seat keeps its voice open.
     */
    @Test
    public void aRefusedGuestMuteLeavesTheSeatsVoiceOpen() throws Exception {
        host.answer("/groupLive/mute", uri -> "{\"status\":500}");
        ChatFraUplive room = openRoomWithAcceptedGuestsStream("room-10");
        room.getView().findViewById(R.id.vcall_preview_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_mute).performClick();
        idle(20);

        assertTrue(host.askedFor("/groupLive/mute"));
        int seat = room.beamController.indexOfUser("2001");
        assertFalse(room.beamController.getVcallDataList().get(seat).informationGroupView.voiceClosed);
    }

    /**
     * A nine-beam video live's seats go to the server as the live starts: the host's own seat with
     * its camera open.
     */
    @Test
    public void theSeatsGoOutWithTheHostsCameraOpen() throws Exception {
        openNineBeamRoom(new VideoDataInfo("{\"vid\":\"v-1\",\"vtype\":8}"));
        idle(10);
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/tqav/setSevenTqavUser?tqavinfo=%5B%7B%22uid%22%3A%22"
                + AccountManager.getInstance().getAccountId() + "%22%2C%22streamwidth%22%3A368%2C%22streamheight%22%3A640%2C%22cameraopen%22%3A1")));
    }
}
