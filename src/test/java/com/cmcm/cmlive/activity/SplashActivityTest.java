package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.search.fragment.SearchFragment;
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
        agreement.findViewById(R.id.agree_tv).performClick();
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
        String lastTitle = ((TextView) tabs.getTabAt(count - 1)).getText().toString();
        assertTrue(lastTitle.length() > 0);
        assertEquals(String.valueOf(pager.getAdapter().getPageTitle(count - 1)), lastTitle);

        Fragment feature = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(feature instanceof VideoListFragment);
        assertTrue(feature.isAdded() && feature.getUserVisibleHint());
        assertNotNull(feature.getView().findViewById(R.id.recycler_view));
        assertTrue(feature.getView().getHeight() > 0);
        assertNotNull(home.findViewById(R.id.bottom_navigation_layout));
    }

    /** The home's bottom bar: each icon shows its page over the others and is the one selected. */
    @Test
    public void bottomBarSwitchesHomePages() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        home.findViewById(R.id.home_tab_social).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, SocialFragment.class, R.id.home_tab_social);
        home.findViewById(R.id.home_tab_search).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, SearchFragment.class, R.id.home_tab_search);
        home.findViewById(R.id.home_page).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(home, HomePageFra.class, R.id.home_page);
    }

    private static void assertShown(VideoListActivity home, Class<?> page, int icon) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.toString(), page.isInstance(fragment), fragment.isAdded() && !fragment.isHidden());
        }
        for (int id : new int[]{R.id.home_page, R.id.home_tab_search, R.id.home_tab_social, R.id.me_page}) {
            assertEquals(id == icon, home.findViewById(id).isSelected());
        }
    }
}
