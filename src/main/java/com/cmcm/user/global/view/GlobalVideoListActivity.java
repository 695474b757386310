/*
 * Lists one country's videos in a two-column grid, with pull-to-refresh, paging when the list is
 * scrolled to the end, and a gender filter driven by card events. Requests go through loadVideos
 * to the download wrapper, which replies to resultHandler. The adapter also receives the list data
 * itself as a data listener under the "16" key, so the handler only updates footer state, the
 * spinner, the loading and noMoreData flags, and the empty view. The loading flag stops
 * overlapping requests, and refreshData resets the page count to 1 before loading. A static
 * instance count ensures the shared list data for that key is cleared only when the last instance
 * is destroyed. When sourceType is 1, entry, video clicks and time on screen are also reported to
 * SearchDataReporter.
 */
package com.cmcm.user.global.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.util.NetworkUtil;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NearbyItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.fragment.PostALGBaseActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.VideoSelectGenderCard;
import com.cmcm.live.R;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.dialog.WatchAlertDialog;
import com.cmcm.user.global.adapter.VideoGlobalAdapter;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.util.OSVersionUtils;

public class GlobalVideoListActivity extends PostALGBaseActivity {
    /**
     * Counts live instances. It is incremented in onCreate and decremented in onDestroy, so
     * activities that finish early still leave the count balanced.
     */
    private static int instanceCount = 0;
    private ImageView backButton;
    private TextView titleView;
    private CountryBo country;

    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    VideoGlobalAdapter adapter;
    private VideoListDownloadWrapper downloadWrapper;
    private LinearLayout noLiveLayout;
    /**
     * True from the moment a request is sent until resultHandler handles its reply, so loadVideos
     * ignores calls in between.
     */
    private boolean loading = false;
    /**
     * Set from the last reply's hasMore flag and cleared by refreshData. While it is true,
     * scrolling to the end loads nothing more.
     */
    boolean noMoreData = false;
    int scrollState;
    /**
     * Initialised at construction and reset on each resume when sourceType is 1. onStop measures
     * stay time from it.
     */
    private long resumeTime = System.currentTimeMillis();

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message 1 from the download wrapper is handled; it carries a MsgResultInfo.
            if (msg.what == 1) {
                if (msg == null || msg.obj == null) {
                    return;
                }
                VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo)msg.obj;
                // A reply with no data always clears loading, even before the result code is
                // examined.
                if (info.data == null) {
                    loading = false;
                }

                // Result code 1 is success: it sets footer state 1 and records whether more pages
                // exist. Any other code sets footer state 2 and shows a network-error toast only
                // for head (first-page) loads.
                if (info.resultCode == 1) {
                    noMoreData = !info.hasMore;

                    adapter.footerState = 1;
                    adapter.notifyDataSetChanged();
                    loading = false;

                    swipeRefresh.setRefreshing(false);
                    setListIdle(true);
                } else {
                    adapter.footerState = 2;
                    adapter.notifyDataSetChanged();

                    if (info.fromHead) {
                        showToast(R.string.tips_network_error);
                    }

                    loading = false;
                    swipeRefresh.setRefreshing(false);
                }

                // The no-live view is shown whenever the adapter ends up empty after a reply,
                // whatever the result code.
                if (adapter.getItemCount() == 0) {
                    noLiveLayout.setVisibility(View.VISIBLE);
                } else {
                    noLiveLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Counted before the country check so that the decrement in onDestroy always has a
        // matching increment.
        instanceCount++;

        setContentView(R.layout.activity_global_video_list);
        initBaseView();

        country =  getIntent().getParcelableExtra("country");
        // Without a country there is nothing to query, so the activity closes before any views or
        // listeners are set up. downloadWrapper stays null, which makes onDestroy skip removing
        // the listener.
        if (country == null) {
            finish();
            return;
        }

        downloadWrapper = new VideoListDownloadWrapperImpl();

        backButton = (ImageView) findViewById(R.id.global_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.global_title);
        titleView.setText(country.name);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);

        // Refresh is enabled explicitly only on the custom MySwipeRefreshLayout.
        if (swipeRefresh instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) swipeRefresh).setRefreshEnable(true);
            swipeRefresh.setEnabled(true);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findViewById(com.aaalive.live.R.id.recycler_view);
        adapter = new VideoGlobalAdapter(this);
        adapter.cardListener = new OnCardListener() {

            @Override
            public void onCardUpdate(int position, CardDataBO newdata) {

            }

            @Override
            public void onCardEvent(byte event, Object obj, int position) {
                // Each event sets the gender filter value and its label, then starts a refresh
                // unless one is already running: 28 sets "-1", 29 sets "0" and 30 sets "1". Using
                // return for 29 behaves the same as break, because nothing follows the switch.
                switch (event) {
                    case 28:
                        genderData.value = "-1";
                        genderData.id = genderLabel(genderData.value);

                        if (!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                            refreshData();
                        }
                        break;
                    case 29:
                        genderData.value = "0";
                        genderData.id = genderLabel(genderData.value);

                        if (!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                            refreshData();
                        }
                        return;
                    case 30:
                        genderData.value = "1";
                        genderData.id = genderLabel(genderData.value);

                        if (!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                            refreshData();
                        }
                        break;
                }
            }
        };
        adapter.videoListener = videoListener;
        // The adapter is registered under the "16" key to receive list data; onDestroy removes it
        // again.
        VideoListDownloadWrapper.addDataListener("16", adapter);

        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener can cast
        // the layout manager to LinearLayoutManager.
        GridLayoutManager gridManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.addItemDecoration(new NearbyItemOffsetDecoration());
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // The first refresh is posted to the refresh view's queue, so it runs after onCreate has
        // returned and the view is attached.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;

                // Paging is checked only when scrolling stops. The next page loads when the last
                // item (index count−1, for example 19 of 20) is visible and more data is expected.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (layoutManager.findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1 && !noMoreData) { //scroll to bottom
                        // The footer is set to state 0 before the request. If loading is already
                        // true, loadVideos returns at once and the footer keeps this state until
                        // the earlier reply arrives.
                        adapter.footerState = 0;
                        adapter.notifyDataSetChanged();
                        loadVideos(false, HomePageDataMgr.getInstance().getPageCount("16"));
                    }

                    setListIdle(true);
                } else {
                    setListIdle(false);
                }
            }
        });

        noLiveLayout = (LinearLayout) findViewById(R.id.global_no_live_layout);

        // genderData is an instance field, so it is null the first time onCreate runs. Its
        // starting value comes from the stored video selection, and its label is derived with
        // genderLabel.
        if (genderData == null) {
            genderData = new VideoSelectGenderCard.SlectData();
            genderData.title = getString(R.string.tip_new_title_str);
            genderData.value = ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).getVideoNewSelect();       //获取性别选择
            genderData.id = genderLabel(genderData.value);
        }

        // When offline at startup, the footer is set to state 2 before the first reply arrives.
        if (!isNetworkConnected()) {
            adapter.footerState = 2;
        }

        //埋点 从搜索进入
        if (sourceType == 1 && !TextUtils.isEmpty(country.name)) {
            SearchDataReporter.reportGlobal(1, country.name, "", "");
        }
    }

    /**
     * @param isFirstPage true:首次加载数据

     * @param page         页数，第一页的page是1
     */
    public final void loadVideos(boolean isFirstPage, int page) {
        // At most one request is in flight; a second call while loading returns without doing
        // anything.
        if (loading) {
            return;
        }

        loading = true;
        if (genderData != null) {
            // The filter value is converted with genderCode; for example a value of "0" is sent as
            // "3". The null branch sends "1", the same code genderCode gives for "-1".
            downloadWrapper.loadGlobalVideos(resultHandler, isFirstPage, page, country.code, genderCode(genderData.value), sourceType);
        } else {
            downloadWrapper.loadGlobalVideos(resultHandler, isFirstPage, page, country.code, "1", sourceType);
        }
    }

    /**
     * Handles a tap on a video. It opens the player only when the video has a non-empty play URL,
     * and shows a watch alert first while alerts are enabled and the network type is 0. The
     * algorithm click report runs straight away in every case, even while the dialog is still
     * showing.
     */
    AbsRecyclerViewAdapter.VideoAdapterListener videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public void onVideoClick(final VideoDataInfo info, final Bitmap thumbnail, int position) {
            if (alertEnabled && NetworkUtil.getNetworkType(BloodEyeApplication.getAppContext()) == 0) {
                final WatchAlertDialog dialog = new WatchAlertDialog(GlobalVideoListActivity.this);
                dialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel and close only dismiss the dialog; any other button goes on to
                        // the player.
                        if (v.getId() == R.id.txt_cancel || v.getId() == R.id.img_close) {
                            dialog.dismiss();
                            return;
                        }

                        dialog.dismiss();
                        // After one confirmation, later taps in this activity skip the dialog and
                        // go straight to the player.
                        alertEnabled = false;
                        if (!TextUtils.isEmpty(info.playUrl)) {
                            // The player receives the wrapper, the country code and the numeric
                            // gender code (1, 2 or 3), so it can continue the same list.
                            CMVideoPlayerFragment.start(GlobalVideoListActivity.this, info, downloadWrapper, thumbnail, country.code, Integer.valueOf(genderCode(genderData.value)));
                        }

                        //埋点 click进播放页
                        if (sourceType == 1) {
                            if (country != null && !TextUtils.isEmpty(country.name) && !TextUtils.isEmpty(info.videoId) && !TextUtils.isEmpty(info.userId)) {
                                SearchDataReporter.reportGlobal(2, country.name, info.videoId, info.userId);
                            }
                        }
                    }
                };
                dialog.show();
            } else {
                if (!TextUtils.isEmpty(info.playUrl)) {
                    CMVideoPlayerFragment.start(GlobalVideoListActivity.this, info, downloadWrapper, thumbnail, country.code, Integer.valueOf(genderCode(genderData.value)));
                }

                //埋点 click进播放页
                if (sourceType == 1) {
                    if (country != null && !TextUtils.isEmpty(country.name) && !TextUtils.isEmpty(info.videoId) && !TextUtils.isEmpty(info.userId)) {
                        SearchDataReporter.reportGlobal(2, country.name, info.videoId, info.userId);
                    }
                }
            }

            //上报点击卡片
            if (info != null) {
                // The report uses the adapter position converted by getTabPosition for the "16"
                // key.
                byte itemType = PostALGDataUtil.getItemType(info, (byte) 0);
                algDataUtil.reportClick("GlobalVideoListActivity", 10, info.videoId, info.userId, PostALGDataUtil.getTabPosition("16", position), (byte) 2, PostALGDataUtil.getDataType(info), PostALGDataUtil.getDataSource(info), itemType, (byte) 2);
            }
        }
    };

    public static void launch(Context mContext, CountryBo country) {

        if (mContext == null || country == null) {
            return;
        }
        Intent intent = new Intent(mContext, GlobalVideoListActivity.class);
        intent.putExtra("country", country);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            OSVersionUtils.checkSdkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(intent);
    }

    public static void launchAtPage(Context mContext, CountryBo country, byte provider) {

        if (mContext == null || country == null) {
            return;
        }

        // Built with createIntent and (byte) 1 instead of a plain Intent. The provider byte is
        // passed as the start page extra.
        Intent intent = createIntent(mContext, GlobalVideoListActivity.class, (byte)1);
        intent.putExtra("country", country);
        intent.putExtra("lm_view_start_page", provider);
        mContext.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sourceType == 1) {
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sourceType == 1) {
            long duration = System.currentTimeMillis() - resumeTime;
            // Only positive durations are reported.
            if (duration > 0) {
                SearchDataReporter.reportStayTime(9, duration);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instanceCount--;

        // Cleanup runs only when onCreate got past the country check.
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("16", adapter);

            // Shared data for the "16" key is cleared only when no listener list remains for it
            // and this was the last live instance. Until then, other instances still show that
            // data.
            if (VideoListDownloadWrapper.getDataListeners("16") == null) {
                new StringBuilder("GlobalVideoListActivity :: onDestroy() params: ").append(" hashcode = ").append(hashCode()).append(" sSelfCount = ").append(instanceCount);
                if (adapter != null && instanceCount == 0) {
                    adapter.dataHolder.clear("16");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void collectShowData(PostALGDataUtil mDataInfo) {

        if (recyclerView != null && adapter != null) {
            // Passes the current scroll state and the adapter's static video list so the util can
            // collect the items now on screen.
            mDataInfo.collectVisibleItems(scrollState, recyclerView, VideoGlobalAdapter.getVideoList(), "GlobalVideoListActivity");
            HomePageDataMgr.DataType type = HomePageDataMgr.DataType.HOME_PAGE;
            mDataInfo.collectTabVisibleItems("16", scrollState, recyclerView, VideoGlobalAdapter.getVideoList(), 10, (byte) 0, "GlobalVideoListActivity");
        }
    }

    @Override
    public final void initPageName() {
        pageName = "GlobalVideoListActivity";
    }

    void refreshData() {
        noMoreData = false;
        // Resets paging to page 1 and clears noMoreData, so a refresh always loads the list again
        // from the first page.
        HomePageDataMgr.getInstance().setPageCount("16", 1);
        loadVideos(true, HomePageDataMgr.getInstance().getPageCount("16"));
    }

    /**
     * Maps a filter value to its label: "1" gives the male string, "0" the female string, and
     * anything else, including "-1", the all string.
     */
    private static String genderLabel(String gender) {
        String genderLabel;
        if ("1".equals(gender)) {
            genderLabel = BloodEyeApplication.getAppContext().getString(R.string.nearby_selected_ll_male_str);
        }else if ("0".equals(gender)) {
            genderLabel = BloodEyeApplication.getAppContext().getString(R.string.nearby_selected_ll_female_str);
        }else {
            genderLabel = BloodEyeApplication.getAppContext().getString(R.string.nearby_selected_ll_all_str);
        }
        return genderLabel;
    }

    /**
     * Holds the current gender filter: a value of "-1", "0" or "1", with its label in id.
     */
    VideoSelectGenderCard.SlectData genderData;
    /**
     * True until the user confirms the watch alert once in this activity.
     */
    private boolean alertEnabled = true;

    //social  gender的转换
    private static String genderCode(String gender) {
        // Maps a filter value to the code sent with requests: "1" becomes "2", "0" becomes "3",
        // and any other value, including "-1" or null, stays "1".
        String genderCode = "1";
        if ("1".equals(gender)) {
            genderCode = "2";
        }else if ("0".equals(gender)) {
            genderCode = "3";
        }

        return genderCode;
    }
}
