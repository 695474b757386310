package com.cmcm.dynamic.presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.dynamic.model.LikeMessage;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.LikeBO;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes of one post: the users who liked it, and the requests that add or take back the
 * viewer's like. Each request is given the state before the click: liked asks to take it back.
 */
public class LikePresenter {

    public interface LikeCallback {
        void onResult(int resultCode, Object resultObject);
    }

    /** The post's likers as the lists show them. */
    public static class DataHolder {
        public final List<LikeBO> likes = new ArrayList<>();
    }

    public final FeedBO feed;
    public final DataHolder dataHolder = new DataHolder();

    public LikePresenter(FeedBO feed) {
        this.feed = feed;
    }

    /** Adds the like on the resource, or takes it back when it was liked. */
    public void addOrCancelLike(String resourceId, boolean liked, final LikeCallback callback) {
        String feedId = feed == null ? resourceId : feed.feedId;
        FeedBO.FeedType type = feed == null ? null : feed.type;
        HttpManager.sendRequest(new LikeMessage.AddLikeMessage(resourceId, feedId, type, liked ? 2 : 1,
                new LikeResultCallback(this, new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, Object result) {
                        if (callback != null) {
                            callback.onResult(code, result);
                        }
                    }
                })));
    }

    /** The same for the post itself. */
    public void toggleLike(boolean liked, AsyncActionCallback callback) {
        String resourceId = feed == null ? null : (feed.resourceId != null ? feed.resourceId : feed.feedId);
        String feedId = feed == null ? null : feed.feedId;
        FeedBO.FeedType type = feed == null ? null : feed.type;
        HttpManager.sendRequest(new LikeMessage.AddLikeMessage(resourceId, feedId, type, liked ? 2 : 1,
                new LikeResultCallback(this, callback)));
    }

    /**
     * The answer to a like request of a presenter: it is handed on to the caller's callback.
     */
    public static final class LikeResultCallback implements AsyncActionCallback {
        final LikePresenter presenter;
        final AsyncActionCallback callback;

        public LikeResultCallback(LikePresenter presenter, AsyncActionCallback callback) {
            this.presenter = presenter;
            this.callback = callback;
        }

        @Override
        public void onResult(int code, Object result) {
            if (callback != null) {
                callback.onResult(code, result);
            }
        }
    }
}
