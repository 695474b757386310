package com.cmcm.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.search.activity.SearchActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's search button opens the search page; a typed name is searched at the host, whose failure shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    // The host keeps what it is asked and answers each request with a server error.
    private final LocalHost host = new LocalHost(500);

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private SearchActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity.start(app);
        SearchActivity act = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePageAsksForItsContentAndItsFailureShowsTheEmptyContent() throws Exception {
        SearchActivity act = open();
        SearchFragment fragment = (SearchFragment) act.getSupportFragmentManager().findFragmentById(R.id.search_container);
        assertTrue(fragment.dataFragment.isAdded());
        View empty = fragment.dataFragment.getView().findViewById(R.id.search_no_content);
        waitFor(empty);
        assertTrue(host.asked.toString(), host.askedFor("/live/interests"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aTypedNameIsSearchedAndTheFailureShowsTheEmptyState() throws Exception {
        SearchActivity act = open();
        ((EditText) act.findViewById(R.id.search_content)).setText("anna b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View noResult = act.findViewById(R.id.search_no_result);
        waitFor(noResult);
        String request = null;
        for (String r : host.asked) {
            if (r.contains("/search/searchuser")) {
                request = r;
            }
        }
        assertTrue(host.asked.toString(), request != null && request.matches(".*keyword=anna(\\+|%20)b.*"));
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(act.getString(R.string.search_no_result), ((TextView) act.findViewById(R.id.search_no_result_tv)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_delete).getVisibility());
    }
}
