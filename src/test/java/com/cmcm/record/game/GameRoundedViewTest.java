/*
 * A single Robolectric test checks the rounded game picture when two urls are shown one after the
 * other. It builds the rounded load callback itself, completes the newer url's load, then fails
 * the earlier one, and requires that the drawable shown stays the same object.
 */
package com.cmcm.record.game;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A rounded game picture keeps the newer url's picture when a load of an earlier url fails late. */
@RunWith(RobolectricTestRunner.class)
public class GameRoundedViewTest {

    @Test
    public void aLateFailureOfAnEarlierUrlKeepsTheNewerPicture() {
        GameRoundedView view = new GameRoundedView(RuntimeEnvironment.getApplication());
        view.displayImage("http://127.0.0.1/old.png", R.drawable.anchor_level_60_icon);
        view.displayImage("http://127.0.0.1/new.png", R.drawable.anchor_level_60_icon);
        shadowOf(Looper.getMainLooper()).idle();
        // The callback is made for this view with the same placeholder, so the test controls the
        // order in which the loads end.
        RoundedLoadCallback loads = new RoundedLoadCallback(view, R.drawable.anchor_level_60_icon);
        // The newer url's load succeeds first; the drawable it leaves on the view is the one kept.
        loads.onLoadingComplete("http://127.0.0.1/new.png", null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        Drawable shown = view.getDrawable();

        // The failure is reported for the earlier url, after the newer one has already been shown.
        loads.onLoadingFailed("http://127.0.0.1/old.png", null, new FailReason(new RuntimeException("gone")));
        shadowOf(Looper.getMainLooper()).idle();
        // The same drawable object must remain, neither replaced by the placeholder nor redrawn.
        assertSame(shown, view.getDrawable());
    }
}
