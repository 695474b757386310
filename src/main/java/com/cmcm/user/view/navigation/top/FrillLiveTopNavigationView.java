/*
 * Builds a top bar of a SmartTabLayout plus a message icon with a red-point text, and reports taps
 * to an optional listener. Tab taps arrive through the tab layout's click callback as
 * onTabSelected, and a tap on the message icon arrives as onMessageClicked. This view never calls
 * the listener's other callback methods, and nothing here posts analytics. The ViewPager and
 * indicator calls pass straight to the tab layout.
 */
package com.cmcm.user.view.navigation.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.homepage.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.view.navigation.base.IBaseTopNavigation;
import com.cmcm.user.view.navigation.base.OnBaseTopNavigationClickListener;

public class FrillLiveTopNavigationView extends ConstraintLayout implements View.OnClickListener, IBaseTopNavigation {

    private SmartTabLayout tabLayout;
    private View messageIcon;
    public TextView messageRedPoint;
    /** The message red point under the name the home activity clears it by. */
    public TextView unreadDot;
    private OnBaseTopNavigationClickListener listener;
    private Context context;

    public FrillLiveTopNavigationView(Context context) {
        super(context);
        init(context);
    }

    public FrillLiveTopNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrillLiveTopNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_frill_live_home_top_navigation, this);
        tabLayout = findViewById(R.id.home_tabs);
        messageIcon = findViewById(R.id.home_msg_img);
        messageRedPoint = findViewById(R.id.home_msg_red_point);
        // Both public fields hold the same TextView, so a change made through either name shows on
        // the other.
        unreadDot = messageRedPoint;

        // Only the message icon gets this view as its click handler, which is why onClick checks a
        // single id.
        messageIcon.setOnClickListener(this);

        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Passes the tapped tab's position unchanged; with no listener set, nothing is
                // reported.
                if (listener != null) listener.onTabSelected(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_msg_img) {
            if (listener != null) listener.onMessageClicked();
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
        // Returns null when tabLayout is null; otherwise the result is whatever the tab layout
        // holds at that position.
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
        // Replaces any earlier listener; null silences both the tab and the message callbacks.
        this.listener = listener;
    }
}
