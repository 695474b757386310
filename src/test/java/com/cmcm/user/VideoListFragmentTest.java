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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.start.AppStart;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.FlashNameLayout;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.torrovex.tasksystem.banner.BannerManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

/** The home's featured feed asks the host for its lives, shows a card for each, a tap opens the player, and a pull asks again. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    // The host answers the featured list: two lives on its first page, the last one on its second; all else fails.
    private final LocalHost host = new LocalHost(500).answer("/live/featurelist", uri -> uri.contains("page_index=1")
            ? "{\"status\":200,\"data\":{\"next_page\":1,\"video_info\":["
                    + "{\"vid\":\"v1\",\"userid\":\"u1\",\"uname\":\"anna\",\"title\":\"morning run\"},"
                    + "{\"vid\":\"v2\",\"userid\":\"u2\",\"uname\":\"bo\",\"title\":\"cooking\"}]}}"
            : uri.contains("page_index=2") ? "{\"status\":200,\"data\":{\"next_page\":0,\"video_info\":["
                    + "{\"vid\":\"v3\",\"userid\":\"u3\",\"uname\":\"cy\",\"title\":\"chess\"}]}}" : null);

    @Before
    public void startServer() throws Exception {
        AccountManager.getInstance().logout();
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        // The home's lists outlive the test (a singleton): the next test's player would page them.
        com.cmcm.homepage.presenter.HomePageDataMgr.getInstance().clearCardList("1");
        BannerManager.getInstance().bannerData = null;
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The feature feed of the home, once the card at the position shows a live. */
    private static RecyclerView openFeed(VideoListActivity home, int position) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.home_page_view_pager);
        VideoListFragment feature = (VideoListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = feature.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && name(list, position) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static String name(RecyclerView list, int position) {
        View card = list.getLayoutManager().findViewByPosition(position);
        FlashNameLayout name = card == null ? null : card.findViewById(R.id.user_name_tv);
        return name == null ? null : name.getTextView().getText().toString();
    }

    static VideoListActivity home() {
        return homeController().get();
    }

    private static ActivityController<VideoListActivity> homeController() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        ActivityController<VideoListActivity> home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home.get()).getNextStartedActivity(); // the login page a guest is sent to
        return home;
    }

    @Test
    public void theHostsLivesShowAsCardsAndATapOpensThePlayer() throws Exception {
        VideoListActivity home = home();
        RecyclerView list = openFeed(home, 1);

        assertTrue(host.asked.toString(), host.askedFor("/live/featurelist"));
        assertEquals("anna", name(list, 0));
        assertEquals("bo", name(list, 1));
        assertEquals("cooking", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.video_desc_tv)).getText().toString());

        list.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CMVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v2", ((VideoDataInfo) intent.getParcelableExtra("extra_video_info")).videoId);
    }

    @Test
    public void theNextPageFollowsTheFirst() throws Exception {
        RecyclerView list = openFeed(home(), 2);

        assertEquals("cy", name(list, 2));
        assertEquals("chess", ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.video_desc_tv)).getText().toString());
    }

    /**
     * A sign-in opens a new home over the guest's: the guest's home going once the new one shows
     * the feed leaves the new home its cards, and its next page.
     */
    @Test
    public void theNewHomeKeepsItsFeedWhenTheOldHomeGoes() throws Exception {
        ActivityController<VideoListActivity> guests = homeController();
        openFeed(guests.get(), 1);
        VideoListActivity signedIn = home();
        RecyclerView list = openFeed(signedIn, 1);
        guests.get().finish();
        guests.pause().stop().destroy();
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the three lives and the list's end
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** A banner of the web page kind (7) at the feed's head opens its page when tapped. */
    @Test
    public void aWebPageBannerOpensItsPage() throws Exception {
        host.answer("/banner/bannerToList", uri -> "{\"status\":200,\"data\":[{\"id\":\"b1\",\"bannertype\":7,"
                + "\"url\":\"http://127.0.0.1/event.html\"}]}");
        VideoListActivity home = home();
        RecyclerView list = openFeed(home, 1);
        View head = list.getLayoutManager().findViewByPosition(0);
        for (int i = 0; i < 100 && !(head instanceof RecyclerViewBanner); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            head = list.getLayoutManager().findViewByPosition(0);
        }
        assertTrue(head instanceof RecyclerViewBanner);
        ((RecyclerView) ((RecyclerViewBanner) head).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAct.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/event.html", page.getStringExtra("url"));
    }

    /**
     * A finger's pull down the feed's top brings its spinner down; once the spinner is at its place,
     * as the phone draws its frames (the start's), the feed asks the host for its lives again.
     */
    @Test
    public void aPullDownTheFeedAsksForItsLivesAgain() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        VideoListActivity home = home();
        RecyclerView list = openFeed(home, 2);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        long asked = firstPages();

        View window = home.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + list.getWidth() / 2f,
                    at[1] + list.getHeight() * Math.min(i, 10) / 10f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        for (int i = 0; i < 100 && (firstPages() == asked || pull.isRefreshing()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            AppStart.frame(window);
        }

        assertEquals(asked + 1, firstPages());
    }

    private long firstPages() {
        return host.asked.stream().filter(r -> r.contains("featurelist?gender=1&page_index=1&")).count();
    }
}
