/*
 * onCreate builds a two-column grid and registers the adapter under the list's key. It then starts
 * the first load. load() asks the download wrapper for a page, and the wrapper answers with
 * message 101 to the handler. The handler clears the loading flag, updates the footer's status and
 * hasMore, and shows or hides the empty view. The flags loading and hasMore are shared by load,
 * the handler and the scroll listener. They keep at most one request in flight and stop paging
 * once the server reports no more. onDestroy drops pending messages and the listener registration.
 */
package com.cmcm.homepage.view.card.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.fragment.PostALGBaseActivity;
import com.cmcm.homepage.R;
import com.cmcm.homepage.adapter.GenderVideoListAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;

/**
 * The talents' lives (list 27) that the featured tags open: two to a row with the loading
 * footer, pulled to refresh, the next page asked for at the bottom while more follow; a tap opens
 * the live.
 */
public class TalentVideoListActivity extends PostALGBaseActivity {
    /**
     * "27" keys both the page count in HomePageDataMgr and the adapter's data listener.
     */
    static final int LIST = 27;
    static final String DATA_KEY = String.valueOf(LIST);

    /** Opened from the home's featured tags, the first page's entry. */
    public static void startFromPage(Context context) {
        Intent intent = new Intent(context, TalentVideoListActivity.class);
        // Start page 1 is kept in startPage and handed to the player on a tap. A non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        intent.putExtra("lm_view_start_page", (byte) 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    View emptyView;
    GenderVideoListAdapter adapter;
    final VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();
    /**
     * loading is true from load until message 101 arrives. hasMore starts true so the first scroll
     * to the bottom may ask for a page.
     */
    boolean loading;
    boolean hasMore = true;
    byte startPage;

    /** 101 carries the MsgResultInfo of a page, whether it loaded or failed. */
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives while the page is closing, or any other message, is dropped.
            if (isFinishing() || isDestroyed() || msg.what != 101) {
                return;
            }
            loading = false;
            refreshLayout.setRefreshing(false);
            VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
            if (info != null && info.resultCode == 1) {
                // loadStatus is 1 after a page loads and 2 after a failure. A failure leaves
                // hasMore unchanged, so the next scroll to the bottom asks again.
                adapter.loadStatus = 1;
                hasMore = info.hasMore;
            } else {
                adapter.loadStatus = 2;
            }
            adapter.notifyDataSetChanged();
            // The empty view is shown only when the adapter holds no item after this result.
            emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_videolist_2);
        // Openings that do not go through startFromPage carry no extra and get 0.
        startPage = getIntent().getByteExtra("lm_view_start_page", (byte) 0);
        findViewById(R.id.gender_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.video_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.gender_video_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.gender_video_recylerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GenderVideoListAdapter(this, LIST);
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo data, Bitmap bitmap, int position) {
                if (data == null) {
                    return;
                }
                CMVideoPlayerFragment.startPlayer(TalentVideoListActivity.this, data, downloadWrapper, bitmap, LIST, -1, startPage, 14);
                algDataUtil.postClickData("TalentVideoListActivity", LIST, data.uid, data.vid,
                        PostALGDataUtil.getDataPosition(DATA_KEY, position), (byte) 2, PostALGDataUtil.getAlgTag(data),
                        PostALGDataUtil.getAlgExtra(data), PostALGDataUtil.getAlgValue(data, (byte) 0), (byte) 2);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                GridLayoutManager manager = (GridLayoutManager) view.getLayoutManager();
                // This fires when the last visible position reaches the adapter's last item. With
                // 20 items, that is position 19. The loading check stops repeated scroll events
                // from sending duplicate requests.
                if (!loading && hasMore && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Status 0 is set before the request, replacing the previous page's 1 or 2.
                    adapter.loadStatus = 0;
                    load(false);
                }
            }
        });
        // The adapter is registered under the list's key before the first load and removed in
        // onDestroy.
        VideoListDownloadWrapper.addDataListener(DATA_KEY, adapter);
        refreshLayout.setRefreshing(true);
        load(true);
    }

    /** A first page resets the page count, a next page asks for the one the wrapper counted to. */
    final void load(boolean fromHead) {
        // A pull or scroll while a page is still pending is ignored. The refresh spinner stays
        // until that pending result clears it.
        if (loading) {
            return;
        }
        loading = true;
        if (fromHead) {
            // A pull to refresh re-enables paging and restarts the count at page 1.
            hasMore = true;
            HomePageDataMgr.getInstance().setPageCount(DATA_KEY, 1);
        }
        downloadWrapper.loadTalentVideos(messageHandler, fromHead, HomePageDataMgr.getInstance().getPageCount(DATA_KEY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages ensures that no 101 result is handled after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        VideoListDownloadWrapper.removeDataListener(DATA_KEY, adapter);
    }
}
