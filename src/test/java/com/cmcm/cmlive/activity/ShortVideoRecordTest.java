/*
 * Walks a signed-in user from their own profile page to the short-video recorder under
 * Robolectric, then records takes and asks the recorder to make a file. Setup starts a local host,
 * signs in, pauses the choreographer and grants camera and audio permissions, so every test's
 * recorder runs on the main looper's clock. Each test opens the recorder through openRecorder,
 * which also fires the surface's created callbacks. The tests then move time forward only through
 * idle, in 100 ms steps. Both tests end with the recorder's generate step showing a "Failed"
 * toast.
 */
package com.cmcm.cmlive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.ShortVidFra;
import com.cmcm.live.R;
import com.cmcm.shortvideo.presenter.bo.BgmBO;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.BaseAnchorAct;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.AnchorBottomLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The own profile's moments tab opens the recorder; a song is picked, one take is recorded at
 * normal speed and one fast, and making the file tells the user that the encoder failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordTest {
    /**
     * Started before each test and stopped after it; no answers are registered on it.
     */
    private final LocalHost host = new LocalHost(500);

    @Before
    public void signIn() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.nickname = "anna";
        me.loginType.code = 2;
        // The uid matches the one openRecorder passes to startWithAccount, so the profile opened
        // there is the signed-in user's own.
        AccountManager.getInstance().updateAccount(me);
        // the takes' progress runs with the clock, frame by frame
        ShadowChoreographer.setPaused(true);
        // Granted before any activity is built, so the recorder finds both permissions already
        // held when it sets up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void signOut() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Moves the main looper clock by ms in steps of at most 100 ms: idle(250) runs 100, 100 and
     * then 50, and a zero or negative ms runs no step.
     */
    private static void idle(long ms) {
        // in steps: one long step leaves a just started animator at its start
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
        }
    }

    private static void touch(View view, int action) {
        // Event and down time are both the current uptime, at (10, 10) in the view's own
        // coordinates; a DOWN then UP pair reads as a quick tap.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /** A WAV song of a few seconds of 16-bit mono silence. */
    private static String song() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.wav");
        int rate = 8000;
        // 8000 samples a second times 2 bytes times 5 seconds gives 80000 data bytes.
        int data = rate * 2 * 5;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte RIFF header: total size 36 + data, a 16-byte fmt chunk of PCM format 1,
        // one channel, 8000 Hz, 16000 bytes a second, 2-byte blocks of 16 bits, then the data
        // chunk size.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ByteBuffer.allocate zero-fills, so the samples after the header are all zero, which
            // is silence.
            out.write(b.array());
        }
        return file.getPath();
    }

    /** The recorder, as the own profile's moments tab opens it, with its camera's surface. */
    private static ShortVideoRecorderActivity openRecorder() {
        Application app = RuntimeEnvironment.getApplication();
        BaseAnchorAct.startWithAccount(app, "5005", null, 0, false, AccountManager.getInstance().getCurrentInfo());
        AnchorAct profile = Robolectric.buildActivity(AnchorAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(500);
        ((ViewPager) profile.findViewById(R.id.anchor_view_pager)).setCurrentItem(1);
        idle(500);
        AnchorBottomLayout bottom = profile.findViewById(R.id.layout_anchor_bottom);
        bottom.uploadLayout.performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ShortVideoRecorderActivity.class.getName(), intent.getComponent().getClassName());

        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class, intent).setup().get();
        idle(100);
        ShortVidFra fra = recorder.recordFragment;
        // The fake holder has no real surface, so the created callbacks are fired by hand; the
        // recorder's camera setup waits on them.
        for (SurfaceHolder.Callback callback : shadowOf(fra.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(fra.surfaceView.getHolder());
        }
        idle(300);
        return recorder;
    }

    @Test
    public void takesAtTwoSpeedsWithASongEndInTheEncodersFailure() throws Exception {
        ShortVideoRecorderActivity recorder = openRecorder();
        ShortVidFra fra = recorder.recordFragment;

        // the song list's pick: the tailored song handed to the recorder
        BgmBO bgm = new BgmBO();
        bgm.title = "rain";
        bgm.localPath = song();
        // The song is set both on the bgm helper and in musicInfo before onMusicSelected, as the
        // song list would leave them.
        recorder.bgmHelper.setBgm(true, bgm);
        recorder.musicInfo.selectedBgm = bgm;
        recorder.musicInfo.hasBgm = true;
        recorder.onMusicSelected(recorder.musicInfo);
        idle(100);

        // a long press records a take of about 2.4 s at normal speed, with the song
        touch(fra.recButton, MotionEvent.ACTION_DOWN);
        // Each round sleeps 100 ms of real time and idles 100 ms of looper time, so both clocks
        // move about 2.4 s; the check below expects more than 2.3 s, given in nanoseconds.
        for (int i = 0; i < 24; i++) {
            Thread.sleep(100);
            idle(100);
        }
        touch(fra.recButton, MotionEvent.ACTION_UP);
        idle(100);
        assertEquals(bgm.localPath, fra.mediaRecHelper.getBgmLocalPath());
        assertTrue(String.valueOf(fra.mediaRecHelper.getVideoDurationNanoSec()), fra.mediaRecHelper.getVideoDurationNanoSec() > 2_300_000_000L);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.rg_speed).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.layout_options).getVisibility());

        // too short to make: the user is told, and the recorder waits for more
        recorder.findViewById(R.id.view_generate).performClick();
        idle(100);
        assertEquals(recorder.getString(R.string.rec_too_short, 7), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, recorder.findViewById(R.id.layout_loading).getVisibility());

        ((RadioButton) recorder.findViewById(R.id.rb_fast)).setChecked(true);
        touch(fra.recButton, MotionEvent.ACTION_DOWN);
        idle(10000);
        touch(fra.recButton, MotionEvent.ACTION_UP);
        idle(100);

        recorder.findViewById(R.id.view_generate).performClick();
        idle(100);
        // The loading layout must be hidden again after the failure, or the recorder would stay
        // blocked behind it.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, recorder.findViewById(R.id.layout_loading).getVisibility());
    }

    /** A take after the count down is stopped by its button and made into a clip by generate. */
    @Test
    public void aTakeAfterTheCountDownIsStoppedAndGenerated() {
        ShortVideoRecorderActivity recorder = openRecorder();
        ShortVidFra fra = recorder.recordFragment;
        recorder.findViewById(R.id.view_count_down).performClick();
        // 11.5 s of clock in 115 steps lets the count down finish before the record button is
        // checked as shown.
        idle(11500);
        assertTrue(fra.recButton.isShown());
        touch(fra.recButton, MotionEvent.ACTION_DOWN);
        touch(fra.recButton, MotionEvent.ACTION_UP);
        idle(100);
        View generate = recorder.findViewById(R.id.view_generate);
        assertTrue(generate.isShown());
        // Generate is driven by touch events here rather than performClick, as a finger would
        // reach it.
        touch(generate, MotionEvent.ACTION_DOWN);
        touch(generate, MotionEvent.ACTION_UP);
        idle(100);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }
}
