/*
 * Hosts two pages in a ViewPager with tabs: MyFanTagsFragment and MyTagFansFragment. The top bar's
 * back button finishes the activity, and its more button opens a help web page. start passes a
 * source string that goes into each page-change report. startWithTip instead opens the help page
 * on creation and picks the second tab. onCreate must fill tagTypes before updatePagers, since the
 * pager adapter reads its titles and count from that list.
 */
package com.cmcm.user.fansTag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.fragment.TopContributionFragmentNew;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.view.RtlViewPager;

import java.util.ArrayList;

public class MyFansTagActivity extends BaseActivity implements View.OnClickListener {
    private SmartTabLayout tabLayout;
    private RtlViewPager viewPager;
    private int initialTab = 0;
    String source = "0";
    private ArrayList<TopContributionFragmentNew.TopType> tagTypes;

    /**
     * Help page address built from the configured web host plus a fixed path.
     */
    public static String getFansTagHelpUrl() {
        return ServerAddressUtils.getWebHost() + "/app/aboutfantags/dist/index.html";
    }

    /**
     * source is stored under extra_source and later sent with each page-selection report.
     */
    public static void start(Context context, String source){
        Intent intent = new Intent(context, MyFansTagActivity.class);
        intent.putExtra("extra_source", source);
        context.startActivity(intent);
    }

    /**
     * 直接跳转页面，展示fans tag提示
     */
    public static void startWithTip(Context context){
        // extra_tab 2 maps to pager index 1 in updatePagers; startWithTip sets no source extra.
        Intent intent = new Intent(context, MyFansTagActivity.class);
        intent.putExtra("extra_tab", 2);
        intent.putExtra("extra_showtip", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfanstag_layout);
        ((ImageView) findViewById(R.id.top_back)).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText(R.string.fanstag_title);
        View more = findViewById(R.id.top_more_iv);
        more.setOnClickListener(this);
        tabLayout = (SmartTabLayout) findViewById(R.id.top_tabs);
        viewPager = (RtlViewPager) findViewById(R.id.viewPager);
        // With extra_showtip, a simulated click on the more button opens the help page at once.
        if(getIntent() != null && more != null){
            if(getIntent().getBooleanExtra("extra_showtip", false))
                more.performClick();
        }
        initialTab = getIntent().getIntExtra("extra_tab", 0);
        // getStringExtra returns null when extra_source is absent, which replaces the "0" default.
        source = getIntent().getStringExtra("extra_source");
        tagTypes = new ArrayList<>();
        // The order of adds sets the tab order; getItem relies on the same positions, with index 0
        // as the fan-tags page.
        TopContributionFragmentNew.TopType myfansTag = new TopContributionFragmentNew.TopType(2, ApplicationDelegate.getContext().getString(R.string.myfanstag_title));
        tagTypes.add(myfansTag);
        TopContributionFragmentNew.TopType myfans = new TopContributionFragmentNew.TopType(3, ApplicationDelegate.getContext().getString(R.string.myfans_title));
        tagTypes.add(myfans);
        updatePagers();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.top_more_iv) {
            // Opens the help page only while the activity is neither destroyed nor finishing.
            if(!destroyed && !isDestroyed() && !isFinishing())
                ActivityAct.launch(this, getFansTagHelpUrl(), false);
        }
    }

    private MyPagerAdapter pagerAdapter;
    private void updatePagers(){
        if(viewPager == null || tabLayout == null) return;
        // A new adapter is set on each call, and the tab strip is bound to the pager after the
        // adapter so it can read the titles.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                if(position == 0){
                    // Selecting the first tab and selecting any other tab send different report
                    // codes, each together with source.
                    FansGroupReporter.report("", source, "4", "3", "0");
                } else {
                    FansGroupReporter.report("", source, "4", "4", "0");
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
        //默认选中Pager
        int index = 0;
        // Only initialTab 2 changes the start page, to index 1; 0, 1 and any other value keep
        // index 0.
        if(initialTab > 0){
            switch (initialTab){
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    index = 1;
                    break;
                default:
                    break;
            }
        }
        viewPager.setCurrentItem(index);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TopContributionFragmentNew.TopType topType = tagTypes.get(position);
            return topType.name;
        }

        @Override
        public int getCount() {
            return tagTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the fan-tags list; every other position, which is 1 with two tagTypes,
            // is MyTagFansFragment.
            if(position == 0){
                return MyFanTagsFragment.newInstance();
            }else{
                return MyTagFansFragment.newInstance();
            }
        }

    }
}
