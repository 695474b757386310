/*
 * Reads the colour key from the view's layout attributes and, when a skin is applied, paints that
 * colour as the view's background.
 */
package com.cmcm.skinengine.helper;

import android.util.AttributeSet;
import android.view.View;

import com.cmcm.skinengine.entity.SkinEntity;

/**
 * Gives a view the background colour that the skin names under its skinBackground key.
 */
public class SkinBackgroundHelper extends SkinHelper {
    private String backgroundKey;

    public SkinBackgroundHelper(View view) {
        super(view);
    }

    @Override
    public void loadAttributes(AttributeSet attrs, int defStyle) {
        backgroundKey = attr(attrs, "skinBackground");
    }

    @Override
    void apply(SkinEntity skin) {
        if (backgroundKey != null) {
            int color = skin.getColor(backgroundKey, 0);
            // 0 is the fallback for a missing or unparseable colour, so such skins leave the
            // background unchanged; a fully transparent "#00000000" is also 0 and is skipped.
            if (color != 0) {
                view.setBackgroundColor(color);
            }
        }
    }
}
