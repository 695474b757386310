/*
 * Calls the wrapper's world-list query with a main-looper handler, using a reply string set by
 * each test. It then checks the delivered message, the cards filed under key "75", and the page
 * state kept in the WorldListParameter singleton. The load helper turns the asynchronous call into
 * a returned message by copying what the handler receives and polling for it. Setup clears key
 * "75" so cards from earlier tests do not mix in.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cm.common.http.LocalHost;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.World.bean.WorldListParameter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The world lists page through the wrapper: a page of the world list is filed under its key. */
@RunWith(RobolectricTestRunner.class)
public class VideoListDownloadWrapperWorldTest {
    /**
     * Volatile because the host's handler reads it when a request arrives, which may be on another
     * thread than the one that sets it.
     */
    private volatile String reply;
    private final LocalHost host = new LocalHost(404).answer("/Index/world", uri -> reply);

    @Before
    public void startServer() throws Exception {
        host.start();
        HomePageDataMgr.getInstance().removeConfig("75");
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Returns the first message, or null if none arrived within about ten seconds; assertNotNull
     * then fails plainly instead of with an index error.
     */
    private Message load(boolean fromHead) throws InterruptedException {
        final List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
        new VideoListDownloadWrapper().queryWorldList(handler, 1, fromHead);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first message is returned; any later ones are ignored.
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void aWorldPageIsFiledUnderItsKeyWithTheNextPagesState() throws Exception {
        // Three entries with v1 repeated, next_page 1, current_num 2, supplement 1 and
        // original_page 4.
        reply = "{\"status\":200,\"data\":{\"next_page\":1,\"video_info\":{\"current_num\":2,"
                + "\"supplement\":1,\"original_page\":4,\"video_list\":[{\"vid\":\"v1\",\"uid\":\"u1\"},"
                + "{\"vid\":\"v2\",\"uid\":\"u2\"},{\"vid\":\"v1\",\"uid\":\"u1\"}]}}}";

        Message msg = load(true);

        assertNotNull(msg);
        assertEquals(101, msg.what);
        VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        assertEquals(1, info.resultCode);
        assertTrue(info.hasMore);
        List<String> videoIds = new ArrayList<>();
        for (CardDataBO card : HomePageDataMgr.getInstance()
                .getCardList(HomePageDataMgr.DataType.HOME_PAGE, "75")) {
            // Cards with no videos, such as a list-end row, are skipped so only video ids are
            // compared.
            if (!card.videos.isEmpty()) {
                videoIds.add(card.videos.get(0).videoId);
            }
        }
        // The repeated video is kept once.
        assertEquals(2, videoIds.size());
        assertEquals("v1", videoIds.get(0));
        assertEquals("v2", videoIds.get(1));
        // The expected 4 appears in the reply only as original_page, and 2 as current_num.
        WorldListParameter.Parameter param = WorldListParameter.getInstance().getParameter();
        assertEquals(2, param.pageSize);
        assertEquals(1, param.pageIndex);
        assertEquals(4, param.currentNum);
    }

    @Test
    public void aRefusedPageIsANetworkFailure() throws Exception {
        // A body that is not JSON; the result must report a network error, not an empty page.
        reply = "not json";

        // Loads with fromHead false, the other branch of the query's argument.
        Message msg = load(false);

        assertNotNull(msg);
        VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        assertEquals(2, info.resultCode);
        assertTrue(info.networkError);
    }
}
