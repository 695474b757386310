/*
 * Shows the short videos for one tag in a two-column staggered grid with pull-to-refresh,
 * load-more on scroll and a share button. onCreate reads the tag from the intent, URL-encodes it
 * and builds a page key of the encoded tag plus this activity's hash code. That key ties together
 * the adapter, the page counter kept in HomePageDataMgr and each request sent through the download
 * wrapper. Requests go out through loadTagVideos, guarded by isLoading, and results come back to
 * the handler, which clears the flag and updates the adapter state, share data and empty view.
 * Seen feed ids are reported once each, and EventBus events keep like state and rows in sync.
 */
package com.cmcm.user;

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
import com.cmcm.user.adapter.VideoShortTagAdapter;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.util.TagMatcher;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

import util.VideoTagManager;

public class VideoTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posting an instance of this event makes onEventMainThread rebind every row of the adapter.
     */
    public static class NotifyEvent {

    }

    /**
     * Raw tag text from the EXTRA_TAG_TITLE extra; used for the share title and the tracer
     * reports.
     */
    public String tagName;
    /**
     * URL-encoded, trimmed tagName. It is sent with requests and forms the page key, e.g. "my tag"
     * encodes to "my+tag" and, with a hash code of 12345, gives the key "my+tag_12345".
     */
    public String encodedTag;
    public int from;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;

    VideoShortTagAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    /**
     * True from the moment loadTagVideos sends a request until the handler gets its result; it
     * blocks both refresh and load-more in the meantime.
     */
    boolean isLoading = false;
    /**
     * Set from the last result's hasMore flag and reset on each refresh; while true, scrolling
     * triggers no further load.
     */
    boolean noMoreData = false;
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();

    private ShareDialogFragment shareDialog;
    private VideoDataInfo shareInfo;
    private ImageView shareButton;

    private TextView emptyView;

    /**
     * Set when the tag name matches a name in VideoTagManager's tag list; only then is topFeed
     * looked up.
     */
    private boolean hasTagCard;
    /**
     * Feed from the first cached home-page card of type 1026, passed along with every tag video
     * request; it stays null when no such card exists.
     */
    private FeedBO topFeed;

    private ImageView recordButton;

    public static String EXTRA_TAG_TITLE = "tag_title";
    public static String EXTRA_FROM = "from";


    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // result of a tag video page request
                case 337:
                    // The result object is a MsgResultInfo filled in by the download wrapper for
                    // the page request.
                    if (msg != null && msg.obj != null) {
                        VideoListDownloadWrapper.MsgResultInfo info
                            = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;

                        // A null payload ends the loading state at once and shows a network toast
                        // only for a head (refresh) request, since a failed load-more stays
                        // silent.
                        if (info.data == null) {
                            if (info.fromHead) {
                                NetworkToastHelper.getInstance().showNetworkErrorToast();
                            }
                            VideoTagActivity.this.isLoading = false;
                            swipeRefresh.setRefreshing(false);
                        }

                        // On success refreshAdapter records whether more pages exist; if it fails
                        // the rows are rebound in the error state 2, as in the non-success branch.
                        if (info.resultCode == 1) {
                            if (!refreshAdapter(info)) {
                                adapter.selectedPosition = 2;
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                if (info.fromHead) {
                                    NetworkToastHelper.getInstance().showNetworkErrorToast();
                                }
                            }
                            VideoTagActivity.this.isLoading = false;
                            swipeRefresh.setRefreshing(false);

                            // Share data is rebuilt from scratch on every successful result. If
                            // the payload or its extra is missing, shareInfo ends up null and the
                            // share click does nothing.
                            shareInfo = new VideoDataInfo("");
                            try {
                                FeedMessage.Result result = (FeedMessage.Result) info.data;

                                if (result.extra != null) {
                                    JSONObject shareObj = (JSONObject) result.extra;
                                    // Fills the share fields from the server's extra JSON: owner
                                    // uid and share URL from it, a fixed logo under the web host
                                    // as the image, and a title built from tagName. syncFields
                                    // then copies them into the public fields read below.
                                    shareInfo.accessor.access_userid(shareObj.optString("uid"), 2);
                                    shareInfo.accessor.access_videocapture(
                                        ServerAddressUtils.getWebHost() + "/images/logo.jpg",
                                        2);
                                    shareInfo.accessor.access_title(getResources()
                                            .getString(R.string.short_video_tag_first,
                                                tagName), 2);
                                    shareInfo.accessor.access_shareurl(shareObj.optString("url"),
                                        2);
                                    shareInfo.syncFields();
                                    shareInfo.isTagShare = true;

                                    // The share button is shown only when the server gave a share
                                    // URL.
                                    if (TextUtils.isEmpty(shareInfo.shareUrl)) {
                                        shareButton.setVisibility(View.GONE);
                                    } else {
                                        shareButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    shareInfo = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                shareInfo = null;
                            }
                        } else {
                            // Any result code other than 1 rebinds the rows in state 2, ends
                            // loading and shows the toast for head requests only.
                            adapter.selectedPosition = 2;
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            if (info.fromHead) {
                                NetworkToastHelper.getInstance().showNetworkErrorToast();
                            }
                            VideoTagActivity.this.isLoading = false;
                            swipeRefresh.setRefreshing(false);
                        }

                        // The empty-state text is shown whenever the adapter has no items after a
                        // result, whatever the result code.
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tag_2);
        EventBus.getDefault().register(this);
        readPageFromIntent();

        // Looks up the pinned feed before the adapter and first request are created, so topFeed is
        // already set when the initial load runs.
        if (hasTagCard) {
            ArrayList<CardDataBO> list =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                    "22");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CardDataBO bo = list.get(i);
                    if (bo.type == 1026) {
                        topFeed = (FeedBO) bo.extra;
                        break;
                    }
                }
            }
        }

        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_left)).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.title_text);

        title.setVisibility(View.VISIBLE);
        // Title comes from the same extra as tagName, unencoded.
        title.setText(getIntent().getStringExtra(EXTRA_TAG_TITLE));

        ((TextView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        shareButton = (ImageView) findViewById(R.id.title_right_img);
        shareButton.setImageResource(R.drawable.tag_share_black);
        shareButton.setVisibility(View.GONE);
        // The share button starts hidden and appears only after a result carries a share URL;
        // clicks go to this activity's onClick.
        shareButton.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        if (swipeRefresh instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) swipeRefresh).setEnabled(true);
            ((MySwipeRefreshLayout) swipeRefresh).setRefreshEnable(true);
        }
        recyclerView = (RecyclerView) findViewById(com.aaalive.live.R.id.recycler_view);
        emptyView = (TextView) findViewById(R.id.video_tag_on_result);
        recordButton = (ImageView) findViewById(R.id.video_tag_record);

        if (VideoListActivity.isRecordEnabled()) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.GONE);
        }

        // The adapter's category id is the page key; onDestroy uses it to drop that config from
        // HomePageDataMgr.
        adapter = new VideoShortTagAdapter(VideoTagActivity.this, downloadWrapper, encodedTag + "_" + hashCode(), encodedTag);
        // Registers the adapter as listener "34" on the download wrapper; onDestroy removes the
        // same pair.
        VideoListDownloadWrapper.addDataListener("34", adapter);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the grid never moves items between columns by itself; the scroll
        // listener below triggers it by hand near the top.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // init data
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);

                if (!isLoading) {
                    // A refresh restarts at page 1 for this page key before asking for the first
                    // page.
                    noMoreData = false;
                    HomePageDataMgr.getInstance().setPageCount(
                        encodedTag + "_" + VideoTagActivity.this.hashCode(), 1);
                    loadTagVideos(true,
                        HomePageDataMgr.getInstance().getPageCount(
                            encodedTag + "_" + VideoTagActivity.this.hashCode()), encodedTag);
                    // Seen ids are reported before the map is cleared, so views from before the
                    // refresh are not lost. The clear locks the map, so it cannot overlap other
                    // synchronized use of it.
                    reportExposedItems();
                    VideoShortTagAdapter localAdapter = VideoTagActivity.this.adapter;
                    if (localAdapter != null) {
                        synchronized (localAdapter.seenFeedIds) {
                            adapter.seenFeedIds.clear();
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is in flight; otherwise restarts at page 1, reports seen
                // ids and clears them, exactly as the initial load does.
                if (!isLoading) {
                    noMoreData = false;
                    HomePageDataMgr.getInstance().setPageCount(
                        encodedTag + "_" + VideoTagActivity.this.hashCode(), 1);
                    loadTagVideos(true,
                        HomePageDataMgr.getInstance().getPageCount(
                            encodedTag + "_" + VideoTagActivity.this.hashCode()), encodedTag);
                    reportExposedItems();
                    VideoShortTagAdapter localAdapter = VideoTagActivity.this.adapter;
                    if (localAdapter != null) {
                        synchronized (localAdapter.seenFeedIds) {
                            adapter.seenFeedIds.clear();
                        }
                    }
                }
            }
        });

        recordButton.setOnClickListener(new VideoTagActivityRecordClickListener(this));

        // Only records that a card action happened and which card it was. onStop resets the
        // pending flag.
        adapter.cardListener = new OnCardListener() {
            @Override
            public void onCardEvent(byte action, Object object, int index) {
                cardActionPending = true;
                if (object != null && object instanceof FeedBO) {
                    lastCardId = ((FeedBO) object).cardId;
                }
            }

            @Override
            public void onCardUpdate(int index, CardDataBO object) {
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops with the first visible item at position 0 or 1, span
                // assignments are recomputed so the top of the grid lays out again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] first = new int[2];
                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPositions(first);
                    if (first[0] == 0 || first[0] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load-more fires when the helper reports the end is near, no request is running
                // and the last result had more data. The rows are first rebound in state 0, and
                // the page count currently stored for this page key is sent.
                if (!isLoading && !noMoreData) {
                    if (LoaderMoreHelper.shouldLoadMore(recyclerView)) {
                        adapter.selectedPosition = 0;
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        loadTagVideos(false,
                            HomePageDataMgr.getInstance()
                                .getPageCount(encodedTag + "_" + VideoTagActivity.this.hashCode()), encodedTag);
                    }
                }
            }
        });
    }

    @Override
    public final boolean readPageFromIntent() {
        // Reads the intent only when the parent's readPageFromIntent returns true; the method
        // itself returns false in every case.
        if (super.readPageFromIntent()) {
            tagName = this.getIntent().getStringExtra(EXTRA_TAG_TITLE);
            from = this.getIntent().getIntExtra(EXTRA_FROM, 0);

            VideoTagManager tagManager = VideoTagManager.getInstance();
            List<TagMatcher.Tag> topTagList = tagManager.tagList;

            // Marks hasTagCard if any entry in the tag list has exactly this name.
            if (topTagList != null && tagName != null) {
                for (int i = 0; i < topTagList.size(); i++) {
                    if (tagName.equals(topTagList.get(i).name)) {
                        hasTagCard = true;
                    }
                }
            }

            try {
                // A name that fails to encode leaves encodedTag empty, so the page key becomes "_"
                // plus the hash code.
                encodedTag = URLEncoder.encode(tagName.trim(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedTag = "";
            }
        }
        return false;
    }

    /**
     * The tagName parameter is the encoded tag here. It is sent with a request key built the same
     * way as the page key, and results come back to handler. Nothing is sent while another request
     * is in flight.
     */
    public final void loadTagVideos(boolean isFromHead, int pageCount, String tagName) {

        if (isLoading) {
            return;
        }
        isLoading = true;

        downloadWrapper.loadTagShortVideos(handler, isFromHead, pageCount, tagName, tagName + "_" + hashCode(), topFeed);
    }

    /**
     * Reports each feed id whose seen count is 0 as one comma-joined string, then sets its count
     * to 1 so it is not sent again. For {a:0, b:1, c:0} it sends "a,c" and leaves a and c at 1.
     * Nothing is sent when no count is 0.
     */
    final void reportExposedItems() {
        if (adapter != null) {
            LinkedHashMap<String, Integer> seenFeedIds = adapter.getSeenFeedIds();
            Iterator<Map.Entry<String, Integer>> itr =
                seenFeedIds.entrySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (itr.hasNext()) {
                Map.Entry<String, Integer> next = itr.next();
                Integer value = next.getValue();
                String key = next.getKey();

                if (value.intValue() == 0) {
                    stringBuilder.append(key);
                    if (itr.hasNext()) {
                        stringBuilder.append(",");
                    }

                    seenFeedIds.put(key, value + 1);
                }
            }

            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                ShortVideoReporter
                    .report("", "", "", stringBuilder.toString(), "");
            }
        }
    }

    /**
     * Saves whether the server has more pages and rebinds all rows in state 1; returns false only
     * if a ClassCastException occurs.
     */
    private boolean refreshAdapter(VideoListDownloadWrapper.MsgResultInfo msgResult) {

        try {
            noMoreData = !msgResult.hasMore;

            adapter.selectedPosition = 1;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            return true;

        } catch (ClassCastException cre) {
            cre.printStackTrace();
        }

        return false;
    }

    /**
     * Wall-clock time of the latest onResume.
     */
    private long lastResumeTime;

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    /**
     * Set by the adapter's card listener and cleared in onStop; lastCardId holds the cardId of the
     * latest FeedBO event.
     */
    boolean cardActionPending;
    String lastCardId;

    @Override
    public void onStop() {
        super.onStop();

        cardActionPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Sends any seen ids not yet reported before the adapter's config is removed.
        reportExposedItems();

        if (adapter != null) {
            HomePageDataMgr.getInstance().removeConfig(adapter.categoryId);
            adapter.notifyDataSetChanged();
        }

        if (downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener("34", adapter);
        }
    }

    public void onEventMainThread(NotifyEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BaseTracer baseTracer =
            new BaseTracerImpl("kewl_videotag_action").putString("tagname", tagName);
        baseTracer.putInt("action", 2);
        baseTracer.report();
    }

    /**
     * Copies the like state of a changed feed into this page's cached cards, found by feedId under
     * the page key. The like count is updated only when the liked flag actually changes, then all
     * rows are rebound and the search stops at the first match.
     */
    public void onEventMainThread(FeedBO bo) {
        if (!isFinishing() && bo != null) {
            ArrayList<CardDataBO> list =
                HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE,
                    encodedTag + "_" + hashCode());

            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    CardDataBO cardBo = list.get(i);
                    if (cardBo != null && cardBo.extra != null && cardBo.extra instanceof FeedBO) {
                        FeedBO feedBO = (FeedBO) cardBo.extra;
                        if (TextUtils.equals(feedBO.feedId, bo.feedId)) {
                            if (bo.liked) {
                                if (!feedBO.liked) {
                                    feedBO.liked = true;
                                    feedBO.likeCount = bo.likeCount;
                                }
                            } else {
                                if (feedBO.liked) {
                                    feedBO.liked = false;
                                    feedBO.likeCount = bo.likeCount;
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Join point describing onClick, built once and handed to the click analytics aspect for each
     * click.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;
    static {
        Factory factory = new Factory("VideoTagActivity.java", VideoTagActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.VideoTagActivity", "android.view.View", "v", "", "void"), 535);
    }
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            try {
                if (v.getId() == R.id.title_right_img) {
                    // A tap while the dialog is already added is ignored, so it is never shown
                    // twice.
                    if (shareDialog != null && shareDialog.isAdded()) {
                        return;
                    }
                    if (shareInfo != null) {
                        if (shareDialog == null) {
                            shareDialog = ShareDialogFragment.newInstance();
                        } else {
                            getSupportFragmentManager().beginTransaction().remove(shareDialog);
                        }
                        // Share type 526 and source 0 are passed to the dialog as they are,
                        // together with the tag share data from the last result.
                        shareDialog.shareType = 526;
                        shareDialog.shareFrom = 0;
                        shareDialog.videoInfo = shareInfo;
                        shareDialog.show(getSupportFragmentManager(),
                            "ShareDialog");
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it. The type parameter is erased,
     * so the cast is not checked.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw ((T) exception);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
