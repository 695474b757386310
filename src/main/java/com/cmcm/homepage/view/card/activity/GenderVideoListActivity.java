/*
 * Shows a two-column grid of videos for one gender channel, loaded page by page and topped up when
 * the list scrolls to its bottom. onCreate reads the gender extra, registers the adapter with
 * VideoListDownloadWrapper under the gender key and posts a first refresh. loadData asks the
 * download wrapper for a page, and the wrapper answers through messageHandler with message 101,
 * which updates the adapter's load status, hasMore and the empty view. The loading flag keeps
 * requests from overlapping, and bannerLoading does the same for banner queries. The static
 * sSelfCount counts live instances, so onDestroy clears shared adapter data only when the last one
 * goes.
 */
package com.cmcm.homepage.view.card.activity;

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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.fragment.PostALGBaseActivity;
import com.cmcm.homepage.adapter.GenderVideoListAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.message.QueryChannelBannerMessage;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.torrovex.tasksystem.banner.BannerData;

public class GenderVideoListActivity extends PostALGBaseActivity {
    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. No
     * start-page extra is written here, so onCreate reads startPage as 0.
     */
    public static void start(Context context, int gender) {
        Intent intent = new Intent();
        intent.setClass(context, GenderVideoListActivity.class);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    /**
     * Same as start, but it also stores start page 1 as a byte, which onCreate reads back with
     * getByteExtra.
     */
    public static void startAtFirstPage(Context context, int gender) {
        Intent intent = new Intent();
        intent.setClass(context, GenderVideoListActivity.class);
        intent.putExtra("gender", gender);
        intent.putExtra("lm_view_start_page", (byte) 1);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The gender is fixed at 26, which is not 25, so the screen takes the female title, page size
     * 14 and the loadVideos path.
     */
    public static void startWithPage(Context context, byte startPage) {
        Intent intent = genIntent(context, GenderVideoListActivity.class, (byte) 1);
        intent.putExtra("gender", 26);
        intent.putExtra("lm_view_start_page", startPage);
        context.startActivity(intent);
    }

    /**
     * Read from the intent in onCreate, defaulting to 0. It is only passed on to the player when a
     * video is clicked.
     */
    byte startPage;

    /**
     * 16 when gender is 25, otherwise 14. Like startPage, it is only handed to the player.
     */
    byte pageSize;

    RecyclerView recyclerView;

    GenderVideoListAdapter adapter;

    SwipeRefreshLayout refreshLayout;

    VideoListDownloadWrapper downloadWrapper;

    /**
     * Replaced by the hasMore of each successful result. While false, onScrolled stops asking for
     * further pages.
     */
    boolean hasMore = true;

    /**
     * The value 25 selects the male branches throughout: title, page size, page type 5 and
     * loadMaleVideos. Every other value takes the other branch and page type 6.
     */
    int gender = 1;

    /**
     * Set by loadData and cleared only when message 101 arrives, so exactly one page request is
     * outstanding at a time.
     */
    boolean loading = false;

    private TextView emptyView;

    /**
     * Last state seen by onScrollStateChanged, passed into both report calls in reportAlgData.
     */
    int scrollState;

    /**
     * Reset in onResume only for search entries (enterFrom == 1), so onStop measures time since
     * the last resume.
     */
    private long resumeTime = System.currentTimeMillis();

    private TextView titleView;
    private ImageView backButton;

    // prevents downloading the banner repeatedly
    boolean bannerLoading = false;

    /**
     * Receives the wrapper's page results. It returns early once the activity is finishing or
     * destroyed, so a late reply never touches released views.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (message.what == 101) {
                refreshLayout.setRefreshing(false);
                loading = false;
                VideoListDownloadWrapper.MsgResultInfo resultInfo = (VideoListDownloadWrapper.MsgResultInfo) message.obj;
                // Load status is set to 1 on success and 2 on failure. onScrolled sets it to 0
                // while a further page is being fetched.
                if (resultInfo.resultCode == 1) {
                    //success
                    adapter.loadStatus = 1;
                    hasMore = resultInfo.hasMore;
                    adapter.notifyDataSetChanged();
                    setListIdle(true);
                } else {
                    showToast(R.string.network_unstable);
                    adapter.loadStatus = 2;
                    adapter.notifyDataSetChanged();
                }

                // The empty view also shows when the only item is an entry of type 1020, so a list
                // holding just that entry counts as empty.
                if ((adapter.getItemCount() == 0) ||
                        (adapter.getItemCount() == 1 &&
                                adapter.getData().size() > 0 &&
                                adapter.getData().get(0).type == 1020)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Increased in onCreate and decreased in onDestroy. Every instance shares it, whatever its
     * gender.
     */
    private static int sSelfCount = 0;

    @Override
    public final void setPageName() {
        pageName = "GenderVideoActivity";
    }

    @Override
    public final void reportAlgData(PostALGDataUtil postALGDataUtil) {
        // Both may be absent if reporting runs before onCreate has built them.
        if (null != recyclerView && adapter != null) {
            // post item view data
            postALGDataUtil.postViewData(scrollState, recyclerView, adapter.getData(), "GenderVideoListActivity");
            // alg view data
            int newPageType = gender == 25 ? 5 : 6;
            postALGDataUtil.postAlgViewData("" + gender,
                    scrollState,
                    recyclerView,
                    adapter.getData(),
                    newPageType,
                    (byte) 0,
                    "GenderVideoListActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sSelfCount++;
        this.setContentView(com.cmcm.homepage.R.layout.activity_gender_videolist_2);
        onContentViewSet();

        downloadWrapper = new VideoListDownloadWrapperImpl();
        // Each start method writes this extra, and the other settings below depend on it.
        gender = getIntent().getExtras().getInt("gender");

        if (gender == 25) {
            pageSize = 16;
        } else {
            pageSize = 14;
        }

        // Falls back to 0 when absent, as with start().
        startPage = getIntent().getByteExtra("lm_view_start_page", (byte) 0);
        titleView = (TextView) findViewById(com.cmcm.homepage.R.id.gender_title);
        titleView.setText(getString(gender == 25 ?
                com.cmcm.homepage.R.string.male_gender_title : com.cmcm.homepage.R.string.female_gender_title));

        recyclerView = (RecyclerView) findViewById(com.cmcm.homepage.R.id.gender_video_recylerview);
        backButton = (ImageView) findViewById(com.cmcm.homepage.R.id.gender_video_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter is built with the gender so it can tell which list it shows. Its click
        // listener hands the shared downloadWrapper, gender, startPage and pageSize to the player.
        adapter = new GenderVideoListAdapter(this, gender);
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo data, Bitmap bitmap, int position) {
                CMVideoPlayerFragment.startPlayer(
                        GenderVideoListActivity.this,
                        data,
                        downloadWrapper,
                        bitmap,
                        gender,
                        -1,
                        startPage,
                        pageSize);

                if (data != null) {
                    // Here the click position is mapped through getDataPosition with the gender
                    // key, and the alg value defaults to 0.
                    int pageType = gender == 25 ? 5 : 6;
                    byte algVal = PostALGDataUtil.getAlgValue(data,
                            (byte) 0);
                    algDataUtil.postClickData(
                            "GenderVideoListActivity",
                            pageType,
                            data.uid,
                            data.vid,
                            PostALGDataUtil.getDataPosition("" + gender, position),
                            (byte) 2,
                            PostALGDataUtil.getAlgTag(data),
                            PostALGDataUtil.getAlgExtra(data),
                            algVal,
                            (byte) 2);

                    // 如果是搜索进入的，则上报
                    if (enterFrom == 1 && !TextUtils.isEmpty(
                            data.uid) && !TextUtils.isEmpty(data.vid)) {
                        SearchDataReporter.reportEvent(2, "4", data.uid, data.vid);
                    }
                }
            }
        };
        // The key is the gender as a string. onDestroy removes the adapter under the same key, so
        // the two must stay in step.
        VideoListDownloadWrapper.addListener("" + gender, adapter);

        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // A null item animator turns off change animations, which the frequent
        // notifyDataSetChanged calls would otherwise trigger on every item.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(
                new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(com.cmcm.homepage.R.id.gender_video_refresh);
        // The cast only applies when the layout inflates the custom subclass. A plain
        // SwipeRefreshLayout keeps its default settings.
        if (refreshLayout instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) refreshLayout).setEnabled(true);
            ((MySwipeRefreshLayout) refreshLayout).setRefreshEnable(true);
        }
        // A pull reloads from the first page and, unless a banner query is still pending, asks for
        // the channel banner too.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadData(true);

                if (!bannerLoading) {
                    bannerLoading = true;
                    int channelIdx = gender == 25 ? 5 : 6;
                    QueryChannelBannerMessage msg = new QueryChannelBannerMessage(channelIdx, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int errorCode, final Object responseObj) {
                            // The flag is cleared on the callback's own thread, before the posted
                            // work runs, so a new pull can start another query right away.
                            bannerLoading = false;
                            // The callback may run off the main thread, so banner state and
                            // adapter updates are posted to the main handler.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //activity is destroyed
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    // Only errorCode 1 with a BannerData body changes anything. A
                                    // body with data sets the banner card for this gender key, and
                                    // an empty one removes it. On any other result the stored
                                    // banner card is left as it was.
                                    if (errorCode == 1 && responseObj != null && responseObj instanceof BannerData) {
                                        BannerData bannerData = (BannerData) responseObj;
                                        if (bannerData.data != null && !bannerData.data.isEmpty()) {
                                            HomePageDataMgr.getInstance().setBannerCard(gender + "", bannerData);
                                        } else {
                                            HomePageDataMgr.getInstance().removeBannerCard(gender + "");
                                        }

                                        // Update Adapter
                                        adapter.notifyDataSetChanged();
                                        if (gender == 25) {
                                            RecyclerViewBanner.reportBanner(
                                                    5,
                                                    1,
                                                    "");
                                        } else {
                                            RecyclerViewBanner.reportBanner(
                                                    6,
                                                    1,
                                                    "");
                                        }
                                    }
                                }
                            });
                        }
                    });
                    HttpManager.send(msg);
                }
            }
        });

        // A posted runnable runs after the layout is attached. setRefreshing(true) shows the
        // spinner but does not fire the refresh listener, so the first page and banner load are
        // started here by hand, repeating onRefresh.
        refreshLayout.post(new Runnable() {
            @Override
            public final void run() {
                refreshLayout.setRefreshing(true);
                loadData(true);
                if (!bannerLoading) {
                    bannerLoading = true;
                    int channelIdx = gender == 25 ? 5 : 6;
                    QueryChannelBannerMessage msg = new QueryChannelBannerMessage(channelIdx, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int errorCode, final Object responseObj) {
                            bannerLoading = false;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //activity is destroyed
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    // Same handling as in onRefresh: a non-empty banner is stored,
                                    // an empty one removed, and failures leave the stored card
                                    // unchanged.
                                    if (errorCode == 1 && responseObj != null && responseObj instanceof BannerData) {
                                        BannerData bannerData = (BannerData) responseObj;
                                        if (bannerData.data != null && !bannerData.data.isEmpty()) {
                                            HomePageDataMgr.getInstance().setBannerCard(gender + "", bannerData);
                                        } else {
                                            HomePageDataMgr.getInstance().removeBannerCard(gender + "");
                                        }
                                        // Update Adapter
                                        adapter.notifyDataSetChanged();
                                        if (gender == 25) {
                                            RecyclerViewBanner.reportBanner(
                                                    5,
                                                    1,
                                                    "");
                                        } else {
                                            RecyclerViewBanner.reportBanner(
                                                    6,
                                                    1,
                                                    "");
                                        }
                                    }
                                }
                            });
                        }
                    });
                    HttpManager.send(msg);
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The latest state is kept for reportAlgData. The list counts as idle only in
                // SCROLL_STATE_IDLE.
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setListIdle(true);
                } else {
                    setListIdle(false);
                }
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging stops while a request is pending or after a result reported no more data.
                if (loading || !hasMore) {
                    return;
                }

                // On reaching the bottom, load status 0 is shown before the request is sent.
                // loadData(false) keeps the page count the data manager already holds.
                if (LoaderMoreHelper.isReachBottom(GenderVideoListActivity.this.recyclerView)) {
                    adapter.loadStatus = 0;
                    adapter.notifyDataSetChanged();
                    loadData(false);
                }
            }
        });

        emptyView = (TextView) findViewById(com.cmcm.homepage.R.id.video_empty);
        // Opening the screen from search reports an entry event once per onCreate.
        if (enterFrom == 1) {
            SearchDataReporter.reportEvent(1, "4", "", "");
        }
    }

    /**
     * Returns at once if a request is pending. With isAtFirst, the page count for this gender key
     * is reset to 1 before being read back, so a refresh always requests with offset 1. Otherwise
     * the offset is whatever count HomePageDataMgr holds for the key.
     */
    final void loadData(boolean isAtFirst) {
        if (loading) {
            return;
        }

        loading = true;

        if (isAtFirst) {
            HomePageDataMgr.getInstance().setPageCount("" + gender, 1);
        }

        int offset = HomePageDataMgr.getInstance().getPageCount("" + gender);

        // The male path takes neither enterFrom nor the gender key. All other genders pass both.
        if (gender == 25) {
            downloadWrapper.loadMaleVideos(messageHandler, isAtFirst, offset);
        } else {
            downloadWrapper.loadVideos(messageHandler, isAtFirst, offset, enterFrom, "" + gender);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (enterFrom == 1) {
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only search entries are timed. The time since the last resume is reported only when
        // positive.
        if (enterFrom == 1) {
            long time = System.currentTimeMillis() - resumeTime;
            if (time > 0) {
                SearchDataReporter.reportDuration(5, time);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sSelfCount--;

        // The adapter is unregistered from its gender key. Its data is cleared only when no other
        // listener remains under that key and this was the last live instance (sSelfCount reached
        // 0).
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeListener("" + gender, adapter);
            if (null == VideoListDownloadWrapper.getListener("" + gender)) {
                boolean reset = sSelfCount == 0;
                StringBuilder builder = new StringBuilder("GenderVideoListActivity :: ");
                builder.append("onDestroy() params: ");
                builder.append(" hashcode = ")
                        .append(this.hashCode())
                        .append(" sSelfCount = ")
                        .append(sSelfCount);
                if (adapter != null && reset) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Dropping queued messages discards any page result that arrives after destruction, along
        // with the isDestroyed check in the handler.
        if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);
    }
}
