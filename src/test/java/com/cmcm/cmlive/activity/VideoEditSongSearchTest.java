package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.Animation;

import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.util.BaseMediaHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editor's song panel: its search entry opens the search page sliding in from the right. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditSongSearchTest {

    @Test
    public void searchEntryOfTheSongPanelSlidesTheSearchIn() {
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
        activity.findViewById(R.id.local_music_search_container).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertSame(activity.songSearchFragment, activity.currentFragment);
        assertTrue(activity.songSearchFragment.isAdded());
        // the panel's transaction carried the slide-in, so the page enters animated
        Animation enter = activity.songSearchFragment.getView().getAnimation();
        assertNotNull(enter);
    }
}
