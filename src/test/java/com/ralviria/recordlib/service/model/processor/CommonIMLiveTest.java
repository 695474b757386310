/*
 * Drives CommonIMLive through a subclass whose session steps record their names and call back at
 * once. Each step succeeds unless its name matches the one given to fail, which reports error code
 * 7. Each test calls start or stop, then idles the main looper that the subclass hands to its
 * super constructor. It then compares the recorded step order, and the events a listener
 * collected, with the expected lists. The preview test reads the private mPreviewHandler by
 * reflection and polls until it is set. It then feeds RGBA frames until the remote ImageView shows
 * a bitmap of each expected width.
 */
package com.ralviria.recordlib.service.model.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.I420Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A live session starts through its steps in order and stops through them in reverse; a step that
 * fails undoes the ones before it and reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonIMLiveTest {

    /** The engine's side of a session: each step answers at once, the named one with a failure. */
    static final class StepLive extends CommonIMLive {
        /**
         * Names of the steps in call order; tests clear it between start and stop so each phase is
         * compared on its own.
         */
        final List<String> steps = new ArrayList<>();
        /**
         * Step name that reports failure; an empty string matches none of the names, so every step
         * succeeds.
         */
        final String failing;

        StepLive(String failing) {
            // The main looper goes to CommonIMLive's constructor along with 10; the tests idle
            // that same looper to let queued work run.
            super(Looper.getMainLooper(), 10);
            this.failing = failing;
        }

        private void step(String name, IMLiveActionCallback callback) {
            steps.add(name);
            boolean ok = !name.equals(failing);
            // The callback fires synchronously inside the do-method; a failure passes code 7,
            // which the listener records as "error 7".
            callback.onActionResult(ok, ok ? 0 : 7, null);
        }

        @Override protected void doLogin(IMLiveActionCallback c) { step("login", c); }
        @Override protected void doLogout(IMLiveActionCallback c) { step("logout", c); }
        @Override protected void doAVContextInit(IMLiveActionCallback c) { step("context", c); }
        @Override protected void doAVContextUninit(IMLiveActionCallback c) { step("uncontext", c); }
        @Override protected void doEnterIMRoom(IMLiveActionCallback c) { step("imroom", c); }
        @Override protected void doExitIMRoom(IMLiveActionCallback c) { step("exitimroom", c); }
        @Override protected void doEnterAVRoom(IMLiveActionCallback c) { step("avroom", c); }
        @Override protected void doExitAVRoom(IMLiveActionCallback c) { step("exitavroom", c); }
        @Override protected void doInitLive(IMLiveActionCallback c) { step("init", c); }
        @Override protected void doUninitLive(IMLiveActionCallback c) { step("uninit", c); }
        /**
         * The remaining overrides return fixed values or do nothing, so none of them adds to steps
         * or to the listener's events.
         */
        @Override public String getStreamID() { return "s1"; }
        @Override protected String getSolutionName() { return "test"; }
        @Override public int getAgentId() { return 0; }
        @Override public MixturePictureParam getMixturePictureParam() { return null; }
        @Override public String getRoomId() { return "r1"; }
        @Override public int getSDKtype() { return SDK_TYPE_ZEGO; }
        @Override public int getSupportLine() { return 0; }
        @Override protected void onMixStreamFailed(String uin) { }
        @Override public int getSolutionId() { return 0; }
        @Override public int getRoomType() { return SDKROOM_TYPE_NORMAL; }
        @Override protected void parseQosAndReport() { }
        @Override protected int doMixStream() { return 0; }
        @Override public void linkRoom(String roomID, String uid, String recvStreamUrls, String sendStreamUrl) { }
        @Override public void unlinkRoom() { }
        @Override public void switchRole(boolean isHost) { }
        @Override public void sendVideoFrameToSDK(byte[] data, int size, int width, int stride, int height, int rotation, int format, long timeStamp) { }
        @Override public void setMuteOutput(boolean mute, boolean isMixStream) { }
        @Override protected String myUserId() { return "u1"; }
        @Override protected void onMixStreamSuccess() { }
        @Override public void startSoundMonitor(int interval) { }
        @Override public void stopSoundMonitor() { }
        @Override public void startPlayOneStream(String uid, String streamID) { }
        @Override public Processor asAudioSampler() { return null; }
        @Override public void setCanSpeake(boolean speake) { }
    }

    /**
     * Records listener callbacks as short strings; QoS stats and progress are dropped, so only
     * ready, error and destroyed can be compared.
     */
    static final class Events implements Processor.InfoListener {
        final List<String> events = new ArrayList<>();

        @Override public void onProcessorReady() { events.add("ready"); }
        @Override public void onProcessorError(int what, String msg) { events.add("error " + what); }
        @Override public void onProcessorDestroyed() { events.add("destroyed"); }
        @Override public void onProcessorQosStats(Processor.QosStats stats) { }
        @Override public void onProgress(long progress, long total) { }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far; without it, work posted by start or
        // stop would not have run when the assertions read the lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsThroughItsStepsAndStopsInReverse() {
        StepLive live = new StepLive("");
        Events events = new Events();
        live.setInfoListener(events);

        live.start();
        idle();
        // Start order is login, context, IM room, AV room, then init, and the listener reports
        // ready once after them.
        assertEquals(Arrays.asList("login", "context", "imroom", "avroom", "init"), live.steps);
        assertTrue(live.isWorking());
        assertEquals(Arrays.asList("ready"), events.events);

        live.steps.clear();
        // stopBefore is called ahead of stop, and the teardown below must undo exactly the five
        // start steps in reverse, then report destroyed once.
        live.stopBefore();
        live.stop();
        idle();
        assertEquals(Arrays.asList("uninit", "exitavroom", "exitimroom", "uncontext", "logout"), live.steps);
        assertFalse(live.isWorking());
        assertEquals(Arrays.asList("ready", "destroyed"), events.events);
    }

    @Test
    public void aFailedStepUndoesTheStepsBeforeIt() {
        StepLive live = new StepLive("avroom");
        Events events = new Events();
        live.setInfoListener(events);

        live.start();
        idle();
        // With avroom failing, the four steps up to it run, then the three completed before it are
        // undone in reverse (exitimroom, uncontext, logout); the failed AV room gets no
        // exitavroom. Only the first seven entries are compared, so anything after them is not
        // checked.
        assertEquals(Arrays.asList("login", "context", "imroom", "avroom", "exitimroom", "uncontext", "logout"),
                live.steps.subList(0, 7));
        assertFalse(live.isWorking());
        assertTrue(events.events.contains("error 7"));
        assertFalse(events.events.contains("ready"));
    }

    private static I420Frame rgbaFrame(String id, int width, int height) {
        I420Frame frame = new I420Frame();
        frame.id(id);
        frame.width(width);
        frame.height(height);
        frame.format(I420Frame.FORMAT_RGBA);
        // RGBA takes four bytes per pixel, so the buffer is width × height × 4: an 8×8 frame needs
        // 256 bytes and a 4×4 frame 64. Zero bytes suffice because only the bitmap's width is
        // checked.
        frame.update(new byte[width * height * 4]);
        return frame;
    }

    /** A previewed remote stream that turns smaller goes on showing, at its new size. */
    @Test
    public void thePreviewFollowsARemoteStreamThatChangesSize() throws Exception {
        StepLive live = new StepLive("");
        live.start();
        idle();
        // mPreviewHandler is private, so it is read by reflection; the loop waits up to 50 × 20
        // ms, about one second, for start to set it.
        java.lang.reflect.Field preview = CommonIMLive.class.getDeclaredField("mPreviewHandler");
        preview.setAccessible(true);
        for (int i = 0; i < 50 && preview.get(live) == null; i++) {
            Thread.sleep(20);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Index 1 is registered for u2 and the preview is pointed at u2, so the frames below carry
        // the id u2 to match.
        live.setRemoteIndex("u2", 1);
        live.setRemoteView(view);
        live.setRemotePreviewId("u2");
        // Sizes go 8 then 4: the first pass sends 8×8 frames until the view shows an 8-wide
        // bitmap, the second sends 4×4 frames until it is 4 wide, each giving up after 50 tries. A
        // timeout falls through to the final assertion, which then fails.
        for (int width : new int[] {8, 4}) {
            for (int i = 0; i < 50 && !(view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width); i++) {
                live.sendToCameraEncoder2RemoteVideo(rgbaFrame("u2", width, width));
                Thread.sleep(20);
                // The sleep gives the preview's own work time to proceed, and idling runs whatever
                // it has posted back to the main looper.
                idle();
            }
        }
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
