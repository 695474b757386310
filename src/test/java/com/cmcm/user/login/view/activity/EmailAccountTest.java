/*
 * Drives the email screens (address check, register, login, reset-password, verify and fill-info)
 * through one LocalHost that answers for both the login server and the app server. Each test sets
 * the volatile fields read by the answer lambdas before acting. Navigation goes through next,
 * which waits for a started activity and builds it, and each asynchronous step is awaited with
 * waitFor before asserting. After each test the server stops, and the login init sid, login info
 * and account are cleared.
 */
package com.cmcm.user.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.user.login.view.activity.bindphone.FillInfoAct;
import com.cmcm.user.login.view.ui.EmailAccPwdLayout;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The email sign-in from the login screen against a login server and app server on this machine:
 * a new address registers and is signed in, a wrong password is refused on the screen, and a
 * forgotten password is mailed to an account that exists while an unknown address is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
    /** The login server's answer to the account check. */
    private volatile int exists;
    /** The app server's answer to the name check. */
    private volatile int nameCheck = 200;
    /** The app server's answer to the new account's profile. */
    private volatile int saveStatus = 200;
    /** The login server refuses the init sid (its other status). */
    private volatile boolean initRefused;
    /**
     * The account check's ret is the exists field: 12018 leads to the register page and 12005 to
     * the login page. /cmlogin/login always answers 12004. Paths not answered here, such as
     * /user/setinfo, are still recorded and checked with askedFor.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/sid/init", uri -> initRefused ? null : "{\"status\":200,\"data\":{\"sid\":\"s1\",\"secret\":\"k1\"}}")
            .answer("/cmlogin/account/exist", uri -> "{\"ret\":" + exists + "}")
            .answer("/cmlogin/register", uri -> "{\"ret\":1,\"data\":{\"sid\":\"s2\",\"sso_token\":\"sso\",\"access_token\":\"acc\"}}")
            .answer("/cmlogin/mail/send", uri -> "{\"ret\":1}")
            .answer("/cmlogin/login", uri -> "{\"ret\":12004}")
            .answer("/sns/appLogin", uri -> "{\"status\":404}")
            .answer("/user/checkNickname", uri -> "{\"status\":" + nameCheck + "}")
            .answer("/sns/saveUserInfo", uri -> "{\"status\":" + saveStatus + ",\"data\":{\"token\":\"tok-7\","
                    + "\"user\":{\"user_info\":{\"uid\":\"7007\",\"nickname\":\"ann\"},\"count_info\":{\"follower_count\":0,\"following_count\":0}}}}");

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
        AccountManager.getInstance().logout();
    }

    /**
     * Waits until from has started an activity, checks that its class is type and builds it
     * through setup, so a wrong screen fails here rather than later.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs up to 100 rounds of sleeping 100 ms and idling the main looper, about 10 s. On timeout
     * it just returns, so the asserts that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the email sign-in from the login screen, types the address and taps next. */
    private EmailAct checkAddress(String address) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMainAct.start(home, 2, 2);
        LoginMainAct login = next(home, LoginMainAct.class);
        // Type 108 selects the email sign-in, which starts EmailAct as next checks.
        login.onLoginTypeSelected(108);
        EmailAct email = next(login, EmailAct.class);
        ((EmailAccPwdLayout) email.findViewById(R.id.layout_email_account_password)).setAccount(address);
        Thread.sleep(600);
        // The tap sends the address to /cmlogin/account/exist, and the answer decides which screen
        // follows.
        email.findViewById(R.id.btn_bottom).performClick();
        return email;
    }

    @Test
    public void newAddressRegistersAndSignsIn() throws Exception {
        exists = 12018;
        EmailRegisterAct register = next(checkAddress("ann@example.com"), EmailRegisterAct.class);
        EmailAccPwdLayout fields = register.findViewById(R.id.layout_email_account_password);
        ((EditText) fields.getChildAt(1)).setText("secret77");
        Thread.sleep(600);
        register.findViewById(R.id.btn_register_bottom).performClick();
        waitFor(() -> AccountManager.getInstance().isLoggedIn());

        assertTrue(host.askedFor("/cmlogin/register"));
        assertTrue(host.askedFor("/sns/saveUserInfo"));
        assertEquals("7007", AccountManager.getInstance().getAccountId());
        // The registered account gets login type 109, not the 108 used to pick the email sign-in.
        assertEquals(109, AccountManager.getInstance().getCurrentInfo().loginType.code);
    }

    /** The login server signs the address up but the app server refuses it: the password is not kept. */
    @Test
    public void passwordOfASignedUpAddressIsNotKept() throws Exception {
        exists = 12018;
        saveStatus = 500;
        EmailRegisterAct register = next(checkAddress("eve@example.com"), EmailRegisterAct.class);
        ((EditText) register.<EmailAccPwdLayout>findViewById(R.id.layout_email_account_password).getChildAt(1)).setText("secret88");
        Thread.sleep(600);
        register.findViewById(R.id.btn_register_bottom).performClick();
        waitFor(() -> host.askedFor("/sns/saveUserInfo"));

        assertTrue(host.askedFor("/sns/saveUserInfo"));
        // The stored email_active_password stays empty even though secret88 was typed.
        assertEquals("", ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getString("email_active_password", ""));
    }

    /** The login server answers the check with a code the screen does not list: the wait ends with the failure told. */
    @Test
    public void unlistedAnswerToTheCheckEndsTheWait() throws Exception {
        exists = 500;
        EmailAct email = checkAddress("dan@example.com");
        // The wait ends when the loading dialog hides, which the unlisted ret of 500 must bring
        // about.
        waitFor(() -> !email.loadingDlgManager.visible);

        assertTrue(host.askedFor("/cmlogin/account/exist"));
        assertFalse(email.loadingDlgManager.visible);
        assertEquals(email.getString(R.string.server_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefusedOnTheScreen() throws Exception {
        exists = 12005;
        EmailLoginAct signIn = next(checkAddress("cai@example.com"), EmailLoginAct.class);
        EmailAccPwdLayout fields = signIn.findViewById(R.id.layout_email_account_password);
        ((EditText) fields.getChildAt(1)).setText("not-hers");
        Thread.sleep(600);
        // On the login page the sign-in button also has the id btn_register_bottom.
        signIn.findViewById(R.id.btn_register_bottom).performClick();
        RegisterInvalidTipView tip = signIn.findViewById(R.id.view_invalid_tip);
        // The tip must be shown and laid out with a non-zero height, not only have its text set.
        waitFor(() -> tip.isShown() && tip.getHeight() > 0);

        // The 12004 that /cmlogin/login always answers shows as the password-error text.
        assertEquals(signIn.getString(R.string.login_password_error), tip.getTipTv().getText().toString());
        assertTrue(tip.getHeight() > 0);
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsMailedOnlyToAnExistingAccount() throws Exception {
        exists = 12005;
        EmailLoginAct signIn = next(checkAddress("bob@example.com"), EmailLoginAct.class);
        Thread.sleep(600);
        signIn.findViewById(R.id.txt_forget_password).performClick();
        EmailResetPwdAct reset = next(signIn, EmailResetPwdAct.class);
        Thread.sleep(600);
        reset.findViewById(R.id.button_email_reset_password_register).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The address is sent URL-encoded, with the @ as %40, in a request recorded with a space
        // after the path.
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/cmlogin/mail/send ") && r.contains("account=bob%40example.com")));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals(reset.getString(R.string.reset_password_act_tips_success),
                ((TextView) sent.findViewById(R.id.txt_email_reset_password_hint)).getText().toString());

        // The dialog is dismissed so the second tap's result is read fresh. The request record is
        // cleared so the askedFor checks below see only the second tap's requests.
        sent.dismiss();
        // A ret of 12018 now makes the address unknown.
        exists = 12018;
        host.asked.clear();
        Thread.sleep(600);
        reset.findViewById(R.id.button_email_reset_password_register).performClick();
        TextView tip = reset.<RegisterInvalidTipView>findViewById(R.id.view_invalid_tip).getTipTv();
        waitFor(() -> reset.getString(R.string.account_not_exist).equals(tip.getText().toString()));

        assertEquals(reset.getString(R.string.account_not_exist), tip.getText().toString());
        assertTrue(host.askedFor("/cmlogin/account/exist"));
        // An unknown address gets no mail request.
        assertFalse(host.askedFor("/cmlogin/mail/send"));
    }

    /** The activation mail is sent again while the login server refuses its init: the wait ends with the failure told. */
    @Test
    public void resendingTheActivationMailEndsWhenTheLoginServerRefuses() throws Exception {
        // The /sid/init lambda returns null while this field is set.
        initRefused = true;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EmailVerifyAct.start(home, "ann@example.com", "secret77", 2, false);
        EmailVerifyAct verify = next(home, EmailVerifyAct.class);
        Thread.sleep(600);
        verify.findViewById(R.id.txt_resend).performClick();
        // The resend asks /sid/init, and the test waits for the loading dialog to hide.
        waitFor(() -> !verify.loadingDlgManager.visible);

        assertTrue(host.askedFor("/sid/init"));
        assertFalse(verify.loadingDlgManager.visible);
        assertEquals(verify.getString(R.string.send_activation_email_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The page after sign-up for a new account of that name, its preset birthday picked and confirmed. */
    private static FillInfoAct fillInfoWithBirthday(String nickname) throws Exception {
        // Signs in an account with uid 7008, sex 1, login type 109 and the given nickname before
        // the page opens.
        AccountInfo me = new AccountInfo();
        me.uid = "7008";
        me.nickname = nickname;
        me.sex = "1";
        me.loginType = new ILoginRunner.LOGIN_TYPE(109);
        AccountManager.getInstance().updateAccount(me);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FillInfoAct.start(home, 2);
        FillInfoAct page = next(home, FillInfoAct.class);
        Thread.sleep(600);
        // Opens the birthday picker and accepts its preset date with btn_ok, which brings up the
        // confirmation dialog that the callers read.
        page.findViewById(R.id.txt_birthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return page;
    }

    @Test
    public void presetBirthdayIsConfirmedAsPicked() throws Exception {
        FillInfoAct page = fillInfoWithBirthday("ann");
        Dialog confirm = ShadowDialog.getLatestDialog();

        // The preset date is 1 Jan 1990: the question writes it as Jan 01,1990 and the field shows
        // 1990-1-1 once confirmed, with no zero padding.
        assertEquals("Your birthday is Jan 01,1990. Confirm?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.btn_yes).performClick();
        assertEquals("1990-1-1", ((TextView) page.findViewById(R.id.txt_birthday)).getText().toString());
    }

    @Test
    public void blankNameIsSentAsNoName() throws Exception {
        FillInfoAct page = fillInfoWithBirthday("");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // With a blank name, the name field shows the optional placeholder text.
        assertEquals(page.getString(R.string.login_edit_profile_optional), ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
        Thread.sleep(600);
        page.findViewById(R.id.btn_next).performClick();
        // Waiting for /user/setinfo also covers the earlier /user/checkNickname request asserted
        // below.
        waitFor(() -> host.askedFor("/user/setinfo"));

        // &nickname=& shows the name parameter sent with an empty value between the check's other
        // parameters; the setinfo request also sends it empty.
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/user/checkNickname ") && r.contains("&nickname=&")));
        assertTrue(host.asked.stream().anyMatch(r -> r.startsWith("/user/setinfo ") && r.contains("nickname=&")));
    }

    /** A name typed over the placeholder stays when the user leaves the field and taps it again. */
    @Test
    public void typedNameStaysWhenItsFieldIsFocusedAgain() throws Exception {
        FillInfoAct page = fillInfoWithBirthday("");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        EditText name = page.findViewById(R.id.txt_name);
        // Focus moves to the name field, then to the next button, then back, and the typed text
        // must stay in place of the placeholder.
        name.requestFocus();
        name.setText("Anna Lee");
        page.findViewById(R.id.btn_next).requestFocus();
        name.requestFocus();

        assertEquals("Anna Lee", name.getText().toString());
    }

    /** The app server answers the name check with a status the page does not list: the wait after next ends with the failure told. */
    @Test
    public void unlistedAnswerToTheNameCheckEndsTheWait() throws Exception {
        nameCheck = 500;
        FillInfoAct page = fillInfoWithBirthday("");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Thread.sleep(600);
        page.findViewById(R.id.btn_next).performClick();
        // The wait ends once the loading dialog hides after the 500 answer.
        waitFor(() -> !page.loadingDlgManager.visible);

        assertTrue(host.askedFor("/user/checkNickname"));
        assertFalse(page.loadingDlgManager.visible);
        // The toast uses a string from the chat module's resources.
        assertEquals(page.getString(com.cmcm.chat.R.string.message_for_network_error), ShadowToast.getTextOfLatestToast());
        // A failed name check stops the flow before /user/setinfo is asked.
        assertFalse(host.askedFor("/user/setinfo"));
    }
}
