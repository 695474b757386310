/*
 * Computes where each seat of a multi-seat video layout sits, both as screen pixel rectangles and
 * as OpenGL drawables for the mixed stream. All geometry comes from a design 368 units wide, with
 * seats starting 72 units below the top. The Rect helpers multiply design units by screen width /
 * 368. The drawable builders convert design units to normalized device coordinates (-1..1) and
 * crop the camera texture. A mode enum, with its parse, index-rotation and enablement helpers,
 * picks the layout and the seat indices that apply; computeInterviewRect maps a region of a remote
 * stream onto the local canvas.
 */
package com.cmcm.vcall.dimensutils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.cm.common.common.DimenUtils;
import com.cm.common.device.DeviceUtils;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.ralviria.recordlib.service.glrecoder.gles.Drawable2d;

import org.json.JSONException;
import org.json.JSONObject;

public class Beam9DimensUtils {

    /**
     * Seat layouts by seat count: maxNum is the number of seats and modeKey the string that
     * parseMode matches against.
     */
    public enum NineBeamMode {
        TOW_MODE(2, "two_mode"),
        FOUR_MODE(4, "four_mode"),
        SIX_MODE(6, "six_mode"),
        NINE_MODE(9, "nine_mode");

        /**
         * The constructor always overwrites these initializers, so each constant's values come
         * from its constructor arguments; the fields are public and not final, so a change made
         * anywhere is seen for the whole process.
         */
        public int maxNum = 9;
        public String modeKey = "nine_beam";

        NineBeamMode(int num, String key) {
            this.maxNum = num;
            this.modeKey = key;
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("NineBeamMode{");
            sb.append("maxNum=").append(maxNum);
            sb.append(", modeKey='").append(modeKey).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static int defaultBeamCount = 4;
    /** The grid cell of the host's own picture in the mixed nine-seat stream, as the recorder sets it. */
    public static int hostIndex = 0;
    /**
     * Read from VideoDataInfo once, when this class is initialized; later changes there do not
     * show up here.
     */
    public static int defaultVideoMode = VideoDataInfo.defaultVideoMode;

    /**
     * Pixel rect of a cell in the 3x3 grid, with index 0..8 in row-major order. Cells are 122
     * design units on a 123-unit pitch, starting 72 units down, and everything is scaled by screen
     * width / 368; right and bottom get 2 extra px. Example: a 1104 px screen gives ratio 3, so
     * index 4 (row 1, col 1) is (369, 585, 737, 953).
     */
    public static Rect getGridRect(final int index, final Context context) {
        final int row = index / 3;
        final int col = index % 3;
        final float ratio = DimenUtils.getScreenWidth(context) / 368f;
        final int w = (int) (122 * ratio);
        final int h = w;
        final int left = (int) (123 * col * ratio);
        final int top = (int) (ratio * (72 + 123 * row));
        return new Rect(left, top, left + w + 2, top + h + 2);
    }

    /**
     * The same grid in unscaled design units and without the extra 2 px, e.g. index 4 gives (123,
     * 195, 245, 317).
     */
    public static Rect getFixedGridRect(final int index) {
        final int row = index / 3;
        final int col = index % 3;
        final int top = 72 + 123 * row;
        final int left = 123 * col;
        return new Rect(left, top, left + 122, top + 122);
    }

    /**
     * Maps the interview region that the remote side reports, in its own stream pixels, onto a
     * canvasW x canvasH canvas, taking the stream as scaled to fill the canvas and centered with
     * its overflow cropped.
     */
    public static Rect computeInterviewRect(final String remoteExtend, int canvasW, int canvasH, final Context context) {
        int interviewX = 0;
        int interviewY = 0;
        int interviewWidth = 0;
        int interviewHeight = 0;
        int streamWidth = 1;
        int streamHeight = 1;
        // A missing key makes optDouble return NaN, which casts to 0; malformed JSON is only
        // printed, leaving the region at 0 and the stream size at 1.
        try {
            final JSONObject extend = new JSONObject(remoteExtend);

            interviewX = (int) extend.optDouble("interviewx");
            interviewY = (int) extend.optDouble("interviewy");
            interviewWidth = (int) extend.optDouble("interviewwidth");
            interviewHeight = (int) extend.optDouble("interviewheight");
            streamWidth = (int) extend.optDouble("streamwidth");
            streamHeight = (int) extend.optDouble("streamheight");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A zero in either canvas size replaces both with the screen size. On one device family
        // the navigation bar height is taken off, and for one model string the real full-screen
        // size is used instead.
        if (canvasH == 0 || canvasW == 0) {
            canvasH = DimenUtils.getScreenHeight(context);
            if (DeviceUtils.isMeizu()) {
                canvasH -= DimenUtils.getNavigationBarHeight(context);
            }
            canvasW = DimenUtils.getScreenWidth(context);

            if ("SM-G9500".equalsIgnoreCase(Build.MODEL)) {
                canvasH = DimenUtils.getRealScreenHeight(context);
                canvasW = DimenUtils.getRealScreenWidth(context);
            }
        }


        final Rect resultR = new Rect();
        // scaleHeight is the stream's height once fitted to the canvas width, and scaleWidth its
        // width once fitted to the canvas height; the 1% tolerance below absorbs rounding.
        final float ratio = (float) streamHeight / (float) streamWidth;
        final int scaleHeight = Math.round(canvasW * ratio);
        final int scaleWidth = Math.round(canvasH / ratio);

        // scale by the canvas height only when the stream then overflows the canvas width
        final boolean fitWidth;
        final float ruler;
        // Example: a 368x640 stream on a 1080x1920 canvas gives scaleHeight 1878 (<= 1939) and
        // scaleWidth 1104 (> 1090), so it is scaled by height with ruler 3.
        if (scaleHeight <= (int) (canvasH * 1.01) && scaleWidth > (int) (canvasW * 1.01)) {
            fitWidth = false;
            ruler = (float) canvasH / (float) streamHeight;
        } else {
            fitWidth = true;
            ruler = (float) canvasW / (float) streamWidth;
        }

        resultR.top = Math.round(interviewY * ruler);
        resultR.left = Math.round(interviewX * ruler);
        resultR.bottom = Math.round((interviewY + interviewHeight) * ruler);
        resultR.right = Math.round((interviewX + interviewWidth) * ruler);

        // The centering shift, half the overflow, is applied only when upscaling by more than 1%.
        // In the example above the overflow is 1104 - 1080 = 24, so an interview at x 120 with
        // width 244 lands at left 348, right 1080.
        if (ruler > 1.01) {
            if (fitWidth) {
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

    /**
     * Pixel rect for the layout with one large seat: index 0 is a 244-unit square at the left, 1
     * and 2 stack at its right, and 3 to 5 form a row below; indices above 5 return null. Each
     * later seat along a column or row adds 2 px of gap. With ratio 3, index 4 is (368, 952, 734,
     * 1318).
     */
    public static Rect getSideRect(final int index, Context context) {
        if (index > 5) {
            return null;
        }
        final float ratio = DimenUtils.getScreenWidth(context) / 368f;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (index == 0) {

            top = (int) (ratio * 72);
            left = 0;
            right = 0 + (int) (244 * ratio);
            bottom = top + (int) (122 * 2 * ratio);
        } else if (index == 1 || index == 2) {
            top = (int) (ratio * (72 + 122 * (index - 1))) + (index - 1) * 2;
            bottom = top + (int) (122 * ratio);
            left = (int) (244 * ratio) + 2;
            right = (int) (366 * ratio) + 2;
        } else {
            top = (int) (ratio * 316) + 4;
            bottom = top + (int) (122 * ratio);
            left = (int) (122 * (index - 3) * ratio) + (index - 3) * 2;
            right = left + (int) (122 * ratio);
        }

        return new Rect(left, top, right, bottom);

    }

    /**
     * Builds the drawable for one cell of the layout with one large cell, two cells beside it
     * and a row of three below.
     *
     * @param rank index of the cell, 0 is the large one
     */
    public static Drawable2d createGridDrawable(int width, int height, int previewWidth, int previewHeight, int rank, boolean defaultRotated) {
        // Texture v is flipped here (top 1, bottom 0), and the vertex rect starts as the whole
        // viewport in device coordinates.
        RectF texRect = new RectF(0, 1, 1, 0);
        RectF vertexRect = new RectF(-1, 1, 1, -1);

        // mStartY is the 72-unit top margin and xUnit one 122-unit cell height, both converted
        // from design units (scaled to the output width) into the -1..1 vertical range of an
        // output of the given height.
        float mStartY = 1 - 72f * width / 368f / height * 2;
        float xUnit = 122f * width / 368f / height * 2;

        {
            if (rank == 0) {
                vertexRect.top = mStartY;
                vertexRect.bottom = vertexRect.top + 0 - xUnit * 2;
                vertexRect.left = -1;
                vertexRect.right = vertexRect.left + 4 / 3f - 2.5f / 368f;
            } else if (rank == 1 || rank == 2) {
                vertexRect.top = mStartY - (rank - 1) * xUnit;
                vertexRect.bottom = vertexRect.top - xUnit;
                vertexRect.left = 0.33333337f;
                vertexRect.right = 0.9945652f;
            } else {
                vertexRect.top = mStartY - xUnit * 2 - 0.0019021739f;
                vertexRect.bottom = vertexRect.top - xUnit;
                vertexRect.left = (rank - 3) * (1f / 3f * 2f) + -1;
                // Horizontally 368 design units span 2 in device coordinates, so 2/368 is one
                // unit; rank 5's right edge reaches one unit further than ranks 3 and 4.
                if (rank != 5)
                    vertexRect.right = vertexRect.left + 2f / 3f;
                else
                    vertexRect.right = vertexRect.left + 2f / 3f - (-2f / 368f);
            }

        }

        // crop the preview vertically to a square
        float ratio = (float) (previewHeight - previewWidth) / previewHeight / 2;

        // Worked example: a 480x640 preview gives ratio 160 / 640 / 2 = 0.125, so v runs from
        // 0.875 to 0.125 and the middle 480/640 of the height is kept.
        texRect.top = 1 - ratio;
        texRect.bottom = ratio;
        return Drawable2d.createByRect(vertexRect, texRect, defaultRotated, false, null);
    }

    /**
     * Pixel rect for the 2x2 layout: squares of 184 units starting 72 units down, with 1 px added
     * per column and per row as a gap; indices above 3 return null. With ratio 3, index 3 is (553,
     * 769, 1105, 1321).
     */
    public static Rect getQuadRect(final int index, Context context) {
        if (index > 3) {
            return null;
        }
        final float ratio = DimenUtils.getScreenWidth(context) / 368f;
        final int w = (int) (184 * ratio);
        final int h = w;
        final int row = index / 2;
        final int col = index % 2;
        final int left = (int) (184 * col * ratio) + col;
        final int top = (int) (ratio * (72 + 184 * row)) + row;


        return new Rect(left, top, left + w, top + h);
    }


    /**
     * Builds the drawable for one cell of the two by two layout.
     *
     * @param rank index of the cell
     */
    public static Drawable2d createStripDrawable(int width, int height, int outerWidth, int outerHeight, int rank, boolean defaultRotated) {
        RectF texRect = new RectF(0, 1, 1, 0);
        RectF vertexRect = new RectF(-1, 1, 1, -1);

        // stripHeight is 122 * 3 / 2 = 183 design units in vertical device coordinates, close to
        // the 184-unit half width; p is the column and group the row.
        float mStartY = 1 - 72f * width / 368f / height * 2;
        float stripHeight = 122f * width / 368f / height * 3;

        int p = rank % 2;
        int group = rank / 2;

        // The second row and the right column are each offset by 2/368 to leave a gap, and every
        // cell is 1 wide, half the viewport.
        vertexRect.top = mStartY - group * stripHeight - (group * 2 / 368f);
        vertexRect.bottom = vertexRect.top - stripHeight;
        vertexRect.left = (-1) + p * 1f + (p) * 2f / 368f;
        vertexRect.right = vertexRect.left + 1f;

        // Same symmetric vertical crop as createGridDrawable, taken from the outer size.
        float ratio = (float) (outerHeight - outerWidth) / outerHeight / 2;

        texRect.top = 1 - ratio;
        texRect.bottom = ratio;
        return Drawable2d.createByRect(vertexRect, texRect, defaultRotated, false, null);
    }

    /**
     * @param index 0 left 1 right
     */
    public static Rect getHalfRect(final int index, Context context) {
        // Indices above 1 return null. Each half is 184 units wide and 368 tall, starting 72 units
        // down; e.g. ratio 3 with index 1 gives (552, 216, 1104, 1320).
        if (index > 1) {
            return null;
        }
        final float ratio = DimenUtils.getScreenWidth(context) / 368f;
        final int w = (int) (184 * ratio);
        final int h = (int) (2 * 184 * ratio);
        final int left = (int) (184 * index * ratio);
        final int top = (int) (ratio * (72));


        return new Rect(left, top, left + w, top + h);
    }


    /**
     * Builds the drawable for one half of the two column layout.
     *
     * @param leftHalf                 0 left 1 right
     * @param cameraDefaultOrientation when not a multiple of 180 the image ratio is inverted
     */
    public static Drawable2d createRotatedDrawable(int outW, int outerHeight, int outX, int outY, int leftHalf, int cameraDefaultOrientation, boolean defaultRotated) {
        // stripHeight is three 122-unit cells, 366 design units, in vertical device coordinates.
        final float stripHeight = 3 * (122 * outW / 368f / outerHeight * 2);

        RectF texRect = new RectF(0, 1, 1, 0);
        RectF vertexRect = new RectF(-1, 1, 1, -1);
        // imageRatioH is the source width over its height, inverted for a sideways camera, and it
        // decides the horizontal crop below.
        float imageRatioH = (float) outX / outY;
        if (cameraDefaultOrientation % 180 != 0) {
            imageRatioH = 1 / imageRatioH;
        }
        vertexRect.top = 1 - outW * 72f / 368f / outerHeight * 2;
        vertexRect.bottom = vertexRect.top - stripHeight;
        // A leftHalf other than 0 or 1 keeps the full -1..1 width.
        if (leftHalf == 0) {
            vertexRect.left = -1;
            vertexRect.right = 0;

        } else if (leftHalf == 1) {
            vertexRect.left = 0;
            vertexRect.right = 1;
        }

        // Above 0.7, or strictly between 0.5 and 0.7, a centered band outY / 2 wide is kept; at
        // exactly 0.7, or at 0.5 and below, the full width stays. Example: 480x640 at orientation
        // 0 gives 0.75 and ratioTX (480 - 320) / 480 = 1/3, so u runs from 1/6 to 5/6.
        if (imageRatioH > 0.7) {
            final float ratioTX = (outX - outY / 2f) / outX;
            texRect.left = ratioTX / 2f;
            texRect.right = 1 - texRect.left;
        } else if (imageRatioH > 0.5 && imageRatioH < 0.7) {
            final float ratioTY = (outX - outY / 2f) / outX;
            texRect.left = ratioTY / 2f;
            texRect.right = 1 - texRect.left;
        }

        return Drawable2d.createByRect(vertexRect, texRect, defaultRotated, false, null);
    }

    // Builds the drawable for one cell of the three column grid.
    public static Drawable2d createThreeColumnDrawable(int width, int height, int previewWidth, int previewHeight, int rank, boolean defaultRotated) {
        RectF texRect = new RectF(0, 1, 1, 0);
        RectF vertexRect = new RectF(-1, 1, 1, -1);
        // Rows sit on a 123-unit pitch from 72 units down and are 122 units tall; p is the row, i
        // the column, and each column has fixed left and right edges in device coordinates.
        float mStartY = 1 - 72f * width / 368f / height * 2;
        float resHeight = (123f * width / 368f / height * 2);

        int p = rank / 3;
        int i = rank % 3;
        {
            vertexRect.top = mStartY - p * resHeight;
            vertexRect.bottom = vertexRect.top - (float) width * 122f / 368f / height * 2;
            if (i == 0) {
                vertexRect.left = -1;
                vertexRect.right = -0.33876812f;
            } else if (i == 1) {
                vertexRect.left = -0.32789856f;
                vertexRect.right = 0.32789856f;
            } else {
                vertexRect.left = 0.33876812f;
                vertexRect.right = 1;
            }

        }

        // Same symmetric vertical crop of the preview as the other grid builders.
        float ratio = (float) (previewHeight - previewWidth) / previewHeight / 2;

        texRect.top = 1 - ratio;
        texRect.bottom = ratio;
        return Drawable2d.createByRect(vertexRect, texRect, defaultRotated, false, null);
    }

    /**
     * In every mode but nine, indices 0 to 4 step back in a ring (1 to 0, 0 to 4, 4 to 3) and
     * higher indices stay put; toNextIndex undoes this step.
     */
    public static int toPreviousIndex(NineBeamMode mode, int index) {
        if (mode == NineBeamMode.NINE_MODE) {
            return index;
        } else {
            if (index == 0) {
                return 4;
            } else if (index > 4) {
                return index;
            } else {
                return index - 1;
            }
        }
    }

    /**
     * Inverse of toPreviousIndex: 0 to 3 move up by one, 4 wraps to 0, and higher indices, or any
     * index in nine mode, are unchanged.
     */
    public static int toNextIndex(NineBeamMode mode, int index) {
        if (mode == NineBeamMode.NINE_MODE) {
            return index;
        } else {
            if (index == 4) {
                return 0;
            } else if (index > 4) {
                return index;
            } else {
                return index + 1;
            }
        }
    }

    /**
     * Case-insensitive match on modeKey. Any other key, including null and NINE_MODE's own key,
     * falls through to NINE_MODE.
     */
    public static NineBeamMode parseMode(String key) {
        NineBeamMode result = NineBeamMode.NINE_MODE;
        if (NineBeamMode.TOW_MODE.modeKey.equalsIgnoreCase(key)) {
            result = NineBeamMode.TOW_MODE;
        } else if (NineBeamMode.FOUR_MODE.modeKey.equalsIgnoreCase(key)) {
            result = NineBeamMode.FOUR_MODE;
        } else if (NineBeamMode.SIX_MODE.modeKey.equalsIgnoreCase(key)) {
            result = NineBeamMode.SIX_MODE;
        } else {
            result = NineBeamMode.NINE_MODE;
        }
        return result;
    }

    /**
     * Two mode disables seats 0 and 4, four mode also 1 and 2, and six mode 0 to 5, so only 6 and
     * up stay on. Nine mode returns false for every index and a null mode true.
     */
    public static boolean isIndexEnabled(int index, NineBeamMode mode) {
        if (mode == NineBeamMode.TOW_MODE) {
            return index != 4 && index != 0;
        } else if (mode == NineBeamMode.FOUR_MODE) {
            return (index != 4 && index != 0 && index != 1 && index != 2);
        } else if (mode == NineBeamMode.SIX_MODE) {
            return (index != 4 && index != 0 && index != 1 && index != 2 && index != 3 && index != 5);
        } else
            return mode != NineBeamMode.NINE_MODE;
    }

    /**
     * A fixed pixel rect per mode, independent of screen size. Nine mode gets a 72 px square and
     * six and four modes a 52 px one, with origin (400, 100) when live and (390, 110) otherwise.
     * Two mode and null get a 45 px square at (335, 25) in both cases.
     */
    public static Rect getModeRect(NineBeamMode mode, boolean live) {
        Rect modeRect = new Rect(400, 100, 400 + 72, 100 + 72);
        Rect resultR = new Rect();

        if (mode == NineBeamMode.NINE_MODE) {
            if (live) {
                resultR.set(modeRect);
            } else {
                resultR.set(390, 110, 390 + 72, 110 + 72);
            }
        } else if (mode == NineBeamMode.SIX_MODE) {
            if (live) {
                resultR.set(400, 100, 400 + 52, 100 + 52);
            } else {
                resultR.set(390, 110, 390 + 52, 110 + 52);
            }
        } else if (mode == NineBeamMode.FOUR_MODE) {
            if (live) {
                resultR.set(400, 100, 400 + 52, 100 + 52);
            } else {
                resultR.set(390, 110, 390 + 52, 110 + 52);
            }
        } else {
            resultR.set(335, 25, 335 + 45, 25 + 45);
        }
        return resultR;
    }

}
