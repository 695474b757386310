package com.cmcm.contribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.cmlive.activity.fragment.TopContributionFragment;
import com.cmcm.cmlive.activity.fragment.TopContributionFragmentNew;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.view.FlashNameLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A host's contribution rank, opened as the profile's top contributors open it, asks the host for
 * each ranking; the day's ranking shows its top contributor above the rows of the others, each
 * with the coins given, and a tap on a row opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class TopContributionActTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] bytes = ("{\"status\":200,\"data\":{\"my_rank\":-1,\"list\":["
                    + "{\"uid\":\"u2\",\"nickname\":\"Bea\",\"level\":\"3\",\"contribute\":500},"
                    + "{\"uid\":\"u1\",\"nickname\":\"Ann\",\"level\":\"9\",\"contribute\":900},"
                    + "{\"uid\":\"u3\",\"nickname\":\"Cal\",\"level\":\"1\",\"contribute\":120}]}}").getBytes("UTF-8");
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

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TopContributionFragment dayRanking() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        TopContributionAct.startWithDetails(profile, "h1", "Hostess", "");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        TopContributionAct act = Robolectric.buildActivity(TopContributionAct.class, intent).setup().get();
        idle(20);
        assertTrue(asked.contains("/contribution/getTopDayContribute"));
        TopContributionFragmentNew rank = (TopContributionFragmentNew) act.getSupportFragmentManager().getFragments().get(0);
        return (TopContributionFragment) rank.getChildFragmentManager().getFragments().get(1);
    }

    @Test
    public void showsTheHostsContributorsByCoins() throws Exception {
        View page = dayRanking().getView();
        assertEquals("Ann", ((FlashNameLayout) page.findViewById(R.id.top_fan_no1_name)).getTextView().getText().toString());
        assertEquals("900", ((TextView) page.findViewById(R.id.top_fan_no1_contri_num)).getText().toString());
        ListView list = page.findViewById(R.id.top_fan_list).findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View bea = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Bea", ((FlashNameLayout) bea.findViewById(R.id.top_fan_item_name)).getTextView().getText().toString());
        assertEquals("500", ((TextView) bea.findViewById(R.id.top_fan_item_no1_contri_num)).getText().toString());
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aTapOnARowOpensThatUsersProfile() throws Exception {
        TopContributionFragment day = dayRanking();
        ListView list = day.getView().findViewById(R.id.top_fan_list).findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row), row, 0);

        Intent open = shadowOf(day.getActivity()).getNextStartedActivity();
        assertEquals(AnchorAct.class.getName(), open.getComponent().getClassName());
        assertEquals("u3", open.getStringExtra("uid"));
    }
}
