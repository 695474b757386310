/*
 * Blurs a 40×40 bitmap whose left half is black and right half white with DimenUtils.blurBitmap,
 * then checks that the result is 10×10, that a pixel on the old boundary came out gray, and that
 * the source bitmap kept its colors on both sides of the boundary.
 */
package com.cmcm.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimenUtilsBlurTest {

    /** A cover is shrunk to a quarter and blurred: a hard black/white edge turns to grays; the input stays. */
    @Test
    public void blurBitmapShrinksAndSoftensEdges() {
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                src.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = DimenUtils.blurBitmap(src);
        assertNotNull(blurred);
        assertEquals(10, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // At a quarter scale, result column 5 sits over source column 20, where black meets white,
        // so only mixing of both halves gives a red value strictly inside 0 to 255; red alone is
        // enough because the source holds only black and white, whose channels are equal.
        int edge = Color.red(blurred.getPixel(5, 5));
        assertTrue("edge should be gray, was " + edge, edge > 0 && edge < 255);
        assertEquals(Color.BLACK, src.getPixel(19, 5));
        assertEquals(Color.WHITE, src.getPixel(20, 5));
    }
}
