/*
 * Shows audio items in a two-column grid that loads page by page under data key "112". loadPage
 * asks downloadWrapper for a page and passes it handler. Results arrive as message 101, or through
 * onHandleMessage, where handleLoadResult clears the loading flag, updates the adapter's loadState
 * and hasMore, toggles the empty view and schedules a report. Pull-to-refresh, requestData and
 * refreshData restart at page 1, while scrolling near the bottom requests the stored page count.
 * The static instanceCount, shared by all instances, decides in onDestroy whether the cached "112"
 * data is removed.
 */
package com.cmcm.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.adapter.AudioListAdapter;
import com.cmcm.user.fra.HomeTabChildBaseFragment;
import com.cmcm.util.LoaderMoreHelper;

public class AudioListFragment extends HomeTabChildBaseFragment {

    RecyclerView recyclerView;
    AudioListAdapter adapter;

    /**
     * Incremented in onCreate and decremented in onDestroy; onDestroy removes the "112" cache only
     * when it reaches 0.
     */
    private static int instanceCount;
    private TextView emptyView;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();

    /**
     * Taken from the last successful result and checked before any scroll-triggered load.
     */
    boolean hasMore;
    /**
     * Set in loadPage and cleared in handleLoadResult, so at most one request runs at a time.
     */
    boolean loading = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the fragment is gone are dropped.
            if(!isFragmentAlive()) {
                return;
            }
            if(msg.what == 101) {
                handleLoadResult(msg);
            }
        }
    };

    private AbsRecyclerViewAdapter.VideoAdapterListener videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap bitmap, int pos) {
            // Items without a play URL are neither launched nor reported.
            if (info == null || TextUtils.isEmpty(info.playUrl)) {
                return;
            }
            CMVideoPlayerFragment.launch(activity, info, downloadWrapper, bitmap, 112, -1, (byte) 112, (byte) 112);
            byte actType = PostALGDataUtil.getActType(info, (byte) 0);
            dataUtil.reportClick("AudioListFragment", 112, info.videoId, info.ownerUid,
                    (short) info.videoSource, (byte) 2, PostALGDataUtil.getAlgType(info),
                    PostALGDataUtil.getAlgExtra(info), actType, (byte) 2);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount ++;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and listener setup run only once.
        if(rootView== null) {
            rootView = inflater.inflate(R.layout.fra_audio_list, container, false);
            emptyView = (TextView) rootView.findViewById(R.id.empty_view);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            if(refreshLayout instanceof MySwipeRefreshLayout) {
                ((MySwipeRefreshLayout)refreshLayout).setRefreshEnable(true);
                refreshLayout.setEnabled(true);
            }
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resets the stored page count to 1 before loading, unless a load is already
                    // running.
                    if(!loading) {
                        HomePageDataMgr.getInstance().setPageCount("112",1);
                        loadPage(true, HomePageDataMgr.getInstance().getPageCount("112"));
                    }
                }
            });
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
            recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
            recyclerView.setItemAnimator(null);
            adapter = new AudioListAdapter(activity);
            adapter.pageShowListener = pageShowListener;
            adapter.listener = videoListener;
            recyclerView.setAdapter(adapter);
            // Registers the adapter for "112" data; onDestroy removes it.
            VideoListDownloadWrapper.addDataListener("112",adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleReport(true);
                    } else {
                        scheduleReport(false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Near the bottom, loadState is set to 0 and redrawn before the next page is
                    // requested.
                    if(!loading && hasMore && LoaderMoreHelper.isNearBottom(recyclerView)){
                        adapter.loadState = 0;
                        adapter.notifyDataSetChanged();
                        loadPage(false, HomePageDataMgr.getInstance().getPageCount("112"));
                    }
                }
            });
        }


        return rootView;
    }

    private void refreshFirstPage() {
        // Posted to the view so setRefreshing and the load run on the UI thread after pending
        // work.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                if (!loading) {
                    HomePageDataMgr.getInstance().setPageCount("112",1);
                    loadPage(true, HomePageDataMgr.getInstance().getPageCount("112"));
                }
            }
        });
    }

    public final void loadPage(boolean isRefresh, int pageNum) {
        // Returns silently when login fails or a load is running, so loading is not set and no
        // request starts.
        if (!checkLoginStatus()) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        downloadWrapper.queryAudioList("112", isRefresh, pageNum, handler, dataRequestCallback);
    }

    private void handleLoadResult(Message msg) {
        // Cleared first, so a failed load still allows a retry.
        loading = false;
        refreshLayout.setRefreshing(false);
        this.adapter.loadState = 1;
        this.adapter.notifyDataSetChanged();
        VideoListDownloadWrapper.MsgResultInfo result = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        // Result code 1 is success; any other code shows a toast and sets loadState to 2.
        if (result.resultCode == 1) {
            adapter.loadState = 1;
            hasMore = result.hasMore;
            adapter.notifyDataSetChanged();
        }else {
            //网络问题
            ToastUtils.showResource(getContext(), R.string.network_unstable, android.widget.Toast.LENGTH_SHORT);
            adapter.loadState = 2;
            adapter.notifyDataSetChanged();
        }
        // The empty view follows the adapter's item count after every result, success or not.
        if(adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (visibleToUser) {
            scheduleReport(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instanceCount --;
        // Unregisters the adapter; the cached "112" data is dropped only if no listener is left,
        // no other instance is alive and no saved state is to be restored.
        if(downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("112", adapter);
            if (VideoListDownloadWrapper.getDataListeners("112") == null && adapter != null) {
                if (instanceCount == 0 && !hasSavedState) {
                    HomePageDataMgr.getInstance().removeConfig("112");
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final void showCachedContent() {
        // Marks the list as loaded without issuing a request.
        if(adapter != null) {
            adapter.loadState = 1;
        }
    }

    @Override
    public final void requestData() {
        refreshFirstPage();
    }

    @Override
    public final void onReport(PostALGDataUtil reporter) {
        if (recyclerView==null || adapter==null) {
            return;
        }

        // Reports the same shown items twice: once plain, and once tagged with key "112".
        reporter.reportShow(recyclerView.getScrollState(), recyclerView, AudioListAdapter.getShowData(), "AudioListFragment");

        HomePageDataMgr.DataType datatype = HomePageDataMgr.DataType.HOME_PAGE;
        reporter.reportShowWithType("112", recyclerView.getScrollState(), recyclerView, AudioListAdapter.getShowData(), 0, (byte) 0, "AudioListFragment");
    }

    @Override
    public final void initData() {
        reportKey = "AudioListFragment";
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return this.refreshLayout;
    }

    @Override
    public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages delivered through the base class are also treated as load results.
        handleLoadResult(msg);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void refreshData(boolean isVisible) {
        super.refreshData(isVisible);
        // Skips the call until the views exist and while a refresh is already running; when
        // visible, it scrolls to the top before reloading.
        if (recyclerView ==null || refreshLayout == null) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            if (isVisible) {
                recyclerView.scrollToPosition(0);
            }
            refreshFirstPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
