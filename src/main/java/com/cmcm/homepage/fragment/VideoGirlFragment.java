/*
 * Runs the girls' video tab over the list key "26". onCreateView builds the views once and wires
 * the pull, the scroll and the video clicks, and query sends each page request through
 * VideoListDownloadWrapper, whose answer arrives as message 101 on resultHandler. The querying
 * flag spans the request from query until that message, so only one page is in flight at a time;
 * hasMore, the footer's loadStatus and the startup mark are settled when the answer arrives.
 * Visible rows are reported to PostALGDataUtil when scrolling stops and after each answer while
 * the tab is shown.
 */
package com.cmcm.homepage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.adapter.GenderVideoListAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.util.LoaderMoreHelper;

/**
 * The home page's girls tab (tab "8"): the girls' lives of the gender list 26, two to a row
 * under the channel's banner, with the loading footer. A pull refreshes from the first page,
 * the bottom asks for the next while more follow, and a tap opens the live.
 */
public class VideoGirlFragment extends HomeTabBaseFragment {
    /**
     * Also serves as the report key and as the source name of click reports.
     */
    private static final String TAG = "VideoGirlFragment";
    /** The girls' list key, as the gender list and its loader name it. */
    static final int GENDER = 26;
    static final String DATA_KEY = String.valueOf(GENDER);

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    GenderVideoListAdapter adapter;
    final VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    /**
     * Set by query and cleared only when message 101 arrives.
     */
    boolean querying;
    boolean hasMore = true;
    /**
     * The last scroll state, handed to the visible-items report.
     */
    int scrollState;

    /** 101 carries the MsgResultInfo of a page, whether it loaded or failed. */
    final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer that arrives after the activity is gone touches no view.
            if (!isActivityAlive() || msg.what != 101) {
                return;
            }
            querying = false;
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            if (msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo) {
                VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                // Only a success (code 1) updates hasMore and sets the footer to done. A failure
                // keeps hasMore and shows the failed footer (2), so scrolling to the bottom asks
                // for the page again.
                hasMore = info.resultCode == 1 ? info.hasMore : hasMore;
                adapter.loadStatus = info.resultCode == 1 ? 1 : 2;
            }
            adapter.notifyDataSetChanged();
            // Ends the startup mark that query began.
            finishStartup();
            if (visibleToUser) {
                scheduleReport(true);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused, so the listeners and the data listener are set
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_video_new, container, false);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    query(true);
                }
            });
            adapter = new GenderVideoListAdapter(hostActivity, GENDER);
            adapter.pageShowListener = pageShowListener;
            adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
                @Override
                public void onVideoClick(VideoDataInfo dataInfo, Bitmap bitmap, int position) {
                    if (dataInfo == null) {
                        return;
                    }
                    CMVideoPlayerFragment.startPlayer(hostActivity, dataInfo, downloadWrapper, bitmap, 1, -1, (byte) 1, (byte) 2);
                    dataUtil.reportVideoClick(TAG, 21, dataInfo.videoId, dataInfo.userId,
                            PostALGDataUtil.formatPosition(DATA_KEY, position), (byte) 2, (short) 0, "", (byte) 2, (byte) 2);
                }
            };
            // Registers the adapter for changes to this list's cards; onDestroy removes it.
            VideoListDownloadWrapper.addDataListener(DATA_KEY, adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    scrollState = newState;
                    scheduleReport(newState == RecyclerView.SCROLL_STATE_IDLE);
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // Near the bottom, while no page is in flight and more exist, the footer shows
                    // loading (0) before the next page is asked for.
                    if (!querying && hasMore && LoaderMoreHelper.shouldLoadMore(recyclerView)) {
                        adapter.loadStatus = 0;
                        adapter.notifyDataSetChanged();
                        query(false);
                    }
                }
            });
        }
        return rootView;
    }

    /** A first page resets the page count, a next page asks for the one the wrapper counted to. */
    final void query(boolean fromHead) {
        // A second call while a page is in flight is ignored, a pull included; its refresh
        // indicator stays until the pending answer clears it.
        if (querying) {
            return;
        }
        querying = true;
        beginStartup();
        if (fromHead) {
            // From the head, the page count goes back to 1 and hasMore is assumed again until the
            // answer says otherwise.
            hasMore = true;
            HomePageDataMgr.getInstance().setPageCount(DATA_KEY, 1);
        }
        downloadWrapper.loadVideos(resultHandler, fromHead, HomePageDataMgr.getInstance().getPageCount(DATA_KEY), 0, DATA_KEY);
    }

    @Override
    public final void refreshData(boolean fromOnClickEvent) {
        // Skipped before the views exist or while a refresh is already showing.
        if (recyclerView == null || swipeRefresh == null || swipeRefresh.isRefreshing()) {
            return;
        }
        if (fromOnClickEvent) {
            // A refresh from a click also scrolls back to the first row.
            recyclerView.scrollToPosition(0);
        }
        swipeRefresh.setRefreshing(true);
        query(true);
    }

    @Override
    protected final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    protected final void showCachedContent() {
        if (adapter != null) {
            // Cached cards show with the footer in its done state.
            adapter.loadStatus = 1;
        }
    }

    @Override
    protected final void requestData() {
        refreshData(false);
    }

    @Override
    protected final SwipeRefreshLayout getRefreshLayout() {
        return swipeRefresh;
    }

    @Override
    public final void onReport(PostALGDataUtil util) {
        if (recyclerView != null && adapter != null) {
            // Reports the rows on screen against the adapter's current cards.
            util.reportVisibleItems(scrollState, recyclerView, adapter.getData(), TAG);
        }
    }

    @Override
    public final void initData() {
        reportKey = TAG;
    }

    @Override
    public final String getStartupName() {
        return "home_girl";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any page answer still queued, so it is not handled after the fragment is gone; the
        // adapter then stops listening for data changes.
        resultHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            VideoListDownloadWrapper.removeDataListener(DATA_KEY, adapter);
        }
    }
}
