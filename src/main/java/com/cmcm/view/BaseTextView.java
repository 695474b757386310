/*
 * Extends TextView so that exceptions thrown while drawing are caught, printed and reported with
 * code 2014 and the current text instead of propagating. When a LinkTouchMovementMethod is
 * installed, touch handling returns that method's pressed-span state, so touches that miss a link
 * are not consumed.
 */
package com.cmcm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.util.BugReportUtil;

public class BaseTextView extends TextView {

    private LinkTouchMovementMethod mLinkTouchMovementMethod;

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BaseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A failed draw is swallowed, so the view may be left partly drawn rather than crashing.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            BugReportUtil.reportBug(2014, 0,
                        getText() + "");
        }
    }


    /**
     * 设置了链接点击处理时，以是否按下链接作为返回值
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first, so normal handling, including the movement method, happens
        // before the return value is replaced.
        boolean valueRet = super.onTouchEvent(event);

        if (mLinkTouchMovementMethod != null) {
            valueRet = mLinkTouchMovementMethod.isPressedSpan();
        }

        return valueRet;
    }

    /**
     * Stores the same instance as the movement method, so the object handling link touches is also
     * the one queried for press state.
     */
    public void setLinkTouchMovementMethod(LinkTouchMovementMethod movementMethod) {
        this.mLinkTouchMovementMethod = movementMethod;
        setMovementMethod(movementMethod);
    }

}
