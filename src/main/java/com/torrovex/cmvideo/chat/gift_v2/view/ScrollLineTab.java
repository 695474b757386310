/*
 * Horizontal strip of tabs in a scroll view, each tab inflated from an item layout and bound
 * through a ViewHolder stored as the view's tag. populateTabs builds the tabs from a list;
 * setCurrentItem scrolls the chosen tab toward the middle of the screen and rebinds every tab so
 * only that one shows as selected. A tab click reports its position to the listener and then
 * selects it, and an attached ViewPager calls setCurrentItem on each page selection, which keeps
 * pager and strip in step. The bag red dot flag is read only when tabs are bound.
 */
package com.torrovex.cmvideo.chat.gift_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.DimenUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftTabV2;

import java.util.List;

/**
 * 可滚动线性 tab
 */
public class ScrollLineTab extends HorizontalScrollView implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The only direct child of the scroll view; every tab view is added to it.
     */
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private List<GiftTabV2> tabs;
    private OnTabClickListener tabClickListener;
    private boolean bagRedDot;

    public ScrollLineTab(Context context) {
        this(context, null);
    }

    public ScrollLineTab(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ScrollLineTab(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        this.context = context;
        inflater = LayoutInflater.from(context);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(tabContainer, lp);
    }

    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
        // Each call adds a new page listener to the pager passed in; none is removed here.
        if (viewPager != null){
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int targetPos) {
                    setCurrentItem(targetPos);
                }});
        }
    }

    public final void populateTabs(List<GiftTabV2> tabs, int selectIndex){
        // A null or empty list returns early, leaving the existing tabs and the tabs field
        // unchanged.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        this.tabs = tabs;
        // Tabs are rebuilt from scratch, each holder taking the list index as its position.
        tabContainer.removeAllViews();
        ViewHolder holder;
        for(int i = 0; i < tabs.size(); ++i) {
            GiftTabV2 tab = tabs.get(i);
            // Inflated without a parent, so the item layout's own root params are not applied; the
            // params given to addView below set wrap-content width and full height.
            View tabView = inflater.inflate(R.layout.scroll_line_tab_layout_item, null);
            holder = new ViewHolder(tabView);
            // A selectIndex outside the list leaves every tab unselected. The red dot flag is read
            // now, so setBagRedDot has to come before this call, or be followed by setCurrentItem,
            // to show.
            holder.bind(tab, i == selectIndex, i, bagRedDot);
            tabView.setTag(holder);
            tabView.setOnClickListener(this);
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public static class ViewHolder {
        private FrescoImageWarpper icon;
        private TextView title;
        private View underline;
        private View redDot;
        private View splitLine;

        private int position;

        public ViewHolder(View itemView) {
            icon = itemView.findViewById(R.id.tab_icon);
            title = itemView.findViewById(R.id.tab_title);
            underline = itemView.findViewById(R.id.tab_underline);
            redDot = itemView.findViewById(R.id.tab_red_dot);
            splitLine = itemView.findViewById(R.id.tab_split_line);
        }

        /**
         * Selection changes are made by rebinding the same holder; a null tab leaves its views as
         * they were.
         */
        public final void bind(GiftTabV2 tab, boolean selected, int position, boolean redDotShow) {
            if(tab == null) {
                return;
            }
            this.position = position;
            // Tab type -1000 swaps the title for an icon whose drawable reflects selection, and it
            // is the only branch that touches the red dot; for other types the red dot keeps
            // whatever visibility it had.
            if(tab.tabType == -1000) {
                // bag 类型
                title.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
                if(selected) {
                    icon.displayImage(R.drawable.gift_bag_clicked);
                } else {
                    icon.displayImage(R.drawable.gift_bag_empty);
                }
                if(redDotShow) {
                    redDot.setVisibility(VISIBLE);
                } else {
                    redDot.setVisibility(GONE);
                }
            } else {
                title.setVisibility(VISIBLE);
                icon.setVisibility(GONE);
                title.setText(tab.tabTitle);
                title.setTextColor(getTitleColor(selected));
            }
            underline.setVisibility(selected ? VISIBLE : GONE);
            splitLine.setVisibility(tab.tabType == -1000 ? VISIBLE : GONE);
        }

        private static int getTitleColor(boolean selected) {
            // Colors are resolved through the application context on every bind.
            return ApplicationDelegate.getContext().getResources().getColor(selected ?
                    R.color.color_gift_frament_tab_title_selected : R.color.color_gift_frament_tab_title_normal);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a ViewHolder, which are the tab views, react to clicks.
        if(v != null && v.getTag() != null && v.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;
            if(tabClickListener != null) {
                // The listener is told before the strip changes its own selection.
                tabClickListener.onTabClick(position);
            }
            setCurrentItem(position);
        }
    }

    public void setBagRedDot(boolean bagRedDot) {
        this.bagRedDot = bagRedDot;
    }

    public void setCurrentItem(int position){
        if (tabContainer != null) {
            View c = tabContainer.getChildAt(position);
            if (c != null) {
                int line_item_width = c.getWidth();
                int screen_width = DimenUtils.getScreenWidth(ApplicationDelegate.getContext());
                // Puts the tab's centre at the middle of the screen width. Example: tab left 400,
                // width 100, screen 1080 gives 400 - (540 - 50) = -90, and smoothScrollTo keeps
                // the scroll within its range, so this stays at 0.
                int scrollx = c.getLeft() - ((screen_width / 2) - (line_item_width / 2));
                smoothScrollTo(scrollx, 0);
            }
        }
        // Rebinding runs only when the tab list and child count agree, which holds after
        // populateTabs.
        if(tabContainer != null && tabs != null && tabs.size() == tabContainer.getChildCount()) {
            for(int i = 0; i < tabContainer.getChildCount(); ++i) {
                View child = tabContainer.getChildAt(i);
                boolean selected = i == position;
                if(child != null && child.getTag() != null && child.getTag() instanceof ViewHolder) {
                    ViewHolder tag = (ViewHolder) child.getTag();
                    tag.bind(tabs.get(i), selected, i, bagRedDot);
                }
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public interface ITab {

    }
}
