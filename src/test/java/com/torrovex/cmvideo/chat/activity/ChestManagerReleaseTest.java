/*
 * Opens a watching room through the player's start path and checks that the room's chest manager
 * is subscribed to the default EventBus while the room is up, and unsubscribed once the viewer
 * backs out and the activity is torn down. The start call's intent is caught from the shadow
 * application and fed to a built CMVideoPlayerActivity, so the room goes through its real
 * create-to-destroy lifecycle. The same manager object is checked before and after, so a fresh
 * manager left registered would not hide a leak.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.torrovex.cmvideo.chat.ChestManager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The watching room's chests hear the live's keys while it is open, and no more once the viewer leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ChestManagerReleaseTest {

    @Test
    public void leavingTheRoomStopsItsChests() {
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"v3\",\"userid\":\"host-3\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}"), null, 1);
        // startPlayer only records the intent here. Taking the next started one gives the built
        // activity the same live data, vid v3 of host-3.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CMVideoPlayerActivity> controller = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        // Three seconds of main-looper time let delayed setup run before the content fragment and
        // its chestManager are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ChestManager chests = ((ChatFraWatchLive) controller.get().currentFragment.contentFragment).chestManager;
        assertTrue(EventBus.getDefault().isRegistered(chests));

        // Back press and then the full pause, stop and destroy chain: release is checked only
        // after complete teardown.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Idling runs any unregister that teardown posted to the main thread before the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EventBus.getDefault().isRegistered(chests));
    }
}
