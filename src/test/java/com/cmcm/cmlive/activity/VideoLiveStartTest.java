package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cm.common.http.LocalHost;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A video live pushed straight to its url (the server gives no bitrates and no engine): the
 * stream starts with the default bitrates, and the started live asks for its info, which fills the
 * host's room.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveStartTest {

    private final LocalHost server = new LocalHost(404).answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":"
            + "\"v-20\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-20\"}}");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void videoLiveStartsItsPushAndAsksForItsInfo() throws Exception {
        server.start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        AccountManager.getInstance().updateAccount(me);
        Application app = RuntimeEnvironment.getApplication();
        UpLiveActivity.startUpLive(app, null, 7, 1, true);
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(app).grantPermissions(PermissionUtil.CAMERA_PERMISSIONS);
        activity.onRequestPermissionsResult(5, PermissionUtil.CAMERA_PERMISSIONS,
                new int[PermissionUtil.CAMERA_PERMISSIONS.length]);
        for (int i = 0; i < 50 && !server.askedFor("/live/queryinfo"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/live/queryinfo") && r.contains("v-20")));
    }
}
