/*
 * Drives the fans list against a LocalHost that answers the follower-list path with the current
 * followers text and other paths with an empty success. openFansList logs a user in, then starts
 * FavorActivity from the intent the profile's start call produces. It waits for the list request
 * and lays the rows out so the ListView creates its children, which the tests then find by their
 * name text. The After method stops the host and logs out, so account state does not carry into
 * the next test.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.FollowFra;
import com.cmcm.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A profile's fans count opens the fans list: it asks the host, shows a row per fan, and a row's follow asks the host. */
@RunWith(RobolectricTestRunner.class)
public class FavorActivityTest {
    /**
     * Not final: the pull-up test reassigns it mid-run, and the answer lambda reads it on each
     * request, so null is how that test gets one failed page.
     */
    private String followers = "{\"status\":200,\"data\":{\"list\":["
            + "{\"uid\":\"u1\",\"nickname\":\"Ann\",\"ship\":0},{\"uid\":\"u2\",\"nickname\":\"Bea\",\"ship\":0}]}}";
    private final LocalHost host = new LocalHost(404)
            .answer("/follow/getfollowerlist", uri -> followers)
            .answer("/", uri -> "{\"status\":200,\"data\":{}}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Each round sleeps 100 ms so the host's answer on a background thread can arrive, then runs
     * the main looper's queued work; 20 rounds wait about 2 s.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the fans list as the profile header's fans count does, and returns its rows laid out. */
    private ListView openFansList() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        AccountInfo anchor = new AccountInfo();
        anchor.uid = "7001";
        anchor.nickname = "anna";
        anchor.isShowOff = 1;
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        FavorActivity.startWithAccount(profile, UserUtils.PageKind.FOLLOWERS, anchor, 3);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        FavorActivity act = Robolectric.buildActivity(FavorActivity.class, intent).setup().get();
        idle(20);
        // The request list is the failure message, so a failed check shows what the host was
        // actually asked.
        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/follow/getfollowerlist ") && r.contains("userid=7001")));
        ListView rows = ((PullToRefreshListView) act.followersFra.getView().findViewById(R.id.followers_list)).getRefreshableView();
        // A ListView has no children until it is laid out, and row only looks at laid-out
        // children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private static View row(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.follow_name);
            // Children without a follow_name text, or with another name, are skipped; null means
            // no such row was laid out.
            if (text != null && name.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFansListShowsTheHostsUsersAndARowsFollowAsksTheHost() throws Exception {
        ListView rows = openFansList();
        assertNotNull(row(rows, "Ann"));
        View bea = row(rows, "Bea");
        assertNotNull(bea);

        bea.findViewById(R.id.follow_btn).performClick();
        idle(20);
        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/follow/follow ") && r.contains("favid=u2")));
        // once the host has answered, the row shows that the fan is followed
        rows.layout(0, 0, 1080, 1920);
        ImageView status = row(rows, "Bea").findViewById(R.id.follow_status);
        assertEquals(R.drawable.following_icon, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedPullUpIsAskedForAgainByTheNextPull() throws Exception {
        ListView rows = openFansList();
        FollowFra fans = ((FavorActivity) rows.getContext()).followersFra;
        // This page request fails; the next one gets a single fan. The expected page indexes 1, 2,
        // 2 show that the failed second page is asked for again, not skipped to 3.
        followers = null;
        fans.onPullUpToRefresh(null);
        idle(20);
        followers = "{\"status\":200,\"data\":{\"list\":[{\"uid\":\"u3\",\"nickname\":\"Cal\",\"ship\":0}]}}";
        fans.onPullUpToRefresh(null);
        idle(20);
        List<String> pages = host.asked.stream().filter(r -> r.startsWith("/follow/getfollowerlist "))
                .map(r -> r.replaceAll(".*page_index=(\\d+).*", "$1")).collect(Collectors.toList());
        assertEquals("[1, 2, 2]", pages.toString());
    }
}
