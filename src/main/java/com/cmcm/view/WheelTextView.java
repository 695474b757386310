/*
 * TextView whose setTextSize treats the value as sp and writes it straight to the paint, skipping
 * the work when the size is unchanged.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class WheelTextView extends TextView {

    public WheelTextView(Context context) {
        super(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextSize(float size) {
        Resources resources;
        Context context = getContext();
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        // For example, 16 sp at a scaled density of 2 gives 32 px; without a context, system
        // display metrics are used. Only invalidate is called, with no layout request, so the view
        // redraws at its current bounds.
        float realSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.getDisplayMetrics());
        if (realSize != getPaint().getTextSize()) {
            getPaint().setTextSize(realSize);
            if (getLayout() != null) {
                invalidate();
            }
        }
    }

}
