/*
 * Shows comment notices in a pull-to-refresh list, fetched page by page from the shared
 * NoticePresenter. The first load runs once, only after the view exists and the fragment is
 * visible; later pages come from pulling up at the list end. Each request's result is wrapped in a
 * Message and posted to a Handler, which updates the adapter, the empty-state layout and the page
 * counter.
 */
package com.cmcm.dynamic.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.dynamic.view.adapter.LetterNoticeCommentLikeAdapter;
import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LetterNoticeCommentFra extends BaseFra {

    private FrameLayout noticeNoLayout;
    private PullToRefreshListView commentList;
    private LetterNoticeCommentLikeAdapter adapter;
    /**
     * Next page to request; it grows only when a page returns items, so page 1 also means nothing
     * has been shown yet.
     */
    private int page = 1;
    private NoticePresenter presenter;
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private boolean dataRequested;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Builds and wires the list only while rootView is null; a recreated view reuses the
        // existing layout and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice_comment, container, false);
            noticeNoLayout = rootView.findViewById(R.id.notice_no_layout);
            commentList = rootView.findViewById(R.id.comment_list);
            commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            commentList.setOnRefreshListener(new CommentRefreshListener(this));
            adapter = new LetterNoticeCommentLikeAdapter(getActivity());
            commentList.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        presenter = NoticePresenter.getInstance();
        // setUserVisibleHint can run before the view exists, so visibility is checked again once
        // viewCreated is set.
        if (getUserVisibleHint()) {
            loadIfReady();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Drops results that arrive after the activity is finishing or destroyed or the
            // fragment is detached.
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || getActivity().isDestroyed()
                    || !isAdded()) {
                return;
            }

            if (msg.what == 0x22) {
                commentList.onRefreshComplete();
                hideLoading();
                // arg1 carries the request's resultCode; only 1 with a NoticeResult payload counts
                // as success, anything else reaches the first-page check below.
                if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof
                        NoticePresenter.NoticeResult) {
                    NoticePresenter.NoticeResult result = (NoticePresenter.NoticeResult) msg.obj;
                    if (page == 1) {
                        // 第一次加载时需清空列表等
                        adapter.clearData();
                        boolean empty = result.items.size() == 0;
                        if (empty) {
                            commentList.setVisibility(View.GONE);
                            noticeNoLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentList.setVisibility(View.VISIBLE);
                            noticeNoLayout.setVisibility(View.GONE);
                        }
                    }
                    adapter.addData(result.items);
                    adapter.notifyDataSetChanged();

                    // Example: page 2 returns 20 items, so page becomes 3; an empty page leaves
                    // page at 2, so the next pull asks for it again.
                    if (result.items.size() > 0) {
                        page++;
                    }
                    return;
                }

                // A failed later page keeps the items already shown; only a failed first page
                // shows the empty layout.
                if (page == 1) {
                    commentList.setVisibility(View.GONE);
                    noticeNoLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    final void loadComments() {
        presenter.requestNotices("comment", page, new AsyncActionCallback() {
            @Override
            public final void onResult(int resultCode, Object result) {
                // The result goes through the handler so views are updated on the handler's
                // thread, not the callback's.
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 0x22;
                msg.arg1 = resultCode;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        if (viewCreated && userVisible && !dataRequested) {
            showLoading();
            loadComments();
            dataRequested = true;
        }
    }
}
