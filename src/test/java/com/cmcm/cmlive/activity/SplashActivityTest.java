package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.letter.view.fragment.MsgFragment;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.notification.ActivityAct;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.search.activity.SearchActivity;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.HomePageFra;
import com.cmcm.user.VideoListFragment;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.social.fragment.SocialFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as a phone runs it: the splash asks for the usage agreement; once it is agreed a
 * logged-out user goes on to the home, which shows its tabs and feature feed and asks for a login.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A first start has no account (other tests of the run may have left one signed in). */
    @Before
    public void signedOut() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void splashLeadsToHomeWithItsTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        TextView agree = agreement.findViewById(R.id.agree_tv);
        assertEquals(splash.getString(R.string.agree), agree.getText().toString());
        agree.performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginMainAct.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Fragment homePage = home.getSupportFragmentManager().findFragmentById(R.id.video_list_container);
        assertTrue(homePage instanceof HomePageFra);
        ViewPager pager = homePage.getView().findViewById(R.id.home_page_view_pager);
        int count = pager.getAdapter().getCount();
        assertTrue(count > 1);
        SmartTabLayout tabs = home.findViewById(R.id.home_tabs);
        String lastTitle = ((TextView) tabs.getTabAt(count - 1).findViewById(R.id.home_tab_title)).getText().toString();
        assertTrue(lastTitle.length() > 0);
        assertEquals(String.valueOf(pager.getAdapter().getPageTitle(count - 1)), lastTitle);

        Fragment feature = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(feature instanceof VideoListFragment);
        assertTrue(feature.isAdded() && feature.getUserVisibleHint());
        assertNotNull(feature.getView().findViewById(R.id.recycler_view));
        assertTrue(feature.getView().getHeight() > 0);
        assertNotNull(home.findViewById(R.id.bottom_navigation_layout));
    }

    private static VideoListActivity home() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(home).getNextStartedActivity(); // the login page a guest is sent to
        return home;
    }

    /**
     * The home's bottom bar: each icon shows its page over the others and is the one selected; the
     * message page there has no back of its own.
     */
    @Test
    public void bottomBarSwitchesHomePages() {
        VideoListActivity home = home();

        home.findViewById(R.id.home_tab_social_or_follow).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, SocialFragment.class, R.id.home_tab_social_or_follow);
        home.findViewById(R.id.home_tab_message).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, MsgFragment.class, R.id.home_tab_message);
        assertEquals(View.GONE, home.findViewById(R.id.img_back).getVisibility()); // it would close the home
        home.findViewById(R.id.home_page).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, HomePageFra.class, R.id.home_page);
    }

    /**
     * The bar's tab views go by the home's numbers, as its selection does: the message icon, that
     * selecting tab 4 selects, is tab 4, the me icon tab 2, and the follow bubble points at the
     * follow button, tab 3.
     */
    @Test
    public void bottomBarTabViewsGoByTheHomesNumbers() {
        VideoListActivity home = home();

        home.bottomNavigation.selectTab(4);
        assertSame(home.findViewById(R.id.home_tab_message), home.bottomNavigation.getTabView(4));
        assertTrue(home.bottomNavigation.getTabView(4).isSelected());
        assertSame(home.findViewById(R.id.me_page), home.bottomNavigation.getTabView(2));
        assertSame(home.findViewById(R.id.home_tab_social_or_follow),
                CalvaTraClient.getInstance().liveInterface.getFollowTabView(home));
    }

    /** The home's top bar: its search button opens the search page, its rank button the ranks' page. */
    @Test
    public void topBarOpensSearchAndRanks() {
        VideoListActivity home = home();

        home.findViewById(R.id.home_search_img).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_rank_img).performClick();
        Intent ranks = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAct.class.getName(), ranks.getComponent().getClassName());
        assertTrue(ranks.getStringExtra("url"), ranks.getStringExtra("url").startsWith(ServerAddressUtils.getRankListUrl()));
    }

    private static void assertShown(VideoListActivity home, Class<?> page, int icon) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.toString(), page.isInstance(fragment), fragment.isAdded() && !fragment.isHidden());
        }
        for (int id : new int[]{R.id.home_page, R.id.home_tab_social_or_follow, R.id.home_tab_message, R.id.me_page}) {
            assertEquals(id == icon, home.findViewById(id).isSelected());
        }
    }
}
