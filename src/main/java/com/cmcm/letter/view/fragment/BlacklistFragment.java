/*
 * Shows a paged list of users for the current account, either a blacklist (type 1) or a
 * banned-speech list (type 3), and lets each entry be removed. initViews binds the views and
 * adapter once and starts the first load. Pull gestures call loadPage, which sends a request
 * through BlacklistManager and posts the result to the handler, where the adapter rows are
 * replaced or appended. Unblock clicks from the adapter go through BlacklistManager or
 * AdminManager, and the handler removes the row by position on success. type must be set before
 * initViews runs, because bindViews and setupAdapter read it.
 */
package com.cmcm.letter.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.util.BlacklistManager;
import com.cmcm.letter.view.adapter.BlacklistAdapter;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.admin.AdminManager;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 黑名单/禁言名单列表
 */
public class BlacklistFragment extends BaseFra implements
        BlacklistAdapter.OnBlacklistChangeListener, BlacklistAdapter.OnDialogChangeListener {
    /**
     * 列表类型：1 黑名单，3 禁言名单
     */
    public int type;
    /**
     * When true, onCreateView builds the list at once; otherwise initViews has to be called from
     * outside after onCreateView, since it reads rootView.
     */
    public boolean shouldInit = false;
    private PullToRefreshListView pullListView;
    private ListView list;
    private View footerView;
    private View overlayView;
    private BlacklistAdapter adapter;
    private View rootView;
    /**
     * Set while a list request is pending; loadPage drops new requests until the callback clears
     * it, so a pull during a load sends nothing.
     */
    private boolean loading = false;
    /**
     * Last page requested. 0 marks the first load after view creation and 1 a pull-down reload;
     * both show the loading overlay, and a result for page 1 replaces the adapter rows instead of
     * appending.
     */
    private int page = 0;
    /**
     * Guards initViews so views are bound and the first page is requested once per view; cleared
     * again in onDestroyView and onDestroy.
     */
    private boolean initialized = false;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; request callbacks post here so adapter and view changes happen on that thread.
     * what 291/294 carry list results and 292/293 removal results, with arg1 == 1 meaning success.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 黑名单列表结果
                case 291:
                    // Only page 0 and page 1 showed the overlay in loadPage, so only their results
                    // hide it.
                    if (page == 1 || page == 0) {
                        hideLoading();
                    }
                    pullListView.onRefreshComplete();
                    if (msg.arg1 == 1) {
                        Object obj = msg.obj;
                        if (obj != null && obj instanceof List) {
                            List result = (List) obj;
                            if (result != null) {
                                // arg2 is the page the request was sent for; page 1 clears first
                                // so a pull-down does not duplicate rows, while page 0 appends
                                // onto the adapter that setupAdapter has just created.
                                if (msg.arg2 == 1) {
                                    adapter.clearUsers();
                                }
                                adapter.addUsers(result);
                                updateFooterVisibility();
                            }
                        }
                    }

                    break;
                // 取消黑名单结果
                case 292:
                    // Hidden on success and failure alike, balancing the showLoading in
                    // onUnblockClick.
                    hideLoading();
                    if (msg.arg1 == 1) {
                        // arg2 is the adapter position captured from the clicked item when the
                        // request was sent.
                        int pos = msg.arg2;
                        if (adapter != null) {
                            adapter.removeUser(pos);
                        }
                    }
                    break;
                // 禁言名单列表结果
                case 294:
                    if (page == 1 || page == 0) {
                        hideLoading();
                    }
                    pullListView.onRefreshComplete();
                    // Same handling as the blacklist result, with the checks folded into one
                    // condition.
                    if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof List) {
                        List data = (List) msg.obj;
                        if (msg.arg2 == 1) {
                            adapter.clearUsers();
                        }
                        adapter.addUsers(data);
                        updateFooterVisibility();
                    }
                    break;
                // 取消禁言结果
                case 293:
                    hideLoading();
                    if (msg.arg1 == 1) {
                        int pos = msg.arg2;
                        if (adapter != null) {
                            adapter.removeUser(pos);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated with the application context and no parent, so the root gets no layout params
        // from a container.
        rootView = View.inflate(BloodEyeApplication.getInstance().getApplicationContext(), R.layout.fragment_blacklist, null);
        if (shouldInit) {
            initViews();
        }
        return rootView;
    }

    public final void initViews() {
        if (!initialized) {
            bindViews();
            setupAdapter();
            initialized = true;
        }
    }

    private void bindViews() {
        overlayView = rootView.findViewById(R.id.overlay);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // BOTH enables pull-down (onPullDownToRefresh, reload page 1) and pull-up
        // (onPullUpToRefresh, next page).
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadPage(1);
                    }

                    @Override
                    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // page is advanced by loadPage only once the request is actually sent.
                        loadPage(page + 1);
                    }
                });
        list = pullListView.getRefreshableView();
        // A 1 dp grey footer acts as a bottom divider; updateFooterVisibility hides it while the
        // list has no rows.
        footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(1.0F)
        ));
        footerView.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
        list.addFooterView(footerView);
        // A transparent selector removes the default pressed highlight on rows.
        list.setSelector(new ColorDrawable(0x0));

        TextView text = (TextView) rootView.findViewById(R.id.desc);
        // The description follows type; any other value leaves the layout's own text.
        if (type == 1) {
            text.setText(R.string.blacklist_desc);
        } else if (type == 3) {
            text.setText(R.string.banner_desc);
        }
    }

    private void setupAdapter() {
        adapter = new BlacklistAdapter(getActivity());
        // The adapter gets the same type and this fragment as both listeners, so unblock clicks
        // and dialog show/dismiss come back to onUnblockClick, onDialogShown and
        // onDialogDismissed.
        adapter.type = type;
        adapter.changeListener = this;
        adapter.dialogListener = this;
        list.setAdapter(adapter);
        updateFooterVisibility();

        // Requests whatever page holds now: 0 when initViews runs from onCreateView, or 1 if it
        // runs after onResume has set it.
        loadPage(page);
    }

    /**
     * The parameter shadows the field; the callbacks capture this argument, so the handler learns
     * which page a result belongs to even if the field has changed meanwhile.
     */
    private void loadPage(final int page) {

        // The network check runs only while the activity is attached and not finishing; otherwise
        // the request goes ahead without it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            boolean netReady = ((BaseActivity) getActivity()).checkNetworkReady();
            if (!netReady) {
                // Without a network only the pull-to-refresh indicator is closed, after a delay,
                // and page stays as it was.
                finishRefreshDelayed();
                return;
            }
        }

        // A request made while another is pending returns here without touching the refresh
        // indicator; the pending result closes it.
        if (loading) {
            return;
        }
        loading = true;
        this.page = page;

        if (page == 1 || page == 0) {
            showLoading();
        }

        if (type == 1) {
            // The getInstance result is discarded, and the fetch is called statically on the
            // class.
            BlacklistManager.getInstance();
            BlacklistManager.fetchBlacklist(
                    page,
                    AccountManager.getInstance().getAccountId(),
                    new AsyncActionCallback() {
                        @Override
                        public final void onResult(int arg1, Object obj) {
                            // loading is cleared in the callback before the message is posted, so
                            // a new request can start before the handler has applied this result.
                            loading = false;
                            Message msg = handler.obtainMessage(291);
                            msg.arg1 = arg1;
                            msg.arg2 = page;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                        }
                    }
            );
        } else if (type == 3) {
            BlacklistManager.getInstance();
            BlacklistManager.fetchBannedList(
                    page,
                    AccountManager.getInstance().getAccountId(),
                    new AsyncActionCallback() {
                        @Override
                        public final void onResult(int arg1, Object obj) {
                            loading = false;
                            Message msg = handler.obtainMessage(294);
                            msg.arg1 = arg1;
                            msg.arg2 = page;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                        }
                    }
            );
        }

    }

    private void finishRefreshDelayed() {
        // Posts onRefreshComplete on the list view after 1000 ms, and only when a refresh
        // indicator is showing.
        if (pullListView.isRefreshing()) {
            pullListView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    pullListView.onRefreshComplete();
                }
            }, 1000);
        }
    }

    private void updateFooterVisibility() {
        // Does nothing until both the adapter and the footer exist.
        if (adapter != null) {
            int count = adapter.getCount();
            if (footerView != null) {
                footerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sets page to 1, so a pull-up after resuming asks for page 2 however many
        // pages were loaded before.
        page = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With initialized cleared and page back at 0, a new view created with shouldInit true
        // binds everything again and repeats the first load.
        initialized = false;
        page = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearUsers();
        }
        // Drops pending result messages so none reach the views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        initialized = false;
    }

    /**
     * 取消黑名单或禁言，成功后从列表移除该项
     */
    @Override
    public final void onUnblockClick(final BlacklistAdapter.ClickItem item) {
        // Clicks without a user are ignored, since the request needs its uid.
        if (item == null || item.user == null) {
            return;
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            // When offline it returns without showing the overlay or any message.
            boolean netReady = ((BaseActivity) getActivity()).checkNetworkReady();
            if (!netReady) {
                return;
            }
        }

        // The overlay stays until the handler receives the 292 or 293 result.
        showLoading();

        // type 1 removes the uid from the blacklist, and type 3 calls AdminManager.forbidSpeak
        // with the arguments shown; both report back with the clicked position.
        if (type == 1) {
            BlacklistManager.getInstance();
            BlacklistManager.removeFromBlacklist(
                    item.user.uid,
                    AccountManager.getInstance().getAccountId(),
                    new AsyncActionCallback() {
                        @Override
                        public final void onResult(int arg1, Object obj) {
                            Message msg = handler.obtainMessage(292);
                            msg.arg1 = arg1;
                            // The position is fixed at click time; the row removed later is
                            // whatever sits at that index when the result arrives.
                            msg.arg2 = item.position;
                            handler.sendMessage(msg);
                        }
                    }
            );
        } else if (type == 3) {
            AdminManager.getInstance();
            AdminManager.forbidSpeak(
                    item.user.uid,
                    "",
                    2,
                    new AsyncActionCallback() {
                        @Override
                        public final void onResult(int arg1, Object obj) {
                            Message msg = handler.obtainMessage(293);
                            msg.arg1 = arg1;
                            msg.arg2 = item.position;
                            handler.sendMessage(msg);
                        }
                    }
            );
        }

    }

    @Override
    public final void onDialogShown() {
        // The overlay is shown while an adapter dialog is open and hidden again on dismiss.
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDialogDismissed() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

}
