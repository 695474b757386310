/*
 * Opens the test-switch page from a bare activity through its static start method, with a user
 * signed in around each test. A helper types a country code and clicks the send view, and the test
 * calls it twice with the same code. It then checks the spinner's position and the country code
 * kept in the global environment.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.cmcm.GlobalEnv;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The test switches page, opened as the about page opens it: a country code typed and set moves
 * the area spinner to that country and keeps it as the app's country.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSwitchActTest {

    @Before
    public void signIn() {
        // Signs in before each test; the matching teardown logs out so the account manager
        // singleton does not carry the account into other tests.
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.nickname = "anna";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    /**
     * Types the code and clicks the send view, then drains the main looper so the click's posted
     * work is done before the next call or assertion.
     */
    private static void setCountry(TestSwitchAct page, String code) {
        ((EditText) page.findViewById(R.id.country_code_et)).setText(code);
        page.findViewById(R.id.send_country_code_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingTheChosenCountryAgainKeepsIt() {
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        TestSwitchAct.start(about);
        Intent intent = shadowOf(about).getNextStartedActivity();
        TestSwitchAct page = Robolectric.buildActivity(TestSwitchAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Setting the same code twice makes the second call meet a country that is already chosen;
        // the spinner must still end at position 0.
        setCountry(page, "CA");
        setCountry(page, "CA");

        assertEquals(0, ((Spinner) page.findViewById(R.id.notifi_switch)).getSelectedItemPosition());
        assertEquals("CA", GlobalEnv.getCountryCode());
    }
}
