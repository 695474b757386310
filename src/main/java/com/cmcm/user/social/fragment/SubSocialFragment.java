/*
 * Shows a two-column grid of social feed cards that reloads on pull-to-refresh or when the host
 * calls requestData or refreshData. Each reload sends a list request and a banner query. The list
 * request's completion arrives as message 101 on the handler, or through onHandleMessage, and ends
 * in onDataLoaded. The banner query's result is posted to uiHandler and stored in HomePageDataMgr
 * under key "71". The flags loading and bannerLoading hold one request of each kind at a time. The
 * adapter is registered as a data listener under "71" in onCreateView and removed in onDestroy,
 * and card taps open the video player and send a click report.
 */
package com.cmcm.user.social.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.FeatureItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.VideoListDownloadWrapper.SocialPageCallback;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.fra.HomeTabChildBaseFragment;
import com.cmcm.user.message.QueryChannelBannerMessage;
import com.cmcm.user.social.adapter.SubSocialFragmentAdapter;
import com.cmcm.user.social.listener.PKVideoClickListener;
import com.cmcm.user.social.msg.SocialInfoMessage;
import com.cmcm.widget.banner.RecyclerViewBanner;
import com.torrovex.tasksystem.banner.BannerData;

public class SubSocialFragment extends HomeTabChildBaseFragment {

    /**
     * Kept from onAttach and used as the context for the adapter, the grid layout and the video
     * player.
     */
    private Activity activity;

    SubSocialFragmentAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when a list request is sent and cleared only in onDataLoaded; while true, no further
     * list request is sent.
     */
    boolean loading = false;
    /**
     * Set when a banner query is sent and cleared in its posted result handler.
     */
    boolean bannerLoading = false;

    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    /** The list request's extra parameter; the social tab sends none. */
    private String requestParam = "";

    /**
     * Receives the list request's completion through SocialPageCallback; only what 101 leads to
     * onDataLoaded, and nothing runs once the activity is no longer alive.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isActivityAlive())
                return;
            switch (msg.what) {
                case 101:
                    onDataLoaded();
                    break;
                default:
                    break;
            }
        }
    };

    private AbsRecyclerViewAdapter.VideoAdapterListener videoListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public void onVideoClick(VideoDataInfo info, Bitmap coverbmp, int position) {
            // A video with an empty videoUrl is ignored, so no player is opened and no report is sent.
            if (info != null && !TextUtils.isEmpty(info.videoUrl)) {
                // Opens the player with this page's fixed source values and the tapped cover
                // bitmap, then reports the click with the algorithm flag, type and info read from
                // the same item.
                CMVideoPlayerFragment.startPlayer(activity, info, downloadWrapper, coverbmp, 71, -1, (byte) 100, (byte) 100);
                byte algFlag = PostALGDataUtil.getAlgFlag(info,(byte) 0);
                dataUtil.reportClick("SubSocialFragment", 100, info.videoId, info.userId, (short)info.videoType, (byte) 2, PostALGDataUtil.getAlgType(info), PostALGDataUtil.getAlgInfo(info),algFlag,(byte) 2);
            }
        }
    };

    /**
     * Handles taps on PK cards; unlike the grid listener it does not check videoUrl, so any
     * non-null item opens the player.
     */
    PKVideoClickListener clickListener = new PKVideoClickListener() {
        @Override
        public void onVideoClick(VideoDataInfo info) {
            if (info != null) {
                // A PK card hands over only the live, without its cover or place in the list.
                CMVideoPlayerFragment.startPlayer(activity, info, downloadWrapper, null, 71, -1, (byte) 103, (byte) 103);
                byte algFlag = PostALGDataUtil.getAlgFlag(info, (byte) 0);
                dataUtil.reportClick("SubSocialFragment", 103, info.videoId, info.userId, (short) info.videoType, (byte) 2, PostALGDataUtil.getAlgType(info), PostALGDataUtil.getAlgInfo(info), algFlag, (byte) 2);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_sub_social, container, false);

            refreshLayout = rootView.findViewById(R.id.swipe_refresh);
            // Refresh is switched on explicitly only when the layout is the MySwipeRefreshLayout
            // subclass.
            if (refreshLayout instanceof MySwipeRefreshLayout){
                ((MySwipeRefreshLayout) refreshLayout).setRefreshEnable(true);
                refreshLayout.setEnabled(true);
            }
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The list is requested only when none is pending and checkLoginStatus passes;
                    // the banner query below runs whether or not the login check passes.
                    if (!loading && checkLoginStatus()) {
                        if (!loading) {
                            loading = true;
                            SocialInfoMessage msg = new SocialInfoMessage(new SocialPageCallback(downloadWrapper, handler, requestParam));
                            HttpManager.send(msg);
                        }
                    }
                    if (!bannerLoading) {
                        bannerLoading = true;
                        QueryChannelBannerMessage msg = new QueryChannelBannerMessage(11, new AsyncActionCallback() {
                            @Override
                            public void onResult(final int resultCode, final Object obj) {
                                // The result is moved onto uiHandler before the adapter and the
                                // shared data manager are touched.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isActivityAlive()) return;
                                        bannerLoading = false;
                                        // Only result code 1 carrying BannerData changes the
                                        // banner card; any other result just clears bannerLoading.
                                        // A null or empty data list removes the card, and a
                                        // non-empty one reports the banner show and stores the
                                        // card.
                                        if (resultCode == 1 && obj != null && obj instanceof BannerData) {
                                            BannerData bannerData = (BannerData) obj;
                                            if (bannerData.data == null || bannerData.data.isEmpty()) {
                                                HomePageDataMgr.getInstance().removeBannerCard("71");
                                            } else {
                                                RecyclerViewBanner.report(11, 1, "");
                                                HomePageDataMgr.getInstance().setBannerCard("71", bannerData);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                        HttpManager.send(msg);
                    }
                }
            });

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new FeatureItemOffsetDecoration(DimenUtils.dpToPx(1.0F)));
            // Two cards per row; item animations are off, so notifyDataSetChanged redraws without
            // change animations.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.setItemAnimator(null);

            adapter = new SubSocialFragmentAdapter(activity);
            adapter.pageShowListener = pageShowListener;
            adapter.listener = videoListener;
            adapter.pkVideoClickListener = clickListener;
            recyclerView.setAdapter(adapter);
            // The adapter receives list data for key "71" from VideoListDownloadWrapper; the
            // matching removal is in onDestroy.
            VideoListDownloadWrapper.addDataListener("71", adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // An idle scroll state schedules a report with true, and every other state
                    // with false.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleReport(true);
                    } else {
                        scheduleReport(false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (downloadWrapper!= null){
            VideoListDownloadWrapper.removeDataListener("71", adapter);
        }

        // When no state was saved, the cached card configuration for key "71" is dropped and the
        // adapter redrawn.
        if (adapter != null && !hasSavedState) {
            HomePageDataMgr.getInstance().removeConfig("71");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void startRefresh() {
        // Posted through the refresh layout, so the spinner and both requests run from the UI
        // thread's queue rather than inside the caller.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The spinner starts here and is stopped in onDataLoaded; it turns on even when no
                // list request is sent because one is pending or the login check fails.
                refreshLayout.setRefreshing(true);
                if (!loading && checkLoginStatus()) {
                    if (!loading) {
                        loading = true;
                        SocialInfoMessage msg = new SocialInfoMessage(new SocialPageCallback(downloadWrapper, handler, requestParam));
                        HttpManager.send(msg);
                    }
                }
                if (!bannerLoading) {
                    bannerLoading = true;
                    QueryChannelBannerMessage msg = new QueryChannelBannerMessage(11, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int resultCode, final Object obj) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActivityAlive()) return;
                                    bannerLoading = false;
                                    if (resultCode == 1 && obj != null && obj instanceof BannerData) {
                                        BannerData bannerData = (BannerData) obj;
                                        if (bannerData.data == null || bannerData.data.isEmpty()) {
                                            HomePageDataMgr.getInstance().removeBannerCard("71");
                                        } else {
                                            RecyclerViewBanner.report(11, 1, "");
                                            HomePageDataMgr.getInstance().setBannerCard("71", bannerData);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                    HttpManager.send(msg);
                }
            }
        });
    }

    private void onDataLoaded() {
        // Ends a load by clearing the pending flag, stopping the spinner, resetting cardIndex to 1
        // and redrawing; a show report is scheduled only while the page is visible to the user.
        loading = false;
        refreshLayout.setRefreshing(false);
        adapter.cardIndex = 1;
        adapter.notifyDataSetChanged();
        if (userVisible) {
            scheduleReport(true);
        }
    }

    @Override
    public final void refreshData(boolean isFirstEnter) {
        super.refreshData(isFirstEnter);
        // Nothing happens before the views exist or while the spinner is already running. On first
        // entry the grid jumps back to the top before refreshing.
        if (recyclerView != null && refreshLayout != null && !refreshLayout.isRefreshing()) {
            if (isFirstEnter) {
                recyclerView.scrollToPosition(0);
            }
            startRefresh();
        }
    }

    @Override
    public final void onReport(PostALGDataUtil dataUtil) {
        if (recyclerView != null && adapter != null) {
            // Both reports read the card list from the adapter class's static getHomeCards along
            // with the current scroll state; the second also files it under key "71".
            dataUtil.reportShow(recyclerView.getScrollState(), recyclerView, SubSocialFragmentAdapter.getHomeCards(), "SubSocialFragment");
            dataUtil.reportShowWithType("71", recyclerView.getScrollState(), recyclerView, SubSocialFragmentAdapter.getHomeCards(), 0, (byte) 0, "SubSocialFragment");
        }
    }

    @Override
    public final void initData() {
        // Sets the key under which this page's reports are filed.
        reportKey = "SubSocialFragment";
    }

    @Override
    public final void showCachedContent() {
        // Cached content is shown from card index 1, the same index onDataLoaded sets.
        if (adapter != null)
            adapter.cardIndex = 1;
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final void requestData() {
        // Starts the same refresh that a pull gesture triggers, spinner included.
        startRefresh();
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Any message reaching this override ends the load whatever its what value, unlike the
        // handler above, which acts only on 101.
        onDataLoaded();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
