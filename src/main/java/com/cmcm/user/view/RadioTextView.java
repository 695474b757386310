/*
 * Builds a rounded background for the text view from theme attributes. A fill color, a corner
 * radius and an optional stroke are read once at construction and applied as a GradientDrawable.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cmcm.live.R;

public class RadioTextView extends AppCompatTextView {
    /**
     * Both public constructors funnel into the private three-argument one with defStyleAttr 0.
     */
    public RadioTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public RadioTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private RadioTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.RoundTextView, defStyleAttr, 0);
        if (obtainStyledAttributes != null) {
            // The attribute indices are read as follows: 2 is the stroke width in pixels (default
            // 0), 1 the stroke color, 3 the corner radius (default 0) and 0 the fill color
            // (default -1).
            int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(2, 0);
            int color = obtainStyledAttributes.getColor(1, -16777216);
            float dimension = obtainStyledAttributes.getDimension(3, 0.0f);
            int color2 = obtainStyledAttributes.getColor(0, -1);
            obtainStyledAttributes.recycle();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color2);
            gradientDrawable.setCornerRadius(dimension);
            // A zero stroke width, the default, leaves the background without a border.
            if (dimensionPixelSize > 0) {
                gradientDrawable.setStroke(dimensionPixelSize, color);
            }
            setBackground(gradientDrawable);
        }
    }
}
