package com.cmcm.game.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;
import com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The star-sign event in the open watching room: an event message shows the event's entrance with
 * its ranking, diamonds and recommended host, a tap on it opens the room's gift panel (the game to
 * gift bridge), and a won card shows in its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstelEventManagerTest {

    @Test
    public void receivedEventShowsItsEntranceWhichOpensTheGiftPanel() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:consteleventmsgcontent",
                "{\"data\":{\"stage\":1,\"activity_id\":\"c1\",\"h5_url\":\"http://127.0.0.1/c1\",\"ranking\":\"3\",\"value\":120,"
                        + "\"recommend_exist\":1,\"recommend_host_uid\":\"host-9\",\"recommend_host_name\":\"Star\",\"sort\":2,\"show_time\":5}}"));

        View entrance = room.constelEventManager.getView();
        assertEquals(View.VISIBLE, entrance.getVisibility());
        assertEquals("Rank 3", ((TextView) entrance.findViewById(R.id.conste_ranking_tv)).getText().toString());
        assertEquals("120", ((TextView) entrance.findViewById(R.id.conste_diamond_tv)).getText().toString());
        assertEquals("Star", ((TextView) entrance.findViewById(R.id.conste_anchor_name)).getText().toString());

        assertFalse(room.getGiftFragment().panelShown);
        // no panel over the room is open (the task panel starts hidden): the first tap opens the gift panel
        entrance.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.getGiftFragment().panelShown);
        assertEquals(View.VISIBLE, room.getGiftFragment().getView().getVisibility());
    }

    @Test
    public void wonCardShowsInItsDialog() throws Exception {
        WatchRoom.open();
        WatchRoom.receive(new ConstelCardMsgContent("{\"background_img\":\"\"}".getBytes("UTF-8")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConstelRewardDialog && dialog.isShowing());
        dialog.findViewById(R.id.constel_reward_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
