package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.record.ZegoLive;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.msgcontent.InteractEntryMsgContent;
import com.torrovex.cmvideo.chat.vcall.host.HostVCallHintManage;
import com.zego.zegoliveroom.ZegoLiveRoom;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's one-to-one call list: the viewers' call requests reach it, and the host invites from it. */
@RunWith(RobolectricTestRunner.class)
public class ChatFraUpliveVcallListTest {

    /** The live's call users (nobody is on the call yet); the list shows those waiting first. */
    private final LocalHost host = new LocalHost(404).answer("/Contribution/getVideoTqavUsers",
            uri -> "{\"status\":200,\"data\":{\"audience_list\":[],\"judges_list\":[],\"performer_list\":[]}}")
            // The live's data for its host (group "2") turns the bottom beam on.
            .answer("/offon/liveRoomIcons", uri -> "{\"status\":200,\"data\":{\"2\":{\"bottom_beam\":{\"show\":1}}}}");
    private IMStateMachine chat;
    private ChatFraUplive room;

    @Before
    public void openRoom() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        AccountManager.getInstance().updateAccount(me);
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        // As UpLiveActivity starts the live: the room gets the live's hint manager before it is shown.
        room = new ChatFraUplive();
        room.setVCallHintManage(new HostVCallHintManage());
        room.setCallBack(activity);
        // The live runs on the streaming engine, in its room room-1, where a viewer's stream comes.
        KsyRecordClient client = new KsyRecordClient();
        ZegoLive live = new ZegoLive(RuntimeEnvironment.getApplication(), "1001", "room-1", 0, true, 0, false);
        client.setLiveSolution(live);
        live.start();
        room.setRecordClient(client);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-1\"}"));
        chat = new IMStateMachine(activity, room, null, true, true, false);
        chat.registerEventBus();
        // A viewer asks the host for a call, as the room's chat receives it.
        EventBus.getDefault().post(new InteractEntryMsgContent(0, "u-2", "Viewer", "http://127.0.0.1/u2.jpg", 0, 0, 0));
        idle();
    }

    @After
    public void closeRoom() {
        chat.release();
        host.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The bottom beam's call button shows (the live's data turns it on) and opens the host's list, where the viewer who asked waits. */
    @Test
    public void aViewersRequestWaitsInTheListTheCallButtonOpens() throws Exception {
        assertTrue(host.askedFor("/offon/liveRoomIcons"));
        assertEquals(View.VISIBLE, room.bottomBeamView.getVisibility());
        room.applyView.findViewById(R.id.normal_apply_root).performClick();
        idle();

        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        ListView users = list.findViewById(R.id.vcall_msg);
        assertEquals(1, users.getAdapter().getCount());
        TextView name = users.getAdapter().getView(0, null, users).findViewById(R.id.user_name);
        assertEquals("Viewer", name.getText().toString());
    }

    /** The live's call users when only its audience has any (no judges' or performers' list): that audience shows after the viewer who asked. */
    @Test
    public void theListShowsTheAudienceOfALiveWithoutJudgesOrPerformers() throws Exception {
        host.answer("/Contribution/getVideoTqavUsers", uri -> "{\"status\":200,\"data\":{\"audience_list\":[{\"uid\":\"u-4\",\"nickname\":\"Online\","
                + "\"face\":\"\",\"reg_type\":\"0\",\"verify_type\":\"0\",\"contribution\":\"0\",\"level\":\"1\",\"sort\":\"0\"}]}}");
        room.applyView.findViewById(R.id.normal_apply_root).performClick();
        idle();

        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.vcall_msg);
        assertEquals(2, users.getAdapter().getCount());
        TextView name = users.getAdapter().getView(1, null, users).findViewById(R.id.user_name);
        assertEquals("Online", name.getText().toString());
    }

    /** The host invites the waiting viewer: the list gives way to the hint that names the viewer, and the viewer leaves the list. */
    @Test
    public void invitingTheViewerShowsTheHint() throws Exception {
        room.applyView.findViewById(R.id.normal_apply_root).performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView users = list.findViewById(R.id.vcall_msg);
        users.getAdapter().getView(0, null, users).findViewById(R.id.pre_tv).performClick();
        idle();

        assertFalse(list.isShowing());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("Viewer", ((TextView) hint.findViewById(R.id.vcall_name)).getText().toString());
        assertTrue(room.getHostVcallHint().dialogCallback.getUsers().isEmpty());
    }

    /** The viewer's stream brings the preview of the viewer the host asked for, and agree seats the viewer in the call. */
    @Test
    public void agreeingToTheViewersPreviewSeatsTheViewer() throws Exception {
        room.applyView.findViewById(R.id.normal_apply_root).performClick();
        idle();
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.vcall_msg);
        users.getAdapter().getView(0, null, users).findViewById(R.id.pre_tv).performClick();
        idle();
        ZegoLiveRoom.publishFromOutside("room-1", "u-2");
        idle();
        View agree = room.getView().findViewById(R.id.vcall_preview_agree);
        assertTrue(agree.isShown());

        agree.performClick();
        idle();
        assertFalse(agree.isShown());
        // the call's layout goes to the server with the viewer in its first place
        assertTrue(host.askedFor("/tqav/setNewTqavUser?tqavinfo=%5B%7B%22uid%22%3A%22u-2%22"));
    }

    /** While the host previews the viewer asked for, another user's stream brings neither the preview's agree nor a seat. */
    @Test
    public void anotherUsersStreamLeavesTheViewersPreviewWaiting() throws Exception {
        inviteTheWaitingViewer();
        ZegoLiveRoom.publishFromOutside("room-1", "u-3");
        idle();
        assertFalse(room.getView().findViewById(R.id.vcall_preview_agree).isShown());
        assertFalse(host.askedFor("/tqav/setNewTqavUser"));
        ZegoLiveRoom.stopFromOutside("room-1", "u-3");
    }

    /** The live ends with two viewers seated in its call: the server hears that each of them leaves. */
    @Test
    public void endingTheLiveWithTwoViewersSeatedLetsBothLeave() throws Exception {
        seat("u-2");
        EventBus.getDefault().post(new InteractEntryMsgContent(0, "u-5", "Second", "http://127.0.0.1/u5.jpg", 0, 0, 0));
        idle();
        seat("u-5");

        room.getHostVcallHint().release();
        idle();
        for (String uid : new String[]{"u-2", "u-5"}) {
            assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/tqav/setPartnerHlsUrl")
                    && r.contains("partner_uid=" + uid) && r.contains("action=leave")));
            ZegoLiveRoom.stopFromOutside("room-1", uid);
        }
    }

    /** The host invites the one viewer waiting in the list. */
    private void inviteTheWaitingViewer() throws InterruptedException {
        room.applyView.findViewById(R.id.normal_apply_root).performClick();
        idle();
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.vcall_msg);
        users.getAdapter().getView(0, null, users).findViewById(R.id.pre_tv).performClick();
        idle();
    }

    /** The host invites the viewer waiting in the list and agrees to the viewer's preview once the viewer's stream comes. */
    private void seat(String uid) throws InterruptedException {
        inviteTheWaitingViewer();
        ZegoLiveRoom.publishFromOutside("room-1", uid);
        idle();
        room.getView().findViewById(R.id.vcall_preview_agree).performClick();
        idle();
    }
}
