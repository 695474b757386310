package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cmcm.cmlive.activity.fragment.UpLivePrepareFragment;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpLiveActivityTest {

    /** The home's go-live entry starts the activity, which shows its prepare page. */
    @Test
    public void goLiveShowsPreparePage() {
        UpLiveActivity activity = startFromHome();

        UpLivePrepareFragment prepare = (UpLivePrepareFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_upload);
        assertNotNull(prepare);
        assertTrue(prepare.isAdded());
        View start = prepare.getView().findViewById(R.id.txt_video_start_live);
        assertNotNull(start);
        assertTrue(start.isShown());
    }

    private static UpLiveActivity startFromHome() {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.face = "http://127.0.0.1/face.jpg";
        me.loginType = new ILoginRunner.LOGIN_TYPE(108);
        AccountManager.getInstance().updateAccount(me);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened as it started
        }
        home.findViewById(R.id.bottom_navigation_layout).findViewById(R.id.uplive).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UpLiveActivity.class.getName(), intent.getComponent().getClassName());

        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * With the camera granted the activity asks for a stream address; no server answers, so the
     * code's failure path tells of a network error and closes the page.
     */
    @Test
    public void grantedCameraWithoutServerEndsWithNetworkError() throws InterruptedException {
        UpLiveActivity activity = startFromHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.CAMERA_PERMISSIONS);
        activity.onRequestPermissionsResult(5, PermissionUtil.CAMERA_PERMISSIONS,
                new int[PermissionUtil.CAMERA_PERMISSIONS.length]);
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.tips_network_error), ShadowToast.getTextOfLatestToast());
    }
}
