/*
 * Handles bottom-navigation clicks for VideoListActivity. It switches among the home, message,
 * live and account sections, and refreshes the navigation state after home, refresh, message and
 * live clicks. A home tap normally switches to the watch-live view. If tab 1 is already selected,
 * a second tap within 400 ms refreshes the current home sub-tab instead.
 */
package com.cmcm.cmlive.activity;

import androidx.fragment.app.Fragment;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.homepage.AbstractHomePage;
import com.cmcm.letter.view.activity.RecommendPageActivity;
import com.cmcm.user.HomePageFra;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.view.navigation.base.OnBaseBottomNavigationClickListener;
import com.ralviria.recordlib.service.util.LogHelper;

final class VideoListActivityNavigationListener implements OnBaseBottomNavigationClickListener {
    final VideoListActivity host;

    VideoListActivityNavigationListener(VideoListActivity videoListActivity) {
        this.host = videoListActivity;
    }

    public final void onHomeTabSelected() {
        // Counts as a fresh switch if the navigation bar or home fragment is missing, or if tab 1
        // is not yet selected. With no home fragment, the tab type defaults to TAB_FEATURE.
        if (this.host.bottomNavigation == null || !this.host.bottomNavigation.getTabView(1).isSelected() || this.host.homePageFragment == null) {
            this.host.lastHomeTabClickTime = System.currentTimeMillis();
            this.host.switchToWatchLive(this.host.homePageFragment == null ? AbstractHomePage.TabType.TAB_FEATURE : this.host.homePageFragment.getCurrentTabType());
            if (this.host.homePageFragment != null) {
                this.host.homePageFragment.reportVideoListVisible();
            }
        } else {
            // Detects a double tap. With the previous tap at t and this one at t+300 ms, the gap
            // is under 400, so the sub-tab refreshes; at t+500 ms it does not. currentIndex is
            // range-checked before the list lookup.
            if (System.currentTimeMillis() - this.host.lastHomeTabClickTime < 400) {
                HomePageFra fra = this.host.homePageFragment;
                if (fra.currentIndex >= 0 && fra.currentIndex < fra.fragments.size()) {
                    Fragment fragment = fra.fragments.get(fra.currentIndex);
                    if (fragment instanceof HomeTabBaseFragment) {
                        ((HomeTabBaseFragment) fragment).refreshData(true);
                    }
                }
            }
            // The timestamp is updated on every tap in this branch, so three quick taps trigger
            // two refreshes.
            this.host.lastHomeTabClickTime = System.currentTimeMillis();
        }
        this.host.updateNavigationState();
        if (AccountManager.getInstance().hasPrivilege() && !ServiceConfigManager.getInstance(this.host).isVisitorRecommendShown(AccountManager.getInstance().getAccountId())) {
            RecommendPageActivity.fetchRecommendations(this.host);
        }
    }

    public final void onTabRefresh() {
        this.host.onTabRefreshClick();
        this.host.updateNavigationState();
    }

    public final void onMessageTabClick() {
        this.host.switchToMessage(1);
        this.host.updateNavigationState();
    }

    public final void onLiveTabClick() {
        VideoListActivity videoListActivity = this.host;
        videoListActivity.liveTabClickCount++;
        this.host.switchToMyLive();
        this.host.updateNavigationState();
    }

    public final void onAccountTabClick() {
        // With privilege, the login guide opens and no section switch happens. Neither path here
        // calls updateNavigationState.
        if (AccountManager.getInstance().hasPrivilege()) {
            LoginGuideDialog.open(this.host, "13");
            return;
        }
        this.host.switchToMyAttrib(0);
    }
}
