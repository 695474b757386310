/*
 * Tests the anchor page, opened through startWithAccount with an AccountInfo for uid 7001,
 * nickname anna, 12 followers and 340 diamonds, so the header can show these before any reply. The
 * host answers switch, guard and badge requests from the field, and single tests add answers for
 * feed, replay and profile requests before opening the page. Tests that need a signed-in user sign
 * in 5005 first; stopServer turns that user's function switch back off through
 * ServiceConfigManager and logs out, since both live in singletons across tests. shows searches a
 * view tree for a text, and the tests poll the main looper until the expected request or rows
 * appear.
 */
package com.cmcm.user.anchorpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.adapter.LiveReplayAdapter;
import com.cmcm.user.anchorpage.fragment.PersonalFra;
import com.cmcm.user.fra.LiveRecordFragment;
import com.cmcm.user.view.AnchorBottomLayout;
import com.cmcm.view.FlashNameLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's user card opens the anchor's page: the header shows the anchor, and the follow bar asks the host. */
@RunWith(RobolectricTestRunner.class)
public class AnchorActTest {
    // The host keeps what it is asked and answers each request with a server error, so the
    // page's failure paths run.
    private final LocalHost host = new LocalHost(500)
            .answer("/offon/all", uri -> "{\"status\":200,\"data\":{\"user_function_switch\":\"1\"}}")
            .answer("/guard/list", uri -> "{\"status\":200,\"data\":{\"guard_status\":1,\"list\":["
                    + "{\"uid\":\"g1\",\"name\":\"Gus\",\"avatar\":\"http://img/g1.png\"},"
                    + "{\"uid\":\"g2\",\"name\":\"Gil\",\"avatar\":\"http://img/g2.png\"}]}}")
            .answer("/badge/list", uri -> "{\"status\":200,\"data\":{\"list\":[\"http://img/b1.png\",\"http://img/b2.png\"]}}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        // Resets the switch that theProfileShowsTheGuardsAndBadges waits to see on, so the next
        // test starts with it off.
        ServiceConfigManager.getInstance(RuntimeEnvironment.getApplication()).setUserFunctionSwitch("5005", 0);
        AccountManager.getInstance().logout();
    }

    /**
     * startWithAccount records a start intent on the application; the page is built from that
     * intent and posted work runs once before it is returned.
     */
    private AnchorAct openFromUserCard() {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo anchor = new AccountInfo();
        anchor.uid = "7001";
        anchor.nickname = "anna";
        anchor.followerCount = 12;
        anchor.diamond = 340;
        AnchorAct.startWithAccount(app, anchor.uid, null, 1, true, anchor);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AnchorAct act = Robolectric.buildActivity(AnchorAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Returns the first recorded /follow/follow request whose path is followed directly by a
     * space, with the rest of its line, or null if there is none.
     */
    private String followRequest() {
        for (String request : host.asked) {
            if (request.startsWith("/follow/follow ")) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void theUserCardOpensTheAnchorsPage() {
        AnchorAct act = openFromUserCard();

        FlashNameLayout name = act.findViewById(R.id.other_person_name);
        assertEquals("anna", name.getTextView().getText().toString());
        // 12 and 340 come from the AccountInfo passed at start, not from any reply.
        assertEquals("12", ((TextView) act.findViewById(R.id.txt_fans_num)).getText().toString());
        // the diamonds the anchor got, whose tap opens the top contributors
        TextView diamonds = act.findViewById(R.id.txt_diamond_num);
        assertEquals("340", diamonds.getText().toString());
        diamonds.performClick();
        // A tap on the diamond count starts TopContributionAct from this page.
        assertEquals(TopContributionAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The first fragment is PersonalFra and the last one LiveRecordFragment.
        assertTrue(act.getSupportFragmentManager().getFragments().get(0) instanceof PersonalFra);
        assertTrue(act.getSupportFragmentManager().getFragments().get(act.getSupportFragmentManager().getFragments().size() - 1) instanceof LiveRecordFragment);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_anchor_bottom).getVisibility());
    }

    /** The signed-in user's switches (the home asks for them) turn the profile's function cards on. */
    @Test
    public void theProfileShowsTheGuardsAndBadges() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        // Opening the home as a signed-in user makes it ask for the user's switches, which
        // /offon/all answers with user_function_switch 1.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        Robolectric.buildActivity(VideoListActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Waits up to 100 rounds of 50 ms for ServiceConfigManager to hold user 5005's switch on.
        for (int i = 0; i < 100 && !ServiceConfigManager.getInstance(caller).isUserFunctionSwitchOn("5005"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AnchorAct act = openFromUserCard();
        RecyclerView cards = act.findViewById(R.id.personal_recycler_view);
        // Each round also measures and lays the list out by hand at 720 by 4000 px, so its rows
        // exist as views for shows to find.
        for (int i = 0; i < 100 && !shows(cards, act.getString(R.string.guard_bar_title)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 720, 4000);
        }

        assertTrue(shows(cards, act.getString(R.string.guard_bar_title)));
        assertTrue(shows(cards, act.getString(R.string.other_page_my_badge)));
    }

    /**
     * Depth-first: true if view is a TextView with exactly this text or any descendant holds it; a
     * view that is neither a match nor a group returns false at once, as the loop's condition
     * fails.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFollowTapSendsTheFollowAndAFailureUndoesIt() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        AnchorAct act = openFromUserCard();
        AnchorBottomLayout bottom = act.findViewById(R.id.layout_anchor_bottom);
        TextView hint = act.findViewById(R.id.txt_follow_status_hint);

        bottom.followLayout.performClick();
        // The bar stays disabled until the request's answer comes back.
        for (int i = 0; i < 100 && !bottom.isEnabled(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String follow = followRequest();
        // favid must be the anchor's uid 7001, and type must be 1.
        assertTrue(follow, follow.contains("favid=7001") && follow.contains("type=1"));
        // Once the reply is handled the hint again reads the follow text it showed before the tap.
        assertEquals(act.getString(R.string.anchor_follow), hint.getText().toString());
        assertTrue(bottom.isEnabled());
    }

    /** The Moments tab, once tapped, asks for the anchor's moments and lists them. */
    @Test
    public void theMomentsTabListsTheAnchorsMoments() throws Exception {
        // The feed answer is added before the page opens, so the first feed request already gets
        // it.
        host.answer("/feed/list", uri -> "{\"status\":200,\"data\":{\"hasnext\":\"0\",\"list\":["
                + "{\"vid\":\"s1\",\"feed_id\":\"f1\",\"uid\":\"7001\",\"title\":\"Beach\"},"
                + "{\"vid\":\"s2\",\"feed_id\":\"f2\",\"uid\":\"7001\",\"title\":\"Cooking\"}]}}");
        AnchorAct act = openFromUserCard();
        // The tab strip's first child holds the tab views; child 1 is Moments and child 2 is
        // Replay.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.tabs_layout)).getChildAt(0);
        assertEquals(act.getString(R.string.moment), ((TextView) tabs.getChildAt(1)).getText().toString());
        RecyclerView moments = act.findViewById(R.id.moment_recycler_view);
        // No feed request is made before the Moments tab is tapped.
        assertTrue(host.asked.stream().noneMatch(r -> r.startsWith("/feed/list")));

        tabs.getChildAt(1).performClick();
        for (int i = 0; i < 50 && moments.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The trailing space ends the path, so key must be exactly 7001 and the query must start
        // with direction=0.
        assertTrue(host.askedFor("/feed/list?direction=0&key=7001 "));
        assertEquals(2, moments.getAdapter().getItemCount());
    }

    /** The Replay tab, once tapped, shows its loading and lists the anchor's replays. */
    @Test
    public void theReplayTabListsTheAnchorsReplays() throws Exception {
        host.answer("/live/getreplayvideos", uri -> "{\"status\":200,\"data\":{\"video_info\":["
                + "{\"vid\":\"r1\",\"userid\":\"7001\",\"title\":\"Morning songs\",\"status\":1},"
                + "{\"vid\":\"r2\",\"userid\":\"7001\",\"title\":\"Cooking pasta\",\"status\":1}]}}");
        AnchorAct act = openFromUserCard();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.tabs_layout)).getChildAt(0);
        RecyclerView replays = act.findViewById(R.id.list_live_record);

        tabs.getChildAt(2).performClick();
        // The adapter's videoList is read directly, so the check doesn't depend on the rows being
        // laid out.
        LiveReplayAdapter adapter = (LiveReplayAdapter) replays.getAdapter();
        for (int i = 0; i < 50 && adapter.videoList.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(host.askedFor("/live/getreplayvideos"));
        assertEquals("Morning songs", adapter.videoList.get(0).title);
        assertEquals(2, adapter.videoList.size());
    }

    /** A profile reply the page can't read (no counts) leaves the page as it was opened. */
    @Test
    public void anUnreadableProfileKeepsThePage() throws Exception {
        // The profile reply carries no count_info, which is what makes it unreadable for the page.
        host.answer("/home/getprofile", uri -> "{\"status\":200,\"data\":{\"user\":{\"user_info\":{\"uid\":\"7001\",\"nickname\":\"bo\"}}}}");
        AnchorAct act = openFromUserCard();
        for (int i = 0; i < 50 && !host.askedFor("/home/getprofile"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the request is seen, ten more rounds of 50 ms give its reply time to be handled.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(host.askedFor("/home/getprofile"));
        // The name stays anna from the start account and never becomes bo from the reply.
        assertEquals("anna", ((FlashNameLayout) act.findViewById(R.id.other_person_name)).getTextView().getText().toString());
    }
}
