/*
 * LinearLayoutManager variant that turns on predictive item animations; its only constructor
 * forwards to the base class's attribute-based constructor.
 */
package com.cmcm.user;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class AnimationLinearLayoutManager extends LinearLayoutManager{
    public AnimationLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Enables predictive item animations
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
