/*
 * Shows the newest lives as a three-column grid drawn from the shared HomePageDataMgr list under
 * key "9". query sends a page request through VideoListDownloadWrapper with resultHandler as the
 * reply target. The handler then clears the querying flag and the spinner, sets the footer's
 * loadState and redraws. The adapter is also a data listener of that key, so it redraws whenever
 * the list changes. Pulls, tab taps and reaching the bottom all go through query, and its querying
 * flag keeps only one request out at a time.
 */
package com.cmcm.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NewItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.BaseCard;
import com.cmcm.homepage.view.card.CardFactory;
import com.cmcm.homepage.view.card.OnVideoCardListener;
import com.cmcm.homepage.view.card.VideoLastCard;
import com.cmcm.live.R;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.view.ListAnimImageView;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;

/**
 * 首页「新人」: the newest lives (of every gender), three to a row under data key "9". A pull
 * refreshes from the first page, reaching the bottom asks for the next one while more follow, and a
 * tap opens the live.
 */
public class VideoNewFra extends HomeTabBaseFragment {
    /**
     * Used as the log tag, the report key and the source name of click reports.
     */
    private static final String TAG = "VideoNewFra";
    /** The key the newest lives are kept under by VideoListDownloadWrapper.queryNewVideo. */
    static final String DATA_KEY = "9";
    /**
     * The number of cards asked for per request.
     */
    private static final int PAGE_SIZE = 30;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    NewVideoAdapter adapter;
    final VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    /**
     * True from query until resultHandler receives a message, so no second request is sent in
     * between.
     */
    boolean querying;
    /**
     * Set back to true by each first-page query, and taken from the reply's hasMore after a page
     * loads. While it is false, scrolling to the bottom asks for nothing.
     */
    boolean hasMore = true;
    /**
     * The last scroll state the list reported, handed to the visible-item report.
     */
    int scrollState;

    /** 101 carries the MsgResultInfo of a page, whether it loaded or failed. */
    final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the activity is gone, or one with any other code, changes
            // nothing, and querying stays as it was.
            if (!isActivityAlive() || msg.what != 101) {
                return;
            }
            querying = false;
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // A message without a MsgResultInfo still ends the query and the spinner, but leaves
            // the footer as it was.
            if (msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo) {
                VideoListDownloadWrapper.MsgResultInfo info = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                // hasMore is taken only from a page that loaded, so after a failed page the next
                // scroll to the bottom asks again.
                if (info.resultCode == 1) {
                    hasMore = info.hasMore;
                    adapter.loadState = 1;
                } else {
                    adapter.loadState = 2;
                }
            }
            adapter.notifyDataSetChanged();
            // Closes the startup mark that query opened with beginStartup.
            finishStartup();
            // Visible cards are reported only while the tab is shown.
            if (visibleToUser) {
                scheduleReport(true);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept across view recreation, so the adapter and its registration are made once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_video_new, container, false);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            // A pull calls query directly, because the layout shows its own spinner during the
            // gesture.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    query(true);
                }
            });
            adapter = new NewVideoAdapter(hostActivity, downloadWrapper);
            adapter.pageShowListener = pageShowListener;
            // Taps reach this listener through the adapter's videoCardListener, and a null item is
            // ignored.
            adapter.listener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
                @Override
                public void onVideoClick(VideoDataInfo dataInfo, Bitmap bitmap, int position) {
                    if (dataInfo == null) {
                        return;
                    }
                    CMVideoPlayerFragment.startPlayer(hostActivity, dataInfo, downloadWrapper, bitmap, 1, -1, (byte) 1, (byte) 1);
                    dataUtil.reportVideoClick(TAG, 102, dataInfo.videoId, dataInfo.userId,
                            PostALGDataUtil.formatPosition(DATA_KEY, position), (byte) 2, (short) 0, "", (byte) 2, (byte) 2);
                }
            };
            // The adapter redraws whenever the data under key "9" changes, and onDestroy removes
            // it again.
            VideoListDownloadWrapper.addDataListener(DATA_KEY, adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));
            recyclerView.addItemDecoration(new NewItemOffsetDecoration());
            // With no item animator, the full redraws from notifyDataSetChanged show without
            // change animations.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    scrollState = newState;
                    // A report is scheduled on every state change, and is told whether the list
                    // has come to rest.
                    scheduleReport(newState == RecyclerView.SCROLL_STATE_IDLE);
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // The next page is asked for once at the bottom, while more follow and none is
                    // on its way; the footer shows it loading meanwhile.
                    if (!querying && hasMore && LoaderMoreHelper.shouldLoadMore(recyclerView)) {
                        adapter.loadState = 0;
                        adapter.notifyDataSetChanged();
                        query(false);
                    }
                }
            });
        }
        return rootView;
    }

    /** A first page resets the page count, a next page asks for the one the wrapper counted to. */
    final void query(boolean fromHead) {
        // A call made while a page is out is dropped. A pull during a bottom load therefore only
        // shows the spinner until that page's reply clears it.
        if (querying) {
            return;
        }
        querying = true;
        // Paired with finishStartup in resultHandler.
        beginStartup();
        if (fromHead) {
            hasMore = true;
            // Restarting the count at 1 makes the request below read page 1 again.
            HomePageDataMgr.getInstance().setPageCount(DATA_KEY, 1);
        }
        LogHelper.d(TAG, "query fromHead = " + fromHead + getThreadInfo());
        // The page sent is whatever the data manager holds for key "9" at this moment.
        downloadWrapper.queryNewVideo(resultHandler, fromHead, HomePageDataMgr.getInstance().getPageCount(DATA_KEY), "1",
                PAGE_SIZE, dataRequestCallback);
    }

    @Override
    public final void refreshData(boolean fromOnClickEvent) {
        // Nothing is done before the view exists or while a refresh is already showing.
        if (recyclerView == null || swipeRefresh == null || swipeRefresh.isRefreshing()) {
            return;
        }
        if (fromOnClickEvent) {
            // A tap on the tab also brings the list back to its top.
            recyclerView.scrollToPosition(0);
        }
        // The spinner is shown here because query does not set it, and resultHandler clears it.
        swipeRefresh.setRefreshing(true);
        query(true);
    }

    @Override
    protected final RecyclerView.Adapter flushReport() {
        // Hands this tab's adapter to the base class.
        return adapter;
    }

    @Override
    protected final void showCachedContent() {
        if (adapter != null) {
            // Cards already held are shown with the footer in its loaded state, not its loading
            // state.
            adapter.loadState = 1;
        }
    }

    @Override
    protected final void requestData() {
        // Loads the first page without scrolling the list.
        refreshData(false);
    }

    @Override
    protected final SwipeRefreshLayout getRefreshLayout() {
        return swipeRefresh;
    }

    @Override
    public final void onReport(PostALGDataUtil util) {
        if (recyclerView != null && adapter != null) {
            // The cards are read from the shared list, so the report matches what the adapter
            // shows.
            util.reportVisibleItems(scrollState, recyclerView, NewVideoAdapter.getCards(), TAG);
        }
    }

    @Override
    public final void initData() {
        reportKey = TAG;
    }

    @Override
    public final String getStartupName() {
        return "home_new";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late reply from touching the adapter after the
        // fragment is gone.
        resultHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            // Unregistering stops data changes under key "9" from reaching this adapter.
            VideoListDownloadWrapper.removeDataListener(DATA_KEY, adapter);
        }
    }

    /**
     * The newest lives as live video cards, the list's end marker as the loading footer whose state
     * follows loadState (0 loading, 1 loaded, 2 failed).
     */
    static final class NewVideoAdapter extends AbsRecyclerViewAdapter implements HomePageDataMgr.DataChanged {
        /**
         * onBindViewHolder copies this into the footer card. It stays 0 until a reply or
         * showCachedContent sets it.
         */
        int loadState = 0;
        private final Activity activity;
        private final VideoListDownloadWrapper downloadWrapper;

        /**
         * Only taps are forwarded, to the fragment's listener, and bind and image events are
         * ignored.
         */
        private final OnVideoCardListener videoCardListener = new OnVideoCardListener() {
            @Override
            public void onVideoEvent(VideoDataInfo dataInfo, Bitmap cover, int position) {
                if (listener != null) {
                    listener.onVideoClick(dataInfo, cover, position);
                }
            }

            @Override
            public void onCardBound(CardDataBO cardDataBO, int position) {
            }

            @Override
            public void onUrlData(ListAnimImageView.UrlData urlData) {
            }
        };

        NewVideoAdapter(Activity activity, VideoListDownloadWrapper downloadWrapper) {
            this.activity = activity;
            this.downloadWrapper = downloadWrapper;
        }

        /**
         * The list is read fresh on each call, so item count, view types and binding all follow
         * the data manager's current list.
         */
        static ArrayList<CardDataBO> getCards() {
            return HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, DATA_KEY);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is a CardType ordinal produced by getItemViewType, so values()[viewType]
            // maps it back to the card kind.
            return CardFactory.createCard(BaseCard.CardType.values()[viewType]).onCreateViewHolder2(parent, activity, DATA_KEY);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A holder whose view carries no BaseCard under card_id is left unbound.
            if (holder == null || holder.itemView == null) {
                return;
            }
            Object tag = holder.itemView.getTag(R.id.card_id);
            if (!(tag instanceof BaseCard)) {
                return;
            }
            BaseCard card = (BaseCard) tag;
            // Only the footer card takes loadState, so a change to loadState shows only after a
            // redraw.
            if (card instanceof VideoLastCard) {
                ((VideoLastCard) card).state = loadState;
            }
            card.videoCardListener = videoCardListener;
            card.pageShowListener = pageShowListener;
            card.bindViewHolder(holder, position, activity, DATA_KEY);
        }

        @Override
        public int getItemCount() {
            ArrayList<CardDataBO> cards = getCards();
            // A missing list shows as no items.
            return cards == null ? 0 : cards.size();
        }

        @Override
        public int getItemViewType(int position) {
            ArrayList<CardDataBO> cards = getCards();
            // A pinned card is the footer and type 1 is a live video card. Anything else,
            // including a position past the end of the list, gets the undefined card.
            if (cards != null && position < cards.size()) {
                CardDataBO card = cards.get(position);
                if (card.pinned) {
                    return BaseCard.CardType.CARD_VIDEO_LAST.ordinal();
                } else if (card.type == 1) {
                    return BaseCard.CardType.CARD_VIDEO_FEATURE.ordinal();
                }
            }
            return BaseCard.CardType.CARD_UNDEFINED_TYPE_CARD.ordinal();
        }

        @Override
        public void onDataChanged() {
            // Any change under the key redraws the whole list.
            notifyDataSetChanged();
        }
    }
}
