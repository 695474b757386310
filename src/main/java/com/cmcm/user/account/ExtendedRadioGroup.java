/*
 * Keeps at most one RadioButton checked among all the buttons nested at any depth under this
 * layout. After inflation, attach walks the view tree and gives each RadioButton the shared
 * childListener. When the user checks any button, check walks the tree again, sets each button by
 * comparing its id, and then tells the registered listener.
 */
package com.cmcm.user.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit anywhere inside it, also in nested layouts: checking one
 * unchecks the others and reports the checked button's id.
 */
public class ExtendedRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int id);
    }

    private OnCheckedChangeListener listener;
    /**
     * True only while check is walking the tree, so the change events that its own setChecked
     * calls raise are ignored instead of calling check again.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, since only the newly checked button decides the selection.
            if (updating || !isChecked) {
                return;
            }
            check(button.getId());
        }
    };

    public ExtendedRadioGroup(Context context) {
        super(context);
    }

    public ExtendedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons are wired only once, here, so only those present when inflation finishes report
        // clicks.
        attach(this);
    }

    private void attach(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                button.setOnCheckedChangeListener(childListener);
            } else if (child instanceof ViewGroup) {
                attach((ViewGroup) child);
            }
        }
    }

    /** Checks the button with the id, unchecks the others, and tells the listener. */
    public void check(int id) {
        updating = true;
        setChecked(this, id);
        updating = false;
        // The listener is told even when the id matches no button, in which case every button ends
        // unchecked.
        if (listener != null) {
            listener.onCheckedChanged(id);
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }
}
