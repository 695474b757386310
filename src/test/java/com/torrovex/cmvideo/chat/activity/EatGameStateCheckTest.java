package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EatGameStateCheckTest {

    /**
     * Once the host's live is in, the room asks the server for the eat game's state; "may start"
     * (state 0) offers the eat-game entry (14), whose tap opens a round over the room with the
     * room listening to the game.
     */
    @Test
    public void aLiveTheServerLetsPlayOffersTheEatGame() throws Exception {
        LocalHost server = new LocalHost(404)
                .answer("/game/checkState", q -> "{\"status\":200,\"data\":{\"state\":0}}").start();
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertFalse(room.entryManager.opCallback.canShow(14));
            room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-1\"}"));
            for (int i = 0; i < 50 && !room.eatGameAvailable.get(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/game/checkState") && r.contains("vid=v-1")));
            assertTrue(room.entryManager.opCallback.canShow(14));

            room.entryManager.opCallback.onEntryShown(14);
            assertEquals(View.VISIBLE, room.eatGameTopView.getVisibility());
            assertTrue(room.eatGameManager.listener instanceof EatGameListener);
        } finally {
            server.stop();
        }
    }
}
