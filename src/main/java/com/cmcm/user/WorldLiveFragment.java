/*
 * Shows a three-column grid of world live rooms, with pull-to-refresh and paging when the list
 * reaches its bottom edge. refreshData and startLoadMore both request a page through
 * downloadWrapper.queryWorldList, and they share the loading flag so only one request runs at a
 * time. Results come back as message 101 on handler, which updates hasMore, the adapter's
 * lastCardIndex and the empty view, then clears loading. The adapter is registered with
 * VideoListDownloadWrapper under key "75" when the view is built and removed in onDestroy.
 */
package com.cmcm.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cmcm.cmlive.activity.NewItemOffsetDecoration;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.user.World.adapter.WorldLiveAdapter;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.view.ServerFrescoImage;

public class WorldLiveFragment extends BaseFra {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ServerFrescoImage starLogo;
    private TextView noResultView;
    WorldLiveAdapter adapter;

    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    /**
     * True from the moment a query is sent until its message 101 is handled. It is the only guard
     * against duplicate requests from refresh and scroll.
     */
    boolean loading;

    /**
     * Set from each successful result. Once it is false, reaching the bottom no longer starts a
     * load, until a result sets it true again.
     */
    boolean hasMore = true;
    private int pageSize = 75;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later calls reuse rootView, so listeners and
        // the adapter registration are not added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_world_live, container, false);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.world_swipe_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.world_recycler_view);
            starLogo = (ServerFrescoImage) rootView.findViewById(R.id.star_logo);
            noResultView = (TextView) rootView.findViewById(R.id.world_no_result);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.addItemDecoration(new NewItemOffsetDecoration());
            adapter = new WorldLiveAdapter(getActivity(), downloadWrapper);
            recyclerView.setAdapter(adapter);
            // Registers the adapter under key "75", the same key onDestroy removes it from.
            VideoListDownloadWrapper.addAdapter(String.valueOf(75), adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reached the bottom: load the next page
                    if (!recyclerView.canScrollVertically(1)
                            && !loading && hasMore) {
                        // Sets lastCardIndex to 0 and redraws before the request. The handler
                        // later sets it to 1 on success or 2 otherwise.
                        adapter.lastCardIndex = 0;
                        adapter.notifyDataSetChanged();
                        startLoadMore();

                    }

                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    final void refreshData() {
        // Posting runs the body later on the view's message queue, not directly inside
        // onViewCreated or the refresh callback.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                beginStartup();
                // The spinner is shown even when a load is already running; that load's message
                // 101 turns it off.
                swipeRefresh.setRefreshing(true);
                if (!loading) {
                    loading = true;
                    // Resets the page counter for key "75" to 1 before reading it back, so a
                    // refresh always asks for page 1. It passes true, where startLoadMore passes
                    // false.
                    HomePageDataMgr.getInstance().setPageCount(pageSize + "", 1);
                    int currPage = HomePageDataMgr.getInstance().getPageCount("" + 75);
                    downloadWrapper.queryWorldList(handler, currPage, true);
                }
            }
        });

    }

    private void startLoadMore() {
        if (!loading) {
            loading = true;
            // Reads the counter for key "75" without resetting it.
            int currPage = HomePageDataMgr.getInstance().getPageCount("75");
            downloadWrapper.queryWorldList(handler, currPage, false);
        }

    }


    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive once the fragment is no longer alive, so no views are
            // touched after teardown.
            if(msg == null || !isAlive()){
                return;
            }
            switch (msg.what) {
                case 101: {
                    finishStartup();

                    if (msg != null && msg.obj != null) {
                        if (msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo) {
                            VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                            // A null result on a head load shows the empty view. The item-count
                            // check below still decides the final visibility.
                            if (msgResultInfo.data == null && msgResultInfo.fromHead) {
                                // 没有数据了
                                showEmptyView(true);
                            }
                            // resultCode 1 takes hasMore from the result and sets lastCardIndex to
                            // 1. Any other code leaves hasMore unchanged and sets 2.
                            if (msgResultInfo.resultCode == 1) {
                                hasMore = msgResultInfo.hasMore;
                                adapter.lastCardIndex = 1;
                            } else {
                                adapter.lastCardIndex = 2;
                            }

                        }
                        // For example, with zero items the logo and the message become visible,
                        // and with any items they are hidden.
                        showEmptyView(adapter.getItemCount() > 0 ? false : true);
                        // Clearing loading here lets both refreshData and startLoadMore send
                        // requests again.
                        loading = false;
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }
    };

    private void showEmptyView(boolean bShow) {
        starLogo.setVisibility(bShow ? View.VISIBLE : View.GONE);
        noResultView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadWrapper != null) {
            // Unregisters from key "75". Cards are cleared only when no data remains under that
            // key.
            VideoListDownloadWrapper.removeAdapter("75", adapter);
            if (VideoListDownloadWrapper.getData("75") == null) {
                if (adapter != null) {
                    WorldLiveAdapter.clearCards();
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (handler != null) {
            // Removes every pending message and callback, so a queued 101 result cannot reach
            // handleMessage after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
