/*
 * Deleting the video poster from the profile editor sends the poster's cover and video to the
 * host, and the account is left with no poster. Setup starts the host and signs in an account with
 * one poster item, and teardown stops the host and logs out. The test finds the poster in the
 * laid-out list, deletes it through its dialog, and reads the request the host recorded.
 */
package com.cmcm.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.EditAttribActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile editor's video poster, deleted from its dialog: DeleteUserVideoMessage posts its
 * cover and video, and once the host takes it the account keeps no video poster.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAttribVideoDeleteTest {
    /**
     * Only the delete path gets an answer here, a status of 200 with empty data.
     */
    private final LocalHost host = new LocalHost(500)
            .answer("/home/delvideoposter", uri -> "{\"status\":200,\"data\":{}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "2002";
        me.nickname = "anna";
        me.loginType.code = 2;
        // The cover and video URLs of this one poster are the values the test later expects in the
        // delete request.
        me.posterItems.add(new AccountInfo.PosterItem("http://a/cover.jpg", "http://a/cover.jpg", "http://a/clip.mp4"));
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Each round sleeps 100 ms and then runs the main looper's queued tasks, so idle(20) gives
     * background requests about 2 s to post their results back.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search for the first view whose tag is a PosterItem, returning null when no
     * descendant has one.
     */
    private static View posterView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof AccountInfo.PosterItem) {
                return child;
            }
            if (child instanceof ViewGroup && posterView((ViewGroup) child) != null) {
                return posterView((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void theDeletedVideoIsPostedAndLeavesTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditAttribActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        EditAttribActivity editor = Robolectric.buildActivity(EditAttribActivity.class, intent).setup().get();
        idle(20);

        RecyclerView videos = editor.findViewById(R.id.edit_video_listview);
        // Measuring and laying out the RecyclerView makes it create its item views, so before this
        // the search would find no poster.
        videos.measure(0, 0);
        videos.layout(0, 0, 1000, 1000);
        View poster = posterView(videos);
        assertNotNull(poster);
        poster.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.video_change_delete).performClick();
        idle(30);

        String sent = null;
        for (String request : host.asked) {
            if (request.startsWith("/home/delvideoposter")) {
                sent = URLDecoder.decode(request, StandardCharsets.UTF_8);
            }
        }
        assertNotNull(sent);
        assertTrue(sent, sent.contains("coverUrl=http://a/cover.jpg") && sent.contains("videoUrl=http://a/clip.mp4"));
        // An empty poster list shows the account dropped the video once the host accepted the
        // delete.
        assertEquals(0, AccountManager.getInstance().getCurrentInfo().posterItems.size());
    }
}
