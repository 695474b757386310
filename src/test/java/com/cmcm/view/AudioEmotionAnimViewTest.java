/*
 * Checks that AudioEmotionAnimView tells its listener of the end once, after the last of the loops
 * asked for in startAnim. The test gives the view's controller listener a ready AnimatedDrawable2
 * built on a three-frame backend, as if the image had loaded. It then draws the animation on a
 * small canvas while moving the system clock 50 ms per pass. The end count is recorded after the
 * first loop and again at the end.
 */
package com.cmcm.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** An emotion played a number of loops tells its end once, when its last loop is over. */
@RunWith(RobolectricTestRunner.class)
public class AudioEmotionAnimViewTest {

    /** Three frames of 100 ms each; the view sets the loop count. */
    private static class ThreeFrames implements AnimationBackend {
        /**
         * Three frames of 100 ms make one loop 300 ms long; this loop count is the backend's own,
         * while the test asks startAnim for 2.
         */
        @Override public int getFrameCount() { return 3; }
        @Override public int getFrameDurationMs(int frameNumber) { return 100; }
        @Override public int getLoopCount() { return 1; }
        @Override public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) { return true; }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public void setBounds(Rect bounds) { }
        @Override public int getIntrinsicWidth() { return 10; }
        @Override public int getIntrinsicHeight() { return 10; }
        @Override public int getSizeInBytes() { return 0; }
        @Override public void clear() { }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoLoopsEndOnceWhenTheSecondIsOver() throws Exception {
        AudioEmotionAnimView view = new AudioEmotionAnimView(RuntimeEnvironment.getApplication());
        // A one-element array, so the anonymous listener can change the count from inside.
        final int[] ends = {0};
        view.startAnim("http://127.0.0.1/emotion.webp", 2, new AudioEmotionAnimView.AudioEmotionAnimListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                ends[0]++;
            }
        });
        // The image loaded: the view's controller hands its animation to the view's listener.
        Method listenerOf = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        // getControllerListener is not public, so it is reached by reflection and invoked on the
        // view's controller.
        listenerOf.setAccessible(true);
        AnimatedDrawable2 animation = new AnimatedDrawable2(new ThreeFrames());
        ((ControllerListener<Object>) listenerOf.invoke(view.getController())).onFinalImageSet("emotion", null, animation);

        animation.start();
        // A 10 by 10 bitmap matches the backend's intrinsic size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int firstLoopEnds = -1;
        // Each pass draws at the current clock and then moves it on 50 ms, so the drawable sees
        // time pass without a sleep. The loop stops once the animation is no longer running, after
        // two loops of 300 ms.
        for (int time = 0; animation.isRunning(); time += 50) {
            animation.draw(canvas);
            // At 300 ms the first loop has just finished, so no end may have been told yet.
            if (time == 300) {
                firstLoopEnds = ends[0]; // the second loop's first frame shows
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        }
        assertEquals(0, firstLoopEnds);
        // One end in all, after the second loop.
        assertEquals(1, ends[0]);
    }
}
