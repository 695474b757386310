/*
 * Checks where page links lead: open() hands a cmlive link to GotoUtil.openUrlIfResolvable, checks
 * that the manifest resolves the started intent to H5TransActivity, runs that activity and returns
 * whatever it starts next, which the tests then inspect for its class and extras. setUp runs
 * before each test, so every test starts signed out with the privacy flag set. A letter's skip
 * does not go through a link: it goes through GotoUtil.openPage with a LetterSysGotoAdapter, and
 * the started intent is read from the calling activity.
 */
package com.cmcm.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.H5TransActivity;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.adapter.LetterSysGotoAdapter;
import com.cmcm.letter.view.chat.LetterChatInfo;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchor.level.AnchorApplyAct;
import com.cmcm.user.topic.activity.TopicDetailActivity;
import com.torrovex.tasksystem.TaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's page links (a cmlive link through H5TransActivity, a letter's skip) open the screens their page numbers name. */
@RunWith(RobolectricTestRunner.class)
public class PageLinkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ServiceConfigManager.getInstance(app).putBoolean("privacy_authorized", true);
        // Signing out here is what makes the first task-list link in
        // theUsersOwnPagesOpenOnlyForASignedInUser start nothing.
        AccountManager.getInstance().logout();
    }

    /** The link as the system hands it on (the manifest's filter), and the screen its page opens. */
    private Intent open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GotoUtil.openUrlIfResolvable(from, link);
        Intent routed = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager uses the manifest's intent filters, so the
        // assertion shows that the link reaches H5TransActivity the way the system would route it,
        // not by an explicit class.
        String to = app.getPackageManager().resolveActivity(routed, 0).activityInfo.name;
        assertEquals(H5TransActivity.class.getName(), to);
        // The routed intent carries only the link, so the resolved class is set on it before it is
        // handed to H5TransActivity.
        routed.setClassName(app, to);
        H5TransActivity trans = Robolectric.buildActivity(H5TransActivity.class, routed).setup().get();
        // Work that H5TransActivity posts during setup runs only when the main looper is drained;
        // open() returns null when that work starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(trans).getNextStartedActivity();
    }

    @Test
    public void aUserPageOpensTheUsersAnchorPageAndATopicItsPage() {
        // The leading slash in the id is expected to be dropped: the extra must read 2001.
        Intent user = open("cmlive://openbozhupage?id=/2001");
        assertEquals(AnchorAct.class.getName(), user.getComponent().getClassName());
        assertEquals("2001", user.getStringExtra("uid"));

        Intent topic = open("cmlive://openTopicDetail?topicid=t7&topicname=Cats");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t7", topic.getStringExtra("extra_topic_id"));
        assertEquals("Cats", topic.getStringExtra("extra_topic_name"));

        Intent apply = open("cmlive://openApplySAnchorPage");
        assertEquals(AnchorApplyAct.class.getName(), apply.getComponent().getClassName());
        assertEquals(2, apply.getIntExtra("apply_type", 0));

        assertEquals(VideoListActivity.class.getName(), open("cmlive://openhomepage").getComponent().getClassName());
    }

    @Test
    public void theUsersOwnPagesOpenOnlyForASignedInUser() {
        // Still signed out, so this link starts nothing and open() returns null.
        assertNull(open("cmlive://opentasklistpage"));
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        assertEquals(TaskActivity.class.getName(), open("cmlive://opentasklistpage").getComponent().getClassName());
    }

    @Test
    public void aLettersSkipOpensItsWebPageOrTheLevels() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        LetterChatInfo.SysSkipInfo web = new LetterChatInfo.SysSkipInfo();
        web.skipType = 7;
        web.url = "http://127.0.0.1:8080/app/event/dist/index.html";
        // The skip info is passed both inside the adapter and on its own; skipType 7 is expected
        // to open ActivityAct with the url as its url extra, while skipType 12 needs no url.
        GotoUtil.openPage(chat, new LetterSysGotoAdapter(web), web);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActivityAct.class.getName(), page.getComponent().getClassName());
        assertEquals(web.url, page.getStringExtra("url"));

        LetterChatInfo.SysSkipInfo levels = new LetterChatInfo.SysSkipInfo();
        levels.skipType = 12;
        GotoUtil.openPage(chat, new LetterSysGotoAdapter(levels), levels);
        assertEquals(LevelActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
