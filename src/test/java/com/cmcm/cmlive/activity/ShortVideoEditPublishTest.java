package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.BaseMediaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * A recorded clip handed to the editor, a text laid over it, published: the publish page shows
 * the covers made from the made file, and publishing uploads the file and the shown cover and
 * posts them with its description.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoEditPublishTest {
    private final AtomicInteger uploads = new AtomicInteger();
    // the file is uploaded first, then its cover
    private final LocalHost host = new LocalHost(500)
            .answer("/Upload/getuploadurl", uri -> "{\"status\":200,\"data\":{\"puturl\":\"" + HostDefine.getHost()
                    + "/put/clip\",\"cdnurl\":\"http://cdn/" + (uploads.getAndIncrement() == 0 ? "clip.mp4" : "cover.jpg") + "\"}}")
            .answer("/put/", uri -> "")
            .answer("/video/publish", uri -> "{\"status\":200,\"data\":{\"id\":\"77\",\"uid\":\"5005\",\"video_url\":\"http://cdn/clip.mp4\"}}");

    @Before
    public void signIn() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.nickname = "anna";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void signOut() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A two-second 720x1280 video that the phone's media framework reads, with a picture at its start. */
    private static void video(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[64]);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void theEditedClipIsPublishedWithItsCoversAndText() throws Exception {
        // the recorder hands its clip on: its entrance, its type, the clip and the current music
        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class).setup().get();
        BaseMediaHelper.EditVideoInfo clip = new BaseMediaHelper.EditVideoInfo();
        clip.mVideoPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        clip.width = 720;
        clip.height = 1280;
        video(clip.mVideoPath);
        VideoEditActivity.start(recorder, 1, 1, clip, null, new SongSelectFra.MusicInfo(), null);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
        SurfaceView surface = editor.findViewById(R.id.surface_preview);
        assertTrue(surface.getHeight() > 0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        }
        idle();

        // a text over the video
        editor.findViewById(R.id.btn_text).performClick();
        idle();
        View textPage = editor.currentFragment.getView();
        ((EditText) textPage.findViewById(R.id.et_text)).setText("rain");
        textPage.findViewById(R.id.img_publish).performClick();
        idle();
        assertEquals(1, editor.videoEditHandler.getWrapBitmaps().size());

        editor.findViewById(R.id.img_publish).performClick();
        // the made file, once written, is a video the phone reads too
        for (int i = 0; i < 100 && (editor.generateTask.generator.getMediaRecHelper().getOutputPath() == null
                || !new File(editor.generateTask.generator.getMediaRecHelper().getOutputPath()).isFile()); i++) {
            Thread.sleep(50);
        }
        video(editor.generateTask.generator.getMediaRecHelper().getOutputPath());
        for (int i = 0; i < 40 && editor.generateTask.getStatus() < 2; i++) {
            idle();
        }
        idle();

        ImageView cover = editor.findViewById(R.id.iv_cover);
        assertTrue(cover.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) cover.getDrawable()).getNumberOfFrames() > 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_edit).getVisibility());

        ((EditText) editor.findViewById(R.id.et_describe)).setText("rain on the roof");
        editor.findViewById(R.id.tv_ok).performClick();
        String sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            idle();
            for (String request : host.asked) {
                if (request.startsWith("/video/publish")) {
                    sent = URLDecoder.decode(request, StandardCharsets.UTF_8);
                }
            }
        }
        assertNotNull(String.valueOf(host.asked), sent);
        assertTrue(sent, sent.contains("desc=rain on the roof") && sent.contains("video_url=http://cdn/clip.mp4"));
        assertTrue(sent, sent.contains("cover_url=http://cdn/cover.jpg"));
    }
}
