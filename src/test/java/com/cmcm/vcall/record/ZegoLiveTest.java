package com.cmcm.vcall.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A viewer's call session plays the streams that other members publish in its room after it
 * joined, and lets them go when they stop.
 */
@RunWith(RobolectricTestRunner.class)
public class ZegoLiveTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsAStreamThatJoinsTheRoomAndDropsItWhenItLeaves() {
        ZegoLive live = new ZegoLive(RuntimeEnvironment.getApplication(), "viewer", "room-7", 0, false, 0, false);
        live.start();
        idle();
        assertTrue(live.isWorking());

        ZegoLiveRoom guest = new ZegoLiveRoom();
        guest.initSDK(0L, new byte[0], RuntimeEnvironment.getApplication());
        ZegoLiveRoom.setUser("guest", "guest");
        guest.loginRoom("room-7", "room-7", 2, null);
        guest.startPublishing("s-guest", "guest", 0);
        idle();
        assertEquals("guest", live.streamUidMap.get("s-guest"));
        assertEquals("s-guest", live.mRemoteDataList.get("guest").getStreamId());

        guest.stopPublishing();
        idle();
        assertFalse(live.streamUidMap.containsKey("s-guest"));
    }
}
