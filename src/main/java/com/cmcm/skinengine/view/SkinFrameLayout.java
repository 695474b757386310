/*
 * A frame layout whose background helper reads its XML attributes at construction and restyles the
 * background on each skin event. The view is registered with the default EventBus only between
 * attach and detach. The two shorter constructors chain into the three-argument one.
 */
package com.cmcm.skinengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cmcm.skinengine.ISkinSupportable;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.skinengine.helper.SkinBackgroundHelper;

import de.greenrobot.event.EventBus;

public class SkinFrameLayout extends FrameLayout implements ISkinSupportable {

    /**
     * Set in the field initializer, which runs after the superclass constructor and before the
     * constructor body calls loadAttributes.
     */
    private SkinBackgroundHelper backgroundHelper = new SkinBackgroundHelper(this);

    public SkinFrameLayout(Context context) {
        this(context, null);
    }

    public SkinFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing defStyleAttr on lets the helper resolve attributes against the same default
        // style the framework used.
        backgroundHelper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void onEventBackgroundThread(SkinEntity data) {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin(data);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters only if this view is currently registered, so a detach without a prior
        // attach does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The scene string is stored on the background helper, the only helper this layout has.
     */
    public void setScene(String scene) {
        if (backgroundHelper != null) {
            backgroundHelper.scene = scene;
        }
    }
}
