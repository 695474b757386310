/*
 * Shows a two-column grid of live game videos, topped by cards for a game list and optionally a
 * trivia entry. All of these go into the shared HomePageDataWrapper config under key "42", which
 * the adapter displays. Video pages come from downloadWrapper, which replies to handler with
 * message 106; the game list comes from a LiveGameListMessage sent in onCreate. The loading flag
 * is set by requestData and cleared when the result is handled, so only one page request runs at a
 * time. Lifecycle callbacks and clicks send stats and search reports, and onDestroy detaches the
 * handler and adapter.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.fragment.PostALGBaseActivity;
import com.cmcm.game.playground.LiveGameListMessage;
import com.cmcm.game.playground.PlaygroundAdapter;
import com.cmcm.game.playground.PlaygroundGameBo;
import com.cmcm.game.playground.PlaygroundItemOffsetDecoration;
import com.cmcm.game.trivia.controller.TriviaConfigureController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.homepage.HomePageDataWrapper;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.notification.TransparentActivityAct;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlaygroundActivity extends PostALGBaseActivity implements View.OnClickListener {
    /**
     * Static join point for onClick, built once in the static initializer and passed to the
     * click-tracking aspect on every click.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;
    PlaygroundAdapter adapter;
    private AutoRtlImageView backButton;
    private LowMemImageView rankButton;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fetches the video pages; it is also handed to the player so playback can go on through the
     * same list.
     */
    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    /**
     * True from requestData until handler processes the reply; it stops both pull-to-refresh and
     * scroll-to-bottom from starting a second request.
     */
    boolean loading = false;
    /**
     * Set from the last result's hasMore flag and reset by loadPage; while true, scrolling to the
     * bottom asks for nothing.
     */
    boolean noMoreData = false;
    /**
     * Start of the current visible period, reset in onResume only when pageFrom is 1 and read by
     * onStop to work out the stay time.
     */
    private long resumeTimeMillis = System.currentTimeMillis();
    TriviaConfigureController.OnQueryDataCallBack queryCallback = new TriviaConfigureController.OnQueryDataCallBack() {
        @Override
        public final void onConfigLoaded(final TriviaConfigureBo triviaConfigureBo) {
            // Adapter and list changes are made inside a runnable on mainHandler rather than
            // directly in the callback.
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (triviaConfigureBo != null) {
                        long id = triviaConfigureBo.id;
                        String title = triviaConfigureBo.title;
                        // A config with id 0 and an empty title is ignored, so no card is shown
                        // for it.
                        if (id != 0 || !TextUtils.isEmpty(title)) {
                            HomePageDataWrapper homePageDataWrapper = HomePageDataWrapper.getInstance();
                            TriviaConfigureBo triviaBo = triviaConfigureBo;
                            BaseDataConfig config = homePageDataWrapper.configs.get("42");
                            if (config == null) {
                                config = new BaseDataConfig("42");
                                homePageDataWrapper.configs.put("42", config);
                            }
                            ArrayList arrayList = (ArrayList) config.items;
                            // Keeps a single trivia card at position 0: a new card of type 1035 is
                            // inserted only if the list is empty or its first card has another
                            // type; otherwise the existing card gets the new config and is
                            // redrawn.
                            if (arrayList.size() <= 0 || ((CardDataBO) arrayList.get(0)).type != 1035) {
                                CardDataBO cardDataBO = new CardDataBO();
                                cardDataBO.type = 1035;
                                cardDataBO.extra = triviaBo;
                                arrayList.add(0, cardDataBO);
                                adapter.notifyItemInserted(0);
                            } else {
                                ((CardDataBO) arrayList.get(0)).extra = triviaBo;
                                adapter.notifyItemChanged(0);
                            }
                        }
                    }
                }
            });
        }
    };
    /**
     * Receives download results; only message 106 is handled, and any other what value is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 106:
                    // A reply that arrives after the activity is finishing or destroyed is
                    // ignored, so no views or toasts are touched.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    PlaygroundActivity playgroundActivity = PlaygroundActivity.this;
                    VideoListDownloadWrapper.MsgResultInfo msgResultInfo;
                    if (message != null && message.obj != null) {
                        msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) message.obj;
                        // A null data payload shows a network error only for a head load; loading
                        // is cleared here, and the result code below still decides the load state.
                        if (msgResultInfo.data == null) {
                            if (msgResultInfo.fromHead) {
                                ToastUtils.showResource(playgroundActivity, R.string.tips_network_error, 0);
                            }
                            playgroundActivity.loading = false;
                        }
                        // Result code 1 marks the page loaded (load state 1) through handleResult;
                        // any other code sets load state 2 and, for a head load, shows the network
                        // error toast.
                        if (msgResultInfo.resultCode == 1) {
                            if (!playgroundActivity.handleResult(msgResultInfo)) {
                                playgroundActivity.adapter.loadState = 2;
                                playgroundActivity.adapter.notifyDataSetChanged();
                                if (msgResultInfo.fromHead) {
                                    ToastUtils.showResource(playgroundActivity, R.string.tips_network_error, 0);
                                }
                            }
                            playgroundActivity.loading = false;
                        } else {
                            playgroundActivity.adapter.loadState = 2;
                            playgroundActivity.adapter.notifyDataSetChanged();
                            if (msgResultInfo.fromHead) {
                                ToastUtils.showResource(playgroundActivity, R.string.tips_network_error, 0);
                            }
                            playgroundActivity.loading = false;
                        }
                        // On every path that has a result, the refresh spinner stops and the list
                        // is marked idle, whichever code came back.
                        playgroundActivity.swipeRefreshLayout.setRefreshing(false);
                        playgroundActivity.setListIdle(true);
                        return;
                    }
                    // A message with no result object only clears loading and the spinner, and
                    // leaves the adapter state as it was.
                    playgroundActivity.loading = false;
                    playgroundActivity.swipeRefreshLayout.setRefreshing(false);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Start page byte read from the launching intent; launchAtRank sets it to 1, otherwise it is
     * 0, and it is passed on to the player.
     */
    byte startPage;

    public PlaygroundActivity() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_playground);
        readPageFromIntent();
        this.backButton = (AutoRtlImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
        this.rankButton = (LowMemImageView) findViewById(R.id.iv_rank);
        this.rankButton.setOnClickListener(this);
        // Clears any config "42" left from an earlier visit, so the game list, trivia card and
        // videos are built from scratch.
        HomePageDataMgr.getInstance().removeConfig("42");
        this.adapter = new PlaygroundAdapter(this);
        this.adapter.listener = this.videoAdapterListener;
        // Registers the adapter to receive data for key "42"; onDestroy removes it again.
        VideoListDownloadWrapper.addDataListener("42", this.adapter);
        this.recyclerView = (RecyclerView) findViewById(com.aaalive.live.R.id.recycler_view);
        // Two spans in vertical orientation; the two-element array in the scroll listener matches
        // this span count.
        this.layoutManager = new StaggeredGridLayoutManager(2, 1);
        this.layoutManager.setGapStrategy(0);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new PlaygroundItemOffsetDecoration());
        // Without an item animator, the cards inserted at the top by the game list and trivia
        // callbacks appear at once.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        if (this.swipeRefreshLayout instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) this.swipeRefreshLayout).setRefreshEnable(true);
            this.swipeRefreshLayout.setEnabled(true);
        }
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Sets the spinner itself and reloads from page 1 with load type 1; if a load is
                // already running, loadPage does nothing and the spinner stays until that reply
                // arrives.
                PlaygroundActivity.this.swipeRefreshLayout.setRefreshing(true);
                PlaygroundActivity.this.loadPage(1);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops at the top (first visible position 0 or 1 in the first
                // span), span assignments are rebuilt so the staggered columns line up again.
                if (newState == 0) {
                    int[] into = new int[2];
                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(into);
                    if (into[0] == 0 || into[0] == 1) {
                        PlaygroundActivity.this.layoutManager.invalidateSpanAssignments();
                    }
                }
                if (newState == 0) {
                    PlaygroundActivity.this.setListIdle(true);
                } else {
                    PlaygroundActivity.this.setListIdle(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling to the bottom asks for the next page (not a head load, load type 4)
                // using the page count stored for "42". It first sets load state 0 and redraws
                // every item.
                if (!PlaygroundActivity.this.loading && !PlaygroundActivity.this.noMoreData && LoaderMoreHelper.reachedBottom(PlaygroundActivity.this.recyclerView)) {
                    PlaygroundActivity.this.adapter.loadState = 0;
                    PlaygroundActivity.this.adapter.notifyItemRangeChanged(0, PlaygroundActivity.this.adapter.getItemCount());
                    requestData(false, HomePageDataMgr.getInstance().getPageCount("42"), 4);
                }
            }
        });
        LiveGameListMessage liveGameListMessage = new LiveGameListMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object data) {
                // Checked before posting, so no work is queued once the activity is closing;
                // onDestroy also clears anything already queued on handler.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Only a successful reply of the expected result type with at least one
                        // item changes the list.
                        if (resultCode == 1 && data != null && (data instanceof LiveGameListMessage.Result)) {
                            LiveGameListMessage.Result result = (LiveGameListMessage.Result) data;
                            if (result.items != null && result.items.size() > 0) {
                                HomePageDataWrapper homePageDataWrapper = HomePageDataWrapper.getInstance();
                                ArrayList<PlaygroundGameBo> arrayList = result.items;
                                BaseDataConfig config = homePageDataWrapper.configs.get("42");
                                if (config == null) {
                                    config = new BaseDataConfig("42");
                                    homePageDataWrapper.configs.put("42", config);
                                }
                                ArrayList arrayList2 = (ArrayList) config.items;
                                int size = arrayList.size();
                                // Each game is inserted at its own index, so the games keep their
                                // order ahead of the existing cards; for example, 3 games and
                                // cards [A, B] give [g0, g1, g2, A, B], then one range insert of 3
                                // at 0.
                                for (int i = 0; i < size; i++) {
                                    CardDataBO cardDataBO = new CardDataBO();
                                    cardDataBO.type = 1055;
                                    cardDataBO.extra = arrayList.get(i);
                                    arrayList2.add(i, cardDataBO);
                                }
                                adapter.notifyItemRangeInserted(0, size);
                            }
                        }
                    }
                });
            }
        });
        HttpManager.sendMessage(liveGameListMessage);
        // The first load is a head load of page 1 with load type 0; it is sent after the game list
        // request.
        loadPage(0);
        // A pageFrom of 1 sends the search "page opened" action here, and also enables the
        // stay-time and video-click search reports.
        if (this.pageFrom == 1) {
            SearchDataReporter.reportAction(1, "1", "", "");
        }
        this.startPage = getIntent().getByteExtra("lm_view_start_page", (byte) 0);
        LiveCommonReport.reportPageShow(1, this.pageFrom);
    }

    /**
     * Records whether more pages exist and sets load state 1; it returns false, leading to load
     * state 2, only if a ClassCastException is thrown.
     */
    private boolean handleResult(VideoListDownloadWrapper.MsgResultInfo msgResultInfo) {
        try {
            this.noMoreData = !msgResultInfo.hasMore;
            this.adapter.loadState = 1;
            this.adapter.notifyDataSetChanged();
            return true;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restarts paging: clears noMoreData, sets the page count for "42" back to 1 and requests that
     * page as a head load. It does nothing while a load is in progress.
     */
    private void loadPage(int i) {
        if (!this.loading) {
            this.noMoreData = false;
            HomePageDataMgr.getInstance().setPageCount("42", 1);
            requestData(true, HomePageDataMgr.getInstance().getPageCount("42"), i);
        }
    }

    /**
     * fromHead marks a head (refresh) load, pageIndex is the page and loadType the load type.
     * Calls made while a load is running are ignored.
     */
    public final void requestData(boolean fromHead, int pageIndex, int loadType) {
        if (!this.loading) {
            this.loading = true;
            // The reply comes back on handler as message 106, which clears loading again.
            this.downloadWrapper.loadLiveGameVideos(this.handler, fromHead, pageIndex, loadType);
        }
    }

    private AbsRecyclerViewAdapter.VideoAdapterListener videoAdapterListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public final void onVideoClick(VideoDataInfo videoDataInfo, Bitmap bitmap, int position) {
            if (videoDataInfo != null) {
                // The player opens only for a video with a URL, but the click reports below are
                // sent for any non-null video.
                if (!TextUtils.isEmpty(videoDataInfo.videoUrl)) {
                    CMVideoPlayerFragment.startPlayer(PlaygroundActivity.this, videoDataInfo, PlaygroundActivity.this.downloadWrapper, bitmap, 42, -1, PlaygroundActivity.this.startPage, (byte) 10);
                }
                byte algSource = PostALGDataUtil.getAlgSource(videoDataInfo, (byte) 0);
                // The algorithm click report uses a position built from key "42" and the adapter
                // position, plus the video's algorithm source, info and tag.
                PlaygroundActivity.this.algReporter.reportClick("PlaygroundActivity", 22, videoDataInfo.videoId, videoDataInfo.userId, PostALGDataUtil.buildPosition("42", position), (byte) 2, PostALGDataUtil.getAlgInfo(videoDataInfo), PostALGDataUtil.getAlgTag(videoDataInfo), algSource, (byte) 2);
                PlaygroundActivity.reportPlaygroundStats(2, 4);
                if (PlaygroundActivity.this.pageFrom == 1 && !TextUtils.isEmpty(videoDataInfo.videoId) && !TextUtils.isEmpty(videoDataInfo.userId)) {
                    SearchDataReporter.reportAction(2, "1", videoDataInfo.videoId, videoDataInfo.userId);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        try {
            // the click-tracking aspect is notified after the click is handled
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                if (view == this.backButton) {
                    finish();
                } else if (view == this.rankButton) {
                    TransparentActivityAct.startWithUrl(this, Commons.getRankUrl(AccountManager.getInstance().getCurrentInfo().rankParam));
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // The generic helper lets a checked Throwable from the click handling or the aspect
            // leave onClick without a throws clause.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends the page stats with logs 1; the button field is filled with the
        // placeholder 999999999 because no button was pressed.
        reportPlaygroundStats(1, 999999999);
        if (this.pageFrom == 1) {
            this.resumeTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.pageFrom == 1) {
            long currentTimeMillis = System.currentTimeMillis() - this.resumeTimeMillis;
            // Stay time is reported only when it is positive and only for pageFrom 1, measured
            // from the last onResume.
            if (currentTimeMillis > 0) {
                SearchDataReporter.reportStayTime(2, currentTimeMillis);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending download replies and posted runnables, so none run against the destroyed
        // activity.
        this.handler.removeCallbacksAndMessages(null);
        if (this.adapter != null) {
            // Submits the adapter's stats under its page id converted to a string.
            this.adapter.statsTracker.submit(new StringBuilder().append(this.adapter.pageId).toString());
            this.adapter.notifyDataSetChanged();
            this.adapter.notifyDataSetChanged();
        }
        if (this.downloadWrapper != null) {
            // Detaches the adapter from data for "42"; this check is on downloadWrapper, which is
            // set at construction and is not null here.
            VideoListDownloadWrapper.removeDataListener("42", this.adapter);
        }
    }

    /**
     * Sends one "kewl_palygroup_page" event for the current account; logs and pagebutton come from
     * the caller (1 and 999999999 on resume, 2 and 4 on a video click), and the other three fields
     * are always 999999999.
     */
    static void reportPlaygroundStats(int logs, int pageButton) {
        BaseTracer tracer = new BaseTracerImpl("kewl_palygroup_page").putString("userid2", AccountManager.getInstance().getAccountId());
        tracer.putInt("logs", logs);
        tracer.putInt("pagebutton", pageButton);
        tracer.putInt("trivias", 999999999);
        tracer.putInt("mealtimes", 999999999);
        tracer.putInt("guess", 999999999);
        tracer.report();
    }

    public static void launch(Context context) {
        if (context != null) {
            // Byte 3 is the source value passed to createIntent for a plain launch; launchAtRank
            // passes 2.
            Intent createIntent = createIntent(context, PlaygroundActivity.class, (byte) 3);
            if (!(context instanceof Activity)) {
                OSVersionUtils.checkSdkVersion();
                // Flag 268435456 is added only when the context is not an Activity, such as an
                // application or service context.
                createIntent.addFlags(268435456);
            }
            context.startActivity(createIntent);
        }
    }

    public static void launchAtRank(Context context) {
        if (context != null) {
            Intent createIntent = createIntent(context, PlaygroundActivity.class, (byte) 2);
            if (!(context instanceof Activity)) {
                OSVersionUtils.checkSdkVersion();
                createIntent.addFlags(268435456);
            }
            // Start page 1 is read back in onCreate into startPage and passed to the player on
            // each video click.
            createIntent.putExtra("lm_view_start_page", (byte) 1);
            context.startActivity(createIntent);
        }
    }

    @Override
    public final void reportData(PostALGDataUtil p) {
        // Nothing is reported until onCreate has set up the list and adapter; both exposure
        // reports use the current scroll state and the adapter's data list.
        if (this.recyclerView != null && this.adapter != null) {
            p.reportExposure(this.recyclerView.getScrollState(), this.recyclerView, this.adapter.getDataList(), "PlaygroundActivity");
            HomePageDataMgr.DataType dataType = HomePageDataMgr.DataType.HOME_PAGE;
            p.reportPageExposure("42", this.recyclerView.getScrollState(), this.recyclerView, this.adapter.getDataList(), 22, (byte) 0, "PlaygroundActivity");
        }
    }

    @Override
    public final void getPageName() {
        this.pageName = "PlaygroundActivity";
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable is thrown unchanged,
     * whatever its type; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        Factory factory = new Factory("PlaygroundActivity.java", PlaygroundActivity.class);
        // Describes onClick as a public void method with one View parameter, for use in each join
        // point made in onClick.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.PlaygroundActivity", "android.view.View", "v", "", "void"), 346);
    }
}
