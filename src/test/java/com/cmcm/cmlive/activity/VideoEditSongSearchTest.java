package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.Animation;

import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.util.ClickBlocker;
import com.ralviria.recordlib.service.util.BaseMediaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The editor's song panel: its search entry opens the search page sliding in from the right; the
 * search, once left, takes its slide-in away from the next panel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditSongSearchTest {

    @Test
    public void searchEntryOfTheSongPanelSlidesTheSearchIn() throws Exception {
        // the extras VideoEditActivity.start puts in for a recorded clip
        BaseMediaHelper.EditVideoInfo info = new BaseMediaHelper.EditVideoInfo();
        info.mVideoPath = RuntimeEnvironment.getApplication().getCacheDir() + "/clip.mp4";
        info.width = 720;
        info.height = 1280;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("param_from", 1);
        intent.putExtra("param_type", 1);
        intent.putExtra("param_edit_video_info", info);
        intent.putExtra("param_music_info", new SongSelectFra.MusicInfo());
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_song).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the click blocker's last click is static: an earlier test in this process may hold it
        Field lastClick = ClickBlocker.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        activity.findViewById(R.id.local_music_search_container).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertSame(activity.songSearchFragment, activity.currentFragment);
        assertTrue(activity.songSearchFragment.isAdded());
        // the panel's transaction carried the slide-in, so the page enters animated
        Animation enter = activity.songSearchFragment.getView().getAnimation();
        assertNotNull(enter);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_sound).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.currentFragment.getView().getAnimation());
    }
}
