package com.cmcm.skinengine.helper;

import android.text.TextUtils;
import android.util.AttributeSet;

import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.view.FrescoImageWarpper;

/**
 * Gives an image view the picture that the skin names (a url) under its skinImage key, or under
 * skinSelectedImage while the view is selected; without a skin picture it shows the drawable set
 * for its state (selected or normal), as the home's bottom bar sets its icons.
 */
public class SkinImageHelper extends SkinHelper {
    private String imageKey;
    private String selectedImageKey;
    private String shownUrl;
    private int selectedImage;
    private int normalImage;
    private int shownImage;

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
        String key = view.isSelected() && selectedImageKey != null ? selectedImageKey : imageKey;
        String url = current == null || key == null ? null : current.getString(key);
        if (!TextUtils.isEmpty(url)) {
            if (!url.equals(shownUrl)) {
                shownUrl = url;
                shownImage = 0;
                ((FrescoImageWarpper) view).displayImage(url, 0);
            }
            return;
        }
        show(view.isSelected() ? selectedImage : normalImage);
    }

    /** Sets the drawable of the selected (or normal) state; showNow shows it at once. */
    public void updateImageState(boolean selected, int imageRes, boolean showNow) {
        if (selected) {
            selectedImage = imageRes;
        } else {
            normalImage = imageRes;
        }
        if (showNow) {
            show(imageRes);
        }
    }

    /** Sets both drawables; the one of the view's state shows. */
    public void updateImageSize(int selectedRes, int normalRes) {
        selectedImage = selectedRes;
        normalImage = normalRes;
        updateSelectedState();
    }

    private void show(int imageRes) {
        if (imageRes != 0 && imageRes != shownImage) {
            shownImage = imageRes;
            shownUrl = null;
            ((FrescoImageWarpper) view).displayImage(imageRes);
        }
    }
}
