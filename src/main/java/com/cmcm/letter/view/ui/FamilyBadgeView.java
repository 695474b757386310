package com.cmcm.letter.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A family's level badge: the level's icon and title on the level's background, as
 * FamilyPrivilegeConfig gives them.
 */
public class FamilyBadgeView extends AppCompatTextView {

    public FamilyBadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public FamilyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public FamilyBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Shows the badge of a family level (1 and up; levels above 5 show as 5). */
    public void setLevel(int level) {
        setBackgroundResource(FamilyPrivilegeConfig.getLevelBackground(level));
        setCompoundDrawablesRelativeWithIntrinsicBounds(FamilyPrivilegeConfig.getLevelIcon(level), 0, 0, 0);
        setText(FamilyPrivilegeConfig.getLevelTitle(level));
    }
}
