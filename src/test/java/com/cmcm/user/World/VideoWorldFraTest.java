/*
 * Tests the home's World tab under Robolectric with a signed-in user and a LocalHost whose
 * getLists reply holds three country videos, one global video and a current country, Norway with
 * code NO. home launches VideoListActivity as the app does, and showWorld moves its pager to the
 * page whose fragment is a VideoWorldFra. The tests check that a tap on the shown tab opens the
 * country picker, that the tab asks for the preloaded country's code, which cards the list shows
 * in which order, and that the tab title reads the country. stopServer logs out and drops the
 * "106" config so the shared singletons start fresh.
 */
package com.cmcm.user.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.homepage.AbstractHomePage;
import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.WorldCountryListDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home's World tab shows the country's videos, its first one at the head, and the global ones
 * under their title; a tap on the tab shown opens its country picker.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWorldFraTest {
    /**
     * The lambda ignores the request, so every getLists call, whatever country it names, gets this
     * same reply.
     */
    private final LocalHost host = new LocalHost(500).answer("/GlobalMain/getLists", uri -> "{\"status\":200,\"data\":"
            + "{\"video_info\":{\"next_page\":0,\"video_list\":[{\"vid\":\"v1\",\"userid\":\"u1\",\"uname\":\"anna\"},"
            + "{\"vid\":\"v2\",\"userid\":\"u2\",\"uname\":\"bo\",\"title\":\"cooking\"},{\"vid\":\"v3\",\"userid\":\"u3\",\"uname\":\"cy\"}],"
            + "\"global_video_list\":[{\"vid\":\"g1\",\"userid\":\"u4\",\"uname\":\"dee\"}]},"
            + "\"country_list\":{\"current_country\":{\"country_code\":\"NO\",\"country_name\":\"Norway\"}}}}");

    @Before
    public void startServer() throws Exception {
        // Signs in user 5005 with login type code 2 before the host starts, so the home opens
        // signed in.
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
        // "106" is the key the card list in theCountrysVideosAndTheGlobalOneShow is read under;
        // removing it keeps those rows out of the next test.
        HomePageDataMgr.getInstance().removeConfig("106");
    }

    /**
     * Same as the Videos tab's helper but reads current_user_name; null means the card at position
     * isn't laid out yet.
     */
    private static String name(RecyclerView list, int position) {
        View card = list.getLayoutManager().findViewByPosition(position);
        TextView name = card == null ? null : card.findViewById(R.id.current_user_name);
        return name == null ? null : name.getText().toString();
    }

    /**
     * The caller only records the start intent; the home is built from it and posted work runs
     * once before it is returned.
     */
    private static VideoListActivity home() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A tap on the World tab moves to it; a second tap, on the tab shown, opens its country picker. */
    @Test
    public void aTapOnTheShownWorldTabOpensTheCountryPicker() {
        VideoListActivity home = home();
        ViewPager pager = home.findViewById(R.id.home_page_view_pager);
        SmartTabLayout tabs = home.findViewById(R.id.home_tabs);
        // The World tab's index in the home page's tab list, so the tab view is found wherever the
        // tab sits.
        int worldTab = HomePageManager.getInstance().homePage.indexOfTab(
                HomePageManager.getInstance().homePage.getTabList(), AbstractHomePage.TabType.TAB_WORLD);

        // The first tap only moves the pager to the World tab, so no picker is attached yet.
        tabs.getTabAt(worldTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoWorldFra world = (VideoWorldFra) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertNull(world.getChildFragmentManager().findFragmentByTag("WorldCountryListDialog"));

        // The second tap lands on the tab already shown; the picker is looked up by its tag in the
        // World fragment's child manager.
        tabs.getTabAt(worldTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(world.getChildFragmentManager().findFragmentByTag("WorldCountryListDialog") instanceof WorldCountryListDialog);
    }

    /**
     * Checks each page's fragment by type, so it finds the World tab whatever its position or
     * title.
     */
    private static VideoWorldFra showWorld(VideoListActivity home) {
        ViewPager pager = home.findViewById(R.id.home_page_view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().instantiateItem(pager, i) instanceof VideoWorldFra) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (VideoWorldFra) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The country that the home's preload was given is asked for by its code when the World tab shows. */
    @Test
    public void theWorldTabAsksForThePreloadedCountryByItsCode() throws Exception {
        VideoListActivity home = home();
        // First waits for the home's own getLists request, the preload, then gives it 300 ms more
        // to be handled.
        for (int i = 0; i < 100 && !host.askedFor("/GlobalMain/getLists"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Requests recorded from here on belong to the World tab being shown.
        int before = host.asked.size();
        showWorld(home);
        // Waits until a getLists request shows up among the requests after before.
        for (int i = 0; i < 100 && host.asked.subList(before, host.asked.size()).stream().noneMatch(r -> r.startsWith("/GlobalMain/getLists")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> lists = host.asked.stream().filter(r -> r.startsWith("/GlobalMain/getLists")).collect(Collectors.toList());
        // There must be more than one getLists request, and the last must carry country_code=NO,
        // the code the preload's reply named as current; the trailing & keeps a longer code from
        // matching.
        assertTrue(lists.toString(), lists.size() > 1 && lists.get(lists.size() - 1).contains("country_code=NO&"));
    }

    @Test
    public void theCountrysVideosAndTheGlobalOneShow() throws Exception {
        VideoWorldFra world = showWorld(home());
        RecyclerView list = world.getView().findViewById(R.id.recycler_view);
        // Waits up to about 10 s for the card at position 2 to show a name.
        for (int i = 0; i < 100 && name(list, 2) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The head (1066), the country's other two, the global title (1067) and the global video.
        assertEquals("bo", name(list, 1));
        assertEquals("cy", name(list, 2));
        // a card reads its title above its host's name, both inside it
        View card = list.getLayoutManager().findViewByPosition(1);
        TextView title = card.findViewById(R.id.current_video_desc);
        assertEquals("cooking", title.getText().toString());
        // The title's bottom edge must not pass the name's top edge.
        assertTrue(title.getBottom() <= card.findViewById(R.id.current_user_name).getTop());
        assertTrue(card.findViewById(R.id.current_user_name).getBottom() <= card.getHeight());
        // The global video is at position 4; scrolling makes it laid out so name can read it.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dee", name(list, 4));
        // Checks the data manager's row behind position 4, not just the view: its card type must
        // be 1078.
        assertEquals(1078, HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "106").get(4).type);
    }

    /** The World tab reads the country whose videos it shows, beside the arrow of its picker. */
    @Test
    public void theWorldTabReadsItsCountry() throws Exception {
        VideoListActivity home = home();
        showWorld(home);
        SmartTabLayout tabs = home.findViewById(R.id.home_tabs);
        View worldTab = tabs.getTabAt(HomePageManager.getInstance().homePage.indexOfTab(
                HomePageManager.getInstance().homePage.getTabList(), AbstractHomePage.TabType.TAB_WORLD));
        TextView title = worldTab.findViewById(R.id.home_tab_title);
        // Waits up to 100 rounds of 50 ms for the tab title to read Norway, the country_name in
        // the host's reply.
        for (int i = 0; i < 100 && !"Norway".contentEquals(title.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Norway", title.getText().toString());
        // The picker's arrow beside the title must be visible too.
        assertEquals(View.VISIBLE, worldTab.findViewById(R.id.home_world_arrow).getVisibility());
    }
}
