/*
 * Shows hot live videos in a two-column grid, loaded page by page through VideoListDownloadWrapper
 * under channel "51". onCreate wires up the adapter, pull-to-refresh and an idle-scroll check for
 * the last item. loadData sends a request along with handler, and message 502 clears the loading
 * flag, updates hasMore and the adapter state, and toggles the empty view. When pageFrom is 1,
 * opening the screen, video clicks and time on screen are reported. A static instance count keeps
 * the shared channel data until the last instance is gone.
 */
package com.cmcm.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.search.adapter.HotLiveVideoListAdapter;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.MySwipeRefreshLayout;

public class HotLiveVideoListAct extends BaseActivity {
    private RecyclerView videoRecyclerView;
    private ImageView backButton;

    HotLiveVideoListAdapter adapter;
    VideoListDownloadWrapper downloadWrapper;
    SwipeRefreshLayout refreshLayout;
    byte startPage;

    /**
     * hasMore is replaced by each successful result, and loading stays true from loadData until
     * message 502 arrives, which blocks overlapping requests.
     */
    boolean hasMore = true;
    boolean loading = false;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy removes the channel data only once this count is back to zero.
        instanceCount++;
        setContentView(R.layout.act_hot_live_video_2);

        readPageFromIntent();
        // Falls back to 0 when the extra is absent and is passed on to the player and into every
        // click.
        startPage = getIntent().getByteExtra("lm_view_start_page", (byte) 0);

        downloadWrapper = new VideoListDownloadWrapperImpl();

        videoRecyclerView = findViewById(R.id.video_recycler_view);
        backButton = findViewById(R.id.video_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new HotLiveVideoListAdapter(this);
        adapter.videoAdapterListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo info, Bitmap bitmap, int position) {
                CMVideoPlayerFragment.launch(HotLiveVideoListAct.this, info, downloadWrapper, bitmap, 51, -1, startPage, (byte) 24);
                // Reporting needs pageFrom 1, a non-null info and non-empty video and user ids;
                // otherwise the click only opens the player.
                if (pageFrom == 1 && info != null
                        && !TextUtils.isEmpty(info.videoId) && !TextUtils.isEmpty(info.userId)) {
                    SearchDataReporter.report(2, "5", info.videoId, info.userId);
                }
            }
        };
        // The adapter stays registered under "51" until onDestroy removes it, and the channel-data
        // cleanup there depends on that removal.
        VideoListDownloadWrapper.addDataListener("51", adapter);

        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        videoRecyclerView.setItemAnimator(null);
        videoRecyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(9.0f)));
        videoRecyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.video_refresh);
        // The flags are set only for the MySwipeRefreshLayout subclass, so a plain
        // SwipeRefreshLayout keeps its defaults.
        if (refreshLayout instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) refreshLayout).setEnabled(true);
            ((MySwipeRefreshLayout) refreshLayout).setRefreshEnable(true);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Posting defers the spinner and the first reload, which starts at page 1, until the view
        // has been laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData(true);
            }
        });
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops: with 20 items, position 19 being visible
                // while nothing loads and hasMore is true sets adapter state 0 and requests the
                // next page.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (lastVisibleItem == (totalItemCount -1) && !loading) {
                        if (hasMore){
                            adapter.state = 0;
                            adapter.notifyDataSetChanged();
                            loadData(false);
                        }
                    }
                }

            }
        });
        emptyView = findViewById(R.id.video_empty);

        if (pageFrom == 1) {
            SearchDataReporter.report(1, "5", "", "");
        }
    }

    /**
     * Calls made while a request is in flight are ignored. A reload resets the channel's page
     * count to 1 before reading it; otherwise the stored count is sent unchanged.
     */
    final void loadData(boolean isReload) {
        if (loading) {
            return;
        }
        loading = true;
        if (isReload) {
            HomePageDataMgr.getInstance().setPageCount("51", 1);
        }
        int pageIndex = HomePageDataMgr.getInstance().getPageCount("51");
        downloadWrapper.loadHotLiveVideos(handler, isReload, pageIndex);

    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread constructing the
     * activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after finish or destroy are dropped so no views are touched.
            if (null == msg || isFinishing() || isDestroyed()) {
                return;
            }
            // Success and failure both stop the spinner and clear loading. Success sets adapter
            // state 1 and takes hasMore from the result; failure shows the network toast, sets
            // state 2 and leaves hasMore unchanged.
            if (msg.what == 502) {
                refreshLayout.setRefreshing(false);
                loading = false;
                VideoListDownloadWrapper.MsgResultInfo result = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                if (result.resultCode == 1) {
                    adapter.state = 1;
                    hasMore = result.hasMore;
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.network_unstable);
                    adapter.state = 2;
                    adapter.notifyDataSetChanged();
                }

                // Re-evaluated after every result, so a failed first load with no items shows the
                // empty view.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    };

    //=======================页面逻辑处理================
    @Override
    public void onResume() {
        super.onResume();
        if (pageFrom == 1) {
            resumeTime = System.currentTimeMillis();
        }
    }

    /**
     * When pageFrom is 1, each onResume resets this, so a stop reports time since the latest
     * resume: resuming at 10,000 ms and stopping at 25,000 ms reports 15,000.
     */
    private long resumeTime = System.currentTimeMillis();

    @Override
    public void onStop() {
        super.onStop();
        if (pageFrom == 1) {
            long stayTime = System.currentTimeMillis() - resumeTime;
            // A zero or negative difference, such as after a clock change, is not reported.
            if (stayTime > 0) {
                SearchDataReporter.report(6, stayTime);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Channel data is removed only when getDataListeners for "51" returns null and no other
        // instance of this screen exists, so another open copy keeps its data.
        instanceCount--;
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("51", adapter);
            if (VideoListDownloadWrapper.getDataListeners("51") == null) {//所有监听都移除后才清理数据
                if (adapter != null && instanceCount == 0) {
                    HomePageDataMgr.getInstance().removeConfig(adapter.channelId);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (handler != null) {
            // Drops every pending message, including a queued 502 result.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shared by all instances and changed only in onCreate and onDestroy, which run on the main
     * thread.
     */
    private static int instanceCount = 0;

    public static void start(Context context, byte startPage) {
        // Stores startPage under lm_view_start_page, the key that onCreate reads back.
        Intent intent = createIntent(context, HotLiveVideoListAct.class, (byte) 1);
        intent.putExtra("lm_view_start_page", startPage);
        context.startActivity(intent);
    }
}
