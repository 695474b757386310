package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.util.PermissionUtil;
import com.calvatra.immsgmodel.LiveStatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.InteractSwitchVcallMsgContent;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class VcallAccessTest {

    private static void awaitAsked(LocalHost server, String path) throws InterruptedException {
        for (int i = 0; i < 30 && !server.askedFor(path); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The watching room asks the server whether this viewer may beam on the live; a viewer the
     * server refuses for the level is told so when tapping the apply button.
     */
    @Test
    public void aViewerRefusedForTheLevelIsToldOnApplying() throws Exception {
        LocalHost server = new LocalHost(404).answer("/live/beamAccess",
                q -> "{\"status\":200,\"data\":{\"enable\":0,\"reason\":2,\"limitlevel\":10}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            awaitAsked(server, "/live/beamAccess?");
            assertTrue(server.askedFor("/live/beamAccess?"));

            ChatFraWatchLive.onVcallEntryClick(room);
            assertEquals(room.getString(R.string.live_vcall_tip_level), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /**
     * In a live whose host allows calls (the live's stats carry its beam mode), a signed-in
     * viewer who follows the host keeps the ordinary room and its apply button; applying (guide,
     * camera and microphone granted) sends the viewer's call request to the live's chat room,
     * where the host's list takes it, and the dialog offers to withdraw it.
     */
    @Test
    public void aViewerWhoFollowsTheHostAppliesForACallInALiveWithABeamMode() throws Exception {
        WatchRoom.signIn("6006", "Finn");
        // the host's info says the viewer follows the host
        LocalHost server = new LocalHost(404).answer("/message/videocount", q -> "{\"status\":200,\"data\":{}}")
                .answer("/user/getinfo", q -> "{\"status\":200,\"data\":{\"user_info\":{\"uid\":\"host-1\",\"nickname\":\"Host\",\"is_relation\":50001},"
                        + "\"count_info\":{\"follower_count\":1,\"following_count\":0}}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.start("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
            awaitAsked(server, "/user/getinfo");
            assertTrue(room.cmPlayerReady);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            awaitAsked(server, "/message/videocount");
            WatchRoom.receive(new LiveStatMsgContent("{\"uid\":\"host-1\",\"interact\":4}".getBytes("UTF-8")));
            assertEquals(View.VISIBLE, room.applyView.getVisibility());
            assertTrue(room.applyView.isAttachedToWindow());

            applyForACall(room);
            InteractEntryMsgContent request = sentCallEntries().get(0);
            assertEquals(0, request.getMsgType());
            assertEquals("6006", request.getUid());
            assertEquals("Finn", request.getNickName());

            // the panel stands across the room's foot, over its bottom bar, its words read on its ground
            View panel = room.getView().findViewById(R.id.vcall_simple_alert_container);
            ViewGroup roomView = (ViewGroup) panel.getParent();
            roomView.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(roomView.getWidth(), panel.getWidth());
            assertEquals(roomView.getHeight(), panel.getBottom());
            assertTrue(roomView.indexOfChild(panel) > roomView.indexOfChild(roomView.findViewById(R.id.layout_bottom_entry)));
            TextView words = room.getView().findViewById(R.id.vcall_alert_message);
            int ground = ((ColorDrawable) ((View) words.getParent()).getBackground()).getColor();
            assertTrue(Math.abs(Color.luminance(ground) - Color.luminance(words.getCurrentTextColor())) > 0.5f);

            // the dialog now shows the request as sent; withdrawing it closes the dialog
            View requested = room.getView().findViewById(R.id.vcall_alert_negative);
            assertEquals(room.getString(R.string.vcall_audience_applied_button), ((TextView) requested).getText().toString());
            requested.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(requested.isShown());
        } finally {
            server.stop();
            WatchRoom.signOut();
        }
    }

    /** The viewer taps the call button and applies from the panel, camera and microphone granted. */
    private static void applyForACall(ChatFraWatchLive room) {
        room.applyView.findViewById(R.id.normal_apply_root).performClick();
        View apply = room.getView().findViewById(R.id.vcall_alert_positive);
        assertTrue(apply.isShown());
        apply.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        int[] granted = new int[PermissionUtil.cameraMicrophonePermissions.length];
        room.playerActivity.onRequestPermissionsResult(7, PermissionUtil.cameraMicrophonePermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call requests and cancels sent to live v1's chat room, the newest first. */
    private static List<InteractEntryMsgContent> sentCallEntries() {
        List<Message> sent = WatchRoom.sent("v1");
        return sent.stream().filter(m -> m.getContent() instanceof InteractEntryMsgContent)
                .map(m -> (InteractEntryMsgContent) m.getContent()).collect(Collectors.toList());
    }

    /**
     * A viewer who leaves the room with a call request pending withdraws it: the cancel reaches the
     * live's chat room, where the host's list drops the viewer, before the room's chat is released.
     */
    @Test
    public void leavingTheRoomWithARequestPendingCancelsIt() throws Exception {
        WatchRoom.signIn("6006", "Finn");
        // the server lets the viewer call and chat in the live
        LocalHost server = new LocalHost(404).answer("/live/beamAccess", q -> "{\"status\":200,\"data\":{\"enable\":1}}")
                .answer("/message/videocount", q -> "{\"status\":200,\"data\":{}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            awaitAsked(server, "/message/videocount");
            WatchRoom.receive(new LiveStatMsgContent("{\"uid\":\"host-1\",\"interact\":4}".getBytes("UTF-8")));
            applyForACall(room);
            assertEquals(0, sentCallEntries().get(0).getMsgType());

            WatchRoom.player.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            InteractEntryMsgContent cancel = sentCallEntries().get(0);
            assertEquals(1, cancel.getMsgType());
            assertEquals("6006", cancel.getUid());
        } finally {
            server.stop();
            WatchRoom.signOut();
        }
    }

    /**
     * A live of seven call seats (type 8) opens in the seats' layout: no bottom bar and no single-call
     * apply button; its seats, as the server's beam positions give them, show in the room.
     */
    @Test
    public void aSevenSeatLiveOpensInItsSeatsLayout() throws Exception {
        // the nine seats: the host's, a guest's and seven free ones
        StringBuilder seats = new StringBuilder("{\"index\":0,\"uid\":\"host-1\",\"nickname\":\"Host\"},{\"index\":1,\"uid\":\"7007\",\"nickname\":\"Gina\"}");
        for (int i = 2; i < 9; i++) {
            seats.append(",{\"index\":").append(i).append('}');
        }
        LocalHost server = new LocalHost(404).answer("/GroupLive/getBeam", q -> "{\"status\":200,\"data\":{\"roomtype\":8,"
                + "\"beaminfo\":{\"positioninfo\":[" + seats + "]}}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":8,\"vcall_position\":0}");
            WatchRoom.receive(new LiveStatMsgContent("{\"uid\":\"host-1\",\"interact\":4}".getBytes("UTF-8")));
            assertEquals(View.INVISIBLE, room.getView().findViewById(R.id.layout_bottom_entry).getVisibility());
            assertNull(room.applyView);

            awaitAsked(server, "/GroupLive/getBeam");
            assertEquals(9, room.sevenVcallControl.getSeatDataList().size());
            assertTrue(WatchRoom.shows(room.getView().findViewById(R.id.vcall_union_viewstub), "Gina"));
        } finally {
            server.stop();
        }
    }

    /**
     * An ordinary live whose call holds a viewer (room type 1): the guest's seat shows the guest's
     * name and, tapped, opens the user card under that name, as the server's beam positions give it.
     */
    @Test
    public void anOrdinaryLivesCallGuestsSeatOpensTheirCardByName() throws Exception {
        LocalHost server = new LocalHost(404).answer("/GroupLive/getBeam", q -> "{\"status\":200,\"data\":{\"roomtype\":1,\"beaminfo\":{\"positioninfo\":["
                + "{\"uid\":\"5001\",\"nickname\":\"Ivy\",\"streamid\":\"s5001\"}]}}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            awaitAsked(server, "/GroupLive/getBeam");
            View seat = room.getView().findViewById(R.id.vcall_audience);
            assertTrue(seat.isShown() && seat.isClickable() && WatchRoom.shows(seat, "Ivy"));
            seat.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(WatchRoom.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ivy"));
        } finally {
            server.stop();
        }
    }

    /** The heartbeat's seats of an ordinary live are checked against its call guest: the same guest keeps the seats, another asks again. */
    @Test
    public void anOrdinaryLivesHeartbeatSeatsAreCheckedAgainstItsCallGuest() throws Exception {
        LocalHost server = new LocalHost(404).answer("/GroupLive/getBeam", q -> "{\"status\":200,\"data\":{\"roomtype\":1,\"beaminfo\":{\"positioninfo\":["
                + "{\"uid\":\"5001\",\"nickname\":\"Ivy\",\"streamid\":\"s5001\"}]}}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            awaitAsked(server, "/GroupLive/getBeam");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(room.onHeartNeedReQuestBeamInfo("[{\"uid\":\"host-1\"},{\"uid\":\"5001\"}]", 1, ""));
            assertTrue(room.onHeartNeedReQuestBeamInfo("[{\"uid\":\"host-1\"},{\"uid\":\"5002\"}]", 1, ""));
        } finally {
            server.stop();
        }
    }

    /** In an ordinary live (hasPkGuest), the call's apply button that a PK hid comes back when the PK is over. */
    @Test
    public void theApplyButtonComesBackAfterAPkInAnOrdinaryLive() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new LiveStatMsgContent("{\"uid\":\"host-1\",\"interact\":4}".getBytes("UTF-8")));
        assertEquals(View.VISIBLE, room.applyView.getVisibility());
        room.onPkUsersShown("host-2", "host-1", "s2", "s1");
        assertEquals(View.GONE, room.applyView.getVisibility());
        room.onPkUserChanged("host-2", "s2");
        assertEquals(View.VISIBLE, room.applyView.getVisibility());
    }

    /**
     * A union live (type 4) opens with its host and guests side by side, each tile under its
     * user's name, as the server's beam positions give them.
     */
    @Test
    public void aUnionLiveShowsItsHostAndGuestsSideBySideByName() throws Exception {
        LocalHost server = new LocalHost(404).answer("/GroupLive/getBeam", q -> "{\"status\":200,\"data\":{\"roomtype\":4,\"beaminfo\":{\"positioninfo\":["
                + "{\"uid\":\"host-1\",\"isBroadcaster\":1},{\"uid\":\"4001\",\"nickname\":\"Gus\",\"streamid\":\"s4001\"},"
                + "{\"uid\":\"4002\",\"nickname\":\"Hana\",\"streamid\":\"s4002\"}]}}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":4}");
            awaitAsked(server, "/GroupLive/getBeam");
            assertTrue(WatchRoom.shows(room.unionAudienceControl.firstGuestContainer, "Gus"));
            assertTrue(WatchRoom.shows(room.unionAudienceControl.secondGuestContainer, "Hana"));
            room.getView().requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            int host = room.unionAudienceControl.hostContainer.getRight();
            assertTrue(host > 0 && host <= room.unionAudienceControl.firstGuestContainer.getLeft());
            assertTrue(room.unionAudienceControl.firstGuestContainer.getRight() <= room.unionAudienceControl.secondGuestContainer.getLeft());
        } finally {
            server.stop();
        }
    }

    /**
     * The host turns the live into a union (its switch message, type 4): the room builds its union
     * control with its apply entry, and a signed-in viewer applies from the union's list (camera and
     * microphone granted), which the server is asked for on the live.
     */
    @Test
    public void aViewerAppliesToTheUnionCallOfALiveTurnedUnion() throws Exception {
        WatchRoom.signIn("6006", "Finn");
        LocalHost server = new LocalHost(404).answer("/groupLive/applyOrCancel", q -> "{\"status\":200,\"data\":{}}").start();
        try {
            ChatFraWatchLive room = WatchRoom.open();
            WatchRoom.receive(new InteractSwitchVcallMsgContent("{\"vid\":\"v1\",\"vtype\":4,\"subtype\":1}".getBytes("UTF-8")));
            assertNotNull(room.unionAudienceControl);

            room.getView().findViewById(R.id.group_live_apply_fra).findViewById(R.id.normal_apply_root).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.apply_do_btn).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            room.playerActivity.onRequestPermissionsResult(7, PermissionUtil.cameraMicrophonePermissions,
                    new int[PermissionUtil.cameraMicrophonePermissions.length]);
            awaitAsked(server, "/groupLive/applyOrCancel");
            // the apply names the live (the feed's live has no group id)
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/groupLive/applyOrCancel") && r.contains("vid=v1&")));
        } finally {
            server.stop();
            WatchRoom.signOut();
        }
    }
}
