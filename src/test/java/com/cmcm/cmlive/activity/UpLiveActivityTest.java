package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cmcm.cmlive.activity.fragment.UpLivePrepareFragment;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpLiveActivityTest {

    /** The home's go-live entry starts the activity, which shows its prepare page. */
    @Test
    public void goLiveShowsPreparePage() {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.face = "http://127.0.0.1/face.jpg";
        me.loginType = new ILoginRunner.LOGIN_TYPE(108);
        AccountManager.getInstance().updateAccount(me);

        Application app = RuntimeEnvironment.getApplication();
        UpLiveActivity.startUpLive(app, null, 7, 1, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpLiveActivity.class.getName(), intent.getComponent().getClassName());

        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        UpLivePrepareFragment prepare = (UpLivePrepareFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_upload);
        assertNotNull(prepare);
        assertTrue(prepare.isAdded());
        View start = prepare.getView().findViewById(R.id.txt_video_start_live);
        assertNotNull(start);
        assertTrue(start.isShown());
    }
}
