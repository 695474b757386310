/*
 * Shows a single-column list of videos for list type 69, with pull-to-refresh and paging when the
 * bottom is reached. onCreateView makes a new adapter and VideoListDownloadWrapper and registers
 * the adapter as the data listener for "69". loadData requests a page through loadPkVideoList and
 * passes in this fragment's handler. The handler sends the what-101 result to handleLoadResult,
 * which clears the loading flag, stores hasMore, sets the adapter's lastCardIndex and shows the
 * empty view when no items remain. A static per-class instance count, together with hasSavedState,
 * decides in onDestroy whether the channel config is removed.
 */
package com.cmcm.user.social.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.fra.HomeTabChildBaseFragment;
import com.cmcm.user.social.adapter.SocialPKVideoAdapter;

/**
 * Description: pk视频列表的fragment
 */

public class PKVideoListFra extends HomeTabChildBaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    SocialPKVideoAdapter adapter;
    /**
     * Set by loadData and cleared in handleLoadResult. While it is true, new loads from scrolling
     * or refresh are skipped.
     */
    boolean loading = false;
    /**
     * Updated only by successful results. When it is false, reaching the end of the list starts no
     * further page load.
     */
    boolean hasMore = true;
    private long lastLoadTime;
    VideoListDownloadWrapper downloadWrapper;
    /** The list request's extra parameter; the social tab sends none. */
    private String requestParam = "";
    /**
     * Static across all PKVideoListFra instances. It is raised in onCreate and lowered in
     * onDestroy.
     */
    private static int instanceCount = 0;

    int listType = 69;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, but the adapter, wrapper and listeners are
        // made again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_pkvideo_layout,container,false);
        }
        recyclerView = rootView.findViewById(R.id.pk_video_list);
        emptyView = rootView.findViewById(R.id.pk_video_empty);
        refreshLayout = rootView.findViewById(R.id.pk_video_refresh);
        // The old adapter stops listening for "69" before a new one replaces it, so only the
        // adapter attached to the current list receives data.
        if (adapter != null) {
            VideoListDownloadWrapper.removeDataListener(listType + "", adapter);
        }
        adapter = new SocialPKVideoAdapter(getActivity());
        adapter.pageShowListener = this.pageShowListener;
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo data, Bitmap snapshotBitmap, int position) {
                // Unlike the grid fragment, the clicked position is passed to the player, along
                // with this fragment's wrapper and list type.
                CMVideoPlayerFragment.startPlayer(getActivity(),
                        data,
                        downloadWrapper,
                        snapshotBitmap,
                        listType,
                        position,
                        (byte) 105,
                        (byte) 105);
                byte replyType = 0;
                replyType = PostALGDataUtil.getReplyType(data, replyType);
                // The reported card position combines list type "69" with the clicked position.
                String cardPos = PostALGDataUtil.getCardPos("" + listType,
                        position);
                dataUtil.reportClick("PKVideoListFra", 105,
                        data.videoId, data.userId, cardPos, (byte) 1,
                        PostALGDataUtil.getAlgType(data), PostALGDataUtil.getAlgInfo(data), replyType,
                        (byte) 2);
            }
        };
        downloadWrapper = new VideoListDownloadWrapper();
        VideoListDownloadWrapper.addDataListener(listType + "", adapter);
        // One column, and item animations are off.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging triggers only when scrolling settles with the last item visible. For
                    // example, with 6 items the last visible position must be 5.
                    if (((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (!loading && hasMore) {
                            // lastCardIndex is 0 during a page load. It becomes 1 on success or 2
                            // on failure in handleLoadResult.
                            adapter.lastCardIndex = 0;
                            adapter.notifyDataSetChanged();
                            loadData(false);
                        }
                    }
                }
                // Reporting is scheduled while the list is idle and passed false while it scrolls.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleReport(true);
                } else {
                    scheduleReport(false);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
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

    final void loadData(boolean isRefresh) {
        if (!checkLoginStatus()) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        if (isRefresh) {
            HomePageDataMgr.getInstance().setPageCount(listType + "", 1);
        }
        // After a refresh reset this reads 1. Paging loads read the count HomePageDataMgr keeps
        // for "69".
        int pageCount = HomePageDataMgr.getInstance().getPageCount(listType + "");
        downloadWrapper.loadPkVideoList(2, handler, isRefresh, pageCount, "" + listType,
                requestParam);
        lastLoadTime = System.currentTimeMillis();
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!PKVideoListFra.this.isFragmentAlive()) {
                return;
            }
            switch (msg.what) {
                // list load result
                case 101:
                    handleLoadResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private void startRefresh() {
        // The spinner and the refresh load run from the refresh layout's queue, not directly in
        // the caller.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
    }

    private void handleLoadResult(Message msg) {
        // The spinner and the loading flag are cleared first, whatever the result, so later loads
        // are not blocked.
        refreshLayout.setRefreshing(false);
        loading = false;
        VideoListDownloadWrapper.MsgResultInfo resultInfo =
                (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        // resultCode 1 is success. Other codes show the network toast, set lastCardIndex to 2 and
        // keep the old hasMore.
        if (resultInfo.resultCode == 1) {
            adapter.lastCardIndex = 1;
            hasMore = resultInfo.hasMore;
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showResource(getContext(), R.string.network_unstable, 0);
            adapter.lastCardIndex = 2;
            adapter.notifyDataSetChanged();
        }
        // The empty view depends only on the adapter's count after this update, not on whether the
        // load succeeded.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Reporting is scheduled only while the fragment is visible to the user.
        if (userVisible) {
            scheduleReport(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instanceCount--;
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener(listType + "", adapter);
            // The channel config is removed only once no type "69" listener is left, this was the
            // last instance, and no saved state is to be restored.
            if (VideoListDownloadWrapper.getDataListeners(listType + "") == null && adapter != null
                    && instanceCount == 0 && !hasSavedState) {
                HomePageDataMgr.getInstance().removeConfig(adapter.channelId);
                adapter.notifyDataSetChanged();
            }
        }
        if (handler != null) {
            // Dropping queued messages stops late load results from touching the destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onReport(PostALGDataUtil postALGDataUtil) {
        // Nothing is reported before onCreateView has set the list and the adapter.
        if (recyclerView == null || adapter == null) {
            return;
        }
        postALGDataUtil.reportShow(recyclerView.getScrollState(),
                recyclerView, adapter.getCardData(), "PKVideoListFra");
        // The tab report uses list type "69" and source 105, with the current scroll state.
        postALGDataUtil.reportTabVisibleCards(listType + "", recyclerView.getScrollState(),
                recyclerView, adapter.getCardData(), 105,
                (byte) 0,
                "PKVideoListFra");
    }

    @Override
    public final void initData() {
        reportKey = "PKVideoListFra";
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            // Marks the adapter as it would be after a successful load, without a request.
            adapter.lastCardIndex = 1;
        }
    }

    @Override
    public final void requestData() {
        startRefresh();
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        handleLoadResult(msg);
    }

    @Override
    public final void refreshData(boolean fromPush) {
        super.refreshData(fromPush);
        // Skips the refresh when the views are missing or a refresh is already showing. For a
        // push, the list first scrolls to the top.
        if (recyclerView == null) {
            return;
        }
        if(refreshLayout == null){
            return;
        }
        if(refreshLayout.isRefreshing()){
            return;
        }
        if(fromPush){
            recyclerView.scrollToPosition(0);
        }
        startRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
