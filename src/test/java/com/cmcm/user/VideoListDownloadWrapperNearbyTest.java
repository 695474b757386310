/*
 * Tests the nearby list in three ways. The first calls the wrapper's nearby query with a
 * main-looper handler that copies each message, polls until one arrives, then reads the cards
 * filed under key "11". The second opens the home screen through VideoListFragmentTest's helper,
 * grants location permissions, selects the pager page that is a VideoNearbyFra and waits for its
 * empty-result text. The third reads the package's requested permissions. Setup clears key "11"
 * because the data manager is reached through getInstance and keeps its lists between tests.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nearby tab pages through the wrapper: a fresh page keeps the list's gender choice on top. */
@RunWith(RobolectricTestRunner.class)
public class VideoListDownloadWrapperNearbyTest {
    /**
     * Two videos with next_page 0. The empty-tab test replaces this handler with an empty list.
     */
    private final LocalHost host = new LocalHost(404).answer("/live/nearby", uri -> "{\"status\":200,\"data\":{\"next_page\":0,\"video_info\":["
            + "{\"vid\":\"n1\",\"uid\":\"u1\"},{\"vid\":\"n2\",\"uid\":\"u2\"}]}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        HomePageDataMgr.getInstance().removeConfig("11");
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void aFreshNearbyPageKeepsTheGenderChoiceAboveTheLives() throws Exception {
        // the nearby page puts its gender choice (1053) on top before it asks for a fresh page
        CardDataBO choice = new CardDataBO();
        choice.type = 1053;
        // The choice card is seeded under key "11" before the query, so the test can see whether a
        // fresh first page keeps it at index 0.
        HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "11").add(choice);
        final List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                results.add(Message.obtain(msg));
            }
        };

        // The query runs from the test thread and reports only through the handler, so the loop
        // below polls the looper for up to about ten seconds.
        new VideoListDownloadWrapper().queryNearbyVideo(handler, true, 1, 0, 0, null, null);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Besides what being 101, hasMore must be false to match next_page 0 in the reply.
        assertEquals(101, results.get(0).what);
        assertFalse(((VideoListDownloadWrapper.MsgResultInfo) results.get(0).obj).hasMore);
        // Expected layout: index 0 is the seeded card, indexes 1 and 2 hold one video each in
        // reply order, and index 3 is the pinned end marker, so the size is 4.
        ArrayList<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "11");
        assertEquals(1053, cards.get(0).type);
        assertEquals("n1", cards.get(1).videos.get(0).videoId);
        assertEquals("n2", cards.get(2).videos.get(0).videoId);
        // the list's end marker follows
        assertEquals(4, cards.size());
        assertTrue(cards.get(3).pinned);
    }

    /** The home's Nearby tab, with no lives near, reads No data. as the other tabs' empty pages do. */
    @Test
    public void theNearbyTabWithNoLivesReadsNoData() throws Exception {
        // The empty reply is installed after the host has started and before the home opens, so
        // the tab's first request gets it.
        host.answer("/live/nearby", uri -> "{\"status\":200,\"data\":{\"next_page\":0,\"video_info\":[]}}");
        // The permissions are granted up front so the tab can go straight to its request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.locationPermissions);
        ViewPager pager = VideoListFragmentTest.home().findViewById(R.id.home_page_view_pager);
        // instantiateItem returns each position's fragment; the loop selects whichever one is a
        // VideoNearbyFra. If none is, the current item stays unchanged and the cast below fails.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().instantiateItem(pager, i) instanceof VideoNearbyFra) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = ((VideoNearbyFra) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView().findViewById(R.id.video_nearby_on_result);
        // Polls for up to about ten seconds until the tab shows its empty-result view.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The message lists every path the host was asked for, so a failure shows what was
        // requested.
        assertTrue(host.asked.toString(), host.askedFor("/live/nearby"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No data.", empty.getText().toString());
    }

    /** The tab asks for the location permissions; a phone grants only those that the manifest asks for. */
    @Test
    public void theManifestAsksForTheLocationThatTheNearbyTabAsksFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the app manifest.
        List<String> asked = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : PermissionUtil.locationPermissions) {
            assertTrue(permission, asked.contains(permission));
        }
    }
}
