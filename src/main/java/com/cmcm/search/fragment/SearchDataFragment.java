/*
 * Shows search result cards in a three-column grid with pull-to-refresh and load-more paging, and
 * reports which videos are on screen. A refresh goes through SearchDataManager, whose callback
 * clears the adapter's shared data and routes each card by type into HomePageDataWrapper under the
 * "50" key, the same key the adapter is registered on as a data listener. Paging goes through the
 * download wrapper, whose reply arrives on resultHandler as message 1792. The querying flag is
 * shared by both paths so only one request runs at a time, and hasMore stops paging once a result
 * says no more data exists.
 */
package com.cmcm.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NewItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.view.PersonlTriviaActivity;
import com.cmcm.homepage.HomePageDataWrapper;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.search.activity.SearchActivity;
import com.cmcm.search.adapter.SearchDataAdapter;
import com.cmcm.search.bean.SearchCommonResult;
import com.cmcm.search.bean.SearchGlobalResult;
import com.cmcm.search.bean.SearchHeadResult;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.search.manager.SearchDataManager;
import com.cmcm.search.view.SearchCommonVideoListView;
import com.cmcm.search.view.SearchGameView;
import com.cmcm.search.view.SearchSwipeRefreshLayout;
import com.cmcm.user.QuizbizIconClickEvent;
import com.cmcm.user.RecyclerViewHelper;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.fra.PostALGBaseFrag;
import com.cmcm.user.topic.util.TopicUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchDataFragment extends PostALGBaseFrag {

    /**
     * Counts live instances of this class, so the shared adapter data is cleared only when the
     * last one is destroyed and no "50" listener remains.
     */
    private static int instanceCount = 0;

    SearchSwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    View emptyView;

    /**
     * True while a refresh or page load is in flight; pullToRefresh and continueQuery both check
     * it to avoid a second request and reset it when their result arrives.
     */
    boolean querying;

    /**
     * Starts true so the first scroll to the bottom may page; afterwards it mirrors hasMore from
     * the latest refresh or page result.
     */
    boolean hasMore = true;
    SearchDataAdapter adapter;
    /**
     * Both stay 0 unless the host is SearchActivity; they are copied into the adapter when the
     * view is first built, so they must be set in onCreate, before onCreateView.
     */
    private byte searchMode;    // 搜索的模式
    private byte searchStyle;   // 搜索的样式

    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();

    SearchDataManager dataManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;

        // Created here, before any view exists, because the refresh posted from onCreateView calls
        // it.
        dataManager = new SearchDataManager();
        // Balanced by unregister in onDestroy; registration is what lets onEventMainThread receive
        // quiz icon clicks.
        EventBus.getDefault().register(this);

        // SearchActivity 使用的模式和样式都是 9
        if (getActivity() instanceof SearchActivity) {
            searchMode = 9;
            searchStyle = 9;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated, so the
        // adapter, decoration and listeners are attached only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_search_content, container,false);
            emptyView = rootView.findViewById(R.id.search_no_content);
            refreshLayout = (SearchSwipeRefreshLayout) rootView.findViewById(R.id.search_content_refresh);
            refreshLayout.setRefreshEnable(true);
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pullToRefresh();
                }
            });
            recyclerView = (RecyclerView) rootView.findViewById(R.id.content_recycler_view);
            // The scroll listener and flushReport cast the layout manager to GridLayoutManager, so
            // it must stay a grid.
            recyclerView.setLayoutManager(new GridLayoutManager(hostContext, 3));
            recyclerView.addItemDecoration(new NewItemOffsetDecoration());
            // Item animations are off, so the full-list notifyDataSetChanged reloads used
            // throughout do not animate.
            recyclerView.setItemAnimator(null);

            adapter = new SearchDataAdapter(getActivity(), downloadWrapper);
            adapter.searchMode = searchMode;
            adapter.searchStyle = searchStyle;

            recyclerView.setAdapter(adapter);

            // Subscribes the adapter to data changes on the "50" key; onDestroy removes it with
            // the same key.
            VideoListDownloadWrapper.addDataListener("50", adapter);
            adapter.videoClickListener = new OnVideoClickListener() {
                @Override
                public final void onVideoClick(VideoDataInfo info, int index) {
                    // Clicks are reported with op 2, while exposures from onReport use op 1; the
                    // adapter index is narrowed to a short position.
                    SearchDataFragment.this.reportVideoEvent(info, (short)index, (byte)2);
                }
            };
            // 底部继续查询的滚动监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
                        int lastPos = layoutManager.findLastVisibleItemPosition();
                        int itemCount = recyclerView.getLayoutManager().getItemCount();
                        // Load-more fires only once scrolling settles with the last item visible;
                        // with 30 items, position 29 must be on screen.
                        if (lastPos == itemCount - 1) {
                            if (!querying && hasMore) {
                                // Footer state 0 is set before the request and set back to 1 when
                                // the page or refresh result arrives.
                                adapter.footerState = 0;
                                adapter.notifyDataSetChanged();
                                continueQuery();
                            }
                        }
                        scheduleReport(true);
                    }
                    else {
                        scheduleReport(false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

            });
        }

        // Runs on every onCreateView, including when rootView is reused, so each view creation
        // starts a fresh search; posting defers it until the view is attached so the spinner can
        // show.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                pullToRefresh();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Decremented first so the instanceCount == 0 check below tells whether this was the last
        // instance.
        instanceCount--;
        if (null != downloadWrapper) {
            VideoListDownloadWrapper.removeDataListener("50", adapter);
            // Shared adapter data is cleared only when no listener is left on "50" and no other
            // instance of this fragment exists.
            if (VideoListDownloadWrapper.getDataListeners("50") == null) {
                if (adapter != null && instanceCount == 0){
                    SearchDataAdapter.clearData();
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Clearing the manager's listener and the handler's pending messages keeps late results
        // from reaching this destroyed fragment's views.
        if (dataManager != null) {
            dataManager.listener = null;
        }

        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void initData() {
        // reportKey names this fragment to the base class's reporting.
        reportKey = "SearchDataFragment";
    }

    /**
     * Reports one video event under the "SearchDataFragment" key, ignoring null info; op tells
     * clicks (2) from exposures (1), and the enter/out flag and algorithm fields are computed from
     * info by PostALGDataUtil.
     */
    final void reportVideoEvent(VideoDataInfo info, short pos, byte op) {
        if (info != null) {
            byte inout = PostALGDataUtil.getEnterOut(info, (byte)0);
            dataUtil.report("SearchDataFragment",
                    11,
                    info.videoId,
                    info.ownerId,
                    pos,
                    (byte)3,
                    PostALGDataUtil.getAlgType(info),
                    PostALGDataUtil.getAlgExtra(info),
                    inout ,
                    op);
        }
    }

    /**
     * Collects videos on screen, first those inside visible SearchGameView and
     * SearchCommonVideoListView rows, then what RecyclerViewHelper finds in the adapter's data
     * list. Returns null when the activity is gone, and whatever was gathered so far if anything
     * throws.
     */
    private ArrayList<VideoDataInfo> flushReport() {
        if (!isActivityAlive()) {
            return null;
        }
        ArrayList<VideoDataInfo> res = new ArrayList<VideoDataInfo>();
        try {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // findFirstVisibleItemPosition returns a negative NO_POSITION when nothing is laid
                // out, which this check skips.
                if (firstVisibleItem >= 0 && firstVisibleItem <= lastVisibleItem) {
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        // findViewByPosition can return null for a position without an attached
                        // view, so such rows are skipped.
                        View view = gridLayoutManager.findViewByPosition(i);
                        if (view != null) {
                            if (view instanceof SearchGameView) {
                                List<VideoDataInfo> lst = ((SearchGameView)view).getLiveInScreen();
                                if (lst != null) {
                                    res.addAll(lst);
                                }
                            } else if (view instanceof SearchCommonVideoListView) {
                                List<VideoDataInfo> lst = ((SearchCommonVideoListView)view).getLiveInScreen();
                                if (lst != null) {
                                    res.addAll(lst);
                                }
                            }
                        }
                    }

                    List<VideoDataInfo> ret = RecyclerViewHelper.collectVisibleVideos(recyclerView, SearchDataAdapter.getDataList(), 1);
                    if (ret != null) {
                        res.addAll(ret);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Handles quiz icon clicks delivered by EventBus on the main thread: shows a loading state and
     * asks TriviaConfigureController for its config, whose answer arrives in triviaCallback.
     */
    public void onEventMainThread(QuizbizIconClickEvent event) {
        if (null == event) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }

        showLoading();
        TriviaConfigureController.queryInitCheck(triviaCallback);
    }

    @Override
    public final void onReport(PostALGDataUtil dataUtil) {
        if (!isActivityAlive()) {
            return;
        }
        // An empty adapter has nothing on screen to report.
        if (adapter.getItemCount() == 0) {
            return;
        }
        ArrayList<VideoDataInfo> list = flushReport();
        if (list != null) {
            // The index in the collected list, not the adapter position, becomes the reported
            // position, so positions follow flushReport's collection order.
            for (int i = 0; i < list.size(); ++i) {
                VideoDataInfo info = list.get(i);
                if (info != null) {
                    reportVideoEvent(info,(short)i,  (byte)1);
                }
            }
        }
    }

    /**
     * Receives the paging reply sent by continueQuery; replies that arrive after the activity is
     * gone are dropped.
     */
    Handler resultHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && isActivityAlive()) {
                // 1792 is the message code passed to loadTopicInterests in continueQuery. Other codes are
                // ignored.
                if (msg.what == 1792) {
                    querying = false;
                    adapter.footerState = 1;
                    adapter.notifyDataSetChanged();
                    // The reply object must be a MsgResultInfo; its hasMore decides whether the
                    // next bottom scroll may page again.
                    hasMore = ((VideoListDownloadWrapper.MsgResultInfo)msg.obj).hasMore;
                }
            }
        }
    } ;

    void pullToRefresh() {
        new StringBuilder("SearchDataFragment :: pullToRefresh() mIsQuerying: ").append(querying);
        // A refresh requested while another query runs is dropped, and the spinner is stopped.
        if (!querying) {
            querying = true;
            // The result callback rebuilds the list from scratch; searchData must not be null,
            // since its size is read before any other use.
            dataManager.pullToRefresh(uiHandler, searchData -> {
                if (!isActivityAlive()) {
                    return;
                }
                new StringBuilder("SearchDataFragment :: onSearchDataResult() params: list.size = [")
                        .append(searchData.size()).append("]");
                // The page count for "50" is saved before clearData and restored after it, so the
                // refresh leaves the paging position that continueQuery reads unchanged.
                int pageCount = HomePageDataMgr.getInstance().getPageCount("50");
                SearchDataAdapter.clearData();
                HomePageDataMgr.getInstance().setPageCount("50", pageCount);
                ArrayList<CardDataBO> dataList = new ArrayList<CardDataBO>();
                dataList.addAll(searchData);
                for (int i = 0; i < dataList.size(); ++i) {
                    CardDataBO card = dataList.get(i);
                    if (null != card) {
                        // Each card is routed by its type code to the matching HomePageDataWrapper
                        // call, with extra cast to the type that call expects, so a mismatched
                        // extra throws ClassCastException; null cards and unknown types are
                        // skipped.
                        if (card.type == 1060) {
                            HomePageDataWrapper.getInstance().addCardType1060("50", card.extra);
                        } else if (card.type == 1038) {
                            HomePageDataWrapper.getInstance().addCardType1038("50", (SearchGlobalResult) card.extra);
                        } else if (card.type == 1039) {
                            HomePageDataWrapper.getInstance().addCardType1039("50",(SearchCommonResult) card.extra);
                        } else if (card.type == 1040) {
                            HomePageDataWrapper.getInstance().addCardType1040("50",(SearchCommonResult) card.extra);
                        } else if (card.type == 1041) {
                            HomePageDataWrapper.getInstance().addCardType1041("50",(SearchCommonResult) card.extra);
                        } else if (card.type == 1042) {
                            HomePageDataWrapper.getInstance().addCardType1042("50",(SearchCommonResult) card.extra);
                        } else if (card.type == 1045) {
                            HomePageDataWrapper.getInstance().addCardType1045("50",(SearchCommonResult) card.extra);
                        } else if (card.type == 1043) {
                            HomePageDataWrapper.getInstance().addCardType1043("50",(SearchHeadResult) card.extra);
                        } else if (card.type == 1) {
                            HomePageDataWrapper.getInstance().notifyHomePageFirstVideo("50", card);
                        } else if (card.type == 1050) {
                            // Topic cards are stored and, when their ids are non-empty, reported
                            // on each refresh that contains them.
                            HomePageDataWrapper.getInstance().addTopic("50", card);
                            if (null != card && null != card.extra) {
                                String ids = TopicUtil.getTopicIds((ArrayList)card.extra);
                                if (!TextUtils.isEmpty(ids)) {
                                    TopicUtil.reportTopics(1, 101, ids, "0", 0, 0, "0");
                                }
                            }
                        }
                    }
                }
                // State is reset only after every card is dispatched, so the empty check below
                // sees the new item count.
                querying = false;
                refreshLayout.setRefreshing(false);
                hasMore = dataManager.hasMore;
                adapter.footerState = 1;
                adapter.notifyDataSetChanged();
                // An empty result shows the no-content view in place of the list.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                }
                scheduleReport(true);
            });
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Requests the next page for "50" starting at the stored page count, with the reply sent to
     * resultHandler as message 1792; it does nothing while another query runs.
     */
    void continueQuery() {
        new StringBuilder("SearchDataFragment :: continueQuery() mIsQuerying: ").append(querying);
        if (!querying) {
            querying = true;
            int pageCount = HomePageDataMgr.getInstance().getPageCount("50");
            downloadWrapper.loadTopicInterests("50", false, resultHandler, 1792, pageCount, 1);
        }
    }

    /**
     * The callback's thread is not assumed, so the UI work is posted to uiHandler and skipped if
     * the activity has gone.
     */
    private TriviaConfigureController.OnQueryDataCallBack triviaCallback = new TriviaConfigureController.OnQueryDataCallBack() {
        @Override
        public void onConfigLoaded(final TriviaConfigureBo configureBo) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityAlive()) {
                        return;
                    }
                    hideLoading();
                    if (null != configureBo) {
                        String vid = configureBo.videoId;
                        FragmentActivity activity = getActivity();
                        // With no video id the personal trivia screen opens; otherwise a new
                        // VideoDataInfo whose play info carries that id is handed to the player.
                        if (TextUtils.isEmpty(vid)) {
                            PersonlTriviaActivity.start(activity, 1);
                        } else {
                            VideoDataInfo data = new VideoDataInfo("");
                            data.playInfo.access_vid(vid, 2);
                            CMVideoPlayerFragment.launch(activity,data,null, 54);
                        }
                    } else {
                        // A null config is treated as a failed load and shows an error toast.
                        ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.trivia_invite_get_error, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };
}
