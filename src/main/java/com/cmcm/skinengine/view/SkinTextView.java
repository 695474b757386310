/*
 * A text view that restyles its text and background through two helpers whenever a skin event
 * arrives. The constructors chain into the three-argument form, which loads the XML attributes
 * into the background helper and then the text helper. The view is on the default EventBus only
 * while attached to a window. Selection state and scene tags are forwarded to the helpers.
 */
package com.cmcm.skinengine.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.cmcm.skinengine.ISkinSupportable;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.skinengine.helper.SkinBackgroundHelper;
import com.cmcm.skinengine.helper.SkinTextHelper;

import de.greenrobot.event.EventBus;

public class SkinTextView extends AppCompatTextView implements ISkinSupportable {
    private SkinTextHelper textHelper;
    private SkinBackgroundHelper backgroundHelper;

    public SkinTextView(Context context) {
        this(context, null);
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background helper is built and loaded before the text helper, and both get the caller's
     * defStyleAttr.
     */
    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new SkinBackgroundHelper(this);
        backgroundHelper.loadAttributes(attrs, defStyleAttr);
        textHelper = new SkinTextHelper(this);
        textHelper.loadAttributes(attrs, defStyleAttr);
    }



    /**
     * Called by EventBus on a background thread. The text helper runs before the background
     * helper.
     */
    @Override
    public void onEventBackgroundThread(SkinEntity data) {
        if (textHelper != null) {
            textHelper.applySkin(data);
        }
        if (backgroundHelper != null) {
            backgroundHelper.applySkin(data);
        }
    }

    /**
     * After the superclass spreads the new selection, the text helper refreshes its selected-state
     * styling.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (textHelper != null) {
            textHelper.updateSelectedState();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matched by the unregister in onDetachedFromWindow, so events stop once the view leaves
        // the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sets the scene on both helpers so the text and background follow the same scene.
     */
    public void setScene(String scene) {
        if (backgroundHelper != null) {
            backgroundHelper.scene = scene;
        }
        if (textHelper != null) {
            textHelper.scene = scene;
        }
    }
}
