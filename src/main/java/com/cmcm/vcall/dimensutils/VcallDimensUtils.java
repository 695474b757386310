/*
 * Holds process-wide metrics for the video call layout, defined in a 368x640 design space and
 * rescaled to the mix canvas by setCanvasSize. The getters convert the canvas values to the
 * current screen by multiplying by screen height (or width) over the canvas height (or width).
 * They therefore follow whichever canvas size was last set, or the design defaults before any
 * call. buildMixturePictureParam packs the same values into a CommonIMLive.MixturePictureParam.
 */
package com.cmcm.vcall.dimensutils;

import android.content.Context;
import android.graphics.Rect;

import com.cm.common.common.DimenUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;

public class VcallDimensUtils {
    public static int designWidth = 368;
    public static int designHeight = 640;

    /**
     * Design-unit values that setCanvasSize scales; the public fields below start out equal to
     * them.
     */
    private static int baseBigImageX = 0;
    private static int baseBigImageY = 0;
    private static int baseImageX = 120;
    private static int baseImageY = 160;

    private static int baseImageW = 244;
    private static int baseImageH = 380;
    private static int baseAltHeight = 216;
    private static int baseTopOffset = 130;

    public static int bigImageW = designWidth;
    public static int bigImageH = designHeight;
    public static int bigImageX = baseBigImageX;

    public static int bigImageY = baseBigImageY;
    public static int imageX = baseImageX;
    public static int imageY = baseImageY;

    public static int imageW = baseImageW;
    public static int imageH = baseImageH;
    public static int altHeight = baseAltHeight;
    public static int topOffset = baseTopOffset;

    // get the width of tiny
    public static int getSmallWidth(Context context) {
        // Integer steps truncate in order: with the defaults on a 1920 px screen, 1920 * 160 / 640
        // = 480, / 4 = 120, * 3 = 360.
        return DimenUtils.getScreenHeight(context) * imageY / bigImageH / 4 * 3;
    }

    private static int getScaledImageY(Context context) {
        return DimenUtils.getScreenHeight(context) * imageY / bigImageH;
    }

    // get the scaled space height
    public static int getScaledRowHeight(Context context) {
        return DimenUtils.getScreenHeight(context) * imageY / bigImageH;
    }

    // get the scaled 'height' of small image
    public static int getSmallImageHeight(boolean small, Context context) {
        // small selects altHeight, otherwise imageH; with the defaults on a 1920 px screen these
        // give 648 and 1140.
        if (small) {
            return DimenUtils.getScreenHeight(context) * altHeight / bigImageH;
        } else {
            return DimenUtils.getScreenHeight(context) * imageH / bigImageH;
        }
    }

    /** The call's top offset on this screen: where the guests' pictures begin below the top. */
    public static int getVcallMargin(Context context) {
        return DimenUtils.getScreenHeight(context) * topOffset / bigImageH;
    }

    public static int getScaledImageH(Context context) {
        return DimenUtils.getScreenHeight(context) * imageH / bigImageH;
    }

    private static int getScaledImageWidth(Context context) {
        return DimenUtils.getScreenWidth(context) * imageW / bigImageW;
    }

    public static int getScaledWidth(Context context) {
        return DimenUtils.getScreenWidth(context) * imageW / bigImageW;
    }

    /**
     * Primary passes small = true, so its top comes from altHeight; secondary uses imageH.
     */
    public static Rect getPrimaryRect() {
        return  getLayoutRect(true);
    }

    public static  Rect getSecondaryRect() {
        return  getLayoutRect(false);
    }

    /**
     * Sets the canvas to w x h and scales every other metric by w / 368 alone, heights included,
     * truncating each value. E.g. 736x1280 gives ratio 2, imageY 320, imageH 760 and topOffset
     * 260.
     */
    public static void setCanvasSize(int w, int h) {
        bigImageW = w;
        bigImageH = h;
        float ratio = w/((float)designWidth);
        bigImageX = (int)(baseBigImageX*ratio);
        bigImageY = (int)(baseBigImageY*ratio);

        imageX = (int)(baseImageX*ratio);
        imageY = (int)(baseImageY*ratio);

        imageW = (int)(baseImageW*ratio);
        imageH = (int)(baseImageH*ratio);

        altHeight = (int)(baseAltHeight*ratio);
        topOffset = (int)(baseTopOffset*ratio);
    }

    public static String describeMixSize() {
        StringBuilder builder = new StringBuilder();
        builder.append("mix ChangeMixSize : ");
        builder.append("VcallDimensUtils{ ");
        builder.append("BIG_IMAGE_W: " + bigImageW + "  ");
        builder.append("BIG_IMAGE_H:  " + bigImageH + "  ");
        builder.append("BIG_IMAGE_X:  " + bigImageX + "  ");
        builder.append("BIG_IMAGE_Y:  " + bigImageY + "");
        builder.append('}');
        return builder.toString();

    }

    /**
     * Takes the statics as they stand: the values of the last setCanvasSize call, or the design
     * defaults if there was none.
     */
    public static CommonIMLive.MixturePictureParam buildMixturePictureParam() {
        return  new CommonIMLive.MixturePictureParam(bigImageW, bigImageH,
                 imageW, imageH,  imageX,  imageY
        );
    }


    /**
     * left is the scaled imageW and top the scaled height minus 10 dp; the width comes from
     * getSmallWidth and the height is the scaled imageY. Example with the defaults on 1080x1920,
     * where 10 dp is 30 px and small is true: (716, 618, 1076, 1098).
     */
    public static Rect getLayoutRect(boolean small) {
        int left = getScaledImageWidth(ApplicationDelegate.getContext());

        int top = getSmallImageHeight(small, ApplicationDelegate.getContext())
                -  com.ralviria.recordlib.service.util.DimenUtils.dp2px(ApplicationDelegate.getApplication(), 10.0F);

        int right = getSmallWidth(ApplicationDelegate.getContext()) + left;
        int bottom = getScaledImageY(ApplicationDelegate.getContext()) + top;
        return new Rect(left, top, right, bottom);
    }
}
