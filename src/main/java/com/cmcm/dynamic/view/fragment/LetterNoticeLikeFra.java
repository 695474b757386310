/*
 * Shows a paged list of like notices, loaded the same way as the gift page but without a reply
 * input. The first page loads once both onViewCreated and setUserVisibleHint(true) have happened,
 * in either order. Pulling up at the end of the list fetches the next page. The presenter callback
 * posts message 51 to messageHandler, which fills the adapter and advances pageIndex on the
 * handler's thread.
 */
package com.cmcm.dynamic.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.dynamic.view.adapter.LetterNoticeCommentLikeAdapter;
import com.cmcm.live.R;
import com.cmcm.user.fra.BaseFra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LetterNoticeLikeFra extends BaseFra {
    private PullToRefreshListView likeList;
    private LetterNoticeCommentLikeAdapter likeAdapter;
    private FrameLayout noticeNoLayout;
    private boolean viewCreated;
    private boolean visibleHint;
    private NoticePresenter noticePresenter;
    /**
     * Next page to request, starting at 1; it advances only after a successful page that returns
     * at least one notice.
     */
    private int pageIndex = 1;
    /**
     * Makes the first load happen once; later pages come only from pull-up.
     */
    private boolean dataRequested;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is reused when the view is recreated, so wiring happens only on first
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice_like, container, false);
            noticeNoLayout = rootView.findViewById(R.id.notice_no_layout);
            likeList = rootView.findViewById(R.id.like_list);


            // Only loading from the end is enabled, so a refresh means fetching the next page.
            likeList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            likeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // only loading more from the end is supported
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadData();
                }
            });

            likeAdapter = new LetterNoticeCommentLikeAdapter(getActivity());
            likeList.setAdapter(likeAdapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // viewCreated is set before loadIfReady, so a visibility hint received earlier can now
        // start the load.
        viewCreated = true;
        noticePresenter = NoticePresenter.getInstance();
        if (getUserVisibleHint()) {
            loadIfReady();
        }
    }

    /**
     * Receives the forwarded presenter results and drops them once the activity is finishing or
     * destroyed, or the fragment is detached.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || getActivity() == null || getActivity().isFinishing() ||
                    getActivity().isDestroyed() ||
                    !isAdded()) {
                return;
            }

            if (msg.what == 51) {
                likeList.onRefreshComplete();
                hideLoading();
                // arg1 holds the presenter's error code; code 1 with a NoticeResult counts as
                // success.
                if (msg.arg1 == 1 && msg.obj != null && msg.obj instanceof NoticePresenter.NoticeResult) {
                    NoticePresenter.NoticeResult result = (NoticePresenter.NoticeResult) msg.obj;
                    // Page 1 clears the adapter and chooses between the list and the empty
                    // placeholder; later pages only append.
                    if (pageIndex == 1) {
                        likeAdapter.clearItems();
                        boolean isEmpty = result.likeNotices.size() == 0;
                        if (isEmpty) {
                            likeList.setVisibility(View.GONE);
                            noticeNoLayout.setVisibility(View.VISIBLE);
                        } else {
                            likeList.setVisibility(View.VISIBLE);
                            noticeNoLayout.setVisibility(View.GONE);
                        }
                    }
                    likeAdapter.addItems(result.likeNotices);
                    likeAdapter.notifyDataSetChanged();
                    // Example: if page 3 returns no likes, pageIndex stays 3 and the next pull
                    // requests page 3 again.
                    if (result.likeNotices.size() > 0) {
                        pageIndex++;
                    }
                } else {
                    // A failed later page keeps the rows already shown.
                    if (pageIndex == 1) {
                        likeList.setVisibility(View.GONE);
                        noticeNoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    void loadData() {
        // Requests "like" notices for the current page and forwards the result to messageHandler
        // instead of touching views from the callback.
        noticePresenter.loadNotices("like", pageIndex, new AsyncActionCallback() {
            @Override
            public void onResult(final int errorCode, final Object object) {
                Message msg = Message.obtain();
                msg.obj = object;
                msg.what = 51;
                msg.arg1 = errorCode;
                messageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may run before the view exists; loadIfReady then waits for onViewCreated.
        visibleHint = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        // Needs a created view, visibility, and no earlier first request.
        if (viewCreated && visibleHint && !dataRequested) {
            showLoading();
            loadData();
            dataRequested = true;
        }
    }
}
