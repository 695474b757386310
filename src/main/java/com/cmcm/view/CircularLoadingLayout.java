/*
 * A RelativeLayout that adds no behavior: every constructor and onFinishInflate only defer to the
 * superclass.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CircularLoadingLayout extends RelativeLayout {

    public CircularLoadingLayout(Context context) {
        super(context);
        // Only this code-only constructor calls initView, whose body is empty.
        initView();
    }

    public CircularLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
    }
}
