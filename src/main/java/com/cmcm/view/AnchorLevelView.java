/*
 * A badge view that inflates its own layout, an icon plus a text label, into itself from every
 * constructor. setLevel makes the badge visible and fills its background, icon and label from
 * UserUtils lookups keyed by level. setHeight and setTextSize resize those child views afterwards.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;

public class AnchorLevelView extends FrameLayout {
    private RoundImageView mImage;
    private TextView mLevelTv;
    private Context mContext;

    public AnchorLevelView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AnchorLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AnchorLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_view_anchor_level, this);
        mImage = findViewById(R.id.img_anchor_level);
        mLevelTv = findViewById(R.id.txt_anchor_level);
    }

    /**
     * Also forces the view visible, so callers that hid the badge need not show it again.
     */
    public void setLevel(int level) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(UserUtils.getAnchorLevelBg(level));
        mImage.setImageResource(UserUtils.getAnchorLevelIcon(level));
        mLevelTv.setText(UserUtils.formatLevelLabel(level));
    }

    /**
     * Makes the icon square with the given side. The cast assumes the icon's parent in the
     * inflated layout is a LinearLayout, and any other parent type throws ClassCastException.
     */
    public void setHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImage.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(height, height);
        } else {
            params.height = height;
            params.width = height;
        }
        mImage.setLayoutParams(params);
    }

    public void setTextSize(float textSize) {
        mLevelTv.setTextSize(textSize);
    }

}
