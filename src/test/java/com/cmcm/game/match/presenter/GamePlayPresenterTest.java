/*
 * Checks that a GamePlayPresenter built with a replay callback and a main-looper Handler passes
 * GameMatchMessage events from the default EventBus on to that callback, and that it stops after
 * destroy(). Each check idles the main looper first, so any work posted to the handler has run
 * before the fields the callback writes are read.
 */
package com.cmcm.game.match.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.cmcm.game.match.message.GameMatchMessage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The play screen's presenter hears the game's match messages and hands on a replay and the play's end. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayPresenterTest {
    /**
     * Written only by the anonymous callback below, so these fields show what the presenter
     * forwarded.
     */
    private String replayPlayId;
    private int rivalReplayRequests;

    /**
     * The message is built from the JSON's UTF-8 bytes, the form a GameMatchMessage takes from the
     * wire.
     */
    private static GameMatchMessage message(String json) {
        return new GameMatchMessage(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void matchMessagesReachTheScreenUntilDestroyed() {
        GamePlayPresenter presenter = new GamePlayPresenter(new GamePlayPresenter.ReplayCallback() {
            @Override
            public void onRivalReplayRequested() {
                rivalReplayRequests++;
            }

            @Override
            public void onReplayReady(String playId) {
                replayPlayId = playId;
            }
        }, new Handler(Looper.getMainLooper()));

        EventBus.getDefault().post(message("{\"type\":10007,\"data\":{\"playid\":\"play-2\"}}"));
        EventBus.getDefault().post(message("{\"type\":10005}"));
        // Without this idle, work posted to the handler would not have run yet and both asserts
        // would see the initial values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("play-2", replayPlayId);
        assertEquals(1, rivalReplayRequests);

        presenter.destroy();
        // Cleared so that any delivery after destroy() would be seen as a non-null value.
        replayPlayId = null;
        EventBus.getDefault().post(message("{\"type\":10007,\"data\":{\"playid\":\"play-3\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still null after the idle, so the destroyed presenter forwarded nothing from the later
        // play-3 message.
        assertNull(replayPlayId);
    }
}
