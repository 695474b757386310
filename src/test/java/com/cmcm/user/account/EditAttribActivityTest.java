/*
 * Tests the profile editor for a signed-in user named anna, opened through
 * EditAttribActivity.start on the application. saveNickname types a new name and taps the title
 * bar's right button; the editor asks /user/checkNickname first and, when that answers 200, sends
 * /home/editprofile, after which the account and a freshly built manager both hold the new name
 * and the editor finishes. With the check answering 603, no edit request is recorded, the account
 * keeps anna, the editor stays open and a toast shows the name-exists string.
 */
package com.cmcm.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in user's profile editor, opened as the app's interface opens it: a new nickname is
 * checked with the host, sent with the profile, and kept in the account once the host takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAttribActivityTest {
    /**
     * Read by the checkNickname answer at each request; a test sets it before saving to change the
     * reply's status.
     */
    private String nicknameStatus = "200";
    private final LocalHost host = new LocalHost(500)
            .answer("/user/checkNickname", uri -> "{\"status\":" + nicknameStatus + ",\"data\":{}}")
            .answer("/home/editprofile", uri -> "{\"status\":200,\"data\":{}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.nickname = "anna";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * start is given the application, so the intent comes from the application's shadow; 20 idle
     * rounds (about 2 s) then let the page load.
     */
    private EditAttribActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditAttribActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        EditAttribActivity editor = Robolectric.buildActivity(EditAttribActivity.class, intent).setup().get();
        idle(20);
        return editor;
    }

    /**
     * Each round sleeps 100 ms of real time, so replies from the host can arrive, then runs what
     * the main looper has queued.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Matches only a request whose path is followed directly by a space, so the same path with a
     * query string or a longer path doesn't match; the line is URL-decoded so checks can look for
     * plain text such as nickname=bella, and null means no such request.
     */
    private String request(String path) {
        for (String request : host.asked) {
            if (request.startsWith(path + " ")) {
                return URLDecoder.decode(request, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * Asserts the editor first shows the account's name, then types nickname, taps save and waits
     * 30 rounds (about 3 s).
     */
    private EditAttribActivity saveNickname(String nickname) throws Exception {
        EditAttribActivity editor = open();
        EditText name = editor.findViewById(R.id.edit_user_name);
        assertEquals("anna", name.getText().toString());
        name.setText(nickname);
        editor.findViewById(R.id.title_right).performClick();
        idle(30);
        return editor;
    }

    @Test
    public void theNewNicknameIsSentAndKeptAfterTheHostTakesIt() throws Exception {
        EditAttribActivity editor = saveNickname("bella");

        assertTrue(request("/user/checkNickname").contains("nickname=bella"));
        String edit = request("/home/editprofile");
        assertTrue(edit, edit.contains("nickname=bella") && edit.contains("tuid=2002"));
        assertEquals("bella", AccountManager.getInstance().getCurrentInfo().nickname);
        // A second manager made by reflection must load the new name from what was saved.
        Constructor<AccountManager> restart = AccountManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        assertEquals("bella", restart.newInstance().getCurrentInfo().nickname);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aTakenNicknameIsNotSavedAndTheAccountKeepsItsName() throws Exception {
        // The check answers 603 instead of 200.
        nicknameStatus = "603";
        EditAttribActivity editor = saveNickname("bella");

        // No editprofile request was recorded, so nothing was sent.
        assertEquals(null, request("/home/editprofile"));
        assertEquals("anna", AccountManager.getInstance().getCurrentInfo().nickname);
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.nickname_exist), ShadowToast.getTextOfLatestToast());
    }
}
