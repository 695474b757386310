package com.cmcm.user.account;

import com.cm.common.common.AsyncActionCallback;

/**
 * A callback that carries the list item its request was made for.
 */
public abstract class ListAsyncActionCallback implements AsyncActionCallback {
    public final Object item;

    public ListAsyncActionCallback(Object item) {
        this.item = item;
    }
}
