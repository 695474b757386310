/*
 * Opens a watching room through the WatchRoom helper and checks that the activity row starts
 * hidden. It then delivers a layer message typed as the star-sign event. The row must turn visible
 * and hold an entry of type 15 that contains the event manager's view.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvatra.immsgmodel.BaseLayerMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watching room's row of activity entrances, which the star-sign event's entrance joins. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDataViewTest {

    @Test
    public void receivedStarSignEventShowsInTheActivityRow() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        assertEquals(View.GONE, room.activityDataView.getVisibility());

        // The message type string selects the star-sign event; the JSON body carries its stage,
        // id, page address, ranking and display fields.
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:consteleventmsgcontent",
                "{\"data\":{\"stage\":1,\"activity_id\":\"c1\",\"h5_url\":\"http://127.0.0.1/c1\",\"ranking\":\"3\","
                        + "\"value\":120,\"sort\":2,\"show_time\":5}}"));

        assertEquals(View.VISIBLE, room.activityDataView.getVisibility());
        View entry = room.activityDataView.getViewByType(15).get(0);
        // Reference equality: the entry must be the exact parent of the manager's view, not merely
        // an entry of the same type.
        assertTrue(entry == room.constelEventManager.getView().getParent());
    }
}
