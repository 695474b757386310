package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cmcm.live.R;
import com.ralviria.recordlib.service.util.ClickBlocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The recorder's music panel: its search stays open until it is left, then the camera shows again. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecorderSongSearchTest {

    @Test
    public void searchStaysOpenUntilBack() throws Exception {
        ShortVideoRecorderActivity activity = Robolectric.buildActivity(ShortVideoRecorderActivity.class).setup().get();
        // the camera's surface comes, as on a phone
        SurfaceView surface = activity.recordFragment.surfaceView;
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.view_bgm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the click blocker's last click is static: an earlier test in this process may hold it
        Field lastClick = ClickBlocker.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        activity.findViewById(R.id.local_music_search_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.songSearchFra.isVisible());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.songSearchFra);
        assertTrue(activity.recordFragment.isVisible());
    }
}
