/*
 * Drives PrivacyListPresenter and PrivacyListAct against a local server whose
 * /UserPrivacy/userList reply each test sets through the reply field. Presenter calls land on
 * ScreenView, which records pages and counts errors, and the tests sleep and idle the main looper
 * until something arrives. One case scrolls the activity's list past a failing page and checks
 * which page numbers the server was asked for.
 */
package com.cmcm.cmlive.activity.privacy.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.privacy.PrivacyListAct;
import com.cmcm.cmlive.activity.privacy.bean.PrivacyUserItemInfo;
import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;
import com.cmcm.cmlive.activity.privacy.view.PrivacyListView;
import com.cmcm.live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy list page: the presenter asks the server for a page of users and hands it to the screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyListPresenterTest {
    /**
     * Volatile so that each reply the test thread sets is visible to the answer lambda when a
     * request comes in.
     */
    private volatile String reply;
    private final LocalHost host = new LocalHost(404).answer("/UserPrivacy/userList", uri -> reply);

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /** Records what the presenter shows. */
    static class ScreenView implements PrivacyListView<PrivacyUserItemInfo, UserItemInfo> {
        final List<PrivacyUserItemInfo> pages = new ArrayList<>();
        int errors;

        @Override public void addItem(PrivacyUserItemInfo item) { pages.add(item); }
        @Override public void removeItem(PrivacyUserItemInfo item) { pages.add(item); }
        @Override public void showEmpty() { }
        @Override public void updateItem(String id, UserItemInfo item) { }
        @Override public void hideLoading() { }
        @Override public void setRefreshing(boolean refreshing) { }
        @Override public void showError() { errors++; }
        @Override public void showLoading() { }
    }

    private void waitFor(ScreenView view) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, until a page or an error shows; each
        // idle runs what was posted to the main looper.
        for (int i = 0; i < 100 && view.pages.isEmpty() && view.errors == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheFirstPageOfHiddenUsersIntoTheScreen() throws Exception {
        reply = "{\"status\":200,\"data\":[{\"uid\":\"u1\",\"nickname\":\"Ann\",\"invisible\":1},{\"uid\":\"u2\",\"invisible\":0}]}";
        ScreenView view = new ScreenView();

        new PrivacyListPresenter(view).loadList("friends");
        waitFor(view);

        assertEquals(1, view.pages.size());
        assertEquals(2, view.pages.get(0).userItems.size());
        assertTrue(view.pages.get(0).userItems.get(0).isHidden());
        // The request's query carries the tab passed to loadList and the first page number.
        assertTrue(host.asked.toString().contains("type=friends"));
        assertTrue(host.asked.toString().contains("page=1"));
    }

    /**
     * The friends tab of the privacy screen: a next page that fails is asked for again when the
     * user scrolls to the end once more, so no page is skipped.
     */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        StringBuilder users = new StringBuilder();
        // Twenty users form the first page; the loop below waits until the adapter counts 21
        // items.
        for (int i = 0; i < 20; i++) {
            users.append(i == 0 ? "" : ",").append("{\"uid\":\"u").append(i).append("\",\"nickname\":\"User ").append(i).append("\"}");
        }
        reply = "{\"status\":200,\"data\":[" + users + "]}";
        PrivacyListAct act = Robolectric.buildActivity(PrivacyListAct.class).setup().get();
        RecyclerView list = act.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.privacy_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 21; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // From here on, every page request gets status 500.
        reply = "{\"status\":500}";
        // Scrolling far past the end asks for page 2, which fails.
        list.scrollBy(0, 100000);
        waitForAsked(2);
        // Scrolling back a little and down again reaches the end a second time, which must ask for
        // page 2 again, not page 3.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitForAsked(3);

        List<String> pages = new ArrayList<>();
        for (String asked : host.asked) {
            if (asked.contains("type=friends")) {
                // Keeps only the page number of each friends request, so a request with page=2
                // becomes "2".
                pages.add(asked.replaceAll(".*page=(\\d+).*", "$1"));
            }
        }
        // First load, the failed next page, then the same page retried: 1, 2, 2.
        assertEquals(Arrays.asList("1", "2", "2"), pages);
    }

    private void waitForAsked(int friendsPages) throws InterruptedException {
        // Counts only friends requests and waits up to about ten seconds for the count to reach
        // friendsPages.
        for (int i = 0; i < 100 && host.asked.stream().filter(r -> r.contains("type=friends")).count() < friendsPages; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the reply reaches the screen
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefusedListShowsTheError() throws Exception {
        // With status 500, the presenter must call showError once and add no page.
        reply = "{\"status\":500}";
        ScreenView view = new ScreenView();

        new PrivacyListPresenter(view).loadList("fans");
        waitFor(view);

        assertEquals(0, view.pages.size());
        assertEquals(1, view.errors);
    }
}
