package com.cmcm.skinengine.helper;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.view.FrescoImageWarpper;

/**
 * Gives an image view the picture that the skin names (a url) under its skinImage key, or under
 * skinSelectedImage while the view is selected; the view's state (on or off, with a level) picks
 * skinImage + "_on" when on.
 */
public class SkinImageHelper extends SkinHelper {
    private String imageKey;
    private String selectedImageKey;
    private boolean stateOn;
    private int level;
    private String shownUrl;

    public SkinImageHelper(FrescoImageWarpper view) {
        super(view);
    }

    @Override
    public void loadAttributes(AttributeSet attrs, int defStyle) {
        imageKey = attr(attrs, "skinImage");
        selectedImageKey = attr(attrs, "skinSelectedImage");
    }

    @Override
    void apply(SkinEntity skin) {
        updateSelectedState();
    }

    public void updateSelectedState() {
        if (current == null || imageKey == null) {
            return;
        }
        String key = view.isSelected() && selectedImageKey != null ? selectedImageKey : imageKey;
        if (stateOn) {
            key = key + "_on";
        }
        String url = current.getString(key);
        if (!TextUtils.isEmpty(url) && !url.equals(shownUrl)) {
            shownUrl = url;
            ((FrescoImageWarpper) view).displayImage(url, 0);
        }
    }

    public void updateImageState(boolean on, int currentLevel, boolean animate) {
        stateOn = on;
        level = currentLevel;
        if (view.getBackground() != null) {
            view.getBackground().setLevel(currentLevel);
        }
        updateSelectedState();
    }

    public int getLevel() {
        return level;
    }

    public void updateImageSize(int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }
}
