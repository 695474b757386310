/*
 * Screen listing PK videos for channel 61 in a single-column list, with pull-to-refresh and
 * load-more at the end. Card data lives in HomePageDataMgr under the channel key. The adapter
 * reads it from there, while VideoListDownloadWrapper fills it and reports each load to
 * messageHandler as message 101. isLoading, hasMore and the adapter's loadState tie the refresh,
 * load-more and footer state together, and lastRefreshTime drives a reload on resume. A static
 * count of live instances decides when onDestroy may drop the channel's cached data.
 */
package com.cmcm.game.pkgame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.fragment.PostALGBaseActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.util.OSVersionUtils;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

public class PKVideoListActivity extends PostALGBaseActivity {
    private TextView titleView;
    private RecyclerView recyclerView;
    private ImageView backButton;
    PKVideoListAdapter adapter;
    VideoListDownloadWrapper downloadWrapper;

    /**
     * Updated from each successful result; load-more stops once a successful result reports no
     * further pages.
     */
    boolean hasMore = true;
    SwipeRefreshLayout refreshLayout;
    /**
     * Used as a string key for the data listener, the page counter and the card cache, and must
     * match the adapter's own "61".
     */
    int channelId = 61;
    /**
     * Set in loadVideos and cleared only in messageHandler, so at most one request is pending at a
     * time.
     */
    boolean isLoading = false;
    int scrollState;
    PostALGDataUtil postAlgDataUtil = new PostALGDataUtil();
    private long lastRefreshTime;
    private TextView emptyView;
    /**
     * Static, so every open copy of this screen shares one count.
     */
    private static int instanceCount = 0;

    public Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Results that arrive after finish or destroy are dropped, because the views may no
            // longer be usable.
            if (!isFinishing() && !isDestroyed() && message.what == 101) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) message.obj;
                // Result code 1 is success: the footer goes to state 1 and hasMore is refreshed.
                // Any other code shows a toast and sets footer state 2, leaving hasMore unchanged.
                if (msgResultInfo.resultCode == 1) {
                    adapter.loadState = 1;
                    hasMore = msgResultInfo.hasMore;
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.network_unstable);
                    adapter.loadState = 2;
                    adapter.notifyDataSetChanged();
                }
                // Emptiness is judged from the adapter count, which reads the shared card list, so
                // a failed refresh over earlier data still hides the empty view.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                setListIdle(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
        setContentView(R.layout.activity_pk_videolist_2);
        initBaseViews();
        downloadWrapper = new VideoListDownloadWrapper();
        titleView = (TextView) findViewById(R.id.gender_title);
        titleView.setText(R.string.pkgame_host_dialog_title);
        recyclerView = (RecyclerView) findViewById(R.id.gender_video_recylerview);

        backButton = (ImageView) findViewById(R.id.gender_video_back);
        backButton.setOnClickListener(new PKVideoListActivityBackListener(this));

        adapter = new PKVideoListAdapter(this);
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public final void onVideoClick(VideoDataInfo dataInfo, Bitmap bmp, int position) {
                // Starts the player with this screen's download wrapper and channel, then reports
                // the click with the card's position within the channel.
                CMVideoPlayerFragment.startPlayer(PKVideoListActivity.this, dataInfo, downloadWrapper, bmp, channelId, position, (byte) 104, (byte) 104);
                byte sourceType = PostALGDataUtil.getVideoSourceType(dataInfo, (byte) 0);
                postAlgDataUtil.reportClick("PKVideoListActivity", 104, dataInfo.videoId, dataInfo.userId, PostALGDataUtil.getCardPosition(channelId + "", position),
                        (byte) 1,
                        PostALGDataUtil.getLiveType(dataInfo),
                        PostALGDataUtil.getRecommendType(dataInfo),
                        sourceType,
                        (byte) 2);
            }
        };

        // Registers the adapter for data changes on this channel key; onDestroy removes it with
        // the same key.
        VideoListDownloadWrapper.addDataListener(channelId + "", adapter);
        // A one-span grid acts as a plain list; the scroll listener casts to GridLayoutManager, so
        // the manager type has to stay.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        // No item animator, so the frequent notifyDataSetChanged calls redraw the list without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.gender_video_refresh);
        if (refreshLayout instanceof MySwipeRefreshLayout) {
            MySwipeRefreshLayout s = (MySwipeRefreshLayout) refreshLayout;
            s.setEnabled(true);
            s.setRefreshEnable(true);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadVideos(true);
            }
        });
        // The first load is posted so it runs after onCreate returns, and the spinner is shown
        // while it runs.
        refreshLayout.post(new Runnable() {
            @Override
            public final void run() {
                refreshLayout.setRefreshing(true);
                loadVideos(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // At idle (state 0), the next page is loaded only when the last item is visible,
                // no request is pending and more pages exist. Example: with 20 cards, a last
                // visible position of 19 equals 20 - 1, so the footer goes to state 0 and a page
                // is requested.
                if (newState == 0) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition()  == layoutManager.getItemCount() - 1
                            && !isLoading && hasMore) {
                        adapter.loadState = 0;
                        adapter.notifyDataSetChanged();
                        loadVideos(false);
                    }
                }
                // The list counts as idle only at state 0; while dragging or settling it is marked
                // busy.
                if (newState == 0) {
                    setListIdle(true);
                } else {
                    setListIdle(false);
                }
            }
        });

        emptyView = (TextView) findViewById(R.id.video_empty);

        LiveCommonReport.reportPage(3, pageSource);
    }

    void loadVideos(boolean isRefresh) {
        // Returns at once while a request is pending, so a refresh or load-more started meanwhile
        // is dropped.
        if (this.isLoading) {
            return;
        }
        this.isLoading = true;
        int page = 1;
        // A refresh resets the channel's page counter to 1 before reading it back; a load-more
        // uses whatever page the data manager currently holds for the channel.
        if (isRefresh) {
            HomePageDataMgr.getInstance().setPageCount(channelId + "", page);
        }
        page = HomePageDataMgr.getInstance().getPageCount(channelId + "");
        downloadWrapper.queryPkVideo(1, messageHandler, isRefresh, page, channelId + "", null);
        // The timestamp is taken when the request is sent, not when it completes.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A lastRefreshTime of 0 means no request has been sent yet, and the posted first load
        // covers that case. Example: 200000 ms since the last request is more than 180000, so the
        // list refreshes; after 120000 ms it does not.
        long now = System.currentTimeMillis();
        // Reload when the list is more than three minutes old
        if (lastRefreshTime == 0 || now - lastRefreshTime <= 180000) {
            return;
        }
        refreshLayout.setRefreshing(true);
        loadVideos(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Decremented before the check below, so that check sees only the other live instances.
        instanceCount--;
        if (this.downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener(this.channelId + "", this.adapter);
            // The channel's cached cards are removed only when no listeners remain on the key and
            // no other instance of this screen is alive, so another open copy keeps its data.
            if (VideoListDownloadWrapper.getDataListeners(this.channelId + "") == null && this.adapter != null && instanceCount == 0) {
                HomePageDataMgr.getInstance().removeConfig(this.adapter.channelId);
                this.adapter.notifyDataSetChanged();
            }
        }
        if (this.messageHandler != null) {
            // Drops any pending message 101 so a late result is not handled after destroy.
            this.messageHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void start(Context context) {
        Intent intent =createIntent(context, PKVideoListActivity.class, (byte) 1);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, whose
        // value is 0x10000000.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            final int FLAG_ACTIVITY_NEW_TASK = 0x10000000;
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, PKVideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final void initPageName() {
        pageName = "PKVideoListActivity";
    }

    @Override
    public void reportVisibleItems(PostALGDataUtil postALGDataUtil) {
        if (this.recyclerView == null || adapter == null) {
            return;
        }
        postALGDataUtil.reportExposure(this.recyclerView.getScrollState(), this.recyclerView, adapter.getDataList(), "PKVideoListActivity");
        postALGDataUtil.reportChannelExposure(channelId + "", this.recyclerView.getScrollState(), this.recyclerView, this.adapter.getDataList(), 104, (byte) 104, "PKVideoListActivity");
    }
}
