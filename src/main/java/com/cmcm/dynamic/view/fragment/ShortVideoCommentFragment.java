/*
 * Shows the comments of one feed in a pull-to-refresh list and handles posting, resending,
 * deleting and liking comments, as well as liking the feed itself. onCreate reads the arguments
 * built by newInstance and creates one presenter for paged comments, one for the hot list and one
 * for likes. onViewCreated wires the adapter and submits the hot-list request, and each pull from
 * the list's end loads another page through ShortVideoCommentLoadCallback, which reads this
 * fragment's package-private fields. User actions come back through the adapter, bottom input bar,
 * operation dialog and keyboard callbacks. Like and comment changes update the shared feed first,
 * roll back on failure, and push counts to a CommentLikeFragment parent, a DynamicDetailActivity
 * host or a ChatFraShortVideo ancestor.
 */
package com.cmcm.dynamic.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.BloodEyeApplication;
import com.cmcm.dynamic.model.CommentMessage;
import com.cmcm.dynamic.model.LikeMessage;
import com.cmcm.dynamic.presenter.CommentPresenter;
import com.cmcm.dynamic.presenter.LikePresenter;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.CommentConfig;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.dynamic.presenter.util.DynamicUtil;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.dynamic.view.adapter.ShortVideoCommentAdapter;
import com.cmcm.dynamic.view.widget.DynamicBottomLayout;
import com.cmcm.dynamic.view.widget.OperationDialog;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.VideoFollowFra;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.SoftKeyBoardListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.activity.ChatFraShortVideo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 短视频评论
public class ShortVideoCommentFragment extends BaseCommentLikeFragment implements ShortVideoCommentAdapter.Callback,
        DynamicBottomLayout.ClickCallback, OperationDialog.Callback, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    public FeedBO feed = null;

    public int tabType = 3;

    public Fragment parentFragment;

    ViewGroup emptyLayout;
    private TextView firstCommentText;
    ProgressBar loadingBar;

    CommentPresenter commentPresenter;
    private CommentPresenter hotCommentPresenter;
    private LikePresenter likePresenter;

    ShortVideoCommentAdapter adapter;

    private View rootView = null;
    private int source;
    public String authorUid;
    String videoCid;

    AccountInfo accountInfo;

    PullToRefreshListView commentList;

    boolean firstLoad = true;

    private int selectedPosition = -1;

    private static final String TAG = "ShortVideoCommentFragment";

    /**
     * Builds the fragment with a fixed source of 2 and no tab type, so onCreate falls back to
     * tabType 3; the bundle keys must match the ones onCreate reads.
     */
    public static ShortVideoCommentFragment newInstance(FeedBO feedBO, String anchorId, String videoCid) {
        ShortVideoCommentFragment fragment = new ShortVideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_feed", feedBO);
        bundle.putInt("param_source", 2);
        bundle.putString("param_author_uid", anchorId);
        bundle.putString("param_short_video_c", videoCid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            feed = arg.getParcelable("param_feed");

            source = arg.getInt("param_source");
            tabType = arg.getInt("param_tab_type", 3);
            authorUid = getArguments().getString("param_author_uid");
            videoCid = getArguments().getString("param_short_video_c");
        }
        // The presenters are created even when there are no arguments, in which case they get a
        // null feed; the hot-list presenter is kept apart from commentPresenter, which is the one
        // handed to the adapter and used for page loads.
        commentPresenter = new CommentPresenter(feed);
        hotCommentPresenter = new CommentPresenter(feed);
        likePresenter = new LikePresenter(feed);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation, so the same view tree is returned
        // again, while the child lookups below run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_short_video_comment, container, false);
        }
        commentList = (PullToRefreshListView) rootView.findViewById(R.id.comment_list);

        ViewGroup.LayoutParams lp = commentList.getLayoutParams();
        int statusBarHeight = DimenUtils.getNavigationBarHeight();
        int topHeight = DimenUtils.dpToPx(245.0F);
        // The list height is the navigation bar height from DimenUtils minus 245dp; keyBoardHide
        // restores the list to this same value.
        lp.height = statusBarHeight - topHeight;
        commentList.setLayoutParams(lp);

        emptyLayout = (ViewGroup) rootView.findViewById(R.id.layout_be_first_comment);
        firstCommentText = (TextView) rootView.findViewById(R.id.txt_be_first_comment);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);

        // When the base class provides bottomLayout, the share button is hidden here and its
        // callback is set later in onViewCreated.
        if (bottomLayout != null) {
            bottomLayout.setShareBtnShow(false);
            bottomLayout.setSource(1);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays visible until the hot-list callback or the page-load callback hides
        // it.
        loadingBar.setVisibility(View.VISIBLE);
        parentFragment = getParentFragment();
        accountInfo = AccountManager.getInstance().getCurrentInfo();
        if (bottomLayout != null) {
            bottomLayout.setCallback(this);
            // The starting like icon follows feed.liked; an unliked feed uses the personal icon
            // inside DynamicDetailActivity and the follow icon anywhere else, the same choice
            // onLikeClick makes.
            if (feed.liked) {
                bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_liked_personal_icon);
            } else {
                if (activity instanceof DynamicDetailActivity) {
                    bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_personal_icon);
                } else {
                    bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_follow_icon);
                }
            }
        }

        // Source 2, which newInstance always sets, gets white first-comment text; a source other
        // than 1 or 2 keeps the layout's color.
        if (source == 2) {
            firstCommentText.setTextColor(Color.WHITE);
        } else if (source == 1) {
            firstCommentText.setTextColor(Color.parseColor("#99333333"));
        }

        adapter = new ShortVideoCommentAdapter(activity, commentPresenter, likePresenter, source, authorUid, this);
        commentList.setAdapter(adapter);
        // Only pulling from the end triggers loadComments, so the list grows by pages at the
        // bottom.
        commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }
        });

        // Handles the hot-list response the same way ShortVideoCommentLoadCallback handles a page:
        // result 1 with a CommentConfig fills the list, result 2 shows a connection toast, and any
        // other result only ends the refresh and hides the spinner.
        AsyncActionCallback hotCallback = new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object objParam) {
                commentList.onRefreshComplete();
                loadingBar.setVisibility(View.GONE);
                if (result == 1) {
                    if (objParam != null && objParam instanceof CommentConfig) {
                        CommentConfig bo = (CommentConfig) objParam;
                        // The empty view follows the server's total count, not the number of
                        // comments in this response.
                        if (bo.totalCount == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        Fragment parent = getParentFragment();
                        if (activity instanceof DynamicDetailActivity) {
                            ((DynamicDetailActivity) activity).feedInfoView.setCommentNum(bo.totalCount);
                        }
                        if (parent != null && parent instanceof CommentLikeFragment) {
                            CommentLikeFragment likeFragment = (CommentLikeFragment) parent;
                            likeFragment.titleView.setCommentNum(bo.totalCount);
                        }

                        // The comments are reversed on a copy before being appended, so the
                        // response list itself is left untouched; for example, a response of a, b,
                        // c is added as c, b, a.
                        List<CommentBO> cs = bo.comments;
                        if (!cs.isEmpty()) {
                            List<CommentBO> list = new ArrayList<>();
                            list.addAll(cs);
                            Collections.reverse(list);
                            adapter.addComments(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Only the first successful load, whether from this hot list or from a
                        // page load, tells a CommentLikeFragment parent that comments are ready;
                        // onDestroy resets the flag.
                        if (firstLoad) {
                            firstLoad = false;
                            if (parent != null && parent instanceof CommentLikeFragment) {
                                CommentLikeFragment likeFragment = (CommentLikeFragment) parent;
                                likeFragment.onCommentsLoaded();
                            }
                        }
                    }
                } else if (result == 2) {
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                }
            }
        };
        // Sent once per view creation; the reply passes through the hot-list presenter's result
        // callback, which hands its result to hotCallback.
        CommentMessage.CommentHotListMsg msg = new CommentMessage.CommentHotListMsg(hotCommentPresenter.feed.feedId,
                new CommentPresenter.CommentResultCallback(hotCommentPresenter, hotCallback));
        HttpManager.submit(msg);
        // Registers for keyboard show and hide events so keyBoardShow and keyBoardHide can resize
        // the list.
        SoftKeyBoardListener.setListener(activity, this);
    }

    private void loadComments() {
        // A new callback object is made for each pull; it writes into this fragment's fields when
        // the page arrives.
        commentPresenter.loadComments(new ShortVideoCommentLoadCallback(this));
    }

    @Override
    public final void onUserClicked(final String uid) {
        AnchorAct.startWithVideo(activity, uid, null, 9, false);
    }

    @Override
    public final void onItemClicked(CommentBO bo, int position) {
        DynamicUtil.report(feed.feedId, 7);
        bottomLayout.setInputState(0);
        // Picks the dialog mode from who is looking: 1 when the viewer wrote the comment, 3 when
        // the viewer owns the feed, 2 otherwise. selectedPosition is kept for modes 2 and 3 so
        // keyBoardShow can scroll that row into view, and it is cleared to -1 for the viewer's own
        // comment; the input is hidden in modes 1 and 3 only.
        if (TextUtils.equals(bo.uid, accountInfo.uid)) {
            new OperationDialog(activity, 1, bo, this);
            selectedPosition = -1;
            bottomLayout.hideInput();
        } else if (TextUtils.equals(feed.authorUid, accountInfo.uid)) {
            new OperationDialog(activity, 3, bo, this);
            selectedPosition = position;
            bottomLayout.hideInput();
        } else {
            new OperationDialog(activity, 2, bo, this);
            selectedPosition = position;
        }
    }

    @Override
    public final void onReplyClicked(CommentBO bo) {
        if (bottomLayout != null) {
            // Prepares the input bar for a reply: the hint shows @ plus the nickname, state 2
            // marks reply mode, and replyComment is what onSendComment later receives as
            // atComment. After 300 ms a CommentLikeFragment parent is switched to its first page.
            bottomLayout.setInputTxtHint("@" + bo.nickname);
            bottomLayout.setInputState(2);
            bottomLayout.replyComment = bo;

            final Fragment parent = getParentFragment();
            if (parent != null && parent instanceof CommentLikeFragment) {
                bottomLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommentLikeFragment likeFragment = (CommentLikeFragment) parent;
                        likeFragment.viewPager.setCurrentItem(0);
                    }
                }, 300);
            }
        }
    }

    @Override
    public final void onLikeClicked(final CommentBO bo) {
        // The state before the click is captured so a failed request can restore it; bo.liked
        // itself is not changed in this method.
        final boolean isLiked = bo.liked;
        AsyncActionCallback callback = new AsyncActionCallback() {
            @Override
            public void onResult(final int result, Object objParam) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any result other than 1 writes the captured state back and redraws the
                        // list.
                        if (result != 1) {
                            bo.liked = isLiked;
                            adapter.updateLikeState(bo);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        };
        // Type 1 is sent for a comment not yet liked and 2 for one already liked; for example,
        // bo.liked false sends 1.
        int likeType = !isLiked ? 1 : 2;
        LikeMessage.AddLikeMessage message = new LikeMessage.AddLikeMessage(bo.id, bo.id, FeedBO.FeedType.COMMENT,
                likeType, new LikePresenter.LikeResultCallback(likePresenter, callback));
        HttpManager.submit(message);
    }

    @Override
    public final void onShareClick() {

    }

    @Override
    public final void onLikeClick() {
        // The icon, likeCount and feed.liked change before the request is made, and the callback
        // undoes them on results 2 and 4.
        final boolean isLiked = feed.liked;
        if (isLiked) {
            if (feed != null) {
                // Maps the feed type to a report code: INS_IMAGE 1, INS_VIDEO 2, REPLAY 3,
                // SHORT_VIDEO 4, and any other type 0.
                int mode_type = 0;
                switch (feed.type) {
                    case INS_IMAGE:
                        mode_type = 1;
                        break;
                    case INS_VIDEO:
                        mode_type = 2;
                        break;
                    case REPLAY:
                        mode_type = 3;
                        break;
                    case SHORT_VIDEO:
                        mode_type = 4;
                        break;
                }
                VideoFollowFra.reportCancelLike(2, (byte) mode_type);
            }
            if (activity instanceof DynamicDetailActivity) {
                bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_personal_icon);
            } else {
                bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_follow_icon);
                if (parentFragment != null && parentFragment instanceof ChatFraShortVideo) {
                    ((ChatFraShortVideo) parentFragment).likeButton.setBackgroundResource(R.drawable.feed_like_follow_icon);
                }
            }
            // The count is clamped at zero when unliking; for example, a count of 0 stays 0 rather
            // than becoming -1.
            feed.likeCount = feed.likeCount - 1 >= 0 ? feed.likeCount - 1 : 0;
        } else {
            bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_liked_personal_icon);
            if (parentFragment != null && parentFragment instanceof ChatFraShortVideo) {
                ((ChatFraShortVideo) parentFragment).likeButton.setBackgroundResource(R.drawable.feed_liked_personal_icon);
            }
            feed.likeCount = feed.likeCount + 1;
        }
        feed.liked = !isLiked;
        // toggleLike receives the state before the toggle, and isLiked inside the callback still
        // holds that old state.
        likePresenter.toggleLike(isLiked, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object objParam) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 2 || result == 4) {
                            // Request failed: restore the previous like state
                            if (isLiked) {
                                bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_liked_personal_icon);
                                if (parentFragment != null && parentFragment instanceof ChatFraShortVideo) {
                                    ((ChatFraShortVideo) parentFragment).likeButton.setBackgroundResource(R.drawable.feed_liked_personal_icon);
                                }
                                // Rolling back an unlike adds the one back; rolling back a like
                                // subtracts it with the same zero clamp.
                                feed.likeCount = feed.likeCount + 1;
                            } else {
                                feed.likeCount = feed.likeCount - 1 >= 0 ? feed.likeCount - 1 : 0;
                                if (activity instanceof DynamicDetailActivity) {
                                    bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_personal_icon);
                                } else {
                                    bottomLayout.likeIcon.setBackgroundResource(R.drawable.feed_like_follow_icon);
                                    if (parentFragment != null && parentFragment instanceof ChatFraShortVideo) {
                                        ((ChatFraShortVideo) parentFragment).likeButton.setBackgroundResource(R.drawable.feed_like_follow_icon);
                                    }
                                }
                            }
                            feed.liked = isLiked;
                            ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.connect_failure, Toast.LENGTH_LONG);
                            LogHelper.d("ShortVideoCommentFra", "addOrCancelLike isLike = " + isLiked + ", result = "
                                    + result + ", objParam = " + objParam);
                        } else if (result == 1) {
                            // On success the new count goes to the detail activity and then either
                            // to a ChatFraShortVideo parent or into feed.likes, after which the
                            // feed is posted on EventBus.
                            DynamicUtil.report(feed.feedId, 4);
                            if (activity instanceof DynamicDetailActivity) {
                                ((DynamicDetailActivity) activity).feedInfoView.setLikeNum(feed.likeCount);
                            }
                            // A ChatFraShortVideo parent gets the feed and count; otherwise the
                            // feed's like list is updated here.
                            if (parentFragment instanceof ChatFraShortVideo) {
                                ((ChatFraShortVideo) parentFragment).feed = feed;
                                ((ChatFraShortVideo) parentFragment).onLikeCountChanged(feed.likeCount);
                            } else {
                                // The viewer is described as a LikeBO so it can be matched by uid
                                // in feed.likes.
                                LikeBO likeBO = new LikeBO();
                                likeBO.uid = accountInfo.uid;
                                likeBO.avatar = accountInfo.face;
                                likeBO.nickname = accountInfo.nickname;
                                likeBO.level = (int) accountInfo.level;
                                likeBO.uid = accountInfo.uid;
                                likeBO.gender = accountInfo.sex;
                                if (feed.likes == null) {
                                    feed.likes = new ArrayList<>();
                                }

                                // Unliking removes the viewer's entry; liking first removes one
                                // earlier entry with the same uid and then appends the viewer at
                                // the end.
                                if (isLiked) {
                                    feed.likes = removeLike(feed.likes, likeBO);
                                } else {
                                    if (containsLike(feed.likes, likeBO)) {
                                        feed.likes = removeLike(feed.likes, likeBO);
                                    }
                                    feed.likes.add(likeBO);
                                }
                            }
                            postFeedEvent();
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes on the server first. Only a result of 1 marks the comment deleted, updates the
     * parent feed and removes it from the adapter, while results 2 and 4 clear deleted and show a
     * toast.
     */
    final void deleteComment(final CommentBO bo) {
        commentPresenter.deleteComment(bo.id, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object objParam) {
                if (result == 1) {
                    bo.deleted = true;
                    changeFeedComments(bo, false);
                    if (bo != null && !adapter.comments.isEmpty()) {
                        // Walks backwards so removing at an index does not shift rows still to be
                        // checked, and every row with the same id is removed.
                        for (int index = adapter.comments.size() - 1; index >= 0; index--) {
                            if (TextUtils.equals(adapter.comments.get(index).id, bo.id)) {
                                adapter.comments.remove(index);
                            }
                        }
                    }
                } else if (result == 2) {
                    bo.deleted = false;
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                } else if (result == 4) {
                    bo.deleted = false;
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                }
                // Runs for every result, so after each delete attempt the empty view matches the
                // adapter's row count.
                adapter.notifyDataSetChanged();
                if (adapter.comments.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public final void onSendComment(String content, CommentBO atComment) {
        // Clears the selected row so keyBoardShow does not scroll after a send.
        selectedPosition = -1;
        if (feed != null) {
            int mode_type = 0;
            switch (feed.type) {
                case INS_IMAGE:
                    mode_type = 1;
                    break;
                case INS_VIDEO:
                    mode_type = 2;
                    break;
                case REPLAY:
                    mode_type = 3;
                    break;
                case SHORT_VIDEO:
                    mode_type = 4;
                    break;
            }
            VideoFollowFra.reportComment(2, (byte) mode_type);
        }
        // The list is scrolled to the top here and again after the new row is inserted at index 0.
        scrollToTop();
        // A top-level comment is sent with reply id "0"; a reply uses the id of the comment it
        // answers.
        commentPresenter.sendComment(atComment == null ? "0" : atComment.id, content, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object objParam) {
                // A local row is built for every result, so a failed comment still appears at the
                // top with sent false and can be sent again through onResendComment.
                final CommentBO bo = new CommentBO();
                if (result == 1) {
                    if (objParam != null && objParam instanceof String) {
                        String id = (String) objParam;
                        bo.id = id;
                        bo.sent = true;

                        new PostALGDataUtil().reportComment(videoCid, id);
                    }
                    BaseTracer tracer = new BaseTracerImpl("kewl_video_comment")
                            .putString("reuserid ", AccountManager.getInstance().getAccountId());
                    tracer.putInt("action", 3);
                    tracer.report();
                } else if (result == 2) {
                    bo.sent = false;
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                } else if (result == 4) {
                    bo.sent = false;
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                }
                bo.uid = accountInfo.uid;
                bo.avatar = accountInfo.face;
                bo.nickname = accountInfo.nickname;
                bo.level = (int) accountInfo.level;
                bo.gender = accountInfo.sex;

                bo.createTime = System.currentTimeMillis();
                bo.content = content;
                // A reply copies the target's uid, nickname, level and id, so the row shows who it
                // answers and a resend can reuse replyId.
                if (atComment != null) {
                    bo.type = CommentBO.CommentType.AT_SOMEONE;
                    bo.atUid = atComment.uid;
                    bo.atNickname = atComment.nickname;
                    bo.atLevel = atComment.level;
                    bo.replyId = atComment.id;
                } else {
                    bo.type = CommentBO.CommentType.AT_CONTENT;
                }
                // Only a sent comment changes the parent feed's comment count and list.
                if (bo.sent) {
                    changeFeedComments(bo, true);
                }

                // The row is added to the presenter and inserted at the head of the adapter's
                // list.
                commentPresenter.addComment(bo);
                adapter.comments.add(0, bo);
                adapter.notifyDataSetChanged();
                scrollToTop();
                if (adapter.comments.size() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // A ChatFraShortVideo parent hides its bottom view as soon as the request is submitted,
        // without waiting for the result.
        if (parentFragment != null && parentFragment instanceof ChatFraShortVideo) {
            ((ChatFraShortVideo) parentFragment).setBottomVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until onCreateView has set commentList.
     */
    public final void scrollToTop() {
        if (commentList != null) {
            ListView listView = commentList.getRefreshableView();
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Posts the shared feed object on the default EventBus so subscribers receive its current like
     * state, count and list.
     */
    public final void postFeedEvent() {
        EventBus.getDefault().post(feed);
    }

    /**
     * Matches by uid only and removes at most one entry, the last match; the same list is changed
     * in place and returned.
     */
    public static List<LikeBO> removeLike(List<LikeBO> likes, LikeBO likeBO) {
        LikeBO likeBO1 = null;
        for (LikeBO l : likes) {
            if (l.uid.equals(likeBO.uid)) {
                likeBO1 = l;
            }
        }
        if (likeBO1 != null) {
            likes.remove(likeBO1);
        }
        return likes;
    }

    /**
     * Returns true when any entry has the same uid.
     */
    public static boolean containsLike(List<LikeBO> likes, LikeBO likeBO) {
        boolean isContains = false;
        for (LikeBO l : likes) {
            if (l.uid.equals(likeBO.uid)) {
                isContains = true;
            }
        }
        return isContains;
    }

    @Override
    public final void onInputHide() {
        super.onInputHide();
        // Restores the default hint after a reply hint from onReplyClicked and clears the selected
        // row; both happen only when bottomLayout exists.
        if (bottomLayout != null) {
            bottomLayout.setInputTxtHint(getResources().getString(R.string.comment_hint));
            selectedPosition = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so the first load after the fragment is created again notifies the parent once
        // more.
        firstLoad = true;
    }

    @Override
    public void keyBoardShow(int height) {
        // Adjusts the list only when onItemClicked chose a row: the list shrinks by the keyboard
        // height and is lifted by a margin of the same size. For example, a 300 px keyboard gives
        // the base height minus 300 and a bottom margin of 300.
        if (selectedPosition != -1) {
            // The cast requires the list to sit in a FrameLayout, and keyBoardHide makes the same
            // cast.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commentList.getLayoutParams();
            lp.height = DimenUtils.getNavigationBarHeight() - DimenUtils.dpToPx(245.0F) - height;
            lp.bottomMargin = height;
            commentList.setLayoutParams(lp);

            // The scroll runs 300 ms later, after setLayoutParams has requested the new size.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedPosition > 0 && selectedPosition != commentList.getBottom()) {
                        commentList.getRefreshableView().smoothScrollToPosition(selectedPosition + 1);
                    } else if (selectedPosition == commentList.getBottom()) {
                        commentList.getRefreshableView().smoothScrollToPosition(commentList.getBottom());
                    }
                }
            }, 300);
        }
    }

    @Override
    public void keyBoardHide(int height) {
        // Returns the height to the value set in onCreateView and the bottom margin to zero.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commentList.getLayoutParams();
        int statusBarHeight = DimenUtils.getNavigationBarHeight();
        int topHeight = DimenUtils.dpToPx(245.0F);
        lp.height = statusBarHeight - topHeight;
        lp.bottomMargin = 0;
        commentList.setLayoutParams(lp);
    }

    @Override
    public final void onDeleteComment(final CommentBO bo) {
        // A comment sent less than 5 seconds ago is deleted only after that delay
        if (bo.createTime != 0 && (System.currentTimeMillis() - bo.createTime) < 5 * 1000) {
            // The delayed call uses the same bo object, so it deletes with whatever id that
            // comment holds five seconds later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteComment(bo);
                }
            }, 5 * 1000);
        } else {
            deleteComment(bo);
        }
    }

    @Override
    public final void onResendComment(final CommentBO bo) {
        // Resends with the stored reply id and content. On success the server id is stored and the
        // parent feed is updated; on failure sent stays false. sending is cleared for every result
        // before the list is redrawn.
        commentPresenter.sendComment(bo.replyId, bo.content, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object objParam) {
                if (result == 1) {
                    if (objParam != null && objParam instanceof String) {
                        String id = (String) objParam;
                        bo.id = id;
                        bo.sent = true;
                        changeFeedComments(bo, true);
                        new PostALGDataUtil().reportComment(videoCid, id);
                    }
                } else if (result == 2) {
                    bo.sent = false;
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                } else if (result == 4) {
                    bo.sent = false;
                    ToastUtils.showResource(activity, R.string.connect_failure, Toast.LENGTH_SHORT);
                }
                bo.sending = false;

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces a CommentLikeFragment parent's feed comment list with just this comment and moves
     * commentCount by one, with isAddComment recording the direction; for example, a count of 10
     * becomes 11 after a send and 9 after a delete. A null list is replaced by a new one, which is
     * assigned back to the feed.
     */
    private void changeFeedComments(CommentBO bo, boolean isAdd) {
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof CommentLikeFragment) {
            CommentLikeFragment likeFragment = (CommentLikeFragment) parent;
            List<CommentBO> list = likeFragment.feed.comments;
            if (list == null) {
                list = new ArrayList<>();
            }

            if (isAdd) {
                list.clear();
                list.add(bo);
                likeFragment.feed.isAddComment = true;
                likeFragment.feed.commentCount = likeFragment.feed.commentCount + 1;
            } else {
                list.clear();
                list.add(bo);
                likeFragment.feed.isAddComment = false;
                likeFragment.feed.commentCount = likeFragment.feed.commentCount - 1;
            }
            // Pushes the new count to the detail activity and the title, posts the parent's feed
            // event, then hands the feed and its count to a ChatFraShortVideo grandparent.
            if (activity instanceof DynamicDetailActivity) {
                ((DynamicDetailActivity) activity).feedInfoView.setCommentNum(likeFragment.feed.commentCount);
            }
            likeFragment.titleView.setCommentNum(likeFragment.feed.commentCount);
            likeFragment.feed.comments = list;
            likeFragment.postFeedEvent();
            Fragment parent2 = parent.getParentFragment();
            if (parent2 != null && parent2 instanceof ChatFraShortVideo) {
                ((ChatFraShortVideo) parent2).feed = likeFragment.feed;
                ((ChatFraShortVideo) parent2).formatCount(likeFragment.feed.commentCount);
            }
        }
    }

    @Override
    public final void onMoreClick() {

    }

}
