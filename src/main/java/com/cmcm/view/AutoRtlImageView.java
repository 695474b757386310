package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image (back arrows and the like) that is mirrored when the layout runs right to left,
 * unless its screen turns the mirroring off.
 */
public class AutoRtlImageView extends AppCompatImageView {

    private boolean mirrored = true;

    public AutoRtlImageView(Context context) {
        super(context);
        applyDirection();
    }

    public AutoRtlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDirection();
    }

    public AutoRtlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDirection();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        applyDirection();
    }

    /** Whether the image follows a right-to-left layout; false keeps it as drawn. */
    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        applyDirection();
    }

    private void applyDirection() {
        boolean rtl = mirrored && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                || getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        setScaleX(rtl ? -1f : 1f);
    }
}
