package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.SongSelectFra;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.cmcm.shortvideo.ShortCutVideoManagerTest;
import com.cmcm.shortvideo.view.ui.SoundEffectBar;
import com.cmcm.start.PhoneMedia;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.BaseMediaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    /** The recorder hands its clip on: its entrance, its type, the clip and the current music; the editor shows it. */
    private static VideoEditActivity edit(BaseMediaHelper.EditVideoInfo clip) throws InterruptedException {
        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class).setup().get();
        VideoEditActivity.start(recorder, 1, 1, clip, null, new SongSelectFra.MusicInfo(), null);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
        SurfaceView surface = editor.findViewById(R.id.surface_preview);
        assertTrue(surface.getHeight() > 0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, clip.width, clip.height);
        }
        idle();
        return editor;
    }

    /** Publishes with the description: the /video/publish request that went out. */
    private String publish(VideoEditActivity editor, String description) throws InterruptedException {
        ((EditText) editor.findViewById(R.id.et_describe)).setText(description);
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
        return sent;
    }

    /** The editor on a 720x1280 clip, with a text over the video. */
    private static VideoEditActivity editWithText(BaseMediaHelper.EditVideoInfo clip) throws Exception {
        clip.mVideoPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        clip.width = 720;
        clip.height = 1280;
        video(clip.mVideoPath);
        VideoEditActivity editor = edit(clip);
        editor.findViewById(R.id.btn_text).performClick();
        idle();
        View textPage = editor.currentFragment.getView();
        ((EditText) textPage.findViewById(R.id.et_text)).setText("rain");
        textPage.findViewById(R.id.img_publish).performClick();
        idle();
        return editor;
    }

    @Test
    public void theEditedClipIsPublishedWithItsCoversAndText() throws Exception {
        VideoEditActivity editor = editWithText(new BaseMediaHelper.EditVideoInfo());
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

        String sent = publish(editor, "rain on the roof");
        assertTrue(sent, sent.contains("desc=rain on the roof") && sent.contains("video_url=http://cdn/clip.mp4"));
        assertTrue(sent, sent.contains("cover_url=http://cdn/cover.jpg"));
    }

    /** A text laid over the clip is over it again when the editor comes back from its saved state. */
    @Test
    public void theTextOverTheClipOutlivesTheEditorsRestore() throws Exception {
        BaseMediaHelper.EditVideoInfo clip = new BaseMediaHelper.EditVideoInfo();
        VideoEditActivity editor = editWithText(clip);
        Bundle saved = new Bundle();
        editor.onSaveInstanceState(saved);
        VideoEditActivity restored = Robolectric.buildActivity(VideoEditActivity.class, editor.getIntent()).setup(saved).get();
        SurfaceView surface = restored.findViewById(R.id.surface_preview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, clip.width, clip.height);
        }
        idle();
        assertEquals(1, restored.videoEditHandler.getWrapBitmaps().size());
    }

    /**
     * A phone's 10 s video with sound (H.264 and AAC, each second brighter than the one before:
     * ffmpeg's color=black:s=64x112:r=10:d=10,geq=lum='25*floor(T)':cb=128:cr=128 and a sine, at
     * -g 10, -c:a aac -ac 1) clipped for the editor, its cover picked at 0.77 of the strip and
     * published: the editor reads the clip's 10 s, and the publish goes out at 7.7 s with the
     * picture at that time, the 7 s one (not the key picture nearest it), as its cover.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {PhoneMedia.Retriever.class, PhoneMedia.Extractor.class, PhoneMedia.Muxer.class})
    public void aClipWithSoundIsPublishedWithTheCoverAndCutTimePicked() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone.mp4");
        Files.copy(getClass().getResourceAsStream("sounded10.mp4"), video.toPath());
        VideoEditActivity editor = edit(ShortCutVideoManagerTest.clip(video, 64, 112, 10_000));
        editor.findViewById(R.id.img_publish).performClick();
        for (int i = 0; i < 100 && (editor.generateTask == null || editor.generateTask.getStatus() < 2); i++) {
            idle();
        }
        assertEquals(10_000, editor.mediaEditHelper.getDurationMs(), 100);
        editor.findViewById(R.id.tv_edit).performClick();
        idle();
        SeekBar strip = ((SoundEffectBar) editor.findViewById(R.id.bar_sound_effect)).getSeekBar();
        float x = strip.getPaddingLeft() + 0.77f * (strip.getWidth() - strip.getPaddingLeft() - strip.getPaddingRight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, strip.getHeight() / 2f, 0));
        }
        ImageView cover = editor.findViewById(R.id.image_cover_view);
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) {
            idle();
        }
        editor.findViewById(R.id.iv_ok).performClick();
        idle();

        String sent = publish(editor, "rain");
        float cutTime = Float.parseFloat(sent.replaceAll(".*[?&]cut_time=([^&]*).*", "$1"));
        assertEquals(sent, 7.7f, cutTime, 0.2f);
        Bitmap shown = BitmapFactory.decodeFile(editor.generateTask.getVidInfo().coverPath);
        // the picture at 7.7 s, the 7 s one: its Y of 175 reads 185 in RGB (the 8 s key picture 214, the 9 s one 243, the first 0)
        assertEquals(185, Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 10);
    }
}
