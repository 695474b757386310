package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.UpLivePrepareFragment;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.util.PermissionUtil;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * The host picks an audio live on the prepare page, whose topics failed to load (the server
     * refuses the topic list): "Go live" keeps the page and asks for a topic, where it hid the page
     * and started nothing.
     */
    @Test
    public void audioLiveWithoutTopicsKeepsThePreparePage() throws Exception {
        LocalHost server = new LocalHost(404).answer("/live/create", q -> "{\"status\":200,\"data\":"
                + "{\"vid\":\"v-10\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-10\",\"shareurl\":\"http://127.0.0.1/s\"}}");
        server.start();
        try {
            // the home's live data turned the prepare page's audio live on
            LiveDataManager.savePrepareState("prepare_audio", true);
            UpLiveActivity activity = startFromHome();
            UpLivePrepareFragment prepare = created(activity);
            // the mode picker's audio live, one place before the single live shown
            View picker = prepare.getView().findViewById(R.id.view_month);
            tap(picker, picker.getWidth() / 6f);
            idle(10);
            assertEquals(10, activity.videoType);
            prepare.getView().findViewById(R.id.txt_video_start_live).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(prepare.getView().isShown());
            assertEquals(activity.getString(R.string.prepare_audio_no_topic), ShadowToast.getTextOfLatestToast());
        } finally {
            LiveDataManager.savePrepareState("prepare_audio", false);
            server.stop();
        }
    }

    /**
     * The host picks an audio live on the prepare page: its first audio topic is picked, and that
     * chip's label stays dark on the chip's white fill.
     */
    @Test
    public void pickedAudioTopicKeepsItsLabelReadable() throws Exception {
        LocalHost server = new LocalHost(404).answer("/live/create", q -> "{\"status\":200,\"data\":"
                + "{\"vid\":\"v-11\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-11\",\"shareurl\":\"http://127.0.0.1/s\"}}")
                .answer("/live/topicList", q -> "{\"status\":200,\"data\":{\"topics\":["
                        + "{\"id\":21,\"name\":\"Talk\",\"color\":\"3F51B5\"},{\"id\":22,\"name\":\"Sing\",\"color\":\"009688\"}]}}");
        server.start();
        try {
            LiveDataManager.savePrepareState("prepare_audio", true);
            UpLiveActivity activity = startFromHome();
            UpLivePrepareFragment prepare = created(activity);
            View picker = prepare.getView().findViewById(R.id.view_month);
            tap(picker, picker.getWidth() / 6f);
            ViewGroup topics = activity.findViewById(R.id.audio_tags_layout);
            for (int i = 0; i < 50 && (topics.getChildCount() == 0 || !topics.getChildAt(0).isSelected()); i++) {
                idle(1);
            }

            TextView picked = (TextView) topics.getChildAt(0);
            assertEquals("#Talk", picked.getText().toString());
            assertTrue(picked.isSelected());
            assertEquals(Color.parseColor("#333333"), picked.getCurrentTextColor());
        } finally {
            LiveDataManager.savePrepareState("prepare_audio", false);
            server.stop();
        }
    }

    /**
     * A live created on the prepare page (a single live) asks whether it may turn multi-guest, and
     * the answer is kept for the page, whose multi-guest choice needs it.
     */
    @Test
    public void createdLiveLearnsWhetherItMayTurnMultiGuest() throws Exception {
        LocalHost server = new LocalHost(404)
                .answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":\"v-1\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-1\"}}")
                .answer("/live/checktype", q -> "{\"status\":200,\"data\":{\"update\":0,\"anchor_level\":3}}");
        server.start();
        try {
            UpLiveActivity activity = startFromHome();
            created(activity);
            for (int i = 0; i < 50 && activity.vcallCheckResult == null; i++) {
                idle(1);
            }
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/live/checktype") && r.contains("vid=v-1&vtype=8")));
            assertEquals(3, activity.vcallCheckResult.anchorLevel);
        } finally {
            server.stop();
        }
    }

    /** A title holding a word of the app's list (the asset sensitive_words.txt) is refused on Go live. */
    @Test
    public void badTitleIsRefused() throws Exception {
        LocalHost server = new LocalHost(404).answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":\"v-3\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-3\"}}");
        server.start();
        try {
            UpLiveActivity activity = startFromHome();
            UpLivePrepareFragment prepare = created(activity);
            ((TextView) prepare.getView().findViewById(R.id.edt_video_title)).setText("Free PORN here");
            prepare.getView().findViewById(R.id.txt_video_start_live).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(activity.getString(R.string.contain_bad_words), ShadowToast.getTextOfLatestToast());
            assertTrue(prepare.getView().isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * The host picks a topic in the prepare page's tag dialog and goes live: the live's info gives
     * the server the topic's name as the server listed it.
     */
    @Test
    public void pickedTopicGoesLiveByItsName() throws Exception {
        LocalHost server = new LocalHost(404)
                .answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":\"v-4\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-4\",\"shareurl\":\"http://127.0.0.1/s\"}}")
                .answer("/live/topicList", q -> "{\"status\":200,\"data\":{\"topics\":["
                        + "{\"id\":11,\"name\":\"Chat\",\"color\":\"3F51B5\"},{\"id\":12,\"name\":\"Music\",\"color\":\"009688\"}]}}");
        server.start();
        try {
            UpLiveActivity activity = startFromHome();
            UpLivePrepareFragment prepare = created(activity);
            prepare.getView().findViewById(R.id.topic_arrow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((DialogFragment) prepare.getChildFragmentManager().findFragmentByTag("UpliveTagDialog")).getView();
            ViewGroup topics = dialog.findViewById(R.id.hot_tag);
            for (int i = 0; i < 50 && topics.getChildCount() == 0; i++) {
                idle(1);
            }
            topics.getChildAt(0).performClick();
            dialog.findViewById(R.id.tag_positive).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            prepare.getView().findViewById(R.id.txt_video_start_live).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            for (int i = 0; i < 50 && !server.askedFor("/live/updateinfo"); i++) {
                idle(1);
            }
            String update = server.asked.stream().filter(r -> r.startsWith("/live/updateinfo")).findFirst().orElse("none");
            assertTrue(update, update.contains("&topicname=Chat&"));
        } finally {
            server.stop();
        }
    }

    /** The camera is granted and the live is created: the prepare page of the created live. */
    private static UpLivePrepareFragment created(UpLiveActivity activity) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.LIVE_PERMISSIONS);
        activity.onRequestPermissionsResult(5, PermissionUtil.CAMERA_PERMISSIONS,
                new int[PermissionUtil.CAMERA_PERMISSIONS.length]);
        for (int i = 0; i < 50 && activity.getVid().isEmpty(); i++) {
            idle(1);
        }
        return (UpLivePrepareFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_upload);
    }

    private static void tap(View view, float x) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The host taps the prepare page's location and denies it: the denial dialog names location,
     * and its retry asks for location again, where it asked for the camera, microphone and storage.
     */
    @Test
    public void deniedLocationRetryAsksForLocationAgain() {
        UpLiveActivity activity = startFromHome();
        UpLivePrepareFragment prepare = (UpLivePrepareFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_upload);
        prepare.getView().findViewById(R.id.location_icon).performClick();
        assertArrayEquals(PermissionUtil.locationPermissions,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, PermissionUtil.locationPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.permission_btn_retry).performClick();
        assertArrayEquals(PermissionUtil.locationPermissions,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private static UpLiveActivity startFromHome() {
        return startFromHome("http://127.0.0.1/face.jpg");
    }

    private static UpLiveActivity startFromHome(String face) {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.face = face;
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

    /**
     * A host without a face gets the cover page: its cover opens the phone's gallery, the picked
     * picture is uploaded as the face, and the prepare page follows.
     */
    @Test
    public void hostWithoutFacePicksOneOnTheCoverPage() throws Exception {
        LocalHost server = coverPageServer();
        try {
            UpLiveActivity activity = picksFaceOnTheCoverPage(server);

            assertTrue(server.askedFor("/user/uploadface"));
            assertEquals("http://127.0.0.1/f.jpg", AccountManager.getInstance().getCurrentInfo().face);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_upload)
                    instanceof UpLivePrepareFragment);
        } finally {
            server.stop();
        }
    }

    /**
     * A new host's live learns whether it may turn multi-guest while the cover page is up: the answer is
     * kept and handed to the prepare page that follows, whose multi-guest choice needs it.
     */
    @Test
    public void multiGuestAnswerReachesThePreparePageAfterTheCoverPage() throws Exception {
        LocalHost server = coverPageServer().answer("/live/checktype", q -> "{\"status\":200,\"data\":{\"update\":0,\"anchor_level\":3}}");
        try {
            UpLiveActivity activity = picksFaceOnTheCoverPage(server);
            Field result = UpLivePrepareFragment.class.getDeclaredField("vcallCheckResult");
            result.setAccessible(true);
            assertSame(activity.vcallCheckResult, result.get(activity.prepareFragment));
            assertEquals(3, activity.vcallCheckResult.anchorLevel);
        } finally {
            server.stop();
        }
    }

    private static LocalHost coverPageServer() {
        return new LocalHost(404)
                .answer("/live/create", q -> "{\"status\":200,\"data\":{\"vid\":\"v-2\",\"pushurlmore\":\"rtmp://127.0.0.1/live/v-2\"}}")
                .answer("/user/uploadface",
                q -> "{\"status\":200,\"data\":{\"face\":\"http://127.0.0.1/f.jpg\",\"big_face\":\"http://127.0.0.1/fb.jpg\"}}");
    }

    /** A host without a face goes live: the live is created, asks whether it may turn multi-guest, and a picture from the gallery is the face. */
    private static UpLiveActivity picksFaceOnTheCoverPage(LocalHost server) throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.storagePermissions);
        ComponentName gallery = new ComponentName("gallery.app", "gallery.app.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK, "image/*");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        UpLiveActivity activity = startFromHome("");
        shadowOf(app).grantPermissions(PermissionUtil.CAMERA_PERMISSIONS);
        activity.onRequestPermissionsResult(5, PermissionUtil.CAMERA_PERMISSIONS,
                new int[PermissionUtil.CAMERA_PERMISSIONS.length]);
        for (int i = 0; i < 50 && !server.askedFor("/live/checktype"); i++) {
            idle(1);
        }
        idle(2);
        View cover = activity.findViewById(R.id.edit_live_cover);
        assertTrue(cover.isShown() && cover.getHeight() > 0);
        cover.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());

        File picture = new File(app.getCacheDir(), "face.png");
        try (OutputStream os = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (int i = 0; i < 50 && !(activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_upload) instanceof UpLivePrepareFragment); i++) {
            idle(1);
        }
        return activity;
    }
}
