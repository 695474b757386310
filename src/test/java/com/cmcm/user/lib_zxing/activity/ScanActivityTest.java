/*
 * Drives the scan activity under Robolectric in two ways. The first fires the preview surface's
 * creation and then feeds the shadow camera one preview frame built from a generated QR image. The
 * second calls the analyze callback directly with a web link and taps the dialog's positive
 * button. Each test then reads the next started activity for its class and extra.
 */
package com.cmcm.user.lib_zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.appcompat.app.AlertDialog;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scanner opens the back camera once its preview shows, and reads the code in its frames. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    @Test
    public void aPreviewFrameWithAUserPageCodeOpensTheUser() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The capture fragment's view is the preview SurfaceView. Its fake holder's first callback
        // gets surfaceCreated next, so the fragment's camera exists when the frame is sent.
        SurfaceView preview = (SurfaceView) scan.captureFragment.getView();
        ((ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder()).getCallbacks().iterator().next().surfaceCreated(preview.getHolder());

        // the camera's default preview, 640 by 480 NV21: the code's luminance, then grey colour
        Bitmap code = CodeUtils.createImage(ServerAddressUtils.userPageUrl + "s=2001", 640, 480);
        int[] pixels = new int[640 * 480];
        code.getPixels(pixels, 0, 640, 0, 0, 640, 480);
        // An NV21 frame holds 640×480 = 307200 luminance bytes followed by half as many chroma
        // bytes, 460800 in all. Each luminance byte is the low byte of the ARGB pixel, its blue
        // value, which equals the brightness for a black-and-white code; 128 is the neutral chroma
        // value.
        byte[] frame = new byte[pixels.length * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i < pixels.length ? pixels[i] & 0xff : 128);
        }
        shadowOf(scan.captureFragment.camera).invokePreviewCallback(frame);

        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(AnchorAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("uid"));
    }

    /** A scanned web link that the user chooses to open in the dialog opens in the app's web page. */
    @Test
    public void aScannedLinkOpensWhenTheUserTapsOpen() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.analyzeCallback.onAnalyzeSuccess("http://example.com/news/page.html");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the tap posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(ActivityAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://example.com/news/page.html", opened.getStringExtra("url"));
    }
}
