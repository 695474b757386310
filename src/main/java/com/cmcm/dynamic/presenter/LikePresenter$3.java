package com.cmcm.dynamic.presenter;

import com.cm.common.common.AsyncActionCallback;

/**
 * The answer to a like request of a presenter: it is handed on to the caller's callback.
 */
public final class LikePresenter$3 implements AsyncActionCallback {
    final LikePresenter presenter;
    final AsyncActionCallback callback;

    public LikePresenter$3(LikePresenter presenter, AsyncActionCallback callback) {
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
