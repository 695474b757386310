package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.calvatra.imutil.IMManager;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.keniu.security.util.MyAlertDialog;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings page of a signed-in user: a stored switch, and logging out. */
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
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.getInstance().isLoggedIn());
        Constructor<AccountManager> restart = AccountManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertFalse(restart.newInstance().isLoggedIn());
        assertFalse(IMManager.instance().isConnected());
        assertFalse(DatabaseHelper.isDatabaseOpen());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        assertEquals(LoginMainAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
