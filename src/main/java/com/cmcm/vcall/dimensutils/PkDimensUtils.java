/*
 * Lays out two equal side-by-side seats, each half the width and 4/3 as tall as it is wide. It
 * does this once in screen pixels and once in mix canvas pixels read from VcallDimensUtils's
 * shared statics. computeScaledRect maps a region from one canvas onto another by scaling to fill
 * and cropping the overflow.
 */
package com.cmcm.vcall.dimensutils;

import android.content.Context;
import android.graphics.Rect;

import com.cm.common.common.DimenUtils;

public class PkDimensUtils {

    /**
     * Top margin in screen pixels, computed from 68 dp on first use and then cached for the
     * process.
     */
    public static int topOffset;

    public static Rect getPkRect(int index, Context context) {
        if (topOffset == 0) {
            topOffset = DimenUtils.dp2px(68f);
        }
        // Height is half the screen width times 4/3 in integer steps, e.g. 1080 px gives 540 * 4 /
        // 3 = 720; index 0 is the left half and any other index the right half.
        int h = DimenUtils.getScreenWidth(context) / 2 * 4 / 3;
        int left = 0;
        int right = 0;
        int top = 0;
        if (index == 0) {
            left = 0;
            right = DimenUtils.getScreenWidth(context) / 2;
            top = topOffset;
        } else {
            left = DimenUtils.getScreenWidth(context) / 2;
            right = DimenUtils.getScreenWidth(context);
            top = topOffset;
        }
        return new Rect(left, top, right, top + h);
    }

    /**
     * Same as {@link #getPkRect(int, Context)} but in mix canvas pixels from {@link VcallDimensUtils}.
     *
     * @param index 0 left 1 right
     */
    public static Rect getPkRectPx(int index) {
        int h = VcallDimensUtils.bigImageW / 2 * 4 / 3;
        int left = 0;
        int right = 0;
        int top = 0;
        if (index == 0) {
            left = 0;
            right = VcallDimensUtils.bigImageW / 2;
            top = VcallDimensUtils.topOffset;
        } else {
            left = VcallDimensUtils.bigImageW / 2;
            right = VcallDimensUtils.bigImageW;
            top = VcallDimensUtils.topOffset;
        }
        // Raised by 2 px; with the design defaults (width 368, top offset 130), index 0 gives (0,
        // 128, 184, 373).
        top -= 2;
        int bottom = h + top;
        final Rect rect = new Rect(left, top, right, bottom);
        new StringBuilder("getIndexRectPX: ").append(rect);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Parameters run Y before X. Scales by width unless the image would then fall short of the
     * canvas height; in that case it scales by height and centers the overflowing width. Example:
     * a 368x640 local canvas onto 1080x1920 scales by height with ruler 3 and shifts x by -12.
     */
    public static Rect computeScaledRect(int localImageY, int localImageX, int localImageW, int localImageH, int localCanvasW, int localCanvasH, int canvasW, int canvasH) {
        Rect resultR = new Rect();
        final float ratio = (float) localCanvasH / (float) localCanvasW;
        final int scaleHeight = Math.round(canvasW * ratio);

        final int scaleWidth = Math.round(canvasH / ratio);

        // scale by the canvas height only when the image then overflows the canvas width
        final boolean fullScreen;
        final float ruler;
        if (scaleHeight <= (int) (canvasH * 1.01) && scaleWidth > (int) (canvasW * 1.01)) {
            fullScreen = false;
            ruler = (float) canvasH / (float) localCanvasH;
        } else {
            fullScreen = true;
            ruler = (float) canvasW / (float) localCanvasW;
        }

        resultR.top = Math.round(localImageY * ruler);
        resultR.left = Math.round(localImageX * ruler);
        resultR.bottom = Math.round((localImageY + localImageH) * ruler);
        resultR.right = Math.round((localImageX + localImageW) * ruler);

        // Centering applies only when upscaling by more than 1%.
        if (ruler > 1.01) {
            if (fullScreen) {
                final int sub = scaleHeight - canvasH;
                final int offset = sub / 2;
                resultR.top = resultR.top - offset;
                resultR.bottom = resultR.bottom - offset;
            } else {
                final int sub = scaleWidth - canvasW;
                final int offset = sub / 2;

                resultR.left = resultR.left - offset;
                resultR.right = resultR.right - offset;
            }

        }

        return resultR;
    }


}
