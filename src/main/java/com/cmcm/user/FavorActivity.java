/*
 * Shows the follow relationships of an account as swipeable tabs: recommend, friend, following,
 * followers and group pages. Static launchers put page_kind, page_type, source and sometimes
 * account_info into an Intent. onCreate reads these, builds a list of tab titles and a list of
 * fragments in the same order, and hands both to TabPagerAdapter. selectInitialPage then chooses
 * the first page from the page kind. Each page change, and the first page shown, is reported
 * through AccountReportUtil with the source, a tab code and the viewed uid.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.fra.FollowFra;
import com.cmcm.user.fra.GroupFra;
import com.cmcm.user.fra.RecommendFra;
import com.cmcm.util.UserUtils;
import com.cmcm.view.AutoRtlImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * This activity is used to display and manage the followers and followings of the user.
 */
public class FavorActivity extends BaseActivity {

    /**
     * Callback fired when the tab strip is clicked; the activity holds at most one listener, in
     * titleClickListener.
     */
    public interface TitleClicklister {
        void onTitleClick();
    }

    /**
     * Set from outside the activity; when it is null, clicks on the tab layout do nothing.
     */
    public TitleClicklister titleClickListener;
    /**
     * Serves pages from fragments built in advance. getCount comes from the tab list and getItem
     * from the fragment list, so both lists must have the same length and order, or paging will
     * fail or show the wrong title.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter {

        private List<TabInfo> tabs;
        private List<Fragment> fragments;

        private TabPagerAdapter(FragmentManager supportFragmentManager, List<TabInfo> tabs, List<Fragment> fragments) {
            super(supportFragmentManager);
            this.tabs = tabs;
            this.fragments = fragments;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return tabs.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

    }

    /**
     * A tab title plus a type code. onCreate uses 0 for recommend, 1 following, 2 followers, 3
     * group and 4 friend. The adapter reads only the title.
     */
    final class TabInfo {
        String title;
        int type;

        public TabInfo(String title, int type) {
            this.title = title;
            this.type = type;
        }
    }

    private SmartTabLayout tabLayout;
    private AutoRtlImageView closeButton;
    private ViewPager viewPager;

    private TabPagerAdapter adapter;

    List<Fragment> fragments;
    private List<TabInfo> tabs;

    /**
     * Defaults used when the Intent lacks the extra or holds a value of another type.
     */
    UserUtils.PageKind pageKind = UserUtils.PageKind.RECOMMEND;
    private UserUtils.PageType pageType = UserUtils.PageType.ME;
    private AccountInfo accountInfo = null;
    /**
     * Analytics source passed on to GroupFra and to every reportRelationshipShow call; it defaults
     * to 2 when absent.
     */
    int source;

    FollowFra followingFra;
    FollowFra followersFra;
    private FollowFra friendFra;
    private RecommendFra recommendFra;

    /**
     * The follower, following and friend launchers set no page_type, so onCreate keeps the ME
     * default and the pages show the current account.
     */
    public static void openFollowers(Activity activity, int source) {
        Intent intent = new Intent(activity, FavorActivity.class);
        intent.putExtra("page_kind", UserUtils.PageKind.FOLLOWERS);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    public static void openFollowing(Activity activity) {
        Intent intent = new Intent(activity, FavorActivity.class);
        intent.putExtra("page_kind", UserUtils.PageKind.FOLLOWING);
        intent.putExtra("source", 2);
        activity.startActivity(intent);
    }

    public static void openFriends(Activity activity) {
        Intent intent = new Intent(activity, FavorActivity.class);
        intent.putExtra("page_kind", UserUtils.PageKind.FRIEND);
        intent.putExtra("source", 2);
        activity.startActivity(intent);
    }

    public static void start(Context context, UserUtils.PageKind pageKind) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FavorActivity.class);
        intent.putExtra("page_kind", pageKind);
        intent.putExtra("page_type", UserUtils.PageType.ME);
        intent.putExtra("source", 0);

        context.startActivity(intent);
    }

    /**
     * An account whose uid matches the logged-in account, or a null account, opens as ME without
     * account_info. Any other account is passed along and opens as OTHER. OTHER is therefore
     * always paired with a non-null account_info from this launcher.
     */
    public static void startWithAccount(Context context, UserUtils.PageKind pageKind, AccountInfo account, int source) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FavorActivity.class);
        intent.putExtra("page_kind", pageKind);
        intent.putExtra("source", source);
        if (account != null && TextUtils.equals(account.uid, AccountManager.getInstance().getAccountId())) {
            intent.putExtra("page_type", UserUtils.PageType.ME);
        } else if (account != null) {
            intent.putExtra("account_info", account);
            intent.putExtra("page_type", UserUtils.PageType.OTHER);
        } else {
            intent.putExtra("page_type", UserUtils.PageType.ME);
        }

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor);
        // The extras are checked with instanceof, so a missing or mistyped value leaves the field
        // defaults in place.
        Serializable kind = getIntent().getSerializableExtra("page_kind");
        if (kind instanceof UserUtils.PageKind) {
            this.pageKind = (UserUtils.PageKind) kind;
        }

        Serializable tab = getIntent().getSerializableExtra("page_type");
        if (tab instanceof UserUtils.PageType) {
            this.pageType = (UserUtils.PageType) tab;
        }

        source = getIntent().getIntExtra("source", 2);

        accountInfo = getIntent().getParcelableExtra("account_info");

        closeButton = (AutoRtlImageView) findViewById(R.id.act_close);
        tabLayout = (SmartTabLayout) findViewById(R.id.favor_tabs_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });
        // The pager holds at most five pages. A limit of four keeps every page alive while the
        // user swipes, instead of recreating fragments.
        viewPager.setOffscreenPageLimit(4);
        FragmentManager fragmentManager = getSupportFragmentManager();
        tabs = new ArrayList<>();

        GroupFra groupFra;

        // The recommend tab appears only while the viewed account, or the current one when none
        // was passed, follows fewer than 500 users. Example: a followingCount of 499 adds it, and
        // 500 leaves it out. The same test runs again when the fragments are added, which keeps
        // the two lists aligned.
        if (accountInfo != null) {
            if (accountInfo.followingCount < 500) {
                String recommendTitle = getString(R.string.tab_recommend_title);
                TabInfo recommendTabInfo = new TabInfo(recommendTitle, 0);
                this.tabs.add(recommendTabInfo);
            }

        } else {
            AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
            if (currentInfo.followingCount < 500) {
                String recommendTitle = getString(R.string.tab_recommend_title);
                TabInfo recommendTabInfo = new TabInfo(recommendTitle, 0);
                this.tabs.add(recommendTabInfo);
            }
        }

        // The friend tab exists only in the Frill product. It always comes after the optional
        // recommend tab and before the three fixed tabs.
        if (CommonsSDK.isFrillProduct()) {
            String tabTitleFriend = ApplicationDelegate.getContext().getString(R.string.me_friend);
            TabInfo friendTabInfo = new TabInfo(tabTitleFriend, 4);
            this.tabs.add(friendTabInfo);
        }

        String tabTitleFollowing = getString(R.string.my_following);
        TabInfo tabingfo = new TabInfo(tabTitleFollowing, 1);
        String tabTitleFollowers = getString(R.string.my_followers);
        TabInfo fabInfo = new TabInfo(tabTitleFollowers, 2);
        String tabTitleMedal = getString(R.string.tab_group_title);
        TabInfo medalInfo = new TabInfo(tabTitleMedal, 3);
        this.tabs.add(tabingfo);
        this.tabs.add(fabInfo);
        this.tabs.add(medalInfo);

        // The local copy shadows the field; it holds the same list that is passed to the adapter.
        List<TabInfo> tabs = this.tabs;


        fragments = new ArrayList<>();
        followingFra = new FollowFra();
        Bundle bundle = new Bundle();
        bundle.putSerializable("followType", UserUtils.FollowType.FOLLOWING);
        bundle.putSerializable("page_kind", UserUtils.PageKind.FOLLOWING);
        followersFra = new FollowFra();
        Bundle followersBdl = new Bundle();
        followersBdl.putSerializable("followType", UserUtils.FollowType.FOLLOWERS);
        followersBdl.putSerializable("page_kind", UserUtils.PageKind.FOLLOWERS);

        friendFra = new FollowFra();
        Bundle friendBundle = new Bundle();
        friendBundle.putSerializable("followType", UserUtils.FollowType.FRIEND);
        // The friend page is given page_kind FOLLOWERS in its arguments; its followType is what
        // marks it as FRIEND.
        friendBundle.putSerializable("page_kind", UserUtils.PageKind.FOLLOWERS);

         recommendFra = RecommendFra.newInstance(AccountManager.getInstance().getAccountId());

        if (pageType == null) {
            pageType = UserUtils.PageType.ME;
        }

        if (pageKind == null) {
            pageKind = UserUtils.PageKind.RECOMMEND;
        }

        // For OTHER, every page is told about the viewed account, and GroupFra is keyed by its
        // uid. For ME, each page gets the current account's info and GroupFra gets the current
        // account id.
        if (pageType == UserUtils.PageType.OTHER) {
            bundle.putSerializable("pageType", UserUtils.PageType.OTHER);
            bundle.putParcelable("accountInfo", accountInfo);
            followersBdl.putSerializable("pageType", UserUtils.PageType.OTHER);
            followersBdl.putParcelable("accountInfo", accountInfo);

            friendBundle.putSerializable("pageType", pageType);
            friendBundle.putParcelable("accountInfo", accountInfo);

            groupFra = GroupFra.newInstance(accountInfo.uid, pageType.ordinal(), pageKind.ordinal(), source);
        } else {
            bundle.putSerializable("pageType", pageType);
            bundle.putParcelable("accountInfo", AccountManager.getInstance().getCurrentInfo());
            followersBdl.putSerializable("pageType", pageType);
            followersBdl.putParcelable("accountInfo", AccountManager.getInstance().getCurrentInfo());

            friendBundle.putSerializable("pageType", pageType);
            friendBundle.putParcelable("accountInfo", AccountManager.getInstance().getCurrentInfo());


            groupFra = GroupFra.newInstance(AccountManager.getInstance().getAccountId(), pageType.ordinal(), pageKind.ordinal(), source);
        }
        friendFra.setArguments(friendBundle);

        followingFra.setArguments(bundle);
        followersFra.setArguments(followersBdl);
        // Fragments must be added under exactly the same conditions and in the same order as the
        // tabs above. Each tab title must sit at the same index as its fragment.
        if (accountInfo != null) {
            if (accountInfo.followingCount < 500) {
                fragments.add(recommendFra);
            }

        } else {
            AccountInfo currentInfo = AccountManager.getInstance().getCurrentInfo();
            if (currentInfo.followingCount < 500) {
                fragments.add(recommendFra);
            }
        }
        if (CommonsSDK.isFrillProduct()) {
            fragments.add(friendFra);
        }
        fragments.add(followingFra);
        fragments.add(followersFra);
        fragments.add(groupFra);
        List<Fragment> fragments = this.fragments;
        adapter = new TabPagerAdapter(fragmentManager, tabs, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps the selected page to a report tab code. Recommend gives 1, following 2 and
            // followers 3. Any other FollowFra, such as the friend page, keeps the starting value
            // of 1.
            @Override
            public final void onPageSelected(int position) {
                int currentTab = 1;
                if (FavorActivity.this.fragments != null && FavorActivity.this.fragments.size() > 0) {
                    Fragment fra = FavorActivity.this.fragments.get(position);
                    if (fra instanceof RecommendFra) {
                        currentTab = 1;
                    } else if (fra instanceof FollowFra) {
                        if (fra == followingFra) {
                            currentTab = 2;
                        } else if (fra == followersFra) {
                            currentTab = 3;
                        }
                    } else if (fra instanceof GroupFra) {
                        GroupFra groupFra = (GroupFra) fra;
                        // When both group lists are loaded, the code comes from the inner pager:
                        // item 0 gives 4, and any other item gives 5. If a list is still null, the
                        // code falls back to pageKind: FAMILY gives 5, anything else 4.
                        if (groupFra.kingdomList != null && groupFra.familyList != null) {
                            int index = 0;
                            if (groupFra.viewPager != null && groupFra.viewPager.getCurrentItem() != 0) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                            currentTab = index + 4;
                        } else {
                            currentTab = 0;
                        }
                        if (currentTab == 0) {
                            if (pageKind != null && pageKind == UserUtils.PageKind.FAMILY) {
                                currentTab = 5;
                            } else {
                                currentTab = 4;
                            }
                        }
                    }
                }
                AccountReportUtil.reportRelationshipShow(source, currentTab, getViewedUid());
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });

        // Only page 0 is reported here, because selecting another page fires onPageSelected, which
        // does the report. Three tabs means no recommend or friend tab, so page 0 is following
        // (code 2). Otherwise page 0 is reported as code 1.
        selectInitialPage();
        if (viewPager.getCurrentItem() == 0) {
            if (tabs.size() == 3) {
                AccountReportUtil.reportRelationshipShow(source, 2, getViewedUid());
            } else {
                AccountReportUtil.reportRelationshipShow(source, 1, getViewedUid());
            }
        }
    }

    /**
     * Picks the initial page from pageKind.
     */
    private void selectInitialPage() {
        if (viewPager == null) {
            return;
        }
        if (pageKind == null) {
            return;
        }
        // For Frill, the matching fragment is found by scanning the fragment list. If nothing
        // matches, for example with RECOMMEND, the index stays 0. This works whatever optional
        // tabs are present.
        if (CommonsSDK.isFrillProduct()) {
            int index = 0;
            for (int i = 0; i < fragments.size(); i++) {
                if (pageKind == UserUtils.PageKind.FRIEND && fragments.get(i) == friendFra) {
                    index = i;
                    break;
                } else if (pageKind == UserUtils.PageKind.FOLLOWERS && fragments.get(i) == followersFra) {
                    index = i;
                    break;
                } else if (pageKind == UserUtils.PageKind.FOLLOWING && fragments.get(i) == followingFra) {
                    index = i;
                    break;
                } else if ((pageKind == UserUtils.PageKind.KINGDOM || pageKind == UserUtils.PageKind.FAMILY) && fragments.get(i) instanceof GroupFra) {
                    index = i;
                    break;
                }
            }
            viewPager.setCurrentItem(index);
        } else {
            // Outside Frill, only the recommend tab is optional. Three tabs means following,
            // followers and group. Four tabs puts recommend first. Example: with four tabs,
            // FOLLOWERS selects page 2.
            if (tabs.size() == 3) {

                switch (pageKind) {

                    case FOLLOWERS: {
                        viewPager.setCurrentItem(1);

                    }

                    break;
                    case FOLLOWING: {
                        viewPager.setCurrentItem(0);
                    }

                    break;
                    case KINGDOM:
                    case FAMILY: {
                        viewPager.setCurrentItem(2);

                    }

                    break;
                    default:
                        viewPager.setCurrentItem(0);
                        break;
                }
            } else if (tabs.size() == 4) {

                switch (pageKind) {

                    case RECOMMEND: {
                        viewPager.setCurrentItem(0);

                    }

                    break;
                    case FOLLOWING: {
                        viewPager.setCurrentItem(1);
                    }

                    break;

                    case FOLLOWERS: {
                        viewPager.setCurrentItem(2);

                    }

                    break;
                    case KINGDOM:
                    case FAMILY: {
                        viewPager.setCurrentItem(3);

                    }

                    break;
                    default:
                        viewPager.setCurrentItem(0);
                        break;
                }
            }
        }
    }

    /**
     * Returns the uid of the account being viewed: the one passed in, or else the logged-in
     * account id.
     */
    final String getViewedUid() {
        if (accountInfo != null) {
            return accountInfo.uid;
        }
        return AccountManager.getInstance().getAccountId();
    }
}
