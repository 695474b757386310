/*
 * Shows a three-column grid of nearby or hot/new videos in a home tab, with pull-to-refresh,
 * paging on scroll and a gender filter. Every refresh goes through pullToRefresh, which reads the
 * location status, picks dataType 11 or 13, seeds the shared HomePageDataMgr list with a
 * placeholder card and starts a query on downloadWrapper. Results come back as messages 101 or
 * 102, on handler or through onHandleMessage, and applyResult clears the querying flag, the
 * spinner and the adapter's refreshing state. The querying flag keeps at most one request in
 * flight, and only a result message resets it. The static gender field feeds getGenderType for
 * every query.
 */
package com.cmcm.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.Env;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.NewItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.AbsRecyclerViewAdapter;
import com.cmcm.cmlive.activity.event.RefreshEvent;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.OnTermConfirmCallback;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.adapter.VideoNearbyAdapter;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.util.LoaderMoreHelper;
import com.cmcm.util.LocationUtil;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.util.PermissionUtil;
import com.ralviria.recordlib.service.util.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoNearbyFra extends HomeTabBaseFragment implements View.OnClickListener {

    private static final String TAG = "VideoNearbyFra";
    /**
     * Key of the data set being shown, 11 or 13. Its string form keys both HomePageDataMgr and the
     * VideoListDownloadWrapper data listeners.
     */
    int dataType;

    VideoNearbyAdapter adapter;

    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();
    /**
     * Set from the start of a request until applyResult runs. While it is set, queryData and
     * pullToRefresh start nothing.
     */
    boolean querying = false;
    /**
     * Copied from the last successful result's hasMore. It stops onScrolled from paging until the
     * next refresh clears it.
     */
    boolean noMoreData = false;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private Location location;

    /**
     * Last RecyclerView scroll state, passed to the visible-item reports in onReport.
     */
    int scrollState;
    /**
     * Read from LocationUtil. Status 0 or 1 selects dataType 11 and status 2 or 3 selects 13.
     * Status 3 also starts refreshLocation.
     */
    int locateStatus;
    /**
     * Non-null while the gender dialog is open. The dismiss listener resets it, which lets event
     * 31 open a new dialog.
     */
    GenderSelectDialog genderDialog;

    private SelectedMenu selectedMenu = SelectedMenu.All;
    /**
     * Static, so the chosen filter outlives this fragment and is read by getGenderType at query
     * time.
     */
    public static GenderSelectDialog.GENDER gender = GenderSelectDialog.GENDER.ALL;
    // Set when a refresh is requested before the list is ready; handled on the next message
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        LogHelper.d(TAG, "onCreate" + getThreadInfo());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreateView" + getThreadInfo());
        // The inflated view is kept in rootView and reused when the view is recreated, so initView
        // runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_video_nearby, container, false);
            initView();
        }
        return rootView;
    }

    private TextView resultView;

    private void initView() {
        LogHelper.d(TAG, "initView" + getThreadInfo());
        resultView = (TextView) rootView.findViewById(R.id.video_nearby_on_result);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // The extra setup only applies when the layout inflates MySwipeRefreshLayout.
        if (swipeRefresh instanceof MySwipeRefreshLayout) {
            ((MySwipeRefreshLayout) swipeRefresh).setFromNearby();
            ((MySwipeRefreshLayout) swipeRefresh).setEnabled(true);
            ((MySwipeRefreshLayout) swipeRefresh).setRefreshEnable(true);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The adapter shows the list HomePageDataMgr holds for dataType, so the placeholder card
        // added in pullToRefresh appears here.
        adapter = new VideoNearbyAdapter(hostActivity);
        adapter.pageShowListener = pageShowListener;
        adapter.cardListener = new OnCardListener() {
            @Override
            public void onCardUpdate(int index, CardDataBO cardDatabo) {
            }

            @Override
            public void onCardEvent(byte eventCode, Object context, int position) {
                // Event 31 opens the gender filter dialog and event 21 asks for location access.
                // Other codes are ignored.
                switch (eventCode) {
                    case 31:
                        // Only one dialog is open at a time. A second event 31 while it is showing
                        // does nothing.
                        if (genderDialog != null) {
                            return;
                        }
                        PostALGDataUtil.reportAction(307);
                        genderDialog = new GenderSelectDialog(hostActivity, gender);
                        genderDialog.selectListener = new GenderSelectDialog.GenderSelectListener() {
                            @Override
                            public void onGenderSelected(@NonNull GenderSelectDialog.GENDER selected) {
                                switch (selected) {
                                    case ALL:
                                        PostALGDataUtil.reportAction(301);
                                        break;
                                    case MALE:
                                        PostALGDataUtil.reportAction(302);
                                        break;
                                    case FEMALE:
                                        PostALGDataUtil.reportAction(303);
                                        break;
                                    default:
                                        break;
                                }
                                gender = selected;
                                // Moves the adapter's data listener from the current key to key 11
                                // before the refresh.
                                VideoListDownloadWrapper.removeDataListener(dataType + "", adapter);
                                dataType = 11;
                                VideoListDownloadWrapper.addDataListener(dataType + "", adapter);
                                SwipeRefreshLayout refreshLayout = swipeRefresh;
                                // A refresh that is already running is left alone. The new gender
                                // is used by the next query, since getGenderType reads the static
                                // field.
                                if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                                    swipeRefresh.setRefreshing(true);
                                    pullToRefresh();
                                }
                            }
                        };
                        genderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                genderDialog = null;
                                if (adapter != null && adapter.getItemCount() > 0) {
                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                                }
                            }
                        });
                        genderDialog.show();
                        PostALGDataUtil.reportAction(304);
                        break;
                    case 21:
                        PostALGDataUtil.reportAction(309);
                        if (!isActivityAlive()) {
                            return;
                        }
                        // On API 23 and up the runtime permission is requested with request code
                        // 10, which onRequestPermissionsResult handles. Older versions open a
                        // settings screen: status 2 opens general settings and status 3 opens
                        // location source settings.
                        if (Build.VERSION.SDK_INT >= 23) {
                            PermissionUtil.requestFragmentPermissions(VideoNearbyFra.this, PermissionUtil.locationPermissions, 10);
                        } else {
                            Env.getPackageName2();
                            Intent intent = new Intent();
                            OSVersionUtils.checkVersion();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (locateStatus == 2) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                            } else if (locateStatus == 3) {
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            }
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        adapter.videoListener = videoAdapterListener;
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 3));
        recyclerView.setAdapter(adapter);
        NewItemOffsetDecoration itemOffsetDecoration = new NewItemOffsetDecoration();
        recyclerView.addItemDecoration(itemOffsetDecoration);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // Reporting is scheduled with true only when scrolling stops. Every other state
                // passes false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleReport(true);
                } else {
                    scheduleReport(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only when no request is in flight and the last result reported
                // more data. loadState 0 is set and drawn before the query, and applyResult later
                // sets it to 1 or 2.
                if (!querying && !noMoreData) {
                    if (LoaderMoreHelper.shouldLoadMore(VideoNearbyFra.this.recyclerView)) {
                        adapter.loadState = 0;
                        adapter.notifyDataSetChanged();
                        // The page number comes from HomePageDataMgr's count for this key, with
                        // reason 4. Refreshes instead pass page 1 and reason 0.
                        queryData(false,
                                HomePageDataMgr.getInstance().getPageCount(dataType + ""), 4);
                    }
                }
            }
        });
    }

    AbsRecyclerViewAdapter.VideoAdapterListener videoAdapterListener = new AbsRecyclerViewAdapter.VideoAdapterListener() {
        @Override
        public final void onVideoClick(final VideoDataInfo info, final Bitmap bitmap, int size) {
            LogHelper.d(TAG, "showAndReort" + getThreadInfo());
            // With a play URL, playback starts at once unless isCommonsReady is true. In that case
            // it waits for the term-confirm callback and is then posted to uiHandler.
            if (!TextUtils.isEmpty(info.playUrl)) {
                if (isCommonsReady()) {
                    CalvaTraClient.getInstance().liveInterface.setTermConfirmCallback(new OnTermConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playVideo(true, info, bitmap);
                                }
                            });
                        }
                    });
                } else {
                    playVideo(true, info, bitmap);
                }
            }

            if (info != null) {
                // The click report uses the position key built from the current dataType and the
                // clicked size, so it follows whichever list is showing.
                byte dtUp = PostALGDataUtil.getDtUp(info, (byte) 0);
                dataUtil.reportClick(TAG, 19,
                        info.videoId, info.hostId, PostALGDataUtil.getPositionKey
                                (dataType + "", size), (byte) 3, PostALGDataUtil.getVideoType(info),
                        PostALGDataUtil.getVideoSource(info), dtUp, (byte) 2);
            }
        }

        private void playVideo(boolean show, VideoDataInfo info, Bitmap bitmap) {
            if (show) {
                CMVideoPlayerFragment.startPlayer(hostActivity, info, downloadWrapper, bitmap, dataType, getGenderType(), (byte) 3, (byte) 3);
            }
        }
    };
    /**
     * Runs the query results posted by downloadWrapper. A refresh left pending by refreshToTop
     * becomes message 108 here, so it runs as soon as the next message is handled.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone are ignored, and pendingRefresh
            // stays set.
            if (!isActivityAlive()) {
                return;
            }
            LogHelper.d(TAG, "handleMessage" + getThreadInfo());
            if (pendingRefresh) {
                sendEmptyMessage(108);
                pendingRefresh = false;
            }

            switch (msg.what) {
                case 108:
                    pullToRefresh();
                    break;
                case 101:
                    handleDataLoaded(msg);
                    break;
                case 102:
                    handleDataError(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Chooses the starting dataType before the view state is applied. For example, status 2
        // gives 13, but CommonsSDK.isMatchProduct forces 11 whatever the status.
        locateStatus = LocationUtil.getInstance().getLocationStatus();
        if (locateStatus == 3) {
            refreshLocation();
        }

        if (locateStatus == 0 || locateStatus == 1) {
            dataType = 11;
        } else if (locateStatus == 2 || locateStatus == 3) {
            dataType = 13;
        }
        if (CommonsSDK.isMatchProduct()) {
            dataType = 11;
        }
        // The adapter is null until initView has run, so its copies are only updated once it
        // exists.
        if (adapter != null) {
            adapter.dataType = dataType;
            adapter.locateStatus = locateStatus;
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Recomputes dataType from the current location status, prepares the cached list, then starts
     * page 1 of the matching query. Callers turn the spinner on first, and applyResult turns it
     * off together with adapter.refreshing.
     */
    public final void pullToRefresh() {
        LogHelper.d(TAG, "pullToRefresh" + getThreadInfo());
        adapter.refreshing = true;
        locateStatus = LocationUtil.getInstance().getLocationStatus();
        LogHelper.d(TAG, "refreshLocationData mLocateStatus = " + locateStatus + getThreadInfo());
        if (locateStatus == 3) {
            refreshLocation();
        }

        // With the match product, dataType is always 11. The placeholder card is then added only
        // for location status 2 or 3.
        if (CommonsSDK.isMatchProduct()) {
            dataType = 11;

            if (locateStatus == 2 || locateStatus == 3) {
                HomePageDataMgr.getInstance().addPlaceholderCard(dataType + "");
            }
        } else if (locateStatus == 0 || locateStatus == 1) {
            dataType = 11;
            // Make sure the list starts with the nearby placeholder card
            HomePageDataMgr dataMgr = HomePageDataMgr.getInstance();
            String dataKey = dataType + "";
            BaseDataConfig config = dataMgr.homePageConfigs.get(dataKey);
            if (config == null) {
                config = new BaseDataConfig(dataKey);
                dataMgr.homePageConfigs.put(dataKey, config);
            }
            // config.dataList is the list the adapter shows. A type 1053 card goes to index 0
            // unless one is already there, so repeated refreshes don't stack placeholders. For
            // example, [A, B] becomes [1053, A, B], while [1053, A] is left unchanged.
            ArrayList<CardDataBO> mDataList = (ArrayList) config.dataList;
            CardDataBO cardDataBO;
            if (mDataList.size() > 0) {
                if (mDataList.get(0).type != 1053) {
                    cardDataBO = new CardDataBO();
                    cardDataBO.type = 1053;
                    mDataList.add(0, cardDataBO);
                }
            } else {
                cardDataBO = new CardDataBO();
                cardDataBO.type = 1053;
                mDataList.add(cardDataBO);
            }
        } else if (locateStatus == 2 || locateStatus == 3) {
            dataType = 13;
            HomePageDataMgr.getInstance().addPlaceholderCard(dataType + "");
        }
        adapter.dataType = dataType;
        adapter.locateStatus = locateStatus;
        adapter.notifyDataSetChanged();
        resultView.setVisibility(View.GONE);
        // dataType 13 calls queryHotNewLive directly without location. It sets querying and resets
        // the page itself, then returns.
        if (dataType == 13) {
            LogHelper.d(TAG, "queryHotNewLive mbQuerying = " + querying + getThreadInfo());
            if (!querying) {
                querying = true;
                noMoreData = false;
                HomePageDataMgr.getInstance().setPageCount(dataType + "", 1);
                downloadWrapper.queryHotNewLive(handler, true, 1, dataRequestCallback);
            }
            return;
        }

        // The location is saved here and passed to queryNearbyVideo by queryData. A lookup started
        // by refreshLocation above finishes in the background, so this call may still get the
        // earlier value.
        location = LocationUtil.getInstance().lastLocation;
        LogHelper.d(TAG, "startQuery mbQuerying = " + querying + getThreadInfo());
        // If a request is already running, nothing is reset and the spinner stays on until that
        // request's result arrives.
        if (!querying) {
            noMoreData = false;
            HomePageDataMgr.getInstance().setPageCount(dataType + "", 1);
            queryData(true, HomePageDataMgr.getInstance().getPageCount(dataType + ""), 0);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final String getStartupName() {
        return "home_nearby";
    }

    @Override
    public final void initData() {
        // Sets the key used by the inherited reporting.
        reportKey = TAG;
    }

    @Override
    public final void onReport(PostALGDataUtil dataUtil) {
        // Card reports use 19 for dataType 11 and 21 for any other value.
        if (recyclerView != null && adapter != null) {
            dataUtil.reportVisibleItems(scrollState, recyclerView, adapter.getDataList(), "VideoNearbyFraLive");
            HomePageDataMgr.DataType type = HomePageDataMgr.DataType.HOME_PAGE;
            String dataKey = dataType + "";
            dataUtil.reportVisibleCards(dataKey, scrollState, recyclerView, adapter.getDataList(),
                    dataType == 11 ? 19 : 21, (byte) 0, "VideoNearbyFraLive");

        }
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
        LogHelper.d(TAG, "onDestroy" + getThreadInfo());
        EventBus.getDefault().unregister(this);
        if (downloadWrapper != null) {
            // The listener is removed under the current dataType key, the same key used when
            // requestData or the gender callback added it.
            VideoListDownloadWrapper.removeDataListener(dataType + "", adapter);
        }
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // Cached data for the type is kept when hasSavedState is set; otherwise it is cleared so a
        // new instance starts empty.
        if (adapter != null && !hasSavedState) {
            HomePageDataMgr.getInstance().clearCardList(adapter.dataType + "");
            adapter.notifyDataSetChanged();
        }
        if (handler != null) {
            // Dropping queued messages keeps results and pending refreshes from touching the views
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent. It scrolls to the top and
     * refreshes unless a refresh is already showing.
     */
    public void onEventMainThread(RefreshEvent selectedEvent) {
        if (selectedEvent == null || !isActivityAlive()) {
            return;
        }
        refreshData(true);
    }

    /**
     * dataType 11 asks for nearby videos with the gender type and the saved location, and any
     * other value asks for the hot/new live list. A call made while querying is dropped, not
     * queued.
     */
    public final void queryData(boolean refresh, int page, int reason) {
        if (querying) {
            return;
        }
        querying = true;
        if (dataType == 11) {
            downloadWrapper.queryNearbyVideo(handler, refresh, page, getGenderType(), reason, location, dataRequestCallback);
        } else {
            downloadWrapper.queryHotNewLive(handler, refresh, page, dataRequestCallback);
        }
    }

    private void handleDataLoaded(Message msg) {
        dismissLoadingDialog();
        applyResult(msg);

        List<CardDataBO> mDataList = adapter.getDataList();
        // The empty-result text shows when the list is null, empty or holds only the 1053
        // placeholder. For example, [1053] shows it and [1053, A] hides it.
        if (mDataList == null || mDataList.isEmpty() || (mDataList.size() == 1 && mDataList.get(0).type == 1053)) {
            resultView.setVisibility(View.VISIBLE);
        } else {
            resultView.setVisibility(View.GONE);
        }
    }

    private void handleDataError(Message msg) {
        dismissLoadingDialog();
        applyResult(msg);
        // After an error the empty-result text is always hidden, whatever the list holds.
        resultView.setVisibility(View.GONE);
    }

    private void applyResult(Message msg) {
        // Without a MsgResultInfo nothing below runs, so querying, the spinner and loadState keep
        // their values.
        if (msg == null || msg.obj == null) {
            return;
        }
        VideoListDownloadWrapper.MsgResultInfo msgResultInfo = (VideoListDownloadWrapper.MsgResultInfo) msg.obj;
        int errorCode = msgResultInfo.resultCode;
        if (msgResultInfo.data == null && msgResultInfo.networkError) {
            NetworkToastHelper.getInstance().showNetworkErrorToast();
        }
        // resultCode 1 counts as success: loadState becomes 1 and noMoreData follows hasMore. Any
        // other code sets loadState 2.
        if (errorCode == 1) {
            noMoreData = !msgResultInfo.hasMore;
            adapter.loadState = 1;
        } else {
            adapter.loadState = 2;
            if (msgResultInfo.networkError) {
                NetworkToastHelper.getInstance().showNetworkErrorToast();
            }
        }
        querying = false;
        swipeRefresh.setRefreshing(false);
        adapter.refreshing = false;
        adapter.notifyDataSetChanged();
        // Reporting is scheduled only while the tab is visible to the user.
        if (!visibleToUser) {
            return;
        }

        scheduleReport(true);
    }

    /**
     * Maps the static gender to a SelectedMenu type. For example, FEMALE gives
     * SelectedMenu.Female.type, and null or ALL gives SelectedMenu.All.type.
     */
    static int getGenderType() {
        int type;
        if (gender == null) {
            type = SelectedMenu.All.type;
            return type;
        }
        switch (gender) {
            case ALL:
                type = SelectedMenu.All.type;
                break;
            case MALE:
                type = SelectedMenu.Male.type;
                break;
            case FEMALE:
                type = SelectedMenu.Female.type;
                break;
            default:
                type = SelectedMenu.All.type;
                break;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogHelper.d(TAG, "onRequestPermissionsResult" + getThreadInfo());
        if (!isActivityAlive()) {
            return;
        }
        // Code 10 matches the requests made for event 21 and in requestData. If no location
        // permission was denied it refreshes; otherwise it shows the denied dialog.
        if (requestCode == 10) {
            if (!PermissionUtil.hasDeniedPermission(PermissionUtil.locationPermissions)) {
                refreshData(true);
            } else {
                PermissionUtil.showPermissionDeniedDialog(hostActivity, PermissionUtil.locationPermissions, false, 291);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final boolean needsStartupWait() {
        return true;
    }

    @Override
    public final void refreshData(boolean isPullDown) {
        // Does nothing when the views are missing or a refresh is already showing. Unlike
        // refreshToTop, it does not remember the request.
        if (recyclerView != null && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            if (isPullDown) {
                recyclerView.scrollToPosition(0);
            }
            swipeRefresh.setRefreshing(true);
            pullToRefresh();
        }
    }

    public final void refreshToTop() {
        if (recyclerView != null && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            recyclerView.scrollToPosition(0);
            swipeRefresh.setRefreshing(true);
            pullToRefresh();
            return;
        }
        // When the views aren't ready or a refresh is running, the request is remembered and
        // handler replays it on its next message.
        pendingRefresh = true;
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        return adapter;
    }

    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            // Marks the adapter as loaded so cached cards display without a query.
            adapter.loadState = 1;
        }
    }

    @Override
    public final void requestData() {
        LogHelper.d(TAG, "requestDataAfterRestore" + getThreadInfo());
        LogHelper.d(TAG, "initData" + getThreadInfo());
        // View.post queues this on the UI thread and runs it once the view is attached, so
        // setRefreshing and the queries act on a live layout.
        swipeRefresh.post(new Runnable() {
            @Override
            public final void run() {
                showLoadingDialog();
                swipeRefresh.setRefreshing(true);
                pullToRefresh();
                if (downloadWrapper != null && adapter != null) {
                    // Registered after pullToRefresh, so the listener uses the dataType chosen
                    // there.
                    VideoListDownloadWrapper.addDataListener(dataType + "", adapter);
                }

                if (visibleToUser) {
                    // Ask for the location permission only the first time the home page is shown
                    boolean enableLocation = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("first_to_home_page", true);
                    // The flag is written false right after the request, so later calls skip the
                    // prompt.
                    if (enableLocation) {
                        PermissionUtil.requestFragmentPermissions(VideoNearbyFra.this, PermissionUtil.locationPermissions, 10);
                        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("first_to_home_page", false);
                    }
                }
            }
        });
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        return swipeRefresh;
    }

    public final void refreshLocation() {
        // Provider update and last-location read run off the UI thread. The result is picked up
        // from LocationUtil.lastLocation by a later pullToRefresh.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance().updateProviders();
                LocationUtil.getInstance().getLastLocation();
            }
        });
    }

    @Override
    public final void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if (msg.what == 101) {
            handleDataLoaded(msg);
        } else if (msg.what == 102) {
            handleDataError(msg);
        }
    }
}
