/*
 * Compound view that inflates an image-plus-text layout into itself and exposes the text part.
 * Every constructor runs the same inflation, so the child views exist as soon as construction
 * returns.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.view.ServerImageView;

public class DrawableCenterTextView extends LinearLayout {
    TextView textView;
    ServerImageView startImage;

    public DrawableCenterTextView(Context context) {
        super(context);
        initView(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children here and returns this
        // view, so the lookups below search its own children.
        View view = View.inflate(context, R.layout.custom_drawable_textview, this);
        startImage = (ServerImageView) view.findViewById(R.id.custom_img_start);
        textView = (TextView) view.findViewById(R.id.custom_txt);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Only swaps the field; the inflated TextView stays in the layout.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
