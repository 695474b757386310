/*
 * Shows the home tab's follow list as a two-column grid and keeps it filled, refreshed and
 * reported. A full refresh goes through FollowDataManager, whose loaded cards are sorted by type
 * into HomePageDataMgr under the "10" key that the adapter reads. Paging at the list's end goes
 * through VideoListDownloadWrapper, and its replies come back to the shared handler as message 101
 * or 102. The isQuerying flag is shared by refresh and paging, so only one request runs at a time.
 * When scrolling stops, the first fully visible video card plays muted in the one reused player,
 * and play counts, shown feed ids and card shows are reported on stop, refresh, destroy or idle.
 */
package com.cmcm.user;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.SwitchAccountEvent;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.dynamic.model.RefreshFollowEvent;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.DynamicCommentHelper;
import com.cmcm.homepage.view.card.InsVideoCard;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.ShortVideoCard;
import com.cmcm.kewlplayer.IKewlPlayerCallback;
import com.cmcm.kewlplayer.IKewlPlayerLoadingCallback;
import com.cmcm.kewlplayer.KewlPlayerVideoHolder;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.OnTermConfirmCallback;
import com.cmcm.search.view.SearchSwipeRefreshLayout;
import com.cmcm.shortvideo.presenter.ShortVidReporter;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.adapter.VideoFollowAdapter;
import com.cmcm.user.follow.bean.FollowData;
import com.cmcm.user.follow.impl.FollowBatchRequestCommand;
import com.cmcm.user.follow.impl.FollowFeedRequestCommand;
import com.cmcm.user.follow.listener.DataRequestListener;
import com.cmcm.user.follow.manager.FollowDataManager;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.user.topic.util.TopicUtil;
import com.cmcm.util.FollowReportUtil;
import com.cmcm.view.DetachedImageView;
import com.cmcm.view.ServerFrescoImage;
import com.cmcm.view.VisibilityFrameLayout;
import com.ralviria.recordlib.service.util.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoFollowFra extends HomeTabBaseFragment {
    private static final String KEY_SHOW_POSITION = "show_position";
    /** The page's position among the home tabs, from the arguments; 0 is the first tab. */
    int showPosition;
    private static final String TAG = "VideoFollowFra";

    /**
     * Style bytes that are given to the adapter and passed to the player on every click; both
     * become 6 when ApplicationDelegate reports the feature enabled for this activity.
     */
    byte videoStyleA;
    byte videoStyleB;

    /**
     * Sends the like report through FollowReportUtil with the caller's source and content bytes
     * unchanged.
     */
    public static void reportFollowEvent(int source, byte content) {
        FollowReportUtil.reportFollowLike(source, content);
    }

    /**
     * Sends the comment report through FollowReportUtil with the caller's source and content bytes
     * unchanged.
     */
    public static void reportFollowAction(int source, byte content) {
        FollowReportUtil.reportFollowComment(source, content);
    }

    /** The like report under the name the comment page sends a taken-back like by. */
    public static void reportCancelLike(int source, byte content) {
        reportFollowEvent(source, content);
    }

    /** The comment report under the name the comment page sends it by. */
    public static void reportComment(int source, byte content) {
        reportFollowAction(source, content);
    }

    /**
     * Builds the fragment with its tab position stored in the arguments, so onCreate can read it
     * back into showPosition even after the system recreates the fragment.
     */
    public static VideoFollowFra newInstance(int position) {
        VideoFollowFra fra = new VideoFollowFra();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SHOW_POSITION, position);
        fra.setArguments(bundle);
        return fra;
    }

    private View mTitleView;

    private SwipeRefreshLayout swipeRefresh;

    RecyclerView recyclerView;
    VideoFollowAdapter adapter;
    private View noVideoContainer;
    private TextView followTip;
    private ServerFrescoImage starLogo;

    /**
     * Runs the paging queries and is also handed to the player screen on a video click.
     */
    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();

    /**
     * isQuerying is set before any refresh or page query and cleared when its reply lands, so a
     * second request is refused while one runs; isLiveHasNext decides whether the next end-of-list
     * hit asks for video pages or feed pages.
     */
    boolean isQuerying, isLiveHasNext;

    /**
     * Last scroll state from the scroll listener, passed to the show reports in onReport.
     */
    int scrollState;

    /**
     * Receives the replies of the download wrapper and FollowDataManager, which are both given
     * this handler. It also runs the player and term-confirm callbacks that are posted to it, on
     * the Looper of the thread that built the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // A reply that lands after the fragment is gone still clears isQuerying, so a later
            // refresh is not blocked by a request that will never be handled.
            if (message == null || !isFragmentAlive()) {
                isQuerying = false;
                return;
            }
            LogHelper.d(TAG, "handleMessage" + getThreadInfo());
            switch (message.what) {
                case 101:
                    parseVideoReq(message);
                    break;
                case 102:
                    parseFeedReq(message);
                    break;
            }
        }
    };

    /**
     * Handles a feed page reply. The spinner and the footer state are reset before the result is
     * checked, so a failed or empty reply still ends the loading state.
     */
    private void parseFeedReq(Message message) {
        isQuerying = false;
        swipeRefresh.setRefreshing(false);
        adapter.loadState = 1;
        adapter.notifyDataSetChanged();
        if (message == null || message.obj == null) {
            return;
        }
        VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) message.obj;
        // The page index moves on only for a successful reply that has data. For example, index 2
        // becomes 3, and an empty page leaves it at 2 so the same page is asked for again.
        if (msgResultInfo.data != null && msgResultInfo.resultCode == 1) {
            if (msgResultInfo.hasData) {
                feedPageIndex++;
                needsReport = true;
                scheduleReport(true);
            }
            LogHelper.d(TAG, "parseFeedReq() mFeedPageIndex = [" + feedPageIndex + "] mHasData = [" + msgResultInfo.hasData + "]");
        }
    }

    /**
     * Handles a video page reply in the same way as parseFeedReq, but records whether more video
     * pages exist instead of counting pages.
     */
    private void parseVideoReq(Message message) {
        isQuerying = false;
        swipeRefresh.setRefreshing(false);
        adapter.loadState = 1;
        adapter.notifyDataSetChanged();
        if (message == null || message.obj == null) {
            return;
        }
        VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) message.obj;
        if (msgResultInfo.resultCode != 1 || msgResultInfo.data == null) {
            // Only a failed head request by a logged-in user shows the network toast; failed tail
            // pages fail silently.
            if (msgResultInfo.fromHead && AccountManager.getInstance().isLoggedIn()) {
                NetworkToastHelper.getInstance().showNetworkErrorToast();
            }
            return;
        }
        // When hasMore turns false, the next bottom hit in the scroll listener switches from video
        // paging to feed paging.
        isLiveHasNext = msgResultInfo.hasMore;
        LogHelper.d(TAG, "parseVideoReq() isLiveHasNext = [" + isLiveHasNext + "]");
        needsReport = true;
        scheduleReport(true);
    }

    /**
     * Next feed page to ask for. pullToRefresh resets it to 1 and moves it to 2 when the refresh
     * itself brought feed cards.
     */
    int feedPageIndex = 1;
    private FollowDataManager followDataManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d(TAG, "onCreate" + getThreadInfo());
        Bundle arguments = getArguments();
        if (arguments != null) {
            showPosition = arguments.getInt(KEY_SHOW_POSITION);
        }
        EventBus.getDefault().register(this);

        followDataManager = new FollowDataManager(handler);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused when it already exists, so the views, adapter and listeners are built
        // only once per fragment instance, even when onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_video_follow_new, null);
            LogHelper.d(TAG, "initView" + getThreadInfo());
            if (ApplicationDelegate.getInstance().isEnabled(activity)) {
                videoStyleA = 6;
                videoStyleB = 6;
            }
            adapter = new VideoFollowAdapter(activity, downloadWrapper);
            adapter.videoStyleA = videoStyleA;
            adapter.videoStyleB = videoStyleB;
            // Card callbacks: event 14 redraws the whole list, and updates at position 1 that
            // carry a FeedBO record its feed id once in reportedIds.
            adapter.cardListener = new OnCardListener() {
                @Override
                public final void onCardEvent(byte event, Object data, int position) {
                    if (event == 14) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public final void onCardUpdate(int pos, CardDataBO info) {
                    if (pos == 1 && info != null && info.extra != null && info.extra instanceof FeedBO) {
                        FeedBO feedInfo = (FeedBO) info.extra;
                        // reportedIds is a list, so the contains check is what keeps each feed id
                        // counted once between two reports.
                        if (!TextUtils.isEmpty(feedInfo.feedId) && !reportedIds.contains(feedInfo.feedId)) {
                            reportedIds.add(feedInfo.feedId);
                        }
                    }
                }
            };

            mTitleView = rootView.findViewById(R.id.follow_title_tv);
            if (showPosition == 0) {
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }

            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            // Pull-to-refresh is switched on only when the layout is a SearchSwipeRefreshLayout.
            if (swipeRefresh instanceof SearchSwipeRefreshLayout) {
                ((SearchSwipeRefreshLayout) swipeRefresh).setRefreshEnable(true);
                swipeRefresh.setEnabled(true);
            }
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    pullToRefresh();
                }
            });
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            noVideoContainer = rootView.findViewById(R.id.no_video_container);
            followTip = (TextView) rootView.findViewById(R.id.follow_tip);
            starLogo = (ServerFrescoImage) rootView.findViewById(R.id.star_logo);

            // Registers the adapter for download data under the same "10" key used with
            // HomePageDataMgr; onDestroy removes it again.
            VideoListDownloadWrapper.addDataListener("10", adapter);

            adapter.pageShowListener = pageShowListener;
            adapter.videoListener = videoListener;
            // The casts to LinearLayoutManager in the scroll listener hold because
            // GridLayoutManager extends it.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
            // With no item animator, the many notifyDataSetChanged calls redraw without change
            // animations.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                    // Paging, autoplay and show reporting all wait for the scroll to come to rest;
                    // while it moves, reporting is turned off in the else branch.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        int itemCount = recyclerView.getLayoutManager().getItemCount();
                        // The bottom counts as reached only when the very last adapter position is
                        // visible.
                        if (lastPos == itemCount - 1) {
                            // Follow videos are paged first. Once the server reports no more
                            // pages, loading moves on to feed pages. That second stage is limited
                            // to the CalvaTra product and to accounts without the privilege.
                            if (isLiveHasNext) {
                                // The loading footer shows even when a request is already out and
                                // no new one is sent.
                                adapter.loadState = 0;
                                adapter.notifyDataSetChanged();
                                // Uses the page count that pullToRefresh advanced. For example, a
                                // stored count of 3 sends a query with 3.
                                int pageCount = HomePageDataMgr.getInstance().getPageCount("10");
                                if (!isQuerying) {
                                    isQuerying = true;
                                    downloadWrapper.queryFollowVideo(handler, pageCount, 1);
                                }
                            } else {
                                if (!CommonsSDK.isCalvaTraProduct()) {
                                    return;
                                }
                                if (AccountManager.getInstance().hasPrivilege()) {
                                    return;
                                }
                                adapter.loadState = 0;
                                adapter.notifyDataSetChanged();
                                if (!isQuerying) {
                                    isQuerying = true;
                                    downloadWrapper.queryFeedFollow(handler, feedPageIndex);
                                }
                            }
                        }

                        // Play the first fully visible video card
                        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // The list's own visible height is the bound that a child must lie within
                        // to count as fully shown.
                        Rect visibleRect = new Rect();
                        recyclerView.getGlobalVisibleRect(visibleRect);

                        CardDataBO curInfo;
                        // position follows the child index from the first visible item. The loop
                        // stops at the last child or at the end of the adapter, so the card list
                        // lookup below stays in range.
                        for (int i = 0, size = recyclerView.getChildCount(), position; (position = i + first) >= 0 && position < itemCount && i < size; i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child != null) {
                                int childTop = child.getTop();
                                int childBottom = child.getBottom();
                                // Child edges are relative to the list, so a card qualifies when
                                // both its top and bottom are inside 0 to the visible height. For
                                // example, with height 1000 a card from 400 to 900 plays, while
                                // one from 800 to 1100 is skipped.
                                if ((childTop >= 0 && childTop <= visibleRect.height()) && (childBottom > 0 && childBottom <= visibleRect.height())) {
                                    RecyclerView.ViewHolder vh = VideoFollowFra.this.recyclerView.findViewHolderForLayoutPosition(position);
                                    // Autoplay runs only when NetworkUtil reports network type 1.
                                    if (NetworkUtil.getNetworkType(getActivity()) == 1) {
                                        if (vh instanceof InsVideoCard.InsVideoCardHolder || vh instanceof ShortVideoCard.ShortVideoCardHolder) {
                                            curInfo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "10").get(position);
                                            if (vh instanceof InsVideoCard.InsVideoCardHolder) {
                                                playVideoInView(((InsVideoCard.InsVideoCardHolder) vh).insVideoParent, ((InsVideoCard.InsVideoCardHolder) vh).ivVideoResume, ((InsVideoCard.InsVideoCardHolder) vh).progressVideoLoad, ((FeedBO) curInfo.extra).videoUrl);
                                            } else {
                                                playVideoInView(((ShortVideoCard.ShortVideoCardHolder) vh).insVideoParent, ((ShortVideoCard.ShortVideoCardHolder) vh).videoResumeImg, ((ShortVideoCard.ShortVideoCardHolder) vh).progressVideoLoad, ((FeedBO) curInfo.extra).videoUrl);
                                                // Autoplays of type 4 cards are counted per videoId.
                                                // A second autoplay of the same id stores 2, and
                                                // onStop sends and clears these counts.
                                                if (curInfo.extra != null && curInfo.type == 4) {
                                                    String key = ((FeedBO) curInfo.extra).videoId;
                                                    if (playCounts.containsKey(key)) {
                                                        Integer integer = playCounts.get(key);
                                                        playCounts.put(key, integer + 1);
                                                    } else {
                                                        playCounts.put(key, 1);
                                                    }
                                                }
                                            }
                                            // Only the first fully visible video card plays; later
                                            // ones are not checked.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Marks a show report as due and schedules it, once per stop of the
                        // scroll; onReport clears the mark after it sends.
                        needsReport = true;
                        scheduleReport(true);
                    } else {
                        needsReport = false;
                        scheduleReport(false);
                    }
                }

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        LogHelper.d(TAG, "onCreateView" + getThreadInfo());
        return rootView;
    }

    /**
     * Starts a full reload of the follow list. The count of shown feed ids is reported and cleared
     * first, even when the reload is then refused because a query is running.
     */
    public final void pullToRefresh() {
        LogHelper.d(TAG, "pullToRefresh() isQuerying: " + isQuerying + getThreadInfo());
        BaseTracer baseTracer = new BaseTracerImpl("kewl_moments_list");
        baseTracer.set("count1", reportedIds.size());
        baseTracer.report();
        reportedIds.clear();

        if (isQuerying) {
            return;
        }
        isQuerying = true;

        showLoadingDialog();

        // Resets the shared comment helper so state from the old list does not carry into the new
        // one.
        DynamicCommentHelper.reset();

        // The listener is replaced on every refresh, so only the latest one receives the loaded
        // cards.
        followDataManager.callback = dataRequestCallback;
        followDataManager.listener = new DataRequestListener() {
            @Override
            public void onDataLoaded(ArrayList<CardDataBO> list, boolean fromCache) {
                // The loading dialog is closed before the liveness check, so it does not stay up
                // when the fragment has gone.
                dismissLoadingDialog();
                if (!isFragmentAlive()) {
                    return;
                }
                LogHelper.d(TAG, " onDataRequestResult() params: list = [" + list.size() + "]" + getThreadInfo());
                if (activity instanceof BaseActivity) {
                    // Without a network the old list is kept as it is and only the refresh state
                    // is ended.
                    if (!((BaseActivity) activity).checkNetworkReady()) {
                        isQuerying = false;
                        swipeRefresh.setRefreshing(false);
                        return;
                    }
                }
                // Old cards are cleared only now, after the new result has arrived, so the list is
                // not empty while the request runs.
                VideoFollowAdapter.clearData();
                feedPageIndex = 1;
                ArrayList<CardDataBO> copyList = new ArrayList<>();
                copyList.addAll(list);

                boolean isFeedAdd = false;
                for (int i = 0; i < copyList.size(); i++) {
                    CardDataBO curInfo = copyList.get(i);
                    if (curInfo != null) {
                        // Cards of types 1031, 1047 and 1051 that carry extra data, and every 1063
                        // card, are appended straight to the "10" config's data list. The config
                        // is created on first use so the append cannot hit a null config.
                        if (curInfo.type == 1031) {
                            HomePageDataMgr dataMgr = HomePageDataMgr.getInstance();
                            if (curInfo.extra != null) {
                                BaseDataConfig config = dataMgr.configMap.get("10");
                                if (config == null) {
                                    config = new BaseDataConfig("10");
                                    dataMgr.configMap.put("10", config);
                                }
                                ((ArrayList) config.dataList).add(curInfo);
                            }
                        } else if (curInfo.type == 1) {
                            HomePageDataMgr dataMgr = HomePageDataMgr.getInstance();
                            if (dataMgr.configMap.get("10") == null) {
                                BaseDataConfig config = new BaseDataConfig("10");
                                dataMgr.configMap.put("10", config);
                            }
                            ArrayList<VideoDataInfo> videoList = curInfo.videos;
                            if (!videoList.isEmpty()) {
                                dataMgr.addVideo(HomePageDataMgr.DataType.HOME_PAGE, "10", videoList.get(0));
                            }
                        } else if (curInfo.type == 1003 || curInfo.type == 1004 || curInfo.type == 3 || curInfo.type == 4) {
                            HomePageDataMgr.getInstance().addCardData("10", curInfo);
                            isFeedAdd = true;
                        } else if (curInfo.type == 1047 || curInfo.type == 1051) {
                            HomePageDataMgr dataMgr = HomePageDataMgr.getInstance();
                            if (curInfo.extra != null) {
                                BaseDataConfig config = dataMgr.configMap.get("10");
                                if (config == null) {
                                    config = new BaseDataConfig("10");
                                    dataMgr.configMap.put("10", config);
                                }
                                ((ArrayList) config.dataList).add(curInfo);
                            }
                            if (curInfo.extra != null) {
                                // A topic show report is sent only when the card's extra yields a
                                // non-empty joined topic name.
                                String topicName = TopicUtil.getTopicNames((ArrayList) curInfo.extra);
                                if (!TextUtils.isEmpty(topicName)) {
                                    TopicUtil.report(2, 201, topicName, "0", 0, 0, "0");
                                }
                            }
                        } else if (curInfo.type == 1048) {
                            HomePageDataMgr.getInstance().addTopicCard("10", curInfo);
                        } else if (curInfo.type == 1049) {
                            FollowData info = (FollowData) curInfo.extra;
                            // A 1049 card whose FollowData type is "9" first removes any end
                            // marker already stored, then is added itself.
                            if (info != null && info.type.equals("9")) {
                                HomePageDataMgr.getInstance().removeEndMarker("10");
                            }
                            HomePageDataMgr.getInstance().addType1049Card("10", curInfo);
                        } else if (curInfo.type == 1063) {
                            HomePageDataMgr dataMgr = HomePageDataMgr.getInstance();
                            BaseDataConfig config = dataMgr.configMap.get("10");
                            if (config == null) {
                                config = new BaseDataConfig("10");
                                dataMgr.configMap.put("10", config);
                            }
                            ArrayList cardList = (ArrayList) config.dataList;
                            // The 1063 card is stored as a fresh CardDataBO with only its type
                            // set; the loaded card's other fields are not copied.
                            CardDataBO card = new CardDataBO();
                            card.type = 1063;
                            cardList.add(card);
                        }
                    }
                }

                // After sorting, the stored list is checked again: if it ends in a type 1049 card
                // with FollowData type "9", removeEndMarker is called on it.
                ArrayList<CardDataBO> dataList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "10");
                if (dataList != null && !dataList.isEmpty()) {
                    CardDataBO last = dataList.get(dataList.size() - 1);
                    if (last.type == 1049) {
                        FollowData info = (FollowData) last.extra;
                        if (info != null && info.type.equals("9")) {
                            HomePageDataMgr.getInstance().removeEndMarker("10");
                        }
                    }
                }
                if (isFeedAdd) {
                    feedPageIndex++;
                }
                isQuerying = false;
                swipeRefresh.setRefreshing(false);

                // When more video pages exist, the stored page count is raised by one before the
                // first bottom-hit query. For example, 1 becomes 2.
                isLiveHasNext = followDataManager.hasNextPage;
                if (isLiveHasNext) {
                    int pageStart = HomePageDataMgr.getInstance().getPageCount("10") + 1;
                    HomePageDataMgr.getInstance().setPageCount("10", pageStart);
                }

                LogHelper.d(TAG, "onDataRequestResult() isFeedAdd = [" + isFeedAdd + "] isLiveHasNext = [" + isLiveHasNext + "]");
                adapter.loadState = 1;
                adapter.notifyDataSetChanged();

                // An adapter with no items shows the empty-follow image and tip in place of the
                // list.
                if (adapter.getItemCount() == 0) {
                    starLogo.displayImageByTag("blankpages_follow_img.webp");
                    followTip.setText(getResources().getString(R.string.home_follow_empty_tip));
                    noVideoContainer.setVisibility(View.VISIBLE);
                } else {
                    noVideoContainer.setVisibility(View.GONE);
                }

                // A result served from cache can trigger one more, network refresh; isQuerying is
                // already clear at this point, so that refresh is not refused.
                if (fromCache && HomePageDataMgr.getInstance().getPreloadDataHelper().shouldRefresh()) {
                    refreshData();
                }
            }
        };
        // Resets the manager's state and command queue so each refresh starts from the first
        // command. The feed command is queued only for the CalvaTra product.
        followDataManager.cacheLoaded = false;
        followDataManager.pendingCount = 0;
        followDataManager.pendingCommands.clear();
        followDataManager.cardList.clear();
        followDataManager.dataMap.clear();
        followDataManager.pendingCommands.add(new FollowBatchRequestCommand());
        if (CommonsSDK.isCalvaTraProduct()) {
            followDataManager.pendingCommands.add(new FollowFeedRequestCommand());
        }
        followDataManager.sendRequests();
    }

    /**
     * Opens the player for a clicked video and sends the click report.
     */
    private AbsRecyclerViewAdapter.VideoAdapterListener videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public final void onVideoClick(final VideoDataInfo info, final Bitmap bitmap, int pos) {
            LogHelper.d(TAG, "click video" + getThreadInfo());
            if (!TextUtils.isEmpty(info.playUrl)) {
                // When the commons check passes, playback waits for the term confirmation; the
                // start is posted to the handler so it runs on the handler's thread.
                if (isCommonsReady()) {
                    CalvaTraClient.getInstance().liveInterface.setTermConfirmCallback(new OnTermConfirmCallback() {
                        @Override
                        public final void onConfirm() {
                            handler.post(() -> playIfConfirmed(true, info, bitmap));
                        }

                        private void playIfConfirmed(boolean confirm, VideoDataInfo info, Bitmap bitmap) {
                            if (confirm) {
                                CMVideoPlayerFragment.startPlayer(activity, info, downloadWrapper, (bitmap), 10, -1, videoStyleA, videoStyleB);
                            }
                        }
                    });
                } else {
                    CMVideoPlayerFragment.startPlayer(activity, info, downloadWrapper, (bitmap), 10, -1, videoStyleA, videoStyleB);
                }
            }

            if (info != null) {
                // The style flag is 7 for a video with a non-empty label and 0 otherwise.
                byte styleFlag = TextUtils.isEmpty(info.label) ? (byte) 0 : (byte) 7;
                dataUtil.reportClick(TAG, 2,
                        info.videoId, info.userId, PostALGDataUtil.formatPosition("10", pos), (byte) 4,
                        PostALGDataUtil.getVideoParam(info), PostALGDataUtil.getUserParam(info), styleFlag, (byte) 2);
            }
        }
    };

    /**
     * Set when a show report is due; onReport clears it after sending, so one report goes out per
     * stop of the scroll or per loaded result.
     */
    boolean needsReport = true;

    @Override
    public final void initData() {
        // Uses the tag as the key for this page's reports.
        reportKey = TAG;
    }

    @Override
    public final void onReport(PostALGDataUtil util) {
        if (needsReport && recyclerView != null && adapter != null) {
            util.reportCardShow("10", scrollState, recyclerView, VideoFollowAdapter.getDataList(), 2, (byte) 0, TAG + "_小师傅");
        }
        if (needsReport && recyclerView != null && adapter != null) {
            util.reportShow(scrollState, recyclerView, VideoFollowAdapter.getDataList(), TAG + "_直播和动态");
            needsReport = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.d(TAG, "onStart" + getThreadInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.d(TAG, "onDestroyView" + getThreadInfo());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogHelper.d(TAG, "onDetach" + getThreadInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.d(TAG, "onDestroy" + getThreadInfo());
        EventBus.getDefault().unregister(this);

        // Shared list data is kept while the fragment's saved state is to be restored.
        if (adapter != null && !hasSavedState) {
            VideoFollowAdapter.clearData();
            adapter.notifyDataSetChanged();
        }

        isQuerying = false;
        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }

        // Passing null removes every pending message and posted runnable, so no reply or player
        // callback runs after destroy.
        handler.removeCallbacksAndMessages(null);
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("10", adapter);
        }

        DynamicCommentHelper.reset();
        if (playerHolder != null) {
            playerHolder.release();
        }

        // Sends the count of shown feed ids that are still pending, as pullToRefresh does.
        BaseTracer baseTracer = new BaseTracerImpl("kewl_moments_list");
        baseTracer.set("count1", reportedIds.size());
        baseTracer.report();
        reportedIds.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerHolder != null && getUserVisibleHint()) {
            playerHolder.start();
        }
        if (CommonsSDK.isMatchProduct() && HomePageDataMgr.getInstance().refreshFlag) {
            // The flag is cleared before refreshing, so one raised flag gives one refresh.
            HomePageDataMgr.getInstance().refreshFlag = false;
            LogHelper.d(TAG, "onResume refresh page after follow other");
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                recyclerView.scrollToPosition(0);
                swipeRefresh.setRefreshing(true);
                pullToRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerHolder != null) {
            playerHolder.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ShortVidReporter.ReportParams params = ShortVidReporter.buildParams(playCounts);
        if (params != null && !TextUtils.isEmpty(params.ids) && !TextUtils.isEmpty(params.counts)) {
            ShortVidReporter.report(params.ids, params.counts, "follow");
            playCounts.clear();
        }
        LogHelper.d(TAG, "onStop" + getThreadInfo());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The autoplayed video plays only while the tab shows, as the list's banners do.
        if (playerHolder != null) {
            if (isVisibleToUser && isResumed()) {
                playerHolder.start();
            } else {
                playerHolder.pause();
            }
        }
    }

    @Override
    public final boolean needsStartupWait() {
        return true;
    }

    @Override
    public final String getStartupName() {
        return "home_follow";
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return swipeRefresh;
    }

    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            adapter.loadState = 1;
        }
    }

    @Override
    public final void requestData() {
        refreshData();
    }

    /**
     * Feed ids shown at list position 1 since the last report; their count is sent as count1 on
     * refresh and on destroy.
     */
    List<String> reportedIds = new ArrayList<>();

    /**
     * EventBus calls this on the main thread. A refresh starts only when none is already showing.
     */
    public void onEventMainThread(RefreshFollowEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (event != null) {
            if (event.needRefresh) {
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                    pullToRefresh();
                }
            }
        }
    }

    /**
     * Applies a like or comment change made elsewhere to the matching feed card in the stored
     * list, then redraws.
     */
    public void onEventMainThread(FeedBO info) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (info != null) {
            ArrayList<CardDataBO> dataList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "10");
            if (dataList != null && !dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    CardDataBO curInfo = dataList.get(i);
                    if (curInfo != null && curInfo.extra != null && curInfo.extra instanceof FeedBO) {
                        FeedBO feedInfo = (FeedBO) curInfo.extra;
                        // Feeds are matched by feedId. The counts and liked flag are copied from
                        // the event, while the comment and like lists are edited in place.
                        if (TextUtils.equals(feedInfo.feedId, info.feedId)) {
                            feedInfo.likeCount = info.likeCount;
                            feedInfo.commentCount = info.commentCount;
                            feedInfo.isLiked = info.isLiked;
                            List<CommentBO> feedComment = feedInfo.comments;
                            List<CommentBO> updateComments = info.comments;
                            // current view data update comment
                            if (updateComments != null && updateComments.size() > 0) {
                                if (info.isAddComment) {
                                    // A new comment goes to the front. Otherwise the comment with
                                    // the event's first comment id is removed.
                                    feedComment.add(0, updateComments.get(0));
                                } else {
                                    CommentBO delBO = null;
                                    for (CommentBO comment : feedComment) {
                                        if (comment.commentId.equals(updateComments.get(0).commentId)) {
                                            delBO = comment;
                                        }
                                    }
                                    if (delBO != null) {
                                        feedComment.remove(delBO);
                                    }
                                    feedInfo.comments = feedComment;
                                }
                                // Only the first two comments are kept. For example, three
                                // comments after an add lose the one at index 2.
                                if (feedComment.size() > 2) {
                                    for (int j = feedComment.size() - 1; j >= 2; j--) {
                                        feedComment.remove(j);
                                    }
                                }
                            }

                            // current view data update like
                            List<LikeBO> feedLikeInfo = feedInfo.likes;
                            // Liking adds the current account at the front unless an entry with
                            // its id, matched ignoring case, already exists.
                            if (info.isLiked) {
                                LikeBO likeInfo = new LikeBO();
                                boolean exist = false;
                                for (int j = 0; j < feedLikeInfo.size(); j++) {
                                    LikeBO bo = feedLikeInfo.get(j);
                                    if (bo.userId.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                                        exist = true;
                                        break;
                                    }
                                }
                                AccountInfo accountInfo = AccountManager.getInstance().getCurrentInfo();
                                if (!exist && accountInfo != null) {
                                    likeInfo.userId = accountInfo.uid;
                                    likeInfo.verifiedStatus = accountInfo.verifiedStatus;
                                    likeInfo.avatar = accountInfo.face;
                                    feedLikeInfo.add(0, likeInfo);
                                }
                            } else {
                                // Unliking removes every entry of the current account. The loop
                                // walks backwards so a removal does not skip the next entry.
                                for (int j = feedLikeInfo.size() - 1; j >=0 ; j--) {
                                    LikeBO bo = feedLikeInfo.get(j);
                                    if (bo.userId.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                                        feedLikeInfo.remove(j);
                                    }
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                // Stops after the first matching feed card, but only when an
                                // adapter exists to redraw.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One player is shared by all cards and moved between them by playVideoInView.
     */
    private KewlPlayerVideoHolder playerHolder = null;
    /**
     * Autoplay counts per videoId, sent and cleared in onStop.
     */
    HashMap<String, Integer> playCounts = new HashMap<>();

    private void refreshData() {
        LogHelper.d(TAG, "initData" + getThreadInfo());
        // Posting to the refresh layout runs the refresh after the current layout pass, so the
        // spinner shows before the reload begins.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                pullToRefresh();
            }
        });
    }

    @Override
    public void refreshData(boolean visible) {
        if (recyclerView != null && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.scrollToPosition(0);
                swipeRefresh.setRefreshing(true);
            }
            pullToRefresh();
        }
    }

    /**
     * Moves the shared player into the given card and starts the video muted. The first call
     * creates the player; later calls pause it and detach it from its old card.
     */
    public final void playVideoInView(ViewGroup viewGroup, DetachedImageView detachedImageView, ProgressBar progressBar, String videoUrl) {
        if (playerHolder == null) {
            playerHolder = new KewlPlayerVideoHolder(getActivity(), null, false);
        } else {
            if (playerHolder.isPlaying()) {
                playerHolder.pause();
            }
            if (playerHolder.getParent() != null) {
                // The old parent must be a VisibilityFrameLayout. Its cover image comes back and
                // its progress bar hides, so the card the player leaves shows its still image
                // again.
                DetachedImageView mDetachedImageView = ((VisibilityFrameLayout) playerHolder.getParent()).mDetachedImageView;
                if (mDetachedImageView != null && !playerHolder.isPlaying()) {
                    mDetachedImageView.setVisibility(View.VISIBLE);
                }
                ProgressBar mProgress = ((VisibilityFrameLayout) playerHolder.getParent()).mProgress;
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                ((ViewGroup) playerHolder.getParent()).removeView(playerHolder);
            }
        }

        if (detachedImageView != null) {
            detachedImageView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // With an empty URL the path and volume stay as they were, and the player is attached to
        // the new card with its old source.
        if (!TextUtils.isEmpty(videoUrl)) {
            playerHolder.setVideoPath(videoUrl);
            playerHolder.setVolume(0.0F, 0.0F);
        }
        playerHolder.setParentView(viewGroup);
        playerHolder.setLoadingCallback(new IKewlPlayerLoadingCallback() {
            @Override
            public void onLoading(boolean loading) {
            }
        });
        playerHolder.setCallback(new IKewlPlayerCallback() {
            @Override
            public void onPlayerPrepared() {
                // Prepared callbacks are moved onto the handler's thread before the views are
                // touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (detachedImageView != null) {
                            detachedImageView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onPlayerError(int what, int extra) {

            }

            @Override
            public void onPlayerInfo(int what, int extra) {

            }

            @Override
            public void onPlayerEnd() {
                // Restarting at the end makes the autoplayed video loop.
                playerHolder.start();
            }

            @Override
            public void onPlayerPlayingTick(long position, long time) {
            }
        });
    }

    /**
     * A switch of account reloads the list for the new account, unless the fragment is gone.
     */
    public void onEventMainThread(SwitchAccountEvent event) {
        if (!isFragmentAlive()) {
            return;
        }
        refreshData(true);
    }
}
