/*
 * Each case runs against a loopback HTTP server that is started before it and stopped after it.
 * The server answers the segment request with one segment whose URL points back at itself, and
 * that URL returns two recorded chat lines timed at 0 and 30. Each test hands a live's JSON to
 * startPlayer, takes the intent it started from the shadow application, builds the player activity
 * from that intent with Robolectric, and advances the main looper so the replay fragment attaches.
 * Each test destroys its own activity controller before it ends.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.http.check.HostDefine;
import com.cmcm.kewlplayer.KewlPlayerVideoSeekBar;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.view.LowMemImageView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A viewer opens a past live: the player shows the replay room with its play/pause button and seek
 * bar, and the live's recorded chat, which the host serves in pieces, plays back in its chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFraReplayTest {
    /**
     * Created fresh for every case; its port is known only after creation, so the host string is
     * derived from it.
     */
    private HttpServer server;

    /**
     * The content length is the UTF-8 byte count rather than the character count, so it matches
     * what is written; closing the body stream ends the exchange.
     */
    private static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The single segment spans 0 to 60 and points back at this same server's record path.
        server.createContext("/chat/recordSegments", exchange -> answer(exchange,
                "{\"status\":200,\"data\":{\"segments\":[{\"url\":\"" + host + "/records/r1\",\"start\":0,\"end\":60}]}}"));
        // Each record line is newline-terminated JSON whose content field is itself JSON escaped
        // inside a string.
        server.createContext("/records/r1", exchange -> answer(exchange,
                "{\"time\":0,\"objectName\":\"app:chatmsgcontent\",\"content\":\"{\\\"name\\\":\\\"Ann\\\",\\\"message\\\":\\\"first line\\\",\\\"uid\\\":\\\"v2\\\"}\"}\n"
                + "{\"time\":30,\"objectName\":\"app:chatmsgcontent\",\"content\":\"{\\\"name\\\":\\\"Bob\\\",\\\"message\\\":\\\"hello replay\\\",\\\"uid\\\":\\\"v3\\\"}\"}\n"));
        server.start();
        HostDefine.setHost(host);
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Depth-first search that returns at the first TextView containing the text; String.valueOf
     * turns a null text into "null" instead of throwing, and a view that is not a ViewGroup skips
     * the loop.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReplayOpensTheReplayRoomWithItsControlsAndRecordedChat() throws Exception {
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"r1\",\"userid\":\"host-3\",\"uname\":\"Host\",\"status\":1,\"vtype\":1}"),
                new VideoListDownloadWrapper(), null, 1, -1, 1, 1);
        // startPlayer only fires the intent, so the activity is built by hand from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CMVideoPlayerActivity> controller = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        CMVideoPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.currentFragment.contentFragment instanceof ChatFraReplay);
        ChatFraReplay room = (ChatFraReplay) activity.currentFragment.contentFragment;
        assertTrue(room.isAdded());
        assertEquals("Host", ((TextView) room.getView().findViewById(R.id.anchor_nickname)).getText().toString());
        assertTrue(room.getView().findViewById(R.id.seek_bar_replay) instanceof KewlPlayerVideoSeekBar);
        // the play button works the page's player: stopped (nothing decodes here), a tap starts it
        ImageView play = room.getView().findViewById(R.id.video_playback_image_view);
        play.setImageResource(R.drawable.replay_pause);
        play.performClick();
        assertEquals(R.drawable.replay_start, shadowOf(play.getDrawable()).getCreatedFromResId());

        RecyclerView chat = room.getView().findViewById(R.id.rlistview);
        // the record's first line is due alone at the start (the next one at 30 s)
        for (int i = 0; i < 50 && !shows(chat, "first line"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            chat.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 720, 1280);
        }
        assertTrue(shows(chat, "first line"));
        assertFalse(shows(chat, "hello replay"));

        // back leaves the replay, and its room goes with the player
        activity.onBackPressed();
        // The looper is idled after destroy so that the fragment's removal runs before isAdded is
        // checked.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isAdded());
    }

    /** The replay's header shows its host's face. */
    @Test
    public void aReplayShowsItsHostsFace() throws Exception {
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"r2\",\"userid\":\"host-3\",\"uname\":\"Host\",\"uface\":\"http://127.0.0.1/face/host.jpg\",\"status\":1,\"vtype\":1}"),
                new VideoListDownloadWrapper(), null, 1, -1, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CMVideoPlayerActivity> controller = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View head = controller.get().currentFragment.contentFragment.getView().findViewById(R.id.img_user_head);
        // The image view's URL is read from its private field by reflection.
        Field url = LowMemImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // Expected to equal the uface given in the live's JSON.
        assertEquals("http://127.0.0.1/face/host.jpg", url.get(head));
        controller.get().onBackPressed();
        // The activity is torn down so that it does not linger into later cases.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
