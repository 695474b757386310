/*
 * A share-target tile built in code: a vertical LinearLayout with a fixed-size centered icon above
 * a centered white title. The setters change the icon, the title text and the title color after
 * construction.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareItemView extends LinearLayout {
    private TextView mShareTitle;
    private ImageView mShareIcon;

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        mShareIcon = new ImageView(getContext());
        // A square icon whose side is the size_41 dimension; CENTER_INSIDE keeps the whole
        // drawable visible and only scales it down, never up.
        LayoutParams lp = new LayoutParams(getResources()
                .getDimensionPixelSize(com.cmcm.livesdk.R.dimen.size_41), getResources()
                .getDimensionPixelSize(com.cmcm.livesdk.R.dimen.size_41));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mShareIcon.setLayoutParams(lp);
        mShareIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        mShareTitle = new TextView(getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = getResources().getDimensionPixelSize(com.cmcm.livesdk.R.dimen.size_7);
        mShareTitle.setLayoutParams(lp);
        mShareTitle.setTextColor(Color.WHITE);
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling the value a second time.
        mShareTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                (com.cmcm.livesdk.R.dimen.size_12));

        // Explicit indexes keep the icon at position 0 and the title at position 1.
        addView(mShareIcon, 0);
        addView(mShareTitle, 1);
    }

    public void setTitle(int share) {
        this.setTitle(share, false);
    }

    /**
     * shareName is a string resource id. With isGunSmallShare the title switches to a fixed
     * #666666 color instead of white, and with false the current color is kept.
     */
    public void setTitle(int shareName, boolean isGunSmallShare) {
        if (mShareTitle != null) {
            mShareTitle.setText(shareName);
        }
        if (isGunSmallShare) {
            mShareTitle.setTextColor(Color.parseColor("#666666"));
        }
    }

    public void setIcon(int drawableRes) {
        if (mShareIcon != null) {
            mShareIcon.setImageResource(drawableRes);
        }
    }

    public void setTitleColor(int color) {
        if (mShareIcon != null) {
            mShareTitle.setTextColor(color);
        }
    }
}
