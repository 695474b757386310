/*
 * Each test calls startAudioLive. It starts a LocalHost that answers only /live/create, with vid
 * v-10 and a push URL, signs in uid 1001 and launches UpLiveActivity through the intent that
 * startUpLive records. It then grants the camera permissions, delivers the permission result and
 * polls until the audio room fragment fills the chat container. The tests then check what the room
 * asked the server, that stopping the activity passes, and which end page shows after stopLive.
 * The server is stopped after each test.
 */
package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.UpLiveEndFragment;
import com.cmcm.cmlive.activity.uplivend.bean.NewUpLiveEndBean;
import com.cmcm.cmlive.activity.uplivend.fragment.NewUpLiveEndFragment;
import com.cmcm.cmlive.activity.uplivend.widget.UpLiveEndPagerView;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.PermissionUtil;
import com.torrovex.cmvideo.chat.activity.ChatFraAudioUplive;
import com.torrovex.cmvideo.chat.gift.BonusManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * An audio live resumed from home: the created live (the server's status 200) starts the stream
 * and the audio host room, which asks for its live, and the live ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioLiveEndTest {

    /**
     * Unanswered paths get 404 but are still recorded in asked, which the room-request test
     * checks.
     */
    private final LocalHost server = new LocalHost(404).answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":"
            + "\"v-10\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-10\",\"rec_vbr\":600,\"rec_vbr_slow\":500}}");

    /**
     * Starts the server, so each test calls this at most once.
     */
    private ActivityController<UpLiveActivity> startAudioLive() throws Exception {
        server.start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        AccountManager.getInstance().updateAccount(me);
        Application app = RuntimeEnvironment.getApplication();
        UpLiveActivity.startUpLive(app, null, 7, 10, true);
        ActivityController<UpLiveActivity> live = Robolectric.buildActivity(UpLiveActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        UpLiveActivity activity = live.get();
        shadowOf(app).grantPermissions(PermissionUtil.CAMERA_PERMISSIONS);
        // The grant is made on the shadow first, then the result is delivered by hand with a
        // zero-filled array, which means PERMISSION_GRANTED for each permission.
        activity.onRequestPermissionsResult(5, PermissionUtil.CAMERA_PERMISSIONS,
                new int[PermissionUtil.CAMERA_PERMISSIONS.length]);
        // Up to 50 rounds of 100 ms, about 5 s, letting network replies arrive and running the
        // posted main-thread work.
        for (int i = 0; i < 50 && !(room(activity) instanceof ChatFraAudioUplive); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(room(activity) instanceof ChatFraAudioUplive);
        return live;
    }

    private static Object room(UpLiveActivity activity) {
        // Returns null once the room fragment is gone, which the end-page test relies on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.chat_uplive_fragment_container);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The room asks for the live's settings, gifts, bonus list, guards and the host's places with the
     * live's id and the host's.
     */
    @Test
    public void audioHostRoomAsksWithItsLiveAndHost() throws Exception {
        // the bonus list is asked once, by the bonus manager's first making
        java.lang.reflect.Field bonus = BonusManager.class.getDeclaredField("instance");
        // Clearing the static instance lets the bonus manager be made again during this test,
        // against this server.
        bonus.setAccessible(true);
        bonus.set(null, null);
        startAudioLive();
        // Waits for /Host/getTops before checking the other requests.
        for (int i = 0; i < 50 && !server.askedFor("/Host/getTops"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The space after v-10 marks vid as the last query parameter, before the body.
        assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/giftV2/liveGiftList") && r.contains("vid=v-10 ")));
        assertTrue(server.askedFor("/guard/list?hid=1001&"));
        // The space right after the path means this request has no query and sends its parameters
        // in the body.
        assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/chat/liveSetting ") && r.contains("&vid=v-10&")
                && r.contains("&hostid=1001")));
        assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/gift/redpkt_task_lists?") && r.contains("vid=v-10")));
        assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/Host/getTops") && r.contains("video_uid=1001&videoid=v-10&")));
    }

    /** Leaving the page stops the stream, which the room takes with no screen recording made. */
    @Test
    public void audioHostRoomTakesTheStreamStop() throws Exception {
        // Asserts nothing: the test passes if teardown and the follow-up idle throw nothing.
        startAudioLive().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host ends the live: the room goes and the live's end page shows. */
    @Test
    public void endedLiveShowsTheEndPage() throws Exception {
        UpLiveActivity activity = startAudioLive().get();
        activity.stopLive();
        shadowOf(Looper.getMainLooper()).idle();
        // After stopLive the room fragment is removed from its container.
        assertNull(room(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_uplive_end) instanceof UpLiveEndFragment);
    }

    /** The new end page's Gold page, the radar's Gold label's, sets its lines 7 dp below one another. */
    @Test
    public void newEndPageScoreLinesAreSpaced() throws Exception {
        // The flag is on while stopLive picks the end page, so the new end fragment shows, and is
        // turned off right after.
        ConfigManager.setBooleanValue("config_uplive_end_ab", true);
        UpLiveActivity activity = startAudioLive().get();
        activity.stopLive();
        shadowOf(Looper.getMainLooper()).idle();
        ConfigManager.setBooleanValue("config_uplive_end_ab", false);
        NewUpLiveEndBean bean = new NewUpLiveEndBean();
        // Two Gold lines give the list at least one child whose top can be measured.
        bean.goldDoc = Arrays.asList("Gold beats most hosts", "Keep it up");
        ((NewUpLiveEndFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_uplive_end)).showLiveEnd(bean);
        shadowOf(Looper.getMainLooper()).idle();
        ((UpLiveEndPagerView) activity.findViewById(R.id.new_uplive_end_pager_view)).onTextClick(4096);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = activity.findViewById(R.id.new_uplive_end_list);
        // The test expects the first line's top at 7 dp in pixels.
        assertEquals(DimenUtils.dpToPx(7.0f), lines.getChildAt(0).getTop());
    }
}
