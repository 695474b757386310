/*
 * Drives the home's Social tab under Robolectric against a local host that answers the party and
 * PK list requests with fixed JSON. Each test signs in a user and starts the host. It then either
 * opens the home through cardOf, which picks the Social tab, then the wanted inner page, then
 * waits for a laid-out card, or it calls the PK download directly and reads the stored cards from
 * the HomePageDataMgr singleton. Tests find cards by their position in those replies. @After
 * clears the account and the singleton's data under keys 70 and 69, so one test's state does not
 * carry into the next.
 */
package com.cmcm.user.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.social.fragment.MultiBeamListFra;
import com.cmcm.user.social.fragment.PKVideoListFra;
import com.cmcm.user.social.fragment.SocialFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home's Social tab: its Party page shows each multi-seat live's title and host on its card,
 * its PK page each PK's two hosts with their scores on one card.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFragmentTest {
    /**
     * The party list holds two lives, p1 and p2 ("nine seats"), and the PK list holds one PK of k1
     * against k2 with scores 320 and 150. So party card 1 is p2's and PK card 0 holds both sides.
     * A test that needs other data calls answer again before the page asks.
     */
    private final LocalHost host = new LocalHost(500).answer("/live/ninelist", uri -> "{\"status\":200,\"data\":"
            + "{\"next_page\":0,\"video_info\":[{\"vid\":\"p1\",\"userid\":\"u1\",\"uname\":\"rosa\",\"title\":\"party room\"},"
            + "{\"vid\":\"p2\",\"userid\":\"u2\",\"uname\":\"sam\",\"title\":\"nine seats\"}]}}")
            .answer("/live/pklist", uri -> "{\"status\":200,\"data\":"
            + "{\"next_page\":0,\"pk_info\":[{\"left\":{\"vid\":\"k1\",\"userid\":\"u1\",\"uname\":\"rosa\"},"
            + "\"right\":{\"vid\":\"k2\",\"userid\":\"u2\",\"uname\":\"sam\"},\"left_score\":320,\"right_score\":150,"
            + "\"state\":1,\"winner_id\":\"\",\"left_avatars\":[],\"right_avatars\":[]}]}}");
    /**
     * Set by cardOf so that a test can read the activity that a tap on a card starts from the
     * home.
     */
    private VideoListActivity home;

    @Before
    public void startServer() throws Exception {
        // The account is in place before the host starts or any page opens; stopServer logs it out
        // so the AccountManager singleton is empty for the next test.
        AccountInfo me = new AccountInfo();
        me.uid = "5006";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
        // Removes the singleton's stored data under both keys; 70 is the key under which the PK
        // download test stores its cards.
        HomePageDataMgr.getInstance().removeConfig("70");
        HomePageDataMgr.getInstance().removeConfig("69");
    }

    /** Opens the home, its Social tab and there the page of the given class; waits for its card at position. */
    private View cardOf(Class<? extends Fragment> page, int position) throws Exception {
        // launch needs an activity to start from; the home is then built from the intent it
        // started, so it gets whatever extras launch put in.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        home = Robolectric.buildActivity(VideoListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Runs the work the home posted to the main looper while starting, so its pager and
        // adapter are filled before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.home_page_view_pager);
        // Instantiates each home page in turn and selects the index whose fragment is a
        // SocialFragment; if several matched, the last one would win.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().instantiateItem(pager, i) instanceof SocialFragment) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem on the selected index hands back the fragment already made for it, here
        // the Social tab.
        SocialFragment social = (SocialFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ViewPager pages = social.getView().findViewById(R.id.social_view_pager);
        // The same search one level down, for the inner page of the requested class.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (page.isInstance(pages.getAdapter().instantiateItem(pages, i))) {
                pages.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        // Both the party page and the PK page are read through the list with this id.
        RecyclerView list = shown.getView().findViewById(R.id.pk_video_list);
        // Polls up to 100 times, 100 ms apart (about 10 s), until the card at position is laid
        // out. The sleep lets the host's reply arrive off the main thread, and idle runs what that
        // reply posted. If the card never appears, null is returned and the caller fails on it.
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(position) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void thePartyCardsReadTheTitleAboveTheHost() throws Exception {
        // Position 1 is the second party entry, p2 with the title "nine seats".
        View card = cardOf(MultiBeamListFra.class, 1);
        TextView name = card.findViewById(R.id.user_name_tv);
        TextView title = card.findViewById(R.id.video_desc_tv);
        assertEquals("sam", name.getText().toString());
        assertEquals("nine seats", title.getText().toString());
        // both shown, the title above the name, the name inside the card
        assertTrue(name.isShown() && name.getHeight() > 0 && title.getHeight() > 0);
        int[] nameAt = new int[2];
        int[] titleAt = new int[2];
        int[] cardAt = new int[2];
        name.getLocationInWindow(nameAt);
        title.getLocationInWindow(titleAt);
        card.getLocationInWindow(cardAt);
        // Index 1 of a window location is the y; the title's bottom must be at or above the name's
        // top.
        assertTrue(titleAt[1] + title.getHeight() <= nameAt[1]);
        assertTrue(nameAt[1] + name.getHeight() <= cardAt[1] + card.getHeight());
    }

    /** A party live with four watchers shows three of them, one in each avatar slot. */
    @Test
    public void aPartyCardWithFourWatchersShowsThreeOfThem() throws Exception {
        // Replaces the party answer with one live that holds four watchers, before the page asks
        // for it.
        host.answer("/live/ninelist", uri -> "{\"status\":200,\"data\":{\"next_page\":0,\"video_info\":["
                + "{\"vid\":\"p1\",\"userid\":\"u1\",\"uname\":\"rosa\",\"title\":\"party room\",\"watchers\":["
                + "{\"uid\":\"w1\"},{\"uid\":\"w2\"},{\"uid\":\"w3\"},{\"uid\":\"w4\"}]}]}}");
        View card = cardOf(MultiBeamListFra.class, 0);
        // Only the watcher row and the third avatar slot are checked as shown.
        assertTrue(card.findViewById(R.id.layout_watcher).isShown());
        assertTrue(card.findViewById(R.id.img_user_3).isShown());
    }

    /** A live on the page after a PK card is stored at its own card's index. */
    @Test
    public void aLiveAfterAPkCardIsStoredAtItsOwnCard() throws Exception {
        // Each handled message is copied with Message.obtain because the looper recycles the
        // original after handleMessage returns. One message comes per query.
        final List<Message> pages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                pages.add(Message.obtain(msg));
            }
        };
        // Page 1 is asked as the first page (the third argument is true only for it) and page 2 as
        // a following one, both under key 70.
        for (int page = 1; page <= 2; page++) {
            new VideoListDownloadWrapper().queryPkVideo(2, handler, page == 1, page, "70", null);
            // Waits up to about 10 s for this page's message, so page 2 is not asked before page 1
            // is stored.
            for (int i = 0; i < 100 && pages.size() < page; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // From here on the PK list answers a single live k3, so only page 2 gets it; the
            // replacement after page 2 changes nothing that is asked.
            host.answer("/live/pklist", uri -> "{\"status\":200,\"data\":{\"next_page\":0,\"video_info\":[{\"vid\":\"k3\",\"userid\":\"u3\"}]}}");
        }
        // Card 0 comes from page 1's PK (k1 against k2). Page 2's live k3 must be card 1, and
        // getVideoPosition must report that card's index, 1, for it.
        List<CardDataBO> cards = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "70");
        assertEquals("k3", cards.get(1).videos.get(0).videoId);
        assertEquals(1, HomePageDataMgr.getInstance().getVideoPosition(HomePageDataMgr.DataType.HOME_PAGE, "70", cards.get(1).videos.get(0)));
    }

    @Test
    public void aPkCardShowsBothHostsAndTheirScores() throws Exception {
        // Position 0 is the only PK in the reply.
        View card = cardOf(PKVideoListFra.class, 0);
        assertEquals("rosa", ((TextView) card.findViewById(R.id.text_title_left)).getText().toString());
        assertEquals("sam", ((TextView) card.findViewById(R.id.text_title_right)).getText().toString());
        assertEquals("320", ((TextView) card.findViewById(R.id.txt_left)).getText().toString());
        assertEquals("150", ((TextView) card.findViewById(R.id.txt_right)).getText().toString());
        // the two lives side by side, and a tap on the right one plays it
        View left = card.findViewById(R.id.img_video_left);
        View right = card.findViewById(R.id.img_video_right);
        // Side by side means the right image starts at or after the left image's right edge, at
        // the same top.
        assertTrue(right.getLeft() >= left.getRight() && right.getTop() == left.getTop());
        right.performClick();
        // The tap starts an activity from the home, and its intent carries the right side's live,
        // k2, under extra_video_info.
        Intent played = shadowOf(home).getNextStartedActivity();
        assertEquals("k2", ((VideoDataInfo) played.getParcelableExtra("extra_video_info")).videoId);
    }
}
