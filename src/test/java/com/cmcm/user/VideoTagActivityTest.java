package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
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

/** A short video tag's page (a video's #tag opens it) lists the tag's videos and plays them. */
@RunWith(RobolectricTestRunner.class)
public class VideoTagActivityTest {
    /** Whether the host says that more of the tag's videos follow. */
    private volatile String hasNext = "1";
    private final LocalHost host = new LocalHost(500).answer("/VideoActivity/getActionVideoList", uri -> "{\"status\":200,"
            + "\"data\":{\"hasnext\":\"" + hasNext + "\",\"list\":[{\"user\":{\"uid\":\"u3\",\"nickname\":\"cara\"},\"video\":{\"vid\":\"t1\","
            + "\"feed_id\":\"g1\"}},{\"user\":{\"uid\":\"u4\",\"nickname\":\"dan\"},\"video\":{\"vid\":\"t2\",\"feed_id\":\"g2\"}}]}}")
            // the page the player asks for past the tag's last video
            .answer("/live/pointlist", uri -> "{\"status\":200,\"data\":{\"video_info\":[{\"vid\":\"p1\",\"userid\":\"u5\","
                    + "\"status\":3,\"feedid\":\"g3\"}],\"next_page\":0}}");

    @Before
    public void startServer() throws Exception {
        AccountManager.getInstance().logout();
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * A tapped video opens the player, which pages on to the tag's next video, and past the tag's
     * last one to the next page of the tag's videos.
     */
    @Test
    public void theTappedVideosPlayerPagesPastTheTagsLastVideo() throws Exception {
        VideoTagActivity tagPage = Robolectric.buildActivity(VideoTagActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), VideoTagActivity.class).putExtra(VideoTagActivity.EXTRA_TAG_TITLE, "dance")).setup().get();
        RecyclerView list = tagPage.recyclerView;
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CMVideoPlayerActivity player = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        VideoShortFraTest.pageTo(player, 1);
        assertEquals("t2", player.currentFragment.videoInfo.videoId);
        for (int i = 0; i < 100 && player.viewPager.getAdapter().getCount() == 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.asked.toString(), host.askedFor("/live/pointlist?keyword=dance&"));
        VideoShortFraTest.pageTo(player, 2); // after the tag's two videos, which stay
        assertEquals(2, player.currentPage);
        assertEquals("p1", player.currentFragment.videoInfo.videoId);
    }

    /** The tag's cards taken out of the data manager, as its listener is told, leave the list. */
    @Test
    public void cardsTakenOutOfTheDataManagerLeaveTheList() throws Exception {
        hasNext = "0"; // the tag's two videos are all, so no later page brings them back
        VideoTagActivity tagPage = Robolectric.buildActivity(VideoTagActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), VideoTagActivity.class).putExtra(VideoTagActivity.EXTRA_TAG_TITLE, "dance")).setup().get();
        RecyclerView list = tagPage.recyclerView;
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());

        HomePageDataMgr.getInstance().removeConfig(tagPage.adapter.categoryId);
        tagPage.adapter.onDataChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
    }
}
