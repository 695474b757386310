package com.cmcm.cmlive.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.torrovex.cmvideo.chat.activity.ChatFraAudioWatchLive;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A viewer opens a live from a list: the player attaches the live's watching room with its chat,
 * and the audio room for an audio live; back closes the player and its room.
 */
@RunWith(RobolectricTestRunner.class)
public class CMVideoPlayerActivityTest {

    private ActivityController<CMVideoPlayerActivity> controller;

    private CMVideoPlayerActivity open(String json) {
        // as the home list opens a live it was tapped on: its list's wrapper, source 1
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(), new VideoDataInfo(json),
                new VideoListDownloadWrapper(), null, 1, -1, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    /** Back leaves the live: the player finishes and its room is torn down with it. */
    private void close(CMVideoPlayerActivity activity, Fragment room) {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isAdded());
    }

    @Test
    public void openingALiveAttachesTheWatchingRoomWithItsChat() {
        CMVideoPlayerActivity activity = open("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
        assertTrue(activity.currentFragment.contentFragment instanceof ChatFraWatchLive);
        ChatFraWatchLive room = (ChatFraWatchLive) activity.currentFragment.contentFragment;
        assertTrue(room.isAdded());
        assertEquals("Host", ((TextView) room.getView().findViewById(R.id.anchor_nickname)).getText().toString());
        assertNotNull(((RecyclerView) room.getView().findViewById(R.id.rlistview)).getAdapter());
        assertNotNull(room.getView().findViewById(R.id.layout_bottom_entry));
        assertTrue(room.getChildFragmentManager().getFragments().toString(),
                room.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MsgInputFragment && f.isAdded()));
        close(activity, room);
    }

    @Test
    public void openingAnAudioLiveAttachesTheAudioRoom() {
        CMVideoPlayerActivity activity = open("{\"vid\":\"v2\",\"userid\":\"host-2\",\"uname\":\"Host\",\"status\":0,\"vtype\":10}");
        assertTrue(activity.currentFragment.contentFragment instanceof ChatFraAudioWatchLive);
        ChatFraAudioWatchLive room = (ChatFraAudioWatchLive) activity.currentFragment.contentFragment;
        assertTrue(room.isAdded());
        assertEquals("Host", ((TextView) room.getView().findViewById(R.id.anchor_nickname)).getText().toString());
        assertNotNull(((RecyclerView) room.getView().findViewById(R.id.rlistview)).getAdapter());
        assertNotNull(room.getView().findViewById(R.id.layout_bottom_entry));
        assertTrue(room.getChildFragmentManager().getFragments().toString(),
                room.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MsgInputFragment && f.isAdded()));
        close(activity, room);
    }

    /** The room's own close button leaves the live: the watching room and the audio room call the player back. */
    @Test
    public void theRoomsCloseButtonClosesThePlayer() {
        for (String vtype : new String[] {"1", "10"}) {
            CMVideoPlayerActivity activity = open("{\"vid\":\"close-" + vtype + "\",\"userid\":\"host-3\",\"uname\":\"Host\",\"status\":0,\"vtype\":" + vtype + "}");
            Fragment room = activity.currentFragment.contentFragment;
            room.getView().findViewById(R.id.img_close).performClick();
            assertTrue(room.toString(), activity.isFinishing());
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
