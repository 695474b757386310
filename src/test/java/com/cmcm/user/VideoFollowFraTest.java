/*
 * Hosts the follow fragment in a bare FragmentActivity and registers a 5-second media entry with
 * Robolectric's media player shadow. It then asks the fragment to play that URL into a card that
 * is never attached to a window. The player the fragment adds as the card's first child is checked
 * across activity pause and resume and across user-visible-hint changes. Stopping is checked
 * straight away, but each restart needs the main looper drained first. A local host runs around
 * the test.
 */
package com.cmcm.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.cm.common.http.LocalHost;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The follow page plays the video of the card that a scroll stops on; the video pauses while the
 * page is away (its screen paused or its tab left) and plays again when the page is back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFollowFraTest {
    /**
     * This URL must match the data source registered with the media player shadow, or the player's
     * prepare has no media info to use.
     */
    private static final String VIDEO = "http://127.0.0.1/follow/v1.mp4";
    private final LocalHost host = new LocalHost(404);

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void theAutoplayedVideoPausesWhileThePageIsAway() {
        // MediaInfo(5000, 0) gives a 5000 ms duration and no preparation delay, so playback can
        // start within one looper drain.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        VideoFollowFra page = VideoFollowFra.newInstance(0);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        FrameLayout card = new FrameLayout(controller.get());
        page.playVideoInView(card, null, null, VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is taken as the card's first child, where the fragment put it.
        KewlPlayerVideoHolder player = (KewlPlayerVideoHolder) card.getChildAt(0);
        assertTrue(player.isPlaying());

        controller.pause();
        // No idle comes before this check, so the pause must stop playback synchronously.
        assertFalse(player.isPlaying());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        page.setUserVisibleHint(false);
        assertFalse(player.isPlaying());
        page.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // Takes the activity through its whole lifecycle and drains the looper so release work
        // posted on destroy runs before the next test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
