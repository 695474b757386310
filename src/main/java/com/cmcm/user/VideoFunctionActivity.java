/*
 * Shows a two-column staggered grid of short videos for the id passed in the intent extra "id",
 * requesting pages through VideoListDownloadWrapper and receiving each result on messageHandler as
 * message 17. The first load is posted to the refresh layout, pull-to-refresh restarts at page 1,
 * and reaching the bottom loads the page count stored under key "37"; isLoading blocks overlapping
 * requests and isNoMore stops paging. The JSON extra of a result fills the title and the share
 * button. Scrolling fades in the title bar and hides the record button, exposures and clicks are
 * reported, and like changes arriving through EventBus are copied onto the matching cached cards.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.fragment.PostALGBaseActivity;
import com.cmcm.cmlive.activity.fragment.ShareDialogFragment;
import com.cmcm.dynamic.presenter.ShortVideoReporter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.adapter.VideoShortActivityAdapter;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.util.OSVersionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Function：短视频某个标签相关的视频列表
 */
public class VideoFunctionActivity extends PostALGBaseActivity implements View.OnClickListener {
    private ImageView leftImage;
    private ImageView titleRightImage;
    TextView titleText;

    View titleBgView;

    VideoShortActivityAdapter adapter;
    RecyclerView recyclerView;
    private TextView videoTagOnResultText;
    ImageView recordImage;
    StaggeredGridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by loadData and cleared when messageHandler handles a result; while true, the refresh,
     * initial-load and scroll triggers do nothing.
     */
    boolean isLoading = false;
    /**
     * Copied from the result's hasMore flag and reset to false on every refresh so paging can
     * resume.
     */
    boolean isNoMore = false;
    /**
     * Runs the requests and posts their results back to messageHandler.
     */
    private VideoListDownloadWrapper wrapper = new VideoListDownloadWrapperImpl();
    /**
     * Comes from the launch intent; used for requests and to match card updates in onCardUpdate.
     */
    String videoId = "";
    /**
     * Replaced with the title from each result that carries a JSON extra, and passed to the
     * recorder; empty until then.
     */
    String videoTitle = "";
    ShareDialogFragment shareDialog;
    /**
     * Last scroll state seen by the scroll listener, handed to the collectors in
     * reportPostAlgData.
     */
    int scrollState;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * results are handled on the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    final VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) obj;
                    // A null data payload ends the loading state and the spinner, and a head load
                    // also shows a network toast; handling then continues with the result code
                    // below.
                    if (msgResultInfo.data == null) {
                        if (msgResultInfo.fromHead) {
                            NetworkToastHelper.getInstance().showNetworkErrorToast();
                        }
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // resultCode 1 is success; any other code puts the footer into its failed
                    // state 2.
                    if (msgResultInfo.resultCode == 1) {
                        // On success the footer moves to state 1; if that update fails, the footer
                        // is set to the failed state 2 instead.
                        if(!updateAdapterFromResult(msgResultInfo)){

                            adapter.footerLoadState = 2;
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            if (msgResultInfo.fromHead) {
                                NetworkToastHelper.getInstance().showNetworkErrorToast();
                            }
                        }

                        // The JSON extra supplies the title, uid and share url for the header and
                        // the share dialog.
                        if (msgResultInfo.extra != null && msgResultInfo.extra instanceof JSONObject) {
                            JSONObject data = (JSONObject)msgResultInfo.extra;
                            titleText.setText(data.optString("title"));
                            videoTitle = data.optString("title");
                            final VideoDataInfo info = new VideoDataInfo("");
                            // The share entry uses a fixed logo image from the web host and a
                            // title built from the string resource with the result title; the
                            // fields are set through fieldAccessor, and refreshFields runs before
                            // shareUrl is read below.
                            info.fieldAccessor.access_videocapture(ServerAddressUtils.getWebHost() + "/images/logo.jpg", 2);
                            info.fieldAccessor.access_userid(data.optString("uid"), 2);
                            info.fieldAccessor.access_title(getResources().getString(R.string.short_video_tag_first, data.optString("title")), 2);
                            info.fieldAccessor.access_shareurl(data.optString("url"), 2);
                            info.refreshFields();
                            info.isTagShare = true;
                            // The share button is shown only when the reply carries a non-empty
                            // url.
                            if (TextUtils.isEmpty(info.shareUrl)) {
                                titleRightImage.setVisibility(View.GONE);
                            } else {
                                titleRightImage.setVisibility(View.VISIBLE);
                            }
                            // A new listener replaces the old one on each result, so a click
                            // always shares the info from the latest result.
                            titleRightImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clicks while the dialog is already added are ignored, which
                                    // keeps a double tap from stacking two dialogs; the dialog
                                    // instance is reused across clicks.
                                    if(shareDialog == null || !shareDialog.isAdded()) {
                                        if (info == null) {
                                            return;
                                        }
                                        if (shareDialog == null) {
                                            shareDialog = ShareDialogFragment.newInstance();
                                        } else {
                                            getSupportFragmentManager().beginTransaction().remove(shareDialog);
                                        }
                                        shareDialog.shareFrom = 526;
                                        shareDialog.shareType = 0;
                                        shareDialog.videoInfo = info;
                                        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
                                    }
                                }
                            });
                        }
                        isLoading = false;
                        // The spinner is stopped here only once the grid is visible; while the
                        // grid is still hidden, onCardUpdate stops it when the matching card
                        // arrives.
                        if(recyclerView.getVisibility() == View.VISIBLE) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Marks the list idle after a result, as onScrollStateChanged does when
                        // scrolling stops.
                        setListIdle(true);
                    } else {

                        adapter.footerLoadState = 2;
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        if (msgResultInfo.fromHead) {
                            NetworkToastHelper.getInstance().showNetworkErrorToast();
                        }
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // The empty-state text follows the adapter's item count after every result,
                    // whether it succeeded or failed.
                    if(adapter.getItemCount() == 0){
                        videoTagOnResultText.setVisibility(View.VISIBLE);
                    } else {
                        videoTagOnResultText.setVisibility(View.GONE);
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_activity);
        // Registered here and unregistered in onDestroy; it delivers FeedBO like updates to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        onContentViewSet();

        // Expects the launch intent to carry extras with "id", as start() sets them.
        videoId = getIntent().getExtras().getString("id");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A refresh clears isNoMore, resets the page count under "37" to 1 and loads from
                // the head; exposures gathered so far are reported before reportedItems is
                // cleared, so they are not lost.
                if (!isLoading) {
                    isNoMore = false;
                    HomePageDataMgr.getInstance().setPageCount("37", 1);
                    loadData(true, HomePageDataMgr.getInstance().getPageCount("37"));
                    reportExposedItems();
                    if (adapter != null) {
                        synchronized (adapter.reportedItems) {
                            adapter.reportedItems.clear();
                        }
                    }
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(com.aaalive.live.R.id.recycler_view);
        videoTagOnResultText = (TextView)findViewById(R.id.video_tag_on_result);
        recordImage = (ImageView) findViewById(R.id.video_tag_record);
        recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortVideoRecorderActivity.start(VideoFunctionActivity.this, 1, 0, videoTitle);
            }
        });
        recordImage.setVisibility(View.VISIBLE);
        adapter = new VideoShortActivityAdapter(this, wrapper, "37",videoId);
        adapter.cardListener = new OnCardListener() {
            @Override
            public final void onCardEvent(byte eventType, final Object extra, int listCount) {
            }

            @Override
            public final void onCardUpdate(final int cardDataId, final CardDataBO cardDataBO) {
                // Card id 8 with a JSON extra whose id equals videoId reveals the grid and the
                // title and stops the spinner; the grid starts INVISIBLE and stays hidden until
                // such an update arrives.
                if (cardDataId == 8) {
                    if (cardDataBO != null && cardDataBO.extra != null && cardDataBO.extra instanceof JSONObject) {
                        JSONObject data = (JSONObject) cardDataBO.extra;
                        if (videoId.equals(data.optString("id"))) {
                            recyclerView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
            @Override
            public void onVideoClick(VideoDataInfo info, Bitmap bm, int i) {
                if(info != null){
                    // Position is formatted from key "37" and the adapter index i.
                    algDataUtil.reportVideoClick("VideoFunctionActivity", 13, info.videoId,info.ownerId, PostALGDataUtil.formatPosition("37", i),(byte)2,(short)0,"",(byte)2,(byte)2);
                }
            }
        };
        // The adapter listens for data under key "37"; onDestroy removes it again.
        VideoListDownloadWrapper.addDataListener("37", adapter);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, spans are not rebalanced automatically; onScrollStateChanged
        // calls invalidateSpanAssignments when the list settles near the top.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the whole-range notifyItemRangeChanged calls rebind items without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.INVISIBLE);
        // Runs after onCreate returns and repeats the refresh listener's steps, but first shows
        // the spinner so the initial load looks like a pull-to-refresh.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    if (!isLoading) {
                        isNoMore = false;
                        HomePageDataMgr.getInstance().setPageCount("37", 1);
                        loadData(true, HomePageDataMgr.getInstance().getPageCount("37"));
                        reportExposedItems();
                        if (adapter != null) {
                            synchronized (adapter.reportedItems) {
                                adapter.reportedItems.clear();
                            }
                        }
                    }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This check runs on every scroll event at the bottom and is gated by isLoading
                // and isNoMore; footer state 0 shows the loading footer, and the page number is
                // read from the count stored under "37", which nothing in this class advances.
                if (!isLoading && !isNoMore&&
                        LoaderMoreHelper.isScrolledToBottom(VideoFunctionActivity.this.recyclerView)) {
                    adapter.footerLoadState = 0;
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                    loadData(false, HomePageDataMgr.getInstance().
                            getPageCount("37"));
                }

                // Scrolling up or not moving shows the record button, and scrolling down hides it.
                if(dy <= 0){
                    recordImage.setVisibility(View.VISIBLE);
                }else{
                    recordImage.setVisibility(View.GONE);
                }
                // Alpha grows linearly with how far the header has moved: a top of -50 gives 0.25,
                // and -200 or beyond gives 1. Without a header holder, top is 0 and the bar stays
                // transparent.
                int top = adapter.headerHolder != null ? adapter.headerHolder.rootView.getTop() : 0;
                titleBgView.setVisibility(View.VISIBLE);
                float alpha;
                int absTop = Math.abs(top);
                if(absTop == 0){
                    alpha = 0;
                }else if(absTop <= (200)){
                    alpha = absTop*1.0f/200;
                }else{
                    alpha = 1;
                }
                titleBgView.setAlpha(alpha);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] items = new int[2];
                    // The array holds the first visible position for each of the two spans; when
                    // the first span starts at position 0 or 1, span assignments are recomputed so
                    // that gaps near the top close up.
                    items = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPositions(items);
                    if (items[0] == 0 || items[0] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                    setListIdle(true);
                } else {
                    setListIdle(false);
                }
            }
        });
        leftImage = (ImageView) findViewById(R.id.img_left);
        titleRightImage = (ImageView) findViewById(R.id.title_right_img);
        titleText = (TextView) findViewById(R.id.title_text);
        // Stays hidden until onCardUpdate receives the matching card.
        titleText.setVisibility(View.INVISIBLE);
        titleBgView = findViewById(R.id.personal_title_bg_view);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }

    /**
     * Returns at once while a request is in flight; otherwise it marks loading and asks the
     * wrapper to deliver the result to messageHandler. fromHead is true for a load from the top.
     */
    public final void loadData(boolean fromHead, int page) {
        if (isLoading) return;
        isLoading = true;
        wrapper.loadActivityShortVideos(messageHandler, fromHead, page, videoId);
    }

    /**
     * Collects the ids whose exposure count is 0, joins them with commas in map order, and bumps
     * each count to 1 so a later call skips them; a non-empty list goes out in one report. For
     * example, {a:0, b:1, c:0} reports "a,c" and leaves a and c at 1.
     */
    final void reportExposedItems() {
        VideoShortActivityAdapter videoShortActivityAdapter = adapter;
        if (videoShortActivityAdapter != null) {
            LinkedHashMap<String, Integer> map = videoShortActivityAdapter.getExposureMap();
            Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String id = entry.getKey();
                Integer counter = entry.getValue();
                if (counter == 0) {
                    builder.append(id);
                    if (iterator.hasNext()) {
                        builder.append(",");
                    }
                    map.put(id, counter + 1);
                }
            }
            if (!TextUtils.isEmpty(builder.toString())) {
                ShortVideoReporter.report("", "", "", builder.toString(), "");
            }
        }
    }

    /**
     * Copies hasMore into isNoMore and marks the footer as loaded; the list items themselves are
     * not touched here.
     */
    private boolean updateAdapterFromResult(VideoListDownloadWrapper.MsgResultInfo msgResultInfo) {
        try {
            isNoMore = !msgResultInfo.hasMore;
            adapter.footerLoadState = 1;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            return true;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return false;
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
        EventBus.getDefault().unregister(this);
        reportExposedItems();
        HomePageDataMgr.getInstance().removeConfig("37");
        if (wrapper != null) {
            VideoListDownloadWrapper.removeDataListener("37", adapter);
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void reportPostAlgData(PostALGDataUtil algDataUtil) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && adapter != null) {
            algDataUtil.collectVisibleItems(scrollState, recyclerView, adapter.getDataList(), "VideoFunctionActivity");
            algDataUtil.collectVisibleShortVideos("37", scrollState, this.recyclerView, adapter.getDataList(),
                    13, (byte) 2, "VideoFunctionActivity");
        }
    }

    @Override
    public final void setReportTag() {
        reportTag = "VideoFunctionActivity";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Supplies the "id" extra that onCreate reads; a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String videoId){
        Intent intent = new Intent();
        intent.setClass(context, VideoFunctionActivity.class);
        intent.putExtra("id", videoId);
        if(!(context instanceof Activity)){
            OSVersionUtils.checkSdkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for each posted FeedBO. It finds the cached card
     * whose FeedBO has the same feedId and copies the liked flag and count only when the flags
     * differ; if the adapter is present, it redraws the grid and stops at that first match. For
     * example, cached false with event true and likeCount 5 becomes true and 5, while true on both
     * sides keeps the cached count.
     */
    public void onEventMainThread(FeedBO bo) {
        if (!isFinishing()) {
            if (bo != null) {
                ArrayList<CardDataBO> arrayList = HomePageDataMgr.getInstance().
                        getCardList(HomePageDataMgr.DataType.HOME_PAGE, "37");
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        CardDataBO cardDataBO = arrayList.get(i);
                        if (cardDataBO != null && cardDataBO.extra != null
                                && cardDataBO.extra instanceof FeedBO) {
                            FeedBO feedBO = (FeedBO) cardDataBO.extra;
                            if (TextUtils.equals(feedBO.feedId, bo.feedId)) {
                                if (bo.isLiked) {
                                    if(!feedBO.isLiked) {
                                        feedBO.isLiked = true;
                                        feedBO.likeCount = bo.likeCount;
                                    }
                                } else {
                                    if(feedBO.isLiked) {
                                        feedBO.isLiked = false;
                                        feedBO.likeCount = bo.likeCount;
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyItemRangeChanged(0 , adapter.getItemCount());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the recorder with the activity's current videoTitle, the same action as the record
     * button's inline listener.
     */
    static final class RecordClickListener implements View.OnClickListener {
        final VideoFunctionActivity activity;

        RecordClickListener(VideoFunctionActivity videoFunctionActivity) {
            this.activity = videoFunctionActivity;
        }

        @Override
        public void onClick(final View view) {
            ShortVideoRecorderActivity.start(this.activity, 1, 0, this.activity.videoTitle);
        }
    }

    /**
     * Forwards the click to the activity's back handling.
     */
    static final class BackClickListener implements View.OnClickListener {
        final VideoFunctionActivity activity;

        BackClickListener(VideoFunctionActivity videoFunctionActivity) {
            this.activity = videoFunctionActivity;
        }

        @Override
        public void onClick(final View view) {
            this.activity.onBackPressed();
        }
    }

    /**
     * Applies the same share-dialog logic as the inline listener in messageHandler, using the info
     * it was built with.
     */
    static final class ShareClickListener implements View.OnClickListener {
        final VideoDataInfo info;
        final VideoFunctionActivity activity;

        ShareClickListener(VideoFunctionActivity videoFunctionActivity, VideoDataInfo videoDataInfo) {
            this.activity = videoFunctionActivity;
            this.info = videoDataInfo;
        }

        @Override
        public void onClick(final View view) {
            if(activity.shareDialog == null || !activity.shareDialog.isAdded()) {
                if (info == null) {
                    return;
                }
                if (activity.shareDialog == null) {
                    activity.shareDialog = ShareDialogFragment.newInstance();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().remove(activity.shareDialog);
                }
                activity.shareDialog.shareFrom = 526;
                activity.shareDialog.shareType = 0;
                activity.shareDialog.videoInfo = info;
                activity.shareDialog.show(activity.getSupportFragmentManager(), "ShareDialog");
            }
        }
    }
}
