/*
 * A Robolectric test posts drawing-pad messages on the default EventBus to a viewer-side
 * controller and checks what the controller queues. The controller is built for room-1 with its
 * last flag false, set to game step 4 with a known game id and drawer, and then fed a duplicate
 * stroke and a stroke from another game. release runs in tearDown whenever a controller was built.
 */
package com.cmcm.game.drawinggame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cmcm.game.drawinggame.msgcontent.DrawingGameDoodlePadMsgContent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A viewer's drawing game takes the drawer's strokes of the current game in order, once each,
 * and keeps them until its pad is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingGameControllerTest {
    private DrawingGameController controller;

    /**
     * Builds a message with sync type 1 for the given game id, queue position and stroke text.
     */
    private static DrawingGameDoodlePadMsgContent doodle(String gameId, int position, String stroke) {
        return new DrawingGameDoodlePadMsgContent("{\"gameid\":\"" + gameId + "\",\"synctype\":1,\"position\":"
                + position + ",\"doodle\":\"" + stroke + "\"}");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.release();
        }
    }

    @Test
    public void viewerKeepsTheDrawersStrokesInOrderUntilThePadIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new DrawingGameController(activity, null, null, null, "room-1", false);
        controller.gameStep = 4;
        controller.progressInfo.gameId = "game-1";
        controller.progressInfo.askedUid = "drawer";

        // Position 1 is posted twice and a game-0 stroke comes between, so of these four messages
        // only position 1 once and game-1's position 2 should be kept.
        EventBus.getDefault().post(doodle("game-1", 1, "{p:[0.1,0.1,0.2,0.2]}"));
        EventBus.getDefault().post(doodle("game-1", 1, "{p:[0.1,0.1,0.2,0.2]}"));
        EventBus.getDefault().post(doodle("game-0", 2, "{p:[0.5,0.5]}"));
        EventBus.getDefault().post(doodle("game-1", 2, "{p:[0.3,0.3,0.4,0.4]}"));
        shadowOf(Looper.getMainLooper()).idle();

        // Two queued entries, the second being position 2's stroke.
        assertEquals(2, controller.progressInfo.pendingDoodleData.size());
        assertEquals("{p:[0.3,0.3,0.4,0.4]}", controller.progressInfo.pendingDoodleData.get(1));
        assertEquals(1, controller.progressInfo.doodleMode);
    }
}
