/*
 * Shows a user's feed moments in a 3-column grid that loads page by page and updates when like and
 * comment events arrive. The data lives in HomePageDataMgr under a key built from the uid and this
 * fragment's hashCode. The adapter, the data listener and each loadAnchorFeeds request all use
 * that key, and results come back through resultHandler. The first load waits until the fragment
 * is both visible and has its view, and later pages load when an idle scroll ends on the last
 * item. The loading flag keeps only one request in flight.
 */
package com.cmcm.user.anchorpage.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.DimenUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.anchorpage.adapter.MomontAdapter;
import com.cmcm.user.fra.PostALGBaseFrag;
import com.cmcm.view.ServerFrescoImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MomentFra extends PostALGBaseFrag {
    MomontAdapter adapter;
    /**
     * Set from each result's hasMore. A missing result counts as no more pages, which stops
     * scroll-triggered loading.
     */
    boolean hasMore = false;
    public MySwipeRefreshLayout refreshLayout;
    /**
     * Handles each load result on the looper of the thread that constructed the fragment. It
     * clears loading so the next request can start, stops both spinners, and switches the adapter
     * to displayMode 1 before redrawing.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the fragment is gone is dropped, and loading is left as
            // it was.
            if (!MomentFra.this.isFragmentAlive()) {
                return;
            }
            if (msg.obj instanceof VideoListDownloadWrapper.MsgResultInfo) {
                VideoListDownloadWrapper.MsgResultInfo resultInfo = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
                FeedMessage.Result data = (FeedMessage.Result) resultInfo.data;
                MomentFra.this.hasMore = data != null && data.hasMore;
                MomentFra.this.loading = false;
                MomentFra.this.refreshLayout.setRefreshing(false);
                MomentFra.this.progressBar.setVisibility(View.GONE);
                MomentFra.this.adapter.displayMode = 1;
                MomentFra.this.adapter.notifyDataSetChanged();
                if (msg.obj != null) {
                    // The page counter advances only when the result reports code 1 together with
                    // data.
                    if (resultInfo.resultCode == 1 && resultInfo.hasData) {
                        MomentFra.this.pageIndex++;
                    }
                    // One item or fewer counts as empty, so a list holding a single card still
                    // shows the star logo and the no-result text.
                    if (MomentFra.this.adapter.getItemCount() > 1) {
                        MomentFra.this.starLogo.setVisibility(View.GONE);
                        MomentFra.this.noResultView.setVisibility(View.GONE);
                    } else {
                        MomentFra.this.starLogo.setVisibility(View.VISIBLE);
                        MomentFra.this.noResultView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    private boolean loading;
    private VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapperImpl();
    private RecyclerView recyclerView;
    private TextView noResultView;
    private int pageIndex = 1;
    private View progressBar;
    private ServerFrescoImage starLogo;
    private String uid;
    private boolean viewCreated;
    private boolean dataRequested;

    public static MomentFra newInstance(String uid2) {
        MomentFra fra = new MomentFra();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid2);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uid = getArguments() != null ? getArguments().getString("uid") : null;
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreations, so the widgets, listeners and adapter are set
        // up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_moment_page, container, false);
            this.progressBar = rootView.findViewById(com.facebook.R.id.progress_bar);
            this.refreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.moment_swipe_refresh);
            this.recyclerView = (RecyclerView) rootView.findViewById(R.id.moment_recycler_view);
            this.noResultView = (TextView) rootView.findViewById(R.id.moment_no_result);
            this.starLogo = (ServerFrescoImage) rootView.findViewById(R.id.star_logo);
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setRefreshEnable(true);
            this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    MomentFra.this.refresh();
                }
            });
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is RecyclerView's idle state. When scrolling stops on the last item
                    // and more pages exist, the adapter's displayMode goes to 0 and the next page
                    // is requested. The cast holds because GridLayoutManager extends
                    // LinearLayoutManager.
                    if (newState == 0) {
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1 && MomentFra.this.hasMore) {
                            MomentFra.this.adapter.displayMode = 0;
                            MomentFra.this.adapter.notifyDataSetChanged();
                            MomentFra.this.flushReport();
                        }
                        MomentFra.this.scheduleReport(true);
                        return;
                    }
                    MomentFra.this.scheduleReport(false);
                }

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only a scroll toward later items (positive dy) turns on the tab divider, and
                    // only when the host is AnchorAct; nothing here turns it off.
                    if (dy > 0 && (MomentFra.this.getActivity() instanceof AnchorAct)) {
                        ((AnchorAct) MomentFra.this.getActivity()).setTabDividerVisible(true);
                    }
                }
            });
            // hashCode() serves as the pageId. This ties the adapter's key to the one used by the
            // listener registration, the download request and the event handler.
            this.adapter = new MomontAdapter(this.activity, this.downloadWrapper, hashCode(), this.uid);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
            this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getLayoutManager() instanceof GridLayoutManager) {
                        // Pads the first three adapter positions, the top row of the 3-column
                        // grid, with 9dp above.
                        if (parent.getChildAdapterPosition(view) < 3) {
                            outRect.top = DimenUtils.dp2px(9.0f);
                        }
                    }
                }
            });
            this.recyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
            this.recyclerView.setAdapter(this.adapter);
            // Registers the adapter so data changes for this key reach onDataChanged; onDestroy
            // removes it with the same key.
            VideoListDownloadWrapper.addDataListener(HomePageDataMgr.buildAnchorPageKey(this.uid, hashCode()), this.adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewCreated = true;
        loadIfVisible();
    }

    /**
     * Lazy first load that runs once, only after the view exists and the fragment is visible.
     * Whichever of onViewCreated or setUserVisibleHint comes last triggers it, and dataRequested
     * blocks repeats.
     */
    private void loadIfVisible() {
        if (getUserVisibleHint() && this.viewCreated && !this.dataRequested) {
            this.progressBar.setVisibility(View.VISIBLE);
            refresh();
            this.dataRequested = true;
        }
    }

    /**
     * Starts a reload unless one is already running; both pull-to-refresh and the first load come
     * here.
     */
    final void refresh() {
        if (!this.loading) {
            this.pageIndex = 1;
            flushReport();
        }
    }

    @Override
    public final void initData() {
    }

    /**
     * Requests a page unless one is in flight, and loading stays true until resultHandler sees the
     * result. The page number sent comes from the data manager's page count for this key, not from
     * the field's prior value.
     */
    public final void flushReport() {
        if (!this.loading) {
            this.loading = true;
            this.pageIndex = HomePageDataMgr.getInstance().getPageCount(HomePageDataMgr.buildAnchorPageKey(this.uid, hashCode()));
            this.downloadWrapper.loadAnchorFeeds(this.resultHandler, this.pageIndex, this.uid, 3, hashCode());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    @Override
    public final void onReport(PostALGDataUtil postALGDataUtil) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.downloadWrapper != null) {
            VideoListDownloadWrapper.removeDataListener(HomePageDataMgr.buildAnchorPageKey(this.uid, hashCode()), this.adapter);
        }
        // Pairs with the register call in onCreate, so EventBus stops delivering FeedBO events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives FeedBO events on the main thread through EventBus. It merges the new like and
     * comment state into the first cached card with the same feedId, then redraws and returns.
     */
    public void onEventMainThread(FeedBO event) {
        if (isFragmentAlive() && event != null) {
            ArrayList<CardDataBO> mdata = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, HomePageDataMgr.buildAnchorPageKey(this.uid, hashCode()));
            if (mdata != null && !mdata.isEmpty()) {
                for (int i = 0; i < mdata.size(); i++) {
                    CardDataBO data = mdata.get(i);
                    if (!(data == null || data.extra == null || !(data.extra instanceof FeedBO))) {
                        FeedBO bo = (FeedBO) data.extra;
                        if (TextUtils.equals(bo.feedId, event.feedId)) {
                            boolean flage = false;
                            bo.likeCount = event.likeCount;
                            bo.commentCount = event.commentCount;
                            bo.liked = event.liked;
                            List userLikes = bo.userLikes;
                            List users = event.userLikes;
                            // Prepends the first liker from the event and trims the list to two
                            // entries. For example, with [a, b] and new x the list becomes [x, a,
                            // b], then index 2 is removed, leaving [x, a].
                            if (users != null && users.size() > 0) {
                                userLikes.add(0, users.get(0));
                                if (userLikes.size() > 2) {
                                    int tmp = userLikes.size() - 1;
                                    while (tmp >= 2) {
                                        userLikes.remove(tmp);
                                        tmp--;
                                    }
                                }
                            }
                            List<LikeBO> likeBOS = bo.likeList;
                            // On a like, the current account is added at the front of likeList
                            // unless an entry already has its uid (compared ignoring case) or no
                            // account info is available.
                            if (event.liked) {
                                LikeBO likeBO = new LikeBO();
                                int j = 0;
                                while (true) {
                                    if (j >= likeBOS.size()) {
                                        break;
                                    } else if (likeBOS.get(j).uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                                        flage = true;
                                        break;
                                    } else {
                                        j++;
                                    }
                                }
                                AccountInfo info = AccountManager.getInstance().getCurrentInfo();
                                if (!flage && info != null) {
                                    likeBO.uid = info.uid;
                                    likeBO.verifiedStatus = info.verifiedStatus;
                                    likeBO.avatar = info.face;
                                    likeBOS.add(0, likeBO);
                                }
                            } else {
                                // On an unlike, every entry with the current account id is
                                // removed. Walking from the end keeps the indexes still to visit
                                // from shifting after each removal.
                                int tmp2 = likeBOS.size() - 1;
                                while (tmp2 >= 0) {
                                    if (likeBOS.get(tmp2).uid.equalsIgnoreCase(AccountManager.getInstance().getAccountId())) {
                                        likeBOS.remove(tmp2);
                                    }
                                    tmp2--;
                                }
                            }
                            // With no adapter the loop keeps going, so later cards with the same
                            // feedId are updated too.
                            if (!(this.adapter == null)) {
                                this.adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
