/*
 * A home tab fragment that shows short videos in a two-column staggered grid and mirrors a running
 * short-video generate/upload task onto the upload card. Pages are requested through
 * VideoListDownloadWrapper; the results come back as Messages to a main-looper handler and are
 * handled by handleLoadResult, which updates the adapter's load state and the empty-list hint. The
 * card list is shared through HomePageDataMgr under the key "22", and static counters are shared
 * across instances. onCreate registers EventBus and the handler, onCreateView builds the list
 * once, and onViewCreated attaches the task listeners and replays a running task; onDestroyView
 * and onDestroy undo these steps. Visits, stay time and load times are also sent as tracking
 * events.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.ShortVideoReporter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.homepage.view.card.VideoShortCard;
import com.cmcm.shortvideo.ShortVideoGenerateManager;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.adapter.VideoShortAdapter;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.user.message.QueryChannelBannerMessage;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.torrovex.tasksystem.banner.BannerData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoShortFra extends HomeTabBaseFragment {
    private static final String TAG = "com.cmcm.user.VideoShortFra";
    /**
     * Static, so likes from every instance add up here; reportStayTime sends the total and then
     * resets it to zero.
     */
    public static int likeCount = 0;
    /**
     * Counts live instances across the process: onCreate increments it and onDestroy decrements
     * it, and zero is one of the conditions for clearing the shared card list.
     */
    private static int sInstanceCount = 0;
    /**
     * Static flag that onStart sets on a push start. The next onStart that has an adapter and sees
     * a live start uses it up and redraws every item.
     */
    private static boolean sPendingRefresh = false;
    RecyclerView recyclerView;
    VideoShortAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Last scroll state from the scroll listener, passed to the visibility reports in onReport.
     */
    int scrollState;
    /**
     * Video id of the last clicked item; reportStayTime sends it in the save event and uses vtype
     * 2 when it is empty.
     */
    String currentVideoId;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreate on the main looper; the download wrapper posts load results to it, and
     * it hands them to handleLoadResult.
     */
    private Handler handler;
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    /**
     * Allows only one page request in flight: loadPage sets it, and handleLoadResult clears it
     * once a result object arrives.
     */
    boolean isLoading = false;
    /**
     * Set from the result's hasMore in applyLoadedResult and reset by each head load; while it is
     * true, scrolling requests no more pages.
     */
    boolean isEnd = false;
    private TextView newVideoHint;
    //----------------------- 小视频 开始----------------------------->
    private int uploadStatus;
    /**
     * True right after onCreateView, so the first onTaskStart (usually the replay from
     * onViewCreated) keeps the mapped uploadStatus instead of resetting it to 1.
     */
    private boolean isInitialLoad;
    /**
     * Tags captured at task start, attached to the finished feed in onTaskSuccess, then dropped.
     */
    private List<String> pendingTags;
    /**
     * True between onTaskStart and onTaskSuccess; while it is set, a head load keeps the
     * placeholder first video.
     */
    private boolean isGenerating;
    /**
     * Last gen-file outcome. Together with isGenerating, it decides in handleLoadResult whether a
     * head load removes the first short video.
     */
    private boolean genFileSuccess = true;
    private boolean shouldCacheFeed;
    /**
     * Set by any card event and consumed in onStop, where it makes reportStayTime also send the
     * save event.
     */
    boolean hasPendingSave;
    /**
     * Number of loadPage requests so far; the first one is reported as load type 3.
     */
    private int loadCount;
    /**
     * Start time of the latest request; handleLoadResult subtracts it to get the load duration.
     */
    private long loadStartTime;
    boolean bannerQueried;
    /**
     * Start of the current stay, set on resume or when the tab becomes visible; reportStayTime
     * measures from here.
     */
    private long resumeTime;
    private long stayEndTime;
    /**
     * Task callbacks may arrive off the main thread, so each one moves adapter and view work onto
     * the UI thread with runOnUiThread. Some fields are written on the calling thread before that
     * hop.
     */
    ShortVideoGenerateManager.OnShortVideoTaskListener taskListener = new ShortVideoGenerateManager
            .OnShortVideoTaskListener() {
        @Override
        public void onTaskStart(ShortVideoGenerateManager.GenerateTask task) {
            isGenerating = true;
            FeedBO bo = new FeedBO();
            // Without tag info the start is ignored entirely: no placeholder card is added and the
            // status does not change.
            if (task.tagInfo != null) {
                pendingTags = task.tagInfo.tags;
                bo.tagList = task.tagInfo.tags;
                bo.localVideoPath = task.videoPath;
                // A task already at status 8 is not cached again. Any other status puts a
                // placeholder feed, holding the local path and tags, at the front of the shared
                // "22" list.
                if (task.getStatus() != 8) {
                    shouldCacheFeed = true;
                } else {
                    shouldCacheFeed = false;
                }
                if (shouldCacheFeed) {
                    HomePageDataMgr.getInstance().addFirstShortVideo("22", bo);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first call after onCreateView keeps the status mapped there (for
                        // example 16 for a task at status 5); later starts reset it to 1.
                        if (!isInitialLoad) {
                            uploadStatus = 1;
                        }
                        isInitialLoad = false;
                        adapter.uploadStatus = uploadStatus;
                        adapter.notifyDataSetChanged();
                        VideoShortNotifyMessage message
                                = new VideoShortNotifyMessage(1);
                        // getUploadCardPosition gives -1 when no upload card exists; then only the
                        // full refresh above applies.
                        int position = HomePageDataMgr.getInstance()
                                .getUploadCardPosition("22");
                        if (position != -1) {
                            adapter.notifyItemChanged(position, message);
                        }
                        // Hides the hint that handleLoadResult shows for an empty list, since an
                        // upload card is now present.
                        newVideoHint.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onTaskFailure() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadStatus = 16;
                    adapter.uploadStatus = uploadStatus;
                    VideoShortNotifyMessage message = new VideoShortNotifyMessage(16);
                    int position = HomePageDataMgr.getInstance()
                            .getUploadCardPosition("22");
                    if (position != -1) {
                        adapter.notifyItemChanged(position, message);
                    }
                    // Besides the payload update, the first row is patched directly when it holds
                    // a VideoShortCard holder: the progress view is hidden and the failure layout
                    // is shown.
                    View view = layoutManager.findViewByPosition(0);
                    if (view != null && recyclerView.getChildViewHolder(view)
                            instanceof VideoShortCard.VideoShortCardHolder) {
                        VideoShortCard.VideoShortCardHolder holder =
                                (VideoShortCard.VideoShortCardHolder) recyclerView.getChildViewHolder(view);
                        if (holder != null) {
                            holder.progressView.setVisibility(View.INVISIBLE);
                            holder.uploadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        @Override
        public void onUploadFinish() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the card payload carries status 4 here; adapter.uploadStatus keeps its
                    // earlier value.
                    uploadStatus = 4;
                    VideoShortNotifyMessage message = new VideoShortNotifyMessage(uploadStatus);
                    int position = HomePageDataMgr.getInstance()
                            .getUploadCardPosition("22");
                    if (position != -1) {
                        adapter.notifyItemChanged(position, message);
                    }
                }
            });
        }

        @Override
        public void onUploadProgress(final int progress) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadStatus = 2;
                    adapter.uploadStatus = uploadStatus;
                    adapter.uploadProgress = progress;
                    // The progress value travels in the message's position field, and the
                    // constructor already sets type to 2.
                    VideoShortNotifyMessage message = new VideoShortNotifyMessage(progress, (byte) 0);
                    message.type = 2;
                    int position = HomePageDataMgr.getInstance()
                            .getUploadCardPosition("22");
                    if (position != -1) {
                        adapter.notifyItemChanged(position, message);
                    }
                }
            });
        }

        @Override
        public void onTaskSuccess(FeedBO bo) {
            // Runs on the calling thread before the UI hop, so the tags saved at start are
            // attached to the returned feed at once.
            isGenerating = false;
            bo.tagList = pendingTags;
            pendingTags = null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadStatus = 8;
                    adapter.uploadStatus = uploadStatus;
                    VideoShortNotifyMessage message = new VideoShortNotifyMessage(8);
                    int position = HomePageDataMgr.getInstance()
                            .getUploadCardPosition("22");
                    if (position != -1) {
                        adapter.notifyItemChanged(position, message);
                    }
                    View view = layoutManager.findViewByPosition(0);
                    if (view != null && recyclerView.getChildViewHolder(view)
                            instanceof VideoShortCard.VideoShortCardHolder) {
                        VideoShortCard.VideoShortCardHolder holder =
                                (VideoShortCard.VideoShortCardHolder) recyclerView.getChildViewHolder(view);
                        if (holder != null) {
                            holder.loadingLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    // After the targeted update, a full refresh rebinds every row with status 8.
                    adapter.notifyDataSetChanged();
                    newVideoHint.setVisibility(View.GONE);
                }
            });
        }
    };
    /**
     * Only records whether file generation worked; handleLoadResult reads the flag.
     */
    ShortVideoGenerateManager.OnGenFileListener genFileListener
            = new ShortVideoGenerateManager.OnGenFileListener() {
        @Override
        public void onGenFileSuccess(ShortVideoGenerateManager.GenerateTask task) {
            genFileSuccess = true;
        }

        @Override
        public void onGenFileFailure(ShortVideoGenerateManager.GenerateTask task, int code, String msg) {
            String.format("onFailure: onGenFileListener");
            genFileSuccess = false;
        }
    };

    //----------------------- 小视频 结束----------------------------->

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy.
        sInstanceCount++;
        // Needed for onEventMainThread to receive FeedBO like updates; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleLoadResult(msg);
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the task listener for the lifetime of this view; onDestroyView removes it
        // again.
        ShortVideoGenerateManager manager = ShortVideoGenerateManager.getInstance();
        ShortVideoGenerateManager.OnShortVideoTaskListener listener = this.taskListener;
        manager.taskListeners.add(listener);
        // replay the state of a task that is already running
        if (manager.currentTask != null && listener != null) {
            // For a task at status 8, the callbacks run in start, upload-finish, success order, so
            // the card ends at status 8; statuses 0 and 5 end at 16.
            if (manager.currentTask.isStarted()) {
                listener.onTaskStart(manager.currentTask);
            }
            if (manager.currentTask.getStatus() == 5 || manager.currentTask.getStatus() == 0) {
                listener.onTaskFailure();
            } else if (manager.currentTask.getStatus() == 8) {
                listener.onTaskStart(manager.currentTask);
                listener.onUploadFinish();
                listener.onTaskSuccess(manager.currentTask.feed);
            }
        }
        ShortVideoGenerateManager.getInstance().addGenFileListener(genFileListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once; later calls return the same root with its adapter and
        // listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_video_short, container, false);
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            if (swipeRefresh instanceof MySwipeRefreshLayout) {
                ((MySwipeRefreshLayout) swipeRefresh).setEnabled(true);
                ((MySwipeRefreshLayout) swipeRefresh).setRefreshEnable(true);
            }
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });
            recyclerView = rootView.findViewById(R.id.recycler_view);
            adapter = new VideoShortAdapter(activity, downloadWrapper);
            adapter.pageShowListener = pageShowListener;
            ShortVideoGenerateManager videoGenerateManager = ShortVideoGenerateManager.getInstance();
            // Seeds the progress bar from a running task, so a recreated view does not start from
            // zero.
            adapter.uploadProgress = videoGenerateManager.currentTask != null ?
                    videoGenerateManager.currentTask.progress : 0;
            // Entrance bytes for the adapter: a push start uses the intent's start page with a
            // fixed 12, a live start uses 5 and 5, and any other start takes both bytes from the
            // intent, defaulting to 0.
            if (isStartByPush()) {
                adapter.setEntrance(activity.getIntent().getByteExtra("lm_view_start_page", (byte) 0), (byte) 12);
            } else if (isStartByLive()) {
                adapter.setEntrance((byte) 5, (byte) 5);
            } else {
                adapter.setEntrance(activity.getIntent().getByteExtra("lm_view_start_page", (byte) 0), activity.getIntent().getByteExtra("lm_view_start_source", (byte) 0));
            }
            // The status is -1 when no task exists. Mapping: 0 or 5 gives 16, 6 gives 2, 7 gives
            // 4, 8 gives 8, and anything else, including -1, gives 1.
            int status = videoGenerateManager.currentTask != null ? videoGenerateManager.currentTask.getStatus() : -1;
            if ((status == 0) ||
                    (status == 5)) {
                uploadStatus = 16;
            } else if (status == 6) {
                uploadStatus = 2;
            } else if (status == 7) {
                uploadStatus = 4;
            } else if (status == 8) {
                uploadStatus = 8;
            } else {
                uploadStatus = 1;
            }
            new StringBuilder("initView uploadStatus ").append(uploadStatus);
            isInitialLoad = true;
            adapter.uploadStatus = uploadStatus;
            adapter.videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
                @Override
                public void onVideoClick(VideoDataInfo item, Bitmap bitmap, int position) {
                    if (item == null) {
                        return;
                    }
                    // Stored for the save event in reportStayTime; the click is also marked on the
                    // item and reported with its grid position.
                    currentVideoId = item.videoId;
                    item.clicked = true;
                    byte isRec = PostALGDataUtil.getRecType(item, (byte) 0);
                    dataUtil.reportVideoClick("VideoShortFra", 7, item.videoId, item.userId, PostALGDataUtil.buildPosition(
                            "22", position), (byte) 2, (short) 0,
                            "", isRec, (byte) 2);
                }
            };
            adapter.cardListener = new OnCardListener() {
                @Override
                public void onCardEvent(byte event, Object paramObject, int position) {
                    // Any card event marks that the next onStop should also send the save event.
                    hasPendingSave = true;
                }

                @Override
                public void onCardUpdate(int position, CardDataBO cardDataBO) {

                }
            };
            // Registered under "22" so the download wrapper can find this adapter; onDestroy
            // unregisters it.
            VideoListDownloadWrapper.registerAdapter("22", adapter);
            // Two vertical columns. With GAP_HANDLING_NONE the layout does not rebalance gaps on
            // its own, so the scroll listener calls invalidateSpanAssignments near the top.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            // A push start refreshes at once with the spinner showing.
            if (isStartByPush()) {
                refreshWithIndicator();
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        int[] lastVisib = new int[2];
                        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPositions(lastVisib);
                        //所有的item的个数
                        int itemCount = recyclerView.getLayoutManager().getItemCount();
                        int[] firstVisib = new int[2];
                        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(firstVisib);
                        // firstVisib[0] is the first visible position in the first column; near
                        // the top (0 or 1), span assignments are recomputed so both columns
                        // realign.
                        if (firstVisib[0] == 0 || firstVisib[0] == 1) {
                            layoutManager.invalidateSpanAssignments();
                        }
                        // When scrolling stops, newly shown cards are reported and scheduleReport
                        // gets true; any other state passes false.
                        reportShownCards();
                        scheduleReport(true);
                    } else {
                        scheduleReport(false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Loads the next page only when no request is pending, more data exists and
                    // the helper says the end of the list is near.
                    if (!isLoading && !isEnd && LoaderMoreHelper.shouldLoadMore(VideoShortFra.this.recyclerView)) {
                        Runnable loadMoreAction = new Runnable() {
                            @Override
                            public void run() {
                                // Sets the footer to loading state 0, then requests the page count
                                // stored under "22".
                                adapter.loadState = 0;
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                loadPage(false, HomePageDataMgr.getInstance().getPageCount("22"));
                            }
                        };
                        // RecyclerView throws if the adapter is notified while it computes layout,
                        // so in that case the action is posted to run after the current pass.
                        if (VideoShortFra.this.recyclerView.isComputingLayout()) {
                            uiHandler.post(loadMoreAction);
                        } else {
                            loadMoreAction.run();
                        }
                    }
                }
            });
            newVideoHint = rootView.findViewById(R.id.video_new_on_result);
        }
        return rootView;
    }

    private boolean isStartByLive() {
        return ApplicationDelegate.getHost().isStartByLive((Context) activity);
    }

    private boolean isStartByPush() {
        return ApplicationDelegate.getHost().isStartByPush((Context) activity);
    }

    private void refreshWithIndicator() {
        // Posting to the view runs the step on the UI thread once the layout is attached, so the
        // spinner shows before loadData starts.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                loadData();
            }
        });
    }

    final void loadData() {
        beginStartup();
        // A request in flight makes this a no-op for the list; the banner query below still runs.
        if (!isLoading) {
            isEnd = false;
            // A head load always restarts from page 1 and clears isEnd, so paging resumes after an
            // earlier end.
            HomePageDataMgr.getInstance().setPageCount("22", 1);
            loadPage(true, HomePageDataMgr.getInstance().getPageCount("22"));
            reportShownCards();
            VideoShortAdapter adapter = this.adapter;
            if (adapter != null) {
                // Clears while holding the set's monitor, so reported ids start over with the new
                // list.
                synchronized (adapter.reportedIds) {
                    adapter.reportedIds.clear();
                }
            }
        }
        if (isStartByPush()) {
            // The banner is queried only on push starts, and only while bannerQueried is false.
            if (!bannerQueried) {
                QueryChannelBannerMessage message = new QueryChannelBannerMessage(1, new IMessageHandle() {
                    @Override
                    public void onResult(final int type, final Object data) {
                        // The reply may arrive on another thread: the flag is reset there, and the
                        // card work is posted to the UI handler, where isAlive drops replies for a
                        // fragment that is gone.
                        bannerQueried = false;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAlive()) {
                                    return;
                                }
                                if (type == 1) {
                                    if (data != null && data instanceof BannerData) {
                                        BannerData bannerData = (BannerData) data;
                                        // A banner with entries replaces the banner card; an empty
                                        // or missing list removes it.
                                        if (bannerData.data != null && !bannerData.data.isEmpty()) {
                                            HomePageDataMgr.getInstance().setBannerCard("22", bannerData);
                                        } else {
                                            HomePageDataMgr.getInstance().removeBannerCard("22");
                                        }
                                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                        RecyclerViewBanner.reportBanner(1, 1, "");
                                    }
                                }
                            }
                        });
                    }
                });
                HttpManager.send(message);
            }
        }
    }

    //加载index起为start recyclerview 加载为false，下拉刷新，网络加载为true。
    public final void loadPage(boolean isHead, int start) {
        // Calls made while loading are dropped, so a pull-to-refresh during a pending load-more
        // does not start a second request.
        if (!isLoading) {
            isLoading = true;
            loadCount++;
            loadStartTime = System.currentTimeMillis();
            // The result returns as a Message to handler and reaches handleLoadResult.
            downloadWrapper.loadVideoList(handler, isHead, start, dataRequestCallback);
        }
    }

    private void handleLoadResult(Message msg) {
        finishStartup();
        // With no result object this returns early and leaves isLoading and the spinner unchanged.
        if (msg == null || msg.obj == null) {
            return;
        }
        VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        // A missing payload shows the network toast only for head loads; processing continues, so
        // the result code below still decides the final state.
        if (msgResultInfo.data == null) {
            if (msgResultInfo.fromHead) {
                // show network error message
                NetworkToastHelper.getInstance().showNetworkErrorToast();
            }
            isLoading = false;
            swipeRefresh.setRefreshing(false);
        }

        // Request duration in ms; for example, started at 2000 and answered at 2450 gives 450.
        long loadDoneTime = System.currentTimeMillis() - loadStartTime;
        int loadNum = msgResultInfo.data != null
                && msgResultInfo.data instanceof FeedMessage.Result
                && ((FeedMessage.Result) msgResultInfo.data).feedList != null
                ? ((FeedMessage.Result) msgResultInfo.data).feedList.size() : 0;
        // The first request ever is type 3, later head loads are 2 and load-more requests are 1;
        // for example, a second request made by pull-to-refresh gives 2.
        int loadType = loadCount == 1 ? 3 : (msgResultInfo.fromHead
                ? 2 : 1);
        if (msgResultInfo.resultCode == 1) {
            String.format(": misploading = %b genvideosuccess = %b",
                    isGenerating, genFileSuccess);
            // With no task running and the last file generated, a head load removes the
            // placeholder first video and flips genFileSuccess to false. It is not removed again
            // until the next gen-file success.
            if (!isGenerating && genFileSuccess) {
                String.format(": fomhead = %b", msgResultInfo.fromHead);
                if (msgResultInfo.fromHead) {
                    genFileSuccess = !genFileSuccess;
                    HomePageDataMgr.getInstance().
                            deleteFirstShortVideo();
                    adapter.notifyDataSetChanged();
                }
            }
            // applyLoadedResult fails when the fragment is detached; the footer then shows state
            // 2, and head loads also show the toast.
            if (!applyLoadedResult(msgResultInfo)) {
                adapter.loadState = 2;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                if (msgResultInfo.fromHead && getActivity() != null) {
                    // show network error message
                    NetworkToastHelper.getInstance().showNetworkErrorToast();
                }
            }
            isLoading = false;
            swipeRefresh.setRefreshing(false);
            reportListFresh(loadDoneTime, loadNum, 1, loadType);
        } else {
            adapter.loadState = 2;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            if (msgResultInfo.fromHead) {
                NetworkToastHelper.getInstance().showNetworkErrorToast();
            }
            isLoading = false;
            swipeRefresh.setRefreshing(false);
            reportListFresh(loadDoneTime, loadNum, 2, loadType);
        }
        // The hint shows for an empty list, or for a single item when the first card's type is
        // 1020.
        if (adapter.getItemCount() == 0 || (adapter.getItemCount() == 1 && VideoShortAdapter.getCardList().size() > 0 &&
                ((CardDataBO) VideoShortAdapter.getCardList().get(0)).type == 1020)) {
            newVideoHint.setVisibility(View.VISIBLE);
        } else {
            newVideoHint.setVisibility(View.GONE);
        }
        if (userVisible) {
            scheduleReport(true);
        }
    }

    private boolean applyLoadedResult(VideoListDownloadWrapper.MsgResultInfo msgResultInfo) {
        try {
            // A detached fragment leaves isEnd and the footer untouched.
            if (getActivity() == null) {
                return false;
            }
            // For example, hasMore false makes isEnd true, which stops onScrolled from paging.
            isEnd = !msgResultInfo.hasMore;
            adapter.loadState = 1;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());

        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void refreshData(boolean cancelLiving) {
        // Ignored while a refresh is already showing, and before the views exist.
        if (recyclerView != null && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            if (recyclerView.getAdapter() != null
                    && recyclerView.getAdapter().getItemCount() > 0
                    && cancelLiving) {
                // Jumps to the top only when the list has items and cancelLiving is set.
                recyclerView.scrollToPosition(0);
            }
            swipeRefresh.setRefreshing(true);
            loadData();
        }
    }

    final void reportShownCards() {
        if (adapter != null) {
            // Entries with count 0 have not been reported yet; each is reported once and its count
            // raised to 1. For example, {a:0, b:1, c:0} sends "a,c".
            LinkedHashMap<String, Integer> cardsShowMap = adapter.getCardShowMap();
            Iterator<Map.Entry<String, Integer>> iterator = cardsShowMap.entrySet().iterator();
            StringBuilder ids = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String id = entry.getKey();
                Integer count = entry.getValue();
                if (count == 0) {
                    ids.append(id);
                    if (iterator.hasNext()) {
                        ids.append(",");
                    }
                    // Replacing the value of an existing key is not a structural change, so the
                    // iterator keeps working.
                    cardsShowMap.put(id, count + 1);
                }
            }
            if (!TextUtils.isEmpty(ids.toString())) {
                ShortVideoReporter.report("",
                        "", "", ids.toString(), "");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is static, so a push start seen by any instance can trigger one full redraw in
        // a later onStart with a live start.
        if (isStartByPush()) {
            sPendingRefresh = true;
        }
        if (adapter != null && sPendingRefresh && isStartByLive()) {
            adapter.notifyDataSetChanged();
            sPendingRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStartByPush()) {
            // On a push start the tab counts as visible to the user and the parent as hidden.
            this.userVisible = true;
            this.parentVisible = false;
        }
        if (userVisible) {
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (userVisible) {
            // The stay ends at stop; the pending-save flag decides whether the save event also
            // goes out, and then it is cleared.
            reportStayTime(hasPendingSave);
            hasPendingSave = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Captured before super updates userVisible, so a change from visible to hidden can be
        // detected.
        boolean lastVisible = userVisible;
        boolean visibleChanged = userVisible != isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is ready, only the hint is stored.
        if (!isViewReady) {
            return;
        }
        if (isVisibleToUser) {
            resumeTime = System.currentTimeMillis();
        }
        if (visibleChanged && lastVisible && !userVisible) {
            reportStayTime(false);
        }
    }

    @Override
    public final void setParentVisible(boolean isVisible) {
        if (parentVisible != isVisible) {
            // Same before/after check as setUserVisibleHint, applied to the parent's visibility.
            Boolean lastActive = userVisible;
            super.setParentVisible(isVisible);
            if (lastActive && !userVisible) {
                reportStayTime(false);
            }
        }
    }

    private void reportStayTime(boolean isSave) {
        stayEndTime = System.currentTimeMillis();
        // For example, resumed at 10000 ms and left at 16000 ms gives 6000.
        long stayTime = stayEndTime - resumeTime;
        Iterator<FeedBO> iterator = adapter.getShownFeeds().iterator();
        StringBuilder id = new StringBuilder();
        StringBuilder type = new StringBuilder();
        while (iterator.hasNext()) {
            FeedBO feedBO = iterator.next();
            id.append(feedBO.videoId);
            String category = feedBO.feedType.typeCode;
            // Local feeds other than INS_VIDEO report category "3" instead of their type code.
            if (feedBO.feedType != FeedBO.FeedType.INS_VIDEO &&
                    feedBO.isLocal()) {
                category = "3";
            }
            type.append(category);
            if (iterator.hasNext()) {
                id.append(",");
                type.append(",");
            }
        }
        String videoId = id.toString();
        String types = type.toString();
        // 1 for push starts, 2 for live starts, and 0 otherwise or when detached.
        int source = 0;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (isStartByPush()) {
                source = 1;
            } else if (isStartByLive()) {
                source = 2;
            }
        }
        // With no shown feeds nothing is sent, but likeCount and the shown-feed list are still
        // reset.
        if (!TextUtils.isEmpty(videoId)) {
            if (isSave) {
                // Save event (action 2) for the last clicked video; vtype is 2 when nothing was
                // clicked.
                new BaseTracerImpl("kewl_video_list").putString("videoid", currentVideoId)
                        .putInt("action", 2)
                        .putLong("staytime", stayTime)
                        .putInt("vtype", TextUtils.isEmpty(currentVideoId) ? 2 : 1)
                        .putInt("likecount", likeCount)
                        .putString("types", types)
                        .putInt("source", source)
                        .report();
            }
            // Action 1 event covering every shown feed, with ids and types joined in matching
            // order.
            new BaseTracerImpl("kewl_video_list").putString("videoid", videoId)
                    .putInt("action", 1)
                    .putLong("staytime", stayTime)
                    .putInt("vtype", 1)
                    .putInt("likecount", likeCount)
                    .putString("types", types)
                    .putInt("source", source)
                    .report();
        }
        likeCount = 0;
        if (adapter != null) {
            adapter.clearShownFeeds();
        }
    }

    /**
     * Reports one list load: its duration, the feed count, success 1 or 2, and the load type from
     * handleLoadResult.
     */
    private static void reportListFresh(
            long length, int number, int success, int type) {
        new BaseTracerImpl("kewl_video_listfresh")
                .putLong("length", length)
                .putInt("number", number)
                .putInt("success", success)
                .putInt("types", type)
                .report();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ShortVideoGenerateManager manager = ShortVideoGenerateManager.getInstance();
        // Undoes both registrations from onViewCreated, so the singleton stops calling into a
        // destroyed view.
        manager.taskListeners.remove(taskListener);
        ShortVideoGenerateManager.getInstance().removeGenFileListener(genFileListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstanceCount--;
        // Sends any shown cards not yet reported before teardown.
        reportShownCards();
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.unregisterAdapter("22", adapter);
            // Shared card data is only cleared when no adapter for "22" remains registered and
            // this was the last instance, unless hasSavedState asks to keep it.
            if (VideoListDownloadWrapper.getAdapter("22") == null) {
                new StringBuilder("VideoShortFra :: onDestroy() params:  hashcode = ").append(hashCode())
                        .append(" sSelfCount = ").append(sInstanceCount);
                if (adapter != null && sInstanceCount == 0 && !hasSavedState) {
                    VideoShortAdapter adapter = this.adapter;
                    {
                        HomePageDataMgr.getInstance().clearCardList("22");
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (handler != null) {
            // Drops pending load results, so handleLoadResult does not run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        BaseActivity.clearFrescoMemoryCache();
    }

    @Override
    public final void initData() {
        reportKey = "VideoShortFra";
    }

    @Override
    public final void onReport(PostALGDataUtil postALGDataUtil) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        // Reports the visible items and then the visible cards of the shared card list, tagged
        // with the last scroll state.
        postALGDataUtil.reportVisibleItems(scrollState, recyclerView,
                VideoShortAdapter.getCardList(), "VideoShortFra");
        postALGDataUtil.reportVisibleCards("22", scrollState, recyclerView,
                VideoShortAdapter.getCardList(),
                7, (byte) 0, "VideoShortFra");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        // Hands the adapter to the base class.
        return adapter;
    }

    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            // Sets the footer to loaded without a notify; the next bind shows it.
            adapter.loadState = 1;
        }
    }

    @Override
    public final void requestData() {
        refreshWithIndicator();
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return swipeRefresh;
    }

    @Override
    public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Same route as the handler, so results delivered through the base class also reach
        // handleLoadResult.
        handleLoadResult(msg);
    }

    @Override
    public final boolean needsStartupWait() {
        return true;
    }

    @Override
    public final String getStartupName() {
        return "home_short_video";
    }

    /**
     * EventBus delivers FeedBO posts here on the main thread; the matching card's like state is
     * synced by feedId.
     */
    public void onEventMainThread(FeedBO data) {
        if (!isAlive()) {
            return;
        }
        if (data != null) {
            ArrayList<CardDataBO> list = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                    "22");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); ++i) {
                    CardDataBO cardDataBO = list.get(i);
                    if (cardDataBO != null && cardDataBO.extra instanceof FeedBO) {
                        FeedBO feedBO = (FeedBO) cardDataBO.extra;
                        if (TextUtils.equals(feedBO.feedId, data.feedId)) {
                            if (data.liked) {
                                // likeCount is copied only when the liked flag actually changes,
                                // so a repeated event does not overwrite it.
                                if (!feedBO.liked) {
                                    feedBO.liked = true;
                                    feedBO.likeCount = data.likeCount;
                                }
                            } else {
                                if (feedBO.liked) {
                                    feedBO.liked = false;
                                    feedBO.likeCount = data.likeCount;
                                }
                            }
                            // Stops at the first match once the list is redrawn; with no adapter,
                            // the scan goes on.
                            if (adapter != null) {
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Payload for notifyItemChanged on the upload card: type holds the upload status, and for type
     * 2 updates position holds the progress.
     */
    public class VideoShortNotifyMessage {
        public int position = -1;
        public int type = 0;

        public VideoShortNotifyMessage(int t) {
            type = t;
        }

        // progress update, always of type 2
        public VideoShortNotifyMessage(int progress, byte type) {
            position = progress;
            this.type = 2;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this matches request 6 on a live start or request 700 on a
        // push start.
        if (resultCode == Activity.RESULT_OK &&
                ((requestCode == 6 && isStartByLive())
                        || requestCode == 700 && isStartByPush())) {
            int pos = -1;
            // The returned id is matched against the feedId of each card's feed, not its videoId.
            String videoId = data.getStringExtra("param_current_video_id");
            HomePageDataMgr mgr = HomePageDataMgr.getInstance();
            if (!TextUtils.isEmpty(videoId)) {
                ArrayList<CardDataBO> list = mgr.getCardList(
                        HomePageDataMgr.DataType.HOME_PAGE, "22");
                if (list != null) {
                    for (int i = 0; i < list.size(); ++i) {
                        CardDataBO cardDataBO = list.get(i);
                        if (cardDataBO != null && cardDataBO.extra instanceof FeedBO
                                && TextUtils.equals(videoId, ((FeedBO) cardDataBO.extra).feedId)) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
            new StringBuilder("VideoShortFra :: onActivityResult() params: requestCode = [").append(requestCode)
                    .append("], resultCode = [").append(resultCode).append("], jumpPos = [").append(pos).append("]");
            // The card-list index is used as the adapter position and checked against the item
            // count before scrolling.
            if (isAlive() && pos >= 0) {
                if (recyclerView != null && recyclerView.getAdapter() != null &&
                        pos < recyclerView.getAdapter().getItemCount()) {
                    recyclerView.scrollToPosition(pos);
                }
            }
        }
    }
}
