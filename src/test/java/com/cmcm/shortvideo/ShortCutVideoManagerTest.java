/*
 * A Robolectric test and a helper for clipping a phone video. The helper runs
 * ShortCutVideoManager's generateShortVideo on the main looper's handler and waits for its
 * callback. The test first writes a 64-byte file and registers with ShadowMediaExtractor an AVC
 * track of 720×1280 lasting eight seconds, so the extractor has a track to read. It then requires
 * a new file path distinct from the source, used for both video and audio.
 */
package com.cmcm.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.ralviria.recordlib.service.util.BaseMediaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** A video of the phone clipped for the editor: the clip is the made file, its pictures and its sound. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutVideoManagerTest {
    @Test
    public void theClipGoesOnAsTheMadeFile() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 64 zero bytes are enough for the file to exist; the track data comes from the shadow
            // extractor.
            out.write(new byte[64]);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        // The duration is in microseconds: 8,000,000 µs is the 8000 ms clipped below.
        format.setLong(MediaFormat.KEY_DURATION, 8_000_000L);
        // The track is keyed by the file's path, so only an extractor opened on this path sees it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[64]);
        BaseMediaHelper.EditVideoInfo clip = clip(video, 720, 1280, 8000);
        assertNotEquals(video.getPath(), clip.mVideoPath);
        assertTrue(new File(clip.mVideoPath).isFile());
        assertEquals(clip.mVideoPath, clip.mAudioPath);
    }

    /** The phone's video of that size clipped from its start to endMs, as the recorder's import clips it. */
    public static BaseMediaHelper.EditVideoInfo clip(File video, int width, int height, long endMs) throws InterruptedException {
        // A one-element array, so the anonymous callback can store its answer: a Boolean from
        // onResult or the videos object from onVideosLoaded.
        Object[] result = new Object[1];
        new ShortCutVideoManager(new Handler(Looper.getMainLooper())).generateShortVideo(RuntimeEnvironment.getApplication(),
                video.getPath(), width, height, 0, false, 0, endMs, new ShortCutVideoManager.ShortCutactionCall() {
                    @Override
                    public void onResult(boolean success) {
                        result[0] = success;
                    }

                    @Override
                    public void onVideosLoaded(Object videos) {
                        result[0] = videos;
                    }
                });
        // Polls at most 100 times, each sleeping 50 ms and advancing the main looper by 50 ms; on
        // timeout the helper returns null, and a Boolean answer makes the cast throw.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return (BaseMediaHelper.EditVideoInfo) result[0];
    }
}
