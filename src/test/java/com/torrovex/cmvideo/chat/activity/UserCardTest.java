package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.AnchorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A viewer taps the host's face in the watching room: the app's user card opens on the host; the
 * viewers' count opens the list of viewers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    @Test
    public void aTappedHostFaceOpensTheUserCard() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        room.getView().findViewById(R.id.img_user_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(room.anchorDialog instanceof AnchorDialog);
        assertTrue(room.anchorDialog.isDialogShowing());
    }

    @Test
    public void theViewersCountOpensTheViewersList() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        room.getView().findViewById(R.id.live_audience).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment list = room.getChildFragmentManager().findFragmentByTag("LiveAudienceDialog");
        assertNotNull(list.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.normal_list));
    }
}
