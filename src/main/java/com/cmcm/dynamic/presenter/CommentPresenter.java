package com.cmcm.dynamic.presenter;

import android.os.Handler;
import android.os.Looper;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.dynamic.model.CommentMessage;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.CommentConfig;
import com.cmcm.dynamic.presenter.bo.FeedBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The comments of one post: the pages loaded so far, and sending and deleting comments. The
 * post's comment count follows what is added and deleted here.
 */
public class CommentPresenter {

    public static class DataHolder {
        public final List<CommentBO> comments = new ArrayList<>();
    }

    public final FeedBO feed;
    public final DataHolder dataHolder = new DataHolder();
    /** The next page to load. */
    int page = 1;

    public CommentPresenter(FeedBO feed) {
        this.feed = feed;
    }

    /** Loads the next page; its comments are kept, and the page advances, when it answers. */
    public void loadComments(AsyncActionCallback callback) {
        HttpManager.sendRequest(new CommentMessage.CommentListMsg(feedId(), page, new CommentResultCallback(this, callback)));
    }

    public void sendComment(String replyId, String content, AsyncActionCallback callback) {
        HttpManager.sendRequest(new CommentMessage.AddCommentMsg(feedId(), replyId, content, new CommentResultCallback(this, callback)));
    }

    /** Deletes the comment; once the server agrees it leaves the kept pages and the count. */
    public void deleteComment(final String commentId, final AsyncActionCallback callback) {
        HttpManager.sendRequest(new CommentMessage.DeleteCommentMsg(feedId(), commentId, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (code == 1) {
                    removeComment(commentId);
                }
                if (callback != null) {
                    callback.onResult(code, result);
                }
            }
        }));
    }

    /** A comment of the viewer's, shown first. */
    public void addComment(CommentBO bo) {
        if (bo == null) {
            return;
        }
        synchronized (dataHolder) {
            dataHolder.comments.add(0, bo);
        }
        if (feed != null) {
            feed.commentCount++;
        }
    }

    void removeComment(String commentId) {
        synchronized (dataHolder) {
            Iterator<CommentBO> it = dataHolder.comments.iterator();
            while (it.hasNext()) {
                CommentBO bo = it.next();
                if (bo != null && commentId != null && commentId.equals(bo.id)) {
                    it.remove();
                    if (feed != null && feed.commentCount > 0) {
                        feed.commentCount--;
                    }
                    return;
                }
            }
        }
    }

    private String feedId() {
        return feed == null ? "" : feed.feedId;
    }

    /**
     * The answer to a presenter's comment request: a page's comments are kept (the page advances)
     * before the answer goes on to the caller, on the main thread, where the comment page shows it.
     */
    public static final class CommentResultCallback implements AsyncActionCallback {
        final CommentPresenter presenter;
        final AsyncActionCallback callback;

        public CommentResultCallback(CommentPresenter presenter, AsyncActionCallback callback) {
            this.presenter = presenter;
            this.callback = callback;
        }

        @Override
        public void onResult(final int code, final Object result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer(code, result);
                }
            });
        }

        private void answer(int code, Object result) {
            if (code == 1 && result instanceof CommentConfig && presenter != null) {
                CommentConfig config = (CommentConfig) result;
                synchronized (presenter.dataHolder) {
                    presenter.dataHolder.comments.addAll(config.comments);
                }
                if (!config.comments.isEmpty()) {
                    presenter.page++;
                }
            }
            if (callback != null) {
                callback.onResult(code, result);
            }
        }
    }
}
