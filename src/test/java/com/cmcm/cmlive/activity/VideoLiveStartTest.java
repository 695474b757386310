package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;
import com.torrovex.cmvideo.chat.activity.WatchRoom;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.message.TextMessage;

/**
 * A video live pushed straight to its url (the server gives no bitrates and no engine): the
 * stream starts with the default bitrates, and the started live asks for its info, which fills the
 * host's room.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveStartTest {

    private final LocalHost server = new LocalHost(404).answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":"
            + "\"v-20\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-20\"}}");

    @After
    public void stopServer() {
        server.stop();
    }

    /** Goes live by video from the go-live page: the camera is granted, and the live is created and started. */
    private UpLiveActivity startLive() throws Exception {
        server.start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        AccountManager.getInstance().updateAccount(me);
        Application app = RuntimeEnvironment.getApplication();
        UpLiveActivity.startUpLive(app, null, 7, 1, true);
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(app).grantPermissions(PermissionUtil.CAMERA_PERMISSIONS);
        activity.onRequestPermissionsResult(5, PermissionUtil.CAMERA_PERMISSIONS,
                new int[PermissionUtil.CAMERA_PERMISSIONS.length]);
        for (int i = 0; i < 50 && !server.askedFor("/live/queryinfo"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void videoLiveStartsItsPushAndAsksForItsInfo() throws Exception {
        startLive();
        assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/live/queryinfo") && r.contains("v-20")));
    }

    /** A viewer's join and chat line, received in the live's chat room, show in the host's chat list. */
    @Test
    public void hostSeesViewersJoinAndChat() throws Exception {
        WatchRoom.closeRoomsLeftOpen();
        Fragment room = startLive().getSupportFragmentManager().findFragmentById(R.id.chat_uplive_fragment_container);
        WatchRoom.receive("v-20", new JoinChatroomMsgContent("Bella", "", "2001", "0", 0, 0, 0));
        WatchRoom.receive("v-20", TextMessage.obtain("Hello host"));
        assertTrue(WatchRoom.chatShows(room, "Bella joined"));
        assertTrue(WatchRoom.chatShows(room, "Hello host"));
    }

    /** The host's own eat game start reads in the host's chat as the host's line, not as the viewers' one. */
    @Test
    public void hostSeesItsEatGameStartAsTheHost() throws Exception {
        WatchRoom.closeRoomsLeftOpen();
        Fragment room = startLive().getSupportFragmentManager().findFragmentById(R.id.chat_uplive_fragment_container);
        EatGameStatusMsgContent start = new EatGameStatusMsgContent("{\"status\":1,\"score\":0}".getBytes());
        start.setIsMine(true);
        EventBus.getDefault().post(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WatchRoom.chatShows(room, room.getString(R.string.eatgame_start_msg_broadcaster)));
    }
}
