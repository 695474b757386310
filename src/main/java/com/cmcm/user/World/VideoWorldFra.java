/*
 * Shows a two-column grid of world videos for one country and keeps its cards in the shared
 * HomePageDataMgr config under key "106", which VideoWorldAdapter renders. A full reload goes
 * through loadVideos and WorldDataManager. Its callback rebuilds the "106" cards from the typed
 * result, takes the country code and tab title from the returned country, and stores the next page
 * count. Later pages come from downloadWrapper.queryWorldRank when the list is scrolled near its
 * end, and their result comes back to the handler as message 101. Both paths share the isQuerying
 * flag and switch adapter.listIndex between 0 and 1, so only one load runs at a time.
 */
package com.cmcm.user.World;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.BaseDataConfig;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.OnCardListener;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.search.impl.OnVideoClickListener;
import com.cmcm.user.HomePageFra;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.World.adapter.VideoWorldAdapter;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.World.bean.WorldCountryBean;
import com.cmcm.user.World.bean.WorldListParameter;
import com.cmcm.user.World.widget.WorldItemDecoration;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.dialog.WorldCountryListDialog;
import com.cmcm.user.fra.HomeTabBaseFragment;
import com.cmcm.util.LoaderMoreHelper;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;

/**
 * Home tab fragment in which swipe-to-refresh, card events, country selection and restore all end
 * in loadVideos, and scrolling ends in queryWorldRank. Views are built only while rootView is
 * null, so listeners are attached once per root view.
 */
public class VideoWorldFra extends HomeTabBaseFragment {
    /**
     * Public so callers can set it; dismissCountryDialog closes it and drops the reference, and
     * onDestroy calls that.
     */
    public WorldCountryListDialog countryDialog;
    RecyclerView recyclerView;
    VideoWorldAdapter adapter;
    MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed to the adapter and used by the scroll handler to request later pages.
     */
    VideoListDownloadWrapper downloadWrapper = new VideoListDownloadWrapper();

    /**
     * True while a full reload or a next-page query is running. It blocks further paging, card
     * events 35 and 36 and reloads on country selection. onDataReady clears it, and so does
     * message 101.
     */
    boolean isQuerying;
    /** The world list request is in flight: from loadVideos until its result is delivered. */
    boolean isRequesting;
    /**
     * Starts true so the first scroll can page. It is replaced by dataManager.hasMore after each
     * reload and by the message's MsgResultInfo after each page.
     */
    boolean hasMore = true;
    /**
     * Used both as the log tag and as the tag passed to the visible-item reports.
     */
    static String TAG = "VideoWorldFra";
    /**
     * Message 101 carries the result of a next-page query. Handling it clears isQuerying, puts the
     * adapter back in listIndex 1 and takes hasMore from the message's MsgResultInfo. The message
     * is ignored once the activity is no longer alive.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Other message codes, and messages that arrive after the activity has gone, leave the
            // flags and the adapter unchanged. For code 101, message.obj must be a MsgResultInfo
            // or the cast throws.
            if (message != null && isActivityAlive() && message.what == 101) {
                isQuerying = false;
                adapter.listIndex = 1;
                adapter.notifyDataSetChanged();
                hasMore = ((VideoListDownloadWrapper.MsgResultInfo) message.obj).hasMore;
            }
        }
    };
    private LinearLayout emptyView;
    /**
     * Starts empty and is seeded from the account in onCreate. After that, every reload that
     * returns a current country overwrites it, and refresh, card 35 and paging all read it.
     */
    public String countryCode = "";
    /**
     * Non-null only between creation in the reload callback and dismissal; the OnDismissListener
     * sets it back to null.
     */
    PopupWindow popupWindow;
    private WorldDataManager dataManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new WorldDataManager();
        // The account's country is the default region until a reload reports a different current
        // country.
        countryCode = AccountManager.getInstance().getCurrentInfo().countryCode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is created again for the same fragment, the existing root view, adapter
        // and listeners are reused as they are.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fra_video_world, container, false);
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyView = rootView.findViewById(R.id.empty_view);
            swipeRefreshLayout.setRefreshEnable(true);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public final void onRefresh() {
                    loadVideos(countryCode);
                }
            });
            // Two columns with 1dp spacing. Setting the item animator to null turns off
            // RecyclerView's change animations, so full notifyDataSetChanged calls redraw without
            // cross-fades.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.addItemDecoration(new WorldItemDecoration(DimenUtils.dpToPx(1.0f)));
            recyclerView.setItemAnimator(null);
            adapter = new VideoWorldAdapter(getActivity(), downloadWrapper);
            adapter.pageShowListener = pageShowListener;
            recyclerView.setAdapter(adapter);
            // Registers the adapter for "106" data updates; onDestroy removes it again.
            VideoListDownloadWrapper.addDataListener("106", adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A newState of 0 is RecyclerView's idle state, so a report is scheduled as
                    // true when scrolling stops and as false while it is moving.
                    if (newState == 0) {
                        scheduleReport(true);
                    } else {
                        scheduleReport(false);
                    }
                }

                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // RecyclerView does not allow adapter notifications inside a scroll callback,
                    // so the footer change and the query are posted to the handler instead of run
                    // here.
                    if (!isQuerying && hasMore && LoaderMoreHelper.shouldLoadMore(VideoWorldFra.this.recyclerView)) {
                        handler.post(new Runnable() {
                            public final void run() {
                                // show the loading footer and request the next page
                                adapter.listIndex = 0;
                                adapter.notifyDataSetChanged();
                                // Several posts can queue before the first one runs, so isQuerying
                                // is checked again. For example, two onScrolled calls queue two
                                // runnables; the first sets isQuerying and sends the query, and
                                // the second only sets listIndex 0 again.
                                if (checkLoginStatus() && !isQuerying) {
                                    isQuerying = true;
                                    // The page number comes from the "106" page count that the
                                    // reload callback stores. The remaining paging values come
                                    // from the WorldListParameter singleton.
                                    int pageIndex = HomePageDataMgr.getInstance().getPageCount("106");
                                    WorldListParameter.Parameter parameter = WorldListParameter.getInstance().getParameter();
                                    downloadWrapper.queryWorldRank(handler, pageIndex, countryCode, parameter.pageSize, parameter.pageIndex, parameter.currentNum);
                                }
                            }
                        });
                    }
                }
            });
            adapter.cardListener = new OnCardListener() {
                public final void onCardEvent(byte type, Object obj, int position) {
                    // Logs every card event together with the thread and flag state before the
                    // alive check.
                    LogHelper.d(TAG, "onCardClick: componentId = " + type + " thread = " + Thread.currentThread().getName() + ", mIsQuerying = " + isQuerying + ", isActivityAlive = " + isActivityAlive());
                    if (isActivityAlive()) {
                        switch (type) {
                            // switch to the global list
                            case 36:
                                // Event 36 is always reported, but it reloads with the literal
                                // region "GLOBAL" only when no query is running.
                                PostALGDataUtil.reportAction(706);
                                if (!isQuerying) {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                    loadVideos("GLOBAL");
                                    return;
                                }
                                return;
                            // reload the current country
                            case 35:
                                // Event 35 needs both flags clear: isRequesting covers the time
                                // the world list request is in flight, and isQuerying also covers
                                // paging.
                                if (!isRequesting) {
                                    if (!isQuerying) {
                                        if (swipeRefreshLayout != null) {
                                            swipeRefreshLayout.setRefreshing(true);
                                        }
                                        LogHelper.d(TAG, "ID_WORLD_CUT_DOWN" + Thread.currentThread().getName());
                                        loadVideos(countryCode);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }

                public final void onCardUpdate(final int position, CardDataBO data) {
                }
            };
            adapter.videoClickListener = new OnVideoClickListener() {
                public final void onVideoClick(VideoDataInfo data, int position) {
                }
            };
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Needs swipeRefreshLayout, so onCreateView must have run. Posting to the view queues the work
     * on the view's message queue. The country saved for this account is used first; if it is
     * empty, countryCode is used instead.
     */
    private void loadCachedCountry() {
        swipeRefreshLayout.post(new Runnable() {
            public final void run() {
                swipeRefreshLayout.setRefreshing(true);
                String selectedCountry = ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).getWorldSelectPopup(AccountManager.getInstance().getAccountId());
                if (TextUtils.isEmpty(selectedCountry)) {
                    loadVideos(countryCode);
                } else {
                    loadVideos(selectedCountry);
                }
            }
        });
    }

    /**
     * The selected country name is always saved and the dialog is always closed. The label, the
     * saved country code and the reload happen only when no query is running, so a selection made
     * during a load saves only the name.
     */
    public WorldCountryListDialog.onCountrySelectListener countrySelectListener = new WorldCountryListDialog.onCountrySelectListener() {
        public final void onCountrySelected(String countryCode, String countryName) {
            ServiceConfigManager.getInstance(getContext()).setWorldSelectCountry(AccountManager.getInstance().getAccountId(), countryName);
            dismissCountryDialog();
            if (!isQuerying) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                // The label is set before loadVideos so the new request reads the selected code.
                WorldListParameter.getInstance().label = countryCode;
                ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).setWorldSelectPopup(AccountManager.getInstance().getAccountId(), countryCode);
                loadVideos(countryCode);
            }
        }
    };

    /**
     * Starts a full reload of the list for the given country. The load only begins when checkLoginStatus()
     * allows it, and isQuerying stays true until the load callback runs. An empty or null code
     * leaves the data manager's previous country unchanged, so it is queried again.
     */
    private void loadVideos(String countryCode) {
        // When checkLoginStatus() is false, nothing happens: no flags change and the spinner set
        // by the caller is left as it is.
        if (checkLoginStatus()) {
            isQuerying = true;
            WorldDataManager dataManager = this.dataManager;
            if (!TextUtils.isEmpty(countryCode)) {
                dataManager.region = countryCode;
            }
            // Runs when WorldDataManager delivers a result. It either shows the empty state or
            // rebuilds the shared "106" cards, then updates flags, paging and the tab title.
            WorldDataManager.DataLoadCallback loadCallback = new WorldDataManager.DataLoadCallback() {
                @Override
                public void onDataReady(ArrayList<CardDataBO> list, WorldCountryBean worldCountryBean, boolean isResult) {
                    // isRequesting is cleared before the alive check, so it clears even when the
                    // result arrives after the activity is gone.
                    isRequesting = false;
                    LogHelper.d(TAG, "pullToRefresh onResult size = " + list.size() + ", isActivityAlive = " + isActivityAlive());
                    if (isActivityAlive()) {
                        // Dropping the old "106" config first means this result replaces the
                        // earlier cards instead of adding to them.
                        HomePageDataMgr.getInstance().removeConfig("106");
                        WorldListParameter.getInstance().countryBean = worldCountryBean;
                        // With an empty result the list is marked idle and the empty view is
                        // shown. The page count is not touched and the hint popup is not
                        // scheduled.
                        if (list.size() == 0) {
                            isQuerying = false;
                            swipeRefreshLayout.setRefreshing(false);
                            if (worldCountryBean != null) {
                                CountryBean currentCountry = worldCountryBean.getCurrentCountry();
                                if (currentCountry != null) {
                                    VideoWorldFra.this.countryCode = currentCountry.code;
                                    String text = currentCountry.name;
                                    if (getParentFragment() instanceof HomePageFra) {
                                        ((HomePageFra) getParentFragment()).setTabTitle(text);
                                    }
                                }
                            }
                            adapter.listIndex = 1;
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            // Each card type is handled in its own way. Types 1064 and 1074 add a
                            // new card that holds only their extra, and 1066 adds a copy with its
                            // videos and extra. Types 1 and 1078 go through addCard, and 1067
                            // feeds setCountryTabData. Cards of any other type are dropped.
                            for (int i = 0; i < list.size(); i++) {
                                CardDataBO card = list.get(i);
                                if (card.type == 1064) {
                                    HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                                    Object extra = card.extra;
                                    // The "106" config is created on demand, because removeConfig
                                    // above deleted it.
                                    BaseDataConfig config = mgr.configMap.get("106");
                                    if (config == null) {
                                        config = new BaseDataConfig("106");
                                        mgr.configMap.put("106", config);
                                    }
                                    // dataList is used as a raw ArrayList, so appended cards are
                                    // not type-checked.
                                    ArrayList cards = (ArrayList) config.dataList;
                                    CardDataBO newCard = new CardDataBO();
                                    newCard.type = 1064;
                                    newCard.extra = extra;
                                    cards.add(newCard);
                                } else if (card.type == 1066) {
                                    HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                                    if (card != null) {
                                        BaseDataConfig config = mgr.configMap.get("106");
                                        if (config == null) {
                                            config = new BaseDataConfig("106");
                                            mgr.configMap.put("106", config);
                                        }
                                        ArrayList cards = (ArrayList) config.dataList;
                                        CardDataBO newCard = new CardDataBO();
                                        newCard.type = 1066;
                                        newCard.videos = card.videos;
                                        newCard.extra = card.extra;
                                        cards.add(newCard);
                                    }
                                    ArrayList<VideoDataInfo> infos = card.videos;
                                    if (infos != null && !infos.isEmpty()) {
                                        VideoDataInfo info = infos.get(0);
                                        // Only the first video of a 1066 card is passed to
                                        // findLiveVideoPosition.
                                        HomePageDataMgr.getInstance().findLiveVideoPosition("106", info);
                                    }
                                } else if (card.type == 1) {
                                    HomePageDataMgr.getInstance().addCard("106", card);
                                } else if (card.type == 1074) {
                                    HomePageDataMgr mgr = HomePageDataMgr.getInstance();
                                    Object extra = card.extra;
                                    BaseDataConfig config = mgr.configMap.get("106");
                                    if (config == null) {
                                        config = new BaseDataConfig("106");
                                        mgr.configMap.put("106", config);
                                    }
                                    ArrayList cards = (ArrayList) config.dataList;
                                    CardDataBO newCard = new CardDataBO();
                                    newCard.type = 1074;
                                    newCard.extra = extra;
                                    cards.add(newCard);
                                } else if (card.type == 1067) {
                                    HomePageDataMgr.getInstance().setCountryTabData("106", card.extra);
                                } else if (card.type == 1078) {
                                    HomePageDataMgr.getInstance().addCard("106", card);
                                }
                            }
                            // After the loop, removeCard1067 is called for "106", after any 1067
                            // card has already fed setCountryTabData.
                            HomePageDataMgr.getInstance().removeCard1067("106");
                            if (null != worldCountryBean) {
                                WorldListParameter.getInstance().countryBean = worldCountryBean;
                                CountryBean currentCountry = worldCountryBean.getCurrentCountry();
                                if (currentCountry != null) {
                                    VideoWorldFra.this.countryCode = currentCountry.code;
                                    String text = currentCountry.name;
                                    if (getParentFragment() instanceof HomePageFra) {
                                        ((HomePageFra) getParentFragment()).setTabTitle(text);
                                    }
                                }
                            }
                            isQuerying = false;
                            swipeRefreshLayout.setRefreshing(false);
                            // The page count read here is stored back plus one only when more
                            // pages exist. For example, if it reads 1 and hasMore is true, 2 is
                            // stored and the next scroll queries page 2; if hasMore is false, 1 is
                            // kept.
                            hasMore = dataManager.hasMore;
                            int pageIndex = HomePageDataMgr.getInstance().getPageCount("106");
                            int pageCount = hasMore ? pageIndex + 1 : pageIndex;
                            HomePageDataMgr.getInstance().setPageCount("106", pageCount);
                            adapter.listIndex = 1;
                            adapter.notifyDataSetChanged();
                            // 500 ms after a non-empty reload, a hint popup is shown once, but
                            // only if the "world_select_popup" flag is unset and the parent
                            // HomePageFra currently shows this fragment.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).getBoolean("world_select_popup", false)) {
                                        Fragment fragment = getParentFragment();
                                        if (fragment instanceof HomePageFra && ((HomePageFra) fragment).getCurrentFragment() instanceof VideoWorldFra) {
                                            HomePageFra homePageFragment = (HomePageFra) fragment;
                                            View contentView = LayoutInflater.from(ApplicationDelegate.getAppContext()).inflate(com.cmcm.homepage.R.layout.world_select_popup, null);
                                            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            // The popup takes no touches or focus, so the tab and
                                            // the list below it stay usable while it is shown.
                                            popupWindow.setTouchable(false);
                                            popupWindow.setFocusable(false);
                                            popupWindow.setOutsideTouchable(true);
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                            popupWindow.setAnimationStyle(com.cmcm.homepage.R.style.game_popupwindow_anim_style);
                                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    popupWindow = null;
                                                }
                                            });
                                            if (popupWindow != null) {
                                                TextView textView = homePageFragment.getTabTitleView();
                                                if (textView != null) {
                                                    int[] location = new int[2];
                                                    textView.getLocationOnScreen(location);
                                                    // The popup is placed full width at the top, 40dp
                                                    // below the tab title's on-screen top edge.
                                                    popupWindow.showAtLocation(textView, Gravity.TOP, 0, location[1] + DimenUtils.dpToPx(40.0f));
                                                    // The flag is stored only after the popup is shown.
                                                    // If the title view is null, the popup stays hidden
                                                    // and the next reload tries again.
                                                    ServiceConfigManager.getInstance(ApplicationDelegate.getAppContext()).putBoolean("world_select_popup", true);
                                                    // The popup dismisses itself after 5000 ms if it is
                                                    // still showing; onDestroy removes this pending
                                                    // post.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (popupWindow != null && popupWindow.isShowing()) {
                                                                popupWindow.dismiss();
                                                            }
                                                        }
                                                    }, 5000);
                                                }
                                            }
                                        }
                                    }
                                }
                            }, 500);
                        }
                        // The empty view is hidden whenever the adapter reports items, which also
                        // covers the empty-result path when cards from earlier loads remain.
                        if (adapter.getItemCount() != 0) {
                            emptyView.setVisibility(View.GONE);
                        }
                        // When isResult is true and preloaded data exists, loadCachedCountry
                        // starts a second reload with the saved country, so the list can change
                        // twice.
                        if (isResult) {
                            if (HomePageDataMgr.getInstance().getPreloadDataHelper().hasPreloaded()) {
                                loadCachedCountry();
                            }
                        }
                        // Visible-item reporting is scheduled only while the tab is visible to the
                        // user.
                        if (visibleToUser) {
                            scheduleReport(true);
                        }
                    }
                }
            };
            // The old cards are cleared and isRequesting is set before the request starts.
            dataManager.cards.clear();
            isRequesting = true;
            dataManager.loadWorldList(this.handler);
            dataManager.requestCallback = this.dataRequestCallback;
            dataManager.callback = loadCallback;
        }
    }

    @Override
    public final void onReport(PostALGDataUtil postALGDataUtil) {
        // Visible cards are reported twice: once as general items and once as "106" tab items.
        // Both calls use the current scroll state.
        if (null != recyclerView && null != adapter) {
            postALGDataUtil.reportVisibleItems(recyclerView.getScrollState(), recyclerView, VideoWorldAdapter.getCards(), TAG);
            HomePageDataMgr.DataType dataType = HomePageDataMgr.DataType.HOME_PAGE;
            postALGDataUtil.reportTabVisibleItems("106", recyclerView.getScrollState(), recyclerView, VideoWorldAdapter.getCards(), 106, (byte) 0, TAG);
        }
    }

    @Override
    public final void initData() {
        // Only sets the report key; the data itself loads through refreshData, requestData or the
        // refresh listener.
        reportKey = "VideoWorldFra";
    }

    @Override
    public final void refreshData(boolean scrollToTop) {
        LogHelper.d(TAG, "initData onMainTabDoubleClicked scrollToTop = " + scrollToTop + ", visibleToUser = " + visibleToUser);
        // Does nothing before the views exist or while a refresh is already showing. When
        // scrollToTop is true, the list jumps to position 0 first.
        if (null != recyclerView && null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
            if (scrollToTop) {
                recyclerView.scrollToPosition(0);
            }
            // The spinner is turned on before the visibility check; the load itself starts only
            // while visibleToUser is true.
            swipeRefreshLayout.setRefreshing(true);
            if (visibleToUser) {
                loadVideos(countryCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadWrapper != null) {
            // Unregisters this adapter from "106" updates before checking whether any listener is
            // left.
            VideoListDownloadWrapper.removeDataListener("106", adapter);
            // The shared adapter data is cleared only when no other listener for "106" remains and
            // hasSavedState is false.
            if (VideoListDownloadWrapper.getDataListeners("106") == null && adapter != null && !hasSavedState) {
                VideoWorldAdapter.clearCards();
                adapter.notifyDataSetChanged();
            }
        }
        if (handler != null) {
            // Drops every pending post and message, including queued paging runnables, popup
            // timers and undelivered message 101.
            handler.removeCallbacksAndMessages(null);
        }
        // Closes a hint popup that is still showing so it does not outlive the fragment.
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        dismissCountryDialog();
    }

    @Override
    public final RecyclerView.Adapter flushReport() {
        // The adapter whose visible items are flushed for reporting.
        return adapter;
    }

    /**
     * Resets the adapter's load state and refreshes the list.
     */
    @Override
    public final void showCachedContent() {
        if (adapter != null) {
            adapter.listIndex = 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void requestData() {
        LogHelper.d(TAG, "requestDataAfterRestore");
        // After a restore, reloads with the account's saved country, or with countryCode if none
        // is saved.
        loadCachedCountry();
    }

    @Override
    public final SwipeRefreshLayout getRefreshLayout() {
        // Lets the base class reach the refresh layout; this is null until onCreateView has run.
        return swipeRefreshLayout;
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * dismissAllowingStateLoss lets this run after state is saved, as in onDestroy. Clearing the
     * field makes repeated calls do nothing.
     */
    public final void dismissCountryDialog() {
        if (null != countryDialog) {
            countryDialog.dismissAllowingStateLoss();
            countryDialog = null;
        }
    }
}
