/*
 * Base class for home tab pages that decides, when a tab becomes visible, whether to fetch again
 * or just show what it has. A tab becoming visible (after onCreate) or its view state being
 * restored while the tab shows calls loadData. loadData refetches if the page was hidden 60 s or
 * more ago, and otherwise shows cached adapter content and fetches only when there is none. Hide
 * times live in a static map keyed by class name plus getPageSuffix, so they outlive single
 * instances. Between onStart and onStop the fragment is registered with MonitorManager and
 * refreshes on notifications 102 and 103 while its tab shows.
 */
package com.cmcm.user.fra;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.cmcm.homepage.IDataRequestCallback;
import com.cmcm.homepage.view.card.PageShowListener;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.MonitorManager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.HashMap;

public abstract class HomeTabBaseFragment extends PostALGBaseFrag implements MonitorManager.IMonitor {
    protected boolean hasCreated = false;
    /**
     * Shared by all instances; two pages of the same class and suffix read and write the same
     * entry.
     */
    private static HashMap<String, Long> lastHideTimes = new HashMap<>();

    public boolean visibleToUser = false;

    /** Shown to the user: the page's own visible hint while the page holding it is shown. */
    public boolean userVisible = false;

    /** Whether the page holding this tab is shown. */
    public boolean parentVisible = true;

    /** True from the view's creation until it is destroyed. */
    protected boolean isViewReady = false;

    public boolean paused;

    protected int tabIndex;

    public boolean isTabShowing() {
        // Asks the client's live interface whether this class may open in the current activity;
        // subclasses may override it.
        return CalvaTraClient.getInstance().liveInterface.canOpen(getActivity(), getClass());
    }

    protected boolean homePageHidden = false;

    protected PageShowListener pageShowListener = new PageShowListener() {

        @Override
        public boolean isPageShowing() {
            return isTabShowing();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCreated = true;
        LogHelper.d("HomeTabBaseFragment", "onCreate() pageName: " + getPageName()
                + ", savedInstanceState = " + savedInstanceState + ", hash = " + this.hashCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A restart after onSaveInstanceState means the saved state was not used for recreation,
        // so the flag is cleared.
        hasSavedState = false;
        // Registered only while started, so monitorNotify reaches stopped pages no more.
        MonitorManager.getInstance().addMonitor(MonitorManager.TYPE_HOME_TAB, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        MonitorManager.getInstance().removeMonitor(MonitorManager.TYPE_HOME_TAB, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.d("HomeTabBaseFragment", "setUserVisibleHint() pageName = " + getPageName()
                + ", isVisibleToUser = [" + isVisibleToUser + "]"
                + ", hasOnCreated = " + hasCreated + ", hash = " + this.hashCode() + getThreadInfo());
        visibleToUser = isVisibleToUser;
        userVisible = isVisibleToUser && parentVisible;
        // Before onCreate, only the flags are recorded: no load happens and no hide time is
        // stored.
        if (!hasCreated) return;
        if (isVisibleToUser) {
            loadData();
        } else {
            // This hide time is what needReloadData later compares against.
            lastHideTimes.put(getPageName(), System.currentTimeMillis());
        }
    }

    private String getPageName() {
        return getClass().getSimpleName() + getPageSuffix();
    }

    private boolean needReloadData() {
        // A page never hidden reads 0, so the elapsed time is huge and it reloads. Hidden at t and
        // shown at t+30 s gives no reload; shown at t+61 s gives one.
        long hideTime = lastHideTimes.get(getPageName()) == null ? 0 : lastHideTimes.get(getPageName());
        return System.currentTimeMillis() - hideTime >= 60 * 1000;
    }

    /** The page holding this tab is shown or hidden; the tab is shown to the user only while it is. */
    public void setParentVisible(boolean isVisible) {
        parentVisible = isVisible;
        userVisible = visibleToUser && parentVisible;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewReady = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        hasSavedState = true;
    }

    protected boolean hasSavedState;

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        boolean page = isTabShowing();
        LogHelper.d("HomeTabBaseFragment", "onViewStateRestored pageName = " + getPageName() + ", savedInstanceState = " + savedInstanceState
                + ", tabShowing = " + page
                + ", hash = " + hashCode()
                + getThreadInfo());
        if (page) {
            // After view state is restored, data loads only if the tab is showing, since no
            // visible-hint change may follow.
            loadData();
        }
    }

    private void loadData() {
        RecyclerView.Adapter adapter = flushReport();
        PagerAdapter pagerAdapter = getPagerAdapter();
        final boolean needReload = needReloadData();
        LogHelper.d("HomeTabBaseFragment", "loadData pageName = " + getPageName()
                + ", hasSubFragment = " + hasSubFragment() + ", needReloadData = " + needReload
                + ", adapter.getItemCount = " + (adapter == null ? "null" : adapter.getItemCount())
                + ", pagerAdapter.getCount = " + (pagerAdapter == null ? "null" : pagerAdapter.getCount()));

        // Order of cases: a stale page always refetches. A page without sub-fragments shows cached
        // rows if its adapter has any. A page with sub-fragments refreshes a non-empty pager. Any
        // other case refetches.
        if (needReload) {
            requestData();
        } else if (!hasSubFragment()) {
            if (adapter != null && adapter.getItemCount() > 0) {
                showCachedContent();
                adapter.notifyDataSetChanged();
            } else {
                requestData();
            }
        } else if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            requestData();
        }
    }

    protected boolean hasSubFragment() {
        return false;
    }

    protected PagerAdapter getPagerAdapter() {
        return null;
    }

    /**
     * Use adapter's notifyDataSetChanged() to show up cached content
     *
     * @return the adapter to notify, or null if no need
     */
    protected abstract RecyclerView.Adapter flushReport();


    protected abstract void showCachedContent();


    protected abstract void requestData();


    @Override
    public void onDestroy() {
        super.onDestroy();
        // the activity is gone, so the saved state will not be restored
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            hasSavedState = false;
        }
        LogHelper.d("HomeTabBaseFragment", "onDestroy() pageName: " + getPageName()
                + "  hasSaveInstanceState = " + hasSavedState + ", hash = " + this.hashCode());
    }

    public void onHomePageHiddenChanged(boolean hidden) {
        if (!hidden) {
            // hiddenTime starts at 0, so the first show refreshes. Hidden at t and shown at t+59 s
            // gives no refresh; shown at t+60 s gives one.
            boolean needRefresh = System.currentTimeMillis() - hiddenTime >= 60 * 1000;
            LogHelper.d("HomeTabBaseFragment", "setHomePageHidden pageName: " + getPageName() + ", needRefresh = " + needRefresh);
            if (needRefresh) {
                refreshData(false);
            }
        } else {
            hiddenTime = System.currentTimeMillis();
        }
        if (homePageHidden != hidden) {
            homePageHidden = hidden;
        }
    }

    protected long hiddenTime;

    public abstract void refreshData(boolean fromOnClickEvent);

    @Override
    public final int monitorNotify(int id, Object param1) {
        // Only TYPE_HOME_TAB with an Integer 102 or 103 triggers a refresh, and only while the tab
        // shows. Every call returns 0.
        if (id == MonitorManager.TYPE_HOME_TAB && param1 instanceof Integer &&
                (((Integer) param1).intValue() == 102 || ((Integer) param1).intValue() == 103)) {
            if (isTabShowing()) {
                LogHelper.d("HomeTabBaseFragment", "monitorNotify pageName: " + getPageName()
                        + ", tabShowing = true, param1 = " + param1);
                refreshData(false);
            }
        }
        return 0;
    }

    protected String getPageSuffix() {
        return "";
    }

    /**
     * 检查当前登录状态
     *
     * @return 是否已登录 false 为未登录
     */
    public final boolean checkLoginStatus() {
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        LogHelper.d("HomeTabBaseFragment",
                "checkLoginStatus pageName: " + getPageName() + ", accountLogin = " + loggedIn
                        + ", isVisitorMode = " + AccountManager.getInstance().hasPrivilege()
        );
        // When logged out, any pull-to-refresh spinner is stopped before returning false.
        if (!loggedIn) {
            SwipeRefreshLayout refreshLayout = getRefreshLayout();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
        return loggedIn;
    }

    protected SwipeRefreshLayout getRefreshLayout() {
        return null;
    }

    protected void onHandleMessage(Message msg) {
    }

    public IDataRequestCallback dataRequestCallback = new IDataRequestCallback() {
        @Override
        public void onRequestFinish() {
            // Late replies after the page is gone are dropped, so no view work runs on a dead
            // page.
            if (!isActive()) {
                return;
            }
            SwipeRefreshLayout swipeRefreshLayout = getRefreshLayout();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onRequestResult(Object msg) {
            if (!isActive()) {
                return;
            }
            // Non-Message results are ignored; Messages go to onHandleMessage, which does nothing
            // unless a subclass overrides it.
            if (!(msg instanceof Message)) return;
            onHandleMessage((Message) msg);
        }
    };
}
