/*
 * Shows a paged video list in a two-column RecyclerView with pull-to-refresh, and reports clicks
 * and visible items. Refreshes go from startCodeQuery or the swipe gesture into pullToRefresh and
 * then startQuery, which sets isQuerying and asks the download wrapper for a page, passing the
 * shared static mainHandler as the reply target. Replies with what 101 come back through that
 * handler, or through onHandleMessage, to handleQueryResult. It clears isQuerying, stops the
 * spinner, sets the adapter's pageIndex and may chain loadMore for the next page. Event-bus events
 * for banners, follow changes and refresh requests update the list while the fragment is
 * registered between onCreate and onDestroy.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.kinfoc.BaseTracerCacheImpl;
import com.cm.kinfoc.base.SensorsTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.FrillLiveFeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.adapter.MainVideoListAdapter;
import com.cmcm.cmlive.activity.event.RefreshEvent;
import com.cmcm.homepage.R;
import com.cmcm.homepage.bo.FeatureTagBo;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BannerCard;
import com.cmcm.homepage.view.card.GameBannerCard;
import com.cmcm.homepage.view.card.VideoFeatureOperationCard;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.OnTermConfirmCallback;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.adapter.FollowItemValue;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.tasksystem.banner.BannerData;
import com.torrovex.tasksystem.banner.BannerManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends HomeTabBaseFragment {

    public interface IVideoListFraCallBack {

    }

    /**
     * Runs on the looper passed in and forwards what 101 messages to the fragment in mRef. Because
     * the reference is weak, the static handler can outlive a destroyed fragment without keeping
     * it in memory.
     */
    public static class MainHandler extends Handler {

        /**
         * Stays null until setVideoListFragment is first called; handleMessage treats null and a
         * cleared reference the same way.
         */
        public WeakReference<VideoListFragment> mRef;

        public MainHandler(Looper looper) {
            super(looper);
        }

        public final void setVideoListFragment(VideoListFragment fra) {
            LogHelper.d(TAG, "MainHandler :: setVideoListFragment()");
            mRef = new WeakReference<VideoListFragment>(fra);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogHelper.d(TAG, "MainHandler :: handleMessage() msg = ["
                + (msg == null ? "null" : msg.what) + "]");
            if (msg == null) {
                return;
            }
            // With no fragment to deliver to, a reply must still reset
            // HomePageDataMgr.loadingFlag. If the flag stayed set with no cards, the next initData
            // would take the prefetch path: it would set isQuerying, show the spinner and start no
            // query.
            if (mRef == null || mRef.get() == null) {
                LogHelper.d(TAG, "MainHandler :: handleMessage() mRef == null || mRef.get() == null");
                if (msg.what == 101) {
                    if (msg.obj != null && msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo
                            && ((VideoListDownloadWrapper.MsgResultInfo) msg.obj).resultCode == 1) {
                        // On success the flag is cleared only when list "1" is empty. With cards
                        // present it stays set, so the next initData takes the prefetch path,
                        // shows the cards and clears the flag itself.
                        List<CardDataBO> mData = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.LIVE_ROOM, "1");
                        if ((mData == null || mData.isEmpty()) && HomePageDataMgr.getInstance().loadingFlag) {
                            HomePageDataMgr.getInstance().loadingFlag = false;
                        }
                    } else {
                        // This branch also runs when msg.obj is null or of another type, and the
                        // log line then prints no result code.
                        LogHelper
                            .d(TAG, "MainHandler :: handleMessage() (msg.obj).result = ["
                                + (msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo
                                    ? ((VideoListDownloadWrapper.MsgResultInfo) msg.obj).resultCode : "null")
                                + "]");
                        if (HomePageDataMgr.getInstance().loadingFlag) {
                            HomePageDataMgr.getInstance().loadingFlag = false;
                        }
                    }
                }
                return;
            }
            VideoListFragment fra = mRef.get();
            // If the fragment's activity is gone, the message is dropped without touching the UI.
            if (!fra.isActivityAlive()) {
                LogHelper.d(TAG, "MainHandler :: handleMessage() isActivityAlive = false");
                return;
            }
            if (msg.what == 101) {
                fra.handleQueryResult(msg);
            }
        }
    }

    /**
     * Static and shared by every instance. onCreate points it at the newest fragment, and
     * onDestroy releases it only if it still points at the one being destroyed.
     */
    public static MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    static String TAG = "VideoListFragment";
    /**
     * Static, so the chosen filter carries over to new instances; getGenderType reads it on every
     * query.
     */
    public static GenderSelectDialog.GENDER selectedGender = GenderSelectDialog.GENDER.ALL;

    public HomePageFra homePageFragment;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    MainVideoListAdapter adapter;
    StaggeredGridLayoutManager staggeredLayoutManager;
    int scrollState;
    Activity activity;
    public int listType = 0;
    /**
     * initView hands this instance to the adapter, while startQuery and the click handler read the
     * field each time they run.
     */
    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();

    /**
     * Set to 1 only by a pullToRefresh that startCodeQuery did not start, and never reset;
     * startQuery sends it with every page request.
     */
    private int queryType = 0;
    /**
     * Filled without duplicates by the banner scroll callback and emptied by onReport once
     * reported, so each report covers the videos paged through since the one before.
     */
    List<VideoDataInfo> selectedVideos = new ArrayList<>();
    private int lastPosition = -1;
    private ArrayList<FeatureTagBo> featureTags = new ArrayList<>();

    private AbsRecyclerViewAdapter.VideoAdapterListener videoAdapterListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public void onVideoClick(VideoDataInfo videoInfo, Bitmap tempBitmap, int pos) {
            LogHelper.d(TAG, "click video" + getThreadInfo());
            // A player opens only for a non-empty videoId. When isCommonsReady is true, the start
            // waits for the term-confirm callback and is posted to uiHandler from onConfirm;
            // otherwise the player starts at once.
            if (!TextUtils.isEmpty(videoInfo.videoId))  {
                if (isCommonsReady()) {
                    CalvaTraClient.getInstance().
                        liveInterface.setTermConfirmCallback(new OnTermConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            uiHandler.post(playVideo(true, videoInfo, tempBitmap));
                        }

                        // The only caller passes true, so the runnable always starts the player.
                        private Runnable playVideo(final boolean jumpMode, final VideoDataInfo videoInfo, final Bitmap tempBitmap) {
                            return new Runnable() {
                                @Override
                                public void run() {
                                    if (jumpMode) {
                                        CMVideoPlayerFragment.startPlayer(activity,
                                            videoInfo, downloadWrapper, tempBitmap, 1, -1, (byte) 1,
                                            (byte) 1);
                                    }
                                }
                            };
                        }
                    });
                } else {
                    CMVideoPlayerFragment.startPlayer(activity,
                        videoInfo, downloadWrapper, tempBitmap, 1, -1, (byte) 1,
                        (byte) 1);
                }
            }
            // Click reporting runs whether or not a player was started, and builds the track id
            // from the adapter position pos.
            if (videoInfo != null) {
                final byte index = PostALGDataUtil.getVideoIndex(videoInfo, (byte) 0);
                final byte operation = (byte) 2;
                final byte module = (byte) 2;
                int tabId = 1;
                String recoId = videoInfo.recoId;
                String propId = videoInfo.propId;
                String trackId = PostALGDataUtil.getPositionId("1", pos); //点位
                final int source = PostALGDataUtil.getSource(videoInfo);
                final byte tabType = PostALGDataUtil.getTabType(videoInfo);
                dataUtil.reportVideoClick("VideoListFragment", tabId, recoId, propId, trackId, operation, source, tabType, index,
                    module);

            }
        }
    };

    public VideoListFragment() {
        LogHelper.d(VideoListFragment.TAG, "VideoListFragment()" + getThreadInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "onCreate()" + getThreadInfo());
        // Pairs with unregister in onDestroy; the onEventMainThread methods below receive the
        // events.
        EventBus.getDefault().register(this);
        // Makes this instance the target of replies to queries; an older instance stops receiving
        // them.
        mainHandler.setVideoListFragment(this);
        // handleQueryResult measures from this moment to the first reply and reports the time
        // once.
        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreateView()" + getThreadInfo());
        // The root view is kept while the fragment lives, so initView runs once per instance, but
        // initData runs on every onCreateView.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_video_feature_list, container, false);
            initView(this.rootView);
        }
        initData(savedInstanceState);
        return this.rootView;
    }

    private void initView(View view) {
        LogHelper.d(TAG, "initView" + getThreadInfo());
        this.activity = getActivity();
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The feature-specific setup applies only when the layout inflates the
        // MySwipeRefreshLayout subclass.
        if (swipeRefreshLayout instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) swipeRefreshLayout).setFromFeature();
            ((MySwipeRefreshLayout) swipeRefreshLayout).setEnabled(true);
            ((MySwipeRefreshLayout) swipeRefreshLayout).setRefreshEnable(true);
        }
        // This listener fires for the user's swipe. startCodeQuery shows the spinner itself and
        // calls pullToRefresh directly, because a programmatic setRefreshing(true) does not invoke
        // this listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.adapter = new MainVideoListAdapter(this.activity);
        this.adapter.downloadWrapper = downloadWrapper;
        this.adapter.videoAdapterListener = this.videoAdapterListener;
        this.adapter.pageShowListener = pageShowListener;
        // Operation-card clicks are reported with the same fields as video clicks, but they open
        // nothing.
        this.adapter.operationClick = new VideoFeatureOperationCard.OnOperationClick() {
            @Override
            public void onOperation(VideoDataInfo infoItem, int pos) {
                if (infoItem != null) {
                    final byte index = PostALGDataUtil.getVideoIndex(infoItem, (byte) 0);
                    final byte operation = (byte) 2;
                    final byte module = (byte) 2;
                    int tabId = 1;
                    String recoId = infoItem.recoId;
                    String propId = infoItem.propId;
                    String trackId = PostALGDataUtil.getPositionId("1", pos);   //点位
                    final int source = PostALGDataUtil.getSource(infoItem);
                    final byte tabType = PostALGDataUtil.getTabType(infoItem);
                    dataUtil.reportVideoClick("VideoListFragment", tabId, recoId, propId, trackId, operation, source, tabType, index,
                        module);
                }
            }
        };
        this.adapter.scrollCallback = new GameBannerScrollCallback() {
            @Override
            public void onPageScroll(VideoDataInfo videoInfo) {
                if (!selectedVideos.contains(videoInfo)) {
                    selectedVideos.add(videoInfo);
                }
            }
        };

        // Registers the adapter for data updates on list "1"; onDestroy removes it.
        VideoListDownloadWrapper.addDataListener("1", this.adapter);
        // One build uses a plain grid. The other uses a staggered grid with GAP_HANDLING_NONE,
        // which does not rebalance spans by itself, so the scroll listener invalidates span
        // assignments when scrolling stops near the top.
        if (!CommonsSDK.isFrillProduct()) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
            this.recyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
        } else {
            this.staggeredLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            this.staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            this.recyclerView.setLayoutManager(this.staggeredLayoutManager);
            this.recyclerView.addItemDecoration(new FrillLiveFeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
        }
        this.recyclerView.setAdapter(this.adapter);
        // With no item animator, the frequent notifyDataSetChanged calls redraw items without
        // change animations.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                VideoListFragment.this.scrollState = newState;
                // State 0 is SCROLL_STATE_IDLE. On idle the fragment reports once and schedules
                // visibility reporting with true; while the list is dragging or settling it
                // schedules it with false.
                if (newState == 0) {
                    if (CommonsSDK.isFrillProduct()) {
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        int[] lastVisiblePositions = new int[2];
                        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                        int[] firstVisiblePositions = new int[2];
                        layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
                        // Only the first span's position is checked: a value of 0 or 1 there means
                        // the top is in view, so spans are reassigned to close any gap left above.
                        if (firstVisiblePositions[0] == 0 || firstVisiblePositions[0] == 1) {
                            VideoListFragment.this.staggeredLayoutManager.invalidateSpanAssignments();
                        }
                    }

                    new BaseTracerCacheImpl("kewl_30002").report();
                    scheduleReport(true);
                } else {
                    scheduleReport(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the list reaches the bottom, no query is running and
                // the last reply had more. The adapter's pageIndex goes to 0 before the request,
                // to 1 on success and to 2 on failure.
                if (!VideoListFragment.this.isQuerying && !hasNoMore && LoaderMoreHelper.isScrolledToBottom(VideoListFragment.this.recyclerView)) {
                    int pageCount = HomePageDataMgr.getInstance().getPageCount("1");
                    // A stored page count of 1 means no page beyond the first is requested from
                    // here.
                    if (pageCount != 1) {
                        VideoListFragment.this.adapter.pageIndex = 0;
                        VideoListFragment.this.adapter.notifyDataSetChanged();
                        // Asks for the page at the stored page count, 30 items, sub index 4,
                        // fromHead false, so its reply does not chain loadMore.
                        startQuery(false, pageCount, 30, 4);
                    }
                }
            }
        });

        // Keeps the host page fragment when the live interface returns one of type HomePageFra;
        // otherwise the field is left as it was.
        Fragment fra =
            CalvaTraClient.getInstance().liveInterface.getFragment(activity);
        if (fra != null && fra instanceof HomePageFra) {
            homePageFragment = (HomePageFra) fra;
        }
    }

    private void initData(Bundle savedInstanceState) {
        LogHelper.d(VideoListFragment.TAG, "initData() savedInstanceState = [" + savedInstanceState + "]" + getThreadInfo());
        // A restored instance whose static card list already has items only redraws. Any other
        // case starts up after the refresh layout is laid out.
        if (savedInstanceState != null && adapter != null && MainVideoListAdapter.getLiveRoomCards() != null && MainVideoListAdapter.getLiveRoomCards().size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            // Posting to the view runs the block later on the UI thread, once the layout can show
            // the spinner.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        LogHelper.d(TAG, "initData - post " + getThreadInfo());
                        beginStartup();

                        List<CardDataBO> data = MainVideoListAdapter.getLiveRoomCards();
                        boolean hasPreFetchFeature = HomePageDataMgr.getInstance().loadingFlag;
                        LogHelper.d(TAG, "VideoListFragment :: initData() data = " + (data == null ? " null " : data.size())
                            + " mbQuerying = " + isQuerying + " hasPreFetchFeature = " + hasPreFetchFeature);
                        // Four cases. Cards plus prefetch flag: no new refresh, loadMore fetches
                        // page 2 if the count is 2, and startup finishes. Cards without the flag:
                        // a refresh query. No cards plus the flag: set isQuerying and keep the
                        // spinner on until the prefetch reply reaches handleQueryResult. No cards
                        // and no flag: a refresh query.
                        if (data != null && !data.isEmpty()) {
                            if (hasPreFetchFeature) {
                                isQuerying = false;
                                loadMore();
                                swipeRefreshLayout.setRefreshing(false);
                                scheduleReport(true);
                                finishStartup();
                            } else {
                                startCodeQuery(7);
                            }
                        } else {
                            if (hasPreFetchFeature) {
                                isQuerying = true;
                                swipeRefreshLayout.setRefreshing(true);
                            } else {
                                startCodeQuery(7);
                            }

                        }
                        // The prefetch flag is used once; clearing it makes later calls go through
                        // startCodeQuery.
                        if (hasPreFetchFeature) {
                            HomePageDataMgr.getInstance().loadingFlag = false;
                        }
                    }
                }
            });
            // Banner setup runs right away, not in the posted block.
            HomePageDataMgr.getInstance().setBannerCard("1", BannerManager.getInstance().bannerData);
            RecyclerViewBanner.updateState(100, 1, "");
            HomePageDataMgr.getInstance().setBannerCard("1", BannerManager.getInstance().getCachedBanner());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下拉刷新
     */
    final void pullToRefresh() {
        LogHelper.d(VideoListFragment.TAG, "VideoListFragment :: pullToRefresh()" + getThreadInfo());
        // pendingRefresh is true only when startCodeQuery started this call. It is read and
        // cleared here, so a swipe gesture alone sets queryType to 1.
        boolean isPendingRefresh = pendingRefresh.booleanValue();
        pendingRefresh = false;

        if (!isPendingRefresh) {
            queryType = 1;
        }
        LogHelper.d(VideoListFragment.TAG, "startQuery() params: type = [1], mbQuerying = [" + isQuerying + "]" + getThreadInfo());
        // A refresh always restarts at page count 1: it asks for 16 items, sub index 1, fromHead
        // true, so a successful reply chains loadMore. If a query is already running, only the
        // banners refresh.
        if (!isQuerying) {
            hasNoMore = false;
            HomePageDataMgr.getInstance().setPageCount("1", 1);
            startQuery(true, HomePageDataMgr.getInstance().getPageCount("1"), 16, 1);
        }

        BannerManager.getInstance().refreshBanners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 滑动刷新
     */
    @Override
    public final void refreshData(boolean autoRefresh) {

        // Does nothing before the view exists or while the spinner shows.
        if (this.recyclerView == null || this.swipeRefreshLayout == null) {
            return;
        }

        if (this.swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // An automatic refresh scrolls to the top first; the query then goes through
        // startCodeQuery with type 3.
        if (autoRefresh) {
            this.recyclerView.scrollToPosition(0);
        }

        startCodeQuery(3);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(TAG, "onStart" + getThreadInfo());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        RecyclerView.ViewHolder vh = null;
        // Position 0 can hold a banner or game banner card, and its autoplay follows visibility.
        // If position 0 is not laid out, findViewHolderForAdapterPosition returns null and nothing
        // is toggled.
        if (adapter != null && adapter.getItemCount() > 0) {
            vh = recyclerView.findViewHolderForAdapterPosition(0);
            if (vh instanceof BannerCard.BannerCardHolder) {
                ((BannerCard.BannerCardHolder) vh).setPlaying(isVisibleToUser);
            }
            if (vh instanceof GameBannerCard.GameBannerCardHolder) {
                ((GameBannerCard.GameBannerCardHolder) vh).banner.setPlaying(isVisibleToUser);
            }
        }
        if (isVisibleToUser) {
            // Marks page 100 as current only when the fragment becomes visible; hiding it changes
            // nothing here.
            PostALGDataUtil.setCurrentPage(100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d(TAG, "onResume" + getThreadInfo());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.d(TAG, "onPause" + getThreadInfo());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d(TAG, "onStop" + getThreadInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.d(TAG, "onDestroy" + getThreadInfo());
        EventBus.getDefault().unregister(this);
        // The handler and list "1" are the newest fragment's (see onCreate): an older home's
        // fragment that goes after it leaves them to it.
        boolean newest = mainHandler != null && mainHandler.mRef.get() == this;
        if (newest) {
            mainHandler.setVideoListFragment(null);
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Shared config "1" is removed only when the state was not saved and this is still the
        // newest instance, so a restored or newer fragment keeps the list.
        if (adapter != null && !hasSavedState && newest) {
            adapter.dataHelper.removeConfig("1");
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
        // Detaches this instance's adapter from list "1" updates, matching the registration in
        // initView.
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("1", this.adapter);
        }
        // If the view was never created, swipeRefreshLayout is null here and is skipped.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final void initData() {
        // Sets the key under which the base class files this fragment's reports.
        reportKey = "VideoListFragment";
    }

    @Override
    public final void onReport(PostALGDataUtil dataUtil) {
        // Runs only once the view exists; until then selectedVideos keeps growing and is reported
        // later.
        if (recyclerView != null && adapter != null) {
            dataUtil.reportVisibleItems(scrollState, recyclerView, MainVideoListAdapter.getHomeCards(), "VideoListFragment");
            dataUtil
                .reportVisibleCards("1", scrollState, recyclerView, MainVideoListAdapter.getHomeCards(),
                    1, (byte) 0, "VideoListFragment");
            // Sends one show event for each non-null selected video, then the list as a whole,
            // then clears it so the same videos are not reported again.
            List<VideoDataInfo> videos = selectedVideos;
            int i = 0;
            if (videos != null) {
                while (i < videos.size()) {
                    if (videos.get(i) != null) {
                        dataUtil.reportVideoShow(videos.get(i).algSource, videos.get(i).recoId, videos.get(i).algType, videos.get(i).algExtra, "VideoListFragment");
                    }
                    i++;
                }
            }
            dataUtil.reportVideoList("1", selectedVideos, 110, (byte) 0, "VideoListFragment");
            if (selectedVideos != null) {
                selectedVideos.clear();
            }
        }
    }

    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            // Uses the same pageIndex value as a successful query reply.
            adapter.pageIndex = 1;
        }
    }

    @Override
    public final void requestData() {
        refreshData(true);
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // A second path to handleQueryResult besides MainHandler, for messages the base class
        // receives.
        handleQueryResult(msg);
    }

    /************************************************************************************************
     *  查询
     ************************************************************************************************/

    boolean isQuerying = false; // 正在查询状态
    boolean hasNoMore = false;
    private Boolean pendingRefresh = false;

    /**
     * The type is only logged. The call is ignored while the spinner shows or a query runs;
     * otherwise it flags pendingRefresh so pullToRefresh keeps queryType, and shows the spinner
     * itself.
     */
    public final void startCodeQuery(int type) {
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (isQuerying) {
            return;
        }
        pendingRefresh = true;
        swipeRefreshLayout.setRefreshing(true);
        pullToRefresh();
        LogHelper.d(VideoListFragment.TAG, "startCodeQuery() params: type = [" + type + "]");
    }

    /*
     * 开始 query
     * @param pageIndex 分页pageIndex
     */
    final public void startQuery(boolean fromHead, int pageIndex, int num, int subIdx) {
        // At most one query is in flight. isQuerying is cleared only in handleQueryResult, so each
        // call made before then returns here.
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        // The reply is sent to the static mainHandler, which reaches whichever instance last ran
        // onCreate.
        downloadWrapper.queryMainPage(mainHandler, fromHead, pageIndex, num, subIdx, queryType, getGenderType(),
            dataRequestCallback);
    }

    private static int getGenderType() {
        // MALE gives 2 and FEMALE gives 3; ALL, any other value or null gives 1.
        if (selectedGender == null) {
            return 1;
        }
        switch (selectedGender) {
            case MALE:
                return 2;
            case FEMALE:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Chains the next page only when the stored page count is exactly 2, for example right after a
     * successful refresh or startup with cached cards.
     */
    final void loadMore() {
        if (isQuerying || hasNoMore) return;
        int pageCount = HomePageDataMgr.getInstance().getPageCount("1");
        if (pageCount == 2) {
            startQuery(false, pageCount, 30, 4);
        }
    }

    @Override
    public final boolean needsStartupWait() {
        // Startup is held open until finishStartup runs, either from handleQueryResult or from the
        // prefetch path in initData.
        return true;
    }

    @Override
    public final String getStartupName() {
        return "home_feature";
    }

    public void onEventMainThread(FollowItemValue bo) {
        // Any follow change redraws the list so the cards show the new state.
        if (bo == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(BannerData card) {
        if (!isActivityAlive()) {
            return;
        }
        if (card == null || card.data == null) {
            return;
        }
        // A banner with items replaces card "1" and updates the banner state; an empty one removes
        // the card. A null banner or null data changes nothing.
        if (card.data.size() > 0) {
            HomePageDataMgr.getInstance().setBannerCard("1", card);
            RecyclerViewBanner.updateState(100, 1, "");
        } else {
            HomePageDataMgr.getInstance().removeBannerCard("1");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private long startTime; // onCreate 时的时间戳
    private boolean hasReportedStartTime = false; // 是否已经上报过秒开时间

    private void handleQueryResult(Message msg) {
        // Reports the time from onCreate to the first reply once. The costTime > 0 check skips a
        // zero or negative span, for example when the clock moved back.
        if (!hasReportedStartTime && startTime != 0) {
            // 计算从创建到首次结果的耗时，上报
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime > 0) {
                new SensorsTracerImpl("kewl_videolist_start_time").
                    addLongProperty("init_time", costTime).track2();
            }
            hasReportedStartTime = true;
        }
        // The spinner stops and querying ends on every reply, success or failure, so the next
        // scroll or refresh can query again.
        finishStartup();
        isQuerying = false;
        swipeRefreshLayout.setRefreshing(false);
        LogHelper.d(VideoListFragment.TAG, "onQueryMainPageInfo()" + getThreadInfo());
        if (msg != null && msg.obj != null) {
            // The cast expects msg.obj to be a MsgResultInfo; a null object or null message only
            // updates the state above.
            VideoListDownloadWrapper.MsgResultInfo result = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
            if (result.data == null) {
                NetworkToastHelper.getInstance().showNetworkErrorToast();
            }
            // On success hasNoMore follows the reply. For example, a refresh reply with hasMore
            // true leaves hasNoMore false, and because it came from the head, loadMore then asks
            // for page 2 when the stored count is 2.
            if (result.resultCode == 1) {
                hasNoMore = !result.hasMore;
                adapter.pageIndex = 1;
                adapter.notifyDataSetChanged();
                if (result.fromHead) {
                    loadMore();
                }
            } else {
                // On failure pageIndex becomes 2. The error toast shows only for head queries
                // while the fragment is attached to an activity.
                adapter.pageIndex = 2;
                adapter.notifyDataSetChanged();
                if (result.fromHead && this.getActivity() != null) {
                    NetworkToastHelper.getInstance().showNetworkErrorToast();
                }
            }
            // Visible-item reporting is scheduled only while the fragment is resumed.
            if (isResumed()) {
                scheduleReport(true);
            }
        }
    }

    public final void setVideoListWrapper(VideoListDownloadWrapper videoListWrapper) {
        LogHelper.d(TAG, "setVideoListWrapper() params: videoListWrapper = [" + videoListWrapper + "]");
        // A null argument gets a fresh wrapper, so this method never leaves the field null.
        if (videoListWrapper != null) {
            this.downloadWrapper = videoListWrapper;
        } else {
            this.downloadWrapper = new VideoListDownloadWrapper();
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event == null) {
            return;
        }
        // Refresh events scroll to the top and refresh, but only while the activity is alive.
        if (isActivityAlive()) {
            this.refreshData(true);
        }
    }
}
