/*
 * Shows a two-column grid of videos for list type 70, with pull-to-refresh and paging as the user
 * reaches the bottom. onCreateView builds a fresh adapter and VideoListDownloadWrapper and
 * registers the adapter as the data listener for "70". loadData asks the wrapper for a page and
 * passes in this fragment's handler. The handler turns the what-101 result into handleLoadResult,
 * which clears the loading flag, records hasMore, sets the adapter's lastCardIndex and toggles the
 * empty view. The loading and hasMore flags gate further requests, and a static instance count
 * decides in onDestroy whether the shared channel config is removed.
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
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.fra.HomeTabChildBaseFragment;
import com.cmcm.user.social.adapter.SocialBeamVideoAdapter;

/**
 * Description: beam视频列表fragment
 */

public class MultiBeamListFra extends HomeTabChildBaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    SocialBeamVideoAdapter adapter;
    /**
     * Set by loadData and cleared only in handleLoadResult. While it is true, scroll-triggered and
     * refresh loads are ignored.
     */
    boolean loading = false;
    /**
     * Taken from each successful result. Once it is false, reaching the bottom no longer loads
     * another page, until a successful refresh sets it again.
     */
    boolean hasMore = true;
    int listType = 70;
    private long lastLoadTime;
    private TextView emptyView;
    /**
     * Static, so it counts every live MultiBeamListFra. onCreate adds one and onDestroy takes one
     * away.
     */
    private static int instanceCount = 0;

    VideoListDownloadWrapper downloadWrapper;
    /** The list request's extra parameter; the social tab sends none. */
    private String requestParam = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
    }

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
        // The previous adapter is unregistered for this list type before it is replaced. Without
        // this, the old adapter would keep receiving data after the view is recreated.
        if (adapter != null) {
            VideoListDownloadWrapper.removeDataListener(listType + "", adapter);
        }
        adapter = new SocialBeamVideoAdapter(getContext());
        adapter.pageShowListener = this.pageShowListener;
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo data, Bitmap snapshotBitmap, int position) {
                // The player gets this fragment's wrapper and list type, so it can read the same
                // list. The position argument here is -1, not the clicked position.
                CMVideoPlayerFragment.startPlayer(getActivity(),
                        data,
                        downloadWrapper,
                        snapshotBitmap,
                        listType,
                        -1,
                        (byte) 102,
                        (byte) 102);
                byte replyType = 0;
                replyType = PostALGDataUtil.getReplyType(data, replyType);
                // The card position for the click report is built from the list type and the
                // clicked position.
                String cardPos = PostALGDataUtil.getCardPos("" + listType, position);
                dataUtil.reportClick("MultiBeamListFra", 102,
                        data.videoId, data.userId, cardPos, (byte) 2,
                        PostALGDataUtil.getAlgType(data), PostALGDataUtil.getAlgInfo(data), replyType,
                        (byte) 2);
            }
        };
        downloadWrapper = new VideoListDownloadWrapper();
        VideoListDownloadWrapper.addDataListener(listType + "", adapter);
        // Two columns with a 1dp item gap. Item animations are off, so the full
        // notifyDataSetChanged calls redraw without animation.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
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
                    // A next page is requested only when scrolling stops with the last item
                    // visible. For example, with 10 items the last visible position must be 9.
                    if (((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (!loading && hasMore) {
                            // lastCardIndex becomes 0 while the next page loads. handleLoadResult
                            // later sets it to 1 on success or 2 on failure.
                            adapter.lastCardIndex = 0;
                            adapter.notifyDataSetChanged();
                            loadData(false);
                        }
                    }
                }
                // Visible-card reporting is scheduled when scrolling stops and passed false while
                // the list is moving.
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

    /**
     * Loads are skipped when checkLoginStatus() refuses or a request is already running. A refresh resets
     * the page count for this list type to 1 before reading it.
     */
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
        // The page count is read after any reset, so a refresh always asks for page 1. Other loads
        // use whatever count HomePageDataMgr holds for "70".
        int pageCount = HomePageDataMgr.getInstance().getPageCount(listType + "");
        downloadWrapper.loadBeamVideoList(2, handler, isRefresh, pageCount, "" + listType,
                requestParam);
        lastLoadTime = System.currentTimeMillis();
    }

    private void startRefresh() {
        // Posting to the refresh layout runs the spinner and the load on its message queue, after
        // any pending layout, rather than inside the caller.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
    }

    private void handleLoadResult(Message msg) {
        // Both the spinner and the loading flag are cleared before the result is checked, so a
        // failed load still allows the next request.
        refreshLayout.setRefreshing(false);
        loading = false;
        VideoListDownloadWrapper.MsgResultInfo resultInfo =
                (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        // A resultCode of 1 counts as success. Any other code shows the network toast and sets
        // lastCardIndex to 2, with hasMore left unchanged.
        if (resultInfo.resultCode == 1) {
            adapter.lastCardIndex = 1;
            hasMore = resultInfo.hasMore;
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showResource(getContext(), R.string.network_unstable, 0);
            adapter.lastCardIndex = 2;
            adapter.notifyDataSetChanged();
        }
        // The empty view follows the adapter's item count after the update, so a failure with
        // items already shown keeps the list visible.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Visible-card reporting is scheduled only while the fragment is visible to the user.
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
            // Shared config for the channel is removed only when no listener is left for type
            // "70", this was the last instance, and no saved state is to be restored.
            if (VideoListDownloadWrapper.getDataListeners(listType + "") == null && adapter != null
                    && instanceCount == 0 && !hasSavedState) {
                HomePageDataMgr.getInstance().removeConfig(adapter.channelId);
                adapter.notifyDataSetChanged();
            }
        }
        if (handler != null) {
            // Pending handler messages are dropped, so no load result reaches handleLoadResult
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onReport(PostALGDataUtil postALGDataUtil) {
        // Reporting waits until onCreateView has set both the list and the adapter.
        if (recyclerView == null || adapter == null) {
            return;
        }
        // Both reports take the current scroll state and card data. The tab report also passes
        // list type "70" and source 102.
        postALGDataUtil.reportShow(recyclerView.getScrollState(),
                recyclerView, adapter.getCardData(), "MultiBeamListFra");
        postALGDataUtil.reportTabVisibleCards(listType + "", recyclerView.getScrollState(),
                recyclerView, adapter.getCardData(), 102,
                (byte) 0,
                "MultiBeamListFra");
    }

    @Override
    public final void initData() {
        reportKey = "MultiBeamListFra";
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            // Cached content puts the adapter in the same lastCardIndex state as a successful
            // load, without fetching anything.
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
        // Refresh is skipped until the views exist, and while the spinner already shows a refresh.
        // A push also scrolls the list back to the top first.
        if (recyclerView == null) {
            return;
        }
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (fromPush) {
            recyclerView.scrollToPosition(0);
        }
        startRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * This handler is given to loadBeamVideoList in loadData. Results are ignored once
     * isFragmentAlive reports false.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!MultiBeamListFra.this.isFragmentAlive()) {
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
}
