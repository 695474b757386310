/*
 * Runs the badge wall activity against a local server whose list answer holds three badge URLs,
 * one of them empty. The test opens the wall for uid u42 and polls the main looper until the
 * grid's adapter has items. It then checks the item count, that the empty view is hidden, and that
 * the list request carried the uid. The server starts before each test and stops after it, so no
 * server state crosses tests.
 */
package com.cmcm.user.badge.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

/** The badge wall shows the badges that the server lists for the user, skipping empty ones. */
@RunWith(RobolectricTestRunner.class)
public class BadgeWallActivityTest {
    /**
     * The middle list entry is an empty string, so only two of these three entries should reach
     * the grid.
     */
    private final LocalHost host = new LocalHost(404).answer("/badge/list", uri -> "{\"status\":200,\"data\":{\"list\":[\"http://127.0.0.1/b1.png\",\"\","
            + "\"http://127.0.0.1/b2.png\"]}}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void theWallShowsTheUsersListedBadges() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeWallActivity.class);
        intent.putExtra("uid", "u42");
        BadgeWallActivity activity = Robolectric.buildActivity(BadgeWallActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.badge_wall_grid);
        // Loading finishes off the test thread, so each round sleeps 100 ms and then runs what was
        // posted to the main looper. There are at most 100 rounds, about 10 s, and the loop stops
        // early once the adapter is not empty.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.badge_wall_empty).getVisibility());
        assertEquals(true, host.asked.stream().anyMatch(r -> r.startsWith("/badge/list?") && r.contains("uid=u42")));
    }
}
