/*
 * Shows the unfollowed users' greetings held in the shared MsgPresenter's unFolData in a
 * pull-to-refresh list. The fragment registers a refresh listener on the presenter when its view
 * is created and removes it when the view is destroyed; each callback posts a Message to a
 * Handler, which replaces the whole adapter list with the presenter's current data. The first
 * visible load only shows the loading state, and leaving the view stores the current time under
 * greet_msg_show_time.
 */
package com.cmcm.dynamic.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.dynamic.view.adapter.LetterNoticeFollowAdapter;
import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.letter.view.BO.MsgData;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class LetterNoticeFollowFra extends BaseFra {

    private FrameLayout noticeNoLayout;
    private TextView emptyText;
    private PullToRefreshListView followList;
    private LetterNoticeFollowAdapter adapter;
    private MsgPresenter presenter;
    /**
     * Cleared before the first load; the handler reads the presenter's own unFolData through a
     * local of the same name, not this field.
     */
    private MsgData msgData = new MsgData();
    /**
     * Size of the last list shown; zero means nothing has been shown yet, which decides whether
     * empty data hides the list.
     */
    private int loadedCount = 0;
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private boolean dataRequested;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice_like, container, false);
            noticeNoLayout = rootView.findViewById(R.id.notice_no_layout);
            emptyText = rootView.findViewById(R.id.tv_empty_show);
            emptyText.setText(getString(R.string.notice_no_new_fans));
            followList = rootView.findViewById(R.id.like_list);
            followList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            followList.setOnRefreshListener(new FollowRefreshListener(this));
            adapter = new LetterNoticeFollowAdapter(getActivity());
            followList.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;

        presenter = MsgPresenter.getInstance();
        // Set before the visibility check, so a refresh from the presenter reaches the handler
        // even when no load was started here.
        presenter.greetListener = refreshListener;
        if (getUserVisibleHint()) {
            loadFollowData();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || getActivity().isDestroyed()
                    || !isAdded()) {
                return;
            }

            if (msg.what == 0x33) {
                followList.onRefreshComplete();
                hideLoading();
                // The refresh message carries no payload; it reads the presenter's greetings (the
                // unfollowed users' conversations). A zero count is treated as having no new data.
                MsgData msgData = presenter.unFolData;
                // Example: with 5 msgs and loadedCount 0, the list is shown and loadedCount
                // becomes 5; a later refresh with count 0 keeps those 5 items on screen.
                if (msgData != null && msgData.getCount() > 0) {
                    if (loadedCount == 0) { //第一次加载时需清空列表等
                        adapter.dataList.clear();
                        boolean empty = msgData.msgs.size() == 0;
                        if (empty) {
                            followList.setVisibility(View.GONE);
                            noticeNoLayout.setVisibility(View.VISIBLE);
                        } else {
                            followList.setVisibility(View.VISIBLE);
                            noticeNoLayout.setVisibility(View.GONE);
                        }
                    }
                    List<MsgBO> msgs = msgData.msgs;
                    if (msgs != null) {
                        // The list is cleared and refilled each time, so every refresh shows
                        // exactly the presenter's current msgs rather than appending to them.
                        adapter.dataList.clear();
                        adapter.dataList.addAll(msgs);
                    }
                    adapter.notifyDataSetChanged();
                    loadedCount = msgData.msgs.size();
                } else {
                    if (loadedCount == 0) {
                        followList.setVisibility(View.GONE);
                        noticeNoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private MsgPresenter.OnGreetRefreshListener refreshListener = new MsgPresenter.OnGreetRefreshListener() {
        @Override
        public final void onGreetRefresh() {
            // Posting to the handler moves the UI update onto the handler's thread and lets it
            // drop updates after the fragment is detached.
            Message msg = Message.obtain();
            msg.what = 0x33;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Records when the greetings were last viewed, in epoch milliseconds, in the app-wide
        // config store.
        ServiceConfigManager.getInstance(BloodEyeApplication.getContext()).putLong("greet_msg_show_time", System.currentTimeMillis());

        //移除注册的监听器
        presenter.greetListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadFollowData();
    }

    private void loadFollowData() {
        // Runs once per fragment instance: dataRequested is never reset, so later visibility
        // changes only update userVisible.
        if (viewCreated && userVisible && !dataRequested) {
            msgData.clear();
            showLoading();
            checkConflict();
            dataRequested = true;
        }
    }

    // Only reads the flag; no request is sent from here.
    static void checkConflict() {
        boolean enabled = CommonConflict.enabled;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the list from the adapter's current items each time the fragment is shown again.
        if (!hidden) {
            if (adapter != null) {//第一次会有空判断
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lets other code redraw the list; does nothing until onCreateView has created the adapter.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
