/*
 * Opens the short-video activity page with an id extra, against a local host whose one answered
 * path returns a list of two videos. The test polls until the third row is laid out. It then
 * removes the data manager's cards under key "37" and notifies the wrapper, expecting every row to
 * go. The controller is kept in a field so teardown can end the activity before the host stops.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A short video activity's page lists the activity's videos and follows the data manager's changes to them. */
@RunWith(RobolectricTestRunner.class)
public class VideoFunctionActivityTest {
    /**
     * Two entries, each with a user and a video, so the list should show two video rows plus its
     * end row.
     */
    private final LocalHost host = new LocalHost(500).answer("/VideoActivity/getActInfo", uri -> "{\"status\":200,"
            + "\"data\":{\"count\":2,\"list\":[{\"user\":{\"uid\":\"u1\",\"nickname\":\"anna\"},\"video\":{\"vid\":\"a1\","
            + "\"feed_id\":\"f1\"}},{\"user\":{\"uid\":\"u2\",\"nickname\":\"bo\"},\"video\":{\"vid\":\"a2\",\"feed_id\":\"f2\"}}]}}");
    /**
     * Null until the test builds the page; teardown checks it because a failure may come first.
     */
    private ActivityController<VideoFunctionActivity> page;

    @Before
    public void startServer() throws Exception {
        // Signs out first so the page loads as a guest, whatever an earlier test left in the
        // account manager.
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
        page = Robolectric.buildActivity(VideoFunctionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoFunctionActivity.class).putExtra("id", "act1")).setup();
        RecyclerView list = page.get().recyclerView;
        // Polls up to 100 rounds of 100 ms (about ten seconds) until position 2, the third row, is
        // laid out.
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(2) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getChildCount()); // the two videos and the list's end

        // Removing the cards alone changes nothing on screen; the notify call with the same key
        // makes the page's listeners reload, and both calls must use one key.
        HomePageDataMgr.getInstance().removeConfig("37");
        VideoListDownloadWrapper.notifyDataChanged("37");
        // Advances the looper clock by one second so updates posted with a delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
    }
}
