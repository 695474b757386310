/*
 * Hosts the home screen's tabbed pager: a ViewPager whose pages come from HomePageManager's home
 * page through ViewPagerAdapter, plus the top navigation, the optional up-live buttons and a
 * host-check view. onCreateView returns the root view at once and posts the real setup to the
 * main-looper handler, so viewPager, pagerAdapter and topNavigation stay null until that post
 * runs. The adapter writes each instantiated page into the shared fragments list by position. The
 * page-change listener keeps currentIndex, the static sHomePageID and per-tab reports in step with
 * the selection. Lifecycle callbacks drive RefreshManager's leave-and-return refresh, and the
 * follow-hot request sets followHot from the reply.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.http.check.HostCheckManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.SwitchAccountEvent;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.homepage.AbstractHomePage;
import com.cmcm.homepage.HomePageManager;
import com.cmcm.homepage.INavigationTab;
import com.cmcm.homepage.R;
import com.cmcm.homepage.fragment.VideoGirlFragment;
import com.cmcm.letter.view.activity.RecommendPageActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.CalvaTraLiveInterface;
import com.cmcm.livesdk.OnTermConfirmCallback;
import com.cmcm.record.game.GameVideoListFragment;
import com.cmcm.user.World.VideoWorldFra;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.WorldCountryListDialog;
import com.cmcm.user.follow.manager.FollowDataManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.user.message.QueryFollowHotMessage;
import com.cmcm.user.social.fragment.SocialFragment;
import com.cmcm.user.view.navigation.base.IBaseTopNavigation;
import com.cmcm.user.view.navigation.base.OnBaseTopNavigationClickListener;
import com.cmcm.util.LogUtils;
import com.cmcm.util.RefreshManager;
import com.cmcm.util.LeaveReturnRefreshRunnable;
import com.cmcm.view.CustomViewPager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Fragment
 */
public class HomePageFra extends BaseFra implements View.OnClickListener, VideoListFragment.IVideoListFraCallBack {

    private static final String TAG = "HomePageFra";

    public ViewPager viewPager;

    /**
     * These tab definitions back both the adapter's page count and its titles. Setup fills them
     * from HomePageManager only when the list is null or empty, so a list assigned beforehand is
     * kept.
     */
    public List<INavigationTab> navigationTabs;

    public IBaseTopNavigation topNavigation;

    /**
     * Typed references to the tab pages, nearbyHelper included, are set only in
     * ViewPagerAdapter.getItem when it creates that kind of page. destroyItem leaves them in
     * place.
     */
    private VideoListFragment videoListFragment;
    private VideoShortFra videoShortFra;
    private VideoNewFra videoNewFra;
    private VideoFollowFra videoFollowFra;
    public VideoNearbyFra nearbyHelper;
    private GameVideoListFragment gameVideoListFragment;
    private VideoWorldFra videoWorldFra;
    private VideoGirlFragment videoGirlFragment;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Supplied from outside. It must be assigned before the posted setup runs, because that step
     * hands its current value to topNavigation once. The other calls from this class check it for
     * null.
     */
    public OnBaseTopNavigationClickListener navigationClickListener;
    /**
     * This is found and wired only for the frill product, and stays null otherwise.
     */
    ImageView upLiveView;
    /**
     * onPause sets this and onResume clears it, so the leave-return refresh check runs only on a
     * resume that follows a pause, not on the first one.
     */
    private boolean hasPaused;
    /**
     * The cached arrow inside the world tab's view. Every page selection hides it, and it is shown
     * again only when the world tab is selected.
     */
    private View worldArrowView;
    /**
     * Shared with FollowPopClickListener and PopupShowRunnable. Each of them dismisses it and sets
     * it to null, and their null checks skip a second dismiss.
     */
    public PopupWindow followPopup;
    /** The page's layout, inflated ahead by the home activity; inflated here when it is null. */
    public View contentView;
    /**
     * Static, so every instance shares it. It is set true when the pager reports scroll state 2 or
     * when the first-page rest check fires, and every other scroll state clears it.
     */
    public static boolean isDragging = true;
    /**
     * A static label for the current page: "index-" followed by the page fragment's simple class
     * name once that fragment exists, e.g. "2-VideoNewFra".
     */
    public static String sHomePageID = "";
    /**
     * Starts true, so the first selection of a VideoListFragment page sends no report;
     * handlePageSelected clears it on that first selection.
     */
    private boolean skipVideoListReport = true;
    /**
     * Guards initOnceRunnable so that its follow-hot request runs at most once per instance.
     */
    private boolean hasInitOnce;

    /**
     * The pager position last reported by onPageSelected, or the feature tab set during setup. It
     * can lie outside fragments, which is why every place that indexes that list checks the range
     * first.
     */
    public int currentIndex = 0;

    /**
     * Created in onCreate. onPause stamps lastRefreshTime, onResume measures against it, and
     * onDestroy resets it to -1, which turns the resume check off.
     */
    private RefreshManager refreshManager = null;

    /**
     * The same list object is handed to ViewPagerAdapter, which stores each instantiated page at
     * its position and nulls the slot on destroy. Entries can therefore be null, and the size can
     * be smaller than the tab count.
     */
    public List<Fragment> fragments = new ArrayList();

    /**
     * Holds hotFlag == 1 from the latest follow-hot reply whose errCode is 1; it stays false until
     * such a reply arrives.
     */
    public boolean followHot = false;

    /** Runs the page's posted view work on the main thread. */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The time the country picker last got past the debounce; showWorldCountryDialog compares taps
     * against it.
     */
    private long lastClickTime;

    /** The suffix of the page's log lines: the thread that logs. */
    static String logSuffix() {
        return getThreadInfo();
    }

    /** A visitor (not signed in) sees the page as a guest. */
    static boolean isGuest() {
        // Returns hasPrivilege() unchanged. When it is true, the posted setup skips the follow-hot
        // request.
        return AccountManager.getInstance().hasPrivilege();
    }

    /** True when the view is attached and shown, so a popup can anchor to it. */
    static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getWindowToken() != null;
    }

    public HomePageFra() {
        LogHelper.d("HomePageFra", "HomePageFra() hash = " + hashCode() + logSuffix());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogHelper.d("HomePageFra", "onAttach" + logSuffix());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RefreshManager is created before the presenter is initialised; the lifecycle methods
        // below null-check it.
        this.refreshManager = new RefreshManager("HomePageFra");
        initPresenter();
        LogHelper.d(TAG, "onCreate() savedInstanceState: " + savedInstanceState + ", hash = " + hashCode() + logSuffix());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        new StringBuilder("HomePageFra :: onCreateView() container: ").append(container).append(" mRootView = ").append(rootView);
        LogHelper.d(TAG, "onCreateView() savedInstanceState: " + savedInstanceState + ", mRootView = " + rootView + ", hash = " + hashCode() + logSuffix());
        // The root is built only while it is null. The activity's pre-inflated contentView is used
        // when present; otherwise the layout is inflated with attachToRoot false, since the
        // fragment manager adds the returned view itself.
        if (rootView == null) {
            rootView = contentView != null ? contentView : inflater.inflate(R.layout.fra_home_page_constraint, container, false);
        }
        // The setup runs on the main looper after onCreateView has returned. It is posted again on
        // every onCreateView call, so each step in it has to tolerate running more than once.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                LogHelper.d(HomePageFra.TAG, "initView" + HomePageFra.logSuffix());
                // Match product only. Clicking the live icon only registers a term-confirm
                // callback with the live interface; the up-live screen starts from that callback's
                // onConfirm.
                if (CommonsSDK.isMatchProduct()) {
                    View findViewById = HomePageFra.this.rootView.findViewById(R.id.home_live_icon);
                    findViewById.setVisibility(View.VISIBLE);
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            LogHelper.d(HomePageFra.TAG, "click uplive" + HomePageFra.logSuffix());
                            CalvaTraLiveInterface liveInterface = CalvaTraClient.getInstance().liveInterface;
                            Activity activity = HomePageFra.this.activity;
                            liveInterface.setTermConfirmCallback(new OnTermConfirmCallback() {
                                @Override // com.cmcm.livesdk.OnTermConfirmCallback
                                public final void onConfirm() {
                                    // Posting to the main-looper handler keeps the activity start
                                    // on the main thread, whatever thread onConfirm is called on.
                                    HomePageFra.this.handler.post(new Runnable() {
                                        @Override // java.lang.Runnable
                                        public final void run() {
                                            openUpLive();
                                        }
                                    });
                                }

                                private void openUpLive() {
                                    UpLiveActivity.startUpLive(HomePageFra.this.activity, null, 7, 1, false);
                                }
                            });
                        }
                    });
                }
                HomePageFra.this.topNavigation = (IBaseTopNavigation) HomePageFra.this.rootView.findViewById(R.id.navigation_layout);
                HomePageFra.this.viewPager = (ViewPager) HomePageFra.this.rootView.findViewById(R.id.home_page_view_pager);
                ViewPager viewPager = HomePageFra.this.viewPager;
                if (viewPager instanceof CustomViewPager) {
                    ((CustomViewPager) viewPager).setFromHome();
                }
                // Removing the listener before adding it keeps a single registration when this
                // setup runs again for a recreated view.
                HomePageFra.this.viewPager.removeOnPageChangeListener(HomePageFra.this.pageChangeListener);
                HomePageFra.this.viewPager.addOnPageChangeListener(HomePageFra.this.pageChangeListener);
                // The old page list is dropped because the new adapter refills it through
                // instantiateItem.
                HomePageFra.this.fragments.clear();
                if (HomePageFra.this.navigationTabs == null || HomePageFra.this.navigationTabs.isEmpty()) {
                    HomePageFra.this.navigationTabs = HomePageManager.getInstance().homePage.getTabList();
                }
                // The adapter gets this fragment's child fragment manager, the shared fragments
                // list and this fragment itself, so getItem can store typed page references here.
                HomePageFra.this.pagerAdapter = new ViewPagerAdapter(HomePageFra.this.getChildFragmentManager(), HomePageFra.this.fragments, HomePageFra.this.navigationTabs, HomePageFra.this);
                HomePageFra.this.viewPager.setAdapter(HomePageFra.this.pagerAdapter);
                HomePageFra.this.topNavigation.setViewPager(HomePageFra.this.viewPager);
                // Posted again, so this runs after the whole setup block. It therefore reads
                // currentIndex after it has been set to the feature tab further down.
                HomePageFra.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        HomePageFra.this.topNavigation.setCurrentIndicatorTab(HomePageFra.this.currentIndex);
                    }
                });
                HomePageFra.this.topNavigation.setOnNavigationClickListener(HomePageFra.this.navigationClickListener);
                // Frill product only: the up-live image sends its clicks to this fragment's
                // onClick.
                if (CommonsSDK.isFrillProduct()) {
                    HomePageFra.this.upLiveView = (ImageView) HomePageFra.this.rootView.findViewById(R.id.uplive);
                    HomePageFra.this.upLiveView.setOnClickListener(HomePageFra.this);
                    HomePageFra.this.upLiveView.setOnTouchListener(new View.OnTouchListener() {
                        @Override // android.view.View.OnTouchListener
                        public final boolean onTouch(View v, MotionEvent event) {
                            // Actions 0 and 2 are MotionEvent's ACTION_DOWN and ACTION_MOVE. The
                            // button dims to half alpha while pressed and returns to full alpha on
                            // up, cancel or any other action. Returning false lets the click still
                            // be delivered.
                            if (event.getAction() == 0 || event.getAction() == 2) {
                                HomePageFra.this.upLiveView.setAlpha(0.5f);
                                return false;
                            }
                            HomePageFra.this.upLiveView.setAlpha(1.0f);
                            return false;
                        }
                    });
                }
                HostCheckManager hostCheckManager = HostCheckManager.INSTANCE;
                HostCheckManager.attachCheckView(ApplicationDelegate.getContext(), (FrameLayout) HomePageFra.this.rootView.findViewById(R.id.layout_host_check));
                HomePageFra.this.tabInited = true;

                HomePageFra.this.onPageReady();

                LogHelper.d(HomePageFra.TAG, "initData" + HomePageFra.logSuffix());
                // Setup starts on the feature tab. selectTab ignores the index when the pager
                // already shows it or when it is out of range; otherwise onPageSelected updates
                // currentIndex again.
                HomePageFra.this.currentIndex = HomePageFra.this.getTabIndex(AbstractHomePage.TabType.TAB_FEATURE);
                HomePageFra.this.selectTab(HomePageFra.this.currentIndex);
                HomePageFra.isDragging = true;
                if (HomePageFra.this.presenter != null) {
                    HomePageFra.this.presenter.initOnce();
                }
                if (!HomePageFra.isGuest()) {
                    HomePageFra.this.requestFollowHotData();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.hasPaused) {
            // A lastRefreshTime of -1, set in onDestroy, skips the check. Otherwise the interval
            // is in minutes: 5 gives 5*1000*60 = 300000 ms, so a return 299 s after onPause does
            // nothing and a return at 300 s schedules the refresh.
            RefreshManager refreshManager = this.refreshManager;
            if (refreshManager != null) {
                LogUtils.trace();
                // refresh once the page was left for longer than the configured interval
                if (refreshManager.lastRefreshTime != -1L && System.currentTimeMillis() - refreshManager.lastRefreshTime >= refreshManager.leaveReturnRefreshIntervals * 1000 * 60) {
                    LogUtils.trace();
                    LogUtils.trace();
                    // The runnable is created lazily and reused. Any pending run is cancelled
                    // first so at most one is queued, and it is posted with a 1 ms delay only when
                    // leave-return refresh is enabled.
                    if (refreshManager.leaveReturnRunnable == null) {
                        refreshManager.leaveReturnRunnable = new LeaveReturnRefreshRunnable(refreshManager);
                    }
                    refreshManager.cancelLeaveReturnRefresh();
                    if (refreshManager.leaveReturnRefreshEnabled) {
                        refreshManager.mainHandler.postDelayed(refreshManager.leaveReturnRunnable, 1L);
                    }
                }
            }
            this.hasPaused = false;
        }
        // This runs when hasPrivilege holds and the recommendation is not yet recorded as shown
        // for this account. It stores the current time under the account id followed by
        // "visitor_recommend_time" and then fetches recommendations.
        if (AccountManager.getInstance().hasPrivilege() && !ServiceConfigManager.getInstance(this.activity).isVisitorRecommendShown(AccountManager.getInstance().getAccountId())) {
            ServiceConfigManager serviceConfigManager = ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext());
            String accountId = AccountManager.getInstance().getAccountId();
            long currentTimeMillis = System.currentTimeMillis();
            serviceConfigManager.putLong(accountId + "visitor_recommend_time", currentTimeMillis);
            RecommendPageActivity.fetchRecommendations(this.activity);
        }
        LogHelper.d(TAG, "onResume" + logSuffix());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.hasPaused = true;
        RefreshManager refreshManager = this.refreshManager;
        if (refreshManager != null) {
            // onResume measures the time away from this timestamp.
            refreshManager.lastRefreshTime = System.currentTimeMillis();
        }
        LogHelper.d(TAG, "onPause" + logSuffix());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.d(TAG, "onDestroyView() hash = " + hashCode() + logSuffix());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshManager refreshManager = this.refreshManager;
        if (refreshManager != null) {
            LogUtils.trace();
            // Pending leave-return and stay refreshes are removed from the main handler, and
            // lastRefreshTime -1 makes any later onResume skip the leave-return check.
            refreshManager.cancelLeaveReturnRefresh();
            if (refreshManager.stayRefreshRunnable != null) {
                refreshManager.mainHandler.removeCallbacks(refreshManager.stayRefreshRunnable);
            }
            refreshManager.lastRefreshTime = -1L;
        }
        LogHelper.d(TAG, "onDestroy() hash = " + hashCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d(TAG, "onStop() hash = " + hashCode() + logSuffix());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(TAG, "onStart() hash = " + hashCode() + logSuffix());
    }

    @Override // com.cmcm.user.fra.BaseFra
    public final Runnable createInitTask() {
        // BaseFra receives the shared runnable; after its first run, the hasInitOnce guard turns
        // repeated runs into no-ops.
        return this.initOnceRunnable;
    }

    private Runnable initOnceRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            LogHelper.d(HomePageFra.TAG, "mInitOnceMustLogin mHasInitOnce = " + HomePageFra.this.hasInitOnce);
            if (!HomePageFra.this.hasInitOnce) {
                HomePageFra.this.requestFollowHotData();
                HomePageFra.this.hasInitOnce = true;
            }
        }
    };
    /**
     * Registered on the pager during setup; it keeps isDragging, currentIndex and sHomePageID in
     * step with what the pager reports.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            boolean r = ApplicationDelegate.getHost().isScrollBlocked();
            // This fires when the pager rests exactly on the first page. Example: with isDragging
            // false and scrolling not blocked by the host, a zero-offset callback at position 0
            // sets isDragging true and calls onSearchClicked if the CustomViewPager reports a
            // horizontal touch scroll. Further zero-offset callbacks do nothing until a
            // scroll-state change clears isDragging.
            if (position == 0 && positionOffset == 0.0f && positionOffsetPixels == 0) {
                if (!HomePageFra.isDragging && !r) {
                    HomePageFra.isDragging = true;
                    if ((HomePageFra.this.viewPager instanceof CustomViewPager) && ((CustomViewPager) HomePageFra.this.viewPager).isHorizontalTouchScroll() && HomePageFra.this.navigationClickListener != null) {
                        HomePageFra.this.navigationClickListener.onSearchClicked();
                    }
                }
            }
            if (HomePageFra.isGuest()) {
                CalvaTraClient.getInstance();
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            boolean dragging = true;
            // ViewPager reports 0 for idle, 1 for dragging and 2 for settling, so isDragging is
            // true only while the pager settles.
            if (state != 2) {
                dragging = false;
            }
            HomePageFra.isDragging = dragging;
        }

        @Override
        public final void onPageSelected(int position) {
            LogHelper.d(HomePageFra.TAG, "onPageSelected position = " + position + ", currIndex = " + HomePageFra.this.currentIndex + ", sHomePageID = " + HomePageFra.sHomePageID + HomePageFra.logSuffix());
            HomePageFra.handlePageSelected(HomePageFra.this, position);
            if (HomePageFra.isGuest()) {
                CalvaTraClient.getInstance();
            }
        }
    };

    /**
     * Records the position, rebuilds sHomePageID, hides the world arrow, then sends one report
     * chosen by the page's type. A position that is not yet stored, or a null slot, leaves the id
     * as "i-" and sends no report. Example: position 3 holding a VideoWorldFra gives
     * "3-VideoWorldFra", shows the arrow and reports 7.
     */
    static void handlePageSelected(HomePageFra homePageFra, int i) {
        homePageFra.currentIndex = i;
        sHomePageID = i + "-";
        if (homePageFra.worldArrowView != null) {
            homePageFra.worldArrowView.setVisibility(View.GONE);
        }
        if (homePageFra.currentIndex < 0 || homePageFra.currentIndex >= homePageFra.fragments.size()) {
            return;
        }
        Fragment fragment = homePageFra.fragments.get(homePageFra.currentIndex);
        if (fragment != null) {
            sHomePageID = i + "-" + fragment.getClass().getSimpleName();
        }
        if (fragment instanceof VideoListFragment) {
            // the first selection of the video list tab is not reported
            if (!homePageFra.skipVideoListReport) {
                PostALGDataUtil.report(101);
            } else {
                homePageFra.skipVideoListReport = false;
            }
        } else if (fragment instanceof VideoShortFra) {
            PostALGDataUtil.report(106);
        } else if (fragment instanceof VideoNewFra) {
            PostALGDataUtil.report(102);
        } else if (fragment instanceof VideoNearbyFra) {
            PostALGDataUtil.report(103);
        } else if (fragment instanceof GameVideoListFragment) {
            PostALGDataUtil.report(107);
        } else if (fragment instanceof VideoWorldFra) {
            // This shows again the arrow hidden above, so it is visible only while this tab is
            // selected.
            homePageFra.showWorldArrow();
            PostALGDataUtil.report(7);
        } else if (fragment instanceof VideoFollowFra) {
            PostALGDataUtil.report(112);
        } else if (fragment instanceof VideoGirlFragment) {
            PostALGDataUtil.report(21);
        } else if (fragment instanceof SocialFragment) {
            PostALGDataUtil.report(1);
        }
    }

    public void onEventMainThread(SwitchAccountEvent event) {
        // Asks the presenter to re-initialise after an account switch; nothing happens while
        // presenter is null.
        if (this.presenter != null) {
            this.presenter.reInitAfterSwitchAccount();
        }
    }

    /** A world query named the current country: the world tab shows that country's lives. */
    public final void switchCountry(String countryCode) {
        // Does nothing until getItem has created the world page. refreshData(false) then reloads
        // it with the new countryCode.
        if (this.videoWorldFra != null) {
            this.videoWorldFra.countryCode = countryCode;
            this.videoWorldFra.refreshData(false);
        }
    }

    public final void setVideoListPosition(int pos) {
        // Forwards only once getItem has created the video list page; the value goes straight into
        // that page's listType.
        if (this.videoListFragment != null) {
            this.videoListFragment.listType = pos;
        }
    }

    public final void dispatchDownloadWrapper(VideoListDownloadWrapper wrapper) {
        // Follows the same rule: it forwards only after getItem has created the video list page.
        if (this.videoListFragment != null) {
            this.videoListFragment.setVideoListWrapper(wrapper);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Only the up-live image, wired during setup for the frill product, is handled here.
        if (v.getId() == R.id.uplive) {
            if (this.navigationClickListener != null) {
                this.navigationClickListener.onTitleClicked();
            }
            PostALGDataUtil.report(113);
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setHasWatchLive(AccountManager.getInstance().getAccountId(), 2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogHelper.d(TAG, "onHiddenChanged hidden = " + hidden + logSuffix());
        // The range check covers a currentIndex the adapter has not filled yet. Only pages that
        // are HomeTabBaseFragment are told about the hidden change.
        if (this.currentIndex < 0 || this.currentIndex >= this.fragments.size()) {
            return;
        }
        Fragment fragment = this.fragments.get(this.currentIndex);
        if (fragment instanceof HomeTabBaseFragment) {
            ((HomeTabBaseFragment) fragment).onHomePageHiddenChanged(hidden);
        }
    }

    /**
     * The top navigation's tab tap: the pager moves to that tab; a tap on the World tab while it
     * is shown (where selectTab does nothing) opens its country picker.
     */
    public final void onTopTabSelected(int index) {
        // The picker check must come first. setCurrentItem changes viewPager.getCurrentItem() at
        // once, so after selectTab a tap coming from another tab would already see the world
        // fragment as current.
        showWorldCountryDialog(index);
        selectTab(index);
    }

    /** The home page is shown, as the home activity asks before popping the follow bubble. */
    public final boolean isPageVisible() {
        return isViewVisible();
    }

    /**
     * Moves the pager to item only when the fragment is alive and set up, item differs from the
     * current page, and item lies in 0..count-1. A repeated item fires no duplicate
     * onPageSelected. Example: with 5 tabs count is 4, so 4 moves while 5 and -1 are dropped.
     * Before the posted setup runs, viewPager is null and the call does nothing.
     */
    public final void selectTab(int item) {
        LogHelper.d(TAG, "setCurrentItem, item = " + item + logSuffix());
        if (!isAlive()) {
            return;
        }
        if (this.viewPager != null && this.pagerAdapter != null && getView() != null) {
            if (item == this.viewPager.getCurrentItem()) {
                return;
            }
            int count = this.pagerAdapter.getCount() - 1;
            if (item < 0) {
                return;
            }
            if (item > count) {
                return;
            }
            this.viewPager.setCurrentItem(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the video list and short video pages, and only to those that have
        // been created.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.videoListFragment != null) {
            this.videoListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (this.videoShortFra != null) {
            this.videoShortFra.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports 100 only when the page at currentIndex is a visible VideoListFragment. An index past
     * the end of the list throws inside the try and ends without a report.
     */
    public final void reportVideoListVisible() {
        try {
            if (this.fragments != null && this.fragments.get(this.currentIndex) instanceof VideoListFragment && this.fragments.get(this.currentIndex).isVisible()) {
                PostALGDataUtil.report(100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A FragmentStatePagerAdapter over the tab list. It mirrors live pages into HomePageFra's
     * fragments list by position and records typed references to the pages it creates.
     */
    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;

        List<INavigationTab> tabs;

        HomePageFra homePageFra;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<INavigationTab> tabs, HomePageFra context) {
            super(fm);
            this.fragments = fragments;
            this.tabs = tabs;
            this.homePageFra = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogHelper.d(HomePageFra.TAG, "instantiateItem position = " + position + ", thread = " + Thread.currentThread().getName());
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pads the list with nulls up to the position so that set() stays in range. Example:
            // size 1 and position 3 adds three nulls, at indexes 1 to 3, and then stores the
            // fragment at 3.
            while (this.fragments.size() <= position) {
                this.fragments.add(null);
            }
            this.fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogHelper.d(HomePageFra.TAG, "destroyItem position = " + position + ", thread = " + Thread.currentThread().getName());
            super.destroyItem(container, position, object);
            // Only the slot is cleared, which keeps indexes aligned with pager positions; the list
            // never shrinks here.
            if (position < this.fragments.size()) {
                this.fragments.set(position, null);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page through HomePageManager for this position. The first matching type
            // check stores it in HomePageFra's field for that type; other types are only returned.
            Fragment fragment = HomePageManager.getInstance().homePage.getFragment(position, this.tabs);
            if (fragment instanceof VideoFollowFra) {
                this.homePageFra.videoFollowFra = (VideoFollowFra) fragment;
            } else if (fragment instanceof VideoListFragment) {
                this.homePageFra.videoListFragment = (VideoListFragment) fragment;
            } else if (fragment instanceof VideoNewFra) {
                this.homePageFra.videoNewFra = (VideoNewFra) fragment;
            } else if (fragment instanceof VideoNearbyFra) {
                this.homePageFra.nearbyHelper = (VideoNearbyFra) fragment;
            } else if (fragment instanceof VideoWorldFra) {
                this.homePageFra.videoWorldFra = (VideoWorldFra) fragment;
            } else if (fragment instanceof GameVideoListFragment) {
                this.homePageFra.gameVideoListFragment = (GameVideoListFragment) fragment;
            } else if (fragment instanceof VideoShortFra) {
                this.homePageFra.videoShortFra = (VideoShortFra) fragment;
            } else if (fragment instanceof VideoGirlFragment) {
                this.homePageFra.videoGirlFragment = (VideoGirlFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns zero when tabs is null, so the pager shows no pages.
            if (this.tabs != null) {
                return this.tabs.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LogHelper.d(HomePageFra.TAG, "getPageTitle, position = " + String.valueOf(position));
            return this.tabs.get(position).getTitle();
        }
    }

    public final int getTabIndex(AbstractHomePage.TabType type) {
        return HomePageManager.getInstance().homePage.indexOfTab(this.navigationTabs, type);
    }

    public final AbstractHomePage.TabType getCurrentTabType() {
        String number;
        // Maps the current tab's number to the TabType whose number matches. TextUtils.equals
        // treats a null number as a non-match. An out-of-range index, a missing tab list or no
        // match all give TAB_FEATURE, and the first matching TabType in declaration order wins.
        int itemCount = this.currentIndex;
        if (this.navigationTabs == null || itemCount < 0 || itemCount >= this.navigationTabs.size()) {
            return AbstractHomePage.TabType.TAB_FEATURE;
        }
        number = this.navigationTabs.get(itemCount).getNumber();
        AbstractHomePage.TabType[] values = AbstractHomePage.TabType.values();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(number, values[i].number)) {
                return values[i];
            }
        }
        return AbstractHomePage.TabType.TAB_FEATURE;
    }

    public boolean tabInited = false;

    /**
     * Called from the posted setup when isGuest() is false and from initOnceRunnable, so both can
     * issue it. Each reply is posted to the main handler and dropped if the fragment is no longer
     * alive by then.
     */
    private void requestFollowHotData() {
        FollowDataManager.requestFollowHot(new AsyncActionCallback() {
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int errCode, final Object obj) {
                HomePageFra.this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        if (!HomePageFra.this.isAlive()) {
                            return;
                        }
                        // Only errCode 1 with a Result object is used. hotFlag 1 sets
                        // followHot.
                        if (errCode == 1 && obj != null && (obj instanceof QueryFollowHotMessage.Result)) {
                            QueryFollowHotMessage.Result result = (QueryFollowHotMessage.Result) obj;
                            HomePageFra.this.followHot = result.hotFlag == 1;
                            if (result.status != 1) {
                                FollowDataManager.requestFollowUnread(new AsyncActionCallback() {
                                    @Override // com.cm.common.common.AsyncActionCallback
                                    public final void onResult(final int errCode2, final Object obj2) {
                                        HomePageFra.this.handler.post(new Runnable() {
                                            @Override // java.lang.Runnable
                                            public final void run() {
                                                if (!HomePageFra.this.isAlive()) {
                                                    return;
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    public final void showWorldArrow() {
        // The arrow is looked up again on each call and cached. If the lookup fails, an arrow
        // cached earlier is still shown.
        int findWorldTabIndex = findWorldTabIndex();
        if (findWorldTabIndex >= 0 && this.topNavigation != null) {
            View tabView = this.topNavigation.getTabView(findWorldTabIndex);
            if (tabView != null) {
                this.worldArrowView = tabView.findViewById(R.id.home_world_arrow);
            }
        }
        if (this.worldArrowView != null) {
            this.worldArrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The world tab is the first tab whose number is "4". The result is -1 when the tabs are
     * missing or none matches, and callers treat any negative value as absent.
     */
    private int findWorldTabIndex() {
        if (this.navigationTabs == null || this.navigationTabs.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < this.navigationTabs.size(); i++) {
            if (this.navigationTabs.get(i).getNumber().equals("4")) {
                return i;
            }
        }
        return -1;
    }

    public final void setTabTitle(String newTitle) {
        // Null or empty titles are ignored; only the world tab's title view changes.
        if (!TextUtils.isEmpty(newTitle)) {
            int findWorldTabIndex = findWorldTabIndex();
            if (findWorldTabIndex >= 0 && this.topNavigation != null) {
                View tabView = this.topNavigation.getTabView(findWorldTabIndex);
                if (tabView != null) {
                    TextView textView = (TextView) tabView.findViewById(R.id.home_tab_title);
                    if (textView != null) {
                        textView.setText(newTitle);
                    }
                }
            }
        }
    }

    public final TextView getTabTitleView() {
        // Returns null when the world tab, its view or its title view is missing.
        TextView textView = null;
        int findWorldTabIndex = findWorldTabIndex();
        if (findWorldTabIndex >= 0 && this.topNavigation != null) {
            View tabView = this.topNavigation.getTabView(findWorldTabIndex);
            if (tabView != null) {
                textView = (TextView) tabView.findViewById(R.id.home_tab_title);
            }
        }
        return textView;
    }

    public final Fragment getCurrentFragment() {
        if (!isAlive()) {
            return null;
        }
        // Indexes by viewPager.getCurrentItem() rather than currentIndex, so it reflects a
        // setCurrentItem at once. A position past the end of the list gives null, and a destroyed
        // slot holds null as well.
        if (this.viewPager != null && this.pagerAdapter != null && this.fragments != null && this.fragments.size() != 0) {
            int currentItem = this.viewPager.getCurrentItem();
            if (currentItem > this.fragments.size() - 1) {
                return null;
            }
            return this.fragments.get(currentItem);
        }
        return null;
    }

    public final void showWorldCountryDialog(int key) {
        // Index 0 never opens the picker. Each tap on the shown world tab reports 704 before the
        // debounce check, so debounced taps are counted too. After the debounce, any old dialog is
        // dismissed and a new one is wired to the world page's listener; it is shown only while
        // that page's state is not yet saved.
        if (key > 0) {
            if (this.navigationTabs.get(key).getNumber().equals("4")) {
                if (getCurrentFragment() instanceof VideoWorldFra) {
                    PostALGDataUtil.report(704);
                    if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    VideoWorldFra videoWorldFra = (VideoWorldFra) getCurrentFragment();
                    if (videoWorldFra.isAlive()) {
                        videoWorldFra.dismissCountryDialog();
                        videoWorldFra.countryDialog = WorldCountryListDialog.newInstance();
                        videoWorldFra.countryDialog.listener = videoWorldFra.countrySelectListener;
                        if (!videoWorldFra.isStateSaved()) {
                            videoWorldFra.countryDialog.show(videoWorldFra.getChildFragmentManager(), "WorldCountryListDialog");
                        }
                    }
                }
            }
        }
    }
}
