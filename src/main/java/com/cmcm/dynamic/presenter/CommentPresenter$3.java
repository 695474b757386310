package com.cmcm.dynamic.presenter;

import android.os.Handler;
import android.os.Looper;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.presenter.bo.CommentConfig;

/**
 * The answer to a presenter's comment request: a page's comments are kept (the page advances)
 * before the answer goes on to the caller, on the main thread, where the comment page shows it.
 */
public final class CommentPresenter$3 implements AsyncActionCallback {
    final CommentPresenter presenter;
    final AsyncActionCallback callback;

    public CommentPresenter$3(CommentPresenter presenter, AsyncActionCallback callback) {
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
