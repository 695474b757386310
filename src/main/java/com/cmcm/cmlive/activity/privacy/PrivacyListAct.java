/*
 * Settings screen with two swipeable tabs, friends then fans, each a PrivacyListFgm built for that
 * list type. onCreate wires the title bar, builds index-aligned title and fragment lists for the
 * pager adapter, and registers with EventBus; onDestroy unregisters. PrivacyUpdateEvent posts add
 * the event's user to one of the two lists.
 */
package com.cmcm.cmlive.activity.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PrivacyListAct extends BaseActivity {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    private PrivacyListFgm fansFragment;
    private PrivacyListFgm friendsFragment;

    public static void start(Context context) {
        // A null context starts nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PrivacyListAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_list);

        final PrivacyListAct act = this;
        findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.onBackClicked(v);
            }
        });
        findViewById(R.id.title_left).setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.action_settings);
        titleView.setVisibility(View.VISIBLE);
        TextView titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setVisibility(View.GONE);

        tabLayout = (SmartTabLayout) findViewById(R.id.privacy_tabs_layout);
        viewPager = (ViewPager) findViewById(R.id.privacy_viewpager);

        // Titles and fragments must stay in the same order and length, since the adapter takes its
        // page count from the titles and indexes the fragments by the same position.
        List<String> titles = new ArrayList<>();
        titles.clear();
        titles.add(getString(R.string.privacy_list_friend));
        titles.add(getString(R.string.privacy_list_fans));

        List<Fragment> fragments = new ArrayList<>();
        fragments.clear();
        friendsFragment = PrivacyListFgm.newInstance("friends");
        fansFragment = PrivacyListFgm.newInstance("fans");
        fragments.add(friendsFragment);
        fragments.add(fansFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        // Registration pairs with the unregister in onDestroy; without that, the bus would keep a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    private void onBackClicked(View action) {
        finish();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. An event whose action is
     * friends adds its user to the fans list, and one whose action is fans adds it to the friends
     * list. Events missing the user or the action, or carrying any other action, are dropped.
     */
    public void onEventMainThread(PrivacyUpdateEvent event) {
        if (null == event.userItem || null == event.action) {
            return;
        }
        if (TextUtils.equals(event.action, "friends")) {
            if (null != this.fansFragment) {
                this.fansFragment.addUserItem(event.userItem);
            }
        } else if (TextUtils.equals(event.action, "fans")) {
            if (null != this.friendsFragment) {
                this.friendsFragment.addUserItem(event.userItem);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serves the prebuilt fragments as pages rather than creating new ones for each position.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String>   titles;
        private List<Fragment> fragments;

        private TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
