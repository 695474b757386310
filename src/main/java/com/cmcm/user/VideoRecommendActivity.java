/*
 * Shows recommended short videos in a two-column staggered grid, loading pages through a
 * VideoListDownloadWrapper that answers on the activity's Handler with message 16. The first load
 * is posted from onCreate, pull-to-refresh restarts from page 1, and scrolling to the bottom
 * requests the page count kept under "35" in HomePageDataMgr. The loading flag keeps at most one
 * request in flight, and reachedEnd stops paging once a reply says there is no more. A successful
 * reply also builds share data for the title bar button. Like changes arrive through EventBus and
 * are copied into the cached cards, while onStop and onDestroy report viewed, clicked and exposed
 * videos and then clear the adapter's tracking state.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.fragment.ShareDialogFragment;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.ShortVideoReporter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.adapter.VideoShortRecommendAdapter;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.util.OSVersionUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 推荐视频列表
 */
public class VideoRecommendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static join point description for onClick; it is built once in the static block and joined
     * with each click's arguments before being handed to the click advice.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    /**
     * Set by requestData and cleared on every reply path in the handler; while it is true, the
     * first load, refresh and load-more requests are all dropped.
     */
    boolean loading = false;
    /**
     * Becomes true when a reply reports no more pages and blocks load-more until a refresh or the
     * first load resets it.
     */
    boolean reachedEnd = false;

    VideoShortRecommendAdapter adapter;
    /**
     * Video id of the last clicked card; it keeps an earlier value if the clicked card's data is
     * not a FeedBO.
     */
    String selectedVideoId;
    StaggeredGridLayoutManager layoutManager;
    /**
     * The same instance is handed to the adapter, so the adapter and requestData share one source
     * of pages.
     */
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by CardClickListener, then read and cleared in onStop, so one click report is sent per
     * stop.
     */
    boolean cardClicked;

    private ImageView shareButton;
    private VideoDataInfo videoInfo;

    static {
        Factory factory = new Factory("VideoRecommendActivity.java", VideoRecommendActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoRecommendActivity", "android.view.View", "v", "", "void"), 424);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tag_2);
        // Needed so onEventMainThread receives FeedBO like updates; onDestroy unregisters to end
        // delivery.
        EventBus.getDefault().register(this);
        readPageFromIntent();

        findViewById(R.id.img_left).setOnClickListener(new BackClickListener(this));
        TextView tvTitleLeft = (TextView) findViewById(R.id.title_left);
        tvTitleLeft.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.home_title_feature_str);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        shareButton = (ImageView) findViewById(R.id.title_right_img);
        shareButton.setImageResource(R.drawable.tag_share_black);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The refresh toggles exist only on the MySwipeRefreshLayout subclass, so they are set
        // only when the inflated layout is one.
        if (swipeRefreshLayout instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) swipeRefreshLayout).setEnabled(true);
            ((MySwipeRefreshLayout) swipeRefreshLayout).setRefreshEnable(true);
        }
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        resultTextView = (TextView)findViewById(R.id.video_tag_on_result);
        recordButton = (ImageView)findViewById(R.id.video_tag_record);
        recordButton.setOnClickListener(new RecordClickListener(this));
        // The record button is shown only when VideoListActivity allows recording.
        if (VideoListActivity.canRecord())
            recordButton.setVisibility(View.VISIBLE);
        else
            recordButton.setVisibility(View.GONE);

        adapter = new VideoShortRecommendAdapter(this, downloadWrapper, "35");
        adapter.cardListener = new CardClickListener(this);
        // The adapter listens under the key "35", the same key used for page counts and cached
        // cards; onDestroy removes this same pairing.
        VideoListDownloadWrapper.addDataListener("35", adapter);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the grid does not move items between columns on its own;
        // LoadMoreScrollListener instead calls invalidateSpanAssignments when the list is back
        // near the top.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the full-range notifyItemRangeChanged calls redraw items without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Posting to the layout defers the first load until the view is attached, so the refresh
        // spinner can be shown; the runnable starts from page 1.
        swipeRefreshLayout.post(new FirstRefreshRunnable(this));

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }
    /**
     * Starts one page load unless one is already running; isFromHead marks a load from page 1,
     * which decides whether failures show a network toast, and the result returns as message 16 on
     * handler.
     */
    public void requestData(boolean isFromHead, int page) {
        if (loading) {
            return;
        }
        loading = true;
        downloadWrapper.loadRecommendShortVideos(handler, isFromHead,page);
    }

    /**
     * Created on the main thread in the field initializer, so replies are handled there and may
     * touch views; only message 16 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    if (msg != null && msg.obj != null) {
                        VideoListDownloadWrapper.MsgResultInfo result = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                        // A reply with no data resets loading and the spinner, with a toast only
                        // for head loads; execution still falls through to the resultCode check
                        // below.
                        if (result.data == null) {
                            if (result.fromHead) {
                                NetworkToastHelper.getInstance().showNetworkErrorToast();
                            }
                            loading = false;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Result code 1 counts as success and goes through applyResult; any other
                        // code takes the failure branch, which sets loadState 2 and toasts only
                        // for head loads.
                        if (result.resultCode == 1) {
                            if (!applyResult(result)) {
                                adapter.loadState = 2;
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                if (result.fromHead) {
                                    NetworkToastHelper.getInstance().showNetworkErrorToast();
                                }
                            }
                            loading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            // share info for the title bar share button
                            videoInfo = new VideoDataInfo("");
                            // Any exception here, such as data not being a FeedMessage.Result or
                            // extra not being a JSONObject, sets videoInfo to null so onClick
                            // ignores the share button; the button's visibility is left as it was,
                            // as it is when extra is null.
                            try {
                                FeedMessage.Result safeResult = (FeedMessage.Result) result.data;
                                if(safeResult.extra != null) {
                                    JSONObject jsonObject = (JSONObject)safeResult.extra;
                                    // optString returns an empty string for a missing "uid" or
                                    // "url" key rather than failing.
                                    videoInfo.accessor.access_userid(jsonObject.optString("uid"), 2);
                                    videoInfo.accessor.access_videocapture(ServerAddressUtils.getWebHost() + "/images/logo.jpg", 2);
                                    String cur = "";
                                    // cur is empty, so the title's format argument is filled with
                                    // an empty string.
                                    videoInfo.accessor.access_title(getResources().getString(R.string.short_video_tag_first, cur), 2);
                                    videoInfo.accessor.access_shareurl(jsonObject.optString("url"), 2);
                                    videoInfo.update();
                                    videoInfo.customShare = true;
                                    // The button is shown only when update() leaves a non-empty
                                    // shareLink.
                                    if (TextUtils.isEmpty(videoInfo.shareLink)) {
                                        shareButton.setVisibility(View.GONE);
                                    } else {
                                        shareButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    videoInfo = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                videoInfo = null;
                            }
                        } else {
                            adapter.loadState = 2;
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            if (result.fromHead) {
                                NetworkToastHelper.getInstance().showNetworkErrorToast();
                            }
                            loading = false;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // After any reply, success or failure, the empty-result text is shown
                        // exactly when the adapter has no items.
                        if (adapter.getItemCount() == 0) {
                            resultTextView.setVisibility(View.VISIBLE);
                        } else {
                            resultTextView.setVisibility(View.GONE);
                        }
                    }
            }
        }
    };

    /**
     * Sets reachedEnd from hasMore (hasMore false gives reachedEnd true and load-more stops) and
     * redraws every item with loadState 1; it returns false only when a ClassCastException is
     * raised, which sends the handler into failure state 2.
     */
    private boolean applyResult(final VideoListDownloadWrapper.MsgResultInfo resultInfo) {
        try {
            reachedEnd = !resultInfo.hasMore;

            adapter.loadState = 1;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());

        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Stay time is measured from the last onResume to onStop.
     */
    private long stopTime;
    private long resumeTime;

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Snapshot of the click flag, which is cleared at the end of this method.
        final boolean clicked = cardClicked;

        stopTime = System.currentTimeMillis();
        // Example: resumed at 10000 ms and stopped at 25000 ms gives a staytime of 15000.
        long duration = stopTime - resumeTime;

        String videoIds;
        // Joins the shown feeds' video ids with commas and no trailing comma, so ids a, b, c give
        // "a,b,c"; with no shown feeds the string is empty and no exposure report is sent.
        Iterator<FeedBO> iterator = adapter.getShownFeedList().iterator();
        StringBuilder ids = new StringBuilder();

        while (iterator.hasNext()) {
            FeedBO feedBO = iterator.next();
            ids.append(feedBO.videoId);
            if (iterator.hasNext()) {
                ids.append(",");
            }
        }
        videoIds = ids.toString();

        // Click report with action 2; vtype is 2 when no video id was recorded for the click and 1
        // otherwise.
        if (clicked) {
            BaseTracer baseTracer = new BaseTracerImpl("kewl_video_list").putString("videoid",selectedVideoId);
            baseTracer.putInt("action",2);
            baseTracer = baseTracer.putLong("staytime",duration);
            baseTracer.putInt("vtype", TextUtils.isEmpty(selectedVideoId)?2:1);
            baseTracer.putInt("likecount",VideoShortFra.likeCount);
            baseTracer.putInt("types",3);
            baseTracer.putInt("source",3);
            baseTracer.report();
        }

        // Exposure report with action 1, carrying every shown id in one string.
        if (!TextUtils.isEmpty(videoIds)) {
            BaseTracer baseTracer = new BaseTracerImpl("kewl_video_list").putString("videoid",videoIds);
            baseTracer.putInt("action",1);
            baseTracer = baseTracer.putLong("staytime",duration);
            baseTracer.putInt("vtype",1);
            baseTracer.putInt("likecount",VideoShortFra.likeCount);
            baseTracer.putInt("types",3);
            baseTracer.putInt("source",3);
            baseTracer.report();
        }
        // The shared static like counter and the shown-feed list are reset so the next visible
        // period starts from zero; the list is cleared under its own lock.
        VideoShortFra.likeCount = 0;
        if (adapter != null) {
            synchronized (adapter.shownFeeds) {
                adapter.shownFeeds.clear();
            }
        }
        cardClicked = false;
    }

    /**
     * EventBus calls this on the main thread for each posted FeedBO while registered. It finds the
     * cached "35" card whose feed has the same feedId and copies the like state and count only
     * when the liked flag differs, then redraws every item and stops at the first match. Example:
     * card isLiked false, event isLiked true with likeCount 8, so the card becomes liked with 8;
     * if the flags already agree the count is not copied but the list is still redrawn.
     */
    public void onEventMainThread(final FeedBO eventInfo) {
        if (isFinishing() || eventInfo == null) {
            return;
        }
        ArrayList<CardDataBO> cardList = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "35");
        if (cardList == null || cardList.isEmpty()) {
            return;
        }

        for (int i = 0; i < cardList.size(); i++) {
            CardDataBO temp = cardList.get(i);
            if (temp == null || temp.extra == null) {
                continue;
            }
            if (temp != null) {
                if (temp.extra instanceof FeedBO) {
                    FeedBO cardFeed = (FeedBO) temp.extra;
                    if (TextUtils.equals(cardFeed.feedId, eventInfo.feedId)) {
                        if (eventInfo.isLiked) {
                            if (!cardFeed.isLiked) {
                                cardFeed.isLiked = true;
                                cardFeed.likeCount = eventInfo.likeCount;
                            }

                        } else {
                            if (cardFeed.isLiked) {
                                cardFeed.isLiked = false;
                                cardFeed.likeCount = eventInfo.likeCount;
                            }
                        }
                        // When adapter is null nothing is redrawn and the loop keeps scanning the
                        // remaining cards.
                        if (adapter != null) {
                            adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the share button acts: it shows one reused ShareDialogFragment with videoInfo when
     * share data exists and the dialog is not already added. The click advice runs in finally so
     * it sees every click, including ones that throw, and anything thrown is rethrown unchanged
     * through sneakyThrow.
     */
    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                if (view.getId() == R.id.title_right_img
                        && (shareDialog == null || !shareDialog.isAdded()) && videoInfo != null) {
                    if (shareDialog == null) {
                        shareDialog = ShareDialogFragment.newInstance();
                    } else {
                        getSupportFragmentManager().beginTransaction().remove(shareDialog);
                    }
                    // Source 526 and content type 0 are passed to the dialog as they stand.
                    shareDialog.source = 526;
                    shareDialog.contentType = 0;
                    shareDialog.videoDataInfo = this.videoInfo;
                    shareDialog.show(this.getSupportFragmentManager(), "ShareDialog");
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unreported exposures are flushed once more before the page goes away.
        reportExposedItems();
        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("35", adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends each key whose report state is 0 in one comma-joined ShortVideoReporter call and bumps
     * its state to 1, so later calls from refresh or destroy skip it. Example: {"a":0,"b":0}
     * reports "a,b" and leaves {"a":1,"b":1}. Putting a new value for an existing key during
     * entrySet iteration is not a structural change, so the iterator stays valid. Nothing is sent
     * when no entry is 0.
     */
    void reportExposedItems() {
        if (null != adapter) {
            LinkedHashMap<String, Integer> data =  adapter.getReportStates();
            Iterator<Map.Entry<String, Integer>> iterator = data.entrySet().iterator();
            StringBuilder reportDevliverLevel = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String key = entry.getKey();
                Integer value = entry.getValue();
                if (value == 0) {//0 未上报
                    reportDevliverLevel.append(key);
                    if (iterator.hasNext()) {
                        reportDevliverLevel.append(",");
                    }
                    data.put(key,  value + 1);
                }
            }
            if (!TextUtils.isEmpty(reportDevliverLevel.toString())) {
                ShortVideoReporter.report("", "", "", reportDevliverLevel.toString(), "");
            }
        }
    }
    RecyclerView recyclerView;
    private ShareDialogFragment shareDialog;
    private TextView resultTextView;
    private ImageView recordButton;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires when
     * starting an activity from, for example, an application or service context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VideoRecommendActivity.class);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // rethrows whatever the click advice throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The title bar's back button: closes the recommended short videos. */
    static final class BackClickListener implements View.OnClickListener {
        final VideoRecommendActivity activity;

        BackClickListener(VideoRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Ignored while a load is running. Otherwise it clears reachedEnd, resets the shared "35" page
     * count to 1 and requests it as a head load, then flushes unreported exposures and clears
     * exposedItems under its lock, so exposure tracking restarts with the new list.
     */
    static final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final VideoRecommendActivity activity;

        PullRefreshListener(VideoRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onRefresh() {
            if (!activity.loading) {
                activity.reachedEnd = false;
                HomePageDataMgr.getInstance().setPageCount("35", 1);
                activity.requestData(true, HomePageDataMgr.getInstance().getPageCount("35"));
                activity.reportExposedItems();
                if (activity.adapter != null) {
                    synchronized (activity.adapter.exposedItems) {
                        activity.adapter.exposedItems.clear();
                    }
                }
            }
        }
    }

    /** The record button: opens the short video recorder (type 1, from 0) with no tag. */
    static final class RecordClickListener implements View.OnClickListener {
        final VideoRecommendActivity activity;

        RecordClickListener(VideoRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            ShortVideoRecorderActivity.start(activity, 1, 0);
        }
    }

    /**
     * Any card event counts as a click for onStop's report, and the video id is kept only when the
     * event data is a FeedBO; card updates are ignored.
     */
    static final class CardClickListener implements OnCardListener {
        final VideoRecommendActivity activity;

        CardClickListener(VideoRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onCardEvent(byte event, Object data, int position) {
            activity.cardClicked = true;
            if (data != null) {
                if (data instanceof FeedBO) {
                    activity.selectedVideoId = ((FeedBO) data).videoId;
                }
            }
        }

        @Override
        public final void onCardUpdate(int position, CardDataBO cardData) {
        }
    }

    /**
     * Always shows the spinner, then runs the same first-page sequence as PullRefreshListener
     * unless a load is already running.
     */
    static final class FirstRefreshRunnable implements Runnable {
        final VideoRecommendActivity activity;

        FirstRefreshRunnable(VideoRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.swipeRefreshLayout.setRefreshing(true);
            if (!activity.loading) {
                activity.reachedEnd = false;
                HomePageDataMgr.getInstance().setPageCount("35", 1);
                activity.requestData(true, HomePageDataMgr.getInstance().getPageCount("35"));
                activity.reportExposedItems();
                if (activity.adapter != null) {
                    synchronized (activity.adapter.exposedItems) {
                        activity.adapter.exposedItems.clear();
                    }
                }
            }
        }
    }

    static final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final VideoRecommendActivity activity;

        LoadMoreScrollListener(VideoRecommendActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more only when no load is running, the end has not been reached and the list
            // is at the bottom; loadState 0 is set and drawn first. The page number is read from
            // HomePageDataMgr as it stands, and this listener does not advance it.
            if (!activity.loading && !activity.reachedEnd && LoaderMoreHelper.isScrolledToBottom(activity.recyclerView)) {
                activity.adapter.loadState = 0;
                activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount());
                activity.requestData(false, HomePageDataMgr.getInstance().getPageCount("35"));
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops with the first span's top visible item at position 0 or 1, span
            // assignments are recomputed so the columns rebalance at the top, which gap handling
            // no longer does; the array has one slot per span, two in all.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int[] firstVisibleItemPositions = new int[2];
                StaggeredGridLayoutManager sm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                sm.findFirstVisibleItemPositions(firstVisibleItemPositions);
                if (firstVisibleItemPositions[0] == 0 || firstVisibleItemPositions[0] == 1) {
                    activity.layoutManager.invalidateSpanAssignments();
                }
            }
        }
    }
}
