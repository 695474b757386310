/*
 * Runs ZegoLive sessions under Robolectric against ZegoLiveRoom, with a second room object or a
 * publish from outside acting as the other member. Each test starts a session and idles the main
 * looper so the room's callbacks run. It then reads the session's stream maps or the uids its
 * delegate was told about.
 */
package com.cmcm.vcall.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.letter.vcall.GroupAudioSimpleDelegate;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A viewer's call session plays the streams that other members publish in its room after it
 * joined, and lets them go when they stop; a host's hears of a guest's video by the guest's user.
 */
@RunWith(RobolectricTestRunner.class)
public class ZegoLiveTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsAStreamThatJoinsTheRoomAndDropsItWhenItLeaves() {
        // Joins room-7 as viewer; the host test passes true where this call passes false for the
        // fifth argument.
        ZegoLive live = new ZegoLive(RuntimeEnvironment.getApplication(), "viewer", "room-7", 0, false, 0, false);
        live.start();
        idle();
        assertTrue(live.isWorking());

        // A second room object logs in to the same room as user guest and publishes stream
        // s-guest.
        ZegoLiveRoom guest = new ZegoLiveRoom();
        guest.initSDK(0L, new byte[0], RuntimeEnvironment.getApplication());
        ZegoLiveRoom.setUser("guest", "guest");
        guest.loginRoom("room-7", "room-7", 2, null);
        guest.startPublishing("s-guest", "guest", 0);
        idle();
        // streamUidMap maps a stream id to its uid, and mRemoteDataList maps the uid back to its
        // stream.
        assertEquals("guest", live.streamUidMap.get("s-guest"));
        assertEquals("s-guest", live.mRemoteDataList.get("guest").getStreamId());

        guest.stopPublishing();
        idle();
        // Stopping the publish removes the stream from the map.
        assertFalse(live.streamUidMap.containsKey("s-guest"));
    }

    @Test
    public void aGuestsFirstPictureTellsTheHostsCallOfTheGuest() {
        ZegoLive live = new ZegoLive(RuntimeEnvironment.getApplication(), "host", "room-8", 0, true, 0, false);
        List<String> begun = new ArrayList<>();
        live.setDelegate(new GroupAudioSimpleDelegate() {
            @Override
            public boolean onRemoteVideoBegin(String uid) {
                begun.add(uid);
                return true;
            }
        });
        live.start();
        idle();

        ZegoLiveRoom.publishFromOutside("room-8", "guest");
        // Moves the main looper's clock on by 300 ms, running any delayed work due by then as well
        // as posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Exactly one call, for guest.
        assertEquals(List.of("guest"), begun);
    }
}
