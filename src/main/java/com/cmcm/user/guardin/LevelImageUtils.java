/*
 * Draws a badge bitmap for a user level into an ImageView, or hides the view when the level falls
 * outside the drawable range.
 */
package com.cmcm.user.guardin;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.util.UserUtils;

public class LevelImageUtils {
    public static void setLevelImage(ImageView imageView, int level) {
        // Both -1 and anything above 200 hide the view with GONE, so 200 is drawn and 201 is
        // hidden. Other negative values, such as -5, still go to createBadgeBitmap.
        if (level == -1) {
            imageView.setVisibility(View.GONE);
        } else if (level > 200) {
            imageView.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = UserUtils.createBadgeBitmap(level);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
