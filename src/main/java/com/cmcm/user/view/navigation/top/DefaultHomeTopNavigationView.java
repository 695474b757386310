package com.cmcm.user.view.navigation.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.view.navigation.base.IBaseTopNavigation;
import com.cmcm.user.view.navigation.base.OnBaseTopNavigationClickListener;

/**
 * Top bar wrapping a SmartTabLayout plus rank and search buttons; the no-argument constructor
 * leaves tabLayout null, the layout's constructors inflate the bar.
 */
public class DefaultHomeTopNavigationView extends ConstraintLayout implements View.OnClickListener, IBaseTopNavigation {

    private SmartTabLayout tabLayout;
    private OnBaseTopNavigationClickListener listener;

    protected DefaultHomeTopNavigationView() {
        super(null);
    }

    public DefaultHomeTopNavigationView(Context context) {
        super(context);
        init(context);
    }

    public DefaultHomeTopNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultHomeTopNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Inflates the tabs and the rank and search buttons; a tab tap is told as onTabSelected. */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_default_home_top_navigation, this);
        tabLayout = findViewById(R.id.home_tabs);
        // a tab holds its title and the World tab's arrow, which HomePageFra finds in it
        tabLayout.setCustomTabView(R.layout.view_home_top_tab, R.id.home_tab_title);
        findViewById(R.id.home_rank_img).setOnClickListener(this);
        findViewById(R.id.home_search_img).setOnClickListener(this);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                if (listener != null) listener.onTabSelected(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Listener is notified first, then the action code is posted.
        if (id == R.id.home_rank_img) {
            if (listener != null) listener.onRankClicked();
            PostALGDataUtil.postAction(105);
        } else if (id == R.id.home_search_img) {
            if (listener != null) listener.onSearchClicked();
            PostALGDataUtil.postAction(104);
        }
    }

    /**
     * 根据下标获取 NavigationBar 中对应的 tab View
     *
     * @param position 元素下标
     * @return tab元素
     */
    @Override
    public final View getTabView(int position) {
        // Returns null while tabLayout is unbound instead of throwing.
        if (tabLayout != null) {
            return tabLayout.getTabAt(position);
        } else {
            return null;
        }
    }

    /**
     * 设置 viewPager 关联
     *
     * @param viewPager 关联的 ViewPager
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        // Silently ignored when tabLayout is unbound, so the pager stays unlinked.
        if (tabLayout != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    /**
     * 设置当前 indicator 状态
     *
     * @param tabIndex tabIndex
     */
    @Override
    public void setCurrentIndicatorTab(int tabIndex) {
        if (tabLayout != null) {
            tabLayout.setCurrentIndicatorTab(tabIndex);
        }
    }

    /**
     * 用于顶部 NavigationBar 的某些按钮被点击的回调
     *
     * @param listener 点击回调
     */
    @Override
    public void setOnNavigationClickListener(OnBaseTopNavigationClickListener listener) {
        this.listener = listener;
    }

}
