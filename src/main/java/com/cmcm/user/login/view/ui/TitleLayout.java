/*
 * Places three text buttons in a FrameLayout by gravity: back at the start, and the right action
 * and close at the end. close starts GONE. Every click goes through dispatch with its type.
 * dispatch first tells the OnTitleClickListener the view and type, then calls the
 * TitleClickListener's matching method. The two listeners are held in separate fields, so both can
 * be set and both are called.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar of the login screens: a back button on the left, and a right action and a close
 * button on the right. A click goes to the listener that was set.
 */
public class TitleLayout extends FrameLayout {

    public enum TitleClickType {
        BACK, RIGHT, CLOSE
    }

    /** Back, right and close clicks; a close click counts as back unless handled. */
    public interface TitleClickListener {
        void onBackClick();

        default void onRightClick() {
        }

        default void onCloseClick() {
            onBackClick();
        }
    }

    public interface OnTitleClickListener {
        /**
         * Gets the clicked view and its type.
         */
        void onTitleClick(View view, TitleClickType type);
    }

    private final TextView backView;
    private final TextView rightView;
    private final TextView closeView;
    private TitleClickListener titleClickListener;
    private OnTitleClickListener onTitleClickListener;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The right and close buttons share the end corner. close starts GONE, so by default only
        // the right button shows there.
        backView = addButton(context, "<", Gravity.START | Gravity.CENTER_VERTICAL, TitleClickType.BACK);
        rightView = addButton(context, "Help", Gravity.END | Gravity.CENTER_VERTICAL, TitleClickType.RIGHT);
        closeView = addButton(context, "X", Gravity.END | Gravity.CENTER_VERTICAL, TitleClickType.CLOSE);
        closeView.setVisibility(GONE);
    }

    /**
     * type is final so the click listener can capture it.
     */
    private TextView addButton(Context context, String text, int gravity, final TitleClickType type) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 12 dp converted to pixels for the current density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(v, type);
            }
        });
        // FrameLayout params carry the gravity that places the button in its corner.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    final void dispatch(View view, TitleClickType type) {
        // The view-and-type listener is called first. For the typed listener, BACK falls to the
        // else branch.
        if (onTitleClickListener != null) {
            onTitleClickListener.onTitleClick(view, type);
        }
        if (titleClickListener != null) {
            if (type == TitleClickType.RIGHT) {
                titleClickListener.onRightClick();
            } else if (type == TitleClickType.CLOSE) {
                titleClickListener.onCloseClick();
            } else {
                titleClickListener.onBackClick();
            }
        }
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * Sets a separate field from the other overload, so setting one listener does not clear the
     * other.
     */
    public void setTitleClickListener(OnTitleClickListener listener) {
        this.onTitleClickListener = listener;
    }

    public void setLeftVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setCloseVisibility(int visibility) {
        closeView.setVisibility(visibility);
    }
}
