/*
 * Checks the FCM path from push data to the screen that a tap on the notification opens. setUp
 * points PushHelper's static appContext at this test's Application through reflection, sets
 * privacy_authorized and signs in an account. deliver starts FcmPushMessageService with a
 * MESSAGING_EVENT intent carrying the data as extras, idles the main and background loopers and
 * requires exactly one posted notification. tap sends its content intent, checks that it routes
 * through NotificationCommonAct, builds that router and polls for the activity it starts. push
 * builds the fields shared by every case, and each case adds its own.
 */
package com.torrovex.push.fcmpush.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.notification.NotificationCommonAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.AnchorAct;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.push.PushHelper;
import com.torrovex.push.fcmpush.service.FcmPushMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An FCM push's data, delivered to the app's messaging service, becomes a notification, and a tap
 * on it opens the screen the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmPushMessageHandlerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The push client keeps the Application it was started with, once a process: every test
        // here runs in one process, with an Application of its own.
        Field appContext = PushHelper.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, app);
        ServiceConfigManager.getInstance(app).putBoolean("privacy_authorized", true);
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    /**
     * Delivers the push's data to the app's messaging service, as FCM starts it, and returns what
     * was posted.
     */
    private Notification deliver(Map<String, String> data) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so the single notification asserted below is this push's, not one left
        // from an earlier delivery in the same test.
        nm.cancelAll();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Each data entry becomes a string extra under the same key.
        data.forEach(push::putExtra);
        // create, then startCommand with flags 0 and start id 1, runs the service's handling of
        // the intent.
        Robolectric.buildService(FcmPushMessageService.class, push).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The background thread's looper is idled too; otherwise work handed to BackgroundThread
        // would not run before the notifications are read.
        shadowOf(BackgroundThread.get().getLooper()).idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Taps the notification and returns the screen the router opens. */
    private Intent tap(Notification notification) throws Exception {
        // send fires the PendingIntent; Robolectric records the started activity on the
        // application's shadow, which is read next.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCommonAct.class.getName(), routed.getComponent().getClassName());
        NotificationCommonAct router = Robolectric.buildActivity(NotificationCommonAct.class, routed).setup().get();
        // a live's router first asks for the host's lives
        Intent opened = shadowOf(router).getNextStartedActivity();
        // Up to 50 rounds of 100 ms, about five seconds, for the router to get its server answer
        // and start the target screen.
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(router).getNextStartedActivity();
        }
        assertNotNull(opened);
        return opened;
    }

    private static Map<String, String> push(String pushId, String toPage) {
        Map<String, String> data = new HashMap<>();
        // to_page picks the screen: in these tests 4 opens the profile, 3 a player given
        // extra_replay_video_id, 1 the web page and 2 the live.
        data.put("function_id", "1");
        data.put("push_id", pushId);
        data.put("title", "Anna is live");
        data.put("content", "Come and watch");
        data.put("to_page", toPage);
        return data;
    }

    @Test
    public void aPushBecomesANotificationWhoseTapOpensTheScreenItNames() throws Exception {
        // Three pushes in one test, each with a new push_id; deliver clears earlier notifications,
        // so each one is checked alone.
        Map<String, String> profile = push("p-1", "4");
        profile.put("uid", "7001");
        Notification notification = deliver(profile);
        assertEquals("Anna is live", shadowOf(notification).getContentTitle().toString());
        assertEquals("Come and watch", shadowOf(notification).getContentText().toString());
        Intent opened = tap(notification);
        assertEquals(AnchorAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("7001", opened.getStringExtra("uid"));

        Map<String, String> live = push("p-2", "3");
        live.put("uid", "7001");
        live.put("vid", "v-42");
        opened = tap(deliver(live));
        assertEquals(CMVideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v-42", opened.getStringExtra("extra_replay_video_id"));

        Map<String, String> web = push("p-3", "1");
        web.put("url", "http://localhost/app/event.html");
        opened = tap(deliver(web));
        assertEquals(ActivityAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/app/event.html", opened.getStringExtra("url"));
    }

    /**
     * A live's push carries only the live's id: the player it opens asks the server for the live
     * and shows it in the watching room, as one opened from a home card.
     */
    @Test
    public void aLivesPushOpensThePlayerOnTheLive() throws Exception {
        // Answers queryinfo with live v-7 by host 7001, and "/" with an empty success body.
        LocalHost host = new LocalHost(404)
                .answer("/live/queryinfo", q -> "{\"status\":200,\"data\":{\"video_info\":{\"vid\":\"v-7\",\"userid\":\"7001\","
                        + "\"uname\":\"Anna\",\"status\":0,\"vtype\":1},\"user_info\":{\"uid\":\"7001\"}}}")
                .answer("/", q -> "{\"status\":200,\"data\":{}}").start();
        try {
            Map<String, String> live = push("p-4", "2");
            live.put("uid", "7001");
            live.put("vid", "v-7");
            CMVideoPlayerActivity player = Robolectric.buildActivity(CMVideoPlayerActivity.class, tap(deliver(live))).setup().get();
            // Polls up to five seconds until the player's content fragment is the watching room,
            // which needs the queryinfo answer first.
            for (int i = 0; i < 50 && !(player.currentFragment.contentFragment instanceof ChatFraWatchLive); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The query must carry the signed-in uid 5005 from setUp and the push's vid;
            // host.asked is printed if it fails.
            assertTrue(host.asked.toString(), host.askedFor("/live/queryinfo?userid=5005&videoid=v-7"));
            TextView name = player.currentFragment.contentFragment.getView().findViewById(R.id.anchor_nickname);
            assertEquals("Anna", name.getText().toString());
        } finally {
            // Stopped in finally so a failed assertion does not leave the host running for later
            // tests.
            host.stop();
        }
    }
}
