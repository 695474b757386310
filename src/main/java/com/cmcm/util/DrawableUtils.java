/*
 * Builds GradientDrawable backgrounds with a separate radius for each corner, filled either with
 * one color or with a gradient parsed from a comma-separated color string.
 */
package com.cmcm.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.ralviria.recordlib.service.util.LogHelper;

public class DrawableUtils {
    public static Drawable createRoundedDrawable(float leftTop, float rightTop, float rightBottom, float leftBottom,
                                            int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left; repeating each value keeps every corner circular.
        drawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom});
        drawable.setColor(backgroundColor);
        return drawable;
    }
    public static Drawable createGradientDrawable(float leftTop, float rightTop, float rightBottom, float leftBottom,
                                              @NonNull String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        float[] outRadii = new float[]{leftTop, leftTop,
                rightTop, rightTop,
                rightBottom, rightBottom,
                leftBottom, leftBottom};

        gradientDrawable.setCornerRadii(outRadii);

        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);

        // One value gives a solid fill and several give a bottom-left to top-right gradient. For
        // example, "#FF0000, #0000FF" becomes a two-stop gradient once each part is trimmed.
        String[] colors = color.split(",");
        try {
            if (colors.length == 1) {
                gradientDrawable.setColor(
                        Color.parseColor(colors[0].trim())
                );
            } else {
                int length = colors.length;

                int[] colorVal = new int[length];

                for (int i = 0; i < length; i++) {
                    colorVal[i] = Color.parseColor(colors[i].trim());
                }

                gradientDrawable.setColors(colorVal);
            }
        } catch (Exception e) {
            // Any unparseable color falls back to this fixed solid color, including an empty
            // string, which splits into a single empty part.
            gradientDrawable.setColor(Color.parseColor("#99000000"));
            e.printStackTrace();
            LogHelper.d("DrawableUtils", "getBackgroundGradientDrawable e = " + e.getMessage());
        }
        return gradientDrawable;
    }

}
