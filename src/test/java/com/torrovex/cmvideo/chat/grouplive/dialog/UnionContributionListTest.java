/*
 * Opens a watching room and asks it for one guest's contribution list, served by a local host that
 * answers with a single contributor. After about two seconds of sleeping and draining the main
 * looper, it checks that the recorded request carried the live id and the guest id. It then lays
 * out the newest dialog's list at 720 px wide and reads the one row's name and diamond count.
 */
package com.torrovex.cmvideo.chat.grouplive.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * In a union live the viewer taps a guest's contribution: the room asks the live's contributors of
 * that guest and its list dialog shows each with the diamonds they gave.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionContributionListTest {
    /**
     * One contributor, Giver, with cnt 120, the value the row must show as its diamonds.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/contribution/getLiveContribute", uri -> "{\"status\":200,\"data\":[{\"uid\":\"u9\",\"uname\":\"Giver\","
                    + "\"face\":\"\",\"is_verified\":\"0\",\"level\":\"3\",\"cnt\":120}]}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void aGuestsContributorsShowWithTheirDiamonds() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        room.showContributionList("guest-1");
        // The request runs off the main thread, so real sleeps give the reply time to arrive, and
        // each drain runs the callbacks it posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // orElse("") turns a missing request into a plain assert failure, whose message lists
        // every recorded request.
        String asked = host.asked.stream().filter(r -> r.startsWith("/contribution/getLiveContribute")).findFirst().orElse("");
        assertTrue(host.asked.toString(), asked.contains("vid=v1&uid=guest-1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.contribution_list);
        // Exact width and an unspecified height (a measure spec of 0) let the list size itself to
        // its rows before layout binds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(1, list.getChildCount());
        assertEquals("Giver", ((TextView) list.getChildAt(0).findViewById(R.id.contribution_name)).getText().toString());
        assertEquals("120", ((TextView) list.getChildAt(0).findViewById(R.id.contribution_value)).getText().toString());
    }
}
