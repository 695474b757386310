/*
 * Fragment that shows the activity centre as a row of tab icons above a RtlViewPager with one page
 * per activity. On first view creation it asks MainActivityManager for the activity list. The
 * answer comes back through activityListener and is copied into the activities field on the UI
 * thread. refreshTabs then turns each supported entry into a page fragment and an
 * ActivityIconView. It also drops unsupported entries from activities in place, so activities,
 * fragments and the tab views share the same indices. Tab clicks, page swipes and the initial pick
 * all go through updateTabState. Page fragments report red-dot changes back through
 * setRedDotVisibility, using the tab index they were registered with.
 */
package com.cmcm.market;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.DimenUtils;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.live.R;
import com.cmcm.market.fragment.ActivityFragmentBase;
import com.cmcm.market.fragment.AnchorExcitationFragment;
import com.cmcm.market.fragment.DailyConsumerFragment;
import com.cmcm.market.fragment.TimeLimitGiftsFragment;
import com.cmcm.market.infoc.ActivityCenterReport;
import com.cmcm.market.model.ActivitiesStatesMessage;
import com.cmcm.market.view.ActivityIconView;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.RtlViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ActivityHomeFra extends BaseFra implements View.OnClickListener, ViewPager.OnPageChangeListener, ActivityFragmentBase.OnSetReddotVisibilityListener {

    /**
     * Cached root view: onCreateView inflates it and requests data only while this is null, so
     * later calls return the same view without a new request.
     */
    private View rootView;
    private HorizontalScrollView tabScroll;
    LinearLayout tabContainer;
    RtlViewPager viewPager;
    LinearLayout emptyView;
    FragmentAdapter adapter;
    /**
     * Compared with data.id in refreshTabs, not with a tab position; 0 or less turns the id match
     * off and leaves the red-dot rules to pick the tab.
     */
    int defaultSelection;
    private int index = 0;

    /**
     * Page fragments in tab order, handed to the adapter, so index i here, child i of tabContainer
     * and activities.get(i) describe the same activity.
     */
    List<BaseFra> fragments = new ArrayList<>();
    List<ActivitiesStatesMessage.Result> activities = new ArrayList<>();
    private static final String TAG = ActivityHomeFra.class.getSimpleName();
    /**
     * The result can arrive off the main thread, so the list is replaced and the tabs rebuilt on
     * the UI thread; if getActivity() is null the result is dropped.
     */
    private CommonActivityListerner<List<ActivitiesStatesMessage.Result>> activityListener =
        new CommonActivityListerner<List<ActivitiesStatesMessage.Result>>() {
            @Override
            public void onResult(final List<ActivitiesStatesMessage.Result> results) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes a repeated callback replace the list instead of
                            // appending to it.
                            activities.clear();
                            // 获取活动列表成功，更新UI
                            activities.addAll(results);

                            // The reported count is the raw result size, taken before refreshTabs
                            // removes entries of unsupported types.
                            ActivityCenterReport.Companion.reportCount(results != null ? results.size() : 0);
                            refreshTabs(activities);
                        }
                    });
                }
            }
        };

    public static ActivityHomeFra newInstance() {
        ActivityHomeFra activityHomeFra = new ActivityHomeFra();
        activityHomeFra.defaultSelection = 1; // id of the activity whose tab is selected initially
        return activityHomeFra;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_activity_homepage, container, false);
            tabScroll = rootView.findViewById(R.id.fra_activity_tab_scroll);
            tabContainer = rootView.findViewById(R.id.fra_horizontal_linearlayout);
            viewPager = rootView.findViewById(R.id.fra_activity_view_pager);
            emptyView = rootView.findViewById(R.id.activity_empty);

            // Keeps up to five pages on each side of the current one alive, so moving between tabs
            // does not rebuild their fragments.
            viewPager.setOffscreenPageLimit(5);
            adapter = new FragmentAdapter(getChildFragmentManager());

            MainActivityManager.getActivitiesStates(activityListener);
        }
        return rootView;
    }

    /**
     * Rebuilds pages and tabs from list, which is the activities field itself, so iterator.remove
     * shrinks the shared list. An id match with defaultSelection always sets the selection, even
     * over an earlier red-dot pick. Otherwise the first red-dot candidate wins, and with no pick
     * the first tab is shown and reported.
     */
    private void refreshTabs(List<ActivitiesStatesMessage.Result> list) {
        if (list.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        if (list != null && !list.isEmpty()) {
            // 刷新fragment
            fragments.clear();
            tabContainer.removeAllViews();

            // i starts at -1 and is advanced only for kept entries, so after the increment it is
            // the entry's tab and page index.
            int selection = -1;
            int i = -1;
            Iterator<ActivitiesStatesMessage.Result> iterator = list.iterator();
            while (iterator.hasNext()) {
                ActivitiesStatesMessage.Result data = iterator.next();
                ActivityFragmentBase fragment = null;
                // type: 2 主播激励, 1 每日消费, 3 限时礼物, 4 h5
                if (2 == data.type) {
                    fragment = AnchorExcitationFragment.newInstance(data.primaryId, data.secondaryId);
                    fragments.add(fragment);
                } else if (1 == data.type) {
                    fragment = DailyConsumerFragment.newInstance(data.primaryId);
                    fragments.add(fragment);
                } else if (3 == data.type) {
                    fragment = TimeLimitGiftsFragment.newInstance(data.primaryId, data.secondaryId);
                    fragments.add(fragment);
                } else if (4 == data.type) {
                    // This page is held in fra, not fragment, so it gets no red-dot listener and
                    // is never picked by the red-dot rule, though an id match can still select it.
                    WebViewFragment fra = WebViewFragment.newInstance(data.url, true, "", true, 0, null);
                    fragments.add(fra);
                } else {
                    // Removing through the iterator keeps later entries at the indices their tabs
                    // and pages get.
                    iterator.remove();
                    continue;
                }
                i++;
                // Example: entries [type 1 with redDot 1, type 2 with id 1] and defaultSelection
                // 1; the red-dot rule picks 0 first, then the id match moves the selection to 1.
                if (defaultSelection > 0 && data.id == defaultSelection) {
                    selection = i;
                }
                if (fragment != null) {
                    // The index lets the page's later red-dot change reach the matching icon
                    // through setRedDotVisibility.
                    fragment.setReddotListener(this, i);
                    // A red-dot candidate is a non-type-3 entry with redDot 1, or a type-3 entry
                    // while shouldShowTimeLimit is true; type -10 entries were already removed in
                    // the else branch above.
                    if (selection == -1
                        && ((data.redDot == 1
                        && data.type != 3 && data.type != -10)
                        || (data.type == 3
                        && MainActivityManager.shouldShowTimeLimit()))) {
                        selection = i;
                    }
                }

                // 设置tab
                ActivityIconView iconView = new ActivityIconView(getContext());
                // The icon keeps its data and index so onClick can select its tab without looking
                // anything up.
                iconView.setData(data);
                iconView.setIndex(i);
                iconView.setOnClickListener(this);
                iconView.setIndicatorColor(Color.BLACK);
                tabContainer.addView(iconView);
            }

            adapter.setFragments(fragments);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);

            if (fragments.isEmpty() || list.isEmpty()) {
                return;
            }

            // The chosen-tab path does not call reportActivityClick here; only the first-tab
            // fallback below does.
            if (selection >= 0 && selection < list.size()) {
                updateTabState(list.get(selection), selection);
                viewPager.setCurrentItem(selection);
                return;
            }

            // No id or red-dot match: show and report the first tab.
            ActivitiesStatesMessage.Result data = list.get(0);
            updateTabState(data, 0);
            viewPager.setCurrentItem(0);
            reportActivityClick(data);
        }
    }

    /**
     * Reports type 4 for check-in entries (type -10) and 5 for all others. Both ids are parsed
     * from strings, so a null or non-numeric id throws, and the exception is caught and the report
     * skipped.
     */
    private static void reportActivityClick(ActivitiesStatesMessage.Result data) {
        if (data == null) {
            return;
        }

        int type = data.type == -10 ? 4 : 5;
        try {
            ActivityCenterReport.Companion.report(type, Integer.parseInt(data.secondaryId), data.type, Integer.parseInt(data.primaryId));
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
        positionOffsetPixels) {
        // Not necessary
    }

    @Override
    public void onPageSelected(int position) {
        // Positions come from the pager, whose pages were built from activities, so anything past
        // its end is ignored.
        if (position >= activities.size()) {
            return;
        }
        ActivitiesStatesMessage.Result data = activities.get(position);
        if (data == null) {
            return;
        }
        updateTabState(data, position);

        if (tabContainer != null && tabScroll != null) {
            View child = tabContainer.getChildAt(position);
            if (child != null) {
                int childWidth = child.getWidth();
                int screenWidth = DimenUtils.getScreenWidth(BloodEyeApplication.getAppContext());
                // Centres the tab in the strip: with screen width 1080 and a tab at left 900 and
                // width 200, the scroll target is 900 - (540 - 100) = 460, putting the tab's
                // centre at 540.
                tabScroll.smoothScrollTo(child.getLeft() - (screenWidth / 2 - childWidth / 2), 0);
            }
        }

        //报点
        AppActivityReport.reportActivity("",data.secondaryId,position+1,data.primaryId,"");
        reportActivityClick(data);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not necessary
    }

    /**
     * Returns early until tabs exist. For a type-3 page it stores today's date under
     * latest_time_limit_show_date, then it passes the selected index to every icon and redraws it.
     */
    private void updateTabState(ActivitiesStatesMessage.Result data, int currentPosition) {
        if (data == null || tabContainer == null || tabContainer.getChildCount() <= 0) {
            return;
        }

        // 记录限时活动的展示日期
        if (currentPosition < activities.size() && activities.get(currentPosition).type == 3) {
            Calendar c = Calendar.getInstance();
            // The date string is the year digits followed by the day-of-year digits, with no
            // padding or separator.
            String latest_time_limit_show_date = "" + c.get(Calendar.YEAR) + c.get(Calendar.DAY_OF_YEAR);
            ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putString("latest_time_limit_show_date", latest_time_limit_show_date);
        }

        for (int i = 0, size = tabContainer.getChildCount(); i < size; ++i) {
            View child = tabContainer.getChildAt(i);
            if (child != null && child instanceof ActivityIconView) {
                ActivityIconView actItemView = (ActivityIconView) child;
                // Every icon gets the same selected index and the two colors, so the change
                // reaches every tab, not just the old and new ones.
                actItemView
                    .updateSelection(currentPosition, Color.parseColor("#171717"),
                        getContext().getResources().getColor(R.color.check_in_tab_text_color));
                actItemView.refresh();
            }
        }
    }

    /**
     * Called by page fragments with the index they were registered with in refreshTabs; it writes
     * redDot into the icon's data and sets it again so the icon redraws.
     */
    @Override
    public final void setRedDotVisibility(boolean visible, int index) {
        // A detached fragment no longer shows its tabs, so updates are ignored.
        if (isDetached()) {
            return;
        }
        // An index past the current tab count, such as one from a page built before a rebuild, is
        // ignored.
        if (index >= tabContainer.getChildCount()) {
            return;
        }
        View child = tabContainer.getChildAt(index);
        if (child != null && child instanceof ActivityIconView) {
            ActivityIconView iconView = (ActivityIconView) child;
            ActivitiesStatesMessage.Result data = iconView.getData();
            if (data == null) {
                return;
            }
            data.redDot = visible ? 1 : 0;
            iconView.setData(data);
        }
    }

    /**
     * The tabs are updated first, then the pager moves; if the page changes, onPageSelected runs
     * updateTabState again and reports the tab.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ActivityIconView) {
            ActivityIconView iconView = (ActivityIconView) v;
            updateTabState(iconView.getData(), iconView.getIndex());
            viewPager.setCurrentItem(iconView.getIndex());
        }
    }
}
