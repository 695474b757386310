/*
 * Builds one activity-center tab entirely in code as a vertical column. It holds a 40dp icon in a
 * 44dp frame with an 8dp red dot pinned to its top end, a one-line title at most 80dp wide, and a
 * 24x2dp indicator bar. setData stores an ActivitiesStatesMessage.Result and loads its icon.
 * setIndex together with setSelectedByData or updateSelection decides whether this tab is the
 * selected one, and refresh applies data and selection to the title, dot and indicator. A
 * selection change reaches the title alpha and indicator only when refresh runs, while
 * updateSelection recolours the title at once.
 */
package com.cmcm.market.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.market.model.ActivitiesStatesMessage;
import com.cmcm.view.FrescoImageWarpper;

/**
 * 活动中心的一个 tab ：活动图标与名称，有可领取内容时图标右上角显示红点，当前选中的 tab 下方显示指示条。
 */
public class ActivityIconView extends LinearLayout {
    private final FrescoImageWarpper iconView;
    private final View redDotView;
    private final TextView titleView;
    private final View indicatorView;
    /**
     * Null until setData. While it is null, refresh shows an empty title and no dot.
     */
    private ActivitiesStatesMessage.Result data;
    /**
     * Compared with currentPosition to decide selection; it is 0 until setIndex is called.
     */
    private int index;
    /**
     * A flag of this class alone, apart from View's own selected state, so isSelected() does not
     * report it.
     */
    private boolean selected;

    public ActivityIconView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 8dp on left, top and right and none at the bottom, so the indicator sits on the bottom
        // edge.
        int pad = dp(8);
        setPadding(pad, pad, pad, 0);

        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new FrescoImageWarpper(context);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(dp(40), dp(40)));
        redDotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDotView.setBackground(dot);
        redDotView.setVisibility(GONE);
        // The dot sits in the frame's top end corner and overlaps the icon, because the frame is
        // 44dp and the icon 40dp.
        iconFrame.addView(redDotView, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(dp(44), dp(44)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(80));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(4);
        addView(titleView, titleParams);

        indicatorView = new View(context);
        indicatorView.setBackgroundColor(Color.WHITE);
        LayoutParams indicatorParams = new LayoutParams(dp(24), dp(2));
        indicatorParams.topMargin = dp(4);
        addView(indicatorView, indicatorParams);
        // Runs once with no data and nothing selected, so a new tab starts with an empty title at
        // 0.6 alpha, no dot and an invisible indicator.
        refresh();
    }

    private int dp(int value) {
        // Scales dp by the display density and truncates toward zero, e.g. 7dp at density 1.5 is
        // 10.5, which gives 10 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public final void setData(ActivitiesStatesMessage.Result data) {
        this.data = data;
        // A null data or empty iconUrl does not clear the icon, so the image from an earlier
        // setData stays.
        if (data != null && !TextUtils.isEmpty(data.iconUrl)) {
            iconView.setImageURI(data.iconUrl);
        }
        refresh();
    }

    public final ActivitiesStatesMessage.Result getData() {
        return data;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndicatorColor(int color) {
        indicatorView.setBackgroundColor(color);
    }

    /**
     * Selected when this tab is the page at currentPosition.
     */
    public final void setSelectedByData(int currentPosition) {
        // Only sets the flag; nothing on screen changes until refresh runs.
        this.selected = (currentPosition == index);
    }

    /**
     * Selected when this tab is the page at currentPosition, its title in that state's colour.
     */
    public final void updateSelection(int currentPosition, int selectedColor, int normalColor) {
        setSelectedByData(currentPosition);
        titleView.setTextColor(selected ? selectedColor : normalColor);
    }

    /**
     * Shows the title, the red dot while the activity has something to claim, and the indicator
     * under the selected tab.
     */
    public final void refresh() {
        titleView.setText(data == null ? "" : data.title);
        // Unselected titles are dimmed to 60% opacity.
        titleView.setAlpha(selected ? 1f : 0.6f);
        redDotView.setVisibility(data != null && data.redDot == 1 ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected tabs
        // stay the same height.
        indicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
