package com.cmcm.user.badge.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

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
    private HttpServer server;
    private volatile String askedUid;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/badge/list", exchange -> {
            askedUid = exchange.getRequestURI().getQuery();
            byte[] bytes = ("{\"status\":200,\"data\":{\"list\":[\"http://127.0.0.1/b1.png\",\"\","
                    + "\"http://127.0.0.1/b2.png\"]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theWallShowsTheUsersListedBadges() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeWallActivity.class);
        intent.putExtra("uid", "u42");
        BadgeWallActivity activity = Robolectric.buildActivity(BadgeWallActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.badge_wall_grid);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.badge_wall_empty).getVisibility());
        assertEquals(true, askedUid != null && askedUid.contains("uid=u42"));
    }
}
