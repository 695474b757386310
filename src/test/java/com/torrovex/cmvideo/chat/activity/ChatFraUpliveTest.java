package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatFraUpliveTest {

    /**
     * Once a nine-beam live's push runs, the host room makes its seats' host control and hands
     * itself on to it: what the control asks of the live screen is answered by the room.
     */
    @Test
    public void nineBeamSeatsCallBackIntoTheHostRoom() {
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        VideoDataInfo info = new VideoDataInfo("{\"vid\":\"v-1\",\"vcalltype\":8}");
        room.onVideoInfo(info);
        room.onVCallStatus(0);

        assertNotNull(room.beamController);
        assertSame(room, room.beamController.upLiveCallBack);
        assertSame(info, room.beamController.getVideoDataInfo());
        assertEquals("v-1", room.beamController.getVcallId());
    }
}
