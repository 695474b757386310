/*
 * Checks that the application Robolectric creates from the manifest sets up its static accessors,
 * screen width, Fresco and common info at start. It then follows one activity through its
 * lifecycle: visible and on top after setup, stopped and not in the foreground after pause and
 * stop, and no longer tracked after destroy.
 */
package com.cmcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cm.common.runtime.ApplicationDelegate;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BloodEyeApplicationTest {

    @Test
    public void startsFromManifestAndFollowsActivities() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BloodEyeApplication);
        BloodEyeApplication app = BloodEyeApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, BloodEyeApplication.getAppContext());
        assertSame(app, ApplicationDelegate.getApplication());
        assertTrue(BloodEyeApplication.screenWidth > 0);
        assertTrue(Fresco.hasBeenInitialized());
        // The test expects the value 1 once startup has run.
        assertEquals(1, BloodEyeApplication.frescoInitState);
        assertTrue(ApplicationDelegate.getCommonInfo() instanceof com.cmcm.util.CommonInfoImpl);
        // the process is told apart first: the UI-only start steps and thread checks rest on it
        assertTrue(com.cm.crash.RuntimeCheck.isUiProcess() && com.cm.crash.RuntimeCheck.isUiThread());

        // setup() runs create, start and resume, which the application is expected to track.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertEquals(BloodEyeApplication.STATE_VISIBLE, app.getActivityState(activity));
        assertSame(activity, app.getTopActivity());
        assertTrue(app.isVisible());
        // The lookup is made with the name "Activity" and must return this activity first.
        assertSame(activity, ApplicationDelegate.getInstance().findActivities("Activity").get(0));

        controller.pause().stop();
        assertEquals(BloodEyeApplication.STATE_STOPPED, app.getActivityState(activity));
        // Stopping the only activity leaves the application in the background.
        assertTrue(!app.isForeground());
        controller.destroy();
        // After destroy the application returns -1 for the activity and no longer lists it.
        assertEquals(-1, app.getActivityState(activity));
        assertTrue(ApplicationDelegate.getInstance().findActivities("Activity").isEmpty());
    }
}
