/*
 * A title bar that inflates a layout containing a title area, back frame, center area, menu frame
 * and contact view, all of them clickable except the center area. The with… builder methods add a
 * back icon, a left-aligned or centered title TextView, or a menu icon into those containers and
 * return this for chaining. Clicks are turned into byte ids 1 to 4 and passed to one
 * OnComponentClicked. TitleClickListener and ComponentClickListener adapt those ids to their own
 * callbacks. setTitleText only works once one of the title setups has added the TextView.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.common.common.DimenUtils;
import com.cmcm.live.R;
import com.cmcm.view.AutoRtlImageView;

public class ActCustomTitleLayout extends RelativeLayout implements View.OnClickListener {
    public static final class Style {

    }

    public static class ComponentID {

    }

    protected RelativeLayout titleLayout;
    protected FrameLayout backFrame;
    protected RelativeLayout centerLayout;
    protected FrameLayout menuFrame;
    protected ImageView contactView;
    protected OnComponentClicked componentListener;

    private byte style = 0;
    private boolean titleBold;
    private int defaultBackgroundColor;


    /**
     * Each of the other constructors ends here, so the inflate and the click wiring happen exactly
     * once per instance.
     */
    public ActCustomTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.shine_act_custom_title_layout, this);
        titleLayout = findViewById(R.id.custom_title_layout);
        titleLayout.setOnClickListener(this);
        backFrame = findViewById(R.id.custom_title_back_frame);
        backFrame.setOnClickListener(this);
        menuFrame = findViewById(R.id.custom_title_menu_frame);
        menuFrame.setOnClickListener(this);
        contactView = findViewById(R.id.custom_title_contact);
        contactView.setOnClickListener(this);
        centerLayout = (RelativeLayout) findViewById(R.id.custom_title_center_layout);
    }

    public ActCustomTitleLayout(Context context) {
        this(context, null);
    }

    public ActCustomTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each with… call adds new child views. The title setups read titleBold at the moment they
     * run.
     */
    public final ActCustomTitleLayout withTitleBack() {
        setupTitleBack(getContext());
        return this;
    }

    public final ActCustomTitleLayout withTitleText() {
        setupTitleText(getContext());
        return this;
    }

    public final ActCustomTitleLayout withCenterTitleText() {
        setupCenterTitleText(getContext());
        return this;
    }

    public final ActCustomTitleLayout withMenuView() {
        setupMenuView(getContext());
        return this;
    }

    public final void setOnComponentClicked(OnComponentClicked listener) {
        componentListener = listener;
    }

    /**
     * style starts at 0, so a first call with 0 returns at once and leaves the layout's own
     * background. A style applied once is not re-applied.
     */
    public void setCustomStyle(byte style) {
        if (this.style == style) return;
        switch (style) {
            case 0:
                // The default color is parsed on the first style-0 switch and then reused.
                if (defaultBackgroundColor == 0)
                    defaultBackgroundColor = Color.parseColor("#ff7129");
                titleLayout.setBackgroundColor(defaultBackgroundColor);
                break;
            case 1:
                titleLayout.setBackgroundResource(R.drawable.icon_detail_title_bg2);
                break;
            // Values other than 0 and 1 change nothing, not even the stored style.
            default:
                return;
        }
        this.style = style;
    }

    public final void setTitleText(String pText) {
        // Finds the TextView that setupTitleText or setupCenterTitleText gave this id. Without
        // one, the call does nothing.
        TextView title = (TextView) centerLayout.findViewById(R.id.shine_act_custom_title_tv);
        if (title == null) {
            return;
        }
        // The color and a size of 16 are set on every call, replacing the 24 used at setup.
        title.setTextColor(Color.parseColor("#28292E"));
        title.setTextSize(16);
        // Null clears the text rather than leaving the old title.
        if (pText == null) {
            title.setText("");
            return;
        }
        title.setText(pText);
    }

    public final byte getStyle() {
        return style;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped. Ids sent: 1 title bar, 2 back frame, 3 menu
        // frame, 4 contact view.
        if (componentListener == null) return;
        switch (v.getId()) {
            case R.id.custom_title_layout:
                componentListener.onComponentSelected((byte) 1);
                break;
            case R.id.custom_title_back_frame:
                componentListener.onComponentSelected((byte) 2);
                break;
            case R.id.custom_title_menu_frame:
                componentListener.onComponentSelected((byte) 3);
                break;
            case R.id.custom_title_contact:
                componentListener.onComponentSelected((byte) 4);
                break;
            default:
                break;
        }
    }

    protected final void setupTitleBack(Context context) {
        AutoRtlImageView imageView = new AutoRtlImageView(context);
        imageView.setImageResource(R.drawable.new_anchor_back_black);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Not clickable, so taps reach backFrame, whose listener sends id 2.
        imageView.setClickable(false);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);
        llp.setMarginStart(0);
        llp.setMarginEnd(0);
        imageView.setLayoutParams(llp);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fllp.gravity = Gravity.CENTER;
        backFrame.addView(imageView, fllp);
        backFrame.setVisibility(View.VISIBLE);
    }

    protected final void setupTitleText(Context context) {
        TextView title = new TextView(context);
        title.setBackgroundColor(0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.parseColor("#28292E"));
        title.setTextSize(24);
        // titleBold is read only here, so setTitleTextBold must run before withTitleText to take
        // effect.
        if (titleBold) title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(30, 0, 0, 0);
        llp.setMarginStart(30);
        llp.setMarginEnd(0);
        title.setLayoutParams(llp);
        title.setId(R.id.shine_act_custom_title_tv);
        LayoutParams rlp = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The start margin is 13dp, converted through DimenUtils.
        rlp.setMarginStart(DimenUtils.dp2px(context, 13));
        centerLayout.addView(title, rlp);
        centerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Affects only titles created after this call. Titles already added are unchanged.
     */
    protected final void setTitleTextBold(boolean bold) {
        titleBold = bold;
    }

    protected final void setupCenterTitleText(Context context) {
        TextView title = new TextView(context);
        title.setBackgroundColor(0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.parseColor("#28292E"));
        title.setTextSize(24);
        LayoutParams llp = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered in centerLayout, unlike setupTitleText, which aligns to the start with a
        // margin.
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(llp);
        title.setId(R.id.shine_act_custom_title_tv);
        LayoutParams rlp = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.addView(title, rlp);
        centerLayout.setVisibility(View.VISIBLE);
    }

    protected final void setupMenuView(Context context) {

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.lm_skin_icon_menu_more);
        // Not clickable, so taps fall to menuFrame and send id 3.
        imageView.setClickable(false);
        int buttonSize = DimenUtils.dp2px(context, 34);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The right margin is 6dp, converted through the other DimenUtils class.
        fllp.rightMargin = com.cmcm.live.utils.DimenUtils.dpToPx(6);
        fllp.gravity = Gravity.CENTER;
        menuFrame.addView(imageView, fllp);
        menuFrame.setVisibility(View.VISIBLE);
    }

    public interface OnComponentClicked {
        void onComponentSelected(byte componentID);
    }

    /** The click of a part as the settings pages take it: the title (1) or the back button (2). */
    public interface TitleClickListener extends OnComponentClicked {
        enum ClickAction {
            TEXT_CLICK, BACK_CLICK
        }

        void onComponentClick(ClickAction clickAction);

        @Override
        default void onComponentSelected(byte componentID) {
            // Ids 3 and 4 produce no callback here.
            if (componentID == 1) {
                onComponentClick(ClickAction.TEXT_CLICK);
            } else if (componentID == 2) {
                onComponentClick(ClickAction.BACK_CLICK);
            }
        }
    }

    /** The click of a part by its component id, as the platform settings page takes it. */
    public interface ComponentClickListener extends OnComponentClicked {
        /**
         * Matches the id onClick sends for the back frame.
         */
        int ID_BTN_BACK = 2;

        void onComponentClicked(int componentId);

        @Override
        default void onComponentSelected(byte componentID) {
            // Every id, 1 to 4, is forwarded, with the byte widened to int.
            onComponentClicked(componentID);
        }
    }
}
