package com.cmcm.skinengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.skinengine.ISkinSupportable;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.skinengine.helper.SkinBackgroundHelper;

import de.greenrobot.event.EventBus;

/**
 * Layout whose background helper restyles it when a skin event arrives.
 */
public class SkinRelativeLayout extends RelativeLayout implements ISkinSupportable {
    private SkinBackgroundHelper backgroundHelper;

    /**
     * Runs on an EventBus background thread and restyles only the background, the one skinned part
     * of this layout.
     */
    @Override
    public void onEventBackgroundThread(SkinEntity data) {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin(data);
        }
    }

    /**
     * Stores the scene tag on the background helper. Nothing is stored if the helper is null.
     */
    public void setScene(String scene) {
        if (backgroundHelper != null) {
            backgroundHelper.scene = scene;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so a layout that is not attached gets no skin
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards the unregister call so that detaching an unregistered layout does not call
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The only constructor takes attributes and uses defStyle 0 when loading the background
     * helper.
     */
    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundHelper = new SkinBackgroundHelper(this);
        backgroundHelper.loadAttributes(attrs, 0);
    }
}
