/*
 * The me tab of the home screen, shown for a signed-in account and backed by a local host that
 * serves the user's profile. Setup starts the host and stores the account, and each test opens the
 * tab through meTab, which also keeps the home controller that teardown destroys. shown finds an
 * entry by its visible text, and opened reads which screen a click started. The last test switches
 * profileServed on so that only the fetch made after its tap gets the renamed profile.
 */
package com.cmcm.user.personal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.SettingAct;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.EditAttribActivity;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.user.personal.activity.MyFootprintsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The home's me tab: the signed-in user's page with its header, settings and entries. */
@RunWith(RobolectricTestRunner.class)
public class MyAttributeFragmentTest {
    // Once served, the host's profile of the user (the editor's fetch and the page's decoration ask for it).
    private volatile boolean profileServed;
    /**
     * Gives null until profileServed is set, and after that a profile with the nickname Dee
     * Renamed and new counts.
     */
    private final LocalHost host = new LocalHost(404).answer("/home/getprofile", q -> !profileServed ? null
            : "{\"status\":200,\"data\":{\"user\":{\"user_info\":{\"uid\":\"5005\",\"nickname\":\"Dee Renamed\"},"
            + "\"count_info\":{\"follower_count\":12,\"following_count\":3}}}}");
    /**
     * Set by meTab, which every test calls, and destroyed in signOut.
     */
    private ActivityController<VideoListActivity> home;

    /**
     * The page later shows these values: the nickname, the short id as "ID: 77", and the follower
     * count 1200.
     */
    @Before
    public void signIn() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.nickname = "Dee";
        me.shortId = "77";
        me.level = 9;
        me.followerCount = 1200;
        me.followingCount = 4;
        me.loginType = new ILoginRunner.LOGIN_TYPE(104);
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void signOut() {
        // The home is destroyed before the account is logged out and the host is stopped.
        home.destroy();
        AccountManager.getInstance().logout();
        host.stop();
    }

    /**
     * Launches the home through its own launch method from a plain activity and builds it from the
     * started intent. It idles so posted work runs, taps the me tab, and idles again. It then
     * asserts that the fragment in the container is the signed-in user's page and returns its root
     * view.
     */
    private View meTab() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        home = Robolectric.buildActivity(VideoListActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.me_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyAttributeBaseFragment page = (MyAttributeBaseFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.my_attr_container);
        assertTrue(page instanceof MyAttributeFragment);
        return page.getView();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly, or
     * null when none does.
     */
    private static TextView shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles so the click's posted work runs, then takes the next started activity off the page's
     * activity. Each call consumes one, so successive clicks are checked in order.
     */
    private static String opened(View page) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity home = shadowOf((Activity) page.getContext());
        Intent next = home.getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /** The page shows the user and the counts; the header, the settings and an entry open their screens. */
    @Test
    public void theMeTabShowsTheUserAndItsEntriesOpenTheirScreens() {
        View page = meTab();
        assertEquals("Dee", ((TextView) page.findViewById(R.id.my_attr_name)).getText().toString());
        assertEquals("ID: 77", ((TextView) page.findViewById(R.id.my_attr_id)).getText().toString());
        assertEquals("1200", ((TextView) page.findViewById(R.id.personal_fans_count_tv)).getText().toString());

        TextView footprints = shown(page, page.getContext().getString(R.string.personal_item_my_footprints));
        View grid = page.findViewById(R.id.all_item_listv);
        // The entry's bottom must lie within the grid in window coordinates. For example, an entry
        // at y 900 with height 60 and a grid at y 300 with height 700 pass, because 960 <= 1000.
        int[] at = new int[2];
        int[] gridAt = new int[2];
        footprints.getLocationInWindow(at);
        grid.getLocationInWindow(gridAt);
        assertTrue(at[1] + footprints.getHeight() <= gridAt[1] + grid.getHeight());
        ((View) footprints.getParent()).performClick();
        assertEquals(MyFootprintsActivity.class.getName(), opened(page));

        page.findViewById(R.id.my_attr_header).performClick();
        assertEquals(AnchorAct.class.getName(), opened(page));
        page.findViewById(R.id.my_attr_setting).performClick();
        assertEquals(SettingAct.class.getName(), opened(page));
    }

    /** My wallet opens the user's own page, signed with the session's token, not the bare token. */
    @Test
    public void myWalletOpensTheUsersPage() {
        // The token is set before the page is built, so the wallet URL is made with it.
        SessionManager.getInstance().setToken("tok42");
        View page = meTab();
        ((View) shown(page, page.getContext().getString(R.string.broadcaster_class_personal_my_wallet)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(ActivityAct.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The URL carries the uid 5005 and the token tok42 as query parameters.
        assertTrue(url, url.contains("/app/neww/dist/index.html?uid=5005&token=tok42&"));
    }

    /** With the age shown, the editor opens once the account is fetched again, and the page shows the fetched name. */
    @Test
    public void theEditorOpensAfterTheAccountIsFetched() throws Exception {
        View page = meTab();
        ShadowActivity home = shadowOf((Activity) page.getContext());
        // Drains the for-result starts the home made while opening, so the next one read is the
        // editor's.
        while (home.getNextStartedActivityForResult() != null) {
            // the home's own starts
        }
        // From here on, the host's profile answer is the renamed user.
        profileServed = true;
        page.findViewById(R.id.my_attr_edit).performClick();
        // Polls up to 100 times at 50 ms for the editor start, which follows the profile fetch.
        for (int i = 0; i < 100 && home.peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult editor = home.getNextStartedActivityForResult();
        assertEquals(EditAttribActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(260, editor.requestCode);
        // The name now shown comes from the fetched profile, not from the stored account.
        assertEquals("Dee Renamed", ((TextView) page.findViewById(R.id.my_attr_name)).getText().toString());
    }
}
