package com.cmcm.user.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.support.FeedbackActivity;
import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.PhoneAccPwdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A logged-out user sent to sign in (the home's live button) picks a sign-in: the third-party
 * services (Facebook, Twitter, Google, Instagram) refuse and the email and phone checks find no
 * server, so each shows its failure and no account is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMainActTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private LoginMainAct openLogin() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMainAct.start(home, 2, 2);
        return next(home, LoginMainAct.class);
    }

    private static void assertNoAccount() {
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(SessionManager.getInstance().getToken() == null || SessionManager.getInstance().getToken().isEmpty());
    }

    /** Twitter (103), Google (102) and Instagram (105): each service refuses with its error code. */
    @Test
    public void refusedSignInsShowTheErrorCode() {
        for (int type : new int[]{103, 102, 105}) {
            LoginMainAct login = openLogin();
            login.onLoginTypeSelected(type);
            ShadowLooper.idleMainLooper();

            PopupWindow failure = shadowOf(login.getApplication()).getLatestPopupWindow();
            assertTrue(failure.isShowing());
            String text = ((TextView) failure.getContentView().findViewById(R.id.content)).getText().toString();
            assertTrue(type + ": " + text, text.startsWith("Err: 00001"));
            failure.dismiss();
            assertNoAccount();
        }
    }

    @Test
    public void refusedFacebookSignInShowsItsTip() {
        LoginMainAct login = openLogin();
        login.onLoginTypeSelected(101);
        ShadowLooper.idleMainLooper();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        TextView help = tip.findViewById(R.id.colorful_text);
        assertTrue(help.getText().toString(), help.getText().toString().endsWith(" Contact us."));
        assertNoAccount();

        // the tip's link opens the help page, whose back shows its arrow and closes it
        help.performClick();
        Activity page = next(login, FeedbackActivity.class);
        ViewGroup back = page.findViewById(R.id.left_area);
        assertNotNull(((ImageView) back.getChildAt(1)).getDrawable());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    /** Types the account on the opened screen, taps next, and waits for the answer's toast. */
    private static void checkAccountWithoutServer(Activity screen) throws Exception {
        // No server where the host points (a port just closed), and no init sid from an earlier one.
        new LocalHost(404).start().stop();
        LoginDataHelper.getInstance().resetLoginInitSid();
        Thread.sleep(600);
        screen.findViewById(R.id.btn_bottom).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(screen.getString(R.string.server_exception), ShadowToast.getTextOfLatestToast());
        assertNoAccount();
    }

    @Test
    public void emailCheckWithoutServerShowsServerError() throws Exception {
        LoginMainAct login = openLogin();
        login.onLoginTypeSelected(108);
        EmailAct email = next(login, EmailAct.class);
        ((EmailAccPwdLayout) email.findViewById(R.id.layout_email_account_password)).setAccount("anna@example.com");
        checkAccountWithoutServer(email);
    }

    @Test
    public void phoneCheckWithoutServerShowsServerError() throws Exception {
        LoginMainAct login = openLogin();
        // The first big button is the phone sign-in in every region.
        ((ViewGroup) login.findViewById(R.id.top_login_layout)).getChildAt(0).performClick();
        PhoneAct phone = next(login, PhoneAct.class);
        ((PhoneAccPwdLayout) phone.findViewById(R.id.layout_phone_account_password)).setAccount("5550100");
        checkAccountWithoutServer(phone);
    }

    /** A banned user's appeal comes back with its number: the appealed ban dialog shows that number. */
    @Test
    public void appealedBanShowsTheAppealNumber() {
        LoginMainAct login = openLogin();
        Intent appeal = new Intent().putExtra("appeal_id", "A-1024").putExtra("forbid_reason", "Spam");
        login.onActivityResult(100, Activity.RESULT_OK, appeal);

        Dialog banned = ShadowDialog.getLatestDialog();
        assertTrue(banned.isShowing());
        assertEquals("A-1024", ((TextView) banned.findViewById(R.id.appeal_number_text)).getText().toString());
    }

    /** The phone sign-in's country opens the picker, which lists the shipped countries; the picked one comes back. */
    @Test
    public void phoneCountryIsPickedFromTheList() throws Exception {
        LoginMainAct login = openLogin();
        ((ViewGroup) login.findViewById(R.id.top_login_layout)).getChildAt(0).performClick();
        PhoneAct phone = next(login, PhoneAct.class);
        PhoneAccPwdLayout phoneLayout = phone.findViewById(R.id.layout_phone_account_password);
        ((ViewGroup) phoneLayout.getChildAt(0)).getChildAt(0).performClick();
        Intent pick = shadowOf(phone).peekNextStartedActivityForResult().intent;
        SelectCountryAct picker = next(phone, SelectCountryAct.class);
        ListView list = picker.findViewById(R.id.lv_select_country);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(list.getAdapter().getCount() > 200);
        int japan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Japan".equals(picker.countries.get(i).name)) {
                japan = i;
            }
        }
        View row = list.getAdapter().getView(japan, null, list);
        assertEquals("Japan", ((TextView) row.findViewById(R.id.tv_country_name)).getText().toString());
        list.performItemClick(row, japan, japan);
        assertTrue(picker.isFinishing());
        shadowOf(phone).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("81", phoneLayout.getCountryCode());
    }
}
