/*
 * Drives a host room against a local server whose state check answers state 0 and whose round end
 * answers a rank and reward. It then checks four things: entry 14's gating, the views a round
 * opens, the timed end with its request, and the end dialog's contents. A fresh ChatFraUplive gets
 * the activity as callback and a record client before it is committed into the activity's
 * container. Replies arrive off the main thread, so the test waits by polling with short sleeps
 * and main-looper idles. The server is stopped in finally, so it also stops when an assertion
 * fails.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.eat.EatGameManager;
import com.cmcm.game.eat.dialog.DefaultEatGameEndDialogFragment;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EatGameStateCheckTest {

    /**
     * Once the host's live is in, the room asks the server for the eat game's state; "may start"
     * (state 0) offers the eat-game entry (14), whose tap opens a round over the room; the round
     * ends after its time with no score, the server is told, and its end dialog holds the reply.
     */
    @Test
    public void aLiveTheServerLetsPlayOffersTheEatGameWhoseRoundEnds() throws Exception {
        // The eatOver reply's rank "No. 7" and reward 35 are what the end dialog is later expected
        // to hold as highlightText and bestScore.
        LocalHost server = new LocalHost(404)
                .answer("/game/checkState", q -> "{\"status\":200,\"data\":{\"state\":0}}")
                .answer("/game/eatOver", q -> "{\"status\":200,\"data\":{\"rank\":\"No. 7\",\"reward\":35}}").start();
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Before any video info, the eat-game entry is not offered; the state check starts
            // from onVideoInfo below.
            assertFalse(room.entryManager.opCallback.canShow(14));
            room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-1\"}"));
            // Up to 50 polls of 100 ms, about five seconds. Each poll idles the main looper so a
            // reply posted back can set the flag, which ends the loop early.
            for (int i = 0; i < 50 && !room.eatGameAvailable.get(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The check request must carry the vid from the VideoDataInfo, here v-1.
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/game/checkState") && r.contains("vid=v-1")));
            assertTrue(room.entryManager.opCallback.canShow(14));

            // Calling onEntryShown(14) directly acts as the entry's tap and opens a round.
            room.entryManager.opCallback.onEntryShown(14);
            assertEquals(View.VISIBLE, room.eatGameTopView.getVisibility());
            assertTrue(room.eatGameManager.listener instanceof EatGameListener);
            // A second idle lets posted work show the face detect view, which is not yet checked
            // right after the call.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, room.faceDetectView.getVisibility());

            // Idling to one second short of ROUND_MS proves the round does not end early; the next
            // 1000 ms crosses its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EatGameManager.ROUND_MS - 1000));
            assertFalse(server.askedFor("/game/eatOver"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // The end dialog appears only after the eatOver reply comes back, so it is polled for
            // like the state flag.
            for (int i = 0; i < 50 && room.gameEndDialog == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/game/eatOver")
                    && r.contains("vid=v-1") && r.contains("score=0")));
            assertEquals(View.INVISIBLE, room.eatGameTopView.getVisibility());
            DefaultEatGameEndDialogFragment dialog = (DefaultEatGameEndDialogFragment) room.gameEndDialog;
            assertEquals("No. 7", dialog.highlightText);
            assertEquals(35, dialog.bestScore);
            // The expected score text keeps its trailing space exactly.
            assertEquals("Score: 0 ", ((TextView) dialog.getView().findViewById(R.id.score_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
