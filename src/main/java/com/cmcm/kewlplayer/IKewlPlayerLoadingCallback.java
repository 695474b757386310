package com.cmcm.kewlplayer;

/**
 * Told when a player starts or stops buffering. Players call setLoading; listeners override
 * onLoading or onLoadingChanged, which setLoading hands on to.
 */
public interface IKewlPlayerLoadingCallback {

    default void setLoading(boolean loading) {
        onLoading(loading);
        onLoadingChanged(loading);
    }

    default void onLoading(boolean loading) {
    }

    default void onLoadingChanged(boolean loading) {
    }
}
