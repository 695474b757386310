/*
 * Robolectric tests for the search screen against a local host. Each test opens SearchActivity
 * through its start method and gets its SearchFragment. Some tests then poll, idling the main
 * looper, until a view shows or a query ends. The host answers every path with a 500 error except
 * /live/interests, which returns the string held in the interests field, so each test sets that
 * string before opening the screen. The tests cover the empty content, the pull-down refresh, the
 * rows for countries and topics, the paging of lives and a typed user search.
 */
package com.cmcm.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.http.LocalHost;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.search.activity.SearchActivity;
import com.cmcm.search.view.SearchGlobalView;
import com.cmcm.search.view.SearchTopicView;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.user.global.view.GlobalVideoListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search page asks for its content (its countries, topics and lives) and shows it, and a pull
 * down refreshes it; a typed name is searched at the host, whose failure shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    // The host keeps what it is asked and answers each request with a server error, the page's
    // content with the reply a test sets.
    private String interests;
    /**
     * Built once per test instance; the lambda reads interests at request time, so a test may
     * change it between requests.
     */
    private final LocalHost host = new LocalHost(500).answer("/live/interests", uri -> interests);

    /**
     * The host is started before each test and stopped after it, so no test sees another's
     * requests.
     */
    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * SearchActivity.start is called on the application, and the intent it started is then built
     * into an activity, so the test uses the extras that start puts on it.
     */
    private SearchActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.start(app);
        SearchActivity act = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Waits at most 100 × 100 ms for the view to become visible, idling the main looper each
     * round; on timeout it returns, and the caller's assertion fails.
     */
    private static void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePageAsksForItsContentAndItsFailureShowsTheEmptyContent() throws Exception {
        SearchActivity act = open();
        // The search fragment sits in search_container and holds the content fragment as
        // dataFragment.
        SearchFragment fragment = (SearchFragment) act.getSupportFragmentManager().findFragmentById(R.id.search_container);
        assertTrue(fragment.dataFragment.isAdded());
        View empty = fragment.dataFragment.getView().findViewById(R.id.search_no_content);
        waitFor(empty);
        // The message lists every request the host received, which helps when the check fails.
        assertTrue(host.asked.toString(), host.askedFor("/live/interests"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // the content takes the page below the search bar
        assertTrue(act.findViewById(R.id.search_content_layout).getHeight() > 0);
    }

    /** A pull down on the content starts its refresh. */
    @Test
    public void aPullDownOnTheContentStartsItsRefresh() throws Exception {
        SearchActivity act = open();
        SearchFragment fragment = (SearchFragment) act.getSupportFragmentManager().findFragmentById(R.id.search_container);
        waitFor(fragment.dataFragment.getView().findViewById(R.id.search_no_content));
        SwipeRefreshLayout refresh = fragment.dataFragment.getView().findViewById(R.id.search_content_refresh);
        assertFalse(refresh.isRefreshing());
        // The touch times start from the looper's clock and grow by 20 ms per event.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, moves to 300 and 700, then lifts at 700, a pull of 600
        // pixels at x 200, which must leave the layout refreshing.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, move[0], 200, move[1], 0));
        }
        assertTrue(refresh.isRefreshing());
    }

    /** The content's countries and topics show as their rows; a tapped country opens its lives. */
    @Test
    public void theContentsCountriesAndTopicsShowAndACountryOpensItsLives() throws Exception {
        // Two countries, France then Japan, one topic "chess", and an empty video list.
        interests = "{\"status\":200,\"data\":{\"countries\":[{\"countryCode\":\"FR\",\"countryName\":\"France\"},"
                + "{\"countryCode\":\"JP\",\"countryName\":\"Japan\"}],\"topics\":[{\"topicid\":\"t1\",\"topicname\":\"chess\"}],"
                + "\"interests\":{\"video_list\":[]}}}";
        SearchActivity act = open();
        SearchFragment fragment = (SearchFragment) act.getSupportFragmentManager().findFragmentById(R.id.search_container);
        RecyclerView list = fragment.dataFragment.getView().findViewById(R.id.content_recycler_view);
        // Rows appear only after layout, so each round measures and lays out the list in a 1000 ×
        // 2000 box until it has at least two children.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        // The first row holds the countries and the second the topics, each with its own inner
        // list that must be laid out before its children exist.
        RecyclerView countries = ((SearchGlobalView) list.getChildAt(0)).findViewById(R.id.recycler_view);
        countries.measure(0, 0);
        countries.layout(0, 0, 1000, 300);
        // The second country child is Japan, the second entry of the reply.
        assertEquals("Japan", ((TextView) countries.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView topics = ((SearchTopicView) list.getChildAt(1)).findViewById(R.id.recycler_view);
        topics.measure(0, 0);
        topics.layout(0, 0, 1000, 300);
        // A topic's name is shown with a leading "#".
        assertEquals("#chess", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        countries.getChildAt(1).performClick();
        Intent lives = shadowOf(act).getNextStartedActivity();
        assertEquals(GlobalVideoListActivity.class.getName(), lives.getComponent().getClassName());
        // The tapped country goes to the lives screen as a parcelable CountryBo whose code is the
        // reply's countryCode.
        assertEquals("JP", ((CountryBo) lives.getParcelableExtra("country")).code);
    }

    /** The next page's lives join the content; an entry that is no live is passed over. */
    @Test
    public void theNextPagesLivesJoinTheContent() throws Exception {
        // next_page 1 says that more follows; the first page holds the single live v1.
        interests = "{\"status\":200,\"data\":{\"interests\":{\"next_page\":1,\"video_list\":[{\"vid\":\"v1\"}]}}}";
        SearchActivity act = open();
        SearchDataFragment data = ((SearchFragment) act.getSupportFragmentManager().findFragmentById(R.id.search_container)).dataFragment;
        // querying is true while a request is in flight; the loop waits for the first page to end.
        for (int i = 0; i < 100 && data.querying; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The next page holds a null entry before v2, so the null must be passed over and v2 still
        // added.
        interests = interests.replace("[{\"vid\":\"v1\"}]", "[null,{\"vid\":\"v2\"}]");
        data.continueQuery();
        for (int i = 0; i < 100 && data.querying; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Looks in the home-page card list under "50" for a card whose first video is v2.
        assertTrue(HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "50").stream()
                .anyMatch(c -> !c.videos.isEmpty() && "v2".equals(c.videos.get(0).videoId)));
        // The second reply still carries next_page 1, so hasMore stays true.
        assertTrue(data.hasMore);
    }

    @Test
    public void aTypedNameIsSearchedAndTheFailureShowsTheEmptyState() throws Exception {
        SearchActivity act = open();
        ((EditText) act.findViewById(R.id.search_content)).setText("anna b");
        // Moves the main looper's clock on by 300 ms so that work delayed after the typing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View noResult = act.findViewById(R.id.search_no_result);
        waitFor(noResult);
        String request = null;
        // The last recorded /search/searchuser request is kept.
        for (String r : host.asked) {
            if (r.contains("/search/searchuser")) {
                request = r;
            }
        }
        // The space in "anna b" may be encoded as + or %20, and both are accepted.
        assertTrue(host.asked.toString(), request != null && request.matches(".*keyword=anna(\\+|%20)b.*"));
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(act.getString(R.string.search_no_result), ((TextView) act.findViewById(R.id.search_no_result_tv)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_delete).getVisibility());
        // the matches' list shows below the bar, with the height of the page
        View matches = ((PullToRefreshListView) act.findViewById(R.id.search_list)).getRefreshableView();
        assertTrue(matches.isShown() && matches.getHeight() > 0);
    }
}
