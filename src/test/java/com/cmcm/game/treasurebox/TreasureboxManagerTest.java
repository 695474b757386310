package com.cmcm.game.treasurebox;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.cmcm.game.CommonRedPacketDialog;
import com.cmcm.live.R;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A treasure box dropped in the live room reaches the open watching room: its red packet opens
 * with the box's title and its sender's line joins the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureboxManagerTest {

    @Test
    public void receivedTreasureBoxOpensItsRedPacketInTheRoom() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:treasurebox",
                "{\"packet_id\":\"p1\",\"title\":\"Lucky box\",\"content\":\"Grab it\",\"sender_nickname\":\"Ann\",\"sender_short_id\":\"7\"}"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonRedPacketDialog && dialog.isShowing());
        assertTrue(String.valueOf(((TextView) dialog.findViewById(R.id.red_packet_title)).getText()).contains("Lucky box"));
        assertTrue(WatchRoom.chatShows(room, "Ann"));
    }
}
