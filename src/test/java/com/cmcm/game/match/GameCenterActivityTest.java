/*
 * Robolectric tests drive the game centre, a game's detail screen and its match screen against a
 * local host whose hub list answer each test can set. The first test keeps the default status-500
 * body and checks that the empty notice shows. The second supplies one game before the centre
 * starts, taps it, replays each started intent into the next activity, and follows the play button
 * into matching. Only the hub list route is answered, so the pool request gets 404, and that is
 * how the matching failure is reached.
 */
package com.cmcm.game.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game centre asks the host for its games (an answer without data shows its empty notice), a
 * game's detail opened with the centre's extra shows the game from the list, and its play button
 * starts a match that asks to join the game's pool; the pool's answer failing stops the search.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
    /**
     * The route's lambda reads this field on each request, so a test must set it before the centre
     * asks for its games.
     */
    private String hubList = "{\"status\":500}";
    private final LocalHost host = new LocalHost(404).answer("/gameHub/hubList", uri -> hubList);

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Each round sleeps 100 ms and then drains the main looper; 20 rounds give the host about two
     * seconds to answer.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void centreAsksForItsGamesAndShowsEmptyWithoutThem() throws Exception {
        GameCenterActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GameCenterActivity centre = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
        idle(20);

        assertTrue(host.askedFor("/gameHub/hubList"));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.empty_notice).getVisibility());
        // With no games, the grid is gone rather than merely empty.
        assertEquals(View.GONE, centre.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aListedGameOpensItsDetailAndPlayAsksToJoinItsPool() throws Exception {
        hubList = "{\"status\":200,\"data\":[{\"gameid\":\"g7\",\"title\":\"Pool\",\"playnum\":35}]}";
        // Built without the start helper's intent; the games still load.
        GameCenterActivity centre = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        idle(20);
        RecyclerView grid = centre.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // A manual measure and layout creates the grid's item views so the first can be tapped.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).performClick();

        Intent intent = shadowOf(centre).getNextStartedActivity();
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        idle(20);

        // The detail stays open, so it found the tapped game from the extra the centre passed.
        assertFalse(detail.isFinishing());
        assertEquals("Pool", ((TextView) detail.findViewById(R.id.game_name)).getText().toString());
        assertEquals("35 players", ((TextView) detail.findViewById(R.id.game_players)).getText().toString());

        detail.findViewById(R.id.game_detail_play).performClick();
        Intent matchIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GameMatchActivity.class.getName(), matchIntent.getComponent().getClassName());
        GameMatchActivity match = Robolectric.buildActivity(GameMatchActivity.class, matchIntent).setup().get();
        idle(20);

        // addPool was requested but has no route, so the host's 404 stops matching and the status
        // shows the network-error text.
        assertTrue(host.askedFor("/gameHub/addPool"));
        assertFalse(match.matching);
        assertEquals(match.getString(R.string.tips_network_error),
                ((TextView) match.findViewById(R.id.game_match_status)).getText().toString());
    }
}
