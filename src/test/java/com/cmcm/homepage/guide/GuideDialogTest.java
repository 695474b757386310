package com.cmcm.homepage.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A back press on a guide dialog closes it and hands the back press on to its page, which ends. */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {
    @Test
    public void aBackPressClosesTheGuideAndItsPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GuideDialog guide = new GuideDialog(page);
        guide.show();
        shadowOf(Looper.getMainLooper()).idle();

        guide.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertTrue(page.isFinishing());
    }
}
