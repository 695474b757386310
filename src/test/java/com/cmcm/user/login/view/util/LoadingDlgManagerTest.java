/*
 * The loading overlay starts hidden. Showing text makes it visible with that title and starts its
 * spinner's animation, and hiding it makes it invisible again and removes the animation. The test
 * checks the visible flag and the root view's visibility together after each call.
 */
package com.cmcm.user.login.view.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDlgManagerTest {

    @Test
    public void overlayShowsTextWhileTurningAndHidesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDlgManager manager = new LoadingDlgManager(activity);
        assertFalse(manager.visible);
        assertEquals(View.INVISIBLE, manager.rootView.getVisibility());

        manager.showText("Loading");
        assertTrue(manager.visible);
        assertEquals(View.VISIBLE, manager.rootView.getVisibility());
        assertEquals("Loading", manager.titleView.getText().toString());
        // A non-null animation on the rotate view is how the spinner is seen to be turning.
        assertTrue(manager.rotateView.getAnimation() != null);

        manager.hide();
        assertFalse(manager.visible);
        assertEquals(View.INVISIBLE, manager.rootView.getVisibility());
        assertTrue(manager.rotateView.getAnimation() == null);
    }
}
