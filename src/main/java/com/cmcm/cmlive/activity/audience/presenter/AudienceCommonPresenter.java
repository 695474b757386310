/*
 * Groups the listener through which models report the result of a list load.
 */
package com.cmcm.cmlive.activity.audience.presenter;

public interface  AudienceCommonPresenter {
    public interface onAudienceListListener<T> {
        void onLoadSucceeded(int tag, T data);
        void onLoadFailed();
    }
}
