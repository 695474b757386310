/*
 * Shows a fans dialog for group g1 and host 2001 inside a plain FragmentActivity, and checks that
 * the dialog sent a getMyFanTags request naming hostid 2001. The local server is given no answers;
 * only the requests logged in its asked list are read.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cm.common.http.LocalHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The fans dialog of an anchor asks the server for that anchor's fans group. */
@RunWith(RobolectricTestRunner.class)
public class FansDialogFragmentTest {

    @Test
    public void theDialogAsksForItsAnchorsFansGroup() throws Exception {
        LocalHost server = new LocalHost(404).start();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            FansDialogFragment.newInstance("g1", "2001").show(screen.get().getSupportFragmentManager(), "fans");
            shadowOf(Looper.getMainLooper()).idle();
            // Polls up to 50 times at 100 ms, idling the main looper each time, until the request
            // path shows up in the server's log.
            for (int i = 0; i < 50 && !server.askedFor("/fanstag/v1/fans/getMyFanTags"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/fanstag/v1/fans/getMyFanTags") && r.contains("hostid=2001")));
        } finally {
            // Teardown runs even on failure. The activity is driven through destroy and the looper
            // idled before the server stops.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
        }
    }
}
