/*
 * Activity that shows the activity centre as tabs over a ViewPager and always adds a check-in tab.
 * It requests the activity list once in onCreate. On success it keeps the server entries only when
 * CommonsSDK.isMainProduct() is true; on failure it keeps none. Either way it appends a locally
 * built type -10 check-in entry before refreshTabs builds one page and one icon per entry. Tab
 * clicks, page swipes and the initial pick all go through updateTabState, which also shows or
 * hides the rule button. The rule button opens ActivityRuleActivity with the current tab's type,
 * title and rule text.
 */
package com.cmcm.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.DimenUtils;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.fragment.WebViewFragment;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.market.fragment.ActivityFragmentBase;
import com.cmcm.market.fragment.AnchorExcitationFragment;
import com.cmcm.market.fragment.DailyConsumerFragment;
import com.cmcm.market.fragment.TimeLimitGiftsFragment;
import com.cmcm.market.infoc.ActivityCenterReport;
import com.cmcm.market.model.ActivitiesStatesMessage;
import com.cmcm.market.view.ActivityIconView;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.task.TaskListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 活动中心主界面，按活动类型展示各个 tab
 */
public class ActivityHomePage extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ActivityFragmentBase.OnSetReddotVisibilityListener {
    /**
     * Rule button, made visible only for tabs whose type is neither -10 nor 4 in updateTabState.
     */
    private View ruleView;
    private HorizontalScrollView tabScroll;
    LinearLayout tabContainer;
    ViewPager viewPager;
    FragmentAdapter adapter;
    /**
     * Read from extra_activity_id and matched against data.id; the default of 0 turns the id match
     * off.
     */
    int activityId;
    /**
     * Read from extra_checkin_from and passed to the check-in page's TaskListFragment.
     */
    int checkinFrom=0;

    List<BaseFra> fragments = new ArrayList<>();
    /**
     * Holds the tab data; refreshTabs prunes unsupported types from it in place, so its indices
     * match the tabs, pages and fragments.
     */
    List<ActivitiesStatesMessage.Result> activities = new ArrayList<>();
    private static final String TAG = ActivityHomePage.class.getSimpleName();
    private CommonActivityListerner<List<ActivitiesStatesMessage.Result>> activityListener =
    new CommonActivityListerner<List<ActivitiesStatesMessage.Result>>() {
        @Override
        public void onResult(final List<ActivitiesStatesMessage.Result> results) {
            // isFinishing is checked before posting, and destroyed inside the Runnable, because
            // the activity can be destroyed between posting and running.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        activities.clear();
                        // When this is false no server entries are shown, only the check-in tab.
                        if(CommonsSDK.isMainProduct()){
                            activities.addAll(results);
                        }
                        // The count is the raw result size, even when those entries are not shown.
                        ActivityCenterReport.Companion.reportCount(results != null ? results.size() : 0);
                        // The check-in entry is appended after any server entries, so it is always
                        // the last tab.
                        ActivitiesStatesMessage.Result checkin = new ActivitiesStatesMessage.Result();
                        checkin.title = getResources().getString(R.string.check_in);
                        checkin.iconUrl = "res://" + getPackageName() + "/2131233987";
                        checkin.type = -10;
                        activities.add(checkin);
                        refreshTabs(activities);
                    }
                });
            }
        }

        @Override
        public void onFail() {
            // 获取失败，只显示签到tab
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // Same as the success path but with no server entries, so the page still
                        // has its one check-in tab.
                        activities.clear();
                        ActivitiesStatesMessage.Result checkin = new ActivitiesStatesMessage.Result();
                        checkin.title = getResources().getString(R.string.check_in);
                        checkin.iconUrl = "res://" + getPackageName() + "/2131233987";
                        checkin.type = -10;
                        activities.add(checkin);
                        refreshTabs(activities);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_layout);
        activityId = getIntent().getIntExtra("extra_activity_id", 0);
        checkinFrom = getIntent().getIntExtra("extra_checkin_from",0);

        // The back button's id comes from a different R class; onClick matches it with that same
        // class.
        findViewById(com.aaalive.live.R.id.activity_top_back).setOnClickListener(this);
        ruleView = findViewById(R.id.activity_top_rule);
        ruleView.setOnClickListener(this);
        tabScroll = this.findViewById(R.id.activity_tab_scroll);
        tabContainer = this.findViewById(R.id.horizontal_linearlayout);
        viewPager = (ViewPager) findViewById(R.id.activity_view_pager);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        adapter = new FragmentAdapter(getSupportFragmentManager());

        // The request is made once per onCreate, so a recreated activity fetches the list again.
        MainActivityManager.getActivitiesStates(activityListener);

        //活动中心 h5 埋点事件
        AppActivityReport.reportActivity("","",0,"","");
        ActivityCenterReport.Companion.report(3,
                0,0,0);
    }

    /**
     * Same rebuild and selection rules as the fragment's version, plus a check-in page. An id
     * match always sets the selection. A red-dot candidate or the check-in rule only picks a tab
     * when nothing is chosen yet. With no pick, the first tab is shown and reported.
     */
    private void refreshTabs(List<ActivitiesStatesMessage.Result> list) {
        if (list != null && !list.isEmpty()) {
            // 刷新fragment
            fragments.clear();
            tabContainer.removeAllViews();

            int selection = -1;
            // Advanced only for kept entries, so it is the entry's tab and page index.
            int i = -1;
            Iterator<ActivitiesStatesMessage.Result> iterator = list.iterator();
            while (iterator.hasNext()) {
                ActivitiesStatesMessage.Result data = iterator.next();
                ActivityFragmentBase fragment = null;
                TaskListFragment checkInFragment = null;
                // type: 2 主播激励, 1 每日消费, 3 限时礼物, -10 签到, 4 h5
                if (2 == data.type) {
                    fragment = AnchorExcitationFragment.newInstance(data.primaryId, data.secondaryId);
                    fragments.add(fragment);
                } else if (1 == data.type) {
                    fragment = DailyConsumerFragment.newInstance(data.primaryId);
                    fragments.add(fragment);
                } else if (3 == data.type) {
                    fragment = TimeLimitGiftsFragment.newInstance(data.primaryId, data.secondaryId);
                    fragments.add(fragment);
                } else if (-10 == data.type) {
                    // The check-in page is a TaskListFragment built from the current account id,
                    // the fixed value 3 and checkinFrom; it is held apart from fragment and gets
                    // its red-dot listener through bindReddotListener.
                    checkInFragment = TaskListFragment.newInstance(
                        AccountManager.getInstance().getAccountId(), 3, checkinFrom);
                    fragments.add(checkInFragment);
                } else if (4 == data.type) {
                    WebViewFragment fra = WebViewFragment
                        .newInstance(data.url, true, "", true, 0, null);
                    fragments.add(fra);
                } else {
                    // Removing through the iterator shrinks activities so later entries keep
                    // indices that match their tabs and pages.
                    iterator.remove();
                    continue;
                }
                i++;
                // Set even when a red-dot pick already exists, so an id match takes priority.
                if (activityId > 0 && data.id == activityId) {
                    selection = i;
                }
                if (fragment != null) {
                    fragment.setReddotListener(this, i);
                    // A red-dot candidate is a type 1 or 2 entry with redDot 1, or a type-3 entry
                    // while shouldShowTimeLimit is true.
                    if (selection == -1 && ((data.redDot == 1 && data.type != 3 && data.type != -10) || (data.type == 3 && MainActivityManager.shouldShowTimeLimit()))) {
                        selection = i;
                    }
                } else if (checkInFragment != null) {
                    // As both callbacks append check-in last, it is picked here only when no
                    // earlier tab matched and shouldShowCheckIn is true.
                    if (selection == -1 && data.type == -10 && MainActivityManager.shouldShowCheckIn()) {
                        selection = i;
                    }
                    // The index lets check-in red-dot changes reach its icon through
                    // setRedDotVisibility.
                    checkInFragment.bindReddotListener(this, i);
                }

                // 设置tab
                ActivityIconView iconView = new ActivityIconView(this);
                iconView.setData(data);
                iconView.setIndex(i);
                iconView.setOnClickListener(this);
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
                ActivitiesStatesMessage.Result data = list.get(selection);
                updateTabState(data, selection);
                viewPager.setCurrentItem(selection);
                return;
            }
            // No id, red-dot or check-in match: show and report the first tab.
            ActivitiesStatesMessage.Result data = list.get(0);
            updateTabState(data, 0);
            viewPager.setCurrentItem(0);
            reportActivityClick(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Back and rule buttons are matched by id; any other view, such as a tab icon, goes to the
        // default branch, which acts only on ActivityIconView.
        switch (v.getId()) {
            case com.aaalive.live.R.id.activity_top_back: {
                this.finish();
                break;
            }
            case R.id.activity_top_rule: {
                // The intent is started even when the position is out of range, in which case it
                // carries no extras.
                Intent intent = new Intent(this, ActivityRuleActivity.class);
                int position = viewPager.getCurrentItem();
                if (position < activities.size()) {
                    ActivitiesStatesMessage.Result data = activities.get(position);
                    if (data != null) {
                        intent.putExtra("extra_activity_type", data.type);
                        intent.putExtra("extra_activity_rule_title", data.title);
                    }
                    // Indexing fragments with a position checked only against activities relies on
                    // refreshTabs keeping the two lists the same length.
                    BaseFra frag = fragments.get(position);
                    // A page that is not an ActivityFragmentBase sends no rule content.
                    if (frag != null && frag instanceof ActivityFragmentBase) {
                        intent.putExtra("extra_activity_rule_content",
                            ((ActivityFragmentBase) frag).getRuleContent());
                    }
                }
                startActivity(intent);
                break;
            }
            default: {
                if (v instanceof ActivityIconView) {
                    ActivityIconView iconView = (ActivityIconView) v;
                    updateTabState(iconView.getData(), iconView.getIndex());
                    viewPager.setCurrentItem(iconView.getIndex());
                }
                break;
            }
        }
    }

    /**
     * Reports type 4 for the check-in entry and 5 for all others; a null or non-numeric id makes
     * parseInt throw, and the exception is caught and the report skipped.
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
        // Positions past the end of activities are ignored.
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
                // Centres the tab: with screen width 1080 and a tab at left 900 and width 200, the
                // target is 900 - (540 - 100) = 460, putting the tab's centre at 540.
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
     * Returns early until tabs exist. It then sets the rule button and stores today's date for
     * time-limit or check-in tabs, and finally marks the selected index on every icon.
     */
    private void updateTabState(ActivitiesStatesMessage.Result data, int currentPosition) {
        if (data == null || tabContainer == null || tabContainer.getChildCount() <= 0) {
            return;
        }
        if(currentPosition < activities.size()) {
            // The entry is looked up by position, not taken from data, so the rule button and date
            // follow the page index.
            ActivitiesStatesMessage.Result data2 = activities.get(currentPosition);
            // 签到和 h5 tab 不显示规则入口
            if(data2.type != -10 && data2.type != 4){
                ruleView.setVisibility(View.VISIBLE);
            }else{
                ruleView.setVisibility(View.GONE);
            }
            // 记录限时活动和签到的展示日期
            if (data2.type == 3) {
                Calendar c = Calendar.getInstance();
                // The date string is the year digits followed by the day-of-year digits, with no
                // padding or separator.
                String latest_time_limit_show_date = "" + c.get(Calendar.YEAR) + c.get(Calendar.DAY_OF_YEAR);
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putString("latest_time_limit_show_date", latest_time_limit_show_date);
            } else if (data2.type == -10) {
                Calendar c = Calendar.getInstance();
                String latest_check_in_show_date = "" + c.get(Calendar.YEAR) + c.get(Calendar.DAY_OF_YEAR);
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putString("latest_check_in_show_date", latest_check_in_show_date);
            }

        }
        for (int i = 0, size = tabContainer.getChildCount(); i < size; ++i) {
            View child = tabContainer.getChildAt(i);
            if (child != null && child instanceof ActivityIconView) {
                ActivityIconView actItemView = (ActivityIconView) child;
                // Every icon gets the same index, so the change reaches every tab, not just the
                // old and new ones.
                actItemView.setSelectedByData(currentPosition);
                actItemView.refresh();
            }
        }
    }

    /**
     * Called by pages with the index they were registered with; it writes redDot into the icon's
     * data and sets it again so the icon redraws.
     */
    @Override
    public final void setRedDotVisibility(boolean visible, int index) {
        if (destroyed) {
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
     * The value -1 equals Activity.RESULT_OK.
     */
    @Override
    public void finish() {
        // Sets the result code to -1 on every close, before finish hands it to the caller.
        setResult(-1);
        super.finish();
    }
}
