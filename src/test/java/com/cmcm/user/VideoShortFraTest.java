/*
 * Drives the home's Videos tab under Robolectric against a LocalHost that serves a short-video
 * list and one category page. showVideos opens the home the way the app does, moves its pager to
 * the page titled with the short-video tab string, and polls until the second card is laid out;
 * the tests then read cards through name. The videos field is read inside the host's answer each
 * time a request comes in, so a test that changes it changes the next reply, which is how the
 * pull-down test gets an empty list. pageTo is static and is also used by the tag page's test.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.start.AppStart;
import com.cmcm.user.account.AccountManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/** The home's Videos tab asks the host for the short videos and shows a card for each. */
@RunWith(RobolectricTestRunner.class)
public class VideoShortFraTest {
    // Two short videos and an entry that names no video (skipped).
    private volatile String videos = "[{\"user\":{\"uid\":\"u1\",\"nickname\":\"anna\"},\"video\":{\"vid\":\"s1\","
            + "\"feed_id\":\"f1\",\"like_num\":7}},{\"user\":{\"uid\":\"u9\"},\"video\":{}},"
            + "{\"user\":{\"uid\":\"u2\",\"nickname\":\"bo\"},\"video\":{\"vid\":\"s2\",\"feed_id\":\"f2\"}}]";
    /**
     * Each answer is a lambda, so the list reply is built from videos when the request arrives,
     * not when this field is made; the video-less entry sits between the two real ones, so anna
     * and bo land at positions 0 and 1 only if no card is made for it.
     */
    private final LocalHost host = new LocalHost(500).answer("/short/videolist", uri -> "{\"status\":200,\"data\":"
            + "{\"hasnext\":\"0\",\"list\":" + videos + "}}")
            // the page the player asks for past the tab's last video
            .answer("/short/categorylist", uri -> "{\"status\":200,\"data\":{\"video_info\":[{\"vid\":\"s3\","
                    + "\"userid\":\"u3\",\"status\":3,\"feedid\":\"f3\"}],\"next_page\":1}}");

    @Before
    public void startServer() throws Exception {
        // The account manager is a shared singleton, so logging out here starts each test signed
        // out whatever an earlier test left.
        AccountManager.getInstance().logout();
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        // Drops the card list the data manager keeps under "22", so cards loaded in this test
        // don't carry into the next one.
        HomePageDataMgr.getInstance().clearCardList("22");
        // aPullDownWithNoVideosLeftEmptiesTheList turns real view animations on; they are turned
        // back off here so later tests don't run with them.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Returns the publisher name on the card laid out at position, or null while that card isn't
     * laid out or lacks the name view; the polling loops treat null as not ready yet.
     */
    private static String name(RecyclerView list, int position) {
        View card = list.getLayoutManager().findViewByPosition(position);
        TextView name = card == null ? null : card.findViewById(R.id.short_video_publisher_name);
        return name == null ? null : name.getText().toString();
    }

    /**
     * launch records a start intent on the caller, and the home is built from that intent, so the
     * home opens as the app opens it.
     */
    private static RecyclerView showVideos() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.home_page_view_pager);
        // If no page title matches, the pager stays where it is and the cast to VideoShortFra
        // below fails.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (home.getString(R.string.home_tab_title_short_video).equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        VideoShortFra videos = (VideoShortFra) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = videos.getView().findViewById(R.id.recycler_view);
        // Polls at most 100 times, 100 ms apart (about 10 s): the real sleep lets the network
        // reply arrive, and idle runs what it posted to the main thread; the loop does not fail on
        // timeout, the asserts that follow do.
        for (int i = 0; i < 100 && name(list, 1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void theHostsShortVideosShowAsCards() throws Exception {
        RecyclerView list = showVideos();
        // On failure the message lists every request the host recorded.
        assertTrue(host.asked.toString(), host.askedFor("/short/videolist"));
        assertEquals("anna", name(list, 0));
        assertEquals("bo", name(list, 1));
        // like_num 7 in the first entry shows as the text "7" on the first card.
        assertEquals("7", ((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.like_count_tv)).getText().toString());
    }

    /**
     * Sets the page, then steps the main looper 50 ms of fake time at a time, at most 40 steps (2
     * s), until the player's currentPage reports the new page.
     */
    static void pageTo(CMVideoPlayerActivity player, int page) {
        player.viewPager.setCurrentItem(page);
        for (int i = 0; i < 40 && player.currentPage != page; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            player.viewPager.computeScroll(); // as each frame drawn moves the pager on
        }
    }

    /**
     * A tapped video opens the player, which pages on to the tab's next video, and past the tab's
     * last one to the next page's.
     */
    @Test
    public void theTappedVideosPlayerPagesToTheNextVideo() throws Exception {
        RecyclerView list = showVideos();
        list.getLayoutManager().findViewByPosition(0).performClick();
        // The click starts the player on the application, so the intent is taken from the
        // application's shadow and not an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CMVideoPlayerActivity player = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The player starts with the tab's two playable videos and nothing more.
        assertEquals(2, player.viewPager.getAdapter().getCount());
        pageTo(player, 1);
        assertEquals("s2", player.currentFragment.videoInfo.videoId);
        // Reaching the last video makes the player ask for the next page; the wait ends once the
        // adapter count grows past 2.
        for (int i = 0; i < 100 && player.viewPager.getAdapter().getCount() == 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.asked.toString(), host.askedFor("/short/categorylist"));
        // Page 2 exists only after s3 from the category page has been appended.
        pageTo(player, 2);
        assertEquals("s3", player.currentFragment.videoInfo.videoId);
    }

    /**
     * A finger's pull down the list from its top; the phone then draws its frames (a pager settling on
     * the list's page, the spinner going to its place) until the empty hint shows.
     */
    static void pullDown(RecyclerView list, View empty) throws InterruptedException {
        // Touches go to the root view so the whole hierarchy, the pager included, handles the
        // gesture.
        View window = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // While the list's left edge isn't at 0 in the window the pager is still settling, so
        // frames are drawn until it is.
        for (int i = 0; i < 40 && at[0] != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppStart.frame(window);
            list.getLocationInWindow(at);
        }
        // Every event shares this down time; the path runs down the list's centre line, with y =
        // at[1] + height * i / 10, so i = 0 is the top, i = 5 half way and i = 10 and the up (i =
        // 11, capped by min) the bottom.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + list.getWidth() / 2f,
                    at[1] + list.getHeight() * Math.min(i, 10) / 10f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // Then waits up to 100 rounds of 25 ms for the empty hint to become visible; the caller's
        // asserts decide the outcome.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            AppStart.frame(window);
        }
    }

    /** A pull down the tab once the host has no videos left takes the cards off the list, as the empty hint shows. */
    @Test
    public void aPullDownWithNoVideosLeftEmptiesTheList() throws Exception {
        // Turned on for this test only; stopServer turns it off again.
        ShadowView.setUseRealViewAnimations(true);
        RecyclerView list = showVideos();
        // Two children, since the entry with no video makes no card.
        assertEquals(2, list.getChildCount());

        // The host builds its next list reply from this, so the refresh receives no videos.
        videos = "[]";
        // The empty hint is found from the list's parent's parent, not inside the list.
        View empty = ((View) list.getParent().getParent()).findViewById(R.id.video_new_on_result);
        pullDown(list, empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, list.getChildCount());
    }
}
