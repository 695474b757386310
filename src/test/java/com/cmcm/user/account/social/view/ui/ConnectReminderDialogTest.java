/*
 * Shows a ConnectReminderDialog on a plain activity, clicks its button, whose id comes from the
 * com.facebook R class and not the app's own, and checks that SnsConnectActivity was started from
 * that activity and that the dialog is no longer showing.
 */
package com.cmcm.user.account.social.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cmcm.user.account.social.view.activity.SnsConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reminder to connect a social account: its connect button opens the connect page. */
@RunWith(RobolectricTestRunner.class)
public class ConnectReminderDialogTest {

    @Test
    public void theConnectButtonOpensTheConnectPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectReminderDialog dialog = new ConnectReminderDialog(activity);
        // Idling after show lets the dialog's view be built before findViewById.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(com.facebook.R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SnsConnectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
