package com.cmcm.homepage;

/**
 * Told by a list's data loader when its request is over and with what. The loaders and the
 * screens name the events differently: a call under one name reaches the method a screen
 * implements under the other.
 */
public interface IDataRequestCallback {

    /** The request is over, whatever its outcome. */
    default void onRequestFinish() {
    }

    default void onRequestFinished() {
        onRequestFinish();
    }

    /** A result arrived. */
    default void onRequestResult(Object result) {
        onSuccess(result);
    }

    default void onSuccess(Object data) {
    }

    /** All the requests of a load answered; their results are in the loader. */
    default void onComplete() {
        onSuccess(null);
    }

    default void onFailure() {
    }
}
