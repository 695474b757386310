/*
 * A new phone number goes from the sign-in screen to the code screen and on to the set-password
 * screen, against a local host that answers the login paths. The host is started before each test
 * and stopped after it, and the login data this test leaves behind is cleared. The helper next
 * waits for the screen a tap starts, checks its class and builds it. Each step of the test feeds
 * the screen it gets into the next tap.
 */
package com.cmcm.user.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cm.common.http.LocalHost;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.live.R;
import com.cmcm.user.login.view.activity.bindphone.BindPhoneAct;
import com.cmcm.user.login.view.activity.bindphone.SetPwdAct;
import com.cmcm.user.login.view.ui.IdentifyingCodeView;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A new phone number signs up with the four-digit code the server texts: the code screen (and the
 * bind-phone screen) shows four boxes, and the code is checked once all four are typed.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVcodeActTest {
    /**
     * Fixed answers for the four login paths this flow asks for. The test expects the phone screen
     * to move on to the code screen with them, and then the check to lead to the set-password
     * screen.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/sid/init", uri -> "{\"status\":200,\"data\":{\"sid\":\"s1\",\"secret\":\"k1\"}}")
            .answer("/cmlogin/account/exist", uri -> "{\"ret\":12018}")
            .answer("/cmlogin/sms/send", uri -> "{\"ret\":1}")
            .answer("/cmlogin/code/check", uri -> "{\"ret\":1}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        // Later tests ask a login server of their own: the init sid and login of this one go.
        LoginDataHelper.getInstance().resetLoginInitSid();
        LoginDataHelper.getInstance().clearLoginInfo();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, idling the main looper each round so replies
     * posted back from background work reach the screen. It then takes the started intent, asserts
     * its class and runs the activity through setup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void newNumberIsCheckedWithAllFourDigits() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMainAct.start(home, 2, 2);
        LoginMainAct login = next(home, LoginMainAct.class);
        ((ViewGroup) login.findViewById(R.id.top_login_layout)).getChildAt(0).performClick();
        PhoneAct phone = next(login, PhoneAct.class);
        ((PhoneAccPwdLayout) phone.findViewById(R.id.layout_phone_account_password)).setAccount("5550100");
        // Leaves the screen time after the account is typed, before next is tapped.
        Thread.sleep(600);
        phone.findViewById(R.id.btn_bottom).performClick();
        PhoneVcodeAct vcode = next(phone, PhoneVcodeAct.class);

        IdentifyingCodeView boxes = vcode.findViewById(R.id.view_vcode);
        assertEquals(4, boxes.getTextCount());
        // A positive height shows the four boxes were laid out, not only created.
        assertTrue(boxes.getHeight() > 0);
        EditText typed = boxes.findViewById(R.id.view_edit);
        typed.setText("1");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // One digit plus a pause must send no check request.
        assertFalse(host.askedFor("/cmlogin/code/check"));

        typed.setText("234");
        SetPwdAct password = next(vcode, SetPwdAct.class);
        // The check request must carry all four digits from both entries, 1234.
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/cmlogin/code/check ") && r.contains("code=1234")));

        // The bind-phone screen is opened from the set-password screen to show that it uses the
        // same four-box code view.
        BindPhoneAct.start(password, 2);
        BindPhoneAct bind = next(password, BindPhoneAct.class);
        assertEquals(4, ((IdentifyingCodeView) bind.findViewById(R.id.view_code)).getTextCount());
    }
}
