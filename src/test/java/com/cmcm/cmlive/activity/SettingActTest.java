package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.imutil.IMManager;
import com.cm.crash.ServiceConfigManager;
import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.privacy.PrivacySettingAct;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.util.NotifiSettingManager;
import com.cmcm.letter.view.activity.BlacklistActivity;
import com.cmcm.live.R;
import com.cmcm.notification.MainNotificationSettingAct;
import com.cmcm.notification.PlatformNotificationSettingAct;
import com.cmcm.start.AppStart;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.keniu.security.util.MyAlertDialog;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page of a signed-in user: stored switches, the privacy and notification switches, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    /** Signs in as the login result does: the account is saved, its letter tables made, the IM joined. */
    @Before
    public void signIn() {
        AccountInfo me = new AccountInfo();
        me.uid = "4004";
        me.nickname = "Dee";
        me.loginType = new ILoginRunner.LOGIN_TYPE(104);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        IMManager.instance().onUserLogin();
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    private static SettingAct openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingAct.class);
        return Robolectric.buildActivity(SettingAct.class, intent).setup().get();
    }

    private static int shownSwitch(NormalSettingActivity page) {
        ImageView view = page.findViewById(R.id.switch_swipe);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The swipe switch, turned off on the general settings page, is off when the page opens again. */
    @Test
    public void swipeSwitchKeepsItsValue() {
        SettingAct settings = openSettings();
        settings.findViewById(R.id.layout_normal).performClick();
        Intent normal = shadowOf(settings).getNextStartedActivity();
        NormalSettingActivity page = Robolectric.buildActivity(NormalSettingActivity.class, normal).setup().get();
        assertEquals(R.drawable.check_on, shownSwitch(page));

        page.findViewById(R.id.switch_swipe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(R.drawable.check_off, shownSwitch(page));

        NormalSettingActivity again = Robolectric.buildActivity(NormalSettingActivity.class, normal).setup().get();
        assertEquals(R.drawable.check_off, shownSwitch(again));
    }

    /** A confirmed logout clears the saved account, closes the letter store and the IM, and opens the home, which opens the login. */
    @Test
    public void logoutClearsTheAccountAndOpensTheHome() throws Exception {
        SettingAct settings = openSettings();
        settings.findViewById(R.id.item_logout).performClick();
        MyAlertDialog confirm = (MyAlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // read as the logout leaves it: the message list's refresh that the logout posts (the
        // current group reset) loads the store again on its own thread, which would race this read
        assertFalse(DatabaseHelper.isDatabaseOpen());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.getInstance().isLoggedIn());
        Constructor<AccountManager> restart = AccountManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertFalse(restart.newInstance().isLoggedIn());
        assertFalse(IMManager.instance().isConnected());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        assertEquals(LoginMainAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The privacy page from the settings shows its rows with their labels and the server's values;
     * a tap shows the live status again (its toast says so), and hiding the online time goes
     * through its confirmation.
     */
    @Test
    public void privacyRowsShowAndSwitchTheServerValues() throws Exception {
        LocalHost host = new LocalHost(404)
                .answer("/UserPrivacy/invisibleInfo", uri -> "{\"status\":200,\"data\":{\"unShowTime\":0,\"invisible\":1}}")
                .answer("/UserPrivacy/setInvisibleStatus", uri -> "{\"status\":200}")
                .start();
        try {
            SettingAct settings = openSettings();
            settings.findViewById(R.id.item_privacy).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            PrivacySettingAct privacy = Robolectric.buildActivity(PrivacySettingAct.class, intent).setup().get();
            ImageView online = privacy.findViewById(R.id.item_privacy_online_switch);
            ImageView status = privacy.findViewById(R.id.item_privacy_status_switch);
            waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.check_off);

            ViewGroup statusRow = privacy.findViewById(R.id.item_privacy_status);
            assertTrue(statusRow.getHeight() > 0);
            assertEquals(statusRow, status.getParent());
            assertEquals(privacy.getString(R.string.privacy_statu_dialog_title), ((TextView) statusRow.getChildAt(0)).getText().toString());
            assertEquals(R.drawable.check_on, shadowOf(online.getDrawable()).getCreatedFromResId());

            statusRow.performClick();
            waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.check_on);
            assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/UserPrivacy/setInvisibleStatus") && r.contains("field=invisible") && r.contains("status=0")));
            assertEquals("Your live status is shown.", ShadowToast.getTextOfLatestToast());

            privacy.findViewById(R.id.item_privacy_online).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            waitFor(() -> shadowOf(online.getDrawable()).getCreatedFromResId() == R.drawable.check_off);
            assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/UserPrivacy/setInvisibleStatus") && r.contains("field=unShowTime") && r.contains("status=1")));
            assertEquals("Hidden.", ShadowToast.getTextOfLatestToast());
        } finally {
            host.stop();
        }
    }

    /**
     * The block list from the settings lists the blocked users; Unblock on the first, confirmed,
     * unblocks that user, and the list, drawn on as the phone draws its frames (the start's), keeps
     * the other alone.
     */
    @Test
    public void unblockTakesTheUserOffTheBlockList() throws Exception {
        LocalHost host = new LocalHost(404)
                .answer("/converse/getHostidBlacklist", uri -> "{\"status\":200,\"data\":["
                        + "{\"uid\":\"3001\",\"nickname\":\"Troll One\"},{\"uid\":\"3002\",\"nickname\":\"Rude Two\"}]}")
                .answer("/converse/delHostidBlack", uri -> "{\"status\":200,\"data\":{\"status\":1}}")
                .start();
        try {
            SettingAct settings = openSettings();
            settings.findViewById(R.id.item_black_list).performClick();
            BlacklistActivity page = Robolectric.buildActivity(BlacklistActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
            waitFor(() -> list.getChildCount() == 3);
            // from here the display's frames come as the clock goes, as in the start's run
            ShadowChoreographer.setPaused(true);
            list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
            waitFor(page.getWindow().getDecorView(), () -> list.getCount() == 2);

            assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/converse/delHostidBlack") && r.contains("blackuid=3001")));
            assertEquals(2, list.getChildCount());
            assertEquals("Rude Two", ((TextView) list.getChildAt(0).findViewById(R.id.nameTv)).getText().toString());
        } finally {
            host.stop();
        }
    }

    /**
     * A pull-up at the end of the block list while the phone is offline fetches nothing; online
     * again, the next pull-up asks for the page right after the ones shown.
     */
    @Test
    public void offlinePullUpSkipsNoBlockListPage() throws Exception {
        LocalHost host = new LocalHost(404)
                .answer("/converse/getHostidBlacklist", uri -> "{\"status\":200,\"data\":[{\"uid\":\"3001\",\"nickname\":\"Troll One\"}]}")
                .start();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        try {
            SettingAct settings = openSettings();
            settings.findViewById(R.id.item_black_list).performClick();
            BlacklistActivity page = Robolectric.buildActivity(BlacklistActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            PullToRefreshListView pull = page.findViewById(R.id.listView);
            waitFor(() -> pull.getRefreshableView().getChildCount() == 2);
            host.asked.clear();

            network.setActiveNetworkInfo(null);
            pullUp(pull);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            network.setActiveNetworkInfo(online);
            pullUp(pull);
            waitFor(() -> !host.asked.isEmpty());

            assertEquals(1, host.asked.size());
            assertTrue(host.asked.get(0), host.asked.get(0).contains("&page=2&"));
        } finally {
            network.setActiveNetworkInfo(online);
            host.stop();
        }
    }

    /** A finger dragged up from the list's end, far enough to load more. */
    private static void pullUp(View pull) {
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 600, 0));
        for (int y = 500; y >= 100; y -= 100) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 50, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The platform notification page from the settings: notifications turned off stop the letters'
     * notifications, and the quiet hours keep them back at night.
     */
    @Test
    public void platformNotificationSwitchesReachTheLetters() {
        SettingAct settings = openSettings();
        settings.findViewById(R.id.item_notications).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        MainNotificationSettingAct main = Robolectric.buildActivity(MainNotificationSettingAct.class, intent).setup().get();
        ViewGroup entries = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        entries.getChildAt(0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        PlatformNotificationSettingAct platform = Robolectric.buildActivity(PlatformNotificationSettingAct.class, intent).setup().get();
        NotifiSettingManager reader = NotifiSettingManager.getInstance(platform);
        ServiceConfigManager config = ServiceConfigManager.getInstance(platform);
        try {
            ImageView open = platform.findViewById(R.id.switch_notifi_open);
            assertEquals(R.drawable.check_on, shadowOf(open.getDrawable()).getCreatedFromResId());
            platform.findViewById(R.id.layout_notifi_open).performClick();
            assertEquals(R.drawable.check_off, shadowOf(open.getDrawable()).getCreatedFromResId());
            assertFalse(reader.isNotifiOpened());

            assertTrue(reader.isInBlockTime(23, 0));
            platform.findViewById(R.id.layout_notifi_block_time).performClick();
            assertFalse(reader.isInBlockTime(23, 0));
            assertTrue(reader.isInBlockTime(12, 0));
        } finally {
            config.setNotifiOpened(true);
            config.setNotifiBlockTime(false);
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As the start's run goes on: the clock 25 ms at a time, each step followed by the window's frame (the start's). */
    private static void waitFor(View window, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            AppStart.frame(window);
        }
    }
}
