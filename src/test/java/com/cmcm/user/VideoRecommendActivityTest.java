/*
 * Opens the recommended-videos page against a local host whose one answered path returns two
 * videos with hasnext "0". The test polls until the second row is laid out. It then removes the
 * data manager's cards under key "35" and notifies the wrapper, expecting every row to go. The
 * controller is kept so teardown ends the activity before the host stops, and setup signs out
 * first so the page loads as a guest.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.user.account.AccountManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The recommended short videos' page lists the host's videos and follows the data manager's changes to them. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecommendActivityTest {
    private final LocalHost host = new LocalHost(500).answer("/VideoActivity/getRecommendVideoList", uri -> "{\"status\":200,"
            + "\"data\":{\"hasnext\":\"0\",\"list\":[{\"user\":{\"uid\":\"u1\",\"nickname\":\"anna\"},\"video\":{\"vid\":\"r1\","
            + "\"feed_id\":\"f1\"}},{\"user\":{\"uid\":\"u2\",\"nickname\":\"bo\"},\"video\":{\"vid\":\"r2\",\"feed_id\":\"f2\"}}]}}");
    /**
     * Null until the test builds the page; teardown checks it because a failure may come first.
     */
    private ActivityController<VideoRecommendActivity> page;

    @Before
    public void startServer() throws Exception {
        AccountManager.getInstance().logout();
        host.start();
    }

    @After
    public void stopServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        host.stop();
    }

    /** The page's cards taken out of the data manager, as its listeners are told, leave the list. */
    @Test
    public void cardsTakenOutOfTheDataManagerLeaveTheList() throws Exception {
        page = Robolectric.buildActivity(VideoRecommendActivity.class).setup();
        RecyclerView list = page.get().recyclerView;
        // Polls up to 100 rounds of 100 ms until position 1, the second video row, is laid out.
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two rows, one per video in the reply; unlike the activity page, no end row is
        // counted here.
        assertEquals(2, list.getChildCount());

        // Removing cards alone leaves the list as it is; the notify call with the same key makes
        // the page's listeners reload.
        HomePageDataMgr.getInstance().removeConfig("35");
        VideoListDownloadWrapper.notifyDataChanged("35");
        // Advances the looper clock by one second so updates posted with a delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
    }
}
