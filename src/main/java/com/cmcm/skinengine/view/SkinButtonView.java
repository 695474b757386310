/*
 * A button that restyles its text and background when a skin event arrives, using one text helper
 * and one background helper. The constructor reads the XML attributes into both helpers. The view
 * joins the default EventBus while it is attached to a window and leaves it on detach, so it gets
 * skin events only while attached. Selection changes and scene tags are passed on to the helpers.
 */
package com.cmcm.skinengine.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.cmcm.skinengine.ISkinSupportable;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.skinengine.helper.SkinBackgroundHelper;
import com.cmcm.skinengine.helper.SkinTextHelper;

import de.greenrobot.event.EventBus;

/**
 * Button whose text and background helpers restyle it when a skin event arrives.
 */
public class SkinButtonView extends AppCompatButton implements ISkinSupportable {
    private SkinTextHelper textHelper;
    private SkinBackgroundHelper backgroundHelper;


    /**
     * Once the framework has spread the selection, the text helper re-evaluates its selected-state
     * styling. The null check skips this until the constructor has assigned the helper.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (textHelper != null) {
            textHelper.updateSelectedState();
        }
    }

    /**
     * EventBus calls onEventBackgroundThread off the posting thread. The text is restyled first,
     * then the background.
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
     * Copies the same scene string into each helper that exists.
     */
    public void setScene(String scene) {
        if (backgroundHelper != null) {
            backgroundHelper.scene = scene;
        }
        if (textHelper != null) {
            textHelper.scene = scene;
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so a view that is re-attached
        // registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isRegistered check means a detach without a matching register makes no unregister
        // call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public SkinButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both helpers get defStyle 0 because this class has no constructor that takes a style
        // attribute.
        backgroundHelper = new SkinBackgroundHelper(this);
        backgroundHelper.loadAttributes(attrs, 0);
        textHelper = new SkinTextHelper(this);
        textHelper.loadAttributes(attrs, 0);
    }
}
