/*
 * An image view that keeps an image helper and a background helper in step with the current skin.
 * Both helpers read the XML attributes at construction, and both are handed each skin event that
 * arrives while the view is attached to a window. Selection changes and explicit level, animation
 * and size updates go to the image helper. A scene tag reaches both helpers.
 */
package com.cmcm.skinengine.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.skinengine.ISkinSupportable;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.skinengine.helper.SkinBackgroundHelper;
import com.cmcm.skinengine.helper.SkinImageHelper;
import com.cmcm.view.FrescoImageWarpper;

import de.greenrobot.event.EventBus;

public class SkinImageView extends FrescoImageWarpper implements ISkinSupportable {
    /**
     * Public and created in the field initializer, after the superclass constructor and before the
     * constructor body loads its attributes.
     */
    public SkinImageHelper imageHelper = new SkinImageHelper(this);
    private SkinBackgroundHelper backgroundHelper;

    public SkinImageView(Context context) {
        this(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are loaded into the image helper first, then into the background helper, which is
     * created here with the same defStyle.
     */
    public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageHelper.loadAttributes(attrs, defStyle);
        backgroundHelper = new SkinBackgroundHelper(this);
        backgroundHelper.loadAttributes(attrs, defStyle);
    }

    /**
     * Runs on an EventBus background thread. The image is restyled first, then the background.
     */
    @Override
    public void onEventBackgroundThread(SkinEntity data) {
        new StringBuilder("[SkinImageView] onEventBackgroundThread, Thread:").append(Thread.currentThread().getName());
        if (imageHelper != null) {
            imageHelper.applySkin(data);
        }
        if (backgroundHelper != null) {
            backgroundHelper.applySkin(data);
        }
    }

    /**
     * The image helper re-checks its selected-state drawable after the framework has spread the
     * selection.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (imageHelper != null) {
            imageHelper.updateSelectedState();
        }
    }

    /**
     * Forwards the state flag, the level and the animate flag unchanged to the image helper.
     */
    public final void updateImageState(boolean state, int current_level, boolean animate) {
        if (this.imageHelper != null) {
            this.imageHelper.updateImageState(state, current_level, animate);
        }
    }

    /**
     * Passes the requested width and height straight to the image helper.
     */
    public final void updateImageSize(int width, int height) {
        if (this.imageHelper != null) {
            this.imageHelper.updateImageSize(width, height);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sets the same scene string on the background helper and the image helper.
     */
    public void setScene(String scene) {
        if (backgroundHelper != null) {
            backgroundHelper.scene = scene;
        }
        if (imageHelper != null) {
            imageHelper.scene = scene;
        }
    }
}
