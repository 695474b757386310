/*
 * Shows a paged list of an account's replay videos and, on the user's own page, a VIP header with
 * a status tip. newInstance stores pageType and the account in the arguments, and onCreate reads
 * them back. onCreateView wires the list, pull-to-refresh and scroll paging. Loading happens once
 * per view, after the view exists and the page is visible. loadPage sets the loading flag and asks
 * for 10 items; the reply is forwarded as a Message to ResultHandler, which clears the flag,
 * merges and sorts the videos, and updates the empty view and header.
 */
package com.cmcm.user.fra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cm.common.util.ToastUtils;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.NearbyItemOffsetDecoration;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.MySwipeRefreshLayout;
import com.cmcm.user.adapter.LiveReplayAdapter;
import com.cmcm.user.vip.VipActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 直播记录页面
 */

public class LiveRecordFragment extends BaseFra{

    /**
     * Value of what for query replies; ResultHandler ignores any other value.
     */
    private static final int MSG_LOAD_RSP = 0;

    private RecyclerView recyclerView = null;
    public SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout = null;

    private ResultHandler resultHandler = null;

    public AccountInfo accountInfo;
    /**
     * Taken from the last successful reply. Values 0 to 3 each pick a header tip; any other value
     * leaves the header text as it was.
     */
    private int vipType = 0;
    public LiveRecordCallBack callBack;

    /**
     * Next page to request. refreshData resets it to 1, and ResultHandler raises it only when a
     * reply holds at least one video.
     */
    private int pageIndex = 1;
    private int pageType = 1;  // 1：来自个人中心  2：来自主播页
    private String accountId;

    private FrameLayout vipItem;
    private View vipHeadView;
    private TextView tipText;
    public LiveReplayAdapter adapter;
    /**
     * Set by loadPage and cleared only when ResultHandler accepts a reply; while true, pull
     * refresh and scroll paging do not start another request.
     */
    private boolean loading;
    /**
     * viewCreated and dataLoaded together gate tryLoadData; onDestroyView resets both, so a
     * recreated view loads again.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    private View progressBar;

    public LiveRecordFragment()
    {
        super();
    }

    /**
     * pageType is 1 when name equals the current account id and 2 otherwise, so opening one's own
     * account gives the personal-center layout with the VIP header.
     */
    public static LiveRecordFragment newInstance(String name, AccountInfo accountInfo)
    {
        LiveRecordFragment fragment = new LiveRecordFragment();
        Bundle bundle = new Bundle();
        int pageType =1; // 个人中心
        if (!TextUtils.equals(name, AccountManager.getInstance().getAccountId()))  // 与当前账号一致 表示来自个人中心
        {
            pageType = 2; // 主播页
        }

        bundle.putInt("key_page_type", pageType);
        bundle.putParcelable("key_account", accountInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Expects arguments as set by newInstance; a missing page type falls back to 1.
        pageType = arg.getInt("key_page_type",1);

        // A value already assigned to the public field before onCreate takes priority over the one
        // in the arguments.
        if (this.accountInfo == null) {
            this.accountInfo = arg.getParcelable("key_account");
        }

        AccountInfo info = this.accountInfo;
        // With no account info, accountId stays null and is passed to the query unchanged.
        if (info != null) {
            this.accountId = info.uid;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_live_record, container, false);
        refreshLayout = this.rootView.findViewById(R.id.swipe_refresh);
        progressBar = this.rootView.findViewById(com.facebook.R.id.progress_bar);
        if (refreshLayout instanceof MySwipeRefreshLayout)
        {
            ((MySwipeRefreshLayout)refreshLayout).setRefreshEnable(true);
            ((MySwipeRefreshLayout)refreshLayout).setEnabled(true);
        }

        // Clears the adapter's end-of-data flag so paging can resume; refreshData does nothing
        // while a load is already running.
        refreshLayout.setOnRefreshListener(() -> {
            adapter.noMoreData = false;
            refreshData();
        });

        recyclerView = this.rootView.findViewById(R.id.list_live_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new NearbyItemOffsetDecoration());
        recyclerView.setItemAnimator(null);
        adapter = new LiveReplayAdapter(hostActivity);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Paging runs only when scrolling stops with the last adapter item visible. For
                // example, with 11 items, last visible position 10 gives 10 + 1 == 11, so
                // pageIndex is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (lastVisibleItemPosition + 1 == recyclerView.getLayoutManager().getItemCount()) {
                        if (!loading) {
                            loadPage(pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll inside AnchorAct turns on the tab divider; other hosts are
                // left alone.
                if (dy > 0 && getActivity() instanceof AnchorAct) {
                    ((AnchorAct) getActivity()).setTabDividerVisible(true);
                }
            }
        });

        // When a deletion leaves the adapter with 2 items, the list is reloaded from the first
        // page.
        adapter.deleteListener = () -> {
            if (adapter.getItemCount() == 2) {
                refreshData();
            }
        };

        // callBack reaches the adapter only if it is assigned before onCreateView runs.
        if (callBack != null)
        {
            adapter.recordCallBack = callBack;
        }

        recyclerView.setAdapter(adapter);

        // Any pageType other than 1 or 2 leaves the adapter's page type at its default.
        if (pageType == 1)
        {
            adapter.pageType = LiveReplayAdapter.PageType.ME;
        }
        else if (pageType == 2)
        {
            adapter.pageType = LiveReplayAdapter.PageType.ANCHOR;
        }

        // Created in onCreateView, so replies are handled on the looper of the thread that built
        // the view.
        resultHandler = new ResultHandler();
        emptyLayout = rootView.findViewById(R.id.layout_no_record);

        return this.rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
     * Empties the adapter's list and header and resets the load flags, so the next view starts
     * empty and loads again through tryLoadData.
     */
    @Override
    public void onDestroyView() {
        if (adapter != null) {
            if (adapter.videoList != null) {
                adapter.headerView = null;
                adapter.videoList.clear();
            }
            adapter.notifyDataSetChanged();
        }
        viewCreated = false;
        dataLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads once per view only when the view exists and the page is visible, whichever happens
     * last; dataLoaded stays true until the view is destroyed, so later visibility changes do not reload.
     */
    private void tryLoadData() {
        if (getUserVisibleHint() && viewCreated && !dataLoaded) {
            showLoading(true);
            refreshData();
            dataLoaded = true;
        }
    }

    /**
     * Inside AnchorAct the progress bar is the indicator; elsewhere the swipe spinner is. Hiding
     * always stops the swipe spinner too, including a pull refresh started by the user.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (hostActivity instanceof AnchorAct) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setRefreshing(true);
            }
        } else {
            if (hostActivity instanceof AnchorAct) {
                progressBar.setVisibility(View.GONE);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    private void refreshData()
    {
        if (loading) {
            return;
        }

        // Restarting at page 1 makes the reply carry arg2 == 1, which tells ResultHandler to
        // replace the list rather than append.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    private void loadPage(int page) {
        loading = true;
        // The requested page is captured by the lambda and sent as arg2. Because of this,
        // ResultHandler sees the page that was asked for, not the current pageIndex.
        AccountActionUtil.queryReplayVideoList(this.accountId, page,10,
                (resultCode, result) ->
                        Message.obtain(resultHandler, MSG_LOAD_RSP, resultCode, page, result).sendToTarget());
    }
    /**
     * Becoming visible before the view exists does nothing here; onViewCreated then calls
     * tryLoadData again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            tryLoadData();
        }
    }


    /**
     * 更新是否没有数据的 emptyview 状态
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);

            // Only the personal page has a header to drop, and only once it has been built.
            if (recyclerView != null && pageType == 1 && vipHeadView != null) {
                adapter.headerView = null;
                adapter.notifyItemMoved(0, 1);
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            if (recyclerView != null && pageType == 1)
            {
                // The header is inflated once and reused on later replies.
                if (vipHeadView == null) {
                    vipHeadView = View.inflate(getActivity(), R.layout.record_vip_head, null);
                    tipText = vipHeadView.findViewById(R.id.record_tip);

                    vipItem = vipHeadView.findViewById(R.id.vip_item);
                    vipItem.findViewById(R.id.record_vip_buy).setOnClickListener(new VipBuyClickListener(this));
                }

                adapter.headerView = vipHeadView;

                adapter.notifyItemInserted(0);
                adapter.notifyDataSetChanged();

                // 0 shows the normal tip with the buy item; 1 shows 30 days with the buy item; 2
                // shows 90 days with the buy item hidden; 3 shows the white-list tip with the buy
                // item hidden.
                if (vipType == 0) {
                    tipText.setVisibility(View.VISIBLE);
                    vipItem.setVisibility(View.VISIBLE);
                    tipText.setText(R.string.record_user_normal);
                } else if (vipType == 1) {
                    tipText.setVisibility(View.VISIBLE);
                    vipItem.setVisibility(View.VISIBLE);
                    tipText.setText(getString(R.string.record_user_days, 30));
                } else if (vipType == 2) {
                    tipText.setVisibility(View.VISIBLE);
                    vipItem.setVisibility(View.GONE);
                    tipText.setText(getString(R.string.record_user_days, 90));
                } else if (vipType == 3) {
                    tipText.setVisibility(View.VISIBLE);
                    vipItem.setVisibility(View.GONE);
                    tipText.setText(R.string.record_user_white);
                }
            }
        }
    }


    /**
     * Applies query replies to the list: arg1 holds the result code, arg2 the requested page and
     * obj the result.
     */
    final class ResultHandler extends Handler {
        public void handleMessage(Message msg) {
            // Replies that arrive after the host activity is gone or the fragment is detached are
            // dropped.
            if (!isActivityAlive()) return;
            if (!isAdded()) {
                return;
            }
            if (msg.what != MSG_LOAD_RSP) {
                return;
            }

            // Cleared before the result code is checked, so a failed request still allows the next
            // load.
            loading = false;
            showLoading(false);
            // Result code 1 means success; any other code only shows a network-error toast and
            // leaves the list unchanged.
            if (msg.arg1 == 1) {
                if (msg.obj != null && msg.obj instanceof
                        AccountActionUtil.QueryReplayVideoListMessage.Result) {

                    AccountActionUtil.QueryReplayVideoListMessage.Result result = (AccountActionUtil.QueryReplayVideoListMessage.Result) msg.obj;
                    if (result != null) {
                        vipType = result.vipType;
                    }
                    // A null result or a null video list counts as an empty page.
                    List<VideoDataInfo> queryResult = result != null && result.videos != null ? result.videos : new ArrayList<>();

                    List<VideoDataInfo> dataList = new ArrayList<>();

                    if (queryResult != null && !queryResult.isEmpty()) {
                        // The page counter moves on only when the reply held at least one video,
                        // so an empty page is requested again on the next scroll.
                        pageIndex++;
                        for (VideoDataInfo dataInfo : queryResult) {
                            if (dataInfo != null) {
                                // Filtered videos are left out of the list.
                                if (dataInfo.isFiltered()) {
                                    if (callBack != null) {
                                    }
                                } else {
                                    dataList.add(dataInfo);
                                }
                            }
                        }

                        // A first-page reply clears the old items first, so a refresh replaces the
                        // list instead of adding duplicates.
                        if (msg.arg2 == 1) {
                            if (adapter.videoList != null) {
                                adapter.headerView = null;
                                adapter.videoList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }

                        if (dataList.size() > 0) {
                            adapter.accountInfo = accountInfo;
                            adapter.videoList.addAll(dataList);
                        }

                        if (adapter.videoList != null && adapter.videoList.size() > 0) {
                            // The whole list is sorted by publish time after each merge, so items
                            // from different pages end up mixed in publish-time order.
                            Collections.sort(adapter.videoList, new LiveReplayAdapter.PublishTimeComparator(adapter));
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        // 没数据了
                        if (msg.arg2 == 1 && adapter.videoList != null) {
                            // An empty first page also clears the old list; an empty page of any
                            // number marks the end of data.
                            adapter.headerView = null;
                            adapter.videoList.clear();
                        }
                        adapter.noMoreData = true;
                        adapter.notifyDataSetChanged();
                    }
                }

                if (callBack != null) {
                }

                // An adapter count of exactly 1 is treated as empty. This check runs after every
                // successful reply, even when obj was not a query result.
                int itemCount = adapter.getItemCount();
                updateEmptyState(itemCount == 1);
            } else {
                ToastUtils.showResource(hostActivity, R.string.tips_network_error, Toast.LENGTH_SHORT);
            }
        }
    }

    public interface QueryVideoListCallBack {
    }

    public interface LiveRecordCallBack {
        void onVideoSelected(VideoDataInfo videoInfo);
    }

    /**
     * Reports the click, opens VipActivity with the fragment's context, and then finishes the host
     * activity.
     */
    static final class VipBuyClickListener implements View.OnClickListener {
        final LiveRecordFragment fragment;

        VipBuyClickListener(LiveRecordFragment fragmentx) {
            this.fragment = fragmentx;
        }

        @Override
        public void onClick(View v) {
            PostALGDataUtil.reportClick(4026);
            VipActivity.start(this.fragment.getContext());
            this.fragment.getActivity().finish();
        }
    }
}
