/*
 * Inflates an UpArrowImageView from an attribute set naming a drawable as its src and places it in
 * a 5×5 frame inside a Robolectric activity. After layout, its width and height must equal the
 * bitmap's, not the 5 px the layout params ask for.
 */
package com.torrovex.cmvideo.chat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An arrow inflated with a bitmap takes the bitmap's size once it shows in a window. */
@RunWith(RobolectricTestRunner.class)
public class UpArrowImageViewTest {

    @Test
    public void takesItsBitmapsSizeWhenItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpArrowImageView arrow = new UpArrowImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/anchor_level_bronze_bg").build());
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(arrow, new FrameLayout.LayoutParams(5, 5));
        activity.setContentView(frame);
        // 200 ms of main-looper time lets the window's measure and layout pass run; before that
        // pass the view's size is still 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        BitmapDrawable bitmap = (BitmapDrawable) arrow.getDrawable();
        assertEquals(bitmap.getBitmap().getWidth(), arrow.getWidth());
        assertEquals(bitmap.getBitmap().getHeight(), arrow.getHeight());
    }
}
