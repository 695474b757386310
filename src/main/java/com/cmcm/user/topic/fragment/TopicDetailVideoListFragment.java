/*
 * Shows a topic's videos in a two-column grid with pull-to-refresh and load-more when scrolled to
 * the bottom. newInstance stores the arguments, onCreate reads them and builds topicKey, and
 * onCreateView builds the adapter, registers it as a data listener under that key and posts the
 * first refresh. loadData asks the download wrapper for a page, and the result comes back through
 * messageHandler as an UPDATE_DATA message. That message clears the loading flag, sets the
 * adapter's load state, passes first-page results to the host activity and shows or hides the
 * empty view. Exposure records kept by the adapter are flushed as reports before each refresh and
 * on destroy, and onReport feeds the algorithm exposure records.
 */
package com.cmcm.user.topic.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.fra.PostALGBaseFrag;
import com.cmcm.user.topic.activity.TopicDetailActivity;
import com.cmcm.user.topic.adapter.TopicDetailVideoListAdapter;
import com.cmcm.user.topic.bean.RecordVideoInfo;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.listener.OnTopicDetailResultListener;
import com.cmcm.user.topic.util.TopicUtil;

import java.util.Map;

/**
 * Function: 话题详情页视频列表
 */
public class TopicDetailVideoListFragment extends PostALGBaseFrag {

    /**
     * The handler acts only on messages with this what value and ignores all others.
     */
    private static final int UPDATE_DATA = 111;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;//下拉刷新布局
    /**
     * Set in loadData and cleared only when an UPDATE_DATA message is handled, so no new load can
     * start until the previous result arrives.
     */
    boolean loading;//是否正在加载数据
    /**
     * Updated only on a successful result, so scroll-to-bottom loading stays off until a first
     * successful page reports more data.
     */
    boolean hasMore;//是否还有更多数据
    TopicDetailVideoListAdapter adapter;

    /**
     * The same wrapper instance is handed to the video player on click.
     */
    VideoListDownloadWrapper videoDownloadWrapper = new VideoListDownloadWrapperImpl();

    private TextView emptyView ;



    /**
     * Value 1 selects click action 205 and source type 14 and enables the load and exposure
     * reports; any other value selects 207 and 15; the visibility report fires only for value 2.
     */
    int pageType ;//页面类型
    String topicId;//话题id
    String topicName;
    private OnTopicDetailResultListener resultListener;
    /**
     * Set in onCreate, so visibility hints that arrive before onCreate are ignored.
     */
    private boolean isViewCreated ;

    byte pageFrom ;//启动入口
    byte startPage;
    /**
     * For example, topic id "42" and hash code 12345 give "42_12345", so two fragments for one
     * topic keep separate page counters and listener slots.
     */
    String topicKey; //唯一标识 话题id + fragment对象标识


    /**
     * Values travel in the arguments bundle under the keys read back in onCreate, so the framework
     * can restore them when it recreates the fragment.
     */
    public static TopicDetailVideoListFragment newInstance(int pagetype , String topicId , String topicName,byte pageFrom){
        TopicDetailVideoListFragment fragment = new TopicDetailVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pagetype);
        bundle.putString("topic_id", topicId);
        bundle.putString("topic_name", topicName);
        bundle.putByte("page_from" ,pageFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements the listener gets first-page results; otherwise they are
        // dropped.
        if (activity instanceof  OnTopicDetailResultListener){
            resultListener = (OnTopicDetailResultListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isViewCreated = true;

        Bundle bundle =getArguments();
        if(bundle != null){
            pageType = bundle.getInt("page_type");
            topicId  = bundle.getString("topic_id" );
            topicName = bundle.getString("topic_name");
            pageFrom = bundle.getByte("page_from") ;
            // If the bundle is null this is never set, and the string concatenations below then
            // use "null" as the key.
            topicKey = topicId +"_"+hashCode();
        }

        Activity activity = getActivity() ;
        if( activity != null && activity instanceof TopicDetailActivity){
            TopicDetailActivity topicDetailActivity = (TopicDetailActivity)activity ;
            // Read from the launching intent with a default of 0 and forwarded to the player on
            // each click.
            startPage = topicDetailActivity.getIntent().getByteExtra("lm_view_start_page" , (byte) 0) ;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // An existing root view is reused as it is, so no second adapter, listener or initial load
        // is created when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic_video, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.topic_recylerview);

            // The adapter gets the same key its data listener is registered under.
            adapter = new TopicDetailVideoListAdapter(activity, topicKey);
            adapter.videoAdapterListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {

                @Override
                public void onVideoClick(final VideoDataInfo dataInfo, Bitmap coverBitmap, final int position) {

                    CMVideoPlayerFragment.launch(activity
                            , dataInfo
                            , videoDownloadWrapper
                            , coverBitmap
                            , 60
                            , topicKey
                            , startPage
                            , (byte) 22);

                    //打点 点击
                    int action;
                    int sourceType;
                    // Type 1 reports action 205 with source type 14; every other type reports 207
                    // with 15, matching the choice in onReport.
                    if (pageType == 1) {

                        action = 205;
                        sourceType = 14 ;
                    } else {
                        action = 207;
                        sourceType = 15 ;
                    }
                    TopicUtil.reportAction(action,
                            topicId,
                            dataInfo.videoId,
                            position,
                            0,
                            dataInfo.ext,
                            pageFrom);

                    //从搜索页启动 需要多上报搜索结果点击事件
                    if (pageFrom == 1
                            && !TextUtils.isEmpty(topicName)){
                        //添加搜索上报
                        SearchDataReporter.reportResultClick(2, topicName, dataInfo.videoId, dataInfo.ext);
                    }

                    //上报点击事件
                    byte cmType = PostALGDataUtil.getCmType(dataInfo , (byte) 0);
                    // The position tag combines topicKey and the clicked position, so clicks can
                    // be matched to exposures recorded under the same key.
                    dataUtil.reportClick("TopicDetailVideoListFra"
                            , sourceType
                            , dataInfo.videoId
                            , dataInfo.ext
                            , PostALGDataUtil.getPositionTag(""+topicKey, position )
                            , (byte)2
                            , PostALGDataUtil.getAlgInfo(dataInfo)
                            , PostALGDataUtil.getAlgExtra(dataInfo)
                            , cmType
                            , (byte) 2);
                }
            };
            // Downloaded pages for this key are delivered to the adapter until onDestroy removes
            // it.
            VideoListDownloadWrapper.addDataListener("" + topicKey, adapter);


            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
            recyclerView.setAdapter(adapter);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
            // Refresh is switched on explicitly only when the layout is the custom subclass.
            if (refreshLayout instanceof MySwipeRefreshLayout) {
                ((MySwipeRefreshLayout) refreshLayout).setRefreshEnable(true);
                refreshLayout.setEnabled(true);
            }
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull restarts at page one, then flushes the exposures already counted and
                    // empties the cache so they are not carried into the new list.
                    loadData(true);
                    //下拉刷新时 上报之前的曝光数据
                    flushReport();
                    if (adapter != null) {
                        // The lock is taken on the cache object itself, so other code that locks
                        // on it never sees a partly cleared map.
                        synchronized (adapter.reportCache) {
                            adapter.reportCache.clear();
                        }
                    }
                }
            });
            // Posting defers the first load until the layout's queued work runs, and it takes the
            // same steps as a manual pull.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadData(true);
                    //加载前 上报之前的曝光数据
                    flushReport();
                    if (adapter != null) {
                        synchronized (adapter.reportCache) {
                            adapter.reportCache.clear();
                        }
                    }
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //判断是否滑动到底部
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        // Loads the next page only when scrolling stops with the last item
                        // visible, for example position 19 of 20 items, and no load is running and
                        // more data exists; load state 0 is set first, and the handler later sets
                        // 1 for success or 2 for failure.
                        if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && !loading && hasMore) {
                            adapter.loadState = 0;
                            adapter.notifyDataSetChanged();
                            loadData(false);
                        }
                    }
                }
            });

            emptyView = (TextView) rootView.findViewById(R.id.video_empty);
        }
        return rootView;
    }

    /**
     * 加载视频列表数据
     *
     * @param refresh 是否从第一页重新加载
     */
    final void loadData(boolean refresh) {
        // A call made while a request is pending is dropped, not queued.
        if (loading) return;
        loading = true;
        if (refresh) {
            // The page counter is kept in the shared data manager under topicKey; a refresh resets
            // it to 1, otherwise the stored value is used.
            HomePageDataMgr.getInstance().setPageCount(topicKey, 1);
        }
        int pagecount = HomePageDataMgr.getInstance().getPageCount(topicKey);
        videoDownloadWrapper.loadTopicDetail(messageHandler, refresh, topicId, pagecount, pageType, topicKey);
    }


    public final void setSwipeRefreshEnabled(boolean enabled) {
        // Ignored while a refresh is running, so the host cannot disable the layout mid-refresh.
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            // While the fragment is inactive the message is dropped entirely, including the reset
            // of the loading flag.
            if (!isActive()) return;

            switch (msg.what) {
                case UPDATE_DATA:
                    loading = false;
                    refreshLayout.setRefreshing(false);

                    // The message object is taken to be the wrapper's result info without a type
                    // check.
                    VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;

                    // Result code 1 means success and also updates hasMore; any other code marks
                    // the footer as failed and leaves hasMore unchanged.
                    if (info.resultCode == 1) {
                        adapter.loadState = 1;
                        hasMore = info.hasMore;
                    } else {
                        adapter.loadState = 2;
                    }
                    adapter.notifyDataSetChanged();
                    Object obj = info.data;
                    if (obj != null && obj instanceof TopicVideoInfo) {
                        TopicVideoInfo topicVideoInfo = (TopicVideoInfo) obj;
                        // Only results loaded from the head reach the host; data that is not a
                        // TopicVideoInfo is passed as null.
                        if (resultListener != null &&info.fromHead) {
                            resultListener.onTopicVideoResult(topicVideoInfo);
                        }
                    } else {
                        if (resultListener != null&& info.fromHead) {
                            resultListener.onTopicVideoResult(null);
                        }
                    }

                    // Decided from the adapter's item count after the update, so an empty first
                    // page shows the empty view.
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    //上报话题详情页打点
                    if (pageType == 1) {
                        // Sent for every handled result of page type 1, including load-more pages.
                        TopicUtil.reportAction(102
                                , topicId
                                , "0"
                                , 0
                                , 0
                                , "0"
                                ,pageFrom);
                    }

                    break;
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isViewCreated){
            return;
        }

        if(isVisibleToUser ){
            //话题详情页 展示打点
            if( pageType == 2){
                // Fires on each hint that the fragment became visible, so it can repeat as the
                // user switches pages.
                TopicUtil.reportAction( 103
                        , topicId
                        , "0"
                        , 0
                        , 0
                        , "0"
                        ,pageFrom);
            }
        }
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
        // Pending exposures are sent first, then the adapter leaves the listener list; when no
        // listener is left for the key, the adapter's config is dropped from the data manager.
        super.onDestroy();
        //销毁时立即上报
        flushReport() ;

        if(videoDownloadWrapper != null){
            VideoListDownloadWrapper.removeDataListener(topicKey,adapter);

            if(VideoListDownloadWrapper.getDataListeners(topicKey) == null && adapter !=null){
                HomePageDataMgr.getInstance().removeConfig(adapter.configKey) ;
                adapter.notifyDataSetChanged();
            }
        }

        if (messageHandler != null) {
            // Passing null removes every pending message and callback, so no result arrives after
            // destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    //上报已记录的曝光数据
    final void flushReport() {
        // Each recorded entry maps a list position to a video and its exposure count; only page
        // type 1 reports them, and entries with an empty video id are skipped.
        if (adapter != null) {
            Map<Integer, RecordVideoInfo> recordData = adapter.getRecordData();
            for (Map.Entry<Integer, RecordVideoInfo> map : recordData.entrySet()) {
                Integer key = map.getKey();
                RecordVideoInfo countNumVideoInfo = map.getValue();
                String videoId = countNumVideoInfo.videoId;
                String ext = countNumVideoInfo.ext;
                int count = countNumVideoInfo.count;

                if (pageType == 1) {
                    //上报话题详情页曝光打点
                    if (!TextUtils.isEmpty(videoId))
                        TopicUtil.reportAction(104
                                , topicId
                                , videoId
                                , key.intValue()
                                , count
                                , ext
                                ,pageFrom);
                }
            }
        }
    }

    //上报算法曝光数据
    @Override
    public final void onReport(PostALGDataUtil dataUtil) {
        // Does nothing until onCreateView has built the list and adapter.
        if (null == recyclerView || null == adapter) {
            return;
        }
        int sourcetype = 0 ;
        if(pageType == 1){
            sourcetype = 14 ;
        }else{
            sourcetype = 15 ;
        }
        // Exposure is recorded twice: once plainly and once keyed by topicKey with source type 14
        // or 15.
        dataUtil.recordExposure(recyclerView.getScrollState(), recyclerView, adapter.getDataList(), "TopicDetailVideoListFra");
        HomePageDataMgr.DataType dataType = HomePageDataMgr.DataType.HOME_PAGE;
        dataUtil.recordKeyedExposure(""+topicKey, recyclerView.getScrollState(), recyclerView, adapter.getDataList(), sourcetype, (byte)0, "TopicDetailVideoListFra");
    }

    @Override
    public final void initData() {
        // Sets the key under which the base class reports this page's data.
        reportKey = "TopicDetailVideoListFra" ;
    }
}
