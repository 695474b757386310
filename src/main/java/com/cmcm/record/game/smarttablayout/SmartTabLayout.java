/*
 * Draws a horizontal, scrollable row of tabs for a ViewPager and keeps it in step with the pager
 * in both directions. setViewPager builds one tab per adapter page and registers
 * internalPageListener. That listener moves or slides the indicator on each pager event and then
 * forwards the event to the caller's listener. A tab click reports to the click listener and turns
 * the pager; the pager's page selection then recolours the tabs and scrolls the row to centre the
 * tab. The custom tab view and the preset selection must be set before setViewPager, since tabs
 * are built only there.
 */
package com.cmcm.record.game.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling strip of tabs for a ViewPager: one text tab per page, titled by the adapter's page
 * title (or a custom tab view holding the title, setCustomTabView), with an indicator line under
 * the selected tab. A click on a tab turns the pager to its page; the pager's page changes move
 * the indicator and go on to the page change listener.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Called on every tab click, before the pager is turned.
     */
    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    private static final int SELECTED_COLOR = Color.BLACK;
    private static final int NORMAL_COLOR = Color.GRAY;
    private static final int INDICATOR_COLOR = 0xFFFF4C6A;

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indicator thickness in pixels: 2dp rounded, but at least 1. Density 1.5 gives 3, while
     * density 0.2 would round to 0 and becomes 1.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabClickListener tabClickListener;
    /**
     * Index of the tab the indicator sits on. While the pager is dragged it is the left page of
     * the pair, and selectionOffset is the fraction moved toward the next one.
     */
    private int selectedPosition = 0;
    private float selectionOffset = 0f;
    private int customTabLayoutId;
    private int customTabTextViewId;

    /**
     * Updates the strip first, then passes each event on unchanged to pageChangeListener.
     */
    private final ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            selectedPositionChanged(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentIndicatorTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width, so when all tabs fit,
        // their weight of 1 shares out the spare width.
        setFillViewport(true);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = Math.max(1, Math.round(2 * density));
        tabPadding = Math.round(12 * density);
        indicatorPaint.setColor(INDICATOR_COLOR);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager pager) {
        // Detached from the old pager so its page events no longer move this strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalPageListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        // With no pager or no adapter the strip stays empty and nothing is selected.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(internalPageListener);
        populateTabStrip(pager.getAdapter());
        // A preset from setSelectedPosition is kept only when the pager is on page 0 and the
        // preset names an existing tab; otherwise the pager's page wins. For example, preset 3
        // with five pages on page 0 marks tab 3, while the pager itself still shows page 0.
        if (pager.getCurrentItem() != 0 || selectedPosition >= tabStrip.getChildCount()) {
            selectedPosition = pager.getCurrentItem();
        }
        setCurrentIndicatorTab(selectedPosition);
    }

    private void populateTabStrip(PagerAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // A custom layout is inflated against the strip for its layout params but not attached
            // here; addView below attaches it.
            View tab = customTabLayoutId == 0 ? new TextView(getContext())
                    : LayoutInflater.from(getContext()).inflate(customTabLayoutId, tabStrip, false);
            TextView text = customTabLayoutId == 0 ? (TextView) tab : (TextView) tab.findViewById(customTabTextViewId);
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab rather than a failure.
            text.setText(title == null ? "" : title);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClicked(position);
                    }
                    // With a pager, the tab is marked through onPageSelected when the page
                    // changes; without one, it is marked directly.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    } else {
                        setCurrentIndicatorTab(position);
                    }
                }
            });
            // Wrap-content width with weight 1: tabs keep their text width and split any spare
            // width equally.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Each tab is a view of the layout, its title in the text view textViewId of it. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        customTabLayoutId = layoutResId;
        customTabTextViewId = textViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /** The position selected when the tabs are next built from a pager on its first page. */
    public void setSelectedPosition(int position) {
        selectedPosition = Math.max(0, position);
    }

    /** Marks the tab at position as selected and moves the indicator under it. */
    public void setCurrentIndicatorTab(int position) {
        // Out-of-range positions are ignored, including any position while the strip is empty.
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        selectedPosition = position;
        selectionOffset = 0f;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // In a custom tab, a view under the text id that is not a TextView keeps its colour.
            View text = customTabLayoutId == 0 ? tab : tab.findViewById(customTabTextViewId);
            if (text instanceof TextView) {
                ((TextView) text).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        View selected = tabStrip.getChildAt(position);
        // Centres the tab in the visible width. A tab at left 300 and width 100 in a 400-wide view
        // scrolls to 300 - 150 = 150; the scroll view clamps values below 0 or past the end.
        smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        invalidate();
    }

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    private void selectedPositionChanged(int position, float offset) {
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        // Only the indicator moves during a drag; tab colours and the scroll position change once
        // a page is selected.
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, since a selectedPosition of 0 is not below a child
        // count of 0.
        if (selectedPosition >= tabStrip.getChildCount()) {
            return;
        }
        View tab = tabStrip.getChildAt(selectedPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the line slides toward the next tab by the scroll offset.
        if (selectionOffset > 0f && selectedPosition + 1 < tabStrip.getChildCount()) {
            View next = tabStrip.getChildAt(selectedPosition + 1);
            // For example, with a tab spanning 0 to 100, the next one 100 to 250 and offset 0.5,
            // the line spans 50 to 175.
            left += selectionOffset * (next.getLeft() - left);
            right += selectionOffset * (next.getRight() - right);
        }
        int bottom = getHeight();
        // The line sits on the bottom edge, indicatorHeight pixels tall, in the strip's
        // coordinates so it scrolls with the tabs.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
