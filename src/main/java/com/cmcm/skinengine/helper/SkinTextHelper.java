package com.cmcm.skinengine.helper;

import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.skinengine.entity.SkinEntity;

/**
 * Gives a text view the text colours that the skin names under its skinTextColor and
 * skinSelectedTextColor keys, the second while the view is selected.
 */
public class SkinTextHelper extends SkinHelper {
    private String colorKey;
    private String selectedColorKey;
    private Integer defaultColor;

    public SkinTextHelper(TextView view) {
        super(view);
    }

    @Override
    public void loadAttributes(AttributeSet attrs, int defStyle) {
        colorKey = attr(attrs, "skinTextColor");
        selectedColorKey = attr(attrs, "skinSelectedTextColor");
    }

    @Override
    void apply(SkinEntity skin) {
        updateSelectedState();
    }

    /** Shows the colour of the view's selected state. */
    public void updateSelectedState() {
        TextView text = (TextView) view;
        if (defaultColor == null) {
            defaultColor = text.getCurrentTextColor();
        }
        if (current == null) {
            return;
        }
        String key = text.isSelected() && selectedColorKey != null ? selectedColorKey : colorKey;
        if (key != null) {
            text.setTextColor(current.getColor(key, defaultColor));
        }
    }
}
