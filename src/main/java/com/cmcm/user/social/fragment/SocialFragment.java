/*
 * Hosts the social home tab as a ViewPager of child pages, with a tab strip placed at the top or
 * bottom. onCreate installs a new SocialPageImpl on the HomePageManager singleton and takes its
 * tab list. onCreateView inflates the chosen strip once and hides it when there is at most one
 * tab. The pager adapter is built only on the first requestData, so that call must follow
 * onCreateView, which sets viewPager and tabLayout. The fragments list is shared with the adapter
 * and read by the page-change listener, refreshData and setUserVisibleHint to reach the current
 * child page.
 */
package com.cmcm.user.social.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.util.PostALGDataUtil;
import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.INavigationTab;
import com.cmcm.homepage.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.AudioListFragment;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.user.fra.HomeTabChildBaseFragment;
import com.cmcm.user.social.SocialPageImpl;
import com.cmcm.user.social.adapter.SocialFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialFragment extends HomeTabBaseFragment {

    /**
     * Tab descriptors for the pager, replaced in onCreate; their count decides whether a tab strip
     * is shown at all.
     */
    private List<INavigationTab> tabs = new ArrayList<>();
    /**
     * Child pages, handed by reference to the adapter in requestData; every reader bounds-checks a
     * pager position against its size before indexing.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private SocialFragmentAdapter adapter;

    /**
     * Guards requestData so the adapter is created and attached to the pager only once per
     * fragment instance.
     */
    private boolean initialized;
    /** The "show_position" argument: 1 puts the tab strip at the top, anything else at the bottom. */
    private int showPosition;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Sends one analytics event per page change, its code chosen by the selected page's class;
        // an empty list, a position past its end or any other page type sends nothing. For
        // example, selecting a PKVideoListFra page posts event 5.
        @Override
        public void onPageSelected(int position) {
            // 打点
            if (!fragments.isEmpty()) {
                if (position < fragments.size()) {
                    Fragment fra = fragments.get(position);
                    if (fra instanceof MultiBeamListFra) {
                        PostALGDataUtil.postEvent(3);
                    } else if (fra instanceof PKVideoListFra) {
                        PostALGDataUtil.postEvent(5);
                    } else if (fra instanceof SubSocialFragment) {
                        PostALGDataUtil.postEvent(18);
                    } else if (fra instanceof AudioListFragment) {
                        PostALGDataUtil.postEvent(22);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The position is read back in onCreate into showPosition, which picks the top or bottom tab layout.
     */
    public static SocialFragment newInstance(int position) {
        SocialFragment fra = new SocialFragment();
        Bundle data = new Bundle();
        data.putInt("show_position", position);
        fra.setArguments(data);
        return fra;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            showPosition = data.getInt("show_position");
        }

        // A fresh SocialPageImpl replaces any previous one on the singleton each time this
        // fragment is created, and the tabs are read from it.
        HomePageManager.getInstance().socialPage = new SocialPageImpl();
        tabs = HomePageManager.getInstance().socialPage.getTabs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only once and kept in rootView, so a later call returns it
        // without re-inflating or adding the page listener a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_social, container, false);
            if (showPosition == 1) {
                ViewStub tabStub = (ViewStub) rootView.findViewById(R.id.social_tab_top_stub);
                // The stub lookup can come back null, in which case inflation is skipped and the
                // views are looked up directly.
                if (tabStub != null) {
                    tabStub.inflate();
                }
                View topLayout = rootView.findViewById(R.id.social_tabs_top_layout);
                tabLayout = (SmartTabLayout) rootView.findViewById(R.id.social_tabs_top);

                // With one tab or none the whole top strip is hidden, since there is nothing to
                // switch between.
                if (tabs.size() > 1) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }

            } else {
                ViewStub tabStub = (ViewStub) rootView.findViewById(R.id.social_tab_bottom_stub);
                if (tabStub != null) {
                    tabStub.inflate();
                }

                TextView title = (TextView) rootView.findViewById(R.id.social_title_tv);
                tabLayout = (SmartTabLayout) rootView.findViewById(R.id.social_tab_bottom);

                // Bottom mode shows either the tab strip or a plain title, never both: more than
                // one tab shows the strip, otherwise the title.
                if (tabs.size() > 1) {
                    title.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                }
            }

            viewPager = (ViewPager) rootView.findViewById(R.id.social_view_pager);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected final void requestData() {
        if (!initialized) {
            initialized = true;
            // The list is emptied before the adapter receives it, so the adapter starts from no
            // child pages.
            fragments.clear();
            adapter = new SocialFragmentAdapter(getChildFragmentManager(), fragments, tabs);
            viewPager.setAdapter(adapter);
            // The strip is bound only after the adapter is set, so it reads the pager's pages.
            tabLayout.setViewPager(viewPager);
        }
    }

    @Override
    protected final void showCachedContent() {

    }

    @Override
    public final void initData() {

    }

    @Override
    public final void onReport(PostALGDataUtil dataUtil) {

    }

    @Override
    protected final RecyclerView.Adapter flushReport() {
        // Returns null because this fragment has no RecyclerView of its own.
        return null;
    }

    @Override
    protected final PagerAdapter getPagerAdapter() {
        // Null until the first requestData has built the adapter.
        return adapter;
    }

    @Override
    protected final boolean hasSubFragment() {
        return true;
    }

    @Override
    public final void refreshData(boolean isRefresh) {
        // Only the page currently shown is refreshed, and only if it is a
        // HomeTabChildBaseFragment; for example, current item 2 with two pages in the list
        // forwards nothing.
        if (fragments != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            if (position < fragments.size()) {
                Fragment fragment = fragments.get(position);
                if (fragment instanceof HomeTabChildBaseFragment)
                    ((HomeTabChildBaseFragment) fragment).refreshData(isRefresh);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing is forwarded until the fragment has been created.
        if (!hasCreated)
            return;
        // Visibility is forwarded only in top-tab mode (showPosition == 1).
        if (showPosition == 1 && fragments != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            if (position < fragments.size()) {
                Fragment fragment = fragments.get(position);
                if (fragment instanceof HomeTabChildBaseFragment)
                    ((HomeTabChildBaseFragment) fragment).setUserVisibleHint(isVisibleToUser);
            }
        }
    }

}
