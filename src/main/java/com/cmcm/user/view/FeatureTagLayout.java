/*
 * Vertical container for the feature-tag row that inflates its layout and exposes the
 * scroll_container child to callers. It watches touches on their way to the children. Once a move
 * step is more horizontal than vertical, it tells the nearest SearchLinearLayout ancestor to
 * disable finishing, then passes every event on unchanged.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.cmcm.live.R;

/**
 * 功能分类。
 */
public class FeatureTagLayout extends LinearLayout {
    public Context context;
    public LinearLayout scrollContainer;

    public FeatureTagLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.layout_feature_tag, this);
        scrollContainer = findViewById(R.id.scroll_container);
    }

    private float lastX = 0;
    private float lastY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = y;
            break;
            case MotionEvent.ACTION_MOVE:
            // Deltas are measured from the previous event, not from the down point, because lastX
            // and lastY are refreshed on every move. For example, a step of dx 12 and dy 4 counts
            // as horizontal.
            float dx = Math.abs(lastX - x);
            float dy = Math.abs(lastY - y);

            if (dx > dy) {
                // moving horizontally: keep the enclosing SearchLinearLayout from finishing
                ViewParent parent = this;
                while (parent != null) {
                    ViewParent temp = parent.getParent();
                    if (temp instanceof SearchLinearLayout) {
                        ((SearchLinearLayout) temp).setEnableFinish(false);
                        break;
                    }
                    parent = temp;
                }

            }
            lastX = x;
            lastY = y;
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            break;
            default:
            break;
        }
        // Always delegating to super keeps normal dispatch to the children, so this view observes
        // touches but never consumes them itself.
        return super.dispatchTouchEvent(ev);
    }

}
