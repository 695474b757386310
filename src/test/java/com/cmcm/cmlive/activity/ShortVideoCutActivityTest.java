package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.live.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A phone's video over 17 s, chosen to make a short video, opens its cut page over its thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCutActivityTest {
    @Test
    public void aLongVideoOpensItsCutPageWithItsThumbnails() {
        ShortVideoCutActivity activity = Robolectric.buildActivity(ShortVideoCutActivity.class).setup().get();
        // the device's videos hand on the chosen 25 s video with a thumbnail for each 6 s
        ShortVideoCutActivity.Info info = new ShortVideoCutActivity.Info();
        info.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4").getPath();
        info.width = 320;
        info.height = 240;
        info.duration = 25_000;
        info.thumbnails = new ArrayList<>(Arrays.asList("/t/0.jpg", "/t/1.jpg", "/t/2.jpg", "/t/3.jpg", "/t/4.jpg"));
        activity.cutHandler.obtainMessage(2, info).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView strip = activity.findViewById(R.id.recyclerview_horizontal);
        assertEquals(5, strip.getChildCount());
        // the last thumbnail covers the last 1 s alone
        int width = strip.getChildAt(0).getWidth();
        assertTrue(width > 0);
        assertEquals((int) Math.ceil(width / 25f), strip.getChildAt(4).getWidth());
    }
}
