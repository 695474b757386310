/*
 * Builds a host room in UpLiveActivity and attaches an IMStateMachine built on the activity and
 * that room. It then delivers one viewer gift of gold 10, count 1, and checks that the room's coin
 * count reads 10. The machine is registered on the event bus before the gift is sent and released
 * in finally, so it does not stay subscribed after the test.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvatra.immsgmodel.GiftMsgContent;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A viewer's gift reaches the video host's room: the host's diamonds (which the live's stats send) grow by its gold. */
@RunWith(RobolectricTestRunner.class)
public class HostGiftCountTest {

    @Test
    public void aGiftToTheHostAddsToItsDiamonds() throws Exception {
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        // The machine is built on this room, so a received gift is counted here. Its event bus
        // registration must come before receive is called.
        IMStateMachine chat = new IMStateMachine(activity, room, null, true, true, false);
        chat.registerEventBus();
        try {
            WatchRoom.receive(new GiftMsgContent("{\"uid\":\"viewer-2\",\"name\":\"Ann\",\"giftid\":\"g1\",\"gold\":\"10\",\"count\":1}"
                    .getBytes(StandardCharsets.UTF_8)));
            // The count is read straight after receive with no looper idle. From the fresh room,
            // one gift of gold "10" and count 1 comes to 10.
            assertEquals(10, room.getCoinCount());
        } finally {
            // Releasing in finally ends the machine's subscription even when the assertion fails.
            chat.release();
        }
    }
}
