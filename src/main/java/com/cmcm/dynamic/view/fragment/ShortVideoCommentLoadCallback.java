/*
 * Receives one page of comments for ShortVideoCommentFragment's pull-to-load and writes it
 * straight into that fragment's package-private fields. It ends the refresh and hides the spinner
 * for every result. On result 1 with a CommentConfig, it sets the empty view from the total count,
 * updates the count shown by a DynamicDetailActivity host and a CommentLikeFragment parent, and
 * appends the page in reverse order.
 */
package com.cmcm.dynamic.view.fragment;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.CommentConfig;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ShortVideoCommentLoadCallback implements AsyncActionCallback {
    final ShortVideoCommentFragment fragment;

    ShortVideoCommentLoadCallback(ShortVideoCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int result, Object objParam) {
        fragment.commentList.onRefreshComplete();
        fragment.loadingBar.setVisibility(View.GONE);
        // Only result 2 shows a toast; any other result other than 1 just ends the refresh.
        if (result == 1) {
            if (objParam != null && objParam instanceof CommentConfig) {
                CommentConfig bo = (CommentConfig) objParam;
                if (bo.totalCount == 0) {
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyLayout.setVisibility(View.GONE);
                }
                Fragment parent = fragment.getParentFragment();
                if (fragment.activity instanceof DynamicDetailActivity) {
                    ((DynamicDetailActivity) fragment.activity).feedInfoView.setCommentNum(bo.totalCount);
                }
                if (parent != null && parent instanceof CommentLikeFragment) {
                    CommentLikeFragment likeFragment = (CommentLikeFragment) parent;
                    likeFragment.titleView.setCommentNum(bo.totalCount);
                }

                List<CommentBO> cs = bo.comments;
                if (!cs.isEmpty()) {
                    List<CommentBO> list = new ArrayList<>();
                    list.addAll(cs);
                    // Reversed on a copy, so a page of a, b, c is added as c, b, a and the
                    // response list is left untouched.
                    Collections.reverse(list);
                    fragment.adapter.addComments(list);
                }
                fragment.adapter.notifyDataSetChanged();
                // The firstLoad flag is shared with the fragment's hot-list callback, so whichever
                // succeeds first notifies the parent, and only once.
                if (fragment.firstLoad) {
                    fragment.firstLoad = false;
                    if (parent != null && parent instanceof CommentLikeFragment) {
                        CommentLikeFragment likeFragment = (CommentLikeFragment) parent;
                        likeFragment.onCommentsLoaded();
                    }
                }
            }
        } else if (result == 2) {
            ToastUtils.showResource(fragment.activity, R.string.connect_failure, Toast.LENGTH_SHORT);
        }
    }
}
