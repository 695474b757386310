/*
 * Hosts a three-page screen of check-in, daily task and activity-center fragments in a pager with
 * swiping turned off, so the page changes only when a tab label is tapped. Each static launch
 * method stores a source code in the shared static sourceType before starting the activity.
 * onCreate then reads that code both to tag the check-in page URL and to pick the first tab.
 * Whether the daily task tab is visible, and which kind of daily task fragment is built, both
 * depend on the anchor-level check combined with a cloud-config flag. selectTab keeps the
 * indicator views, the label scaling and the pager position in step.
 */
package com.cmcm.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.checkin.presenter.utils.CheckInUtil;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.RtlViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewActivityHomePage extends BaseActivity {

    /**
     * Tab indices double as pager positions and as sourceType values. Because they are final with
     * constant initialisers, they can serve as case labels in selectTab.
     */
    private final int tabCheckIn = 0;
    private final int tabDailyTask = 1;
    private final int tabActivity = 2;
    // 0:checkin 1:daily Task 2, activities
    private static int sourceType = 0;
    private int checkInFrom;

    private AutoRtlImageView backButton;
    private ImageView ruleIcon;
    private RtlViewPager viewPager;
    private TextView checkTab, activityTab, dailyTaskTab;
    private View checkTag, activityTag, dailyTaskView;
    private HomePagerAdapter pagerAdapter;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private CheckInFragment checkInFragment;
    private ActivityHomeFra activityHomeFragment;
    private DailyTaskFragment dailyTaskFragment;

    public static void launch(Context context, boolean fromCheckIn) {
        sourceType = fromCheckIn ? 3 : 0;
        Intent it = new Intent();
        // A non-Activity context has no task to start into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK to succeed.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CheckInUtil.prepare();
        it.setClass(context, NewActivityHomePage.class);
        context.startActivity(it);
    }

    public static void launchActivityCenter(Context context){
        sourceType = 2;
        Intent it = new Intent();
        CheckInUtil.prepare();
        it.setClass(context, NewActivityHomePage.class);
        context.startActivity(it);
    }

    public static void launchCheckIn(Context context) {
        sourceType = 0;
        Intent it = new Intent();
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CheckInUtil.prepare();
        it.setClass(context, NewActivityHomePage.class);
        context.startActivity(it);
    }

    /**
     * Opens on the daily task tab for a result with request code 0xCD, and passes
     * extra_checkin_from 3, which onCreate reads into checkInFrom.
     */
    public static void launchDailyTaskForResult(Activity context) {
        sourceType = 1;
        CheckInUtil.prepare();
        Intent it = new Intent(context, NewActivityHomePage.class);
        it.putExtra("extra_checkin_from", 3);
        context.startActivityForResult(it, 0xCD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_activity_homepage);
        checkInFrom = getIntent().getIntExtra("extra_checkin_from", 0);
        backButton = (AutoRtlImageView) findViewById(R.id.new_activity_back);
        ruleIcon = (ImageView) findViewById(R.id.activity_top_rule);
        viewPager = (RtlViewPager) findViewById(R.id.new_activity_viewpager);
        checkTab = (TextView) findViewById(R.id.textCheck);
        checkTag = findViewById(R.id.tagCheck);
        dailyTaskTab = (TextView) findViewById(R.id.daily_task_title);
        dailyTaskView = findViewById(R.id.daily_task_view);
        activityTab = (TextView) findViewById(R.id.textActivity);
        activityTag = findViewById(R.id.tagActivity);

        // Uses the same condition as the daily task fragment choice below: a current account with
        // anchor level 3 or more, plus the cloud flag. Otherwise the whole daily task tab is
        // hidden, though its fragment still occupies pager position 1.
        int dailyTaskVisibility = isAnchorLevel3OrAbove() && CloudConfigDefine.isActiveCenterMissionShown() ? View.VISIBLE : View.GONE;
        findViewById(R.id.daily_task_layout).setVisibility(dailyTaskVisibility);

        findViewById(R.id.checkGuarded).setVisibility(CommonsSDK.isCalvaTraProduct() ? View.VISIBLE : View.GONE);

        backButton.setOnClickListener(view -> onBackClick(view));

        titles.clear();
        titles.add(getString(R.string.check_in));
        titles.add(getString(R.string.daily_task_activity_center_title));
        titles.add(getString(R.string.personal_activity_center));

        // Both lists are filled in tab-constant order, because selectTab passes the tab index
        // straight to setCurrentItem and the adapter indexes both lists by position.
        fragments.clear();
        if (checkInFragment == null) {
            // sourceType becomes the source query value; for example, launchActivityCenter yields
            // ?source=2.
            checkInFragment = CheckInFragment.newInstance(ServerAddressUtils.getSignInEverydayUrl() + "?source=" + sourceType);
        }
        fragments.add(checkInFragment);

        if (dailyTaskFragment == null) {
            boolean showNowDailyUI = isAnchorLevel3OrAbove() && CloudConfigDefine.isActiveCenterMissionShown();
            if (showNowDailyUI) {
                dailyTaskFragment = DailyTaskFragment.newInstance(ServerAddressUtils.getAnchorTaskUrl());
            } else {
                dailyTaskFragment = DailyTaskFragment.newInstance();
            }
        }
        fragments.add(dailyTaskFragment);

        if (activityHomeFragment == null) {
            activityHomeFragment = ActivityHomeFra.newInstance();
        }

        fragments.add(activityHomeFragment);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The pager moves only through selectTab, from the initial selection or a tab click.
        viewPager.setPagingEnabled(false);

        // After the listeners are set, the initial tab is chosen. Since && binds tighter than ||,
        // sourceType 2 always opens the activity tab and 1 opens daily tasks only when that tab is
        // visible. Any other value, including 0 and 3, opens check-in.
        checkTab.setOnClickListener(view -> onCheckTabClick(view));
        activityTab.setOnClickListener(view -> onActivityTabClick(view));
        dailyTaskTab.setOnClickListener(view -> onDailyTaskTabClick(view));

        // 默认选中签到页
        selectTab(sourceType == tabActivity || sourceType == tabDailyTask && dailyTaskVisibility == View.VISIBLE ? sourceType : tabCheckIn);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCheckTabClick(View view) {
        selectTab(tabCheckIn);
    }

    private void onActivityTabClick(View view) {
        selectTab(tabActivity);
    }

    private void onDailyTaskTabClick(View view) {
        selectTab(tabDailyTask);
    }

    /**
     * Returns false when no account is current, so the daily task tab then stays hidden.
     */
    private static boolean isAnchorLevel3OrAbove () {
        AccountInfo info = AccountManager.getInstance().getCurrentInfo();
        if (info == null) {
            return false;
        }
        return info.anchorLevel >= 3 ;
    }

    /**
     * Shows the chosen tab's indicator, scales its label to 1.3, resets the other two labels to 1,
     * then smoothly scrolls the pager to the same index. A position outside 0–2 leaves the tab
     * visuals untouched but is still passed to the pager.
     */
    private void selectTab(int position) {
        switch (position) {
            case tabCheckIn:
                checkTag.setVisibility(View.VISIBLE);
                activityTag.setVisibility(View.GONE);
                dailyTaskView.setVisibility(View.GONE);
                setEnlarge(checkTab);
                setNarrow(activityTab);
                setNarrow(dailyTaskTab);
                break;
            case tabDailyTask:
                checkTag.setVisibility(View.GONE);
                dailyTaskView.setVisibility(View.VISIBLE);
                activityTag.setVisibility(View.GONE);
                setNarrow(checkTab);
                setEnlarge(dailyTaskTab);
                setNarrow(activityTab);
                break;
            case tabActivity:
                checkTag.setVisibility(View.GONE);
                dailyTaskView.setVisibility(View.GONE);
                activityTag.setVisibility(View.VISIBLE);
                setNarrow(checkTab);
                setNarrow(dailyTaskTab);
                setEnlarge(activityTab);
                break;
        }
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Scale changes only how the label is drawn, not its layout size. A null view is ignored.
     */
    public void setEnlarge(View view) {
        if (view != null) {
            view.setScaleX(1.3f);
            view.setScaleY(1.3f);
        }
    }

    public void setNarrow(View view) {
        if (view != null) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    /**
     * Serves the activity's own fragment and title lists by reference. getCount comes from titles,
     * so both lists must stay the same length for getItem to stay in range.
     */
    final class HomePagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;
        List<String> titles;

        public HomePagerAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
            super(fm);
            this.fragments = list;
            this.titles = titles;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final int getCount() {
            return titles.size();
        }
    }
}
