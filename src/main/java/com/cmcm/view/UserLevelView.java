/*
 * Shows the bitmap that UserUtils builds for a level; the view keeps no level of its own, so each
 * setLevel call replaces the image.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cmcm.util.UserUtils;

/**
 * A user's level badge.
 */
public class UserLevelView extends AppCompatImageView {

    public UserLevelView(Context context) {
        super(context);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        setImageBitmap(UserUtils.createBadgeBitmap(level));
    }
}
