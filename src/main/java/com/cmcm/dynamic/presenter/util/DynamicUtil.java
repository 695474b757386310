package com.cmcm.dynamic.presenter.util;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.dynamic.presenter.FeedPresenter;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.user.account.AccountManager;

import de.greenrobot.event.EventBus;

/**
 * The post helpers of the short-video player: the reports of what is done with a post, and the
 * notice to the lists that a post changed there (a like, the player left): the post is read again
 * and handed to the lists on the bus, which take its counts.
 */
public class DynamicUtil {

    /** Something was done with the post (7 a comment tapped, 4 a comment liked, ...). */
    public static void report(String feedId, int action) {
        new BaseTracerImpl("kewl_feed_action")
                .putString("feedid", feedId == null ? "" : feedId)
                .putInt("action", action)
                .report();
    }

    /** The comment panel of the post was opened: on tab (0 none, 1 comments, 2 likes) from source. */
    public static void reportFeedAction(String feedId, int tab, int source) {
        new BaseTracerImpl("kewl_feed_action")
                .putString("feedid", feedId == null ? "" : feedId)
                .putInt("action", tab)
                .putInt("source", source)
                .report();
    }

    /** The post changed (changeType 4 a like, 6 the player left): the lists get it as it is now. */
    public static void notifyFeedChanged(final String feedId, final int changeType) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        FeedPresenter.getInstance().loadFeed(AccountManager.getInstance().getAccountId(), "", feedId,
                "SHORT_VIDEO", new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, Object result) {
                        if (code == 1 && result instanceof FeedBO) {
                            EventBus.getDefault().post(result);
                        }
                    }
                });
    }
}
